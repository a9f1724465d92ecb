package com.huawei.wisescenario.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;

/**
 * Progress shown while a whole-home scene is added or its plug-ins update. It cannot be cancelled;
 * the page dismisses it when the answer comes.
 */
public class AllHouseCheckUpdataDialog extends DialogFragment {
    private static final String TAG = "AllHouseCheckUpdataDialog";

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        setCancelable(false);
        LinearLayout content = new LinearLayout(requireContext());
        content.setGravity(Gravity.CENTER_VERTICAL);
        int padding = SizeUtils.dp2px(24.0F);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(requireContext()));
        TextView text = new TextView(requireContext());
        text.setText(R.string.hiscenario_updating);
        text.setPadding(padding, 0, 0, 0);
        content.addView(text);
        return new AlertDialog.Builder(requireContext()).setView(content).create();
    }

    /**
     * Shows the progress unless it is already up.
     */
    public void showDialog(FragmentManager manager) {
        if (isAdded() || manager.isStateSaved()) {
            return;
        }
        show(manager, TAG);
    }
}
