/*
 * A bottom-sheet dialog that hosts a content view supplied by the caller inside its own container
 * layout. onViewCreatedImpl inflates the shell and turns off nested scrolling on the bottom sheet.
 * It then fits the root to the screen edges, attaches contentView, and takes the title view and
 * the RecyclerView from it. onDismiss detaches contentView again. Because the view comes from the
 * constructor, it must contain R.id.dialog_title and R.id.recyclerView, and it must have no parent
 * when the dialog builds its view.
 */
package com.huawei.hiscenario.create.devicecapablity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.dialog.GenericUIBaseDialog;
import com.huawei.hiscenario.common.multiscreen.HorizontalPaddingUtil;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.util.ScreenUtils;

public class SecondStepAddActionEventDialog extends GenericUIBaseDialog {
    public final View contentView;

    public RelativeLayout containerLayout;

    public SecondStepAddActionEventDialog(View view) {
        contentView = view;
    }

    @Override
    public final int getHeight() {
        // The dialog always requests the largest height the base dialog allows.
        return getMaxHeight();
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup,
        @Nullable Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.hiscenario_dialog_second_step_add_action_event, viewGroup, false);
    }

    @Override
    public final void onViewCreatedImpl(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        CoordinatorLayout bottomSheet = (CoordinatorLayout) view.findViewById(R.id.bottom_sheet);
        coordinatorLayout = bottomSheet;
        if (bottomSheet != null) {
            bottomSheet.setNestedScrollingEnabled(false);
        }
        // Margins are set only when the inflated root has no layout params yet. The 8dp top margin
        // applies only on a normal-size screen, and the start and end margins follow the screen
        // edge widths.
        if (view.getLayoutParams() == null) {
            RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            if (mAutoScreenColumn.isScreenNormal()) {
                params.topMargin = SizeUtils.dp2px(8f);
            }
            params.setMarginStart(HorizontalPaddingUtil.getInstance().getLeftEdgeWidth());
            params.setMarginEnd(HorizontalPaddingUtil.getInstance().getRightEdgeWidth());
            view.setLayoutParams(params);
        }
        containerLayout = (RelativeLayout) view.findViewById(R.id.container);
        // Android allows a view only one parent, so this works only while contentView is detached;
        // onDismiss restores that state.
        containerLayout.addView(contentView);
        titleView = (GeneralTitleView) contentView.findViewById(R.id.dialog_title);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        // The RecyclerView's params are cast to margin params so its side margins can match the
        // card margin of the current screen column layout.
        ViewGroup.MarginLayoutParams layoutParams =
            (ViewGroup.MarginLayoutParams)FindBugs.cast(recyclerView.getLayoutParams());
        layoutParams.setMarginStart(mAutoScreenColumn.getCardLRMargin());
        layoutParams.setMarginEnd(mAutoScreenColumn.getCardLRMargin());
        // Colors the bottom navigation bar with the sheet background so the two read as one
        // surface.
        ScreenUtils.setBottomNavigationBar(this.requireDialog(),
            ContextCompat.getColor(requireContext(), R.color.hiscenario_bottom_sheet_bg));
    }

    @Override
    public final void onDismiss(@NonNull DialogInterface dialog) {
        // Removing contentView lets the same view be added to a container again the next time the
        // dialog is shown.
        if (containerLayout != null) {
            containerLayout.removeView(contentView);
        }
        // When the fragment is already detached, the view is still removed, but the base dismiss
        // handling is skipped.
        if (isDetached()) {
            return;
        }
        super.onDismiss(dialog);
    }
}
