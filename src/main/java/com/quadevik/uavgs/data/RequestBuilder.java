/*
 * One shared request object. Its static with-methods store a value, mark that value's bit in both
 * flag words, and return the shared instance; each getter returns its value and clears that bit in
 * setFlags only. A consumer can poll hasFlag for values not yet read and isDirty for anything
 * changed since the last withEnabled(true). create() replaces the shared object with one holding
 * empty strings, no data and zeroed flags, so references taken earlier become stale.
 */
package com.quadevik.uavgs.data;

/**
 * 单例形式的参数容器。
 * setFlags记录已设置且尚未读取的字段，dirtyFlags记录自上次启用以来设置过的字段。
 */
public class RequestBuilder {

    // 字段标志
    public static final int FLAG_ENABLED         = 0x0001;
    public static final int FLAG_DATA            = 0x0002;
    public static final int FLAG_PRODUCTION_TIME = 0x0004;
    public static final int FLAG_SERIAL_NUMBER   = 0x0008;
    public static final int FLAG_FCS_VERSION     = 0x0010;
    public static final int FLAG_GIMBAL_VERSION  = 0x0020;
    public static final int FLAG_CAMERA_NAME     = 0x0040;

    /**
     * create() runs during class initialization, so getInstance() returns an object from the first
     * use on.
     */
    private static RequestBuilder instance = create();
    private int setFlags;   // 设置标志
    private int dirtyFlags; // 脏标志
    private String serialNumber;
    private boolean enabled;
    private String fcsVersion;
    private String gimbalVersion;
    private String cameraName;
    private String productionTime;
    private byte[] data;

    /**
     * Private, so only create() builds instances; both flag words start at zero as new int fields.
     */
    private RequestBuilder(String serialNumber, String productionTime, String fcsVersion, String gimbalVersion, String cameraName) {
        this.enabled = false;
        this.data = null;
        this.serialNumber = serialNumber;
        this.productionTime = productionTime;
        this.fcsVersion = fcsVersion;
        this.gimbalVersion = gimbalVersion;
        this.cameraName = cameraName;
        instance = this;
    }

    public static RequestBuilder withProductionTime(String productionTime) {
        instance.productionTime = productionTime;
        instance.setFlags |= FLAG_PRODUCTION_TIME;
        instance.dirtyFlags |= FLAG_PRODUCTION_TIME;
        return instance;
    }

    public static RequestBuilder withSerialNumber(String serialNumber) {
        instance.serialNumber = serialNumber;
        instance.setFlags |= FLAG_SERIAL_NUMBER;
        instance.dirtyFlags |= FLAG_SERIAL_NUMBER;
        return instance;
    }

    public static RequestBuilder getInstance() {
        return instance;
    }

    public static RequestBuilder create() {
        instance = new RequestBuilder("", "", "", "", "");
        return instance;
    }

    /**
     * Null input returns null and changes no flags. The buffer is allocated again whenever the
     * length changes; otherwise calls copy into the same array.
     */
    public static RequestBuilder withData(byte[] data) {
        if(data == null){
            return null;
        }else {
            if (instance.data == null || instance.data.length != data.length)
                instance.data = new byte[data.length];
            // The caller's bytes are copied, so later changes to the caller's array do not reach
            // the stored data.
            System.arraycopy(data, 0, instance.data, 0, data.length);
            instance.setFlags |= FLAG_DATA;
            instance.dirtyFlags |= FLAG_DATA;
            return instance;
        }
    }

    /**
     * Raises FLAG_ENABLED in setFlags but never in dirtyFlags; enabling wipes every dirty bit,
     * while disabling leaves them as they are.
     */
    public static RequestBuilder withEnabled(boolean enabled) {
        instance.enabled = enabled;
        instance.setFlags |= FLAG_ENABLED;
        if (enabled)    // 启用时清空脏标志
            instance.dirtyFlags = 0;
        return instance;
    }

    public static RequestBuilder withFcsVersion(String fcsVersion) {
        instance.fcsVersion = fcsVersion;
        instance.setFlags |= FLAG_FCS_VERSION;
        instance.dirtyFlags |= FLAG_FCS_VERSION;
        return instance;
    }

    public static RequestBuilder withGimbalVersion(String gimbalVersion) {
        instance.gimbalVersion = gimbalVersion;
        instance.setFlags |= FLAG_GIMBAL_VERSION;
        instance.dirtyFlags |= FLAG_GIMBAL_VERSION;
        return instance;
    }

    /**
     * Each getter reads its value and clears its own setFlags bit, so a second read without a new
     * set leaves hasFlag false; dirtyFlags is left untouched.
     */
    public String getSerialNumber() {
        instance.setFlags &= ~FLAG_SERIAL_NUMBER;
        return instance.serialNumber;
    }

    /**
     * True if any given bit is set. For example, hasFlag(FLAG_FCS_VERSION | FLAG_GIMBAL_VERSION)
     * after withFcsVersion alone is true.
     */
    public boolean hasFlag(int flags) {
        return (instance.setFlags & flags) != 0;
    }

    public String getProductionTime() {
        instance.setFlags &= ~FLAG_PRODUCTION_TIME;
        return instance.productionTime;
    }

    /**
     * Any-bit test like hasFlag, but on dirtyFlags, which getters never clear: after
     * withSerialNumber and then getSerialNumber, isDirty(FLAG_SERIAL_NUMBER) stays true until
     * withEnabled(true).
     */
    public boolean isDirty(int flags) {
        return (instance.dirtyFlags & flags) != 0;
    }

    public String getFcsVersion() {
        instance.setFlags &= ~FLAG_FCS_VERSION;
        return instance.fcsVersion;
    }

    /**
     * Returns the internal array itself, so a caller's edits change the stored data; the result is
     * null until the first non-null withData.
     */
    public byte[] getData() {
        instance.setFlags &= ~FLAG_DATA;
        return instance.data;
    }

    /**
     * Clears FLAG_ENABLED, the only bit that withEnabled raises in setFlags.
     */
    public boolean isEnabled() {
        instance.setFlags &= ~FLAG_ENABLED;
        return instance.enabled;
    }

    public String getGimbalVersion() {
        instance.setFlags &= ~FLAG_GIMBAL_VERSION;
        return instance.gimbalVersion;
    }

    public String getCameraName() {
        instance.setFlags &= ~FLAG_CAMERA_NAME;
        return instance.cameraName;
    }
}
