/*
 * Reads and writes TableReceived rows through ORMLite. The query, update and delete methods each
 * take the shared DatabaseManager from OpenHelperManager with the caller's Context and filter on a
 * column name and value. Of these, the search method adds a substring match over two columns, and
 * the Not method inverts an equality test. insertData alone uses the adapter's own
 * DatabaseManager: it fills the entity through its setters, saves it and closes that helper.
 * Caught errors are printed, after which the read methods return null.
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

import jallanor.e_receive.database.TableReceived;
import jallanor.e_receive.utils.DatabaseManager;

public class TableReceivedAdapter {
    /**
     * Reassigned to the TableReceived DAO by each shared-helper method just before use.
     */
    private Dao dao;
    /**
     * Private helper for insertData only; getHelper swaps in a new one once this one has been
     * closed.
     */
    private DatabaseManager helper;
    /**
     * Used only to rebuild the private helper; the public methods take their own Context argument.
     */
    private final Context context;

    public TableReceivedAdapter(Context _context) {
        helper = new DatabaseManager(_context);
        this.context = _context;
    }

    private DatabaseManager getHelper() {
        // insertData closes this helper after each row, so the next insert opens a new one.
        if (!helper.isOpen()) {
            helper = new DatabaseManager(context);
        }
        return helper;
    }

    /**
     * Equality filter on one column; it returns an empty list when nothing matches and null when
     * an exception was caught.
     */
    public List<TableReceived> getDatabyCondition(Context context, String namafield, Object datacondition) {
        List<TableReceived> list = null;

        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableReceived.class);

            QueryBuilder<TableReceived, String> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq(namafield, datacondition);
            PreparedQuery<TableReceived> preparedQuery = queryBuilder.prepare();
            list = dao.query(preparedQuery);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * disposisi_number and nama_penerima are column names, not values. wherecondition1 is the text
     * searched for in both columns, and wherefield2 with wherecondition2 adds an exact-match
     * filter.
     */
    public List<TableReceived> getDatabyConditionSearch(
            Context context,
            String disposisi_number,
            String nama_penerima,

            Object wherecondition1, String wherefield2, Object wherecondition2
    ) {
        List<TableReceived> list = null;

        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableReceived.class);

            // ORMLite joins the clauses in call order: (first LIKE OR second LIKE) AND wherefield2
            // = wherecondition2. With wherecondition1 = "12", each pattern becomes "%12%" and
            // matches 12 anywhere in the column. A null value becomes the text "%null%", and any %
            // or _ in the input still acts as a wildcard.
            QueryBuilder<TableReceived, String> queryBuilder = dao.queryBuilder();
            // the name field must be string
            queryBuilder.where()
                    .like(disposisi_number, "%" + wherecondition1 + "%").or()
                    .like(nama_penerima, "%" + wherecondition1 + "%")

                    .and().eq(wherefield2, wherecondition2);
            PreparedQuery<TableReceived> preparedQuery = queryBuilder.prepare();

            list = dao.query(preparedQuery);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Returns rows whose column differs from datacondition. Rows where that column is NULL are
     * excluded too, because NOT (NULL = x) is not true in SQL.
     */
    public List<TableReceived> getDatabyConditionNot(Context context, String namafield, Object datacondition) {
        List<TableReceived> list = null;

        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableReceived.class);

            QueryBuilder<TableReceived, String> queryBuilder = dao.queryBuilder();
            queryBuilder.where().not().eq(namafield, datacondition);

            PreparedQuery<TableReceived> preparedQuery = queryBuilder.prepare();
            list = dao.query(preparedQuery);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }


    /**
     * Whole table, unfiltered and in no defined order; null after a caught exception.
     */
    public List<TableReceived> getAllData(Context context) {
        List<TableReceived> list = null;

        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableReceived.class);

            QueryBuilder<TableReceived, String> queryBuilder = dao.queryBuilder();
            PreparedQuery<TableReceived> preparedQuery = queryBuilder.prepare();
            list = dao.query(preparedQuery);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Sets each argument on tbl through its setter, then inserts it as a new row with the private
     * helper and closes that helper. tbl keeps these values even if the insert fails.
     */
    public void insertData(
            TableReceived tbl,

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

            String status_received,
            String signature,
            String foto,

            String catatan,
            String nama_penerima,
            String lat_received,

            String long_received,
            String created,
            String received_date,
            String modified
    ) {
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

            tbl.setStatus_received(status_received);
            tbl.setSignature(signature);
            tbl.setFoto(foto);

            tbl.setCatatan(catatan);
            tbl.setNama_penerima(nama_penerima);
            tbl.setLat_received(lat_received);

            tbl.setLong_received(long_received);
            tbl.setCreated(created);
            tbl.setReceived_date(received_date);

            tbl.setModified(modified);

            // Writes through the adapter's own helper, which the other methods leave alone.
            getHelper().getTableReceivedDAO().create(tbl);

            // Closing here makes getHelper build a fresh helper on the next insert. When create
            // throws, the close is skipped and the still-open helper is reused next time.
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
     * Sets namafield to data on every row where wherefield equals wherecondition; the count of
     * updated rows is discarded.
     */
    public void updateDatabyCondition(Context context, String namafield, Object data, String wherefield, Object wherecondition) {
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableReceived.class);

            UpdateBuilder<TableReceived, String> updateBuilder = dao.updateBuilder();
            updateBuilder.updateColumnValue(namafield, data);

            updateBuilder.where().eq(wherefield, wherecondition);

            updateBuilder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Catches only SQLException, so unchecked exceptions from building or running the delete
     * propagate to the caller.
     */
    public void deleteDatabyCondition(Context context, String namafield, Object datacondition) {
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableReceived.class);


            DeleteBuilder<TableReceived, String> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq(namafield, datacondition);
            deleteBuilder.delete();

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }


    //delete all
    public void deleteAllData(Context context) {
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableReceived.class);

            DeleteBuilder<TableReceived, String> deleteBuilder = dao.deleteBuilder();
            // Deletes every row, since the builder has no where clause.
            deleteBuilder.delete();

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

}
