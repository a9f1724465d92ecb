/*
 * Binds and styles one user-message row: the recognized text, an edit icon for correcting speech
 * recognition, and a checkbox for multi-select. Tapping the edit icon derives an interaction id
 * from the card's dialog id and sends an ASR_CORRECT message to the voice UI and app units over
 * VaBus. A touch listener records where each press starts, so checkLongPressLocation accepts only
 * long presses at or to the right of the message bubble. Text selection, popup items and the
 * refresh on becoming visible all depend on parentWindowType, with window type 0 getting text
 * selection and sharing.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.humanmsg;

import android.content.Intent;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.storage.BusinessDialog;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.ActionModeCallBackWithDelete;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.PopupWindowItem;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;

import java.util.Arrays;

/**
 * 用户文本卡片视图载体
 */
public class HumanMsgViewHolder extends BaseViewHolder implements View.OnTouchListener {
    public TextView textView;
    public FrameLayout messageLayout;
    public ImageView editIcon;
    /**
     * 勾选框
     */
    public HwCheckBox checkBox;
    /**
     * X coordinate of the latest down or cancel touch on the row, written by onTouch and read by
     * checkLongPressLocation; it is 0 until the first touch.
     */
    public int touchX;

    public HumanMsgViewHolder(@NonNull View view, int parentWindowType) {
        super(view, parentWindowType);
        // The listener sits on the whole row so every press position is recorded before any long
        // press is judged.
        view.setOnTouchListener(this);
        initViews();
    }

    private void initViews() {
        textView = itemView.findViewById(R.id.tv_human_text);
        editIcon = itemView.findViewById(R.id.iv_edit);
        editIcon.setOnClickListener(this::onEditClick);
        checkBox = itemView.findViewById(R.id.checkbox);
        messageLayout = itemView.findViewById(R.id.message_human_ll);
    }

    private void onEditClick(View view) {
        sendEditCorrection();
    }

    /**
     * 编辑纠错
     */
    public final void sendEditCorrection() {
        // The current dialog's interaction id is the default. A dialog id like "abc-7" overrides
        // it with the parsed second dash-separated part, 7, while an id with no dash keeps the
        // default.
        int interactionId = BusinessDialog.getInteractionId();
        if (!TextUtils.isEmpty(cardEntry.getDialogId())) {
            String[] interactionIds = cardEntry.getDialogId().split("-");
            if (interactionIds.length > 1) {
                interactionId = NumberUtil.parseInt(interactionIds[1]);
            }
        }
        sendAsrCorrect(cardEntry.getText(), interactionId);
    }

    public final void sendAsrCorrect(String text, int interactionId) {
        Intent intent = new Intent();
        intent.putExtra("notify_edit_content_key", text);
        intent.putExtra("current_interaction_key", interactionId);
        VaMessage vaMessage = new VaMessage(PhoneEvent.ASR_CORRECT, intent);
        // One message goes to both the voice UI unit and the app unit; the intent only carries the
        // edited text and the interaction id as extras.
        VaBus.send(Arrays.asList(new VaUnitNameInterface[]{PhoneUnitName.VOICE_UI, PhoneUnitName.XIAO_YI_APP}),
                vaMessage);
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
        UiConversationCard cardInfo = viewEntry.getCard();
        // Without template data the holder binds nothing, and the footer is not refreshed either.
        if (cardInfo.getTemplateData() == null) {
            VaLog.log("HumanMsgViewHolder", "card templateData is null");
            return;
        }
        String txt = cardInfo.getTemplateData().getText();
        if (textView != null) {
            textView.setFocusable(true);
            setTextHight(textView, txt, viewEntry);
        }

        // Correctable cards reserve 20dp at the text's end for the visible edit icon. Otherwise
        // the margin is reset to 0 and the icon hidden, so a holder rebound from a correctable
        // card does not keep the gap.
        if (isCorrectable()) {
            setViewMarginEnd(textView, VaUtils.dp2px(context, 20.0F));
            setViewVisibility(editIcon, View.VISIBLE);
        } else {
            setViewMarginEnd(textView, VaUtils.dp2px(context, 0.0F));
            setViewVisibility(editIcon, View.GONE);
        }

        refreshFooter(viewEntry);
    }

    public final void setViewVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        view.setVisibility(visibility);
    }

    public final void setViewMarginEnd(View view, int marginEnd) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Only margin-capable layout params can hold an end margin; any other params are left
        // unchanged without notice.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).setMarginEnd(marginEnd);
        }
    }

    @Override
    public void backgroundDark(boolean isDark) {
        if (messageLayout != null) {
            // Background, text color and edit-icon tint switch together between dark and light
            // resources, with colors resolved through the application context.
            messageLayout.setBackgroundResource(isDark
                    ? R.drawable.chatrecord_item_bg_dark
                    : R.drawable.chatrecord_item_bg);
        }
        if (textView != null) {
            textView.setTextColor(AppConfig.getAppContext().getColor(isDark
                    ? R.color.primary_text_color_with_alpha_dark
                    : R.color.primary_text_color_with_alpha));
        }
        if (editIcon != null) {
            editIcon.setColorFilter(AppConfig.getAppContext().getColor(isDark
                    ? R.color.emui_color_text_secondary_dark
                    : R.color.edit_asr));
        }
    }

    @Override
    public void onVisibleChange(boolean visible) {
        super.onVisibleChange(visible);
        // In window type 0, setting the same text again when the row becomes visible makes the
        // TextView lay out and draw it anew.
        if (visible && parentWindowType == 0
                && textView != null) {
            textView.setText(textView.getText());
        }
    }

    @Override
    public void bindLongPressListener() {
        // Only window type 0 turns a long press into text selection, except in share mode where
        // selection is switched off; other window types keep the base long-press behaviour.
        if (parentWindowType == 0) {
            if (cardEntry.isInShareMode()) {
                // 分享模式下，不支持选中文字操作
                textView.setTextIsSelectable(false);
            } else {
                ViewHolderUtil.enableTextSelectionMenu(textView, cardEntry, defaultPopItemClickListener);
            }
        } else {
            super.bindLongPressListener();
        }
    }

    @Override
    public boolean checkLongPressLocation(int location) {
        // Example: with the bubble's left edge at 120, a press that started at x 80 is rejected
        // and one at 150 is accepted.
        return touchX >= messageLayout.getLeft();
    }

    @Override
    public PopupWindowItem[] getPopupWindowItem() {
        // Window type 0 offers share in addition to the copy, delete and feedback items shown in
        // other windows.
        if (parentWindowType == 0) {
            return new PopupWindowItem[]{PopupWindowItem.COPY, PopupWindowItem.DELETE,
                    PopupWindowItem.FEEDBACK, PopupWindowItem.SHARE};
        }
        return new PopupWindowItem[]{PopupWindowItem.COPY, PopupWindowItem.DELETE, PopupWindowItem.FEEDBACK};
    }

    @Override
    public View getContentView() {
        return textView;
    }

    @Override
    public boolean isIgnoreExposure() {
        return true;
    }

    @Override
    public void dismissMenu() {
        super.dismissMenu();
        // Besides the base menu, a text-selection action mode opened through the delete-capable
        // callback is finished as well.
        ActionMode.Callback callback = textView.getCustomSelectionActionModeCallback();
        if (callback instanceof ActionModeCallBackWithDelete) {
            ((ActionModeCallBackWithDelete) callback).finishActionMode();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        // Cancel also records its position. Returning false leaves the event for the normal click
        // and long-press handling.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_CANCEL) {
            touchX = (int) event.getX();
        }
        return false;
    }

    @Override
    public void setEnableCheckBox(boolean checkBoxEnable) {
        // The argument is ignored; this holder always enables its checkbox.
        super.setEnableCheckBox(true);
    }

    public void setSelectMode(boolean selectMode, boolean selected) {
        // In select mode a tap anywhere on the row toggles the checkbox; leaving select mode
        // removes that listener, so taps no longer toggle it.
        itemView.setOnClickListener(selectMode ? this::performCheckBoxClick : null);
        checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        checkBox.setChecked(selected);

        RelativeLayout.LayoutParams lp = ClassUtil.cast(messageLayout.getLayoutParams(),
                RelativeLayout.LayoutParams.class).orElse(null);
        // If the bubble's params are not RelativeLayout params, the margin is left as it is after
        // the checkbox has been updated.
        if (lp == null) {
            return;
        }
        // Select mode sets the bubble's left margin to 0; leaving it restores the margin from the
        // message_human_margin_start dimension.
        lp.leftMargin = selectMode ? 0 : (int) context.getResources().getDimension(R.dimen.message_human_margin_start);
        messageLayout.setLayoutParams(lp);
    }

    public final void performCheckBoxClick(View v) {
        if (checkBox != null) {
            checkBox.performClick();
        }
    }

    /**
     * 获取勾选框
     *
     * @return 返回勾选框
     */
    public HwCheckBox getCheckBox() {
        return checkBox;
    }

    public final boolean isCorrectable() {
        UiConversationCard.TemplateData templateData = cardEntry.getTemplateData();
        // Edit correction is offered only outside window types 2 and 3, when the template marks
        // the text as correctable, the card is enabled and the keyguard is not locked.
        return parentWindowType != 2 && parentWindowType != 3
                && templateData.isCorrectable() && cardEntry.isEnabled()
                && !KeyguardUtil.checkKeyguardLocked();
    }
}
