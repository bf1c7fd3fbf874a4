/*
 * Reads and writes little-endian integers in byte arrays; each read needs its bytes present from
 * pos onward.
 */
package com.quadevik.uavgs.f.bytes;

/**
 * 字节工具类.提供将字节数组转换为不同类型数据的方法
 */
public class ByteUtils {

    public static int readInt(byte[] data, int pos) {
        return (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8 | (data[pos + 2] & 0xff) << 16 | (data[pos + 3] &
                0xff) << 24;
    }

    public static byte[] toBytes(long value) {
        byte[] data = new byte[8];
        for (int n = 0; n < data.length; value >>= 8) {
            data[n] = (byte) (value & 0xff);
            ++n;
        }
        return data;
    }

    /**
     * 从字节数组中取无符号的short
     */

    public static int readUnsignedShort(byte[] data, int pos) {
        return (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8;
    }

    /**
     * 从字节数组中取有符号的short
     */
    public static short readShort(byte[] data, int pos) {
        // Only the high byte at pos + 1 keeps its sign, so bytes ff ff give -1, where
        // readUnsignedShort gives 65535.
        return (short) ((data[pos + 1] << 8) | (data[pos] & 0xff));
    }
}
