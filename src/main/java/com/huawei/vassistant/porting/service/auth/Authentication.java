/*
 * Obtains and caches vendor access tokens by posting a signed multipart JSON request to the
 * current TRS URL and turning the reply into per-vendor tokens and per-package settings.
 * getAccessTokenByVendor is the entry point: under a lock it calls requestToken when the expiry
 * time has passed, the vendor has no token, or the caller package is not yet authorized. The
 * response goes through the MultipartParser listener into processAuthResponse, which updates the
 * token map, the expiry time and the per-package maps. On an IOException the request is repeated
 * against the next TRS URL, up to getUrlSize attempts in all.
 */
package com.huawei.vassistant.porting.service.auth;

import android.content.Context;
import android.text.TextUtils;

import com.google.json.JsonSanitizer;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.porting.service.hivoice.HivoiceConfig;
import com.huawei.vassistant.porting.service.http.MultipartParser;
import com.huawei.vassistant.porting.service.trs.TrsClient;
import com.huawei.vassistant.porting.service.util.TranslationUtils;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Authentication
 *
 */
public class Authentication {
    public static final String TAG = "TranslationPorting_Authentication";

    public static final String AUTH_TYPE_WHITE_BOX = "WhiteBoxCertification";

    public static final String AUTH_TYPE_DATA_BASE = "DataBaseCertification";

    /**
     * Upper bound on token lifetime in milliseconds: 8 * 60 * 1000 = 480000, which is eight
     * minutes. Shorter periods from the response can only lower it.
     */
    public static final long TOKEN_EXPIRE_TIME = 8 * 60 * 1000;

    /**
     * Holds null when TranslationUtils yields no client; requestToken then logs and sends nothing.
     */
    public static OkHttpClient sOkHttpClient =
        TranslationUtils.getOkHttpClient().orElse(null);

    public static final String ISSUETOKEN = "issueToken";

    public static final String AUTHENTICATION = "login";

    public static final int BYTE_LENGTH = 8;

    public static final String MICRO_HOST_NAME = "api.microsofttranslator.com";

    public static final int ERROR_CODE_CALLER_NOT_SUPPORT = 501;

    public static final String VENDOR_MICROSOFT_TEXT = "microsoft_text";

    public static final String VENDOR_MICROSOFT_SPEECH = "microsoft_speech";

    public static final String VENDOR_HI_VOICE = "hi_voice";

    /**
     * Number of '|'-separated fields a token must have before its second field is read as a
     * validity period.
     */
    public static final int TOKEN_LENGTH = 3;

    public static final int INIT_RETRY_TIMES = 0;

    /**
     * Serializes token refresh and token reads in getAccessTokenByVendor, so concurrent callers do
     * not start overlapping requests.
     */
    public final Object lock = new Object();

    /**
     * Keyed by vendor string; a new token for the same vendor replaces the old one. This is a
     * plain HashMap, so access relies on the lock.
     */
    public Map<String, AccessToken> tokens = null;

    /**
     * Used as a set of caller packages that last authenticated with code 0; the values are always
     * empty strings.
     */
    public Map<String, String> authPackageNames = null;

    /**
     * Used as a set of packages the cloud rejected with ERROR_CODE_CALLER_NOT_SUPPORT; the values
     * are always empty strings.
     */
    public Map<String, String> packageNameBlackMap = null;

    public Map<String, Boolean> voiceTranslationSupportMap = null;

    /**
     * 语音的压缩方式map
     */
    public Map<String, String> voiceCodecMap = null;

    /**
     * Absolute time in epoch milliseconds. It starts at 0, so the first getAccessTokenByVendor
     * call always sees the tokens as expired.
     */
    public long expireTime;

    public TrsClient trsClient;

    /**
     * Counts failed attempts in one refresh; it is reset to INIT_RETRY_TIMES before each
     * requestToken round.
     */
    public int retryAuthTimes;

    /**
     * Result of the last response: the parsed cloud code, or 403 when the response or its code was
     * missing.
     */
    public int authenticationErrorCode;

    public static final String REQUESTHEADORIGINCODE_TAIL = "OSPID";

    public Authentication(TrsClient trsClient) {
        VaLog.info(TAG, "Authentication..");
        this.trsClient = trsClient;
        expireTime = 0;
        authenticationErrorCode = 0;
        tokens = new HashMap<>();
        authPackageNames = new ConcurrentHashMap<>();
        packageNameBlackMap = new ConcurrentHashMap<>();
        voiceTranslationSupportMap = new ConcurrentHashMap<>();
        voiceCodecMap = new ConcurrentHashMap<>();
    }

    private void addAccessToken(AccessToken token) {
        if (token == null) {
            VaLog.error(TAG, "addAccessToken add token is null");
            return;
        }
        tokens.put(token.getVendor(), token);
    }

    /**
     * Stores the first listed compression for a package only if none is recorded yet, so later
     * responses never change it.
     */
    private void addVoiceCodec(AuthRspBean authRspBean, String packageName) {
        if (authRspBean == null) {
            VaLog.error(TAG, "addVoiceCodec input authRspBean is null.");
            return;
        }
        if (authRspBean.getCompress() == null) {
            VaLog.e(TAG, "addVoiceCodec input getCompare return null.");
            return;
        }
        if (authRspBean.getCompress().isEmpty()) {
            VaLog.e(TAG, "addVoiceCodec input getCompare is empty.");
            return;
        }
        if (!voiceCodecMap.containsKey(packageName)) {
            voiceCodecMap.put(packageName, authRspBean.getCompress().get(0));
            VaLog.info(TAG, "compress is :" + authRspBean.getCompress().get(0));
        }
    }

    /**
     * As with the codec, the first support flag recorded for a package is kept and later responses
     * do not overwrite it.
     */
    private void addVoiceTranslationCloudSupport(AuthRspBean authRspBean, String packageName) {
        if (authRspBean == null) {
            VaLog.error(TAG, "addVoiceTranslationCloudSupport is null");
            return;
        }
        VaLog.info(TAG, "package: " + packageName + ", use voice translation cloud: "
            + authRspBean.isVoiceTranslationSupport());
        if (!voiceTranslationSupportMap.containsKey(packageName)) {
            voiceTranslationSupportMap.put(packageName, authRspBean.isVoiceTranslationSupport());
        }
    }

    private void addAuthPackageName(String packageName) {
        if (!authPackageNames.containsKey(packageName)) {
            authPackageNames.put(packageName, "");
        }
    }

    private void addPackageNameBlackList(String packageName) {
        if (!packageNameBlackMap.containsKey(packageName)) {
            VaLog.info(TAG, "addPackageName unsupport " + packageName);
            packageNameBlackMap.put(packageName, "");
        }
    }

    private AccessToken getAccessToken(String vendor) {
        return tokens.get(vendor);
    }

    /**
     * 构造鉴权请求Json 数据的变量
     *
     */
    private static class AppJson {
        /**
         * SN鉴权
         */
        public static final String AUTH_TYPE_SN = "SN";

        /**
         * UDID鉴权
         */
        public static final String AUTH_TYPE_UDID = "UDID";

        public String signature;

        public SignatureContentJson signatureContent;

        public String sn;

        public String authId;

        public String authType;

        public boolean isRespTranslateAuthInfo;

        public String callerPackageName;

        /**
         * Delegates with authId and authType set to null, then fills in sn. The white-box request
         * uses this form with an empty sn.
         */
        public AppJson(String signature, SignatureContentJson signatureContent, String sn,
            String callerPackageName) {
            this(signature, signatureContent, callerPackageName, null, null);
            this.sn = sn;
        }

        public AppJson(String signature, SignatureContentJson signatureContent,
            String callerPackageName, String authId, String authType) {
            this.signature = signature;
            this.signatureContent = signatureContent;
            this.authId = authId;
            this.authType = authType;
            // Always true for requests built here.
            this.isRespTranslateAuthInfo = true;
            this.callerPackageName = callerPackageName;
        }

        public String getAuthId() {
            return authId;
        }

        public String getAuthType() {
            return authType;
        }

        public String getCallerPackageName() {
            return callerPackageName;
        }

        public String getSignature() {
            return signature;
        }

        public SignatureContentJson getSignatureContent() {
            return signatureContent;
        }

        public String getSn() {
            return sn;
        }

        public boolean isRespTranslateAuthInfo() {
            return isRespTranslateAuthInfo;
        }
    }

    /**
     * 鉴权请求Json内容
     *
     */
    private static class AuthReqJson {
        public VersionBean version;

        public Object user;

        public Object device;

        public AppJson app;

        public AuthReqJson(Object user, Object device, AppJson app, VersionBean version) {
            this.version = version;
            this.user = user;
            this.device = device;
            this.app = app;
        }

        public AppJson getApp() {
            return app;
        }

        public Object getDevice() {
            return device;
        }

        public Object getUser() {
            return user;
        }

        public VersionBean getVersion() {
            return version;
        }
    }

    /**
     * 上送鉴权字段
     *
     */
    private static class SignatureContentJson {
        public String packageName;

        public String random;

        public SignatureContentJson(String packageName, String random) {
            this.packageName = packageName;
            this.random = random;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getRandom() {
            return random;
        }
    }

    private static class VersionBean {
        public static final String DEFAULT_MAJOR = "2";

        public static final String DEFAULT_MINOR = "0";

        public String major;

        public String minor;

        /**
         * Defaults to version 2.0 in the serialized request.
         */
        public VersionBean() {
            this(DEFAULT_MAJOR, DEFAULT_MINOR);
        }

        public VersionBean(String major, String minor) {
            this.major = major;
            this.minor = minor;
        }

        public String getMajor() {
            return major;
        }

        public String getMinor() {
            return minor;
        }
    }

    /**
     * The signature covers this app's own package name plus a fresh random value. The caller
     * package is sent separately as callerPackageName.
     */
    private String getAuthReqJsonWhiteBox(Context context, String callPackage) {
        VaLog.info(TAG, "getAuthReqJsonWhiteBox.");
        String random = getRandomCode();
        String packageName = context.getPackageName();
        SignatureContentJson signatureContentJson = new SignatureContentJson(packageName, random);
        String signature = TranslationUtils.getSignCode(packageName + random);
        AppJson app = new AppJson(signature, signatureContentJson, "", callPackage);
        VersionBean versionBean = new VersionBean();
        AuthReqJson authReqJson = new AuthReqJson(null, null, app, versionBean);
        return GsonUtil.getGson().toJson(authReqJson);
    }

    /**
     * 获取随机数
     *
     * @return 随机数
     */
    public static String getRandomCode() {
        byte[] bytes = new byte[BYTE_LENGTH];
        SecureRandom random = new SecureRandom();
        random.nextBytes(bytes);
        // The result is the decimal text of a new random long, which may be negative.
        return random.nextLong() + "";
    }

    /**
     * 鉴权返回
     */
    private final MultipartParser.MultipartParserListener mMultipartParserListener =
        new MultipartParser.MultipartParserListener() {
            @Override
            public void onResponseBody(String responseBody, String callPackage) {
                // 响应中含有token，日志中只打印长度
                VaLog.debug(TAG, "cmd onResponseBody, responseBody length: {}",
                    responseBody == null ? 0 : responseBody.length());
                // The body is sanitized before Gson parsing. A null bean is handled by
                // processAuthResponse, which sets code 403.
                AuthRspBean authRspBean = GsonUtil.getGson().fromJson(
                    JsonSanitizer.sanitize(responseBody), AuthRspBean.class);
                processAuthResponse(authRspBean, callPackage);
            }

            @Override
            public void onResponseBody(byte[] audio, String callPackage) {
                VaLog.info(TAG, "onResponseBody audio data.");
            }

            @Override
            public void onParseFailed(Response response, String errorMessage) {
                VaLog.e(TAG, "MultipartParser onParseFailed ");
                // The response is closed on both branches; only the log message differs.
                if (!response.isSuccessful()) {
                    response.close();
                    VaLog.error(TAG, "MultipartParser onParseFailed response is not success ");
                } else {
                    VaLog.e(TAG, "MultipartParser response is success, but parse failed ");
                    response.close();
                }
            }

            @Override
            public void onClose(String errorMessage) {
                VaLog.info(TAG, "MultipartParser onClose");
            }
        };

    public final MultipartParser multiParser = new MultipartParser(mMultipartParserListener);

    /**
     * In China the database type is chosen, otherwise white box.
     */
    private String getAuthenticationType() {
        if (HivoiceConfig.checkIsInChina()) {
            return AUTH_TYPE_DATA_BASE;
        }
        return AUTH_TYPE_WHITE_BOX;
    }

    private boolean isAuthExpire() {
        return System.currentTimeMillis() > expireTime;
    }

    private void requestToken(String packageName, String authenticationType) {
        VaLog.info(TAG, "Auth getUrl");
        // The URL comes from the TRS client's current index, which tryNextUrl advances on failure.
        String url = trsClient.getUrl(trsClient.getIndex());
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
            VaLog.e(TAG, "requestToken url is null");
            return;
        }
        Request.Builder mOkHttpRequest = new Request.Builder();
        mOkHttpRequest.post(getMultipartBody(
            getAuthReqJsonWhiteBox(VassistantConfig.getInstance().getContext(), packageName)));
        // The login path is appended directly, so the base URL must already end with a separator.
        mOkHttpRequest.url(url + AUTHENTICATION);

        Request request = mOkHttpRequest.addHeader("deviceId", DeviceUtil.getUdid()).build();

        try {
            if (sOkHttpClient != null) {
                VaLog.debug(TAG, "mOkHttpRequest: {}", request);
                Response response = sOkHttpClient.newCall(request).execute();
                VaLog.info(TAG, "requestToken response code " + response.code());
                // Passes the caller package so the listener can attribute the parsed reply to it.
                multiParser.parseResponse(response, packageName);
            } else {
                VaLog.error(TAG, "sOkHttpClient is null");
            }
        } catch (IOException e) {
            VaLog.error(TAG, "requestToken " + String.valueOf(e.getClass()));
            // With three URLs: the first failure makes the count 1 and the second URL is tried,
            // the second failure makes it 2, and a third failure makes it 3, which is not below 3,
            // so the retries stop.
            retryAuthTimes++;
            if (retryAuthTimes < trsClient.getUrlSize()) {
                trsClient.tryNextUrl();
                VaLog.e(TAG, "retry nextIp, retry " + retryAuthTimes + " times for : Auth"
                    + " due to IOException. total retry times: " + trsClient.getUrlSize());
                // Recursion depth is bounded by the URL count, since each level increases
                // retryAuthTimes.
                requestToken(packageName, authenticationType);
            }
        }
    }

    private void processAuthResponse(AuthRspBean authResponse, String packageName) {
        if (authResponse == null || TextUtils.isEmpty(packageName)) {
            VaLog.error(TAG, "processAuthResponse input param is null.");
            authenticationErrorCode = 403;
            return;
        }
        if (TextUtils.isEmpty(authResponse.getErrorCode())) {
            /**
             * 云侧回复的错误码为空
             */
            VaLog.error(TAG, "processAuthResponse error code from cloud is empty.");
            authenticationErrorCode = 403;
            return;
        }

        try {
            // If the code is not numeric, the field keeps its previous value.
            // getAccessTokenByVendor resets that value to 0 before each request.
            authenticationErrorCode = Integer.parseInt(authResponse.getErrorCode());
        } catch (NumberFormatException e) {
            VaLog.error(TAG,
                "processAuthResponse errorCode " + String.valueOf(e.getClass()));
        }
        VaLog.info(TAG, "processAuthResponse Authentication response error code:"
            + authenticationErrorCode);
        // Rejection moves the package from the authorized set to the blacklist, so the next
        // getAccessTokenByVendor call for it requests again.
        if (authenticationErrorCode == ERROR_CODE_CALLER_NOT_SUPPORT) {
            addPackageNameBlackList(packageName);
            removeAuthPackageName(packageName);
            return;
        }

        // Any code other than 0 or 501 leaves the tokens, expiry and package maps unchanged.
        if (authenticationErrorCode == 0) {
            setAuthRspInfo(authResponse, packageName);
            removePackageNameBlackList(packageName);
            addAuthPackageName(packageName);
        }
    }

    private MultipartBody getMultipartBody(String reqJson) {
        // The same boundary string must appear in the content type for the server to split the
        // parts.
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder("hivoice-boundary");
        multipartBodyBuilder.setType(
            MediaType.parse("multipart/related; boundary=" + "hivoice-boundary"));
        // The JSON is sent as a single form-data part named "json".
        if (!TextUtils.isEmpty(reqJson)) {
            RequestBody requestBodyJson = RequestBody.create(
                MediaType.parse("application/json; charset=UTF-8"), reqJson);
            multipartBodyBuilder.addPart(
                Headers.of("Content-Disposition", "form-data;name=\"json\""), requestBodyJson);
        }
        MultipartBody mMultipartBody = multipartBodyBuilder.build();
        VaLog.debug(TAG, "multipartBody: {}", mMultipartBody);
        return mMultipartBody;
    }

    private void setAuthRspInfo(AuthRspBean authRspBean, String packageName) {
        if (authRspBean == null) {
            VaLog.error(TAG, "setAuthRspInfo authRspBean is null");
            return;
        }
        long validPeriod = TOKEN_EXPIRE_TIME;
        if (!TextUtils.isEmpty(authRspBean.getAccessToken())) {
            addAccessToken(
                new AccessToken(VENDOR_HI_VOICE, null, authRspBean.getAccessToken()));
            addVoiceTranslationCloudSupport(authRspBean, packageName);
            addVoiceCodec(authRspBean, packageName);

            // Example: the token "a|300000|b" splits into three fields, and 300000 is below
            // 480000, so validPeriod becomes 300000 ms. Any other field count keeps 480000.
            String[] accessToken = authRspBean.getAccessToken().split("\\|");
            if (accessToken.length == TOKEN_LENGTH) {
                try {
                    long accessTokenValidPeriod = Long.parseLong(accessToken[1]);
                    validPeriod = TOKEN_EXPIRE_TIME > accessTokenValidPeriod ? accessTokenValidPeriod
                        : TOKEN_EXPIRE_TIME;
                } catch (NumberFormatException e) {
                    VaLog.error(TAG, "setAuthRspInfo number format is invalid");
                }
            } else {
                VaLog.error(TAG, " setAuthRspInfo the hivoice token is invalid");
            }
        } else {
            VaLog.error(TAG, "setAuthRspInfo accesstoken is empty");
        }

        if (authRspBean.getAuthInfo() != null) {
            VaLog.info(TAG, "authinfo size: " + authRspBean.getAuthInfo().size());
            for (AuthRspBean.AuthInfoBean authInfoBean : authRspBean.getAuthInfo()) {
                // Each auth info entry may shorten the period further. With entries of 200000 and
                // 600000 after a 300000 token, the final period is 200000.
                if (validPeriod > authInfoBean.getValidPeriod()) {
                    validPeriod = authInfoBean.getValidPeriod();
                }
                // Only the two Microsoft vendors are stored, each keyed by its vendor constant and
                // using the entry's password as the token value. Other vendors are logged and
                // ignored.
                if (VENDOR_MICROSOFT_TEXT.equals(authInfoBean.getVendor())) {
                    addAccessToken(new AccessToken(
                        VENDOR_MICROSOFT_TEXT, null, authInfoBean.getPassword()));
                } else if (VENDOR_MICROSOFT_SPEECH.equals(authInfoBean.getVendor())) {
                    addAccessToken(new AccessToken(
                        VENDOR_MICROSOFT_SPEECH, null, authInfoBean.getPassword()));
                } else {
                    VaLog.e(TAG, "authinfo invalid auth Info ");
                }
            }
        }
        // Expiry is set even when no token was stored, using the default or shortened period.
        expireTime = System.currentTimeMillis() + validPeriod;
        VaLog.info(TAG, " setAuthRspInfo mExpireTime " + expireTime);
    }

    private void removePackageNameBlackList(String packageName) {
        VaLog.info(TAG, "removePackageName unsupport " + packageName);
        // Removes the entry only when it is mapped to the empty string, which is the value
        // addPackageNameBlackList always stores.
        packageNameBlackMap.remove(packageName, "");
    }

    public TrsClient getTrsClient() {
        return trsClient;
    }

    public boolean isAuthPackageName(String packageName) {
        return authPackageNames.containsKey(packageName);
    }

    public void removeAuthPackageName(String packageName) {
        VaLog.info(TAG, "removeAuthPackageName " + packageName);
        authPackageNames.remove(packageName);
    }

    /**
     * 获取鉴权token
     *
     * @param vendor vendor
     * @param packageName pkg name
     * @return 鉴权token
     */
    public String getAccessTokenByVendor(String vendor, String packageName) {
        synchronized (lock) {
            // A refresh is needed if any one condition holds: the expiry time has passed, this
            // vendor has no token, or the package is not in the authorized set.
            if (isAuthExpire() || getAccessToken(vendor) == null
                || !isAuthPackageName(packageName)) {
                VaLog.info(TAG, "start requestToken and start retry times");
                retryAuthTimes = INIT_RETRY_TIMES;
                authenticationErrorCode = 0;
                requestToken(packageName, getAuthenticationType());
                // Only in China, a 403 result leads to one more full round with the white-box type
                // after the counters are reset.
                if (HivoiceConfig.checkIsInChina() && authenticationErrorCode == 403) {
                    retryAuthTimes = INIT_RETRY_TIMES;
                    authenticationErrorCode = 0;
                    requestToken(packageName, AUTH_TYPE_WHITE_BOX);
                }
            }
        }

        // The token is read under the same lock. If every attempt failed, this yields an
        // empty string, never null.
        AccessToken accessToken;
        synchronized (lock) {
            accessToken = getAccessToken(vendor);
        }
        if (accessToken != null) {
            return accessToken.getPassword();
        }
        VaLog.error(TAG, "getAccessToken token is null");
        VaLog.error(TAG, "get token err.");
        return "";
    }

    public boolean isVoiceTranslationCloudSupport(String packageName) {
        // Packages without a recorded response report false, as if cloud voice translation were
        // unsupported.
        if (!voiceTranslationSupportMap.containsKey(packageName)) {
            VaLog.error(TAG, " mVoiceTranslationSupportMap no contains " + packageName);
            return false;
        }
        boolean isVoiceTranslationSupport = voiceTranslationSupportMap.get(packageName);
        VaLog.info(TAG, "package: " + packageName + ", it use translation cloud? "
            + isVoiceTranslationSupport);
        return isVoiceTranslationSupport;
    }

    public String getVoiceCodec(String packageName) {
        // An empty string means no codec was recorded for this package.
        if (!voiceCodecMap.containsKey(packageName)) {
            VaLog.e(TAG, "getVoiceCodec err.");
            return "";
        }
        return voiceCodecMap.get(packageName);
    }
}
