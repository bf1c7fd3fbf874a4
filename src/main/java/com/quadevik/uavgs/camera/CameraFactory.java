/*
 * Chooses the camera controller and preview view for the app. detectCameraType reads the camera
 * choice from preferences once and caches it in a static field. getControl maps that type to a
 * controller class name, obtains the instance through its static getInstance method by reflection,
 * and holds it only weakly. createPreview builds the preview SurfaceView by reflection and adds it
 * to the given layout so it fills it. Any reflection failure in either method becomes an
 * AssertionError.
 */
package com.quadevik.uavgs.camera;

import android.content.Context;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.quadevik.uavgs.UavgsApplication;
import com.quadevik.uavgs.util.PrefsHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;

/**
 * 根据当前设置创建相应的摄像头控制器
 */
public class CameraFactory {

    /**
     * UNKNOWN means the preference has not been read yet. Once it is set, this class never
     * re-reads the preference, so later changes to it are not seen here.
     */
    private static CameraType cameraType = CameraType.UNKNOWN;
    /**
     * Weak reference: the factory does not keep the controller alive. If nothing else holds it,
     * the controller can be collected, and the next getControl call runs getInstance again.
     */
    private static WeakReference<CameraControl> controlRef;

    public static CameraControl getControl() {
        if (controlRef == null || controlRef.get() == null) {
            String controlClsName;
            switch (detectCameraType()) {
                case BANLV:
                    controlClsName = "com.quadevik.uavgs.camera.BanLvControl";
                    break;
                case GOPRO:
                    controlClsName = "com.quadevik.uavgs.camera.GoProControl";
                    break;
                default:
                    // detectCameraType returns only BANLV or GOPRO, so this branch is not reached
                    // with the shown mapping.
                    throw new AssertionError("Current Camera Controller Is Wrong!");
            }
            try {
                // getInstance must be a public static method with no arguments; invoke(null) calls
                // it without a receiver. An exception thrown inside it arrives wrapped in an
                // InvocationTargetException.
                CameraControl control = (CameraControl) Class.forName(controlClsName)
                        .getMethod("getInstance")
                        .invoke(null);
                controlRef = new WeakReference<>(control);
                return control;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                throw new AssertionError("Current Camera Controller Is Wrong!");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                throw new AssertionError("Current Camera Controller Is Wrong!");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                throw new AssertionError("Current Camera Controller Is Wrong!");
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                throw new AssertionError("Current Camera Controller Is Wrong!");
            }
        }
        return controlRef.get();
    }

    public static SurfaceView createPreview(Context context, ViewGroup layout) {
        // camera is fixed to "ffmpeg", so GoProPreview is the class created here every time.
        String camera = "ffmpeg";
        String viewClsName = camera.equals("ffmpeg") ?
                "com.quadevik.uavgs.camera.GoProPreview" :
                "com.quadevik.uavgs.camera.ZOrderPreviewImpl";
        try {
            // The chosen preview class needs a public constructor that takes a single Context.
            SurfaceView preview = ((SurfaceView) Class.forName(viewClsName)
                    .getConstructor(Context.class)
                    .newInstance(context));
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layout.addView(preview, lp);
            return preview;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new AssertionError("Current Camera Preview Is Wrong!" + e.getClass());
        } catch (InstantiationException e) {
            e.printStackTrace();
            throw new AssertionError("Current Camera Preview Is Wrong!" + e.getClass());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new AssertionError("Current Camera Preview Is Wrong!" + e.getClass());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new AssertionError("Current Camera Preview Is Wrong!" + e.getClass());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            throw new AssertionError("Current Camera Preview Is Wrong!" + e.getClass());
        }
    }

    private static CameraType detectCameraType() {
        if (cameraType != CameraType.UNKNOWN) {
            return cameraType;
        }
        // A missing preference defaults to 4, which falls to the default branch and gives BANLV. A
        // stored 0 also gives BANLV, while 1 or 2 both give GOPRO.
        int camera = PrefsHelper.getIntPref(UavgsApplication.getContext(), "pref_camera_choose", 4);
        switch (camera) {
            case 0:
                cameraType = CameraType.BANLV;
                break;
            case 1:
                cameraType = CameraType.GOPRO;
                break;
            case 2:
                cameraType = CameraType.GOPRO;
                break;
            default:
                cameraType = CameraType.BANLV;
                break;
        }
        return cameraType;
    }
}
