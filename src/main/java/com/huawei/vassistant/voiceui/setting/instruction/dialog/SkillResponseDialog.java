/*
 * Shows a non-cancelable dialog for editing one skill response, with the field pre-filled from the
 * first slot of the intent and a character count against a limit of 70. The constructor stores the
 * beans and the drag listener before initView runs. This order matters because initView calls
 * refreshEditText, which reads intentBean and then binds a watcher that reads responseBean. While
 * the user types, the watcher updates the count and forwards each change through the drag
 * listener. The buttons hand the final text, or an empty string on cancel, to inputListener.
 */
package com.huawei.vassistant.voiceui.setting.instruction.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.instruction.adapter.NewSkillMyResponseAdapter;
import com.huawei.vassistant.voiceui.setting.instruction.entry.MySkillBean;
import com.huawei.vassistant.voiceui.setting.instruction.entry.ResponseAdapterBean;
import com.huawei.vassistant.voiceui.setting.instruction.util.MySkillUtil;

/**
 * edit response
 *
 */
public class SkillResponseDialog extends SkillBaseDialog {
    public NewSkillMyResponseAdapter.StartDragListener dragListener;
    public ResponseAdapterBean responseBean;
    public MySkillBean.IntentListBean intentBean;

    /**
     * SkillResponseDialog
     *
     * @param context context
     * @param bean bean
     * @param intentListBean intentListBean
     * @param startDragListener startDragListener
     */
    public SkillResponseDialog(Context context, ResponseAdapterBean bean,
                               MySkillBean.IntentListBean intentListBean,
                               NewSkillMyResponseAdapter.StartDragListener startDragListener) {
        // All three fields must be set before initView, since refreshEditText and bindTextWatcher
        // read them during construction.
        responseBean = bean;
        intentBean = intentListBean;
        dragListener = startDragListener;
        initView(context);
    }

    private void refreshEditText() {
        // The active watcher is kept in the view tag, so removing it here keeps repeated refreshes
        // from stacking watchers that would each forward the same edit.
        if (inputEdit.getTag() instanceof TextWatcher) {
            inputEdit.removeTextChangedListener((TextWatcher) inputEdit.getTag());
        }
        int curLen = 0;
        // Only the first slot's user input is shown. With no intent or no slots, the field is
        // cleared and the count is 0. If the slot exists but its input is empty, the field is left
        // as it is while the count still reads 0.
        if (intentBean != null && intentBean.getSlots() != null && intentBean.getSlots().size() > 0
                && intentBean.getSlots().get(0) != null) {
            String userInput = intentBean.getSlots().get(0).getUserInput();
            if (!TextUtils.isEmpty(userInput)) {
                curLen = userInput.length();
                inputEdit.setText(intentBean.getSlots().get(0).getUserInput());
                // Placing the cursor at the end, for example at index 5 for a five-character
                // input, lets the user keep typing after the existing text.
                inputEdit.setSelection(curLen);
            }
        } else {
            inputEdit.setText("");
        }
        String lengthStr = MySkillUtil.formatLengthRange(curLen, 70);
        numberText.setText(lengthStr);
        // Bound after setText, so pre-filling the field does not fire the watcher or report an
        // edit.
        bindTextWatcher();
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_skill_response_dialog, null);
        errorTip = contentView.findViewById(R.id.item_layout_reseponse_error);
        numberText  = contentView.findViewById(R.id.item_layout_response_num);
        inputEdit = contentView.findViewById(R.id.add_response_edit);
        refreshEditText();
        // Non-cancelable, so only the two buttons end the edit.
        AlertDialog.Builder builder = new AlertDialogBuilder(context).setCancelable(false);
        builder.setTitle(R.string.create_skill_add_response);
        builder.setNegativeButton(R.string.skill_dialog_cancel, (dialog, which) -> onNegativeClick(dialog, which));
        builder.setPositiveButton(R.string.skill_dialog_confirm, ((dialog, which) -> onPositiveClick(dialog, which)));
        dialog = builder.create();
        dialog.setView(contentView);
        dialog.setOnShowListener(dialog -> onDialogShow(dialog));
        applyWindowFlags();
    }

    private void onNegativeClick(DialogInterface dialog, int which) {
        // Cancel still calls the listener, passing an empty string instead of skipping the
        // callback.
        inputListener.onInputComplete("");
        dialog.dismiss();
    }

    private void onPositiveClick(DialogInterface dialog, int which) {
        // The text is reported only while errorTip shows no error text.
        if (TextUtils.isEmpty(errorTip.getError())) {
            inputListener.onInputComplete(inputEdit.getText().toString());
            this.dialog.dismiss();
        }
    }

    private void onDialogShow(DialogInterface dialog) {
        focusInput();
    }

    public final void bindTextWatcher() {
        // Position and intent are captured once at bind time, so this watcher keeps reporting for
        // the response it was created for.
        MySkillBean.IntentListBean intentListBean = responseBean.getIntentListBean();
        int position = responseBean.getPosition();
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                textStart = start;
                textCount = after;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validateInput(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Requiring focus limits the count update and forwarding to edits made in the
                // field. Nothing is reported before the dialog exists.
                if (dialog != null && inputEdit.hasFocus()) {
                    String responseText = s.toString();
                    String lengthStr = MySkillUtil.formatLengthRange(responseText.length(), 70);
                    numberText.setText(lengthStr);
                    if (dragListener != null) {
                        dragListener.onMyResponseEditUpdateData(position, responseText, intentListBean);
                    }
                }
            }
        };
        inputEdit.addTextChangedListener(watcher);
        // Stored in the tag so refreshEditText can find and remove it on the next refresh.
        inputEdit.setTag(watcher);
    }
}
