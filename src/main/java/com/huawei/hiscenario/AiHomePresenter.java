package com.huawei.hiscenario;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.network.bean.fullhouse.AiHomePluginConfigReq;
import com.huawei.hiscenario.network.bean.fullhouse.AiHomePluginConfigResp;
import com.huawei.hiscenario.network.bean.fullhouse.AiHomePluginStatusResp;
import com.huawei.hiscenario.network.bean.fullhouse.AiHomePluginUpdateReq;
import com.huawei.hiscenario.network.bean.fullhouse.AiHomeScenarioInfo;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.ui.fragment.mine.MineFragment;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;

import java.util.List;

/**
 * The whole-home (AI home) plug-ins of the user's hub: reads their status (kept in
 * MineFragment.aiHomePluginStatus), sets their update config and starts updates. Answers reach the
 * page's AiHomeCallback on the main thread. Update failures carry a code: 1 the config request
 * failed, 2 the status query failed, 3 the update request failed.
 */
public class AiHomePresenter {
    public static final int FAIL_CONFIG = 1;

    public static final int FAIL_STATUS = 2;

    public static final int FAIL_UPDATE = 3;

    private static final String PENDING_SHOWN_KEY = "ai_home_update_seen_";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public AiHomeCallback callback;

    private final Context context;

    private volatile boolean updateFinished = true;

    public AiHomePresenter(Context context) {
        this.context = context;
    }

    /**
     * The whole-home plug-ins exist for this user: their status has been read and names a hub.
     */
    public boolean isAiHomeEnabled() {
        AiHomePluginStatusResp status = MineFragment.aiHomePluginStatus;
        return status != null && !TextUtils.isEmpty(status.getEdgeDeviceId());
    }

    /**
     * Some scenes of the hub have an update.
     */
    public boolean hasScenarios() {
        AiHomePluginStatusResp status = MineFragment.aiHomePluginStatus;
        return status != null && status.getScenarios() != null && !status.getScenarios().isEmpty();
    }

    /**
     * No update started here is still running.
     */
    public boolean isUpdateFinished() {
        return updateFinished;
    }

    /**
     * The scene has an update the user has not dismissed yet.
     */
    public boolean hasPendingUpdate(String scenarioId) {
        AiHomePluginStatusResp status = MineFragment.aiHomePluginStatus;
        if (status == null || status.getScenarios() == null || TextUtils.isEmpty(scenarioId)) {
            return false;
        }
        for (AiHomeScenarioInfo info : status.getScenarios()) {
            if (scenarioId.equals(info.getScenarioId())) {
                return !"1".equals(DataStore.getInstance().getString(PENDING_SHOWN_KEY + scenarioId));
            }
        }
        return false;
    }

    /**
     * The user has seen the scene's update (or it is done): no more reminder for it.
     */
    public void clearPendingUpdate(String scenarioId) {
        if (!TextUtils.isEmpty(scenarioId)) {
            DataStore.getInstance().putString(PENDING_SHOWN_KEY + scenarioId, "1");
        }
    }

    /**
     * Reads the plug-in status again. While an update runs, a status with no engine package and no
     * scene left to update ends it (onEngineUpdateSuccess).
     */
    public void checkPluginStatus() {
        NetworkService.proxy().queryPluginStatus().enqueue(new ResultCallback<AiHomePluginStatusResp>() {
            @Override
            public void onResponse(Response<AiHomePluginStatusResp> response) {
                AiHomePluginStatusResp status = response.isOK() ? response.getBody() : null;
                if (status == null) {
                    fail(FAIL_STATUS);
                    return;
                }
                MineFragment.aiHomePluginStatus = status;
                if (!TextUtils.isEmpty(status.getEdgeDeviceId())) {
                    AllHouseState.edgeDeviceId = status.getEdgeDeviceId();
                }
                boolean done = !updateFinished && TextUtils.isEmpty(status.getEnginePkg()) && isEmpty(status.getScenarios());
                if (done) {
                    updateFinished = true;
                }
                post(() -> {
                    if (done) {
                        callback.onEngineUpdateSuccess(GsonUtils.toJson(status));
                    }
                    callback.onPluginStatusLoaded(status);
                });
            }

            @Override
            public void onFailure(Throwable throwable) {
                fail(FAIL_STATUS);
            }
        });
    }

    /**
     * Sends the update config (engine and scenes: "1" automatic, otherwise on request).
     */
    public void setPluginConfig(AiHomePluginConfigReq request) {
        NetworkService.proxy().setPluginConfig(request).enqueue(new ResultCallback<AiHomePluginConfigResp>() {
            @Override
            public void onResponse(Response<AiHomePluginConfigResp> response) {
                AiHomePluginConfigResp config = response.isOK() ? response.getBody() : null;
                if (config == null) {
                    fail(FAIL_CONFIG);
                    return;
                }
                post(() -> callback.onPluginConfigLoaded(config));
            }

            @Override
            public void onFailure(Throwable throwable) {
                fail(FAIL_CONFIG);
            }
        });
    }

    /**
     * Keeps the config the cloud answered in the cached status.
     */
    public void onConfigResponse(AiHomePluginConfigResp config) {
        AiHomePluginStatusResp status = MineFragment.aiHomePluginStatus;
        if (status != null && config != null) {
            status.setEngine(config.getEngine());
            status.setAiScene(config.getAiScene());
        }
    }

    /**
     * Starts the update of the engine and the listed scenes; the page then polls the status
     * (onPollStart with the request id the cloud answers).
     */
    public void updatePlugin(AiHomePluginUpdateReq request) {
        updateFinished = false;
        NetworkService.proxy().updateAiHomePlugin(request).enqueue(new ResultCallback<String>() {
            @Override
            public void onResponse(Response<String> response) {
                if (!response.isOK()) {
                    updateFinished = true;
                    fail(FAIL_UPDATE);
                    return;
                }
                String requestId = response.getBody();
                post(() -> callback.onPollStart(requestId));
            }

            @Override
            public void onFailure(Throwable throwable) {
                updateFinished = true;
                fail(FAIL_UPDATE);
            }
        });
    }

    private void fail(int code) {
        FastLogger.error("ai home plugin request failed: {}", code);
        post(() -> callback.onEngineUpdateFailed(code));
    }

    private void post(Runnable action) {
        MAIN.post(() -> {
            if (callback != null) {
                action.run();
            }
        });
    }

    private static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * What the page hears back; each answer has a default that does nothing.
     */
    public interface AiHomeCallback {
        default void onPluginStatusLoaded(AiHomePluginStatusResp status) {
        }

        default void onPluginConfigLoaded(AiHomePluginConfigResp config) {
        }

        default void onPollStart(String requestId) {
        }

        default void onEngineUpdateSuccess(String status) {
        }

        default void onEngineUpdateFailed(int code) {
        }
    }
}
