/*
 * Reads every row of the noflyarea table into RawWaypoint objects on the manager, then marks the
 * manager loaded and closes the cursor and the database.
 */
package com.quadevik.uavgs.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quadevik.uavgs.UavgsApplication;
import com.quadevik.uavgs.types.airline.RawWaypoint;

class NoFlyLoadTask implements Runnable {
    final NoFlyAreaManager manager;

    NoFlyLoadTask(NoFlyAreaManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        SQLiteDatabase db = manager.openDatabase(UavgsApplication.getContext());
        Cursor cursor = db.rawQuery("select * from noflyarea", null);
        while (cursor.moveToNext()) {
            RawWaypoint waypoint = new RawWaypoint();
            // Columns map to waypoint fields by name: id to index, type to altitude, lat and lng
            // to position, and radius to speed; each is read with getInt.
            waypoint.setIndex(cursor.getInt(cursor.getColumnIndex("id")));
            waypoint.setAltitude(cursor.getInt(cursor.getColumnIndex("type")));
            waypoint.setLatitude(cursor.getInt(cursor.getColumnIndex("lat")));
            waypoint.setLongitude(cursor.getInt(cursor.getColumnIndex("lng")));
            waypoint.setSpeed(cursor.getInt(cursor.getColumnIndex("radius")));
            manager.areas.add(waypoint);
        }
        // Set after the loop, so drawVisible cannot start drawing before this load has read all
        // rows.
        manager.loaded = true;
        cursor.close();
        db.close();
    }
}
