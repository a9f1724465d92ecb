/*
 * Looks up the languages the cloud supports for one translation type through a shared singleton
 * that holds one OkHttp client. getSupportLanguage validates its inputs, builds the "support"
 * request with a vendor access token and executes it synchronously, which blocks the calling
 * thread. Every failure comes back as an error SupportResponse rather than as an exception.
 */
package com.huawei.sdkhiai.translate.service.engine;

import android.text.TextUtils;

import com.huawei.sdkhiai.translate.cloud.CloudRequest;
import com.huawei.sdkhiai.translate.cloud.CloudResponse;
import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.service.auth.Authentication;
import com.huawei.sdkhiai.translate.service.hivoice.HivoiceConfig;
import com.huawei.sdkhiai.translate.service.http.HttpClient;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;

import java.io.IOException;
import java.util.Optional;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class LanguageSupportEngine {
    private static final String TAG = "LanguageSupportEngine";

    private static final String TYPE_SUPPORT = "support";

    private OkHttpClient mOkHttpClient;

    private LanguageSupportEngine() {
        mOkHttpClient = HttpClient.createOkHttpClient().orElse(null);
    }

    /**
     * The Instance holder's static field is set when the JVM first initialises that class, which
     * happens once, on the first getInstance call.
     */
    public static LanguageSupportEngine getInstance() {
        return Instance.languageSupportEngine;
    }

    public SupportResponse getSupportLanguage(String type, String packageName, Authentication authentication) {
        // Matching is exact and case-sensitive: "IMAGE" passes, but "image" or null returns error
        // 103.
        if (!TextUtils.equals(type, "TEXT") &&
                !TextUtils.equals(type, "TTS") &&
                !TextUtils.equals(type, "RealTimeVoice") &&
                !TextUtils.equals(type, "VOICE") &&
                !TextUtils.equals(type, "IMAGE")) {
            SDKNmtLog.err(TAG, "getSupportLanguage Illegal type." + type);
            return SupportResponse.createError(103);
        }

        if (authentication == null) {
            SDKNmtLog.err(TAG, "getSupportLanguage authentication is null.");
            return SupportResponse.createError(103);
        }

        if (TextUtils.isEmpty(packageName)) {
            SDKNmtLog.err(TAG, "getSupportLanguage packageName is null.");
            return SupportResponse.createError(103);
        }

        // The checks run in the order type, authentication, package name, URL, client. A blank URL
        // therefore yields 115 only when the first three checks pass.
        String baseUrl = HivoiceConfig.getAsUrl();
        if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(baseUrl.trim())) {
            SDKNmtLog.warn(TAG, "getSupportLanguage url is null");
            return SupportResponse.createError(115);
        }
        String url = baseUrl + TYPE_SUPPORT;
        String accessToken =
            authentication.getAccessTokenByVendor("hi_voice", packageName);

        SDKNmtLog.debug(TAG, "getSupportLanguage url: " + url);
        Optional<Request> request = CloudRequest
            .getLanguageSupportRequest(type, packageName, url, accessToken);

        if (mOkHttpClient == null) {
            SDKNmtLog.err(TAG, "getSupportLanguage err.");
            return SupportResponse.createError(103);
        }

        // Synchronous call; any failure maps to error 103
        return request.flatMap(r -> {
            try {
                // execute blocks until the server answers or the client's timeouts expire. An
                // empty request, a null response or an IOException all leave the Optional empty;
                // any other response is parsed by CloudResponse.getLanguageSupport.
                return Optional.ofNullable(mOkHttpClient.newCall(r).execute());
            } catch (IOException e) {
                SDKNmtLog.err(TAG, "getSupportLanguage IOException.");
                return Optional.empty();
            }
        }).map(CloudResponse::getLanguageSupport).orElseGet(() -> SupportResponse.createError(103));
    }

    /**
     * Holder of the lazily created singleton.
     */
    public static class Instance {
        static LanguageSupportEngine languageSupportEngine = new LanguageSupportEngine();

        private Instance() {
        }
    }
}
