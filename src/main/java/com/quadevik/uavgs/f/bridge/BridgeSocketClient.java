/*
 * Talks HTTP over a plain TCP socket on port 80 to the bridge module. connect() blocks its caller:
 * it opens the socket and its reader and writer, posts the bridge connect event, and sends the
 * body if one was given. It then passes each received line to the listener until disconnect() is
 * called or the peer closes. sendAtCommand() builds a POST with Basic authorization and a form
 * body, and it only writes once connect() has created the writer.
 */
package com.quadevik.uavgs.f.bridge;

import android.util.Log;

import com.quadevik.uavgs.UavgsApplication;
import com.quadevik.uavgs.main.event.EventBus;
import com.quadevik.uavgs.main.event.EventMessage;
import com.quadevik.uavgs.util.PrefsHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;

public class BridgeSocketClient {

    private String response;
    private PrintWriter writer;
    private BufferedReader reader;
    private Socket socket;
    private String host;
    private String body;
    // 监听器
    private BridgeLineListener listener = null;
    /**
     * Checked only between lines; a readLine that is already blocked ends when disconnect() closes
     * the socket.
     */
    private boolean running = false;

    public BridgeSocketClient(BridgeLineListener listener) {
        // The bridge sits on the aircraft: its address setting, with no body, so nothing is sent automatically on connect.
        this(PrefsHelper.getStringWithDefault(UavgsApplication.getContext(), "plane_host", "192.168.16.254"), listener);
    }

    private BridgeSocketClient(String host, BridgeLineListener listener) {
        this(host, null, listener);
    }

    public BridgeSocketClient(String host, String body, BridgeLineListener listener) {
        this.host = host;
        this.body = body;
        this.listener = listener;
    }

    /**
     * 发送一行字符串
     *
     * @param str the output string
     */
    private void sendLine(String str) {
        // Nothing is sent before connect() opens the writer or after disconnect(). checkError()
        // flushes and returns true after any earlier write failure, and from then on lines are
        // dropped.
        if (writer != null && !writer.checkError()) {
            // println adds the platform line separator after the request's own CRLF endings.
            writer.println(str);
            writer.flush();
        }
    }

    /**
     * Disconnect from server by closing socket client
     */
    public void disconnect() {
        running = false;
        try {
            // Closing the socket makes a readLine blocked in connect() throw, and that ends the
            // read loop.
            socket.close();
        } catch (Exception ignore) {
        }
        if (writer != null) {
            writer.flush();
            writer.close();
        }
        // Cleared so that a line read during shutdown is not passed on.
        listener = null;
        reader = null;
        writer = null;
        response = null;
    }

    public void sendAtCommand(String host, String body) {
        StringBuilder requestBuilder = new StringBuilder();
        requestBuilder
                .append("POST /goform/ser2netconfigAT HTTp/1.1\r\nHost: ").append(host)
                .append("\r\nConnection: keep_alive\r\n");
        String base64Auth = "YWRtaW46QzI5V1JBUlRKSUdXSDlHOUZCRUQ=";
        requestBuilder.append("Authorization: Basic ").append(base64Auth).append("\r\n");
        // This counts chars, which equals the byte count only for an ASCII body, as
        // BridgeManager's Uri.encode'd commands are.
        int contentLength = body.length();
        // The empty line ends the headers.
        requestBuilder.append("Content-Length: ").append(contentLength).append("\r\n\r\n");
        sendLine(requestBuilder.append(body)
                .append("\r\n")
                .toString());
    }

    /**
     * Connect to host
     */
    public void connect() {
        // Blocks the caller: it opens the socket, announces the connection, then reads lines until
        // running is cleared or the bridge closes the connection.
        running = true;
        try {
            // A failed lookup or connect is logged by the outer catch, and no event is posted.
            InetAddress addr = InetAddress.getByName(host);
            socket = new Socket(addr, 80);
            try {
                writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
                reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                // 通知其它观察者已连接到桥接模块
                EventMessage wifiEventMessage = new EventMessage("com.quadevik.uavgs.telemetry.bridge_wifi_event");
                // Posted only after the writer exists, so a listener can send at once, as
                // WifiEventListener does.
                EventBus.getInstance().send(wifiEventMessage);

                // 直接发送要send的数据
                if (body != null && !body.isEmpty()) {
                    sendAtCommand(host, body);
                }
                // 读取响应
                while (running) {
                    response = reader.readLine();
                    // null: the bridge has closed the connection, and every later read gives null.
                    if (response == null) {
                        break;
                    }
                    if (listener != null) {
                        listener.onLineReceived(response);
                    }
                }
                // Logs the last line read, which is null when the bridge closed the connection.
                Log.e("RESPONSE FROM SERVER", "S: Received Message: '" + response + "'");
            } catch (Exception ignore) {
            }
        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);
        }
    }
}
