/*
 * Keeps a GoProPreview in step with its surface's lifecycle. When the surface size changes, it
 * records the size and rescales the frame matrix. When the surface appears or changes, it starts
 * playback if the feature flag is on or the controller is previewing. When the surface goes away,
 * it pauses playback.
 */
package com.quadevik.uavgs.camera;

import android.view.SurfaceHolder;

import com.quadevik.uavgs.FeatureFlags;

class GoProSurfaceCallback implements SurfaceHolder.Callback {
    final GoProPreview preview;

    GoProSurfaceCallback(GoProPreview preview) {
        this.preview = preview;
    }

    @Override
    public void surfaceChanged(
            SurfaceHolder holder,
            int format,
            int width,
            int height) {

        preview.videoWidth = width;
        preview.videoHeight = height;

        if (preview.frameBitmap != null) {
            preview.matrix.reset();
            // The scale maps the decoded frame onto the surface. For example, a 640x360 frame on a
            // 1280x720 surface gives 2.0 on both axes. The step is skipped until frameBitmap
            // exists.
            preview.matrix.setScale(
                    (float) preview.videoWidth / preview.frameBitmap.getWidth(),
                    (float) preview.videoHeight / preview.frameBitmap.getHeight());
        }

        // Android calls surfaceChanged after surfaceCreated, so start can run twice for one new
        // surface.
        if (FeatureFlags.isEnabled() || CameraFactory.getControl().isPreviewing()) {
            preview.start();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (FeatureFlags.isEnabled() || CameraFactory.getControl().isPreviewing()) {
            preview.start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        preview.pause();
    }
}
