/*
 * Keeps TableLogin rows in the local ORMLite database, offering lookup by one column, a full read,
 * insert, update of one column, and deletes. The methods that take a Context use the shared helper
 * from OpenHelperManager and store the table's DAO in the dao field before building a statement.
 * insertData sets every field of the given entity and creates it through the adapter's own helper.
 * It closes that helper afterwards, and getHelper makes a fresh one when needed. Exceptions are
 * printed, not rethrown, and a failed read returns null.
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

import jallanor.e_receive.database.TableLogin;
import jallanor.e_receive.utils.DatabaseManager;

public class TableLoginAdapter {
    private DatabaseManager helper;
    private final Context context;
    private Dao dao;

    /**
     * Creates the helper that only insertData uses. The stored context lets getHelper replace that
     * helper after it has been closed.
     */
    public TableLoginAdapter(Context context) {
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
     * Returns the rows whose kolom equals value, or an empty list if none match; null means an
     * exception was caught and printed.
     */
    public List<TableLogin> getDatabyCondition(Context context, String kolom, Object value) {
        List<TableLogin> data = null;
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableLogin.class);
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
     * Reads the whole table with an unfiltered query; null on a printed failure.
     */
    public List<TableLogin> getAllData(Context context) {
        List<TableLogin> data = null;
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableLogin.class);
            QueryBuilder queryBuilder = dao.queryBuilder();
            data = queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Unlike the other arguments, type is an int and is stored through setType. If data is null,
     * the first setter throws, the exception is printed and nothing is inserted.
     */
    public void insertData(TableLogin data, String id_user, String nama_lengkap, String user_gender, String pin, String email, String nip, String flag_aktif, String created, String last_login, String foto, String tgl_lahir, String jabatan_id, int type) {
        try {
            data.setId_user(id_user);
            data.setNama_lengkap(nama_lengkap);
            data.setUser_gender(user_gender);
            data.setPin(pin);
            data.setEmail(email);
            data.setNip(nip);
            data.setFlag_aktif(flag_aktif);
            data.setCreated(created);
            data.setLast_login(last_login);
            data.setFoto(foto);
            data.setTgl_lahir(tgl_lahir);
            data.setJabatan_id(jabatan_id);
            data.setType(type);

            // Creates the row through the adapter's own helper, then closes that helper. A
            // close failure is printed and does not undo the insert.
            getHelper().getTableLoginDAO().create(data);
            // If create threw, this check is never reached, so the helper stays open and getHelper
            // reuses it on the next insert.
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
     * Writes value into kolom for every row where kolomKondisi equals nilaiKondisi; a condition
     * that matches nothing changes nothing and raises no error.
     */
    public void updateDatabyCondition(Context context, String kolom, Object value, String kolomKondisi, Object nilaiKondisi) {
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableLogin.class);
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
     * Removes the matching rows; only SQLException is caught, so other exceptions reach the
     * caller.
     */
    public void deleteDatabyCondition(Context context, String kolom, Object value) {
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableLogin.class);
            DeleteBuilder deleteBuilder = dao.deleteBuilder();
            Where where = deleteBuilder.where();
            where.eq(kolom, value);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a where clause, this deletes every TableLogin row.
     */
    public void deleteAllData(Context context) {
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableLogin.class);
            DeleteBuilder deleteBuilder = dao.deleteBuilder();
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
