/*
 * Groups checkboxes under a house-name title with a select-all toggle. parseJson builds each child
 * from the "list" array, keeps it in mCheckBoxes and also registers it with the dialog as a
 * low-level item. The group itself only keeps the select-all flag and its label in step.
 * mSelectAll is recomputed from the children on bind and after each child click, and forced by the
 * dialog-wide select-all; the label view exists only after onUpdateUI. Tapping the label selects
 * or clears every child, refusing to select when that would push the checked total past 20.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UICheckBoxGroup extends UIDlgItem {

    /**
     * Order follows the "list" array; the same objects are also registered with mDlg.
     */
    final List<UICheckBox> mCheckBoxes = new ArrayList<>();
    String mTitle;
    boolean mSelectAll;
    HwTextView allSelect;

    public UICheckBoxGroup(UIDlg dlg) {
        super(dlg);
    }

    public UICheckBoxGroup(UIRadioGroup group) {
        super(group);
    }

    public UICheckBoxGroup(UIConflictGroup group) {
        super(group);
    }

    /**
     * Counts what would be checked if select-all ran: getCheckedNum() plus this group's unchecked
     * boxes. For example, 15 checked and 6 unchecked gives 21, which is over 20, so select-all is
     * refused; 14 and 6 gives exactly 20 and is allowed.
     */
    private boolean isMaxCheckedNum() {
        int currGroupCheckedNum = getCheckedNum();
        int currGroupUnselectNum = getCurrGroupUnselectedNum();
        return currGroupCheckedNum + currGroupUnselectNum > 20;
    }

    private void setAllSelectText() {
        int stringId = R.string.hiscenario_select_all;
        // When everything is selected the label is the cancel string followed by the select-all
        // string, offering to clear; otherwise it is just the select-all string.
        String text = (mSelectAll ? getString(R.string.hiscenario_cancel) : "")
                + getString(stringId);
        // allSelect is assigned only in onUpdateUI, so it stays null until the group is bound.
        if (allSelect != null) {
            allSelect.setText(text);
        }
    }

    public int getCurrGroupUnselectedNum() {
        int num = 0;

        for (UICheckBox item : mCheckBoxes) {
            if (!item.isChecked()) {
                num++;
            }
        }

        return num;
    }

    @Override
    public Object getInnerResult() {
        return super.getInnerResult();
    }

    @Override
    public int getItemType() {
        return 24;
    }

    @Override
    public Object getResult() {
        return super.getResult();
    }

    @Override
    public String getUIResult() {
        return super.getUIResult();
    }

    @Override
    public void loadState(JsonObject jsonObj) throws GsonUtilException {
        // do nothing
    }

    @Override
    public void onChildClick(@NonNull View childView) {
        // Clearing is always allowed; selecting is blocked by isMaxCheckedNum with the same limit
        // toast the single boxes show.
        if (mSelectAll || !isMaxCheckedNum()) {
            mSelectAll = !mSelectAll;
        } else {
            ToastHelper.showToast(getContext().getResources().getString(R.string.hiscenario_exceed_max_device_num)
                + "(20)", 1);
            return;
        }

        setAllSelectText();
        // Uses setChecked directly, so the per-box onClick limit check and confirm-button refresh
        // are not run for these changes.
        for (UICheckBox checkBox : mCheckBoxes) {
            checkBox.setChecked(mSelectAll);
        }
    }

    @Override
    public void onClick() {
        // do nothing
    }

    @Override
    public void onUpdateUI(BaseViewHolder helper) {
        TextView title = helper.findView(R.id.tv_dialog_subtitle_house_name);
        // Keeps the label view so later toggles from child clicks or the dialog can update its
        // text.
        allSelect = helper.findView(R.id.tv_all_select);
        title.setText(mTitle);
        toggleSelectAll();
    }

    public void parseCheckBoxes(JsonObject jsonObj, UIParseCtx ctx) throws GsonUtilException {
        JsonArray dlgItems = GsonUtils.getJsonArray(jsonObj, "list");
        int itemSize = dlgItems.size();
        for (int i = 0; i < itemSize; i++) {
            JsonObject dlgItem = GsonUtils.getJsonObject(dlgItems, i);
            // Type matching is case-insensitive; unknown types are logged and skipped, so the
            // group can hold fewer boxes than the list has entries.
            String uiType = GsonUtils.getString(dlgItem, "uiType").toLowerCase(Locale.ENGLISH);
            switch (uiType) {
                case "checkbox":
                    // The group constructor links the box back to this group so its clicks refresh
                    // the select-all state.
                    UICheckBox checkBox = new UICheckBox(this);
                    checkBox.parseJson(dlgItem, ctx);
                    mCheckBoxes.add(checkBox);
                    mDlg.addLowLevelItem(checkBox);
                    break;
                case "checkboxwithimg":
                    UICheckBoxWithImg checkBoxWithImg = new UICheckBoxWithImg(this);
                    checkBoxWithImg.parseJson(dlgItem, ctx);
                    mCheckBoxes.add(checkBoxWithImg);
                    mDlg.addLowLevelItem(checkBoxWithImg);
                    break;
                default:
                    FastLogger.error("Invalid uiType in UICheckBoxGroup, uiType = {}.", uiType);
            }
        }
    }

    @Override
    public void parseJson(JsonObject jsonObj, UIParseCtx ctx) throws GsonUtilException {
        super.parseJson(jsonObj, ctx);
        parseCheckBoxes(jsonObj, ctx);
        mTitle = GsonUtils.getString(jsonObj, "houseName");
    }

    @Override
    public void saveState(JsonObject jsonObj) throws GsonUtilException {
        // do nothing
    }

    /**
     * Derives the flag from the children: true only when every box is checked, and also true for
     * an empty group.
     */
    public void toggleSelectAll() {
        boolean selectAll = true;
        for (UICheckBox checkBox : mCheckBoxes) {
            if (!checkBox.isChecked()) {
                selectAll = false;
                break;
            }
        }

        mSelectAll = selectAll;
        setAllSelectText();
    }

    /**
     * Used by the dialog-wide select-all to set the flag and label without touching the children,
     * which UICheckDlg sets on its own.
     */
    public void toggleSelectAll(boolean selectAll) {
        mSelectAll = selectAll;
        setAllSelectText();
    }
}
