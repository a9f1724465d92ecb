/*
 * Builds and shows a pill-shaped popup of tappable text items in one row, placed above an EditText
 * anchor near the end of its text. show records the anchor, position, items and listener, closes
 * any earlier window and lets the listener veto. showPopup then builds the views with addItems,
 * measures the content and creates a focusable PopupWindow. showAtAnchor computes where to place
 * that window. Backgrounds and text colors are prepared once in the constructor and reused by
 * every rebuild. Tapping an item dismisses the window and reports the item's index, and each
 * dismissal is forwarded to the listener's onDismiss.
 */
package com.huawei.vassistant.caption.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.caption.R;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.service.api.emui.EmuiService;

import java.util.List;

/**
 * 自定义弹窗
 */
public class CustomPopupView {
    private static final String TAG = "CustomPopupView";
    /**
     * View passed back with item clicks; show sets it to the anchor.
     */
    public View targetView;
    public int anchorPosition;
    public View anchorView;
    public PopupWindow popupWindow;
    public List<String> items;
    public GradientDrawable popupBackground;
    public ColorStateList textColors;
    /**
     * Pressed-state backgrounds shared across rebuilds; in each build one serves the first item,
     * one the last and one a lone item.
     */
    public StateListDrawable topItemBackground;
    public StateListDrawable bottomItemBackground;
    public StateListDrawable singleItemBackground;
    public Context context;
    public PopupListListener listener;
    /**
     * Measured content size in px, without the root padding and content margin; 0 means not yet
     * measured.
     */
    public int popupWidth;
    public int popupHeight;
    /**
     * Themed context, used to resolve the primary text color.
     */
    public Context themedContext;

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * 初始化自定义弹窗。
     *
     * @param context 当前UI上下文环境。
     */
    public CustomPopupView(Context context) {
        this.context = context;
        themedContext = VoiceRouter.createService(EmuiService.class).getThemeEmui(context);
        initBackgrounds();
    // The primary text color is used for both pressed and normal states, so pressing an item
    // changes only its background.
    int colorPrimary =
        VoiceRouter.createService(EmuiService.class)
            .resolveColor(
                themedContext, android.R.attr.textColorPrimary, R.color.emui_color_text_primary);
    initTextColors(colorPrimary, colorPrimary);
    }

    /**
     * 展示弹窗。
     *
     * @param anchorView     锚点view。
     * @param position       锚点view的位置。
     * @param stringList     item列表内容信息。
     * @param popupListListener 监听器。
     */
    public void show(View anchorView, int position, List<String> stringList,
        PopupListListener popupListListener) {
        // The old window is closed while the previous listener is still set. Then every cached
        // value is reset so the next build uses the new items and is measured afresh.
        dismissPopup();
        this.anchorView = anchorView;
        this.anchorPosition = position;
        this.items = stringList;
        this.listener = popupListListener;
        popupWindow = null;
        popupWidth = 0;
        popupHeight = 0;
        this.targetView = anchorView;
        // A listener can veto by returning false; without a listener, showing goes ahead.
        if (listener != null && !listener.showPopupWindow(anchorView, anchorView, position)) {
            return;
        }
        showPopup();
    }

    public final void showPopup() {
        // No window is built or shown for a finishing activity.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (popupWindow == null) {
            LinearLayout popupRootLayout = new LinearLayout(context);
            // The root's 8dp padding plus the content's 8dp margin place the content 16dp inside
            // the window on each side; showAtAnchor subtracts that 16dp when placing the window.
            popupRootLayout.setPadding(VaUtils.dp2px(context, 8), VaUtils.dp2px(context, 8),
                    VaUtils.dp2px(context, 8), VaUtils.dp2px(context, 8));
            popupRootLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            popupRootLayout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout popupContentLayout = new LinearLayout(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(VaUtils.dp2px(context, 8), VaUtils.dp2px(context, 8),
                    VaUtils.dp2px(context, 8), VaUtils.dp2px(context, 8));
            popupContentLayout.setLayoutParams(layoutParams);
            // Horizontal, so the items sit side by side in one row.
            popupContentLayout.setOrientation(LinearLayout.HORIZONTAL);
            popupContentLayout.setBackground(popupBackground);
            popupContentLayout.setElevation(5.0f);
            popupRootLayout.addView(popupContentLayout);

            addItems(popupContentLayout);

            // Size is measured only while still 0; show resets it, so each rebuild measures the
            // current items.
            if (popupWidth == 0) {
                popupWidth = measureWidth(popupContentLayout);
            }
            if (popupHeight == 0) {
                popupHeight = measureHeight(popupContentLayout);
            }
            // The true flag makes the window focusable, so it takes input focus while showing.
            popupWindow = new PopupWindow(popupRootLayout, LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            // Fires for every dismissal of this window, including the one dismissPopup performs
            // after an item tap.
            popupWindow.setOnDismissListener(() -> {
                notifyDismiss();
            });
        }
        showAtAnchor();
    }

    public final void showAtAnchor() {
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        // Nothing happens while the window is already showing.
        if (!popupWindow.isShowing()) {
            EditText anchorPointView = anchorView instanceof EditText ? (EditText) anchorView : null;
            // Only EditText anchors are used, since the x position depends on the measured width
            // of their text; other anchors leave the built window unshown.
            if (anchorPointView == null) {
                return;
            }
            float textWidth = anchorPointView.getPaint()
                .measureText(anchorPointView.getText().toString());
            // Centers the content on a point 15 px past the end of the typed text: anchor x plus
            // text width plus 15, minus half the content width, minus the 16dp inset. At 3 px per
            // dp, anchor x 0, text 500 px and content 300 px give 0+500+15-150-48 = 317.
            int rawX = (int) (location[0] + textWidth + 15.0F - popupWidth / 2)
                - VaUtils.dp2px(context, 8) - VaUtils.dp2px(context, 8);
            // Right limit for the window's left edge: the anchor's right edge minus 60dp and the
            // 16dp inset. For an anchor 1000 px wide at x 0 this is 1000-180-48 = 772, so very
            // long text stops the popup from moving further right.
            int maxWidth = anchorPointView.getWidth() + location[0]
                - VaUtils.dp2px(context, 60) - VaUtils.dp2px(context, 8) - VaUtils.dp2px(context, 8);
            VaLog.log(TAG, "maxWidth {} rawX {}", maxWidth, rawX);
            rawX = rawX > maxWidth ? maxWidth : rawX;
            // Puts the content's bottom edge at the anchor's top: the window starts popupHeight
            // plus 16dp above it, and the content begins 16dp into the window.
            int rawY = location[1] - popupHeight - VaUtils.dp2px(context, 8) - VaUtils.dp2px(context, 8);
            VaLog.log(TAG, "location[0]:{} textWidth:{} popupWindowWidth {}", location[0], textWidth,
                popupWidth);
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, rawX, rawY);
        }
    }

    /**
     * 添加item view 到弹窗中。
     *
     * @param container 承载的view。
     */
    public final void addItems(LinearLayout container){
        for (int i = 0; i < items.size(); i++) {
            // The loop index is copied to a final local so each click handler reports its own
            // item.
            final int index = i;
            TextView textView = new TextView(context);
            textView.setTextColor(textColors);
            textView.setTextAppearance(R.style.customPopWindowFontStyle);
            textView.setClickable(true);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing without a listener. With one, the window is dismissed before
                    // the click is reported with the anchor position and the item index.
                    if (listener != null) {
                        dismissPopup();
                        listener.onPopupItemClick(targetView, anchorPosition, index);
                    }
                }
            });
            textView.setText(items.get(i));
            // Of several items, the first gets rounded left corners and extra left padding and the
            // last gets rounded right corners and extra right padding. A lone item is rounded on
            // both sides, and middle items get a fresh square background. An empty list adds no
            // items.
            if (items.size() > 1 && i == 0) {
                textView.setBackground(topItemBackground);
                textView.setPadding(VaUtils.dp2px(context, 16), VaUtils.dp2px(context, 8),
                        VaUtils.dp2px(context, 8), VaUtils.dp2px(context, 8));
            } else if (items.size() > 1 && i == items.size() - 1) {
                textView.setBackground(bottomItemBackground);
                textView.setPadding(VaUtils.dp2px(context, 8), VaUtils.dp2px(context, 8),
                        VaUtils.dp2px(context, 16), VaUtils.dp2px(context, 8));
            } else if (items.size() == 1) {
                textView.setBackground(singleItemBackground);
                textView.setPadding(VaUtils.dp2px(context, 16), VaUtils.dp2px(context, 8),
                        VaUtils.dp2px(context, 16), VaUtils.dp2px(context, 8));
            } else {
                // A new drawable for each middle item, because a drawable's pressed state is held
                // per instance and would otherwise show on every view sharing it.
                textView.setBackground(createPressedBackground());
                textView.setPadding(VaUtils.dp2px(context, 8), VaUtils.dp2px(context, 8),
                        VaUtils.dp2px(context, 8), VaUtils.dp2px(context, 8));
            }
            container.addView(textView);
        }
    }

    public final void initBackgrounds() {
        GradientDrawable pressedTopItem = new GradientDrawable();
        pressedTopItem.setColor(ContextCompat.getColor(context, R.color.emui_color_gray_1));
        // Radii come in pairs for top-left, top-right, bottom-right and bottom-left, so only the
        // left end is rounded, matching the 24dp corners of the popup background.
        pressedTopItem.setCornerRadii(new float[]{VaUtils.dp2px(context, 24), VaUtils.dp2px(context, 24),
                0, 0, 0, 0, VaUtils.dp2px(context, 24), VaUtils.dp2px(context, 24)});
        GradientDrawable normalTopItem = new GradientDrawable();
        normalTopItem.setColor(Color.TRANSPARENT);
        normalTopItem.setCornerRadii(new float[]{VaUtils.dp2px(context, 24), VaUtils.dp2px(context, 24),
                0, 0, 0, 0, VaUtils.dp2px(context, 24), VaUtils.dp2px(context, 24)});
        topItemBackground = new StateListDrawable();
        // The pressed state must be added before the empty state set, because the first matching
        // entry wins and the empty set matches any state.
        topItemBackground.addState(new int[]{android.R.attr.state_pressed}, pressedTopItem);
        topItemBackground.addState(new int[]{}, normalTopItem);

        GradientDrawable pressedBottomItem = new GradientDrawable();
        pressedBottomItem.setColor(ContextCompat.getColor(context, R.color.emui_color_gray_1));
        // Same pair order, rounding only the right end.
        pressedBottomItem.setCornerRadii(new float[]{0, 0, VaUtils.dp2px(context, 24), VaUtils.dp2px(context, 24),
                VaUtils.dp2px(context, 24), VaUtils.dp2px(context, 24), 0, 0});
        GradientDrawable normalBottomItem = new GradientDrawable();
        normalBottomItem.setColor(Color.TRANSPARENT);
        normalBottomItem.setCornerRadii(new float[]{0, 0, VaUtils.dp2px(context, 24), VaUtils.dp2px(context, 24),
                VaUtils.dp2px(context, 24), VaUtils.dp2px(context, 24), 0, 0});
        bottomItemBackground = new StateListDrawable();
        bottomItemBackground.addState(new int[]{android.R.attr.state_pressed}, pressedBottomItem);
        bottomItemBackground.addState(new int[]{}, normalBottomItem);

        GradientDrawable pressedSingleItem = new GradientDrawable();
        pressedSingleItem.setColor(ContextCompat.getColor(context, R.color.emui_color_gray_1));
        pressedSingleItem.setCornerRadius(VaUtils.dp2px(context, 24));
        GradientDrawable normalSingleItem = new GradientDrawable();
        normalSingleItem.setColor(Color.TRANSPARENT);
        normalSingleItem.setCornerRadius(VaUtils.dp2px(context, 24));
        singleItemBackground = new StateListDrawable();
        singleItemBackground.addState(new int[]{android.R.attr.state_pressed}, pressedSingleItem);
        singleItemBackground.addState(new int[]{}, normalSingleItem);

    popupBackground = new GradientDrawable();
    // The popup background color is resolved through EmuiService from android colorBackground,
    // using the plain context, with emui_color_bg passed as the resource argument.
    int colorList =
        VoiceRouter.createService(EmuiService.class)
            .resolveColor(context, android.R.attr.colorBackground, R.color.emui_color_bg);
    popupBackground.setColor(colorList);
        popupBackground.setCornerRadius(VaUtils.dp2px(context, 24));
    }

    /**
     * 创建背景图。
     *
     * @return 返回背景图。
     */
    public final StateListDrawable createPressedBackground() {
        StateListDrawable background = new StateListDrawable();
        GradientDrawable pressedColor = new GradientDrawable();
        pressedColor.setColor(ContextCompat.getColor(context, R.color.emui_color_gray_1));
        GradientDrawable normalColor = new GradientDrawable();
        normalColor.setColor(Color.TRANSPARENT);
        background.addState(new int[]{android.R.attr.state_pressed}, pressedColor);
        background.addState(new int[]{}, normalColor);
        return background;
    }

    /**
     * ColorStateList also matches in order, so the pressed entry comes before the catch-all entry.
     */
    public final void initTextColors(int pressedColor, int normalColor) {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        };
        int[] colors = new int[]{pressedColor, normalColor};
        textColors = new ColorStateList(states, colors);
    }

    /**
     * 测量view高度。
     *
     * @param view ui控件。
     * @return 高度。
     */
    public final int measureHeight(View view) {
        // UNSPECIFIED specs let the view take its natural size, because it is measured before it
        // belongs to any window.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /**
     * 测量view的宽度。
     *
     * @param view ui控件。
     * @return 宽度。
     */
    public final int measureWidth(View view) {
        // Measures again by itself, so it does not depend on measureHeight having run.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    /**
     * 通知取消。
     */
    public final void notifyDismiss() {
        // Dismissals are forwarded only while a listener is set.
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public final void dismissPopup() {
        // Skipped for a finishing activity, as in showPopup; otherwise only a window that is
        // showing is dismissed.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * popup window item listener
     */
    public interface PopupListListener {
        /**
         * Returning false stops show from displaying the popup; the anchor arrives as both view
         * arguments.
         */
        boolean showPopupWindow(View view, View targetView, int position);

        /**
         * Receives the anchor, the position given to show and the index of the tapped item.
         */
        void onPopupItemClick(View view, int anchorPosition, int index);

        void onDismiss();
    }
}
