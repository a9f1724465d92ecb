/*
 * Handles dialog actions that drive simulated screen taps: capability checks, starting an app,
 * running tap command lists through CmdManager, selecting photos through GalleryManager and
 * speaking strategy prompts. startApp and doSimulatingClick share state: a successful start sets
 * isNeedCheckMultiWin, and the next tap run passes that flag to CmdManager and then resets it.
 * Float-window preparation runs once per dialog, guarded by isInitFloatView until clear() resets
 * it. Results flow back to dialog management through sharedDataMap, MemoryCache and the intention
 * executor callback, and stop() tears down the managers, OCR and cached results.
 */
package com.huawei.vassistant.phoneaction.actions;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.action.OperateType;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.base.util.VoiceContextUtil;
import com.huawei.vassistant.contentsensor.ContentSensorUtil;
import com.huawei.vassistant.contentsensor.StartAppCmd;
import com.huawei.vassistant.contentsensor.VassistantProcessManager;
import com.huawei.vassistant.contentsensor.action.CmdManager;
import com.huawei.vassistant.contentsensor.action.GalleryManager;
import com.huawei.vassistant.contentsensor.action.IntentionExecutorCallbackUtil;
import com.huawei.vassistant.contentsensor.action.SimulatingClickResult;
import com.huawei.vassistant.contentsensor.action.StrategyManager;
import com.huawei.vassistant.contentsensor.util.SensorReportUtil;
import com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup;
import com.huawei.vassistant.phoneaction.payload.contentsensor.SelectPhotos;
import com.huawei.vassistant.phoneaction.payload.contentsensor.SimulatingClickAbility;
import com.huawei.vassistant.phoneaction.payload.contentsensor.SimulatingClickAtomCmd;
import com.huawei.vassistant.phoneaction.payload.contentsensor.SimulatingCom;
import com.huawei.vassistant.phoneaction.payload.contentsensor.StartApp;
import com.huawei.vassistant.phoneaction.payload.contentsensor.Strategy;
import com.huawei.vassistant.phoneaction.payload.contentsensor.TwinAppOpen;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.ids.IdsDownloadManager;
import com.huawei.vassistant.phonebase.ids.IdsResourceType;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PhoneScreenUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.SimulatingConst;
import com.huawei.vassistant.phonebase.voiceprint.VoicePrintUtil;
import com.huawei.vassistant.service.api.ocr.OcrService;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模拟点击相关的动作
 *
 */
public class ContentSensorActionGroup extends PhoneBaseActionGroup {
    private static final String TAG = "ContentSensorActionGroup";
    /**
     * Latest command runner; replaced on each tap or twin-app request and cleared in stop().
     */
    private CmdManager cmdManager;
    /**
     * Latest gallery runner created by selectPhoto; cleared in stop().
     */
    private GalleryManager galleryManager;
    /**
     * Set only after startApp succeeds; the next doSimulatingClick consumes it and resets it, and
     * stop() also resets it.
     */
    private boolean isNeedCheckMultiWin = false;
    /**
     * Guards initFloatview in doSimulatingClick. It stays false in vision mode, so the vision init
     * event is posted again on each tap; clear() resets it.
     */
    private boolean isInitFloatView = false;

    /**
     * Builds a single Point tap command for choosing which twin app to open. The coordinate table
     * is picked first by device form (tablet or foldable in display mode 7, foldable in display
     * mode 1, otherwise phone split by a manufacturer check), then by orientation, then by
     * selectOpen. A selectOpen of 2 picks the TWO table and any other value picks the ONE table;
     * e.g. a landscape tablet with selectOpen 2 uses SELECT_TWIN_TABLET_LAND_TWO.
     */
    private String getSelectTwinCmd(int selectOpen) {
        VaLog.info(TAG, "displayMode:{}", PhoneScreenUtil.getDisplayMode());
        int[] aryParam;
        if (IaUtils.isTabletDevice() || (PhoneScreenUtil.isFoldableDevice()
                && PhoneScreenUtil.getDisplayMode() == 7)) {
            if (IaUtils.isLandscape()) {
                if (selectOpen == 2) {
                    aryParam = SimulatingConst.SELECT_TWIN_TABLET_LAND_TWO;
                } else {
                    aryParam = SimulatingConst.SELECT_TWIN_TABLET_LAND_ONE;
                }
            } else {
                if (selectOpen == 2) {
                    aryParam = SimulatingConst.SELECT_TWIN_TABLET_VERTICAL_TWO;
                } else {
                    aryParam = SimulatingConst.SELECT_TWIN_TABLET_VERTICAL_ONE;
                }
            }
        } else if (PhoneScreenUtil.isFoldableDevice()
                && PhoneScreenUtil.getDisplayMode() == 1) {
            if (IaUtils.isLandscape()) {
                if (selectOpen == 2) {
                    aryParam = SimulatingConst.SELECT_TWIN_UNFOLD_LAND_TWO;
                } else {
                    aryParam = SimulatingConst.SELECT_TWIN_UNFOLD_LAND_ONE;
                }
            } else {
                if (selectOpen == 2) {
                    aryParam = SimulatingConst.SELECT_TWIN_UNFOLD_TWO;
                } else {
                    aryParam = SimulatingConst.SELECT_TWIN_UNFOLD_ONE;
                }
            }
        } else {
            if (PropertyUtil.isHonorManufacturer()) {
                if (selectOpen == 2) {
                    aryParam = SimulatingConst.SELECT_TWIN_HONOR_PHONE_TWO;
                } else {
                    aryParam = SimulatingConst.SELECT_TWIN_HONOR_PHONE_ONE;
                }
            } else {
                if (selectOpen == 2) {
                    aryParam = SimulatingConst.SELECT_TWIN_PHONE_TWO;
                } else {
                    aryParam = SimulatingConst.SELECT_TWIN_PHONE_ONE;
                }
            }
        }
        // Each table is read as four ints: tap x, tap y, and the screen width and height those
        // coordinates were measured on; the command carries a fixed delay of 1500.
        return String.format(Locale.ROOT,
                "{\"type\": \"Point\",\"delay\": 1500,\"point_x\":%d,\"point_y\":%d,\"origin_screen_width\":%d,\"origin_screen_height\":%d,\"layout\":\"bottom\"}",
                aryParam[0], aryParam[1], aryParam[2], aryParam[3]);
    }

    /**
     * In vision mode this only posts an init event to the voice UI. Otherwise it removes the float
     * background, timer, chips and ASR, switches the UI to the tap adapter and marks the group
     * initialised.
     */
    private void initFloatview() {
        if (VoiceSession.isVisionMode()) {
            VaMessageBus.post(PhoneUnitName.VOICE_UI, new VaMessage(PhoneEvent.VISIBLE_INIT_FLOAT));
        } else {
            rmFloatBackgroundView();
            rmFloatWindowTimer();
            removeFloatChipsAndAsr();
            sendUiControlMessage("ADAPTER_S_CLICK");
            isInitFloatView = true;
        }
    }

    private void removeFloatChipsAndAsr() {
        sendUiControlMessage("RM_FLOATWINDOW_CHIPS_ASR");
    }

    private void rmFloatBackgroundView() {
        // A half-screen UI is first turned back into a float window before the background view is
        // removed.
        if (VoiceSession.isHalfScreenActive()) {
            sendUiControlMessage("HALF_SCREEN_TO_FLOAT");
        }
        sendUiControlMessage("RM_FLOATBACKGROUND_VIEW");
    }

    private void rmFloatWindowTimer() {
        sendUiControlMessage("RM_FLOATWINDOWTIMER");
    }

    /**
     * Stores a Suggestion/Finish voice context with isFinish true and the given code in
     * sharedDataMap, overwriting any earlier voiceContext.
     */
    private void sendFinishTag(int returnCode) {
        JsonObject obj = new JsonObject();
        obj.addProperty("isFinish", true);
        obj.addProperty("returnCode", returnCode);
        sharedDataMap.put(
                "voiceContext", VoiceContextUtil.buildVoiceContext("Suggestion", "Finish", obj));
    }

    /**
     * Returns 4 for null input and 2 if the content sensor app is absent. Returns 0 when the OCR
     * ability type is 1 or OCR is available. If OCR is unavailable and its download cannot start,
     * returns 2 without Wi-Fi and 4 with it. When the payload says taps are unsupported, it only
     * logs and returns 0.
     */
    @Action(name = "CheckSimulatingClickAbility", nameSpace = "Command")
    public int checkSimulatingClickAbility(SimulatingClickAbility simulatingClickAbility) {
        if (simulatingClickAbility == null) {
            VaLog.error(TAG, "checkSimulatingClickAbility input param is null.");
            return 4;
        }
        if (simulatingClickAbility.isSimulatingClickSupport()) {
            if (!AppUtil.isContentSensorInstalled()) {
                return 2;
            }
            OcrService service = VoiceRouter.createService(OcrService.class);
            if (service.getAbilityType() == 1) {
                return 0;
            }
            if (!service.isAvailable()) {
                // Wi-Fi state is read before the download attempt, so the failure code reflects
                // connectivity at request time.
                boolean netWorkConnect = VaNetWorkUtil.isWifiConnected();
                if (!IdsDownloadManager.getInstance().startDownload(false, IdsResourceType.OCR)) {
                    return !netWorkConnect ? 2 : 4;
                }
            }
        } else {
            VaLog.error(TAG, "isSimulatingClickSupport false.");
        }
        return 0;
    }

    /**
     * Resets float-view init and releases the callback helper set up in setSharedDataInDialog. It
     * also reverts the UI adapter that initFloatview switched on.
     */
    @Override
    public void clear() {
        super.clear();
        VaLog.debug(TAG, "clear");
        isInitFloatView = false;
        IntentionExecutorCallbackUtil.clear();
        sendUiControlMessage("ADAPTER_S_CLICK_REVERT");
    }

    /**
     * Confirms pending commands only when the payload asks for it; returns 1 either way and 2 for
     * null input.
     */
    @Action(name = "confirmRunCmd", nameSpace = "HiVassistant")
    public int confirmRunCmd(SimulatingCom simulatingCom) {
        if (simulatingCom == null) {
            VaLog.error(TAG, "confirmRunCmd input param is null.");
            return 2;
        }
        VaLog.info(TAG, "confirmRunCmd simulatingCom");
        if (simulatingCom.isConfirmRunCmd()) {
            ContentSensorUtil.confirmRunCmd();
        }
        return 1;
    }

    /**
     * Prepares the float UI on first use and records the session id under SimulatingSession. It
     * then runs the commands with the multi-window flag left by startApp and clears the flag, so
     * only the first run after a start checks multi-window.
     */
    @Action(name = "SimulatingClick", nameSpace = "Command")
    public int doSimulatingClick(SimulatingClickAtomCmd simulatingClickAtomCmd) {
        VaLog.debug(TAG, "doSimulatingClick");
        if (simulatingClickAtomCmd == null) {
            VaLog.error(TAG, "doSimulatingClick input param is null.");
            return 4;
        }
        if (!isInitFloatView) {
            initFloatview();
        }
        MemoryCache.put("SimulatingSession", BusinessSession.getSessionId());
        cmdManager = new CmdManager(simulatingClickAtomCmd);
        int ret = cmdManager.executeCommand(isNeedCheckMultiWin);
        isNeedCheckMultiWin = false;
        return ret;
    }

    /**
     * Speaks the strategy TTS stored in dialog data, after dropping any stale cached result and
     * icon flag. When the next step needs recording, the tap result is cached and the strategy is
     * removed from dialog data, and 1 is returned. Otherwise the result goes to dialog management
     * as a SimulatingClick voice context and 2 is returned. Without a strategy it speaks nothing
     * and returns 4.
     */
    @Action(name = "SimulatingClickSpeak", nameSpace = "UserInteraction")
    public int doSimulatingClickSpeak(Payload payload) {
        VaLog.debug(TAG, "doSimulatingClickSpeak");
        Optional<Strategy> strategy = getSharedDataInDialog("key_strategy_in_dialog", Strategy.class);
        MemoryCache.remove("SimulatingClickResultToDm");
        MemoryCache.remove("isShowIcon");
        if (strategy.isPresent()) {
            final boolean isNeedRecord =
                    StrategyManager.isNeedRecord(strategy.get().getNextStep());
            VaLog.debug(TAG, "doSimulatingClickSpeak isNeedRecord : {}", isNeedRecord);
            Optional<SimulatingClickResult> strRet =
                    getSharedDataInDialog("key_result_to_dm", SimulatingClickResult.class);
            strRet.ifPresent(s -> {
                if (isNeedRecord) {
                    MemoryCache.put("SimulatingClickResultToDm", s.toJsonObject());
                    shareDataInDialog("key_strategy_in_dialog", null);
                } else {
                    String context = VoiceContextUtil.buildVoiceContext(
                            "Command", "SimulatingClick", s.toJsonObject());
                    sharedDataMap.put("voiceContext", context);
                    VaLog.debug(TAG, "doSimulatingClickSpeak context to dm : {}", context);
                }
            });
            // Marks the coming input as user voice before the prompt is spoken.
            AppManager.RECOGNIZE.setUserVoiceInput(true);
            sendTextToSpeak(strategy.get().getTts());
            return !isNeedRecord ? 2 : 1;
        } else {
            VaLog.error(TAG, "doSimulatingClickSpeak strategy is null");
            return 4;
        }
    }

    /**
     * Taps the twin-app chooser with one generated command. The runner's result is ignored and 1
     * is returned once the run starts. Null input, a blank package name or an unparsable command
     * return 4.
     */
    @Action(name = "ClickSelectDoubleOpen", nameSpace = "Command", operateType = OperateType.OPER_APP)
    public int openTwinApp(TwinAppOpen twinAppOpen) {
        if (twinAppOpen == null || TextUtils.isEmpty(twinAppOpen.getPackageName())) {
            VaLog.error(TAG, "twinAppOpen input param is null.");
            return 4;
        }
        int selectOpen = twinAppOpen.getSelectTwinOpenApp();
        try {
            JSONObject selectJson = new JSONObject(getSelectTwinCmd(selectOpen));
            SimulatingClickAtomCmd simulatingClickAtomCmd = new SimulatingClickAtomCmd();
            ArrayList<JSONObject> cmdList = new ArrayList<>(1);
            cmdList.add(selectJson);
            simulatingClickAtomCmd.setCmd(cmdList);
            cmdManager = new CmdManager(simulatingClickAtomCmd);
            cmdManager.executeCommand(false);
            return 1;
        } catch (JSONException e) {
            VaLog.error(TAG, "openTwinApp cmd is error");
            return 4;
        }
    }

    /**
     * Starts the gallery run and returns 1 at once; the outcome arrives later through
     * processGalleryCmd.
     */
    @Action(name = "CheckPhotoSelect", nameSpace = "SimulatingClick")
    public int selectPhoto(SelectPhotos selectPhotos) {
        if (selectPhotos == null) {
            VaLog.error(TAG, "selectPhoto param is invalid");
            return 4;
        }
        galleryManager = new GalleryManager(selectPhotos,
                (returnCode, tts) -> processGalleryCmd(returnCode, tts));
        galleryManager.executeCommand();
        return 1;
    }

    /**
     * Marks that no app start is needed and reports success to the executor callback only for code
     * 0. For any other code it speaks the tts and writes a finish tag carrying that code.
     */
    private void processGalleryCmd(int returnCode, String tts) {
        VaLog.info(TAG, "processGalleryCmd returnCode = {}", returnCode);
        shareDataInDialog("key_need_start_app_in_dialog",
                "value_no_start_app");
        intentionExecutorCallBack.onExecutorResult(IntentionExecutorInterface.ExecutorCode.CALLBACK_RESULT,
                returnCode == 0);
        if (returnCode != 0) {
            sendTextToSpeak(tts);
            sendFinishTag(returnCode);
        }
    }

    /**
     * Keeps the helper's callback and shared map in step with this group's; clear() releases them.
     */
    @Override
    public void setSharedDataInDialog(Map<String, Object> sharedMap) {
        super.setSharedDataInDialog(sharedMap);
        IntentionExecutorCallbackUtil.init(intentionExecutorCallBack, sharedMap);
    }

    /**
     * A null value removes the key and any other value stores it; nothing happens while
     * sharedDataMap is null.
     */
    public <T> void shareDataInDialog(String tag, T t) {
        Optional.ofNullable(sharedDataMap).ifPresent(map -> {
            if (t == null) {
                map.remove(tag);
            } else {
                map.put(tag, t);
            }
        });
    }

    /**
     * Prepares the float UI unconditionally, cancels pending command runs, then starts the
     * package. Start results 0 and 1 both count as success: the session stays active, the next tap
     * run is told to check multi-window, and 0 is returned. Any other result gives 4.
     */
    @Action(name = "StartAppMainActivity", nameSpace = "Command", operateType = OperateType.OPER_APP)
    public int startApp(StartApp startApp) {
        if (startApp == null) {
            VaLog.error(TAG, "startApp input param is null.");
            return 4;
        }
        initFloatview();
        VassistantProcessManager.getInstance().cancelRunCmds();
        StartAppCmd startAppCmd = new StartAppCmd(startApp.getPackageName());
        int ret = startAppCmd.startApp(startApp.isNeedRestart());
        if (ret == 1 || ret == 0) {
            VoiceSession.setSessionActive(true);
            isNeedCheckMultiWin = true;
            return 0;
        }
        return 4;
    }

    /**
     * Force-stops running actions and drops the cached result, both managers' state and the
     * multi-window flag. It then reports, destroys OCR only if it is connected, and schedules a
     * voiceprint config check.
     */
    @Override
    public void stop() {
        super.stop();
        VaLog.debug(TAG, "stop");
        ContentSensorUtil.forceStopAction();
        MemoryCache.remove("SimulatingClickResultToDm");
        Optional.ofNullable(cmdManager).ifPresent(CmdManager::clear);
        Optional.ofNullable(galleryManager).ifPresent(GalleryManager::clear);
        isNeedCheckMultiWin = false;
        SensorReportUtil.reportHiAi();
        if (VoiceRouter.createService(OcrService.class).isConnected()) {
            VoiceRouter.createService(OcrService.class).destroy();
        }
        VoicePrintUtil.scheduleConfigCheck();
    }
}
