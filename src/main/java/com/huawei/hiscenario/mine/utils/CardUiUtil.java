package com.huawei.hiscenario.mine.utils;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.CacheKeyBuilder;
import com.huawei.hiscenario.common.executor.AsyncTask;
import com.huawei.hiscenario.common.file.SecurityUtils;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.StreamX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.helper.VoiceSceneHelper;
import com.huawei.hiscenario.ui.bean.mine.CardType;
import com.huawei.hiscenario.ui.bean.mine.IMineCard;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.bean.scene.ScenarioCard;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioInfo;
import com.huawei.hiscenario.service.common.execute.ExecuteStatus;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.service.init.utils.InitUtil;
import com.huawei.hiscenario.common.util.FileUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class CardUiUtil {
    /**
     * Built once at class load by initMap. Result codes that are not in the map are treated as
     * INITIAL by updateExecuteStatus.
     */
    public static final Map<Integer, ExecuteStatus> STATUS_MAP = initMap();

    /**
     * A null or empty input returns a new empty list. Briefs whose show flag is exactly "1" are
     * left out, and the remaining briefs keep their input order.
     */
    public static List<MineUICard> batchConvert2UICard(List<ScenarioBrief> scenarioBriefList) {
        ArrayList arrayList = new ArrayList();
        if (CollectionUtils.isEmpty(scenarioBriefList)) {
            return arrayList;
        }
        // Read once so every brief is checked against the same snapshot of new-tip timestamps.
        Map<String, Long> newTipMapFromCache = CardNewTipUtil.getNewTipMapFromCache();
        for (ScenarioBrief scenarioBrief : scenarioBriefList) {
            if (!"1".equals(scenarioBrief.getShowFlag())) {
                MineUICard convertToUICard = convertToUICard(scenarioBrief, newTipMapFromCache);
                // The mixed flag is derived from the card type that convertToUICard has just set,
                // so the two always agree.
                convertToUICard.setMixedCard(convertToUICard.getMineCardType() == CardType.MIXED);
                arrayList.add(convertToUICard);
            }
        }
        // Runs only after every brief has been checked against the map, and is given that same
        // map.
        CardNewTipUtil.expireNewTipCache(newTipMapFromCache);
        return arrayList;
    }

    /**
     * Every click event from this class is tagged with the fixed page name "page_mine_scenario"
     * and an empty third field.
     */
    private static void biOperLogClick(String clickId, String content, String result, String reason, String scenarioId) {
        BiUtils.getHiScenarioClick(clickId, "page_mine_scenario", "", content, result, reason, scenarioId);
    }

    /**
     * Logs the outcome of an execution only if executing info was recorded for this card. SUCCESS
     * and PARTIAL_SUCCESS log "succ". NO_NETWORK logs "fail" with reason "no_internet", and FAILED
     * logs "fail" with no reason. Any other state logs nothing and keeps the recorded info, so a
     * later final state can still be logged. After a result is logged, all recorded executing info
     * is cleared, so one recorded execution produces at most one result event.
     */
    private static void biOperLogClickExecuteStatus(String scenarioCardId, ExecuteStatus executeStatus) {
        String fromCardExecutingInfo = BiUtils.getFromCardExecutingInfo(scenarioCardId);
        String contentUuidJson = BiUtils.getContentUuidJson(fromCardExecutingInfo);
        if (TextUtils.isEmpty(fromCardExecutingInfo)) {
            return;
        }
        if (executeStatus == ExecuteStatus.PARTIAL_SUCCESS || executeStatus == ExecuteStatus.SUCCESS) {
            biOperLogClick("click_execute_scenario", contentUuidJson, "succ", "", scenarioCardId);
            BiUtils.clearAllCardExecutingInfo();
        } else if (executeStatus == ExecuteStatus.NO_NETWORK) {
            biOperLogClick("click_execute_scenario", contentUuidJson, "fail", "no_internet", scenarioCardId);
            BiUtils.clearAllCardExecutingInfo();
        } else if (executeStatus == ExecuteStatus.FAILED) {
            biOperLogClick("click_execute_scenario", contentUuidJson, "fail", "", scenarioCardId);
            BiUtils.clearAllCardExecutingInfo();
        }
    }

    // Once execution has finished, asks the mine page to refresh if the scene contains nested scenario actions.
    private static void checkRefresh(final String scenarioCardId, final ExecuteStatus executeStatus) {
        // Only states other than INITIAL and RUNNING go on, so CANCELED and NO_NETWORK also
        // trigger the check.
        if (executeStatus == ExecuteStatus.INITIAL || executeStatus == ExecuteStatus.RUNNING) {
            return;
        }
        // The cache read and the JSON parse run off the calling thread. Only the event publish is
        // posted back to the UI handler.
        AsyncTask.execute(new Runnable() {
            public void run() {
                String cacheKey = CacheKeyBuilder.cacheOf(scenarioCardId, "_card");
                DataStore dataStore = DataStore.getInstance();
                String detailJson = dataStore.getString(cacheKey);
                try {
                    // Parses the detail cached under the card ID with the "_card" suffix. If the
                    // JSON cannot be parsed, the error is logged and no refresh is sent.
                    Iterator<ScenarioInfo> it = GsonUtils.fromJson(detailJson, ScenarioDetail.class).getFlow().iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        // Looks at every action of every flow entry, and also one level down into
                        // each action's own child actions.
                        Iterator<ScenarioAction> it2 = it.next().getActions().iterator();
                        while (true) {
                            if (!it2.hasNext()) {
                                break;
                            }
                            ScenarioAction next = it2.next();
                            if (CardUiUtil.isNestActionType(next.getActionType())) {
                                FastLogger.info("send update mine fragment event from checkRefresh");
                                // The publish is posted to the UI handler. The return that follows
                                // ends the whole scan, so each call sends at most one refresh
                                // event.
                                HiScenario.INSTANCE.getUIHandler().post(new Runnable() {
                                    public void run() {
                                        LifeCycleBus.getInstance().publish("MINE_OPERATE_SCENE", 1010);
                                    }
                                });
                                return;
                            } else if (CollectionUtils.isNotEmpty(next.getActions())) {
                                for (ScenarioAction scenarioAction : next.getActions()) {
                                    if (CardUiUtil.isNestActionType(scenarioAction.getActionType())) {
                                        HiScenario.INSTANCE.getUIHandler().post(new Runnable() {
                                            public void run() {
                                                LifeCycleBus.getInstance().publish("MINE_OPERATE_SCENE", 1010);
                                            }
                                        });
                                        return;
                                    }
                                }
                            }
                        }
                    }
                } catch (GsonUtilException e) {
                    FastLogger.error("parse scene error when check weather have execute scene");
                }
            }
        });
    }

    /**
     * Copies the display fields of the brief into a new card. The execute state always starts as
     * INITIAL. The new-card flag is looked up in the given tip map. The toggle is ON when isStatus
     * is true, and the card type comes from the brief's item type through CardType.getValue.
     */
    private static MineUICard convertToUICard(ScenarioBrief scenarioBrief, Map<String, Long> map) {
        return MineUICard.builder().mineCardId(scenarioBrief.getScenarioCardId()).mineTemplateId(scenarioBrief.getTemplateId()).mineShowFlag(scenarioBrief.getShowFlag()).mineCardTitle(scenarioBrief.getTitle()).description(scenarioBrief.getDescription()).executeStatus(ExecuteStatus.INITIAL).mineCardLogo(scenarioBrief.getLogo()).mineCardLogoDark(scenarioBrief.getLogoDark()).dynamicFacetedIcon(scenarioBrief.getDynamicFacetedIcon()).dynamicFacetedIconDark(scenarioBrief.getDynamicFacetedIconDark()).version(scenarioBrief.getVersion()).newCard(CardNewTipUtil.isScenarioCardTipsValid(scenarioBrief.getScenarioCardId(), map)).mineCardToggle(scenarioBrief.isStatus() ? IMineCard.Toggle.TOGGLE_ON : IMineCard.Toggle.TOGGLE_OFF).mineCardType(CardType.getValue(scenarioBrief.getItemType())).cardVersion(scenarioBrief.getCardVersion()).manualVaId(scenarioBrief.getManualVaId()).vas(scenarioBrief.getVas()).setting(scenarioBrief.getSettings()).contentUrl(scenarioBrief.getContentUrl()).roomId(scenarioBrief.getRoomId()).eventDesc(scenarioBrief.getEventDesc()).actionDesc(scenarioBrief.getActionDesc()).iconColor(scenarioBrief.getIconColor()).iconColorDark(scenarioBrief.getIconColorDark()).build();
    }

    /**
     * Builds a brief with type 7 from the detail's card. Its description is set to the card ID,
     * which matches how refreshMockBriefs fills in its briefs.
     */
    public static ScenarioBrief getMockBriefFromDetail(ScenarioDetail scenarioDetail) {
        ScenarioBrief scenarioBrief = new ScenarioBrief();
        ScenarioCard scenarioCard = scenarioDetail.getScenarioCard();
        scenarioBrief.setType(7);
        scenarioBrief.setScenarioCardId(scenarioCard.getScenarioCardId());
        scenarioBrief.setDescription(scenarioCard.getScenarioCardId());
        scenarioBrief.setTitle(scenarioCard.getTitle());
        scenarioBrief.setBackgroundColor(scenarioCard.getBackgroundColor());
        scenarioBrief.setLogo(scenarioCard.getLogo());
        scenarioBrief.setLogoDark(scenarioCard.getLogoDark());
        scenarioBrief.setGifIcon(scenarioCard.getGifIcon());
        scenarioBrief.setDynamicFacetedIcon(scenarioCard.getDynamicFacetedIcon());
        scenarioBrief.setDynamicFacetedIconDark(scenarioCard.getDynamicFacetedIconDark());
        return scenarioBrief;
    }

    /**
     * Reads the detail JSON cached under the card ID with the "_card" suffix. refreshMockBriefs
     * treats an empty result as meaning no detail is cached.
     */
    public static String getMockScenarioFromCache(String scenarioCardId) {
        return DataStore.getInstance().getString(CacheKeyBuilder.cacheOf(scenarioCardId, "_card"));
    }

    // Maps the execute result codes carried by the manual state broadcast to card execute states.
    private static Map<Integer, ExecuteStatus> initMap() {
        // Several codes share one state. For example, -1 and -6 both become FAILED, and -200 and
        // -201 both become NO_NETWORK. Code 200 is also the default that updateExecuteStatus uses
        // when the intent has no executeResult extra, so a missing extra maps to RUNNING.
        HashMap hashMap = new HashMap();
        hashMap.put(1, ExecuteStatus.RUNNING);
        hashMap.put(0, ExecuteStatus.SUCCESS);
        hashMap.put(-1, ExecuteStatus.FAILED);
        hashMap.put(-2, ExecuteStatus.RUNNING);
        hashMap.put(-3, ExecuteStatus.RUNNING);
        hashMap.put(-4, ExecuteStatus.INITIAL);
        hashMap.put(-5, ExecuteStatus.CANCELED);
        hashMap.put(-6, ExecuteStatus.FAILED);
        hashMap.put(-7, ExecuteStatus.INITIAL);
        hashMap.put(-11, ExecuteStatus.PARTIAL_SUCCESS);
        hashMap.put(-200, ExecuteStatus.NO_NETWORK);
        hashMap.put(-201, ExecuteStatus.NO_NETWORK);
        hashMap.put(200, ExecuteStatus.RUNNING);
        return hashMap;
    }

    /**
     * The two action types that mark an action which runs another scenario. checkRefresh looks for
     * these.
     */
    private static boolean isNestActionType(String actionType) {
        return "custom.huawei.device.scenarioCenterAction".equals(actionType) || "custom.huawei.device.scenarioCenterActionEx".equals(actionType);
    }

    /**
     * Returns an empty list unless the app is the voice assistant, the skill query succeeds, and
     * it returns at least one skill ID.
     */
    public static List<ScenarioBrief> refreshMockBriefs() {
        ArrayList arrayList = new ArrayList();
        if (!AppUtils.isVassistant()) {
            return arrayList;
        }
        List<String> querySkill;
        try {
            querySkill = VoiceSceneHelper.getSkillLearnService().querySkill();
        } catch (Exception unused2) {
            FastLogger.error("queryMockSkill failed, exception accured!");
            return arrayList;
        }
        if (CollectionUtils.isEmpty(querySkill)) {
            FastLogger.warn("queryMockSkill, get no skill");
            return arrayList;
        }
        // Reversing the list and then skipping IDs already seen keeps each ID once, in reversed
        // order. For example, [a, b, c, b] becomes [b, c, b, a] and yields briefs for b, c and a.
        Collections.reverse(querySkill);
        // The template is read once, but it is parsed again for each skill, so each brief is a
        // separate object.
        String rawResource = FileUtils.getRawResource(R.raw.hiscenario_default_mockclick_brief);
        HashSet hashSet = new HashSet();
        for (String str : querySkill) {
            if (!hashSet.contains(str)) {
                hashSet.add(str);
                try {
                    ScenarioBrief scenarioBrief = GsonUtils.fromJson(rawResource, ScenarioBrief.class);
                    scenarioBrief.setScenarioCardId(str);
                    scenarioBrief.setDescription(str);
                    String mockScenarioFromCache = getMockScenarioFromCache(str);
                    // If no detail is cached, the title falls back to the skill ID and the
                    // template's background and logo are prefixed with the card resource URL.
                    // Otherwise the title and icons are copied from the cached card.
                    if (TextUtils.isEmpty(mockScenarioFromCache)) {
                        scenarioBrief.setTitle(str);
                        scenarioBrief.setBackgroundColor(InitUtil.getCardResourceUrl() + scenarioBrief.getBackgroundColor());
                        scenarioBrief.setLogo(InitUtil.getCardResourceUrl() + scenarioBrief.getLogo());
                    } else {
                        ScenarioCard scenarioCard = GsonUtils.fromJson(mockScenarioFromCache, ScenarioDetail.class).getScenarioCard();
                        scenarioBrief.setTitle(scenarioCard.getTitle());
                        scenarioBrief.setBackgroundColor(scenarioCard.getBackgroundColor());
                        scenarioBrief.setLogo(scenarioCard.getLogo());
                        scenarioBrief.setLogoDark(scenarioCard.getLogoDark());
                        scenarioBrief.setGifIcon(scenarioCard.getGifIcon());
                        scenarioBrief.setDynamicFacetedIcon(scenarioCard.getDynamicFacetedIcon());
                        scenarioBrief.setDynamicFacetedIconDark(scenarioCard.getDynamicFacetedIconDark());
                    }
                    arrayList.add(scenarioBrief);
                } catch (GsonUtilException unused) {
                    FastLogger.error("scenario brief deserialize success");
                }
            }
        }
        return arrayList;
    }

    /**
     * Reacts only to the manual-state action. A null action or any other action is ignored. If the
     * result code is missing it defaults to 200, and an unknown code falls back to INITIAL. The
     * card update and the analytics log run only when the broadcast carries a card ID. The refresh
     * check always runs, after both of them.
     */
    public static void updateExecuteStatus(Intent intent, List<MineUICard> list) {
        SafeIntent safeIntent = new SafeIntent(intent);
        String action = safeIntent.getAction();
        if (action == null) {
            return;
        }
        if (!"com.huawei.fgc.action.manual_state".equals(action)) {
            FastLogger.error("Ignore. Cannot show the progress of a pure auto scenario.");
            return;
        }
        String scenarioCardId = safeIntent.getStringExtra("scenarioCardId");
        int executeResult = safeIntent.getIntExtra("executeResult", 200);
        FastLogger.info("scenarioId = {}, current executeResult={}", SecurityUtils.fuzzyData(scenarioCardId), Integer.valueOf(executeResult));
        ExecuteStatus executeStatus = STATUS_MAP.get(Integer.valueOf(executeResult));
        if (executeStatus == null) {
            executeStatus = ExecuteStatus.INITIAL;
        }
        if (scenarioCardId != null) {
            updateExecuteStatus(scenarioCardId, executeStatus, list);
            biOperLogClickExecuteStatus(scenarioCardId, executeStatus);
        }
        checkRefresh(scenarioCardId, executeStatus);
    }

    /**
     * Only the first card whose ID equals scenarioCardId is changed, in place. If nothing
     * matches, the list is left as it is.
     */
    public static void updateExecuteStatus(String scenarioCardId, ExecuteStatus executeStatus, List<MineUICard> list) {
        StreamX.stream(list).filter(card -> Objects.equals(scenarioCardId, card.getMineCardId())).findFirst()
                .ifPresent(card -> card.setExecuteStatus(executeStatus));
    }
}
