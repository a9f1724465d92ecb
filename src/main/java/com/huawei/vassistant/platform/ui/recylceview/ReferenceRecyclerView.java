/*
 * Expandable list of reference rows whose expand control lives in a separate LinearLayout passed
 * to bindExpandButton. The control shows either a "+N" count of hidden rows or a collapse label. A
 * tap on its image starts the height animation and also reports a click, whose JSON payload
 * records the direction and how many rows can be shown. Row height is measured from an inflated
 * item layout, with a separate formula for font scales above 2.0.
 */
package com.huawei.vassistant.platform.ui.recylceview;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ReferenceRecyclerView extends ExpandableRecyclerView {
    private static final String TAG = "ReferenceRecyclerView";
    /**
     * Holds the expand controls; it stays null until bindExpandButton gets a non-null layout, and
     * the state hooks do nothing while it is null.
     */
    public LinearLayout expandView;


    public ReferenceRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initExpandView() {
        if (expandView != null) {
            expandView.findViewById(R.id.reference_can_expand).setVisibility(VISIBLE);
            TextView textView = expandView.findViewById(R.id.reference_collapsed_number);
            SuperFontSizeUtil.scaleTextSize(textView, 2.0F);
        }
    }

    @Override
    public void updateExpandState(boolean expand) {
        if (expandView == null) {
            return;
        }
        TextView textView = expandView.findViewById(R.id.reference_collapsed_number);
        ImageView imageView = expandView.findViewById(R.id.reference_expandable);
        if (expand) {
            textView.setText(AppConfig.getAppContext().getString(R.string.reference_collapse));
            imageView.setImageResource(R.drawable.ic_vh_collapse);
        } else {
            // Without an adapter the hidden-row count is unknown, so the label and icon are left
            // as they are.
            if (getAdapter() == null) {
                return;
            }
            int itemCount = Math.min(getAdapter().getItemCount(), maxDisplayItems);
            // Example: 8 items, maxDisplayItems 5 and collapsedLines 3 show "+2".
            textView.setText("+" + (itemCount - collapsedLines));
            imageView.setImageResource(R.drawable.ic_vh_expand);
        }
    }

    /**
     * bind extra expand button
     * @param layout layout
     */
    public void bindExpandButton(LinearLayout layout) {
        VaLog.d(TAG, "bindExpandButton");
        if (layout != null) {
            expandView = layout;
            View imgButton = expandView.findViewById(R.id.reference_expandable);
            imgButton.setOnClickListener(this::onExpandClick);
            // isExpandable is set in setAdapter, so the adapter should be set before this call for
            // the visibility to match.
            if (isExpandable()) {
                expandView.findViewById(R.id.reference_can_expand).setVisibility(VISIBLE);
            } else {
                expandView.findViewById(R.id.reference_can_expand).setVisibility(GONE);
            }
            // Brings the label and icon in line with the entry's saved state, because the layout
            // may still show another entry's state.
            loadExpandState();
            updateExpandState(expanded);
        }
    }

    public final String buildReferenceInfo() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("name", "");
        jsonObject.addProperty("source", "");
        jsonObject.addProperty("position", "");
        jsonObject.addProperty("click_type", "");
        JsonArray array = new JsonArray();
        array.add(jsonObject);
        JsonObject obj = new JsonObject();
        obj.add("items", array);
        // expanded still holds the state from before the tap, since it flips only when the
        // animation ends, so tapping an expanded list reports a collapse.
        if (expanded) {
            obj.addProperty("refer_status", "refer_collapse ");
        } else {
            obj.addProperty("refer_status", "refer_expand ");
        }
        int itemCount = Math.min(getAdapter().getItemCount(), maxDisplayItems);
        obj.addProperty("refer_numbers", itemCount);
        JsonObject referenceInfo = new JsonObject();
        referenceInfo.add("referenceInfo", obj);
        return referenceInfo.toString();
    }

    /**
     * switchState runs first, so onAnimationStart has already updated the label by the time the
     * click is reported.
     */
    public final void onExpandClick(View view) {
        switchState();
        reportExpandClick();
    }

    public final void reportExpandClick() {
        ViewHolderUtil.reportCardClick(viewEntry, position, "click", null,
                buildReferenceInfo(), viewEntry.getCardLabel());
    }

    @Override
    public int getItemMeasureHeight() {
        View itemView = LayoutInflater.from(AppConfig.getAppContext()).inflate(
            R.layout.item_reference, null, false);
        // Measure specs of 0 mean UNSPECIFIED, so the row takes its natural height; 8 dp of
        // spacing is then added.
        itemView.measure(0, 0);
        int defaultMeasureHeight = itemView.getMeasuredHeight()
                + ScreenSizeUtil.dpToPx(8.0F, AppConfig.getAppContext());
        Resources resources = itemView.getContext().getResources();
        if (resources == null) {
            return defaultMeasureHeight;
        }
        float scale = resources.getConfiguration().fontScale;
        BigDecimal fontScale = BigDecimal.valueOf(scale);

        // Up to a font scale of 2.0 the natural row height is used.
        if (fontScale.compareTo(BigDecimal.valueOf(2.0F)) <= 0) {
            return defaultMeasureHeight;
        } else {
            TextView tvReferenceTitle = itemView.findViewById(R.id.tv_reference_title);
            tvReferenceTitle.measure(0, 0);
            int textViewMeasureHeight = tvReferenceTitle.getMeasuredHeight();
            if (scale != 0.0F) {
                // Example: a title height of 90 px at font scale 3.0 gives 180 / 3 = 60.00, which
                // is truncated to 60 before 20 dp is added.
                int addTextHeight = BigDecimal.valueOf(textViewMeasureHeight * 2.0F)
                        .divide(fontScale, 2, RoundingMode.CEILING).intValue();
                addTextHeight += ScreenSizeUtil.dpToPx(20.0F, AppConfig.getAppContext());
                return addTextHeight;
            }
            return defaultMeasureHeight;
        }
    }
}
