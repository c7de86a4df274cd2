/*
 * Gives the rest of the code ORMLite access to TableDetailRiwayatReceived rows, with equality,
 * inequality and text-search reads as well as insert, update and delete. Each method that takes a
 * Context uses the shared helper from OpenHelperManager and leaves the table's DAO in the dao
 * field before building its statement. insertData fills the given entity from its many arguments
 * and creates it through the adapter's own helper, which it then closes. getHelper replaces that
 * helper with a new one when it finds it closed. Errors are printed instead of thrown; the read
 * methods then return null.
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

import jallanor.e_receive.database.TableDetailRiwayatReceived;
import jallanor.e_receive.utils.DatabaseManager;

public class TableDetailRiwayatReceivedAdapter {
    /**
     * insertData's private helper; it is closed after each insert and rebuilt by getHelper from
     * the stored context.
     */
    private DatabaseManager helper;
    private final Context context;
    /**
     * Raw DAO that every Context-taking method reassigns before using it, so no call depends on
     * what a previous call left here.
     */
    private Dao dao;

    /**
     * The helper made here is insertData's own; the methods that take a Context use the shared
     * OpenHelperManager helper instead.
     */
    public TableDetailRiwayatReceivedAdapter(Context context) {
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
     * Returns the rows where kolom equals value, or an empty list if none match. It returns null
     * when any exception was caught and printed.
     */
    public List<TableDetailRiwayatReceived> getDatabyCondition(Context context, String kolom, Object value) {
        List<TableDetailRiwayatReceived> data = null;
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableDetailRiwayatReceived.class);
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
     * Returns the rows whose kolom differs from value. Under SQL's NULL rules, a row with NULL in
     * kolom fails both tests, so it appears neither here nor in getDatabyCondition's result.
     */
    public List<TableDetailRiwayatReceived> getDatabyConditionNot(Context context, String kolom, Object value) {
        List<TableDetailRiwayatReceived> data = null;
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableDetailRiwayatReceived.class);
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where where = queryBuilder.where();
            where.not().eq(kolom, value);
            data = queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Returns the whole table, since no where clause is added; null signals a printed failure.
     */
    public List<TableDetailRiwayatReceived> getAllData(Context context) {
        List<TableDetailRiwayatReceived> data = null;
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableDetailRiwayatReceived.class);
            QueryBuilder queryBuilder = dao.queryBuilder();
            data = queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * The where reads as (kolom LIKE %value% OR kolom2 LIKE %value%) AND NOT kolom3 = value2,
     * because or() and and() each join the clause built so far with the one that follows. For
     * value "ab", a row holding "xaby" in kolom2 is returned unless its kolom3 equals value2.
     */
    public List<TableDetailRiwayatReceived> getDatabyConditionSearchNot(Context context, String kolom, String kolom2, Object value, String kolom3, Object value2) {
        List<TableDetailRiwayatReceived> data = null;
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableDetailRiwayatReceived.class);
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where where = queryBuilder.where();
            where.like(kolom, "%" + value + "%").or().like(kolom2, "%" + value + "%").and().not().eq(kolom3, value2);
            data = queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Sets every column from its argument in the order shown, then creates the row. If data is
     * null or any step throws, the exception is printed and the caller is not told.
     */
    public void insertData(TableDetailRiwayatReceived data, String received_id, String disposisi_id, String disposisi_number, String disposisi_unit, String disposisi_unit_name, String disposisi_to,String disposisi_name_to, String disposisi_date, String disposisi_perihal, String disposisi_status, String user_id_kasbag, String user_id_kurir, String user_name_kurir, String status_received, String signature, String foto, String catatan, String nama_penerima, String tujuan, String lat_received, String long_received, String created, String received_date, String modified) {
        try {
            data.setReceived_id(received_id);
            data.setDisposisi_id(disposisi_id);
            data.setDisposisi_number(disposisi_number);
            data.setDisposisi_unit(disposisi_unit);
            data.setDisposisi_unit_name(disposisi_unit_name);
            data.setDisposisi_to(disposisi_to);
            data.setDisposisi_name_to(disposisi_name_to);
            data.setDisposisi_date(disposisi_date);
            data.setDisposisi_perihal(disposisi_perihal);
            data.setDisposisi_status(disposisi_status);
            data.setUser_id_kasbag(user_id_kasbag);
            data.setUser_id_kurir(user_id_kurir);
            data.setUser_name_kurir(user_name_kurir);
            data.setStatus_received(status_received);
            data.setSignature(signature);
            data.setFoto(foto);
            data.setCatatan(catatan);
            data.setNama_penerima(nama_penerima);
            data.setTujuan(tujuan);
            data.setLat_received(lat_received);
            data.setLong_received(long_received);
            data.setCreated(created);
            data.setReceived_date(received_date);
            data.setModified(modified);

            // getHelper either returns the open helper or stores a new one in the field, so the
            // close check below sees the same instance.
            getHelper().getTableDetailRiwayatReceivedDAO().create(data);
            // Closing here means the next insert has to build a helper again; if create threw,
            // this step is skipped and the open helper is reused.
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
     * Writes value into column kolom on every row where kolomKondisi equals nilaiKondisi. A
     * condition that matches nothing updates no rows and raises no error.
     */
    public void updateDatabyCondition(Context context, String kolom, Object value, String kolomKondisi, Object nilaiKondisi) {
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableDetailRiwayatReceived.class);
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
     * Removes the rows where kolom equals value; only SQLException is caught, so other exceptions
     * propagate.
     */
    public void deleteDatabyCondition(Context context, String kolom, Object value) {
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableDetailRiwayatReceived.class);
            DeleteBuilder deleteBuilder = dao.deleteBuilder();
            Where where = deleteBuilder.where();
            where.eq(kolom, value);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * With no where clause set, the delete empties the table.
     */
    public void deleteAllData(Context context) {
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableDetailRiwayatReceived.class);
            DeleteBuilder deleteBuilder = dao.deleteBuilder();
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
