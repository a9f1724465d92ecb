package com.huawei.hiscenario.common.dialog.smarthome.bean;

import android.widget.RadioButton;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.jdk8.IterableX;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.wisescenario.bean.Transform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 带文字单选按钮
 */
public class UIRadioButton extends UIDlgItem implements UIRadioItem {
    /**
     * When true, clicking this button while it is checked clears the group's selection.
     */
    public boolean mCancelable;

    public Transform mTransform = Transform.NONE;

    /**
     * Starts as the shared immutable empty list. addSubItem replaces it with a mutable list on the
     * first add.
     */
    public List<UIDlgItem> mSubItems = Collections.emptyList();

    public UIRadioButton(UIRadioGroup radioGroup) {
        super(radioGroup);
    }

    public Transform getTransform() {
        return mTransform;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public void loadState(JsonObject state) {
    }

    @Override
    public void saveState(JsonObject state) {
    }

    @Override
    public void parseJson(JsonObject itemObj, UIParseCtx uiParseCtx) throws GsonUtilException {
        super.parseJson(itemObj, uiParseCtx);
        // The checked flag registers with the group during parsing, so the initial selection comes
        // from the JSON.
        if (GsonUtils.optBoolean(itemObj, "checked")) {
            mRadioGroup.checkItem(this);
        }
        mCancelable = GsonUtils.optBoolean(itemObj, "cancelable");
        conflictType = GsonUtils.optString(itemObj, "conflictType");
        mTransform = Transform.toTransform(GsonUtils.optString(itemObj, "transform"));
    }

    @Override
    public String getHint() {
        return name;
    }

    @Override
    public void onUpdateUI(BaseViewHolder helper) {
        updateUIName(helper);
        final RadioButton radioButton = helper.findView(R.id.radioButton);
        radioButton.setChecked(isChecked());
    }

    @Override
    public void onClick() {
        // A null item tells the group to check nothing.
        if (isChecked() && mCancelable) {
            mRadioGroup.onItemChecked(null);
        } else {
            mRadioGroup.onItemChecked(this);
        }
    }

    public void addSubItem(UIDlgItem subItem) {
        // An identity test against the shared singleton that Collections.emptyList() returns.
        // Adding to that list would throw UnsupportedOperationException.
        if (mSubItems == Collections.EMPTY_LIST) {
            mSubItems = new ArrayList<>();
        }
        mSubItems.add(subItem);
    }

    /**
     * Sub-items are visible only while this button is checked.
     */
    @Override
    public void onChecked(boolean checked) {
        IterableX.forEach(mSubItems, item -> item.setVisible(checked));
    }

    /**
     * Selection state lives in the group; this item stores none.
     */
    @Override
    public boolean isChecked() {
        return mRadioGroup.isItemChecked(this);
    }

    @Override
    public void loadData() {
        IterableX.forEach(mSubItems, UIDlgItem::loadData);
    }

    @Override
    public void saveData() {
        IterableX.forEach(mSubItems, UIDlgItem::saveData);
    }

    public void loadSubItemData() {
        IterableX.forEach(mSubItems, UIDlgItem::loadData);
    }

    public void saveSubItemData() {
        IterableX.forEach(mSubItems, UIDlgItem::saveData);
    }

    public void saveSubItemConflictData(boolean isClick) {
        IterableX.forEach(mSubItems, item -> item.saveConflictData(isClick));
    }

    /**
     * Blocks confirmation only when the sole sub-item is a UIConflictGroup with nothing checked.
     * Any other layout, including no sub-items, allows it.
     */
    public boolean canBeConfirmedWhenTransformed() {
        if (mSubItems.size() == 1 && mSubItems.get(0) instanceof UIConflictGroup) {
            final Object child = mSubItems.get(0);
            FindBugs.cast(child);
            return !((UIConflictGroup) child).mCheckedItems.isEmpty();
        }
        return true;
    }
}
