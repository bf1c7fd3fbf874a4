/*
 * Keeps the latest telemetry payload in a fixed 150-byte array and decodes fields from fixed
 * offsets on demand. Orientation, Angles, Readings, Levels and AlertFlags views are built over
 * slices of it. Until setData runs, every byte is zero.
 */
package com.quadevik.uavgs.types.telemetry;

import com.quadevik.uavgs.f.bytes.ByteUtils;

public class TelemetryData {
    private byte[] data = new byte[150];

    public byte getFlags() {
        return data[0];
    }

    public byte xorWithFlags(byte b) {
        return (byte) (data[0] ^ b);
    }

    /**
     * Each call builds a new AlertFlags, whose constructor may post the compass alert, so repeated
     * calls also drive that one-shot state.
     */
    public AlertFlags getAlertFlags() {
        return new AlertFlags(data[0]);
    }

    /**
     * Copies from index 5, taking the count at buffer[4] clamped to 150 and to what buffer holds.
     * For example, count 200 in a 100-byte buffer copies 95; bytes past that keep earlier values.
     */
    public void setData(byte[] buffer) {
        int length = Math.min(buffer[4] & 0xFF, data.length);
        length = Math.min(length, Math.max(buffer.length - 5, 0));
        System.arraycopy(buffer, 5, data, 0, length);
    }

    public Orientation getOrientation() {
        return new Orientation(data, 1);
    }

    /**
     * Signed 32-bit raw value scaled by 1e-7 from bytes 19-22; longitude and altitude follow at 23
     * and 27.
     */
    public double getLatitude() {
        return (double) ByteUtils.readInt(data, 19) * 1e-7;
    }

    public int getLatitudeRaw() {
        return ByteUtils.readInt(data, 19);
    }

    public double getLongitude() {
        return (double) ByteUtils.readInt(data, 23) * 1e-7;
    }

    public int getLongitudeRaw() {
        return ByteUtils.readInt(data, 23);
    }

    public double getAltitude() {
        return (double) ByteUtils.readInt(data, 27) * 1e-3;
    }

    public int getAltitudeRaw() {
        return ByteUtils.readInt(data, 27);
    }

    public Angles getVelocity() {
        return new Angles(data, 31);
    }

    public short getSatelliteCount() {
        return (short) (data[38] & 0xFF);
    }

    public byte getMode() {
        return data[44];
    }

    public byte getControllerLevel() {
        return data[45];
    }

    public byte getSubMode() {
        return data[46];
    }

    public byte getSignalState() {
        return data[92];
    }

    public byte xorWithSignalState(byte b) {
        return (byte) (data[92] ^ b);
    }

    public byte getCpuState() {
        return data[93];
    }

    public float getCurrent() {
        return (float) (data[108] & 0xFF) * 0.5f;
    }

    public Readings getReadings() {
        return new Readings(data, 109);
    }

    public Levels getLevels() {
        return new Levels(data, 115);
    }

    public double getHomeAltitude() {
        return (double) ByteUtils.readInt(data, 121) * 1e-3;
    }

    public byte getTemperature() {
        return data[127];
    }

}
