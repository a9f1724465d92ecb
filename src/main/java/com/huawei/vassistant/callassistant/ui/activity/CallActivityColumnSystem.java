/*
 * Sizes the call card screen's views to a column grid. applyLayout() picks the full-width layout
 * in multi-window mode or on a phone-screen layout, and the narrow layout otherwise. Both layouts
 * look up the same four views by id, set their width and height, and then either clear or restore
 * the start and end margins. The narrow width comes from getCardWidth(), which builds a new column
 * system from the stored context on every call.
 */
package com.huawei.vassistant.callassistant.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;

import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;

import java.util.Optional;

/**
 * 对话框分栏适配
 */
public class CallActivityColumnSystem {
    /**
     * Used for the column system, the multi-window check and the margin dimension resources.
     */
    public final Context context;

    public CallActivityColumnSystem(Context context) {
        this.context = context;
    }

    /**
     * Clears the start and end margins and reapplies the params so the view lays out again.
     * resetMarginsSecond does the same for the call card.
     */
    public static void resetMargins(View record, MarginLayoutParams params) {
        params.setMarginStart(0);
        params.setMarginEnd(0);
        record.setLayoutParams(params);
    }

    public static void resetMarginsSecond(View callCard, MarginLayoutParams params) {
        params.setMarginStart(0);
        params.setMarginEnd(0);
        callCard.setLayoutParams(params);
    }

    /**
     * The width spans six columns plus the five gutters between them. For example, a 40px column
     * and a 12px gutter give 6*40 + 5*12 = 300, and the float sum is truncated to int. A new
     * column system is created on each call, so the three calls in applyNarrowLayout build three
     * of them.
     */
    public final int getCardWidth() {
        HwColumnSystem hwColumnSystem = createColumnSystem();
        VaLog.info("CallActivityColumnSystem", "getGutter:{} getSingleColumnWidth:{}",
            hwColumnSystem.getGutter(), hwColumnSystem.getSingleColumnWidth());
        final int countTwoTimes = 6;
        final int gutterTimes = 5;
        return (int) (hwColumnSystem.getSingleColumnWidth() * countTwoTimes
            + hwColumnSystem.getGutter() * gutterTimes);
    }

    /**
     * Fixes the card root, the record frame and the chips list to the grid width, and zeroes the
     * record and card margins so those views line up with the column edges. It returns early on a
     * null view, but after that the layout must contain all four ids.
     */
    public final void applyNarrowLayout(View view) {
        if (view == null) {
            return;
        }

        View callCardRootView = view.findViewById(R.id.call_card_root_view);
        ViewGroup.LayoutParams callCardRootViewLayoutParams = callCardRootView.getLayoutParams();
        callCardRootViewLayoutParams.width = getCardWidth();
        callCardRootViewLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        callCardRootView.setLayoutParams(callCardRootViewLayoutParams);

        View record = view.findViewById(R.id.record_fl);
        ViewGroup.LayoutParams recordLayoutParams = record.getLayoutParams();
        recordLayoutParams.width = getCardWidth();
        recordLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        record.setLayoutParams(recordLayoutParams);
        // Margins are only changed when the params support them; otherwise getMarginParams is
        // empty and nothing happens.
        getMarginParams(record).ifPresent(marginLayoutParams -> resetMargins(record, marginLayoutParams));

        View callCard = view.findViewById(R.id.call_card);
        getMarginParams(callCard).ifPresent(marginLayoutParams -> resetMarginsSecond(callCard, marginLayoutParams));

        View chipsRecyclerView = view.findViewById(R.id.call_assistant_ry);
        ViewGroup.LayoutParams chipsRecyclerViewLayoutParams = chipsRecyclerView.getLayoutParams();
        chipsRecyclerViewLayoutParams.width = getCardWidth();
        chipsRecyclerViewLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        chipsRecyclerView.setLayoutParams(chipsRecyclerViewLayoutParams);
        chipsRecyclerView.setPadding(0, 0, 0, 0);
    }

    /**
     * Mirrors applyNarrowLayout, except that widths become MATCH_PARENT and the record and card
     * margins are restored from the default start and end dimensions instead of zeroed.
     */
    public final void applyFullWidthLayout(View view) {
        if (view == null) {
            return;
        }

        View callCardRootView = view.findViewById(R.id.call_card_root_view);
        ViewGroup.LayoutParams callCardRootViewLayoutParams = callCardRootView.getLayoutParams();
        callCardRootViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        callCardRootViewLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        callCardRootView.setLayoutParams(callCardRootViewLayoutParams);

        View record = view.findViewById(R.id.record_fl);
        ViewGroup.LayoutParams recordLayoutParams = record.getLayoutParams();
        recordLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        recordLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        record.setLayoutParams(recordLayoutParams);
        getMarginParams(record).ifPresent(marginLayoutParams -> applyDefaultMargins(record, marginLayoutParams));

        View callCard = view.findViewById(R.id.call_card);
        getMarginParams(callCard).ifPresent(marginLayoutParams -> applyCardMargins(callCard, marginLayoutParams));

        View chipsRecyclerView = view.findViewById(R.id.call_assistant_ry);
        ViewGroup.LayoutParams chipsRecyclerViewLayoutParams = chipsRecyclerView.getLayoutParams();
        chipsRecyclerViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        chipsRecyclerViewLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        chipsRecyclerView.setLayoutParams(chipsRecyclerViewLayoutParams);
        chipsRecyclerView.setPadding(0, 0, 0, 0);
    }

    /**
     * Multi-window is checked first, so a multi-window context gets the full-width layout even on
     * a wide screen.
     */
    public void applyLayout(View view) {
        if (ActivityUtil.isContextMultiWindow(context)) {
            applyFullWidthLayout(view);
        } else if (IaUtils.isPhoneScreenLayout()) {
            applyFullWidthLayout(view);
        } else {
            applyNarrowLayout(view);
        }
    }

    /**
     * Column type 3 is set before the system is returned, and getCardWidth relies on the widths it
     * yields.
     */
    public final HwColumnSystem createColumnSystem() {
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        columnSystem.setColumnType(3);
        return columnSystem;
    }

    /**
     * Returns empty for a null view or when the view's params are not MarginLayoutParams, so
     * callers can apply margins through ifPresent.
     */
    public final Optional<MarginLayoutParams> getMarginParams(View callCard) {
        if (callCard == null) {
            return Optional.empty();
        }
        ViewGroup.LayoutParams layoutParams = callCard.getLayoutParams();
        if (layoutParams instanceof MarginLayoutParams) {
            return Optional.of((MarginLayoutParams) layoutParams);
        }
        return Optional.empty();
    }

    /**
     * Reads the start and end offsets in pixels from dimension resources and reapplies the params.
     * applyCardMargins does the same for the call card.
     */
    public final void applyDefaultMargins(View record, MarginLayoutParams params) {
        params.setMarginStart(context.getResources().getDimensionPixelOffset(R.dimen.emui_dimens_default_start));
        params.setMarginEnd(context.getResources().getDimensionPixelOffset(R.dimen.emui_dimens_default_end));
        record.setLayoutParams(params);
    }

    public final void applyCardMargins(View callCard, MarginLayoutParams params) {
        params.setMarginStart(context.getResources().getDimensionPixelOffset(R.dimen.emui_dimens_default_start));
        params.setMarginEnd(context.getResources().getDimensionPixelOffset(R.dimen.emui_dimens_default_end));
        callCard.setLayoutParams(params);
    }
}
