/*
 * Builds outgoing command packets and parses reply fields on top of FrameDecoder, whose
 * buildPacket and buildPayloadPacket do the framing. One lazily created instance holds the sync
 * bytes 0xAA 0x55 and a rolling sequence counter shared by all callers. Each parser takes a reply
 * array and an offset into it. The byte at offset+1 is a length and the data starts at offset+2,
 * so every parser checks that length before reading.
 */
package com.quadevik.uavgs.util;

import com.quadevik.uavgs.f.bytes.ByteUtils;
import com.quadevik.uavgs.types.telemetry.FrameDecoder;

public class FlightProtocol extends FrameDecoder {
    /**
     * Last sequence value sent; it starts at 0, so the first nextSequence call sends 1.
     */
    private short sequence;

    private static FlightProtocol instance;

    /**
     * Private, so getInstance is the only way to obtain an instance; the sync bytes set here are
     * fields inherited from FrameDecoder.
     */
    private FlightProtocol() {
        syncByte1 = (byte) 0xAA;
        syncByte2 = (byte) 0x55;
    }

    public static FlightProtocol getInstance() {
        return instance == null ? (instance = new FlightProtocol()) : instance;
    }

    /**
     * True for a one-byte reply whose single data byte is 0.
     */
    public boolean isZeroReply(byte[] data, int offset) {
        return data[offset + 1] == 1 && data[offset + 2] == 0;
    }

    public byte[] buildByteCommand(byte command) {
        byte[] data = new byte[9];
        data[0] = command;
        return buildPayloadPacket((byte) -110, data);
    }

    /**
     * Packs only the low 16 bits of param, low byte first: 300 gives data[2]=44 and data[3]=1. The
     * lead byte is fixed, and the last six of the ten bytes stay 0.
     */
    public byte[] buildIntCommand(int param) {
        byte[] data = new byte[10];
        data[0] = -63;
        data[1] = 0;
        data[2] = (byte) (param & 255);
        data[3] = (byte) ((param >> 8) & 255);
        return buildPayloadPacket((byte) -54, data);
    }

    public byte[] buildBoolCommand(boolean enabled) {
        return buildPacket((byte) -108, (byte) (enabled ? 1 : 0));
    }

    /**
     * Reads two unsigned bytes, at index 2 and index 4. With 20 and 10 the gap of 10 exceeds 4 and
     * the method returns 15; with 12 and 10 the gap is only 2 and it returns -1.
     */
    public int findFrameEnd(byte[] buffer) {
        int frameLength;
        int payloadLength;
        frameLength = buffer[2] & 255;
        payloadLength = buffer[4] & 255;
        if (frameLength - payloadLength <= 4) {
            return -1;
        }
        return payloadLength + 5;
    }

    /**
     * Needs length 4 and a first data byte of 2, then joins the next three bytes with dots, so 1,
     * 3, 7 gives "1.3.7"; any mismatch gives an empty string.
     */
    public String parseGimbalVersion(byte[] data, int offset) {
        String empty = "";
        return data[offset + 1] != 4 ? empty : data[offset + 2] != 2 ? empty : ((data[offset + 3] + "." + data[offset + 4]) + "." + data[offset + 5]);
    }

    /**
     * The sent byte is the counter: 1 to 255, then 0 again, so no value goes out twice in a row.
     */
    public byte[] nextSequence() {
        byte[] buffer;
        // The counter is a short, so values 128 to 255 go out through the byte cast as their
        // two's-complement bit patterns.
        if (sequence == 255) {
            sequence = 0;
            buffer = buildPacket((byte) 1, (byte) sequence);
        } else {
            sequence++;
            buffer = buildPacket((byte) 1, (byte) sequence);
        }
        return buffer;
    }

    /**
     * Two-byte payload: the given byte, then 0.
     */
    public byte[] buildSingleByte(byte param) {
        byte[] data = new byte[2];
        data[0] = param;
        return buildPayloadPacket((byte) -109, data);
    }

    public byte[] buildBytePair(byte first, byte second) {
        byte[] data = new byte[2];
        data[0] = first;
        data[1] = second;
        return buildPayloadPacket((byte) -106, data);
    }

    /**
     * Payload is eight zero bytes; only the first buildPayloadPacket argument carries meaning.
     */
    public byte[] buildAdjustCompass() {
        byte[] data = new byte[8];
        return buildPayloadPacket((byte) -112, data);
    }

    /**
     * Accepts exactly six bytes; any other length shows a toast and returns null, so callers must
     * check for null before sending.
     */
    public byte[] buildAuth(byte[] authData) {
        if (authData.length != 6) {
            ToastUtil.showToastText("密码不正确");
            return null;
        }
        return buildPayloadPacket((byte) -111, authData);
    }

    /**
     * Returns a new array sized by the length byte, with the first data byte at index 0. Length 1,
     * length 0, a length byte read as negative, or an array too short gives null. Type 0 copies
     * three more bytes and type 1 copies four more; any other type copies only the first byte and
     * leaves the rest 0. Example: length 4 with bytes 0, 9, 8, 7 gives [0, 9, 8, 7].
     */
    public byte[] extractPayload(byte[] data, int offset) {
        byte length = data[offset + 1];
        if (length == 1) {
            return null;
        }
        if (length < 1 || data.length <= offset + 2) {
            return null;
        }
        byte[] payload = new byte[length];
        payload[0] = data[offset + 2];
        switch (data[offset + 2]) {
            case 0:
                if (length < 4 || data.length <= offset + 5) {
                    return null;
                }
                payload[1] = data[offset + 3];
                payload[2] = data[offset + 4];
                payload[3] = data[offset + 5];
                break;
            case 1:
                if (length < 5 || data.length <= offset + 6) {
                    return null;
                }
                payload[1] = data[offset + 3];
                payload[2] = data[offset + 4];
                payload[3] = data[offset + 5];
                payload[4] = data[offset + 6];
                break;
            default:
                break;
        }
        return payload;
    }

    /**
     * Query builders like this one send a one-byte body of 0 through buildPacket; only the leading
     * byte differs between them.
     */
    public byte[] buildQueryGimbalVersion() {
        return buildPacket((byte) -102, (byte) 0);
    }

    /**
     * Same layout as parseGimbalVersion, but the second byte must be 1.
     */
    public String parseFcsVersion(byte[] data, int offset) {
        String empty = "";
        return data[offset + 1] != 4 ? empty : data[offset + 2] != 1 ? empty : ((data[offset + 3] + "." + data[offset + 4]) + "." + data[offset + 5]);
    }

    public byte[] buildQuerySettings() {
        return buildPacket((byte) -97, (byte) 0);
    }

    /**
     * Needs length 7. Formats the value ByteUtils.readUnsignedShort reads at offset+2, then the
     * single bytes at offset+4 to offset+8, as "a-b-c d:e:f" with no zero padding, so the tail
     * bytes 5, 6, 7, 8, 9 give "-5-6 7:8:9".
     */
    public String parseDateTime(byte[] data, int offset) {
        String empty = "";
        return data[offset + 1] != 7 ? empty : ((((((((ByteUtils.readUnsignedShort(data, offset + 2) + "-") + data[offset + 4]) + "-") + data[offset + 5]) + " ") + data[offset + 6]) + ":") + data[offset + 7]) + ":" + data[offset + 8];
    }

    public byte[] buildQueryHomePoint() {
        return buildPacket((byte) -86, (byte) 0);
    }

    /**
     * True only for a two-byte reply whose data bytes are 17, then 0.
     */
    public boolean isAck(byte[] data, int offset) {
        return data[offset + 1] == 2 && data[offset + 2] == 17 && data[offset + 3] == 0;
    }

    public byte[] buildResetDefaults() {
        return buildPacket((byte) -47, (byte) 0);
    }

    /**
     * Needs length 64 and at least offset+66 bytes in the array; returns the 64 data bytes as 128
     * uppercase hex digits, so 0x0A becomes "0A".
     */
    public String parseHexPayload(byte[] data, int offset) {
        if (data[offset + 1] != 64 || data.length < offset + 66) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 64; i++) {
            sb.append(String.format("%02X", data[offset + i + 2]));
        }
        return sb.toString();
    }

    public byte[] buildQueryFcsVersion() {
        return buildPacket((byte) -30, (byte) 0);
    }

    public byte[] buildQueryProductionTime() {
        return buildPacket((byte) -29, (byte) 0);
    }

    /**
     * Unlike the other queries, sends a two-byte zero payload through buildPayloadPacket.
     */
    public byte[] buildQuerySerial() {
        byte[] data = new byte[2];
        return buildPayloadPacket((byte) -22, data);
    }
}
