// Stand-in for the aircraft's wifi bridge (the app's BridgeSocketClient, TCP, port 80 on the
// aircraft): it listens on the address and port it is given, reads each request, prints the ssid
// and password of its RstaWIFI body, answers a line `HTTP/1.0 200 OK` and keeps the socket open.
//
//   java stubs/peers/BridgePeer.java <host> <port>

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class BridgePeer {

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: java BridgePeer.java <host> <port>");
            System.exit(2);
        }
        ServerSocket server = new ServerSocket(Integer.parseInt(args[1]), 5, InetAddress.getByName(args[0]));
        System.out.println("wifi bridge on " + server.getLocalSocketAddress());
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> serve(socket)).start();
        }
    }

    /** Body line: RstaWIFI=<ssid>,wpa2_aes,<password>&RCommit=1, ssid and password form-encoded */
    static void serve(Socket socket) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
            for (String line; (line = in.readLine()) != null; ) {
                if (line.startsWith("RstaWIFI=")) {
                    String value = line.substring("RstaWIFI=".length()).split("&")[0];
                    int at = value.indexOf(",wpa2_aes,");
                    String ssid = URLDecoder.decode(at < 0 ? value : value.substring(0, at), StandardCharsets.UTF_8);
                    String password = URLDecoder.decode(at < 0 ? "" : value.substring(at + ",wpa2_aes,".length()), StandardCharsets.UTF_8);
                    System.out.println("bridge to ssid " + ssid + ", password " + password);
                    out.print("HTTP/1.0 200 OK\r\n");
                    out.flush();
                }
            }
            socket.close();
        } catch (Exception e) {
            System.out.println("bridge connection ended: " + e);
        }
    }
}
