/*
 * Shows a bottom-anchored dialog for editing a URL stored at a dotted key path inside the scenario
 * input JSON. The lifecycle order matters. onCreate parses DialogParams from the arguments,
 * onCreateView sizes the window and inflates the layout, and onViewCreated looks up the views.
 * onActivityCreated then runs initData, which needs those views to prefill the text and attach
 * listeners. A TextWatcher keeps the confirm button enabled only while the text is a valid URL.
 * onConfirmClicked writes the trimmed URL back into the input and returns GenericParams to a
 * ResultCallback2 parent fragment or activity.
 */
package com.huawei.hiscenario.common.dialog.smarthome;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.dialog.DialogFragmentStateListener;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.string.StringUtils;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ParamsBuilderHelper;
import com.huawei.hiscenario.BtnClickListener;
import com.huawei.hiscenario.ResultCallback2;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.service.common.util.KeyBoardUtils;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwedittext.widget.HwEditText;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.List;

public class UrlTextDlg extends DialogFragment {
    public static final int DEFAULT_INDEX;

    static {
        DEFAULT_INDEX = 0;
    }

    /**
     * The view fields stay null until onViewCreated assigns them. Methods that touch them must run
     * after that.
     */
    public HwButton confirmButton;
    public HwButton cancelButton;
    public HwTextView noticeText;
    public HwTextView titleText;
    public HwEditText editText;
    public HwImageView clearErrorButton;
    public HwImageView errorLineImage;
    public HwImageView clearButton;
    public AutoScreenColumn screenColumn;

    /**
     * Set through setOnBtnClickListener and called by the click handlers installed in
     * onViewCreated.
     */
    public BtnClickListener btnClickListener;
    public DialogFragmentStateListener stateListener;

    /**
     * The URL read from the input when the dialog opened, or an empty string if it could not be
     * found.
     */
    public String initialText;
    public List<JsonObject> inputList;
    /**
     * Dotted params key split into path segments. Every element but the last names a nested
     * object, and the last names the URL field.
     */
    public String[] textPath;
    public DialogParams dialogParams;

    /**
     * The EditParams is stored with default values, under the same argument keys that EditDlg
     * uses.
     */
    public static UrlTextDlg newInstance(DialogParams entity) {
        Bundle args = new Bundle();
        args.putString("dialogParams", GsonUtils.toJson(entity));
        EditDlg.EditParams editParams = new EditDlg.EditParams();
        args.putString("editParams", GsonUtils.toJson(editParams));
        UrlTextDlg dialog = new UrlTextDlg();
        dialog.setArguments(args);
        return dialog;
    }

    public final void initData() {
        inputList = dialogParams.getInput();
        // split takes a regex, so the dot is escaped. The key "a.b.c" gives ["a","b","c"].
        textPath = dialogParams.getBubbleBean().getParamsKey().split("\\.");
        String urlText = "";
        if (textPath != null && textPath.length >= 1) {
            if (inputList != null) {
                String result = null;
                // Takes the value from the first non-null entry whose nested path holds the key.
                // result is reset for each entry, so a miss in one entry does not carry over to
                // the next.
                for (JsonObject jsonObject : inputList) {
                    if (jsonObject == null) {
                        continue;
                    }
                    result = null;
                    try {
                        // For ["a","b","c"] it walks into "a", then "b", and then looks up "c". A
                        // GsonUtilException anywhere in the walk skips that entry.
                        for (int j = 0; j < textPath.length - 1; j++) {
                            jsonObject = GsonUtils.getJsonObject(jsonObject, textPath[j]);
                        }
                        final String key = textPath[textPath.length - 1];
                        if (jsonObject.has(key)) {
                            // an unreadable value still counts as found and yields an empty text
                            result = "";
                            result = GsonUtils.getString(jsonObject, key);
                        }
                    } catch (GsonUtilException ignored) {
                        // ignore
                    }
                    if (result != null) {
                        urlText = result;
                        break;
                    }
                }
                // Also reached when every entry is null, since result then stays null.
                if (result == null) {
                    FastLogger.error("path is error");
                }
            } else {
                FastLogger.error("input is null");
            }
        } else {
            FastLogger.error("no path");
        }

        initialText = urlText;
        titleText.setText(R.string.hiscenario_customize_content);
        // The text is filled before the TextWatcher is added, so the prefilled value is not
        // checked until the next edit.
        fillText(initialText);
        // This replaces the confirm listener set in onViewCreated, because a view keeps only one
        // click listener.
        confirmButton.setOnClickListener(this::onConfirmClicked);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The button is dimmed to 0.38 alpha whenever it is disabled, and restored to 1.0
                // when the text is a valid URL.
                if (TextUtils.isEmpty(charSequence)) {
                    confirmButton.setEnabled(false);
                    confirmButton.setAlpha(0.38f);
                } else {
                    if (!StringUtils.isValidUrl(charSequence.toString())) {
                        showError(getString(R.string.hiscenario_can_input_correct_url));
                        confirmButton.setEnabled(false);
                        confirmButton.setAlpha(0.38f);
                    } else {
                        showError(null);
                        confirmButton.setEnabled(true);
                        confirmButton.setAlpha(1.0f);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // This likewise replaces the cancel listener from onViewCreated, so cancel only dismisses
        // the dialog.
        cancelButton.setOnClickListener(view -> dismiss());
    }

    public final void onConfirmClicked(View view) {
        String text = editText.getText().toString();
        // The URL check runs on the untrimmed text, while the trimmed text is what gets stored and
        // returned.
        if (text.trim().isEmpty()) {
            showError(getString(R.string.hiscenario_input_characters));
            return;
        }
        if (!StringUtils.isValidUrl(text)) {
            showError(getString(R.string.hiscenario_can_input_correct_url));
            return;
        }
        String trimText = text.trim();

        // Only the first entry holding the final key receives the URL. The same entries are then
        // passed on through dialogParams.getInput().
        if (inputList != null) {
            for (JsonObject jsonObject : inputList) {
                if (jsonObject == null) {
                    continue;
                }
                try {
                    for (int j = 0; j < textPath.length - 1; j++) {
                        jsonObject = GsonUtils.getJsonObject(jsonObject, textPath[j]);
                    }
                    final String key = textPath[textPath.length - 1];
                    if (jsonObject.has(key)) {
                        GsonUtils.put(jsonObject, key, trimText);
                        break;
                    }
                } catch (GsonUtilException ignored) {
                    // ignore
                }
            }
        }

        GenericParams.GenericParamsBuilder builder = GenericParams.builder()
            .position(dialogParams.getPosition())
            .childPosition(dialogParams.getChildPosition())
            .index(dialogParams.getIndex())
            .showVal(trimText)
            .actions(dialogParams.getActions())
            .input(dialogParams.getInput());
            GenericParams params = ParamsBuilderHelper.fillBuilder(dialogParams, builder)
                .params(dialogParams.getParams())
                .build();
        // The parent fragment is preferred over the activity. If neither implements
        // ResultCallback2, nothing is returned and the dialog stays open.
        if (getParentFragment() instanceof ResultCallback2) {
            ((ResultCallback2) getParentFragment()).onResult(params);
            dismiss();
        } else if (getActivity() instanceof ResultCallback2) {
            ((ResultCallback2) FindBugs.cast(getActivity())).onResult(params);
            dismiss();
        }
    }

    @Override
    public int getTheme() {
        return R.style.CustomBottomSheetDialogTheme;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The keyboard follows focus: it is shown when the field gains focus and hidden when it
        // loses it.
        editText.setOnFocusChangeListener(((v, hasFocus) -> {
            if (hasFocus) {
                KeyBoardUtils.showKeyBoard(editText, getActivity());
            } else {
                KeyBoardUtils.hideKeyBoard(editText, getActivity());
            }

        }));

        // This runs here because onViewCreated has already assigned the views that initData writes
        // to.
        initData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog cannot be closed by back or an outside tap, so the buttons are the only way
        // out.
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
        try {
            dialogParams = GsonUtils.fromJson(requireArguments().getString("dialogParams"), DialogParams.class);
        } catch (GsonUtilException e) {
            throw new IllegalStateException();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        requireDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = requireDialog().getWindow();
        // Without a window, no sizing is done and screenColumn stays null. onStart then skips its
        // layout change.
        if (window == null) {
            FastLogger.error("The attached window is missing. revise your code please.");
        } else {
            screenColumn = new AutoScreenColumn(requireContext());
            WindowManager.LayoutParams params = window.getAttributes();
            if (screenColumn.getScreenType() != ScreenType.SCREEN_NORMAL) {
                // On non-normal screens the width spans 7 gutters and 6 intervals. For example, a
                // gutter of 40 and an interval of 16 give 280 + 96 = 376.
                params.width = screenColumn.getCardGutter() * 7 + screenColumn.getCardInterval() * 6;
            }
            window.setGravity(Gravity.BOTTOM);
            // With bottom gravity, y is the offset from the bottom edge, so the dialog sits 48 dp
            // above it.
            params.y = SizeUtils.dp2px(48.0f);
        }
        // A separate layout is used when the large font scale is active.
        return inflater.inflate(AppUtils.isFontScaleL() ? R.layout.hiscenario_layout_dialog_editable_big :
            R.layout.hiscenario_layout_dialog_editable, container, false);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (stateListener != null) {
            stateListener.onDismiss(getParentFragment());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null && screenColumn != null) {
            // Runs after onCreateView, so this width (screen width minus the dialog margin)
            // replaces any width set there. The height wraps the content.
            dialog.getWindow().setLayout(
                    DensityUtils.getActualScreenWidthPixel(requireContext()) - screenColumn.getDialogMargin(),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        confirmButton = view.findViewById(R.id.iv_confirm);
        cancelButton = view.findViewById(R.id.iv_cancel);
        clearButton = view.findViewById(R.id.iv_clear);
        errorLineImage = view.findViewById(R.id.image_error_line);
        noticeText = view.findViewById(R.id.tv_line_notice);
        clearErrorButton = view.findViewById(R.id.iv_clear_error);
        editText = view.findViewById(R.id.edit_text);
        titleText = view.findViewById(R.id.tv_title);
        // The clear buttons reset the error state and empty the field. Emptying the field makes
        // the TextWatcher disable the confirm button.
        clearErrorButton.setOnClickListener(this::onClearErrorClicked);
        clearButton.setOnClickListener(this::onClearClicked);
        confirmButton.setOnClickListener(v -> {
            if (btnClickListener != null) {
                btnClickListener.onConfirm(this);
            }
        });
        cancelButton.setOnClickListener(v -> {
            if (btnClickListener != null) {
                btnClickListener.onCancel(this);
            }
        });
    }

    public void setOnBtnClickListener(BtnClickListener btnClickListener) {
        this.btnClickListener = btnClickListener;
    }

    /**
     * A null error hides the notice and restores the neutral underline. Any other value shows the
     * message with the error underline.
     */
    public final void showError(String error) {
        if (error == null) {
            noticeText.setText("");
            noticeText.setVisibility(View.GONE);
            errorLineImage.setBackground(getContext().getDrawable(R.drawable.hiscenario_bg_33000000));
        } else {
            noticeText.setText(error);
            noticeText.setVisibility(View.VISIBLE);
            errorLineImage.setBackground(getContext().getDrawable(R.drawable.hiscenario_bg_fa2a2d));
        }
    }

    public final void onClearErrorClicked(View view) {
        noticeText.setText("");
        noticeText.setVisibility(View.GONE);
        errorLineImage.setBackground(getContext().getDrawable(R.drawable.hiscenario_bg_33000000));
        editText.setText("");
    }

    /**
     * Works like onClearErrorClicked, but also hides the clear-error button.
     */
    public final void onClearClicked(View view) {
        noticeText.setText("");
        noticeText.setVisibility(View.GONE);
        errorLineImage.setBackground(getContext().getDrawable(R.drawable.hiscenario_bg_33000000));
        editText.setText("");
        clearErrorButton.setVisibility(View.GONE);
    }

    public final void fillText(String text) {
        if (editText != null && text != null) {
            editText.setText(text);
            if (editText != null) {
                try {
                    // setSelection throws if the view holds fewer characters than text, and in
                    // that case the cursor falls back to the start.
                    editText.setSelection(text.length());
                } catch (IndexOutOfBoundsException ignored) {
                    FastLogger.warn("cannot pass rangeCheck.");
                    editText.setSelection(0);
                }
            }
            editText.requestFocus();
            // The no-argument Handler posts to the current thread's Looper. The keyboard is shown
            // 200 ms after the focus request.
            Handler handler = new Handler();
            handler.postDelayed(() -> KeyBoardUtils.showKeyBoard(editText, getActivity()), 200L);
        }
    }
}
