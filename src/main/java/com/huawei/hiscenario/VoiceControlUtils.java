package com.huawei.hiscenario;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.create.bean.VoiceControlItem;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The voice-control event of a scene ("events.huawei.hivoice.voiceControl"): its key words are
 * kept in params.voiceCommands, "defaultValue" holding them comma-joined and "defaultValue~" the
 * text shown; its title shows them in a bubble.
 */
public final class VoiceControlUtils {
    public static final String VOICE_CONTROL_EVENT = "events.huawei.hivoice.voiceControl";

    private static final String VOICE_EVENT_PREFIX = "events.huawei.hivoice.";

    private static final String VOICE_COMMANDS = "voiceCommands";

    private static final String SEPARATOR = ", ";

    private VoiceControlUtils() {
    }

    public static boolean isSupported() {
        return AppUtils.isVassistant();
    }

    public static boolean isVoiceControlEvent(ScenarioTriggerEvent event) {
        return event != null && VOICE_CONTROL_EVENT.equals(event.getEventType());
    }

    /**
     * Any event of the voice assistant (voice control or another spoken trigger).
     */
    public static boolean isVoiceEvent(ScenarioTriggerEvent event) {
        return event != null && event.getEventType() != null && event.getEventType().startsWith(VOICE_EVENT_PREFIX);
    }

    public static String[] getKeyWords(ScenarioTriggerEvent event) {
        JsonObject params = event.getParams();
        if (params == null || !params.has(VOICE_COMMANDS) || !params.get(VOICE_COMMANDS).isJsonObject()) {
            return new String[0];
        }
        JsonElement value = params.getAsJsonObject(VOICE_COMMANDS).get("defaultValue");
        if (value == null || value.isJsonNull() || TextUtils.isEmpty(value.getAsString())) {
            return new String[0];
        }
        return value.getAsString().split(",");
    }

    public static void setKeyWords(ScenarioTriggerEvent event, String[] keyWords) {
        fillEventParams(event, keyWords);
    }

    /**
     * Writes the key words (none when null) into the event's params.voiceCommands.
     */
    public static void fillEventParams(ScenarioTriggerEvent event, String[] keyWords) {
        JsonObject params = event.getParams() == null ? new JsonObject() : event.getParams();
        JsonObject commands = new JsonObject();
        commands.addProperty("defaultValue", keyWords == null ? "" : TextUtils.join(",", keyWords));
        commands.addProperty("defaultValue~", toShowValue(keyWords));
        commands.addProperty("modify", "custom");
        params.add(VOICE_COMMANDS, commands);
        event.setParams(params);
    }

    public static String toShowValue(String[] keyWords) {
        return keyWords == null ? "" : TextUtils.join(SEPARATOR, keyWords);
    }

    /**
     * The event title: the key words in the voiceCommands bubble.
     */
    public static String buildTitle(String[] keyWords) {
        return "${" + VOICE_COMMANDS + ":ui.huawei.voiceText=" + toShowValue(keyWords) + "}";
    }

    public static void updateKeywords(ScenarioTriggerEvent event, String[] keyWords, Context context) {
        setKeyWords(event, keyWords);
        event.setTitle(buildTitle(keyWords));
    }

    public static ScenarioTriggerEvent createVoiceEvent(String[] keyWords, Context context) {
        ScenarioTriggerEvent event = new ScenarioTriggerEvent();
        event.setEventType(VOICE_CONTROL_EVENT);
        event.setEventId(VOICE_CONTROL_EVENT);
        event.setEventUiid("ui.huawei.voiceText");
        updateKeywords(event, keyWords, context);
        return event;
    }

    /**
     * The rows of the voice-control page: one command row (type 0) per key word, an empty one when
     * there is none, and the add button (type 1) last unless only one command is allowed.
     */
    public static ArrayList<VoiceControlItem> buildVoiceItems(String[] keyWords, boolean singleDirectives) {
        ArrayList<VoiceControlItem> items = new ArrayList<>();
        if (keyWords != null) {
            for (String keyWord : keyWords) {
                if (!TextUtils.isEmpty(keyWord)) {
                    items.add(VoiceControlItem.builder().itemType(0).text(keyWord).build());
                }
            }
        }
        if (items.isEmpty()) {
            items.add(VoiceControlItem.builder().itemType(0).build());
        }
        if (!singleDirectives) {
            items.add(VoiceControlItem.builder().itemType(1).build());
        }
        return items;
    }

    /**
     * The scene name is the fixed first command of a scene, so key words equal to it are dropped
     * from its voice-control event.
     */
    public static void mergeEvents(String scenarioName, String scenarioId, List<ScenarioTriggerEvent> events) {
        for (ScenarioTriggerEvent event : events) {
            if (!isVoiceControlEvent(event)) {
                continue;
            }
            List<String> kept = new ArrayList<>();
            for (String keyWord : getKeyWords(event)) {
                if (!TextUtils.isEmpty(keyWord) && !keyWord.equals(scenarioName)) {
                    kept.add(keyWord);
                }
            }
            String[] keyWords = kept.toArray(new String[0]);
            setKeyWords(event, keyWords);
            event.setTitle(buildTitle(keyWords));
            FastLogger.info("voice commands merged for scene {}, count {}", !TextUtils.isEmpty(scenarioId), kept.size());
        }
    }

    /**
     * Drops voice-control events left without any key word.
     */
    public static void removeEmptyEvents(List<ScenarioTriggerEvent> events) {
        Iterator<ScenarioTriggerEvent> iterator = events.iterator();
        while (iterator.hasNext()) {
            ScenarioTriggerEvent event = iterator.next();
            if (isVoiceControlEvent(event) && getKeyWords(event).length == 0) {
                iterator.remove();
            }
        }
    }
}
