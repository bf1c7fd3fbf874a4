package com.quadevik.uavgs.data;

public class SettingsBuilder {

    // 字段标志
    public static final int FLAG_ENABLED        = 0x0001;
    public static final int FLAG_INIT_SUCCEEDED = 0x0004;

    private static SettingsBuilder instance = create();
    private int changedMask;
    private String label;
    private boolean enabled;
    private boolean initSucceeded;

    private SettingsBuilder() {
        this.label = "";
    }

    public static SettingsBuilder create() {
        // One shared object: a follow-me init reply that is also the module's first packet posts
        // two events, and the enabled flag must survive the second.
        if (instance == null) instance = new SettingsBuilder();
        return instance;
    }

    /**
     * Instance methods still write the static instance, not necessarily this object.
     */
    public SettingsBuilder withEnabled(boolean enabled) {
        instance.enabled = enabled;
        instance.changedMask |= FLAG_ENABLED;
        return instance;
    }

    public boolean isChanged(int flags) {
        return (instance.changedMask & flags) != 0;
    }

    public SettingsBuilder withInitSucceeded(boolean initSucceeded) {
        instance.initSucceeded = initSucceeded;
        instance.changedMask |= FLAG_INIT_SUCCEEDED;
        return instance;
    }

    /**
     * Reading clears FLAG_INIT_SUCCEEDED, so isChanged(FLAG_INIT_SUCCEEDED) holds only until the
     * next read. FLAG_ENABLED is never cleared.
     */
    public boolean isInitSucceeded() {
        instance.changedMask &= ~FLAG_INIT_SUCCEEDED; // 读取后清除标志
        return instance.initSucceeded;
    }

}
