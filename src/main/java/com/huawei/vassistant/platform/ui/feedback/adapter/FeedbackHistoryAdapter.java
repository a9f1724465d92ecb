/*
 * Shows the user's feedback history as a RecyclerView list, one row per FeedbackListBean in the
 * list passed to the constructor. The adapter changes that list in place through
 * addFeedbackHistory and clearAllHistoryData, and neither method calls a notify method, so the
 * caller has to refresh the view afterwards. Each row shows a local time converted from the
 * entry's timestamp, a status text mapped from the process status, the content, and a marker for a
 * new reply. The adapter itself handles all row clicks: it keeps the RecyclerView it is attached
 * to, resolves the clicked view's position and passes that position and its entry to the
 * registered OnItemClickListener.
 */
package com.huawei.vassistant.platform.ui.feedback.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.FeedbackHisroryEntity;
import com.huawei.vassistant.platform.ui.feedback.util.FeedbackModelManager;

import java.util.List;

public class FeedbackHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {

    private static final String TAG = "FeedbackHistoryAdapter";

    private static final String NEWREPLY = "NEWREPLY";

    private Context context;

    /**
     * Non-null only between attach and detach; onClick ignores clicks while it is null.
     */
    private RecyclerView mRecyclerView;

    private OnItemClickListener onItemClickListener;

    /**
     * The caller's list instance is used directly, not copied; it must be non-null and mutable,
     * since size, addAll and clear are called on it without checks.
     */
    private List<FeedbackHisroryEntity.OperationResultBean.FeedbackListBean> historylists;

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int pos,
            FeedbackHisroryEntity.OperationResultBean.FeedbackListBean entity);
    }

    public FeedbackHistoryAdapter(Context context, List<FeedbackHisroryEntity.OperationResultBean.FeedbackListBean>
            historylists) {
        this.context = context;
        this.historylists = historylists;
    }

    public void addFeedbackHistory(List<FeedbackHisroryEntity.OperationResultBean.FeedbackListBean> list) {
        // A null or empty batch is ignored, so the list is never touched for nothing.
        if (list == null || list.size() == 0) {
            return;
        }
        historylists.addAll(list);
    }

    public void clearAllHistoryData() {
        historylists.clear();
    }

    @Override
    public int getItemCount() {
        return historylists.size();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // The layout is picked when the holder is created, so holders made before a font-size
        // change keep their old layout until they are recreated.
        if (SuperFontSizeUtil.isSuperFontSize()) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_feedback_history_big_size,
                    parent, false);
        } else {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_feedback_history, parent, false);
        }

        // One listener serves every row, and the position is looked up at click time, so it stays
        // correct after rows are rebound to other entries.
        view.setOnClickListener(this);

        return new NormalViewHolder(view, context);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A foreign holder type or an out-of-range position leaves the row unbound.
        if (holder instanceof NormalViewHolder && position < historylists.size() && position >= 0) {
            FeedbackHisroryEntity.OperationResultBean.FeedbackListBean entity = historylists.get(position);
            if (entity == null) {
                return;
            }
            VaLog.d(TAG, "entity:{}", entity.getContent());
            NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
            // If the layout lacks any of the four views, the row is left as it was rather than
            // partly filled.
            if (normalViewHolder.textTime == null || normalViewHolder.textStatus == null
                    || normalViewHolder.textContent == null || normalViewHolder.imageViewPrompt == null) {
                return;
            }
            normalViewHolder.textTime.setText(FeedbackModelManager.utcToLocalTime(entity.getTimestamp()));
            // Alpha levels come from dimension resources holding floats, read through
            // getFloatResource.
            normalViewHolder.textTime.setAlpha(getFloatResource(R.dimen.emui_secondary_content_alpha));

            String status;
            // The status mapping works as follows: NEEDREPLY, UNAUDITED, PASSED and FAILED each
            // get their own text, and any other value, including null, falls through to the
            // replied text.
            if ("NEEDREPLY".equals(entity.getProcessStatus())) {
                status = context.getResources().getString(R.string.feedback_function_to_reply);
            } else if ("UNAUDITED".equals(entity.getProcessStatus())) {
                status = context.getResources().getString(R.string.feedback_appeal_unaudited);
            } else if ("PASSED".equals(entity.getProcessStatus())) {
                status = context.getResources().getString(R.string.feedback_appeal_passed);
            } else if ("FAILED".equals(entity.getProcessStatus())) {
                status = context.getResources().getString(R.string.feedback_appeal_failed);
            } else {
                status = context.getResources().getString(R.string.feedback_function_Replied);
            }

            normalViewHolder.textStatus.setText(status);
            normalViewHolder.textStatus.setAlpha(getFloatResource(R.dimen.emui_secondary_content_alpha));
            normalViewHolder.textContent.setText(entity.getContent());
            normalViewHolder.textContent.setAlpha(getFloatResource(R.dimen.emui_primary_content_alpha));
            String feedbackReplyFlag = entity.getFeedbackReplyFlag();
            if (normalViewHolder.imageViewPrompt != null) {
                // TextUtils.equals is null-safe, so a null flag hides the marker; it is set to
                // GONE explicitly so a recycled row does not keep a marker from an earlier entry.
                if (TextUtils.equals(feedbackReplyFlag, NEWREPLY)) {
                    normalViewHolder.imageViewPrompt.setVisibility(View.VISIBLE);
                } else {
                    normalViewHolder.imageViewPrompt.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Resolves references and then reads the value's raw data as a float, so resId must name a
     * float-typed resource.
     */
    private float getFloatResource(int resId) {
        TypedValue typedValue = new TypedValue();
        context.getResources().getValue(resId, typedValue, true);
        return typedValue.getFloat();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View view) {
        if (mRecyclerView == null) {
            return;
        }
        // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a view that is not a
        // current child or whose position is pending; the index >= 0 check drops such clicks.
        int index = mRecyclerView.getChildAdapterPosition(view);
        if (onItemClickListener != null && index < historylists.size() && index >= 0) {
            onItemClickListener.onItemClick(mRecyclerView, view, index, historylists.get(index));
        }
    }

    /**
     * Looks up the row's views once when the holder is created, so binding does not search the
     * layout again.
     */
    public static class NormalViewHolder extends RecyclerView.ViewHolder {
        TextView textTime;

        TextView textContent;

        TextView textStatus;

        ImageView imageViewPrompt;

        public NormalViewHolder(@NonNull View view, Context context) {
            super(view);
            this.textTime = view.findViewById(R.id.text_feedback_history_time);
            this.textContent = view.findViewById(R.id.text_feedback_history_content);
            this.textStatus = view.findViewById(R.id.text_feedback_history_status);
            this.imageViewPrompt = view.findViewById(R.id.feedback_item_prompt);
            // The marker background is chosen once per holder, using one drawable for Honor
            // devices and another for all others.
            if (PropertyUtil.isHonor()) {
                imageViewPrompt.setBackground(context.getDrawable(R.drawable.feedback_history_prompt_honor));
            } else {
                imageViewPrompt.setBackground(context.getDrawable(R.drawable.feedback_history_prompt));
            }
        }
    }
}
