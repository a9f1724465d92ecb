/*
 * A "more" popup that checks app versions before opening: onClick finds the first listed package
 * that is installed and, if its version is below the configured minimum, shows an update prompt
 * instead of the normal popup. parseJson reads packageName and version after the base fields, and
 * onClick relies on both.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.AppInfoLoader;
import com.huawei.hiscenario.common.dialog.CommonTitleDialog;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.helper.AppMarketHelper;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class UIRadioPopupItemMusic extends UIRadioPopupItem {
    public UIRadioPopupItemMusic(UIRadioGroup uIRadioGroup) {
        super(uIRadioGroup);
    }

    /**
     * Checks one comma-separated entry at a time, so list order decides: "a,b" with both installed
     * gives "a"; null when none is installed.
     */
    private String getAvailablePackage(String packageNames) {
        for (String candidate : packageNames.split(",")) {
            if (AppInfoLoader.isAnyAppInstalled(new String[]{candidate}, getContext())) {
                return candidate;
            }
        }
        return null;
    }

    @Override
    public void onClick() {
        String availablePackage = getAvailablePackage(this.packageName);
        // With no installed package the normal popup opens, so a missing app never triggers the
        // update prompt.
        if (!TextUtils.isEmpty(availablePackage)
                && AppUtils.compareVersion(AppUtils.getVersionStr(getContext(), availablePackage), this.version) < 0) {
            showUpdateDialog();
        } else {
            super.onClick();
        }
    }

    @Override
    public void parseJson(JsonObject jsonObject, UIParseCtx uIParseCtx) throws GsonUtilException {
        super.parseJson(jsonObject, uIParseCtx);
        this.packageName = GsonUtils.optString(jsonObject, "packageName");
        this.version = GsonUtils.optString(jsonObject, "version");
    }

    /**
     * Puts the item name in place of "%s" in the tip text and centers the content view. Cancel
     * only dismisses; update calls showDlg(null, false, false) on the dialog window, searches the
     * app market for the item name, then dismisses.
     */
    public void showUpdateDialog() {
        String replace = getContext().getString(R.string.hiscenario_tips_update).replace("%s",
                this.name);
        String string = getContext().getString(R.string.hiscenario_goto_update);
        View inflate = View.inflate(getContext(), R.layout.hiscenario_dialog_view_app_update, null);
        ((HwTextView) inflate.findViewById(R.id.htv_tips_content)).setText(replace);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        new CommonTitleDialog.Builder(getContext()).setButtonNegative(getContext().getString(R.string.hiscenario_cancel),
                (dialogInterface, i) -> dialogInterface.dismiss())
                .setButtonPositive(string, (dialogInterface, i) -> {
                    getDlgWnd().showDlg(null, false, false);
                    AppMarketHelper.searchAppFromAppMarket(getContext(), this.name);
                    dialogInterface.dismiss();
                }).setContentView(inflate).setContentLayoutParams(layoutParams).build().show();
    }
}
