/*
 * A recycler view holder base that wraps each card's own view in a shared frame with avatars, a
 * share checkbox and an optional expand/collapse strip, and drives the card's long-press menu,
 * clipboard copy, delete, share, feedback and exposure reporting. bind stores the entry in the
 * cardEntry field first, because the expand, share and long-press helpers read that field rather
 * than their argument. A long press opens either a popup window in the floating window (type 1) or
 * a floating action mode elsewhere, and both routes end in the same copy, delete, share, feedback,
 * save and speak actions. Other parts of the UI learn about removals, share mode and footer height
 * through message bus events. Subclasses change behaviour by overriding the many empty or trivial
 * hooks such as save, speak, getFixContentHeight and checkLongPressLocation.
 */
package com.huawei.vassistant.platform.ui.interaction.api.template;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.PermissionUtil;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.DismissKeyguardUtil;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.ToastUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.card.viewholder.CardViewHolder;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.mainui.data.BaseItemCheckedInfo;
import com.huawei.vassistant.platform.ui.mainui.view.LongPressInterface;
import com.huawei.vassistant.platform.ui.mainui.view.customview.BaseViewHolderInterceptLL;
import com.huawei.vassistant.platform.ui.mainui.view.template.chatrecorddatemsg.ChatRecordDateViewHolder;
import com.huawei.vassistant.platform.ui.report.OperationPageReportUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Base view holder
 *
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements CardViewHolder, View.OnLongClickListener {
    private static final String TAG = "BaseViewHolder";

    /**
     * TALKBACK is used to make element hide and TALKBACK can read it,should use alpha参数
     * that make it be quite small but not 0
     */
    private static final float TALKBACK_ITEM_ALPHA = 1e-6f;

    /**
     * Found in the wrapper layout during construction; nothing else in this class reads it.
     */
    private final LinearLayout container;

    /**
     * Share-mode checkbox; it stays disabled after construction and after every bind until
     * setEnableCheckBox(true) is called.
     */
    private final HwCheckBox checkBox;

    protected Context context;

    /**
     * Only the floating-window long-press path creates this; menu clicks and onDestroy dismiss it
     * when it is non-null.
     */
    private PopupWindow popupWindow;

    /**
     * Compared with 0 and 1 throughout: 0 is reported as isInFullScreen and is the only case that
     * shows the share checkbox, while 1 gets the popup-window menu and the footer refresh after an
     * expand toggle.
     */
    protected int parentWindowType;

    /**
     * Start of the current visibility span in milliseconds; 0 means no span is pending, so hiding
     * the card reports nothing.
     */
    protected long startExposureTimeStamp;

    protected final FrameLayout contentView;

    protected String fromPage;

    /**
     * Placeholder entry so calls made before the first bind, such as isIgnoreExposure or
     * getCardLabel, read this object instead of a null field.
     */
    protected ViewEntry cardEntry = new ViewEntry(-1, "");

    /**
     * The card's own view as passed in; itemView is instead the inflated wrapper that contains it.
     */
    protected final View originView;

    protected final BaseViewHolderInterceptLL baseViewHolderInterceptLL;

    public BaseViewHolder(@NonNull View itemView, int parentWindowType) {
        this(itemView, parentWindowType, null);
    }

    /**
     * Constructor
     *
     * @param itemView Card content view.
     */
    public BaseViewHolder(@NonNull View itemView, int parentWindowType, ViewGroup viewGroup) {
        // The holder's itemView is the inflated wrapper, not the given view; attachToRoot is false
        // so the optional parent only supplies layout params and the recycler view adds the
        // wrapper itself.
        super(LayoutInflater.from(itemView.getContext()).inflate(R.layout.avatar_card, viewGroup, false));
        this.parentWindowType = parentWindowType;
        this.originView = itemView;
        container = this.itemView.findViewById(R.id.ll_content_container);
        contentView = this.itemView.findViewById(R.id.base_view_holder_content);
        // Nests the card's own view inside the wrapper's content frame, which is why getCardView
        // returns originView while itemView is the wrapper.
        contentView.addView(itemView);

        checkBox = this.itemView.findViewById(R.id.share_checkbox);
        // Tapping the checkbox toggles the card's selection through share(false), which is the
        // non-menu path and files no menu-click report.
        checkBox.setOnClickListener(v -> share(false));
        setEnableCheckBox(false);

        this.context = itemView.getContext();
        setTitleClickListener();
        startExposureTimeStamp = System.currentTimeMillis();
        baseViewHolderInterceptLL = this.itemView.findViewById(R.id.avatar_card);
        // While the checkbox is enabled, touches caught by the intercepting layout select or
        // deselect the card as a checkbox tap would, so any tap on the card works in share mode.
        baseViewHolderInterceptLL.setConsumer(motionEvent -> {
            if (checkBox.isEnabled()) {
                share(false);
            }
        });
    }

    /**
     * Binds the card entry to this holder.
     */
    public final void bind(ViewEntry cardEntry) {
        // The entry is also stored as a view tag, so code holding only the item view can recover
        // the bound data.
        itemView.setTag(R.id.baseviewholder_view_tag, cardEntry);
        // Assigned before the helpers below run, because bindExpandState, bindShareState and the
        // long-press handlers read the field, and a recycled holder would otherwise use the
        // previous card's entry.
        this.cardEntry = cardEntry;
        XiaoYiHwColumnAdapter.bindAvatars(context, cardEntry, itemView, originView, parentWindowType);
        bindExpandState(cardEntry);
        updateCardData(cardEntry);
        bindShareState(cardEntry);
        bindLongPressListener();
        // Reset on every bind so a recycled holder never starts with the checkbox enabled from an
        // earlier card.
        setEnableCheckBox(false);
        baseViewHolderInterceptLL.setEntry(cardEntry);
    }

    /**
     * Applies the entry's ExpandState to the fixed-height content frame and the expand strip.
     * Cards whose layout lacks either view skip that part. DYNAMIC only sets the frame to wrap
     * content and leaves the strip alone until bindExpandStateByHeight resolves the state.
     */
    private void bindExpandState(ViewEntry data) {
        if (data == null) {
            return;
        }
        ExpandState expandState = data.getExpandState();
        View expandFixLayout = itemView.findViewById(R.id.vh_expand_fix_layout);
        if (expandFixLayout == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = expandFixLayout.getLayoutParams();
        // A collapsed card is clipped to getFixContentHeight, which is in dp and converted to
        // pixels; all other states let the frame wrap its content.
        if (expandState == ExpandState.COLLAPSED) {
            layoutParams.height = IaUtils.dpToPx(context, getFixContentHeight());
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        expandFixLayout.setLayoutParams(layoutParams);
        View expandLayout = itemView.findViewById(R.id.vh_expand_layout);
        if (expandLayout == null) {
            return;
        }
        if (expandState == ExpandState.DYNAMIC) {
            return;
        }
        TextView expandButton = expandLayout.findViewById(R.id.vh_expand_button);
        // NON_EXPANDABLE hides the button and keeps only a thin 12 dp strip that is neither
        // clickable nor exposed to accessibility; the other states show a 41 dp strip with expand
        // or collapse text and icon.
        if (expandState == ExpandState.NON_EXPANDABLE) {
            expandButton.setVisibility(View.GONE);
        } else {
            expandButton.setVisibility(View.VISIBLE);
            boolean isExpanded = cardEntry.getExpandState() == ExpandState.EXPANDED;
            expandButton.setText(isExpanded ? R.string.vh_collapse : R.string.vh_expand);
            expandButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                    isExpanded ? R.drawable.ic_vh_collapse : R.drawable.ic_vh_expand, 0);
        }
        SuperFontSizeUtil.scaleTextSizeFromRes(expandButton, R.dimen.emui_text_size_body2, 1.3f);
        ViewGroup.LayoutParams expandLayoutParams = expandLayout.getLayoutParams();
        expandLayoutParams.height = IaUtils.dpToPx(context, expandState == ExpandState.NON_EXPANDABLE ? 12 : 41);
        expandLayout.setOnClickListener(v -> {
            onExpandButtonClick();
        });
        expandLayout.setClickable(expandState != ExpandState.NON_EXPANDABLE);
        // The strip's description copies the button's current text, so a screen reader reads the
        // same expand or collapse label that is shown.
        expandLayout.setContentDescription(expandButton.getText());
        VaUtils.addButtonAccessibility(expandLayout);
        expandLayout.setImportantForAccessibility(expandState == ExpandState.NON_EXPANDABLE
                ? View.IMPORTANT_FOR_ACCESSIBILITY_NO : View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    /**
     * if the card cannot expand, the method should override to change the expandState
     *
     * @param data card's data
     */
    public void bindExpandStateByHeight(ViewEntry data) {
        // Only a DYNAMIC entry is resolved here; any other state is left unchanged.
        if (data.getExpandState() != ExpandState.DYNAMIC) {
            return;
        }
        // Threshold in pixels is the fixed content height plus the expand strip height. For
        // example, if dpToPx turns 329.667 dp into about 989 px and the strip dimension is 123 px,
        // a measured height of 1200 px makes the card COLLAPSED and 900 px makes it
        // NON_EXPANDABLE.
        float maxExpandHeight = IaUtils.dpToPx(context, getFixContentHeight())
                + AppConfig.getAppContext().getResources().getDimension(R.dimen.expand_button_height);
        if (data.getViewHeight() >= maxExpandHeight) {
            cardEntry.setExpandState(ExpandState.COLLAPSED);
        } else {
            cardEntry.setExpandState(ExpandState.NON_EXPANDABLE);
        }
        bindExpandState(data);
    }

    private void bindShareState(ViewEntry data) {
        // The checkbox is only managed for window type 0; in other windows its visibility is left
        // as inflated.
        if (parentWindowType != 0) {
            return;
        }
        // The chat-record date card never shows a share checkbox; other cards follow the entry's
        // show and checked flags.
        if (!TextUtils.equals("ChatRecordDateMsgCard", data.getTemplateName())) {
            checkBox.setVisibility(data.isShowCheckBox() ? View.VISIBLE : View.GONE);
            checkBox.setChecked(data.isChecked());
        } else {
            checkBox.setVisibility(View.GONE);
        }
    }

    /**
     * dark mode
     */
    public void backgroundDark(boolean isNightAmoled) {
    }

    /**
     * check if the card should ignore startExposureTimeStamp
     */
    public boolean isIgnoreExposure() {
        // Exposure is skipped when the entry has no card or an empty card id;
        // buildExposureReportData then returns an empty map, so nothing is reported.
        return cardEntry.getCard() == null || TextUtils.isEmpty(cardEntry.getCardId());
    }

    private void setTitleClickListener() {
        View titleView = itemView.findViewById(R.id.title_layout);
        if (titleView != null) {
            titleView.setOnClickListener(v -> onTitleClick(cardEntry));
        } else {
            VaLog.debug("BaseViewHolder", "card title layout view is null");
        }
    }

    /**
     * set item view disable
     *
     * @param disable is disable
     */
    public void setItemViewDisable(boolean disable) {
        // Calls VaUtils.setViewEnable on the content frame with false and the disable flag; what
        // those two arguments do is decided inside VaUtils.
        VaUtils.setViewEnable(contentView, false, disable);
    }

    /**
     * Card destroy
     */
    public void onCardDestroy() {
        onDestroy();
    }

    /**
     * on click
     */
    public void onClick() {
        VaLog.debug(TAG, "callOnClick cardName: {}", cardEntry.getTemplateName());
        // Repeated calls flagged by the rapid-click check are dropped before any click report is
        // sent.
        if (IaUtils.isRapidClickByTag(400, TAG)) {
            return;
        }
        ViewHolderUtil.reportCardClick(cardEntry, parentWindowType, "click",
                null, getCardClickReportExtraInfo(), getCardLabel());
    }

    /**
     * getCardClickReportExtraInfo
     */
    public String getCardClickReportExtraInfo() {
        return "";
    }

    /**
     * 获取卡片的内容view
     */
    public View getCardView() {
        return originView;
    }

    /**
     * Hides the item view; with a screen reader on it keeps a tiny alpha so it can still be read.
     */
    public void setHide() {
        // With a screen reader on, the alpha is tiny but not 0, so the hidden card can still be
        // read.
        if (IaUtils.isScreenReaderEnabled()) {
            itemView.setAlpha(TALKBACK_ITEM_ALPHA);
        } else {
            itemView.setAlpha(0);
        }
    }

    /**
     * Sets the text and highlights the search query in it for a second.
     */
    public void setTextHight(TextView textView, String text, ViewEntry mCardEntry) {
        String query = mCardEntry.getQuery();
        // Without the highlight flag, a non-empty query and search support, the text is set as is.
        if (!mCardEntry.isShowHight() || TextUtils.isEmpty(query) || !mCardEntry.isSupportSearch()) {
            textView.setText(text);
            return;
        }
        SpannableString spannableString = new SpannableString(text);
        // Only the first case-sensitive match is highlighted. For text "weather today" and query
        // "today", indexOf gives 8 and the span covers characters 8 to 13.
        int spanStart = text.indexOf(query);
        if (spanStart > -1) {
            int color = textView.getContext().getColor(R.color.ref_qa_mode_tip_bg);
            BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(color);
            int spanEnd = spanStart + query.length();
            spannableString.setSpan(backgroundColorSpan, spanStart, spanEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
            // After one second the plain text is restored and the flag cleared, so a later bind of
            // the same entry shows no highlight.
            textView.postDelayed(() -> {
                textView.setText(text);
                mCardEntry.setShowHight(false);
            }, 1000);
        } else {
            textView.setText(text);
        }
    }

    /**
     * setupPopupWindowVisibility
     */
    public View setupPopupWindowVisibility(View view, PopupWindowItem... items) {
        // Inflates the floating-window menu, gives every row a click listener, then turns on rows
        // listed in items; a listed item that appears twice is only made visible twice, with no
        // other effect.
        View popupView = LayoutInflater.from(view.getContext())
                .inflate(R.layout.item_popup_content, null);
        TextView itemSave = popupView.findViewById(R.id.item_project_save);
        TextView itemCopy = popupView.findViewById(R.id.item_project_copy);
        TextView itemDelete = popupView.findViewById(R.id.item_project_delete);
        TextView itemShare = popupView.findViewById(R.id.item_project_share);
        TextView itemFeedback = popupView.findViewById(R.id.item_project_feedback);
        TextView itemSpeak = popupView.findViewById(R.id.item_project_speak);
        itemSave.setOnClickListener(view8 -> setClickEvent(PopupWindowItem.SAVE));
        itemCopy.setOnClickListener(view7 -> setClickEvent(PopupWindowItem.COPY));
        itemDelete.setOnClickListener(view6 -> setClickEvent(PopupWindowItem.DELETE));
        itemShare.setOnClickListener(view5 -> setClickEvent(PopupWindowItem.SHARE));
        itemFeedback.setOnClickListener(view4 -> setClickEvent(PopupWindowItem.FEEDBACK));
        itemSpeak.setOnClickListener(view3 -> setClickEvent(PopupWindowItem.SPEAK));
        for (PopupWindowItem item : items) {
            if (item == PopupWindowItem.SAVE) {
                // Save and speak rows take their label from the item's text resource; the other
                // rows keep the layout's text.
                itemSave.setText(item.getItemTextId());
                itemSave.setVisibility(View.VISIBLE);
            }
            if (item == PopupWindowItem.SPEAK) {
                itemSpeak.setText(item.getItemTextId());
                itemSpeak.setVisibility(View.VISIBLE);
            }
            if (item == PopupWindowItem.COPY) {
                itemCopy.setVisibility(View.VISIBLE);
            }
            if (item == PopupWindowItem.DELETE) {
                itemDelete.setVisibility(View.VISIBLE);
            }
            if (item == PopupWindowItem.SHARE) {
                itemShare.setVisibility(View.VISIBLE);
            }
            // Feedback shows only for live, enabled entries, even when FEEDBACK is passed in.
            if (item == PopupWindowItem.FEEDBACK && !cardEntry.isHistory()
                    && cardEntry.isEnabled()) {
                itemFeedback.setVisibility(View.VISIBLE);
            }
        }
        return popupView;
    }

    public PopupWindowItem[] getPopupWindowItem() {
        // Under the restricted-menu feature only delete remains, plus feedback for a live, enabled
        // entry; otherwise the menu is copy and delete.
        if (FeatureCustUtil.IS_MENU_RESTRICTED) {
            List<PopupWindowItem> itemList = new ArrayList<>();
            itemList.add(PopupWindowItem.DELETE);
            if (!cardEntry.isHistory() && cardEntry.isEnabled()) {
                itemList.add(PopupWindowItem.FEEDBACK);
            }
            return itemList.toArray(new PopupWindowItem[0]);
        }
        return new PopupWindowItem[]{PopupWindowItem.COPY, PopupWindowItem.DELETE};
    }

    /**
     * setClickEvent
     */
    private void setClickEvent(PopupWindowItem item) {
        // The popup is closed before the action runs, so actions that open dialogs or pages do not
        // leave it on screen.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        VaLog.info(TAG, "onClick:" + item.name());
        switch (item) {
            case COPY:
                // Copy and delete send their numeric page-click codes with whatever
                // buildHistoryOperateExtraInfo returns, which is null unless a subclass overrides
                // it.
                copy(itemView, cardEntry);
                OperationPageReportUtils.reportPageClickEvent(
                        "XIAOYI_CONVERSATION_INTERFACE",
                        1, 22, 0, buildHistoryOperateExtraInfo());
                break;
            case SAVE:
                requestPermissionAndSave();
                break;
            case DELETE:
                clickDeleteMenu();
                break;
            case SHARE:
                share(true);
                break;
            case FEEDBACK:
                feedback();
                break;
            case SPEAK:
                speak();
                break;
            default:
                VaLog.debug(TAG, "setClickEvent: {}", item);
                break;
        }
    }

    private void clickDeleteMenu() {
        delete(itemView, cardEntry);
        OperationPageReportUtils.reportPageClickEvent(
                "XIAOYI_CONVERSATION_INTERFACE", 1,
                23, 0, buildHistoryOperateExtraInfo());
    }

    /**
     * onDeleteMenuItem
     */
    public static void onDeleteMenuItem(BaseViewHolder viewHolder) {
        // Static entry point used by the default menu listener to reach the private delete path.
        viewHolder.clickDeleteMenu();
    }

    private void feedback() {
        // On the lock screen the half-screen UI is closed and the keyguard dismissed first; the
        // main page and feedback dialog open only if that dismissal succeeds.
        if (KeyguardUtil.checkKeyguardLocked()) {
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
            DismissKeyguardUtil.dismissKeyguard(null, new DismissKeyguardUtil.KeyguardDismissListener() {
                @Override
                public void onDismissSucceeded() {
                    super.onDismissSucceeded();
                    ModeUtils.startMainPage(true, "2");
                    IaUtils.startFeedbackDialog(cardEntry.getDialogId());
                }
            });
        } else {
            // In the floating window (type 1) the main page opens before the feedback dialog; in
            // other windows the dialog opens directly.
            if (parentWindowType == 1) {
                ModeUtils.startMainPage(true, "2");
            }
            IaUtils.startFeedbackDialog(cardEntry.getDialogId());
        }
    }

    public static void onFeedbackMenuItem(BaseViewHolder viewHolder) {
        viewHolder.feedback();
    }

    public static void onSaveMenuItem(BaseViewHolder viewHolder) {
        viewHolder.requestPermissionAndSave();
    }

    /**
     * buildExposureReportData
     */
    public Map<String, Object> buildExposureReportData() {
        // Ignored cards give an empty map, which reportExposureTime treats as nothing to send.
        if (isIgnoreExposure()) {
            return new HashMap<>(0);
        }
        Map<String, Object> exposureListHashMap = new HashMap<>();
        exposureListHashMap.put(
                "uid", VoiceRouter.createService(HmsService.class).getAccount().getUidHash());
        // The span runs from the stored start to now; onVisibleChange calls this before it clears
        // the start.
        exposureListHashMap.put("isInFullScreen", parentWindowType == 0 ? true : false);
        exposureListHashMap.put("startTs", startExposureTimeStamp);
        exposureListHashMap.put("endTs", System.currentTimeMillis());
        exposureListHashMap.put("cardId", cardEntry.getCardId());
        exposureListHashMap.put("cardName", cardEntry.getTemplateName());
        exposureListHashMap.put("cardLabel", getCardLabel());
        // Subclasses add card-specific keys to the same map through this hook.
        buildExposureCardInfo(exposureListHashMap);
        return exposureListHashMap;
    }

    /**
     * buildExposureCardInfo
     */
    public void buildExposureCardInfo(Map<String, Object> exposureListHashMap) {
    }

    /**
     * getCardLabel
     */
    public String getCardLabel() {
        return cardEntry.getCardLabel();
    }

    private void requestPermissionAndSave() {
        // Both storage permissions are checked through PermissionUtil with the caller name, start
        // mode and no-dialog flag in the bundle; save runs only when the check returns true, and a
        // refusal is just logged.
        String[] permission = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        };
        Bundle bundle = new Bundle();
        bundle.putString("permission_caller_name", "BaseViewHolder");
        bundle.putInt("com.huawei.vassistant.extra.SERVICE_START_MODE", 0);
        bundle.putBoolean("failed_with_dialog", false);
        if (PermissionUtil.checkPermissions(AppConfig.getAppContext(),
                permission, true, bundle)) {
            save();
        } else {
            VaLog.error(TAG, "no storage permission");
        }
    }

    /**
     * Refreshes the card data; here it only logs the template name.
     */
    public void refreshData(UiConversationCard uiConversationCard) {
        VaLog.debug(TAG, "refreshData,card TemplateName: {} ", uiConversationCard.getTemplateName());
    }

    /**
     * Refresh footer.
     */
    public void refreshFooter(ViewEntry cardEntry) {
        if (cardEntry == null) {
            return;
        }
        // The recorded height only grows here: if the measured height is not larger, nothing is
        // stored or posted.
        final int measuredHeight = itemView.getMeasuredHeight();
        VaLog.debug(TAG, " MeasuredHeight {} getViewHeight {}", measuredHeight, cardEntry.getViewHeight());
        if (measuredHeight > cardEntry.getViewHeight()) {
            // The height is stored and the footer refresh event posted later on the view's message
            // queue, not during the current call.
            itemView.post(() -> {
                cardEntry.setViewHeight(measuredHeight);
                VaBus.post(PhoneUnitName.VOICE_UI, new VaMessage(PhoneEvent.REFRESH_FOOTER, true));
            });
        }
    }

    /**
     * report exposure time
     */
    public void reportExposureTime() {
        Map<String, Object> arguments = buildExposureReportData();
        if (!arguments.isEmpty()) {
            ReportUtils.reportWithMap(73558, arguments);
        }
    }

    /**
     * get fix content height
     *
     * @return fix content height
     */
    public float getFixContentHeight() {
        // Value in dp; bindExpandState and bindExpandStateByHeight convert it with dpToPx, and
        // subclasses override it for other clip heights.
        return 329.667f;
    }

    /**
     * build history operate click report data
     */
    public Map<String, String> buildHistoryOperateExtraInfo() {
        // Returns null here; share checks for null before merging, and the menu reports pass it
        // through unchanged.
        return null;
    }

    @Override
    public boolean onLongClick(View view) {
        VaLog.debug(TAG, "onLongClick view :{}", view);
        // Guards run in order: custom cards must be enabled for this window type, the card must
        // not be in share mode, the subclass must allow long click, and date-record cards never
        // open a menu; any failure returns false so the press is not consumed.
        if (!ViewHolderUtil.isCustomCardEnabled(parentWindowType)) {
            return false;
        }
        if (cardEntry.isInShareMode()) {
            return false;
        }
        if (!isEnableLongClick()) {
            return false;
        }
        if (this instanceof ChatRecordDateViewHolder) {
            return false;
        }
        // Views that record their touch-down point pass its x to checkLongPressLocation, other
        // views pass 0; the base check accepts any position.
        if (!(view instanceof LongPressInterface)) {
            if (!checkLongPressLocation(0)) {
                return false;
            }
        } else {
            LongPressInterface longPressInterface = (LongPressInterface) view;
            if (!checkLongPressLocation(longPressInterface.getDownPosition().x)) {
                return false;
            }
        }
        ViewHolderUtil.reportCardClick(cardEntry, parentWindowType, "longClick", null,
                getCardClickReportExtraInfo(), getCardLabel());
        OperationPageReportUtils.reportPageClickEvent("XIAOYI_CONVERSATION_INTERFACE",
                2, 0, 1 , buildHistoryOperateExtraInfo());
        OperationPageReportUtils.reportCardTypeEvent(cardEntry.getTemplateId());
        // Any open action-mode menu is closed before a new one opens.
        dismissMenu();
        // The floating window gets a PopupWindow; every other window type uses the system floating
        // action mode.
        if (parentWindowType == 1) {
            setFloatViewPopWindow(view);
        } else {
            setXiaoYiSystemPopWindow(view);
        }
        return true;
    }

    /**
     * set popWindow in XiaoYi APP.
     *
     * @param view Click view.
     */
    private void setXiaoYiSystemPopWindow(View view) {
        VaLog.info(TAG, "setXiaoYiSystemPopWindow");
        // The callback is stored as a tag on the card view so dismissMenu can later find and
        // finish the action mode it started.
        ViewEntryActionCallBack callBack = new ViewEntryActionCallBack(cardEntry);
        callBack.setItems(getPopupWindowItem());
        callBack.setView(originView);
        originView.setTag(R.id.view_callback_tag, callBack);
        callBack.setItemClickListener(defaultPopItemClickListener);
        originView.startActionMode(callBack, ActionMode.TYPE_FLOATING);
    }

    /**
     * check location if pop menu.
     *
     * @param x location x
     * @return is show pop menu.
     */
    public boolean checkLongPressLocation(int x) {
        return true;
    }

    /**
     * esp multi item view is enable long click function
     */
    public boolean isEnableLongClick() {
        return true;
    }

    /**
     * set FloatView PopWindow
     *
     * @param view Click view.
     */
    private void setFloatViewPopWindow(View view) {
        VaLog.info(TAG, "setFloatViewPopWindow");
        View popupView = setupPopupWindowVisibility(view, getPopupWindowItem());
        popupWindow = new PopupWindow(view.getContext());
        // On the lock screen the popup uses the keyguard dialog window type.
        if (KeyguardUtil.checkKeyguardLocked()) {
            this.popupWindow.setWindowLayoutType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
        }
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(popupView);
        // A transparent background together with outside-touchable lets a tap outside close the
        // popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // The content is measured without limits and its measured height becomes the popup height,
        // replacing the wrap-content value set just above.
        popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWindow.setHeight(popupWindow.getContentView().getMeasuredHeight());
        ViewHolderUtil.showMenuPopup(cardEntry,view,popupWindow);
    }

    /**
     * set enable checkBox
     *
     * @param isEnable is enable checkBox
     */
    public void setEnableCheckBox(boolean isEnable) {
        // Null-checked because the constructor calls this before the field could be read
        // elsewhere.
        if (checkBox != null) {
            checkBox.setEnabled(isEnable);
        }
    }

    @Override
    public View getContentView() {
        // The fixed expand frame counts as the content when the layout has one; otherwise the
        // card's own view does.
        View expandFixLayout = itemView.findViewById(R.id.vh_expand_fix_layout);
        return expandFixLayout != null ? expandFixLayout : originView;
    }

    public void speak() {
    }

    @Override
    public void copy(View view, ViewEntry cardEntry) {
        // content is only logged; the clipboard gets getCardCopyText, which subclasses can
        // override to copy text other than the entry's own.
        String content = cardEntry.getText();
        String copySuccess = AppConfig.getAppContext().getString(R.string.copy_url_success);
        VaLog.debug(TAG, "copy text: {}", content);
        ClassUtil.castNonNullToOptional(
                AppConfig.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE),
                ClipboardManager.class).ifPresent(manager -> {
            ClipData clip = ClipData.newPlainText(null, getCardCopyText(cardEntry));
            manager.setPrimaryClip(clip);
            // While locked, the toast is shown through showToastSafe with the text already loaded;
            // otherwise it is shown from the resource id.
            if (KeyguardUtil.checkKeyguardLocked()) {
                ToastUtils.showToastSafe(copySuccess);
            } else {
                ToastUtils.showToastRes(R.string.copy_url_success);
            }
        });
        if (view != null) {
            view.announceForAccessibility(copySuccess);
        }

    }

    @Override
    public void delete(View view, ViewEntry cardEntry) {
        VaLog.debug(TAG, "delete card: {}", cardEntry.getTemplateName());
        // The card is not removed here; both UI units receive a REMOVE_CARD event with the card id
        // and do the removal.
        VaBus.postToUnits(Arrays.asList(PhoneUnitName.VOICE_UI, PhoneUnitName.XIAO_YI_APP),
                new VaMessage(PhoneEvent.REMOVE_CARD, cardEntry.getCardId()));
    }

    public String getCardCopyText(ViewEntry cardEntry) {
        return cardEntry.getText();
    }

    @Override
    public void share(boolean isClickMenu) {
        // Speech output and recognition are cancelled before share mode starts.
        AppManager.SDK.cancelSpeak();
        AppManager.SDK.cancelRecognizeAndBusiness();
        // Sends the inverse of the entry's current checked flag, so each call toggles the card's
        // selection; the receiver applies it.
        boolean checked = !cardEntry.isChecked();
        BaseItemCheckedInfo itemCheckedInfo =
                new BaseItemCheckedInfo(checked, cardEntry.getCardId(), isClickMenu,
                cardEntry.getDialogId());
        VaBus.post(PhoneUnitName.XIAO_YI_APP,
                new VaMessage(PhoneEvent.GO_TO_SHARE_MODE, itemCheckedInfo));
        Map<String, String> reportMap = new HashMap<>();
        reportMap.put("card_id", cardEntry.getCardId());
        Map<String, String> buildReportMap = buildHistoryOperateExtraInfo();
        if (buildReportMap != null) {
            reportMap.putAll(buildReportMap);
        }
        // Only menu-started shares are reported, with the card id merged with any extra info from
        // buildHistoryOperateExtraInfo.
        if (isClickMenu) {
            OperationPageReportUtils.reportPageClickEvent(
                    "XIAOYI_CONVERSATION_INTERFACE",
                    1, 25, 0, reportMap);
        }
    }

    @Override
    public void save() {
    }

    public void onMenuSwitch(boolean isItemSave) {
    }

    @Override
    public void dismissMenu() {
        // Finishes the action mode started by setXiaoYiSystemPopWindow; if no callback tag is
        // stored this does nothing.
        Object tag = originView.getTag(R.id.view_callback_tag);
        if (tag instanceof ViewEntryActionCallBack) {
            ((ViewEntryActionCallBack) tag).finishActionMode();
        }
    }

    public void enterRefQa() {
    }

    @Override
    @CallSuper
    public void onStateChanged(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
        // Tying onDestroy to the lifecycle owner's destroy closes any open popup; @CallSuper keeps
        // overriding classes on this path.
        if (event == Lifecycle.Event.ON_DESTROY) {
            onDestroy();
        }
    }

    @Override
    public void onDestroy() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Handles clicks from the action-mode menu and routes each item id to the same actions as the
     * floating popup.
     */
    protected PopupMenuItemClickListener defaultPopItemClickListener = new PopupMenuItemClickListener() {
        @Override
        public void onItemClick(@IdRes int id) {
            if (id == R.id.action_copy) {
                copy(itemView, cardEntry);
                OperationPageReportUtils.reportPageClickEvent(
                        "XIAOYI_CONVERSATION_INTERFACE",
                        1, 22, 0, buildHistoryOperateExtraInfo());
              return;
            }
            if (id == R.id.action_save) {
                onSaveMenuItem(BaseViewHolder.this);
                return;
            }
            if (id == R.id.action_share) {
                share(true);
                return;
            }
            if (id == R.id.action_delete) {
               onDeleteMenuItem(BaseViewHolder.this);
                return;
            }
            if (id == R.id.action_feedback) {
                onFeedbackMenuItem(BaseViewHolder.this);
                return;
            }
            // Select and speak are the last two ids and fall through without return; each id
            // matches only one branch.
            if (id == R.id.action_select) {
                onClickSelect();
            }
            if (id == R.id.action_speak) {
                speak();
            }
        }

        @Override
        public void onMenuSwitch(boolean b) {
            BaseViewHolder.this.onMenuSwitch(b);
        }
    };

    public void onClickSelect() {

    }

    public boolean isShareMode() {
        // Null-checked because bind can store a null entry; callers receive false then.
        return cardEntry != null && cardEntry.isInShareMode();
    }

    public int calculateHeight(int width) {
        // The whole wrapper is measured with the width as an upper bound and unlimited height, but
        // only the content frame's height is returned; if measuring throws, 0 is returned.
        int viewWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int viewHeight = 0;
        try {
            itemView.measure(viewWidth, View.MeasureSpec.UNSPECIFIED);
            viewHeight = contentView.getMeasuredHeight();
        } catch (Exception e) {
            VaLog.error(TAG, "unknown exception occured: {}", itemView.getId());
        }
        return viewHeight;
    }

    /**
     * visible change
     */
    @Override
    public void onVisibleChange(boolean isVisible) {
        // Becoming visible starts a new span. Hiding with no span (0) reports nothing, and spans
        // under 400 ms are dropped. For example, shown at 1000 and hidden at 1300 gives 300, so
        // nothing is sent; hidden at 2000 reports startTs 1000.
        if (isVisible) {
            startExposureTimeStamp = System.currentTimeMillis();
        } else {
            if (startExposureTimeStamp == 0) {
                return;
            }
            if (System.currentTimeMillis() - startExposureTimeStamp < 400) {
                startExposureTimeStamp = 0;
                return;
            }
            reportExposureTime();
            // Cleared after reporting so a second hide without a new show cannot report the same
            // span again.
            startExposureTimeStamp = 0;
        }
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    /**
     * set bind long press listener.
     */
    public void bindLongPressListener() {
        // The long-press target is whatever getLongPressedTargetView returns, the card's own view
        // by default; subclasses can point it at an inner view.
        getLongPressedTargetView().ifPresent(view -> view.setOnLongClickListener(this));
    }

    /**
     * Gets long press target view.
     *
     * @return long press target view actual.
     */
    public Optional<View> getLongPressedTargetView() {
        return  Optional.ofNullable(originView);
    }

    /**
     * set long click listener.
     * @param listener OnLongClickListener
     */
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        if (originView != null && listener != null) {
            originView.setOnLongClickListener(listener);
        }
    }

    @Override
    public void onTitleClick(ViewEntry cardEntry) {
        VaLog.debug(TAG, "onTitleClick: {}", cardEntry.getTemplateName());
    }

    @CallSuper
    public void onExpandButtonClick() {
        // EXPANDED becomes COLLAPSED; any other state, including NON_EXPANDABLE or DYNAMIC,
        // becomes EXPANDED, then the strip is rebound and the new height recorded.
        if (cardEntry == null) {
            return;
        }
        if (cardEntry.getExpandState() == ExpandState.EXPANDED) {
            cardEntry.setExpandState(ExpandState.COLLAPSED);
        } else {
            cardEntry.setExpandState(ExpandState.EXPANDED);
        }
        bindExpandState(cardEntry);

        resetHeight(cardEntry);
    }

    public void resetHeight(ViewEntry data) {
        if (data == null) {
            return;
        }
        // The measured height is read later on the main thread instead of at once; unlike
        // refreshFooter it is stored even when it shrinks, and only the floating window (type 1)
        // gets the footer refresh event.
        AppExecutors.getMainHandler().post(() -> {
            VaLog.debug(TAG, "onExpandButtonClick {} oldHeight {} newHeight {}",
                    data.getExpandState(), data.getViewHeight(), itemView.getMeasuredHeight());
            data.setViewHeight(itemView.getMeasuredHeight());
            if (parentWindowType == 1) {
                VaBus.post(PhoneUnitName.VOICE_UI, new VaMessage(PhoneEvent.REFRESH_FOOTER, true));
            }
        });
    }
}
