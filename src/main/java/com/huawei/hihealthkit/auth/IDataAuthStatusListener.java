/*
 * Callback for per-permission authorization status; handleResult forwards to onResult, and if that
 * throws it calls onResult again with code 33.
 */
package com.huawei.hihealthkit.auth;

import android.util.Log;

import com.huawei.hihealth.error.HiHealthError;

public interface IDataAuthStatusListener {
    /**
     * 鉴权对外接口
     */
    void onResult(int err, String foreignSdkPackageName, int[] permissionId, int[] authStatus);

    default void handleResult(int err, String foreignSdkPackageName, int[] permissionId, int[] authStatus) {
        try{
            this.onResult(err, foreignSdkPackageName, permissionId, authStatus);
        } catch (Exception e){
            Log.e("IDataAuthStatusListener", "onResultHandler Exception");
            // This fallback call passes null arrays, so onResult must accept them; an exception
            // thrown here is not caught.
            this.onResult(33, HiHealthError.b(33), null, null);
        }
    }

}
