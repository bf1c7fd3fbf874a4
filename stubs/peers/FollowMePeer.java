// Stand-in for the follow-me module (the app's FollowMeManager, UDP): it listens on the address and
// port it is given, answers each init frame (A5 5A LEN 11 N [ssidLen][ssid][pwdLen][pwd] CRC) with
// the success reply A5 5A 06 1F 02 11 01 CRC to its sender, and prints the ssid and password.
//
//   java stubs/peers/FollowMePeer.java <host> <port>

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class FollowMePeer {

    /** CRC-16/MODBUS: init 0xFFFF, reflected polynomial 0xA001. */
    static int crc(byte[] b, int len) {
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++) {
            crc ^= b[i] & 0xFF;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
            }
        }
        return crc;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: java FollowMePeer.java <host> <port>");
            System.exit(2);
        }
        DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(args[0]), Integer.parseInt(args[1])));
        System.out.println("follow-me module on " + socket.getLocalSocketAddress());
        byte[] b = new byte[256];
        while (true) {
            DatagramPacket packet = new DatagramPacket(b, b.length);
            socket.receive(packet);
            int total = (b[2] & 0xFF) + 3;
            if (packet.getLength() < 7 || b[0] != (byte) 0xA5 || b[1] != 0x5A || b[3] != 0x11 || total > packet.getLength()
                    || crc(b, total - 2) != ((b[total - 2] & 0xFF) | (b[total - 1] & 0xFF) << 8)) {
                continue;
            }
            int ssidLen = b[5] & 0xFF;
            String ssid = new String(b, 6, ssidLen);
            String password = new String(b, 7 + ssidLen, b[6 + ssidLen] & 0xFF);
            System.out.println("follow-me init: ssid " + ssid + ", password " + password);
            byte[] reply = {(byte) 0xA5, 0x5A, 0x06, 0x1F, 0x02, 0x11, 0x01, 0, 0};
            int c = crc(reply, 7);
            reply[7] = (byte) c;
            reply[8] = (byte) (c >> 8);
            socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
        }
    }
}
