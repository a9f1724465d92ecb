/*
 * Decides dividers, extra offsets and row backgrounds for a RecyclerView of dialog items, using
 * the item at the same position in dlgItems. setDlgItems must be given the list that backs the
 * adapter, since every hook indexes it by adapter position. Type sets built in the constructor
 * mark the items that take no divider and the items that get a wider offset. The header types
 * UICheckBoxGroup and UIRadioBtnWithTittle split the list into groups, and the first and last rows
 * of each group get their own backgrounds.
 */
package com.huawei.hiscenario.ui.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UICheckBoxGroup;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UICheckBoxWithImg;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIDividerView;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIDlgItem;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIRadioBtnWithImg;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIRadioBtnWithTittle;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UITimePointView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BackFillDividerItemDecor extends CustomDividerItemDecoration {
    public static final Logger logger;
    public List<UIDlgItem> dlgItems;
    /**
     * Item classes whose rows get a 56 dp extra offset in getExtraOffset.
     */
    public final Set<Class<? extends UIDlgItem>> imageItemTypes;
    /**
     * Item classes that never get a divider, whether they are the current row or the row before
     * it.
     */
    public final Set<Class<? extends UIDlgItem>> noDividerItemTypes;

    static {
        logger = LoggerFactory.getLogger(BackFillDividerItemDecor.class);
    }

    public BackFillDividerItemDecor(Context context) {
        super(context);
        this.dlgItems = new ArrayList<UIDlgItem>();
        this.imageItemTypes = new HashSet<Class<? extends UIDlgItem>>();
        this.noDividerItemTypes = new HashSet<Class<? extends UIDlgItem>>();
        this.noDividerItemTypes.add(UIDividerView.class);
        this.noDividerItemTypes.add(UITimePointView.class);
        this.noDividerItemTypes.add(UICheckBoxGroup.class);
        this.noDividerItemTypes.add(UIRadioBtnWithTittle.class);
        this.imageItemTypes.add(UIRadioBtnWithImg.class);
        this.imageItemTypes.add(UICheckBoxWithImg.class);
    }

    @Override  // com.huawei.hiscenario.ui.adapter.CustomDividerItemDecoration
    public int getExtraOffset(int position) {
        int offset = 0;
        // An out-of-range position is logged and gets no extra offset. For example, a
        // UIRadioBtnWithImg at a valid position gets dp2px(56) pixels and anything else gets 0.
        // Matching is by exact class, so subclasses of the listed types get 0.
        if (position >= this.dlgItems.size()) {
            BackFillDividerItemDecor.logger.error("cannot find corresponding dlgItem to match the view of recyclerview.");
        }
        else if (this.imageItemTypes.contains(this.dlgItems.get(position).getClass())) {
            offset = SizeUtils.dp2px(56.0F);
        }

        return offset;
    }

    /**
     * A row ends its group when it is the last row, or when the next row is a group header of
     * either type.
     */
    public final boolean isLastInGroup(int position, int itemCount) {
        int next = position + 1;
        return next >= itemCount || this.dlgItems.get(next).getClass() == UICheckBoxGroup.class
                || this.dlgItems.get(next).getClass() == UIRadioBtnWithTittle.class;
    }

    @Override  // com.huawei.hiscenario.ui.adapter.CustomDividerItemDecoration
    public void onDrawItem(int position, int itemCount, View view, RecyclerView parent) {
        // Backgrounds are set only when the list starts with a group header and the current row is
        // not itself a header.
        if (position < itemCount && view != null
                && (this.dlgItems.get(0).getClass() == UICheckBoxGroup.class
                        || this.dlgItems.get(0).getClass() == UIRadioBtnWithTittle.class)
                && this.dlgItems.get(position).getClass() != UICheckBoxGroup.class
                && this.dlgItems.get(position).getClass() != UIRadioBtnWithTittle.class) {
            int previous = position - 1;
            if (previous >= 0) {
                int background;
                // Example with items [UICheckBoxGroup, A, B, UIRadioBtnWithTittle, C] and
                // itemCount 5. A follows a header and B comes after it, so A gets top radius. B is
                // followed by a header, so it gets bottom radius. C follows a header and is last,
                // so it gets the plain hiscenario_recyclerview_bg.
                if (this.dlgItems.get(previous).getClass() != UICheckBoxGroup.class
                        && this.dlgItems.get(previous).getClass() != UIRadioBtnWithTittle.class) {
                    background = this.isLastInGroup(position, itemCount)
                            ? R.drawable.hiscenario_recyclerview_bg_bottom_radius
                            : R.drawable.hiscenario_recyclerview_bg_no_radius;
                }
                else {
                    // first item right after a group header
                    background = this.isLastInGroup(position, itemCount)
                            ? R.drawable.hiscenario_recyclerview_bg
                            : R.drawable.hiscenario_recyclerview_bg_top_radius;
                }

                view.setBackgroundResource(background);
            }
        }
    }

    /**
     * Stores the list reference without copying it, so every hook sees later changes to the
     * caller's list.
     */
    public void setDlgItems(List<UIDlgItem> dlgItems) {
        this.dlgItems = dlgItems;
    }

    @Override  // com.huawei.hiscenario.ui.adapter.CustomDividerItemDecoration
    public boolean shouldDrawDivider(int position, View view) {
        // An out-of-range position is logged and still gets a divider.
        boolean drawDivider = true;
        if (position >= this.dlgItems.size()) {
            BackFillDividerItemDecor.logger.error("cannot find corresponding dlgItem to match the view of recyclerview.");
        }
        else {
            UIDlgItem item = this.dlgItems.get(position);
            UIDlgItem previousItem = this.dlgItems.get(position - 1);
            // A divider is drawn only when this row is visible and neither this row nor the one
            // before it is a no-divider type.
            if (!this.noDividerItemTypes.contains(item.getClass())) {
                if (!this.noDividerItemTypes.contains(previousItem.getClass())) {
                    if (!item.isVisible()) {
                        drawDivider = false;
                    }
                }
                else {
                    drawDivider = false;
                }
            }
            else {
                drawDivider = false;
            }
        }

        return drawDivider;
    }
}
