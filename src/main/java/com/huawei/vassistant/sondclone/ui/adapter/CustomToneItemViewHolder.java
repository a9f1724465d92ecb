/*
 * Binds one user-trained voice model (a ModelInfo inside a ToneListItemBean) into a fixed-width
 * RecyclerView card. bind checks the views, sizes the card from the column grid and drops the
 * more-menu when the network is down. bindItem then fills the title, the date or elapsed time, the
 * avatar, the selection frame, the spinner and the state area. Task state drives most branches: 0
 * shows the recording area, 1 and 4 training progress, 2 counts as finished and 3 as a failed
 * training. Menu choices leave through the ToneItemClickListener set by setClickListener.
 */
package com.huawei.vassistant.sondclone.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.tts.voiceclone.bean.ModelInfo;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.hwspinner.widget.HwSpinner;
import com.huawei.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.DateFormatterUtil;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.sondclone.R;
import com.huawei.vassistant.sondclone.ui.bean.ToneListItemBean;
import com.huawei.vassistant.sondclone.util.SoundCloneUtil;

import java.util.Date;

/**
 * recycler view holder view
 *
 */
public class CustomToneItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * As a text color, 0 is fully transparent ARGB, so the spinner's selected text is hidden while
     * still taking its space.
     */
    private static final int MASK_COLOR = 0;
    private static final String TAG = "CustomToneItemViewHolder";

    private static final float DIMENS_TWICE = 2.0f;
    /**
     * One minute in milliseconds: the seconds/minutes cutoff in getTrainingTimeText and the
     * divisor that turns milliseconds into minutes.
     */
    private static final int MIN_TRAIN_TIME_MILLIS = 60000;
    private static final int SEC_TO_MILLIS = 1000;
    /**
     * The progress area becomes a square whose side is this share of the card width.
     */
    private static final double PROGRESS_SIZE_RATIO = 0.8;

    /**
     * May be null; the spinner callback checks it before forwarding a menu choice.
     */
    public ToneItemClickListener clickListener;

    public View containerView;

    public TextView titleView;

    public TextView summaryView;

    public ImageView iconView;

    public HwCheckBox checkBox;

    // 声音复刻模型管理
    public HwSpinner moreSpinner;

    // 声音复刻状态
    public TextView stateHeadView;
    public TextView stateSummaryView;

    // 声音复刻图片区域容器
    public ViewGroup imageContainer;
    // 声音复刻录音区域
    public LinearLayout recordLayout;
    // 声音复刻训练区域
    public RelativeLayout progressLayout;
    public HwProgressBar progressBar;
    public TextView progressNumView;
    // 声音复刻训练剩余时间
    public TextView stateTimeView;

    /**
     * 构造方法
     *
     * @param view item ui
     */
    public CustomToneItemViewHolder(@NonNull View view) {
        super(view);
        // Every view field then stays null, and bind's null checks make it return early.
        if (view == null) {
            return;
        }
        titleView = view.findViewById(R.id.tv_title);
        summaryView = view.findViewById(R.id.tv_summary);
        iconView = view.findViewById(R.id.iv);
        checkBox = view.findViewById(R.id.cb);
        // 声音复刻模型管理
        moreSpinner = view.findViewById(R.id.spinner_more);
        // 声音复刻状态
        stateHeadView = view.findViewById(R.id.tv_state_info_head);
        stateSummaryView = view.findViewById(R.id.tv_state_info_summary);

        imageContainer = view.findViewById(R.id.fl_image_container);
        recordLayout = view.findViewById(R.id.record_layout);
        progressLayout = view.findViewById(R.id.progress_layout);
        progressBar = view.findViewById(R.id.progress_bar);
        progressNumView = view.findViewById(R.id.progress_num);
        stateTimeView = view.findViewById(R.id.tv_state_info_summary_time);
        containerView = view.findViewById(R.id.ll_contain);
    }

    /**
     * Only changes anything when the spinner's parent is a LinearLayout, because only those params
     * carry a child gravity; super-large font aligns it to the top, otherwise it is centred
     * vertically.
     */
    public final void updateSpinnerGravity() {
        ViewGroup.LayoutParams layoutParams = moreSpinner.getLayoutParams();
        LinearLayout.LayoutParams params = null;
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            params = (LinearLayout.LayoutParams) layoutParams;
        }
        if (params == null) {
            return;
        }
        if (SuperFontSizeUtil.isSuperFontSize()) {
            params.gravity = Gravity.TOP;
        } else {
            params.gravity = Gravity.CENTER_VERTICAL;
        }
        moreSpinner.setLayoutParams(params);
    }

    /**
     * Rebuilt on every bind, so the entries follow the current task state and a new listener
     * captures this bind's itemData and adapter.
     */
    public final void setupSpinner(ToneListItemBean itemData, ModelInfo modelInfo, HwSpinner spinner) {
        ArrayAdapter<String> adapter =
            new ArrayAdapter<>(spinner.getContext(), R.layout.hwspinner_item, 0, getSpinnerItems(modelInfo));
        adapter.setDropDownViewResource(R.layout.hwspinner_dropdown_item_custom);
        spinner.setAdapter(adapter);
        spinner.setDynamicWidthEnabled(true);
        spinner.setListShadowEnabled(true);
        // Clearing right after setAdapter hides the text of the entry selected by default.
        clearSpinnerText(spinner);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Kept per listener instance, so each bind ignores its first callback again.
            public boolean firstSelection = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 清空hwspinner选中项的文字内容
                clearSpinnerText(spinner);
                // 忽略首次回调的选中事件
                if (firstSelection) {
                    // The first callback reports the initial selection, not a user choice;
                    // forwarding it would fire a menu action on every bind.
                    firstSelection = false;
                    return;
                }
                // The entry text, not its index, is passed on, so the listener must match the
                // strings of R.array.custom_tone_popup_menu; getAdapterPosition gives the position
                // at the moment of selection.
                if (clickListener != null) {
                    clickListener.onMenuItemSelect(getAdapterPosition(), itemData,
                            String.valueOf(adapter.getItem(position)));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // do nothing
            }
        });
    }

    /**
     * Two single columns, plus two gutters when not phone portrait: a 150 px column and 12 px
     * gutter give 300 px upright and 324 px otherwise, truncated to int.
     */
    public final int getItemWidth() {
        // 按栅格系统计算卡片宽度
        HwColumnSystem columnSystem = new HwColumnSystem(AppConfig.getAppContext());
        columnSystem.setColumnType(19);
        if (VaUtils.isPhoneVertical()) {
            return (int) (columnSystem.getSingleColumnWidth() * (DIMENS_TWICE));
        } else {
            // 非竖屏时在两个单列宽度基础上再加2个Gutter
            return (int) (columnSystem.getSingleColumnWidth() * (DIMENS_TWICE) + columnSystem.getGutter() * 2);
        }
    }

    public final void clearSpinnerText(HwSpinner spinner) {
        // 隐藏hwspinner选中项的文字内容
        View hwspinnerText = spinner.getChildAt(0);
        // Only child 0, and only a TextView; with no child yet nothing is cleared, so the callback
        // clears again on each selection.
        if (hwspinnerText instanceof TextView) {
            TextView textView = (TextView) hwspinnerText;
            textView.setText("");
            textView.setTextColor(MASK_COLOR);
        }
    }

    /**
     * If the data is not a ModelInfo nothing is touched and the recycled views keep what they
     * showed before.
     */
    public final void bindItem(ToneListItemBean itemData, boolean showMoreButton, int position) {
        Object data = itemData.getData();
        ModelInfo clientModelInfo = null;
        if (data instanceof ModelInfo) {
            clientModelInfo = (ModelInfo) data;
        }
        if (clientModelInfo == null) {
            return;
        }
        // A null or empty model name falls back to the corpus group name.
        if (!TextUtils.isEmpty(clientModelInfo.getModelName())) {
            titleView.setText(clientModelInfo.getModelName());
        } else {
            titleView.setText(clientModelInfo.getCorpusGroupName());
        }
       updateTimeText(clientModelInfo);

        // Without an avatar URL the default picture depends on list position, so a model can
        // change picture when its position changes.
        if (clientModelInfo.getAvatarInfo() != null && !TextUtils.isEmpty(clientModelInfo.getAvatarInfo().getAvatarUrl())) {
            GlideUtils.displayImageNoAnimation(this.itemView
                    .getContext(), Uri.parse(clientModelInfo.getAvatarInfo().getAvatarUrl()), iconView);
        } else {
            iconView.setImageResource(getAvatarResource(position));
        }

        // Both branches set the frame and check box, so a recycled holder never keeps the previous
        // item's selection look.
        if (itemData.isSelected()) {
            // 设置选中后的边框
            imageContainer.setForeground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.shape_tone_item_background));
            checkBox.setVisibility(View.VISIBLE);
        } else {
            // 非选中态不显示边框
            imageContainer.setForeground(null);
            checkBox.setVisibility(View.GONE);
        }

        // showMoreButton=false 则不显示更多操作入口
        if (showMoreButton) {
            // 声音复刻模型管理
            moreSpinner.setVisibility(View.VISIBLE);
            // The spinner is only rebuilt when shown; a hidden one keeps the adapter and listener
            // of an earlier bind.
            setupSpinner(itemData, clientModelInfo, moreSpinner);
        } else {
            moreSpinner.setVisibility(View.GONE);
        }

        // updateStateView clears the icon filter first, so the mask set just below decides the
        // final look: every state but 2 ends up masked.
        updateStateView(clientModelInfo);

        // 训练状态 2 为训练完成
        if (clientModelInfo.getTaskState() != 2) {
            iconView.setColorFilter(AppConfig.getAppContext().getColor(R.color.tone_custom_bg_mask));
        } else {
            iconView.clearColorFilter();
        }

        SuperFontSizeUtil.setMarginsByFontSize(titleView, summaryView);
        SuperFontSizeUtil.setVerticalMarginsByFontSize(moreSpinner);
        // 超大字体下标题最多显示两行
        if (SuperFontSizeUtil.isSuperFontSize()) {
            // maxLines is only raised here, never set back for normal fonts.
            titleView.setMaxLines(2);
        }
        updateSpinnerGravity();
    }

    /**
     * Both areas are hidden and the mask cleared first, so state 2 or any unknown state shows
     * neither area.
     */
    public final void updateStateView(ModelInfo clientModelInfo) {
        Context context = progressLayout.getContext();
        recordLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        iconView.clearColorFilter();
        if (context == null) {
            return;
        }
        if (clientModelInfo.getTaskState() == 0) {
            recordLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            stateSummaryView.setVisibility(View.VISIBLE);
            stateHeadView.setText(R.string.custom_item_state_not_ready);
            int requiredCount = clientModelInfo.getTotalCount();
            // With 3 of 20 recordings done this shows progress_divider formatted with 3 and 20;
            // with 0 done it is replaced by the wait-to-record text.
            stateSummaryView.setText(context.getString(R.string.progress_divider, clientModelInfo.getFinishedCount(), requiredCount));
            if (clientModelInfo.getFinishedCount() == 0) {
                stateSummaryView.setText(R.string.custom_item_state_not_ready_wait_record);
            }
        } else if (clientModelInfo.getTaskState() == 1 || clientModelInfo.getTaskState() == 4) {
            // States 1 and 4 share the training display.
            showTrainingProgress(clientModelInfo, context);
        } else if (clientModelInfo.getTaskState() == 3) {
            // A failed training shows the recording area again with the fail header and no count.
            recordLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            stateSummaryView.setVisibility(View.GONE);
            stateHeadView.setText(R.string.custom_item_state_training_fail);
        }
    }

    /**
     * Finished shows the creation date, training shows elapsed time; other states use INVISIBLE so
     * the summary keeps its space.
     */
    public final void updateTimeText(ModelInfo clientModelInfo) {
        if (clientModelInfo.getTaskState() == 2) {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(DateFormatterUtil.formatDateCompact(new Date(clientModelInfo.getCreateTime())));
        } else if (clientModelInfo.getTaskState() == 1 || clientModelInfo.getTaskState() == 4) {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(getTrainingTimeText(clientModelInfo));
        } else {
            summaryView.setVisibility(View.INVISIBLE);
        }
    }

    // 根据训练状态返回更多菜单的选项
    public final String[] getSpinnerItems(ModelInfo clientModelInfo) {
        // The array must hold at least three strings; entry 0 is offered in every state.
        Resources resources = AppConfig.getAppContext().getResources();
        String[] popupItems = resources.getStringArray(R.array.custom_tone_popup_menu);
        switch (clientModelInfo.getTaskState()) {
            case 0:
                return new String[]{popupItems[0]};
            case 4:
            case 1:
                return new String[]{popupItems[0], popupItems[1]};
            case 2:
                // Recordings beyond the required count count as enhancement: 20 required, 25
                // finished and 10 enhance courses give addCount 5, below 10, so the third entry
                // appears; at 30 finished it is dropped.
                int addCourse = SoundCloneUtil.getTotalEnhanceCount(clientModelInfo.getTaskId());
                int requiredCount = SoundCloneUtil.getTotalCount(clientModelInfo.getTaskId());
                int addCount = clientModelInfo.getFinishedCount() - requiredCount;
                VaLog.info(TAG, "currentEnhance {} totalEnhance {}", addCount, addCourse);
                if (addCount < addCourse) {
                    return new String[]{popupItems[0], popupItems[1], popupItems[2]};
                } else {
                    return new String[]{popupItems[0], popupItems[1]};
                }
            default:
                break;
        }
        // State 3 and unknown states get only the first entry.
        return new String[]{popupItems[0]};
    }

    public final String getTrainingTimeText(ModelInfo clientModelInfo) {
        long trainStartTime = clientModelInfo.getTrainStartTime();
        // trainStartTime now holds elapsed milliseconds; a start at or after now yields an empty
        // string.
        trainStartTime = System.currentTimeMillis() - trainStartTime;
        if (trainStartTime <= 0) {
            return "";
        }

        // 45000 ms gives 45 through the seconds plural; 150000 ms gives 2 through the minutes
        // plural, the rest truncated.
        if (trainStartTime < MIN_TRAIN_TIME_MILLIS) {
            int second = (int) (trainStartTime / SEC_TO_MILLIS);
            return itemView.getContext().getResources().getQuantityString(R.plurals.train_time_second, second, second);
        } else {
            int minutes = (int) (trainStartTime / MIN_TRAIN_TIME_MILLIS);
            return itemView.getContext().getResources().getQuantityString(R.plurals.train_time_minute, minutes, minutes);
        }
    }

    /**
     * binding the view
     *
     * @param viewData data
     * @param showMoreButton show more button or not
     * @param position position
     */
    public void bind(ToneListItemBean viewData, boolean showMoreButton, int position) {
        if (viewData == null || titleView == null || summaryView == null || iconView == null || checkBox == null
                || stateSummaryView == null || stateHeadView == null
                || imageContainer == null) {
            return;
        }
        // Width is set before content, so the progress square follows the new card width.
        adjustItemWidth();

        // 网络不可用时不显示更多操作菜单
        if (!NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())) {
            VaLog.d(TAG, "isNetworkAvailable false");
            // This also hides a spinner shown on an earlier bind of this holder.
            showMoreButton = false;
        }
        bindItem(viewData, showMoreButton, position);
        applyStartPadding();
    }


    // 按位置轮流返回默认头像
    public final int getAvatarResource(int position) {
        // A negative position leaves a negative remainder and falls to the default, the third
        // avatar.
        switch (position % 3) {
            case 0:
                return R.drawable.img_hivoice_avatar1;
            case 1:
                return R.drawable.img_hivoice_avatar2;
            default:
                return R.drawable.img_hivoice_avatar3;
        }
    }

    public void setClickListener(ToneItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public final void showTrainingProgress(ModelInfo clientModelInfo, Context context) {
        // 训练中，显示进度条
        recordLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        long trainStartTime = clientModelInfo.getTrainStartTime();
        // The remaining estimate is added to elapsed minutes, so it is treated as minutes.
        double elapsedTimeInMinute = (System.currentTimeMillis() - trainStartTime) * 1.0 / MIN_TRAIN_TIME_MILLIS;
        double totalTrainingMinutes = clientModelInfo.getEstimateLeftTime() + elapsedTimeInMinute;
        int progressVal = 0;
        if (elapsedTimeInMinute >= 0 && totalTrainingMinutes > 0) {
            // 6 minutes elapsed and 4 left give 6 / 10, so 60; a future start or a zero total
            // keeps 0.
            progressVal = (int) ((elapsedTimeInMinute / totalTrainingMinutes) * 100);
        }
        // 更新进度条进度
        progressBar.setProgress(progressVal);
        // Only the last character of the formatted text is restyled by the spans below.
        String text = context.getString(R.string.progress_percent, progressVal);
        Spannable sp = new SpannableString(text);
        // % 百分号的字体为12dp
        sp.setSpan(new AbsoluteSizeSpan(12, true), text.length() - 1, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // % 的颜色和数值颜色不同
        sp.setSpan(new ForegroundColorSpan(context.getColor(R.color.tone_custom_progress)), text.length() - 1,
                text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // 更新进度条百分比
        progressNumView.setText(sp);
        // 更新剩余训练时长
        int remainTime = (int) clientModelInfo.getEstimateLeftTime();
        // The remaining minutes are truncated to int; the int picks the plural form and its string
        // fills the placeholder.
        stateTimeView.setText(AppConfig.getAppContext().getResources().getQuantityString(R.plurals.custom_item_state_training_remain_time_one,
                remainTime, String.valueOf(remainTime)));
        // 封面添加蒙层
        iconView.setColorFilter(AppConfig.getAppContext().getColor(R.color.tone_custom_bg_mask));
    }

    public final void applyStartPadding() {
        // Phone portrait resets the start margin to 0; other layouts use the default start
        // dimension.
        int paddingStart =
            VaUtils.isPhoneVertical() ? 0 : containerView.getResources().getDimensionPixelOffset(R.dimen.emui_dimens_default_start);
        ViewUtil.setMarginStart2(containerView, paddingStart);
    }

    public final void adjustItemWidth() {
        HwColumnSystem columnSystem = new HwColumnSystem(AppConfig.getAppContext());
        columnSystem.setColumnType(19);
        float cardWidth = getItemWidth();
        ViewGroup.LayoutParams itemLayoutParams = itemView.getLayoutParams();
        // The existing layout params are changed in place, so itemView must already have them.
        itemLayoutParams.width = (int) cardWidth;
        itemView.setLayoutParams(itemLayoutParams);
        ViewGroup.LayoutParams recordLayoutParams = progressLayout.getLayoutParams();
        // A 300 px card gives a 240 by 240 progress area.
        recordLayoutParams.width = (int) (itemLayoutParams.width * PROGRESS_SIZE_RATIO);
        recordLayoutParams.height = recordLayoutParams.width;
        progressLayout.setLayoutParams(recordLayoutParams);
    }

}
