/*
 * Reads and writes TableOutboxReceived rows through ORMLite. The query, update and delete methods
 * each fetch the shared DatabaseManager from OpenHelperManager using the Context passed in, then
 * filter with a column name and value supplied by the caller. insertData instead fills the given
 * entity through its setters, saves it through the adapter's own DatabaseManager and closes that
 * helper afterwards. No method relies on dao having been set by an earlier call, because each one
 * assigns it before use. Caught failures are printed and swallowed, so reads then return null and
 * writes report nothing.
 */
package jallanor.e_receive.database.db_adapter;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

import jallanor.e_receive.database.TableOutboxReceived;
import jallanor.e_receive.utils.DatabaseManager;

public class TableOutboxReceivedAdapter{

    /**
     * Raw Dao that every shared-helper method reassigns just before use; in this class it only
     * ever holds the TableOutboxReceived DAO.
     */
    private Dao dao;
    /**
     * Helper owned by this adapter and used only by insertData through getHelper; it is replaced
     * with a fresh instance once it has been closed.
     */
    private DatabaseManager helper;
    /**
     * Kept so getHelper can build a replacement helper; the public methods use their own Context
     * parameter, which shadows this field.
     */
    private final Context context;

    /**
     * insertData writes through the adapter's own helper; the other methods use the shared one.
     */
    public TableOutboxReceivedAdapter(Context _context){
        helper = new DatabaseManager(_context);
        this.context = _context;

    }

    /**
     * Returns the adapter-owned helper, rebuilding it from the stored context when it is no longer
     * open.
     */
    private DatabaseManager getHelper() {
        // insertData closes this helper after each row, so the next insert opens a new one.
        if (!helper.isOpen()) {
            helper = new DatabaseManager(context);
        }
        return helper;
    }

    public java.util.List<TableOutboxReceived> getDatabyCondition(Context context, String namafield, Object datacondition){
        List<TableOutboxReceived> list = null;

        try {
            // Shared helper bound to the caller's context, not the adapter's own; every read,
            // update and delete method below opens with this same lookup.
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableOutboxReceived.class);

            QueryBuilder<TableOutboxReceived, String> queryBuilder = dao.queryBuilder();
            // namafield is a column name, not a value; for example ("status_received", "1")
            // becomes WHERE status_received = '1'.
            queryBuilder.where().eq(namafield, datacondition);
            PreparedQuery<TableOutboxReceived> preparedQuery = queryBuilder.prepare();
            // An empty list when no row matches; the method returns null only when an exception
            // was caught.
            list = dao.query(preparedQuery);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public java.util.List<TableOutboxReceived> getAllData (Context context){
        List<TableOutboxReceived> list = null;

        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableOutboxReceived.class);

            QueryBuilder<TableOutboxReceived, String> queryBuilder = dao.queryBuilder();
            // No where clause, so every row comes back unfiltered and, with no ORDER BY, in no
            // guaranteed order.
            PreparedQuery<TableOutboxReceived> preparedQuery = queryBuilder.prepare();
            list = dao.query(preparedQuery);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }


    /**
     * Copies each argument into tbl through its setter, then inserts tbl as a new row. tbl is
     * changed in place, so the caller's object holds these values even if the insert fails.
     */
    public void insertData(
            TableOutboxReceived tbl,
            String received_id,
            String disposisi_id,
            String disposisi_number,
            String disposisi_unit,
            String disposisi_unit_name,
            String disposisi_to,
            String disposisi_date,
            String disposisi_perihal,
            String disposisi_status,
            String user_id_kasbag,
            String status_received,
            String signature,
            String signatureBase64,
            String foto,
            String fotoBase64,
            String catatan,
            String nama_penerima,
            String tujuan,
            String lat_received,
            String long_received,
            String created,
            String received_date,
            String type
    ){
        try {

            tbl.setReceived_id(received_id);
            tbl.setDisposisi_id(disposisi_id);
            tbl.setDisposisi_number(disposisi_number);
            tbl.setDisposisi_unit(disposisi_unit);
            tbl.setDisposisi_unit_name(disposisi_unit_name);
            tbl.setDisposisi_to(disposisi_to);
            tbl.setDisposisi_date(disposisi_date);
            tbl.setDisposisi_perihal(disposisi_perihal);
            tbl.setDisposisi_status(disposisi_status);
            tbl.setUser_id_kasbag(user_id_kasbag);
            tbl.setStatus_received(status_received);
            tbl.setSignature(signature);
            tbl.setSignatureBase64(signatureBase64);
            tbl.setFoto(foto);
            tbl.setFotoBase64(fotoBase64);
            tbl.setCatatan(catatan);
            tbl.setNama_penerima(nama_penerima);
            tbl.setTujuan(tujuan);
            tbl.setLat_received(lat_received);
            tbl.setLong_received(long_received);
            tbl.setCreated(created);
            tbl.setReceived_date(received_date);
            tbl.setType(type);


            // getHelper() returns the adapter's own instance; the shared one from
            // OpenHelperManager is never closed here.
            getHelper().getTableOutBoxReceivedDAO().create(tbl);

            // Closing after each row means the next insertData finds the helper closed, and
            // getHelper builds a new one. If create throws, control jumps to the outer catch and
            // the helper stays open, so the next call reuses it.
            if (helper.isOpen()){
                try {
                    helper.close();
                } catch (Exception e) {
                    // A failed close is printed here so that it does not reach the outer catch,
                    // where it would look like a failed insert.
                    e.printStackTrace();
                }
            }



        } catch (Exception e){
            e.printStackTrace();

        }


    }



    //update all
    public void updateAllData(
            Context context, TableOutboxReceived tbl,
            String user_id_kasbag,
            String status_received,
            String signature,
            String signatureBase64,
            String foto,
            String fotoBase64,
            String catatan,
            String nama_penerima,
            String tujuan,
            String lat_received,
            String long_received,
            String created,

            String namaCondition, Object conditionData
    ) {
        // Sets the twelve listed columns on every row where namaCondition equals conditionData,
        // and leaves the other columns unchanged.
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableOutboxReceived.class);

            UpdateBuilder<TableOutboxReceived,String> updateBuilder = dao.updateBuilder();

            // The where clause may come before the assignments, because the builder assembles the
            // whole UPDATE only when update() runs.
            updateBuilder.where()
                    .eq(namaCondition, conditionData);
            // The column names are literal strings and must match the entity's column names
            // exactly.
            updateBuilder.updateColumnValue("user_id_kasbag",user_id_kasbag);
            updateBuilder.updateColumnValue("status_received",status_received);
            updateBuilder.updateColumnValue("signature",signature);
            updateBuilder.updateColumnValue("signatureBase64",signatureBase64);
            updateBuilder.updateColumnValue("foto",foto);
            updateBuilder.updateColumnValue("fotoBase64",fotoBase64);
            updateBuilder.updateColumnValue("catatan",catatan);
            updateBuilder.updateColumnValue("nama_penerima",nama_penerima);
            updateBuilder.updateColumnValue("tujuan",tujuan);
            updateBuilder.updateColumnValue("lat_received",lat_received);
            updateBuilder.updateColumnValue("long_received",long_received);
            updateBuilder.updateColumnValue("created",created);


            // The returned count of changed rows is discarded, so a filter that matches no row
            // looks like a successful update to the caller.
            updateBuilder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Sets one column on the matching rows; for example ("catatan", "ok", "tujuan", "X") gives SET
     * catatan = 'ok' WHERE tujuan = 'X'.
     */
    public void updateDatabyCondition(Context context, String namafield, Object data, String namaCondition, Object conditionData) {
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableOutboxReceived.class);

            UpdateBuilder<TableOutboxReceived,String> updateBuilder = dao.updateBuilder();
            updateBuilder.updateColumnValue(namafield,data);

            updateBuilder.where()
                    .eq(namaCondition, conditionData);

            updateBuilder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    //delete
    public void deleteDatabyCondition(Context context, String namafield, Object datacondition) {
        // Unlike the read and update methods, this catches only SQLException, so any unchecked
        // exception from building or running the delete reaches the caller.
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableOutboxReceived.class);


            DeleteBuilder<TableOutboxReceived, String> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq(namafield,datacondition);
            // Removes every row that matches; the returned count of deleted rows is ignored.
            deleteBuilder.delete();

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    //delete all
    public void deleteAllData(Context context) {
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableOutboxReceived.class);

            DeleteBuilder<TableOutboxReceived, String> deleteBuilder = dao.deleteBuilder();
            // The builder has no where clause, so this deletes every row in the table.
            deleteBuilder.delete();

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }




}
