/*
 * Serves an H5 page with device details and an account access token. getBasicInfo returns app
 * version, ROM version, model and brand as a JSON string, while getAt answers asynchronously by
 * calling window.pushAt in the page. When a token exists, getAt registers the listener and
 * refreshes the account, and the listener pushes the refreshed token and unregisters itself.
 * Without a token, forceLogin 1 starts a login and waits on the same listener, while any other
 * value pushes an empty string. release drops the listener, context and WebView, after which
 * pushes are skipped.
 */
package com.huawei.vassistant.voiceui.opreate;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountBean;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountListener;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common operation js实现
 */
public class WisdomH5JsInterface {
    private static final String TAG = "WisdomH5JsInterface";

    public HmsService hmsService;

    public Context context;

    public WebView webView;

    public String url;

    /**
     * Refreshes with an empty token are ignored and the listener stays registered; only a
     * non-empty token is pushed and ends the wait.
     */
    public HmsAccountListener accountListener = new HmsAccountListener() {
        @Override
        public void onAccountRefresh(@NonNull HmsAccountBean accountBean) {
            VaLog.d(TAG, "onAccountRefresh");
            if (!TextUtils.isEmpty(accountBean.getAccessToken())) {
                pushAt(accountBean.getAccessToken());
                hmsService.unregisterAccountListener(this);
            }
        }
    };

    public WisdomH5JsInterface(Context context, WebView webView, String url) {
        this.context = context;
        this.webView = webView;
        this.url = url;
        this.hmsService = VoiceRouter.createService(HmsService.class);
    }

    /**
     * js get basic info
     *
     * @return basic info json
     */
    @JavascriptInterface
    public String getBasicInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appVersion", PackageUtil
                    .getAppVersionName(context, context.getPackageName()));
            jsonObject.put("systemVersion", IaUtils.getRomVersionName());
            String modelName = Build.MODEL;
            // Falls back to Build.PRODUCT when Build.MODEL is empty.
            jsonObject.put("phoneModel", TextUtils.isEmpty(modelName) ? Build.PRODUCT : modelName);
            jsonObject.put("phoneBrand", PropertyUtil.getBrand());
        } catch (JSONException e) {
            // On a JSON error the fields already added are still returned.
            VaLog.i(TAG, "JSONException");
        }
        return jsonObject.toString();
    }

    /**
     * js get at token
     *
     * @param forceLogin 1 to request login when no token is available
     */
    @JavascriptInterface
    public void getAt(int forceLogin) {
        VaLog.debug(TAG, "getAt, forceLogin: {}", forceLogin);
        // Call mode "1" records the request itself; pushAt later records "2" for an empty token
        // and "3" for a real one.
        reportCallMode("1");
        HmsAccountBean accountBean = hmsService.getAccount();
        if (accountBean == null || TextUtils.isEmpty(accountBean.getAccessToken())) {
            VaLog.d(TAG, "AccessToken is empty");
            if (forceLogin == 1) {
                VaLog.d(TAG, "forceLogin, try to get");
                hmsService.registerAccountListener(accountListener);
                hmsService.requestLogin(context);
            } else {
                pushAt("");
            }
        } else {
            // An existing token is not pushed directly; it goes through a refresh, and the
            // listener delivers the result.
            hmsService.registerAccountListener(accountListener);
            hmsService.refreshAccount();
        }
    }

    /**
     * release
     */
    public void release() {
        VaLog.d(TAG, "release");
        hmsService.unregisterAccountListener(accountListener);
        context = null;
        webView = null;
    }

    /**
     * After release the WebView is null and nothing is pushed or reported; otherwise the load is
     * posted to the view's thread.
     */
    public final void pushAt(String accessToken) {
        VaLog.d(TAG, "pushAt");
        if (webView != null) {
            webView.post(() -> dispatchPushAt(accessToken));
            reportCallMode(TextUtils.isEmpty(accessToken) ? "2" : "3");
        }
    }

    public final void reportCallMode(String callMode) {
        Map<String, Object> callModeMap = new HashMap<>();
        callModeMap.put("url", url);
        callModeMap.put("callMode", callMode);
        ReportUtils.reportWithMap(66195, callModeMap);
    }

    public final void dispatchPushAt(String accessToken) {
        // The WebView is checked again when the posted task runs, since release can clear it after
        // the post.
        Optional.ofNullable(webView).ifPresent(view -> loadPushAt(accessToken, view));
    }

    public static void loadPushAt(String accessToken, WebView webView) {
        // An empty token produces the call window.pushAt('').
        webView.loadUrl("javascript:window.pushAt('" + accessToken + "')");
    }
}
