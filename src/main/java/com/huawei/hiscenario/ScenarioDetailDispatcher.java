package com.huawei.hiscenario;

import android.os.Handler;
import android.os.Message;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.bean.scene.ScenarioCard;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioUpdateResp;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;

/**
 * Sends an edited scene to the cloud and hands the answer to the page, and copies an edited scene
 * into its brief.
 */
public final class ScenarioDetailDispatcher {
    /**
     * The saved scene, as the JSON of the cloud's ScenarioUpdateResp.
     */
    public static final int MSG_UPDATED = 203;

    /**
     * The save failed; the page asks the user to retry.
     */
    public static final int MSG_RETRY = 202;

    private static final String CARD_TYPE_AI_HOME = "ai-home";

    private ScenarioDetailDispatcher() {
    }

    /**
     * Saves the scene (whole-home scenes through their own path). The answer goes to the handler,
     * when there is one.
     */
    public static void dispatch(ScenarioDetail detail, Handler handler) {
        ScenarioCard card = detail.getScenarioCard();
        boolean aiHome = card.getSettings() != null && CARD_TYPE_AI_HOME.equals(card.getSettings().getCardType());
        NetworkService service = NetworkService.proxy();
        (aiHome ? service.updateAiHome(detail, card.getScenarioCardId()) : service.update(detail, card.getScenarioCardId()))
            .enqueue(new ResultCallback<ScenarioUpdateResp>() {
                @Override
                public void onResponse(Response<ScenarioUpdateResp> response) {
                    if (response.isOK() && response.getBody() != null) {
                        send(handler, MSG_UPDATED, GsonUtils.toJson(response.getBody()));
                    } else {
                        FastLogger.error("update scenario failed, code {}", response.getCode());
                        send(handler, MSG_RETRY, null);
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    FastLogger.error("update scenario failed");
                    send(handler, MSG_RETRY, null);
                }
            });
    }

    /**
     * Copies what the detail page can change (title, state, icons, texts, settings) into the brief.
     */
    public static void updateBrief(ScenarioBrief brief, ScenarioDetail detail) {
        ScenarioCard card = detail.getScenarioCard();
        brief.setTitle(card.getTitle());
        brief.setStatus(Boolean.TRUE.equals(card.getEnabled()));
        brief.setLogo(card.getLogo());
        brief.setLogoDark(card.getLogoDark());
        brief.setDescription(card.getDescription());
        brief.setActionDesc(card.getActionDesc());
        brief.setSettings(card.getSettings());
    }

    private static void send(Handler handler, int what, Object obj) {
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, what, obj));
        }
    }
}
