/*
 * A radio popup entry that checks the installed app's version on each click. If the first
 * available package from its comma-separated list reports a version below the required one, an
 * update prompt replaces the normal popup. Accepting the prompt hides the dialog window and starts
 * the update. packageName and version are read in parseJson, so parsing must come before onClick.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.AccountUtils;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.AlertDialogWrapper;
import com.huawei.hiscenario.AppInfoLoader;
import com.huawei.hiscenario.AppDownloader;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * 功能：带应用版本检查的单选弹出项，已安装应用版本过低时弹出升级提示
 */
public class UIRadioPopupItemMusic extends UIRadioPopupItem {
    public UIRadioPopupItemMusic(UIRadioGroup radioGroup) {
        super(radioGroup);
    }

    /**
     * Positive-button handler: hides the dialog window, starts the update for the entry's name and
     * closes the prompt.
     */
    private void gotoUpdate(DialogInterface dialog, int witch) {
        getDlgWnd().showDlg(null, false, false);
        AppDownloader.startUpdate(getContext(), name);
        dialog.dismiss();
    }

    /**
     * Checks packages one at a time in list order and returns the first one the loader reports
     * available, or null when none is; e.g. "a,b" with only b installed returns b.
     */
    private String getAvailablePackage(String packageNameStr) {
        String[] splitStrings = packageNameStr.split(",");

        for (String packageName : splitStrings) {
            if (AppInfoLoader.isAppAvailable(new String[]{packageName}, getContext())) {
                return packageName;
            }
        }

        return null;
    }

    // 已安装应用的版本低于要求的版本时提示升级
    @Override
    public void onClick() {
        String availablePackageName = getAvailablePackage(packageName);
        // With no available package the normal popup opens. Example: if the installed version
        // compares below the required one, the prompt is shown and the popup does not open.
        if (!TextUtils.isEmpty(availablePackageName)) {
            String availableVersion = AccountUtils.getVersion(getContext(), availablePackageName);
            int cmp = AccountUtils.compareVersion(availableVersion, version);
            if (cmp < 0) {
                showUpdateDialog();
                return;
            }
        }
        super.onClick();
    }

    @Override
    public void parseJson(JsonObject jItem, UIParseCtx ctx) throws JsonParseException2 {
        super.parseJson(jItem, ctx);
        packageName = GsonUtils.optString(jItem, "packageName");
        version = GsonUtils.optString(jItem, "version");
    }

    public void showUpdateDialog() {
        // 弹出窗口的内容
        String content = getContext().getString(R.string.hiscenario_tips_update);
        // Plain text replacement, not format parsing: each literal %s in the resource text becomes
        // the entry's name.
        content = content.replace("%s", name);

        String okButtonTxt = getContext().getString(R.string.hiscenario_goto_update);

        View contentView = View.inflate(getContext(), R.layout.hiscenario_dialog_view_app_update, null);
        HwTextView hwTextView = contentView.findViewById(R.id.htv_tips_content);
        hwTextView.setText(content);

        // Full width and content height, centred in the parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        // 使用AlertDialog展示
        AlertDialogWrapper.Builder alertDialog = new AlertDialogWrapper.Builder(getContext());

        String cancelTxt = getContext().getString(R.string.hiscenario_cancel);
        alertDialog.negativeText = cancelTxt;
        // Cancel only closes the prompt, and the popup does not open.
        alertDialog.negativeListener = (dialog, which) -> {
            dialog.dismiss();
        };

        alertDialog.positiveText = okButtonTxt;
        alertDialog.positiveListener = this::gotoUpdate;
        alertDialog.contentView = contentView;
        alertDialog.contentParams = params;
        alertDialog.create().show();
    }

}
