/*
 * Base for smart-home parameter dialogs: a factory picks the concrete dialog from the supplied
 * parameters, the constructor copies actions, inputs, params and flow params out of them, and
 * initUi lets the subclass build its content before the presenter loads the dataInfo object. User
 * changes are turned back into a GenericParams by buildGenericParams and pushed to the parent and
 * activity listeners through notifyParamsChanged. View clicks, dialog requests and recycler setup
 * are handed to the presenter.
 */
package com.huawei.wisescenario.dialog.smarthome;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.RecyclerConfig;
import com.huawei.hiscenario.RecyclerViewUtils;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.adapter.BackFillDividerItemDecor;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.ui.bean.recyclerview.BubbleBean;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.wisescenario.adapter.DialogListAdapter;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.wisescenario.dialog.smarthome.bean.UIDlg;
import com.huawei.wisescenario.dialog.smarthome.bean.UIWriteBack;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 智能家居的弹窗
 *
 */
public abstract class SmartHomeDialog extends BaseSmartHomeDialog {
    public static final Logger LOGGER = LoggerFactory.getLogger(SmartHomeDialog.class);

    public DialogParams dialogParams;

    public JsonObject dataInfo;

    /**
     * 显示值
     */
    public String showVal = FindBugs.nullRef();

    public List<ScenarioAction> actions;

    public List<JsonObject> inputs;

    public JsonObject params;

    @Nullable
    public JsonObject flowParams;

    public SmartHomeDialog() {}

    /**
     * Only the "dataInfo" child of the given object is kept; if it cannot be read the dialog
     * cannot be built, so the parse error becomes an IllegalStateException.
     */
    public SmartHomeDialog(JsonObject jsonObject, DialogParams params) {
        try {
            this.dataInfo = GsonUtils.getJsonObject(jsonObject, "dataInfo");
        } catch (JsonParseException2 e) {
            throw new IllegalStateException();
        }
        this.dialogParams = params;
        this.actions = dialogParams.getActions();
        this.inputs = dialogParams.getInput();
        this.params = dialogParams.getParams();
        flowParams = dialogParams.getFlowParams();
    }

    /**
     * Choice runs in priority order: non-empty actions give an ActionDialog, otherwise a non-null
     * params object gives a ParamDialog, otherwise non-empty input gives an InputDialog; with none
     * of these it returns null, which callers must handle. writeOnly reaches only InputDialog.
     */
    public static SmartHomeDialog createDialog(JsonObject dataInfo, DialogParams params, String bubbleId,
        boolean writeOnly) {
        if (CollectionUtils.isNotEmpty(params.getActions())) {
            return new ActionDialog(dataInfo, params, bubbleId);
        } else if (params.getParams() != null) {
            return new ParamDialog(dataInfo, params, bubbleId);
        } else if (CollectionUtils.isNotEmpty(params.getInput())) {
            return new InputDialog(dataInfo, params, bubbleId, writeOnly);
        } else {
            return null;
        }
    }

    /**
     * 初始化弹窗内容
     */
    public abstract void initDialog(JsonObject params, DialogParams dialogParams, String bubbleId)
        throws JsonParseException2;

    /**
     * Builds a new object on each call from the fields copied in the constructor plus showVal;
     * params and flowParams are set only when non-null.
     */
    public GenericParams buildGenericParams() {
        GenericParams.GenericParamsBuilder paramsBuilder = GenericParams.builder();
        paramsBuilder.actions(actions).input(inputs);
        paramsBuilder.inQueryResponseBody(dialogParams.getInQueryResponseBody());
        if (params != null) {
            paramsBuilder.params(params);
        }
        if (flowParams != null) {
            paramsBuilder.flowParams(flowParams);
        }
        // Without a bubble bean the bubble id falls back to an empty string and the
        // additional-conditions flag to false.
        String bubbleName = "";
        if (dialogParams.getBubbleBean() != null) {
            bubbleName = dialogParams.getBubbleBean().getBubbleName();
        }
        BubbleBean bubbleBean = dialogParams.getBubbleBean();
        boolean isCondition = false;
        if (bubbleBean != null) {
            isCondition = bubbleBean.isConditionFlag();
        }
        return paramsBuilder.position(dialogParams.getPosition())
            .bubbleId(bubbleName)
            .index(dialogParams.getIndex())
            .additionalConditionsFlag(isCondition)
            .showVal(showVal)
            .build();
    }

    /**
     * The presenter loads dataInfo only after initDialog succeeds; a parse failure is logged and
     * leaves the content unloaded instead of throwing.
     */
    public void initUi(JsonObject params, DialogParams dialogParams, String bubbleId) {
        try {
            initDialog(params, dialogParams, bubbleId);
            presenter.loadData(dataInfo);
        } catch (JsonParseException2 e) {
            LOGGER.error("Failed to init UI");
        }
    }

    /**
     * 通知参数变更
     */
    public void notifyParamsChanged() {
        // Each listener gets its own GenericParams instance, so the action-condition flag set for
        // the parent is absent from the copy sent to the activity listener.
        if (parentListener != null) {
            GenericParams params = buildGenericParams();
            // The enable-scenario bubble goes to a dedicated callback without the action-condition
            // flag; any other bubble id takes the generic change path.
            if (params.getBubbleId().equals("ui.huawei.enableScenario")) {
                parentListener.onEnableScenarioChanged(params);
            } else {
                // A missing bubble bean counts as no action condition.
                params.setActionCondition(
                    dialogParams.getBubbleBean() == null ? false : dialogParams.getBubbleBean().isActionCondition());
                parentListener.onParamsChanged(params);
            }
        }
        if (activityListener != null) {
            GenericParams params = buildGenericParams();
            activityListener.onParamsChanged(params);
        }
    }

    @Override
    public void closeHostWnd() {
        dismiss();
    }

    @Override
    public void onClick(View view) {
        presenter.onClick(view);
    }

    @Override
    public void onSaveConflictData(UIWriteBack uiWriteBack, boolean isSetWorkdayState) {
        // Conflict write-back is not supported by this dialog family; calling it throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public void showDlg(UIDlg dlg, boolean notShowModifyInput, boolean notShowCancel) {
        // The presenter decides whether to show the requested dialog; when it returns false this
        // dialog closes instead.
        if (presenter.showDlg(dlg, notShowModifyInput, notShowCancel, needRefresh)) {
            return;
        }
        dismiss();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HwRecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        RecyclerConfig.Builder configBuilder = new RecyclerConfig.Builder(false);
        configBuilder.recyclerView = recyclerView;
        // The adapter starts with an empty list; the same built config sets up the view and is
        // then passed to the presenter with the select-all column and this dialog.
        configBuilder.adapter = new DialogListAdapter(Collections.emptyList());
        configBuilder.defaultDecoration = new BackFillDividerItemDecor(getContext());
        RecyclerConfig recyclerConfig = configBuilder.build();
        RecyclerViewUtils.initRecyclerView(recyclerConfig.recyclerParams.getRecyclerView(),
            recyclerConfig.recyclerParams.getAdapter(), getContext(), recyclerConfig.getDecoration());
        presenter.initRecycler(recyclerConfig, selectAllColumn, getContext(), this);
    }
}
