/*
 * Exposes static entry points, each taking a loosely typed Object argument plus a HiScenario
 * Callback: adding a template scene, deleting a scene, running a scene, opening a scene page, and
 * querying recommended cards. Work that touches the network runs off the caller's thread, through
 * AsyncTask or an enqueued request, and results come back through the callback as an ErrInfo (code
 * "0" for success) or a RecommendCardInfo. Adding a scene caches its detail JSON in DataStore
 * under "<scenarioCardId>_card", and openScenarioDetail reads that same key to choose between the
 * cached card and a fetch by id. Most entry points report click events through BiUtils.
 */
package com.huawei.hiscenario.mine.helper;

import static com.huawei.hiscenario.common.util.FindBugs.UNUSED;
import static com.huawei.hiscenario.common.util.FindBugs.cast;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.WorkerThread;
import androidx.fragment.app.FragmentActivity;

import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.HiScenario.Callback;
import com.huawei.hiscenario.common.executor.AsyncTask;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.helper.SceneFragmentHelper;
import com.huawei.hiscenario.deeplink.PageJumperHelper;
import com.huawei.hiscenario.mine.repository.MVVMCardRepository;
import com.huawei.hiscenario.mine.repository.ScenarioRepository;
import com.huawei.hiscenario.mine.utils.CardNewTipUtil;
import com.huawei.hiscenario.mine.utils.TitleRenameUtil;
import com.huawei.hiscenario.service.bean.scene.ErrInfo;
import com.huawei.hiscenario.service.bean.scene.RecommendCardInfo;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.bean.scene.ScenarioCreateResp;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.SceneCard;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.service.common.util.ScenarioServiceUtil;
import com.huawei.hiscenario.service.fgc.ExecType;
import com.huawei.hiscenario.service.fgc.FgcModel;
import com.huawei.hiscenario.service.init.utils.InitUtil;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.FGCUtils;
import com.huawei.hiscenario.util.FragmentHelper;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;
import com.huawei.hms.framework.network.restclient.Submit;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public class VassistantHelper {
    private static final String VA_SKILL_NAME = "com.huawei.vassistant_voice_trigger";

    /**
     * Runs on an AsyncTask thread: fetches the template, creates a user scene from it, then
     * updates local state. Each branch calls the callback once, with the HTTP code as the error
     * code for a server failure, or "500" when an IOException or a parse failure is caught.
     */
    private static void addSceneHandle(Callback callback, long templateId) {
        final ErrInfo.ErrInfoBuilder errInfoBuilder = ErrInfo.builder();
        AsyncTask.execute(() -> {
            try {
                com.huawei.hms.framework.network.restclient.Response<String> originTemplate = NetworkService.proxy()
                    .resource(templateId)
                    .execute();
                // A non-OK template fetch skips creation and reports the fetch's HTTP code.
                if (originTemplate.isOK()) {
                    ScenarioDetail scenarioDetail =
                        GsonUtils.fromJson(originTemplate.getBody(), ScenarioDetail.class);
                    // The enabled flag and order are set on the fetched detail before createScene
                    // sends it, so the new scene is created with these values.
                    updateToggleSwitch(scenarioDetail);
                    scenarioDetail.getScenarioCard().setOrder(1);
                    Response<ScenarioCreateResp> createResp = createScene(scenarioDetail);
                    if (createResp.isOK()) {
                        FastLogger.info("add scene success");
                        ScenarioCreateResp body = createResp.getBody();
                        ScenarioDetail detail = body.getScenarioDetail();
                        ScenarioBrief scenario = body.getScenario();
                        // On success the new brief goes into the repository and the card is marked
                        // for the new-card tip and deployed. The detail JSON is cached under
                        // "<cardId>_card", which is where openScenarioDetail looks first.
                        ScenarioRepository.INSTANCE.add(scenario);
                        String scenarioCardId = scenario.getScenarioCardId();
                        CardNewTipUtil.saveScenarioCardTips(scenarioCardId);
                        SceneFragmentHelper.deployScenario(detail);
                        DataStore.getInstance().putString(scenarioCardId + "_card",
                            GsonUtils.toJson(detail));
                        callback.call(ErrInfo.builder().errorMsg("").errorCode("0").build());
                    } else {
                        FastLogger.error("add scene fail code={}", createResp.getCode());
                        callback.call(errInfoBuilder.errorMsg("add scene fail")
                            .errorCode(createResp.getCode() + "")
                            .build());
                    }
                } else {
                    FastLogger.error("get detail fail code={}", originTemplate.getCode());
                    callback.call(errInfoBuilder.errorMsg("get detail fail")
                        .errorCode(originTemplate.getCode() + "")
                        .build());
                }
            } catch (IOException | GsonUtilException e) {
                FastLogger.error("add to my scenes error");
                callback.call(errInfoBuilder.errorMsg("add to template scenes error")
                    .errorCode("500")
                    .build());
            }
        });
    }

    /**
     * When no account is logged in, only a toast is shown and the callback is never called.
     * Otherwise the "templateId" entry of the map is parsed as a long before any background work
     * starts.
     */
    public static Object addTemplateScenes(Object params, Callback callback) {
        if (!HiScenario.INSTANCE.tryAccountLoggedIn()) {
            ToastHelper.showToast(R.string.hiscenario_not_log_in);
            return UNUSED;
        }
        Map<String, Object> requestParam = cast(params);
        String fromWhere = cast(requestParam.get("fromWhere"));
        FindBugs.unused(fromWhere);
        String templateId = cast(requestParam.get("templateId"));
        // A missing templateId gets a callback whose ErrInfo has a message but no error code, plus
        // a "fail" click event. A present id logs "succ" as soon as the work is queued, before the
        // add's outcome is known.
        if (templateId != null) {
            addSceneHandle(callback, Long.parseLong(templateId));
            BiUtils.getHiScenarioClick("click_subscribe_scenario",
                "skillyi_assistant_general_page_id", "", "", "succ", "", templateId);
        } else {
            callback.call(ErrInfo.builder().errorMsg("templateId is null").build());
            BiUtils.getHiScenarioClick("click_subscribe_scenario",
                "skillyi_assistant_general_page_id", "", "", "fail", "", "");
        }
        return UNUSED;
    }

    /**
     * Logs the delete click with "succ" or "fail"; the two calls differ only in that status
     * string.
     */
    private static void biDeleteScenes(boolean isSucc, String scenarioId) {
        if (isSucc) {
            BiUtils.getHiScenarioClick("click_subscribe_delete_scenario",
                "skillyi_assistant_general_page_id", "", "", "succ", "", scenarioId);
        } else {
            BiUtils.getHiScenarioClick("click_subscribe_delete_scenario",
                "skillyi_assistant_general_page_id", "", "", "fail", "", scenarioId);
        }
    }

    /**
     * Takes the device name as the whole param and never calls the callback. VA_SKILL_NAME is
     * registered as active before waiting on initialisation, and both the ready runnable and the
     * give-up runnable remove it again. Returns 0, not UNUSED.
     */
    public static Object checkAndExecute(Object param, Callback callback) {
        FindBugs.unused(callback);
        String deviceName = cast(param);
        ScenarioServiceUtil.addActive(VA_SKILL_NAME);
        InitUtil.waitTillOK(() -> {
            FGCUtils.INSTANCE.deployAndExecuteScenario(deviceName, ExecType.VOICE);
            BiUtils.getHiScenarioClick("bi_click_hivoice_execute_scenario",
                "skillyi_assistant_general_page_id", "", "", "succ", "", deviceName);
            ScenarioServiceUtil.removeActive(VA_SKILL_NAME);
        }, () -> ScenarioServiceUtil.removeActive(VA_SKILL_NAME), 4, new AtomicInteger(0), 15, 200);
        return 0;
    }

    /**
     * Blocking call for worker threads: it runs the create request with execute() and returns its
     * response, throwing IOException on transport failure.
     */
    @WorkerThread
    private static Response<ScenarioCreateResp> createScene(ScenarioDetail scenarioDetail)
        throws IOException {
        String title = scenarioDetail.getScenarioCard().getTitle();
        String newName = TitleRenameUtil.getValidSceneName(title);
        // The title is replaced only when getValidSceneName returns a different string, so a title
        // that is already valid is left untouched.
        if (!Objects.equals(newName, title)) {
            scenarioDetail.getScenarioCard().setTitle(newName);
        }
        return FgcModel.instance()
            .create(scenarioDetail, scenarioDetail.getScenarioCard().getScenarioCardId(), null, "1",
                null)
            .execute();
    }

    /**
     * Same login gate as addTemplateScenes. The "scenarioId" entry is used as a string, and the
     * server delete plus local cleanup run on an AsyncTask thread.
     */
    public static Object deleteScenes(Object params, Callback callback) {
        if (!HiScenario.INSTANCE.tryAccountLoggedIn()) {
            ToastHelper.showToast(R.string.hiscenario_not_log_in);
            return UNUSED;
        }
        Map<String, Object> requestParam = cast(params);
        String fromWhere = cast(requestParam.get("fromWhere"));
        FindBugs.unused(fromWhere);
        String scenarioId = cast(requestParam.get("scenarioId"));
        if (scenarioId != null) {
            AsyncTask.execute(() -> {
                try {
                    // The local scene JSON is read before the server delete and parsed only after
                    // it succeeds; its VA ids and VA-support flag drive FGCUtils.deleteScenario.
                    final String sceneJsonString = FragmentHelper.getSceneJsonString(scenarioId);
                    com.huawei.hms.framework.network.restclient.Response<Void> deleteResp =
                        NetworkService.proxy().delete(scenarioId).execute();
                    if (deleteResp.isOK()) {
                        FastLogger.info("delete scene success");
                        ScenarioDetail scenarioDetail =
                            GsonUtils.fromJson(sceneJsonString, ScenarioDetail.class);
                        // A parse failure here lands in the catch below and reports "500", even
                        // though the server delete has already succeeded.
                        FGCUtils.INSTANCE.deleteScenario(scenarioId, scenarioDetail.getVaIds(),
                            scenarioDetail.isSupportVa());
                        MVVMCardRepository.deleteScenario(scenarioId);
                        CardNewTipUtil.deleteScenarioCardTips(scenarioId);
                        callback.call(ErrInfo.builder().errorMsg("").errorCode("0").build());
                        // deleteResp.isOK() is true on this branch, so this always logs "succ".
                        biDeleteScenes(deleteResp.isOK(), scenarioId);
                    } else {
                        FastLogger.error("delete scene fail");
                        callback.call(ErrInfo.builder()
                            .errorCode("500")
                            .errorMsg(deleteResp.getMessage())
                            .build());
                        biDeleteScenes(false, scenarioId);
                    }
                } catch (IOException | GsonUtilException e) {
                    FastLogger.error("delete scene error");
                    callback.call(ErrInfo.builder()
                        .errorCode("500")
                        .errorMsg("delete scene error")
                        .build());
                    biDeleteScenes(false, scenarioId);
                }
            });
        } else {
            callback.call(ErrInfo.builder().errorCode("500").errorMsg("scenarioId is null").build());
            biDeleteScenes(false, "");
        }
        return UNUSED;
    }

    /**
     * Takes a SceneCard as params and ignores the callback. Cards whose version FgcModel treats as
     * the scenario model run by card id alone; other cards run with their manual VA id and
     * ExecType.MANUAL. The click is logged as "succ" right after the execute call returns.
     */
    public static Object executeScenario(Object params, Callback callback) {
        FindBugs.unused(callback);
        SceneCard sceneCard = cast(params);
        String scenarioCardId = cast(sceneCard.getScenarioCardId());
        String manualVaId = cast(sceneCard.getManualVaId());
        if (FgcModel.isScenarioModel(sceneCard.getCardVersion())) {
            FGCUtils.INSTANCE.executeScenario2(scenarioCardId);
        } else {
            FGCUtils.INSTANCE.executeScenario(scenarioCardId, manualVaId, ExecType.MANUAL, "");
        }
        BiUtils.getHiScenarioClick("click_execute_scenario", "skillyi_assistant_general_page_id",
            "", "", "succ", "", scenarioCardId);
        return UNUSED;
    }

    /**
     * needAT carries the login state as the string "true" or "false". scenarioId must parse as a
     * long template id; a non-numeric or null id throws NumberFormatException, which is only
     * logged, so no page opens.
     */
    private static void openCardDetail(FragmentActivity activity, String scenarioId, String fromWhere){
        Bundle bundle = new Bundle();
        bundle.putString("needAT", HiScenario.INSTANCE.tryAccountLoggedIn() ? "true" : "false");
        bundle.putString("from", fromWhere);
        try {
            long templateId = Long.parseLong(scenarioId);
            new PageJumperHelper(activity).handleTemplate(templateId, bundle);
        } catch (NumberFormatException e) {
            FastLogger.error("parseTemplateId error");
        }
    }

    /**
     * Returns false only when the "context" entry is not a FragmentActivity, and true otherwise. A
     * cardType of exactly "cardDetail" opens the template page; any other value, including null,
     * opens the scenario detail page.
     */
    public static Object openScenario(Object params, Callback callback) {
        Map<String, Object> requestParam = cast(params);
        Context owerActivity = cast(requestParam.get("context"));
        if (!(owerActivity instanceof FragmentActivity)) {
            FastLogger.error("owerActivity type error!");
            return false;
        }
        FragmentActivity activity = cast(owerActivity);
        String fromWhere = cast(requestParam.get("from"));
        String cardType = cast(requestParam.get("cardType"));
        String scenarioId = cast(requestParam.get("scenarioId"));
        if ("cardDetail".equals(cardType)){
            openCardDetail(activity, scenarioId, fromWhere);
        } else{
            openScenarioDetail(activity, scenarioId, fromWhere);
        }
        return true;
    }

    private static void openScenarioDetail(FragmentActivity activity, String scenarioId, String fromWhere) {
        // Use the locally cached card when present, otherwise open the detail page by id
        String cardJson = DataStore.getInstance().getString(scenarioId + "_card");
        if (TextUtils.isEmpty(cardJson)) {
            Bundle bundle = new Bundle();
            bundle.putString("from", fromWhere);
            new PageJumperHelper(activity).handleSceneDetail(scenarioId, "", bundle);
        } else {
            // The cached JSON goes in msg.obj and the "from" value in the message's data bundle;
            // CardJumpHandler.openSceneDetail receives the message together with the activity.
            Message msg = Message.obtain();
            msg.what = 6;
            msg.obj = cardJson;
            Bundle bundle = new Bundle();
            bundle.putString("from", fromWhere);
            msg.setData(bundle);
            PageJumperHelper.CardJumpHandler.openSceneDetail(msg, activity);
        }
    }


    /**
     * Starting value of the poll count. Each query counts its own 500 ms polls while
     * initialisation is pending: counts 0 to 10 each post one retry, so the eleventh retry (about
     * 5.5 s) gets "504".
     */
    private static int retryCount = 0;

    /**
     * Public entry point that starts polling from the retryCount field, not from a per-call
     * counter.
     */
    public static void queryRecommendCards(Callback callback) {
        queryRecommendCards(callback, retryCount);
    }

    /**
     * Waits for initialisation by re-posting itself on the UI handler. Once initialised, it picks
     * the logged-in or the anonymous request, and the enqueued callback reports the card info or
     * an ErrInfo exactly once.
     */
    private static void queryRecommendCards(Callback callback, int retryCount) {
        HiScenario hiScenario = HiScenario.INSTANCE;
        if (!hiScenario.isDuolaInited()) {
            Log.w("VassistantHelper", "duola not init, retry count is: " + retryCount);
            // The check comes before the post, so the attempt that sees a count of 11 fails with
            // "504" instead of scheduling another retry.
            if (retryCount > 10) {
                Log.w("VassistantHelper", "queryRecommendCards failed: " + retryCount);
                ErrInfo errInfo =
                    ErrInfo.builder().errorCode("504").errorMsg("initTimeout").build();
                callback.call(errInfo);
                return;
            }
            // Each retry carries its own count, so separate queries do not share it.
            hiScenario.getUIHandler().postDelayed(() -> queryRecommendCards(callback, retryCount + 1), 500);
            return;
        }

        final Submit<com.huawei.hiscenario.bean.scene.RecommendCardInfo> recommendCardsSubmit;
        // A logged-in user gets the account request plus an immediate manual cloud login.
        // Otherwise the anonymous V0 request is sent, and 3000 ms later the cloud login is tried
        // only if an account has logged in by then.
        if (hiScenario.isAccountLoggedIn()) {
            recommendCardsSubmit = NetworkService.proxy().queryRecommendCards();
            hiScenario.tryLoginCloudManually();
        } else {
            recommendCardsSubmit = NetworkService.proxy().queryRecommendCardsV0();
            hiScenario.getUIHandler().postDelayed(() -> {
                HiScenario tHiScenario = HiScenario.INSTANCE;
                if (tHiScenario.isAccountLoggedIn()) {
                    tHiScenario.tryLoginCloudManually();
                }
            }, 3000);
        }
        recommendCardsSubmit.enqueue(new ResultCallback<com.huawei.hiscenario.bean.scene.RecommendCardInfo>() {
            @Override
            public void onFailure(Throwable throwable) {
                // Transport failure maps to "500", with the throwable's message as the error
                // message.
                ErrInfo errInfo =
                    ErrInfo.builder().errorCode("500").errorMsg(throwable.getMessage()).build();
                callback.call(errInfo);
                FastLogger.error("get recommend cards failed, onFailure()");
            }

            @Override
            public void onResponse(Response<com.huawei.hiscenario.bean.scene.RecommendCardInfo> response) {
                if (response.isOK()) {
                    FastLogger.info("get recommend cards successfully");
                    com.huawei.hiscenario.bean.scene.RecommendCardInfo info = response.getBody();
                    try {
                        // The body is serialised and parsed back, so the callback gets a new
                        // RecommendCardInfo instance built from that JSON. If this round trip
                        // fails, the reply is "500" with no message.
                        com.huawei.hiscenario.bean.scene.RecommendCardInfo cardInfo = GsonUtils.fromJson(
                            GsonUtils.toJson(info), com.huawei.hiscenario.bean.scene.RecommendCardInfo.class);
                        callback.call(cardInfo);
                    } catch (GsonUtilException e) {
                        FastLogger.info("parse RecommendCardInfo info error");
                        ErrInfo errInfo =
                            ErrInfo.builder().errorCode("500").build();
                        callback.call(errInfo);
                    }
                } else {
                    // A non-OK response passes its HTTP code and message through as the error code
                    // and message.
                    ErrInfo errInfo =
                        ErrInfo.builder()
                            .errorCode(String.valueOf(response.getCode()))
                            .errorMsg(response.getMessage())
                            .build();
                    callback.call(errInfo);
                    FastLogger.error("get recommend cards failed, responseCode={}",
                        response.getCode());
                }
            }
        });
    }

    /**
     * The card is enabled only when the event/action effectiveness check returns 0. For example, a
     * result of 2 leaves the new scene disabled.
     */
    private static void updateToggleSwitch(ScenarioDetail scenarioDetail) {
        int eventActionEffectiveness =
            EAValidationHelper.getEventActionEffectiveness(scenarioDetail, false);
        boolean enable = eventActionEffectiveness == 0;
        scenarioDetail.getScenarioCard().setEnabled(enable);
    }

    /**
     * Overload with the shared (params, callback) entry signature; params is ignored and the work
     * is delegated to the single-argument version.
     */
    public static Object queryRecommendCards(Object params, Callback callback) {
        queryRecommendCards(callback);
        return UNUSED;
    }
}
