/*
 * Holds the area circles read from the bundled noflyarea database and starts background threads
 * that load and draw them. loadAreas runs NoFlyLoadTask, which copies the file out on first use,
 * fills areas and then sets loaded. drawVisible does nothing until loaded is true, then runs
 * NoFlyDrawTask for the given camera. drawnIds records which area ids are already on the map, so
 * repeated draws skip them.
 */
package com.quadevik.uavgs.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.types.airline.RawWaypoint;
import com.amap.api.maps.model.CameraPosition;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class NoFlyAreaManager {
    /**
     * Filled by the load thread; readers rely on loaded being set only after the fill ends.
     */
    ArrayList<RawWaypoint> areas = new ArrayList<>();
    /**
     * Synchronized because draw threads from separate drawVisible calls can add ids at the same
     * time; add returning false marks an area as already drawn.
     */
    Set<Integer> drawnIds = Collections.synchronizedSet(new HashSet<>());
    /**
     * Volatile so that a draw call on another thread sees the flag the load thread sets.
     */
    volatile boolean loaded;

    private static NoFlyAreaManager instance;

    private NoFlyAreaManager() {
    }

    /**
     * Double-checked lazy creation: the lock is taken only while no instance exists yet.
     */
    public static NoFlyAreaManager getInstance() {
        if (instance == null) {
            synchronized (NoFlyAreaManager.class) {
                if (instance == null) {
                    instance = new NoFlyAreaManager();
                }
            }
        }
        return instance;
    }

    /**
     * Opens noflyarea.db at the app's database path, copying the raw resource there only when no
     * file exists yet, so later calls reuse the earlier copy. mkdir creates just the last missing
     * directory level.
     */
    SQLiteDatabase openDatabase(Context context) {
        String dbPath = context.getDatabasePath("noflyarea.db").getPath();
        File dir = new File(dbPath).getParentFile();
        if (!dir.exists()) {
            dir.mkdir();
        }
        File dbFile = new File(dbPath);
        if (!dbFile.exists()) {
            // Copy the bundled database out of the raw resources on first use
            InputStream in = null;
            FileOutputStream out = null;
            try {
                in = context.getResources().openRawResource(R.raw.noflyarea);
                out = new FileOutputStream(dbPath);
                byte[] buffer = new byte[8192];
                int count;
                // read returns -1 at the end of the stream, which ends the loop; each chunk writes
                // only the count of bytes actually read.
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                closeQuietly(in);
                closeQuietly(out);
            }
        }
        return SQLiteDatabase.openOrCreateDatabase(dbPath, null);
    }

    /**
     * Close errors are printed and swallowed, so one failed close cannot stop the other stream
     * from closing.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns false without drawing before loading finishes; true only means that a draw thread
     * was started.
     */
    public boolean drawVisible(CameraPosition position) {
        if (!loaded) {
            return false;
        }
        new Thread(new NoFlyDrawTask(this, position)).start();
        return true;
    }

    /**
     * Each call starts its own loading thread, which appends rows to areas.
     */
    public void loadAreas() {
        new Thread(new NoFlyLoadTask(this)).start();
    }
}
