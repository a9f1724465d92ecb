/*
 * Shows a caller-built view inside a bottom-sheet dialog. onViewCreated adds contentView to the
 * dialog's container, sets the edge and card margins, and takes contentView's title view.
 * onDismiss removes contentView again, so the same view can be attached on a later showing,
 * because an Android view can have only one parent.
 */
package com.huawei.wisescenario.fragment.create.devicecapablity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.multiscreen.HorizontalPaddingUtil;
import com.huawei.wisescenario.dialog.GenericUIBaseDialog;

public class SecondStepAddActionEventDialog extends GenericUIBaseDialog {
    public final View contentView;
    /**
     * Stays null until onViewCreated runs; onDismiss uses it to detach contentView.
     */
    public RelativeLayout container;

    public SecondStepAddActionEventDialog(View contentView) {
        this.contentView = contentView;
    }

    @Override
    public int getHeight() {
        return getMaxHeight();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup vg, @Nullable Bundle bundle) {
        return inflater.inflate(R.layout.hiscenario_dialog_second_step_add_action_event, vg, false);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        if (container != null) {
            container.removeView(contentView);
        }

        // Once the fragment is detached, the base dismissal is skipped, but contentView has
        // already been removed above.
        if (super.isDetached()) {
            return;
        }

        super.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.bottom_sheet);
        if (coordinatorLayout != null) {
            coordinatorLayout.setNestedScrollingEnabled(false);
        }

        // Runs only when the root has no params: it fills the parent, adds an 8 dp top margin on
        // normal screens only, and insets both sides by the shared edge widths.
        if (null == view.getLayoutParams()) {
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            if (mAutoScreenColumn.isScreenNormal()) {
                params.topMargin = CollectionUtils.dpToPx(8.0f);
            }
            params.setMarginStart(HorizontalPaddingUtil.getInstance().getLeftEdgeWidth());
            params.setMarginEnd(HorizontalPaddingUtil.getInstance().getRightEdgeWidth());

            view.setLayoutParams(params);
        }

        container = view.findViewById(R.id.container);
        container.addView(contentView);

        // contentView must contain dialog_title and recyclerView; the inherited titleView points
        // into it rather than into the dialog layout.
        titleView = contentView.findViewById(R.id.dialog_title);

        ViewGroup.LayoutParams layoutParams = ((RecyclerView) contentView.findViewById(R.id.recyclerView)).getLayoutParams();
        FindBugs.cast(layoutParams);
        // The cast needs the RecyclerView's params to be MarginLayoutParams; both sides get the
        // same card margin.
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
        marginParams.setMarginStart(mAutoScreenColumn.getCardLRMargin());
        marginParams.setMarginEnd(mAutoScreenColumn.getCardLRMargin());
    }
}
