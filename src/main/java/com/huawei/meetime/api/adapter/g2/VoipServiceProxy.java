package com.huawei.meetime.api.adapter.g2;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

import com.huawei.meetime.api.helper.CaasServiceHelper;

/**
 * 连接HwVoip的Service
 */
public class VoipServiceProxy {
    public static final String TAG = "VoipServiceProxy";

    public Context mContext;

    /**
     *
     * @param context the context used to bind the service
     */
    public VoipServiceProxy(Context context) {
        mContext = context;
    }

    /**
     * Connect to Voip service
     *
     * @param serviceConnection Connect to Service Callback
     * @return bindHiCallService result, true:success; false:failed
     */
    public boolean bindHiCallService(ServiceConnection serviceConnection) {
        // A null callback is rejected before any Intent is built, so this returns false without
        // attempting a bind.
        if (serviceConnection == null) {
            Log.e(TAG, "bindHiCallService fail, connection is null.");
            return false;
        }
        Intent intent = new Intent();
        // Setting the package makes the Intent explicit, so only the hwvoipservice package can
        // answer the IHwVoipManager action.
        intent.setPackage("com.huawei.hwvoipservice");
        intent.setAction("com.huawei.hwvoipservice.IHwVoipManager");

        return CaasServiceHelper.bindService(mContext, intent, serviceConnection);
    }
}
