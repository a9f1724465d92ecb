/*
 * Dialog for entering a wake-up response word of at most 6 characters, which turns the word into a
 * sound. Each text change runs the local rules (getErrorCode, evaluateWord). If those pass, the
 * text goes to RiskControlService, and only a clean reply for the current text enables confirm.
 * Confirm starts ResponseProcessorManager synthesis and shows a loading dialog. The result comes
 * back to onSynthesisResult, because onCreate registered this fragment, and it goes to
 * OnSoundActionListener as a new or updated sound. setEditData must run before the dialog is
 * created, because createContentView reads its values to prefill the text.
 */
package com.huawei.vassistant.voiceui.setting.oneshot;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.uikit.hwedittext.widget.HwErrorTipTextLayout;
import com.huawei.uikit.phone.hwedittext.widget.HwEditText;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.commonservice.api.riskcontrol.RiskControlService;
import com.huawei.vassistant.phonebase.bean.common.ResponseSoundBean;
import com.huawei.vassistant.phonebase.oneshot.OneShotBlackListHelper;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sound.ResponseProcessorManager;
import com.huawei.vassistant.phonebase.sound.listener.OnSoundSynthesisListener;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.InputMethodUtil;
import com.huawei.vassistant.phonebase.util.ResponseSoundUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.oneshot.listener.OnSoundActionListener;
import com.huawei.vassistant.voiceui.setting.oneshot.util.OneShotUtil;
import com.huawei.vassistant.voiceui.setting.oneshot.view.ItemStyleView;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * One shot dialogFragment
 *
 */
@SuppressLint("ValidFragment")
public class OneShotResponseDialogFragment extends DialogFragment implements OnSoundSynthesisListener {
    /**
     * Delay before the keyboard is forced open from createContentView. onPause removes the pending
     * post.
     */
    private static final int SOFT_INPUT_DELAY_MILLIS = 300;

    /**
     * Set only by setEditData. It is used for the duplicate check, for the prefilled original
     * text, and as the list passed to synthesize.
     */
    private List<ResponseSoundBean> responseSounds;

    /**
     * Created once and then reused by createLoadingDialog. It is dismissed when synthesis reports
     * back and in onPause.
     */
    private AlertDialog loadingDialog;

    private boolean validated;

    /**
     * Loaded in onCreate and checked last in getErrorCode, after the pattern, length and duplicate
     * checks.
     */
    private OneShotBlackListHelper blackListHelper = new OneShotBlackListHelper("WakeUpResponse");

    /**
     * Null until onStart captures the dialog's button, which is why each later use goes through
     * Optional.
     */
    private Button positiveButton;

    /**
     * Latest text seen by the watcher, and null before the first edit. It is compared with the
     * text sent for cloud checking, so stale replies can be dropped. It is also the text passed to
     * synthesis and reports.
     */
    private String inputText;

    private ItemStyleView tipView01;

    private ItemStyleView tipView02;

    private OnSoundActionListener soundActionListener;

    /**
     * -1 means a new word is being created. Any other value indexes the item being edited in
     * responseSounds and selects onSoundUpdated and the edit reports.
     */
    private int editIndex = -1;

    /**
     * Passed through to onSoundCreated. It is reset to false after a successful result and in
     * onPause.
     */
    private boolean isNewSound;

    private OnCancelListener cancelListener;

    /**
     * Posts to the main looper. onPause clears every pending message.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private HwEditText inputEditText;

    private HwErrorTipTextLayout errorTipLayout;

    /**
     * TextWatcher for edit text
     */
    protected TextWatcher textWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable content) {
            // Ignores changes once the fragment is detached, because evaluateWord needs the
            // activity for drawables.
            if (getActivity() == null) {
                return;
            }

            inputText = content.toString();
            // Example: "abc" is letters only, so it gets ERROR_CODE_SPEC and confirm is disabled.
            // A Chinese word that passes locally goes on to the cloud check instead.
            validated = validateInput(inputText);
            if (!validated) {
                Optional.ofNullable(positiveButton).ifPresent(OneShotResponseDialogFragment::disableButton);
            } else {
                startCloudCheck(inputText);
            }
        }
    };

    /**
     * constructor function
     *
     * @param soundActionListener soundActionListener
     */
    public OneShotResponseDialogFragment(OnSoundActionListener soundActionListener) {
        this.soundActionListener = soundActionListener;
    }

    private static void disableButton(Button button) {
        button.setEnabled(false);
    }

    /**
     * Only the tip from evaluateWord is applied here. ERROR_CODE_EMPTY sets an empty tip but still
     * returns false.
     */
    private boolean validateInput(String word) {
        WakeupWordEvalResponse response = evaluateWord(word);
        errorTipLayout.setError(response.getTip());
        return response.isValidated();
    }

    private void showKeyboard() {
        InputMethodUtil.showSoftInput(inputEditText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * The cancel report is sent only when an existing item is being edited. inputText is null
     * there if the user never changed the text.
     */
    private void onCancelClicked(DialogInterface dialogInterface, int which) {
        if (editIndex != -1) {
            CommonOperationReport.reportMotionNumberWord(
                OneShotResponseConstant.ReportType.WAKEUP_RESPONSE_CONTENT_EDIT_CANCEL_REPORT, "", inputText);
        }
        notifyCancel(dialogInterface);
    }

    /**
     * No key action is checked, so every back-key event the dialog receives notifies cancel and
     * dismisses. Returning true stops the dialog's default back handling; other keys return false.
     */
    private boolean onDialogKeyDown(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        VaLog.d("OneShotResponseDialogFragment", "setOnKeyListener:{}", keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            notifyCancel(dialogInterface);
            OneShotUtil.dismissDialogFragmentSafely(OneShotResponseDialogFragment.this);
            return true;
        }
        return false;
    }

    /**
     * Guards run in order: a repeat click within 800 ms, a finishing activity, then no network.
     * Each one returns without starting synthesis.
     */
    private void onConfirmClick(View view) {
        // click is fast , refuse
        if (IaUtils.isRapidClickWithin(800)) {
            VaLog.i("OneShotResponseDialogFragment", "click is fast!");
            return;
        }

        if (this.getActivity().isFinishing()) {
            VaLog.i("OneShotResponseDialogFragment", "activity is finishing!");
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())) {
            ToastUtil.showEmuiToastByResId(R.string.wakeup_response_net_error, Toast.LENGTH_SHORT);
            return;
        }

        InputMethodUtil.hideSoftInputFromWindow(inputEditText, 0);
        // Synthesis runs asynchronously; its result reaches onSynthesisResult through the listener
        // registered in onCreate.
        ResponseProcessorManager.getInstance().synthesize(editIndex, responseSounds, inputText);
        if (editIndex != -1) {
            CommonOperationReport.reportMotionNumberWord(
                OneShotResponseConstant.ReportType.WAKEUP_RESPONSE_CONTENT_EDIT_TAP_REPORT,
                "",
                inputText);
        }
        // After the first call, createLoadingDialog hands back the same instance, so repeated
        // confirms reuse one dialog.
        loadingDialog = createLoadingDialog();
        loadingDialog.show();
    }

    private void applyWindowFlags(AlertDialog dialog) {
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The flags are assigned, not OR-ed, so any flags already in the window attributes are
        // replaced by these two.
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Set edit data
     *
     * @param responseList responseList
     * @param editItemIndex edit item index
     * @param isNewResponse is new response
     */
    public void setEditData(List<ResponseSoundBean> responseList, int editItemIndex, boolean isNewResponse) {
        // These values feed createContentView, getErrorCode, onConfirmClick and onSynthesisResult.
        this.responseSounds = responseList;
        this.editIndex = editItemIndex;
        this.isNewSound = isNewResponse;
    }

    /**
     * Start CLoud Check
     *
     * @param content content
     */
    private void startCloudCheck(String content) {
        // Confirm is disabled first, so it stays off while a reply is pending. With no network,
        // the network tip is shown and confirm stays disabled until the text changes again.
        Optional.ofNullable(positiveButton).ifPresent(OneShotResponseDialogFragment::disableButton);
        if (!VaNetWorkUtil.queryNetworkAvailable()) {
            errorTipLayout.setError(getString(R.string.skill_network_unavailable));
            return;
        }
        VaLog.d("OneShotResponseDialogFragment", "startCloudCheck");
        // The callback captures content, so handleVerificationResult can tell whether the user has
        // kept typing since this request.
        VoiceRouter.createService(RiskControlService.class).identifyText(content,
            new RiskControlService.VerificationResultCallback() {
                @Override
                public void onError(int errorCode) {
                    // Any verification error is treated like a risky word: the black-list tip is
                    // shown and confirm stays disabled. Nothing is shown once the dialog is gone.
                    VaLog.d("OneShotResponseDialogFragment", "VerificationResult onError:{}", errorCode);
                    Optional.ofNullable(getActivity())
                        .ifPresent(activity -> activity.runOnUiThread(this::showBlackListError));
                }

                private void showBlackListError() {
                    errorTipLayout.setError(getString(R.string.eval_result_black_list));
                    Optional.ofNullable(positiveButton).ifPresent(this::disableButton);
                }

                @Override
                public void onVerificationResult(String[] riskyWords) {
                    // The reply is moved onto the UI thread before any view is touched, and dropped
                    // once the dialog is gone.
                    Optional.ofNullable(getActivity())
                        .ifPresent(activity -> activity.runOnUiThread(() -> handleVerificationResult(riskyWords)));
                }

                private void handleVerificationResult(String[] riskyWords) {
                    // A reply for text the user has since edited is dropped. A null or empty array
                    // counts as a pass. That is the only path that enables confirm.
                    if (!TextUtils.equals(content, inputText)) {
                        return;
                    }
                    // Example: ["x"] shows the black-list tip and keeps confirm off; null or an
                    // empty array clears the tip and enables it.
                    if (riskyWords != null && riskyWords.length > 0) {
                        VaLog.sensitive("OneShotResponseDialogFragment",
                            "VerificationResult riskyWords:" + Arrays.toString(riskyWords));
                        errorTipLayout.setError(getString(R.string.eval_result_black_list));
                        Optional.ofNullable(positiveButton).ifPresent(this::disableButtonOnRisk);
                    } else {
                        VaLog.d("OneShotResponseDialogFragment", "VerificationResult pass");
                        errorTipLayout.setError(null);
                        Optional.ofNullable(positiveButton).ifPresent(this::enableButton);
                    }
                }

                private void disableButtonOnRisk(Button button) {
                    button.setEnabled(false);
                }

                private void enableButton(Button button) {
                    button.setEnabled(true);
                }

                private void disableButton(Button button) {
                    button.setEnabled(false);
                }
            });
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        VaLog.d("OneShotResponseDialogFragment", "onCancel");
        // The listener is told before the base class handles the cancel.
        notifyCancel(dialog);
        super.onCancel(dialog);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The blacklist is loaded before any text can be evaluated. The listener registered here
        // is cleared again in onPause.
        blackListHelper.loadBlackList();
        ResponseProcessorManager.getInstance().registerListener(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
        builder.setTitle(R.string.wakeup_response_text);
        builder.setView(createContentView());
        // A null listener is a placeholder. onStart replaces the button's click listener with
        // onConfirmClick, so a click no longer auto-dismisses the dialog and it stays open until
        // synthesis reports.
        builder.setPositiveButton(R.string.button_ok, null);
        builder.setNegativeButton(android.R.string.cancel, this::onCancelClicked);
        AlertDialog dialog = builder.create();
        dialog.setOnKeyListener(this::onDialogKeyDown);
        applyWindowFlags(dialog);
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        VaLog.d("OneShotResponseDialogFragment", "onDismiss");
        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        // Any pause ends the flow: the loading dialog closes, the delayed keyboard post is
        // dropped, the synthesis listener is cleared, processing is finished and the fragment is
        // dismissed. A result still in progress is therefore never delivered.
        mainHandler.removeCallbacksAndMessages(null);
        ResponseProcessorManager.getInstance().clearSynthesisListener();
        ResponseProcessorManager.getInstance().finishProcess();
        isNewSound = false;
        OneShotUtil.dismissDialogFragmentSafely(OneShotResponseDialogFragment.this);
    }

    @Override
    public void onStart() {
        super.onStart();
        VaLog.d("OneShotResponseDialogFragment", "onStart");
        Dialog dialog = getDialog();
        if (dialog instanceof AlertDialog) {
            // AlertDialog buttons can be fetched once the dialog is shown. Confirm starts disabled
            // on every start and is enabled only by a clean cloud check.
            positiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setEnabled(false);
            positiveButton.setOnClickListener(this::onConfirmClick);
        }
    }

    /**
     * On synthesis result
     *
     * @param success success
     * @param errorCode errorCode
     * @param savePath savePath
     */
    @Override
    public void onSynthesisResult(boolean success, int errorCode, String savePath) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        // On failure the dialog stays open with a tip, so the user can confirm again.
        if (!success) {
            errorTipLayout.setError(getString(R.string.response_word_create_fail));
            return;
        }

        // Example: editIndex -1 calls onSoundCreated(savePath, text, isNewSound), while editIndex
        // 2 calls onSoundUpdated(2, text, savePath).
        if (editIndex == -1) {
            soundActionListener.onSoundCreated(savePath, inputText, isNewSound);
        } else {
            soundActionListener.onSoundUpdated(editIndex, inputText, savePath);
        }

        isNewSound = false;
        OneShotUtil.dismissDialogFragmentSafely(OneShotResponseDialogFragment.this);
    }

    private AlertDialog createLoadingDialog() {
        if (loadingDialog != null) {
            return loadingDialog;
        }
        // Falls back to the application context when the fragment is detached.
        Context context = getActivity() == null ? AppConfig.getAppContext() : getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(R.layout.dialog_loading);
        return builder.create();
    }

    /**
     * Set cancel listener
     *
     * @param cancelListener cancelListener
     */
    public void setOnCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * notify cancel
     *
     * @param dialogInterface dialogInterface
     */
    private void notifyCancel(DialogInterface dialogInterface) {
        // The keyboard is hidden whether or not a listener is set.
        InputMethodUtil.hideSoftInputFromWindow(inputEditText, 0);
        if (cancelListener != null) {
            cancelListener.onCancel(dialogInterface);
        }
    }

    /**
     * The interface is used to receive cancellation callback after click cancels button.
     *
     */
    public interface OnCancelListener {
        /**
         * Click to cancel action
         *
         * @param dialog dialog
         */
        void onCancel(DialogInterface dialog);
    }

    /**
     * Evaluate Word
     *
     * @param word word
     * @return WakeupWordEvalResponse
     */
    private WakeupWordEvalResponse evaluateWord(String word) {
        // Starts from the invalid red look. Only a code that matches none of the error branches
        // switches to the default look and marks the word valid.
        WakeupWordEvalResponse evalResponse = new WakeupWordEvalResponse();
        evalResponse.setDrawable(getActivity().getDrawable(R.drawable.edit_bg_red));
        evalResponse.setColor(R.color.oneshot_tips_red);
        evalResponse.setValidated(false);
        int errorCode = getErrorCode(word);
        if (errorCode == OneShotResponseConstant.ErrorCode.ERROR_CODE_SPEC) {
            evalResponse.setTip(getString(R.string.response_word_support_cn));
        } else if (errorCode == OneShotResponseConstant.ErrorCode.ERROR_CODE_LEN_INVALID) {
            // The 1 and 6 fill the tip with the length range, matching the limit of 6 in
            // getErrorCode.
            evalResponse.setTip(getString(R.string.response_word_len_invalid, 1, 6));
        } else if (errorCode == OneShotResponseConstant.ErrorCode.ERROR_CODE_REPEATED) {
            evalResponse.setTip(getString(R.string.response_word_repeat));
        } else if (errorCode == OneShotResponseConstant.ErrorCode.ERROR_CODE_BLACKLIST) {
            evalResponse.setTip(getString(R.string.response_word_black_list));
        } else if (errorCode == OneShotResponseConstant.ErrorCode.ERROR_CODE_EMPTY) {
            evalResponse.setTip("");
        } else {
            evalResponse.setColor(-1);
            evalResponse.setDrawable(getActivity().getDrawable(R.drawable.edit_bg_default));
            evalResponse.setValidated(true);
        }

        VaLog.sensitive("OneShotResponseDialogFragment", "errorCode:{}", errorCode);
        return evalResponse;
    }

    /**
     * The first matching check wins. Example: "abcdefg" hits the pattern check as letters only and
     * gets ERROR_CODE_SPEC, never reaching the length check.
     */
    private int getErrorCode(String word) {
        if (TextUtils.isEmpty(word)) {
            return OneShotResponseConstant.ErrorCode.ERROR_CODE_EMPTY;
        } else if (isMatchErrorPattern(word)) {
            return OneShotResponseConstant.ErrorCode.ERROR_CODE_SPEC;
        } else if (word.length() > 6) {
            return OneShotResponseConstant.ErrorCode.ERROR_CODE_LEN_INVALID;
        } else if (CollectionUtil.isNotEmpty(responseSounds) && isDuplicateText(word)) {
            String originText = getOriginalText();
            if (!TextUtils.equals(word, originText)) {
                return OneShotResponseConstant.ErrorCode.ERROR_CODE_REPEATED;
            }
            // the unchanged text of the edited item is handled like empty input
            return OneShotResponseConstant.ErrorCode.ERROR_CODE_EMPTY;
        } else if (blackListHelper.isBlackListed(word)) {
            return OneShotResponseConstant.ErrorCode.ERROR_CODE_BLACKLIST;
        }

        return OneShotResponseConstant.ErrorCode.ERROR_CODE_SUCCESS;
    }

    private String getOriginalText() {
        return ResponseSoundUtil.getResponseSoundText(editIndex, responseSounds);
    }

    /**
     * Null entries are skipped. The item being edited is also compared, which is why getErrorCode
     * then checks the original text.
     */
    private boolean isDuplicateText(String word) {
        for (ResponseSoundBean responseSound : responseSounds) {
            if (responseSound != null && TextUtils.equals(responseSound.getText(), word)) {
                return true;
            }
        }
        return false;
    }

    private View createContentView() {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        // Inflated with no parent; AlertDialogBuilder attaches it as the dialog's view.
        View contentView = layoutInflater.inflate(R.layout.dialog_response_word_layout, null);
        errorTipLayout = contentView.findViewById(R.id.tv_rules);
        inputEditText = contentView.findViewById(R.id.txt_name);
        tipView01 = contentView.findViewById(R.id.tip_view01);
        tipView02 = contentView.findViewById(R.id.tip_view02);

        if (tipView01 != null && tipView02 != null) {
            // 1 and 6 are the same length range enforced in getErrorCode.
            tipView01.setText(getContext().getString(R.string.wakeup_response_input_tip01, 1, 6));
            tipView02.setText(getContext().getString(R.string.wakeup_response_input_tip02, 4));
        }

        if (inputEditText != null) {
            inputEditText.requestFocus();
            if (!TextUtils.isEmpty(getOriginalText())) {
                // The prefill happens before the watcher is added, so it runs no validation.
                // inputText stays null and confirm stays disabled until the user edits.
                inputEditText.setText(getOriginalText());
                inputEditText.setSelection(getOriginalText().length());
            }
            inputEditText.addTextChangedListener(textWatcher);
            mainHandler.postDelayed(this::showKeyboard, SOFT_INPUT_DELAY_MILLIS);
        }

        return contentView;
    }

    /**
     * Four rejections are tried in order. The first rejects a word made only of ASCII letters. The
     * last rejects any word that, with spaces removed, holds a character other than punctuation or
     * the range U+4E00 to U+9FA5; an all-space word becomes empty there and is rejected too.
     */
    private boolean isMatchErrorPattern(String word) {
        boolean result = false;

        if (word.matches("^[A-Za-z]+$")) {
            result = true;
        } else if (OneShotUtil.matchesRegex(word, "[\\s\\d\\p{Punct}]+")) {
            result = true;
        } else if (OneShotUtil.matchesRegex(word,
            "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]")) {
            result = true;
        } else if (!word.replaceAll(" ", "")
            .matches("^[\\p{P}\\u4e00-\\u9fa5]+$")) {
            result = true;
        }

        VaLog.d("OneShotResponseDialogFragment", "isMatchErrorPattern:{}", result);
        return result;
    }
}
