/*
 * Groups device checkboxes under a house title with a select-all toggle. parseJson builds one
 * UICheckBoxWithImg per list entry whose uiType is checkboxwithimg, keeps it in mCheckBoxes and
 * registers it with the dialog; each child calls back into updateHouseDeviceAllSelectStatus after
 * a click, so mSelectAll mirrors whether every child is checked. Tapping through onChildClick
 * flips mSelectAll and pushes the new state to every child, subject to the 15-device limit. The
 * group row saves and loads no state of its own.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 多选组
 *
 */
public class UICheckBoxGroup extends UIDlgItem {
    /**
     * True when every child is checked, or after select-all was turned on; it also drives the
     * label text.
     */
    public boolean mSelectAll;
    /**
     * This is assigned only in onUpdateUI, so it stays null until the row is bound.
     */
    public HwTextView allSelect;
    public String mTitle;
    public final List<UICheckBoxWithImg> mCheckBoxes = new ArrayList<>();

    public UICheckBoxGroup(UIDlg dlg) {
        super(dlg);
    }

    public UICheckBoxGroup(UIConflictGroup uiConflictGroup) {
        super(uiConflictGroup);
    }

    public UICheckBoxGroup(UIRadioGroup parent) {
        super(parent);
    }

    @Override
    public void parseJson(JsonObject params, UIParseCtx ctx) throws JsonParseException2 {
        super.parseJson(params, ctx);
        parseCheckBoxes(params, ctx);
        mTitle = GsonUtils.getString(params, "houseName");
    }

    @SuppressWarnings("squid:S2589")
    public void parseCheckBoxes(JsonObject params, UIParseCtx ctx) throws JsonParseException2 {
        JsonArray array = GsonUtils.getJsonArray(params, "list");
        int size = array.size();
        for (int i = 0; i < size; i++) {
            JsonObject checkBoxJson = GsonUtils.getJsonObject(array, i);
            // The type is lower-cased, so CheckBoxWithImg and checkboxwithimg both match; entries
            // of any other type are logged and skipped.
            String uiType = GsonUtils.getString(checkBoxJson, "uiType").toLowerCase(Locale.ENGLISH);
            switch (uiType) {
                case "checkboxwithimg":
                    UICheckBoxWithImg checkBox = new UICheckBoxWithImg(this);
                    checkBox.parseJson(checkBoxJson, ctx);
                    mCheckBoxes.add(checkBox);
                    mDlg.addLowLevelItem(checkBox);
                    break;
                default:
                    LOG.error("Invalid uiType in UICheckBoxGroup, uiType = {}.", uiType);
                    break;
            }
        }
    }

    @Override
    public int getItemType() {
        return 24;
    }

    @Override
    public void onUpdateUI(BaseViewHolder baseViewHolder) {
        HwTextView title = (HwTextView) baseViewHolder.findView(R.id.tv_dialog_subtitle_house_name);
        this.allSelect = (HwTextView) baseViewHolder.findView(R.id.tv_all_select);
        title.setText(mTitle);
        updateHouseDeviceAllSelectStatus();
    }

    /**
     * Row clicks are ignored; selection changes go through onChildClick and through the child
     * rows.
     */
    @Override
    public void onClick() {
        // disable click event for CheckBoxGroup
    }

    /**
     * Turning select-all off always proceeds; turning it on is refused when it would exceed the
     * limit, leaving every child unchanged.
     */
    @Override
    public void onChildClick(@NonNull View view) {
        // maximum number, if exceeded, restore and prompt
        if (!mSelectAll && isMaxCheckedNum()) {
            ToastHelper.showToast(getContext().getResources().getString(R.string.hiscenario_exceed_max_device_num)
                + "(15)", 1);
            return;
        }
        mSelectAll = !mSelectAll;
        setAllSelectText();
        for (UICheckBoxWithImg uiCheckBoxWithImg : mCheckBoxes) {
            uiCheckBoxWithImg.setChecked(mSelectAll);
        }
    }

    /**
     * Adds the checked count reported by getCheckedNum to the children still unchecked in this
     * group; with 10 checked and 6 unchecked here, the sum 16 exceeds 15, so select-all is
     * refused.
     */
    private boolean isMaxCheckedNum() {
        int count = getCheckedNum();
        int countRemaining = getCurrGroupUnselectedNum();
        return count + countRemaining > 15;
    }

    /**
     * update All Select status for device list
     */
    public void updateHouseDeviceAllSelectStatus() {
        boolean isAll = true;
        for (UICheckBoxWithImg uiCheckBoxWithImg : mCheckBoxes) {
            if (!uiCheckBoxWithImg.isChecked()) {
                isAll = false;
                break;
            }
        }
        mSelectAll = isAll;
        setAllSelectText();
    }

    /**
     * update All Select status for device list
     *
     * @param isAll is all
     */
    public void updateHouseDeviceAllSelectStatus(boolean isAll) {
        mSelectAll = isAll;
        setAllSelectText();
    }

    /**
     * update All Select text
     */
    private void setAllSelectText() {
        String result = (mSelectAll ? getString(R.string.hiscenario_cancel) : "")
            + getString(R.string.hiscenario_select_all);
        if (allSelect != null) {
            allSelect.setText(result);
        }
    }

    /**
     * Counts the unchecked children in this group.
     */
    public int getCurrGroupUnselectedNum() {
        int count = 0;
        for (UICheckBoxWithImg uiCheckBoxWithImg : mCheckBoxes) {
            if (!uiCheckBoxWithImg.isChecked()) {
                count += 1;
            }
        }
        return count;
    }

    @Override
    public void saveState(JsonObject jsonObject) {
    }

    @Override
    public void loadState(JsonObject jsonObject) {
    }

    @Override
    public Object getInnerResult() {
        return super.getInnerResult();
    }

    @Override
    public String getUIResult() {
        return super.getUIResult();
    }

    @Override
    public Object getResult() {
        return super.getResult();
    }
}
