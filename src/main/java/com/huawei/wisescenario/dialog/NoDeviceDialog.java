/*
 * Reuses the generic dialog shell to show a "no device" placeholder. It hides the content list,
 * gives the title a back button that dismisses, clears the right button, and inserts the
 * placeholder below the title, pushed down by a computed top margin.
 */
package com.huawei.wisescenario.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;

/**
 * Dialog shown when no device is available.
 */
public class NoDeviceDialog extends GenericUIBaseDialog {
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_back);
        titleView.getLeftImageButton().setOnClickListener(this::onBackClick);
        titleView.setRightDrawable(-1);
        titleView.setTitle(R.string.hiscenario_please_choose);
        view.findViewById(R.id.content_recyclerView).setVisibility(View.GONE);
        LayoutInflater inflater = LayoutInflater.from(requireContext());
        // Inflated without a parent, so the layout params read below come from addViewBelowTitle;
        // the cast assumes that container is a RelativeLayout.
        View inflate = inflater.inflate(R.layout.hiscenario_layout_no_device, null);
        addViewBelowTitle(inflate);
        // Roughly centers the placeholder in the upper half of the dialog
        int marginTop = (getHeight() / 2
                - CollectionUtils.dpToPx(72.0F) - CollectionUtils.dpToPx(86.0F)) / 2;
        // Example: a 600 px height at density 1 gives (300 − 72 − 86) / 2 = 71; a short dialog
        // would go negative, so the margin is clamped to 0.
        marginTop = Math.max(marginTop, 0);
        ViewGroup.LayoutParams params = inflate.getLayoutParams();
        FindBugs.cast(params);
        ((RelativeLayout.LayoutParams) params).setMargins(0, marginTop, 0, 0);

    }

    private void onBackClick(View view) {
        dismiss();
    }
}
