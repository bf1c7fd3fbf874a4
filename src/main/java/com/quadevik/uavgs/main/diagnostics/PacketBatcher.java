/*
 * Turns each packet that arrives as a message object into a fixed 256-byte record, stamped with
 * the current time and the two-byte tag "KO". Records are collected and handed to LogWriter in
 * batches of fifty.
 */
package com.quadevik.uavgs.main.diagnostics;

import android.os.Handler;
import android.os.Message;

import com.quadevik.uavgs.f.bytes.ByteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * 打包缓存 Handler
 *
 */
class PacketBatcher extends Handler {

    /**
     * 缓存的数据包
     */
    private ArrayList<byte[]> bulk = new ArrayList<>();

    /**
     * 加上后缀（时间与标记）
     *
     * @param packet    包数据
     * @return          包数据～
     */
    private byte[] appendSuffix(final byte[] packet) {
        // Copies the packet into a 256-byte record, padding short packets with zeros and
        // truncating long ones. Any packet bytes at index 246 or above are overwritten by the
        // suffix.
        final byte[] record = Arrays.copyOf(packet, 256);

        //添加时间（当前）
        final long time = Calendar.getInstance().getTime().getTime();
        final byte[] timeBytes = ByteUtils.toBytes(time);
        // The time fills bytes 246 to 253 only when ByteUtils returns exactly eight bytes;
        // otherwise those bytes keep the packet data or zeros.
        if(timeBytes.length == 8) {
            record[246] = timeBytes[0];
            record[247] = timeBytes[1];
            record[248] = timeBytes[2];
            record[249] = timeBytes[3];
            record[250] = timeBytes[4];
            record[251] = timeBytes[5];
            record[252] = timeBytes[6];
            record[253] = timeBytes[7];
        }

        //添加标记 (2bytes)
        final byte[] typeBytes = "KO".getBytes();
        if(typeBytes.length == 2) {
            record[254] = typeBytes[0];
            record[255] = typeBytes[1];
        }

        return record;
    }

    @Override
    public void handleMessage(final Message msg) {
        final byte[] buffer = appendSuffix((byte[]) msg.obj);

        bulk.add(buffer);
        // A flush happens only at exactly 50 records; a partial batch stays in memory until more
        // messages arrive.
        if(bulk.size() == 50) {

            //集齐一批后，交给 LogWriter
            LogWriter.getInstance().write(bulk);
            // The same list instance is passed to write and then emptied, so its contents are gone
            // once write returns.
            bulk.clear();
        }
    }
}
