/*
 * Creates and versions the local SQLite file uavgs.db, which holds the tables PLAN, TRACK and
 * PHOTO. The public one-argument constructor fixes the file name and schema version 5.
 * SQLiteOpenHelper then calls onCreate for a new file and onUpgrade when the stored version
 * differs. Rows link only through plain integer columns, TRACK.PLAN_ID and PHOTO.TRACK_ID, with no
 * declared foreign keys.
 */
package com.quadevik.uavgs.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DbHelper extends SQLiteOpenHelper {
    public DbHelper(Context context) {
        this(context, "uavgs.db");
    }

    private DbHelper(Context context, String name) {
        this(context, name, 5);
    }

    /**
     * Lets callers choose another file or version; the cursor factory passed on is always null.
     */
    public DbHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    private DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only for a brand-new file, so a schema change reaches existing installs only
        // through onUpgrade and therefore also needs a higher version number.
        db.execSQL("CREATE TABLE PLAN (" +
                "ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "MARKER_ID VARCHAR," +
                "EDIT_TIME INTEGER," +
                "ACTIVE_TIME_BEGIN INTEGER," +
                "ACTIVE_TIME_END INTEGER," +
                "STATE INTEGER," +
                "SPEED DOUBLE," +
                "TYPE INTEGER," +
                "NAME VARCHAR," +
                "BORDER VARCHAR," +
                "LINE VARCHAR," +
                "DIRECTION DOUBLE," +
                "DEFAULT_ANGLE DOUBLE," +
                "HEIGHT VARCHAR" +
                ")");
        db.execSQL("CREATE TABLE TRACK (" +
                "ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "PLAN_ID INTEGER," +
                "TIME_BEGIN INTEGER," +
                "TIME_END INTEGER," +
                "LINE VARCHAR" +
                ")");
        db.execSQL("CREATE TABLE PHOTO (" +
                "ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "TRACK_ID INTEGER," +
                "BURST_INDEX INTEGER," +
                "NAMES VARCHAR," +
                "LOCATION VARCHAR," +
                "TIME INTEGER" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops all three tables and rebuilds them empty, so every stored row
        // is lost. IF EXISTS keeps the drop from failing when a table is already gone.
        db.execSQL("DROP TABLE IF EXISTS PLAN");
        db.execSQL("DROP TABLE IF EXISTS TRACK");
        db.execSQL("DROP TABLE IF EXISTS PHOTO");
        onCreate(db);
    }
}
