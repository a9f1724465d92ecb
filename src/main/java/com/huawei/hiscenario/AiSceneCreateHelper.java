package com.huawei.hiscenario;

import android.os.Handler;
import android.os.Message;

import com.huawei.hiscenario.bean.scene.ScenarioCreateResp;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.scene.ScenarioCard;
import com.huawei.hiscenario.service.bean.scene.ScenarioCardSetting;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.upload.UploadFile;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;
import com.huawei.wisescenario.bean.SceneCreateInfoFromDisCover;

import java.util.List;

/**
 * Adding a whole-home scene from its discovery page to the user's scenes. The answer goes to the
 * page's handler: 2 with the new scene id, 3 with the error code in arg1 (4002: an older AI scene
 * that has to be updated instead).
 */
public final class AiSceneCreateHelper {
    private static final int MSG_ADDED = 2;

    private static final int MSG_FAILED = 3;

    private AiSceneCreateHelper() {
    }

    /**
     * Records where the scene was added from ("2" a theme, "1" anything else), as the request does.
     */
    public static void applyCreateInfo(ScenarioDetail detail, SceneCreateInfoFromDisCover createInfo) {
        ScenarioCardSetting settings = detail.getScenarioCard().getSettings();
        if (settings != null) {
            settings.setFrom(createInfo.isFromTheme() ? "2" : "1");
        }
    }

    /**
     * A scene added from discovery goes first in the user's list.
     */
    public static void prepareDetail(ScenarioDetail detail) {
        detail.getScenarioCard().setOrder(1);
    }

    /**
     * A scene without an explicit state starts enabled.
     */
    public static void normalizeDetail(ScenarioDetail detail) {
        if (detail.getScenarioCard().getEnabled() == null) {
            detail.getScenarioCard().setEnabled(true);
        }
    }

    /**
     * Manual and automatic cards (types 0 and 1) can be shown on the home page (quick menu 1).
     */
    public static void updateScenarioCard(ScenarioCard card, boolean onHomePage) {
        if (card.getSettings() != null) {
            card.getSettings().setQuickMenu(onHomePage ? 1 : 0);
        }
    }

    public static void handleCreateFailure(Message msg) {
        FastLogger.error("add ai scene failed, code {}", msg.arg1);
        ToastHelper.showToast(AppContext.getContext().getString(R.string.hiscenario_add_scene_fail));
    }

    /**
     * Answer to the add (or update) request of a whole-home scene.
     */
    public static class CreateSceneCallback implements ResultCallback<ScenarioCreateResp> {
        private final ScenarioDetail detail;

        private final SceneCreateInfoFromDisCover createInfo;

        private final List<UploadFile> uploadFiles;

        private final Handler handler;

        public CreateSceneCallback(ScenarioDetail detail, SceneCreateInfoFromDisCover createInfo,
            List<UploadFile> uploadFiles, Handler handler) {
            this.detail = detail;
            this.createInfo = createInfo;
            this.uploadFiles = uploadFiles;
            this.handler = handler;
        }

        @Override
        public void onResponse(Response<ScenarioCreateResp> response) {
            ScenarioCreateResp body = response.getBody();
            if (response.isOK() && body != null && body.getScenario() != null) {
                FastLogger.info("add ai scene {} from tab {}, {} files", detail.getScenarioCard().getTitle(),
                    createInfo.getTabId(), uploadFiles.size());
                Message message = Message.obtain(handler, MSG_ADDED);
                message.obj = body.getScenario().getScenarioCardId();
                handler.sendMessage(message);
                return;
            }
            Message message = Message.obtain(handler, MSG_FAILED);
            message.arg1 = body != null && body.getErrInfo() != null ? body.getErrInfo().getIntErrorCode() : response.getCode();
            handler.sendMessage(message);
        }

        @Override
        public void onFailure(Throwable throwable) {
            Message message = Message.obtain(handler, MSG_FAILED);
            message.arg1 = -1;
            handler.sendMessage(message);
        }
    }
}
