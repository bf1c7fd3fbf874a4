package com.quadevik.uavgs.f.bridge;

import android.net.Uri;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.callback.EventListener;
import com.quadevik.uavgs.main.event.EventBus;
import com.quadevik.uavgs.util.ToastUtil;

/**
 * Singleton that sends a WiFi station config command to the bridge module once its socket has
 * connected.
 */
public class BridgeManager {
    String targetIp = "";
    String command = "";

    private static BridgeManager instance;

    // 连接建立后发送配置命令的监听器
    private EventListener wifiEventListener;
    private Runnable startTask;
    StringBuffer responseBuffer;
    BridgeSocketClient client;

    /**
     * The listener is registered here, so each instance registers exactly once for the bridge
     * connection event.
     */
    private BridgeManager() {
        startTask = new BridgeStartTask(this);
        wifiEventListener = new WifiEventListener(this);
        responseBuffer = new StringBuffer();

        // 监听桥接连接事件
        EventBus.getInstance().addListener("com.quadevik.uavgs.telemetry.bridge_wifi_event", wifiEventListener);
    }

    /**
     * Created on first call.
     */
    public static BridgeManager getInstance() {
        if (instance == null) {
            instance = new BridgeManager();
        }
        return instance;
    }

    /**
     * Does nothing if no connection was ever started.
     */
    public void stop() {
        if (client != null) {
            client.disconnect();
        }
    }

    /**
     * 连接飞控Wifi
     *
     * @param ssid 飞控wifi ssid
     * @param password 飞控wifi密码
     */
    public void connectPlane(String ssid, String password) {
        targetIp = ToastUtil.getResourceString(R.string.plane_ip);
        // Both fields must be set before the thread starts, because WifiEventListener reads them
        // when the connect event fires. The ssid and password are form-encoded, so a ',' or '&' in
        // them stays part of the value.
        command = "RstaWIFI=" + Uri.encode(ssid) + ",wpa2_aes," + Uri.encode(password) + "&RCommit=1";
        new Thread(startTask).start();
    }

    /**
     * 连接相机Wifi
     * 
     * @param ssid 相机wifi ssid
     * @param password 相机wifi密码
     */
    public void connectCamera(String ssid, String password) {
        // Same command as connectPlane, sent through the same bridge client, with the camera
        // address as the Host value.
        targetIp = ToastUtil.getResourceString(R.string.camera_ip);
        command = "RstaWIFI=" + Uri.encode(ssid) + ",wpa2_aes," + Uri.encode(password) + "&RCommit=1";
        new Thread(startTask).start();
    }
}
