/*
 * Builds a cancel/confirm dialog in which the user edits a slot's reply text, limited to 70
 * characters. Construction stores the slot, inflates the view, fills the field with the slot's
 * current input and wires a text watcher. That watcher validates each change through the base
 * class and updates the length counter. Cancel reports an empty string to the input listener,
 * while confirm reports the typed text only when no error is shown.
 */
package com.huawei.vassistant.voiceui.setting.instruction.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.instruction.entry.MySkillBean;
import com.huawei.vassistant.voiceui.setting.instruction.util.MySkillUtil;

public class SkilSlotResponseDialog extends SkillBaseDialog {

    public MySkillBean.SlotsBean slot;

    public SkilSlotResponseDialog(Context context, MySkillBean.SlotsBean mySkill) {
        // Must be set before initView, because refreshContent reads the slot's input.
        this.slot = mySkill;
        initView(context);
    }

    public final void bindTextWatcher() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records where the edit starts and how many characters it inserts, for
                // validateInput to check just that range.
                textStart = start;
                textCount = after;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validateInput(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (dialog == null) {
                    return;
                }
                String input = s.toString();
                // The counter follows typing only while the field has focus.
                if (inputEdit.hasFocus()) {
                    int length = input.length();
                    String text = MySkillUtil.formatLengthRange(length, NUM_70);
                    numberText.setText(text);
                }
            }
        };
        inputEdit.addTextChangedListener(textWatcher);
        // The watcher is kept in the tag so refreshContent can find and detach it later.
        inputEdit.setTag(textWatcher);
    }

    public final void refreshContent() {
        // Detaching the watcher first stops the setText below from running validation and the
        // counter update; getUserInput must not be null, since its length is read.
        if (inputEdit.getTag() instanceof TextWatcher) {
            inputEdit.removeTextChangedListener((TextWatcher) inputEdit.getTag());
        }
        inputEdit.setText(slot.getUserInput());
        inputEdit.setSelection(slot.getUserInput().length());
        String text = MySkillUtil.formatLengthRange(slot.getUserInput().length(), NUM_70);
        numberText.setText(text);
        bindTextWatcher();
    }

    public final void initView(Context context) {
        View dialogView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_skill_response_dialog, null);
        inputEdit = dialogView.findViewById(R.id.add_response_edit);
        errorTip = dialogView.findViewById(R.id.item_layout_reseponse_error);
        numberText = dialogView.findViewById(R.id.item_layout_response_num);
        refreshContent();
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.setCancelable(false);
        builder.setTitle(R.string.create_skill_add_response);
        builder.setNegativeButton(R.string.skill_dialog_cancel,
            (dialogInterface, i) -> onNegativeClick(dialogInterface, i));
        builder.setPositiveButton(R.string.skill_dialog_confirm,
            (dialogInterface, i) -> onPositiveClick(dialogInterface, i));
        dialog = builder.create();
        dialog.setView(dialogView);
        dialog.setOnShowListener((dialogInterface) -> onShowDialog(dialogInterface));
        applyWindowFlags();
    }

    public final void onNegativeClick(DialogInterface dialogInterface, int position) {
        // Cancel reports an empty string; inputListener must be set through
        // setOnInputCompleteListener before any button is clicked.
        inputListener.onInputComplete("");
        dialogInterface.dismiss();
    }

    public final void onPositiveClick(DialogInterface dialogInterface, int position) {
        // Input is reported only when the error tip is empty.
        if (TextUtils.isEmpty(errorTip.getError())) {
            inputListener.onInputComplete(inputEdit.getText().toString());
            dialog.dismiss();
        }
    }

    public final void onShowDialog(DialogInterface dialogInterface) {
        focusInput();
    }
}
