/*
 * Modal activity that shows its content over a blurred background on non-normal screens.
 * setContentView adds the content full size. On a non-normal screen it first lets ThemeManager
 * adapt the content view, then gives the params side margins and a top margin and shows the blur
 * view. onResume paints the shared ThemeManager background bitmap under a dark mask once the blur
 * view exists. finish then plays the screen column's exit animation.
 */
package com.huawei.hiscenario.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.huawei.hiscenario.ThemeManager;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.view.blur.BlurView;

public class AuthorResizeModalActivity extends AutoResizeBaseActivity {

    public BlurView blurView;

    @Override
    public void onResume() {
        super.onResume();
        // blurView is set only on non-normal screens, so on a normal screen nothing is painted
        // here.
        if (background != null && blurView != null) {
            blurView.setVisibility(View.VISIBLE);
            Bitmap bitmap = ThemeManager.backgroundBitmap;
            if (bitmap != null) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                background.setBackground(bitmapDrawable);
                // The mask colour has alpha 0x99 (about 60 % opaque) over the bitmap.
                mask.setBackgroundColor(Color.parseColor("#99262626"));
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.hiscenario_activity_auto_resize_scenario;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (screenColumn.isScreenNormal()) {
            addContentToContainer(params);
        } else {
            ThemeManager.getInstance().adaptView(contentView);
            addContentToContainer(params);
            int originalMarginTop = ThemeManager.getInstance().getTopOffset();
            // The top margin is the theme top offset plus 8 dp; for example, 100 px at density 3
            // gives 124 px.
            int marginTop = originalMarginTop + SizeUtils.dp2px(8.0F);
            int margin = screenColumn.getLrMarginForModal();
            // The margins are set on params after addContentToContainer has already passed params
            // to the container.
            params.setMargins(margin, marginTop, margin, 0);
            blurView = rootView.findViewById(R.id.modal_bg_blurView);
            blurView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (screenColumn != null) {
            // Enter animation 0 means none, and the exit animation comes from the screen column.
            overridePendingTransition(0, screenColumn.getPendingTransitionExitAnim());
        }
    }
}
