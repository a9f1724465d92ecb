/*
 * A bottom-anchored dialog fragment for editing one line of text. newInstance stores a Params
 * object as JSON under "editParams", and onViewCreated reads it back, binds the views and adds a
 * length/special-character input filter and a text watcher. Those two enable or disable the
 * confirm button and show or clear the error line. applyParams then fills in the title, hint and
 * text and posts a delayed keyboard request. Confirm and cancel clicks go to the BtnClickListener,
 * which can call getInputText and validateInput. showError and clearErrorState share the
 * lineNotice/errorLineImage error display.
 */
package com.huawei.wisescenario.dialog.smarthome;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.BtnClickListener;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.common.string.TextLengthFilter;
import com.huawei.hiscenario.RecommendBannerPrefs;
import com.huawei.hiscenario.common.string.StringUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwedittext.widget.HwEditText;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

public class EditDlg extends DialogFragment {
    public static final Logger logger = LoggerFactory.getLogger(EditDlg.class);

    public AutoScreenColumn screenColumn;

    /**
     * Effective length limit, set in onViewCreated: a Params maxLength of zero or less becomes
     * Integer.MAX_VALUE, so the length check never triggers.
     */
    public int maxLength;

    @Nullable
    public BtnClickListener listener;

    /**
     * Marked non-null but only assigned in onViewCreated, so it is null before the view exists.
     */
    @NonNull
    public Params params;

    public HwTextView titleView;

    public HwEditText editText;

    public HwButton confirmButton;

    public HwButton cancelButton;

    public HwImageView clearIcon;

    public HwTextView lineNotice;

    public HwImageView errorLineImage;

    public HwImageView clearErrorIcon;

    /**
     * Bound to clearErrorIcon in onViewCreated. Clearing the text also fires the watcher's empty
     * branch, which hides both icons and disables confirm.
     */
    private void onClearClick(View view) {
        clearErrorState();
        editText.setText("");
    }

    /**
     * Bound to clearIcon in onViewCreated; besides clearing the text, it explicitly hides
     * clearErrorIcon.
     */
    private void onClearErrorClick(View view) {
        clearErrorState();
        editText.setText("");
        clearErrorIcon.setVisibility(View.GONE);
    }

    private void onConfirmClick(View view) {
        if (listener != null) {
            listener.onConfirm(this);
        }
    }

    private void onCancelClick(View view) {
        if (listener != null) {
            listener.onCancel(this);
        }
    }

    /**
     * Returns quietly when the fragment is detached (no context) or the input method service is
     * unavailable; SHOW_IMPLICIT asks for the keyboard without forcing it.
     */
    private void showSoftKeyboard() {
        Context context = getContext();
        if (context != null) {
            InputMethodManager imm;
            imm = FindBugs.cast(context.getSystemService(Context.INPUT_METHOD_SERVICE));

            if (imm == null) {
                return;
            }
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Uses getContext() to load the neutral underline drawable, so it needs the fragment to be
     * attached and the views bound.
     */
    public void clearErrorState() {
        this.lineNotice.setText("");
        this.lineNotice.setVisibility(View.GONE);
        this.errorLineImage.setBackground(getContext().getDrawable(R.drawable.hiscenario_bg_33000000));
    }

    public void showErrorResId(@StringRes int resId) {
        showError(getString(resId));
    }

    public void showDialog(FragmentManager fragmentManager) {
        this.show(fragmentManager, EditDlg.class.getName());
    }

    public boolean containsSpecialChars(String str) {
       return StringUtils.isContainsSpecialCharacters(str);
    }

    /**
     * Checks run in a fixed order and only the first failure is shown: empty, then too long, then
     * special characters. With counts set, the measured length is countExtraLength plus length().
     * For example, "abc" with maxLength 10 and counts false passes all three checks and returns
     * true without touching the error line. inputText must be non-null.
     */
    public boolean validateInput(String inputText, int maxLength, boolean counts) {
        int errorText = -1;
        if (inputText.isEmpty()) {
            errorText = R.string.hiscenario_forbid_input_null;
        } else if ((counts ? (RecommendBannerPrefs.countExtraLength(inputText) + inputText.length()) :
            inputText.length())
            > maxLength) {
            errorText = R.string.hiscenario_rename_max_limit;
        } else if (StringUtils.isContainsSpecialCharacters(inputText)) {
            errorText = R.string.hiscenario_cannot_contains_special_chars;
        } else {
            return true;
        }
        showErrorResId(errorText);
        return false;
    }

    /**
     * Uses the maxLength field, so it is only meaningful after onViewCreated has set it.
     */
    public boolean validateInputLimit(String inputText, boolean counts) {
        return validateInput(inputText, maxLength, counts);
    }

    /**
     * Message used by the input filter and the text watcher, which is separate from the resource
     * used in validateInput.
     */
    public int getSpecialCharsError() {
        return R.string.hiscenario_can_not_contains_special_characters;
    }

    /**
     * A null notice clears the error instead, so callers can pass a possibly-missing message
     * directly.
     */
    public void showError(String notice) {
        if (notice != null) {
            this.lineNotice.setText(notice);
            this.lineNotice.setVisibility(View.VISIBLE);
            this.errorLineImage.setBackground(getContext().getDrawable(R.drawable.hiscenario_bg_fa2a2d));
        } else {
            clearErrorState();
        }
    }

    /**
     * Writes the trimmed text back into the field, which fires the text watcher and re-evaluates
     * the confirm button. Returns "" before the views are bound.
     */
    public String getInputText() {
        if (editText != null) {
            String result = editText.getText().toString().trim();
            editText.setText(result);
            return result;
        }
        return "";
    }

    /**
     * Picks the larger layout when AppUtils reports a large font scale.
     */
    public @LayoutRes int getLayoutId() {
        return AppUtils.isFontScaleL() ?
            R.layout.hiscenario_layout_dialog_editable_big : R.layout.hiscenario_layout_dialog_editable;
    }

    /**
     * Needs the views bound and params parsed, which is why it runs last in onViewCreated.
     */
    public void applyParams() {
        titleView.setText(params.getTitle());
        editText.setHint(params.getHint());
        setInputText(params.getText());
        scheduleShowKeyboard();
    }

    public void scheduleShowKeyboard() {
        if (Looper.myLooper() != null) {
            // new Handler() attaches to the calling thread's Looper, which is why that Looper is
            // checked first. The 200 ms delay lets the dialog window appear before the keyboard is
            // requested, because onCreateView starts it hidden.
            new Handler().postDelayed(this::showSoftKeyboard, 200);
        }
    }

    @Override
    public int getTheme() {
        return R.style.CustomBottomSheetDialogTheme;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change closes the dialog instead of re-laying it out for the new size.
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches do not close the dialog; only the listener's
        // confirm/cancel handling can.
        setCancelable(false);
        setStyle(STYLE_NO_FRAME, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this runs before inflation.
        requireDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = requireDialog().getWindow();
        if (window != null) {
            // The keyboard starts hidden and is shown later by scheduleShowKeyboard. Pan mode
            // shifts the window instead of resizing it.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            screenColumn = new AutoScreenColumn(requireContext());

            WindowManager.LayoutParams lp = window.getAttributes();
            if (screenColumn.getScreenType() != ScreenType.SCREEN_NORMAL) {
                // On non-normal screen types the width spans 7 gutters and 6 intervals; for
                // example, a gutter of 40 px and an interval of 12 px give 280 + 72 = 352 px.
                // onStart later sets the width through setLayout.
                lp.width = screenColumn.getCardGutter() * 7 + screenColumn.getCardInterval() * 6;
            }
            // place the dialog at the bottom, offset 48dp from the screen edge
            window.setGravity(Gravity.BOTTOM);
            lp.y = SizeUtils.dp2px(48.0F);
        } else {
            logger.error("The attached window is missing. revise your code please.");
        }
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // screenColumn stays null when onCreateView found no window, so the width is only adjusted
        // if that setup ran.
        if (dialog != null && dialog.getWindow() != null && screenColumn != null) {
            dialog.getWindow().setLayout(DensityUtils.getActualScreenWidthPixel(requireContext())
                    - screenColumn.getDialogMargin(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // requireArguments throws if there are no arguments, so the dialog must be built
            // through newInstance. A JSON parse failure is turned into an IllegalStateException.
            params = GsonUtils.fromJson(requireArguments().getString("editParams"), Params.class);
        } catch (JsonParseException2 e) {
            throw new IllegalStateException("parse mParams failed");
        }
        maxLength = params.getMaxLength() > 0 ? params.getMaxLength() : Integer.MAX_VALUE;

        confirmButton = view.findViewById(R.id.iv_confirm);
        cancelButton = view.findViewById(R.id.iv_cancel);
        clearIcon = view.findViewById(R.id.iv_clear);
        errorLineImage = view.findViewById(R.id.image_error_line);
        lineNotice = view.findViewById(R.id.tv_line_notice);
        clearErrorIcon = view.findViewById(R.id.iv_clear_error);
        editText = view.findViewById(R.id.edit_text);
        titleView = view.findViewById(R.id.tv_title);
        HwTextView tipsTextView = view.findViewById(R.id.tv_tip_info);

        clearErrorIcon.setOnClickListener(this::onClearClick);
        clearIcon.setOnClickListener(this::onClearErrorClick);

        // onMeet reports the allowed range 1..maxLength. onNotMeet clears the error, shows the
        // clear icon and re-enables confirm. A special character always shows the error, but a
        // newline does not disable confirm.
        editText.setFilters(new InputFilter[] {
                new TextLengthFilter(maxLength, new TextLengthFilter.OnCharSequenceLengthMeetMaxCallBack() {
                    @Override
                    public void onNotMeet() {
                        clearErrorState();
                        clearIcon.setVisibility(View.VISIBLE);
                        confirmButton.setEnabled(true);
                    }

                    @Override
                    public void onMeet() {
                        String errorMsg = getString(R.string.hiscenario_scene_name_input, 1, maxLength);
                        showError(errorMsg);
                    }
                }, new TextLengthFilter.OnHasSpecialChar() {
                    @Override
                    public void hasSpecialChar(String name) {
                        showErrorResId(getSpecialCharsError());
                        if ("\n".equals(name)) {
                            return;
                        }
                        confirmButton.setEnabled(false);

                    }
                })
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                return;
            }

            @Override
            public void onTextChanged(CharSequence str, int arg1, int arg2, int arg3) {
                // Empty text hides both clear icons and dims confirm to 0.38 alpha. Text
                // containing special characters keeps the error visible. Any other text clears the
                // error and restores full alpha.
                if (TextUtils.isEmpty(str)) {
                    clearIcon.setVisibility(View.GONE);
                    clearErrorIcon.setVisibility(View.GONE);
                    confirmButton.setEnabled(false);
                    confirmButton.setAlpha(0.38f);
                } else if (containsSpecialChars(str.toString())) {
                    confirmButton.setEnabled(false);
                    confirmButton.setAlpha(0.38f);
                    showErrorResId(getSpecialCharsError());
                } else {
                    clearErrorState();
                    confirmButton.setEnabled(true);
                    confirmButton.setAlpha(1f);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                return;
            }
        });

        confirmButton.setOnClickListener(this::onConfirmClick);
        cancelButton.setOnClickListener(this::onCancelClick);
        applyParams();
    }

    /**
     * Serialized with Gson into the fragment arguments, so its field names are the JSON keys read
     * back in onViewCreated. Lombok generates the getters used there.
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Params {
        public String title;
        public String text;
        public String hint;
        public String tips;
        public int maxLength;
    }

    public void setOnBtnClickListener(BtnClickListener listener) {
        this.listener = listener;
    }

    /**
     * No-op until the views are bound or when the text is null. The caret goes to the end; if the
     * input filter shortened the text, inputText.length() can be past the real end, and the caret
     * falls back to 0.
     */
    public void setInputText(String inputText) {
        if (editText == null || inputText == null) {
            return;
        }
        editText.setText(inputText);
        if (editText != null) {
            try {
                editText.setSelection(inputText.length());
            } catch (IndexOutOfBoundsException e) {
                logger.warn("cannot pass rangeCheck.");
                editText.setSelection(0);
            }
        }
        editText.requestFocus();
    }

    /**
     * Params must be non-null; it is stored as JSON so the fragment can rebuild it from its
     * arguments.
     */
    public static EditDlg newInstance(@NonNull Params params) {
        Bundle b = new Bundle();
        b.putString("editParams", GsonUtils.toJson(params));

        EditDlg dlg = new EditDlg();
        dlg.setArguments(b);

        return dlg;
    }
}
