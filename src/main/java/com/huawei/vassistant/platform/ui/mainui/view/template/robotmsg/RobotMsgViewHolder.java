/*
 * Shows one robot message. updateCardData sets the text; when FeatureCustUtil.isXiaoyiApp is set
 * it also renders Markdown, widens tables to full width and fills a reference list from the entry.
 * It then tints the bubble and refreshes the footer. onTouch records the horizontal touch position
 * that checkLongPressLocation later tests, and updateSelectMode routes row clicks to the checkbox.
 * Exposure reporting reads the adapter that setupReferences put on the reference RecyclerView, and
 * backgroundDark recolours the text views and that adapter.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.robotmsg;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.SuperLinkUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.interaction.api.template.ActionModeCallBackWithDelete;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.PopupWindowItem;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.XiaoYiHwColumnAdapter;
import com.huawei.vassistant.platform.ui.mainui.ipmode.IpModeUiInfoHelper;
import com.huawei.vassistant.platform.ui.mainui.view.template.robotmsg.beans.ReferenceItem;
import com.huawei.vassistant.platform.ui.mainui.view.template.robotmsg.view.ReferenceAdapter;
import com.huawei.vassistant.platform.ui.report.OperationPageReportUtils;
import com.huawei.vassistant.platform.ui.report.ReportSupplier;

import io.noties.markwon.ext.markdown.MarkdownUtil;

import java.util.List;
import java.util.Map;

/**
 * 机器人消息卡片
 *
 */
public class RobotMsgViewHolder extends BaseViewHolder implements View.OnTouchListener {
    private static final String TAG = "RobotMsgViewHolder";
    /**
     * Static, so it is shared by every instance and holds the text of whichever holder was bound
     * last.
     */
    public static String sLastText;
    /**
     * Top margins in dp for the text frame: multi-line text gets 3, a single line gets 8.
     */
    private static final float AVATER_QUERYTOP_LINE_HEIGHT = 3f;
    private static final float AVATER_QUERYCENTER_HEIGHT = 8f;

    /**
     * Null when the inflated layout lacks the checkbox id; performCheckClick does not check it,
     * but it is only installed as a click listener after updateSelectMode has checked it.
     */
    @Nullable
    public final HwCheckBox checkBox;
    public final TextView robotText;
    @Nullable
    public final FrameLayout textFrameLayout;
    public ReferenceAdapter referenceAdapter;
    public LinearLayout contentLayout; // 内容布局
    public TextView referenceTextView; // 引用数量
    public ImageView expandIcon; // 展开图标
    @Nullable
    public RecyclerView referenceRecyclerView; // 引用列表
    @Nullable
    public LinearLayout referenceLayout; // 引用框
    /**
     * Item-view X coordinate of the last down or cancel event, written by onTouch and read by
     * checkLongPressLocation; it stays 0 when no touch listener was set.
     */
    public int touchX;
    public TextView collapsedNumberView;

    public RobotMsgViewHolder(@NonNull View itemView, int parentWindowType) {
        super(itemView, parentWindowType);
        // 处理文本区域
        robotText = itemView.findViewById(R.id.tv_robot_text);
        // 处理多选框
        checkBox = itemView.findViewById(R.id.checkbox);
        // 处理内容布局
        contentLayout = itemView.findViewById(R.id.ll_robot_content);
        // 处理引用数量
        referenceTextView = itemView.findViewById(R.id.reference_tv);
        // 处理引用列表展开的折叠数量
        collapsedNumberView = itemView.findViewById(R.id.reference_collapsed_number);
        // 处理展开图标
        expandIcon = itemView.findViewById(R.id.reference_expandable);
        // 处理引用框
        referenceLayout = itemView.findViewById(R.id.reference);
        // 处理引用列表
        referenceRecyclerView = itemView.findViewById(R.id.rv_reference);
        // 处理文本区域
        textFrameLayout = itemView.findViewById(R.id.fl_robot_text);

        // Window type 3 gets no touch listener, so touchX stays 0 there and checkLongPressLocation
        // passes for any measured width.
        if (parentWindowType != 3) {
            itemView.setOnTouchListener(this);
        }
    }

    /**
     * 根据文本行数调整文本区域的上边距
     */
    public final void adjustTextTopMargin() {
        if (textFrameLayout == null) {
            VaLog.debug(TAG, "frameLayout is null");
            return;
        }
        RelativeLayout.LayoutParams params = ClassUtil.cast(textFrameLayout.getLayoutParams(),
                RelativeLayout.LayoutParams.class).orElse(null);
        if (params == null) {
            return;
        }
        // 获取行数，动态设置行数,边距单位dp
        robotText.post(new Runnable() {
            @Override
            public void run() {
                // Posting defers the line count until the text view has had a chance to lay out
                // the new text, since TextView reports 0 lines while it has no layout. Example:
                // two wrapped lines set 3dp, one line sets 8dp, and zero keeps the old margin
                // while still re-applying the params.
                int lineCount = robotText.getLineCount();
                VaLog.debug(TAG, "setMarginTop lineCount:{}", lineCount);
                if (lineCount > 1) {
                    params.topMargin = IaUtils.dpToPx(AppConfig.getAppContext(), AVATER_QUERYTOP_LINE_HEIGHT);
                } else if (lineCount > 0) {
                    params.topMargin = IaUtils.dpToPx(AppConfig.getAppContext(), AVATER_QUERYCENTER_HEIGHT);
                } else {
                    VaLog.debug(TAG, "no text");
                }
                textFrameLayout.setLayoutParams(params);
            }
        });
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
        if (viewEntry == null || viewEntry.getCard() == null) {
            VaLog.debug(TAG, "view entry is null or card is null");
            return;
        }
        if (!(viewEntry instanceof RobotMsgCardEntry)) {
            VaLog.i(TAG, "viewEntry is not RobotMsgCardEntry!");
            return;
        }

        String text = viewEntry.getText();
        sLastText = text;
        robotText.setFocusable(true);
        // 设置文本
        robotText.setText(text);
        robotText.setTag(R.id.markwon_holder_entry, viewEntry);
        // 调整文本上边距
        adjustTextTopMargin();
        // All Markdown handling and the reference list depend on this flag; without it the text
        // stays as set above, setupReferences is not called, and the reference views keep whatever
        // state the layout or a previous bind left.
        if (FeatureCustUtil.isXiaoyiApp) {
            boolean isMarkdownTable = MarkdownUtil.isMarkdownTable(text);
            VaLog.debug(TAG, "isMarkdownTable {}", isMarkdownTable);
            // markdown表格使用全宽
            if (isMarkdownTable) {
                contentLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                robotText.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                contentLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                robotText.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            // Plain text goes through the base class's setTextHight; Markdown is rendered over the
            // plain text set earlier.
            if (!MarkdownUtil.hasMarkdownContent(text)) {
                setTextHight(robotText, text, viewEntry);
            } else {
                MarkdownUtil.setMarkdownText(robotText, text);
            }
            // 处理引用列表
            setupReferences((RobotMsgCardEntry) viewEntry);
        }

        // 设置背景和颜色
        updateBubbleBackground();
        // 刷新底部栏
        refreshFooter(viewEntry);
    }

    public final void setupReferences(RobotMsgCardEntry entry) {
        if (referenceRecyclerView == null || referenceLayout == null) {
            return;
        }
        // 如果引用列表为空则隐藏引用列表
        if (CollectionUtil.isEmpty(entry.getReferenceItemList())) {
            referenceLayout.setVisibility(View.GONE);
            return;
        }
        // 设置 referenceRecyclerView 的宽度
        ViewGroup.LayoutParams layoutParams = referenceRecyclerView.getLayoutParams();
        // The width comes from the base class's cardEntry and parentWindowType, not from the entry
        // argument.
        layoutParams.width = XiaoYiHwColumnAdapter.calculateCardWidth(context, cardEntry, parentWindowType);
        referenceRecyclerView.setLayoutParams(layoutParams);
        // 获取引用列表数据
        List<ReferenceItem> referenceItemList = entry.getReferenceItemList();
        referenceRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL, false));
        // Each bind replaces referenceAdapter. backgroundDark recolours that adapter, and
        // buildExposureCardInfo reads its report message through the RecyclerView.
        referenceAdapter = new ReferenceAdapter(entry, parentWindowType);
        referenceAdapter.setItems(referenceItemList);
        referenceRecyclerView.setAdapter(referenceAdapter);
        referenceLayout.setVisibility(View.VISIBLE);
        referenceAdapter.notifyDataSetChanged();
    }

    public final void updateBubbleBackground() {
        // Same condition under which the template creator inflates its second layout, so only
        // those bubbles are recoloured.
        if (!IaUtils.hasIpModeName() || parentWindowType == 3) {
            return;
        }
        Drawable drawable = contentLayout.getBackground();
        if (drawable == null) {
            return;
        }
        // mutate keeps the colour change on this view's drawable instead of every view sharing the
        // same resource; non-gradient backgrounds are left as they are.
        drawable = drawable.mutate();
        if (!(drawable instanceof GradientDrawable)) {
            return;
        }
        ((GradientDrawable) drawable).setColor(IpModeUiInfoHelper.getMessageColor());
        contentLayout.setBackground(drawable);
    }

    @Override
    public boolean isIgnoreExposure() {
        // A robot entry without references is never excluded from exposure; with references, and
        // for any other entry type, the base class decides.
        if (!(cardEntry instanceof RobotMsgCardEntry)) {
            return super.isIgnoreExposure();
        }
        if (CollectionUtil.isEmpty(((RobotMsgCardEntry) cardEntry).getReferenceItemList())) {
            return false;
        }
        return super.isIgnoreExposure();
    }

    @Override
    public void onVisibleChange(boolean isVisible) {
        super.onVisibleChange(isVisible);
        // Only a window of type 0 becoming visible re-applies the current text, passing the same
        // CharSequence back so any spans it carries are kept.
        if (!isVisible || parentWindowType != 0) {
            return;
        }
        robotText.setText(robotText.getText());
    }

    @Override
    public void onClick() {
    }

    @Override
    public void dismissMenu() {
        super.dismissMenu();
        ActionMode.Callback callback = robotText.getCustomSelectionActionModeCallback();
        if (callback instanceof ActionModeCallBackWithDelete) {
            ((ActionModeCallBackWithDelete) callback).finishActionMode();
        }
    }

    @Override
    public View getContentView() {
        return robotText;
    }

    @Override
    public PopupWindowItem[] getPopupWindowItem() {
        PopupWindowItem itemSet[] = {PopupWindowItem.COPY, PopupWindowItem.DELETE, PopupWindowItem.FEEDBACK};
        // Window type 0 adds a share item, through ViewHolderUtil, to the copy, delete and
        // feedback items.
        return parentWindowType == 0 ? ViewHolderUtil.appendShareItem(itemSet) : itemSet;
    }

    @Override
    public boolean checkLongPressLocation(int y) {
        // Only the horizontal position matters and y is ignored. Example: a long press whose last
        // down was at x 400, over text measured 300 wide, is rejected.
        return touchX <= robotText.getMeasuredWidth();
    }

    @Override
    public void bindLongPressListener() {
        // In window type 0, a long press becomes native text selection with the custom menu, or no
        // selection at all in share mode; other window types keep the base long-press listener.
        if (parentWindowType == 0) {
            if (cardEntry.isInShareMode()) {
                robotText.setTextIsSelectable(false);
            } else {
                ViewHolderUtil.enableTextSelectionMenu(robotText, cardEntry, defaultPopItemClickListener);
            }
        } else {
            super.bindLongPressListener();
        }
    }

    /**
     * 获取content的checkbox
     */
    @Nullable
    public HwCheckBox getCheckBoxView() {
        return checkBox;
    }

    public final void performCheckClick(View view) {
        checkBox.performClick();
    }

    /**
     * 更新多选框的状态
     * @param isSelectMode 是否是多选模式
     * @param isSingleSelect 是否单独选中
     */
    public void updateSelectMode(boolean isSelectMode, boolean isSingleSelect) {
        if (checkBox == null) {
            return;
        }
        // In select mode a tap anywhere on the row clicks the checkbox; leaving select mode clears
        // the listener so rows stop toggling.
        itemView.setOnClickListener(isSelectMode ? this::performCheckClick : null);
        checkBox.setVisibility(isSelectMode ? View.VISIBLE : View.GONE);
        checkBox.setChecked(isSingleSelect);
        RelativeLayout.LayoutParams params = ClassUtil.cast(
                contentLayout.getLayoutParams(), RelativeLayout.LayoutParams.class).orElse(null);
        if (params == null) {
            return;
        }
        // 设置右边距
        params.rightMargin = (int) AppConfig.getAppContext().getResources().getDimension(R.dimen.message_robot_margin_end);
        contentLayout.setLayoutParams(params);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int index = event.getActionMasked();
        // Returning false leaves the event unconsumed, so the view's click and long-press handling
        // still run.
        if (index == MotionEvent.ACTION_DOWN || index == MotionEvent.ACTION_CANCEL) {
            touchX = (int) event.getX();
        }
        return false;
    }

    @Override
    public void buildExposureCardInfo(Map<String, Object> extMap) {
        // Base info goes into extMap first. extraInfo is added only when the reference list is
        // visible and its adapter supplies report data, so without references the key is absent.
        // Example output: the report pair's first value as key holding {"items": second}, plus
        // superlinkInfo {"superlink_count":"2"}.
        super.buildExposureCardInfo(extMap);
        if (!(cardEntry instanceof RobotMsgCardEntry)) {
            return;
        }
        JsonObject extraInfo = new JsonObject();
        if (referenceRecyclerView == null || referenceRecyclerView.getVisibility() != View.VISIBLE
                || !(referenceRecyclerView.getAdapter() instanceof ReportSupplier)) {
            return;
        }
        ReportSupplier reportSupplier = (ReportSupplier) referenceRecyclerView.getAdapter();
        Pair reportMsg = reportSupplier.getReportMessage();
        if (reportMsg != null) {
            JsonObject referenceExtraInfo  = new JsonObject();
            referenceExtraInfo.add("items", (JsonElement) reportMsg.second);
            extraInfo.add((String) reportMsg.first, referenceExtraInfo);
        }
        extraInfo.add("superlinkInfo", buildSuperlinkInfo());
        extMap.put("extraInfo", extraInfo.toString());
    }

    @NonNull
    public final JsonObject buildSuperlinkInfo() {
        JsonObject superlinkInfo = new JsonObject();
        // The count from SuperLinkUtil.countNonBannerLinks on the entry text is stored as a
        // string.
        superlinkInfo.addProperty("superlink_count", String.valueOf(SuperLinkUtil.countNonBannerLinks(cardEntry.getText())));
        return superlinkInfo;
    }
    @Override
    public void setEnableCheckBox(boolean enableCheckBox) {
        // The argument is ignored; the checkbox is always enabled through the base class.
        super.setEnableCheckBox(true);
    }

    @Override
    public void reportExposureTime() {
        String text = cardEntry.getText();
        // Length is 0 for null or empty text; it is reported together with startExposureTimeStamp
        // as read after the base report.
        int length = TextUtils.isEmpty(text) ? 0 : text.length();
        super.reportExposureTime();
        OperationPageReportUtils.reportCardExposureResult(AppConfig.getAppContext(), startExposureTimeStamp,
                "text", length, "robotMsg");
    }

    @Override
    public void backgroundDark(boolean isDarkMode) {
        // Each view is null-checked; the reference adapter is notified after setNightMode so that
        // bound rows rebind.
        if (referenceAdapter != null) {
            referenceAdapter.setNightMode(isDarkMode);
            referenceAdapter.notifyDataSetChanged();
        }
        if (robotText != null) {
            robotText.setTextColor(AppConfig.getAppContext().getColor(isDarkMode
                    ? R.color.primary_text_color_with_alpha_dark : R.color.primary_text_color_with_alpha));
        }
        if (referenceTextView != null) {
            referenceTextView.setTextColor(AppConfig.getAppContext().getColor(isDarkMode
                    ? R.color.primary_text_color_with_alpha_dark : R.color.primary_text_color_with_alpha));
        }
        if (expandIcon != null) {
            expandIcon.setColorFilter(AppConfig.getAppContext().getColor(isDarkMode
                    ? R.color.emui_color_text_tertiary_dark : R.color.emui_color_text_tertiary));
        }
        if (collapsedNumberView != null) {
            collapsedNumberView.setTextColor(AppConfig.getAppContext().getColor(isDarkMode
                    ? R.color.emui_color_text_tertiary_dark : R.color.emui_color_text_tertiary));
        }
    }
}
