/*
 * Opens the app database, named by DBNAME, through greenDAO's DaoMaster and handles schema
 * upgrades. When upgrading from below schema version 4, it first drops the device and EQ tables,
 * discarding their data. It then passes both DAO classes to MigrationHelper, with a listener that
 * creates or drops every table through DaoMaster. isExistColumn is a separate static check that
 * reads a table's stored CREATE statement.
 */
package com.selviro.tesn.other.db;

import android.content.Context;
import android.database.Cursor;

import com.blankj.utilcode.util.LogUtils;
import com.selviro.tesn.other.bean.DaoMaster;
import com.selviro.tesn.other.bean.DeviceInfoDao;
import com.selviro.tesn.other.bean.EqInfoDao;

import org.greenrobot.greendao.database.Database;

public class DBHelper extends DaoMaster.OpenHelper{

    public static final String DBNAME = "cyheadset-db";

    public DBHelper(Context context) {
        // null is passed as the cursor factory, so the default one is used.
        super(context, DBNAME, null);
    }

    @Override
    public void onUpgrade(Database database, int oldVersion, int newVersion) {
        LogUtils.i("onUpgrade oldVersion="+oldVersion+" newVersion="+newVersion);
        // Data from schema versions before 4 is not kept. The device and EQ tables of the database
        // being upgraded are dropped before migration, so they come back empty.
        if (oldVersion < 4){
            DeviceInfoDao.dropTable(database, true);
            EqInfoDao.dropTable(database, true);
        }
        MigrationHelper.migrate(database, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }
            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, EqInfoDao.class, DeviceInfoDao.class);
    }

    public static boolean isExistColumn(Database database, String table, String column) {

        // Reads the CREATE TABLE text of the named table, passed as a bound parameter; a missing
        // table returns no row and gives false.
        String sql = "SELECT sql FROM sqlite_master WHERE type='table' AND name=?;";
        Cursor cursor = database.rawQuery(sql, new String[]{table});
        boolean isExist = false;
        if (cursor.moveToFirst()) {
            String query = cursor.getString(0);
            // A case-sensitive substring test over the whole statement: a column name also counts
            // as found when it appears only inside a longer name.
            if (query.indexOf(column) >= 0) {
                isExist = true;
            }
        }
        cursor.close();

        return isExist;
    }
}
