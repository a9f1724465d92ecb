/*
 * Adapts a list of guide entries to rows that show an icon, title and summary inside one rounded
 * card. getView reuses row views through a ViewHolder kept in the view tag and fills it via
 * bindHolder. It then styles each row by position: the first row gets top corners, and the last
 * row gets bottom corners and no divider. Every row has its click action removed from the
 * accessibility node, so screen readers do not report the rows as clickable.
 */
package com.huawei.vassistant.drivemode.ui.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.huawei.vassistant.drivemode.R;
import com.huawei.vassistant.drivemode.common.data.GuideListData;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;

import java.util.List;

public class GuideListViewAdapter extends BaseAdapter {
    public Context context;
    public List<GuideListData> guideItems;

    public static class ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView summary;
        public View cardArea;
        public View divider;
    }

    public GuideListViewAdapter(Context context, List<GuideListData> list) {
        this.context = context;
        this.guideItems = list;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return 2;
    }

    @Override
    public GuideListData getItem(int position) {
        // Out-of-range positions get a placeholder entry with default images and empty texts
        // instead of an exception.
        if (position < 0 || position >= this.guideItems.size()) {
            return new GuideListData(R.drawable.ic_hivoice_driving_scene_vocie, R.drawable.ic_hivoice_driving_scene_bottom_color_active, "", "");
        }
        return this.guideItems.get(position);
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        return position;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (position < 0 || position > this.guideItems.size() - 1) {
            return null;
        }
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.item_drive_mode_guide, (ViewGroup) null);
            viewHolder.icon = (ImageView) view.findViewById(R.id.iv_icon);
            viewHolder.title = (TextView) view.findViewById(R.id.text1);
            viewHolder.summary = (TextView) view.findViewById(R.id.text2);
            viewHolder.cardArea = view.findViewById(R.id.card_area);
            viewHolder.divider = view.findViewById(R.id.list_division);
            view.setTag(viewHolder);
        } else {
            Object tag = view.getTag();
            // A recycled view whose tag is not a ViewHolder cannot be rebound, so it is returned
            // unchanged below.
            viewHolder = tag instanceof ViewHolder ? (ViewHolder) tag : null;
        }
        if (viewHolder == null) {
            return view;
        }
        bindHolder(viewHolder, position);
        SuperFontSizeUtil.setMarginsByFontSize(viewHolder.title, viewHolder.summary);
        // Example: with getCount() of 2, row 0 gets the top-corner background and row 1 gets the
        // bottom-corner one with its divider hidden. The plain background is used only for rows
        // between the first and the last.
        if (position == 0) {
            viewHolder.cardArea.setBackgroundResource(R.drawable.card_top_coner_no_press_no_padding_bg);
        } else if (position == getCount() - 1) {
            viewHolder.cardArea.setBackgroundResource(R.drawable.card_buttom_coner_no_press_no_padding_bg);
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.cardArea.setBackgroundResource(R.color.card_no_press_bg_color);
        }
        // A new delegate is set on every call, replacing any earlier one on a recycled view.
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
            @Override // androidx.core.view.AccessibilityDelegateCompat
            public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat accessibilityNodeInfoCompat) {
                // The click action and clickable flag are removed after the default setup, so they
                // override whatever the superclass put in the node.
                if (accessibilityNodeInfoCompat != null) {
                    super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfoCompat);
                    accessibilityNodeInfoCompat.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    accessibilityNodeInfoCompat.setClickable(false);
                }
            }
        });
        return view;
    }

    /**
     * Reads every field from guideItems at the given position, so the position must be inside the
     * list. It returns the same holder it was given.
     */
    public final ViewHolder bindHolder(ViewHolder viewHolder, int position) {
        viewHolder.icon.setImageResource(this.guideItems.get(position).getImageRes());
        viewHolder.icon.setBackgroundResource(this.guideItems.get(position).getImageBackgroundRes());
        viewHolder.title.setText(this.guideItems.get(position).getTitles());
        viewHolder.summary.setText(this.guideItems.get(position).getSummary());
        // Allows a multi-line summary, so long guide texts wrap instead of being limited to one
        // line.
        viewHolder.summary.setSingleLine(false);
        // The divider is reset on every bind because getView hides it on the last row and views
        // are recycled.
        viewHolder.divider.setVisibility(View.VISIBLE);
        return viewHolder;
    }
}
