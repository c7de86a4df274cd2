/*
 * Reads and writes rows of the TableUserKasbag table through ORMLite. Queries, updates and deletes
 * each take the helper for the given Context, look up a DAO and build one statement from column
 * names and values passed in by the caller. insertData instead fills a row from its arguments,
 * writes it through the adapter's own helper and then closes that helper. Query, insert and update
 * methods catch any exception and print it, so callers get a null list or a silent no-op; the
 * delete methods catch only SQLException.
 */
package jallanor.e_receive.database.db_adapter;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

import jallanor.e_receive.database.TableUserKasbag;
import jallanor.e_receive.utils.DatabaseManager;

/**
 * Adapter over the TableUserKasbag table. Each method below except insertData works through
 * the shared helper from OpenHelperManager, not the helper field.
 */
public class TableUserKasbagAdapter {
    /**
     * Created in the constructor and replaced by getHelper once insertData has closed it; only
     * insertData uses it.
     */
    private DatabaseManager helper;
    private final Context context;
    /**
     * Overwritten by each query, update and delete call, so it only holds the DAO from the latest
     * of those calls.
     */
    private Dao dao;

    public TableUserKasbagAdapter(Context context) {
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
     * Returns the rows whose column field_target equals value. Returns null rather than an empty
     * list when the helper, DAO or query throws, so callers must check for null.
     */
    public List<TableUserKasbag> getDatabyCondition(Context context, String field_target, Object value) {
        List<TableUserKasbag> lData = null;
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableUserKasbag.class);
            QueryBuilder selectSQL = dao.queryBuilder();
            selectSQL.where().eq(field_target,value);
            lData = selectSQL.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lData;
    }

    /**
     * Returns every row with no filter, or null if the query throws; an empty table gives an empty
     * list.
     */
    public List<TableUserKasbag> getAllData(Context context) {
        List<TableUserKasbag> lData = null;
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableUserKasbag.class);
            QueryBuilder selectSQL = dao.queryBuilder();
            lData = selectSQL.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lData;
    }


    /**
     * Matches rows where either column contains value anywhere. For example, value "ani" becomes
     * the pattern "%ani%" for both LIKE tests, joined by OR. The value is joined in as text, so a
     * null value searches for the literal text null.
     */
    public List<TableUserKasbag> getDatabyConditionSearch(Context context, String field1, String field2, Object value) {
        List<TableUserKasbag> lData = null;
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableUserKasbag.class);
            QueryBuilder selectSQL = dao.queryBuilder();
            selectSQL.where().like(field1, "%" + value + "%").or().like(field2, "%" + value + "%");
            lData = selectSQL.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lData;
    }

    /**
     * Copies every argument into row through its setter before saving, overwriting whatever those
     * fourteen fields held. The caller only has to supply an instance.
     */
    public void insertData(TableUserKasbag row, String id_user, String nama_lengkap, String user_gender, String pin, String email, String imei, String nip, String flag_aktif, String created, String last_login, String foto, String tgl_lahir, String jabatan_id, String jabatan_name) {
        try {
            row.setId_user(id_user);
            row.setNama_lengkap(nama_lengkap);
            row.setUser_gender(user_gender);
            row.setPin(pin);
            row.setEmail(email);
            row.setImei(imei);
            row.setNip(nip);
            row.setFlag_aktif(flag_aktif);
            row.setCreated(created);
            row.setLast_login(last_login);
            row.setFoto(foto);
            row.setTgl_lahir(tgl_lahir);
            row.setJabatan_id(jabatan_id);
            row.setJabatan_name(jabatan_name);

            // Writes through the adapter's own helper, never the shared one.
            getHelper().getTableUserKasbagDAO().create(row);
            // helper is the object getHelper just returned, because getHelper stores any new
            // helper back into the field. If create throws, this close is skipped and the outer
            // catch runs, and the next insert reuses the helper that is still open.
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
     * Sets column field_target to target_value in every row where field_kondisi equals
     * kondisi_value. If no row matches, nothing changes.
     */
    public void updateDatabyCondition(Context context, String field_target, Object target_value, String field_kondisi, Object kondisi_value) {
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableUserKasbag.class);
            UpdateBuilder updateSQL = dao.updateBuilder();
            updateSQL.updateColumnValue(field_target, target_value);
            updateSQL.where().eq(field_kondisi,kondisi_value);
            updateSQL.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes each row whose field_target equals value. A runtime exception from the DAO is not
     * caught here and reaches the caller.
     */
    public void deleteDatabyCondition(Context context,String field_target, Object value) {
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableUserKasbag.class);
            DeleteBuilder deleteSQL = dao.deleteBuilder();
            deleteSQL.where().eq(field_target, value);
            deleteSQL.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The delete builder has no where clause, so this removes every row in the table.
     */
    public void deleteAllData(Context context) {
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableUserKasbag.class);
            DeleteBuilder deleteSQL = dao.deleteBuilder();
            deleteSQL.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
