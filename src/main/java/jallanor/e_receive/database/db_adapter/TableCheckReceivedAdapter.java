/*
 * Stores, reads, updates and deletes TableCheckReceived rows through ORMLite. The read, update and
 * delete methods each take a Context, fetch the shared DatabaseManager from OpenHelperManager and
 * build a statement on the DAO they store in the dao field. insertData works differently: it fills
 * the entity passed in, creates the row through the adapter's own helper and then closes that
 * helper. getHelper reopens the helper on the next insert. SQL errors are printed rather than
 * thrown, so a failed read shows up to the caller only as a null list.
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

import jallanor.e_receive.database.TableCheckReceived;
import jallanor.e_receive.utils.DatabaseManager;

public class TableCheckReceivedAdapter {
    /**
     * Helper owned by this adapter and reached only through getHelper; insertData closes it, and
     * getHelper replaces it with a fresh instance once it is closed.
     */
    private DatabaseManager helper;
    /**
     * Kept only so getHelper can build a replacement helper; the other methods use the Context
     * passed to them.
     */
    private final Context context;
    private Dao dao;

    /**
     * Starts with a helper of its own, which insertData uses. Each method that takes a Context
     * works through the shared helper from OpenHelperManager and leaves this field as it is.
     */
    public TableCheckReceivedAdapter(Context context) {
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
     * Returns the rows whose column kolom equals value, or an empty list when none match. Any
     * exception, such as one raised for a column name the table lacks, is printed and null is
     * returned, so callers must handle null as well as an empty list.
     */
    public List<TableCheckReceived> getDatabyCondition(Context context, String kolom, Object value) {
        List<TableCheckReceived> data = null;
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableCheckReceived.class);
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
     * With no where clause, the query returns every row of the table. Null means the query threw
     * and the error was printed.
     */
    public List<TableCheckReceived> getAllData(Context context) {
        List<TableCheckReceived> data = null;
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableCheckReceived.class);
            QueryBuilder queryBuilder = dao.queryBuilder();
            data = queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Copies each argument into data through its setter, then inserts it as a new row. If data is
     * null, the first setter throws, the exception is printed and nothing is written. If create
     * throws, the close below is skipped and the helper stays open, so getHelper returns that same
     * helper on the next insert.
     */
    public void insertData(TableCheckReceived data, String received_id, String disposisi_id, String disposisi_number, String disposisi_unit, String disposisi_unit_name, String disposisi_to, String disposisi_date, String disposisi_perihal, String disposisi_status, String user_id_kasbag, String status_received, String signature, String foto, String catatan, String nama_penerima, String lat_received, String long_received, String created, String received_date, String modified) {
        try {
            data.setReceived_id(received_id);
            data.setDisposisi_id(disposisi_id);
            data.setDisposisi_number(disposisi_number);
            data.setDisposisi_unit(disposisi_unit);
            data.setDisposisi_unit_name(disposisi_unit_name);
            data.setDisposisi_to(disposisi_to);
            data.setDisposisi_date(disposisi_date);
            data.setDisposisi_perihal(disposisi_perihal);
            data.setDisposisi_status(disposisi_status);
            data.setUser_id_kasbag(user_id_kasbag);
            data.setStatus_received(status_received);
            data.setSignature(signature);
            data.setFoto(foto);
            data.setCatatan(catatan);
            data.setNama_penerima(nama_penerima);
            data.setLat_received(lat_received);
            data.setLong_received(long_received);
            data.setCreated(created);
            data.setReceived_date(received_date);
            data.setModified(modified);

            // Inserts through the adapter's own helper, which is closed right after the
            // insert; the shared one stays open.
            getHelper().getTableCheckReceivedDAO().create(data);
            // The field is the helper create just used, because getHelper writes any new instance
            // back into it before returning it.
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
     * Sets column kolom to value on each row where kolomKondisi equals nilaiKondisi. If no row
     * matches, nothing changes and no error is raised; the row count that update returns is
     * dropped.
     */
    public void updateDatabyCondition(Context context, String kolom, Object value, String kolomKondisi, Object nilaiKondisi) {
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableCheckReceived.class);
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
     * Only SQLException is caught here, so a runtime exception from the builder reaches the
     * caller, unlike in the read and update methods.
     */
    public void deleteDatabyCondition(Context context, String kolom, Object value) {
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableCheckReceived.class);
            DeleteBuilder deleteBuilder = dao.deleteBuilder();
            Where where = deleteBuilder.where();
            where.eq(kolom, value);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * A delete builder with no where clause removes every row in the table.
     */
    public void deleteAllData(Context context) {
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableCheckReceived.class);
            DeleteBuilder deleteBuilder = dao.deleteBuilder();
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
