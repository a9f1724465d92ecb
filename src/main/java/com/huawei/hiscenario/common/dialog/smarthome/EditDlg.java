package com.huawei.hiscenario.common.dialog.smarthome;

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
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.hiscenario.BtnClickListener;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.string.StringUtils;
import com.huawei.hiscenario.common.string.TextLengthFilter;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwedittext.widget.HwEditText;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * Bottom dialog with one text field. Its content comes from EditParams stored as JSON under
 * "editParams" in the arguments. Confirm and cancel only forward this dialog to the listener, which
 * reads the text with getInputText and checks it with checkInputValid.
 */
public class EditDlg extends DialogFragment {
    public AutoScreenColumn screenColumn;

    public int maxLength;

    public BtnClickListener listener;

    public EditParams params;

    public HwTextView titleView;

    public HwTextView tipsView;

    public HwEditText editText;

    public HwButton confirmButton;

    public HwButton cancelButton;

    public HwImageView clearIcon;

    public HwTextView lineNotice;

    public HwImageView errorLineImage;

    public HwImageView clearErrorIcon;

    /**
     * Params travel as a JSON argument string so they survive fragment recreation.
     */
    public static EditDlg newInstance(@NonNull EditParams params) {
        Bundle args = new Bundle();
        args.putString("editParams", GsonUtils.toJson(params));
        EditDlg dlg = new EditDlg();
        dlg.setArguments(args);
        return dlg;
    }

    public void setOnBtnClickListener(BtnClickListener listener) {
        this.listener = listener;
    }

    public void showDialog(FragmentManager fragmentManager, String tag) {
        show(fragmentManager, tag);
    }

    public @LayoutRes int getLayoutId() {
        return AppUtils.isFontScaleL()
            ? R.layout.hiscenario_layout_dialog_editable_big : R.layout.hiscenario_layout_dialog_editable;
    }

    public boolean hasSpecialChars(String text) {
        return StringUtils.isContainsSpecialCharacters(text);
    }

    public boolean isInvalidInput(String text) {
        return hasSpecialChars(text);
    }

    public int getInvalidHintResId() {
        return R.string.hiscenario_can_not_contains_special_characters;
    }

    /**
     * Trims the text in the field and returns it; "" before the view exists.
     */
    public String getInputText() {
        if (editText == null) {
            return "";
        }
        String result = editText.getText().toString().trim();
        editText.setText(result);
        return result;
    }

    /**
     * Shows the first rule the text breaks (empty, too long, special characters) and returns false;
     * true for valid text.
     */
    public boolean checkInputValid(String text, int limit) {
        int errorResId;
        if (TextUtils.isEmpty(text)) {
            errorResId = R.string.hiscenario_forbid_input_null;
        } else if (text.length() > limit) {
            errorResId = R.string.hiscenario_rename_max_limit;
        } else if (hasSpecialChars(text)) {
            errorResId = getInvalidHintResId();
        } else {
            return true;
        }
        showError(getString(errorResId));
        return false;
    }

    public void setErrorText(String error) {
        showError(error);
    }

    /**
     * A null notice clears the error instead of showing an empty one.
     */
    public void showError(String notice) {
        if (notice == null) {
            hideError();
            return;
        }
        lineNotice.setText(notice);
        lineNotice.setVisibility(View.VISIBLE);
        errorLineImage.setBackground(requireContext().getDrawable(R.drawable.hiscenario_bg_fa2a2d));
    }

    public void hideError() {
        lineNotice.setText("");
        lineNotice.setVisibility(View.GONE);
        errorLineImage.setBackground(requireContext().getDrawable(R.drawable.hiscenario_bg_33000000));
    }

    /**
     * Puts the text in the field with the cursor at its end; does nothing before the view exists.
     */
    public void setInputText(String text) {
        if (editText == null || text == null) {
            return;
        }
        editText.setText(text);
        try {
            editText.setSelection(text.length());
        } catch (IndexOutOfBoundsException e) {
            FastLogger.warn("cannot pass rangeCheck.");
            editText.setSelection(0);
        }
        editText.requestFocus();
        if (Looper.myLooper() != null) {
            new Handler().postDelayed(this::showSoftKeyboard, 200L);
        }
    }

    /**
     * Brings the clear icon and the confirm button in line with the text in the field.
     */
    public void refreshViews() {
        boolean isEmpty = TextUtils.isEmpty(editText.getText());
        clearIcon.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        confirmButton.setEnabled(!isEmpty);
        confirmButton.setAlpha(isEmpty ? 0.38f : 1.0f);
    }

    /**
     * Fills the views from the params; subclasses fill them their own way.
     */
    public void initViews() {
        titleView.setText(params.title);
        editText.setHint(params.hint);
        if (tipsView != null && !TextUtils.isEmpty(params.tooltip)) {
            tipsView.setText(params.tooltip);
            tipsView.setVisibility(View.VISIBLE);
        }
        setInputText(params.text);
        confirmButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm(this);
            }
        });
        cancelButton.setOnClickListener(this::onCancelClicked);
        refreshViews();
    }

    public void onCancelClicked(View view) {
        if (listener != null) {
            listener.onCancel(this);
        } else {
            dismiss();
        }
    }

    private void showSoftKeyboard() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        InputMethodManager imm = FindBugs.cast(context.getSystemService(Context.INPUT_METHOD_SERVICE));
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public int getTheme() {
        return R.style.CustomBottomSheetDialogTheme;
    }

    /**
     * A configuration change dismisses the dialog, so a width computed for the old screen never
     * carries over.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the dialog's own buttons close it.
        setCancelable(false);
        setStyle(STYLE_NO_FRAME, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        requireDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = requireDialog().getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            screenColumn = new AutoScreenColumn(requireContext());
            WindowManager.LayoutParams lp = window.getAttributes();
            if (screenColumn.getScreenType() != ScreenType.SCREEN_NORMAL) {
                lp.width = screenColumn.getCardGutter() * 7 + screenColumn.getCardInterval() * 6;
            }
            // at the bottom, 48dp above the screen edge
            window.setGravity(Gravity.BOTTOM);
            lp.y = SizeUtils.dp2px(48.0F);
        } else {
            FastLogger.error("The attached window is missing. revise your code please.");
        }
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null && screenColumn != null) {
            dialog.getWindow().setLayout(DensityUtils.getActualScreenWidthPixel(requireContext())
                - screenColumn.getDialogMargin(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            params = GsonUtils.fromJson(requireArguments().getString("editParams"), EditParams.class);
        } catch (GsonUtilException e) {
            throw new IllegalStateException("parse editParams failed");
        }
        // The limit is maxLength, else the type the text dialogs set; none means unlimited.
        int limit = params.maxLength > 0 ? params.maxLength : params.type;
        maxLength = limit > 0 ? limit : Integer.MAX_VALUE;

        confirmButton = view.findViewById(R.id.iv_confirm);
        cancelButton = view.findViewById(R.id.iv_cancel);
        clearIcon = view.findViewById(R.id.iv_clear);
        errorLineImage = view.findViewById(R.id.image_error_line);
        lineNotice = view.findViewById(R.id.tv_line_notice);
        clearErrorIcon = view.findViewById(R.id.iv_clear_error);
        editText = view.findViewById(R.id.edit_text);
        titleView = view.findViewById(R.id.tv_title);
        tipsView = view.findViewById(R.id.tv_tip_info);
        clearIcon.setOnClickListener(v -> {
            hideError();
            editText.setText("");
        });
        clearErrorIcon.setOnClickListener(v -> {
            hideError();
            editText.setText("");
            clearErrorIcon.setVisibility(View.GONE);
        });
        editText.setFilters(new InputFilter[] {
            new TextLengthFilter(maxLength, new TextLengthFilter.OnCharSequenceLengthMeetMaxCallBack() {
                @Override
                public void onNotMeet() {
                    hideError();
                    clearIcon.setVisibility(View.VISIBLE);
                    confirmButton.setEnabled(true);
                }

                @Override
                public void onMeet() {
                    showError(getString(R.string.hiscenario_scene_name_input, 1, maxLength));
                }
            }, new TextLengthFilter.OnHasSpecialChar() {
                @Override
                public void hasSpecialChar(String name) {
                    showError(getString(getInvalidHintResId()));
                    // a rejected newline leaves confirm enabled
                    if (!"\n".equals(name)) {
                        confirmButton.setEnabled(false);
                    }
                }
            })});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    clearIcon.setVisibility(View.GONE);
                    clearErrorIcon.setVisibility(View.GONE);
                    confirmButton.setEnabled(false);
                    confirmButton.setAlpha(0.38f);
                } else if (isInvalidInput(s.toString())) {
                    confirmButton.setEnabled(false);
                    confirmButton.setAlpha(0.38f);
                    showError(getString(getInvalidHintResId()));
                } else {
                    hideError();
                    confirmButton.setEnabled(true);
                    confirmButton.setAlpha(1.0f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        initViews();
    }

    /**
     * Content of the dialog: title, initial text, length limit (0: none), hint and tooltip. The
     * text dialogs leave them unset and put their limit in type. Sent through Gson.
     */
    public static class EditParams {
        public String title;

        public String text;

        public int maxLength;

        public String hint;

        public String tooltip;

        public int type;

        public EditParams() {
        }

        public EditParams(String title, String text, int maxLength, String hint, String tooltip) {
            this.title = title;
            this.text = text;
            this.maxLength = maxLength;
            this.hint = hint;
            this.tooltip = tooltip;
        }
    }
}
