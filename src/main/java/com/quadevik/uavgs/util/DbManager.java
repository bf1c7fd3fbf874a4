/*
 * Keeps one shared writable connection to the DbHelper database in a static map under the single
 * key DB_KEY. open must run before getDatabase returns anything. close shuts the connection and
 * empties the map, so getDatabase returns null until the next open.
 */
package com.quadevik.uavgs.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

public class DbManager {
    private static DbHelper helper;
    private static SQLiteDatabase database;
    private static Map<String, SQLiteDatabase> databases = new HashMap<>();

    public static SQLiteDatabase getDatabase() {
        return databases.get("DB_KEY");
    }

    /**
     * Builds a new helper only when the map is empty; if the cached connection was closed
     * elsewhere, it is reopened through the existing helper.
     */
    public static void open(Context context) {
        database = databases.get("DB_KEY");
        if (database == null) {
            helper = new DbHelper(context);
            database = helper.getWritableDatabase();
            databases.put("DB_KEY", database);
        }
        if (!database.isOpen()) {
            database = helper.getWritableDatabase();
            databases.put("DB_KEY", database);
        }
    }

    public static void close() {
        database = databases.get("DB_KEY");
        if (database != null) {
            database.close();
            databases.clear();
        }
    }
}
