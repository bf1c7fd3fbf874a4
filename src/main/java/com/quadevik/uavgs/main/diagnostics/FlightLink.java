/*
 * Keeps one UDP link to the aircraft. getInstance builds it lazily: it opens the socket, creates
 * the worker threads and starts a heartbeat that schedules periodic polling and home-point
 * queries. The first sendPacket starts the handler, message and receive threads, and received
 * datagrams are handed to messageHandler. handleIncomingPacket takes telemetry frames and
 * handleCommandReply takes command replies. Each frame is compared with the last-seen values kept
 * in fields, and events go to the greenrobot EventBus and the app's EventBus only when something
 * changed. Connection state is shared through static fields (connected, eventHandler, timer,
 * timeoutTask, packetMonitor) with ReceiveLoop and the timer tasks.
 */
package com.quadevik.uavgs.main.diagnostics;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.UavgsApplication;
import com.quadevik.uavgs.data.FlagHolder;
import com.quadevik.uavgs.data.FlightMode;
import com.quadevik.uavgs.data.LocationPoint;
import com.quadevik.uavgs.data.RequestBuilder;
import com.quadevik.uavgs.data.SensorState;
import com.quadevik.uavgs.main.BatteryGroupManager;
import com.quadevik.uavgs.main.PopupHelper;
import com.quadevik.uavgs.main.TrackManager;
import com.quadevik.uavgs.main.event.EventBus;
import com.quadevik.uavgs.main.event.EventMessage;
import com.quadevik.uavgs.map.MapHelper;
import com.quadevik.uavgs.types.telemetry.Angles;
import com.quadevik.uavgs.types.telemetry.AlertFlags;
import com.quadevik.uavgs.types.telemetry.Coordinates;
import com.quadevik.uavgs.types.telemetry.Orientation;
import com.quadevik.uavgs.types.telemetry.StatusBits;
import com.quadevik.uavgs.types.telemetry.TelemetryData;
import com.quadevik.uavgs.util.FlightProtocol;
import com.quadevik.uavgs.util.GeoUtils;
import com.quadevik.uavgs.util.PrefsHelper;
import com.quadevik.uavgs.util.ToastUtil;
import com.quadevik.uavgs.f.bytes.ByteUtils;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

public class FlightLink {

    // The aircraft's address and port are settings whose defaults are the aircraft's own.
    private String host = PrefsHelper.getStringWithDefault(UavgsApplication.getContext(), "plane_host", "192.168.16.254");
    private int port = Integer.parseInt(PrefsHelper.getStringWithDefault(UavgsApplication.getContext(), "plane_port", "3521"));
    /**
     * Null when openSocket failed. It is package-visible because ReceiveLoop and SendTask use it
     * directly.
     */
    DatagramSocket socket;   // UDP socket
    private DatagramPacket packet;  // packet

    /**
     * Loop condition of ReceiveLoop. It is set back to true just before the receive thread is
     * started.
     */
    boolean receiving = true;

    /**
     * Holds FlightMode.isStandby of the latest frame and is true before any frame arrives. It
     * decides whether postMotionInfo works out altitude and distance, and whether the CPU and
     * compass alerts fire.
     */
    private boolean manualMode = true;

    /**
     * The 0xff start value makes the first frame with any other mode post a mode event.
     */
    private byte flightMode = (byte) 0xff;
    private byte flightSubMode = (byte) 0xff;
    /**
     * Starts at -1 so the first real satellite count is always posted.
     */
    private short lastSatelliteCount = -1;

    /**
     * MAX_VALUE start values lie far from ordinary readings, so hasSignificantChange treats the
     * first frame as a move and the aircraft marker is placed at once.
     */
    private int lastLat = Integer.MAX_VALUE;
    private int lastLng = Integer.MAX_VALUE;
    private int lastAltitudeRaw=Integer.MAX_VALUE;
    private short lastYaw = Short.MAX_VALUE;
    /**
     * Compared by XOR once hasPreviousState is true. Before that, postAlerts uses a diff of -1 so
     * every flag reports its current state.
     */
    private byte  lastAlertState;
    /**
     * -128 is the lowest byte value, used as the "nothing seen yet" temperature.
     */
    private byte  lastTemperature=-128;
    /**
     * Starts at 0, so a first frame with level 2 or higher raises its alert.
     */
    private byte  lastControlLevel;
    private byte  lastSignalState;
    /**
     * Both markers are created lazily: the plane marker on the first significant position, the
     * home marker on the first home-point reply.
     */
    private Marker planeMarker;
    private Marker homeMarker;
    /**
     * False until the end of the first postAlerts call. While false, every diff is -1 (all bits
     * changed) and the "back to normal" messages are held back, so a clean first frame does not
     * announce a recovery.
     */
    private boolean hasPreviousState;

    /**
     * The last velocity and attitude that were posted. postMotionInfo and handleIncomingPacket
     * compare each new frame against them.
     */
    private Angles velocity;
    private Orientation attitude;
    /**
     * A single object reused for every frame. setData overwrites it, and getTelemetry hands out
     * this same instance.
     */
    private TelemetryData telemetry = new TelemetryData();
    /**
     * Set from the first valid 0xAA reply and not replaced after that. HeartbeatTask keeps
     * requesting it while it is null. X holds the longitude and Y the latitude.
     */
    Coordinates homePoint;

    /**
     * Static and shared with HeartbeatTask, which reads its received rate every 5 s.
     */
    static PacketLossMonitor packetMonitor = new PacketLossMonitor();
    /**
     * Created inside MessageThread's looper, so it is null until that thread runs. ReceiveLoop
     * checks it for null before use.
     */
    Handler messageHandler;
    /**
     * Starts at -1 so the first measured receive rate is always posted.
     */
    byte lastLinkPercent = -1;

    /**
     * Threads are created in the constructor but started only by sendPacket (or by ReceiveLoop for
     * messageThread).
     */
    Thread messageThread;
    private Thread receiveThread;

    private Runnable receiveLoop = new ReceiveLoop(this);
    Thread sendThread;

    private Thread handlerThread;
    /**
     * Assigned by HandlerThread once its looper is prepared. It is null before then.
     */
    static Handler workerHandler;
    private Resources resources = UavgsApplication.getContext().getResources();

    /**
     * The pending 3-second receive timeout. ReceiveLoop cancels and replaces it on every datagram.
     */
    static TimerTask timeoutTask = null;
    /**
     * A daemon timer, so it does not keep the process alive on its own.
     */
    static Timer timer = new Timer(true);
    /**
     * Receives message 2 when a datagram arrives while disconnected, and message 1 when the
     * receive timeout fires.
     */
    static Handler eventHandler;
    /**
     * Read by HeartbeatTask to choose between polling and monitoring, and by ReceiveLoop to decide
     * whether to report a new connection.
     */
    static boolean connected = false;
    private InetAddress droneAddress = null;
    private static FlightLink instance;

    private Thread heartbeatThread;
    private Runnable heartbeatStarter = new HeartbeatScheduler(this);
    /**
     * A non-daemon timer. HeartbeatScheduler puts the repeating HeartbeatTask on it.
     */
    Timer heartbeatTimer = new Timer();

    /**
     * If address lookup or binding fails, the exception is only printed, and socket or
     * droneAddress stay null until pollConnection makes them.
     */
    private FlightLink() {
        // The socket comes first, so the heartbeat started below can already send. Only the
        // heartbeat thread starts here; the other threads wait for the first send.
        openSocket();

        if (handlerThread == null) {
            handlerThread = new HandlerThread();
        }
        if (receiveThread == null) {
            receiveThread = new Thread(receiveLoop);
        }
        if (messageThread == null) {
            messageThread = new MessageThread(this);
        }
        eventHandler = new ConnectionHandler();
        // This thread only schedules the heartbeat timer and then ends.
        heartbeatThread = new Thread(heartbeatStarter);
        heartbeatThread.start();
    }

    private void openSocket() {
        try {
            droneAddress = InetAddress.getByName(host);
            // Binds local port 3521 and connects to the aircraft's port (3521 unless set). A connected
            // DatagramSocket only delivers datagrams from that peer.
            socket = new DatagramSocket(3521);
            socket.connect(droneAddress, port);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    public static FlightLink getInstance() {
        if (null == instance) {
            instance = new FlightLink();
        }
        return instance;
    }

    /**
     *  Check if drone is connected through Wifi
     */
    final void pollConnection() {
        // A socket that could not be made at the start (its port in use) is made here again, so
        // the link comes up once the port is free.
        if (socket == null) openSocket();
        // The home point query goes out only after a successful ping. Because it goes through
        // sendPacket, it is also what starts the receive and message threads.
        if (pingDrone()) sendPacket(FlightProtocol.getInstance().buildQueryHomePoint());
    }

    private boolean pingDrone() {
        try {
            // -c 3 sends three probes and -w 100 is the deadline in seconds. waitFor blocks the
            // heartbeat timer thread until ping exits. Exit status 0 means replies came back, and
            // any exception, interruption included, yields false.
            Process process = Runtime.getRuntime().exec("ping -c 3 -w 100 " + host);
            int status = process.waitFor();
            return status == 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Moves the aircraft marker, rotates it and records the track point.
     */
    private void updatePlanePosition(double lat, double lng, float bearing){
        // Positions pass through GeoUtils.correctGps before they reach the map, the same as the
        // home point.
        LatLng latLng = GeoUtils.correctGps(lat, lng);
        if (planeMarker == null) {
            // 初始化位置
            planeMarker = MapHelper.getInstance().addMarker(latLng, R.drawable.airplane);

            // The anchor is set only when the marker is created. Later calls just move it.
            planeMarker.setAnchor(0.48f, 0.18f);
        } else {
            planeMarker.setPosition(latLng);
        }
        planeMarker.setRotateAngle(-bearing);
        // A track point is added only when hasSignificantChange let this call through, not on
        // every frame.
        TrackManager.getInstance().addPoint(latLng);    // 纪录轨迹
    }

    /**
     * manualMode is refreshed on every frame. A mode event is posted only when mode changes, or
     * when subMode changes while mode is a guided mode.
     */
    private void updateFlightMode(TelemetryData dataFrame) {
        byte mode= dataFrame.getMode();
        manualMode = FlightMode.isStandby(mode);
        byte subMode= dataFrame.getSubMode();
        // For example, in a guided mode a subMode change from 1 to 2 posts an event. In a
        // non-guided mode a subMode change is ignored and flightSubMode keeps its old value.
        if (mode != this.flightMode
                || (this.flightSubMode != subMode && FlightMode.isGuidedMode(mode))) {

            // leaving mode 1 triggers a fresh home point request
            if (this.flightMode == 1 && mode != 1) {
                requestHomePoint();
            }

            this.flightMode = mode;
            this.flightSubMode = subMode;
            de.greenrobot.event.EventBus.getDefault().post(FlightMode.setModeAndSubMode(flightMode, flightSubMode));
        }

    }

    /**
     * Process protocol status command
     *
     * @param in  packet byte data
     * @param off offset to start reading
     */
    void handleCommandReply(byte[] in, int off) {
        String value;
        byte[] buffer;
        // in[off] is the reply code. Codes that are not listed here are ignored.
        switch (in[off]) {
            // For this code a zero reply shows the failure toast. For 0x93, 0x90, 0x94 and 0x96 a
            // zero reply shows success.
            case -111:
                if (FlightProtocol.getInstance().isZeroReply(in, off) == true) {
                    ToastUtil.showToastRes(R.string.fail_to_close_onfly);
                } else {
                    ToastUtil.showToastRes(R.string.succ_to_close_onfly);
                }
                break;
            case (byte) 0x9A:
                value =FlightProtocol.getInstance().parseGimbalVersion(in, off);
                de.greenrobot.event.EventBus.getDefault().post(RequestBuilder.withGimbalVersion(value));
                break;
            case (byte) 0x9F:
                buffer= FlightProtocol.getInstance().extractPayload(in, off);
                if (buffer != null) {
                    // Posted sticky, so subscribers that register later still receive the last
                    // payload.
                    de.greenrobot.event.EventBus.getDefault().postSticky(RequestBuilder.withData(buffer));
                }
                break;
            case 0x1F:
                if (FlightProtocol.getInstance().isAck(in, off) == true) {
                    ToastUtil.showToastRes(R.string.init_follow_module_success);
                } else {
                    ToastUtil.showToastRes(R.string.init_follow_module_failed);
                }
                break;
            case (byte) 0x93:
                if (FlightProtocol.getInstance().isZeroReply(in, off) == true){
                    ToastUtil.showToastText(resources.getString(R.string.setting_camera_success));
                } else {
                    ToastUtil.showToastText(resources.getString(R.string.setting_camera_fail));
                }
                break;
            case (byte) 0x90:
                if (FlightProtocol.getInstance().isZeroReply(in, off) == true){
                    ToastUtil.showToastText(resources.getString(R.string.adjust_compass_success));
                } else {
                    ToastUtil.showToastText(resources.getString(R.string.adjust_compass_fail));
                }
                break;
            case (byte) 0x94:
                if (FlightProtocol.getInstance().isZeroReply(in, off) == true){
                    ToastUtil.showToastText(resources.getString(R.string.setting_success));
                } else {
                    ToastUtil.showToastText(resources.getString(R.string.setting_fail));
                }
                break;
            case (byte) 0x96:
                if (FlightProtocol.getInstance().isZeroReply(in, off) == true){
                    ToastUtil.showToastText(resources.getString(R.string.setting_success));
                } else {
                    ToastUtil.showToastText(resources.getString(R.string.setting_fail));
                }
                break;
            case (byte) 0xAA:
                // Needs 14 bytes: the code, a length byte equal to 12, and three 4-byte ints.
                // Shorter or mismatched replies are dropped.
                if (in.length < off + 14 || in[off + 1] != 12) break;
                // Only the first home reply is used. Later ones are ignored while homePoint is
                // set.
                if (homePoint == null) {
                    // Lat and lng are scaled by 1e-7 and the third value by 1e-3. For example, raw
                    // 1139876543 becomes 113.9876543. The first int (X) is the longitude.
                    homePoint = new Coordinates(ByteUtils.readInt(in, off + 2) * 1e-7, ByteUtils.readInt(in, off + 6) * 1e-7, ByteUtils.readInt(in, off + 10) * 1e-3);
                    if (homeMarker == null) {
                        LatLng latLng = GeoUtils.correctGps(homePoint.getY(), homePoint.getX());
                        homeMarker = MapHelper.getInstance().addMarker(latLng, R.drawable.home_point);
                    } else {
                        homeMarker.setPosition(GeoUtils.correctGps(homePoint.getY(), homePoint.getX()));
                    }
                    // The bottom-centre anchor puts the pin's tip on the home position.
                    homeMarker.setAnchor(0.5f, 1.0f);
                }
                break;
            case (byte) 0xE2:
                value = FlightProtocol.getInstance().parseFcsVersion(in, off);
                de.greenrobot.event.EventBus.getDefault().post(RequestBuilder.withFcsVersion(value));
                break;
            case (byte) 0xE3:
                value = FlightProtocol.getInstance().parseDateTime(in, off);
                de.greenrobot.event.EventBus.getDefault().post(RequestBuilder.withProductionTime(value));
                break;
            case (byte) 0xEA:
                value = FlightProtocol.getInstance().parseHexPayload(in, off);
                de.greenrobot.event.EventBus.getDefault().post(RequestBuilder.withSerialNumber(value));
                break;
        }
    }

    /**
     * Returns true when the position moved by more than 10 units
     * or the heading by more than 5 since the last update.
     */
    private boolean hasSignificantChange(int lat, int lng, short azm) {
        boolean significant = false;
        // The values are raw integers. For example, lat going from 1000 to 1011 (a change of 11)
        // counts, while a yaw change of exactly 5 does not.
        if (lat - this.lastLat < -10 || lat - this.lastLat > 10
                || lng - this.lastLng < -10 || lng - this.lastLng > 10
                || azm - this.lastYaw < -5 || azm - this.lastYaw > 5) {
            significant = true;
        }
        return significant;
    }

    /*
    * post location data
    * */
    private void postMotionInfo(TelemetryData dataFrame) {
        Angles frameVelocity = dataFrame.getVelocity();
        // Posts only when the velocity object differs from the last one posted.
        if(!frameVelocity.isSameAs(this.velocity)) {
            this.velocity = frameVelocity;
            // Horizontal speed from the x and y components. For example, 3 and 4 give 5.
            double speed = Math.sqrt(frameVelocity.getX() * frameVelocity.getX() + frameVelocity.getY() * frameVelocity.getY());
            // 1e8 is posted for altitude and distance while in manualMode. Distance also stays 1e8
            // when no home point is known.
            double altitude = 100000000.0;
            double distance = 100000000.0;
            if (!manualMode) {
                // Altitude relative to home, taken as the frame's altitude minus its home
                // altitude.
                altitude = dataFrame.getAltitude() - dataFrame.getHomeAltitude();
                LatLng remotePosition = GeoUtils.correctGps(dataFrame.getLatitude(), dataFrame.getLongitude());
                if (null != homePoint) {
                    LatLng homePosition = GeoUtils.correctGps(homePoint.getY(), homePoint.getX());
                    // A straight-line distance in metres between home and the aircraft.
                    distance = AMapUtils.calculateLineDistance(homePosition, remotePosition);
                }
            }
            de.greenrobot.event.EventBus.getDefault().post(new LocationPoint(distance, altitude, speed));
        }
    }

    /**
     * UDP packet sending
     *
     * @param data
     */
    private synchronized void sendPacket(byte[] data) {

        // Without a socket (see pollConnection) there is nothing to send on or receive from.
        if (socket == null) return;

        // Each call sends a DatagramPacket of its own on a send thread of its own, so a send still
        // pending from another call or thread is neither overwritten nor dropped.
        packet = new DatagramPacket(data, data.length, droneAddress, port);
        SendTask task = new SendTask(this, packet);
        sendThread = new Thread(task);
        // If the thread state allows, the worker threads are started after the send thread.
        sendThread.start();

        // Worker threads start on the first send, which is normally the heartbeat's home point query.
        if (!handlerThread.isAlive()) {
            handlerThread.start();
        }

        if (!messageThread.isAlive()) {
            messageThread.start();
        }

        if (!receiveThread.isAlive()) {
            // Set before start so a loop that ended earlier runs again.
            receiving = true;
            receiveThread.start();
        }
    }

    private void postAlerts(TelemetryData dataFrame) {
        if (null == dataFrame) return;
        // One Bundle is shared by every message in this call. Each branch overwrites "type" and
        // "info" before it sends.
        Bundle bundle = new Bundle();
        // Sent on every frame that meets the condition, not only when it changes.
        if (manualMode && 0 == dataFrame.getCpuState()) {
            bundle.putInt("type", 1);
            bundle.putString("info", resources.getString(R.string.cpu_usage_alert));
            EventMessage eventMessage = new EventMessage("com.quadevik.uavgs.update_alert_view_info", bundle);
            EventBus.getInstance().send(eventMessage);
        }

        // Bits that changed since the last frame. For example, last 0b0001 and now 0b0000 give
        // diff 1: the GPS bit changed and is now clear, so gps_lose_alert is sent.
        byte diff = hasPreviousState ? dataFrame.xorWithFlags(lastAlertState) : -1;

        if (0 != diff) {
            // Stored before the bit tests, so they read the new state.
            this.lastAlertState = dataFrame.getFlags();

            // check gps status
            if (AlertFlags.hasBit0Set(diff)) {
                if (AlertFlags.hasBit0Set(this.lastAlertState)) {
                    de.greenrobot.event.EventBus.getDefault().post(new FlagHolder(true));
                    bundle.putInt("type", 3);
                    bundle.putString("info", resources.getString(R.string.gps_location_alert));
                } else {
                    de.greenrobot.event.EventBus.getDefault().post(new FlagHolder(false));
                    bundle.putInt("type", 2);
                    bundle.putString("info", resources.getString(R.string.gps_lose_alert));
                }
                EventMessage eventMessage = new EventMessage("com.quadevik.uavgs.update_alert_view_info", bundle);
                EventBus.getInstance().send(eventMessage);
            }

            // check gps quality
            if (AlertFlags.isBit2Set(diff)) {
                if (AlertFlags.isBit2Set(this.lastAlertState)) {
                    bundle.putInt("type", 3);
                    bundle.putString("info", resources.getString(R.string.high_quality_location));
                } else {
                    bundle.putInt("type", 2);
                    bundle.putString("info", resources.getString(R.string.low_quality_location));
                }
                EventMessage eventMessage = new EventMessage("com.quadevik.uavgs.update_alert_view_info", bundle);
                EventBus.getInstance().send(eventMessage);
            }

            // check angular speed
            if (AlertFlags.isBit6Set(diff)) {
                if (AlertFlags.isBit6Set(this.lastAlertState)) {
                    bundle.putInt("type", 2);
                    bundle.putString("info", resources.getString(R.string.angular_speed_alert));
                    EventMessage eventMessage = new EventMessage("com.quadevik.uavgs.update_alert_view_info", bundle);
                    EventBus.getInstance().send(eventMessage);
                } else if (hasPreviousState) {
                    bundle.putInt("type", 3);
                    bundle.putString("info", resources.getString(R.string.angular_speed_normal));
                    EventMessage eventMessage = new EventMessage("com.quadevik.uavgs.update_alert_view_info", bundle);
                    EventBus.getInstance().send(eventMessage);
                }
            }

            // check compass status
            if (manualMode && AlertFlags.isBit7Set(diff)) {
                if (AlertFlags.isBit7Set(this.lastAlertState)) {
                    bundle.putInt("type", 2);
                    bundle.putString("info", resources.getString(R.string.adjust_compass_alert));
                    EventMessage eventMessage = new EventMessage("com.quadevik.uavgs.update_alert_view_info", bundle);
                    EventBus.getInstance().send(eventMessage);
                } else if (hasPreviousState) {
                    bundle.putInt("type", 3);
                    bundle.putString("info", resources.getString(R.string.adjust_compass_normal));
                    EventMessage eventMessage = new EventMessage("com.quadevik.uavgs.update_alert_view_info", bundle);
                    EventBus.getInstance().send(eventMessage);
                }
            }
        }

        // check controller level
        byte controllerLevel = dataFrame.getControllerLevel();
        // Levels 2 to 8 each have their own text. Levels 0 and 1 post nothing.
        if (this.lastControlLevel != controllerLevel) {
            this.lastControlLevel = controllerLevel;
            if (controllerLevel > 1) {
                bundle.putInt("type", 2);
                switch (controllerLevel) {
                    case 2:
                        bundle.putString("info", resources.getString(R.string.ctrl_level_02));
                        break;
                    case 3:
                        bundle.putString("info", resources.getString(R.string.ctrl_level_03));
                        break;
                    case 4:
                        bundle.putString("info", resources.getString(R.string.ctrl_level_04));
                        break;
                    case 5:
                        bundle.putString("info", resources.getString(R.string.ctrl_level_05));
                        break;
                    case 6:
                        bundle.putString("info", resources.getString(R.string.ctrl_level_06));
                        break;
                    case 7:
                        bundle.putString("info", resources.getString(R.string.ctrl_level_07));
                        break;
                    case 8:
                        bundle.putString("info", resources.getString(R.string.ctrl_level_08));
                        break;
                }
                EventMessage eventMessage = new EventMessage("com.quadevik.uavgs.update_alert_view_info", bundle);
                EventBus.getInstance().send(eventMessage);
            }
        }

        // check controller signal loss
        int altitudeRaw = dataFrame.getAltitudeRaw();
        byte temperature = dataFrame.getTemperature();
        diff = -1;
        if (hasPreviousState) {
            diff = dataFrame.xorWithSignalState(lastSignalState);
        }
        if (0 != diff) {
            this.lastSignalState = dataFrame.getSignalState();
            this.lastAltitudeRaw = altitudeRaw;
            this.lastTemperature = temperature;

            //该操作为远程遥控器信号，关联到变量。
            if (StatusBits.hasBit0Set(diff)) {
                // A clear bit 0 in the new state means the controller signal was lost.
                if (!StatusBits.hasBit0Set(lastSignalState)) {
                    bundle.putInt("type", 2);
                    bundle.putString("info", resources.getString(R.string.lose_controller_signal));
                    EventMessage eventMessage = new EventMessage("com.quadevik.uavgs.update_alert_view_info", bundle);
                    EventBus.getInstance().send(eventMessage);
                } else if (hasPreviousState) {
                    bundle.putInt("type", 3);
                    bundle.putString("info", resources.getString(R.string.normal_controller_signal));
                    EventMessage eventMessage = new EventMessage("com.quadevik.uavgs.update_alert_view_info", bundle);
                    EventBus.getInstance().send(eventMessage);
                }
            }

            // Follow state 0 is disconnected, 1 is connected, and any other value is located.
            if (StatusBits.getFollowState(diff) != 0) {
                switch (StatusBits.getFollowState(lastSignalState)) {
                    case 0:
                        bundle.putInt("type", 2);
                        bundle.putString("info", resources.getString(R.string.followme_disconnect));
                        break;
                    case 1:
                        bundle.putInt("type", 2);
                        bundle.putString("info", resources.getString(R.string.followme_connected));
                        break;
                    default:
                        bundle.putInt("type", 3);
                        bundle.putString("info", resources.getString(R.string.followme_located));
                        break;
                }
                EventMessage eventMessage = new EventMessage("com.quadevik.uavgs.update_alert_view_info", bundle);
                EventBus.getInstance().send(eventMessage);
            }
            // SensorState is posted only while the popup is showing.
            if (PopupHelper.isMessageShowing()) {  // 当前显示同步数据
                de.greenrobot.event.EventBus.getDefault().post(SensorState.obtain(dataFrame.getAlertFlags().hasGpsFix(), (float) dataFrame.getAltitude(),
                                                 StatusBits.hasBit0Set(lastSignalState), dataFrame.getTemperature(),
                                                 StatusBits.getFollowState(lastSignalState)));
            }
        } else if ((this.lastAltitudeRaw != altitudeRaw) || (this.lastTemperature != temperature)) {  // update controller data on demand
            this.lastAltitudeRaw = altitudeRaw;
            this.lastTemperature = temperature;
            if (PopupHelper.isMessageShowing()) {  // 当前显示同步数据
                de.greenrobot.event.EventBus.getDefault().post(SensorState.obtain(dataFrame.getAlertFlags().hasGpsFix(), (float) dataFrame.getAltitude(),
                                                 StatusBits.hasBit0Set(lastSignalState), dataFrame.getTemperature(),
                                                 StatusBits.getFollowState(lastSignalState)));
            }
        }
        if (!this.hasPreviousState) this.hasPreviousState = true;
    }

    /**
     * Process telemetry status frame
     *
     * @param dataFrame  packet byte data
     */
    void handleIncomingPacket(byte[] dataFrame) {
        if (dataFrame.length < 1) return;
        BatteryGroupManager.getInstance();
        // Overwrites the shared telemetry object before anything else reads it.
        telemetry.setData(dataFrame);
        // Must run before postMotionInfo and postAlerts, because both read the manualMode value it
        // sets.
        updateFlightMode(telemetry);
        if (this.lastSatelliteCount != telemetry.getSatelliteCount()) {
            this.lastSatelliteCount = telemetry.getSatelliteCount();
            de.greenrobot.event.EventBus.getDefault().post(FlightMode.setLevel(this.lastSatelliteCount));
        }

        Orientation eulerAngles= telemetry.getOrientation();
        if(eulerAngles.differsFrom(this.attitude)) {
            this.attitude = eulerAngles;
            // Reposted as the data-layer Orientation with its arguments in pitch, yaw, roll order.
            com.quadevik.uavgs.data.Orientation orientation=new com.quadevik.uavgs.data.Orientation(this.attitude.getPitch(),this.attitude.getYaw(),this.attitude.getRoll());
            de.greenrobot.event.EventBus.getDefault().post(orientation);
        }

        int lat= telemetry.getLatitudeRaw();
        int lng= telemetry.getLongitudeRaw();
        // The raw yaw is used for the change test, while the yaw in degrees is what rotates the
        // marker.
        short yaw = eulerAngles.getYawRaw();
        if (hasSignificantChange(lat, lng, yaw)) {
            this.lastLat = lat;
            this.lastLng = lng;
            this.lastYaw = yaw;
            updatePlanePosition(telemetry.getLatitude(), telemetry.getLongitude(), eulerAngles.getYaw());
        }
        // Motion and alerts are worked out on every frame, whether or not the position moved.
        postMotionInfo(telemetry);
        postAlerts(telemetry);
    }

    public void sendCommand(byte command) {
        sendPacket(FlightProtocol.getInstance().buildSingleByte(command));
    }
    public void sendCommandPair(byte command, byte value) {
        sendPacket(FlightProtocol.getInstance().buildBytePair(command, value));
    }
    public void sendIntCommand(int value) {
        sendPacket(FlightProtocol.getInstance().buildIntCommand(value));
    }
    public void sendBooleanCommand(boolean flag) {
        sendPacket(FlightProtocol.getInstance().buildBoolCommand(flag));
    }
    public  void sendRaw(byte[] buffer) {
        // buildAuth may return null, and then nothing is sent.
        buffer = FlightProtocol.getInstance().buildAuth(buffer);
        if (buffer != null) sendPacket(buffer);
    }

    
    /**
     * Called by HeartbeatTask until homePoint is known, and by updateFlightMode when the aircraft
     * leaves mode 1.
     */
    final void requestHomePoint() {
        sendPacket(FlightProtocol.getInstance().buildQueryHomePoint());
    }
    public void sendAdjustCompass() {
        sendPacket(FlightProtocol.getInstance().buildAdjustCompass());
    }
    
    public void sendResetDefaults() {
        sendPacket(FlightProtocol.getInstance().buildResetDefaults());
    }
    
    
    
    public void querySettings() {
        sendPacket(FlightProtocol.getInstance().buildQuerySettings());
    }
    
    public void querySerial() {
        sendPacket(FlightProtocol.getInstance().buildQuerySerial());
    }
    
    public void queryFcsVersion() {
        sendPacket(FlightProtocol.getInstance().buildQueryFcsVersion());
    }
    
    public void queryProductionTime() {
        sendPacket(FlightProtocol.getInstance().buildQueryProductionTime());
    }
    
    public void queryGimbalVersion() {
        sendPacket(FlightProtocol.getInstance().buildQueryGimbalVersion());
    }

    public void sendByteCommand(byte value){
        sendPacket(FlightProtocol.getInstance().buildByteCommand(value));
    }

    
    /**
     * Reflects the last frame received and is true before any frame.
     */
    public boolean isManualMode() {
        return manualMode;
    }

    /**
     * Returns the shared object, which the next frame overwrites in place.
     */
    public TelemetryData getTelemetry() {
        return telemetry;
    }
}
