package com.huawei.vassistant.xiaoyiapp.welink.sdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.vassistant.base.util.VaLog;

/**
 * Entry of the WeLink share: hands a message to the WeLink app.
 */
public final class WeApi {
    private static final String TAG = "WeApi";
    private static final String WELINK_PACKAGE = "com.huawei.works";
    private static volatile WeApi instance;

    private final Context context;

    private WeApi(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Gets the shared instance.
     *
     * @param context context
     * @return WeApi
     */
    public static WeApi getInstance(Context context) {
        if (instance == null) {
            synchronized (WeApi.class) {
                if (instance == null) {
                    instance = new WeApi(context);
                }
            }
        }
        return instance;
    }

    /**
     * Sends a message to WeLink in its private format, with the extras of the bundle.
     *
     * @param message message
     * @param extras extras such as the custom card
     * @return whether WeLink was started
     */
    public boolean shareMessage(WeMediaMessage message, Bundle extras) {
        if (message == null || !message.checkArgs2()) {
            return false;
        }
        Intent intent = WeMediaMessage.Builder.buildIntent(message, false);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.setAction(Intent.ACTION_SEND);
        intent.setType(message.getMediaType());
        String[] targets = message.getShareTarget();
        intent.setPackage(targets != null && targets.length > 0 ? targets[0] : WELINK_PACKAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            VaLog.e(TAG, "WeLink not found");
            return false;
        }
    }
}
