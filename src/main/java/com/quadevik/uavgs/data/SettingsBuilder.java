package com.quadevik.uavgs.data;

public class SettingsBuilder {

    // 字段标志
    public static final int FLAG_ENABLED       = 0x0001;
    public static final int FLAG_VISIBLE       = 0x0004;

    private static SettingsBuilder instance = create();
    private int changedMask;
    private String label;
    private boolean enabled;
    private boolean visible;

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

    public SettingsBuilder withVisible(boolean visible) {
        instance.visible = visible;
        instance.changedMask |= FLAG_VISIBLE;
        return instance;
    }

    /**
     * Reading clears FLAG_VISIBLE, so isChanged(FLAG_VISIBLE) holds only until the next read.
     * FLAG_ENABLED is never cleared.
     */
    public boolean isVisible() {
        instance.changedMask &= ~FLAG_VISIBLE; // 读取后清除标志
        return instance.visible;
    }

}
