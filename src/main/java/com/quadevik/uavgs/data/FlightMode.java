/*
 * Keeps one shared flight status (mode, sub-mode, level, link and battery percent) in a static
 * instance that the static setters change and return. Every constructor call replaces that
 * instance, so reset() or any new FlightMode(...) discards earlier values. getModeName turns the
 * mode byte into a display name and uses the lowest sub-mode bit for modes with two variants.
 */
package com.quadevik.uavgs.data;

public class FlightMode {

    /**
     * 模式选项
     */
    public static final byte MODE_STANDBY           = 0x01;  // 待飞模式
    public static final byte MODE_RATE              = 0x03;  // 速率增稳
    public static final byte MODE_ATTITUDE          = 0x04;  // 姿态模式
    public static final byte MODE_LOCATION          = 0x05;  // GPS模式
    public static final byte MODE_MISSION_BEGINNER  = 0x06;  // 初级/高级模式
    public static final byte MODE_RETURN_HOME       = 0x07;  // 自动归航
    public static final byte MODE_HOTSPOT           = 0x08;  // 热点环绕/返航锁定
    public static final byte MODE_ROUTE             = 0x09;  // 航线模式
    public static final byte MODE_FOLLOW            = 0x0B;  // 跟随模式
    public static final byte MODE_FORCED_LANDING    = 0x0A;  // 自动降落

    /**
     * reset() builds the object, and its constructor already assigns instance; this assignment
     * stores the same object again.
     */
    private static FlightMode instance = reset();
    private byte mode;
    private byte subMode;
    private short level;
    private int linkPercent;
    private int batteryPercent;

    /**
     * Leaves subMode at 0 and makes this object the shared instance, so later static setters act
     * on it.
     */
    public FlightMode(byte mode, short level, int linkPercent, int batteryPercent) {
        this.mode = mode;
        this.level = level;
        this.linkPercent = linkPercent;
        this.batteryPercent = batteryPercent;
        instance = this;
    }

    /**
     * 设置模式和子模式
     */
    public static FlightMode setModeAndSubMode(byte mode, byte subMode) {
        // Changes the shared object in place and returns it; a reference taken before a later
        // reset() no longer sees these changes.
        instance.mode = mode;
        instance.subMode = subMode;
        return instance;
    }

    public static FlightMode setLinkPercent(int linkPercent) {
        instance.linkPercent = linkPercent;
        return instance;
    }

    public static FlightMode setLevel(short level) {
        instance.level = level;
        return instance;
    }

    /**
     * 是否为待飞模式
     */
    public static boolean isStandby(byte mode) {
        return mode == MODE_STANDBY;
    }

    /**
     * 设定剩余电量百分比
     */
    public static FlightMode setBatteryPercent(int batteryPercent) {
        instance.batteryPercent = batteryPercent;
        return instance;
    }

    /**
     * 判断是否为按子模式区分的模式
     */
    public static boolean isGuidedMode(byte mode) {
        // These three are exactly the modes for which getModeName chooses its name from subMode
        // bit 0.
        return mode == MODE_MISSION_BEGINNER || mode == MODE_HOTSPOT || mode == MODE_FOLLOW;
    }

    /**
     * 重置
     */
    public static FlightMode reset() {
        instance = new FlightMode(MODE_STANDBY, (short) 0, 0, 0);
        return instance;
    }

    public int getBatteryPercent() {
        return batteryPercent;
    }

    /**
     * Decimal text of the signed short: level 12 gives "12", and -1 gives "-1".
     */
    public String getLevelText() {
        return String.valueOf(level);
    }

    /**
     * 取模式名
     */
    public String getModeName() {
        switch (mode) {
            case MODE_STANDBY:  // 待飞模式
                return "待飞模式";
            case MODE_RATE:
                return "速率增稳";
            case MODE_ATTITUDE: // 姿态模式
                return "姿态模式";
            case MODE_LOCATION: // GPS模式
                return "GPS模式";
            case MODE_MISSION_BEGINNER: // 初级模式
                // Only bit 0 counts: subMode 0x02 reads as 初级模式, and 0x03 reads as 高级模式.
                return ((subMode & 1) == 0) ? "初级模式" : "高级模式";
            case MODE_RETURN_HOME:
                return "自动归航";
            case MODE_HOTSPOT:
                return ((subMode & 1) == 0) ? "热点环绕" : "返航锁定";
            case MODE_FORCED_LANDING:  // 自动降落
                return "自动降落";
            case MODE_ROUTE:
                return "航线模式";
            case MODE_FOLLOW: // 跟随模式
                if ((subMode & 1) == 0) {
                    return "跟随环绕";
                } else {
                    return "跟随寻迹";
                }
            // Unknown mode bytes, such as 0x02 or 0x0C, show the standby name.
            default:
                return "待飞模式";
        }
    }

    public int getLinkPercent() {
        return linkPercent;
    }

}
