// Stand-in for the aircraft's flight controller on its UDP link (the app's FlightLink): it listens
// on the address and port it is given, sends a telemetry frame five times a second to where the
// app's datagrams come from once the app has spoken, answers each query and command with its reply
// block after the telemetry payload, and prints each command it receives. Telemetry values and
// device info come from a properties file (see aircraft.properties beside this file); the position
// moves with the reported speed (vx north, vy east).
//
//   java stubs/peers/AircraftPeer.java <host> <port> <values.properties>

import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Properties;

public class AircraftPeer {

    static final int RATE_MS = 200;

    final Properties values = new Properties();
    final DatagramSocket socket;
    volatile SocketAddress app;
    double lat, lng;

    AircraftPeer(String host, int port, String file) throws Exception {
        try (FileReader in = new FileReader(file)) {
            values.load(in);
        }
        lat = number("lat");
        lng = number("lng");
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(host), port));
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.err.println("usage: java AircraftPeer.java <host> <port> <values.properties>");
            System.exit(2);
        }
        AircraftPeer peer = new AircraftPeer(args[0], Integer.parseInt(args[1]), args[2]);
        System.out.println("aircraft on " + peer.socket.getLocalSocketAddress());
        Thread telemetry = new Thread(peer::sendTelemetry);
        telemetry.setDaemon(true);
        telemetry.start();
        peer.receive();
    }

    double number(String key) {
        return Double.parseDouble(values.getProperty(key, "0").trim());
    }

    double[] numbers(String key) {
        String[] parts = values.getProperty(key, "").split(",");
        double[] result = new double[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = parts[i].isBlank() ? 0 : Double.parseDouble(parts[i].trim());
        }
        return result;
    }

    static void putShort(byte[] b, int at, long v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }

    static void putInt(byte[] b, int at, long v) {
        putShort(b, at, v);
        putShort(b, at + 2, v >> 16);
    }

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

    /** AA 55 LEN TYPE N [payload] [reply block] CRC_lo CRC_hi, LEN = bytes after itself less the CRC. */
    static byte[] frame(byte[] payload, byte[] reply) {
        byte[] f = new byte[payload.length + reply.length + 7];
        f[0] = (byte) 0xAA;
        f[1] = 0x55;
        f[2] = (byte) (f.length - 3);
        f[3] = 0;
        f[4] = (byte) payload.length;
        System.arraycopy(payload, 0, f, 5, payload.length);
        System.arraycopy(reply, 0, f, 5 + payload.length, reply.length);
        int crc = crc(f, f.length - 2);
        putShort(f, f.length - 2, crc);
        return f;
    }

    /** The 128-byte telemetry payload, laid out as the app's TelemetryData reads it. */
    synchronized byte[] telemetry() {
        byte[] t = new byte[128];
        t[0] = (byte) number("flags");
        putShort(t, 1, Math.round(number("roll") * 10));
        putShort(t, 3, Math.round(number("pitch") * 10));
        putShort(t, 5, Math.round(number("yaw") * 10));
        putInt(t, 19, Math.round(lat * 1e7));
        putInt(t, 23, Math.round(lng * 1e7));
        putInt(t, 27, Math.round(number("alt") * 1000));
        putShort(t, 31, Math.round(number("vx") * 100));
        putShort(t, 33, Math.round(number("vy") * 100));
        putShort(t, 35, Math.round(number("vz") * 100));
        t[38] = (byte) number("satellites");
        t[44] = (byte) number("mode");
        t[45] = (byte) number("controller_level");
        t[46] = (byte) number("submode");
        t[92] = (byte) number("signal");
        t[93] = (byte) number("cpu");
        t[108] = (byte) Math.round(number("current") * 2);
        double[] cells = numbers("cells");
        double[] percent = numbers("percent");
        for (int i = 0; i < 6; i++) {
            t[109 + i] = (byte) (i < cells.length ? Math.round(cells[i] * 20) : 0);
            t[115 + i] = (byte) (i < percent.length ? Math.round(percent[i] * 2) : 0);
        }
        putInt(t, 121, Math.round(number("home_alt") * 1000));
        t[127] = (byte) number("temperature");
        return t;
    }

    void send(byte[] reply) {
        SocketAddress to = app;
        if (to == null) return;
        try {
            byte[] f = frame(telemetry(), reply);
            socket.send(new DatagramPacket(f, f.length, to));
        } catch (Exception e) {
            System.out.println("send failed: " + e);
        }
    }

    void sendTelemetry() {
        while (true) {
            try {
                Thread.sleep(RATE_MS);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (this) {
                double metres = RATE_MS / 1000.0;
                lat += number("vx") * metres / 111320.0;
                lng += number("vy") * metres / (111320.0 * Math.cos(Math.toRadians(lat)));
            }
            send(new byte[0]);
        }
    }

    void receive() throws Exception {
        byte[] buffer = new byte[512];
        while (true) {
            DatagramPacket p = new DatagramPacket(buffer, buffer.length);
            socket.receive(p);
            if (app == null) System.out.println("app spoke from " + p.getSocketAddress());
            app = p.getSocketAddress();
            int len = p.getLength();
            int total = len >= 3 ? (buffer[2] & 0xFF) + 3 : 0;
            if (len < 7 || buffer[0] != (byte) 0xAA || buffer[1] != 0x55 || total > len
                    || crc(buffer, total - 2) != ((buffer[total - 2] & 0xFF) | (buffer[total - 1] & 0xFF) << 8)) {
                System.out.println("bad frame, " + len + " bytes");
                continue;
            }
            int type = buffer[3] & 0xFF;
            int n = buffer[4] & 0xFF;
            StringBuilder text = new StringBuilder(String.format("command %02X:", type));
            for (int i = 0; i < n; i++) text.append(String.format(" %02X", buffer[5 + i]));
            System.out.println(text);
            byte[] reply = reply(type, buffer, n);
            if (reply != null) send(reply);
        }
    }

    static byte[] block(int type, int... bytes) {
        byte[] b = new byte[bytes.length + 2];
        b[0] = (byte) type;
        b[1] = (byte) bytes.length;
        for (int i = 0; i < bytes.length; i++) b[i + 2] = (byte) bytes[i];
        return b;
    }

    int[] version(String key, int kind) {
        double[] v = numbers(key);
        return new int[]{kind, (int) v[0], (int) v[1], (int) v[2]};
    }

    /** The reply block for a command, or null for the ones that get none (the wheel, 0xCA). */
    byte[] reply(int type, byte[] in, int n) {
        switch (type) {
            case 0xAA: {
                byte[] b = block(0xAA, new int[12]);
                putInt(b, 2, Math.round(number("home_lng") * 1e7));
                putInt(b, 6, Math.round(number("home_lat") * 1e7));
                putInt(b, 10, Math.round(number("home_alt") * 1000));
                return b;
            }
            case 0x9F: {
                int pan = (int) number("pan_tilt"), gps = (int) number("protect_gps"), nogps = (int) number("protect_nogps");
                return values.containsKey("func_mode")
                        ? block(0x9F, 1, pan, gps, nogps, (int) number("func_mode"))
                        : block(0x9F, 0, pan, gps, nogps);
            }
            case 0xEA: {
                byte[] b = block(0xEA, new int[64]);
                byte[] serial = values.getProperty("serial", "").trim().getBytes();
                System.arraycopy(serial, 0, b, 2, Math.min(serial.length, 64));
                return b;
            }
            case 0xE2:
                return block(0xE2, version("fcs_version", 1));
            case 0x9A:
                return block(0x9A, version("gimbal_version", 2));
            case 0xE3: {
                double[] t = numbers("production_time");
                int year = (int) t[0];
                return block(0xE3, year & 0xFF, year >> 8, (int) t[1], (int) t[2], (int) t[3], (int) t[4], (int) t[5]);
            }
            case 0x91: {
                // The app reads `91 01 00` as a refused unlock; 01 answers a matching password.
                double[] pwd = numbers("nofly_password");
                boolean match = n == 6 && pwd.length == 6;
                for (int i = 0; match && i < 6; i++) match = (in[5 + i] & 0xFF) == (int) pwd[i];
                return block(0x91, match ? 1 : 0);
            }
            case 0x90: case 0x92: case 0x93: case 0x94: case 0x96: case 0xD1:
                return block(type, 0);
            default:
                return null;
        }
    }
}
