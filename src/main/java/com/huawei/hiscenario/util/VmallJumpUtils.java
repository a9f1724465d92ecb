/*
 * Opens a product page from a URL in one of two ways: inside the host app through a detail
 * activity, or through the app whose package is com.vmall.client. The external route first checks
 * that this package is installed. If it is missing, the code checks for the com.huawei.appmarket
 * package and shows a dialog. That dialog either only informs the user or offers to open the
 * market's details page. Install checks use the application context, while dialogs are built with
 * the constructor's context.
 */
package com.huawei.hiscenario.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.dialog.CommonTitleDialog;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.secure.android.common.intent.SafeIntent;

public class VmallJumpUtils {
    private Context context;

    /**
     * Keeps only the dialog built most recently; each missing-install path overwrites it before
     * showing.
     */
    private CommonTitleDialog vCommonTitleDialog;

    public VmallJumpUtils(Context context) {
        this.context = context;
    }

    /**
     * Fires an ACTION_VIEW intent for the URL only when vmallInstalled() returns true; otherwise
     * the dialog shown there is the only visible result.
     */
    private void jumpToVmallDetail(String url) {
        if (!vmallInstalled()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        SafeIntentUtils.safeStartActivity(context, intent);
    }

    private void launchAppDetail() {
        Context context = AppUtils.getAppContext();
        String appPkgName = "com.vmall.client";
        Uri uri = Uri.parse("market://details?id=" + appPkgName);
        // Pinning the package below makes only the com.huawei.appmarket store handle the market:
        // link.
        SafeIntent intent = new SafeIntent(new Intent(Intent.ACTION_VIEW, uri));
        String marketPkgName = "com.huawei.appmarket";
        if (!TextUtils.isEmpty(marketPkgName)) {
            intent.setPackage(marketPkgName);
        }
        // Needed because the start uses the application context rather than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SafeIntentUtils.safeStartActivity(context, intent);
    }

    /**
     * With no store installed there is nowhere to install from, so the dialog only has an
     * acknowledge button.
     */
    private boolean marketInstalled() {
        Context appContext = AppUtils.getAppContext();
        String appPkgName = "com.huawei.appmarket";
        if (!AppUtils.isApkInstalled(appContext, appPkgName)) {
            vCommonTitleDialog = new CommonTitleDialog.Builder(context)
                .setButtonNegative(context.getString(R.string.hiscenario_know_it), (dialog, which) -> dialog.dismiss())
                .setTitle(context.getString(R.string.hiscenario_have_to_install_vmall_notice), "center").build();
            vCommonTitleDialog.show();
            return false;
        }
        return true;
    }

    /**
     * Returns false in both missing cases. With no market, marketInstalled() has already shown its
     * dialog; with a market, the dialog below offers installation.
     */
    private boolean vmallInstalled() {
        Context appContext = AppUtils.getAppContext();
        String appPkgName = "com.vmall.client";
        if (!AppUtils.isApkInstalled(appContext, appPkgName)) {
            if (!marketInstalled()) {
                return false;
            }
            vCommonTitleDialog = new CommonTitleDialog.Builder(context)
                .setButtonNegative(context.getString(R.string.hiscenario_cancel), (dialog, which) -> dialog.dismiss())
                .setButtonPositive(context.getString(R.string.hiscenario_go_to_install_vmall), (dialog, which) -> {
                        launchAppDetail();
                        dialog.dismiss();
                    })
                .setTitle(context.getString(R.string.hiscenario_have_to_install_vmall_notice), "center").build();
            vCommonTitleDialog.show();
            return false;
        }
        return true;
    }

    /**
     * No install check here. The target activity class is chosen by
     * WebViewUtils.isMultipleProcessOpened(), and the URL travels in the extra_vmall_url extra.
     */
    public void smartHomeLoading(String vmallUrl) {
        Intent intent = new Intent();

        boolean isMultiProcessOpen = WebViewUtils.isMultipleProcessOpened();
        FastLogger.info("isMultipleProcessOpened is {}", isMultiProcessOpen);
        if (isMultiProcessOpen) {
            intent.setClassName(AppContext.getContext(), "com.huawei.smarthome.vmall.activity.VmallDetailActivitySingleProcess");
        } else {
            intent.setClassName(AppContext.getContext(), "com.huawei.smarthome.vmall.activity.VmallDetailActivityMultipleProcess");
        }

        intent.putExtra("extra_vmall_url", vmallUrl);
        SafeIntentUtils.safeStartActivity(context, intent);
    }

    public void vassistantLoading(String vmallUrl) {
        // jumpToVmallDetail runs only as the ExportUtil dialog's callback, so install checks
        // happen after the user confirms leaving.
        ExportUtil.showJumpOtherAppDialog(context.getString(R.string.hiscenario_redirect_to_vmall), context, () -> jumpToVmallDetail(vmallUrl), null);
    }
}
