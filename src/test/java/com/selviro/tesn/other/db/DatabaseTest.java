/*
 * Tests the device and EQ store reached through DBUtils, then DBHelper's schema upgrade and the
 * two list converters. The first test is one ordered scenario for a single address: save,
 * overwrite, generate presets, add a custom EQ, select, delete. Each assertion relies on the rows
 * the earlier steps left. The second test builds old-schema tables by hand in fresh in-memory
 * databases and calls onUpgrade on them directly, so it never touches the database AppHost.prepare
 * sets up.
 */
package com.selviro.tesn.other.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selviro.tesn.host.AppHost;
import com.selviro.tesn.other.MyUtils;
import com.selviro.tesn.other.bean.DeviceInfo;
import com.selviro.tesn.other.bean.EqInfo;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * Every device and EQ row in the first test is keyed by this classic address.
     */
    private static final String ADDRESS = "A0:00:00:00:00:01";

    @Before
    public void setUp() {
        AppHost.prepare();
    }

    /** Devices and EQs saved, found, deleted; presets once; one selected EQ; never a null current EQ. */
    @Test
    public void devicesAndEqs() {
        DeviceInfo device = new DeviceInfo();
        device.setClassicsAddress(ADDRESS);
        device.setName("Tesna");
        device.setDevicePid(2);
        // Saving a second record with the same classic address replaces the first rather than
        // adding a row: the count stays 1 and the later name wins.
        DBUtils.saveDevice(device);
        DeviceInfo again = new DeviceInfo();
        again.setClassicsAddress(ADDRESS);
        again.setName("Tesna Buds");
        DBUtils.saveDevice(again);
        assertEquals(1, DBUtils.getAllDevice().size());
        assertEquals("Tesna Buds", DBUtils.getDevice(ADDRESS).getName());

        // Before any EQ exists the two lookups differ: getCurrentEq gives a non-null placeholder
        // while getCurrentEQ gives null.
        assertNotNull(DBUtils.getCurrentEq(ADDRESS));
        assertNull(DBUtils.getCurrentEQ(ADDRESS));
        // Generating presets twice must not duplicate them: three presets plus one custom EQ make
        // the four rows counted below.
        DBUtils.generatePresetEqInfo(device);
        DBUtils.generatePresetEqInfo(device);
        EqInfo custom = MyUtils.generateCustomEqInfo(ADDRESS, "Bass");
        DBUtils.saveEq(custom);
        // Presets come first with the Movie preset at index 0, and the custom EQ comes last at
        // index 3.
        List<EqInfo> all = DBUtils.getAllEqList(ADDRESS);
        assertEquals(4, all.size());
        assertEquals(ADDRESS + "_Movie", all.get(0).getTag());
        assertEquals(custom.getTag(), all.get(3).getTag());

        // Selecting a preset and then the custom EQ leaves only the custom one selected, so the
        // preset at index 1 loses its flag.
        DBUtils.selectEQ(ADDRESS, all.get(1));
        DBUtils.selectEQ(ADDRESS, custom);
        assertEquals(custom.getTag(), DBUtils.getCurrentEq(ADDRESS).getTag());
        assertFalse(DBUtils.getPresetEqList(ADDRESS).get(1).isSelect());
        assertEquals(custom.getTag(), DBUtils.getCurrentEQ(ADDRESS).getTag());

        // With the selected custom EQ deleted, nothing is selected and getCurrentEq falls back to
        // its placeholder, whose device address is empty.
        DBUtils.deleteEq(custom);
        assertTrue(DBUtils.getCustomEqList(ADDRESS).isEmpty());
        assertEquals("", DBUtils.getCurrentEq(ADDRESS).getDeviceAddress());
        // deleteDevice reports true once the row has been removed, and the lookup then finds
        // nothing.
        assertTrue(DBUtils.deleteDevice(DBUtils.getDevice(ADDRESS)));
        assertNull(DBUtils.getDevice(ADDRESS));
    }

    /** An upgrade keeps the rows of the columns both schemas share, drops the others; lists are stored as JSON. */
    @Test
    public void upgradeMigrationAndListConverters() {
        // SQLiteDatabase.create(null) opens an in-memory database, so this upgrade never affects
        // the app's own store.
        Database db = new StandardDatabase(SQLiteDatabase.create(null));
        // The hand-written schema 4 table has a CONNECT column and no HISTORY_SPACE_MODE column.
        db.execSQL("CREATE TABLE \"DEVICE_INFO\" (\"_id\" INTEGER PRIMARY KEY, \"CLASSICS_ADDRESS\" TEXT, \"NAME\" TEXT, \"DEVICE_PID\" INTEGER NOT NULL, \"CONNECT\" INTEGER NOT NULL)");
        db.execSQL("INSERT INTO \"DEVICE_INFO\" VALUES (?, ?, ?, ?, ?)", new Object[]{7, ADDRESS, "Old", 8, 1});
        assertFalse(DBHelper.isExistColumn(db, "DEVICE_INFO", "HISTORY_SPACE_MODE"));
        // Going from 4 to 5 adds HISTORY_SPACE_MODE and drops CONNECT. It keeps _id, NAME and
        // DEVICE_PID, for example 7, "Old" and 8, and the new column reads 0 for the old row.
        new DBHelper(RuntimeEnvironment.getApplication()).onUpgrade(db, 4, 5);
        assertTrue(DBHelper.isExistColumn(db, "DEVICE_INFO", "HISTORY_SPACE_MODE"));
        assertFalse(DBHelper.isExistColumn(db, "DEVICE_INFO", "CONNECT"));
        try (Cursor cursor = db.rawQuery("SELECT _id, NAME, DEVICE_PID, HISTORY_SPACE_MODE FROM DEVICE_INFO", null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(7, cursor.getInt(0));
            assertEquals("Old", cursor.getString(1));
            assertEquals(8, cursor.getInt(2));
            assertEquals(0, cursor.getInt(3));
        }
        // The upgrade also creates EQ_INFO with its VALUES column, although the old database had
        // no such table.
        assertTrue(DBHelper.isExistColumn(db, "EQ_INFO", "VALUES"));
        // from before schema 4 nothing is kept, whatever the app's own database holds
        Database older = new StandardDatabase(SQLiteDatabase.create(null));
        older.execSQL("CREATE TABLE \"DEVICE_INFO\" (\"_id\" INTEGER PRIMARY KEY, \"NAME\" TEXT)");
        older.execSQL("INSERT INTO \"DEVICE_INFO\" VALUES (?, ?)", new Object[]{3, "Older"});
        // Starting from 3, the single "Older" row does not survive, so the count is 0.
        new DBHelper(RuntimeEnvironment.getApplication()).onUpgrade(older, 3, 5);
        try (Cursor cursor = older.rawQuery("SELECT COUNT(*) FROM DEVICE_INFO", null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(0, cursor.getInt(0));
        }

        EqValueConverter values = new EqValueConverter();
        // EqValueConverter stores a list as JSON array text, so [1.5, -2.0] becomes "[1.5,-2.0]".
        // Null is stored as an empty string, and both null text and an empty list's stored form
        // read back as an empty list.
        assertEquals("[1.5,-2.0]", values.convertToDatabaseValue(Arrays.asList(1.5, -2.0)));
        assertEquals("", values.convertToDatabaseValue(null));
        assertEquals(Arrays.asList(1.5, -2.0), values.convertToEntityProperty("[1.5,-2.0]"));
        assertTrue(values.convertToEntityProperty(null).isEmpty());
        assertTrue(values.convertToEntityProperty(values.convertToDatabaseValue(new ArrayList<>())).isEmpty());
        // EqFreqConverter is the integer counterpart, for example "[31,62]" read back as [31, 62].
        EqFreqConverter freqs = new EqFreqConverter();
        assertEquals(Arrays.asList(31, 62), freqs.convertToEntityProperty("[31,62]"));
        assertTrue(freqs.convertToEntityProperty(freqs.convertToDatabaseValue(new ArrayList<>())).isEmpty());
    }
}
