/*
 * Reads and writes TableRiwayatReceived rows through ORMLite. The query, update and delete methods
 * each obtain the shared DatabaseManager from OpenHelperManager with the Context passed in. They
 * then filter by a caller-supplied column name and value: as an equality, as its negation, or as a
 * two-column substring search combined with a negated equality. insertData is the exception: it
 * fills the entity through its setters and saves it through the adapter's own DatabaseManager,
 * which it closes afterwards. Caught failures are printed, and the read methods then return null.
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

import jallanor.e_receive.database.TableRiwayatReceived;
import jallanor.e_receive.utils.DatabaseManager;

public class TableRiwayatReceivedAdapter {

    /**
     * Raw Dao reassigned to the TableRiwayatReceived DAO by each shared-helper method before use.
     */
    private Dao dao;
    /**
     * Private helper used only by insertData; it is replaced through getHelper after each close.
     */
    private DatabaseManager helper;
    /**
     * Needed only to rebuild the private helper; the public methods use the Context they receive,
     * which shadows this field.
     */
    private final Context context;

    public TableRiwayatReceivedAdapter(Context _context){
        helper = new DatabaseManager(_context);
        this.context = _context;

    }

    /**
     * Hands insertData an open adapter-owned helper, creating a new one from the stored context
     * when the current one is closed.
     */
    private DatabaseManager getHelper() {
        // insertData closes this helper after each row, so the next insert opens a new one.
        if (!helper.isOpen()) {
            helper = new DatabaseManager(context);
        }
        return helper;
    }

    public java.util.List<TableRiwayatReceived> getDatabyCondition(Context context, String namafield, Object datacondition){
        List<TableRiwayatReceived> list = null;

        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableRiwayatReceived.class);

            QueryBuilder<TableRiwayatReceived, String> queryBuilder = dao.queryBuilder();
            // Matches rows whose namafield column equals datacondition; the result is empty when
            // none match, and null after a caught exception.
            queryBuilder.where().eq(namafield, datacondition);
            PreparedQuery<TableRiwayatReceived> preparedQuery = queryBuilder.prepare();
            list = dao.query(preparedQuery);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public List<TableRiwayatReceived> getDatabyConditionNot(Context context, String namafield, Object datacondition) {
        List<TableRiwayatReceived> list = null;

        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableRiwayatReceived.class);

            QueryBuilder<TableRiwayatReceived, String> queryBuilder = dao.queryBuilder();
            // Inverted equality: rows whose column is NULL are not returned, because NOT (NULL =
            // x) is not true in SQL.
            queryBuilder.where().not().eq(namafield, datacondition);

            PreparedQuery<TableRiwayatReceived> preparedQuery = queryBuilder.prepare();
            list = dao.query(preparedQuery);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public java.util.List<TableRiwayatReceived> getAllData (Context context){
        List<TableRiwayatReceived> list = null;

        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableRiwayatReceived.class);

            // Unfiltered query over the whole table, with no ORDER BY, so row order is not
            // guaranteed.
            QueryBuilder<TableRiwayatReceived, String> queryBuilder = dao.queryBuilder();
            PreparedQuery<TableRiwayatReceived> preparedQuery = queryBuilder.prepare();
            list = dao.query(preparedQuery);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * nama_dokumen and nama_penerima are column names; wherecondition1 is the text searched for in
     * either of them.
     */
    public List<TableRiwayatReceived> getDatabyConditionSearchNot(
            Context context, String nama_dokumen, String nama_penerima,

            Object wherecondition1, String wherefield2, Object wherecondition2
    ) {
        List<TableRiwayatReceived> list = null;

        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableRiwayatReceived.class);

            // ORMLite groups the clauses in call order: (first LIKE OR second LIKE) AND NOT
            // wherefield2 = wherecondition2. For wherecondition1 = "ab", both patterns are "%ab%".
            // A null value turns into "%null%", and a % or _ in the input is treated as a
            // wildcard.
            QueryBuilder<TableRiwayatReceived, String> queryBuilder = dao.queryBuilder();
            // the name field must be string
            queryBuilder.where()
                    .like(nama_dokumen, "%" + wherecondition1 + "%").or()
                    .like(nama_penerima, "%" + wherecondition1 + "%")

                    .and().not().eq(wherefield2, wherecondition2);
            PreparedQuery<TableRiwayatReceived> preparedQuery = queryBuilder.prepare();

            list = dao.query(preparedQuery);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }


    //Insert
    public void insertData(

            TableRiwayatReceived tbl,
            String received_id,
            String disposisi_id,

            String disposisi_number,
            String disposisi_unit,
            String disposisi_unit_name,

            String disposisi_to,
            String disposisi_name_to,
            String disposisi_date,

            String disposisi_perihal,
            String disposisi_status,
            String user_id_kasbag,

            String user_id_kurir,
            String user_name_kurir,
            String status_received,

            String signature,
            String foto,
            String catatan,

            String nama_penerima,
            String tujuan,
            String lat_received,
            String long_received,
            String created,

            String received_date,
            String modified
    ){
        // Copies every argument into tbl through its setter, then inserts tbl as a new row. tbl is
        // modified in place even when the insert later fails.
        try {

            tbl.setReceived_id(received_id);
            tbl.setDisposisi_id(disposisi_id);
            tbl.setDisposisi_number(disposisi_number);

            tbl.setDisposisi_unit(disposisi_unit);
            tbl.setDisposisi_unit_name(disposisi_unit_name);
            tbl.setDisposisi_to(disposisi_to);

            tbl.setDisposisi_name_to(disposisi_name_to);
            tbl.setDisposisi_date(disposisi_date);
            tbl.setDisposisi_perihal(disposisi_perihal);

            tbl.setDisposisi_status(disposisi_status);
            tbl.setUser_id_kasbag(user_id_kasbag);
            tbl.setUser_id_kurir(user_id_kurir);

            tbl.setUser_name_kurir(user_name_kurir);
            tbl.setStatus_received(status_received);
            tbl.setSignature(signature);

            tbl.setFoto(foto);
            tbl.setCatatan(catatan);
            tbl.setNama_penerima(nama_penerima);

            tbl.setTujuan(tujuan);
            tbl.setLat_received(lat_received);
            tbl.setLong_received(long_received);

            tbl.setCreated(created);
            tbl.setReceived_date(received_date);
            tbl.setModified(modified);


            // The helper field always holds the adapter's own helper, never
            // OpenHelperManager's shared instance.
            getHelper().getTableRiwayatReceivedDAO().create(tbl);

            // Closed after every insert, so getHelper must open a new helper next time. When
            // create throws, this step is skipped and the open helper is reused.
            if (helper.isOpen()){
                try {
                    helper.close();
                } catch (Exception e) {
                    // Printing here keeps a failed close from reaching the outer catch and being
                    // mistaken for a failed insert.
                    e.printStackTrace();
                }
            }


        } catch (Exception e){
            e.printStackTrace();

        }


    }




    /**
     * Sets namafield to data where wherefield equals wherecondition; for example ("catatan", "ok",
     * "tujuan", "X") gives SET catatan = 'ok' WHERE tujuan = 'X'.
     */
    public void updateDatabyCondition(Context context, String namafield, Object data, String wherefield, Object wherecondition) {
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableRiwayatReceived.class);

            UpdateBuilder<TableRiwayatReceived,String> updateBuilder = dao.updateBuilder();
            updateBuilder.updateColumnValue(namafield,data);

            updateBuilder.where()
                    .eq(wherefield, wherecondition);

            // The number of rows changed is discarded, so callers cannot tell whether any row
            // matched.
            updateBuilder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void deleteDatabyCondition(Context context, String namafield, Object datacondition) {
        // Catches only SQLException; any unchecked exception raised while building or running the
        // delete reaches the caller.
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableRiwayatReceived.class);


            DeleteBuilder<TableRiwayatReceived, String> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq(namafield,datacondition);
            deleteBuilder.delete();

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }


    //delete all
    public void deleteAllData(Context context) {
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableRiwayatReceived.class);

            DeleteBuilder<TableRiwayatReceived, String> deleteBuilder = dao.deleteBuilder();
            // No where clause is set, so every row of the table is deleted.
            deleteBuilder.delete();

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }
}
