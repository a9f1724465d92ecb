/*
 * Launches a card Link and reports which kind of target opened. jump first handles a superlink
 * intent by closing the half-screen voice UI and submitting a JumpToLink action once the keyguard
 * is dismissed; otherwise it tries FA, app link, deep link and web URL in turn, each helper
 * returning a JumpResult whose success stops the chain. The winning step is mapped to a JumpType
 * and its URL through jumpParam, which every exit path uses.
 */
package com.huawei.vassistant.rn.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.rnsdk.nativemodel.model.JumpParam;
import com.huawei.rnsdk.util.Logger;
import com.huawei.secure.android.common.util.UrlUtil;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.sdkframe.IntentionActionContent;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.DismissKeyguardUtil;
import com.huawei.vassistant.phonebase.util.FaUtil;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;
import com.huawei.vassistant.rn.bean.AppLink;
import com.huawei.vassistant.rn.bean.DeepLink;
import com.huawei.vassistant.rn.bean.FALink;
import com.huawei.vassistant.rn.bean.Intent;
import com.huawei.vassistant.rn.bean.JumpResult;
import com.huawei.vassistant.rn.bean.JumpType;
import com.huawei.vassistant.rn.bean.Link;

/**
 * 跳转通用处理类
 *
 */
public class JumpUtils {
    private static final String TAG = "JumpUtils";

    /**
     * Serves both as the required prefix for app links and as the scheme prepended to web URLs
     * that UrlUtil.isNetworkUrl rejects.
     */
    private static final String HTTPS_PRE = "https://";

    private JumpUtils() {
    }

    /**
     * 卡片跳转
     *
     * @param context 上下文
     * @param link 处理逻辑
     * @return 处理结果
     */
    public static JumpParam jump(Context context, Link link) {
        if (link == null) {
            VaLog.e(TAG, "link is null");
            return jumpParam(JumpType.FAILED, null);
        }
        Intent exeIntent = link.getExecuteIntent();
        // A JumpSuperlinkPage intent takes over the whole jump: the other link fields are not
        // tried, even when the superlink entry is missing.
        if (exeIntent != null
                && !TextUtils.isEmpty(exeIntent.getIntentName())
                && TextUtils.equals(exeIntent.getIntentName(), "JumpSuperlinkPage")) {
            if (exeIntent.getIntentParam() != null && !exeIntent.getIntentParam().isEmpty()
                    && exeIntent.getIntentParam().containsKey("superlink")) {
                final String superLink = exeIntent.getIntentParam().get("superlink").toString();
                //退出呼出
                VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
                //解锁后跳转
                KeyguardJumpLinkUtil.dismissKeyguardIfLocked(
                        new DismissKeyguardUtil.KeyguardDismissListener() {
                            @Override
                            public void onDismissSucceeded() {
                                Payload payload = new Payload();
                                payload.getJsonObject().addProperty("jumpLinkString", superLink);
                                AppManager.SDK.submitIntentionAction(new IntentionActionContent(
                                        "JumpToLink",
                                        "UiOperator",
                                        payload));
                            }
                        });
                // Returned at once as APP with the superlink, before the deferred launch has
                // happened.
                return jumpParam(JumpType.APP, superLink);
            } else {
                VaLog.i(TAG, "empty superlink");
                return jumpParam(JumpType.FAILED, null);
            }
        }
        // Fallback order is FA, app link, deep link, web URL; a null sub-link makes its helper
        // fail, so the next one is tried.
        JumpResult jumpResult = jumpFaAction(link.getFaLink());
        if (jumpResult.isSuccess()) {
            return jumpParam(JumpType.FA, jumpResult.getUrl());
        }
        jumpResult = jumpByAppLink(context, link.getAppLink());
        if (jumpResult.isSuccess()) {
            return jumpParam(JumpType.APP, jumpResult.getUrl());
        }
        jumpResult = jumpByDeepLink(link.getDeepLink());
        if (jumpResult.isSuccess()) {
            return jumpParam(JumpType.APP, jumpResult.getUrl());
        }
        jumpResult = jumpByWebUrl(link.getWebURL());
        if (jumpResult.isSuccess()) {
            return jumpParam(JumpType.H5, jumpResult.getUrl());
        }
        return jumpParam(JumpType.FAILED, null);
    }

    /**
     * 拉起AppLink
     *
     */
    public static JumpResult jumpByAppLink(Context context, AppLink appLink) {
        if (appLink != null) {
            if (!TextUtils.isEmpty(appLink.getLongUrl()) || !TextUtils.isEmpty(appLink.getShortUrl())) {
                String appLinkUrl =
                        TextUtils.isEmpty(appLink.getLongUrl()) ? appLink.getShortUrl() : appLink.getLongUrl();
                if (!appLinkUrl.startsWith(HTTPS_PRE)) {
                    return new JumpResult(false, null);
                }
                try {
                    android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(appLinkUrl));
                    // NEW_TASK is required when the context is not an Activity, as with the
                    // Application passed from NativeModule; CLEAR_TASK also clears the target's
                    // existing task.
                    intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK
                        | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    if (AmsUtil.startActivitySafely(context, intent)) {
                        return new JumpResult(true, appLinkUrl);
                    }
                } catch (ActivityNotFoundException e) {
                    Logger.e(TAG, "jumpByAppLink failed");
                }
            }
        }
        return new JumpResult(false, null);
    }

    /**
     * 拉起DeepLink
     *
     */
    public static JumpResult jumpByDeepLink(DeepLink deepLink) {
        // A missing or empty URL fails immediately so jump can fall through to the web URL.
        if (deepLink == null || TextUtils.isEmpty(deepLink.getUrl())) {
            VaLog.i(TAG, "empty deepLink");
            return new JumpResult(false, null);
        }
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse(deepLink.getUrl()));
        // With a package name the intent only resolves inside that app; without one any handler
        // for the URL may open it.
        if (!TextUtils.isEmpty(deepLink.getPackageName())) {
            intent.setPackage(deepLink.getPackageName());
        }
        // Launches from the global app context, not the context given to jump.
        return AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent)
                ? new JumpResult(true, deepLink.getUrl())
                : new JumpResult(false, null);
    }

    /**
     * WebUrl
     *
     */
    public static JumpResult jumpByWebUrl(String webUrl) {
        if (TextUtils.isEmpty(webUrl)) {
            VaLog.i(TAG, "empty webUrl");
            return new JumpResult(false, null);
        }
        if (!UrlUtil.isNetworkUrl(webUrl)) {
            webUrl = HTTPS_PRE + webUrl;
        }
        android.content.Intent intent = new android.content.Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setData(Uri.parse(webUrl));
        return AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent) ? new JumpResult(true, webUrl)
                : new JumpResult(false, null);
    }

    /**
     * 拉起快应用会元服务
     *
     */
    public static JumpResult jumpFaAction(FALink faLink) {
        // packageName is the only required field; service, module and params are copied as given,
        // possibly null.
        if (faLink == null || TextUtils.isEmpty(faLink.getPackageName())) {
            return new JumpResult(false, null);
        }
        FloatBannerCard.FaLink faAction = new FloatBannerCard.FaLink();
        faAction.setPackageName(faLink.getPackageName());
        faAction.setServiceName(faLink.getServiceName());
        faAction.setModuleName(faLink.getModuleName());
        faAction.setFaParams(faLink.getFaParams());
        // On success the result carries faParams rather than a URL, so that string becomes the url
        // of the FA JumpParam.
        return FaUtil.startFaAbility(faAction) ? new JumpResult(true, faAction.getFaParams())
                : new JumpResult(false, null);
    }


    /**
     * Converts the enum to its integer code, e.g. FA gives 2 and FAILED gives -1, and stores url
     * as given, null on failures.
     */
    @NonNull
    public static JumpParam jumpParam(JumpType jumpType, String url) {
        JumpParam jumpPam = new JumpParam();
        jumpPam.setJumpType(jumpType.getType());
        jumpPam.setUrl(url);
        return jumpPam;
    }
}
