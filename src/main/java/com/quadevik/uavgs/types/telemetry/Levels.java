/*
 * Copies six bytes read as unsigned and scaled by 0.5, so 0xFF gives 127.5; index must be 0-5.
 */
package com.quadevik.uavgs.types.telemetry;

public class Levels {
    private byte[] values = new byte[6];

    public Levels(byte[] data, int start) {
        System.arraycopy(data, start, values, 0, 6);
    }

    public float getLevel(int index) {
        return (values[index] & 0xFF) * 0.5f;
    }

    public int getRawLevel(int index) {
        return values[index] & 0xFF;
    }
}
