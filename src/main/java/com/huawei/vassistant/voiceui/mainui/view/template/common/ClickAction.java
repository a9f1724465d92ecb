/*
 * Gives link-bearing card items a shared click path: implementations hold a link and an optional
 * app package, and executeAction opens the link either at once or after the lock screen is
 * dismissed. startActivity builds a view intent from those two values, reports the target package,
 * then launches.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.common;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;

import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.DismissKeyguardUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;

import java.util.Map;

/**
 * 点击实现基类
 *
 */
public interface ClickAction extends View.OnClickListener {
    String TAG = "SkillClickAction";

    void setLink(String link);

    void setAppPackage(String appPackage);

    String getLink();

    String getAppPackage();

    /**
     * When the device is locked, the half-screen UI is closed first and the launch waits for the
     * dismissal callback; if dismissal does not succeed, nothing is opened.
     */
    default void executeAction() {
        if (!KeyguardUtil.checkKeyguardLocked()) {
            startActivity();
        } else {
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
            // 关闭半屏后 唤起弹窗
            KeyguardJumpLinkUtil.dismissKeyguardIfLocked(new DismissKeyguardUtil.KeyguardDismissListener() {
                @Override
                public void onDismissSucceeded() {
                    ClickAction.this.startActivity();
                }
            });
        }
    }

    default void startActivity() {
        String link = getLink();
        // An empty or null link means there is no target, so nothing is reported or started.
        if (TextUtils.isEmpty(link)) {
            return;
        }

        // FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the application
        // context, not from an activity.
        Intent intent =
                new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData(Uri.parse(link));
        String appPackage = getAppPackage();
        Map<String, String> extData = new ArrayMap<>();
        // With a package, the intent is pinned to that app. Without one, any handler of the view
        // intent may take it, and the report records PackageNameConst.BROWSER_PACKAGE instead.
        if (!TextUtils.isEmpty(appPackage)) {
            intent.setPackage(appPackage);
            extData.put("pkgName", appPackage);
        } else {
            extData.put("pkgName", PackageNameConst.BROWSER_PACKAGE);
        }
        // The report is sent before the launch, so it is recorded even if starting the activity
        // then fails.
        ReportUtils.reportWithMap(66188, extData);
        IaUtils.startActivitySafely(AppConfig.getAppContext(), intent);
    }
}
