/*
 * Custom colour item that keeps an int colour, edited through a bound ColorPickerView. Binding
 * hands the view the current colour and a listener that writes each change straight into mColor.
 * Confirm reads the view's final colour, and both confirm and cancel drop the view reference. The
 * colour is reported as red, green and blue components, and saved and restored as per-item state
 * under mInnerId.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.view.colorpickerview.ColorPickerView;

class UIColorPicker extends UIDlgItem {
    /**
     * Packed colour int; getResult reads bits 16-23 as red, 8-15 as green and 0-7 as blue.
     */
    int mColor;
    ColorPickerView mColorPickerView = FindBugs.nullRef();

    public UIColorPicker(UIDlg dlg) {
        super(dlg);
    }

    public UIColorPicker(UIRadioGroup group) {
        super(group);
    }

    @Override
    public void clearForConflict() {
        mColor = 0;
    }

    @Override
    public Integer getInnerResult() {
        return mColor;
    }

    @Override
    public int getItemType() {
        return 4;
    }

    @Override
    public Object getResult() {
        // Example: 0xFF3366CC gives red 51, green 102 and blue 204; the top byte is not reported.
        JsonObject object = new JsonObject();
        object.addProperty("red", mColor >> 16 & 0xff);
        object.addProperty("green", mColor >> 8 & 0xff);
        object.addProperty("blue", mColor & 0xff);

        return object;
    }

    @Override
    public String getUIResult() {
        return getString(R.string.hiscenario_custom_color);
    }

    @Override
    public void loadState(JsonObject jsonObj) throws GsonUtilException {
        int color = GsonUtils.getInt(GsonUtils.getJsonObject(jsonObj, mInnerId), "color");
        mColor = color;
    }

    @Override
    public void onDlgCancel() {
        mColorPickerView = null;
    }

    @Override
    public void onDlgConfirm() {
        // Without a bound view, confirm keeps whatever mColor already holds.
        if (mColorPickerView == null) {
            return;
        }
        mColor = mColorPickerView.getColor();
        mColorPickerView = null;
    }

    @Override
    public void onShowBackground(RecyclerView recyclerView) {
        setBgTransparent(recyclerView);
    }

    @Override
    public void onUpdateUI(BaseViewHolder helper) {
        mColorPickerView = helper.getView(R.id.colorPickerView);
        // Each change updates mColor immediately, so getResult reflects the picker even before
        // confirm.
        mColorPickerView.setOnColorChangeListener((color, r, g, b) -> mColor = color);
        mColorPickerView.setMetrics(mColor);

        // Passes 276dp, converted to pixels, as the size for centering the picker.
        makeViewCenter(mColorPickerView, SizeUtils.dp2px(276));
    }

    @Override
    public void saveState(JsonObject jsonObj) throws GsonUtilException {
        JsonObject state = new JsonObject();
        GsonUtils.put(jsonObj, mInnerId, state);
        // Writes {mInnerId: {"color": int}}, the shape loadState reads back.
        GsonUtils.put(state, "color", mColor);
    }

    public void setColor(int color) {
        mColor = color;
    }
}
