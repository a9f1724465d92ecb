/*
 * Dialog item that opens a sub-dialog and shows the sub-dialog's hint as its indicator text.
 * Results, loading and saving are delegated to that sub-dialog. A value sub-dialog gets its value
 * from the dialog window and returns it there, while any other sub-dialog loads and saves itself.
 * The sub-dialog is built during parseJson from the definition named by "next", so the delegating
 * methods need parsing to be done first.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.StringBuilderUtil;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.core.R;

import java.util.Objects;

public class UIPopupItem extends UIDlgItem {
    /**
     * Read from "addNameToUIResult" and true when the key is absent. It controls whether the alias
     * name leads the UI result.
     */
    boolean mAddNameToUIResult;
    UIDlg mSubDlg;
    /**
     * Read from "uiResultSeparator" and "-" when the key is absent.
     */
    String mUIResultSeparator;

    public UIPopupItem(UIDlg uIDlg) {
        super(uIDlg);
    }

    /**
     * Clears only the shown text. The cached hint field keeps its value and can appear again on
     * the next updateUIHint.
     */
    public final void clearUIHint(BaseViewHolder baseViewHolder) {
        baseViewHolder.setText(R.id.tv_indicator, "");
    }

    @Override
    public Object getInnerResult() {
        return this.mSubDlg.getInnerResult();
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public Object getResult() {
        return this.mSubDlg.getResult();
    }

    public final UIDlg getSubDlg() {
        return this.mSubDlg;
    }

    /**
     * A null sub-dialog result throws NullPointerException. When naming is on, an empty result
     * gives only the alias. Otherwise the alias, separator and result are appended in that order,
     * so alias "Brightness" and result "50%" give "Brightness-50%".
     */
    @Override
    public String getUIResult() {
        String uIResult = this.mSubDlg.getUIResult();
        Objects.requireNonNull(uIResult);
        if (!this.mAddNameToUIResult) {
            return uIResult;
        }
        if (uIResult.isEmpty()) {
            return this.aliasName;
        }
        return StringBuilderUtil.appendAll(new StringBuilder().append(this.aliasName), this.mUIResultSeparator, uIResult);
    }

    /**
     * A value sub-dialog is filled with whatever the window returns for this item. Any other
     * sub-dialog loads its own data.
     */
    @Override
    public void loadData() {
        if (this.mSubDlg.isValueDlg()) {
            Object onLoadData = getDlgWnd().onLoadData(this);
            this.mSubDlg.setValue(onLoadData);
            return;
        }
        this.mSubDlg.loadData();
    }

    /**
     * Ignores the JSON and sets the cached hint to null, while resetState sets it to the empty
     * string.
     */
    @Override
    public void loadState(JsonObject jsonObject) throws GsonUtilException {
        this.hint = null;
    }

    public UIDlg newSubDlg(JsonObject jsonObject) throws GsonUtilException {
        return UIDlg.newDlgImpl(jsonObject, this);
    }

    @Override
    public void onClick() {
        getDlgWnd().showDlg(this.mSubDlg, true, false);
    }

    public boolean onSubDlgCancel() {
        return false;
    }

    /**
     * Invalidating the hint makes the next updateUIHint read it again from the sub-dialog.
     */
    public boolean onSubDlgConfirm() {
        invalidateHint();
        return false;
    }

    @Override
    public void onUpdateUI(BaseViewHolder baseViewHolder) {
        updateUIName(baseViewHolder);
        updateUIHint(baseViewHolder);
    }

    @Override
    public void parseJson(JsonObject jsonObject, UIParseCtx uIParseCtx) throws GsonUtilException {
        super.parseJson(jsonObject, uIParseCtx);
        this.mAddNameToUIResult = GsonUtils.optBoolean(jsonObject, "addNameToUIResult", true);
        this.mUIResultSeparator = GsonUtils.optString(jsonObject, "uiResultSeparator", "-");
        this.conflictType = GsonUtils.optString(jsonObject, "conflictType");
        parseSubDlg(jsonObject, uIParseCtx);
    }

    /**
     * "next" is read with getString, not with an opt method. The new sub-dialog is parsed and
     * registered as a child of the owning dialog.
     */
    public void parseSubDlg(JsonObject jsonObject, UIParseCtx uIParseCtx) throws GsonUtilException {
        JsonObject dlgImpl = uIParseCtx.getDlgImpl(GsonUtils.getString(jsonObject, "next"));
        this.mSubDlg = newSubDlg(dlgImpl);
        this.mSubDlg.parseJson(dlgImpl, uIParseCtx);
        this.mDlg.addChild(this.mSubDlg);
    }

    @Override
    public void resetState(JsonObject jsonObject) throws GsonUtilException {
        super.resetState(jsonObject);
        this.hint = "";
    }

    /**
     * For a value sub-dialog, both its result and its inner result go to the window in one
     * write-back tied to this item. Any other sub-dialog saves itself.
     */
    @Override
    public void saveData() {
        if (this.mSubDlg.isValueDlg()) {
            UIWriteBack uIWriteBack = new UIWriteBack();
            uIWriteBack.dlgItem = this;
            uIWriteBack.value = this.mSubDlg.getResult();
            uIWriteBack.innerValue = this.mSubDlg.getInnerResult();
            getDlgWnd().onSaveData(uIWriteBack);
            return;
        }
        this.mSubDlg.saveData();
    }

    /**
     * Writes nothing, so this item keeps no state of its own.
     */
    @Override
    public void saveState(JsonObject jsonObject) throws GsonUtilException {
    }

    /**
     * The hint is fetched from the sub-dialog again only when it is invalid, and a null hint
     * throws NullPointerException.
     */
    public final void updateUIHint(BaseViewHolder holder) {
        if (isHintInvalid()) {
            String hint = this.mSubDlg.getHint();
            Objects.requireNonNull(hint);
            this.hint = hint;
        }
        holder.setText(R.id.tv_indicator, this.hint);
        final TextView textView = holder.getView(R.id.tv_indicator);
        // Align multi-line hints to the start, single-line hints to the end.
        textView.post(() -> {
            // The line count is read inside post, after the new text has been laid out.
            if (textView.getLineCount() > 1) {
                textView.setGravity(8388611);
            } else {
                textView.setGravity(8388613);
            }
        });
    }

    public UIPopupItem(UIRadioGroup uIRadioGroup) {
        super(uIRadioGroup);
    }

    public UIPopupItem(UIConflictGroup uIConflictGroup) {
        super(uIConflictGroup);
    }
}
