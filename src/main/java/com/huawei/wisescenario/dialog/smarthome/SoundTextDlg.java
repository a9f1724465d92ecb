/*
 * Text-entry dialog that edits one string inside a list of JSON input objects, located by a dotted
 * parameter key. Parameters travel as JSON in the fragment arguments and are restored in onCreate;
 * applyParams splits the key, reads the current value with showSoftKeyboard, fills the edit box
 * and wires the buttons. On confirm, getValue validates the text and saveValue writes it into the
 * first matching input object and reports a GenericParams to a parent fragment or activity
 * implementing AppSelectCallback.
 */
package com.huawei.wisescenario.dialog.smarthome;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.AppSelectCallback;
import com.huawei.hiscenario.DialogFactory;
import com.huawei.hiscenario.DialogStateListener;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.RecommendBannerPrefs;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 文本编辑弹窗
 *
 */
public class SoundTextDlg extends EditDlg {
    public static final Logger LOGGER = LoggerFactory.getLogger(SoundTextDlg.class);

    public static SoundTextDlg create(DialogParams dialogParams) {
        return createWithFactory(dialogParams, SoundTextDlg::new);
    }

    @NonNull
    public static SoundTextDlg createWithFactory(DialogParams dialogParams, DialogFactory argsPacker) {
        Bundle args = new Bundle();
        args.putString("dialogParams", GsonUtils.toJson(dialogParams));
        args.putString("editParams", GsonUtils.toJson(new EditDlg.EditParams()));

        SoundTextDlg fragment = (SoundTextDlg) argsPacker.create();
        fragment.setArguments(args);
        return fragment;
    }

    public DialogParams dialogParams;

    public List<JsonObject> dataList;

    /**
     * Segments of the bubble's params key split on dots, e.g. "a.b.c" becomes [a, b, c]: every
     * segment but the last names a nested object, the last names the value.
     */
    public String[] paramsPath;

    public String initialText;

    public DialogStateListener callback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Arguments come from createWithFactory; without readable dialog parameters the dialog
            // cannot work, so a parse error becomes an IllegalStateException.
            dialogParams = GsonUtils.fromJson(requireArguments().getString("dialogParams"), DialogParams.class);
        } catch (JsonParseException2 e) {
            throw new IllegalStateException();
        }
    }

    @Override
    public void applyParams() {
        // dataList and paramsPath must be filled before showSoftKeyboard, which reads both.
        dataList = dialogParams.getInput();
        paramsPath = dialogParams.getBubbleBean().getParamsKey().split("\\.");

        initialText = showSoftKeyboard();
        titleView.setText(R.string.hiscenario_customize_content);
        setInputText(initialText);
        confirmButton.setOnClickListener(this::getValue);
        cancelButton.setOnClickListener(this::getCancelValue);
        scheduleShowKeyboard();
    }

    /**
     * Only an existing key is overwritten: with path [a, b, c] each entry is walked through a then
     * b, and c is replaced only if already present. The first entry where this succeeds ends the
     * search; if none does, nothing is written but the change is still reported.
     */
    public void saveValue(String input) {
        if (dataList != null) {
            for (JsonObject dataInfo : dataList) {
                if (dataInfo != null) {
                    // 是否已保存成功
                    boolean isSuccessOrFinally = true;
                    JsonObject cur = dataInfo;
                    int lastIdx = paramsPath.length - 1;
                    for (int i = 0; i < lastIdx; i++) {
                        try {
                            cur = GsonUtils.getJsonObject(cur, paramsPath[i]);
                        } catch (JsonParseException2 e) {
                            isSuccessOrFinally = false;
                            break;
                        }
                    }
                    if (isSuccessOrFinally) {
                        String key = paramsPath[lastIdx];
                        if (cur.has(key)) {
                            GsonUtils.put(cur, key, input);
                        } else {
                            isSuccessOrFinally = false;
                        }
                    }
                    // 一旦保存成功，后续不继续查找
                    if (isSuccessOrFinally) {
                        break;
                    }
                }
            }
        }
        // showVal carries the saved text, sent along with the actions, the input list as updated
        // above and the params.
        GenericParams.GenericParamsBuilder paramsBuilder = GenericParams.builder();
        paramsBuilder.position(dialogParams.getPosition())
            .index(dialogParams.getIndex())
            .showVal(input)
            .actions(dialogParams.getActions())
            .input(dialogParams.getInput());
        GenericParams params =
            ResponseLogger.applyDialogParams(dialogParams, paramsBuilder).params(dialogParams.getParams()).build();

        // A parent fragment implementing the callback takes precedence over the activity; the
        // dialog dismisses itself only after one of them is notified and stays open when neither
        // implements it.
        if (getParentFragment() instanceof AppSelectCallback) {
            AppSelectCallback callback = (AppSelectCallback) getParentFragment();
            callback.onParamsChanged(params);
            dismiss();
        } else if (getActivity() instanceof AppSelectCallback) {
            AppSelectCallback callback = FindBugs.cast(getActivity());
            callback.onParamsChanged(params);
            dismiss();
        }
    }

    /**
     * Walks each entry along paramsPath the same way saveValue does and stops at the first entry
     * holding the final key, returning "" when the path is empty, the list is null or no entry
     * matches.
     */
    public String showSoftKeyboard() {
        if (paramsPath == null || paramsPath.length < 1) {
            LOGGER.error("no path");
            return "";
        }
        if (dataList == null) {
            LOGGER.error("input is null");
            return "";
        }
        String value = null;
        for (JsonObject dataInfo : dataList) {
            if (dataInfo != null) {
                JsonObject cur = dataInfo;
                int lastIdx = paramsPath.length - 1;
                for (int i = 0; i < lastIdx; i++) {
                    try {
                        cur = GsonUtils.getJsonObject(cur, paramsPath[i]);
                    } catch (JsonParseException2 e) {
                        cur = null;
                        break;
                    }
                }
                if (cur != null) {
                    String key = paramsPath[lastIdx];
                    if (cur.has(key)) {
                        try {
                            value = GsonUtils.getString(cur, key);
                        } catch (JsonParseException2 e) {
                            // A key that exists but cannot be read as a string yields an empty
                            // string, and because value is then non-null the search stops at this
                            // entry.
                            value = "";
                        }
                    }
                }
                if (value != null) {
                    break;
                }
            }
        }
        if (value != null) {
            return value;
        }
        LOGGER.error("path is error");
        return "";
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (callback != null) {
            // Tells the listener which parent fragment the dialog was shown under, after the base
            // dismissal handling has run.
            callback.onDialogDismissed(getParentFragment());
        }
    }

    public void setCallback(DialogStateListener callback) {
        this.callback = callback;
    }

    private void getValue(View v) {
        String input = editText.getText().toString();
        if (input.trim().isEmpty()) {
            showErrorResId(R.string.hiscenario_input_characters);
            return;
        }

        // 特殊字符检测
        if (containsSpecialChars(input)) {
            showErrorResId(getSpecialCharsError());
            return;
        }

        // The limit is checked against the sum of getCharCount and the raw length of the untrimmed
        // text: a 5-character input for which getCharCount returns 2 counts as 7 against
        // maxLength.
        int inputLength = RecommendBannerPrefs.getCharCount(input);
        inputLength += input.length();
        if (inputLength > maxLength) {
            showError(getString(R.string.hiscenario_too_many_chars, maxLength));
            return;
        }
        saveValue(input.trim());
    }

    private void getCancelValue(View v) {
        dismiss();
    }
}
