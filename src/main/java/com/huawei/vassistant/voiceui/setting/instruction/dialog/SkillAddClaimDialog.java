/*
 * Builds a dialog for editing one claim phrase, taken from a shared list at a given position and
 * capped at 20 characters. updateContent reads the bean at that position, shows its length,
 * validates it through validateLength and re-attaches a single text watcher. It runs once at
 * construction and again on each refreshData call with a new list. While the focused field
 * changes, the watcher pushes the typed text back through the adapter listener, and cancel pushes
 * the phrase saved at first load so the list entry is restored.
 */
package com.huawei.vassistant.voiceui.setting.instruction.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.instruction.adapter.NewSkillMySpeakAdapter;
import com.huawei.vassistant.voiceui.setting.instruction.entry.MySpeakBean;
import com.huawei.vassistant.voiceui.setting.instruction.util.MySkillUtil;

import java.util.List;
import java.util.Locale;

public class SkillAddClaimDialog extends SkillBaseDialog {
    private static final String TAG = "SkillAddClaimDialog";

    private static final int NUM_20 = 20;

    /**
     * Phrase the field held at first load, sent back to the adapter listener on cancel.
     */
    public String originalSpeak;
    /**
     * True until updateContent has filled the field once.
     */
    public boolean firstLoad = true;
    public NewSkillMySpeakAdapter.AddShowListener listener;
    public List<MySpeakBean> speakList;
    public int position;
    public MySpeakBean currentSpeak;

    public SkillAddClaimDialog(Context context, int position,
            List<MySpeakBean> data, NewSkillMySpeakAdapter.AddShowListener listener) {
        this.listener = listener;
        this.speakList = data;
        this.position = position;
        initView(context);
    }

    /**
     * Validation here uses the bean's stored phrase and flags, not the field's text; for example,
     * position 3 in a list of 3 items logs an error and leaves the view unchanged.
     */
    private void updateContent() {
        if (this.speakList == null || this.position < 0
                || this.position > this.speakList.size() - 1) {
            VaLog.e(TAG, "position is not exist");
            return;
        }
        currentSpeak = this.speakList.get(this.position);
        String mySpeak = currentSpeak.getMySpeak();
        int length = TextUtils.isEmpty(mySpeak) ? 0 : mySpeak.length();
        String text = MySkillUtil.formatLengthRange(length, NUM_20);
        numberText.setText(text);
        validateLength(length);
        // Removing the previous watcher before any setText and adding a fresh one after keeps
        // exactly one watcher attached, and stops the first fill from being echoed to the
        // listener.
        ClassUtil.castNonNullToOptional(inputEdit.getTag(), TextWatcher.class)
                .ifPresent((textWatcher) -> removeWatcher(textWatcher));
        // Only the first load writes the field, so a later refreshData doesn't overwrite text the
        // user is typing.
        if (firstLoad) {
            inputEdit.setText(mySpeak);
            inputEdit.setSelection(inputEdit.getText().length());
            firstLoad = false;
            originalSpeak = mySpeak;
        }
        TextWatcher textWatcher = createTextWatcher();
        inputEdit.addTextChangedListener(textWatcher);
        inputEdit.setTag(textWatcher);
    }

    private void initView(Context context) {
        View dialogView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_skill_add_claim, null);
        inputEdit = dialogView.findViewById(R.id.add_claim_edit);
        errorTip = dialogView.findViewById(R.id.item_layout_create_skill_repeat);
        numberText = dialogView.findViewById(R.id.item_layout_create_skill_num);
        updateContent();
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.setCancelable(false);
        builder.setTitle(R.string.create_skill_add_claim);
        builder.setNegativeButton(R.string.skill_dialog_cancel,
            (dialogInterface, i) -> onNegativeClick(dialogInterface, i));
        builder.setPositiveButton(R.string.skill_dialog_confirm,
            (dialogInterface, i) -> onPositiveClick(dialogInterface, i));
        // dialog is still null while updateContent runs above, so setConfirmEnabled does nothing
        // on that first pass and show sets the button state instead.
        dialog = builder.create();
        dialog.setView(dialogView);
        dialog.setOnShowListener((dialogInterface) -> onShowDialog(dialogInterface));
        applyWindowFlags();
    }

    private void onNegativeClick(DialogInterface dialogInterface, int position) {
        inputListener.onInputComplete("");
        // Same bounds check as updateContent; the saved original phrase is pushed back for this
        // position before closing.
        if (speakList != null && this.position >= 0 && this.position < speakList.size()
                && listener != null) {
            listener.updateMySpeakData(this.position, originalSpeak, this.speakList.get(this.position));
        }
        dialogInterface.dismiss();
    }

    private void onPositiveClick(DialogInterface dialogInterface, int position) {
        if (TextUtils.isEmpty(errorTip.getError())) {
            inputListener.onInputComplete(inputEdit.getText().toString());
            dialog.dismiss();
        }
    }

    private void onShowDialog(DialogInterface dialogInterface) {
        focusInput();
    }

    /**
     * 修改数据
     *
     * @param speakData 新的数据列表
     */
    public void refreshData(List<MySpeakBean> speakData) {
        if (dialog == null) {
            return;
        }
        speakList = speakData;
        VaLog.i(TAG, "changeEditContent");
        updateContent();
    }

    public final void removeWatcher(TextWatcher watcher) {
        inputEdit.removeTextChangedListener(watcher);
    }

    public final TextWatcher createTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (dialog == null) {
                    return;
                }
                String input = s.toString();
                if (inputEdit.hasFocus()) {
                    int length = input.length();
                    String text = MySkillUtil.formatLengthRange(length, NUM_20);
                    numberText.setText(text);
                    // This watcher only disables confirm: an existing error tip or an empty field
                    // turns it off, while turning it back on is left to validateLength.
                    if (!TextUtils.isEmpty(errorTip.getError())) {
                        setConfirmEnabled(false);
                    }
                    if (input.length() == 0) {
                        numberText.setVisibility(View.VISIBLE);
                        setConfirmEnabled(false);
                    }
                    if (speakList != null && position >= 0
                            && position < speakList.size()
                            && listener != null) {
                        // Each focused edit is pushed to the adapter listener together with the
                        // bean at this position.
                        listener.updateMySpeakData(position, input, speakList.get(position));
                    }
                }
            }
        };
    }

    /**
     * Checks run in a fixed order and the first match wins: empty, over 20, not hanzi, repeated
     * locally or on the server, repeated from a response, else valid. For example, a length of 21
     * shows the max-length error formatted with 20, hides the counter and disables confirm. A
     * length of 5 with no flags set clears the error and enables confirm. currentSpeak must be
     * set, which updateContent does before calling this.
     */
    public final void validateLength(int inputLength) {
        if (inputLength == 0) {
            // An empty phrase clears the error but still disables confirm.
            errorTip.setError(null);
            numberText.setVisibility(View.VISIBLE);
            setConfirmEnabled(false);
        } else if (inputLength > NUM_20) {
            String error = String.format(Locale.ROOT, AppConfig.getAppContext().getResources()
                    .getString(R.string.create_skill_max_num_error), NUM_20);
            errorTip.setError(error);
            numberText.setVisibility(View.GONE);
            setConfirmEnabled(false);
        } else if (!currentSpeak.isHanzi()) {
            String text = AppConfig.getAppContext().getResources()
                    .getString(R.string.create_skill_speak_same_hz_text);
            errorTip.setError(text);
            numberText.setVisibility(View.GONE);
            setConfirmEnabled(false);
        } else if (currentSpeak.isRepeatedFromLocal() || currentSpeak.isRepeatedFromServer()) {
            String text =  AppConfig.getAppContext().getResources()
                    .getString(R.string.create_skill_speak_same_text);
            errorTip.setError(text);
            numberText.setVisibility(View.GONE);
            setConfirmEnabled(false);
        } else if (currentSpeak.isRepeatedFromRespond()) {
            String text = AppConfig.getAppContext().getResources()
                    .getString(R.string.skill_repeated_from_respond);
            errorTip.setError(text);
            numberText.setVisibility(View.GONE);
            setConfirmEnabled(false);
        } else {
            errorTip.setError(null);
            numberText.setVisibility(View.VISIBLE);
            setConfirmEnabled(true);
        }
    }
}
