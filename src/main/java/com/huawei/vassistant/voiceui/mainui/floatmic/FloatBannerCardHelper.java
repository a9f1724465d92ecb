/*
 * Carries out the actions behind taps on half-screen banner cards and reports them.
 * handleClickAction picks a target from a card's click action. For MULTIPLE it tries, in order, an
 * installed app's deep link, a web URL, a quick app and a fa link. For COMMAND it sends the
 * command text to text recognition. Deep links and quick apps go through launchViewIntent, which
 * starts a VIEW intent restricted to one package, removes the floating window and reports the
 * float end, while web URLs open OperateWebActivity. Each path records a card id with
 * HalfScreenReportUtil, and the chip methods only build an OperateChips and report it.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.bean.common.DeepLink;
import com.huawei.vassistant.commonservice.bean.workflow.OperateChips;
import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.CommonChipsUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;
import com.huawei.vassistant.platform.ui.report.HalfScreenReportUtil;
import com.huawei.vassistant.voiceui.opreate.OperateWebActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 半屏卡片工具类
 *
 */
public class FloatBannerCardHelper {
    private static final String TAG = "FloatBannerCardHelper";

    /**
     * 通过deepLink跳转应用
     *
     * @param deepLink 跳转实体类
     * @param context context
     */
    public void openDeepLink(DeepLink deepLink, Context context) {
        // Both the link URL and the target package must be non-empty. If either is missing this
        // returns with only a warning, and the caller does not fall back to another action.
        if (context == null || deepLink == null) {
            return;
        }
        String url = deepLink.getUrl();
        String packageName = deepLink.getPackageName();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(packageName)) {
            VaLog.warn(TAG, "deepLink is null");
            return;
        }
        // The card id recorded depends only on whether the package equals the literal on this
        // line. It is set before launchViewIntent reports the float end.
        if (TextUtils.equals(packageName,"com.huawei.vassistant")) {
            HalfScreenReportUtil.setCardId("6");
        } else {
            HalfScreenReportUtil.setCardId("4");
        }
        launchViewIntent(url, packageName, context);
    }

    /**
     * 跳转到页面
     *
     * @param webURL webURl
     * @param context context
     */
    public void openWebUrl(String webURL, Context context) {
        if (context == null || TextUtils.isEmpty(webURL)) {
            return;
        }
        Intent intent = new Intent(context, OperateWebActivity.class);
        intent.putExtra("operate_url", webURL);
        // The web page opens in this app's own package, and the floating window is removed after
        // the start request. The float end report is left to the caller, which the MULTIPLE branch
        // sends right after.
        KeyguardJumpLinkUtil.startActivityForPackage(context, intent, context.getPackageName());
        BaseFloatWindowManager.getInstance().removeFloatWindowViewWithAppExit(TAG);
        HalfScreenReportUtil.setCardId("1");
    }

    /**
     * 点击事件逻辑
     *
     * @param clickAction 具体点击操作实体类
     * @param context context
     */
    public void handleClickAction(FloatBannerCard.ClickAction clickAction, Context context) {
        if (clickAction == null || context == null) {
            VaLog.i(TAG, "click action or context is null!");
            return;
        }
        if (TextUtils.isEmpty(clickAction.getType()) || clickAction.getAction() == null) {
            VaLog.i(TAG, "click action or type is null!");
            return;
        }
        FloatBannerCard.Action action = clickAction.getAction();
        // Choices are tried in a fixed order and only the first available one runs. A deep link
        // wins only if its package is installed. With a deep link to an uninstalled app and a web
        // URL present, the web page opens instead.
        if (TextUtils.equals(clickAction.getType(), "MULTIPLE")) {
            if (action.getDeepLink() != null
                    && IaUtils.isPackageInstalledStrict(action.getDeepLink().getPackageName())) {
                openDeepLink(action.getDeepLink(), context);
            } else if (!TextUtils.isEmpty(action.getWebURL())) {
                openWebUrl(action.getWebURL(), context);
                HalfScreenReportUtil.reportFloatEnd("4");
            } else if (null != action.getQuickApp()) {
                openQuickApp(action.getQuickApp(), context);
            } else if (null != action.getFaLink()) {
                VaLog.d(TAG, "fa is not supported!");
                HalfScreenReportUtil.setCardId("3");
                HalfScreenReportUtil.reportFloatEnd("4");
            } else {
                VaLog.d(TAG, "action is not supported!");
            }
        } else if (TextUtils.equals(clickAction.getType(), "COMMAND")) {
            String commandValue = action.getCommandValue();
            if (TextUtils.isEmpty(commandValue)) {
                VaLog.warn(TAG, "commandValue is null");
                return;
            }
            HalfScreenReportUtil.setCardId("5");
            HalfScreenReportUtil.reportFloatEnd("4");
            // The command text is handed to text recognition, tagged with calledType cardText.
            // Unlike the launch paths, this branch does not remove the floating window.
            Intent intent =
                    new Intent().putExtra("text", commandValue).putExtra("calledType",
                            "cardText");
            AppManager.RECOGNIZE.startTextRecognize(intent);
        } else {
            VaLog.i(TAG, "clickAction type error");
        }
    }

    /**
     * 打开快应用卡片
     *
     * @param quickApp 快应用实体类
     * @param context context
     */
    public void openQuickApp(FloatBannerCard.QuickApp quickApp, Context context) {
        if (context == null || null == quickApp) {
            return;
        }
        String url = quickApp.getUrl();
        if (TextUtils.isEmpty(url)) {
            VaLog.warn(TAG, "url is null");
            return;
        }
        HalfScreenReportUtil.setCardId("2");
        // Quick app URLs go through launchViewIntent with a fixed handler package, so the intent
        // resolves only within that package.
        launchViewIntent(url, "com.huawei.fastapp", context);
    }

    /**
     * 发送一个芯片
     *
     * @param chipName 芯片名字
     * @param chipValue 芯片值
     */
    public void sendSingleChip(String chipName, String chipValue) {
        OperateChips chips = new OperateChips(chipName, chipValue);
        // Both chip methods request a receipt. sendSingleChip reports a click, while sendChipList
        // wraps the same single chip in a one-element list and reports it as shown.
        chips.setNeedReceipt(true);
        CommonChipsUtil.reportChipClick(chips);
    }

    /**
     * 以列表形式发送芯片
     *
     * @param chipName 芯片名字
     * @param chipValue 芯片值
     */
    public void sendChipList(String chipName, String chipValue) {
        OperateChips chips = new OperateChips(chipName, chipValue);
        chips.setNeedReceipt(true);
        List<OperateChips> chipsList = new ArrayList<>();
        chipsList.add(chips);
        CommonChipsUtil.reportChipShow(chipsList);
    }

    /**
     * Restricting the VIEW intent to pkgName keeps the URL from resolving to another app. The
     * floating window is removed after the start request, and the float end is reported with the
     * same value every launch path uses.
     */
    public final void launchViewIntent(String url, String pkgName, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.setPackage(pkgName);
        KeyguardJumpLinkUtil.startActivityForPackage(context, intent, pkgName);
        BaseFloatWindowManager.getInstance().removeFloatWindowViewWithAppExit(TAG + " startActivity");
        HalfScreenReportUtil.reportFloatEnd("4");
    }
}
