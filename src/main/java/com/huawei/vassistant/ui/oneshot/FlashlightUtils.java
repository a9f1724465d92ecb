/*
 * Reads the stored flashlight state setting and turns the torch on or off for every camera that
 * reports a flash unit. getState and controlCamera are independent static helpers; getState's
 * result can be compared with FLASHLIGHT_ON or passed straight to controlCamera.
 */
package com.huawei.vassistant.ui.oneshot;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.UserManager;
import android.provider.Settings;

import com.huawei.vassistant.util.VALog;

/**
 * Reads the flashlight state and switches the torch of flash-capable cameras.
 */
public class FlashlightUtils {
    private static final String TAG = "FlashlightUtils";
    public static final int FLASHLIGHT_ON = 1;
    private static final int DEFAULT_STATUS = 0;
    public static final String FLASHLIGHT_CURRENT_STATE = "flashlight_current_state";


    public static int getState(Context context) {
        // On devices that support multiple users the state is read from the global settings table,
        // otherwise from the system table; an unset value reads as 0.
        if (UserManager.supportsMultipleUsers()) {
            return Settings.Global.getInt(context.getContentResolver(), FLASHLIGHT_CURRENT_STATE, DEFAULT_STATUS);
        } else {
            return Settings.System.getInt(context.getContentResolver(), FLASHLIGHT_CURRENT_STATE, DEFAULT_STATUS);
        }
    }

    public static void controlCamera(Context context, int flashlightOn) {
        VALog.i(TAG, "controlCamera, state: " + flashlightOn);
        CameraManager mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        // Either caught exception ends the whole loop, so cameras after the failing one are left
        // unchanged and the error is only logged.
        try {
            String[] mCameraIdList = mCameraManager.getCameraIdList();
            for (String cameraId : mCameraIdList) {
                CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(cameraId);
                boolean isSupport = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                VALog.i(TAG, "cameraId: " + cameraId + ", isSupportFlash: " + isSupport);
                if (isSupport) {
                    // Only exactly 1 switches the torch on; any other value, such as 0 or 2,
                    // switches it off.
                    mCameraManager.setTorchMode(cameraId, flashlightOn == FLASHLIGHT_ON);
                }
            }
        } catch (CameraAccessException e) {
            VALog.e(TAG, "Couldn't set torch mode");
        } catch (IllegalArgumentException e) {
            VALog.e(TAG, "IllegalArgumentException : This device is not supported.");
        }
    }

}
