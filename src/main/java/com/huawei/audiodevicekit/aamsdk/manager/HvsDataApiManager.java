/*
 * Serves two data items held by the AudioDataManager singleton: playable status under key 6002 and
 * output-device info under key 7001. init stores the context and registers one composite listener
 * per key with the singleton. release unregisters them and clears the context. Direct queries go
 * through queryAamData and are logged before being returned unchanged. Broadcast reports come in
 * through the composite listeners and are passed to caller listeners held in two concurrent maps.
 */
package com.huawei.audiodevicekit.aamsdk.manager;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.audiodevicekit.aamsdk.function.hvs.HvsDataApi;
import com.huawei.audiodevicekit.aamsdk.function.hvs.HvsPlayableListener;
import com.huawei.audiodevicekit.aamsdk.function.hvs.OutputDeviceInfoListener;
import com.huawei.audiodevicekit.aamsdk.listener.AudioDataCompositeListener;
import com.huawei.audiodevicekit.aamsdk.listener.IAudioDataListener;
import com.huawei.audiodevicekit.aamsdk.utils.AamSdkUtils;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class HvsDataApiManager implements HvsDataApi {
    /**
     * Used as the provider data key, as the capability id checked in getHvsPlayableCondition and
     * as part of the registration tag.
     */
    private static final int HVS_HVS_PLAYABLE = 6002;

    private static final int AAM_LISTEN_HVS_OUTPUT_DEVICE_INFO = 7001;

    /**
     * 是否可以播放
     */
    private static final String KEY_IS_HVS_PLAYABLE = "isHvsPlayable";

    /**
     * 不能播放的原因
     */
    private static final String KEY_CANNOT_PLAY_REASON = "cannotPlayReason";

    private static final String KEY_HVS_SWITCH = "hvsSwitch";

    private static final String KEY_HVS_SWITCH_SCOPE = "hvsSwitchScope";

    private static final String KEY_HVS_SUPPORT_MODEL_IDS = "hvsSupportModelIds";

    private static final String KEY_HVS_SUPPORT_DEVICE_NAMES = "hvsSupportDeviceNames";

    private static final String KEY_MARKETING_NAME = "marketingName";

    private static final String KEY_MODEL_ID = "modelId";

    private static final String KEY_SUB_MODEL_ID = "subModelId";

    private static final String KEY_PRODUCT_ID = "productId";

    private static final String TAG = "HvsDataHelper";

    /**
     * Reports routed here are passed on with their data key; notifyPlayableStatus ignores any key
     * other than 6002.
     */
    public final AudioDataCompositeListener playableDataListener = new AudioDataCompositeListener(HVS_HVS_PLAYABLE,
            new IAudioDataListener() {
        @Override
        public void onAamDataReport(int dataKey, int eventTypeKey, Bundle extras) {
            notifyPlayableStatus(dataKey, extras);
        }
    });

    public final AudioDataCompositeListener outputDeviceDataListener =
            new AudioDataCompositeListener(AAM_LISTEN_HVS_OUTPUT_DEVICE_INFO,
            new IAudioDataListener() {
                @Override
                public void onAamDataReport(int dataKey, int eventTypeKey, Bundle extras) {
                    notifyOutputDeviceInfo(dataKey, extras);
                }
            });

    public final ConcurrentHashMap<String, HvsPlayableListener> playableListeners = new ConcurrentHashMap<>();

    public final ConcurrentHashMap<String, OutputDeviceInfoListener> outputDeviceListeners =
            new ConcurrentHashMap<String, OutputDeviceInfoListener>();

    /**
     * Volatile so a context set by init or cleared by release is seen by threads calling
     * getHvsPlayableCondition.
     */
    public volatile Context context;

    public void init(Context context) {
        Log.i(TAG, "initHvsDataApi " + (context != null));
        this.context = context;
        // The tags are "HvsDataHelper6002" and "HvsDataHelper7001". A second init therefore
        // replaces these entries rather than adding more. AudioDataManager.init is not called
        // here, and broadcasts only arrive after it has run.
        AudioDataManager.getInstance().registerAamDataListener(TAG + HVS_HVS_PLAYABLE, playableDataListener);
        AudioDataManager.getInstance()
                .registerAamDataListener(TAG + AAM_LISTEN_HVS_OUTPUT_DEVICE_INFO, outputDeviceDataListener);
    }

    public void release() {
        AudioDataManager.getInstance().unregisterAamDataListener(TAG + HVS_HVS_PLAYABLE);
        AudioDataManager.getInstance().unregisterAamDataListener(TAG + AAM_LISTEN_HVS_OUTPUT_DEVICE_INFO);
        this.context = null;
    }

    @Override
    public void registerHvsPlayableStatus(String key, HvsPlayableListener listener) {
        playableListeners.put(key, listener);
    }

    @Override
    public void unregisterHvsPlayableStatus(String key) {
        playableListeners.remove(key);
    }

    /**
     * Checks run in a fixed order and the first failure decides the result. With Bluetooth off and
     * the capability missing, the result is -2, not 0; 1 means every check passed.
     */
    @Override
    public int getHvsPlayableCondition() {
        if (context == null) {
            Log.w(TAG, "context is null, initHvsDataApi has not been invoked");
        }
        if (!AAMClientManager.isAAMInstalled(context)) {
            Log.i(TAG, "getHvsPlayableCondition -1");
            return -1;
        }

        if (!AamSdkUtils.isBluetoothEnabled(context)) {
            Log.i(TAG, "getHvsPlayableCondition -2");
            return -2;
        }

        if (!AAMClientManager.supportsCapability(context, HVS_HVS_PLAYABLE)) {
            Log.i(TAG, "getHvsPlayableCondition 0");
            return 0;
        }

        Log.i(TAG, "getHvsPlayableCondition 1");
        return 1;
    }

    @Override
    public Bundle getHvsPlayableStatus() {
        // The manager returns an empty bundle when it has no context or Bluetooth is off, so the
        // log then shows default values.
        return logPlayableStatus("queryAamData", AudioDataManager.getInstance().queryAamData(HVS_HVS_PLAYABLE));
    }

    /**
     * Returns its argument unchanged, null included, so it can wrap a query result or a broadcast
     * bundle.
     */
    public final Bundle logPlayableStatus(String tag, Bundle bundle) {
        if (bundle == null) {
            Log.i(TAG, "6002 getBundle | extras null");
            return bundle;
        }
        // Missing keys read as false, 0 or null, so an empty bundle logs as not playable with
        // reason 0.
        boolean isHvsPlayable = bundle.getBoolean(KEY_IS_HVS_PLAYABLE);
        Log.d(TAG, tag + " | isHvsPlayable:         " + isHvsPlayable);
        int cannotPlayReason = bundle.getInt(KEY_CANNOT_PLAY_REASON);
        Log.d(TAG, tag + " | cannotPlayReason:      " + cannotPlayReason);
        int hvsSwitch = bundle.getInt(KEY_HVS_SWITCH);
        Log.d(TAG, tag + " | hvsSwitch:             " + hvsSwitch);
        ArrayList<Integer> hvsSwitchScope = bundle.getIntegerArrayList(KEY_HVS_SWITCH_SCOPE);
        Log.d(TAG, tag + " | hvsSwitchScope:        " + hvsSwitchScope);
        ArrayList<String> hvsSupportModelIds = bundle.getStringArrayList(KEY_HVS_SUPPORT_MODEL_IDS);
        Log.d(TAG, tag + " | hvsSupportModelIds:    " + hvsSupportModelIds);
        ArrayList<Integer> hvsSupportDeviceNames = bundle.getIntegerArrayList(KEY_HVS_SUPPORT_DEVICE_NAMES);
        Log.d(TAG, tag + " | hvsSupportDeviceNames: " + hvsSupportDeviceNames);
        Log.d(TAG, tag + " ---------------------------");
        return bundle;
    }

    @Override
    public Bundle getOutputDeviceInfo() {
        // Same path as getHvsPlayableStatus, but for data key 7001.
        return logOutputDeviceInfo("queryAamData", AudioDataManager.getInstance().queryAamData
                (AAM_LISTEN_HVS_OUTPUT_DEVICE_INFO));
    }

    public final Bundle logOutputDeviceInfo(String tag, Bundle bundle) {
        if (bundle == null) {
            Log.i(TAG, "7001 getBundle | extras null");
            return bundle;
        }
        String marketingName = bundle.getString(KEY_MARKETING_NAME);
        Log.i(TAG, tag + " | KEY_MARKETING_NAME: " + marketingName);

        String modelId = bundle.getString(KEY_MODEL_ID);
        Log.i(TAG, tag + " | KEY_MODEL_ID:       " + modelId);

        String subModelId = bundle.getString(KEY_SUB_MODEL_ID);
        Log.i(TAG, tag + " | KEY_SUB_MODEL_ID:   " + subModelId);

        String productId = bundle.getString(KEY_PRODUCT_ID);
        Log.i(TAG, tag + " | KEY_PRODUCT_ID:     " + productId);

        Log.i(TAG, tag + " ---------------------------");
        return bundle;
    }

    public final void notifyPlayableStatus(int dataKey, Bundle bundle) {
        // Keeps a wrongly routed report from reaching playable-status listeners.
        if (dataKey != HVS_HVS_PLAYABLE) {
            return;
        }
        for (HvsPlayableListener listener : playableListeners.values()) {
            if (listener == null) {
                continue;
            }
            // Logging happens inside the loop, so with two listeners the same bundle is logged
            // twice; both get the same bundle instance.
            listener.onHvsPlayableStatusChange(logPlayableStatus("refreshAamData", bundle));
        }
    }

    public final void notifyOutputDeviceInfo(int dataKey, Bundle bundle) {
        if (dataKey != AAM_LISTEN_HVS_OUTPUT_DEVICE_INFO) {
            return;
        }
        for (OutputDeviceInfoListener listener : outputDeviceListeners.values()) {
            if (listener == null) {
                continue;
            }
            // Every listener gets the same bundle instance, with no logging, unlike the
            // playable-status path.
            listener.onOutputDeviceChange(bundle);
        }
    }
}
