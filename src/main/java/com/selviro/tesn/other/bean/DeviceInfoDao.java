/*
 * greenDAO mapping between DeviceInfo and the DEVICE_INFO table. Properties gives each column an
 * ordinal, createTable builds the table and the unique address index, bindValues writes an entity
 * into statement slots 1 to 14, and readEntity reads cursor columns offset+0 to offset+13 back.
 * The ordinal in Properties, the column order in the CREATE statement, the bind slot minus one and
 * the cursor offset must all line up. Moving a column in one place without the others puts values
 * into the wrong field. The key is the autoincrement row id, which is written back to the entity
 * after an insert.
 */
package com.selviro.tesn.other.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DEVICE_INFO".
*/
public class DeviceInfoDao extends AbstractDao<DeviceInfo, Long> {

    public static final String TABLENAME = "DEVICE_INFO";

    /**
     * Properties of entity DeviceInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 matches bind slot 1 and cursor offset+0. The true flag marks the primary key,
         * and the column is named _id, not ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ClassicsAddress = new Property(1, String.class, "classicsAddress", false, "CLASSICS_ADDRESS");
        public final static Property BleAddress = new Property(2, String.class, "bleAddress", false, "BLE_ADDRESS");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        /**
         * int.class properties match NOT NULL columns; the Long and String ones may hold null.
         */
        public final static Property DevicePid = new Property(4, int.class, "devicePid", false, "DEVICE_PID");
        public final static Property DeviceBid = new Property(5, int.class, "deviceBid", false, "DEVICE_BID");
        public final static Property Sn = new Property(6, String.class, "sn", false, "SN");
        public final static Property MColor = new Property(7, int.class, "mColor", false, "M_COLOR");
        public final static Property LeftBattery = new Property(8, int.class, "leftBattery", false, "LEFT_BATTERY");
        public final static Property RightBattery = new Property(9, int.class, "rightBattery", false, "RIGHT_BATTERY");
        public final static Property CaseBattery = new Property(10, int.class, "caseBattery", false, "CASE_BATTERY");
        public final static Property NoiseMode = new Property(11, int.class, "noiseMode", false, "NOISE_MODE");
        public final static Property SpaceMode = new Property(12, int.class, "spaceMode", false, "SPACE_MODE");
        public final static Property HistorySpaceMode = new Property(13, int.class, "historySpaceMode", false, "HISTORY_SPACE_MODE");
    }


    public DeviceInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * DaoSession uses this constructor with its own cloned config.
     */
    public DeviceInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix guards both the table and the index. Without it, createTable fails when
        // either already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows. The NOT NULL columns
        // are exactly the int fields, which bindValues binds every time.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CLASSICS_ADDRESS\" TEXT," + // 1: classicsAddress
                "\"BLE_ADDRESS\" TEXT," + // 2: bleAddress
                "\"NAME\" TEXT," + // 3: name
                "\"DEVICE_PID\" INTEGER NOT NULL ," + // 4: devicePid
                "\"DEVICE_BID\" INTEGER NOT NULL ," + // 5: deviceBid
                "\"SN\" TEXT," + // 6: sn
                "\"M_COLOR\" INTEGER NOT NULL ," + // 7: mColor
                "\"LEFT_BATTERY\" INTEGER NOT NULL ," + // 8: leftBattery
                "\"RIGHT_BATTERY\" INTEGER NOT NULL ," + // 9: rightBattery
                "\"CASE_BATTERY\" INTEGER NOT NULL ," + // 10: caseBattery
                "\"NOISE_MODE\" INTEGER NOT NULL ," + // 11: noiseMode
                "\"SPACE_MODE\" INTEGER NOT NULL ," + // 12: spaceMode
                "\"HISTORY_SPACE_MODE\" INTEGER NOT NULL );"); // 13: historySpaceMode
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_DEVICE_INFO_CLASSICS_ADDRESS ON \"DEVICE_INFO\"" +
                " (\"CLASSICS_ADDRESS\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also drops its unique index, so no separate DROP INDEX is needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceInfo entity) {
        // Statements are reused, and a null field skips its bind. Without the clear, the previous
        // entity's value would stay in that slot, for example the old name in slot 4; cleared
        // slots bind as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so SQLite assigns the next autoincrement id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String classicsAddress = entity.getClassicsAddress();
        if (classicsAddress != null) {
            stmt.bindString(2, classicsAddress);
        }

        String bleAddress = entity.getBleAddress();
        if (bleAddress != null) {
            stmt.bindString(3, bleAddress);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        // Primitive fields are bound without checks, each at its ordinal plus one; for example
        // DevicePid, ordinal 4, goes to slot 5.
        stmt.bindLong(5, entity.getDevicePid());
        stmt.bindLong(6, entity.getDeviceBid());

        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(7, sn);
        }
        // Slot 8 is M_COLOR, ordinal 7, read back from cursor offset+7.
        stmt.bindLong(8, entity.getmColor());
        stmt.bindLong(9, entity.getLeftBattery());
        stmt.bindLong(10, entity.getRightBattery());
        stmt.bindLong(11, entity.getCaseBattery());
        stmt.bindLong(12, entity.getNoiseMode());
        stmt.bindLong(13, entity.getSpaceMode());
        // Slot 14 is the last column, so a new column would take slot 15, ordinal 14 and cursor
        // offset+14 together.
        stmt.bindLong(14, entity.getHistorySpaceMode());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceInfo entity) {
        // Wraps the platform statement, so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; it is nonzero when the
        // row carries other columns first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DeviceInfo readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity, so its transient fields start at their defaults.
        DeviceInfo entity = new DeviceInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeviceInfo entity, int offset) {
        // The isNull checks turn NULL columns into null fields. For the id this means an entity
        // read back from a NULL column keeps a null key instead of a number.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setClassicsAddress(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBleAddress(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Int columns are read without a null check, because the schema makes them NOT NULL.
        entity.setDevicePid(cursor.getInt(offset + 4));
        entity.setDeviceBid(cursor.getInt(offset + 5));
        entity.setSn(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setmColor(cursor.getInt(offset + 7));
        entity.setLeftBattery(cursor.getInt(offset + 8));
        entity.setRightBattery(cursor.getInt(offset + 9));
        entity.setCaseBattery(cursor.getInt(offset + 10));
        entity.setNoiseMode(cursor.getInt(offset + 11));
        entity.setSpaceMode(cursor.getInt(offset + 12));
        entity.setHistorySpaceMode(cursor.getInt(offset + 13));
     }

    @Override
    protected final Long updateKeyAfterInsert(DeviceInfo entity, long rowId) {
        // Writes the new row id into the entity so that a later update or delete finds the row;
        // for example, the first insert into a new table gives rowId 1, and the entity's id
        // becomes 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DeviceInfo entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeviceInfo entity) {
        // Unlike getKey, this reads the id without a null check on the entity. A null id marks an
        // entity that has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
