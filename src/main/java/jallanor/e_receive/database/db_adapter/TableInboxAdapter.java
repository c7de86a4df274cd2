/*
 * Reads, searches, writes and deletes TableInbox rows with ORMLite. Queries, updates and deletes
 * take a Context, use the shared helper from OpenHelperManager and keep the table's DAO in the dao
 * field while building their statement. insertData fills the supplied entity, creates it through
 * the adapter's own helper and closes that helper; getHelper opens a new one on the next insert.
 * Errors are printed and not rethrown, and the read methods return null when one occurs.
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

import jallanor.e_receive.database.TableInbox;
import jallanor.e_receive.utils.DatabaseManager;

public class TableInboxAdapter {
    /**
     * Used only by insertData through getHelper, and closed after every insert.
     */
    private DatabaseManager helper;
    private final Context context;
    private Dao dao;

    /**
     * Builds the insert helper at once and keeps context so getHelper can rebuild it after
     * insertData closes it.
     */
    public TableInboxAdapter(Context context) {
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
     * Returns the rows where kolom equals value; an empty list means no match, while null means an
     * exception was printed.
     */
    public List<TableInbox> getDatabyCondition(Context context, String kolom, Object value) {
        List<TableInbox> data = null;
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableInbox.class);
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
     * No where clause is added, so all inbox rows are returned, or null on failure.
     */
    public List<TableInbox> getAllData(Context context) {
        List<TableInbox> data = null;
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableInbox.class);
            QueryBuilder queryBuilder = dao.queryBuilder();
            data = queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Matches rows where either column contains value anywhere in its text. For value "rap", a row
     * holding "Laporan" in kolom would match. value is joined into the pattern as text, so null
     * becomes "null", and % or _ act as wildcards.
     */
    public List<TableInbox> getDatabyConditionSearch(Context context, String kolom, String kolom2, Object value) {
        List<TableInbox> data = null;
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableInbox.class);
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where where = queryBuilder.where();
            where.like(kolom, "%" + value + "%").or().like(kolom2, "%" + value + "%");
            data = queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Copies the eight arguments into data and creates the row. If data is null or create throws,
     * the exception is printed and no row is added; a failed create also skips the close, and the
     * helper stays open for the next call.
     */
    public void insertData(TableInbox data, String id_inbox, String nip , String nama, String email, String perihal, String created, String status, String modified) {
        try {
            data.setId_inbox(id_inbox);
            data.setNip(nip);
            data.setNama(nama);
            data.setEmail(email);
            data.setPerihal(perihal);
            data.setCreated(created);
            data.setStatus(status);
            data.setModified(modified);

            // getHelper stores any new helper in the field, so the isOpen check below tests the
            // same instance.
            getHelper().getTableInboxDAO().create(data);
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
     * Assigns value to kolom on each row where kolomKondisi equals nilaiKondisi; no matching row
     * means no change and no error.
     */
    public void updateDatabyCondition(Context context, String kolom, Object value, String kolomKondisi, Object nilaiKondisi) {
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableInbox.class);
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
     * Only SQLException is caught, so a runtime exception from the builder propagates to the
     * caller.
     */
    public void deleteDatabyCondition(Context context, String kolom, Object value) {
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableInbox.class);
            DeleteBuilder deleteBuilder = dao.deleteBuilder();
            Where where = deleteBuilder.where();
            where.eq(kolom, value);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The delete has no where clause, so it clears the whole inbox table.
     */
    public void deleteAllData(Context context) {
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableInbox.class);
            DeleteBuilder deleteBuilder = dao.deleteBuilder();
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
