/*
 * Checks that MarkerWriter.saveMarker stores a MediaItem as exactly one PLAN row. The test reads
 * back its id, edit time and route line by raw SQL on DbManager's shared database.
 */
package com.quadevik.uavgs.data.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.quadevik.uavgs.model.MediaItem;
import com.quadevik.uavgs.util.DbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MarkerWriterTest {

    @Test
    public void savesOnePlanRowWithTheRouteLine() {
        // The tenth argument is the route line: two points written as #-separated fields, each
        // ending with a comma. The string must come back unchanged.
        MediaItem plan = new MediaItem("plan-1", 7, 0L, 0L, 0, 0, 1, "route", "",
                "30.1#120.2#0#20#300,30.3#120.4#1#20#300,", 0, 0, "");
        DbManager.open(RuntimeEnvironment.getApplication());
        new MarkerWriter().saveMarker(plan);

        // Opened again before reading, so the query does not depend on the connection state
        // saveMarker leaves behind.
        DbManager.open(RuntimeEnvironment.getApplication());
        Cursor cursor = DbManager.getDatabase().rawQuery("SELECT MARKER_ID, EDIT_TIME, LINE FROM PLAN", null);
        assertTrue(cursor.moveToFirst());
        assertEquals("plan-1", cursor.getString(0));
        assertEquals(7, cursor.getInt(1));
        assertEquals("30.1#120.2#0#20#300,30.3#120.4#1#20#300,", cursor.getString(2));
        assertEquals(1, cursor.getCount());
        cursor.close();
        DbManager.close();
    }
}
