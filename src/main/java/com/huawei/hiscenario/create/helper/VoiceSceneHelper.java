/*
 * Coordinates simulated-click scenes, whose voice command is registered as a learned skill through
 * the voice assistant's SkillLearnService. startScreenRecording stores the card's voice command,
 * title and logo under a fixed DataStore key and opens the learning UI. finishMockClick later
 * reads and removes that stored data, merges it into a raw JSON template and opens
 * ManualCreateActivity. saveSimulatedClickScene and updateVoiceCommand register or rename the
 * skill and cache the scene JSON under a key built from the voice command, and
 * deleteSimulatedClickScene removes both. The voice command is always read from the first trigger
 * event of the first flow, and only when that event has the voice-control type.
 */
package com.huawei.hiscenario.create.helper;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.CacheKeyBuilder;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.executor.AsyncTask;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.ManualCreateActivity;
import com.huawei.hiscenario.features.simulatedclick.bean.VoiceSimulatedClickScene;
import com.huawei.hiscenario.mine.utils.CardNewTipUtil;
import com.huawei.hiscenario.mine.utils.CardUiUtil;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioCard;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioInfo;
import com.huawei.hiscenario.service.bean.scene.ScenarioTrigger;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;
import com.huawei.hiscenario.common.util.FileUtils;
import com.huawei.hiscenario.util.IntentJumpUtil;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.service.api.duola.LearnSimulationCallback;
import com.huawei.vassistant.service.api.duola.SkillLearnService;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class VoiceSceneHelper {

    /**
     * One-shot handoff key: startScreenRecording writes it, and getVoiceSimulatedClickScene
     * removes it as soon as it reads it.
     */
    private static final String SIMULATED_CLICK_SCENE_CARD_DATA = "hiscenario_simulated_click_card_scene_data";
    /**
     * Only an event of this type is treated as the voice trigger; getSimulatedClickSceneEvent
     * filters out any other type.
     */
    private static final String VOICE_EVENT_TYPE = "events.huawei.hivoice.voiceControl";

    /**
     * Created on first use by getSkillLearnService and shared by every caller after that.
     */
    private static SkillLearnService service;

    private VoiceSceneHelper() {
    }

    /**
     * 校验模拟点击语音名称是否存在
     *
     * @param voiceCommand 语音名称
     */
    public static boolean checkContainsSameTextFromVoiceAssistant(String voiceCommand) {
        // A null or empty command is reported as absent without querying the service.
        if (TextUtils.isEmpty(voiceCommand)) {
            return false;
        }
        // Outside the voice assistant the skill list is empty, so this returns false for every
        // command.
        return getVoiceAssistantSkill().contains(voiceCommand);
    }

    /**
     * The cache key is built from the voice command, the same key saveSimulatedClickScene writes
     * after a successful save.
     */
    public static void deleteSimulatedClickScene(String voiceCommand) {
        getSkillLearnService().deleteSkill(voiceCommand);
        DataStore.getInstance().removeString(getCacheKey(voiceCommand));
    }

    /**
     * 查看场景卡片的输入参数是否存在 completeScreenRecording
     * */
    public static boolean findSimulatedClickAction(ScenarioDetail detail) {
        // Only the first flow, its first action and that action's first input object are examined;
        // a null at any step yields false.
        return OptionalX.ofNullable(detail).map(ScenarioDetail::getFlow).map(list -> list.get(0))
                .map(ScenarioInfo::getActions).map(list -> list.get(0)).map(ScenarioAction::getInput).map(list -> list.get(0))
                .filter(object -> object.has("completeScreenRecording")).isPresent();
    }

    /**
     * Returns null when there is no voice trigger event or when its params lack a readable
     * "voiceCommands.defaultValue".
     */
    public static String findSimulatedClickVoiceCommands(ScenarioDetail detail) {
        // 从语音触发事件的参数中获取语音指令
        String[] voiceCommands = new String[1];
        // The one-element array lets the lambda hand its result back, because a lambda cannot
        // assign a local variable.
        getSimulatedClickSceneEvent(detail).map(ScenarioTriggerEvent::getParams)
                .ifPresent(object -> {
                    try {
                        JsonObject voiceCommandObj = GsonUtils.getJsonObject(object, "voiceCommands");
                        voiceCommands[0] = GsonUtils.getString(voiceCommandObj, "defaultValue");
                    } catch (GsonUtilException exception) {
                        FastLogger.error("get voice commands fail");
                    }
                });
        return voiceCommands[0];
    }

    /**
     * 模拟点击录屏完成，跳转到编辑使用页面
     */
    public static Object finishMockClick(Object param, HiScenario.Callback callback) {
        // The param must be a Map; a missing "isLearnSkillSuccess" entry counts as a failed learn.
        Object learnSkillResult = ((Map<?, ?>) FindBugs.cast(param)).get("isLearnSkillSuccess");
        boolean isLearnSkillSuccess =
                learnSkillResult != null ? ((Boolean) FindBugs.cast(learnSkillResult)).booleanValue() : false;
        // A successful learn uses the finish template, while a failed one falls back to the base
        // scene template, which is the same data getSceneData returns.
        String sceneJson = mergeSceneData(getMockFinishData(isLearnSkillSuccess));
        Intent intent = new Intent(AppContext.getContext(), ManualCreateActivity.class);
        // The intent is started from the application context, which has no activity task, hence
        // NEW_TASK; CLEAR_TOP reuses an existing ManualCreateActivity instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("sceneJson", sceneJson);

        IntentJumpUtil.jumpStart(AppContext.getContext(), "page_vassistant_mockclick_finish", intent, false);
        return FindBugs.UNUSED;
    }

    /**
     * Callers pass the voice command here, so each skill has exactly one cached scene entry.
     */
    private static String getCacheKey(String sceneId) {
        return CacheKeyBuilder.build(sceneId, "_card");
    }

    private static String getMockFinishData(boolean isLearnSuccess) {
        int rawId;
        if (isLearnSuccess) {
            rawId = R.raw.hiscenario_template_create_simulated_click_finish;
        } else {
            rawId = R.raw.hiscenario_template_create_simulated_click_scene;
        }
        return FileUtils.getRawResource(rawId);
    }

    /**
     * 获取模拟点击的基础场景数据
     *
     * @return 基础场景数据
     */
    public static String getSceneData() {
        return FileUtils.getRawResource(R.raw.hiscenario_template_create_simulated_click_scene);
    }

    /**
     * Yields a value only when the first event of the first flow's trigger has the voice-control
     * type.
     */
    private static OptionalX<ScenarioTriggerEvent> getSimulatedClickSceneEvent(ScenarioDetail detail) {
        return OptionalX.ofNullable(detail)
                .map(ScenarioDetail::getFlow).map(list -> list.get(0))
                .map(ScenarioInfo::getTrigger).map(ScenarioTrigger::getEvents)
                .map(list -> list.get(0)).filter(event -> event.getEventType().equals(VOICE_EVENT_TYPE));
    }

    /**
     * Synchronized so that the UI thread and the background task in MyAsyncTask never create two
     * instances.
     */
    public static synchronized SkillLearnService getSkillLearnService() {
        if (service == null) {
            service = VoiceRouter.createService(SkillLearnService.class);
        }
        return service;
    }

    /**
     * 非语音助手环境下不查询语音助手的技能，返回空列表
     */
    private static List<String> getVoiceAssistantSkill() {
        // AppUtils.isVassistant reports whether the app runs inside the voice assistant; anywhere
        // else the service is never queried.
        if (!AppUtils.isVassistant()) {
            return Collections.emptyList();
        }
        return getSkillLearnService().querySkill();
    }

    private static VoiceSimulatedClickScene getVoiceSimulatedClickScene() {
        String cacheData = DataStore.getInstance().getString(SIMULATED_CLICK_SCENE_CARD_DATA);
        // Removing the entry on read means a second call without a new startScreenRecording gets
        // the empty defaults.
        DataStore.getInstance().removeString(SIMULATED_CLICK_SCENE_CARD_DATA);
        VoiceSimulatedClickScene simulatedClickScene = null;
        if (!TextUtils.isEmpty(cacheData)) {
            try {
                simulatedClickScene = GsonUtils.fromJson(cacheData, VoiceSimulatedClickScene.class);
            } catch (GsonUtilException exception) {
                FastLogger.error("conversions simulated click card info fail ");
            }
        }
        // The fallback holds empty strings, so callers never receive null; mergeSceneData then
        // swaps in a localized placeholder command.
        if (simulatedClickScene == null) {
            simulatedClickScene = VoiceSimulatedClickScene.builder()
                    .voiceCommand("")
                    .title("")
                    .logo("")
                    .build();
        }
        return simulatedClickScene;
    }

    /**
     * 判断该卡片是否为模拟点击卡片
     *
     * @return 是否为模拟点击卡片
     */
    public static boolean isMockClickScenario(ScenarioDetail detail) {
        if (!AppUtils.isVassistant()) {
            return false;
        }
        // A card type of 7 marks a simulated-click card; a missing detail or card maps to -100 and
        // so returns false.
        return OptionalX.ofNullable(detail)
                .map(ScenarioDetail::getScenarioCard)
                .map(ScenarioCard::getType)
                .orElse(-100) == 7;
    }

    /**
     * Returns null when the template cannot be parsed, and that null is then passed on as the
     * "sceneJson" extra.
     */
    private static String mergeSceneData(String sceneJson) {
        String sceneData = null;
        VoiceSimulatedClickScene simulatedClickScene = getVoiceSimulatedClickScene();
        String voiceCommand = simulatedClickScene.getVoiceCommand();
        if (TextUtils.isEmpty(voiceCommand)) {
            // The placeholder only fills the event title; params stay untouched, because the check
            // below tests the stored command, not this value.
            voiceCommand = AppContext.getContext().getString(R.string.hiscenario_specified_voice_command);
        }
        String finalVoiceCommand = voiceCommand;
        try {
            ScenarioDetail detail = GsonUtils.fromJson(sceneJson, ScenarioDetail.class);
            ScenarioCard scenarioCard = detail.getScenarioCard();
            scenarioCard.setTitle(simulatedClickScene.getTitle());
            scenarioCard.setLogo(simulatedClickScene.getLogo());
            // 1. 事件名称替换
            // 2. 语音触发条件填充
            getSimulatedClickSceneEvent(detail).ifPresent(event -> {
                // For example, with the stored command "open music" a title containing
                // "__skillTextDesc__" gets that token replaced by "open music".
                event.setTitle(event.getTitle().replace("__skillTextDesc__", finalVoiceCommand));
                if (!TextUtils.isEmpty(simulatedClickScene.getVoiceCommand())) {
                    try {
                        JsonObject params = event.getParams();
                        JsonObject commandsObj = GsonUtils.getJsonObject(params, "voiceCommands");
                        // The command is written to both "defaultValue~" and "defaultValue" so
                        // both keys stay in step.
                        GsonUtils.put(commandsObj, "defaultValue~", finalVoiceCommand);
                        GsonUtils.put(commandsObj, "defaultValue", finalVoiceCommand);
                    } catch (GsonUtilException exception) {
                        FastLogger.error("get params failed");
                    }
                }
            });
            sceneData = GsonUtils.toJson(detail);
        } catch (GsonUtilException exception) {
            FastLogger.error("scene data conversion failed");
        }
        return sceneData;
    }

    public static void saveSimulatedClickScene(final ScenarioDetail scenarioDetail,
                                               final SimulatedClickSaveListener simulatedClickSaveListener) {
        ScenarioCard scenarioCard = scenarioDetail.getScenarioCard();
        final String voiceCommand = findSimulatedClickVoiceCommands(scenarioDetail);
        // The duplicate check runs before any field is changed, so a rejected save leaves the
        // detail untouched.
        if (checkContainsSameTextFromVoiceAssistant(voiceCommand)) {
            simulatedClickSaveListener.fail(R.string.hiscenario_has_same_voice_command_notice);
            return;
        }
        // An empty title takes the command, so the command "open music" also becomes the card
        // title.
        if (TextUtils.isEmpty(scenarioCard.getTitle())) {
            scenarioCard.setTitle(voiceCommand);
        }
        // The card id becomes the voice command, and updateVoiceCommand later receives that value
        // as the old command.
        scenarioCard.setScenarioCardId(voiceCommand);
        getSkillLearnService().saveSkill(voiceCommand, new LearnSimulationCallback() {
            @Override
            public void onSuccess(String skillName) {
                FastLogger.info("save skill success");
                // The scene is cached only after the skill registration succeeds, and it is keyed
                // by the command.
                DataStore.getInstance().putString(VoiceSceneHelper.getCacheKey(voiceCommand), GsonUtils.toJson(scenarioDetail));
                CardNewTipUtil.saveScenarioCardTips(voiceCommand);
                simulatedClickSaveListener.success();
                // Other screens add the new brief and switch tabs through these bus events.
                LifeCycleBus.getInstance().publish("ADD_ONE_BRIEF", CardUiUtil.getMockBriefFromDetail(scenarioDetail));
                LifeCycleBus.getInstance().publish("ADD_SCENARIO_SWITCH_TAB", null);
            }

            @Override
            public void onFail(String skillName) {
                FastLogger.error("save skill fail");
                simulatedClickSaveListener.fail(R.string.hiscenario_simulating_click_create_failure);
            }
        });
    }

    /**
     * Must run before finishMockClick; otherwise that step finds no stored data and uses empty
     * defaults.
     */
    public static void startScreenRecording(ScenarioDetail detail) {
        String voiceCommand = findSimulatedClickVoiceCommands(detail);
        ScenarioCard scenarioCard = detail.getScenarioCard();
        VoiceSimulatedClickScene scene = VoiceSimulatedClickScene.builder()
                .voiceCommand(voiceCommand)
                .title(scenarioCard.getTitle())
                .logo(scenarioCard.getLogo())
                .build();
        DataStore.getInstance().putString(SIMULATED_CLICK_SCENE_CARD_DATA, GsonUtils.toJson(scene));
        getSkillLearnService().startSkillLearnUi();
    }

    public static void updateVoiceCommand(String oldVoiceCommand, ScenarioDetail scenarioDetail
            , SimulatedClickSaveListener simulatedClickSaveListener) {
        // The checks run in a fixed order: a missing old command, then an unchanged command, then
        // a clash with an existing skill, and only after that the asynchronous rename.
        FastLogger.info("updateVoiceCommand oldVoiceCommand is {}", oldVoiceCommand);
        if (TextUtils.isEmpty(oldVoiceCommand)) {
            FastLogger.error("updateVoiceCommand oldVoiceCommand is null");
            simulatedClickSaveListener.fail(R.string.hiscenario_save_failed);
            return;
        }
        final String newVoiceCommand = findSimulatedClickVoiceCommands(scenarioDetail);
        // An unchanged command is reported to the user with the same duplicate-command notice.
        if (TextUtils.equals(oldVoiceCommand, newVoiceCommand)) {
            FastLogger.warn("updateVoiceCommand same command, no need to update");
            simulatedClickSaveListener.fail(R.string.hiscenario_has_same_voice_command_notice);
            return;
        }
        if (checkContainsSameTextFromVoiceAssistant(newVoiceCommand)) {
            FastLogger.error("updateVoiceCommand command already exist");
            simulatedClickSaveListener.fail(R.string.hiscenario_has_same_voice_command_notice);
            return;
        }
        MyAsyncTask myAsyncTask = new MyAsyncTask(oldVoiceCommand, newVoiceCommand, scenarioDetail, simulatedClickSaveListener);
        myAsyncTask.execute();
    }

    /**
     * Carries the arguments of one rename so that the service call can run off the UI thread.
     */
    public static class MyAsyncTask {

        private String oldVoiceCommand;
        private String newVoiceCommand;
        private ScenarioDetail scenarioDetail;
        private SimulatedClickSaveListener simulatedClickSaveListener;

        public MyAsyncTask(String oldVoiceCommand, String newVoiceCommand, ScenarioDetail scenarioDetail, SimulatedClickSaveListener simulatedClickSaveListener) {
            this.oldVoiceCommand = oldVoiceCommand;
            this.newVoiceCommand = newVoiceCommand;
            this.scenarioDetail = scenarioDetail;
            this.simulatedClickSaveListener = simulatedClickSaveListener;
        }

        private void execute() {
            // modifySkill runs on a background thread, and its boolean result is handled on the UI
            // thread, where the card id, the cache and the listener are updated.
            AsyncTask.execute(() -> {
                boolean result = getSkillLearnService().modifySkill(oldVoiceCommand, newVoiceCommand);
                HiScenario.INSTANCE.runOnUiThread(() -> {
                    if (result) {
                        FastLogger.info("updateVoiceCommand voice update success");
                        scenarioDetail.getScenarioCard().setScenarioCardId(newVoiceCommand);
                        // The entry under the old key is removed and the scene is rewritten under
                        // the new key, matching the new card id.
                        DataStore.getInstance().removeString(getCacheKey(oldVoiceCommand));
                        DataStore.getInstance().putString(getCacheKey(newVoiceCommand), GsonUtils.toJson(scenarioDetail));
                        LifeCycleBus.getInstance().publish("MINE_OPERATE_SCENE", 1010);
                        simulatedClickSaveListener.success();
                    } else {
                        FastLogger.error("updateVoiceCommand voice update failed");
                        simulatedClickSaveListener.fail(R.string.hiscenario_save_failed);
                    }
                });
            });
        }
    }

    /**
     * fail receives a string resource id for the message to show.
     */
    public interface SimulatedClickSaveListener {
        void success();

        void fail(int resId);
    }
}
