/*
 * Holds a camera service handle and the torch state that the torch callback in this package
 * writes, and answers whether a camera id faces back. The constructor fetches the camera service
 * from the application context. If that service is not a CameraManager, cameraManager stays null,
 * and isBackLens needs it to be non-null.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

public class FlashlightStatusHelper {
    private static final String TAG = "FlashlightHelper";
    public CameraManager cameraManager;

    // 闪光灯状态：1 开，0 关，-1 不可用
    public int state = 0;

    public FlashlightStatusHelper() {
        Object cameraManagerService = AppConfig.getAppContext().getSystemService(Context.CAMERA_SERVICE);
        if (cameraManagerService instanceof CameraManager) {
            VaLog.debug(TAG, "FlashlightHelper get cameraManager");
            cameraManager = (CameraManager) cameraManagerService;
        }
    }

    public final boolean isBackLens(String cameraId) {
        try {
            // 若lensFacing==0则表示前置摄像头；若lensFacing==1则表示后置摄像头；若lensFacing==2则表示外接摄像头
            Integer lensFacing = cameraManager.getCameraCharacteristics(cameraId)
                    .get(CameraCharacteristics.LENS_FACING);
            // A missing LENS_FACING value counts as not back-facing. A CameraAccessException also
            // ends in false.
            return lensFacing != null && lensFacing == CameraCharacteristics.LENS_FACING_BACK;
        } catch (CameraAccessException e) {
            VaLog.i(TAG, "CameraAccessException");
        }
        return false;
    }
}
