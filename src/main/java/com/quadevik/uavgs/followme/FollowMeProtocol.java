/*
 * Encodes and decodes the follow module's frames through one shared instance. It extends
 * FrameDecoder with this protocol's two sync bytes, builds the init-module request, and reads
 * fields from reply frames at an offset the caller gives. FollowMeManager and MessageHandler reach
 * it through getInstance().
 */
package com.quadevik.uavgs.followme;

import com.quadevik.uavgs.types.telemetry.FrameDecoder;

public class FollowMeProtocol extends FrameDecoder {
    private static FollowMeProtocol instance;

    private FollowMeProtocol() {
        this.syncByte1 = (byte) 0xa5;
        this.syncByte2 = 0x5a;
    }

    public static FollowMeProtocol getInstance() {
        if (null == instance) {
            instance = new FollowMeProtocol();
        }
        return instance;
    }

    /**
     * 判断响应是否表示成功
     *
     * @param data 数据包数据
     * @param pos 起始位置
     * @return 成功
     */
    public boolean isSuccessReply(byte[] data, int pos) {
        // data[pos + 2] is not checked; with pos 3, success needs data[3] 0x1f, data[4] 0x02 and
        // data[6] 0x01.
        return (data[pos] == 0x1f) && (data[pos + 1] == 0x02) && (data[pos + 3] == 0x01);
    }

    /**
     * 构建初始化模块的数据包
     *
     * @return 数据包data
     */
    byte[] buildInitModulePacket(String ssid, String password) {
        // getBytes() uses the platform charset, UTF-8 on Android, so the lengths count bytes, not
        // characters.
        byte[] ssidBytes = ssid.getBytes();
        byte[] passwordBytes = password.getBytes();

        // The payload is the ssid length, the ssid, the password length, then the password: "ab"
        // and "xyz" give 02 'a' 'b' 03 'x' 'y' 'z', 7 bytes. Each length byte keeps only the low 8
        // bits.
        byte[] data = new byte[ssidBytes.length + 1 + 1 + passwordBytes.length];
        int pos = 0;
        data[pos++] = (byte) ssidBytes.length;
        System.arraycopy(ssidBytes, 0, data, pos, ssidBytes.length);
        pos += ssidBytes.length;
        data[pos++] = (byte) passwordBytes.length;
        System.arraycopy(passwordBytes, 0, data, pos, passwordBytes.length);
        // buildPayloadPacket frames the payload under command code 0x11.
        return buildPayloadPacket((byte) 0x11, data);
    }

    /**
     * 检查收到的帧是否是Response
     *
     * @param data 数据包data
     * @param pos 起始位置
     * @return data[start+5]
     */
    public byte getReplyKind(byte[] data, int pos) {
        return data[pos + 5];
    }

    /**
     * 解析返回的版本号
     *
     * @param data 数据包data
     * @param pos 起始位置
     * @return 版本号
     */
    String parseVersionString(byte[] data, int pos) {
        if ((data[pos + 1] == 0x04) && (data[pos + 2] == 0x03)) {
            // The bytes are printed signed, so 0x80 shows as -128.
            return String.valueOf(data[pos + 3]) + "." + String.valueOf(data[pos + 4]) + "."
                    + String.valueOf(data[pos + 5]);
        }
        return "";
    }
}
