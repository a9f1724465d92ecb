/*
 * Bottom navigation bar that builds each item as a DotBottomItemView, which can paint a red count
 * badge over its icon. createNewItem creates the item, copies two listener objects out of private
 * fields of the parent class by reflection onto it, and adds it as a child. The badge state lives
 * in each item's unreadCount. setUnreadCount stores the count and invalidates, and the next
 * dispatchDraw paints the badge over the normal item drawing, but only for the item created with
 * index 0.
 */
package com.huawei.vassistant.xiaoyiapp.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.uikit.hwbottomnavigationview.widget.HwBottomNavigationView;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.xiaoyiapp.R;

import java.lang.reflect.Field;

/**
 * Bottom navigation view whose first item can show an unread count badge
 *
 */
public class VaHwBottomNavigationView extends HwBottomNavigationView {
    /**
     * VaHwBottomNavigationView
     *
     * @param context context
     * @param attrs attributeSet
     */
    public VaHwBottomNavigationView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void createNewItem(MenuItem item, int itemId,
        boolean shiftingModeEnabled,
        AttributeSet attrs, int defStyleAttr) {
        // The itemId passed here becomes the item's position, so only the item created with id 0
        // can show a badge; shiftingModeEnabled goes in as the isLargeLayout argument.
        HwBottomNavigationView.BottomNavigationItemView bottomNavigationItemView =
            new DotBottomItemView(mContext, item, false, itemId,
                shiftingModeEnabled, attrs, defStyleAttr);
        bottomNavigationItemView.setClickable(true);
        bottomNavigationItemView.setFocusable(true);
        try {
            // reuse the parent's click and touch listeners, which are only reachable by reflection
            Field clickListenerField = getClass().getSuperclass().getDeclaredField("e");
            Field touchListenerField = getClass().getSuperclass().getDeclaredField("f");
            clickListenerField.setAccessible(true);
            touchListenerField.setAccessible(true);
            bottomNavigationItemView.setOnClickListener((View.OnClickListener) clickListenerField.get(this));
            bottomNavigationItemView.setOnTouchListener((View.OnTouchListener) touchListenerField.get(this));
            // addView sits inside the try, so if either field is missing or unreadable only an
            // error is logged and the item is never added to the bar.
            addView(bottomNavigationItemView);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            VaLog.error("VaBottomNavigationView", "setListenerError");
        }
    }

    /**
     * DotBottomItemView
     *
     */
    public class DotBottomItemView extends HwBottomNavigationView.BottomNavigationItemView {
        public final Paint badgePaint = new Paint();

        public final Paint textPaint = new Paint();

        /**
         * Badge radius in pixels, 8dp converted by IaUtils.dpToPx with the app context; the
         * circle's diameter is 2 × dotSize, e.g. radius 16 and diameter 32 when 8dp is 16px.
         */
        public final int dotSize = IaUtils.dpToPx(AppConfig.getAppContext(), 8.0F);

        public final int position;

        /**
         * Number drawn in the badge; 0 hides it, and any other value, negative included, is drawn
         * as its decimal text.
         */
        public int unreadCount;

        public DotBottomItemView(Context context, MenuItem itemData,
            boolean isExpand, int itemIndex, boolean isLargeLayout, AttributeSet attrs, int defStyle) {
            super(context, itemData, isExpand, itemIndex, isLargeLayout, attrs, defStyle);
            position = itemIndex;
            initPaints();
        }

        @Override
        public void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            // Returning after super.dispatchDraw keeps the normal icon and label; items at any
            // position other than 0 never draw a badge.
            if (canvas == null || position != 0 || unreadCount == 0) {
                return;
            }
            Rect textRect = new Rect();
            Rect iconRect = new Rect();
            // textRect receives this item view's own global rect, so subtracting its left and top
            // from the icon's global coordinates gives coordinates local to this item's canvas.
            getGlobalVisibleRect(textRect);
            mTopImage.getGlobalVisibleRect(iconRect);

            int dotCenterX, dotCenterY;

            int leftOffset = 0;
            int rightOffset = 0;
            // In RTL the centre sits dotSize inside the icon's left edge, otherwise dotSize inside
            // its right edge; e.g. icon right at global 200, item left at 100 and dotSize 16 give
            // dotCenterX 84 and a dotRect spanning 68 to 100.
            if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                dotCenterX = iconRect.left - textRect.left + dotSize;
                leftOffset = dotCenterX - dotSize;
                rightOffset = dotCenterX + dotSize;
            } else {
                dotCenterX = iconRect.right - textRect.left - dotSize;
                leftOffset = dotCenterX - dotSize;
                rightOffset = dotCenterX + dotSize;
            }
            // With the icon top 10px below the item top and dotSize 16 this is 10 + 16 − 8 = 18.
            dotCenterY = iconRect.top - textRect.top + dotSize - dotSize / 2;

            Rect dotRect = new Rect(
                leftOffset,
                iconRect.top - textRect.top,
                rightOffset,
                iconRect.top - textRect.top + dotSize * 2);

            // Circle and text are both shifted right by dotSize / 2 from dotCenterX, so with the
            // numbers above the circle is centred at (92, 18) with radius 16.
            canvas.drawCircle(dotCenterX + dotSize / 2, dotCenterY, dotSize, badgePaint);

            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Subtracting half of the top and bottom font metrics centres the glyphs on dotRect's
            // centre (26 in the example); the extra − dotSize / 2 raises the text by the same
            // amount dotCenterY sits above that centre, so it lines up with the circle at 18.
            float textBaseline = dotRect.centerY() - (fontMetrics.top / 2) - (fontMetrics.bottom / 2);
            canvas.drawText(String.valueOf(unreadCount), dotCenterX + dotSize / 2,
                (int) textBaseline - dotSize / 2, textPaint);
        }

        /**
         * Called from the constructor, and final so no override can run there; sets a red badge
         * fill and white, centred 10dp text, and makes the inherited mPaint transparent.
         */
        public final void initPaints() {
            badgePaint.setAntiAlias(true);
            badgePaint.setColor(AppConfig.getAppContext().getColor(R.color.emui_badge_red));
            textPaint.setAntiAlias(true);
            textPaint.setColor(AppConfig.getAppContext().getColor(R.color.white));
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10, AppConfig.getAppContext().getResources().getDisplayMetrics()));

            mPaint.setColor(AppConfig.getAppContext().getColor(R.color.transparent));
        }

        /**
         * invalidate schedules a redraw so the new count reaches dispatchDraw on the next frame.
         */
        public void setUnreadCount(int unreadCount) {
            this.unreadCount = unreadCount;
            invalidate();
        }
    }
}
