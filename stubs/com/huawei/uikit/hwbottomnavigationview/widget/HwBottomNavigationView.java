/* Stand-in for the phone maker's UI kit widget HwBottomNavigationView (com.huawei.uikit.hwbottomnavigationview.widget); no registry serves it. A horizontal LinearLayout of icon-and-title items; one item is checked at a time. The item click and touch listeners keep the field names e and f that subclasses look up by reflection. */
package com.huawei.uikit.hwbottomnavigationview.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class HwBottomNavigationView extends LinearLayout {
    protected Context mContext;
    private final Menu menu;
    private final View.OnClickListener e = view -> setItemChecked(indexOfChild(view));
    private final View.OnTouchListener f = (view, event) -> false;
    private BottomNavListener listener;
    private int checkedIndex = -1;

    public HwBottomNavigationView(Context context) {
        this(context, null);
    }

    public HwBottomNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        menu = new PopupMenu(context, this).getMenu();
    }

    public void addMenu(int titleRes, Drawable icon) {
        addMenu(getResources().getText(titleRes), icon, false);
    }

    public void addMenu(CharSequence title, Drawable icon, boolean isMessage) {
        int index = menu.size();
        MenuItem item = menu.add(0, index, index, title).setIcon(icon);
        createNewItem(item, index, false, null, 0);
    }

    /** Makes and adds the view of one item. */
    public void createNewItem(MenuItem item, int itemId, boolean shiftingModeEnabled, AttributeSet attrs,
            int defStyleAttr) {
        BottomNavigationItemView itemView =
                new BottomNavigationItemView(mContext, item, false, itemId, shiftingModeEnabled, attrs, defStyleAttr);
        itemView.setOnClickListener(e);
        itemView.setOnTouchListener(f);
        addView(itemView);
    }

    public void setBottomNavListener(BottomNavListener listener) {
        this.listener = listener;
    }

    /** The given colour of unchecked items is not applied: they stay grey. */
    public void setDefaultColor(int color) {
    }

    /** Both orientations lay the items out in one row here. */
    public void setPortLayout(boolean isPortLayout) {
    }

    public void setItemChecked(int index) {
        int old = checkedIndex;
        checkedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        if (listener == null || index < 0 || index >= menu.size()) {
            return;
        }
        if (old == index) {
            listener.onBottomNavItemReselected(menu.getItem(index), index);
            return;
        }
        if (old >= 0 && old < menu.size()) {
            listener.onBottomNavItemUnselected(menu.getItem(old), old);
        }
        listener.onBottomNavItemSelected(menu.getItem(index), index);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
    }

    public interface BottomNavListener {
        void onBottomNavItemSelected(MenuItem item, int position);

        void onBottomNavItemUnselected(MenuItem item, int position);

        void onBottomNavItemReselected(MenuItem item, int position);
    }

    public static class BottomNavigationItemView extends LinearLayout {
        protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        protected final ImageView mTopImage;
        protected final TextView mTitle;

        public BottomNavigationItemView(Context context, MenuItem itemData, boolean isExpand, int itemIndex,
                boolean isLargeLayout, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            mTopImage = new ImageView(context);
            mTopImage.setImageDrawable(itemData.getIcon());
            mTopImage.setDuplicateParentStateEnabled(true);
            mTitle = new TextView(context);
            mTitle.setText(itemData.getTitle());
            mTitle.setGravity(Gravity.CENTER_HORIZONTAL);
            mTitle.setDuplicateParentStateEnabled(true);
            // The checked (selected) item's icon and title are blue, the others grey.
            ColorStateList tint = new ColorStateList(new int[][] {{android.R.attr.state_selected}, {}},
                    new int[] {0xFF007DFF, 0x99000000});
            mTopImage.setImageTintList(tint);
            mTitle.setTextColor(tint);
            addView(mTopImage);
            addView(mTitle);
            setContentDescription(itemData.getTitle());
        }
    }
}
