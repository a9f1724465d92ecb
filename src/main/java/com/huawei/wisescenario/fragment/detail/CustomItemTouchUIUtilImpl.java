/*
 * Draws RecyclerView items during touch-driven moves by translating them by the drag offsets.
 * While a touch is active on API 21 and above, it lifts the item above its siblings. onDraw stores
 * the item's original elevation in a view tag the first time it lifts it; clearView restores that
 * elevation, removes the tag and resets the translation, so each drag starts from the item's own
 * elevation. onDrawOver and onSelected draw nothing extra.
 */
package com.huawei.wisescenario.fragment.detail;

import android.graphics.Canvas;
import android.os.Build;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchUIUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.core.R;

public class CustomItemTouchUIUtilImpl implements ItemTouchUIUtil {

    /**
     * Shared instance with no fields; the only per-view state is the view tag.
     */
    public static final ItemTouchUIUtil instance = new CustomItemTouchUIUtilImpl();

    @Override
    public void onDraw(Canvas c, RecyclerView recyclerView, View view, float dX, float dY,
                       int actionState, boolean isCurrentlyActive) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isCurrentlyActive) {
            // raise the active item above all other children and remember its original elevation
            if (view.getTag(R.id.item_touch_helper_previous_elevation) == null) {
                        Float originalElevation = ViewCompat.getElevation(view);
                        float newElevation = 0f;
                        final int childCount = recyclerView.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            final View otherView = recyclerView.getChildAt(i);
                            if (otherView == view) {
                                continue;
                            }
                            float otherElevation = ViewCompat.getElevation(otherView);
                            if (otherElevation > newElevation) {
                                newElevation = otherElevation;
                            }
                        }
                        ViewCompat.setElevation(view, newElevation + 1);
                        view.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
            }
        }
        // Translation is applied on every frame, active or not, so the item also follows the
        // offsets while it animates back after release.
        view.setTranslationX(dX);
        view.setTranslationY(dY);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView recyclerView, View view, float dX, float dY,
                           int actionState, boolean isCurrentlyActive) {
    }

    @Override
    public void clearView(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
            // Only a stored Float is restored; the tag is then cleared so the next drag records
            // the elevation afresh.
            if (tag instanceof Float) {
                ViewCompat.setElevation(view, (Float) tag);
            }
            view.setTag(R.id.item_touch_helper_previous_elevation, null);
        }
        view.setTranslationX(0f);
        view.setTranslationY(0f);
    }

    @Override
    public void onSelected(View view) {
    }
}
