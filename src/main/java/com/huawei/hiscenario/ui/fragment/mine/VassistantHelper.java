/*
 * Static entry points that let callers list recommended cards, open template or scenario pages,
 * run, delete and deploy scenarios, and add a template to the user's scenes. Most methods take an
 * untyped args object, cast it to a Map or SceneCard, and report outcomes through
 * HiScenario.Callback. addTemplateScenes feeds addSceneHandle, which fetches the template, sets
 * its enabled flag with updateToggleSwitch, creates it through createScene and caches the result.
 * queryRecommendCards polls for framework readiness using the shared static retryCount before it
 * sends a network request.
 */
package com.huawei.hiscenario.ui.fragment.mine;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.WorkerThread;
import androidx.fragment.app.FragmentActivity;

import com.huawei.hiscenario.util.FGCUtils;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.service.common.util.ScenarioServiceUtil;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.ApiClient;
import com.huawei.hiscenario.AuthRefreshHelper;
import com.huawei.hiscenario.ScenarioActionAnalyzer;
import com.huawei.hiscenario.ScenarioCleaner;
import com.huawei.hiscenario.mine.utils.CardNewTipUtil;
import com.huawei.hiscenario.ScenarioDetailStore;
import com.huawei.hiscenario.common.constant.ScenarioConstants.DiscoveryConfig;
import com.huawei.hiscenario.bean.scene.ErrInfo;
import com.huawei.hiscenario.bean.scene.RecommendCardInfo;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.bean.scene.ScenarioCreateResp;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.SceneCard;
import com.huawei.hiscenario.common.util.DataStore;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.deeplink.PageJumperHelper;
import com.huawei.hiscenario.service.fgc.ExecType;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;
import com.huawei.hms.framework.network.restclient.Submit;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VassistantHelper {
    public static final Logger LOG = LoggerFactory.getLogger(VassistantHelper.class);
    /**
     * Shared by every queryRecommendCards call because it is static; it is reset to 0 once
     * initialisation is seen or after the caller has been given the timeout error.
     */
    public static int retryCount = 0;
    /**
     * Marked active through ScenarioServiceUtil only while checkAndExecute is deploying and
     * executing a scenario.
     */
    public static final String VA_SKILL_NAME = "com.huawei.vassistant_voice_trigger";
    /**
     * Runs on an AsyncTask worker because every network call inside is synchronous. The callback
     * gets an ErrInfo: code "0" on success, the HTTP code when the fetch or create fails, and
     * "500" on IOException or JSON parse failure.
     */
    public static void addSceneHandle(HiScenario.Callback callback, long cardId) {
        // Builder reused by the failure branches; the success branch starts a fresh builder so no
        // failure field carries over.
        ErrInfo.ErrInfoBuilder info = ErrInfo.builder();
        AsyncTask.execute(() -> {
            try {
                Response response = NetworkService.proxy().resource(cardId).execute();
                if (!response.isOK()) {
                    LOG.error("get detail fail code={}", response.getCode());
                    // The HTTP code is turned into a string by concatenation, e.g. 404 becomes
                    // "404".
                    callback.call(info.errorMsg("get detail fail").errorCode("" + response.getCode()).build());
                } else {
                    ScenarioDetail scenarioDetail = GsonUtils.fromJson((String) response.getBody(), ScenarioDetail.class);
                    // The enabled flag is computed before creation so the new scene is stored with
                    // the status the analyzer derived.
                    updateToggleSwitch(scenarioDetail);
                    scenarioDetail.getScenarioCard().setOrder(1);
                    Response<ScenarioCreateResp> createSceneRes = createScene(scenarioDetail);
                    ErrInfo.ErrInfoBuilder result;
                    if (createSceneRes.isOK()) {
                        LOG.info("add scene success");
                        ScenarioCreateResp scenarioCreateResp = createSceneRes.getBody();
                        ScenarioDetail sceneDetail = scenarioCreateResp.getScenarioDetail();
                        ScenarioBrief scenario = scenarioCreateResp.getScenario();
                        // After a successful create, the brief, the new-card tip, the cached
                        // detail and a JSON copy are saved; the JSON key is the card id plus
                        // "_card", e.g. "abc" gives "abc_card".
                        DiscoveryConfig.saveSceneDetailById(scenario);
                        String sceneId = scenario.getScenarioCardId();
                        CardNewTipUtil.saveScenarioCardTips(sceneId);
                        DiscoveryConfig.cacheScenarioDetail(sceneDetail);
                        DataStore.getInstance().putString(sceneId + "_card", GsonUtils.toJson(sceneDetail));
                        result = ErrInfo.builder().errorMsg("").errorCode("0");
                    } else {
                        LOG.error("add scene fail code={}", createSceneRes.getCode());
                        result = info.errorMsg("add scene fail").errorCode("" + createSceneRes.getCode());
                    }
                    callback.call(result.build());
                }
            } catch (IOException | JsonParseException2 e) {
                LOG.error("add to my scenes error");
                callback.call(info.errorMsg("add to template scenes error").errorCode("500").build());
            }
        });
    }
    /**
     * Blocks on execute(), so it must not be called on the UI thread. The title goes through
     * checkAndTrim and is replaced only when the trimmed result is non-empty; otherwise the
     * original title is sent.
     */
    @WorkerThread
    public static Response<ScenarioCreateResp> createScene(ScenarioDetail scenarioDetail) throws IOException {
        final String scenarioCardId = scenarioDetail.getScenarioCard().getScenarioCardId();
        final String title = scenarioDetail.getScenarioCard().getTitle();
        DataStore.getInstance();
        final String trimTitle = DiscoveryConfig.checkAndTrim(title);
        if (!TextUtils.isEmpty(trimTitle)) {
            scenarioDetail.getScenarioCard().setTitle(trimTitle);
        }
        // The card id is read before the title is changed and is passed as its own argument next
        // to the detail.
        return ApiClient.service.createScenario(scenarioDetail, scenarioCardId, null, "1", null).execute();
    }
    /**
     * The card is enabled only when the analyzer returns 0; any other result disables it.
     */
    public static void updateToggleSwitch(ScenarioDetail dest) {
        int finalStatus = ScenarioActionAnalyzer.analyze(dest);
        dest.getScenarioCard().setEnabled(finalStatus == 0);
    }
    /**
     * 查询推荐的卡片。
     *
     * @param args 未使用。
     * @param callback 回调，用于返回查询结果。
     *
     * @return FindBugs.UNUSED。
     */
    public static Object queryRecommendCards(Object args, HiScenario.Callback callback) {
        // The args parameter is ignored, and the result is delivered only through the callback.
        queryRecommendCards(callback);
        return FindBugs.UNUSED;
    }
    /**
     * Re-posts itself on the UI handler every 500 ms until duola is initialised. Trace: calls seen
     * with retryCount 0 to 10 each post again and increment, so the eleventh re-post finds 11 > 10
     * and returns error 504 after about 5.5 s.
     */
    public static void queryRecommendCards(HiScenario.Callback callback) {
        if (!HiScenario.INSTANCE.isDuolaInited()) {
            Log.w("VassistantHelper", "duola not init, retry count is: " + retryCount);
            if (retryCount > 10) {
                Log.w("VassistantHelper", "queryRecommendCards failed: " + retryCount);
                retryCount = 0;
                callback.call(ErrInfo.builder().errorCode("504").errorMsg("initTimeout").build());
                return;
            }
            HiScenario.INSTANCE.getUIHandler().postDelayed(() -> queryRecommendCards(callback), 500);
            retryCount++;
            return;
        }
        retryCount = 0;
        Submit<RecommendCardInfo> submit;
        // Logged-in users get queryRecommendCards and an immediate cloud login attempt. Otherwise
        // queryRecommendCardsV0 is used, and the login state is checked again after 3000 ms in
        // case sign-in finishes late.
        if (HiScenario.INSTANCE.isAccountLoggedIn()) {
            submit = NetworkService.proxy().queryRecommendCards();
            HiScenario.INSTANCE.tryLoginCloudManually();
        } else {
            submit = NetworkService.proxy().queryRecommendCardsV0();
            HiScenario.INSTANCE.getUIHandler().postDelayed(() -> {
                if (HiScenario.INSTANCE.isAccountLoggedIn()) {
                    HiScenario.INSTANCE.tryLoginCloudManually();
                }
            }, 3000);
        }
        // Asynchronous. On success the callback receives a RecommendCardInfo rather than an
        // ErrInfo, so callers must handle both types.
        submit.enqueue(new ResultCallback<RecommendCardInfo>() {
            @Override
            public void onResponse(Response<RecommendCardInfo> response) {
                if (response.isOK()) {
                    LOG.info("get recommend cards successfully");
                    RecommendCardInfo recommendCardInfo = response.getBody();
                    callback.call(recommendCardInfo);
                } else {
                    // The server's HTTP code and message are passed through unchanged to the
                    // caller.
                    ErrInfo errInfo = ErrInfo.builder().errorCode(String.valueOf(response.getCode())).
                        errorMsg(response.getMessage()).build();
                    callback.call(errInfo);
                    ResponseLogger.logError(response, LOG, "get recommend cards failed, responseCode={}");
                }
            }
            @Override
            public void onFailure(Throwable throwable) {
                // Transport failures have no HTTP code, so "500" is used with the throwable's
                // message.
                ErrInfo errInfo = ErrInfo.builder().errorCode("500").errorMsg(throwable.getMessage()).build();
                callback.call(errInfo);
                LOG.error("get recommend cards failed, onFailure()");
            }
        });
    }
    /**
     * needAT is sent as the string "true" or "false". cardId must parse as a decimal long, e.g.
     * "1024"; a value such as "12a" only logs an error and no page opens.
     */
    public static void openCardDetail(FragmentActivity context, String cardId, String fromWhere) {
        Bundle bundle = new Bundle();
        bundle.putString("needAT", HiScenario.INSTANCE.tryAccountLoggedIn() ? "true" : "false");
        bundle.putString("from", fromWhere);
        try {
            long templateId = Long.parseLong(cardId);
            PageJumperHelper pageJumperHelper = new PageJumperHelper(context);
            pageJumperHelper.jumpToTemplateDetail(templateId, bundle);
        } catch (NumberFormatException exception) {
            LOG.error("parseTemplateId error");
        }
    }
    /**
     * Looks for card JSON cached under PageJumperHelper.getCardCacheKey. Without it, the page is
     * opened by id with an empty second argument. With it, a Message carrying the JSON in obj and
     * what = 6 is handed to CardJumpHandler.
     */
    public static void openScenarioDetail(FragmentActivity context, String cardId, String fromWhere) {
        String cardStr = DataStore.getInstance().getString(PageJumperHelper.getCardCacheKey(cardId));
        if (TextUtils.isEmpty(cardStr)) {
            Bundle bundle = new Bundle();
            bundle.putString("from", fromWhere);
            PageJumperHelper pageJumperHelper = new PageJumperHelper(context);
            pageJumperHelper.jumpToScenarioDetail(cardId, "", bundle);
        } else {
            Message message = Message.obtain();
            message.what = 6;
            message.obj = cardStr;
            Bundle bundle = new Bundle();
            bundle.putString("from", fromWhere);
            message.setData(bundle);
            PageJumperHelper.CardJumpHandler.handleCardJump(message, context);
        }
    }
    /**
     * 打开场景看板详情页。
     *
     * @param args 其中包括context、from、cardType和scenarioId。
     * @param callback 未使用。
     *
     * @return 是否已打开。
     */
    public static Object openScenario(Object args, HiScenario.Callback callback) {
        // args must be a Map holding context, from, cardType and scenarioId. A context that is not
        // a FragmentActivity returns false. cardType "cardDetail" opens the template page, and any
        // other value, including null, opens the scenario page. true is returned once dispatched,
        // even if the id then fails to parse.
        Map<String, Object> podArg = FindBugs.cast(args);
        Object owerActivityObj = podArg.get("context");
        Context owerActivity = FindBugs.cast(owerActivityObj);
        if (!(owerActivity instanceof FragmentActivity)) {
            LOG.error("owerActivity type error!");
            return false;
        }
        FragmentActivity context = FindBugs.cast(owerActivity);
        Object fromWhereObj = podArg.get("from");
        String fromWhere = FindBugs.cast(fromWhereObj);
        Object cardTypeObj = podArg.get("cardType");
        String cardType = FindBugs.cast(cardTypeObj);
        Object cardIdObj = podArg.get("scenarioId");
        String cardId = FindBugs.cast(cardIdObj);
        if (Objects.equals("cardDetail", cardType)) {
            openCardDetail(context, cardId, fromWhere);
        } else {
            openScenarioDetail(context, cardId, fromWhere);
        }
        return true;
    }
    /**
     * 执行场景。
     *
     * @param args 场景卡片(SceneCard)。
     * @param callback 未使用。
     *
     * @return FindBugs.UNUSED。
     */
    public static Object executeScenario(Object args, HiScenario.Callback callback) {
        FindBugs.unused(callback);
        FGCUtils fgcUtils = FGCUtils.INSTANCE;
        Object cardObj = FindBugs.cast(args);
        // args must be a SceneCard. New-version cards run through executeScenario2 with only the
        // id; older ones use the manual VA id and ExecType.MANUAL.
        String cardId = FindBugs.cast(((SceneCard) cardObj).getScenarioCardId());
        String manualVaId = FindBugs.cast(((SceneCard) cardObj).getManualVaId());
        if (ApiClient.isNewCardVersion(((SceneCard) cardObj).getCardVersion())) {
            fgcUtils.executeScenario2(cardId);
        } else {
            fgcUtils.executeScenario(cardId, manualVaId, ExecType.MANUAL, "");
        }
        return FindBugs.UNUSED;
    }
    /**
     * 删除场景。
     *
     * @param args 其中包括fromWhere和scenarioId。
     * @param callback 回调，用于返回结果。
     *
     * @return FindBugs.UNUSED。
     */
    public static Object deleteScenes(Object args, HiScenario.Callback callback) {
        // Without a login the user sees a toast and the callback is never called.
        if (!HiScenario.INSTANCE.tryAccountLoggedIn()) {
            ToastHelper.showToast(R.string.hiscenario_not_log_in);
            return FindBugs.UNUSED;
        }
        Map<String, Object> podArg = FindBugs.cast(args);
        Object fromWhereObj = podArg.get("fromWhere");
        String fromWhere = FindBugs.cast(fromWhereObj);
        FindBugs.unused(fromWhere);
        Object cardIdObj = podArg.get("scenarioId");
        String cardId = FindBugs.cast(cardIdObj);
        // A missing id is reported through the callback before any background work starts.
        if (cardId == null) {
            callback.call(ErrInfo.builder().errorCode("500").errorMsg("scenarioId is null").build());
            return FindBugs.UNUSED;
        }
        AsyncTask.execute(() -> {
            try {
                // The local detail is read before the remote delete, so its VA ids and support
                // flag are still available for the FGC cleanup after the delete succeeds.
                String localDetail = ScenarioDetailStore.get(cardId);
                Response<Void> response = NetworkService.proxy().delete(cardId).execute();
                ErrInfo.ErrInfoBuilder info;
                if (response.isOK()) {
                    LOG.info("delete scene success");
                    // Only reached when the delete succeeded; a parse failure here falls into the
                    // catch below and reports "500".
                    ScenarioDetail scenarioDetail = GsonUtils.fromJson(localDetail, ScenarioDetail.class);
                    List<String> vaIds = scenarioDetail.getVaIds();
                    boolean isSupportVa = scenarioDetail.isSupportVa();
                    FGCUtils.INSTANCE.deleteScenario(cardId, vaIds, isSupportVa);
                    ScenarioCleaner.clean(cardId);
                    CardNewTipUtil.deleteScenarioCardTips(cardId);
                    info = ErrInfo.builder().errorMsg("").errorCode("0");
                } else {
                    LOG.error("delete scene fail");
                    // Unlike addSceneHandle, a rejected delete always reports "500" with the
                    // response message, not the HTTP code.
                    info = ErrInfo.builder().errorCode("500").errorMsg(response.getMessage());
                }
                callback.call(info.build());
            } catch (IOException | JsonParseException2 e) {
                LOG.error("delete scene error");
                callback.call(ErrInfo.builder().errorCode("500").errorMsg("delete scene error").build());
            }
        });
        return FindBugs.UNUSED;
    }
    /**
     * 部署并执行场景。
     *
     * @param args 场景ID字符串。
     * @param callback 未使用。
     *
     * @return 0。
     */
    public static Object checkAndExecute(Object args, HiScenario.Callback callback) {
        FindBugs.unused(callback);
        Object scenarioIdObj = FindBugs.cast(args);
        String scenarioId = (String) scenarioIdObj;
        // The skill is marked active before deployment. Both lambdas passed to runWithRetry end
        // with removeActive, so whichever one runs clears this mark.
        ScenarioServiceUtil.addActive(VA_SKILL_NAME);
        AuthRefreshHelper.runWithRetry(() -> {
            FGCUtils.INSTANCE.deployAndExecuteScenario(scenarioId);
            ScenarioServiceUtil.removeActive(VA_SKILL_NAME);
        }, () -> ScenarioServiceUtil.removeActive(VA_SKILL_NAME), new AtomicInteger(0), 3 * 5, 200);
        return 0;
    }
    /**
     * 添加推荐卡片到用户场景中。
     *
     * @param args 推荐卡片的参数。
     * @param callback 回调，用于返回添加的结果。
     *
     * @return FindBugs.UNUSED。
     */
    public static Object addTemplateScenes(Object args, HiScenario.Callback callback) {
        // Same login gate as deleteScenes: a toast is shown and no callback is made.
        if (!HiScenario.INSTANCE.tryAccountLoggedIn()) {
            ToastHelper.showToast(R.string.hiscenario_not_log_in);
            return FindBugs.UNUSED;
        }
        Object cardInfoObj = FindBugs.cast(args);
        // args must be a Map; fromWhere is read but not used further.
        Map<String, Object> cardInfoMap = (Map<String, Object>) cardInfoObj;
        Object fromWhereObj = cardInfoMap.get("fromWhere");
        String fromWhere = FindBugs.cast(fromWhereObj);
        FindBugs.unused(fromWhere);
        Object idObj = cardInfoMap.get("templateId");
        String id = FindBugs.cast(idObj);
        // The templateId string is parsed as a decimal long, e.g. "1024" becomes 1024L, before the
        // asynchronous add starts.
        if (id != null) {
            addSceneHandle(callback, Long.parseLong(id));
        } else {
            // Only errorMsg is set in this error, with no errorCode.
            callback.call(ErrInfo.builder().errorMsg("templateId is null").build());
        }
        return FindBugs.UNUSED;
    }
}
