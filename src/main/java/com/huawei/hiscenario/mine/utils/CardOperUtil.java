/*
 * Handles user actions on scenario cards: running manual and automatic cards, opening the detail
 * screen, stopping a running card and flipping an automatic card's switch. Manual execution and
 * detail opening use an anonymous FragmentHelper whose executeAction, given the card version, ends
 * in handleSyncAction or handleAsyncAction; these handlers read scenarioDetail and sceneJsonString
 * inherited from FragmentHelper. Automatic cards first try a cached ScenarioDetail whose card
 * version matches, otherwise fetch it from the cloud and cache it. Manual execution, detail
 * opening and stopping clear the card's new-tip badge first, and outcomes are reported as BiUtils
 * click events.
 */
package com.huawei.hiscenario.mine.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.CacheKeyBuilder;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.StringBuilderUtil;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.file.SecurityUtils;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.BiFunction;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.Function5;
import com.huawei.hiscenario.common.jdk8.StreamX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.WiFiUtil;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.detail.SceneDetailActivity;
import com.huawei.hiscenario.mine.helper.EAValidationHelper;
import com.huawei.hiscenario.mine.repository.MVVMCardRepository;
import com.huawei.hiscenario.mine.repository.ScenarioRepository;
import com.huawei.hiscenario.mine.sprite.SpriteAnimationView;
import com.huawei.hiscenario.ui.bean.mine.CardType;
import com.huawei.hiscenario.ui.bean.mine.IMineCard;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioInfo;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;
import com.huawei.hiscenario.service.common.execute.ExecuteStatus;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.service.common.util.ScenarioOperUtil;
import com.huawei.hiscenario.service.fgc.FgcModel;
import com.huawei.hiscenario.service.init.utils.InitUtil;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.util.FGCUtils;
import com.huawei.hiscenario.common.util.FileUtils;
import com.huawei.hiscenario.util.FragmentHelper;
import com.huawei.hiscenario.util.IntentJumpUtil;
import com.huawei.hiscenario.util.ScenarioCommonUtil;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.network.httpclient.Response;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class CardOperUtil {
    /**
     * Minimum gap in milliseconds between two accepted clicks in openScenario.
     */
    private static final long TIME_INTERVAL = 500L;

    /**
     * Time of the last accepted click; being static, one debounce window is shared by every card
     * and caller.
     */
    private static long mLastClickTime = 0;

    /**
     * Sends a failed execute click under the smart-home scenario page; it is called right after
     * biOperLogClick, so each failure is recorded under both page names.
     */
    private static void biOperLogAllClick(String errorCodeDesc, String cardId, String title) {
        BiUtils.getHiScenarioClick(
                "click_execute_scenario", "page_smarthome_scenario", "",
                title, "fail", errorCodeDesc, cardId);
    }

    /**
     * Sends a click event under the mine scenario page with the given action name, result and
     * error code.
     */
    private static void biOperLogClick(String scenarioAction, String result, String errorCodeDesc, String cardId, String title) {
        BiUtils.getHiScenarioClick(scenarioAction, "page_mine_scenario", "",
                title, result, errorCodeDesc, cardId);
    }

    /**
     * Refuses to run when there are no flows, or when every flow fails
     * EAValidationHelper.isFlowEffective, showing a toast only in the second case. Otherwise it
     * runs the flow at index 0.
     */
    private static void doExecAutoScenario(@NonNull ScenarioDetail scenarioDetail) {
        List<ScenarioInfo> flows = scenarioDetail.getFlow();
        if (CollectionUtils.isEmpty(flows)) {
            FastLogger.error("AutoCard CLICK scenario flow is empty!");
            return;
        }

        if (StreamX.stream(flows).allMatch(scenarioInfo -> !EAValidationHelper.isFlowEffective(scenarioInfo, scenarioDetail))) {
            ToastHelper.showToast(R.string.hiscenario_no_executable_action_please_again_edit);
            return;
        }
        executeAutoFlow(scenarioDetail, 0);
    }

    /**
     * The cached detail under cardId plus "_card" is used only when it parses, has a scenario
     * card, and its card version equals the given version (Objects.equals, so two nulls match). A
     * missing entry, parse failure or version mismatch falls back to the cloud lookup.
     */
    public static void executeAutoCard(String cardId, String version) {
        // 从缓存中查找
        String key = CacheKeyBuilder.concat(cardId, "_card");
        String result = DataStore.getInstance().getString(key);
        ScenarioDetail scenarioDetail = null;
        if (!TextUtils.isEmpty(result)) {
            try {
                scenarioDetail = GsonUtils.fromJson(result, ScenarioDetail.class);
            } catch (GsonUtilException ignored) {
                FastLogger.error("AutoCard CLICK search scenario detail from cache is null!");
            }
            if (scenarioDetail != null && scenarioDetail.getScenarioCard() != null
                    && Objects.equals(scenarioDetail.getScenarioCard().getVersion(), version)) {
                doExecAutoScenario(scenarioDetail);
            } else {
                // 云侧查询
                executeAutoCardByCloud(cardId);
            }
        } else {
            executeAutoCardByCloud(cardId);
        }
    }

    /**
     * Fetches the detail asynchronously. On an OK response with a non-null body, the cache entry
     * is refreshed before executing, so a later click with the same version can skip the network.
     * Failures are only logged and the user sees nothing.
     */
    private static void executeAutoCardByCloud(String cardId) {
        FgcModel.instance().searchDetail(cardId).enqueue(new NetResultCallback<ScenarioDetail>() {
            @Override
            public void onFailure(Throwable throwable) {
                FastLogger.error("AutoCard CLICK search scenario detail from cloud failed!");
            }

            @Override
            public void onNetResponse(Response<ScenarioDetail> response) {
                if (response.isOK()) {
                    FastLogger.info("AutoCard CLICK search scenario detail from cloud successfully");
                    ScenarioDetail scenarioDetail = response.getBody();
                    if (scenarioDetail == null) {
                        FastLogger.error("AutoCard CLICK search scenario detail from cloud is null!");
                        return;
                    }
                    // Writes the detail back under a key built from cardId and "_card", the same
                    // parts executeAutoCard reads with.
                    String key1 = StringBuilderUtil.concat(new StringBuilder(), cardId, "_card");
                    DataStore.getInstance().putString(key1, GsonUtils.toJson(scenarioDetail));
                    doExecAutoScenario(scenarioDetail);
                } else {
                    FastLogger.error("AutoCard CLICK search scenario detail from cloud not ok!");
                }
            }
        });
    }

    /**
     * Runs the flow at index only when ScenarioOperUtil reports it deployed for this card version,
     * card id and flow id. An index at or past the end returns silently and a null entry is
     * logged. getScenarioCard() and getFlow() must be non-null here.
     */
    public static void executeAutoFlow(@NonNull ScenarioDetail scenarioDetail, int index) {
        int version = scenarioDetail.getCardVersion();
        String scenarioCardId = scenarioDetail.getScenarioCard().getScenarioCardId();
        List<ScenarioInfo> flows = scenarioDetail.getFlow();
        if (index >= flows.size()) {
            return;
        }

        ScenarioInfo scenarioInfo = flows.get(index);
        if (scenarioInfo == null) {
            FastLogger.error("AutoCard CLICK scenario flow is null!");
            return;
        }

        boolean isDeployed = ScenarioOperUtil.isDeployed(version, scenarioCardId, scenarioInfo.getId());
        if (isDeployed) {
            ScenarioOperUtil.executeScenario(version, scenarioCardId, scenarioInfo.getId());
            FastLogger.info("AutoCard CLICK executeAutoFlow" + index + " deploy success");
        } else {
            FastLogger.error("AutoCard CLICK executeAutoFlow" + index + " deploy failed!");
        }
    }

    /**
     * Marks the card as no longer new and drops its stored badge before loading. The async handler
     * posts handleSyncAction to the UI thread, so both handler paths end in
     * manualMixedCardClickEvent.
     */
    public static void executeManualCard(@NonNull final View view, String from,
                                         final MineUICard mineUiCard, BiFunction<String, Integer, Boolean> toastFunc,
                                         final Map<String, String> params) {
        // The title taken from params is used only as the content of the BI events below.
        String title = BiUtils.getContent(params);
        String templateId = mineUiCard.getMineTemplateId();
        final String cardId = mineUiCard.getMineCardId();
        final String vaId = mineUiCard.getManualVaId();
        final int version = mineUiCard.getCardVersion();
        mineUiCard.setNewCard(false);
        CardNewTipUtil.deleteScenarioCardTips(cardId);
        new FragmentHelper(cardId, templateId) {
            @Override
            public void handleSyncAction(){
                manualMixedCardClickEvent();
            }

            @Override
            public void handleAsyncAction() {
                HiScenario.INSTANCE.runOnUiThread(this::handleSyncAction);
            }

            private void executeAiScene(boolean isAiScene) {
                deployAndExecuteScenario(from);
            }

            private void manualMixedCardClickEvent() {
                // Effectiveness 0 goes on to deployment. 1 is reported as card_no_event with a
                // toast that the card runs on its condition. Any other value is reported as
                // card_no_action and handed to toastFunc together with the scene JSON and the
                // detail-page hint string.
                int effectiveness = EAValidationHelper.getEventActionEffectiveness(scenarioDetail,true);
                String sceneJsonStr = GsonUtils.toJson(scenarioDetail);
                if (effectiveness == 0) {
                    deployAndExecuteScenario(from);
                } else if (effectiveness == 1) {
                    biOperLogClick("click_execute_scenario",
                            "fail",
                            "card_no_event",
                            cardId, title);
                    biOperLogAllClick("card_no_event",
                            cardId,title);
                    ToastHelper.showToast(R.string.hiscenario_auto_execute_on_condition);
                } else {
                    biOperLogClick("click_execute_scenario",
                            "fail",
                            "card_no_action",
                            cardId, title);
                    biOperLogAllClick("card_no_action",
                            cardId,title);
                    toastFunc.apply(sceneJsonStr, R.string.hiscenario_no_executable_action_please_config_in_detailPage);
                }
            }

            // An undeployed card is reported as failed and handed to toastFunc with the scene
            // JSON. For a deployed card, the logo sprite animation starts only when the network is
            // available, while the click animation and execution run regardless. When
            // AppUtils.isVassistant() is true, the card is then passed to
            // ScenarioCommonUtil.donateManualCard2Va.
            private void deployAndExecuteScenario(String from) {
                boolean isDeployed1 = ScenarioOperUtil.isDeployed(version, cardId, vaId);
                if (!isDeployed1) {
                    biOperLogClick("click_execute_scenario",
                            "fail",
                            "crad_no_deployed",
                            cardId, title);
                    biOperLogAllClick("crad_no_deployed",
                            cardId,title);
                    String sceneStrAndroid = GsonUtils.toJson(scenarioDetail);
                    toastFunc.apply(sceneStrAndroid, R.string.hiscenario_no_executable_action_please_config_in_detailPage);
                    FastLogger.info("the scenario card is not deployed");
                } else {
                    FastLogger.debug("the scenario card is deployed");
                    biOperLogClick("click_execute_scenario",
                            "", "", cardId, title);
                    if (NetworkUtil.isNetworkAvailable(view.getContext())) {
                        setLogoAnimation(mineUiCard, view);
                    }
                    FastLogger.info("executeScenario start");
                    CardOperUtil.setCardClickAnimation(view);
                    ScenarioOperUtil.executeScenario(version, cardId, vaId);
                    if (AppUtils.isVassistant()) {
                        ScenarioCommonUtil.donateManualCard2Va(cardId, false, false);
                    }
                }
            }
        }.executeAction(mineUiCard.getVersion());
    }

    /**
     * Builds a detail JSON for a mock-click card from the bundled raw template. Title and id come
     * from the card, background and logo paths get the card resource URL prefixed, and the first
     * trigger event's __skillTextDesc__ placeholder plus both voiceCommands default values take
     * the card description. Returns null when parsing fails.
     */
    private static String getMockScenarioFromTemplate(MineUICard card) {
        String mockDetailStr = FileUtils.getRawResource(R.raw.hiscenario_default_mockclick_detail);
        try {
            ScenarioDetail detail = GsonUtils.fromJson(mockDetailStr, ScenarioDetail.class);
            detail.getScenarioCard().setTitle(card.getMineCardTitle());
            detail.getScenarioCard().setScenarioCardId(card.getMineCardId());
            detail.getScenarioCard().setBackgroundColor(InitUtil.getCardResourceUrl()
                    + detail.getScenarioCard().getBackgroundColor());
            detail.getScenarioCard().setLogo(InitUtil.getCardResourceUrl() + detail.getScenarioCard().getLogo());
            ScenarioInfo scenarioInfo = detail.getFlow().get(0);
            // The template must have at least one flow whose first trigger event is a
            // ScenarioTriggerEvent; otherwise get(0) or this cast throws, and that is not caught
            // here.
            ScenarioTriggerEvent scenarioTriggerEvent = (ScenarioTriggerEvent) scenarioInfo.getTrigger().getEvents().get(0);
            String animationDesc = scenarioTriggerEvent.getTitle().replace("__skillTextDesc__", card.getDescription());
            scenarioTriggerEvent.setTitle(animationDesc);
            JsonObject jsonObject =
                    GsonUtils.getJsonObject(scenarioTriggerEvent.getParams(), "voiceCommands");
            GsonUtils.put(jsonObject, "defaultValue~", card.getDescription());
            GsonUtils.put(jsonObject, "defaultValue", card.getDescription());
            return GsonUtils.toJson(detail);
        } catch (GsonUtilException e) {
            FastLogger.error("deserialize from detail string failed");
            return null;
        }
    }

    /**
     * A STOPPING card still counts as running.
     */
    private static boolean isCardRunning(MineUICard card) {
        return card.getExecuteStatus() == ExecuteStatus.RUNNING || card.getExecuteStatus() == ExecuteStatus.STOPPING;
    }

    /**
     * Prefers a scene string cached under the card description and falls back to the template.
     * When both are empty, it returns without calling function5.
     */
    private static void openMockClickDetail(Context context, MineUICard card, String from,
                                            Function5<Context, String, String, ExecuteStatus, String, Boolean> function5, ExecuteStatus status, String roomId) {
        String sceneStr = CardUiUtil.getMockScenarioFromCache(card.getDescription());
        if (TextUtils.isEmpty(sceneStr)) {
            sceneStr = getMockScenarioFromTemplate(card);
        }
        if (TextUtils.isEmpty(sceneStr)) {
            FastLogger.warn("getMockCardDetail failed");
            return;
        }
        function5.apply(context, sceneStr, from, status, roomId);
    }

    /**
     * Mock-click cards skip the stopping check and FragmentHelper entirely. A card in STOPPING
     * state is blocked with a toast and a failed BI event, because its stop has not been confirmed
     * yet. Otherwise the async handler opens the detail on the UI thread with no network check,
     * while the sync handler requires a connection first.
     */
    public static void openMyScenarioByClick(Context context, MineUICard card, String from, String roomId,
                                             Function5<Context, String, String, ExecuteStatus, String, Boolean> function5) {
        String cardId = card.getMineCardId();
        card.setNewCard(false);
        CardNewTipUtil.deleteScenarioCardTips(cardId);
        if (card.getMineCardType() == CardType.MOCK_CLICK) {
            openMockClickDetail(context, card, from, function5, card.getExecuteStatus(), roomId);
            return;
        }

        String templateId = card.getMineTemplateId();
        ExecuteStatus status = card.getExecuteStatus();
        if (status == ExecuteStatus.STOPPING) {
            biOperLogClick("click_enter_detail_scenario",
                    "fail",
                    "card_being_stopped",
                    cardId, "");
            ToastHelper.showToast(AppContext.getContext().getString(R.string.card_stopping_va), 0);
            FastLogger.info("Tried to stop scenarioId={} already. Haven't get any stop msg by now.",
                    SecurityUtils.fuzzyData(cardId));
            return;
        }

        new FragmentHelper(cardId, templateId) {
            @Override
            public void handleAsyncAction() {
                biOperLogClick("click_enter_detail_scenario",
                        "succ",
                        "",
                        cardId, "");
                HiScenario.INSTANCE.runOnUiThread(() -> function5.apply(context, sceneJsonString, from, status, roomId));
            }

            @Override
            public void handleSyncAction() {
                if (!WiFiUtil.isNetworkConnected(context)) {
                    biOperLogClick("click_enter_detail_scenario",
                            "fail", "no_internet",
                            cardId, "");
                    ToastHelper.showToast(context.getString(R.string.hiscenario_network_no));
                    return;
                }
                biOperLogClick("click_enter_detail_scenario",
                        "succ",
                        "",
                        cardId, "");
                function5.apply(context, sceneJsonString, from, status, roomId);
            }
        }.executeAction(card.getVersion());
    }

    /**
     * Debounces detail opening with a 500 ms window. After a click accepted at 600 ms, a click at
     * 1000 ms (gap 400) is dropped and leaves mLastClickTime at 600, while one at 1200 ms (gap
     * 600) is accepted.
     */
    private static void openScenario(Context context, MineUICard card) {
        long time = System.currentTimeMillis();
        if (time - mLastClickTime > TIME_INTERVAL) {
            openMyScenarioByClick(context, card, "cardInMinePage", card.getRoomId(),
                    CardOperUtil::startDetailActivity);
            mLastClickTime = time;
        }
    }

    /**
     * Plays the card-click animation on the tapped view itself.
     */
    public static void setCardClickAnimation(View view) {
        Animation openAnim = AnimationUtils.loadAnimation(view.getContext(), R.anim.hiscenario_card_click);
        view.startAnimation(openAnim);
    }

    /**
     * set logo animation
     *
     * @param iMineCard card
     * @param view      view
     */
    public static void setLogoAnimation(@NonNull MineUICard iMineCard, View view) {
        // The set is given no child animators and serves only as a carrier for its listener, which
        // names the sprite on start and starts it on end.
        AnimatorSet animatorSet = new AnimatorSet();
        // The view must contain a SpriteAnimationView with id iv_logo; the icon is chosen by dark
        // mode at call time.
        SpriteAnimationView spriteAnimationView
                = view.findViewById(R.id.iv_logo);
        String dynamicIcon = ScreenUtils.getInstance().isDarkMode()
                ? iMineCard.getDynamicFacetedIconDark() : iMineCard.getDynamicFacetedIcon();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                spriteAnimationView.setSpriteName(dynamicIcon);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                spriteAnimationView.start(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // do nothing
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // do nothing
            }
        });
        animatorSet.start();
    }

    /**
     * Fits the toastFunc signature: it ignores the scene string, shows the resource toast and
     * always returns true.
     */
    public static boolean showToastTip(String ignoreSceneCloudStr, int resNo) {
        ToastHelper.showToast(resNo);
        return true;
    }

    /**
     * Returns false without navigating when the context is not an Activity, the scene string is
     * empty, or there is no network; only the last case shows a toast. Otherwise it puts the scene
     * JSON, execute status and room id into the intent, hands it to IntentJumpUtil.jumpForResult,
     * and returns true.
     */
    public static boolean startDetailActivity(Context context, String sceneStr, String from,
                                              ExecuteStatus status, String roomId) {
        if (!(context instanceof Activity)) {
            return false;
        }
        if (TextUtils.isEmpty(sceneStr)) {
            return false;
        }
        if (!WiFiUtil.isNetworkConnected(context)) {
            ToastHelper.showToast(R.string.hiscenario_network_no);
            return false;
        }

        Activity activity = (Activity) FindBugs.cast(context);
        Intent intent = new Intent(context, SceneDetailActivity.class);
        intent.putExtra("sceneJsonString", sceneStr);
        intent.putExtra("scene_execute_status", status);
        intent.putExtra("scene_card_roomid", roomId);
        if (!TextUtils.isEmpty(from)) {
            FastLogger.info("startDetailActivity from : {} ", from);
        }

        IntentJumpUtil.jumpForResult(activity, from, intent, 0, false);
        return true;
    }

    /**
     * Clears the new-tip badge for any card, but sends a stop only when the card is RUNNING,
     * recording that click as failed with card_is_running. Scenario-model versions stop by card id
     * alone; others also pass the card's getVaIds().
     */
    public static void stopCard(MineUICard iCard) {
        String cardId = iCard.getMineCardId();
        iCard.setNewCard(false);
        CardNewTipUtil.deleteScenarioCardTips(cardId);
        if (iCard.getExecuteStatus() == ExecuteStatus.RUNNING) {
            biOperLogClick("click_enter_detail_scenario",
                    "fail",
                    "card_is_running", cardId, "");
            FastLogger.info("Try to stop execution. scenarioId={}", SecurityUtils.fuzzyData(cardId));
            if (FgcModel.isScenarioModel(iCard.getCardVersion())) {
                FGCUtils.INSTANCE.stopExecuting(cardId);
            } else {
                FGCUtils.INSTANCE.stopExecuting(cardId, iCard.getVaIds());
            }
        }
    }

    /**
     * Flips the toggle: on becomes TOGGLE_OFF_BY_HAND and off becomes TOGGLE_ON_BY_HAND. The
     * status text is then picked from the new state and cleared 5000 ms later through the UI
     * handler.
     */
    public static void toggleSwitch(MineUICard iCard, ScenarioBrief brief) {
        IMineCard.Toggle toggle = iCard.getMineCardToggle().isOn()
                ? IMineCard.Toggle.TOGGLE_OFF_BY_HAND : IMineCard.Toggle.TOGGLE_ON_BY_HAND;
        toggleSwitch(iCard, toggle, brief);
        iCard.setDynamicText(iCard.getMineCardToggle().isOn() ?
                AppContext.getContext().getString(R.string.hiscenario_auto_execution_start)
                : AppContext.getContext().getString(R.string.hiscenario_auto_execution_close));
        HiScenario.INSTANCE.getUIHandler().postDelayed(() -> iCard.setDynamicText(""),
                5000L);
    }

    /**
     * Convenience overload with an empty "from" and no BI params.
     */
    public static void executeManualCard(@NonNull View view, MineUICard iCard, BiFunction<String, Integer, Boolean> toastFunc) {
        executeManualCard(view, "", iCard, toastFunc, Collections.emptyMap());
    }

    /**
     * Only the two by-hand toggle values send a BI event; any other value is still applied.
     */
    private static void toggleSwitch(MineUICard iCard, IMineCard.Toggle toggle, ScenarioBrief brief) {
        switch (toggle) {
            case TOGGLE_ON_BY_HAND:
                biOperLogClick("click_open_execute_scenario",
                        "succ", "",
                        iCard.getMineCardId(), "");
                break;
            case TOGGLE_OFF_BY_HAND:
                biOperLogClick("click_close_execute_scenario",
                        "succ", "",
                        iCard.getMineCardId(), "");
                break;
            default:
                break;
        }

        // The toggle is set first so that the brief sent to the server and the repository copy
        // both read the new on/off state back from the card.
        iCard.setMineCardToggle(toggle);
        brief.setStatus(iCard.getMineCardToggle().isOn());
        MVVMCardRepository.notifyServerUpdateScenario(brief, false);
        ScenarioRepository.INSTANCE.update(iCard.getMineCardId(),
                card -> card.setStatus(iCard.getMineCardToggle().isOn()));
    }
}
