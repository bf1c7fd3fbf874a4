/*
 * Runs the UDP link to the follow module as a singleton. open() resolves the module's address and
 * port from preferences, binds the socket and starts two threads: LooperThread, which creates the
 * handler, and ReceiveThread, which passes each datagram to that handler. MessageHandler feeds the
 * bytes to FollowMeProtocol, and decoded frames come back into handlePacket. Outgoing frames go
 * through sendPacket to a SendThread. The running flag, socket, handler and module address are
 * fields shared with those threads.
 */
package com.quadevik.uavgs.followme;

import de.greenrobot.event.EventBus;
import android.os.Handler;
import android.util.Log;

import com.quadevik.uavgs.main.diagnostics.PacketLossMonitor;
import com.quadevik.uavgs.data.SettingsBuilder;
import com.quadevik.uavgs.UavgsApplication;
import com.quadevik.uavgs.util.PrefsHelper;
import com.quadevik.uavgs.util.ToastUtil;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class FollowMeManager {
    boolean running;

    // 跟随模块的地址
    InetAddress deviceAddress;
    int devicePort;

    // UDP套接字
    DatagramSocket socket;

    // 设置LooperThread线程的消息处理器
    Handler handler;

    private SendThread sendThread;
    private Thread looperThread;
    private Thread receiveThread;

    /**
     * Makes the enabled status post only once, on the first packet handled.
     */
    private boolean hasSentStatus;

    private static FollowMeManager instance;

    /**
     * Counts received and failed frames as MessageHandler reports them.
     */
    PacketLossMonitor packetMonitor = new PacketLossMonitor();

    private FollowMeManager() {
        // 启动接收消息循环处理线程
        looperThread = new LooperThread(this);
        // 启动接收消息线程
        receiveThread = new ReceiveThread(this);
    }

    public static FollowMeManager getInstance() {
        if (instance == null) {
            instance = new FollowMeManager();
        }
        return instance;
    }

    /**
     * 处理收到的包
     *
     * @param data 数据包data
     * @param length 数据包大小
     */
    void handlePacket(byte[] data, short length) {
        // A short packet is only logged; it is still dispatched below.
        if (length < 30) {
            Log.w("FollowMeManager", "Packet-size: " + length);
        }
        if (!hasSentStatus) {
            hasSentStatus = true;
            EventBus.getDefault().postSticky(SettingsBuilder.create().withEnabled(true));
        }
        // data[3] selects the frame type: 0x1f for a command reply and 0x13 for a version report.
        // Any other type is ignored.
        switch (data[3]) {
            case 0x1f: {
                // This returns data[5], which picks the response kind: 0x12 for a WiFi password
                // change, 0x11 for init module.
                byte replyKind = FollowMeProtocol.getInstance().getReplyKind(data, 0);
                switch (replyKind) {
                    case 0x12:
                        // Success is judged on the frame's own bytes from offset 3.
                        if (FollowMeProtocol.getInstance().isSuccessReply(data, 3)) {
                            ToastUtil.showToastText("修改跟随模块的WiFi密码成功!");
                        } else {
                            ToastUtil.showToastText("修改跟随模块的WiFi密码失败!");
                        }
                        break;

                    // 0x11 is the command code that buildInitModulePacket sends, so this case
                    // answers initModule().
                    case 0x11:
                        Log.w("FollowMeManager", "InitModule respond...");
                        EventBus.getDefault().postSticky(
                                SettingsBuilder.create().withInitSucceeded(FollowMeProtocol.getInstance().isSuccessReply(data, 3)));
                        break;
                }
                break;
            }

            case 0x13:
                // Yields an empty string unless data[4] is 0x04 and data[5] is 0x03; otherwise
                // bytes 1, 2 and 3 in data[6..8] give "1.2.3".
                String version = FollowMeProtocol.getInstance().parseVersionString(data, 3);
                Log.w("FollowMeManager", version);
                break;
        }
    }

    /**
     * 发送数据
     *
     * @param data 数据包
     */
    private void sendPacket(byte[] data) {
        // 线程结束后不能再次启动,需要新建
        if (sendThread == null || sendThread.getState() == Thread.State.TERMINATED) {
            sendThread = new SendThread(this);
        }
        // setData runs before start(), so a newly created thread sends this frame.
        sendThread.setData(data, FollowMeProtocol.getInstance().getFrameLength(data));
        if (!sendThread.isAlive()) {
            sendThread.start();
        }
    }

    public void initModule(String ssid, String wifiPassword) {
        // Opens the link on first use. If opening fails, running stays false and nothing is sent,
        // though the log line below still appears.
        if (!running) {
            open();
        }
        if (running) {
            byte[] packet = FollowMeProtocol.getInstance().buildInitModulePacket(ssid, wifiPassword);
            sendPacket(packet);
        }
        Log.w("FollowMeManager", "initModule");
    }

    public void open() {
        if (running) {
            return;
        }
        // running is set first, since ReceiveThread loops only while it holds. If the lookup or the
        // socket creation throws, the threads are not started and running is cleared, so a later
        // open() tries again.
        running = true;
        try {
            // Both preferences are read on each open, so a changed host or port takes effect at
            // the next successful open.
            deviceAddress = InetAddress.getByName(PrefsHelper.getStringWithDefault(UavgsApplication.getContext(), "follow_host", "192.168.15.1"));
            devicePort = Integer.parseInt(PrefsHelper.getStringWithDefault(UavgsApplication.getContext(), "follow_port", "3520"));
            // Binds local port 3520; SendThread sends to the module's port (3520 unless set).
            socket = new DatagramSocket(3520);
            looperThread.start();
            receiveThread.start();
        } catch (UnknownHostException e) {
            e.printStackTrace();
            running = false;
        } catch (SocketException e) {
            e.printStackTrace();
            running = false;
        }
    }

}
