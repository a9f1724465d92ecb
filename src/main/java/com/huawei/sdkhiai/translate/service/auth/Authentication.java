/*
 * Gets and caches access tokens for a calling package by posting an HMAC-signed login request to
 * the URL from HivoiceConfig, and records per-package results. getAccessTokenByVendor is the entry
 * point: under mLock it calls requestToken when the expiry has passed, the vendor token is
 * missing, or the package is not authorized. requestToken builds the JSON with getAuthReqJsonAkSk,
 * wraps it in a multipart body, runs it synchronously on the shared client and passes the response
 * to mMultiParser. The parser listener turns the JSON part into an AuthRspBean for
 * processAuthResponse, which sets mAuthenticationErrorCode and updates the package maps; on code
 * 0, setAuthRspInfo stores tokens and mExpireTime.
 */
package com.huawei.sdkhiai.translate.service.auth;

import android.content.Context;
import android.text.TextUtils;

import com.google.json.JsonSanitizer;
import com.huawei.sdkhiai.translate.cloud.common.BasePayload;
import com.huawei.sdkhiai.translate.service.hivoice.HivoiceConfig;
import com.huawei.sdkhiai.translate.service.http.MultipartParser;
import com.huawei.sdkhiai.translate.utils.ATConfig;
import com.huawei.sdkhiai.translate.utils.GsonUtil;
import com.huawei.sdkhiai.translate.utils.HmacAlg;
import com.huawei.sdkhiai.translate.utils.HmacUtil;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;
import com.huawei.sdkhiai.translate.utils.TranslationUtils;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.crypto.spec.SecretKeySpec;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Authentication {
    /**
     * voice
     */
    public static final String VENDOR_HI_VOICE = "hi_voice";

    /**
     * microsoft voice
     */
    public static final String VENDOR_MICROSOFT_SPEECH = "microsoft_speech";

    /**
     * microsoft text
     */
    public static final String VENDOR_MICROSOFT_TEXT = "microsoft_text";

    /**
     * Cloud error code that makes processAuthResponse move the package from the authorized set
     * into the blacklist.
     */
    private static final int ERROR_CODE_CALLER_NOT_SUPPORT = 501;

    private static final String TAG = "Authentication";

    /**
     * Number of '|'-separated fields the hi_voice token must have before getAccessTime reads field
     * index 1 as a lifetime in milliseconds.
     */
    private static final int TOKEN_LENGTH = 3;

    private static final String AUTHENTICATION = "login";

    /**
     * 5 * 1000 = 5000 ms to establish a connection.
     */
    private static final int CONNECTION_TIME_OUT_LIMIT = 5 * 1000;

    /**
     * 5000 ms for each socket read or write.
     */
    private static final int READ_WRITE_TIME_OUT_LIMIT = 5 * 1000;

    /**
     * 8 * 60 * 1000 = 480000 ms, the upper bound on token lifetime; getAccessTime and
     * setAuthRspInfo only ever lower it with server values via Math.min.
     */
    private static final long TOKEN_EXPIRE_TIME = 8 * 60 * 1000;

    private static final String AUTH_TYPE_HMAC = "HMAC";

    /**
     * Shared by all instances; stays null if the static initializer fails, in which case
     * requestToken logs and sends nothing.
     */
    private static OkHttpClient sOkHttpClient;

    static {
        // Builds the client once per class load, with the app context from ATConfig and strict
        // hostname checking; any listed exception leaves sOkHttpClient null rather than failing
        // class loading.
        try {
            SecureSSLSocketFactory sslFactory = SecureSSLSocketFactory
                    .getInstance(ATConfig.getAppContext());
            SecureX509TrustManager trustManager = new SecureX509TrustManager(ATConfig.getAppContext());
            sOkHttpClient = new OkHttpClient.Builder()
                    .sslSocketFactory(sslFactory, trustManager)
                    .hostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER)
                    .readTimeout(READ_WRITE_TIME_OUT_LIMIT, TimeUnit.MILLISECONDS)
                    .writeTimeout(READ_WRITE_TIME_OUT_LIMIT, TimeUnit.MILLISECONDS)
                    .connectTimeout(CONNECTION_TIME_OUT_LIMIT, TimeUnit.MILLISECONDS)
                    .build();
        } catch (IOException | CertificateException | NoSuchAlgorithmException
                | IllegalAccessException | KeyStoreException | KeyManagementException e) {
            SDKNmtLog.err(TAG, "build http client fail.");
        }
    }

    /**
     * Serializes the refresh and the token read in getAccessTokenByVendor, so concurrent callers
     * do not send parallel logins or interleave resets of mAuthenticationErrorCode.
     */
    private final Object mLock = new Object();

    private String securityKey;

    private String accessKey;

    /**
     * Keyed by vendor constant; a later token for the same vendor replaces the earlier one.
     */
    private Map<String, AccessToken> mTokens = null;

    /**
     * Used as a set of packages with a successful login; the value is always "".
     */
    private Map<String, String> mAuthPackageNames = null;

    /**
     * Used as a set of packages the cloud answered with 501; the value is always "".
     */
    private Map<String, String> mPackageNameBlacklist = null;

    /**
     * First recorded value per package wins, because addVoiceTranslationCloudSupport only puts
     * when the key is absent.
     */
    private Map<String, Boolean> mVoiceTranslationSupportMap = null;

    /**
     * Holds the first entry of the response's compress list per package; later responses do not
     * change it.
     */
    private Map<String, String> mVoiceCodecMap = null;

    /**
     * Absolute deadline in epoch milliseconds, shared by every vendor and package; 0 makes
     * isAuthExpire true before the first successful login.
     */
    private long mExpireTime = 0;

    /**
     * Reset to 0 before each request; 403 means the response was unusable locally and triggers the
     * single retry in getAccessTokenByVendor.
     */
    private int mAuthenticationErrorCode = 0;

    /**
     * Only the JSON command part matters for login; audio parts are ignored, and a parse failure
     * just closes the response without touching mAuthenticationErrorCode.
     */
    private final MultipartParser mMultiParser = new MultipartParser(
            new MultipartParser.IMultipartParserListener() {
                @Override
                public void onClose(String code) {
                    SDKNmtLog.debug(TAG, "MultipartParser onClose");
                }

                @Override
                public void onParseFailed(Response response, String packageName) {
                    SDKNmtLog.warn(TAG, "MultipartParser onParseFailed ");
                    // Both branches close the response; they differ only in the log message.
                    if (!response.isSuccessful()) {
                        //返回错误
                        response.close();
                        SDKNmtLog.err(TAG,
                                "MultipartParser onParseFailed response is not success ");
                        return;
                    } else {
                        SDKNmtLog.debug(TAG,
                                "MultipartParser response is success, but parse failed ");
                        response.close();
                    }
                }

                @Override
                public void onResponseBody(String cmd, String packageName) {
                    SDKNmtLog.sd(TAG, "cmd onResponseBody:" + cmd);
                    // The body is sanitized before Gson parses it; if parsing yields null,
                    // processAuthResponse records 403.
                    AuthRspBean authRspBean = GsonUtil.getGson()
                            .fromJson(JsonSanitizer.sanitize(cmd),
                                    AuthRspBean.class);
                    processAuthResponse(authRspBean, packageName);
                }

                @Override
                public void onResponseBody(byte[] audioData, String packageName) {
                    SDKNmtLog.debug(TAG, "onResponseBody audio data.");
                }
            });

    /**
     * securityKey is the HMAC key in getSignature, and accessKey is both part of the signed text
     * and the authId sent in the request.
     */
    public Authentication(String securityKey, String accessKey) {
        SDKNmtLog.info(TAG, "Authentication..");
        this.securityKey = securityKey;
        this.accessKey = accessKey;
        mTokens = new HashMap<>();
        mAuthPackageNames = new ConcurrentHashMap<>();
        mPackageNameBlacklist = new ConcurrentHashMap<>();
        mVoiceTranslationSupportMap = new ConcurrentHashMap<>();
        mVoiceCodecMap = new ConcurrentHashMap<>();
    }

    /**
     * A null token is logged and ignored, so the existing entry for that vendor stays.
     */
    private void addAccessToken(AccessToken token) {
        if (token == null) {
            SDKNmtLog.err(TAG, "addAccessToken add token is null");
            return;
        }
        mTokens.put(token.getVendor(), token);
    }

    /**
     * Idempotent: an already authorized package keeps its entry.
     */
    private void addAuthPackageName(String packageName) {
        if (!mAuthPackageNames.containsKey(packageName)) {
            mAuthPackageNames.put(packageName, "");
        }
    }

    private void addPackageNameBlackList(String packageName) {
        if (!mPackageNameBlacklist.containsKey(packageName)) {
            SDKNmtLog.debug(TAG, "addPackageName unsupport " + packageName);
            mPackageNameBlacklist.put(packageName, "");
        }
    }

    /**
     * Stops on a null bean or an absent or empty compress list; otherwise it stores only element
     * 0, and only if the package has no codec yet.
     */
    private void addVoiceCodec(AuthRspBean authRspBean, String packageName) {
        if (authRspBean == null) {
            SDKNmtLog.err(TAG, "addVoiceCodec input authRspBean is null.");
            return;
        }
        if(authRspBean.getCompress()==null) {
            SDKNmtLog.warn(TAG, "addVoiceCodec input getCompare return null.");
            return;
        }
        if(authRspBean.getCompress().isEmpty()) {
            SDKNmtLog.warn(TAG, "addVoiceCodec input getCompare is empty.");
            return;
        }
        if (!mVoiceCodecMap.containsKey(packageName)) {
            mVoiceCodecMap.put(packageName, authRspBean.getCompress().get(0));
            SDKNmtLog.info(TAG, "compress is :" + authRspBean.getCompress().get(0));
            for (Map.Entry<String, String> entry : mVoiceCodecMap.entrySet()) {
                SDKNmtLog.sd(TAG, "Key = " + entry.getKey() + ", Value = " + entry.getValue());
            }
        }
    }

    /**
     * Records the cloud-support flag once per package; the log shows the current response value
     * even when an earlier value is kept.
     */
    private void addVoiceTranslationCloudSupport(AuthRspBean authRspBean, String packageName) {
        if (authRspBean == null) {
            SDKNmtLog.err(TAG, "addVoiceTranslationCloudSupport is null");
            return;
        }

        SDKNmtLog.info(TAG, "package: " + packageName + ", use voice translation cloud: "
                + authRspBean.isVoiceTranslationSupport());
        if (!mVoiceTranslationSupportMap.containsKey(packageName)) {
            mVoiceTranslationSupportMap
                    .put(packageName, authRspBean.isVoiceTranslationSupport());
        }
    }

    /**
     * Stores the whole token string as the hi_voice password and records the per-package flags
     * before computing the lifetime. For "a|300000|c" the lifetime is min(480000, 300000) =
     * 300000; for "a|900000|c" it is 480000. A token with another field count, or a non-numeric
     * middle field, keeps 480000.
     */
    private long getAccessTime(AuthRspBean authRspBean, String packageName) {
        addAccessToken(new AccessToken(VENDOR_HI_VOICE, null, authRspBean.getAccessToken()));
        addVoiceTranslationCloudSupport(authRspBean, packageName);
        addVoiceCodec(authRspBean,packageName);
        String[] token = authRspBean.getAccessToken().split("\\|");
        long expire = TOKEN_EXPIRE_TIME;
        if (token.length == TOKEN_LENGTH) {
            try {
                long expiretime = Long.parseLong(token[1]);
                expire = Math.min(expire, expiretime);
            } catch (NumberFormatException e) {
                SDKNmtLog.err(TAG, "setAuthRspInfo number format is invalid");
            }
        } else {
            SDKNmtLog.err(TAG, " setAuthRspInfo the hivoice token is invalid");
        }
        return expire;
    }

    private AccessToken getAccessToken(String vendor) {
        return mTokens.get(vendor);
    }

    /**
     * The current time in milliseconds serves as randomCode; it is sent in the signature content
     * and also signed with accessKey. The app part names HMAC as the auth type, the user is null,
     * and the version defaults to 2.0.
     */
    private String getAuthReqJsonAkSk(Context context, String packageName) {
        String randomCode = String.valueOf(System.currentTimeMillis());
        SignatureContentJson contentJson = new SignatureContentJson(packageName, randomCode);
        String sign = getSignature(randomCode);
        AppJson appJson = new AppJson(sign, contentJson, packageName, accessKey, AUTH_TYPE_HMAC);
        BasePayload callerInfo = TranslationUtils.createBasePayload(packageName);
        AuthReqJson authReqJson = new AuthReqJson(null, callerInfo, appJson, new VersionBean());
        return GsonUtil.getGson().toJson(authReqJson);
    }

    /**
     * The boundary passed to the builder must match the one in the Content-Type string; the JSON
     * goes in one part named "json".
     */
    private MultipartBody getMultipartBody(String json) {
        MultipartBody.Builder builder = new MultipartBody.Builder("hivoice-boundary")
                .setType(MediaType.parse("multipart/related; boundary=hivoice-boundary"));

        if (!TextUtils.isEmpty(json)) {
            RequestBody reqBodyJson = RequestBody
                    .create(MediaType.parse("application/json; charset=UTF-8"), json);
            if (reqBodyJson != null) {
                builder.addPart(Headers.of("Content-Disposition", "form-data;name=\"json\""),
                        reqBodyJson);
            } else {
                SDKNmtLog.err(TAG, "getRequestBody reqBody json is null");
            }
        }
        return builder.build();
    }

    /**
     * Computes an HMAC-SHA256 over randomCode + accessKey, keyed with the UTF-8 bytes of
     * securityKey; on GeneralSecurityException it returns null, which is then sent as the
     * signature.
     */
    private String getSignature(String randomCode) {
        String sign = null;
        try {
            SecretKeySpec key = new SecretKeySpec(securityKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
            sign = HmacUtil.hashString2Base64(randomCode + accessKey, key, HmacAlg.HMAC_SHA256);
        } catch (GeneralSecurityException e) {
            SDKNmtLog.err(TAG, "Encoding failed" + e);
        }
        SDKNmtLog.sd(TAG, "sign:" + sign);
        SDKNmtLog.sd(TAG, "randomCode:" + randomCode);
        return sign;
    }

    /**
     * Strictly greater, so the token still counts as valid at exactly mExpireTime.
     */
    private boolean isAuthExpire() {
        return System.currentTimeMillis() > mExpireTime;
    }

    /**
     * A null bean, empty package name or empty cloud error code sets 403, which makes
     * getAccessTokenByVendor try once more.
     */
    private void processAuthResponse(AuthRspBean authRspBean, String packageName) {
        if (authRspBean == null || TextUtils.isEmpty(packageName)) {
            SDKNmtLog.err(TAG , "processAuthResponse input param is null.");
            mAuthenticationErrorCode = 403;
            return;
        }

        if (TextUtils.isEmpty(authRspBean.getErrorCode())) {
            SDKNmtLog.err(TAG, "processAuthResponse error code from cloud is empty.");
            mAuthenticationErrorCode = 403;
            return;
        }

        // If the code is not numeric, the earlier value remains (0 after the reset in
        // getAccessTokenByVendor), and the branches below act on it.
        try {
            mAuthenticationErrorCode = Integer.parseInt(authRspBean.getErrorCode());
        } catch (NumberFormatException e) {
            SDKNmtLog.err(TAG, "processAuthResponse error");
        }
        SDKNmtLog.info(TAG, "processAuthResponse Authentication response error code:"
                + mAuthenticationErrorCode);
        // 501 blacklists and de-authorizes the package; 0 stores tokens and expiry and authorizes
        // it; any other code only records the error and leaves the package maps as they were.
        if (mAuthenticationErrorCode == ERROR_CODE_CALLER_NOT_SUPPORT) {
            addPackageNameBlackList(packageName);
            removeAuthPackageName(packageName);
        } else if (mAuthenticationErrorCode == 0) {
            setAuthRspInfo(authRspBean, packageName);
            removePackageNameBlackList(packageName);
            addAuthPackageName(packageName);
        }
    }

    private void removePackageNameBlackList(String packageName) {
        SDKNmtLog.debug(TAG, "removePackageName unsupport " + packageName);
        // Two-argument remove deletes only when the value is "", which is the only value
        // addPackageNameBlackList stores.
        mPackageNameBlacklist.remove(packageName, "");
    }

    /**
     * Blocks the calling thread for the synchronous call, bounded by the client timeouts. An empty
     * URL or a null client returns without changing mAuthenticationErrorCode. The login path is
     * the configured URL with "login" appended.
     */
    private void requestToken(String packageName, String authType) {
        SDKNmtLog.info(TAG, "Auth getUrl");
        String url = HivoiceConfig.getAsUrl();
        SDKNmtLog.sd(TAG, "requestToken url:" + url + AUTHENTICATION);
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
            SDKNmtLog.warn(TAG, "requestToken url is null");
            return;
        }

        String body = getAuthReqJsonAkSk(ATConfig.getAppContext(), packageName);
        SDKNmtLog.sd(TAG, " request body:" + body);
        Request.Builder builder = new Request.Builder();
        builder.post(getMultipartBody(body));
        builder.url(url + AUTHENTICATION);
        // Sends the device id from ATConfig as a header next to the multipart body.
        Request request = builder.addHeader("deviceId", ATConfig.getUdid()).build();
        try {
            if (sOkHttpClient != null) {
                // An IOException here, for example a timeout, is logged, and the error code stays
                // at its reset value.
                Response response = sOkHttpClient.newCall(request).execute();
                if (response != null) {
                    SDKNmtLog.info(TAG, "requestToken response code " + response.code());
                    mMultiParser.parseResponse(response, packageName);
                }
            } else {
                SDKNmtLog.debug(TAG, "sOkHttpClient is null");
            }
        } catch (IOException e) {
            SDKNmtLog.err(TAG, "requestToken error");
        }
    }

    /**
     * Lifetime starts at 480000 ms and is lowered by the token field and by every authInfo
     * validPeriod, including those of unknown vendors. Example: token field 300000 and periods
     * 600000 and 120000 give 120000, so mExpireTime = now + 120000. Microsoft text and speech
     * entries are stored with their password as the token.
     */
    private void setAuthRspInfo(AuthRspBean authRspBeans, String packageName) {
        if (authRspBeans == null) {
            SDKNmtLog.err(TAG, "setAuthRspInfo authRspBean is null");
            return;
        }

        long expire = TOKEN_EXPIRE_TIME;
        if (!TextUtils.isEmpty(authRspBeans.getAccessToken())) {
            expire = getAccessTime(authRspBeans, packageName);
        } else {
            SDKNmtLog.err(TAG, "setAuthRspInfo accesstoken is empty");
        }
        if (authRspBeans.getAuthInfo() != null) {
            SDKNmtLog.info(TAG, "authinfo size " + authRspBeans.getAuthInfo().size());
            for (AuthRspBean.AuthInfoBean infoBean : authRspBeans.getAuthInfo()) {
                expire = Math.min(expire, infoBean.getValidPeriod());
                if (VENDOR_MICROSOFT_TEXT.equals(infoBean.getVendor())) {
                    addAccessToken(new AccessToken(VENDOR_MICROSOFT_TEXT, null,
                            infoBean.getPassword()));
                } else if (VENDOR_MICROSOFT_SPEECH.equals(infoBean.getVendor())) {
                    addAccessToken(new AccessToken(VENDOR_MICROSOFT_SPEECH, null,
                            infoBean.getPassword()));
                } else {
                    SDKNmtLog.warn(TAG, "authinfo invalid auth Info ");
                }
            }
        }

        // A single deadline for all vendors, so a refresh made for one package also extends the
        // tokens used by every other.
        mExpireTime = expire + System.currentTimeMillis();
        SDKNmtLog.info(TAG, " setAuthRspInfo mExpireTime " + mExpireTime);
    }

    /**
     * Refreshes when the shared expiry has passed, the vendor has no token, or the package is not
     * authorized; it sends at most two requests, the second only after a 403. It returns the
     * vendor's password, possibly from an earlier login, or "" when none is stored.
     */
    public String getAccessTokenByVendor(String vendor, String packageName) {
        AccessToken accessTokenByVendor;
        synchronized (mLock) {
            if (isAuthExpire() || getAccessToken(vendor) == null
                    || !isAuthPackageName(packageName)) {
                SDKNmtLog.info(TAG, "start requestToken and start retry times");
                mAuthenticationErrorCode = 0;
                requestToken(packageName, AUTH_TYPE_HMAC);
                // 403 allows one more attempt
                if (mAuthenticationErrorCode == 403) {
                    mAuthenticationErrorCode = 0;
                    requestToken(packageName, AUTH_TYPE_HMAC);
                }
            }
            // Read while holding the lock, so a token from a previous success is returned even if
            // this refresh failed.
            accessTokenByVendor = getAccessToken(vendor);
        }
        // Read outside the lock from the local copy taken while locked.
        if (accessTokenByVendor != null) {
            return accessTokenByVendor.getPassword();
        } else {
            SDKNmtLog.err(TAG, "getAccessToken token is null");
        }

        SDKNmtLog.err(TAG, "get token err.");
        return "";
    }

    //获取语音压缩码流
    public String getVoiceCodec(String packagename) {
        if (mVoiceCodecMap.containsKey(packagename)) {
            return mVoiceCodecMap.get(packagename);
        }
        SDKNmtLog.warn(TAG, "getVoiceCodec err.");
        return "";
    }

    public boolean isAuthPackageName(String packageName) {
        return mAuthPackageNames.containsKey(packageName);
    }

    public boolean isPackageInBlacklist(String packageName) {
        return mPackageNameBlacklist.containsKey(packageName);
    }

    /**
     * False for a package with no recorded login, which callers cannot tell apart from an explicit
     * false.
     */
    public boolean isVoiceTranslationCloudSupport(String packgeName) {
        if (!mVoiceTranslationSupportMap.containsKey(packgeName)) {
            SDKNmtLog.err(TAG, " mVoiceTranslationSupportMap no contains " + packgeName);
            return false;
        }

        boolean isSupport = mVoiceTranslationSupportMap.get(packgeName);
        SDKNmtLog.info(TAG, "package: " + packgeName + ", it use translation cloud? " + isSupport);
        return isSupport;
    }

    /**
     * Also used by processAuthResponse on a 501; the package is then re-checked on the next
     * getAccessTokenByVendor call.
     */
    public void removeAuthPackageName(String packageName) {
        SDKNmtLog.debug(TAG, "removeAuthPackageName " + packageName);
        mAuthPackageNames.remove(packageName);
    }

    /**
     * Top-level request object that Gson serializes in getAuthReqJsonAkSk; field names become the
     * JSON keys.
     */
    public static class AuthReqJson {
        private VersionBean version;

        private Object user;

        private BasePayload callerInfo;

        private AppJson app;

        public AuthReqJson(Object user, BasePayload callerInfo, AppJson app, VersionBean version) {
            this.version = version;
            this.user = user;
            this.callerInfo = callerInfo;
            this.app = app;
        }

        public AppJson getApp() {
            return app;
        }

        public BasePayload getCallerInfo() {
            return callerInfo;
        }

        public Object getUser() {
            return user;
        }

        public VersionBean getVersion() {
            return version;
        }
    }

    /**
     * The no-argument constructor gives major "2" and minor "0".
     */
    public static class VersionBean {
        private static final String DEFAULT_MAJOR = "2";

        private static final String DEFAULT_MINOR = "0";

        private String major;

        private String minor;

        public VersionBean() {
            this(DEFAULT_MAJOR, DEFAULT_MINOR);
        }

        public String getMajor() {
            return major;
        }

        public String getMinor() {
            return minor;
        }

        public VersionBean(String major, String minor) {
            this.major = major;
            this.minor = minor;
        }
    }

    /**
     * App section of the login request; this class only builds it with HMAC, and callerInfo and sn
     * are never set by the constructor, so they stay null.
     */
    public static class AppJson {
        public static final String AUTH_TYPE_UDID = "UDID";

        public static final String AUTH_TYPE_SN = "SN";

        public static final String AUTH_TYPE_PKI = "PKI";

        public static final String AUTH_TYPE_HMAC = "HMAC";

        private BasePayload callerInfo;

        private String sn;

        private String authId;

        private String signature;

        private SignatureContentJson signatureContent;

        private String authType;

        private boolean isRespTranslateAuthInfo;

        private String callerPackageName;

        public AppJson(String signature, SignatureContentJson signatureJson, String packageName,
                String authId, String authType) {
            this.signature = signature;
            this.signatureContent = signatureJson;
            this.authId = authId;
            this.authType = authType;
            // Always true for requests built here, asking the cloud to return vendor authInfo
            // entries.
            this.isRespTranslateAuthInfo = true;
            this.callerPackageName = packageName;
        }

        public String getAuthId() {
            return authId;
        }

        public String getAuthType() {
            return authType;
        }

        public BasePayload getCallerInfo() {
            return callerInfo;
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
     * random holds the same timestamp string that getSignature signs, alongside the caller package
     * name.
     */
    public static class SignatureContentJson {
        private String packageName;

        private String random;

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
}
