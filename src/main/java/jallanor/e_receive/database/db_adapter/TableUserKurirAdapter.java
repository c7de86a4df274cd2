/*
 * Reads and writes rows of the TableUserKurir table through ORMLite. Queries, updates and deletes
 * each take the helper for the passed Context, look up a DAO and run one statement built from
 * caller-supplied column names and values. insertData fills a row from its arguments, creates it
 * through the adapter's own helper and then closes that helper, so the next insert has to open a
 * new one. Query, insert and update errors are printed and swallowed, giving null or no effect;
 * the delete methods catch only SQLException.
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

import jallanor.e_receive.database.TableUserKurir;
import jallanor.e_receive.utils.DatabaseManager;

/**
 * Adapter over the TableUserKurir table. Each method below except insertData works through the
 * shared helper from OpenHelperManager, not the helper field.
 */
public class TableUserKurirAdapter {
    /**
     * Used only by insertData through getHelper, which swaps in a new instance after a close.
     */
    private DatabaseManager helper;
    private final Context context;
    /**
     * Reassigned on every query, update and delete, so it reflects only the most recent of those
     * calls.
     */
    private Dao dao;

    public TableUserKurirAdapter(Context context) {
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
     * Selects rows where field_target equals value. On any exception it prints the trace and
     * returns null instead of a list.
     */
    public List<TableUserKurir> getDatabyCondition(Context context, String field_target, Object value) {
        List<TableUserKurir> lData = null;
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableUserKurir.class);
            QueryBuilder selectSQL = dao.queryBuilder();
            selectSQL.where().eq(field_target,value);
            lData = selectSQL.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lData;
    }

    /**
     * Returns all rows unfiltered. The result is an empty list for an empty table and null when
     * the lookup or query throws.
     */
    public List<TableUserKurir> getAllData(Context context) {
        List<TableUserKurir> lData = null;
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableUserKurir.class);
            QueryBuilder selectSQL = dao.queryBuilder();
            lData = selectSQL.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lData;
    }


    /**
     * Builds two LIKE tests joined by OR, each wrapping value in percent signs. For example,
     * "budi" matches a row if either field1 or field2 contains "budi". Because value is
     * concatenated as text, null becomes the search text null.
     */
    public List<TableUserKurir> getDatabyConditionSearch(Context context, String field1, String field2, Object value) {
        List<TableUserKurir> lData = null;
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableUserKurir.class);
            QueryBuilder selectSQL = dao.queryBuilder();
            selectSQL.where().like(field1, "%" + value + "%").or().like(field2, "%" + value + "%");
            lData = selectSQL.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lData;
    }

    /**
     * Takes nip before imei, the reverse of the kasbag adapter's argument order, so positional
     * calls must follow this signature. lat and longt are stored as the strings given, and all
     * sixteen setters overwrite row's current values.
     */
    public void insertData(TableUserKurir row, String id_user, String nama_lengkap, String user_gender, String pin, String email, String nip, String imei, String flag_aktif, String created, String last_login, String lat, String longt, String foto, String tgl_lahir, String jabatan_id, String jabatan_name) {
        try {
            row.setId_user(id_user);
            row.setNama_lengkap(nama_lengkap);
            row.setUser_gender(user_gender);
            row.setPin(pin);
            row.setEmail(email);
            row.setNip(nip);
            row.setImei(imei);
            row.setFlag_aktif(flag_aktif);
            row.setCreated(created);
            row.setLast_login(last_login);
            row.setLat(lat);
            row.setLongt(longt);
            row.setFoto(foto);
            row.setTgl_lahir(tgl_lahir);
            row.setJabatan_id(jabatan_id);
            row.setJabatan_name(jabatan_name);

            // Inserts through the adapter's own helper, which is closed afterwards if still
            // open.
            getHelper().getTableUserKurirDAO().create(row);
            // Checks the field, which getHelper has just pointed at the helper used for create.
            // When create throws, control skips to the outer catch and the helper stays open for
            // reuse by the next insert.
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
     * Writes target_value into column field_target for every row matching field_kondisi =
     * kondisi_value. Zero matches leave the table unchanged.
     */
    public void updateDatabyCondition(Context context, String field_target, Object target_value, String field_kondisi, Object kondisi_value) {
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableUserKurir.class);
            UpdateBuilder updateSQL = dao.updateBuilder();
            updateSQL.updateColumnValue(field_target, target_value);
            updateSQL.where().eq(field_kondisi,kondisi_value);
            updateSQL.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes rows whose field_target equals value. Exceptions other than SQLException propagate
     * to the caller.
     */
    public void deleteDatabyCondition(Context context,String field_target, Object value) {
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableUserKurir.class);
            DeleteBuilder deleteSQL = dao.deleteBuilder();
            deleteSQL.where().eq(field_target, value);
            deleteSQL.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * With no where clause set, the delete builder clears the whole table.
     */
    public void deleteAllData(Context context) {
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableUserKurir.class);
            DeleteBuilder deleteSQL = dao.deleteBuilder();
            deleteSQL.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
