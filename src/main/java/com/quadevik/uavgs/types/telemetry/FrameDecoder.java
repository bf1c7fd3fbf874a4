/*
 * Builds outgoing frames and reassembles incoming ones: two sync bytes, a length byte L, then L
 * bytes whose last two are a CRC-16 of all earlier bytes, low byte first. The builders fill
 * txBuffer and return copies. processBytes keeps synced, bufferedCount and payloadLength across
 * calls and hands each finished frame to the listener set by setListener. Because that state
 * carries over, bytes must be fed in arrival order from one stream.
 */
package com.quadevik.uavgs.types.telemetry;

import com.quadevik.uavgs.callback.PacketListener;
import com.quadevik.uavgs.util.Crc16;

public abstract class FrameDecoder {
    protected byte[] txBuffer = null;
    private byte[] rxBuffer = null;
    private short payloadLength;
    private boolean synced;
    private short bufferedCount;
    private PacketListener listener;
    /**
     * Subclasses can replace the 0x00, 0x01 defaults; this must happen before any frame is built
     * or parsed.
     */
    protected byte syncByte1;
    protected byte syncByte2;

    protected FrameDecoder() {
        txBuffer = new byte[256];
        // Room for the longest frame a length byte can announce: 255 + 3 bytes.
        rxBuffer = new byte[258];
        listener = null;
        syncByte1 = 0x00;
        syncByte2 = 0x01;
    }


    /**
     * Called as sumBytes(2, 1, payloadLength), it gives the full frame length L + 3, at most 258.
     */
    private short sumBytes(byte byte1, byte byte2, int byte3) {
        return (short) (byte1 + byte2 + byte3);
    }

    private boolean isSyncAt(byte[] payload, int offset) {
        return payload[offset] == syncByte1 && payload[offset + 1] == syncByte2;
    }

    /**
     * count is the whole frame length, e.g. an 8-byte frame checks the CRC of bytes 0-5 against
     * byte 6 (low) and byte 7 (high).
     */
    private boolean isChecksumValid(byte[] buffer, int count) {
        return Crc16.crc16(buffer, 0, count - 2) == ((buffer[count - 1] & 255) << 8) + (buffer[count - 2] & 255);
    }

    /**
     * The signed length byte is widened to 0-255, so 0xC8 becomes 200 and the result 203; -1 means
     * no sync pair at the start.
     */
    public short getFrameLength(byte[] rxPayload) {
        short length;
        if (rxPayload[0] == syncByte1 && rxPayload[1] == syncByte2) {
            short payloadLength = rxPayload[2];
            if (payloadLength < 0) {
                payloadLength += 256;
            }
            length = (short) (payloadLength + 3);
        } else {
            length = -1;
        }
        return length;
    }

    public void setListener(PacketListener listener) {
        this.listener = listener;
    }

    /**
     * The packet builders fill the shared txBuffer under a lock and return a copy of it, so
     * threads that build at the same time do not overwrite each other's packets.
     */
    protected synchronized byte[] buildPacket(byte packetId, byte payload) {
        txBuffer[0] = syncByte1;
        txBuffer[1] = syncByte2;
        // Length 5 counts the id, the count byte 1, one payload byte and two CRC bytes, giving an
        // 8-byte frame; the returned copy is the full 256-byte buffer.
        txBuffer[2] = 5;
        txBuffer[3] = packetId;
        txBuffer[4] = 1;
        txBuffer[5] = payload;
        int checksum = Crc16.crc16(txBuffer, 0, 6);
        txBuffer[6] = (byte) (checksum & 255);
        txBuffer[7] = (byte) ((checksum & 65280) >> 8);
        return txBuffer.clone();
    }

    /**
     * Same layout with variable data: 3 data bytes give length byte 7, a 10-byte frame and a CRC
     * over the first 8 bytes.
     */
    protected synchronized byte[] buildPayloadPacket(byte txPacketId, byte[] payloadData) {
        byte payloadLength = (byte) payloadData.length;
        txBuffer[0] = syncByte1;
        txBuffer[1] = syncByte2;
        txBuffer[2] = (byte) (payloadLength + 4);
        txBuffer[3] = txPacketId;
        txBuffer[4] = payloadLength;
        if (payloadLength > 0) {
            System.arraycopy(payloadData, 0, txBuffer, 5, payloadLength);
        }
        int checksum = Crc16.crc16(txBuffer, 0, payloadLength + 5);
        txBuffer[payloadLength + 5] = (byte) (checksum & 255);
        txBuffer[payloadLength + 5 + 1] = (byte) ((checksum & 65280) >> 8);
        return txBuffer.clone();
    }


    /**
     * Feeds received bytes into the frame reassembler. Complete frames are handed to the listener,
     * frames with a bad checksum are reported separately.
     */
    public boolean processBytes(byte[] payload, int length) {
        if (length > 0) {
            if (this.bufferedCount + length < 2) {
                System.arraycopy(payload, 0, this.rxBuffer, this.bufferedCount, length);
                this.bufferedCount = (short) (this.bufferedCount + length);
                this.payloadLength = -1;
                return true;
            } else if (this.bufferedCount + length == 2) {
                System.arraycopy(payload, 0, this.rxBuffer, this.bufferedCount, length);
                this.synced = isSyncAt(this.rxBuffer, 0);
                if (this.synced) {
                    this.bufferedCount = 2;
                } else {
                    this.bufferedCount = 0;
                }
                this.payloadLength = -1;
                return true;
            } else {
                int i;
                // Unsynced means at most one byte is buffered, so the loop first tries to complete
                // a sync pair with payload[0] before searching payload itself.
                if (!this.synced) {
                    int shift = 0;
                    while (this.bufferedCount > 0) {
                        System.arraycopy(payload, 0, this.rxBuffer, this.bufferedCount, 2 - this.bufferedCount);
                        this.synced = isSyncAt(this.rxBuffer, shift);
                        if (this.synced) {
                            break;
                        }
                        this.bufferedCount--;
                        shift++;
                        if (this.bufferedCount + length < 2) {
                            if (this.bufferedCount > 0) {
                                System.arraycopy(this.rxBuffer, shift, this.rxBuffer, shift, this.bufferedCount);
                            }
                            System.arraycopy(payload, 0, this.rxBuffer, this.bufferedCount, length);
                            return true;
                        }
                    }
                    if (!this.synced) {
                        this.bufferedCount = (short) 0;
                        int j = 0;
                        // j stops one past the sync index, so a pair at index 3 gives j = 4 and i
                        // = 3.
                        while (length - j >= 2 && !this.synced) {
                            this.synced = isSyncAt(payload, j);
                            j++;
                        }
                        i = Math.max(j - 1, 0);
                    } else {
                        i = 0;
                    }
                    // No pair found: bufferedCount stays 0, so the next call starts a fresh
                    // search.
                    if (!this.synced) {
                        if (length > i) {
                            System.arraycopy(payload, i, this.rxBuffer, this.bufferedCount, length - i);
                        }
                        return false;
                    }
                    if (this.bufferedCount + length - i == 2) {
                        System.arraycopy(payload, i, this.rxBuffer, this.bufferedCount, length - i);
                        this.bufferedCount = 2;
                        return true;
                    }
                    // The length byte is the third frame byte: payload[i + 1] with one sync byte
                    // buffered, payload[i + 2] with none.
                    this.payloadLength = (short) payload[i + 2 - this.bufferedCount];
                    if (this.payloadLength < 0) {
                        this.payloadLength = (short) (this.payloadLength + 256);
                    }
                } else {
                    // With more than two bytes buffered, payloadLength was read by an earlier
                    // call.
                    if (2 == this.bufferedCount) {
                        this.payloadLength = (short) payload[0];
                        if (this.payloadLength < 0) {
                            this.payloadLength = (short) (this.payloadLength + 256);
                        }
                    }
                    i = 0;
                }
                // Incomplete frame, e.g. L = 10 needs 13 bytes, so 2 buffered plus 6 new are
                // stored and the call waits.
                if (length - i + this.bufferedCount < sumBytes((byte) 2, (byte) 1, this.payloadLength)) {
                    System.arraycopy(payload, i, this.rxBuffer, this.bufferedCount, length - i);
                    this.bufferedCount = (short) (this.bufferedCount + (length - i));
                    return true;
                }

                System.arraycopy(payload, i, this.rxBuffer, this.bufferedCount, sumBytes((byte) 2, (byte) 1, this.payloadLength) - this.bufferedCount);
                if (isChecksumValid(this.rxBuffer, sumBytes((byte) 2, (byte) 1, this.payloadLength))) {
                    if (this.listener != null) {
                        // The listener gets rxBuffer itself, which later calls overwrite, so it
                        // must copy what it keeps.
                        this.listener.onPacketReceived(this.rxBuffer, getFrameLength(this.rxBuffer));
                    }
                    // Bytes past the frame end, e.g. 2 buffered, 20 new and a 13-byte frame leave
                    // 9, which are decoded afresh after the state reset.
                    int extraLength = this.bufferedCount + length - i - sumBytes((byte) 2, (byte) 1, this.payloadLength);
                    this.synced = false;
                    this.bufferedCount = (short) 0;
                    if (extraLength > 0) {
                        byte[] extraPayload = new byte[extraLength];
                        System.arraycopy(payload, length - extraLength, extraPayload, 0, extraLength);
                        processBytes(extraPayload, extraLength);
                    }
                    return true;
                }

                // A bad frame is still consumed whole and reported through onPacketFailed; its
                // trailing bytes are reprocessed the same way.
                if (this.listener != null) {
                    this.listener.onPacketFailed(this.rxBuffer, getFrameLength(this.rxBuffer));
                }
                int remainingLength = this.bufferedCount + length - i - sumBytes((byte) 2, (byte) 1, this.payloadLength);
                this.synced = false;
                this.bufferedCount = (short) 0;
                if (remainingLength > 0) {
                    byte[] remainingPayload = new byte[remainingLength];
                    System.arraycopy(payload, length - remainingLength, remainingPayload, 0, remainingLength);
                    processBytes(remainingPayload, remainingLength);
                }
                return false;
            }
        }
        return false;
    }
}
