/*
 * Base for dialogs that hold exactly one item, taken as top-level item 0 after parsing. It routes
 * loading, saving, hint and result calls to that item, and subclasses decode incoming JSON values
 * in setValueImpl. parseJson must run before any other method, because mTheOnlyItem is set only
 * there.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.common.util.FindBugs;

public abstract class UISingleItemDlg<T extends UIDlgItem> extends UIConfigDlg implements UIValueDlg {
    public T mTheOnlyItem = FindBugs.nullRef();

    public UISingleItemDlg(UIPopupItem popupItem) {
        super(popupItem);
    }

    @Override
    public void parseJson(JsonObject jObj, UIParseCtx jState) throws JsonParseException2 {
        super.parseJson(jObj, jState);
        // Unchecked cast; the parsed layout must put an item of type T at index 0.
        mTheOnlyItem = (T)getTopLevelItem(0);
    }

    public abstract boolean setValueImpl(JsonObject jValue);

    @Override
    public boolean setValue(Object value) {
        if (!isJsonObject(value)) {
            // A plain value is taken as the progress of a seek bar
            if (this instanceof UISeekBarDlg && value != null) {
                // A string "42" or an Integer 42 both give progress 42; "4.5" throws
                // NumberFormatException and ends in false.
                try {
                    int progress = Integer.parseInt(value.toString());
                    FindBugs.cast(this);
                    ((UISeekBarDlg) this).setValueImpl(progress);
                    return true;
                } catch (NumberFormatException e) {
                    FindBugs.nop();
                }
            }

            // Non-JSON values for other dialog types, and null, are rejected.
            return false;
        }

        try {
            if (false) {
                throw (JsonParseException2) null;
            }
            FindBugs.cast(value);
            return setValueImpl((JsonObject) value);
        } catch (JsonParseException2 ignored) {
            return false;
        }
    }

    @Override
    public void loadData() {
        // The window's stored value goes through setValue, so both JSON and plain values are
        // accepted.
        setValue(mDlgWnd.onLoadData(mTheOnlyItem));
    }

    @Override
    public void saveData() {
        UIWriteBack wb = new UIWriteBack();
        wb.dlgItem = mTheOnlyItem;
        wb.value = getResult();
        wb.showValue = getUIResult();
        wb.innerValue = getInnerResult();
        // onSaveData receives the full write-back first; onSaveDataDone then gets only the display
        // text.
        mDlgWnd.onSaveData(wb);
        mDlgWnd.onSaveDataDone(wb.showValue);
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
}
