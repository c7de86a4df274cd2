/*
 * Handles TableDisposisi rows in the local ORMLite database: lookups by one column, a full read,
 * insert, one-column update, and deletes. The Context-taking methods get the shared
 * DatabaseManager from OpenHelperManager, store the table's DAO in the dao field and run a builder
 * on it. insertData copies thirty arguments into the supplied entity and creates it through the
 * helper this adapter owns, closing it afterwards. getHelper reopens that helper for the next
 * insert. SQL failures are printed and swallowed, so a failed read returns null.
 */
package jallanor.e_receive.database.db_adapter;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

import jallanor.e_receive.database.TableDisposisi;
import jallanor.e_receive.utils.DatabaseManager;

public class TableDisposisiAdapter {
    /**
     * Owned by this adapter for inserts only; after insertData closes it, getHelper swaps in a new
     * instance built from context.
     */
    private DatabaseManager helper;
    private final Context context;
    /**
     * Raw DAO that every Context-taking method replaces before use; it holds only the last table
     * DAO fetched.
     */
    private Dao dao;

    /**
     * This helper is insertData's own; the methods taking a Context use the shared one from
     * OpenHelperManager.
     */
    public TableDisposisiAdapter(Context context) {
        helper = new DatabaseManager(context);
        this.context = context;
    }

    private DatabaseManager getHelper() {
        // insertData closes this helper after each row, so the next insert opens a new one.
        if (!helper.isOpen()) {
            helper = new DatabaseManager(context);
        }
        return helper;
    }

    /**
     * Returns the rows where kolom equals value, or an empty list when nothing matches. Any caught
     * exception is printed and leaves the result null, so null and an empty list mean different
     * things to callers.
     */
    public List<TableDisposisi> getDatabyCondition(Context context, String kolom, Object value) {
        List<TableDisposisi> data = null;
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableDisposisi.class);
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where where = queryBuilder.where();
            where.eq(kolom, value);
            data = queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Returns every row, because the query has no where clause; null means an exception was
     * printed.
     */
    public List<TableDisposisi> getAllData(Context context) {
        List<TableDisposisi> data = null;
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableDisposisi.class);
            QueryBuilder queryBuilder = dao.queryBuilder();
            data = queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Each argument goes to the setter of the same name on data before the insert. A null data
     * fails at the first setter, and the printed exception is the only sign that no row was
     * written.
     */
    public void insertData(TableDisposisi data, String disposisi_id, String user_group, String disposisi_role, String disposisi_number, String disposisi_from, String disposisi_date, String disposisi_input_by, String disposisi_input_date, String disposisi_presiden_note, String disposisi_sesneg_note, String disposisi_deputi_note, String disposisi_status, String disposisi_order, String disposisi_reference, String disposisi_reference_text, String letter_id, String letter_reference_text, String letter_from, String letter_from_address, String letter_to, String letter_number, String letter_date, String letter_lampiran, String disposisi_lampiran, String disposisi_udk, String perihal, String lemari_id, String rak_id, String derajat_penyampaian_id, String nota_dinas_reference_text) {
        try {
            data.setDisposisi_id(disposisi_id);
            data.setUser_group(user_group);
            data.setDisposisi_role(disposisi_role);
            data.setDisposisi_number(disposisi_number);
            data.setDisposisi_from(disposisi_from);
            data.setDisposisi_date(disposisi_date);
            data.setDisposisi_input_by(disposisi_input_by);
            data.setDisposisi_input_date(disposisi_input_date);
            data.setDisposisi_presiden_note(disposisi_presiden_note);
            data.setDisposisi_sesneg_note(disposisi_sesneg_note);
            data.setDisposisi_deputi_note(disposisi_deputi_note);
            data.setDisposisi_status(disposisi_status);
            data.setDisposisi_order(disposisi_order);
            data.setDisposisi_reference(disposisi_reference);
            data.setDisposisi_reference_text(disposisi_reference_text);
            data.setLetter_id(letter_id);
            data.setLetter_reference_text(letter_reference_text);
            data.setLetter_from(letter_from);
            data.setLetter_from_address(letter_from_address);
            data.setLetter_to(letter_to);
            data.setLetter_number(letter_number);
            data.setLetter_date(letter_date);
            data.setLetter_lampiran(letter_lampiran);
            data.setDisposisi_lampiran(disposisi_lampiran);
            data.setDisposisi_udk(disposisi_udk);
            data.setPerihal(perihal);
            data.setLemari_id(lemari_id);
            data.setRak_id(rak_id);
            data.setDerajat_penyampaian_id(derajat_penyampaian_id);
            data.setNota_dinas_reference_text(nota_dinas_reference_text);

            // The row is created with every field set above, through the adapter's own
            // helper. That helper is then closed, and a close failure is only printed.
            getHelper().getTableDisposisiDAO().create(data);
            // The field is the helper that create just used, because getHelper stores any new
            // instance in it. If create threw, control jumps to the outer catch, this close never
            // runs, and getHelper reuses the still-open helper next time.
            if (helper.isOpen()) {
                try {
                    helper.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets kolom to value wherever kolomKondisi equals nilaiKondisi. When no row matches, nothing
     * is written and no error is raised; the updated-row count is not returned.
     */
    public void updateDatabyCondition(Context context, String kolom, Object value, String kolomKondisi, Object nilaiKondisi) {
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableDisposisi.class);
            UpdateBuilder updateBuilder = dao.updateBuilder();
            updateBuilder.updateColumnValue(kolom, value);
            Where where = updateBuilder.where();
            where.eq(kolomKondisi, nilaiKondisi);
            updateBuilder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the rows matching kolom = value; only SQLException is caught, so runtime exceptions
     * reach the caller.
     */
    public void deleteDatabyCondition(Context context, String kolom, Object value) {
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableDisposisi.class);
            DeleteBuilder deleteBuilder = dao.deleteBuilder();
            Where where = deleteBuilder.where();
            where.eq(kolom, value);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a where clause, every TableDisposisi row is deleted.
     */
    public void deleteAllData(Context context) {
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableDisposisi.class);
            DeleteBuilder deleteBuilder = dao.deleteBuilder();
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
