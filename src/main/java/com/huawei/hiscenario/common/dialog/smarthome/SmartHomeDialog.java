/*
 * Serves as the abstract base for smart-home dialogs built from `DialogParams`. `create` picks a
 * concrete subclass, and the constructor copies the action, input, params and flow-params
 * references out of the `DialogParams`. Subclasses load their own data in `initData`, which
 * `initUi` calls before handing `dataInfo` to the shared `pageController`. Clicks and nested
 * dialogs go through that controller. Results are gathered by `buildParams` and sent to the parent
 * and activity listeners by `deliverResult`.
 */
package com.huawei.hiscenario.common.dialog.smarthome;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.DialogLayoutHelper;
import com.huawei.hiscenario.DialogPageController;
import com.huawei.hiscenario.common.dialog.adapter.DialogListAdapter;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIDlg;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIWriteBack;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.adapter.BackFillDividerItemDecor;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("checkstyle:AbbreviationAsWordInName")
public abstract class SmartHomeDialog extends BaseSmartHomeDialog {
    /**
     * action list
     */
    public List<ScenarioAction> actions;

    /**
     * input list
     */
    public List<JsonObject> input;

    /**
     * params
     */
    public JsonObject params;

    /**
     * flow params
     */
    public JsonObject flowParams;

    /**
     * Set by subclasses once saving finishes. When non-null, `buildParams` nests it under the
     * bubble id.
     */
    public JsonArray titleParams;

    public String showVal = FindBugs.nullRef();

    /**
     * Holds the `"dataInfo"` child of the constructor argument, not the argument itself.
     */
    public JsonObject dataInfo;

    public DialogParams dialogParams;

    /**
     * create the dialog matching the content of the params
     *
     * @param dataInfo param paramsData
     * @param dialogParams param sceneDialog
     * @return SmartHomeDialog
     */
    public static SmartHomeDialog create(JsonObject dataInfo, DialogParams dialogParams, String bubbleId, boolean isGuide) {
        // The order decides the type: non-empty actions win, then a non-null params object, then
        // non-empty input. If none of these hold, the result is null.
        if (CollectionUtils.isNotEmpty(dialogParams.getActions())) {
            return new ActionDialog(dataInfo, dialogParams, bubbleId);
        } else if (dialogParams.getParams() != null) {
            return new ParamDialog(dataInfo, dialogParams, bubbleId);
        } else if (CollectionUtils.isNotEmpty(dialogParams.getInput())) {
            return new InputDialog(dataInfo, dialogParams, bubbleId, isGuide);
        }
        return null;
    }

    public SmartHomeDialog(JsonObject dataInfo, DialogParams dialogParams) {
        try {
            // A missing or malformed `"dataInfo"` child becomes an unchecked
            // `IllegalStateException`, so construction fails outright.
            this.dataInfo = GsonUtils.getJsonObject(dataInfo, "dataInfo");
        } catch (GsonUtilException e) {
            throw new IllegalStateException();
        }
        this.dialogParams = dialogParams;
        this.actions = dialogParams.getActions();
        this.input = dialogParams.getInput();
        this.params = dialogParams.getParams();
        this.flowParams = dialogParams.getFlowParams();
    }

    public SmartHomeDialog() {
    }

    /**
     * init data in concrete type
     *
     * @param dataInfo  param jsonObject
     * @param dialogParams param DialogParams
     * @param bubbleId param bubbleId
     */
    public abstract void initData(JsonObject dataInfo, DialogParams dialogParams, String bubbleId) throws GsonUtilException;

    /**
     * init UI
     *
     * @param dataInfo  param jsonObject
     * @param dialogParams param DialogParams
     */
    public final void initUi(JsonObject dataInfo, DialogParams dialogParams, String bubbleId) {
        // If `initData` throws, the exception is only logged and `pageController.setData` is
        // skipped, so the page shows no data.
        try {
            initData(dataInfo, dialogParams, bubbleId);
            pageController.setData(this.dataInfo);
        } catch (GsonUtilException e) {
            FastLogger.error("Failed to init UI");
        }
    }

    /**
     * on save conflict data call back
     *
     * @param uiWriteBack param ui value
     * @param isGuide     param guide flag
     */
    @Override
    public void onSaveConflictData(UIWriteBack uiWriteBack, boolean isGuide) {
        // Subclasses that do not support conflict saving fail loudly here; `ParamDialog` overrides
        // this.
        throw new UnsupportedOperationException();
    }

    /**
     * click listener
     *
     * @param view param view
     */
    @Override
    public final void onClick(View view) {
        pageController.handleClick(view);
    }

    /**
     * show the given dialog, dismiss this one if it is not shown
     *
     * @param uiDlg param ui dialog
     */
    @Override
    public final void showDlg(UIDlg uiDlg, boolean isEdit, boolean isGuide) {
        // This dialog is dismissed only when the controller reports that it did not keep the
        // dialog shown.
        if (pageController.showDialog(uiDlg, isEdit, isGuide, titleView)) {
            return;
        }
        dismiss();
    }

    /**
     * Notify result to parent component of UI Container
     */
    public final void deliverResult() {
        if (parentListener != null) {
            GenericParams result = buildParams();
            // The action-condition flag is set only on the parent's copy. The activity listener
            // gets a separately built object without it.
            result.setActionCondition(dialogParams.getBubbleBean() == null ? false : dialogParams.getBubbleBean().isActionCondition());
            parentListener.onResult(result);
            // For the `"ui.huawei.enableScenario"` bubble the parent gets a second callback:
            // `onInputResult` when input is present, otherwise `onResult` again.
            if (result.getBubbleId().equals("ui.huawei.enableScenario")) {
                if (result.getInput() != null) {
                    parentListener.onInputResult(result);
                } else {
                    parentListener.onResult(result);
                }
            }
        }
        if (activityListener != null) {
            GenericParams result = buildParams();
            activityListener.onResult(result);
        }
    }

    /**
     * Optional parts are added only when present, and a missing bubble bean gives bubble id `""`
     * and condition flag false. For example, bubble id `"X"` with title array `[a]` gives
     * `titleParams` `{"X":[a]}`.
     */
    public final GenericParams buildParams() {
        final GenericParams.GenericParamsBuilder paramsBuilder = GenericParams.builder();
        paramsBuilder.actions(actions)
                .input(input);
        paramsBuilder.inQueryResponseBody(dialogParams.getInQueryResponseBody());
        if (params != null) {
            paramsBuilder.params(params);
        }
        if (flowParams != null) {
            paramsBuilder.flowParams(flowParams);
        }
        final String bubbleId = dialogParams.getBubbleBean() == null ? "" : dialogParams.getBubbleBean().getBubbleName();
        boolean conditionFlag = dialogParams.getBubbleBean() == null ? false : dialogParams.getBubbleBean().isConditionFlag();
        if (titleParams != null) {
            JsonObject childTitleParams = new JsonObject();
            childTitleParams.add(bubbleId, titleParams);
            paramsBuilder.titleParams(childTitleParams);
        }
        return paramsBuilder.position(dialogParams.getPosition())
                .childPosition(dialogParams.getChildPosition())
                .bubbleId(bubbleId)
                .index(dialogParams.getIndex())
                .additionalConditionsFlag(conditionFlag)
                .showVal(showVal)
                .build();
    }

    @Override
    public final void onViewCreatedImpl(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreatedImpl(rootView, savedInstanceState);
        // The adapter starts with an empty list, and `pageController` fills it later from the data
        // set in `initUi`.
        HwRecyclerView listView = rootView.findViewById(R.id.recyclerView);
        DialogLayoutHelper.Builder builder = new DialogLayoutHelper.Builder();
        builder.recyclerView = listView;
        builder.adapter = new DialogListAdapter(Collections.emptyList());
        builder.itemDecoration = new BackFillDividerItemDecor(getContext());
        DialogLayoutHelper dialogLayoutHelper = builder.build();
        DialogPageController.attachRecyclerView(dialogLayoutHelper.getRecyclerView(),
                dialogLayoutHelper.getAdapter(), getContext(), dialogLayoutHelper.getItemDecoration());
        // The controller is initialised last so that it receives the recycler view already
        // attached with its adapter and decoration.
        pageController.init(dialogLayoutHelper, selectAllColumn, getContext(), this);
    }
}
