/*
 * Immutable value object: the static of factory is the only way to build one, and it passes the
 * three values straight to the private constructor. The getters return them unchanged, and being
 * final the fields cannot change after posting.
 */
package com.quadevik.uavgs.data;

/**
 * Posted when the small panel is shown or hidden: where the compass bar goes and whether the
 * compass is hidden.
 */
public class PanelEvent {
    private final boolean compassHidden;
    private final int offsetX;
    private final int offsetY;

    private PanelEvent(boolean compassHidden, int offsetX, int offsetY) {
        this.compassHidden = compassHidden;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public static PanelEvent of(boolean compassHidden, int offsetX, int offsetY) {
        return new PanelEvent(compassHidden, offsetX, offsetY);
    }

    public boolean isCompassHidden() {
        return compassHidden;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }
}
