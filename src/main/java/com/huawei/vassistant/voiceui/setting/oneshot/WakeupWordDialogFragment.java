/*
 * Shows a dialog where the user types a custom wakeup word and only lets them continue to voice
 * training once the word passes a local check and then a cloud risk check. Each edit runs through
 * the text watcher into checkWakeupWord, which strips whitespace, builds a local verdict with
 * buildEvalResponse, and on success calls startCloudCheck. The confirm button starts disabled and
 * is re-enabled only by a passing cloud reply for the word still in the field. The speech engine
 * is set up in onCreate and released in onDestroy. The blacklist is loaded in onCreate, before any
 * input can be checked.
 */
package com.huawei.vassistant.voiceui.setting.oneshot;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.huawei.android.content.IntentExEx;
import com.huawei.uikit.hwedittext.widget.HwErrorTipTextLayout;
import com.huawei.uikit.phone.hwedittext.widget.HwEditText;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.commonservice.api.riskcontrol.RiskControlService;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.oneshot.OneShotBlackListHelper;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.InputMethodUtil;
import com.huawei.vassistant.platform.ui.common.util.RegionEngineUtils;
import com.huawei.vassistant.ui.oneshot.VAOneShotTrainingActivity;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.oneshot.util.OneShotUtil;
import com.huawei.vassistant.voiceui.setting.oneshot.view.ItemStyleView;

import java.util.Arrays;
import java.util.Optional;
import java.util.regex.Pattern;

/**
 * 自定义唤醒词设置页面
 *
 */
@SuppressLint("ValidFragment")
public class WakeupWordDialogFragment extends DialogFragment {
    private static final String TAG = "WakeupWordDialogFragment";
    public Button confirmButton;
    public HwErrorTipTextLayout errorTipLayout;
    public HwEditText inputEdit;
    public ItemStyleView firstTipView;
    public ItemStyleView secondTipView;
    public OnCancelListener cancelListener;
    /**
     * When true, getWordErrorType delegates to settingHelper.checkPhrase instead of applying the 4
     * to 6 character length limits.
     */
    public boolean inputEnabled;
    /**
     * The last word sent for checking, with all whitespace removed; cloud replies for any other
     * word are ignored, and it is the word passed to training.
     */
    public String triggerWord;
    public OneShotSettingHelper settingHelper;
    public OneShotSettingFragment settingFragment;
    public OneShotBlackListHelper blackListHelper = new OneShotBlackListHelper("WakeUpWork");
    /**
     * Posts on the main looper; its pending callbacks, such as the delayed keyboard show, are
     * cleared in onPause.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * An empty field only disables the button; otherwise the old error is cleared before
     * re-checking the trimmed text.
     */
    public TextWatcher textWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable editable) {
            String content = editable.toString();
            if (TextUtils.isEmpty(content)) {
                Optional.ofNullable(confirmButton).ifPresent(WakeupWordDialogFragment::disableButton);
            } else {
                errorTipLayout.setError(null);
                checkWakeupWord(content.trim());
            }
        }
    };

    public WakeupWordDialogFragment(OneShotSettingHelper oneShotSettingHelper, OneShotSettingFragment oneShotSettingFragment) {
        this.settingHelper = oneShotSettingHelper;
        this.settingFragment = oneShotSettingFragment;
    }

    public final void checkWakeupWord(String word) {
        // The pattern matches runs of whitespace anywhere, so "ab c d" becomes "abcd", and length
        // checks count only the remaining characters.
        triggerWord = word.replaceAll("\\s*", "");
        WakeupWordEvalResponse localResponse = buildEvalResponse(triggerWord);
        if (!localResponse.isValidated()) {
            VaLog.debug(TAG, "localResponse invalid:" + triggerWord);
            errorTipLayout.setError(localResponse.getTip());
            Optional.ofNullable(confirmButton).ifPresent(WakeupWordDialogFragment::disableButton);
        } else {
            startCloudCheck(triggerWord);
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        VaLog.d(TAG, "onCancel");
        hideKeyboardAndCancel(dialog);
        super.onCancel(dialog);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.settingHelper.initEngine();
        this.blackListHelper.loadBlackList();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The positive button gets a null listener here; onStart replaces the button's click
        // listener so a click does not auto-dismiss the dialog and can be guarded first.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(R.string.oneshot_trainning_activity_custom_title);
        dialogBuilder.setView(createContentView());
        dialogBuilder.setPositiveButton(R.string.voice_continue, null);
        dialogBuilder.setNegativeButton(android.R.string.cancel,
                (dialog1, which) -> hideKeyboardAndCancel(dialog1));

        AlertDialog dialog = dialogBuilder.create();
        dialog.setOnKeyListener((dialog2, keyCode, event) -> {
            VaLog.d(TAG, "setOnKeyListener:{}", keyCode);
            // 监听返回键
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                hideKeyboardAndCancel(dialog2);
                OneShotUtil.dismissDialogFragmentSafely(this);
                return true;
            } else {
                return false;
            }
        });
        applyDialogFlags(dialog);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.settingHelper.destroyEngine();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        VaLog.d(TAG, "onDismiss");
        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the pending delayed keyboard show before the dialog is dismissed, so it cannot
        // fire against a dismissed dialog.
        handler.removeCallbacksAndMessages(null);
        OneShotUtil.dismissDialogFragmentSafely(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        VaLog.d(TAG, "onStart");
        Dialog currentDialog = getDialog();
        if (currentDialog instanceof AlertDialog) {
            AlertDialog dialog = (AlertDialog) currentDialog;
            // Runs on every start, so the button is disabled again each time until a fresh cloud
            // pass enables it.
            this.confirmButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            this.confirmButton.setEnabled(false);
            this.confirmButton.setOnClickListener(view -> {
                // Clicks within 800 ms of the previous one are ignored, so one word cannot launch
                // training twice.
                if (IaUtils.isRapidClickWithin(800)) {
                    VaLog.i(TAG, "click is fast!");
                    return;
                }
                if (getActivity().isFinishing()) {
                    VaLog.i(TAG, "activity is finishing!");
                    return;
                }
                CommonOperationReport.reportMotionWord("4", triggerWord);
                InputMethodUtil.hideSoftInputFromWindow(inputEdit, 0);
                startTrainingActivity();
                OneShotUtil.dismissDialogFragmentSafely(this);
            });
        }
    }

    /**
     * Stores the flag for later checks and applies it to the edit field only if the content view
     * has already been built.
     */
    public void setInputEnabled(boolean enabled) {
        VaLog.d(TAG, "init:{}", enabled);
        inputEnabled = enabled;
        if (this.inputEdit != null) {
            this.inputEdit.setEnabled(enabled);
        }
    }

    public void setOnCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }

    /**
     * Compiles the pattern on each call and uses find, so a match anywhere in the word counts, not
     * just a full match.
     */
    public final boolean matchesPattern(String word, String pattern) {
        return Pattern.compile(pattern).matcher(word).find();
    }

    private static void disableButton(Button button) {
        button.setEnabled(false);
    }

    /**
     * Shared by the cancel button, the back key and onCancel, so the keyboard is hidden and the
     * cancel listener notified on each of those paths.
     */
    private void hideKeyboardAndCancel(DialogInterface dialog) {
        InputMethodUtil.hideSoftInputFromWindow(inputEdit, 0);
        OnCancelListener listener = this.cancelListener;
        if (listener != null) {
            listener.onCancel(dialog);
        }
    }

    private void showSoftKeyboard() {
        InputMethodUtil.showSoftInput(inputEdit, 2);
    }

    /**
     * Starts from a red, invalid verdict and resets it to the default look and valid only when no
     * rule fails. The character-set check wins over the error type; types 2 (too short) and 3 (too
     * long) show the same 4 to 6 length tip. For example, "abcd" fails the character-set check,
     * while a four-ideograph word with input disabled gets type -1 and is valid.
     */
    private WakeupWordEvalResponse buildEvalResponse(String word) {
        WakeupWordEvalResponse localResponse = new WakeupWordEvalResponse();
        localResponse.setDrawable(getActivity().getDrawable(R.drawable.edit_bg_red));
        localResponse.setColor(R.color.oneshot_tips_red);
        localResponse.setValidated(false);
        // Computed before the character-set check, so the blacklist lookup runs even for words
        // rejected for their characters.
        int wordErrorType = getWordErrorType(word);
        if (isMatchErrorPattern(word)) {
            VaLog.d(TAG, "Just support chinese wakeup words");
            localResponse.setTip(getString(R.string.eval_result_only_support_cn));
        } else if (wordErrorType == 2) {
            localResponse.setTip(getString(R.string.response_word_len_invalid,
                    Integer.valueOf(4),
                    Integer.valueOf(6)));
        } else if (wordErrorType == 3) {
            localResponse.setTip(getString(R.string.response_word_len_invalid,
                    Integer.valueOf(4),
                    Integer.valueOf(6)));
        } else if (wordErrorType == 6) {
            localResponse.setTip(getString(R.string.eval_result_black_list));
        } else {
            localResponse.setColor(WakeupWordEvalResponse.INVALID_RESOURCE_ID);
            localResponse.setDrawable(getActivity().getDrawable(R.drawable.edit_bg_default));
            localResponse.setValidated(true);
        }
        return localResponse;
    }

    private void applyDialogFlags(AlertDialog dialog) {
        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        // Assigns rather than ORs, so any flags the window already had are replaced by these two.
        windowParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        dialog.getWindow().setAttributes(windowParams);
    }

    private void startCloudCheck(String word) {
        // The button stays disabled while the reply is pending, and also if the network is
        // unavailable, since that path returns without a cloud check.
        Optional.ofNullable(confirmButton).ifPresent(WakeupWordDialogFragment::disableConfirmButton);
        if (!VaNetWorkUtil.queryNetworkAvailable()) {
            errorTipLayout.setError(getString(R.string.skill_network_unavailable));
            return;
        }
        VaLog.d(TAG, "startCloudCheck");
        RiskControlService riskControlService = VoiceRouter.createService(RiskControlService.class);
        riskControlService.identifyText(word, new RiskControlService.VerificationResultCallback() {
            @Override
            public void onError(int errorCode) {
                VaLog.d(TAG, "VerificationResult onError:{}", errorCode);
                // Callbacks may come off the main thread, so the UI work is posted to it, unless the
                // dialog is gone. A service error blocks the word the same way a risky word does.
                Optional.ofNullable(getActivity())
                        .ifPresent(activity -> activity.runOnUiThread(this::showBlackListError));
            }

            @Override
            public void onVerificationResult(String[] riskyWords) {
                Optional.ofNullable(getActivity())
                        .ifPresent(activity -> activity.runOnUiThread(() -> handleVerificationResult(riskyWords)));
            }

            private void showBlackListError() {
                errorTipLayout.setError(getString(R.string.eval_result_black_list));
                Optional.ofNullable(confirmButton).ifPresent(button -> button.setEnabled(false));
            }

            private void handleVerificationResult(String[] riskyWords) {
                // A reply for a word no longer in the field is dropped. A null or empty result
                // means the word passed.
                if (!TextUtils.equals(word, triggerWord) || TextUtils.isEmpty(inputEdit.getText())) {
                    return;
                }
                if (riskyWords != null && riskyWords.length > 0) {
                    VaLog.debug(TAG, "VerificationResult riskyWords:" + Arrays.toString(riskyWords));
                    errorTipLayout.setError(getString(R.string.eval_result_black_list));
                    confirmButton.setEnabled(false);
                    Optional.ofNullable(confirmButton).ifPresent(button -> button.setEnabled(false));
                } else {
                    VaLog.d(TAG, "VerificationResult pass");
                    errorTipLayout.setError(null);
                    Optional.ofNullable(confirmButton).ifPresent(button -> button.setEnabled(true));
                }
            }
        });
    }

    private boolean isMatchErrorPattern(String word) {
        boolean isMatch = !((!TextUtils.isEmpty(word) && word.trim().length() != 0 && !word.matches("^[A-Za-z]+$"))
                && !matchesPattern(word, "[\\s\\d\\p{Punct}]+")
                && !matchesPattern(word, "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]")
                && word.replaceAll(" ", "").matches("^[\\p{P}\\u4e00-\\u9fa5]+$"));
        VaLog.d(TAG, "isMatchErrorPattern:{}", isMatch);
        return isMatch;
    }

    private static void disableConfirmButton(Button button) {
        button.setEnabled(false);
    }

    /**
     * Checks run in order, so a blacklisted word is reported as 6 even if its length is also
     * wrong. With input disabled, 3 characters give 2, 7 give 3, and 4 to 6 give -1.
     */
    public final int getWordErrorType(String word) {
        if (blackListHelper.isBlackListed(word)) {
            return 6;
        }
        if (inputEnabled) {
            return settingHelper.checkPhrase(word);
        }
        if (word.length() < 4) {
            return 2;
        }
        if (word.length() > 6) {
            return 3;
        }
        return -1;
    }

    /**
     * Inflates the layout, fills both tips with the 4 to 6 length rule and the default trigger
     * word, hooks the text watcher, and shows the keyboard 300 ms after focusing the field.
     */
    private View createContentView() {
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_wakeup_word_layout, null);
        this.errorTipLayout = contentView.findViewById(R.id.tv_rules);
        this.inputEdit = contentView.findViewById(R.id.txt_name);
        this.firstTipView = contentView.findViewById(R.id.tip_view01);
        this.secondTipView = contentView.findViewById(R.id.tip_view02);
        if (this.firstTipView != null && this.secondTipView != null) {
            String triggerTip = getContext().getString(R.string.oneshot_trigger_quot, RegionEngineUtils.getDefaultTriggerWord());
            this.firstTipView.setText(getContext().getString(R.string.wakeup_custom_input_tip1,
                    Integer.valueOf(4),
                    Integer.valueOf(6)));
            this.secondTipView.setText(getContext().getString(R.string.wakeup_custom_input_tip2, triggerTip));
        }
        if (this.inputEdit != null) {
            this.inputEdit.addTextChangedListener(this.textWatcher);
            this.inputEdit.requestFocus();
            this.handler.postDelayed(this::showSoftKeyboard, 300L);
        }
        return contentView;
    }

    /**
     * Passes request type 2 and the checked word to the training screen, pinned to the assistant
     * package, and launches it through the setting fragment.
     */
    private void startTrainingActivity() {
        Intent trainIntent = new Intent(getActivity(), VAOneShotTrainingActivity.class);
        if (RomVersionUtil.isEmuiSdkAtLeast27()) {
            IntentExEx.addHwFlags(trainIntent, 8);
        }
        trainIntent.setPackage("com.huawei.vassistant");
        trainIntent.putExtra("request_type", 2);
        trainIntent.putExtra("trigger_word", triggerWord);
        this.settingFragment.startActivityForCustomLauncher(trainIntent);
    }

    public interface OnCancelListener {
        void onCancel(DialogInterface dialog);
    }
}
