/*
 * Keeps the "mine" card list in step with the cloud and a local cache by routing each public
 * static call either to CloudRepo for network requests or to LocalRepo for cache reads and edits.
 * Local state lives in two places: brief lists in ScenarioRepository.INSTANCE, and JSON strings in
 * DataStore, where card details sit under the card id plus CARD_SUFFIX and per-device brief lists
 * sit under the bare device id. Every network call is asynchronous through enqueue, so results
 * come back later in the callbacks, which push them to a MineViewModel, to a Handler as numeric
 * message codes, or to LifeCycleBus events. Deletion has two callback classes:
 * DeleteScenarioCallBack turns the response into a DeleteAction for the view model, while
 * CommonDeleteScenarioCallBack clears local state itself and signals a Handler that may be null.
 */
package com.huawei.hiscenario.mine.repository;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.AbTestConfig;
import com.huawei.hiscenario.AiHomeSceneChecker;
import com.huawei.hiscenario.common.file.SecurityUtils;
import com.huawei.hiscenario.common.file.SecurityUtils;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.Collectors;
import com.huawei.hiscenario.common.jdk8.Consumer;
import com.huawei.hiscenario.common.jdk8.Function;
import com.huawei.hiscenario.common.jdk8.StreamX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.common.util.SpUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.helper.SceneFragmentHelper;
import com.huawei.hiscenario.mine.utils.CardUiUtil;
import com.huawei.hiscenario.mine.utils.ScenarioUtil;
import com.huawei.hiscenario.mine.utils.SwitchPhoneUtil;
import com.huawei.hiscenario.mine.viewmodel.MineViewModel;
import com.huawei.hiscenario.mine.viewmodel.action.BatchUpdateAction;
import com.huawei.hiscenario.mine.viewmodel.action.BatchUpdateFailure;
import com.huawei.hiscenario.mine.viewmodel.action.BatchUpdateSuccess;
import com.huawei.hiscenario.mine.viewmodel.action.DeleteAction;
import com.huawei.hiscenario.mine.viewmodel.action.DeleteOneFailure;
import com.huawei.hiscenario.mine.viewmodel.action.DeleteOneProcessing;
import com.huawei.hiscenario.mine.viewmodel.action.DeleteOneSuccess;
import com.huawei.hiscenario.mine.viewmodel.action.WhetherToDisplaySceneDataSyncTipsAction;
import com.huawei.hiscenario.service.bean.discovery.WhetherToDisplaySceneDataSyncTips;
import com.huawei.hiscenario.service.bean.scene.ControlModeLabel;
import com.huawei.hiscenario.service.bean.scene.ErrorBody;
import com.huawei.hiscenario.service.bean.scene.InquiryReq;
import com.huawei.hiscenario.service.bean.scene.InquirySlot;
import com.huawei.hiscenario.service.bean.scene.RoomLabel;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioOrderReq;
import com.huawei.hiscenario.service.common.hianalytics.BiApi;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.service.fgc.FgcModel;
import com.huawei.hiscenario.service.network.HeaderProvider;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.smarthome.helper.AiLifeHomeSceneHelper;
import com.huawei.hiscenario.util.DataSyncJumpUtils;
import com.huawei.hiscenario.util.FGCUtils;
import com.huawei.hiscenario.va.util.AllSearchDonateUtil;
import com.huawei.hms.network.httpclient.Response;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class MVVMCardRepository {
    /**
     * Shared key/value store for the JSON caches; the detail cache (id + CARD_SUFFIX) and the
     * per-device list cache (bare device id) both use it, so keys from the two schemes share one
     * namespace.
     */
    private static final DataStore DATA_STORE = DataStore.getInstance();

    public static void notifyRoomFilterData(MineViewModel mineViewModel) {
        CloudRepo.notifyRoomFilterData(mineViewModel);
    }

    public static void notifyServerUpdateOrder(List<ScenarioBrief> originalBriefs, String originType) {
        CloudRepo.notifyServerUpdateOrder(originalBriefs, originType);
    }

    public static void notifyServerUpdateScenario(ScenarioBrief current, boolean needRebuild) {
        CloudRepo.notifyServerUpdateScenario(current, needRebuild);
    }

    public static void whetherToDisplaySceneDataSyncTips(MineViewModel mineViewModel) {
        CloudRepo.whetherToDisplaySceneDataSyncTips(mineViewModel);
    }

    /**
     * Only local state is removed here, meaning the repository brief and the cached detail; the
     * cloud copy is removed by the notifyServerDeleteScenario overloads.
     */
    public static void deleteScenario(String scenarioId) {
        LocalRepo.deleteScenario(scenarioId);
    }

    /**
     * Reports a delete confirmation to analytics; the error code is sent as text, with -1 on
     * transport failure and the HTTP code otherwise, and the trace id comes from BiUtils at call
     * time.
     */
    private static void biOperLogClickDeleteCard(String result, int errorCode, String scenarioCardId) {
        BiUtils.getHiScenarioClick("click_confirm_delete_scenario", "page_mine_carddetail_scenario",
            BiUtils.getTraceId(), "", result, String.valueOf(errorCode), scenarioCardId);
    }

    public static void notifyControlModeLabel(MineViewModel mineViewModel) {
        CloudRepo.notifyControlModeLabel(mineViewModel);
    }

    public static void notifyServerBatchQueryCards(MineViewModel mineViewModel, boolean isSwipeRefresh) {
        CloudRepo.notifyServerBatchQueryCards(mineViewModel, isSwipeRefresh);
    }

    public static void updateScenarioTitle(String scenarioCardId, String title) {
        LocalRepo.updateScenarioTitle(scenarioCardId, title);
    }

    public static void notifyServerQuerySingleDeviceCards(MineViewModel mineViewModel, boolean isSwipeRefresh,
        String deviceId) {
        CloudRepo.notifyQuerySingleDevice(mineViewModel, isSwipeRefresh, deviceId);
    }

    public static void updateScenarioEnabled(String scenarioCardId, boolean status) {
        LocalRepo.updateScenarioEnabled(scenarioCardId, status);
    }

    /**
     * This overload reports its result as a DeleteAction posted to the given view model through
     * DeleteScenarioCallBack.
     */
    public static void notifyServerDeleteScenario(String scenarioId, List<String> vaIds, MineViewModel mineViewModel,
        boolean mSupportVa) {
        CloudRepo.notifyServerDeleteScenario(scenarioId, vaIds, mineViewModel, mSupportVa);
    }

    /**
     * Always returns a non-null ErrorBody: it starts from errcode -1 and an empty message, and
     * this default is kept when the error body can't be read, is empty, or fails to parse, so
     * callers can read getErrcode without a null check.
     */
    public static ErrorBody getErrBodyFromResponse(Response<?> response) {
        ErrorBody errorBody = new ErrorBody();
        errorBody.setErrcode(-1);
        errorBody.setMessage("");
        String errBody = null;
        try {
            // A read failure only logs and leaves errBody null, which makes the emptiness check
            // below skip parsing and keeps the default.
            errBody = new String(response.getErrorBody().bytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            FastLogger.error("error parse fail ", e.getMessage());
        }
        if (!TextUtils.isEmpty(errBody)) {
            try {
                // A successful parse replaces the whole default object rather than merging into
                // it.
                errorBody = GsonUtils.fromJson(errBody, ErrorBody.class);
                FastLogger.error("Delete Scene: error code {}, error msg {}",
                        errorBody.getErrcode(), errorBody.getMessage());
            } catch (GsonUtilException ex) {
                FastLogger.error("Delete scenario : parse error");
            }
        }
        return errorBody;
    }

    /**
     * deleteScenario
     */
    public static void notifyServerDeleteScenario(String scenarioId, List<String> vaIds, boolean mSupportVa) {
        // With a null handler the success path still clears local state and fires bus events, but
        // no Handler message is sent for any outcome.
        CloudRepo.notifyServerDeleteScenario(scenarioId, vaIds, mSupportVa, null);
    }

    /**
     * deleteScenario
     */
    public static void notifyServerDeleteScenario(
        String scenarioId, List<String> vaIds, boolean mSupportVa, Handler handler) {
        // The handler gets what=1 on success, what=2 on HTTP 202, and what=3 on failure; a failure
        // with a response also carries the parsed error code in arg1 and the message in obj.
        CloudRepo.notifyServerDeleteScenario(scenarioId, vaIds, mSupportVa, handler);
    }

    public static List<ScenarioBrief> getCachedScenarioBriefList() {
        return LocalRepo.getCachedScenarioBriefList();
    }

    /**
     * Get the scene info cache
     *
     * @return scene info cache
     */
    public static List<ScenarioBrief> getSingleDeviceCachedScenarioBriefList(String deviceId) {
        // Never returns null: an empty list comes back when nothing is cached for the device or
        // the cached JSON doesn't parse.
        return LocalRepo.getSingleDeviceCachedScenarioBriefList(deviceId);
    }

    /**
     * Read-modify-write of one cached detail: for card id "abc" the key is "abc_card". When
     * nothing is stored the consumer never runs and no entry is created; when parsing fails
     * nothing is written back, so the old string stays. The consumer edits the parsed object
     * before it is serialised again, so its changes are what gets persisted.
     */
    private static void updateScenarioDetail(String scenarioCardId, Consumer<ScenarioDetail> function) {
        String scenarioName = scenarioCardId + LocalRepo.CARD_SUFFIX;
        String cardStr = DATA_STORE.getString(scenarioName);
        if (TextUtils.isEmpty(cardStr)) {
            return;
        }
        ScenarioDetail currentDtl = null;
        try {
            currentDtl = GsonUtils.fromJson(cardStr, ScenarioDetail.class);
            function.accept(currentDtl);
            DATA_STORE.putString(scenarioName, GsonUtils.toJson(currentDtl));
        } catch (GsonUtilException e) {
            FastLogger.error("parse currentDtl failed");
        }
    }

    /**
     * A null or empty list is ignored, so this path never clears the repository.
     */
    public static void updateBrfCache(List<ScenarioBrief> brandNewBriefs) {
        if (!CollectionUtils.isEmpty(brandNewBriefs)) {
            ScenarioRepository.INSTANCE.updateAll(brandNewBriefs);
            ScenarioRepository.INSTANCE.getBriefs();
        }
    }

    /**
     * Holds the network side; its methods are private and reached only through the outer class's
     * public forwarders.
     */
    public static class CloudRepo {
        private CloudRepo() {
        }

        private static void notifyRoomFilterData(MineViewModel mineViewModel) {
            // Room labels are per home, so without a current home id no request is sent and the
            // view model is not touched.
            if (TextUtils.isEmpty(AbTestConfig.currentHomeId)) {
                FastLogger.warn("notifyRoomFilterData but currentHomeId is null");
                return;
            }
            NetworkService.proxy().inquiryRoomLabelInfoList(AbTestConfig.currentHomeId)
                    .enqueue(new NetResultCallback<List<RoomLabel>>() {
                        @Override
                        public void onFailure(Throwable throwable) {
                            FastLogger.error("inquiryRoomLabelInfoList failed.");
                        }

                        @Override
                        public void onNetResponse(Response<List<RoomLabel>> response) {
                            if (response.isOK()) {
                                // A null body on an OK response counts as an empty list, so the
                                // view model always receives a non-null list.
                                List<RoomLabel> roomLabels = response.getBody() == null
                                        ? new ArrayList<>() : response.getBody();
                                mineViewModel.refreshRoomList(roomLabels);
                            } else {
                                FastLogger.error("inquiryRoomLabelInfoList failed, code = {}, message={}",
                                        response.getCode(),
                                        response.getMessage());
                            }
                        }
                    });
        }

        private static void notifyServerUpdateOrder(List<ScenarioBrief> originalBriefs, String originType) {
            // The new order is sent as the card ids in list order, with a fixed tag literal and
            // the caller's type; the outcome is only logged, and nothing local changes on failure.
            ScenarioOrderReq scenarioOrderReq = new ScenarioOrderReq();
            scenarioOrderReq.setName(ScenarioUtil.getScenarioCardIds(originalBriefs));
            scenarioOrderReq.setTag("\u5168\u90e8");
            scenarioOrderReq.setType(originType);
            NetworkService.proxy().updateOrders(scenarioOrderReq)
                    .enqueue(new NetResultCallback<Void>() {
                        @Override
                        public void onFailure(Throwable throwable) {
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

        /**
         * Queries whether the scene data sync tips should be shown and posts the result
         *
         * @param mineViewModel mineViewModel
         */
        private static void whetherToDisplaySceneDataSyncTips(MineViewModel mineViewModel) {
            // The helper's result is turned into text and then into a boolean, so only a value
            // whose text is "true" (any case) gives true, and null gives false. The lambda posts
            // the flag to the view model and also returns it to the helper.
            DataSyncJumpUtils.initDateFusionStatusFromServer(obj -> {
                boolean ret = Boolean.parseBoolean(String.valueOf(obj));
                mineViewModel.postWhetherToDisplaySceneDataSyncTips(new WhetherToDisplaySceneDataSyncTipsAction(
                        WhetherToDisplaySceneDataSyncTips.builder()
                                .grantFlag(ret)
                                .build()));
                return ret;
            });
        }

        private static void notifyControlModeLabel(MineViewModel mineViewModel) {
            // Labels are asked for through the generic inquiry request with the
            // "classification-labels" intent.
            InquiryReq inquiryReq = InquiryReq.builder().intent("classification-labels").build();
            NetworkService.proxy().inquiryControlModeLabel(inquiryReq)
                .enqueue(new NetResultCallback<List<ControlModeLabel>>() {
                    @Override
                    public void onFailure(Throwable throwable) {
                        FastLogger.error("Inquiry ControlModeLabel failed.");
                    }

                    @Override
                    public void onNetResponse(Response<List<ControlModeLabel>> response) {
                        if (response.isOK()) {
                            List<ControlModeLabel> controlModeLabels =
                                response.getBody() == null ? new ArrayList<>() : response.getBody();
                            FastLogger.info("ControlModeLabel data size:{}", controlModeLabels.size());
                            // Only a non-empty list is saved with the current time and pushed to
                            // the view model; an empty list leaves the saved labels and the view
                            // as they were.
                            if (controlModeLabels.size() > 0) {
                                SpUtils.saveFilterLabelTime(System.currentTimeMillis());
                                SpUtils.saveFilterLabelData(GsonUtils.toJson(controlModeLabels));
                                mineViewModel.refreshControlModeList(controlModeLabels);
                            } else {
                                FastLogger.error("ControlModeLabel data size is 0");
                            }
                        } else {
                            FastLogger.error("Inquiry ControlModeLabel failed, code = {}, message={}",
                                response.getCode(),
                                response.getMessage());
                        }
                    }
                });
        }

        private static void notifyServerBatchQueryCards(MineViewModel mineViewModel, boolean isSwipeRefresh) {
            // The inquiry takes the phone-switching flag, so the same call covers both the normal
            // and the switching-phone case.
            FgcModel.instance().inquiry(SwitchPhoneUtil.isSwitchingPhone())
                    .enqueue(new NetResultCallback<List<ScenarioBrief>>() {
                        @Override
                        public void onFailure(Throwable throwable) {
                            FastLogger.error("Inquiry scenarioBrf failed.");
                        }

                        @Override
                        public void onNetResponse(Response<List<ScenarioBrief>> response) {
                            if (response.isOK()) {
                                List<ScenarioBrief> originalBriefs =
                                        response.getBody() == null ? new ArrayList<>() : response.getBody();
                                FastLogger.info("inquiry cloud originalBriefs.size(): {}", originalBriefs.size());
                                // Keeps briefs whose showFlag is not "1", whose type is not 5, and
                                // whose card settings AiHomeSceneChecker reports as neither hidden
                                // nor excluded.
                                List<ScenarioBrief> originalFitter = StreamX.stream(originalBriefs)
                                    .filter(brf -> !"1".equals(brf.getShowFlag()))
                                    .filter(brf -> brf.getType() != 5)
                                    .filter(brf -> !AiHomeSceneChecker.isHiddenScene(brf.getScenarioCardSettings()))
                                    .filter(brf -> !AiHomeSceneChecker.isExcludedScene(brf.getScenarioCardSettings()))
                                    .collect(Collectors.toList());
                                FastLogger.info("inquiry cloud after filter briefs.size(): {}", originalFitter.size());
                                // Mock briefs are appended after filtering, so they skip these
                                // filters and are stored in the repository with the real ones.
                                originalFitter.addAll(CardUiUtil.refreshMockBriefs());
                                // The repository stores the filtered list plus mocks, while the
                                // view gets a further ScenarioUtil.filterBriefs pass run on a new
                                // list, so that pass can't reorder or shrink originalFitter
                                // itself.
                                ScenarioRepository.INSTANCE.updateAll(originalFitter);
                                List<ScenarioBrief> briefs = ScenarioUtil.filterBriefs(new ArrayList<>(originalFitter));
                                FastLogger.info("inquiry cloud after inquiry ScenarioUtil.filterBriefs() briefs.size(): {}", briefs.size());
                                // Cache data is set before changeCardFinallyArray so the rebuild
                                // of the displayed cards works from the new briefs.
                                mineViewModel.setCacheData(briefs);
                                mineViewModel.changeCardFinallyArray(isSwipeRefresh);
                                // Deployment and the SWITCH_PHONE event use the unfiltered server
                                // list, so hidden, excluded and type-5 briefs are included there,
                                // and mock briefs are not.
                                FGCUtils.INSTANCE.runIfServiceConnected(() -> SceneFragmentHelper.deployScenariosByBriefs(originalBriefs));
                                LifeCycleBus.getInstance().publish("EventBusConst_SWITCH_PHONE", originalBriefs);
                                FastLogger.info("batch query cards successfully");
                            } else {
                                // On a non-OK response the error body is parsed only for its log
                                // line; neither this branch nor onFailure updates the view model,
                                // so the cards already shown stay on screen.
                                MVVMCardRepository.getErrBodyFromResponse(response);
                            }
                        }
                    });
        }

        private static void notifyQuerySingleDevice(MineViewModel mineViewModel, boolean isSwipeRefresh,
            String deviceId) {
            // Builds one slot named devScenarioAllScenes whose value is a JSON array holding the
            // single device id; for device "d1" the value is ["d1"].
            List<InquirySlot> inquirySlots = new ArrayList<>();
            List<String> deviceList = new ArrayList<>();
            deviceList.add(deviceId);
            InquirySlot inquirySlot = InquirySlot.builder()
                .name("devScenarioAllScenes")
                .value(GsonUtils.toJson(deviceList))
                .build();
            inquirySlots.add(inquirySlot);
            InquiryReq inquiryReq = InquiryReq.builder()
                .intent("dev-scenario-list")
                .slots(inquirySlots)
                .build();
            HeaderProvider.getInstance().updateHeader("isFresh", "1");
            NetworkService.proxy().inquiry(inquiryReq)
                .enqueue(new NetResultCallback<String>() {
                    @Override
                    public void onNetResponse(Response<String> response) {
                        // Each branch assigns an action, so every response leads to exactly one
                        // postBatchUpdate.
                        BatchUpdateAction batchUpdateAction;
                        if (response.isOK()) {
                            try {
                                // A body that is null or isn't a JSON object makes parsing throw a
                                // RuntimeException, which the catch below turns into
                                // BatchUpdateFailure.
                                JsonObject body = JsonParser.parseString(response.getBody()).getAsJsonObject();
                                String scenarios = GsonUtils.getString(body, "scenarios");
                                // The raw scenarios JSON is cached under the bare device id, e.g.
                                // d1.
                                DataStore.getInstance().putString(deviceId, scenarios);
                                // The raw string is stored before it is parsed into briefs, so a
                                // later parse failure still leaves it cached;
                                // getSingleDeviceCachedScenarioBriefList reads this same key.
                                List<ScenarioBrief> scenarioBriefs =
                                    GsonUtils.fromJson(scenarios, new TypeToken<List<ScenarioBrief>>() {
                                    }.getType());
                                FGCUtils.INSTANCE.runIfServiceConnected(() -> SceneFragmentHelper.deployScenariosByBriefs(scenarioBriefs));
                                batchUpdateAction =
                                    new BatchUpdateSuccess(isSwipeRefresh, scenarioBriefs);
                            } catch (GsonUtilException e) {
                                FastLogger.error("GsonUtils error");
                                // Both kinds of parse failure end in the same BatchUpdateFailure,
                                // carrying the swipe-refresh flag so the view can end its refresh
                                // state.
                                batchUpdateAction = new BatchUpdateFailure(isSwipeRefresh);
                            } catch (RuntimeException e) {
                                FastLogger.error("parse inquiry body error");
                                batchUpdateAction = new BatchUpdateFailure(isSwipeRefresh);
                            }
                        } else {
                            FastLogger.error("queryScenarioListWithDeviceId fail, responseCode={}", response.getCode());
                            batchUpdateAction = new BatchUpdateFailure(isSwipeRefresh);
                        }
                        mineViewModel.postBatchUpdate(batchUpdateAction);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // Unlike the batch query, a transport failure here also reports a failure
                        // to the view model.
                        FastLogger.error("queryScenarioListWithDeviceId fail");
                        BatchUpdateFailure batchUpdateAction = new BatchUpdateFailure(isSwipeRefresh);
                        mineViewModel.postBatchUpdate(batchUpdateAction);
                    }
                });
        }

        /**
         * Fetches the full detail for one card and redeploys it with the local title and enabled
         * state. A transport failure only publishes SCENARIO_EDIT. A non-OK or empty response
         * publishes SCENARIO_EDIT and redeploys from the brief alone through SceneFragmentHelper.
         */
        private static void notifyServerUpdateScenario(ScenarioBrief currentBrf, boolean needRebuild) {
            String scenarioCardId = currentBrf.getScenarioCardId();
            FgcModel.instance().searchDetail(scenarioCardId).enqueue(new NetResultCallback<ScenarioDetail>() {
                @Override
                public void onFailure(Throwable throwable) {
                    FastLogger.error("Update scenario failed.");
                    LifeCycleBus.getInstance().publish("EventBusConst_SCENARIO_EDIT", currentBrf.getScenarioCardId());
                }

                @Override
                public void onNetResponse(Response<ScenarioDetail> response) {
                    if (response.isOK() && response.getBody() != null) {
                        FastLogger.info("successfully update scenario");
                        ScenarioDetail scenarioDetail = response.getBody();
                        // The brief's local switch state and title override whatever the server
                        // returned before deployment, so a local toggle or rename is not undone by
                        // the fetch.
                        scenarioDetail.getScenarioCard().setEnabled(currentBrf.isStatus());
                        scenarioDetail.getScenarioCard().setTitle(currentBrf.getTitle());
                        FastLogger.info("start deployScenario");
                        FastLogger.info("scenarioBrief {} cloud status update, switch status is {}",
                                SecurityUtils.fuzzyData(scenarioCardId), currentBrf.isStatus());
                        // No extra data is passed here (null); needRebuild is forwarded as given
                        // by the caller.
                        CardRepository.deployScenario(scenarioDetail, currentBrf.getScenarioCardId(), null, needRebuild);
                    } else {
                        FastLogger.error("Update scenario is not OK, responseCode = {}", response.getCode());
                        FastLogger.info("start syncScenarios");
                        LifeCycleBus.getInstance().publish("EventBusConst_SCENARIO_EDIT", currentBrf.getScenarioCardId());
                        SceneFragmentHelper.deployScenario(currentBrf);
                    }
                }
            });
        }

        private static void notifyServerDeleteScenario(String scenarioId, List<String> vaIds, MineViewModel mineViewModel,
            boolean mSupportVa) {
            // Looks up the position of the brief; the index is not used afterwards
            for (int i = 0; i < mineViewModel.getAllBriefs().size(); i++) {
                if (scenarioId.equals(mineViewModel.getAllBriefs().get(i).getScenarioCardId())) {
                    break;
                }
            }
            // andThen is null on this path, so the posted delete actions carry no follow-up
            // function.
            NetworkService.proxy().delete(scenarioId).enqueue(
                new MVVMCardRepository.DeleteScenarioCallBack(scenarioId, vaIds, mineViewModel, null, mSupportVa));
        }

        private static void notifyServerDeleteScenario(
                String scenarioId, List<String> vaIds, boolean mSupportVa, Handler handler) {
            NetworkService.proxy().delete(scenarioId).enqueue(
                    new CommonDeleteScenarioCallBack(scenarioId, vaIds, mSupportVa, handler));
        }
    }

    /**
     * DeleteScenarioCallBack
     */
    public static class DeleteScenarioCallBack extends NetResultCallback<Void> {
        private String scenarioId;
        private List<String> vaIds;
        /**
         * Follow-up function handed to the success and failure actions; DeleteOneProcessing does
         * not receive it.
         */
        private Function<Boolean, Void> andThen;
        private boolean mSupportVa;
        private MineViewModel mineViewModel;

        public DeleteScenarioCallBack(String scenarioId, List<String> vaIds, MineViewModel mineViewModel, Function<Boolean, Void> andThen, boolean mSupportVa) {
            this.scenarioId = scenarioId;
            this.vaIds = vaIds;
            this.mineViewModel = mineViewModel;
            this.andThen = andThen;
            this.mSupportVa = mSupportVa;
        }

        @Override
        public void onFailure(Throwable throwable) {
            MVVMCardRepository.biOperLogClickDeleteCard("fail", -1, scenarioId);
            FastLogger.error("Delete scenario from cloud failed");
            DeleteOneFailure deleteAction = new DeleteOneFailure(scenarioId, vaIds, andThen, mSupportVa);
            mineViewModel.postDelete(deleteAction);
        }

        @Override
        public void onNetResponse(Response<Void> response) {
            DeleteAction deleteAction;
            // Three outcomes: isOK gives success, HTTP 202 (checked only when isOK is false) gives
            // processing, and anything else gives failure with a message resource.
            if (response.isOK()) {
                MVVMCardRepository.biOperLogClickDeleteCard("succ", response.getCode(), scenarioId);
                FastLogger.info("delete scenario successfully, scenarioId = " + SecurityUtils.fuzzyData(scenarioId));
                deleteAction = new DeleteOneSuccess(scenarioId, vaIds, andThen, mSupportVa);
                // The card is removed from the all-search donation only when the user-experience
                // flag is on; the success action is posted either way.
                if (BiApi.getInstance().getUserExperience()) {
                    AllSearchDonateUtil.deleteOneCard2AllSearch(scenarioId);
                }
            } else if (HttpURLConnection.HTTP_ACCEPTED == response.getCode()) {
                FastLogger.info("Scenario is deleting, scenarioId = " + SecurityUtils.fuzzyData(scenarioId) + " , need to check result later.");
                deleteAction = new DeleteOneProcessing(scenarioId, vaIds, mSupportVa);
            } else {
                MVVMCardRepository.biOperLogClickDeleteCard("fail", response.getCode(), scenarioId);
                FastLogger.error("delete scenario failed code={}", response.getCode());
                ErrorBody errorBody = MVVMCardRepository.getErrBodyFromResponse(response);
                // The default failure text is used unless the parsed error code is 4006, which
                // switches to the central-device-offline string; an unreadable body leaves errcode
                // -1 and so keeps the default.
                int message = R.string.delete_failure_va;
                if (errorBody.getErrcode() == 4006) {
                    message = R.string.hiscenario_delete_central_device_offline;
                }
                deleteAction = new DeleteOneFailure(scenarioId, vaIds, andThen, mSupportVa, message);
            }
            mineViewModel.postDelete(deleteAction);
        }
    }

    /**
     * CommonDeleteScenarioCallBack
     */
    public static class CommonDeleteScenarioCallBack extends NetResultCallback<Void> {
        private String scenarioId;
        private List<String> vaIds;
        private boolean supportVa;
        /**
         * May be null; each use below checks it first, so a destroyed page only loses the
         * notification while cleanup still runs.
         */
        private Handler handler;

        public CommonDeleteScenarioCallBack(String scenarioId, List<String> vaIds, boolean supportVa, Handler handler) {
            this.scenarioId = scenarioId;
            this.vaIds = vaIds;
            this.supportVa = supportVa;
            this.handler = handler;
        }

        @Override
        public void onFailure(Throwable throwable) {
            FastLogger.error("Delete scenario from cloud failed");
            // A transport failure sends a bare what=3 with no error code or message, unlike
            // handleDeleteFailed.
            if (handler != null) {
                handler.sendEmptyMessage(3);
            }
        }

        @Override
        public void onNetResponse(Response<Void> response) {
            // Local cleanup comes before any notification: repository and detail cache through
            // deleteScenario, then the FGC-side delete, then refresh calls and bus events, so
            // listeners that reload see the scenario already gone. The handler's what=1 and the
            // analytics event follow.
            if (response.isOK()) {
                FastLogger.info("delete scenario successfully, scenarioId = " + SecurityUtils.fuzzyData(scenarioId));
                deleteScenario(scenarioId);
                FGCUtils.INSTANCE.deleteScenario(scenarioId, vaIds, supportVa);
                DataStore.getInstance().removeString(scenarioId + LocalRepo.CARD_SUFFIX);
                AiLifeHomeSceneHelper.notifyAiLifeHomeRefresh();
                AiLifeHomeSceneHelper.notifyAiLifeHomeRefreshNumber();
                LifeCycleBus.getInstance().publish("MINE_OPERATE_SCENE", 1010);
                LifeCycleBus.getInstance().publish("MINE_OPERATE_SCENE", 1003);
                LifeCycleBus.getInstance().publish("SCENE_CHANGED", "");
                if (handler != null) {
                    handler.sendEmptyMessage(1);
                }
                // The analytics content is built from the stored dotting values (from_search,
                // template_name, template_id); these are cleared at the end of every response, so
                // they apply only to this deletion.
                BiUtils.getHiScenarioClick("click_confirm_delete_scenario",
                        "page_mine_carddetail_scenario", "",
                        BiUtils.getContentFromJson(null, BiUtils.getFromDottingContent("from_search"),
                                BiUtils.getFromDottingContent("template_name"),
                                BiUtils.getFromDottingContent("template_id")),
                        "succ", "", scenarioId);
            } else if (HttpURLConnection.HTTP_ACCEPTED == response.getCode()) {
                FastLogger.info("Scenario is deleting , need to check result later.");
                if (handler != null) {
                    handler.sendEmptyMessage(2);
                } else {
                    FastLogger.info("Scenario detail page may be destroyed , need to check result later.");
                }
            } else {
                FastLogger.error("delete scenario failed code={}", response.getCode());
                handleDeleteFailed(handler, response);
            }
            // Runs after all three branches, but not in onFailure, so dotting content survives a
            // transport failure.
            BiUtils.clearAllDottingContent();
        }

        /**
         * A null handler means nobody listens, so the error body isn't even read. Otherwise what=3
         * carries the parsed errcode in arg1 (-1 when unreadable) and the message in obj (empty by
         * default).
         */
        private void handleDeleteFailed(Handler mHandler, Response<Void> response) {
            if (mHandler == null) {
                FastLogger.info("Scenario detail page may be destroyed , need to check result later.");
                return;
            }
            ErrorBody errBodyFromResponse = getErrBodyFromResponse(response);
            Message msg = mHandler.obtainMessage();
            msg.what = 3;
            msg.arg1 = errBodyFromResponse.getErrcode();
            msg.obj = errBodyFromResponse.getMessage();
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Holds the local side; CARD_SUFFIX is private but the outer class and the callbacks reach it
     * because nested private members are visible inside the enclosing class.
     */
    public static class LocalRepo {
        private static final String CARD_SUFFIX = "_card";

        public static List<ScenarioBrief> getCachedScenarioBriefList() {
            return ScenarioRepository.INSTANCE.getBriefs();
        }

        private static List<ScenarioBrief> getSingleDeviceCachedScenarioBriefList(String deviceId) {
            List<ScenarioBrief> scenarioCardBriefs = null;
            // Key is the bare device id, which notifyQuerySingleDevice writes with the raw
            // scenarios JSON.
            String singleCache = DATA_STORE.getString(deviceId);
            try {
                if (!TextUtils.isEmpty(singleCache)) {
                    scenarioCardBriefs =
                        GsonUtils.fromJson(singleCache, new TypeToken<List<ScenarioBrief>>() {
                        }.getType());
                }
            } catch (GsonUtilException e) {
                FastLogger.error("parse scenarioCardBriefs failed");
            }
            return scenarioCardBriefs == null ? new ArrayList<>() : scenarioCardBriefs;
        }

        /**
         * Clears the repository brief and the "_card" detail entry; any per-device list cached
         * under a device id is left untouched.
         */
        private static void deleteScenario(String scenarioId) {
            ScenarioRepository.INSTANCE.delete(scenarioId);
            DATA_STORE.removeString(scenarioId + CARD_SUFFIX);
        }

        private static void updateScenarioTitle(String scenarioCardId, String title) {
            // Brief and cached detail are both updated so they stay in agreement; the detail
            // changes only if one is already cached.
            ScenarioRepository.INSTANCE.update(scenarioCardId, it -> it.setTitle(title));
            MVVMCardRepository.updateScenarioDetail(scenarioCardId, it -> it.getScenarioCard().setTitle(title));
        }

        private static void updateScenarioEnabled(String scenarioCardId, boolean status) {
            // Same two-store update as the title, for the enabled switch; with no cached detail
            // only the repository brief changes.
            ScenarioRepository.INSTANCE.update(scenarioCardId, it -> it.setStatus(status));
            MVVMCardRepository.updateScenarioDetail(scenarioCardId, it -> it.getScenarioCard().setEnabled(status));
        }
    }
}
