package com.huawei.hihealth;

import android.content.Context;
import android.util.Log;

import com.huawei.hihealthkit.data.store.HiRealTimeListener;

/**
 * Client of the health app's kit service. That service is reached through the health app's own
 * binder interface, which this build does not carry, so requests report code 1 (not connected).
 */
public class HiHealthKitApi {
    protected static final String TAG = "HiHealthKitApi";

    protected static final int CODE_NOT_CONNECTED = 1;

    private static volatile HiHealthKitApi instance;

    protected final Context context;

    protected HiHealthKitApi(Context context) {
        this.context = context;
    }

    public static HiHealthKitApi getInstance(Context context) {
        if (instance == null) {
            synchronized (HiHealthKitApi.class) {
                if (instance == null) {
                    instance = new HiHealthKitApi(context.getApplicationContext() != null
                            ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    public void startReadingHeartRate(HiRealTimeListener listener) {
        Log.w(TAG, "startReadingHeartRate: health service not connected");
        listener.onResult(CODE_NOT_CONNECTED);
    }

    public void stopReadingHeartRate(HiRealTimeListener listener) {
        Log.w(TAG, "stopReadingHeartRate: health service not connected");
        listener.onResult(CODE_NOT_CONNECTED);
    }
}
