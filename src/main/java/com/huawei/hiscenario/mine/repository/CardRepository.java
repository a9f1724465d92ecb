/*
 * Pushes edited or toggled scenes to the cloud and reports the outcome to a caller's Android
 * Handler. updateScenarioByDtl and updateScenarioStatus first fetch the scene's current detail.
 * deployScenario then may ask the music-light service for a rhythm configuration before
 * doDeployScenario sends the update. UpdateSceneCallBack turns the reply into handler messages
 * and, on success, handleUpdateSuccess rewrites the stored card, the cached brief and the
 * smart-home views. updateOrder separately uploads the card order and only logs the result.
 */
package com.huawei.hiscenario.mine.repository;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.MusicLightSceneHelper;
import com.huawei.hiscenario.ScenarioCreator;
import com.huawei.hiscenario.bean.scene.ReliabilityData;
import com.huawei.hiscenario.callbacks.EnableScenarioCallback;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.code.HiScenarioCode;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.common.util.WiFiUtil;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.helper.SceneFragmentHelper;
import com.huawei.hiscenario.detail.helper.ScenarioDataUtil;
import com.huawei.hiscenario.detail.helper.TitleParamUtil;
import com.huawei.hiscenario.mine.utils.ScenarioUtil;
import com.huawei.hiscenario.service.bean.scene.ErrorBody;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.bean.scene.ScenarioCard;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioOrderReq;
import com.huawei.hiscenario.service.bean.scene.ScenarioUpdateResp;
import com.huawei.hiscenario.service.common.hianalytics.BiApi;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.service.common.util.ScenarioOperUtil;
import com.huawei.hiscenario.service.fgc.FgcModel;
import com.huawei.hiscenario.service.fgc.IFgcModel;
import com.huawei.wisescenario.musiclight.http.MusicLightService;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.smarthome.helper.AiLifeHomeSceneHelper;
import com.huawei.hiscenario.util.FGCUtils;
import com.huawei.hiscenario.util.ReliabilityEnhanceHelper;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.va.util.AllSearchDonateUtil;
import com.huawei.hms.network.httpclient.Response;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

/**
 * 卡片仓库类
 *
 */
public class CardRepository {
    /**
     * With a null handler nothing is sent, which lets callers that pass no handler, such as
     * updateScenarioStatus, go through the same deploy and reply paths.
     */
    private static void handleMessage(Handler handler, int what, int arg1, Object obj) {
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = what;
            message.arg1 = arg1;
            message.obj = obj;
            handler.sendMessage(message);
        }
    }

    /**
     * Handles the cloud's reply to one update request. It keeps the detail that was sent, whose
     * title is used only in the 2003 message. It also keeps the card id, the card version read
     * before the update, and whether smart-home views must be refreshed.
     */
    public static class UpdateSceneCallBack extends NetResultCallback<ScenarioUpdateResp> {
        private ScenarioDetail scenarioDetail;

        private Handler handler;

        private boolean needNotifySmartHomeRefresh;

        private String scenarioCardId;

        private int oldCardVersion;

        public UpdateSceneCallBack(ScenarioDetail scenarioDetail, String scenarioCardId, Handler handler,
            int oldCardVersion, boolean needNotifySmartHomeRefresh) {
            this.scenarioDetail = scenarioDetail;
            this.scenarioCardId = scenarioCardId;
            this.handler = handler;
            this.oldCardVersion = oldCardVersion;
            this.needNotifySmartHomeRefresh = needNotifySmartHomeRefresh;
        }

        /**
         * A transport failure sends two messages, 103 and 202, both with arg1 -1 and an empty
         * string, and still publishes the scene-edit event as the response path does.
         */
        @Override
        public void onFailure(Throwable ex) {
            BiUtils.saveEditCardDetail(BiUtils.getTraceId(), "fail", String.valueOf(-1), scenarioCardId);
            FastLogger.error("updateScenario : onFailure");
            handleMessage(handler, 103, -1, "");
            handleMessage(handler, 202, -1, "");
            LifeCycleBus.getInstance().publish("EventBusConst_SCENARIO_EDIT", scenarioCardId);
        }

        @Override
        public void onNetResponse(Response<ScenarioUpdateResp> response) {
            if (response.isOK()) {
                FastLogger.info("updateScenario : response OK");
                FastLogger.info("updateScenario : error code {} error msg {}",
                    response.getBody().getErrInfo().getErrorCode(), response.getBody().getErrInfo().getErrorMsg());
                int errorCode = response.getBody().getErrInfo().getIntErrorCode();
                // This local shadows the field: the success path works on the scene the cloud
                // returned, not on the one that was sent.
                ScenarioDetail scenarioDetail = response.getBody().getScenario();
                // 返回值合并声音事件变量
                ScenarioDataUtil.doMergeVoiceEvent(scenarioDetail);
                // Both 0 and 1000 count as success; handleUpdateSuccess tells them apart in the
                // message it sends.
                if (errorCode == 0 || 1000 == errorCode) {
                    handleUpdateSuccess(response.getBody(), errorCode, scenarioDetail, handler,
                        needNotifySmartHomeRefresh, oldCardVersion);
                } else {
                    ScenarioDetail scenario = response.getBody().getScenario();
                    String transactionId = response.getBody().getTransactionId();
                    // For any other code, a record is built from the cloud's transaction id and
                    // scene plus the pre-update version. Only error 2009 uses it, by handing it to
                    // the transaction helper; every other code becomes a what=202 message carrying
                    // the code and the cloud's message.
                    ReliabilityData updateData = ReliabilityData.builder().transactionId(transactionId)
                        .cardVersion(oldCardVersion).scenarioDetail(scenario)
                        .needNotifySmartHomeRefresh(needNotifySmartHomeRefresh).build();
                    if (errorCode == 2009) {
                        ReliabilityEnhanceHelper.handleUpdateTransaction(updateData, handler);
                    } else {
                        handleMessage(handler, 202, errorCode, response.getBody().getErrInfo().getErrorMsg());
                    }
                    BiUtils.saveEditCardDetail(BiUtils.getTraceId(), "fail",
                        response.getBody().getErrInfo().getErrorCode(), scenarioCardId);
                }
            } else {
                // A non-OK HTTP reply is recorded with its HTTP status. The error body is then
                // read as UTF-8 and parsed as ErrorBody. If reading fails, the body is empty or
                // parsing throws, the code stays -1 and the message stays empty.
                BiUtils.saveEditCardDetail(BiUtils.getTraceId(), "fail", String.valueOf(response.getCode()),
                    scenarioCardId);
                FastLogger.error("updateScenario : response code {} response msg {}", response.getCode(),
                    response.getMessage());
                int errorCode = -1;
                String errorMsg = "";
                String errBody = null;
                try {
                    errBody = new String(response.getErrorBody().bytes(), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    FastLogger.error("error parse fail ", e.getMessage());
                }
                if (!TextUtils.isEmpty(errBody)) {
                    ErrorBody body;
                    try {
                        body = GsonUtils.fromJson(errBody, ErrorBody.class);
                        errorCode = body.getErrcode();
                        errorMsg = body.getMessage();
                    } catch (GsonUtilException e) {
                        FastLogger.error("error parse fail ", e.getMessage());
                    }
                    FastLogger.error("updateScenario : errorCode {}", errorCode);
                }
                if (handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = 202;
                    message.arg1 = errorCode;
                    // For error 2003, the message text is a localized prefix followed by the title
                    // of the scene that was sent, taken from the field rather than from the reply.
                    if (errorCode == 2003) {
                        message.obj = AppContext.getContext().getString(R.string.hiscenario_scene_name_va)
                            + scenarioDetail.getScenarioCard().getTitle();
                    } else {
                        message.obj = errorMsg;
                    }
                    handler.sendMessage(message);
                }
            }
            // Published on both the OK and non-OK paths, after any handler message has been sent.
            LifeCycleBus.getInstance().publish("EventBusConst_SCENARIO_EDIT", scenarioCardId);
        }
    }

    /**
     * 更新场景状态
     *
     * @param cardId 卡片id
     * @param isAutoEnable 是否自动打开
     * @param callback 回调函数
     * @param isNeedNotifySmartHomeRefresh 是否需要通知AiLife刷新
     */
    public static void updateScenarioStatus(String cardId, boolean isAutoEnable,
        EnableScenarioCallback callback, boolean isNeedNotifySmartHomeRefresh) {
        // Fetches the cloud's current detail, switches its enabled flag, and deploys a new detail
        // built from only that card and flow. It passes no handler, so no UI messages result.
        FgcModel.instance().searchDetail(cardId).enqueue(new NetResultCallback<ScenarioDetail>() {
            @Override
            public void onNetResponse(Response<ScenarioDetail> scenarioDetailResponse) {
                if (scenarioDetailResponse.isOK()) {
                    FastLogger.info("successfully update scenario");
                    ScenarioDetail scenarioDetail = scenarioDetailResponse.getBody();
                    scenarioDetail.getScenarioCard().setEnabled(isAutoEnable);
                    ScenarioDetail deepCopyDetail = ScenarioDetail.builder()
                        .scenarioCard(scenarioDetail.getScenarioCard())
                        .flow(scenarioDetail.getFlow())
                        .build();
                    FastLogger.info("start deployScenario");
                    deployScenario(deepCopyDetail, cardId, null, isNeedNotifySmartHomeRefresh);
                    // onSuccess fires right after the deploy is queued, before the update reply
                    // arrives; a later update failure never reaches this callback.
                    callback.onSuccess(cardId, isAutoEnable);
                } else {
                    // A non-OK fetch and a transport failure both report CLOUD_SIDE_ERROR and
                    // deploy nothing.
                    callback.onFailure(HiScenarioCode.CLOUD_SIDE_ERROR.getCode(),
                        HiScenarioCode.CLOUD_SIDE_ERROR.getMsg());
                    FastLogger.error("Update scenario is not OK, responseCode = {}",
                        scenarioDetailResponse.getCode());
                }
            }

            @Override
            public void onFailure(Throwable ex) {
                FastLogger.error("Update scenario failed.");
                callback.onFailure(HiScenarioCode.CLOUD_SIDE_ERROR.getCode(),
                    HiScenarioCode.CLOUD_SIDE_ERROR.getMsg());
            }
        });
    }

    /**
     * 根据ScenarioDetail 更新服务端、新详情页、智能家居的缓存数据
     *
     * @param currentDetail 场景数据信息
     * @param handler handler处理信息
     * @param isNeedNotifySmartHomeRefresh 是否需要通知AiLife刷新
     * @return boolean
     */
    public static boolean updateScenarioByDtl(ScenarioDetail currentDetail, Handler handler,
        boolean isNeedNotifySmartHomeRefresh) {
        // false is returned, with nothing sent, when there is no network (the user also gets a
        // toast) or when the detail, card or card id is null.
        if (!WiFiUtil.isNetworkConnected(AppContext.getContext())) {
            ToastHelper.showToast(AppContext.getContext().getString(R.string.hiscenario_toast_no_network));
            return false;
        }
        if (currentDetail == null || currentDetail.getScenarioCard() == null
            || currentDetail.getScenarioCard().getScenarioCardId() == null) {
            FastLogger.error("currentDetail or card is null.");
            return false;
        }
        String cardId = currentDetail.getScenarioCard().getScenarioCardId();
        List<String> vaIds = currentDetail.getVaIds();
        // The pre-deploy hook runs before the create-or-update split, so it also runs for a new
        // scene whose id is empty.
        FGCUtils.INSTANCE.preDeployScenario(cardId, vaIds);
        FastLogger.info("start updateScenario");
        // A scene with no id yet (one the caller made) is not in the cloud: it is created there.
        if (TextUtils.isEmpty(cardId)) {
            ScenarioCreator.create(currentDetail, null, Collections.emptyList(), handler);
            return true;
        }
        FgcModel.instance()
            .searchDetail(cardId)
            .enqueue(new NetResultCallback<ScenarioDetail>() {
                @Override
                public void onNetResponse(Response<ScenarioDetail> scenarioDetailResponse) {
                    if (scenarioDetailResponse.isOK()) {
                        FastLogger.info("successfully search detail scenario");
                        // The cloud's version is written onto the caller's card, so the update
                        // sent next carries the version just fetched. If the body, card or version
                        // is null, the caller's version is kept.
                        OptionalX.ofNullable(scenarioDetailResponse.getBody())
                            .map(ScenarioDetail::getScenarioCard)
                            .map(ScenarioCard::getVersion)
                            .ifPresent(version -> currentDetail.getScenarioCard().setVersion(version));
                        // Only card, flow and needCheck go into the builder; other fields of
                        // currentDetail, such as its vaIds, are not passed to it.
                        ScenarioDetail deepCopyDetail = ScenarioDetail.builder()
                            .scenarioCard(currentDetail.getScenarioCard())
                            .flow(currentDetail.getFlow())
                            .needCheck(currentDetail.isNeedCheck())
                            .build();
                        FastLogger.info("start deployScenario");
                        deployScenario(deepCopyDetail, currentDetail.getScenarioCard().getScenarioCardId(),
                            handler, isNeedNotifySmartHomeRefresh);
                        // The record-result event is published whenever a handler was given, right
                        // after the deploy is queued rather than after it succeeds.
                        if (handler != null) {
                            LifeCycleBus.getInstance()
                                .publish("scenario_detail_up_record_result", 12);
                        }
                    } else {
                        BiUtils.saveEditCardDetail(BiUtils.getTraceId(), "fail", String.valueOf(scenarioDetailResponse.getCode()), currentDetail.getScenarioCard().getScenarioCardId());
                        FastLogger.error("searchDetail failed {} {}", scenarioDetailResponse.getCode(),
                            scenarioDetailResponse.getMessage());
                        // The code comes from MVVMCardRepository's parsing of the error body and
                        // travels as arg1 of a what=202 message.
                        if (handler != null) {
                            ErrorBody errorBody = MVVMCardRepository.getErrBodyFromResponse(scenarioDetailResponse);
                            FastLogger.error("updateScenarioByDtl errorCode = {}", errorBody.getErrcode());
                            Message message = handler.obtainMessage();
                            message.what = 202;
                            message.arg1 = errorBody.getErrcode();
                            handler.sendMessage(message);
                        }
                        // 调用失败再调用服务端同步接口同步
                        FastLogger.info("start syncScenarios");
                        SceneFragmentHelper.deployScenario(currentDetail);
                    }
                }

                // A transport failure sends what=202 without setting arg1, and unlike a non-OK
                // reply it does not fall back to SceneFragmentHelper.deployScenario.
                @Override
                public void onFailure(Throwable ex) {
                    if (handler != null) {
                        Message message = handler.obtainMessage();
                        message.what = 202;
                        handler.sendMessage(message);
                    }
                    BiUtils.saveEditCardDetail(BiUtils.getTraceId(), "fail", String.valueOf(-1),
                        currentDetail.getScenarioCard().getScenarioCardId());
                    FastLogger.error("searchDetail failed");
                }
            });
        // true only means the fetch was queued; the update's success or failure arrives later as
        // handler messages.
        return true;
    }

    /**
     * Scenes with a play-music action take the rhythm path first, and all others are updated
     * directly. Either way, the update itself is sent by doDeployScenario.
     */
    public static void deployScenario(ScenarioDetail scenarioDetail, String scenarioId,
        final Handler handler, boolean isNeedNotifySmartHomeRefresh) {
        ScenarioAction scenarioAction = MusicLightSceneHelper.findPlayMusicAction(scenarioDetail);
        if (scenarioAction != null) {
            generateRhythmAndDeploy(scenarioDetail, scenarioId, handler, isNeedNotifySmartHomeRefresh);
        } else {
            doDeployScenario(scenarioDetail, scenarioId, handler, isNeedNotifySmartHomeRefresh);
        }
    }

    /**
     * Builds the rhythm request from the play-music action and the scene id. A null request, a
     * transport failure and a non-OK reply all fall through to a plain deploy, so the update is
     * sent in every case. Only an OK reply first fills the rhythm address into the action.
     */
    private static void generateRhythmAndDeploy(ScenarioDetail scenarioDetail, String scenarioId,
        final Handler handler, boolean isNeedNotifySmartHomeRefresh) {
        ScenarioAction scenarioAction = MusicLightSceneHelper.findPlayMusicAction(scenarioDetail);
        JsonObject bizContent = MusicLightSceneHelper.toLightMusicParams(scenarioAction, scenarioId);
        if (bizContent == null) {
            doDeployScenario(scenarioDetail, scenarioId, handler, isNeedNotifySmartHomeRefresh);
            return;
        }
        MusicLightService.proxy().generateRhythmConf(bizContent).enqueue(new NetResultCallback<JsonObject>() {
            @Override
            public void onFailure(Throwable ex) {
                FastLogger.error("generate rhythmConf failed");
                doDeployScenario(scenarioDetail, scenarioId, handler, isNeedNotifySmartHomeRefresh);
            }

            @Override
            public void onNetResponse(Response<JsonObject> response) {
                if (response.isOK()) {
                    MusicLightSceneHelper.fillRhythmAddr(scenarioAction, response.getBody());
                } else {
                    FastLogger.error("generate rhythmConf failed, code={}, message={}", response.getCode(), response.getMessage());
                }
                doDeployScenario(scenarioDetail, scenarioId, handler, isNeedNotifySmartHomeRefresh);
            }
        });
    }

    /**
     * Runs the sub-flow title and app bubble checks on the scene. It then sends the detail
     * returned by cloneAndRmEmptyVoiceEvent, while the callback keeps the detail passed in. The
     * version is read before the update is queued, so handleUpdateSuccess later stores the
     * pre-update value.
     */
    private static void doDeployScenario(ScenarioDetail scenarioDetail, String scenarioId, Handler handler,
        boolean isNeedNotifySmartHomeRefresh) {
        FastLogger.debug("start to update scenario");
        ScenarioDataUtil.renameSubFlowTitle(scenarioDetail);
        TitleParamUtil.checkAppBubbleIdAction(scenarioDetail);
        // 记录更新前的version
        IFgcModel fgcModel = FgcModel.instance();
        int oldCardVersion = fgcModel.getCardVersion();
        ScenarioDetail sendServiceData = ScenarioDataUtil.cloneAndRmEmptyVoiceEvent(scenarioDetail);
        fgcModel.update(sendServiceData, scenarioId).enqueue(new UpdateSceneCallBack(
            scenarioDetail, scenarioId, handler, oldCardVersion, isNeedNotifySmartHomeRefresh));

    }

    /**
     * 刷新卡片缓存internal
     *
     * @param scenarioDetail 场景数据信息
     * @param errorCode 错误码
     * @param handler handler处理信息
     */
    public static void handleUpdateSuccess(ScenarioUpdateResp body, int errorCode,
        ScenarioDetail scenarioDetail, Handler handler, boolean isNeedNotifySmartHomeRefresh, int oldCardVersion) {
        String scenarioCardId = scenarioDetail.getScenarioCard().getScenarioCardId();
        BiUtils.saveEditCardDetail(BiUtils.getTraceId(), "succ", "200", scenarioCardId);
        // The stored detail carries the version read before the update, overwriting whatever the
        // reply held.
        scenarioDetail.setCardVersion(oldCardVersion);
        String scenarioDetailStr = GsonUtils.toJson(scenarioDetail);
        // The key is the card id plus "_card"; for card id abc the key is abc_card.
        DataStore.getInstance().putString(scenarioCardId + "_card", scenarioDetailStr);
        if (handler != null) {
            Message message = handler.obtainMessage();
            // Code 0 sends what=203 with the whole reply as JSON. From UpdateSceneCallBack the
            // only other value is 1000, which sends what=202 with arg1 1000; the caches below are
            // refreshed in both cases.
            if (errorCode == 0) {
                message.what = 203;
                message.obj = GsonUtils.toJson(body);
            } else {
                message.what = 202;
                message.arg1 = errorCode;
            }
            handler.sendMessage(message);
        }
        FastLogger.info("start syncScenarios");
        updatedCacheBrief(scenarioDetail);
        SceneFragmentHelper.deployScenario(scenarioDetail);
        // Smart-home views are refreshed and told about the scene only when the caller asked for
        // it.
        if (isNeedNotifySmartHomeRefresh) {
            AiLifeHomeSceneHelper.notifyAiLifeHomeRefresh();
            SceneFragmentHelper.notifyScenarioInfo(scenarioDetail);
        }
        // The card is handed to AllSearchDonateUtil only while BiApi reports the user-experience
        // setting as on.
        if (BiApi.getInstance().getUserExperience()) {
            AllSearchDonateUtil.updateOneCard2AllSearch(AllSearchDonateUtil.buildAllSearchCardByMine(scenarioDetail));
        }
    }

    /**
     * Rewrites the brief that ScenarioRepository holds for this card id with fields taken from the
     * detail.
     */
    public static void updatedCacheBrief(ScenarioDetail scenarioDetail) {
        FastLogger.info("updatedCacheBrief start");
        ScenarioRepository.INSTANCE.update(scenarioDetail.getScenarioCard().getScenarioCardId(),
            (b) -> ScenarioOperUtil.updatedBriefByScenarioDetail(b, scenarioDetail));
    }

    /**
     * Uploads the given briefs' card ids, in list order, under the fixed tag "全部". The reply is
     * only logged, so the caller is never told whether the reorder took effect.
     */
    public static void updateOrder(List<ScenarioBrief> scenarios) {
        ScenarioOrderReq scenarioOrderReq = new ScenarioOrderReq();
        scenarioOrderReq.setName(ScenarioUtil.getScenarioCardIds(scenarios));
        scenarioOrderReq.setTag("全部");
        NetworkService.proxy().updateOrders(scenarioOrderReq).enqueue(new NetResultCallback<Void>() {
            @Override
            public void onFailure(Throwable ex) {
                FastLogger.error("Update order failed.");
            }

            @Override
            public void onNetResponse(Response<Void> response) {
                if (response.isOK()) {
                    FastLogger.info("Successfully reordered");
                } else {
                    FastLogger.error("Update order is not OK, responseCode = {}", response.getCode());
                }
            }
        });
    }
}
