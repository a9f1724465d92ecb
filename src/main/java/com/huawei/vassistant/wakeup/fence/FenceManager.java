/*
 * Turns geofence events for home and company into a location code for one listener.
 * initAwarenessFence stores the listener and starts the fence service. On connection the four
 * enter/exit requests are rebuilt and registered, and every received event registers them again.
 * Place events update the shared PLACE_STATES flags and, where onReceive decides the location
 * changed, post a JSON string such as {"location":1} to the main thread; destroy clears both
 * static collections after unregistering.
 */
package com.huawei.vassistant.wakeup.fence;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.fence.FenceService;
import com.huawei.vassistant.commonservice.api.fence.listener.OnFenceActionListener;
import com.huawei.vassistant.commonservice.bean.fence.FenceRequest;
import com.huawei.vassistant.commonservice.impl.fence.FenceServiceImpl;
import com.huawei.vassistant.wakeup.util.Logger;
import com.huawei.vassistant.wakeup.util.WakeupUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地理围栏管理类
 */
public class FenceManager {
    /**
     * Whether the user is inside each place, keyed by HOME and COMPANY; entering one place sets
     * the other to false, so at most one is true.
     */
    private static final Map<String, Boolean> PLACE_STATES = new HashMap<>();

    /**
     * The four requests registered with the fence service, rebuilt from scratch on every
     * connection.
     */
    private static final List<FenceRequest> FENCE_REQUESTS = new ArrayList<>();

    private final FenceService fenceService = new FenceServiceImpl();

    private OnFenceResultListener resultListener;

    private FenceManager() {
    }

    /**
     * Returns the live static list rather than a copy, so registration sees whatever
     * buildFenceRequests last produced.
     */
    static List getFenceRequests() {
        return FENCE_REQUESTS;
    }

    /**
     * 获取单例对象
     *
     * @return FenceManager
     */
    public static FenceManager getInstance() {
        // JVM class initialization of InstanceHolder creates the single instance on the first
        // call, without locking here.
        return FenceManager.InstanceHolder.getInstance();
    }

    /**
     * 注销地理围栏
     */
    public void destroy() {
        // On ROMs where WakeupUtils.IS_NEW_ROM is false, destroy, initAwarenessFence and reconnect
        // all log and do nothing.
        if (!WakeupUtils.IS_NEW_ROM) {
            VaLog.i("AwarenessFenceManager", "destroyAwarenessFence:false");
            return;
        }
        fenceService.destroyAwarenessFence();
        // After this, both flags stay absent until the next onFenceConnected reseeds them.
        PLACE_STATES.clear();
        FENCE_REQUESTS.clear();
    }

    private void onReceive(Bundle bundle) {
        String place = SecureIntentUtil.safeGetStringFromBundle(bundle, FenceConstant.PLACE);
        String action = SecureIntentUtil.safeGetStringFromBundle(bundle, FenceConstant.ACTION);
        // The combined key is used only for the log line.
        String key = place + "_" + action;
        Logger.info("AwarenessFenceManager", "onReceive: " + key);
        if (TextUtils.equals(place, FenceConstant.HOME)) {
            if (TextUtils.equals(action, FenceConstant.ENTER)) {
                PLACE_STATES.put(FenceConstant.HOME, true);
                PLACE_STATES.put(FenceConstant.COMPANY, false);
                notifyLocation(FenceConstant.LOCATED_INTO_HOME);
            } else {
                PLACE_STATES.put(FenceConstant.HOME, false);
                // get is unboxed, so both keys must already be present, as buildFenceRequests
                // seeds them. OUTSIDE is reported only if the user is not in the company either:
                // after entering the company, an exit-home event sends nothing because COMPANY is
                // true.
                if (!PLACE_STATES.get(FenceConstant.COMPANY)) {
                    notifyLocation(FenceConstant.LOCATED_OUTSIDE);
                }
            }
        } else if (TextUtils.equals(place, FenceConstant.COMPANY)) {
            if (TextUtils.equals(action, FenceConstant.ENTER)) {
                PLACE_STATES.put(FenceConstant.COMPANY, true);
                PLACE_STATES.put(FenceConstant.HOME, false);
                notifyLocation(FenceConstant.LOCATED_INTO_COMPANY);
            } else {
                PLACE_STATES.put(FenceConstant.COMPANY, false);
                if (!PLACE_STATES.get(FenceConstant.HOME)) {
                    notifyLocation(FenceConstant.LOCATED_OUTSIDE);
                }
            }
        } else {
            // A null or unknown place changes no flag and sends nothing.
            Logger.info("AwarenessFenceManager", "place is not right!");
        }
    }

    /**
     * Builds {"location":located}, for example {"location":2} for the company, and posts delivery
     * to the main handler so onResult runs on the main thread; with no listener the event is
     * dropped.
     */
    private void notifyLocation(int located) {
        if (resultListener != null) {
            JsonObject parameter = new JsonObject();
            parameter.addProperty("location", located);
            String json = GsonUtils.toJson(parameter);
            Logger.info("AwarenessFenceManager", "parameter:" + json);
            AppExecutors.getMainHandler().post(() -> deliverResult(json));
        }
    }

    /**
     * 初始化地理围栏
     *
     * @param resultListener resultListener
     */
    public void initAwarenessFence(OnFenceResultListener resultListener) {
        if (!WakeupUtils.IS_NEW_ROM) {
            VaLog.i("AwarenessFenceManager", "initAwarenessFence:false");
            return;
        }
        // A null listener leaves the service uninitialized, so this call registers no fence.
        if (resultListener != null) {
            this.resultListener = resultListener;
            // Each call creates a new InnerFenceActionListener, whose onFenceConnected builds and
            // registers the requests.
            fenceService.initAwarenessFence(new InnerFenceActionListener());
        }
    }

    /**
     * Reseeds both flags to false so onReceive can unbox them, then adds enter and exit requests
     * for home and for company, four in all.
     */
    private void buildFenceRequests() {
        FENCE_REQUESTS.clear();
        PLACE_STATES.put(FenceConstant.HOME, false);
        PLACE_STATES.put(FenceConstant.COMPANY, false);
        FENCE_REQUESTS.add(FenceRequest.create(FenceConstant.FENCE_TYPE)
            .putArg(FenceConstant.ACTION, FenceConstant.ENTER)
            .putArg(FenceConstant.PLACE, FenceConstant.HOME));
        FENCE_REQUESTS.add(FenceRequest.create(FenceConstant.FENCE_TYPE)
            .putArg(FenceConstant.ACTION, FenceConstant.EXIT)
            .putArg(FenceConstant.PLACE, FenceConstant.HOME));
        FENCE_REQUESTS.add(FenceRequest.create(FenceConstant.FENCE_TYPE)
            .putArg(FenceConstant.ACTION, FenceConstant.ENTER)
            .putArg(FenceConstant.PLACE, FenceConstant.COMPANY));
        FENCE_REQUESTS.add(FenceRequest.create(FenceConstant.FENCE_TYPE)
            .putArg(FenceConstant.ACTION, FenceConstant.EXIT)
            .putArg(FenceConstant.PLACE, FenceConstant.COMPANY));
    }

    /**
     * Reads resultListener when the posted task runs, so a later initAwarenessFence call changes
     * who receives events already posted.
     */
    private void deliverResult(String parameter) {
        resultListener.onResult(parameter);
    }

    /**
     * 重连围栏
     */
    public void reconnect() {
        if (!WakeupUtils.IS_NEW_ROM) {
            VaLog.i("AwarenessFenceManager", "reConnectAwareness:false");
            return;
        }
        fenceService.reConnectAwareness();
    }

    /**
     * 单例静态内部类对象
     */
    private static class InstanceHolder {
        private static final FenceManager INSTANCE = new FenceManager();

        static FenceManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * fence的监听器
     */
    private class InnerFenceActionListener implements OnFenceActionListener {
        /**
         * Registration waits for this callback, since the requests and flags are built here.
         */
        @Override
        public void onFenceConnected() {
            Logger.info("AwarenessFenceManager", "onServiceConnected");
            buildFenceRequests();
            fenceService.registerAwarenessFence(getFenceRequests());
        }

        @Override
        public void onFenceDisconnected() {
            Logger.warn("AwarenessFenceManager", "onFenceDisconnected");
        }

        @Override
        public void onReceived(int fenceType, Bundle bundle) {
            // Every event re-registers the same four requests first; only fenceType 1 reaches
            // onReceive, other types just trigger the re-registration.
            fenceService.registerAwarenessFence(getFenceRequests());
            switch (fenceType) {
                case 1:
                    onReceive(bundle);
                    break;
                default:
                    break;
            }
        }
    }
}
