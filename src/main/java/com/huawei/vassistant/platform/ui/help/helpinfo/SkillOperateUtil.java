/*
 * Runs the click action of an operation card by choosing one target from a CardAction: voice skill
 * text, a deep link or a web URL. They are checked in that order, so the first non-empty field
 * wins. Voice text goes back to this app as a recognize URI, a deep link opens the target app, and
 * a web URL opens a web activity inside this app. An action with none of these only logs a
 * warning.
 */
package com.huawei.vassistant.platform.ui.help.helpinfo;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.common.FusionReportUtils;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;
import com.huawei.vassistant.platform.ui.help.data.CardAction;

public class SkillOperateUtil {
    /**
     * 根据actionbean对象，执行下一步动作
     * process next step based on the cardaction bean
     *
     * @param action action
     */
    public static void openCardAction(CardAction action) {
        if (action == null) {
            return;
        }
        if (!TextUtils.isEmpty(action.getVoiceSkillValue())) {
            // The voice text is URI-encoded so characters such as spaces or '&' cannot break the
            // query; the click id from FusionReportUtils is passed along as clickId.
            String uriString = String.format("hw://vassistant/recognize?text=%s&from=%s&requestType=%s&clickId=%s",
                    Uri.encode(action.getVoiceSkillValue()),
                    "6", "operateText",
                    FusionReportUtils.getClickId());
            Intent intent = new Intent();
            intent.setData(Uri.parse(uriString));
            // Limiting the intent to this app's package keeps the recognize URI from resolving to
            // another app.
            intent.setPackage(AppConfig.getAppContext().getPackageName());
            intent.setAction(Intent.ACTION_VIEW);
            AmsUtil.startActivity(AppConfig.getAppContext(), intent);
        } else if (!TextUtils.isEmpty(action.getDeepLink())) {
            Intent intentTent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(action.getDeepLink()));
            // Without a package name, any app that handles the link may open it.
            if (!TextUtils.isEmpty(action.getDeepLinkPackageName())) {
                intentTent.setPackage(action.getDeepLinkPackageName());
            }
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context rather than from an activity.
            intentTent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            KeyguardJumpLinkUtil.startActivityForPackage(AppConfig.getAppContext(), intentTent,
                    action.getDeepLinkPackageName());
        } else if (!TextUtils.isEmpty(action.getWebUrl())) {
            Intent intent = new Intent();
            intent.setClassName(AppConfig.getAppContext(), "com.huawei.vassistant.voiceui.opreate.OperateWebActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The web activity reads the address from the 'operate_url' extra.
            intent.putExtra("operate_url", action.getWebUrl());
            KeyguardJumpLinkUtil.startActivityForPackage(AppConfig.getAppContext(), intent,
                    "com.huawei.vassistant");
        } else {
            VaLog.warn("SkillOperateUtil", "not support cardAction");
        }
    }
}
