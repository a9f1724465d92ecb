/*
 * Drives one document at a time through cloud upload and summary. uploadToCloud builds a fresh
 * DocBean with a random UUID as currentDoc and hands it to DocProcessModel, which is built with
 * this presenter passed in. handleUploadResult turns each result code into a summary card posted
 * on the message bus, then runs a step chosen by that code. Shared state is currentDoc, the
 * retrying flag (cleared by a fresh upload, set by a retry) and createTimes, which keeps one card
 * create time per doc id until code 100 ends that doc. Cancel and retry act only on currentDoc.
 */
package com.huawei.vassistant.xiaoyiapp.ui.presenter;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ToastUtils;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.bean.doc.DocBean;
import com.huawei.vassistant.xiaoyiapp.models.DocProcessModel;
import com.huawei.vassistant.xiaoyiapp.models.DocProcessModelImpl;
import com.huawei.vassistant.xiaoyiapp.util.ClipDataUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description
 * file process impl
 */
public class DocProcessPresenterImpl implements DocProcessPresenter {
    private static final String TAG = "DocProcessPresenterImpl";
    /**
     * Maps doc id to the create time in milliseconds as a string, so every card update for one doc
     * carries the timestamp of its first card.
     */
    public final Map<String, String> createTimes = new HashMap<>();
    public final DocProcessModel docModel;
    /**
     * Null until the first uploadToCloud, so handleSummaryCancel and handleSummaryRetry return
     * early before then; each upload replaces it.
     */
    public DocBean currentDoc;
    /**
     * Set only by handleSummaryRetry and cleared by each uploadToCloud; while set, every result
     * updates the existing card and code -1 plays no speech.
     */
    public boolean retrying = false;

    /**
     * The model gets this presenter as its constructor argument, so it is created before
     * currentDoc exists.
     */
    public DocProcessPresenterImpl() {
        docModel = new DocProcessModelImpl(this);
    }

    /**
     * Used by handleUploadResult, which schedules it 10 ms after a first success with the guide
     * string.
     */
    public static void speakText(String summaryText) {
        IaUtils.U0(summaryText);
    }

    /**
     * Runs for every code that handleUploadResult does not handle itself. setBroken(true) and the timer
     * cancel happen for every such code, even when no toast matches, such as 16 from a cancel.
     */
    public final void showErrorToast(DocBean docBean, int code) {
        docBean.setBroken(true);
        Optional.ofNullable(docModel).ifPresent(DocProcessModel::cancelCountDownTimer);
        switch (code) {
            case 12:
            case 14:
            case 101:
                ToastUtils.j(R.string.toast_summary_content_parse_fail);
                break;
            case 3:
                ToastUtils.k(AppConfig.getAppContext().getString(R.string.toast_summary_file_over_size,
                        Integer.valueOf(5)));
                break;
            case 13:
                ToastUtils.j(R.string.toast_summary_file_limit);
                break;
            case 1:
            case 2:
                ToastUtils.j(R.string.toast_summary_file_not_access);
                break;
            case 11:
            case 15:
                ToastUtils.j(R.string.toast_summary_network_overtime);
                break;
            default:
                break;
        }
    }

    @Override
    public DocBean currentDocBean() {
        return currentDoc;
    }

    /**
     * Builds a "fileSummaryCard" whose id and title id are the doc id, with the file fields and
     * the code as JSON under cardInfo. A doc with an empty id sends nothing. A failed JSON put is
     * only logged, and the card still goes out with the fields set so far.
     */
    public final void sendSummaryCard(DocBean docBean, int code, VaEventInterface vaEvent) {
        if (TextUtils.isEmpty(docBean.getDocId())) {
            VaLog.error(TAG, "sendCardToUi empty id");
            return;
        }
        UiConversationCard uiConversationCard = new UiConversationCard();
        uiConversationCard.setTemplateName("fileSummaryCard");
        uiConversationCard.setId(docBean.getDocId());
        UiConversationCard.TemplateData templateData = new UiConversationCard.TemplateData();
        JSONObject cardParams = new JSONObject();
        try {
            cardParams.put("title", docBean.getFileName());
            cardParams.put("fileSize", docBean.getFileSize());
            cardParams.put("fileType", docBean.getFileType());
            cardParams.put("filePath", docBean.getFilePath());
            cardParams.put("uploadCode", code);
        } catch (JSONException e) {
            VaLog.error(TAG, "sendCvCard error");
        }
        JSONObject cardInfo = new JSONObject();
        try {
            cardInfo.put("cardParams", cardParams);
        } catch (JSONException e) {
            VaLog.error(TAG, "cardParams JSONException");
        }
        templateData.setKeyValue("cardInfo", cardInfo.toString());
        // The first card for doc "abc" stores the current time T; later cards for "abc" reuse T
        // until code 100 removes the entry.
        if (createTimes.containsKey(docBean.getDocId())) {
            templateData.setKeyValue("create_time", createTimes.get(docBean.getDocId()));
        } else {
            String createTime = String.valueOf(System.currentTimeMillis());
            createTimes.put(docBean.getDocId(), createTime);
            templateData.setKeyValue("create_time", createTime);
        }
        uiConversationCard.setTemplateData(templateData);

        UiConversationCard.TemplateAttrs templateAttrs = new UiConversationCard.TemplateAttrs();
        templateAttrs.setCardTitleId(docBean.getDocId());
        uiConversationCard.setTemplateAttrs(templateAttrs);

        DisplayCardPayload displayCardPayload = new DisplayCardPayload();
        displayCardPayload.setCard(uiConversationCard);
        // The same payload goes out twice: as CARD_DISPLAY to the voice UI, and with the caller's
        // event to the app unit.
        VaMessageBus.sendMessage(PhoneUnitName.VOICE_UI, new VaMessage(VaEvent.CARD_DISPLAY, displayCardPayload));
        VaMessageBus.sendMessage(PhoneUnitName.XIAO_YI_APP, new VaMessage(vaEvent, displayCardPayload));
    }

    /**
     * 通过FileID将文件从云端下载到本地
     *
     * @param docBean DocBean
     */
    @Override
    public void downloadFromCloud(DocBean docBean) {
        if (docModel == null) {
            return;
        }
        docModel.downloadDoc(docBean);
    }

    /**
     * 对文件下载的结果进行处理
     *
     * @param docBean DocBean
     * @param code    status
     */
    @Override
    public void handleDownloadResult(DocBean docBean, int code) {
        VaLog.d(TAG, "download result, bean:{}, status:{}", docBean, code);
    }

    /**
     * 取消获取摘要
     */
    @Override
    public void handleSummaryCancel() {
        // Already analyzed (code 100) or broken (an error code or an earlier cancel) means the
        // request has ended, so a second cancel does nothing.
        if (currentDoc == null || docModel == null) {
            return;
        }
        if (currentDoc.isAnalyzed() || currentDoc.isBroken()) {
            VaLog.debug(TAG, "has cancelled:{}", currentDoc.getDocId());
            return;
        }
        VaLog.d(TAG, "cancel summary");
        docModel.cancelUpload(currentDoc);
        // Code 16 has no case in handleUploadResult, so it falls to showErrorToast, which shows no
        // toast for it but still marks the doc with setBroken(true) and stops the timer.
        handleUploadResult(currentDoc, 16);
    }

    /**
     * 重试获取摘要，首先将更新重试标志位，表明重试中
     *
     * @param docId docId
     */
    @Override
    public void handleSummaryRetry(String docId) {
        // Only the doc currently held can be retried; a stale or empty id is logged and ignored.
        if (currentDoc == null || TextUtils.isEmpty(docId) || !docId.equals(currentDoc.getDocId())) {
            VaLog.error(TAG, "retry error fileId");
            return;
        }
        if (docModel == null) {
            return;
        }
        retrying = true;
        // These reset the flags that showErrorToast (broken) and code 100 (uploaded) set, so that the
        // re-upload starts unmarked.
        currentDoc.setBroken(false);
        currentDoc.setUploaded(false);
        docModel.uploadDoc(currentDoc);
    }

    /**
     * 对文件上传的结果进行处理
     *
     * @param docBean DocBean
     * @param code    upload code
     */
    @Override
    public void handleUploadResult(@NonNull DocBean docBean, int code) {
        VaLog.d(TAG, "upload result, code:{}, doc:{}", code, docBean);
        VaEventInterface summaryCard;
        // Only code -1 on a fresh upload opens a new card with CARD_DISPLAY; any other code, or
        // any code during a retry, updates the card already shown. For example, -1 after a retry
        // gives UPDATE_CARD_DATA and no speech.
        if (retrying || code != -1) {
            summaryCard = FloatUiEvent.UPDATE_CARD_DATA;
        } else {
            summaryCard = VaEvent.CARD_DISPLAY;
        }
        sendSummaryCard(docBean, code, summaryCard);
        switch (code) {
            case -1:
                // The guide speech plays only on the first success of a fresh upload, not when a
                // retry succeeds.
                if (!retrying) {
                    String summaryText = AppConfig.getAppContext().getString(R.string.brieftts_summary_receive_success_guide);
                    AppExecutors.executeDelayed(() -> speakText(summaryText), 10L,
                            TAG);
                }
                break;
            // Code 0 only refreshes the card.
            case 0:
                break;
            case 10:
                ClipDataUtil.n(docBean.getDocId(), docBean.getFileName(), docBean.getFileType(), docBean.getFileSize());
                break;
            // Code 100 ends the doc: with analyzed set, a later handleSummaryCancel returns early.
            case 100:
                docBean.setUploaded(true);
                // This drops the finished doc's stored create time, so a later card with that id
                // gets a fresh one.
                createTimes.remove(docBean.getDocId());
                docBean.setAnalyzed(true);
                break;
            default:
                // Every code not listed above, including cancel code 16, marks the doc broken
                // through showErrorToast.
                showErrorToast(docBean, code);
                break;
        }
    }

    /**
     * 通过文件Uri将文件发送到云端端进行处理
     *
     * @param docType doc type
     * @param docUri  docUri
     */
    @Override
    public void uploadToCloud(String docType, Uri docUri) {
        VaLog.d(TAG, "upload docType:{}, docUri:{}", docType, docUri);
        if (docModel == null) {
            VaLog.error(TAG, "empty model");
            return;
        }
        // Clearing retrying here means results for this new doc start with CARD_DISPLAY again. The
        // random UUID gives each upload its own card id and createTimes entry.
        retrying = false;
        currentDoc = new DocBean(UUID.randomUUID().toString(), docType, docUri);
        docModel.uploadDoc(currentDoc);
    }

    /**
     * 通过文件path将文件发送到云端进行处理
     *
     * @param docType doc type
     * @param docPath docPath
     */
    @Override
    public void uploadToCloud(String docType, String docPath) {
        VaLog.d(TAG, "upload docType:{}, docPath:{}", docType, docPath);
        if (docModel == null) {
            VaLog.error(TAG, "empty model");
            return;
        }
        // Same as the Uri overload, but the DocBean is built from a path string.
        retrying = false;
        currentDoc = new DocBean(UUID.randomUUID().toString(), docType, docPath);
        docModel.uploadDoc(currentDoc);
    }
}
