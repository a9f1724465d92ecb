// Stand-in for a class of the maker's HAG ability kit (com.huawei.hag.abilitykit.proguard.RoundOutlineProvider):
// a view outline that is a width x height rectangle with corners of the given radius.
package com.huawei.hag.abilitykit.proguard;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public class RoundOutlineProvider extends ViewOutlineProvider {
    private final int width;
    private final int height;
    private final int radius;

    public RoundOutlineProvider(int width, int height, int radius) {
        this.width = width;
        this.height = height;
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, width, height, radius);
    }
}
