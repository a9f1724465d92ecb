/*
 * Base for device action dialogs whose pages come from a JSON description in DialogParams. On view
 * creation it wires the title bar and list to the page controller and copies device identity into
 * the shared state. It then extracts the instance and main-page JSON, lets the subclass fill its
 * data and passes the data to the controller. Closing a modified page with confirmation returns
 * the instance JSON to the parent before dismissing.
 */
package com.huawei.hiscenario;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.dialog.adapter.DialogListAdapter;
import com.huawei.hiscenario.common.dialog.smarthome.BaseSmartHomeDialog;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.dialog.smarthome.bean.PageInfo;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIDlg;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.adapter.BackFillDividerItemDecor;
import com.huawei.hiscenario.service.bean.params.GenericParams;

import java.util.Collections;
import java.util.Locale;

public abstract class DeviceDialogBase<T extends AddItemBase> extends BaseSmartHomeDialog {
    /**
     * 弹窗创建所需要的参数
     */
    public final DialogParams dialogParams;
    /**
     * The cast is checked only against the bound AddItemBase, not against the concrete T.
     */
    public final T state;

    public DeviceDialogBase(DialogParams dialogParams, ActionDialogHost state) {
        this.dialogParams = dialogParams;
        this.state = (T) state;
    }

    @Override
    public final void onViewCreatedImpl(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // 初始化标题栏
        state.titleBar = new DialogTitleBar(null, (GeneralTitleView) view.findViewById(R.id.dialog_title));
        state.titleBar.setOnClickListener(this);
        // 初始化内容列表
        DialogListAdapter mainListAdapter = new DialogListAdapter(Collections.emptyList());
        BackFillDividerItemDecor decor = new BackFillDividerItemDecor(getContext());
        // The list starts empty; its content arrives later through the page controller.
        DialogPageController.attachRecyclerView(recyclerView, mainListAdapter, getContext(), decor);
        // 界面多个组件的引用
        DialogLayoutHelper.Builder builder = new DialogLayoutHelper.Builder();
        builder.adapter = mainListAdapter;
        builder.itemDecoration = decor;
        builder.recyclerView = recyclerView;
        DialogLayoutHelper layoutHelper = builder.build();
        state.devId = dialogParams.getDevId();
        state.devName = dialogParams.getDevName();
        state.devType = dialogParams.getDevType();
        state.productId = dialogParams.getProdId();
        // An empty or missing name becomes the localized unknown-device text, which is also
        // written as the page title below.
        if (TextUtils.isEmpty(state.devName)) {
            state.devName = getResources().getString(R.string.hiscenario_unknown_device);
        }
        // All parsing shares one try block, so a failure at any step skips every later step in it,
        // including handing the data to the controller.
        try {
            JsonObject params = dialogParams.getParams();
            state.instanceJson = GsonUtils.getJsonObject(params, "instance");
            state.controlType = GsonUtils.optString(state.instanceJson, "controlType");
            state.dataInfo = GsonUtils.getJsonObject(params, "dataInfo");
            JsonObject pageData = GsonUtils.getJsonObject(state.dataInfo, "mainPage");
            state.actionTitlePrefix = GsonUtils.optString(pageData, "actionTitlePrefix");
            state.onOffCapabilityId = GsonUtils.optString(pageData, "onOffCapabilityId");
            // 如果默认的标题栏显示后退按钮和对号，修改为只显示对号
            String titleUIStyle = GsonUtils.getString(pageData, "titleUIStyle");
            // Example: BACK_CONFIRM lowercases to back_confirm and is rewritten to confirm; the
            // English locale keeps the lowercasing independent of device language.
            if (titleUIStyle.toLowerCase(Locale.ENGLISH).equals("back_confirm")) {
                GsonUtils.put(pageData, "titleUIStyle", "confirm");
            }
            // 替换标题
            GsonUtils.put(pageData, "titleName", state.devName);
            // 初始化数据（必须子类实现）
            initDialogData(params, null, null);
            // 设备事件类型
            String deviceEventType = dialogParams.getDeviceEventType();
            if (!TextUtils.isEmpty(deviceEventType)) {
                GsonUtils.put(state.dataInfo, "deviceEventType;", deviceEventType);
            }
            // 显示initData
            pageController.setData(state.dataInfo);
        } catch (GsonUtilException e) {
            // Execution continues after logging, so the controller is still initialised even when
            // the data could not be read.
            FastLogger.error("Failed to init UI");
        }
        // 应用UIDlg到相关UI
        pageController.init(layoutHelper, selectAllColumn, getContext(), this);
    }

    @Override
    public final String getDevId() {
        return state.devId;
    }

    /**
     * It is called from onViewCreatedImpl with only params set, while dialogParams and dataStr are
     * null, so implementations must not depend on them there.
     */
    public abstract void initDialogData(JsonObject params, DialogParams dialogParams, String dataStr) throws GsonUtilException;

    @Override
    public final boolean isVisibleDlg(UIDlg uiDlg) {
        // A page counts as visible only when it is the controller's current page, compared by
        // reference.
        return pageController.currentDlg == uiDlg;
    }

    @Override
    public void showDlg(UIDlg uiDlg, boolean updateFlag, boolean confirmFlag) {
        // A true result means the controller handled the page change itself, and the dialog stays
        // open.
        if (pageController.showDialog(uiDlg, updateFlag, confirmFlag, state.titleBar)) {
            return;
        }
        // A result is sent only for a confirmed close of a modified state when a parent listener
        // exists. The position and index come from the original dialog params.
        if (confirmFlag && state.modified && parentListener != null) {
            String instanceStr = state.instanceJson.toString();
            GenericParams params = new GenericParams();
            params.setPosition(dialogParams.getPosition());
            params.setIndex(dialogParams.getIndex());
            params.setShowVal(instanceStr);
            parentListener.onActionResult(params);
        }
        dismiss();
    }

    @Override
    public final void notifyItemChanged(int position) {
        pageController.adapterHolder.getAdapter().notifyItemChanged(position);
    }

    @Override
    public final void onClick(View view) {
        pageController.handleClick(view);
    }

    @Override
    public final void updateConfirmButton() {
        DialogTitleBar titleBar = state.titleBar;
        UIDlg currentPage = pageController.currentDlg;
        // 仅在对号样式的标题栏下，根据页面状态启用确认按钮
        if (currentPage != null && currentPage.getTitleUIStyle() == PageInfo.TitleUIStyle.confirm) {
            // Pages with any other title style leave the button as it is.
            titleBar.setRightImageButtonEnabled(currentPage.canBeConfirmed());
        }
    }
}
