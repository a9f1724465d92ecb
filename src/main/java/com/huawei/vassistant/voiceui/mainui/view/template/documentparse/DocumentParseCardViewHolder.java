/*
 * Binds a document summary card. It shows the summary text and, when questions exist, a vertical
 * list of them. Taps on a question go through the adapter callback into sendSelectedText, which
 * starts a text recognition of the tapped question. A tap only acts while the ref QA mode is 1 and
 * a network is connected. After binding, the holder records the measured item height on the entry
 * when that height has grown, so the entry keeps the largest height it has seen.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.documentparse;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.ToastUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.queryrecommend.QueryRecommendAdapter;
import com.huawei.vassistant.voiceui.mainui.view.template.queryrecommend.QueryRecommendCardViewHolder;

import java.util.ArrayList;

/**
 * 文档作答卡片展示
 */
public class DocumentParseCardViewHolder extends BaseViewHolder {
    private static final String TAG = "DocumentParseCardViewHolder";
    public HwTextView summaryView;
    public RecyclerView questionRecyclerView;
    public HwTextView questionTipsView;
    public QueryRecommendAdapter questionAdapter;

    public DocumentParseCardViewHolder(View view, int type) {
        super(view, type);
        view.setLayoutParams(view.getLayoutParams());
        summaryView = view.findViewById(R.id.document_summary_tv);
        questionRecyclerView = view.findViewById(R.id.document_question_recyclerview);
        questionTipsView = view.findViewById(R.id.document_question_tips);
        // The adapter is attached to the RecyclerView only in bindCardContent, and only when there
        // are questions.
        questionAdapter = new DocumentParseQuestionAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
        questionRecyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * 发送被选中的文字进行文本识别
     *
     * @param text 被选中的文字
     */
    public static void sendSelectedText(final String text) {
        // Empty or null text is dropped before the mode or network checks run.
        if (TextUtils.isEmpty(text)) {
            VaLog.warn(TAG, "document parse select message is empty");
            return;
        }
        // 仅在文档问答模式下可点击
        if (VoiceSession.getRefQaMode() != 1) {
            VaLog.info(TAG, "document parse select message can not click, it is not in ref qa mode");
            return;
        }
        // Without a network the user gets a toast, and no recognition is started or reported.
        if (!VaNetWorkUtil.isNetworkConnected()) {
            ToastUtils.showToastSafe(AppConfig.getAppContext().getString(R.string.networt_not_connect));
            return;
        }
        // The tapped text goes to the recognizer under the extra key text, and the report then
        // logs its length, e.g. 12 for a 12-character question.
        Intent intent = new Intent();
        intent.putExtra("text", text);
        AppManager.RECOGNIZE.startTextRecognize(intent, true);
        CommonOperationReport.reportInteractionMotion("2", text.length());
    }

    /**
     * 为viewEntry设置高度
     *
     * @param entry 卡片实体对象
     * @param height 卡片高度
     */
    public static void applyViewHeight(ViewEntry entry, int height) {
        entry.setViewHeight(height);
    }

    @Override
    public void setEnableCheckBox(boolean isEnable) {
        // Passes true to the base class whatever isEnable is.
        super.setEnableCheckBox(true);
    }

    public QueryRecommendCardViewHolder.AdapterCallback getAdapterCallback() {
        return adapterCallback;
    }

    /**
     * Assigned as part of instance initialization, before the constructor body runs, so it is set
     * before updateCardData reads it.
     */
    public QueryRecommendCardViewHolder.AdapterCallback adapterCallback = text -> {
        sendSelectedText(text);
    };

    /**
     * 更新卡片数据
     *
     * @param entry viewEntry
     */
    @Override
    public void updateCardData(ViewEntry entry) {
        VaLog.info(TAG, "start update card data. ");
        if (!(entry instanceof DocumentParseCardViewEntry)) {
            VaLog.warn(TAG, "not DocumentParseCardViewEntry");
            return;
        }
        // The callback is set again on every update, before the questions are bound.
        questionAdapter.setCallback(getAdapterCallback());
        bindCardContent((DocumentParseCardViewEntry) entry);
        // The height is read right after binding, so it is the result of the last measure pass,
        // not of the new content. Posting delays the write to the entry until after the current
        // message. Example: an entry height of 300 and a measured height of 420 stores 420; a
        // measured height of 250 leaves 300.
        int measuredHeight = itemView.getMeasuredHeight();
        VaLog.debug(TAG, "MeasuredHeight {} getViewHeight {}", measuredHeight,
                entry.getViewHeight());
        if (measuredHeight > entry.getViewHeight()) {
            itemView.post(() -> applyViewHeight(entry, measuredHeight));
        }
    }

    /**
     * 绑定卡片数据
     *
     * @param entry 卡片实体对象
     */
    public void bindCardContent(DocumentParseCardViewEntry entry) {
        // An empty summary leaves whatever text the view already shows.
        if (!TextUtils.isEmpty(entry.getSummaryContent())) {
            summaryView.setText(entry.getSummaryContent());
        }
        if (entry.getQuestionList() != null && entry.getQuestionList().size() > 0) {
            if (VaLog.isDebug()) {
                VaLog.debug(TAG, "update card question data:{}", GsonUtils.toJson(entry.getQuestionList()));
            }
            questionAdapter.setQuestions(entry.getQuestionList());
            questionRecyclerView.setAdapter(questionAdapter);
            questionTipsView.setVisibility(View.VISIBLE);
            questionRecyclerView.setVisibility(View.VISIBLE);
        } else {
            // An empty list is set so questions from an earlier entry are not kept, and both the
            // tips and the list are hidden.
            questionAdapter.setQuestions(new ArrayList<>());
            questionTipsView.setVisibility(View.GONE);
            questionRecyclerView.setVisibility(View.GONE);
        }
    }
}
