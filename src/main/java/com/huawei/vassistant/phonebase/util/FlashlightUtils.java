/*
 * Static helpers that switch camera torches through CameraManager and read the system's recorded
 * flashlight state. controlAllCamera sets the torch on every camera that reports a flash unit.
 * controlLensFaceBackFlash sets it on the first back-facing one only. Both treat state 1 as on and
 * any other value as off. getFlashlightState reads a global setting when the device supports
 * multiple users and a system setting otherwise, with 0 as the default.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.UserManager;
import android.provider.Settings;

import com.huawei.vassistant.base.util.VaLog;

import java.util.Objects;

/**
 * 手电筒工具类
 */
public class FlashlightUtils {
    private static final String TAG = "FlashlightUtils";

    /**
     * 用于控制所有的camera的flash
     * @param context Context
     * @param state 1：开闪光灯，其他：关闪光灯
     */
    public static void controlAllCamera(Context context, int state) {
        VaLog.d(TAG, "controlAllCamera, state: {}", state);
        if (Objects.isNull(context)) {
            VaLog.d(TAG, "contex is null");
            return;
        }
        // getSystemService(Class) can return null, in which case nothing is switched.
        CameraManager cameraManager = context.getSystemService(CameraManager.class);
        if (Objects.isNull(cameraManager)) {
            return;
        }

        // One exception ends the whole loop, so cameras after the failing one keep their current
        // mode.
        try {
            for (String cameraId : cameraManager.getCameraIdList()) {
                Boolean isSupportFlash = cameraManager.getCameraCharacteristics(cameraId).
                        get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                // A camera that does not report FLASH_INFO_AVAILABLE is skipped, as is one that
                // reports false.
                if (null != isSupportFlash) {
                    VaLog.d(TAG, "cameraId: {}, isSupportFlash: {}", cameraId, isSupportFlash);
                    if (isSupportFlash) {
                        // Every flash-capable camera gets the same mode; for example, state 2
                        // turns them off just like 0.
                        cameraManager.setTorchMode(cameraId, state == 1);
                    }
                }
            }
        } catch (CameraAccessException e) {
            VaLog.error(TAG,"Couldn't set torch mode");
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "IllegalArgumentException : This device is not supported.");
        }
    }

    /**
     * 控制后置摄像头的flash
     * @param context Context
     * @param state 1：开闪光灯，其他：关闪光灯
     * @return boolean 是否成功控制
     */
    public static boolean controlLensFaceBackFlash(Context context, int state) {
        VaLog.d(TAG, "controlLensFaceBackFlash, state: {}", state);
        if (Objects.isNull(context)) {
            VaLog.d(TAG, "controlLensFaceBackFlash:contextis null");
            return false;
        }
        // The instanceof check also rejects a null service.
        Object cameraObj = context.getSystemService(Context.CAMERA_SERVICE);
        if (!(cameraObj instanceof CameraManager)) {
            return false;
        }
        CameraManager cameraManager = (CameraManager) cameraObj;

        try {
            for (String cameraId : cameraManager.getCameraIdList()) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
                Boolean isSupportFlash = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (Objects.nonNull(lensFacing) && lensFacing == CameraCharacteristics.LENS_FACING_BACK) {
                    // 若lensFacing==0则表示前置摄像头；若lensFacing==1则表示后置摄像头；若lensFacing==2则表示外接摄像头
                    VaLog.d(TAG, "isSupportFlash: {}, lensFacing: {}", isSupportFlash, lensFacing);
                    if (Objects.nonNull(isSupportFlash) && isSupportFlash) {
                        cameraManager.setTorchMode(cameraId, state == 1);
                        // Returns after the first back-facing camera with a flash, so a second
                        // back camera is never switched. True means setTorchMode returned without
                        // throwing.
                        return true;
                    }
                }
            }
        } catch (CameraAccessException e) {
            VaLog.error(TAG, "Couldn't set torch mode");
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "IllegalArgumentException : This device is not supported.");
        }
        // Reached when there are no cameras, when no back camera has a flash, or after a caught
        // exception.
        return false;
    }

    /**
     * Reads flashlight_current_state and yields 0 when the setting is absent. The context is not
     * null-checked here.
     */
    public static int getFlashlightState(Context context) {
        if (UserManager.supportsMultipleUsers()) {
            return Settings.Global.getInt(
                    context.getContentResolver(), "flashlight_current_state", 0);
        }
        return Settings.System.getInt(
                context.getContentResolver(), "flashlight_current_state", 0);
    }

    public static boolean hasFlashlightState(Context context) {
        // Any value other than -1, including the 0 default, counts as having a state.
        return getFlashlightState(context) != -1;
    }

    /**
     * 判断是否有闪光灯
     * @param context Android 上下文环境
     * @return true 有闪光灯
     */
    public static boolean hasFlash(Context context) {
        if (context == null) {
            return false;
        }
        // Checks the device-wide camera flash feature, independent of any camera id.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }
}
