/*
 * Callback for an authorization result; handleResult calls onResult, and if that throws it calls
 * onResult once more with code 33, letting a second exception escape.
 */
package com.huawei.hihealthkit.auth;

import android.util.Log;

import com.huawei.hihealth.error.HiHealthError;

public interface IAuthorizationListener {
    void onResult(int err, Object data);

    default void handleResult(int err, Object data){
        try{
            this.onResult(err, data);
        } catch (Exception e){
            Log.e("IAuthorizationListener", "onResultHandler Exception");
            this.onResult(33, HiHealthError.b(33));
        }

    }
}
