/*
 * Handles the document summary and translate actions that the dialog manager (DM) sends to the
 * phone. For GetClientContent, it opens an accessibility service and reads the visible text of the
 * topmost app that is not the assistant, retrying until the text is stable. It then reports that
 * text, together with drive mode, Bluetooth state and start mode, as voice context back to the DM.
 * The other actions pass a URL to DocSummaryService, build a translate card, or send file
 * processing results to the task manager, MemoryCache or DocProcessService. Float view focus is
 * released before the text is read and requested back after the result is reported.
 */
package com.huawei.vassistant.phoneaction.actions;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceContext;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.agent.AgentService;
import com.huawei.vassistant.commonservice.api.bluetooth.QueryBtDevice;
import com.huawei.vassistant.commonservice.api.manage.TaskManageService;
import com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup;
import com.huawei.vassistant.phoneaction.payload.summary.AppContent;
import com.huawei.vassistant.phoneaction.payload.summary.DispensingUrlResult;
import com.huawei.vassistant.phoneaction.payload.summary.DisplayDocumentResult;
import com.huawei.vassistant.phoneaction.payload.summary.FileParseResult;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceDialog;
import com.huawei.vassistant.phonebase.util.DocConstants;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.service.api.accessibility.AcquireViewContentListener;
import com.huawei.vassistant.service.api.accessibility.AcquireViewContentService;
import com.huawei.vassistant.service.api.summary.DocProcessService;
import com.huawei.vassistant.service.api.summary.DocSummaryService;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文档总结相关动作，端侧内容上报到Dm
 *
 */
public class SummaryActionGroup extends PhoneBaseActionGroup {
    private static final String TYPE_UPDATE_FILE_INFO_PARSE = "parse";
    private static final String TYPE_UPDATE_FILE_INFO_TRANSLATE = "translate";
    private static final String TYPE_FILE_TRANSLATE_CARD = "fileTranslateCard";
    /**
     * Error codes sent as errorCode in the foregroundApp payload; 1 also marks a failed or empty
     * capture.
     */
    private static final int CODE_FAILED = 1;
    private static final int CODE_SUCCESS = 0;
    /**
     * Together with RETRY_DELAY_TIME, this limits text capture to at most three reads about 300 ms
     * apart.
     */
    private static final int RETRY_TIMES = 3;
    private static final int RETRY_DELAY_TIME = 300;
    private static final String TAG = "SummaryActionGroup";
    private static final int SCROLL_DELAY_TIME = 300;

    @Action(name = "GetClientContent", nameSpace = "System")
    public int processAccessibility(AppContent content) {
        if (!content.isObtain()) {
            return 0;
        }
        // Paired with REQUEST_FLOAT_VIEW_FOCUS in processResult, which runs on both the failure
        // path and the success path.
        sendUiControlMessage("RELEASE_FLOAT_VIEW_FOCUS");
        // 获取非小艺的栈顶应用包名
        String pkgName = AmsUtil.getVisibleTasks().orElse(Collections.emptyList())
            .stream().filter(info -> !"com.huawei.vassistant".equals(info.topActivity.getPackageName()))
            .findFirst().map(info -> info.topActivity.getPackageName()).orElse("");
        // Lets only the first successful connect, or the first accessibility event, start a
        // capture; later callbacks return early.
        AtomicBoolean handled = new AtomicBoolean(false);
        AcquireViewContentService acquireService = VoiceRouter.createService(AcquireViewContentService.class);
        acquireService.registerListener(new AcquireViewContentListener() {
            @Override
            public void onAccessibilityEvent(AccessibilityNodeInfo event) {
                // An accessibility event that arrives before any capture is treated the same as a
                // successful connection.
                if (!handled.get()) {
                    onConnect(true);
                }
            }

            @Override
            public void onConnect(boolean connect) {
                if (handled.get()) {
                    return;
                }
                // A failed connection reports an empty result with CODE_FAILED and closes the
                // service, without setting the handled flag.
                if (!connect) {
                    processResult(pkgName, "", CODE_FAILED);
                    acquireService.close();
                    return;
                }
                handled.set(true);
                VaLog.info(TAG, "process accessibility, pkg:{}", pkgName);
                // The capture runs on an executor rather than in the callback, because
                // obtainAppInfo sleeps between retries.
                AppExecutors.execute(() -> onViewContent(acquireService, pkgName), "obtainAppInfo");
            }

            // Closes the service after the capture, so on the success path the service is closed
            // by the worker rather than the callback.
            public final void onViewContent(AcquireViewContentService service, String pkgName) {
                obtainAppInfo(service, pkgName);
                service.close();
            }
        });
        // The listener is registered before open, so callbacks raised by opening the service reach
        // it.
        acquireService.open();
        return 0;
    }

    /**
     * Keeps the longest joined text seen across the reads and stops early when a read equals the
     * kept text. For example, reads of length 120, 200 and 200 keep the 200 text and break on the
     * third read. Empty reads never replace the kept text, and if every read is empty the result
     * is reported with CODE_FAILED.
     */
    private void obtainAppInfo(AcquireViewContentService service, String pkgName) {
        String uploadLength = "";
        for (int retryTime = 0; retryTime < RETRY_TIMES; retryTime++) {
            List<String> nodeList = service.obtainNode(pkgName).map(accessibilityNodeInfo -> {
                List<String> nodeTexts = service.parseNodeInfo(accessibilityNodeInfo,
                    true);
                // The node is recycled right after its texts are extracted, inside the map.
                accessibilityNodeInfo.recycle();
                return nodeTexts;
            }).orElseGet(Collections::emptyList);
            if (!nodeList.isEmpty()) {
                String retryLength = String.join(System.lineSeparator(), nodeList);
                VaLog.debug(TAG, "retryTime:{}, retryLength:{}, uploadLength:{}", retryTime,
                    retryLength.length(), uploadLength.length());
                // Two equal texts mean the screen content has stopped changing; the break also
                // skips the final sleep.
                if (TextUtils.equals(uploadLength, retryLength)) {
                    break;
                }
                uploadLength = retryLength.length() > uploadLength.length() ? retryLength : uploadLength;
            }
            try {
                // The sleep also runs after an empty read, giving the target app time to render
                // before the next try.
                Thread.sleep(RETRY_DELAY_TIME);
            } catch (InterruptedException e) {
                VaLog.info(TAG, "InterruptedException");
            }
        }
        int code = uploadLength.isEmpty() ? CODE_FAILED : CODE_SUCCESS;
        processResult(pkgName, uploadLength, code);
    }

    /**
     * Runs exactly once per capture, whether it failed or succeeded, and hands the text to the DM
     * before focus is returned.
     */
    private void processResult(String pkgName, String content, int code) {
        VaLog.info(TAG, "obtain code:{}, length: {}", code, content.length());
        uploadToDm(pkgName, content, code);
        sendUiControlMessage("REQUEST_FLOAT_VIEW_FOCUS");
    }

    /**
     * Acts only when the template type matches fileTranslateCard, ignoring case, and a result is
     * present; anything else is dropped silently.
     */
    private void processTranslateDocumentCard(DisplayDocumentResult result) {
        if (TYPE_FILE_TRANSLATE_CARD.equalsIgnoreCase(result.getTemplateType())) {
            Optional.ofNullable(result.getResult()).ifPresent(res -> {
                String fileId = res.getFileId();
                VaLog.debug(TAG, "processTranslateDocumentCard:{}", fileId);
                // Remembers the file id of the most recent translate card in MemoryCache under
                // translateCardId.
                MemoryCache.put("translateCardId", fileId);
                UiConversationCard card = new UiConversationCard();
                card.setTemplateName("DocumentTranslateCard");
                // An empty file id gets a random UUID, so the card and its title id are never
                // empty.
                card.setId(TextUtils.isEmpty(fileId) ? UUID.randomUUID().toString() : fileId);
                UiConversationCard.TemplateData data = new UiConversationCard.TemplateData();
                addBaseInfo(data, res.getFileName(), res.getFileId());
                data.setKeyValue("create_time", String.valueOf(System.currentTimeMillis()));
                card.setTemplateData(data);
                UiConversationCard.TemplateAttrs attrs = new UiConversationCard.TemplateAttrs();
                attrs.setCardTitleId(card.getId());
                card.setTemplateAttrs(attrs);
                sendCardMsgToUi(card);
                // The scroll is delayed 300 ms so that it happens after the new card is posted to
                // the UI.
                VaMessageBus.postDelayed(PhoneUnitName.XIAO_YI_APP, new VaMessage(PhoneEvent.SMOOTH_SCROLL_TO_LAST_ITEM_BOTTOM), SCROLL_DELAY_TIME);
            });
        }
    }

    /**
     * Builds a VoiceContext with two entries: System/ClientContent holding foregroundApp {pkgName,
     * content, errorCode}, and System/ClientContext holding isInDriveMode, isAudioDeviceActive and
     * startMode. The VoiceContext is serialized with Gson and passed to the SDK.
     */
    private void uploadToDm(String pkgName, String content, int code) {
        JsonObject foreground = new JsonObject();
        foreground.addProperty("pkgName", pkgName);
        foreground.addProperty("content", content);
        foreground.addProperty("errorCode", code);
        JsonObject contextObj = new JsonObject();
        contextObj.add("foregroundApp", foreground);
        VoiceContext voiceContext = new VoiceContext();
        voiceContext.getVoiceContexts().add(buildHeaderPayload("System", "ClientContent", contextObj));
        JsonObject clientContext = new JsonObject();
        clientContext.add("isInDriveMode", new JsonPrimitive(IaUtils.isDriveModeOn()));
        boolean btActive = VoiceRouter.createService(QueryBtDevice.class).isBluetoothActive();
        clientContext.add("isAudioDeviceActive", new JsonPrimitive(btActive));
        clientContext.add("startMode", new JsonPrimitive(VoiceDialog.getRecognizeStartMode()));
        voiceContext.getVoiceContexts().add(buildHeaderPayload("System", "ClientContext", clientContext));
        AppManager.SDK.updateVoiceContext(GsonUtils.toJson(voiceContext));
    }

    private HeaderPayload buildHeaderPayload(String namespace, String name, JsonObject jsonObject) {
        HeaderPayload headerPayload = new HeaderPayload();
        // The Header constructor takes the name first and the namespace second.
        headerPayload.setHeader(new Header(name, namespace));
        Payload payload = new Payload();
        payload.setJsonObject(jsonObject);
        headerPayload.setPayload(payload);
        return headerPayload;
    }

    @Action(name = "UrlInfo", nameSpace = "Command")
    public int processDispensingUrlInfo(DispensingUrlResult urlResult) {
        AgentService agentService = VoiceRouter.createService(AgentService.class);
        String id = agentService.getCurrentAgentInfo().getId();
        VoiceRouter.createService(DocSummaryService.class)
            .reloadOptimizedUrl(urlResult.getUrlInfo(), id);
        return 0;
    }

    @Action(name = "DisplayDocumentCard", nameSpace = "UserInteraction")
    public int processDisplayDocumentCard(DisplayDocumentResult documentResult) {
        VaLog.info(TAG, "processDisplayDocumentCard:{}", documentResult.getTemplateType());
        processTranslateDocumentCard(documentResult);
        return 0;
    }

    @Action(name = "UpdateFileInfo", nameSpace = "Command")
    public int processFileParseResult(FileParseResult result) {
        DocProcessService docProcessService = VoiceRouter.createService(DocProcessService.class);
        String agentId = docProcessService.getHandleAgentId(result.getFileId());
        VaLog.info(TAG, "processFileParseResult agentId:{}, result:{}", agentId, result);
        if (TYPE_UPDATE_FILE_INFO_TRANSLATE.equalsIgnoreCase(result.getProcessType())) {
            VaLog.debug(TAG, "translate result:{}", result.getFileResultInfo());
            // If there is no fileResultInfo, no task is delivered.
            Optional.of(result).map(FileParseResult::getFileResultInfo).ifPresent(
                callbackResul -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("fileUrl", callbackResul.getPath());
                    bundle.putLong("fileSize", callbackResul.getFileSize());
                    bundle.putString("sourceFileId", result.getSourceFileId());
                    VoiceRouter.createService(TaskManageService.class).onTaskReceive(result.getFileId(), bundle);
                }
            );
        } else if (TYPE_UPDATE_FILE_INFO_PARSE.equalsIgnoreCase(result.getProcessType()) && result.getRetCode() == 4) {
            // Status 1 stores the task id and any abort card. Any other status reports upload code
            // 100 and clears both entries. The status itself is always saved as analysisState.
            if (result.getStatus() == 1) {
                MemoryCache.put("taskId", result.getTaskId());
                if (result.getFileAbortCard() != null) {
                    MemoryCache.put("fileAbortCard", result.getFileAbortCard());
                }
            } else {
                docProcessService.handleUploadResult(docProcessService.currentDocBean(agentId),
                    100, agentId);
                MemoryCache.put("taskId", "");
                MemoryCache.remove("fileAbortCard");
            }
            MemoryCache.put("analysisState", result.getStatus());
        } else {
            return processCloudCode(result.getRetCode(), result.getErrorCode(), agentId);
        }
        return 0;
    }

    /**
     * Maps the cloud retCode to an upload result. With 0, it reports code 100, notifies the
     * executor callback with true, and returns 1. With 1, it records 100000 + errorCode in
     * FAILED_CODES and reports it; for example, errorCode 23 gives 100023. With 3, it reports that
     * same code without recording it. With 2 or any other value, it only logs or does nothing.
     * Every case except 0 returns 0.
     */
    private int processCloudCode(int retCode, int errorCode, String agentId) {
        DocProcessService docProcessService = VoiceRouter.createService(DocProcessService.class);
        boolean success = false;
        switch (retCode) {
            case 1:
                DocConstants.Code.FAILED_CODES.add(100000 + errorCode);
                docProcessService.handleUploadResult(docProcessService.currentDocBean(agentId),
                    100000 + errorCode, agentId);
                break;
            case 0:
                docProcessService.handleUploadResult(
                    docProcessService.currentDocBean(agentId), 100, agentId);
                success = true;
                Optional.ofNullable(intentionExecutorCallBack).ifPresent(
                    executorCallBack -> executorCallBack.onExecutorResult(IntentionExecutorInterface.ExecutorCode.CALLBACK_RESULT, true));
                break;
            case 2:
                VaLog.debug(TAG, "processCloudCode FILE_ABORT");
                break;
            case 3:
                docProcessService.handleUploadResult(
                    docProcessService.currentDocBean(agentId), 100000 + errorCode, agentId);
                break;
            default:
                break;
        }
        return success ? 1 : 0;
    }

    /**
     * Stores cardInfo as the JSON string {"cardParams":{"fileName":...,"fileId":...}}. A null name
     * or id leaves that key out, and a JSONException is logged, after which the rest is still
     * written.
     */
    private void addBaseInfo(UiConversationCard.TemplateData data, String fileName, String fileId) {
        JSONObject cardParams = new JSONObject();
        try {
            cardParams.put("fileName", fileName);
            cardParams.put("fileId", fileId);
        } catch (JSONException e) {
            VaLog.error(TAG, "addBaseInfo error");
        }
        JSONObject cardInfo = new JSONObject();
        try {
            cardInfo.put("cardParams", cardParams);
        } catch (JSONException e) {
            VaLog.error(TAG, "cardParams JSONException");
        }
        data.setKeyValue("cardInfo", cardInfo.toString());
    }
}
