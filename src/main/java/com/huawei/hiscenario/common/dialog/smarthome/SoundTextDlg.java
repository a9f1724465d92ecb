/*
 * Provides a text dialog that edits one value inside a scenario's input JSON, located by a path
 * derived from the bubble's params key. `initData` resolves that path and the list of input
 * objects to search, `loadInitialText` reads the current value, and `applyText` writes the new
 * text back. `applyText` then builds a `GenericParams` result, sends it to a `ResultCallback2`
 * parent fragment or activity, and dismisses. The dismiss is also reported to an optional state
 * listener.
 */
package com.huawei.hiscenario.common.dialog.smarthome;

import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.ParamsBuilderHelper;
import com.huawei.hiscenario.ResultCallback2;
import com.huawei.hiscenario.common.dialog.DialogFragmentStateListener;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.service.bean.dialog.JsonPath;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;

import java.util.List;

@SuppressWarnings("checkstyle:JavadocVariable")
public class SoundTextDlg extends SoundTextExtDlg {
    /**
     * Path inside each input object, set by `initData`. An empty value makes both loading and
     * applying log an error and skip their lookups.
     */
    public String paramPath;

    public DialogFragmentStateListener stateListener;

    public static SoundTextDlg createSoundText(DialogParams dialogParams) {
        return newInstance(dialogParams, SoundTextDlg::new, 100);
    }

    @Override
    public final void applyText(String text) {
        if (inputList != null) {
            for (JsonObject input : inputList) {
                if (input != null) {
                    if (TextUtils.isEmpty(paramPath)) {
                        FastLogger.error("set value no path");
                        // An empty path logs once for every non-null input entry.
                        continue;
                    }
                    JsonPath contentPath = JsonPath.from(paramPath);
                    if (contentPath.getValue(input) != null) {
                        contentPath.setValue(input, text);
                        // A sibling entry at the path plus `"~"`, if present, is replaced with
                        // `{"type":"edit","text":text}` so that both forms stay in step.
                        JsonPath contentPath2 = JsonPath.from(paramPath + "~");
                        if (contentPath2.getValue(input) != null) {
                            JsonObject newValue = new JsonObject();
                            newValue.addProperty("type", "edit");
                            newValue.addProperty("text", text);
                            contentPath2.setValue(input, newValue);
                        }
                        break;
                    }
                }
            }
        }

        String showVal = text;
        String bubbleDescription = dialogParams.getBubbleBean().getBubbleDescription();
        // The description keeps everything before the last occurrence of the old text and drops
        // what follows. For example, description `"Say hello now"` with old text `"hello"` and new
        // text `"bye"` gives `"Say bye"`, and if the old text is absent the new text alone is
        // shown.
        int lastIndex = bubbleDescription.lastIndexOf(initialText);
        if (lastIndex != -1) {
            String prefix = bubbleDescription.substring(0, lastIndex);
            showVal = prefix + text;
        }
        final GenericParams.GenericParamsBuilder paramsBuilder = GenericParams.builder();
        paramsBuilder.position(dialogParams.getPosition())
                .childPosition(dialogParams.getChildPosition())
                .index(dialogParams.getIndex())
                .showVal(showVal)
                .actions(dialogParams.getActions())
                .input(dialogParams.getInput());

        // `inputList` came from the action or input lists of `dialogParams` in `initData`, and the
        // same getters feed this builder.
        final GenericParams result = ParamsBuilderHelper.fill(dialogParams, paramsBuilder).params(dialogParams.getParams()).build();
        // The parent fragment takes priority over the activity, and the dialog dismisses itself
        // only when one of them receives the result.
        if (getParentFragment() instanceof ResultCallback2) {
            ((ResultCallback2)getParentFragment()).onResult(result);
            dismiss();
        } else if (getActivity() instanceof ResultCallback2) {
            ((ResultCallback2)FindBugs.cast(getActivity())).onResult(result);
            dismiss();
        }
    }

    @Override
    public final String loadInitialText() {
        if (TextUtils.isEmpty(paramPath)) {
            FastLogger.error("get value no path");
            return "";
        }
        // A value already found by `initData` is returned without searching again.
        if (!TextUtils.isEmpty(initialText)) {
            return initialText;
        }
        if (inputList != null) {
            for (JsonObject input : inputList) {
                if (input != null) {
                    JsonPath contentPath = JsonPath.from(paramPath);
                    // Returns the first non-null value found at the path in `inputList`, in list
                    // order.
                    String conditionDescription = contentPath.getValue(input) == null ? null : contentPath.getValue(input).toString();
                    if (conditionDescription != null) {
                        return conditionDescription;
                    }
                }
            }
            FastLogger.error("path is error");
        } else {
            FastLogger.error("input is null");
        }
        return "";
    }

    @Override
    public final void initData() {
        List<JsonObject> conditionInput = null;
        String payLoadIdNotice = dialogParams.getBubbleBean().getParamsKey();
        if (TextUtils.isEmpty(payLoadIdNotice)) {
            paramPath = "";
            inputList = null;
            return;
        }
        // A key containing `"input."` points into an action's input. The path is the text after
        // the first `"input."`, for example `"actions.input.params.text"` gives `"params.text"`.
        if (payLoadIdNotice.contains("input.")) {
            // split takes a regex, so the dot is escaped to match only a literal "input.", as the
            // contains check above requires.
            paramPath = payLoadIdNotice.split("input\\.")[1];
            boolean isFind = false;
            List<ScenarioAction> actions = dialogParams.getActions();
            // Actions and their inputs are searched in order, and the first input whose path
            // resolves to a value supplies both `initialText` and `inputList`. If nothing matches,
            // `inputList` stays null and `initialText` ends as null.
            for (int i = 0; i < actions.size(); i++) {
                for (JsonObject input : actions.get(i).getInput()) {
                    if (input != null) {
                        JsonPath targetPath = JsonPath.from(paramPath);
                        initialText = targetPath.getValue(input) == null ? null : targetPath.getValue(input).toString();
                        if (initialText != null) {
                            conditionInput = actions.get(i).getInput();
                            isFind = true;
                            break;
                        }
                    }
                }
                if (isFind) {
                    break;
                }
            }
        } else {
            // Otherwise the whole key is the path, searched within the dialog's own input list.
            paramPath = payLoadIdNotice;
            conditionInput = dialogParams.getInput();
        }
        inputList = conditionInput;
    }

    /**
     * call when dialog dismissed
     *
     * @param dialog param dialog
     */
    @Override
    public final void onDismiss(@NonNull DialogInterface dialog) {
        // The listener is told after the base dismissal has run, and it is passed the parent
        // fragment.
        super.onDismiss(dialog);
        if (stateListener != null) {
            stateListener.onDismiss(getParentFragment());
        }
    }
}
