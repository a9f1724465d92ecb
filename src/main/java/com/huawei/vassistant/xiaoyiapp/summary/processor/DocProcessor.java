/*
 * Takes a document from a local uri, a url connection or a reparse JSON string, and keeps it as
 * the single current document. It hands that document to a DocProcessExecutor, then turns the
 * status codes passed into handleUploadResult and handlePreDownloadResult into conversation cards,
 * toasts, agent changes and reports. Starting a new document first cancels the previous one if it
 * is neither uploaded nor broken. Shared state lives in currentDoc and two maps: docCreateTimes
 * keeps a card's create time stable across refreshes, and docAgentIds remembers the first agent
 * reported for each docId.
 */
package com.huawei.vassistant.xiaoyiapp.summary.processor;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.agent.AgentService;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.DocConstants;
import com.huawei.vassistant.phonebase.util.ToastUtils;
import com.huawei.vassistant.platform.ui.agent.AgentUtil;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.summary.DocProcessService;
import com.huawei.vassistant.service.bean.summary.DocBean;
import com.huawei.vassistant.service.chathistory.ChatConstants;
import com.huawei.vassistant.service.chathistory.HistoryFileEntry;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.summary.api.DocProcessExecutor;
import com.huawei.vassistant.xiaoyiapp.summary.util.DocParseUtil;
import com.huawei.vassistant.xiaoyiapp.summary.util.SummaryEventUtil;
import com.huawei.vassistant.xiaoyiapp.util.DocAccessUtil;
import com.huawei.vassistant.xiaoyiapp.util.SummaryReportUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the DocProcessService implementation, so callers reach it through the router
 * rather than by construction.
 */
@Router(target = DocProcessService.class)
public class DocProcessor implements DocProcessService {
    private static final String TAG = "DocProcessor";

    /**
     * Maps docId to a millisecond timestamp string; the entry is added by the first card sent for
     * a doc and removed on status 100.
     */
    public final Map<String, String> docCreateTimes = new HashMap<>();

    /**
     * Maps docId to the agentId of the first upload result seen for that doc; later results never
     * overwrite it.
     */
    public final Map<String, String> docAgentIds = new HashMap<>();

    public final DocProcessExecutor executor = new DocProcessExecutorImpl();

    /**
     * The one document in progress, shared by all agents; error and report paths read its doc type
     * even when handling a bean passed in.
     */
    public DocBean currentDoc;

    /**
     * 上传文档
     *
     * @param docType docType
     * @param uri uri
     * @param agentId agentId
     */
    @Override
    public void uploadToCloud(String docType, Uri uri, String agentId) {
        VaLog.d(TAG, "upload docType:{} from uri", docType);
        // The docId and the cardId are separate random UUIDs; uploadDoc then cancels any local
        // upload in progress and makes this bean current.
        DocBean docBean = new DocBean(UUID.randomUUID().toString(), docType, uri);
        docBean.setCardId(UUID.randomUUID().toString());
        uploadDoc(docBean, agentId);
    }

    /**
     * preDownload
     *
     * @param connection connection
     * @param url url
     * @param agentId agentId
     */
    @Override
    public void preDownload(@NonNull HttpURLConnection connection, String url, String agentId) {
        // Any earlier document that is not broken is cancelled, but cancelSummary itself still
        // skips documents already uploaded.
        if (currentDoc != null && !currentDoc.isBroken()) {
            cancelSummary(agentId);
        }
        // The type comes from the Content-Type header and the path is empty because nothing is
        // stored locally yet.
        currentDoc = new DocBean(UUID.randomUUID().toString(), connection.getContentType(), "");
        currentDoc.setCardId(UUID.randomUUID().toString());
        currentDoc.setFileUrl(url);
        currentDoc.setFromUrl(true);
        currentDoc.setFileSize(connection.getContentLength());
        // An oversized file goes straight to status 3, which marks it broken and shows the
        // size-limit toast without any transfer.
        if (DocParseUtil.isFileOverSize(connection.getContentLength(), connection.getContentType())) {
            handlePreDownloadResult(currentDoc, 3, agentId);
        } else {
            // On valid Wi-Fi the download starts at once; otherwise the traffic dialog is posted
            // to the main thread so the user can choose.
            if (AppUtil.isWifiNetworkValid(AppConfig.getAppContext())) {
                executor.preDownload(currentDoc, connection, agentId);
            } else {
                AppExecutors.getMainHandler().post(() -> downloadOrFallback(connection, agentId, url));
            }
        }
    }

    /**
     * reparse
     *
     * @param fileId file info json
     * @param agentId agentId
     */
    @Override
    public void reparse(String fileId, String agentId) {
        // An empty argument logs and returns, leaving currentDoc unchanged.
        if (TextUtils.isEmpty(fileId)) {
            VaLog.error(TAG, "handleFileReenterRefQaMode error fileId");
            return;
        }
        // Unlike in preDownload, an already uploaded current doc is not passed to cancelSummary
        // here.
        if (currentDoc != null && !currentDoc.isBroken() && !currentDoc.isUploaded()) {
            cancelSummary(agentId);
        }
        // A null result from malformed JSON still replaces currentDoc, so the previous document is
        // dropped before returning.
        currentDoc = buildReparseBean(fileId);
        if (currentDoc == null) {
            return;
        }
        SummaryReportUtils.startReportSession(6, "");
        SummaryReportUtils.setReportUrl(currentDoc.getFileUrl());
        executor.uploadDoc(currentDoc, agentId);
    }

    /**
     * currentDocBean
     *
     * @param agentId agentId
     * @return currentDocBean
     */
    @Override
    public DocBean currentDocBean(String agentId) {
        // The agentId is ignored, so every agent sees the same document.
        return currentDoc;
    }

    /**
     * handleUploadResult
     *
     * @param docBean docBean
     * @param status status
     * @param agentId agentId
     */
    @Override
    public void handleUploadResult(@NonNull DocBean docBean, int status, String agentId) {
        VaLog.d(TAG, "upload result, code:{}, doc:{}, agentId:{}", status, docBean.getDocId(), agentId);
        // Only the first agentId per docId is cached; a second result for the same doc from
        // another agent leaves the entry as it was.
        if (docBean.getDocId() != null && !docAgentIds.containsKey(docBean.getDocId())) {
            docAgentIds.put(docBean.getDocId(), agentId);
            VaLog.d(TAG, "cache docId:{} and agentId:{}", docBean.getDocId(), agentId);
        }
        // This switch picks the card. For -1, a local file gets a new card, since CARD_DISPLAY
        // also opens a new session, while a url doc updates its existing card. Codes 2 and 3 send
        // nothing, and every other code updates the card.
        switch (status) {
            case -1:
                if (!docBean.isFromUrl()) {
                    sendCardToUi(docBean, status, VaEvent.CARD_DISPLAY, agentId);
                } else {
                    sendCardToUi(docBean, status, FloatUiEvent.UPDATE_CARD_DATA, agentId);
                }
                break;
            case 100:
                VaLog.info(TAG, "analytics cuccess");
                sendCardToUi(docBean, status, FloatUiEvent.UPDATE_CARD_DATA, agentId);
                break;
            case 2:
            case 3:
                break;
            default: // 其他情况刷新会话卡片
                sendCardToUi(docBean, status, FloatUiEvent.UPDATE_CARD_DATA, agentId);
                break;
        }
        // This switch picks the side effects. On 10, file info is broadcast, the current agent
        // mode is exited and currentDoc's local path is cached under REF_QA_MODE_URI. On 100, the
        // doc is marked uploaded and analyzed, its create time is dropped and it is reported.
        // Codes -1 and 0 do nothing, and anything else, such as 11, goes to handleUploadError.
        switch (status) {
            case -1:
            case 0:
                break;
            case 10:
                SummaryEventUtil.notifyFileInfo(docBean);
                AgentUtil.exitAgentMode(
                    VoiceRouter.createService(AgentService.class).getCurrentAgentInfo());
                MemoryCache.put("REF_QA_MODE_URI",
                    DocAccessUtil.getPathFromUri(AppConfig.getAppContext(), currentDoc.getDocUri()));
                break;
            case 100:
                docBean.setUploaded(true);
                docCreateTimes.remove(docBean.getDocId());
                docBean.setAnalyzed(true);
                SummaryReportUtils.reportFileUpload(docBean.getDocId(), docBean.getFileSize(), status,
                    currentDoc.getDocType());
                break;
            default:
                handleUploadError(docBean, status, agentId);
        }
    }

    /**
     * handlePreDownloadResult
     *
     * @param docBean docBean
     * @param status status
     * @param agentId agentId
     */
    @Override
    public void handlePreDownloadResult(@NonNull DocBean docBean, int status, String agentId) {
        VaLog.d(TAG, "download result, code:{}, doc:{}", status, docBean.getDocId());
        // Codes -10, -11 and 17 show a new card, and only -11 and 17 are reported. Code -13
        // updates the card and starts the upload. Code 3 shows only a toast. Any other code
        // updates the card and reports.
        switch (status) {
            case -10:
                sendCardToUi(docBean, status, VaEvent.CARD_DISPLAY, agentId);
                break;
            case -11:
            case 17:
                sendCardToUi(docBean, status, VaEvent.CARD_DISPLAY, agentId);
                SummaryReportUtils.reportFileUpload(docBean.getDocId(), docBean.getFileSize(), status,
                    currentDoc.getDocType());
                break;
            case -13:
                sendCardToUi(docBean, status, FloatUiEvent.UPDATE_CARD_DATA, agentId);
                // Passing the same url bean to uploadDoc makes it current; because it is fromUrl,
                // uploadDoc does not cancel it.
                uploadDoc(docBean, agentId);
                break;
            case 3:
                // Marking the bean broken keeps cancelSummary and the next preDownload from acting
                // on it; the toast is formatted with the type name and limit returned for
                // currentDoc's type.
                docBean.setBroken(true);
                Pair<String, Integer> docTypeInfo = DocParseUtil.getDocTypeInfo(currentDoc.getDocType());
                ToastUtils.showOverlayToast(
                    AppConfig.getAppContext().getString(R.string.toast_file_over_size, docTypeInfo.first,
                        docTypeInfo.second.toString()));
                SummaryReportUtils.reportFileUpload(docBean.getDocId(), docBean.getFileSize(), status,
                    currentDoc.getDocType());
                break;
            default:
                sendCardToUi(docBean, status, FloatUiEvent.UPDATE_CARD_DATA, agentId);
                SummaryReportUtils.reportFileUpload(docBean.getDocId(), docBean.getFileSize(), status,
                    currentDoc.getDocType());
        }
    }

    @Override
    public String getHandleAgentId(String agentId) {
        // An empty argument, or a key missing from docAgentIds, both yield the default
        // XIAOYI_AGENT id.
        if (TextUtils.isEmpty(agentId)) {
            return AgentInfo.XIAOYI_AGENT.getId();
        }
        return docAgentIds.getOrDefault(agentId, AgentInfo.XIAOYI_AGENT.getId());
    }

    /**
     * cancelSummary
     *
     * @param agentId agentId
     */
    @Override
    public void cancelSummary(String agentId) {
        // Only a document still in progress is cancelled, because uploaded or broken ones have
        // nothing left for the executor to stop.
        if (currentDoc != null && !currentDoc.isUploaded() && !currentDoc.isBroken()) {
            VaLog.d(TAG, "cancel summary");
            executor.cancelUpload(currentDoc, agentId);
        }
    }

    public final void uploadDoc(DocBean docBean, String agentId) {
        VaLog.info(TAG, "upload docBean:{} ", docBean);
        // Url documents are not cancelled here, since preDownload cancels them itself before
        // creating a new bean.
        if (currentDoc != null && !currentDoc.isBroken() && !currentDoc.isUploaded() && !currentDoc.isFromUrl()) {
            cancelSummary(agentId);
        }
        // currentDoc is set before the executor runs, so the result handlers, which read
        // currentDoc, refer to this bean.
        currentDoc = docBean;
        executor.uploadDoc(docBean, agentId);
    }

    public final void sendCardToUi(DocBean docBean, int status, VaEventInterface uiEvent, String agentId) {
        // A card needs both docId and fileName; a bean missing either produces no card and no UI
        // change.
        if (TextUtils.isEmpty(docBean.getDocId()) || TextUtils.isEmpty(docBean.getFileName())) {
            VaLog.error(TAG, "sendCardToUi empty file");
            return;
        }
        // For a new card the order is: hide the float-window chips, open full screen if the main
        // activity is not on top, start a new session, and only then post the card.
        if (uiEvent == VaEvent.CARD_DISPLAY) {
            UiPayload uiPayload = new UiPayload();
            uiPayload.setContent("RM_FLOATWINDOW_HIDE_CHIPS");
            VaMessageBus.post(PhoneUnitName.XIAO_YI_APP, new VaMessage(VaEvent.CONTROL, uiPayload).setAgentId(agentId));
            if (!DmVaUtils.isXiaoYiMainActivityRunTop()) {
                UiPayload uiPayload2 = new UiPayload();
                uiPayload2.setContent("START_FULL_SCREEN");
                VaMessageBus.post(PhoneUnitName.VOICE_UI, new VaMessage(VaEvent.CONTROL, uiPayload2));
            }
            UiPayload uiPayload1 = new UiPayload();
            uiPayload1.setContent("NEWSESSION");
            VaMessageBus.post(PhoneUnitName.XIAO_YI_APP, new VaMessage(VaEvent.CONTROL, uiPayload1));
        }
        UiConversationCard card = new UiConversationCard();
        card.setTemplateName("fileSummaryCard");
        card.setId(docBean.getCardId());
        UiConversationCard.TemplateData templateData = new UiConversationCard.TemplateData();
        fillCardParams(templateData, docBean, status);
        putFileList(templateData.getDataMap(), card.getId(), docBean.getRealPath());
        // The first card for a doc stamps the current time, and later updates reuse it, so a
        // refreshed card keeps its original create_time until status 100 removes the entry.
        if (docCreateTimes.containsKey(docBean.getDocId())) {
            templateData.setKeyValue("create_time", docCreateTimes.get(docBean.getDocId()));
        } else {
            String createTime = String.valueOf(System.currentTimeMillis());
            docCreateTimes.put(docBean.getDocId(), createTime);
            templateData.setKeyValue("create_time", createTime);
        }
        card.setTemplateData(templateData);
        UiConversationCard.TemplateAttrs templateAttrs = new UiConversationCard.TemplateAttrs();
        templateAttrs.setCardTitleId(card.getId());
        card.setTemplateAttrs(templateAttrs);
        DisplayCardPayload displayCardPayload = new DisplayCardPayload();
        displayCardPayload.setCard(card);
        // The card always goes to VOICE_UI as CARD_DISPLAY, and also to XIAO_YI_APP with the
        // caller's event, either display or update.
        VaMessageBus.post(PhoneUnitName.VOICE_UI,
            new VaMessage(VaEvent.CARD_DISPLAY, displayCardPayload).setAgentId(agentId));
        VaMessageBus.post(PhoneUnitName.XIAO_YI_APP, new VaMessage(uiEvent, displayCardPayload).setAgentId(agentId));
    }

    /**
     * putFileList
     *
     * @param dataMap data map
     * @param cardId card id
     * @param filePath filePath
     */
    public final void putFileList(Map<String, String> dataMap, String cardId, String filePath) {
        // Only paths under the dialog files directory get a fileList entry, which is a one-element
        // JSON list of type 1 tied to this card; other paths leave dataMap untouched.
        if (!TextUtils.isEmpty(filePath) && filePath.startsWith(ChatConstants.DIALOG_FILES_DIR_PATH)) {
            HistoryFileEntry fileEntry = new HistoryFileEntry();
            fileEntry.setCardId(cardId);
            fileEntry.setType(1);
            fileEntry.setFile(filePath);
            List<HistoryFileEntry> fileList = new ArrayList<>();
            fileList.add(fileEntry);
            dataMap.put("fileList", GsonUtils.toJson(fileList));
        }
    }

    public final void handleUploadError(DocBean docBean, int status, String agentId) {
        // Setting broken first makes later cancelSummary or uploadDoc calls treat this doc as
        // finished.
        docBean.setBroken(true);
        // The executor's countdown timer for this agent is stopped so it cannot fire after the
        // failure.
        Optional.ofNullable(executor).ifPresent(docProcessExecutor -> cancelExecutorTimer(agentId, docProcessExecutor));
        // Each listed status picks a toast, for example 11 and 15 show network overtime; unlisted
        // codes show nothing but are still reported below.
        switch (status) {
            case 1:
            case 2:
                ToastUtils.showToastRes(R.string.toast_summary_file_not_access);
                break;
            case 3:
                Pair<String, Integer> docTypeInfo = DocParseUtil.getDocTypeInfo(currentDoc.getDocType());
                ToastUtils.showOverlayToast(
                    AppConfig.getAppContext().getString(R.string.toast_file_over_size, docTypeInfo.first,
                        docTypeInfo.second.toString()));
                break;
            case 101:
                ToastUtils.showToastRes(R.string.toast_summary_content_parse_fail);
                break;
            case 11:
            case 15:
                ToastUtils.showToastRes(R.string.toast_summary_network_overtime);
                break;
            case 12:
            case 14:
                ToastUtils.showToastRes(R.string.toast_summary_content_parse_fail);
                break;
            case 13:
                ToastUtils.showToastRes(R.string.toast_summary_file_limit);
                break;
            default:
        }
        SummaryReportUtils.reportFileUpload(docBean.getDocId(), docBean.getFileSize(), status,
            currentDoc.getDocType());
    }

    public final DocBean buildReparseBean(String flows) {
        DocBean docBean = null;
        try {
            // Despite the parameter name, the argument is a JSON object; the opt getters yield
            // empty strings or 0 for missing keys, so only unparsable text returns null.
            JSONObject fileJsonObj = new JSONObject(flows);
            String docType = fileJsonObj.optString("fileType");
            String path = fileJsonObj.optString("filePath");
            docBean = new DocBean(UUID.randomUUID().toString(), docType, path);
            docBean.setCardId(UUID.randomUUID().toString());
            // The bean is marked uploaded because the server already holds the file under
            // existFileId, which also keeps cancelSummary from acting on it.
            docBean.setUploaded(true);
            docBean.setExistFileId(fileJsonObj.optString("fileId"));
            docBean.setFileSize(fileJsonObj.optLong("fileSize"));
            docBean.setFileName(fileJsonObj.optString("fileName"));
            docBean.setFileSha256(fileJsonObj.optString("fileSha256"));
        } catch (JSONException e) {
            VaLog.error(TAG, "buildReparseDocBean error");

        }
        return docBean;
    }

    public final void fillCardParams(UiConversationCard.TemplateData templateData, DocBean docBean, int status) {
        // If a put throws, the remaining keys are skipped, but the partly filled object is still
        // wrapped and stored.
        JSONObject cardJsonObj = new JSONObject();
        try {
            cardJsonObj.put("title", docBean.getFileName());
            cardJsonObj.put("fileSize", docBean.getFileSize());
            cardJsonObj.put("fileType", docBean.getDocType());
            cardJsonObj.put("filePath", docBean.getRealPath());
            cardJsonObj.put("uploadCode", status);
            cardJsonObj.put("fileSha256", docBean.getFileSha256());
            cardJsonObj.put("isHitCache", docBean.isHitCache());
            cardJsonObj.put("fileId", docBean.getDocId());
            cardJsonObj.put("url", docBean.getFileUrl());
            cardJsonObj.put("isFromUrl", docBean.isFromUrl());
            // canRetry is false exactly when the status is one of DocConstants' no-retry codes.
            cardJsonObj.put("canRetry", !DocConstants.Code.NO_RETRY_CODES.contains(status));
        } catch (JSONException e) {
            VaLog.error(TAG, "sendCvCard error");
        }
        JSONObject cardInfoJsonObj = new JSONObject();
        try {
            cardInfoJsonObj.put("cardParams", cardJsonObj);
        } catch (JSONException e) {
            VaLog.error(TAG, "cardParams JSONException");
        }
        // The result is stored under cardInfo as the string form of {"cardParams": {...}}.
        templateData.setKeyValue("cardInfo", cardInfoJsonObj.toString());
    }

    /**
     * A static helper, so it can be used from the Optional lambda in handleUploadError.
     */
    public static void cancelExecutorTimer(String agentId, DocProcessExecutor docProcessExecutor) {
        docProcessExecutor.cancelCountDownTimer(agentId);
    }

    public final void downloadOrFallback(HttpURLConnection connection, String agentId, String url) {
        // One dialog action downloads anyway on a background thread; the other only names the file
        // and shows a card with status 17.
        DocAccessUtil.showTrafficDialog(() -> processUrlAsync(connection, agentId),
            () -> onFileNameResolved(url, connection, agentId));
    }

    public final void processUrlAsync(HttpURLConnection connection, String agentId) {
        // The download runs on the shared executor pool under the name processUrl, which keeps it
        // off the main thread the dialog callback runs on.
        AppExecutors.execute(() -> startPreDownload(connection, agentId), "processUrl");
    }

    public final void startPreDownload(HttpURLConnection connection, String agentId) {
        // This reads currentDoc when the task runs, so it downloads whichever document is current
        // at that moment.
        executor.preDownload(currentDoc, connection, agentId);
    }

    public final void onFileNameResolved(String url, HttpURLConnection connection, String agentId) {
        // A name is guessed from the url and content type because sendCardToUi drops beans with an
        // empty fileName.
        currentDoc.setFileName(DocAccessUtil.guessDownloadFileName(url, connection.getContentType()));
        handlePreDownloadResult(currentDoc, 17, agentId);
    }
}
