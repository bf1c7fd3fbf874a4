/*
 * Flips the mode switch back when ModeSwitchListener rejects a change made while clicks are
 * throttled.
 */
package com.quadevik.uavgs.main.fragment;

class ToggleRevertRunnable implements Runnable {

    final ModeSwitchListener parent;

    ToggleRevertRunnable(ModeSwitchListener listener) {
        parent = listener;
    }

    @Override
    public void run() {
        parent.cameraFragment.barSwitcher.toggle();
    }

}
