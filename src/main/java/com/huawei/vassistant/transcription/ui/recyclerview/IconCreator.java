/*
 * Renders a value's text into one reusable inflated tag view and hands that view to BitmapUtil to
 * make a bitmap. initView must run first, or renderIcon returns null.
 */
package com.huawei.vassistant.transcription.ui.recyclerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.vassistant.transcription.R;
import com.huawei.vassistant.transcription.util.BitmapUtil;

public class IconCreator {
    public View iconView;

    public <T> Bitmap renderIcon(T obj) {
        if (iconView == null) {
            return null;
        }
        TextView textView = iconView.findViewById(R.id.icon_text);
        // String.valueOf turns null into the text "null"; each call overwrites the text left by
        // the last.
        textView.setText(String.valueOf(obj));
        return BitmapUtil.createBitmapFromView(iconView);
    }

    public void initView(Context context) {
        this.iconView = LayoutInflater.from(context).inflate(R.layout.tag_layout, null, false);
    }
}
