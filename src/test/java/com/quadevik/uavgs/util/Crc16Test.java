/*
 * Checks Crc16.crc16 over a range of a buffer against the checksums of frames the devices accept,
 * including a range that starts at an offset.
 */
package com.quadevik.uavgs.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Crc16Test {

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    @Test
    public void checksumsMatchTheFramesTheDevicesAccept() {
        // 0xAA home query: AA 55 05 AA 01 00, CRC 35 61 (low byte first)
        assertEquals(0x6135, Crc16.crc16(bytes(0xAA, 0x55, 0x05, 0xAA, 0x01, 0x00), 0, 6));
        // follow-me init for "ab"/"xyz", read from an offset inside a larger buffer
        byte[] buffer = bytes(0, 0, 0xA5, 0x5A, 0x0B, 0x11, 0x07, 0x02, 0x61, 0x62, 0x03, 0x78, 0x79, 0x7A);
        assertEquals(0x12CB, Crc16.crc16(buffer, 2, 12));
        // An empty range gives 0xFFFF, so that is the value the checksum starts from before any
        // byte.
        assertEquals(0xFFFF, Crc16.crc16(buffer, 0, 0));
    }
}
