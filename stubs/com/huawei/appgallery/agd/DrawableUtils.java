// Stand-in for the maker's AppGallery download SDK (AGD) DrawableUtils: tints a drawable (a mutated copy) with a colour.
package com.huawei.appgallery.agd;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class DrawableUtils {
    public static Drawable tint(Context context, Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable tinted = drawable.mutate();
        tinted.setTint(color);
        return tinted;
    }
}
