/*
 * Decides, for each adapter position, how a dialog list's rows are separated and styled, based on
 * the class of the item at that position in dlgItems. dlgItems must list the dialog items in the
 * same order as the RecyclerView's rows. shouldDrawDivider and getExtraOffset answer the base
 * CustomDividerItemDecoration. onDrawItem sets the background of each option under a checkbox
 * group or titled radio group header according to its neighbours.
 */
package com.huawei.hiscenario.create.adapter;

import android.content.Context;
import android.view.View;

import com.huawei.hiscenario.common.dialog.smarthome.bean.UICheckBoxGroup;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UICheckBoxWithImg;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIDividerView;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIDlgItem;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIMultiTimeRangeItem;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIRadioBtnWithImg;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIRadioBtnWithTittle;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UITimePointOffsetView;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UITimePointView;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * According to component types, draw divider line above the component.
 */
public class BackFillDividerItemDecor extends CustomDividerItemDecoration {
    /**
     * Indexed by adapter position. shouldDrawDivider and getExtraOffset log positions past its
     * end; onDrawItem checks only against itemCount.
     */
    public List<UIDlgItem> dlgItems = new ArrayList<>();

    /**
     * Option classes that carry images; getExtraOffset gives their rows an extra offset.
     */
    public final HashSet<Class<?>> withImgTypes = new HashSet<>();
    /**
     * A row of one of these classes gets no divider, and neither does the row right after it.
     */
    public final HashSet<Class<?>> noDividerTypes = new HashSet<>();

    public BackFillDividerItemDecor(Context context) {
        super(context);
        noDividerTypes.add(UIDividerView.class);
        noDividerTypes.add(UITimePointView.class);
        noDividerTypes.add(UITimePointOffsetView.class);
        noDividerTypes.add(UICheckBoxGroup.class);
        noDividerTypes.add(UIRadioBtnWithTittle.class);
        noDividerTypes.add(UIMultiTimeRangeItem.class);

        withImgTypes.add(UIRadioBtnWithImg.class);
        withImgTypes.add(UICheckBoxWithImg.class);
    }

    @Override
    public final boolean shouldDrawDivider(int pos) {
        // After logging, a position with no matching item still draws a divider.
        if (pos >= dlgItems.size()) {
            FastLogger.error("cannot find corresponding dlgItem to match the view of recyclerview.");
            return true;
        }
        UIDlgItem dlgItem = dlgItems.get(pos);
        // Reads the previous item, so pos must be at least 1.
        UIDlgItem prevItem = dlgItems.get(pos - 1);
        // Example: a UITimePointView gets no divider, and neither does any item that follows a
        // UIDividerView. Any other visible item gets one, and a hidden item never does.
        return !(noDividerTypes.contains(dlgItem.getClass()) || noDividerTypes.contains(prevItem.getClass()))
            && dlgItem.isVisible();
    }

    @Override
    public final int getExtraOffset(int pos) {
        // Out-of-range positions are logged and fall through to 0.
        if (pos >= dlgItems.size()) {
            FastLogger.error("cannot find corresponding dlgItem to match the view of recyclerview.");
        } else {
            UIDlgItem dlgItem = dlgItems.get(pos);
            // Radio buttons and checkboxes with images get 56 dp, converted to pixels, as their
            // extra offset; every other class gets 0.
            if (withImgTypes.contains(dlgItem.getClass())) {
                return SizeUtils.dp2px(56.0f);
            }
        }
        return 0;
    }

    @Override
    public final void onDrawItem(int position, int itemCount, View view) {
        // Skips positions at or past the item count, and views that are null.
        if (position >= itemCount || view == null) {
            return;
        }
        // Applies only when the list starts with a checkbox group or titled radio group header and
        // this row is not such a header; dlgItems must therefore be non-empty. Example: for
        // [group, A, B, C], A gets the top-radius background, B the no-radius one and C the
        // bottom-radius one. An option with a header on both sides, or a header above and nothing
        // below, gets the plain recyclerview background. Rows outside this case keep the
        // background they already have.
        if ((dlgItems.get(0).getClass() == UICheckBoxGroup.class || dlgItems.get(0).getClass() == UIRadioBtnWithTittle.class)
            && dlgItems.get(position).getClass() != UICheckBoxGroup.class
            && dlgItems.get(position).getClass() != UIRadioBtnWithTittle.class) {
            //CheckBoxGroup or RadioBtnGroup们下面的选项
            if (position - 1 >= 0) {
                //检查上一项是否是checkboxgroup或radiobtngroup
                if (dlgItems.get(position - 1).getClass() != UICheckBoxGroup.class
                    && dlgItems.get(position - 1).getClass() != UIRadioBtnWithTittle.class) {
                    //上一项不是checkboxgroup或radiobtngroup
                    if (position + 1 < itemCount
                        && dlgItems.get(position + 1).getClass() != UICheckBoxGroup.class
                        && dlgItems.get(position + 1).getClass() != UIRadioBtnWithTittle.class) {
                        //下一项不是checkboxgroup或radiobtngroup
                        view.setBackgroundResource(R.drawable.hiscenario_recyclerview_bg_no_radius);
                    } else {
                        //没有下一项或下一项是checkboxgroup或radiobtngroup
                        view.setBackgroundResource(R.drawable.hiscenario_recyclerview_bg_bottom_radius);
                    }
                } else {
                    //上一项是checkboxgroup或radiobtngroup
                    if (position + 1 < itemCount
                        && dlgItems.get(position + 1).getClass() != UICheckBoxGroup.class
                        && dlgItems.get(position + 1).getClass() != UIRadioBtnWithTittle.class) {
                        //下一项不是checkboxgroup或radiobtngroup
                        view.setBackgroundResource(R.drawable.hiscenario_recyclerview_bg_top_radius);
                    } else {
                        //没有下一项或下一项是checkboxgroup或radiobtngroup
                        view.setBackgroundResource(R.drawable.hiscenario_recyclerview_bg);
                    }
                }
            }
        }
    }
}
