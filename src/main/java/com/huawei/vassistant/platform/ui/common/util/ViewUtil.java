/*
 * Layout helpers for empty-state views, banners, cards, margins and touch tests. The empty-state
 * path starts in setupEmptyView or layoutEmptyViewWhenReady, which waits for one global layout so
 * on-screen positions exist. Then updateEmptyViewLayout sizes the image with adaptEmptyImageSize
 * and either places the child at 40% of the screen below the status bar or centers it. Several
 * methods branch on the same screen checks: large-screen device, multi-window, landscape, and
 * whether the short screen side reaches the short_side_size dimension. Many methods return without
 * change on null arguments.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Optional;

import com.huawei.uikit.phone.hwadvancedcardview.widget.HwAdvancedCardView;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.service.api.emui.EmuiService;

/**
 * ViewUtil.java
 *
 */
public class ViewUtil {
    private static final String TAG = "ViewUtil";

    /**
     * layoutEmptyView
     * <p>
     * On changed empty view layout.
     *
     * @param emptyViewParent      empty view parent
     * @param emptyChildView       empty child view
     * @param imageView           image view
     * @param isEmptyViewParentModeMatch Is the empty view container in MATCH state
     */
    public static void layoutEmptyView(View emptyViewParent, View emptyChildView, ImageView imageView,
        boolean isEmptyViewParentModeMatch) {
        // Runs at once with no wait for layout, so all arguments must be non-null and the parent
        // already laid out for its screen position to mean anything.
        updateEmptyViewLayout(emptyViewParent, emptyChildView, imageView, isEmptyViewParentModeMatch);
    }

    /**
     * adaptBannerWidth
     *
     * @param context context
     * @param bannerView banner view
     * @param isSetMargin is set margin
     */
    public static void adaptBannerWidth(Context context, ViewGroup bannerView, boolean isSetMargin) {
        if (context == null) {
            VaLog.i(TAG, "adapterBannerWidth context null");
            return;
        }
        if (bannerView == null) {
            VaLog.i(TAG, "adapterBannerWidth bannerView null");
            return;
        }

        int screenHeight = VaUtils.getScreenHeight();
        int statusBarHeight = ScreenSizeUtil.getStatusBarHeight(context); //状态栏高度
        int navigationBarHeight = ScreenSizeUtil.getNavigationBarHeight(); //导航栏高度

        bannerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Phones and multi-window get a minimum height of 40% of the screen minus both bars:
        // screen 2400, navigation 120 and status 80 give 960 - 200 = 760.
        if (!IaUtils.isLargeScreenDevice() || com.huawei.vassistant.phonebase.util.ActivityUtil.isContextMultiWindow(context)) {
            bannerView.setMinimumHeight((int) (screenHeight * 0.4f) - navigationBarHeight - statusBarHeight);
        }
        // Applied after the previous step, so on a large screen in landscape this 50% value wins;
        // here the cast comes after the subtraction.
        if (IaUtils.isLandscape() && IaUtils.isLargeScreenDevice()) {
            bannerView.setMinimumHeight((int) (screenHeight * 0.5f - navigationBarHeight - statusBarHeight));
        }
        ViewGroup.LayoutParams layoutParams = bannerView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            // Vertical margins change only in phone landscape when asked; otherwise the existing
            // params are reapplied unchanged.
            if (VaUtils.isPhoneLandscape() && isSetMargin) {
                marginLayoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.cs_24_dp);
                marginLayoutParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.cs_24_dp);
            }
            bannerView.setLayoutParams(layoutParams);
        }
    }

    /**
     * adaptBannerImageSize
     *
     * @param context context
     * @param bannerImageView 后台传递的图片
     */
    public static void adaptBannerImageSize(Context context, ImageView bannerImageView) {
        if (context == null) {
            VaLog.i(TAG, "adapterBannerImageSize activity null");
            return;
        }
        if (bannerImageView == null) {
            VaLog.i(TAG, "adapterBannerImageSize bannerImageView null");
            return;
        }
        // The split-mode check needs an Activity, so any other context leaves the image size
        // unchanged.
        if (!(context instanceof Activity)) {
            VaLog.i(TAG, "adapterBannerImageSize context not activity");
            return;
        }
        Activity activity = (Activity) context;
        int screenShort = Math.min(VaUtils.getScreenHeight(), VaUtils.getScreenWidth());
        int size = context.getResources().getDimensionPixelSize(R.dimen.welcome_hivoice_72);
        // The 96 dimension applies only when the short side reaches short_side_size and the
        // activity is not in split mode; otherwise the 72 dimension stays.
        if (screenShort >= context.getResources().getDimensionPixelSize(R.dimen.short_side_size) &&
                !VaUtils.isSplitMode(activity)) {
            size = context.getResources().getDimensionPixelSize(R.dimen.welcome_hivoice_96);
        }
        ViewGroup.LayoutParams layoutParams = bannerImageView.getLayoutParams();
        // Expects the image to already have layout params. Width and height get the same value, so
        // the image stays square.
        layoutParams.width = size;
        layoutParams.height = size;
        bannerImageView.setLayoutParams(layoutParams);
    }

    /**
     * setupEmptyView
     * <p>
     * init empty view
     *
     * @param emptyViewParent empty view parent
     * @param emptyChildView  empty child view
     * @param imageView       empty view image
     */
    public static void setupEmptyView(View emptyViewParent, View emptyChildView, ImageView imageView) {
        layoutEmptyViewWhenReady(emptyViewParent, emptyChildView, imageView, true);
    }

    /**
     * layoutEmptyViewWhenReady
     *
     * @param emptyViewParent        empty view parent
     * @param emptyChildView         empty child view
     * @param imageView              image view
     * @param isEmptyViewParentModeMatch Is the empty view container in MATCH state
     */
    public static void layoutEmptyViewWhenReady(final View emptyViewParent, final View emptyChildView,
        final ImageView imageView, final boolean isEmptyViewParentModeMatch) {
        // Any null argument skips registration, so the empty view is never laid out or made
        // visible by this path.
        if (emptyViewParent == null) {
            VaLog.i(TAG, "emptyViewParent null");
            return;
        }

        if (emptyChildView == null) {
            VaLog.i(TAG, "emptyChildView null");
            return;
        }

        if (imageView == null) {
            VaLog.i(TAG, "imageView null");
            return;
        }

        emptyViewParent.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // this is not one-time listener
                    emptyViewParent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Layout runs after the first pass so getLocationOnScreen returns real
                    // coordinates. The param changes it makes would fire the listener again if it
                    // stayed registered.
                    layoutEmptyView(emptyViewParent, emptyChildView, imageView,
                            isEmptyViewParentModeMatch);
                }
            });
    }

    /**
     * updateEmptyViewLayout
     *
     * @param emptyViewParent  empty view parent
     * @param emptyChildView  empty child view
     * @param imageView image view
     * @param isEmptyViewParentModeMatch if empty parent view layout params is match_parent
     */
    public static void updateEmptyViewLayout(View emptyViewParent, View emptyChildView, ImageView imageView,
        boolean isEmptyViewParentModeMatch) {
        // The image is resized first because its width feeds the top-margin math below.
        int emptyImageWidth = ViewUtil.adaptEmptyImageSize(imageView);
        int[] emptyLocationOnScreen = new int[2];
        emptyViewParent.getLocationOnScreen(emptyLocationOnScreen);
        // 非大屏或小窗模式下按屏幕高度比例定位空态；否则居中显示
        if (!IaUtils.isLargeScreenDevice() || com.huawei.vassistant.phonebase.util.ActivityUtil.isContextMultiWindow(
            emptyViewParent.getContext())) {
            // Aims the image centre at 40% of the area below the status bar. With screen 2400 and
            // status 100, offsetY is 920. A parent at screen y 400 gives moveY 300, and a 120 px
            // image gives topMargin 920 - 300 - 60 = 560. The child top then sits at 960, so an
            // image at the child's top is centred at 1020 = 100 + 920.
            int offsetY = (int) ((VaUtils.getScreenHeight() - VaUtils.getStatusBarHeight()) * 0.4f);
            int moveY = emptyLocationOnScreen[1] - VaUtils.getStatusBarHeight();
            int topMargin = offsetY - moveY - emptyImageWidth / 2;
            // New FrameLayout params replace whatever the child had, dropping earlier margins or
            // gravity.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = topMargin;
            emptyChildView.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams params = emptyViewParent.getLayoutParams();
            // In this branch the parent is always set to match_parent height, whatever
            // isEmptyViewParentModeMatch says.
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            emptyViewParent.setLayoutParams(params);
        } else {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            emptyChildView.setLayoutParams(layoutParams);
            if (isEmptyViewParentModeMatch) {
                // Stretches the parent from its current screen top to the screen bottom: a parent
                // at y 600 on a 2400 screen gets height 1800.
                int rootViewHeight = VaUtils.getScreenHeight() - emptyLocationOnScreen[1];
                ViewGroup.LayoutParams params = emptyViewParent.getLayoutParams();
                params.height = rootViewHeight;
                emptyViewParent.setLayoutParams(params);
            }
        }
        // Both branches end by making the parent visible.
        emptyViewParent.setVisibility(View.VISIBLE);
    }

    /**
     * Compares the smaller of screen height and width with short_side_size, so rotation does not
     * change the result.
     */
    public static boolean isScreenShortSideLarge() {
        int screenShort = Math.min(VaUtils.getScreenHeight(), VaUtils.getScreenWidth());
        return screenShort >= AppConfig.getAppContext().getResources().getDimensionPixelSize(R.dimen.short_side_size);
    }

    /**
     * 判断RecyclerView 是否在底部
     *
     * @param recyclerView recyclerView
     * @return true 在底部
     */
    public static boolean isRecyclerAtBottom(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }
        // At the bottom when the visible extent plus the scroll offset reaches the total range.
        // With range 1000 and extent 400, offset 600 gives true and offset 599 gives false.
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange();
    }

    /**
     * 判断窗口外触摸事件是否 落在窗口内
     *
     * @param event 触摸事件
     * @param view 目标控件
     * @return true 触摸在窗口内
     */
    public static boolean isTouchInsideView(MotionEvent event, View view) {
        if (event == null || view == null) {
            return false;
        }

        int[] xy = new int[2];
        // 获取view的坐标
        view.getLocationOnScreen(xy);
        final float downX = event.getRawX();
        final float downY = event.getRawY();
        // Compares raw screen coordinates with the view's on-screen box, edges included, so a
        // touch at exactly x + width counts as inside.
        return downX >= xy[0] && downX <= (xy[0] + view.getWidth())
                && downY >= xy[1] && downY <= (xy[1] + view.getHeight());
    }

    /**
     * Returns the applied pixel size so updateEmptyViewLayout can position around it, or 0 for a
     * null view, with nothing changed. Picks the 160 dimension on a large short side and the 120
     * one otherwise.
     */
    public static int adaptEmptyImageSize(ImageView imageView) {
        if (imageView == null) {
            return 0;
        }
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        int imageWidth = VassistantConfig.getAppContext().getResources().getDimensionPixelSize(
            com.huawei.vassistant.platform.ui.R.dimen.empty_image_size_120);
        if (isScreenShortSideLarge()) {
            imageWidth = VassistantConfig.getAppContext().getResources().getDimensionPixelSize(
                com.huawei.vassistant.platform.ui.R.dimen.empty_image_size_160);
        }
        layoutParams.width = imageWidth;
        layoutParams.height = imageWidth;
        imageView.setLayoutParams(layoutParams);
        return imageWidth;
    }

    /**
     * Makes a card's entry layout a click and focus target (for key and accessibility use too).
     *
     * @param view view
     */
    public static void setupClickableView(View view) {
        if (view == null) {
            return;
        }
        view.setClickable(true);
        view.setFocusable(true);
    }

    /**
     * 为卡片添加背景色
     *
     * @param view view
     */
    public static void applyCardBackground(View view) {
        if (view == null) {
            return;
        }
        // Card views get a solid background color and other views a drawable; in both cases the
        // service's blur flag picks the variant.
        if (view instanceof HwAdvancedCardView) {
            HwAdvancedCardView cardView = (HwAdvancedCardView) view;
            if (VoiceRouter.createService(EmuiService.class).getBlurFeatureEnabled()) {
                cardView.setCardBackgroundColor(
                        AppConfig.getAppContext().getColor(R.color.list_card_item_color_subbg));
            } else {
                cardView.setCardBackgroundColor(AppConfig.getAppContext().getColor(
                    com.huawei.vassistant.platform.ui.R.color.emui_card_bg));
            }
        } else {
            if (VoiceRouter.createService(EmuiService.class).getBlurFeatureEnabled()) {
                view.setBackgroundResource(R.drawable.card_bg_blur);
            } else {
                view.setBackgroundResource(R.drawable.card_bg);
            }
        }
    }

    /**
     * 递归设置控件树的可用状态与透明度
     *
     * @param view view
     * @param iSEnabled is enabled
     * @param alpha alpha of non-group children
     */
    public static void setViewTreeEnabledAndAlpha(ViewGroup view, boolean iSEnabled, float alpha) {
        if (view == null) {
            return;
        }
        // Only leaf views receive the alpha. Nested groups are enabled or disabled but keep their
        // own alpha, and recursion handles their children.
        view.setEnabled(iSEnabled);
        for (int iIndex = 0; iIndex < view.getChildCount(); iIndex++) {
            View childAt = view.getChildAt(iIndex);
            if (childAt instanceof ViewGroup) {
                childAt.setEnabled(iSEnabled);
                setViewTreeEnabledAndAlpha((ViewGroup) childAt, iSEnabled, alpha);
            } else {
                childAt.setEnabled(iSEnabled);
                childAt.setAlpha(alpha);
            }
        }
    }

    /**
     * setBottomMargin
     *
     * @param view view
     * @param value margin value
     */
    public static void setBottomMargin(View view, int value) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Views without margin params are left untouched; setLayoutParams is needed so the new
        // margin takes effect in layout.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = value;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * setMarginEnd2
     *
     * @param view view
     * @param value value
     */
    public static void setMarginEnd2(View view, int value) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Uses the relative end margin, so it follows layout direction rather than always meaning
        // right.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).setMarginEnd(value);
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * setMarginStart2
     *
     * @param view view
     * @param value value
     */
    public static void setMarginStart2(View view, int value) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Uses the relative start margin, so it follows layout direction rather than always
        // meaning left.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).setMarginStart(value);
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * 查找坐标所在的可见子控件，坐标为parent所在父布局中的坐标
     */
    public static Optional<View> findChildViewAt(ViewGroup parent, float x, float y) {
        if (parent == null) {
            return Optional.empty();
        }
        // Converts coordinates from the parent's own parent into the parent's scrolled content
        // space: left 100, scrollX 30 and x 150 give localX 80.
        float localX = x - parent.getLeft() + parent.getScrollX();
        float localY = y - parent.getTop() + parent.getScrollY();
        // Walks children from last to first, so where bounds overlap, the later child, drawn on
        // top by default, wins. Edges count as inside, and non-visible children are skipped.
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && localX >= child.getLeft() && localX <= child.getRight()
                    && localY >= child.getTop() && localY <= child.getBottom()) {
                return Optional.of(child);
            }
        }
        return Optional.empty();
    }
}
