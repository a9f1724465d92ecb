/*
 * Modal activity whose content sits over a blurred background on non-normal screens.
 * setContentView first lets ThemeManager adapt the content view, then sets the modal side margins
 * and the top offset plus 8 dp, adds the content and looks up the blur view. Each onResume shows
 * the blur 500 ms later with the shared background bitmap under a dark mask. finish hides these
 * layers and plays the screen column's exit animation.
 */
package com.huawei.hiscenario.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.huawei.hiscenario.ThemeManager;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.view.blur.BlurView;

/**
 * base for auto resize modal
 *
 */
public class AutoResizeModalActivity extends AutoResizeBaseActivity {
    public BlurView blurView;

    /**
     * Turn on background blur
     */
    private void showBlurBackground() {
        // The blur view is looked up only on non-normal screens, so on a normal screen the delayed
        // call does nothing.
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
            int originalMarginTop = ThemeManager.getInstance().getTopOffset();
            int marginTop = originalMarginTop + SizeUtils.dp2px(8.0F);
            int margin = screenColumn.getLrMarginForModal();
            // The margins are set before the content is added, so it goes in with them. For
            // example, a 100 px offset at density 3 gives a 124 px top margin.
            params.setMargins(margin, marginTop, margin, 0);
            addContentToContainer(params);
            blurView = rootView.findViewById(R.id.modal_bg_blurView);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The layers are hidden only when all three views exist, which needs blurView and so a
        // non-normal screen.
        if (background != null && blurView != null && mask != null) {
            background.setVisibility(View.GONE);
            mask.setVisibility(View.GONE);
            blurView.setVisibility(View.GONE);
        }
        if (screenColumn != null) {
            overridePendingTransition(0, screenColumn.getPendingTransitionExitAnim());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Handler belongs to the calling thread's looper, and each resume posts one more
        // delayed showBlurBackground call.
        new Handler().postDelayed(this::showBlurBackground, 500L);
    }
}
