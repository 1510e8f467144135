package com.selviro.tesn.other.db;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Schema upgrade that keeps the rows: each table is copied aside, all tables are recreated from the
 * new schema, and the rows come back with the columns both schemas share (new NOT NULL columns
 * get 0).
 */
public final class MigrationHelper {

    /**
     * Supplied by the caller to drop and rebuild the whole schema; migrate calls the drop with
     * true, then the create with false.
     */
    public interface ReCreateAllTableListener {

        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    @SafeVarargs
    public static void migrate(Database database, ReCreateAllTableListener listener, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<DaoConfig> saved = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(database, daoClass);
            if (getColumns(database, config.tablename).isEmpty()) {
                continue;
            }
            // Removes a copy left by an earlier run, so the CREATE below does not fail on an
            // existing name.
            database.execSQL("DROP TABLE IF EXISTS \"" + tempName(config) + "\"");
            database.execSQL("CREATE TEMPORARY TABLE \"" + tempName(config) + "\" AS SELECT * FROM \"" + config.tablename + "\"");
            saved.add(config);
        }

        listener.onDropAllTables(database, true);
        listener.onCreateAllTables(database, false);

        for (DaoConfig config : saved) {
            List<String> oldColumns = getColumns(database, tempName(config));
            StringBuilder columns = new StringBuilder();
            StringBuilder values = new StringBuilder();
            List<Object> defaults = new ArrayList<>();
            // Builds matching column and value lists in property order. Example: old columns A,B
            // and new properties A, B, C (int), D (String) give (A,B,C) SELECT A,B,? with one 0
            // bound. D is left out of the insert and takes its column default.
            for (Property property : config.properties) {
                boolean kept = oldColumns.contains(property.columnName);
                if (!kept && !property.type.isPrimitive()) {
                    continue;
                }
                if (columns.length() > 0) {
                    columns.append(',');
                    values.append(',');
                }
                columns.append('"').append(property.columnName).append('"');
                values.append(kept ? "\"" + property.columnName + "\"" : "?");
                if (!kept) {
                    defaults.add(0);
                }
            }
            // The ? placeholders and the defaults list are filled in the same order, so each
            // placeholder gets its own 0.
            database.execSQL("INSERT INTO \"" + config.tablename + "\" (" + columns + ") SELECT " + values
                    + " FROM \"" + tempName(config) + "\"", defaults.toArray());
            database.execSQL("DROP TABLE \"" + tempName(config) + "\"");
        }
    }

    private static String tempName(DaoConfig config) {
        return config.tablename + "_TEMP";
    }

    private static List<String> getColumns(Database database, String table) {
        List<String> columns = new ArrayList<>();
        try (Cursor cursor = database.rawQuery("PRAGMA table_info(\"" + table + "\")", null)) {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(nameIndex));
            }
        }
        return columns;
    }
}
