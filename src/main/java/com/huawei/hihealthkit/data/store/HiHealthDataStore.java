package com.huawei.hihealthkit.data.store;

import android.content.Context;
import android.util.Log;

import com.huawei.hihealth.HiHealthKitApi;
import com.huawei.hihealth.HiHealthKitExtendApi;
import com.huawei.hihealthkit.context.HiHealthExtendContext;
import com.huawei.hihealthkit.util.CheckAppUtil;

/**
 * HiHealth data store class
 */
public class HiHealthDataStore {
    private static final String TAG = "HiHealthDataStore";

    /**
     * Start the real-time heart rate monitoring service and register the heart rate query listener.
     *
     * @param context           Application context
     * @param hiRealTimeListener Result of received report
     */
    public static void startReadingHeartRate(Context context,
        HiRealTimeListener hiRealTimeListener) {
        Log.i(TAG, "enter startReadingHeartRate");
        // The listener is checked first because every other outcome is reported through it; with
        // no listener the call returns without any report.
        if (hiRealTimeListener == null) {
            Log.w(TAG, "startReadingHeartRate hiRealTimeListener is null");
            return;
        }
        // A missing context is reported to the listener as code 4 and nothing is started.
        if (context == null) {
            Log.w(TAG, "startReadingHeartRate context is null");
            hiRealTimeListener.onResult(4);
            return;
        }

        // Check whether the caller may use this API.
        if (CheckAppUtil.isAppValid(context, CheckAppUtil.getCheckTarget())) {
            // An extended context goes to the extend API; the instanceof check must stay ahead of
            // the cast.
            if (context instanceof HiHealthExtendContext) {
                HiHealthKitExtendApi hiHealthKitExtendApi =
                        HiHealthKitExtendApi.getInstance((HiHealthExtendContext) context);
                hiHealthKitExtendApi.startReadingHeartRate(hiRealTimeListener);
            } else {
                HiHealthKitApi.getInstance(context).startReadingHeartRate(hiRealTimeListener);
            }
        } else {
            // A caller that fails the app check gets code 1 and no monitoring is started.
            hiRealTimeListener.onResult(1);
        }
    }

    /**
     * Cancel the registration of the heart rate query listener and stop querying heart rate data in real-time.
     *
     * @param context           Application context
     * @param hiRealTimeListener Result of received report
     */
    public static void stopReadingHeartRate(Context context,
        HiRealTimeListener hiRealTimeListener) {
        Log.i(TAG, "enter stopReadingHeartRate");
        // Same order as startReadingHeartRate: a null listener returns silently, so no code is
        // reported.
        if (hiRealTimeListener == null) {
            Log.w(TAG, "stopReadingHeartRate hiRealTimeListener is null");
            return;
        }

        // Code 4, as in startReadingHeartRate, and nothing is stopped.
        if (context == null) {
            Log.w(TAG, "stopReadingHeartRate context is null");
            hiRealTimeListener.onResult(4);
            return;
        }

        // Check whether the caller may use this API.
        if (CheckAppUtil.isAppValid(context, CheckAppUtil.getCheckTarget())) {
            // Routing must match startReadingHeartRate so the stop reaches the API that holds the
            // listener.
            if (context instanceof HiHealthExtendContext) {
                HiHealthKitExtendApi hiHealthKitExtendApi =
                        HiHealthKitExtendApi.getInstance((HiHealthExtendContext) context);
                hiHealthKitExtendApi.stopReadingHeartRate(hiRealTimeListener);
            } else {
                HiHealthKitApi.getInstance(context).stopReadingHeartRate(hiRealTimeListener);
            }
        } else {
            // A caller that fails the app check gets code 1 and the listener stays registered
            // wherever it was.
            hiRealTimeListener.onResult(1);
        }
    }
}
