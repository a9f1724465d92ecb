/*
 * Dialog item holding one packed RGB color int. onUpdateUI binds a ColorPickerView, whose listener
 * updates the color live; confirming reads the view's color and drops the view reference, while
 * cancelling only drops the reference. State is saved under mInnerId as a "color" int.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.view.colorpickerview.ColorPickerView;

public class UIColorPicker extends UIDlgItem {
    /**
     * Packed color: bits 16–23 are red, 8–15 green and 0–7 blue; getResult ignores any higher
     * bits.
     */
    public int mColor;
    public ColorPickerView mColorPickerView = FindBugs.nullRef();

    public UIColorPicker(UIDlg parent) {
        super(parent);
    }

    public UIColorPicker(UIRadioGroup parent) {
        super(parent);
    }

    @Override
    public void clearForConflict() {
        // A conflict resets the color to 0, which getResult reports as red, green and blue all 0.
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
        JsonObject result = new JsonObject();
        // For example, 0xFF8040 gives red 255, green 128 and blue 64.
        result.addProperty("red", (mColor >> 16) & 0xFF);
        result.addProperty("green", (mColor >> 8) & 0xFF);
        result.addProperty("blue", (mColor) & 0xFF);
        return result;
    }

    @Override
    public String getUIResult() {
        return getString(R.string.hiscenario_custom_color);
    }

    @Override
    public void loadState(JsonObject state) {
        JsonObject self = GsonUtils.getJsonObject(state, mInnerId);
        mColor = GsonUtils.getInt(self, "color");
    }

    @Override
    
    public void onDlgCancel() {
        mColorPickerView = null;
    }

    @Override
    
    public void onDlgConfirm() {
        // Requires onUpdateUI to have bound the view first, since the reference starts as a null
        // placeholder.
        mColor = mColorPickerView.getColor();
        mColorPickerView = null;
    }

    private void onColorChanged(int newColor, int oldColor, int where, int type) {
        // Only the new color is kept; the other listener arguments are ignored.
        mColor = newColor;
    }

    @Override
    public void onShowBackground(RecyclerView parent) {
        setBgTransparent(parent);
    }

    @Override
    public void onUpdateUI(BaseViewHolder holder) {
        mColorPickerView = holder.getView(R.id.colorPickerView);
        mColorPickerView.setOnColorChangeListener((newColor, oldColor, where, type)
            -> onColorChanged(newColor, oldColor, where, type));
        mColorPickerView.setMetrics(mColor);
        // The picker is centred with a width of 276 dp converted to pixels.
        makeViewCenter(mColorPickerView, CollectionUtils.dpToPx(276.0f));
    }

    @Override
    public void saveState(JsonObject state) {
        JsonObject self = new JsonObject();
        GsonUtils.put(state, mInnerId, self);
        GsonUtils.put(self, "color", mColor);
    }

    public void setColor(int color) {
        mColor = color;
    }
}
