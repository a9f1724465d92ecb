/*
 * A radio button whose click asks the user to install an app instead of selecting the item.
 * Parsing reads a comma-separated package list on top of the normal radio fields. A click takes
 * the first entry and shows a prompt built from an inflated tips layout. The prompt's confirm
 * button hides the dialog window, starts the download of that package, and dismisses the prompt.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.AlertDialogWrapper;
import com.huawei.hiscenario.AppDownloader;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * 带跳转键的单选按钮
 */
public class UIRadioBtnWithMap extends UIRadioButton {
    public UIRadioBtnWithMap(UIRadioGroup uiRadioGroup) {
        super(uiRadioGroup);
    }

    @Override
    public void parseJson(JsonObject object, UIParseCtx uiParseCtx) throws JsonParseException2 {
        super.parseJson(object, uiParseCtx);
        packageName = GsonUtils.optString(object, "packageName");
    }

    @Override
    public void onClick() {
        // Only the first package name is used. A blank packageName still splits into one empty
        // element and opens the prompt. The fallback to normal selection through super.onClick
        // runs only when the split yields no elements, for example a string made only of commas.
        final String[] packageNames = packageName.split(",");
        if (packageNames.length > 0) {
            showDownloadDialog(packageNames[0]);
        } else {
            super.onClick();
        }
    }

    private void showDownloadDialog(String packageName) {
        // The item's display name replaces the %s placeholder in the install tip.
        final String message = getContext().getString(R.string.hiscenario_tips_install).replace("%s", name);
        final String downloadRegion = getContext().getString(R.string.hiscenario_go_to_download);
        final View customView = View.inflate(getContext(), R.layout.hiscenario_dialog_view_app_update, null);
        final HwTextView htvTipsContent = customView.findViewById(R.id.htv_tips_content);
        htvTipsContent.setText(message);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
        layoutParams.addRule(17);
        final AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(getContext());
        builder.negativeText = getContext().getString(R.string.hiscenario_cancel);
        builder.negativeListener = (widget, action) -> widget.dismiss();
        builder.positiveText = downloadRegion;
        builder.positiveListener = (widget, action) -> launchApp(packageName, widget, action);
        builder.customView = customView;
        builder.layoutParams = layoutParams;
        builder.create().show();
    }

    private void launchApp(String packageName, DialogInterface widget, int action) {
        // The dialog window is hidden before the download starts, and the prompt is dismissed
        // last.
        getDlgWnd().showDlg(null, false, false);
        AppDownloader.downloadApp(getContext(), packageName);
        widget.dismiss();
    }
}
