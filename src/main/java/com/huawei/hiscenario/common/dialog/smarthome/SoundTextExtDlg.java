/*
 * Shows an editable text dialog that is prefilled from, and writes back into, the scenario input
 * JSON at a dotted key path. onCreate parses the DialogParams JSON from the arguments. initViews
 * then runs initData to take the input list and path, calls loadInitialText to read the current
 * value, and wires the buttons. On confirm the text is validated and stored at the path in the
 * first input entry that has the key. It is then packed into GenericParams for whichever of the
 * parent fragment or activity implements ResultCallback2.
 */
package com.huawei.hiscenario.common.dialog.smarthome;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.dialog.DialogFragmentStateListener;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.Supplier;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ParamsBuilderHelper;
import com.huawei.hiscenario.ResultCallback2;
import com.huawei.hiscenario.service.bean.params.GenericParams;

import java.util.List;

public class SoundTextExtDlg extends EditDlg {
    public DialogFragmentStateListener stateListener;
    public String initialText;
    /**
     * Parsed from the "dialogParams" argument in onCreate, so it is non-null before initViews
     * runs.
     */
    public DialogParams dialogParams;
    /**
     * Entries of dialogParams.getInput(). applyText edits these objects in place and then passes
     * dialogParams.getInput() on as the result input.
     */
    public List<JsonObject> inputList;
    /**
     * Key path from the bubble's params key. Every element but the last names a nested object, and
     * the last names the text field.
     */
    public String[] textPath;

    @NonNull
    public static <T extends SoundTextExtDlg> T newInstance(DialogParams entity, Supplier<T> supplier, int textType) {
        Bundle args = new Bundle();
        args.putString("dialogParams", GsonUtils.toJson(entity));
        EditParams editParams = new EditParams();
        editParams.type = textType;
        args.putString("editParams", GsonUtils.toJson(editParams));
        T dialog = supplier.get();
        dialog.setArguments(args);
        return dialog;
    }

    public void applyText(String text) {
        if (inputList != null) {
            for (JsonObject jsonObject : inputList) {
                if (jsonObject == null) {
                    continue;
                }
                if (textPath == null || textPath.length == 0) {
                    FastLogger.info("mTextPath is null");
                    continue;
                }
                try {
                    // Walks down the nested objects. For the path ["a","b","c"] it goes into "a",
                    // then "b", and leaves "c" as the key to write.
                    for (int j = 0; j < textPath.length - 1; j++) {
                        jsonObject = GsonUtils.getJsonObject(jsonObject, textPath[j]);
                    }
                    final String key = textPath[textPath.length - 1];
                    // Only the first entry that holds the final key is updated. Entries whose walk
                    // throws GsonUtilException are skipped.
                    if (jsonObject.has(key)) {
                        GsonUtils.put(jsonObject, key, text);
                        break;
                    }
                } catch (GsonUtilException ignored) {
                    // ignore
                }
            }
        }
        // The result carries the dialog's position, child position and index, with the new text as
        // the shown value.
        GenericParams.GenericParamsBuilder builder = GenericParams.builder()
            .position(dialogParams.getPosition())
            .childPosition(dialogParams.getChildPosition())
            .index(dialogParams.getIndex())
            .showVal(text)
            .actions(dialogParams.getActions())
            .input(dialogParams.getInput());
        GenericParams params = ParamsBuilderHelper.fillBuilder(dialogParams, builder)
            .params(dialogParams.getParams())
            .build();
        // The parent fragment takes precedence over the activity. If neither implements
        // ResultCallback2, no result is sent and the dialog stays open.
        if (getParentFragment() instanceof ResultCallback2) {
            ((ResultCallback2) getParentFragment()).onResult(params);
            dismiss();
        } else if (getActivity() instanceof ResultCallback2) {
            ((ResultCallback2) FindBugs.cast(getActivity())).onResult(params);
            dismiss();
        }
    }

    @Override
    public void initViews() {
        // initData must run first, because loadInitialText reads the inputList and textPath that
        // it sets.
        initData();
        initialText = loadInitialText();
        titleView.setText(R.string.hiscenario_customize_content);
        setInputText(initialText);
        confirmButton.setOnClickListener(this::onConfirmClicked);
        cancelButton.setOnClickListener(this::onCancelClicked);
        // 刷新View状态
        refreshViews();
    }

    public final void onConfirmClicked(View view) {
        String text = editText.getText().toString();
        // The checks run in order, and the first failure shows its error and stops. Only a text
        // that passes all of them reaches applyText.
        if (text.trim().isEmpty()) {
            showError(getString(R.string.hiscenario_input_characters));
            return;
        }
        if (isInvalidInput(text)) {
            showError(getString(getInvalidHintResId()));
            return;
        }
        // The limit is checked against the untrimmed text. For example, "  ab  " counts as 6
        // characters even though only "ab" is applied.
        if (text.length() > maxLength) {
            showError(getString(R.string.hiscenario_too_many_chars, maxLength));
            return;
        }
        applyText(text.trim());
    }

    /**
     * 加载显示的内容
     *
     * @return 加载的内容
     */
    public String loadInitialText() {
        // Returns an empty string when the path or input is missing, or when no entry holds the
        // key. Otherwise it returns the value from the first entry that does.
        if (textPath == null || textPath.length < 1) {
            FastLogger.error("no path");
            return "";
        }
        if (inputList == null) {
            FastLogger.error("input is null");
            return "";
        }
        for (JsonObject jsonObject : inputList) {
            String result = null;
            if (jsonObject == null) {
                continue;
            }
            if (textPath == null || textPath.length == 0) {
                FastLogger.info("mTextPath is null");
                continue;
            }
            try {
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
                return result;
            }
        }
        FastLogger.error("path is error");
        return "";
    }

    public void initData() {
        inputList = dialogParams.getInput();
        // The separator is escaped because split takes a regex, where a bare "." would match every
        // character. "a.b.c" gives ["a","b","c"].
        textPath = dialogParams.getBubbleBean().getParamsKey().split("\\.");
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // requireArguments throws if no arguments were set. A parse failure is turned into
            // IllegalStateException, so the dialog never runs without its params.
            dialogParams = GsonUtils.fromJson(requireArguments().getString("dialogParams"), DialogParams.class);
        } catch (GsonUtilException e) {
            throw new IllegalStateException();
        }
    }

    @Override public void onDismiss(@NonNull DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // The listener is told with the parent fragment, which may be null when the dialog is
        // hosted directly by an activity.
        if (stateListener != null) {
            stateListener.onDismiss(getParentFragment());
        }
    }
}
