/*
 * Process-wide, lazily created writer that appends raw byte chunks to one log file under uavgs/log
 * in external storage. The file name comes from the current minute at the first non-empty write
 * and is reused for every later write, so all chunks of a session land in one file.
 */
package com.quadevik.uavgs.main.diagnostics;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class LogWriter {

    private static LogWriter instance;

    private String logDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    private File logFile;

    private LogWriter() {
        // if dir is not exists, create it
        File dir = new File(logDir + "/uavgs/log");
        // A failed mkdirs is ignored; write then cannot open the file and only prints the
        // FileNotFoundException.
        if (!dir.exists())
            dir.mkdirs();
    }

    public static LogWriter getInstance() {
        if (instance == null)
            instance = new LogWriter();
        return instance;
    }

    private String buildLogFileName() {
        Calendar calender = Calendar.getInstance();
        int year, month, date, hour, min;
        year = calender.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1; each field is padded to two digits, so month
        // 3, day 5, hour 9 and minute 7 give "03050907" after the unpadded year, with no
        // extension.
        month = calender.get(Calendar.MONTH) + 1;
        String monthStr;
        if (month < 10) {
            monthStr = "0" + month;
        } else {
            monthStr = String.valueOf(month);
        }
        date = calender.get(Calendar.DATE);
        String dateStr;
        if (date < 10) {
            dateStr = "0" + date;
        } else {
            dateStr = String.valueOf(date);
        }
        hour = calender.get(Calendar.HOUR_OF_DAY);
        String hourStr = "";
        if (hour < 10) {
            hourStr = "0" + hour;
        } else {
            hourStr = String.valueOf(hour);
        }
        min = calender.get(Calendar.MINUTE);
        String minStr = "";
        if (min < 10) {
            minStr = "0" + min;
        } else {
            minStr = String.valueOf(min);
        }
        return "log_" + year + monthStr + dateStr + hourStr + minStr;
    }

    public void write(ArrayList<byte[]> log) {
        // Returning before logFile is set means an empty call does not fix the file name.
        if (log == null || log.size() == 0) {
            return;
        }

        if (logFile == null) {
            String fileName = buildLogFileName();
            logFile = new File(logDir + "/uavgs/log", fileName);
        }

        try {
            // Append mode keeps earlier chunks from this and previous runs that share the name.
            FileOutputStream fos = new FileOutputStream(logFile, true);
            try {
                int size = log.size();
                for (int i = 0; i < size; i++) {
                    byte[] bytes = log.get(i);
                    fos.write(bytes);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
}
