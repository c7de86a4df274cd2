/*
 * Stores and queries TableUserDetail rows through ORMLite. The read, update and delete methods
 * each obtain the shared DatabaseManager from OpenHelperManager with the caller's Context and
 * filter on a column name and value. insertData fills the given entity through its setters, writes
 * it through the adapter's own DatabaseManager and closes that helper. Caught exceptions are
 * printed and swallowed, so a failed read returns null and a failed write is silent.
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

import jallanor.e_receive.database.TableUserDetail;
import jallanor.e_receive.utils.DatabaseManager;

public class TableUserDetailAdapter {

    /**
     * Raw Dao reassigned to the TableUserDetail DAO by each shared-helper method before use.
     */
    private Dao dao;
    /**
     * Adapter-owned helper used only by insertData; getHelper replaces it after it has been
     * closed.
     */
    private DatabaseManager helper;
    /**
     * Used to rebuild the private helper; the public methods use their Context parameter instead.
     */
    private final Context context;

    public TableUserDetailAdapter(Context _context){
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
     * Equality filter on one column, such as ("email", x); the result is empty when nothing
     * matches and null after a caught exception.
     */
    public java.util.List<TableUserDetail> getDatabyCondition(Context context, String namafield, Object datacondition){
        List<TableUserDetail> list = null;

        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableUserDetail.class);

            QueryBuilder<TableUserDetail, String> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq(namafield, datacondition);
            PreparedQuery<TableUserDetail> preparedQuery = queryBuilder.prepare();
            list = dao.query(preparedQuery);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Returns the whole table with no filter and no defined order.
     */
    public java.util.List<TableUserDetail> getAllData (Context context){
        List<TableUserDetail> list = null;

        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableUserDetail.class);

            QueryBuilder<TableUserDetail, String> queryBuilder = dao.queryBuilder();
            PreparedQuery<TableUserDetail> preparedQuery = queryBuilder.prepare();
            list = dao.query(preparedQuery);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }


    /**
     * Writes each argument into tbl through its setter; type is the only int, and every other
     * value is a String. tbl then goes in as a new row, and it keeps these values even if the
     * insert fails.
     */
    public void insertData(
            TableUserDetail tbl,
            String id_user,
            String nama_lengkap,
            String user_gender,
            String pin,
            String email,
            String nip,
            String imei,

            String flag_aktif,
            String created,
            String last_login,
            String lat,
            String longt,
            String foto,
            String tgl_lahir,
            String jabatan_id,
            String jabatan_name,

            int type
    ){
        try {

            tbl.setId_user(id_user);
            tbl.setNama_lengkap(nama_lengkap);
            tbl.setUser_gender(user_gender);
            tbl.setPin(pin);
            tbl.setEmail(email);
            tbl.setNip(nip);
            tbl.setImei(imei);
            tbl.setFlag_aktif(flag_aktif);
            tbl.setCreated(created);
            tbl.setLast_login(last_login);
            tbl.setLat(lat);
            tbl.setLongt(longt);
            tbl.setFoto(foto);
            tbl.setTgl_lahir(tgl_lahir);
            tbl.setJabatan_id(jabatan_id);
            tbl.setJabatan_name(jabatan_name);
            tbl.setType(type);


            // The helper field holds the adapter's own instance, never OpenHelperManager's
            // shared one. The close below runs only when create succeeds.
            getHelper().getTableUserDetailDAO().create(tbl);

            // Closing here forces getHelper to open a new helper on the next insert, because the
            // closed one is not reused.
            if (helper.isOpen()){
                try {
                    helper.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        } catch (Exception e){
            e.printStackTrace();

        }


    }

    //update all
    public void updateAllData(Context context, TableUserDetail tbl,
                              String nama_lengkap,
                              String pin,
                              String email,
                              String nip,
                              String imei,

                              String foto,
                              String tgl_lahir,
                              String jabatan_id,
                              String jabatan_name,
                              String condition, Object conditionData
    ) {
        // Sets the nine listed columns on every row where the condition column equals
        // conditionData.
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableUserDetail.class);

            UpdateBuilder<TableUserDetail,String> updateBuilder = dao.updateBuilder();

            // The builder produces the full UPDATE only when update() runs, so the where clause
            // can precede the assignments.
            updateBuilder.where().eq(condition, conditionData);
            updateBuilder.updateColumnValue("nama_lengkap",nama_lengkap);
            updateBuilder.updateColumnValue("pin",pin);
            updateBuilder.updateColumnValue("email",email);
            updateBuilder.updateColumnValue("nip",nip);
            updateBuilder.updateColumnValue("imei",imei);
            updateBuilder.updateColumnValue("foto",foto);
            updateBuilder.updateColumnValue("tgl_lahir",tgl_lahir);
            updateBuilder.updateColumnValue("jabatan_id",jabatan_id);
            updateBuilder.updateColumnValue("jabatan_name",jabatan_name);


            // The count of changed rows is discarded, so a condition that matches nothing looks
            // like a successful update.
            updateBuilder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Changes one column on matching rows; for example ("pin", "1234", "email", x) gives SET pin =
     * '1234' WHERE email = x.
     */
    public void updateDatabyCondition(Context context,  String namafield, Object data, String wherefield, Object wherecondition) {
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableUserDetail.class);

            UpdateBuilder<TableUserDetail,String> updateBuilder = dao.updateBuilder();
            updateBuilder.updateColumnValue(namafield,data);

            updateBuilder.where()
                    .eq(wherefield, wherecondition);

            updateBuilder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void deleteDatabyCondition(Context context, String namafield, Object datacondition) {
        // Catches only SQLException, so an unchecked exception from the delete is not caught here
        // and reaches the caller.
        try {
            DatabaseManager helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableUserDetail.class);


            DeleteBuilder<TableUserDetail, String> deleteBuilder = dao.deleteBuilder();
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
            dao = helper.getDao(TableUserDetail.class);

            DeleteBuilder<TableUserDetail, String> deleteBuilder = dao.deleteBuilder();
            // Without a where clause, this removes every row in the table.
            deleteBuilder.delete();

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }
}
