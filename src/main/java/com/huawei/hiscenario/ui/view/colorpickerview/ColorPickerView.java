/*
 * Wraps a BaseColorPickerView inflated from a layout and exposes its color as a packed int.
 * Release events from the wheel arrive as separate channels. They are packed into an opaque RGB
 * color and handed, together with the channels, to an optional listener. getColor reads the
 * wheel's selected color, and setMetrics places it.
 */
package com.huawei.hiscenario.ui.view.colorpickerview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.huawei.hiscenario.core.R;

public class ColorPickerView extends RelativeLayout {
    public BaseColorPickerView colorPicker;

    public ColorChangeListener colorChangeListener;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LayoutInflater.from(context).inflate(R.layout.hiscenario_dialog_general_color_picker, this);
        // The layout must hold a BaseColorPickerView with this id, since the next line uses it
        // without a null check.
        colorPicker = findViewById(R.id.color_picker);
        colorPicker.setOnColorChangedListener((r, g, b) -> onColorPicked(r, g, b));
    }

    private void onColorPicked(int r, int g, int b) {
        if (colorChangeListener != null) {
            // Color.rgb sets alpha to 255, so the packed color is always opaque.
            int color = Color.rgb(r, g, b);
            colorChangeListener.onColorChanged(color, r, g, b);
        }
    }

    public int getColor() {
        // Returns selectedColor, which follows drags immediately, not only released colors.
        return colorPicker.getSuckColor();
    }

    public void setMetrics(int color) {
        // Moves the wheel's selector without notifying the listener.
        colorPicker.setSuckColor(color);
    }

    public void setOnColorChangeListener(ColorChangeListener listener) {
        this.colorChangeListener = listener;
    }

    public interface ColorChangeListener {
        void onColorChanged(int color, int r, int g, int b);
    }
}
