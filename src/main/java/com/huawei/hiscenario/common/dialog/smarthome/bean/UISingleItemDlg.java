/*
 * Base for dialogs that hold exactly one item, binding the first top-level item in parseJson and
 * forwarding hint, results, load and save to it. parseJson must run before any other call, because
 * until then the item reference is only the placeholder. loadData feeds the loaded object through
 * setValue, which subclasses finish in setValueImpl. saveData packs the item's three results into
 * one write-back and then reports completion with the shown value.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.util.FindBugs;

abstract class UISingleItemDlg<T extends UIDlgItem> extends UIConfigDlg implements UIValueDlg {
    T mTheOnlyItem = (T) FindBugs.nullRef();

    public UISingleItemDlg(UIPopupItem parent) {
        super(parent);
    }
    @Override
    public String getHint() {
        return mTheOnlyItem.getHint();
    }

    @Override
    public Object getResult() {
        return mTheOnlyItem.getResult();
    }

    @Override
    public String getUIResult() {
        return mTheOnlyItem.getUIResult();
    }

    @Override
    public void loadData() {
        setValue(mDlgWnd.onLoadData(mTheOnlyItem));
    }

    @Override
    public void parseJson(JsonObject jo, UIParseCtx ctx) throws GsonUtilException {
        super.parseJson(jo, ctx);
        mTheOnlyItem = (T) (getTopLevelItem(0));
    }

    @Override
    public void saveData() {
        UIWriteBack wb = new UIWriteBack();
        wb.dlgItem = mTheOnlyItem;
        wb.value = getResult();
        wb.showValue = getUIResult();
        wb.innerValue = getInnerResult();
        mDlgWnd.onSaveData(wb);
        mDlgWnd.onSaveDataDone(wb.showValue, null);
    }

    @Override
    public boolean setValue(Object obj) {
        // Non-JSON input is handled by type: seek-bar dialogs accept anything whose text parses as
        // an int ("42" sets progress 42, "abc" returns false), custom input dialogs take the
        // object as is, and everything else is refused.
        if (!UIDlg.isJsonObject(obj)) {
            if (this instanceof UISeekBarDlg && obj != null) {
                try {
                    int value = Integer.parseInt(obj.toString());
                    ((UISeekBarDlg) (FindBugs.cast(this))).setValueImpl(value);
                    return true;
                } catch (NumberFormatException e) {
                    FindBugs.nop();
                    return false;
                }
            } else if (this instanceof UICustomInputDlg && obj != null) {
                ((UICustomInputDlg) (FindBugs.cast(this))).setValue(obj);
                return true;
            }
            return false;
        }
        try {
            return setValueImpl((JsonObject) (FindBugs.cast(obj)));
        } catch (GsonUtilException e) {
            // Missing or mistyped fields in the object are reported as a refused value instead of
            // propagating.
            return false;
        }
    }

    public abstract boolean setValueImpl(JsonObject obj) throws GsonUtilException;
}
