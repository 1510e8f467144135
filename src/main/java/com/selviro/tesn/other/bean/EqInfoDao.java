/*
 * Maps EqInfo objects to rows of the EQ_INFO SQLite table for greenDAO, and maps rows back to
 * EqInfo objects. Each field has a fixed ordinal in Properties, and createTable lays out the
 * columns in that order. Both bindValues methods write field n to statement parameter n+1, and
 * both readEntity methods read it from cursor column offset+n, so all four must change together.
 * The two list fields pass through the converter instances held as fields, which turn them into
 * JSON text. SQLite assigns row ids on insert, and updateKeyAfterInsert writes them back into the
 * entity.
 */
package com.selviro.tesn.other.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selviro.tesn.other.db.EqFreqConverter;
import com.selviro.tesn.other.db.EqValueConverter;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "EQ_INFO".
*/
public class EqInfoDao extends AbstractDao<EqInfo, Long> {

    public static final String TABLENAME = "EQ_INFO";

    /**
     * Properties of entity EqInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal that bindValues and readEntity rely on. Id is
         * the only property marked as primary key (fourth argument true), and it maps to column
         * _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Tag = new Property(1, String.class, "tag", false, "TAG");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property ShowName = new Property(3, String.class, "showName", false, "SHOW_NAME");
        /**
         * ImgId, CustomIndex, IsSelect, IsCustom and Time are primitives, so their columns are NOT
         * NULL and the reads below take them without a NULL check.
         */
        public final static Property ImgId = new Property(4, int.class, "imgId", false, "IMG_ID");
        public final static Property DeviceAddress = new Property(5, String.class, "deviceAddress", false, "DEVICE_ADDRESS");
        public final static Property CustomIndex = new Property(6, int.class, "customIndex", false, "CUSTOM_INDEX");
        public final static Property IsSelect = new Property(7, boolean.class, "isSelect", false, "IS_SELECT");
        public final static Property IsCustom = new Property(8, boolean.class, "isCustom", false, "IS_CUSTOM");
        public final static Property Time = new Property(9, long.class, "time", false, "TIME");
        /**
         * Values and Freq are lists on the entity but String here, because they are stored as the
         * JSON text that the converters produce.
         */
        public final static Property Values = new Property(10, String.class, "values", false, "VALUES");
        public final static Property Freq = new Property(11, String.class, "freq", false, "FREQ");
    }

    /**
     * Shared by every bind and read on this DAO; they hold no state, and each of their calls
     * builds its own Gson.
     */
    private final EqValueConverter valuesConverter = new EqValueConverter();
    private final EqFreqConverter freqConverter = new EqFreqConverter();


    public EqInfoDao(DaoConfig config) {
        super(config);
    }
    
    public EqInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, both the table and its index are created only when missing, so
        // the call can be repeated on an existing database.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Names are double-quoted, which lets a column be named VALUES, an SQL keyword. _id is
        // INTEGER PRIMARY KEY AUTOINCREMENT, so an insert with a NULL id gets a new rowid that
        // SQLite does not reuse after deletes. The unique index on TAG forbids two rows with the
        // same non-NULL tag, while rows with a NULL tag may repeat; under INSERT OR REPLACE, a
        // duplicate tag removes the older row.
        db.execSQL("CREATE TABLE " + constraint + "\"EQ_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TAG\" TEXT," + // 1: tag
                "\"NAME\" TEXT," + // 2: name
                "\"SHOW_NAME\" TEXT," + // 3: showName
                "\"IMG_ID\" INTEGER NOT NULL ," + // 4: imgId
                "\"DEVICE_ADDRESS\" TEXT," + // 5: deviceAddress
                "\"CUSTOM_INDEX\" INTEGER NOT NULL ," + // 6: customIndex
                "\"IS_SELECT\" INTEGER NOT NULL ," + // 7: isSelect
                "\"IS_CUSTOM\" INTEGER NOT NULL ," + // 8: isCustom
                "\"TIME\" INTEGER NOT NULL ," + // 9: time
                "\"VALUES\" TEXT," + // 10: values
                "\"FREQ\" TEXT);"); // 11: freq
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_EQ_INFO_TAG ON \"EQ_INFO\"" +
                " (\"TAG\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, the drop does nothing when the table is absent; DBHelper passes true
        // when upgrading.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EQ_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EqInfo entity) {
        // Statements are reused across entities, so old bindings are cleared first; any parameter
        // left unbound below is then written as NULL.
        stmt.clearBindings();
 
        // A null id stays unbound, so SQLite picks a new rowid; a set id writes to, or replaces,
        // that row.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(2, tag);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String showName = entity.getShowName();
        if (showName != null) {
            stmt.bindString(4, showName);
        }
        stmt.bindLong(5, entity.getImgId());
 
        String deviceAddress = entity.getDeviceAddress();
        if (deviceAddress != null) {
            stmt.bindString(6, deviceAddress);
        }
        stmt.bindLong(7, entity.getCustomIndex());
        // true is stored as 1 and false as 0; readEntity treats any nonzero value as true.
        stmt.bindLong(8, entity.getIsSelect() ? 1L: 0L);
        stmt.bindLong(9, entity.getIsCustom() ? 1L: 0L);
        stmt.bindLong(10, entity.getTime());
 
        // A null list leaves the column NULL and reads back as null. An empty list is stored as ""
        // and reads back as an empty list.
        List<Double> values = entity.getValues();
        if (values != null) {
            stmt.bindString(11, valuesConverter.convertToDatabaseValue(values));
        }
 
        List<Integer> freq = entity.getFreq();
        if (freq != null) {
            stmt.bindString(12, freqConverter.convertToDatabaseValue(freq));
        }
    }

    /**
     * Same bindings as the DatabaseStatement version above, for a plain Android SQLiteStatement;
     * both must bind the same parameters in the same order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EqInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(2, tag);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String showName = entity.getShowName();
        if (showName != null) {
            stmt.bindString(4, showName);
        }
        stmt.bindLong(5, entity.getImgId());
 
        String deviceAddress = entity.getDeviceAddress();
        if (deviceAddress != null) {
            stmt.bindString(6, deviceAddress);
        }
        stmt.bindLong(7, entity.getCustomIndex());
        stmt.bindLong(8, entity.getIsSelect() ? 1L: 0L);
        stmt.bindLong(9, entity.getIsCustom() ? 1L: 0L);
        stmt.bindLong(10, entity.getTime());
 
        List<Double> values = entity.getValues();
        if (values != null) {
            stmt.bindString(11, valuesConverter.convertToDatabaseValue(values));
        }
 
        List<Integer> freq = entity.getFreq();
        if (freq != null) {
            stmt.bindString(12, freqConverter.convertToDatabaseValue(freq));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset+0 holds _id; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EqInfo readEntity(Cursor cursor, int offset) {
        // Builds the entity with the constructor's arguments in column-ordinal order. offset is
        // the index of this entity's first column in the cursor.
        EqInfo entity = new EqInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // tag
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // showName
            cursor.getInt(offset + 4), // imgId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // deviceAddress
            cursor.getInt(offset + 6), // customIndex
            cursor.getShort(offset + 7) != 0, // isSelect
            cursor.getShort(offset + 8) != 0, // isCustom
            cursor.getLong(offset + 9), // time
            cursor.isNull(offset + 10) ? null : valuesConverter.convertToEntityProperty(cursor.getString(offset + 10)), // values
            cursor.isNull(offset + 11) ? null : freqConverter.convertToEntityProperty(cursor.getString(offset + 11)) // freq
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EqInfo entity, int offset) {
        // Fills an existing entity from the row instead of creating a new one, with the same
        // column mapping and NULL handling as the method above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTag(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setShowName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImgId(cursor.getInt(offset + 4));
        entity.setDeviceAddress(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCustomIndex(cursor.getInt(offset + 6));
        entity.setIsSelect(cursor.getShort(offset + 7) != 0);
        entity.setIsCustom(cursor.getShort(offset + 8) != 0);
        entity.setTime(cursor.getLong(offset + 9));
        entity.setValues(cursor.isNull(offset + 10) ? null : valuesConverter.convertToEntityProperty(cursor.getString(offset + 10)));
        entity.setFreq(cursor.isNull(offset + 11) ? null : freqConverter.convertToEntityProperty(cursor.getString(offset + 11)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(EqInfo entity, long rowId) {
        // Copies the SQLite rowid into the entity; for this INTEGER PRIMARY KEY table the rowid is
        // the _id value. Later updates and deletes use it to find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(EqInfo entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(EqInfo entity) {
        // True when the id is set, as it is after updateKeyAfterInsert or after either readEntity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to update EqInfo rows in place, matched by _id.
        return true;
    }
    
}
