/*
 * Shows a permission description dialog as soon as the activity is created. The activity finishes
 * when that dialog is closed. onCreate calls showPermissionDialog, which builds the dialog around
 * the view from createDescriptionView. The dialog cannot be cancelled by touch or by the default
 * cancel path. Its positive button and its key listener both dismiss the dialog and then finish
 * the activity.
 */
package com.huawei.vassistant.voiceui.guide.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.guide.permission.PermissionInfo;
import com.huawei.vassistant.voiceui.guide.permission.PermissionUtil;
import com.huawei.vassistant.voiceui.guide.permission.PermissionViewAdapter;

import java.util.List;
import java.util.Locale;

public class VassistantPermissionActivity extends ToolBarBaseActivity {
    /**
     * Builds the dialog body. The super-font layout is used only when both the super-font check
     * and the phone-layout check pass. One PermissionUtil.getPermissionInfos() list feeds both the
     * tip count and the RecyclerView adapter, so the two always agree. For example, with four
     * entries the tip is formatted with 4 and the list shows four rows.
     */
    private View createDescriptionView() {
        int layoutId = R.layout.va_permission_description_dialog;
        if (SuperFontSizeUtil.isSuperFontSize() && IaUtils.isPhoneScreenLayout()) {
            layoutId = R.layout.va_permission_description_dialog_super_font_size;
        }
        View descriptionView = LayoutInflater.from(this).inflate(layoutId, null);
        TextView title = (TextView) descriptionView.findViewById(R.id.tv_permission_title);
        TextView tip = (TextView) descriptionView.findViewById(R.id.tv_permission_tip);
        List<PermissionInfo> list = PermissionUtil.getPermissionInfos();
        // The title's app name depends on FeatureCustUtil.propertyEnabled. Formatting with
        // Locale.ROOT keeps the number in the tip as ASCII digits whatever the device locale is.
        title.setText(String.format(Locale.ROOT, getString(R.string.permission_dialog_description),
                getString(FeatureCustUtil.propertyEnabled ? R.string.settings_smart_assistant : R.string.app_name_R10)));
        tip.setText(String.format(Locale.ROOT, getString(R.string.permission_dialog_description_content), list.size()));
        RecyclerView recyclerView = (RecyclerView) descriptionView.findViewById(R.id.recycler_view);
        PermissionViewAdapter adapter = new PermissionViewAdapter(list);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        return descriptionView;
    }

    /**
     * A null dialog is only logged, and the activity is not finished. Otherwise the dialog is
     * dismissed before finish().
     */
    public final void onPositiveClick(DialogInterface dialog, int which) {
        if (dialog == null) {
            VaLog.error("VassistantPermissionActivity", "positive dialog is null");
            return;
        }
        dialog.dismiss();
        finish();
    }

    /**
     * Only key code 4 is handled. Other keys return false so the dialog processes them normally.
     * Returning true after finishing consumes the event.
     */
    public final boolean onDialogKey(DialogInterface diaLog, int keyCode, KeyEvent event) {
        if (keyCode != 4) {
            return false;
        }
        if (diaLog == null) {
            VaLog.error("VassistantPermissionActivity", "back dialog is null");
            return false;
        }
        diaLog.dismiss();
        finish();
        return true;
    }

    /**
     * Because the dialog is non-cancelable and ignores outside touches, the button and onDialogKey
     * are its only exits. Both also end the activity.
     */
    public final void showPermissionDialog() {
        VaLog.debug("VassistantPermissionActivity", "showPermissionDialog");
        AlertDialog.Builder builder = new AlertDialogBuilder(this, R.style.VaTheme_Dialog_Alert);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.profile_confirm, (dialog, which) -> onPositiveClick(dialog, which));
        builder.setView(createDescriptionView());
        builder.setOnKeyListener((diaLog, keyCode, event) -> onDialogKey(diaLog, keyCode, event));
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        VaLog.debug("VassistantPermissionActivity", "show Permission Dialog");
        // On the startup page, addNotFocusFlag and clearNotFocusFlag wrap show and
        // hideNavigationBar, in that order. The flag is cleared even when the activity is
        // finishing and nothing was shown.
        if (PrivacyBaseUtil.isOnStartupPage(this)) {
            addNotFocusFlag(dialog.getWindow());
            // The dialog is shown only while the activity is not finishing.
            if (!isFinishing()) {
                dialog.show();
            }
            hideNavigationBar(dialog);
            clearNotFocusFlag(dialog.getWindow());
            return;
        }
        if (!isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.info("VassistantPermissionActivity", "onCreate");
        // No saved state is checked, so the dialog is rebuilt and shown on every creation of the
        // activity.
        showPermissionDialog();
    }
}
