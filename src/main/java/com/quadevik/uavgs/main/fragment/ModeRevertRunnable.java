/*
 * Flips the mode switch back on the fragment's handler after ModeChangeCallback reports a failed
 * mode change.
 */
package com.quadevik.uavgs.main.fragment;

class ModeRevertRunnable implements Runnable {

    final ModeChangeCallback parent;

    ModeRevertRunnable(ModeChangeCallback callback) {
        parent = callback;
    }

    @Override
    public void run() {
        parent.parent.cameraFragment.barSwitcher.toggle();
    }

}
