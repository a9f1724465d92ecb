package com.huawei.hiscenario;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.detail.SettingsActivity;
import com.huawei.hiscenario.features.voicecontrol.VoiceControlActivity;
import com.huawei.hiscenario.service.bean.scene.ScenarioCard;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioInfo;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.util.SafeIntentUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Menu actions of the whole-home scene detail page: click reports, the voice-control and settings
 * pages (their results come back as 101 and 5000), the home-page flag and the voice key words.
 */
public final class SceneDetailHelper {
    public static final Logger LOGGER = LoggerFactory.getLogger(SceneDetailHelper.class);

    private static final String PAGE_ID = "bi_all_detail_page_id";

    private SceneDetailHelper() {
    }

    public static void reportClick(String clickId, String scenarioId) {
        JsonObject content = new JsonObject();
        content.addProperty("scenario_id", scenarioId);
        BiUtils.getHiScenarioClick(clickId, PAGE_ID, "", GsonUtils.toJson(content), "succ", "", scenarioId);
    }

    /**
     * Opens voice control with the scene's current key words; the page answers with result 101 and
     * the new "keyWords".
     */
    public static void openVoiceControl(ScenarioDetail detail, Activity activity) {
        Intent intent = new Intent(activity, VoiceControlActivity.class);
        ScenarioTriggerEvent voiceEvent = findVoiceEvent(detail);
        intent.putExtra("keyWords", voiceEvent == null ? new String[0] : VoiceControlUtils.getKeyWords(voiceEvent));
        intent.putExtra("title", detail.getScenarioCard().getTitle());
        intent.putExtra("scenarioId", detail.getScenarioCard().getScenarioCardId());
        intent.putExtra("createMode", 0);
        intent.putExtra("initMode", voiceEvent == null);
        SafeIntentUtils.safeStartActivityForResult(activity, intent, 101);
    }

    /**
     * Opens the scene settings with its home-page and auto-execute switches; the page answers
     * with result 5000.
     */
    public static void openSettings(ScenarioDetail detail, Activity activity, boolean addedToHomePage) {
        ScenarioCard card = detail.getScenarioCard();
        int type = card.getType();
        boolean autoExecOpen = Boolean.TRUE.equals(card.getEnabled());
        Intent intent = new Intent(activity, SettingsActivity.class);
        intent.putExtra("scenario_id", card.getScenarioCardId());
        intent.putExtra("intent_key_scene_add_home_page_flag", addedToHomePage);
        intent.putExtra("intent_key_scene_show_auto_exec_flag", type == 3 || type == 0);
        intent.putExtra("intent_key_scene_auto_exec_flag", autoExecOpen);
        intent.putExtra("intent_key_scene_type", type);
        intent.putExtra("intent_key_card_detail", GsonUtils.toJson(detail));
        SafeIntentUtils.safeStartActivityForResult(activity, intent, 100);
    }

    /**
     * A card on the home page has quick menu 1.
     */
    public static void updateHomePageFlag(ScenarioCard card, boolean onHomePage) {
        if (card.getSettings() != null) {
            card.getSettings().setQuickMenu(onHomePage ? 1 : 0);
        }
    }

    /**
     * Puts the key words into the scene's voice-control event, adding the event to the first flow
     * when there is none. False, and nothing changed, without key words or flows, or when a new
     * event is needed and the first flow has no trigger event list.
     */
    public static boolean applyKeywords(ScenarioDetail detail, String[] keyWords, Activity activity) {
        if (keyWords == null || keyWords.length == 0 || detail.getFlow() == null || detail.getFlow().isEmpty()) {
            return false;
        }
        ScenarioTriggerEvent voiceEvent = findVoiceEvent(detail);
        if (voiceEvent == null) {
            ScenarioInfo firstFlow = detail.getFlow().get(0);
            if (firstFlow.getTrigger() == null || firstFlow.getTrigger().getEvents() == null) {
                return false;
            }
            voiceEvent = new ScenarioTriggerEvent();
            voiceEvent.setEventType(VoiceControlUtils.VOICE_CONTROL_EVENT);
            voiceEvent.setEventId(VoiceControlUtils.VOICE_CONTROL_EVENT);
            voiceEvent.setEventUiid("ui.huawei.voiceText");
            detail.getFlow().get(0).getTrigger().getEvents().add(voiceEvent);
        }
        VoiceControlUtils.setKeyWords(voiceEvent, keyWords);
        voiceEvent.setTitle(VoiceControlUtils.buildTitle(keyWords));
        LOGGER.info("voice key words set, count {}", keyWords.length);
        return true;
    }

    private static ScenarioTriggerEvent findVoiceEvent(ScenarioDetail detail) {
        if (detail.getFlow() == null) {
            return null;
        }
        for (ScenarioInfo info : detail.getFlow()) {
            if (info.getTrigger() == null || info.getTrigger().getEvents() == null) {
                continue;
            }
            for (ScenarioTriggerEvent event : info.getTrigger().getEvents()) {
                if (VoiceControlUtils.isVoiceControlEvent(event)) {
                    return event;
                }
            }
        }
        return null;
    }
}
