/*
 * Shows an empty-state panel in place of the generic dialog's list: the list view is hidden, a "no
 * device" layout is set as the content, optionally with a custom tip text, and it is pushed down
 * by a margin computed from the dialog height. The back arrow on the title runs onConfirmClick.
 */
package com.huawei.hiscenario.common.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class NoDeviceDialog extends GenericUIBaseDialog {

    /**
     * Replaces the layout's default tip only when non-empty.
     */
    public String tipText;

    @Override
    public final void onViewCreatedImpl(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        titleView.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_back);
        View leftImageButton = titleView.getLeftImageButton();
        leftImageButton.setOnClickListener(this::onConfirmClick);
        titleView.setRightDrawable(-1);
        titleView.setTitle(R.string.hiscenario_please_choose);

        View recyclerView = view.findViewById(R.id.content_recyclerView);
        recyclerView.setVisibility(View.GONE);
        // Inflated with no parent, so its layout params are read only after setContentView has
        // placed it in a container; the cast expects that container to be a RelativeLayout.
        View inflate = LayoutInflater.from(requireContext()).inflate(R.layout.hiscenario_layout_no_device, null);
        TextView emptyText = (HwTextView) inflate.findViewById(R.id.empty_dialog_tip);
        if (null != emptyText && !TextUtils.isEmpty(tipText)) {
            emptyText.setText(tipText);
        }
        setContentView(inflate);
        // Half the dialog height, minus 72dp and 86dp, halved again. Where one dp equals one pixel
        // and the height is 1000: (500 - 72 - 86) / 2 = 171. A short dialog gives a negative
        // value, which max clamps to 0.
        int margin = (getHeight() / 2 - SizeUtils.dp2px(72.0F) - SizeUtils.dp2px(86.0F)) / 2;
        margin = Math.max(margin, 0);
        RelativeLayout.LayoutParams params = FindBugs.cast(inflate.getLayoutParams());
        params.setMargins(0, margin, 0, 0);
    }
}
