/*
 * Opens the SQLite file e_receive.db through OrmLiteSqliteOpenHelper and builds its schema from
 * the entity classes listed in TABLES. SQLiteOpenHelper calls onCreate when the file is new and
 * onUpgrade when DATABASE_VERSION is higher than the stored version. The getters then hand out
 * ORMLite Dao objects, each keyed by Integer, for reading and writing those tables.
 */
package jallanor.e_receive.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import jallanor.e_receive.database.TableCheckReceived;
import jallanor.e_receive.database.TableDetailRiwayatReceived;
import jallanor.e_receive.database.TableDisposisi;
import jallanor.e_receive.database.TableInbox;
import jallanor.e_receive.database.TableLogin;
import jallanor.e_receive.database.TableOutboxReceived;
import jallanor.e_receive.database.TableReceived;
import jallanor.e_receive.database.TableRiwayatReceived;
import jallanor.e_receive.database.TableUserDetail;
import jallanor.e_receive.database.TableUserKasbag;
import jallanor.e_receive.database.TableUserKurir;

/**
 * The app's local SQLite database: one table per class in database/.
 */
public class DatabaseManager extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "e_receive.db";
    /**
     * Raising this number makes onUpgrade drop and recreate every table on the next open, which
     * discards all local rows.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Both onCreate and onUpgrade walk this array, so an entity left out of it never gets a table.
     */
    private static final Class<?>[] TABLES = {
            TableCheckReceived.class, TableDetailRiwayatReceived.class, TableDisposisi.class,
            TableInbox.class, TableLogin.class, TableOutboxReceived.class, TableReceived.class,
            TableRiwayatReceived.class, TableUserDetail.class, TableUserKasbag.class, TableUserKurir.class
    };

    public DatabaseManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                // IfNotExists lets the loop pass over tables that already exist without failing.
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            // The overridden method cannot throw SQLException, so a failure is rethrown unchecked
            // and aborts opening the database.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                // Passing true ignores errors, so a table missing from the old file does not stop
                // the others from being dropped.
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        // The tables are recreated from the current entity classes after all the drops; nothing is
        // migrated.
        onCreate(database, connectionSource);
    }

    /**
     * getDao comes from ORMLite, which keeps and reuses one Dao per class. The Integer key matches
     * an int generated id such as TableUserDetail.new_id.
     */
    public Dao<TableCheckReceived, Integer> getTableCheckReceivedDAO() throws SQLException {
        return getDao(TableCheckReceived.class);
    }

    public Dao<TableDetailRiwayatReceived, Integer> getTableDetailRiwayatReceivedDAO() throws SQLException {
        return getDao(TableDetailRiwayatReceived.class);
    }

    public Dao<TableDisposisi, Integer> getTableDisposisiDAO() throws SQLException {
        return getDao(TableDisposisi.class);
    }

    public Dao<TableInbox, Integer> getTableInboxDAO() throws SQLException {
        return getDao(TableInbox.class);
    }

    public Dao<TableLogin, Integer> getTableLoginDAO() throws SQLException {
        return getDao(TableLogin.class);
    }

    public Dao<TableOutboxReceived, Integer> getTableOutBoxReceivedDAO() throws SQLException {
        return getDao(TableOutboxReceived.class);
    }

    public Dao<TableReceived, Integer> getTableReceivedDAO() throws SQLException {
        return getDao(TableReceived.class);
    }

    public Dao<TableRiwayatReceived, Integer> getTableRiwayatReceivedDAO() throws SQLException {
        return getDao(TableRiwayatReceived.class);
    }

    public Dao<TableUserDetail, Integer> getTableUserDetailDAO() throws SQLException {
        return getDao(TableUserDetail.class);
    }

    public Dao<TableUserKasbag, Integer> getTableUserKasbagDAO() throws SQLException {
        return getDao(TableUserKasbag.class);
    }

    public Dao<TableUserKurir, Integer> getTableUserKurirDAO() throws SQLException {
        return getDao(TableUserKurir.class);
    }
}
