/*
 * Copies six bytes read as unsigned and scaled by 0.05; countHighReadings counts raw values above
 * 10, so raw 11 (0.55) counts.
 */
package com.quadevik.uavgs.types.telemetry;

public class Readings {
    private byte[] values = new byte[6];

    public Readings(byte[] data, int start) {
        System.arraycopy(data, start, values, 0, 6);
    }

    public float getReading(int index) {
        return (values[index] & 0xFF) * 0.05f;
    }

    public int countHighReadings() {
        int count = 0;
        for (int i = 0; i < 6; i++) {
            if ((values[i] & 0xFF) > 10) {
                count++;
            }
        }
        return count;
    }
}
