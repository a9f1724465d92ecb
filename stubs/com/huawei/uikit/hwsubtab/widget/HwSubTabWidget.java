/* Stand-in for the phone maker's UI kit widget HwSubTabWidget (com.huawei.uikit.hwsubtab.widget); no registry serves it. A row of text tabs in a scrolling strip; one tab is selected at a time and listeners hear of changes. */
package com.huawei.uikit.hwsubtab.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HwSubTabWidget extends LinearLayout {
    private final List<HwSubTab> subTabs = new ArrayList<>();
    private final HwSubTabViewContainer container;
    private final LinearLayout strip;
    private HwSubTab selected;
    private OnSubTabChangeListener changeListener;
    private int itemPadding;

    public HwSubTabWidget(Context context) {
        this(context, null);
    }

    public HwSubTabWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwSubTabWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemPadding = (int) (12 * getResources().getDisplayMetrics().density);
        container = new HwSubTabViewContainer(context);
        container.setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        container.addView(strip);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public HwSubTabViewContainer getSubTabViewContainer() {
        return container;
    }

    public HwSubTab newSubTab() {
        return new HwSubTab(this);
    }

    public HwSubTab newSubTab(CharSequence text) {
        return new HwSubTab(this, text);
    }

    public void addSubTab(HwSubTab subTab, boolean setSelected) {
        subTab.position = subTabs.size();
        subTabs.add(subTab);
        SubTabView view = createSubTabView(getContext());
        view.setText(subTab.getDisplayText());
        view.setPadding(itemPadding, itemPadding / 2, itemPadding, itemPadding / 2);
        view.setOnClickListener(v -> selectSubTab(subTab));
        strip.addView(view);
        if (setSelected || selected == null) {
            selectSubTab(subTab);
        }
    }

    /** Makes the view of one tab; a subclass may give its own kind. */
    protected SubTabView createSubTabView(Context context) {
        return new SubTabView(context);
    }

    void updateSubTab(HwSubTab subTab) {
        if (subTab.position >= 0 && subTab.position < strip.getChildCount()) {
            getSubTabViewAt(subTab.position).setText(subTab.getDisplayText());
        }
    }

    public void selectSubTab(HwSubTab subTab) {
        HwSubTab old = selected;
        if (old == subTab) {
            if (subTab != null && subTab.getSubTabListener() != null) {
                subTab.getSubTabListener().onSubTabReselected(subTab, null);
            }
            if (subTab != null && changeListener != null) {
                changeListener.onSubTabReselected(subTab);
            }
            return;
        }
        selected = subTab;
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).setSelected(subTab != null && i == subTab.position);
        }
        if (old != null) {
            if (old.getSubTabListener() != null) {
                old.getSubTabListener().onSubTabUnselected(old, null);
            }
            if (changeListener != null) {
                changeListener.onSubTabUnselected(old);
            }
        }
        if (subTab != null) {
            if (subTab.getSubTabListener() != null) {
                subTab.getSubTabListener().onSubTabSelected(subTab, null);
            }
            if (changeListener != null) {
                changeListener.onSubTabSelected(subTab);
            }
        }
    }

    public void setSubTabSelected(int position) {
        if (position >= 0 && position < subTabs.size()) {
            selectSubTab(subTabs.get(position));
        }
    }

    public HwSubTab getSubTabAt(int position) {
        return position >= 0 && position < subTabs.size() ? subTabs.get(position) : null;
    }

    public SubTabView getSubTabViewAt(int position) {
        return (SubTabView) strip.getChildAt(position);
    }

    public int getSubTabCount() {
        return subTabs.size();
    }

    public HwSubTab getSelectedSubTab() {
        return selected;
    }

    public int getSelectedSubTabPostion() {
        return selected == null ? -1 : selected.position;
    }

    public void removeSubTabAt(int position) {
        if (position < 0 || position >= subTabs.size()) {
            return;
        }
        HwSubTab removed = subTabs.remove(position);
        strip.removeViewAt(position);
        for (int i = position; i < subTabs.size(); i++) {
            subTabs.get(i).position = i;
        }
        if (removed == selected) {
            selected = null;
            setSubTabSelected(Math.min(position, subTabs.size() - 1));
        }
    }

    public void removeAllSubTabs() {
        subTabs.clear();
        strip.removeAllViews();
        selected = null;
    }

    public void setOnSubTabChangeListener(OnSubTabChangeListener listener) {
        changeListener = listener;
    }

    /** Follows a pager: selects the tab the pager is on and keeps it in view. */
    public void setSubTabScrollingOffsets(int position, float positionOffset) {
        if (position >= 0 && position < strip.getChildCount()) {
            container.smoothScrollTo(strip.getChildAt(position).getLeft(), 0);
        }
    }

    public void setCurrentTabFromLabel(CharSequence label, boolean smooth) {
        for (HwSubTab subTab : subTabs) {
            if (TextUtils.equals(subTab.getText(), label)) {
                selectSubTab(subTab);
                return;
            }
        }
    }

    public void setSubTabItemPadding(int padding) {
        itemPadding = padding;
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).setPadding(padding, padding / 2, padding, padding / 2);
        }
    }

    /** The maker's blurred background is not drawn. */
    public void setBlurEnable(boolean enable) {
    }

    public interface OnSubTabChangeListener {
        void onSubTabSelected(HwSubTab subTab);

        void onSubTabUnselected(HwSubTab subTab);

        void onSubTabReselected(HwSubTab subTab);
    }

    public static class SubTabView extends TextView {
        public SubTabView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            // The selected tab's text is blue, the others grey, as the bottom navigation's checked item.
            setTextColor(new ColorStateList(new int[][] {{android.R.attr.state_selected}, {}},
                    new int[] {0xFF007DFF, 0x99000000}));
        }
    }
}
