/*
 * Gives a view a rounded outline with a 32dp radius whose rectangle reaches one radius below the
 * view, so only the top corners show rounded when the view clips to it.
 */
package com.huawei.hiscenario;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.huawei.hiscenario.common.util.SizeUtils;

/**
 * Extended Round Outline Provider
 *
 */
public final class ExtendedRoundOutlineProvider extends ViewOutlineProvider {
    @Override
    public void getOutline(View view, Outline outline) {
        if (view == null || outline == null) {
            return;
        }
        int radius = SizeUtils.dp2px(32F);
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + radius, radius);
    }
}
