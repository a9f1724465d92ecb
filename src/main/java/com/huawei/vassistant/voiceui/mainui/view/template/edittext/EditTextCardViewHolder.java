/*
 * Binds an editable message card. updateCardData looks up data keys through the TemplateAttrs
 * field map and uses them to fill the title, an optional subtitle and two action labels from
 * TemplateData, then installs click listeners. Tapping the card body opens MessageEditDialog and
 * submits an entry click, but only when the data's isCanEdit value is "true". Each dialog button
 * then submits another entry click. Tapping textView3 or textView4 disables the entry and submits
 * that label as the click result, with the textView1 value as content. The ViewEntry enabled flag
 * is shared state: it gates every click and is kept in step with the DISBALE display command.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.edittext;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard.TemplateAttrs;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard.TemplateData;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardOperationResponse;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.platform.ui.util.HistoryCardUtil;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.MessageEditDialog;

import java.util.Map;

public class EditTextCardViewHolder extends BaseViewHolder {
    private static final String TAG = "EditTextCardViewHolder";
    /**
     * Card type sent in every CardOperationResponse, equal to the creator's template name.
     */
    private static final String EDIT_TEXT_CARD = "EditTextCard";
    private static final String CLICK_RESULT = "clickResult";
    private static final String CLICK_ENTRY = "clickEntry";
    private static final String CONTENT = "content";
    /**
     * Keys into the TemplateAttrs field map. Each maps to the data key whose value fills that
     * view.
     */
    private static final String TEXT_VIEW_1 = "textView1";
    private static final String TEXT_VIEW_2 = "textView2";
    private static final String TEXT_VIEW_3 = "textView3";
    private static final String TEXT_VIEW_4 = "textView4";
    /**
     * This key and CAN_EDIT are read from TemplateData directly, not through the field map, and
     * count only when equal to TRUE.
     */
    private static final String HIDE_TEXTVIEW2 = "hideTextView2";
    private static final String CAN_EDIT = "isCanEdit";
    private static final String TRUE = "true";

    public TextView titleView;
    public TextView subtitleView;
    public TextView actionView3;
    public TextView actionView4;
    public LinearLayout editCardLayout;
    public View sendMessageTitleView;
    public LinearLayout bottomLayout;

    public EditTextCardViewHolder(@NonNull View itemView, int viewType) {
        super(itemView, viewType);
        initViews();
    }

    private void initViews() {
        titleView = itemView.findViewById(R.id.textView1);
        subtitleView = itemView.findViewById(R.id.textView2);
        actionView3 = itemView.findViewById(R.id.textView3);
        actionView4 = itemView.findViewById(R.id.textView4);
        editCardLayout = itemView.findViewById(R.id.editCard);
        sendMessageTitleView = itemView.findViewById(R.id.send_message_title);
        bottomLayout = itemView.findViewById(R.id.bottom);
        // The card background is applied once at construction, not on each bind.
        ViewUtil.applyCardBackground(editCardLayout);
    }

    /**
     * Replaces any earlier listener. The lambda captures this bind's entry, data and attrs, so a
     * recycled holder always acts on the card it last bound.
     */
    public final void setEditClickListener(ViewEntry entry, TemplateAttrs templateAttrs, TemplateData templateData,
        Map<String, String> fields) {
        // open the edit dialog when the edit card is clicked
        editCardLayout.setOnClickListener(
            view -> onEditCardClick(entry, templateData, templateAttrs, fields, view));
    }

    /**
     * Both listeners are reset on every bind for the same recycling reason as the edit listener.
     */
    public final void setActionClickListeners(ViewEntry entry, TemplateAttrs templateAttrs, TemplateData templateData,
        Map<String, String> fields) {
        // 点击 textView3 / textView4 时上报所选操作
        actionView3.setOnClickListener(
            view -> onActionView3Click(entry, templateAttrs, templateData, fields, view));
        actionView4.setOnClickListener(
            view -> onActionView4Click(entry, templateAttrs, templateData, fields, view));
    }

    /**
     * Builds the entry-click payload from every data entry, swapping in text for the textView1
     * data key. Example: fields {textView1: "msg"} and data {msg: "hi", to: "x"} with text "ok"
     * send msg="ok" and to="x".
     */
    public final void submitEntryClick(TemplateData templateData, TemplateAttrs templateAttrs, String text) {
        CardOperationResponse response =
            new CardOperationResponse(EDIT_TEXT_CARD, templateAttrs.getCardTitleId());
        response.addPayloadProperty(CLICK_RESULT, CLICK_ENTRY);
        // entryClickValue is added only when non-empty, so receivers must handle its absence.
        if (!TextUtils.isEmpty(templateAttrs.getEntryClickValue())) {
            response.addPayloadProperty("entryClickValue", templateAttrs.getEntryClickValue());
        }
        for (Map.Entry<String, String> entry : templateData.getDataMap().entrySet()) {
            if (TextUtils.equals(entry.getKey(), templateAttrs.getFields().get(TEXT_VIEW_1))) {
                response.addPayloadProperty(entry.getKey(), text);
            } else {
                response.addPayloadProperty(entry.getKey(), entry.getValue());
            }
        }
        // Sent right away, once per call; nothing here batches or deduplicates submissions.
        AppManager.SDK.submitIntentionAction(response);
    }

    /**
     * 发送卡片操作结果
     *
     * @param cardTitleId card title id
     * @param clickResult click result
     * @param textView1Value value of textView1
     */
    public final void submitActionClick(String cardTitleId, String clickResult, String textView1Value) {
        CardOperationResponse cardOperationResponse =
            new CardOperationResponse(EDIT_TEXT_CARD, cardTitleId);
        // The click result is the tapped label's data value, not a fixed code, so the receiver
        // gets the action text itself.
        cardOperationResponse.addPayloadProperty(CLICK_RESULT, clickResult);
        cardOperationResponse.addPayloadProperty(CONTENT, textView1Value);
        AppManager.SDK.submitIntentionAction(cardOperationResponse);
    }

    /**
     * The dialog is prefilled with the current textView1 data value, looked up through the field
     * map.
     */
    public final void showEditDialog(TemplateData templateData, TemplateAttrs templateAttrs, ViewEntry entry) {
        Map<String, String> fields = templateAttrs.getFields();
        String textView1 = fields.get(TEXT_VIEW_1);
        MessageEditDialog dialog = new MessageEditDialog(itemView.getContext(),
            templateData.getValue(textView1));
        dialog.setOnEditClick((v, text) -> onEditDialogClick(
            templateData, textView1, entry, templateAttrs, dialog, v, text));
        dialog.show();
        // Once the dialog is shown, ongoing speech output and recognition are cancelled through
        // the SDK.
        AppManager.SDK.cancelSpeak();
        AppManager.SDK.cancelRecognize();
    }

    @Override
    public void onClick() {
        super.onClick();
        // Runs after the base click handling and passes the holder's card entry for expiry
        // handling.
        HistoryCardUtil.handleExpiredCard(cardEntry);
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
        UiConversationCard card = viewEntry.getCard();
        // On a missing card, attrs or data the holder is left as previously bound.
        if (card == null || card.getTemplateAttrs() == null || card.getTemplateData() == null) {
            VaLog.info(TAG, "card property is null");
            return;
        }
        TemplateAttrs templateAttrs = card.getTemplateAttrs();
        // Writing DISBALE into the card's own attrs makes a card disabled by an action click stay
        // disabled when it is rebound later.
        if (!viewEntry.isEnabled()) {
            templateAttrs.setDisplayCommand(UiConversationCard.DisplayCommand.DISBALE);
        }
        // The bottom action row is shown only for enabled cards, and the entry flag is reset to
        // match the command.
        if (templateAttrs.getDisplayCommand() == UiConversationCard.DisplayCommand.DISBALE) {
            bottomLayout.setVisibility(View.GONE);
            viewEntry.setEnabled(false);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            viewEntry.setEnabled(true);
        }
        ViewHolderUtil.bindCardTitles(itemView, templateAttrs.getCardTitle(),
            templateAttrs.getCardTitleImg());
        TemplateData templateData = card.getTemplateData();
        Map<String, String> fields = templateAttrs.getFields();
        titleView.setText(templateData.getValue(fields.get(TEXT_VIEW_1)));
        LinearLayout.LayoutParams layoutParams = null;
        // Margins are adjusted only when the title's params are LinearLayout params; otherwise the
        // layout's own margins stay.
        if (sendMessageTitleView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            layoutParams = (LinearLayout.LayoutParams) sendMessageTitleView.getLayoutParams();
        }
        if (TextUtils.equals(templateData.getValue(HIDE_TEXTVIEW2), TRUE)) {
            subtitleView.setVisibility(View.GONE);
            if (layoutParams != null) {
                layoutParams.setMargins(layoutParams.leftMargin, 0, layoutParams.rightMargin,
                        layoutParams.bottomMargin);
            }
        } else {
            subtitleView.setVisibility(View.VISIBLE);
            // Converts 2dp to pixels for the top margin. For example, at density 3.0 this gives
            // 6.0, cast to 6 px; fractional results truncate.
            float displayTop =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                    context.getResources().getDisplayMetrics());
            if (layoutParams != null) {
                layoutParams.setMargins(layoutParams.leftMargin, (int) displayTop,
                        layoutParams.rightMargin, layoutParams.bottomMargin);
            }
            subtitleView.setText(templateData.getValue(fields.get(TEXT_VIEW_2)));
        }
        actionView3.setText(templateData.getValue(fields.get(TEXT_VIEW_3)));
        actionView4.setText(templateData.getValue(fields.get(TEXT_VIEW_4)));
        // Any value other than exactly "true", including a missing one, clears the listener so a
        // recycled holder keeps no stale edit action.
        if (TextUtils.equals(templateData.getValue(CAN_EDIT), TRUE)) {
            setEditClickListener(viewEntry, templateAttrs, templateData, fields);
        } else {
            editCardLayout.setOnClickListener(null);
        }
        setActionClickListeners(viewEntry, templateAttrs, templateData, fields);
    }

    /**
     * Called for both dialog buttons. Only the confirm button's id writes the text into the data
     * and the title; any other id reports "cancel".
     */
    public final void onEditDialogClick(TemplateData templateData, String textView1, ViewEntry entry,
        TemplateAttrs templateAttrs, MessageEditDialog dialog,
        View v, String text) {
        String type = "cancel";
        if (v.getId() == R.id.btn_edit_yes) {
            type = "confirm";
            templateData.setKeyValue(textView1, text);
            titleView.setText(text);
        }
        CommonOperationReport.setRecordType(entry.getViewType());
        CommonOperationReport.reportVoiceRecordEvent("2", "other", type, "");
        // This also runs on cancel. There the data keeps its old value, but the payload's
        // textView1 key still carries the dialog's text.
        submitEntryClick(templateData, templateAttrs, text);
        dialog.dismiss();
    }

    public final void onEditCardClick(ViewEntry entry, TemplateData templateData, TemplateAttrs templateAttrs,
        Map<String, String> fields, View view) {
        // Disabled entries ignore taps, so after an action click or a DISBALE command the card can
        // no longer be edited.
        if (!entry.isEnabled()) {
            VaLog.info(TAG, "click entry which is disable");
            return;
        }
        // Shows the dialog and at once submits an entry click with the unedited value, before the
        // user presses any button.
        showEditDialog(templateData, templateAttrs, entry);
        CommonOperationReport.setRecordType(entry.getViewType());
        CommonOperationReport.reportVoiceRecordEvent("2", "other", "edit", "");
        submitEntryClick(templateData, templateAttrs, templateData.getValue(fields.get(TEXT_VIEW_1)));
    }

    public final void onActionView3Click(ViewEntry entry, TemplateAttrs templateAttrs, TemplateData templateData,
        Map<String, String> fields, View view) {
        if (!entry.isEnabled()) {
            return;
        }
        // The entry is disabled before submitting so a second tap submits nothing; the bottom row
        // hides only on the next updateCardData.
        entry.setEnabled(false);
        VaLog.info(TAG, "click textView3 and notifyUiManipulation");
        CommonOperationReport.setRecordType(entry.getViewType());
        submitActionClick(templateAttrs.getCardTitleId(),
            templateData.getValue(fields.get(TEXT_VIEW_3)),
            templateData.getValue(fields.get(TEXT_VIEW_1)));
    }

    /**
     * Mirrors the textView3 handler but reports textView4's label as the click result.
     */
    public final void onActionView4Click(ViewEntry entry, TemplateAttrs templateAttrs, TemplateData templateData,
        Map<String, String> fields, View view) {
        if (!entry.isEnabled()) {
            return;
        }
        entry.setEnabled(false);
        VaLog.info(TAG, "click textView4 and notifyUiManipulation");
        CommonOperationReport.setRecordType(entry.getViewType());
        submitActionClick(templateAttrs.getCardTitleId(),
            templateData.getValue(fields.get(TEXT_VIEW_4)),
            templateData.getValue(fields.get(TEXT_VIEW_1)));
    }
}
