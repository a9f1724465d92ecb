/*
 * A dialog that guides the user from voice briefing to the app's settings page, with an optional
 * "remember my choice" check box. The caller passes the isShowCheckBox argument, and the listener
 * field must be set before a button is clicked. The check box state is kept in checkBoxChecked.
 * Each button casts the listener to VoiceBriefingGuideCallback, saves a checked box, and dismisses
 * the dialog held by the callback's activity. Confirm then opens the app detail settings, while
 * cancel hands the callback's confirmData to the activity's saveConfirm.
 */
package com.huawei.hiscenario.briefing;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.common.util.SpUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.util.ScenarioCommonUtil;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class VoiceBriefingGuideDialog extends DialogFragment {
    public static final int NO_VALUE = 0;

    /**
     * Read once in onCreate and used in onViewCreated to show or hide the check box row.
     */
    public boolean showCheckBox;

    /**
     * Written by the check box listener and read at click time. Only a true value is ever
     * persisted.
     */
    public boolean checkBoxChecked;

    /**
     * Must be a VoiceBriefingGuideCallback, because both click handlers cast it. While it is null,
     * the buttons do nothing.
     */
    public ConfirmCancelListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws when no arguments were set, and a missing key reads as false.
        Bundle bundle = requireArguments();
        showCheckBox = bundle.getBoolean("isShowCheckBox");
        // Not cancellable, so back presses and outside touches leave it open; the two buttons are
        // the way out.
        setCancelable(false);
        setStyle(STYLE_NO_TITLE, R.style.CustomDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hiscenario_voice_guide_dialog, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = requireDialog();
        Window window = dialog.getWindow();
        // Without a window there is nothing to size, so the default layout stays.
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        AutoScreenColumn column = new AutoScreenColumn(requireContext());
        if (column.getScreenType() == ScreenType.SCREEN_MATE_X
                || column.getScreenType() == ScreenType.SCREEN_PAD) {
            // setGravity replaces the gravity rather than adding to it, so on Mate X and pad
            // screens BOTTOM is dropped in favour of vertical centring.
            window.setGravity(Gravity.CENTER_VERTICAL);
        }
        params.width = column.getTwoBtnDlgWindowLayoutWidth();
        if (column.getScreenType() == ScreenType.SCREEN_PAD
                || column.getScreenType() == ScreenType.SCREEN_MATE_X) {
            // On wide screens the two-button width is narrowed by two card intervals and three
            // gutters. For example, 1000 - 24*2 - 12*3 = 916 pixels.
            params.width = params.width - column.getCardInterval() * 2 - column.getCardGutter() * 3;
        }
        // A 16 dp offset along y; with BOTTOM gravity it lifts the dialog off the bottom edge.
        params.y = SizeUtils.dp2px(16.0F);
        window.setLayout(params.width, params.height);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((LinearLayout) view.findViewById(R.id.check_layout))
                .setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
        ((HwTextView) view.findViewById(R.id.dialog_message)).setText(
                getString(R.string.hiscenario_voice_guide_context,
                        getString(R.string.app_name_R10),
                        getString(R.string.notification_management_title)));
        ((HwCheckBox) view.findViewById(R.id.check_box)).setOnCheckedChangeListener(
                (button, isChecked) -> {
                    checkBoxChecked = isChecked;
                });
        ((HwButton) view.findViewById(R.id.button_confirm)).setOnClickListener(
                this::onConfirmClick);
        ((HwButton) view.findViewById(R.id.button_cancel)).setOnClickListener(this::onCancelClick);
    }

    // Confirm: remember the choice, close the guide and open the app's detail settings page.
    public void onConfirmClick(View view) {
        // Copied to a local; with no listener the click is ignored and the non-cancellable dialog
        // stays shown.
        ConfirmCancelListener listener = this.listener;
        if (listener != null) {
            boolean isChecked = checkBoxChecked;
            VoiceBriefingGuideCallback callback = (VoiceBriefingGuideCallback) listener;
            Log.i("VoiceBriefingActiviy", "onConfirm");
            // It closes the dialog stored on the callback's activity, not this fragment directly.
            DialogFragment guideDialog = callback.activity.guideDialog;
            // An unchecked box saves nothing, so it never clears a value saved earlier.
            if (isChecked) {
                SpUtils.saveVoiceBriefGuideChecked(isChecked);
            }
            guideDialog.dismiss();
            // Opens the settings page for the activity's own package using the application
            // context.
            ScenarioCommonUtil.goToApplicationDetail(AppContext.getContext(), callback.activity.getPackageName());
        }
    }

    // Cancel: remember the choice, close the guide and save the pending confirmation.
    public void onCancelClick(View view) {
        ConfirmCancelListener listener = this.listener;
        if (listener != null) {
            boolean isChecked = checkBoxChecked;
            VoiceBriefingGuideCallback callback = (VoiceBriefingGuideCallback) listener;
            Log.i("VoiceBriefingActiviy", "onCancel");
            DialogFragment guideDialog = callback.activity.guideDialog;
            if (isChecked) {
                SpUtils.saveVoiceBriefGuideChecked(isChecked);
            }
            guideDialog.dismiss();
            // Passes the data held by the callback back to the activity, after the dialog is
            // closed.
            callback.activity.saveConfirm(callback.confirmData);
        }
    }

    /**
     * Declares no methods; the real behaviour comes from the cast to VoiceBriefingGuideCallback.
     */
    public interface ConfirmCancelListener {
    }
}
