/*
 * Shows a list of question strings as tappable text rows and passes the tapped text to a callback
 * set by the card view holder. The questions, clickDisabled and darkMode fields are read only in
 * onBindViewHolder, so changing them shows only after the rows are bound again, for example
 * through notifyDataSetChanged or setAdapter. A tap goes through onItemClick, which filters
 * repeated fast taps and then calls the callback. reportExposure sends one exposure report for
 * each question currently held.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.queryrecommend;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.common.AgentReportUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.voiceui.R;

import java.util.ArrayList;
import java.util.List;

public class QueryRecommendAdapter extends RecyclerView.Adapter<QueryRecommendAdapter.TextViewHolder> {
    /**
     * setQuestions replaces the list as a whole, and getItemCount reads its size directly.
     */
    public List<String> questions = new ArrayList<>();

    public boolean clickDisabled = false;

    public boolean darkMode = false;

    public static class TextViewHolder extends RecyclerView.ViewHolder {
        public HwTextView questionView;

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            questionView = itemView.findViewById(R.id.bubbles_question);
        }

        public HwTextView getTextView() {
            return questionView;
        }
    }

    /**
     * Takes the question from the row's displayed text, not from the list, so the callback gets
     * exactly what the row shows. Repeated fast taps are dropped, and without a callback the tap
     * does nothing.
     */
    public final void onItemClick(TextViewHolder holder, @NonNull View v) {
        if (IaUtils.isFastClick()) {
            VaLog.d("QueryRecommendAdapter", "ignore fast click");
            return;
        }
        String question = holder.getTextView().getText().toString();
        if (callback != null) {
            callback.onSelectQuestion(question);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final TextViewHolder holder, final int position) {
        // Out-of-range or empty-list binds leave the row as it was instead of throwing.
        if (questions == null || questions.isEmpty() || position < 0
            || position >= questions.size()) {
            return;
        }
        String question = questions.get(position);
        holder.getTextView().setTextColor(AppConfig.getAppContext().getColor(
            darkMode ? R.color.emui_color_text_primary_dark
                : R.color.emui_color_text_primary));
        holder.getTextView().setBackgroundResource(darkMode
            ? R.drawable.bg_document_parse_item_selector_dark
            : R.drawable.bg_document_parse_item_selector);
        holder.getTextView().setText(question);
        // A new listener is set on every bind because each holder is recycled for different
        // positions.
        holder.getTextView().setOnClickListener(v -> {
            onItemClick(holder, v);
        });
        // This has to come after setOnClickListener, because Android's setOnClickListener marks
        // the view clickable again. Disabled rows stay on screen, dimmed to 40% alpha.
        if (clickDisabled) {
            holder.getTextView().setClickable(false);
            holder.getTextView().setAlpha(0.4f);
        } else {
            holder.getTextView().setClickable(true);
            holder.getTextView().setAlpha(1.0f);
        }
    }

    @NonNull
    @Override
    public TextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is not attached to the parent here, because RecyclerView attaches rows itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.document_parse_item_question, parent, false);
        return new TextViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    public void setClickDisabled(boolean clickDisabled) {
        this.clickDisabled = clickDisabled;
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }

    /**
     * 设置回调函数
     *
     * @param callback callback
     */
    public void setCallback(QueryRecommendCardViewHolder.AdapterCallback callback) {
        this.callback = callback;
    }

    /**
     * 更新问题
     *
     * @param questions questions
     */
    public void setQuestions(List<String> questions) {
        this.questions = questions;
    }

    /**
     * Stays null until setCallback is called, which the card holder does on every data update;
     * while null, taps do nothing.
     */
    public QueryRecommendCardViewHolder.AdapterCallback callback;

    /**
     * Sends one report per held question, with the question as the only varying argument. For
     * example, three questions give three calls.
     */
    public void reportExposure(String agentId, String agentName, String fromPage) {
        for (String question : questions) {
            AgentReportUtils.reportDialogCardExposure(fromPage, null, "1",
                agentId, agentName, "10101034", question, "1", null);
        }
    }
}
