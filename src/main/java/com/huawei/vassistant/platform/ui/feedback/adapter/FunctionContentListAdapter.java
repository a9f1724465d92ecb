/*
 * Shows the replies of one feedback thread in a RecyclerView, using a right-hand layout for
 * entries whose author is "CUSTOMER" and a left-hand layout for all other entries. The right-hand
 * layout shows content, time, category, submission time and processing status; the left-hand
 * layout shows content, time and an icon. Data comes in through setNewDataList, which replaces the
 * list, or addDataList, which prepends to it, and both refresh the whole list. getItemViewType
 * picks the layout, onCreateViewHolder inflates it, and onBindViewHolder passes the entry to
 * bindRightHolder or bindLeftHolder. Those bind methods read strings, alpha values and the theme
 * through the stored Activity.
 */
package com.huawei.vassistant.platform.ui.feedback.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.rom.SysPropUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.DateFormatterUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.FeedbackRecordEntity;
import com.huawei.vassistant.platform.ui.feedback.util.FeedbackModelManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * feedback function exception list data adapter
 */
public class FunctionContentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // data type
    private static final String CUSTOMER = "CUSTOMER";
    private static final String AUTO = "AUTO";
    private static final String ADMINISTRATOR = "ADMINISTRATOR";
    // left item UI
    private static final int TYPE_LEFT = 12;
    // right item UI
    private static final int TYPE_RIGHT = 13;
    /**
     * Both flags are passed as the third argument of DateFormatterUtil.formatDate: this one for
     * the submission time, and HAVE_YEAR_FLAG for the message timestamps.
     */
    private static final int NO_YEAR_FLAG = 17;
    private static final int HAVE_YEAR_FLAG = 21;
    /**
     * Supplies resources, the dark-theme check and string templates to every bind method, so it
     * must stay non-null while the adapter is in use.
     */
    private Activity activity;
    /**
     * feedback process date format
     */
    private static final String PROBLEM_DATE_FORMAT_STR = "MM%sdd%s HH:mm";
    /**
     * Holds the replies in display order; it is the only source for getItemCount and
     * onBindViewHolder.
     */
    private List<FeedbackRecordEntity.FeedbackListBean.RepliesBean> dataList;
    private static final String TAG = FunctionContentListAdapter.class.getSimpleName();
    /**
     * Offset that only getItemViewType subtracts before indexing dataList; it stays 0 until
     * setHeadViewCount is called.
     */
    private int headViewCount;

    /**
     * feedback function exception ViewHodler right
     */
    public static class ViewHolderRight extends RecyclerView.ViewHolder {
        /**
         * Drawable alpha runs from 0 to 255, so the bubble background is about 30% opaque in dark
         * theme (77) and about 5% opaque otherwise (13).
         */
        private static final int CONTENT_DARK_ALPHA = 77;
        private static final int CONTENT_ALPHA = 13;
        private static final int TIME_VIEW_LANDSCAPE_MARGIN_TOP = 8;
        private static final int TIME_VIEW_PORTRAIT_MARGIN_TOP = 16;
        private TextView time;
        private TextView content;
        private TextView feedbackStatus;
        private TextView feedbackType;
        private TextView feedbackTime;
        private ImageView head;

        /**
         * Looks up the child views once per inflated row, and sets the bubble alpha and time
         * margin only here, so a theme or orientation change shows up only in newly created
         * holders.
         */
        private ViewHolderRight(@NonNull View itemView) {
            super(itemView);
            VaLog.d(TAG, "-->ViewHolderRight");
            time = itemView.findViewById(R.id.function_content_time_right_tv);
            content = itemView.findViewById(R.id.function_content_right_tv);
            feedbackStatus = itemView.findViewById(R.id.feedback_status);
            feedbackType = itemView.findViewById(R.id.feedback_type);
            feedbackTime = itemView.findViewById(R.id.feedback_time);
            // The background can be null when the layout sets none, so the alpha is applied only
            // when there is one.
            Drawable background = content.getBackground();
            if (background != null) {
                int alpha = IaUtils.isDarkTheme2(itemView.getContext()) ? CONTENT_DARK_ALPHA : CONTENT_ALPHA;
                background.setAlpha(alpha);
            }
            head = itemView.findViewById(R.id.function_content_user_iv);
            // The margin is changed only when the parent is a LinearLayout; any other params type
            // leaves the layout's own margin in place.
            if (time.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) time.getLayoutParams();
                if (VaUtils.isPhoneLandscape(itemView.getContext())) {
                    layoutParams.topMargin = VaUtils.dp2px(itemView.getContext(), TIME_VIEW_LANDSCAPE_MARGIN_TOP);
                } else {
                    layoutParams.topMargin = VaUtils.dp2px(itemView.getContext(), TIME_VIEW_PORTRAIT_MARGIN_TOP);
                }
                time.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * feedback function exception ViewHodler left
     */
    public static class ViewHolderLeft extends RecyclerView.ViewHolder {
        private TextView content;
        private TextView time;
        private ImageView headView;

        /**
         * Caches the left-row views; the icon keeps the layout default unless bindLeftHolder
         * replaces it.
         */
        private ViewHolderLeft(@NonNull View itemView) {
            super(itemView);
            VaLog.d(TAG, "-->ViewHolderLeft");
            content = itemView.findViewById(R.id.function_content_left_tv);
            headView = itemView.findViewById(R.id.function_content_system_iv);
            time = itemView.findViewById(R.id.function_content_time_left_tv);
        }
    }

    /**
     * feedback function exception constructor
     *
     * @param activity activity
     */
    public FunctionContentListAdapter(Activity activity) {
        // Starts with an empty list, so getItemCount is 0 until data is set.
        this.activity = activity;
        dataList = new ArrayList<FeedbackRecordEntity.FeedbackListBean.RepliesBean>();
    }

    /**
     * feedback function exception setNewDataList
     *
     * @param resultDataList replies list
     */
    public void setNewDataList(List<FeedbackRecordEntity.FeedbackListBean.RepliesBean> resultDataList) {
        // A null or empty list is ignored instead of clearing, so this method cannot empty an
        // adapter that already has data.
        if (resultDataList == null || resultDataList.size() == 0) {
            return;
        }
        dataList.clear();
        dataList.addAll(resultDataList);
        notifyDataSetChanged();
    }

    /**
     * feedback function exception addDataList
     *
     * @param resultDataList replies list
     */
    public void addDataList(List<FeedbackRecordEntity.FeedbackListBean.RepliesBean> resultDataList) {
        if (resultDataList == null || resultDataList.size() == 0) {
            return;
        }
        // Inserts the new replies before the existing ones and keeps their order: adding [a, b] to
        // [c] gives [a, b, c].
        dataList.addAll(0, resultDataList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        VaLog.d(TAG, "onCreateViewHolder:{}", viewType);
        RecyclerView.ViewHolder viewHolder;
        // Every view type other than TYPE_RIGHT, including unexpected ones, gets the left layout.
        if (viewType == TYPE_RIGHT) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.funtion_exception_text_right, parent, false);
            viewHolder = new ViewHolderRight(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.funtion_exception_text_left, parent, false);
            viewHolder = new ViewHolderLeft(itemView);
        }
        return viewHolder;
    }

    /**
     * Reads a float resource, resolving references, and returns it as a view alpha, so the dimen
     * entries used here must hold float values.
     */
    private float getAlphaValue(int resId) {
        TypedValue typedValue = new TypedValue();
        activity.getResources().getValue(resId, typedValue, true);
        return typedValue.getFloat();
    }

    private void bindRightHolder(RecyclerView.ViewHolder holder, FeedbackRecordEntity.FeedbackListBean.RepliesBean entry) {
        if (!(holder instanceof ViewHolderRight)) {
            return;
        }
        ViewHolderRight viewHolderRight = (ViewHolderRight) holder;
        TextView time = viewHolderRight.time;
        time.setAlpha(getAlphaValue(R.dimen.emui_primary_content_alpha));
        ImageView head = viewHolderRight.head;
        if (IaUtils.isDarkTheme2(activity)) {
            head.setImageResource(R.drawable.ic_head_portrait_dark);
        } else {
            head.setImageResource(R.drawable.ic_head_portrait);
        }
        // The raw timestamp is first formatted as a full date-time string and then converted from
        // UTC to local time for display.
        String datetime = DateFormatterUtil.formatDate(entry.getTimestamp(), "yyyy-MM-dd HH:mm:ss", HAVE_YEAR_FLAG);
        String dateTimeLocal = FeedbackModelManager.utcToLocalTime(datetime);
        time.setText(dateTimeLocal);
        viewHolderRight.content.setText(entry.getContent());
        viewHolderRight.content.setAlpha(getAlphaValue(R.dimen.emui_primary_content_alpha));
        VaLog.d(TAG, "ViewHolderRight content: {}", entry.getContent());
        // A non-empty problem category is shown as is; otherwise a label is built from the entry
        // type.
        if (!TextUtils.isEmpty(entry.getProblemCategory())) {
            viewHolderRight.feedbackType.setText(entry.getProblemCategory());
        } else {
            String contentStr = activity.getResources().getString(R.string.feedback_detail_type);
            String typeStr;
            // Only "PROBLEM" and "APPEAL" get their own labels; any other type, including null, is
            // shown as a suggestion.
            if ("PROBLEM".equals(entry.getType())) {
                typeStr = activity.getResources().getString(R.string.feedback_function_fail);
            } else if ("APPEAL".equals(entry.getType())) {
                typeStr = activity.getResources().getString(R.string.feedback_appeal);
            } else {
                typeStr = activity.getResources().getString(R.string.feedback_suggest);
            }
            VaLog.d(TAG, "type is:{}", entry.getType());
            // Puts the type label into the feedback_detail_type template, which must take one
            // string argument.
            String typeStrSum = String.format(Locale.ROOT, contentStr, typeStr);
            viewHolderRight.feedbackType.setText(typeStrSum);
        }
        viewHolderRight.feedbackType.setAlpha(getAlphaValue(R.dimen.emui_secondary_content_alpha));
        String contentStr = activity.getResources().getString(R.string.feedback_detail_time);
        // An empty or null datetime hides the submission-time row.
        if (TextUtils.isEmpty(entry.getDatetime())) {
            viewHolderRight.feedbackTime.setVisibility(View.GONE);
        } else {
            // The localized month and day strings are inserted into PROBLEM_DATE_FORMAT_STR to
            // build the pattern; with "." for both it becomes "MM.dd. HH:mm", and the result then
            // fills the feedback_detail_time template.
            String appealTime = String.format(Locale.ROOT, contentStr,
                    DateFormatterUtil.formatDate(entry.getDatetime(), String.format(Locale.ENGLISH,
                            PROBLEM_DATE_FORMAT_STR, AppConfig.getAppContext().getString(R.string.month),
                            AppConfig.getAppContext().getString(R.string.day)), NO_YEAR_FLAG));
            // Visibility is reset here because a recycled holder may have been hidden by an
            // earlier entry with no datetime.
            viewHolderRight.feedbackTime.setVisibility(View.VISIBLE);
            viewHolderRight.feedbackTime.setText(appealTime);
        }
        viewHolderRight.feedbackTime.setAlpha(getAlphaValue(R.dimen.emui_secondary_content_alpha));
        setProcessText(viewHolderRight, entry);
    }

    private void setProcessText(ViewHolderRight holderRight, FeedbackRecordEntity.FeedbackListBean.RepliesBean entry) {
        String processText;
        // Maps the process status to a status label: NEEDREPLY, UNAUDITED, PASSED and FAILED each
        // get their own string.
        if ("NEEDREPLY".equals(entry.getProcessStatus())) {
            processText = activity.getResources().getString(R.string.feedback_function_to_reply);
        } else if ("UNAUDITED".equals(entry.getProcessStatus())) {
            processText = activity.getResources().getString(R.string.feedback_appeal_unaudited);
        } else if ("PASSED".equals(entry.getProcessStatus())) {
            processText = activity.getResources().getString(R.string.feedback_appeal_passed);
        } else if ("FAILED".equals(entry.getProcessStatus())) {
            processText = activity.getResources().getString(R.string.feedback_appeal_failed);
        } else {
            // Any other status, including null, is shown as replied.
            processText = activity.getResources().getString(R.string.feedback_function_Replied);
        }
        holderRight.feedbackStatus.setText(processText);
        holderRight.feedbackStatus.setAlpha(getAlphaValue(R.dimen.emui_secondary_content_alpha));
    }

    /**
     * Binds content and local time with primary alpha; the time is converted the same way as in
     * bindRightHolder.
     */
    private void bindLeftHolder(RecyclerView.ViewHolder holder, FeedbackRecordEntity.FeedbackListBean.RepliesBean entry) {
        if (!(holder instanceof ViewHolderLeft)) {
            return;
        }
        ViewHolderLeft viewHolderLeft = (ViewHolderLeft) holder;
        viewHolderLeft.content.setText(entry.getContent());
        VaLog.d(TAG, "ViewHolderLeft content: {}", entry.getContent());
        viewHolderLeft.content.setAlpha(getAlphaValue(R.dimen.emui_primary_content_alpha));
        TextView time = viewHolderLeft.time;
        String datetime = DateFormatterUtil.formatDate(entry.getTimestamp(), "yyyy-MM-dd HH:mm:ss", HAVE_YEAR_FLAG);
        String dateTimeLocal = FeedbackModelManager.utcToLocalTime(datetime);
        time.setText(dateTimeLocal);
        time.setAlpha(getAlphaValue(R.dimen.emui_primary_content_alpha));
        // The icon is replaced only when the device brand equals "HONOR"; on other brands the
        // layout's icon stays.
        if ("HONOR".contentEquals(SysPropUtil.getBrand())) {
            viewHolderLeft.headView.setImageResource(R.drawable.ic_yoyo01_dialog);
        }
    }

    /**
     * Sets the number of leading positions that getItemViewType skips before it indexes dataList.
     */
    public void setHeadViewCount(int count) {
        this.headViewCount = count;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Positions outside dataList are logged and skipped, which leaves the holder's previous
        // content in place.
        if (position < 0 || position >= dataList.size()) {
            VaLog.i(TAG, "onBindViewHolder position out of index {} size {}", position, dataList.size());
            return;
        }
        FeedbackRecordEntity.FeedbackListBean.RepliesBean entry = dataList.get(position);
        // A null entry in the list is skipped instead of bound.
        if (entry == null) {
            VaLog.i(TAG, "entry is null");
            return;
        }
        VaLog.d(TAG, "RepliesBean: {}", entry.getAuthor());
        // Binding is chosen by the holder's class, not by the view type, so each holder gets the
        // bind method that matches its layout.
        if (holder instanceof ViewHolderLeft) {
            bindLeftHolder(holder, entry);
        }
        if (holder instanceof ViewHolderRight) {
            bindRightHolder(holder, entry);
        }
    }

    @Override
    public int getItemCount() {
        // Counts only the replies; headViewCount is not added.
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Inside the data range, the entry at position minus headViewCount decides the layout:
        // author "CUSTOMER" gives TYPE_RIGHT and any other author gives TYPE_LEFT. With
        // headViewCount 1, position 3 reads dataList[2].
        if (position >= headViewCount && position < headViewCount + dataList.size()) {
            return TextUtils.equals(CUSTOMER, dataList.get(position - headViewCount).getAuthor()) ? TYPE_RIGHT : TYPE_LEFT;
        }
        // Compares the constant with itself, so any position outside the data range always gets
        // TYPE_RIGHT.
        return TextUtils.equals(CUSTOMER, CUSTOMER) ? TYPE_RIGHT : TYPE_LEFT;
    }
}
