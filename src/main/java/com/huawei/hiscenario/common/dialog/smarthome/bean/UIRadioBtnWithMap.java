/*
 * Makes a radio button that, when clicked, offers to install an app instead of simply selecting
 * itself: parseJson stores a comma-separated package list, and onClick shows a confirmation dialog
 * built from the item name and the first package in that list. Confirming hides the dialog window
 * and hands the package to the app market helper to start the download.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.dialog.CommonTitleDialog;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.helper.AppMarketHelper;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class UIRadioBtnWithMap extends UIRadioButton {
    public UIRadioBtnWithMap(UIRadioGroup uiRadioGroup) {
        super(uiRadioGroup);
    }

    @Override
    public void onClick() {
        // Only the first comma-separated entry is used; for "pkg.one,pkg.two" the dialog offers
        // "pkg.one".
        String[] packageNamePlural = packageName.split(",");
        if (packageNamePlural.length > 0) {
            showDownloadDialog(packageNamePlural[0]);
            return;
        }
        super.onClick();
    }

    private void showDownloadDialog(String downloadPackageName) {
        // 组装提示内容
        String tipsHint = getContext().getString(R.string.hiscenario_tips_install);
        // The install hint's "%s" placeholder is replaced with this item's name, turning the
        // resource string into the message shown.
        String tipsText = tipsHint.replace("%s", name);

        // 下载提示按钮
        String btnDownload = getContext().getString(R.string.hiscenario_go_to_download);

        // 组装自定义dialog
        View dialogView = View.inflate(getContext(), R.layout.hiscenario_dialog_view_app_update, null);
        HwTextView tvTipsContent = (HwTextView) dialogView.findViewById(R.id.htv_tips_content);
        tvTipsContent.setText(tipsText);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.END_OF);

        // 显示提示框
        CommonTitleDialog.Builder commonDialogBuilder =
            new CommonTitleDialog.Builder(getContext())
                .setButtonNegative(getContext().getString(R.string.hiscenario_cancel),
                    (dialog, which) -> dialog.dismiss())
                .setButtonPositive(btnDownload,
                    (dialog, which) -> {
                        // Hides the parent dialog window before leaving for the app market, then
                        // dismisses this prompt.
                        getDlgWnd().showDlg(null, false, false);
                        AppMarketHelper.downloadAppFromAppMarket(getContext(), downloadPackageName);
                        dialog.dismiss();
                    })
                .setContentView(dialogView)
                .setContentLayoutParams(layoutParams);
        commonDialogBuilder.build().show();
    }

    @Override
    public void parseJson(JsonObject jsonObject, UIParseCtx parseCtx_) throws GsonUtilException {
        super.parseJson(jsonObject, parseCtx_);
        // packageName must be set here before any click, since onClick splits it.
        packageName = GsonUtils.optString(jsonObject, "packageName");
    }
}
