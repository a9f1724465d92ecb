/*
 * Signs the user up for personalized recommendation with a remote service and keeps a local record
 * of that sign-up in key-value storage. checkUploadIfDue and checkUploadState check the time since
 * the last failure, privacy consent, the startup page and login; requestAccountInfo then fetches
 * the account uid and access token asynchronously and either finds the sign-up already done or
 * calls signIn. signIn builds a form-encoded body with buildSignRequestBody and posts it with the
 * lazily created shared okHttpClient to a URL read from an assets config. On the response it
 * updates the stored upload flag, uid, content tag and failure time, then reports a code to the
 * callback.
 */
package com.huawei.vassistant.platform.ui.common.tms;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.adapter.businessadapter.AuthHuaweiIdConversion;
import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.hiassistant.platform.base.util.HmsListener;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.SecuritySslUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.MasterSwitchesUtil;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.common.util.HttpConfig;
import com.huawei.vassistant.service.api.emui.EmuiService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个性化推荐授权认证工具类
 *
 */
public class TmsNetUtil {
    private static final String TAG = "TmsNetUtil";
    /**
     * 个性化推荐UPLOAD状态的键值
     */
    private static final String UPLOAD_STATE = "tms_upload_state";
    /**
     * 个性化推荐账户UID的键值
     */
    private static final String ACCOUNT_UID = "tms_account_uid";
    /**
     * 个性化推荐内容标签的键值
     */
    private static final String CONTENT_TAG = "tms_content_tag";
    /**
     * 个性化推荐上次签约失败时间的键值
     */
    private static final String SIGN_FAIL_LAST_TIME = "tms_sign_fail_last_time";
    /**
     * 连接的超时时长
     */
    private static final long TIME_OUT = 10000;
    /**
     * 内容标签长度
     */
    private static final int CONTENT_TAG_MAX_LENGTH = 32;
    /**
     * 设备类型为手机
     */
    private static final int DEVICE_TYPE_PHONE = 0;
    /**
     * 设备ID类型
     */
    private static final int ID_TYPE_AAID = 1;
    /**
     * 表示签约成功的响应码
     */
    private static final int RESPONSE_CODE_SUCCESS = 0;
    /**
     * 表示签约失败的响应码
     */
    private static final int RESPONSE_CODE_FAIL = -1;
    /**
     * Returned by parseSignResult when the server errorCode equals this value; signIn reports it
     * to the callback as a plain failure and may reset the privacy branch.
     */
    private static final int RESPONSE_CODE_BRANCH_NOT_EXIST = 1011;
    /**
     * Reported for skipped attempts and unmet preconditions (already uploaded, privacy not agreed,
     * startup page, not logged in, no client, no URL), as opposed to RESPONSE_CODE_FAIL for a
     * failed request or a rejected sign-up.
     */
    private static final int RESPONSE_CODE_FAIL_WITHOUT_REASON = -100;
    /**
     * Limit on the stored tag part alone inside buildContentTag, before the version and switch
     * suffix; the whole result is then capped at CONTENT_TAG_MAX_LENGTH.
     */
    private static final int MAX_CONTENT_TAG_LENGTH = 15;
    /**
     * 86,400,000 ms; the int product fits without overflow before widening to long.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000;
    /**
     * A udid longer than this makes getDeviceInformation return empty.
     */
    private static final int MAX_AAID_LENGTH = 128;
    private static final int MAX_DEVICE_MODEL_LENGTH = 50;
    /**
     * Service tags sent as nsp_svc: the first for sign-up, the second for the query in
     * queryUserInfo.
     */
    private static final String NSP_SVC_VALUE = "as.user.sign";
    private static final String NSP_SVC_VALUE_QUERY = "as.user.query";
    /**
     * Assets file and key from which both signIn and queryUserInfo read the server URL.
     */
    private static final String CONFIG_PATH = "server_config/vassistant_server_config.json";
    private static final String CONFIG_KEY = "tms_server";
    private static final String OKHTTPCLIENT_ERROR = "sOkHttpClient is null";
    private static final String URL_ERROR = "url empty";
    private static final String USER_INFO_ERROR = "getAccountInfo onFail";
    private static final String PERMISSION_ERROR = "account is not login";
    private static final String ONFAILURE = "onFailure";
    private static final String RESULT_ERROR = "Callback onFailure";
    private static final String RESULT_NORMAL = "Callback onResponse";
    private static final String CLIENT_VERSION = "HiVoice ";
    /**
     * Created on first use by signIn or queryUserInfo through createHttpClient and shared by both;
     * it stays null when no base client is available, and the next call tries again.
     */
    public static OkHttpClient okHttpClient = null;

    /**
     * 获取账号信息后进行签约。
     *
     * @param callback TmsSignCallbackResult
     */
    public static void requestAccountInfoForSign(boolean modifyCurrentSign,
                                                 boolean modifyLastSign, TmsSignCallbackResult callback) {
        // Always passes isSign true, so the account result leads to the sign-up path and not to
        // queryUserInfo.
        requestAccountInfo(true, modifyCurrentSign, modifyLastSign, callback);
    }

    /**
     * 设置个性化推荐相关uid
     *
     */
    public static void setAccountUid(String accountUid) {
        // requestAccountInfo compares this stored uid with the current account to tell whether an
        // earlier sign-up belongs to the same account.
        VaLog.debug(TAG, "setAccountUid:{}", accountUid);
        AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.set(ACCOUNT_UID, accountUid);
    }

    /**
     * 设置内容标签
     *
     * @param value String
     */
    public static void setContentTag(String value) {
        VaLog.debug(TAG, "setContentTag:{}", value);
        AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.set(CONTENT_TAG, value);
    }

    /**
     * Flag read by isUploaded; setting it true also empties the stored content tag, so the next
     * buildContentTag starts with "default".
     */
    public static void setUploadState(boolean isUpload) {
        AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.set(UPLOAD_STATE, isUpload);
        if (isUpload) {
            //签约成功后，清空本地的内容标签
            setContentTag("");
        }
    }

    /**
     * Storing now as the failure time makes checkUploadIfDue skip retries for the following day.
     */
    public static void markSignFailed() {
        markSignFailLastTime();
    }

    public static void markSignFailLastTime() {
        VaLog.debug(TAG, "setSignFailLastTime");
        AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.set(SIGN_FAIL_LAST_TIME, System.currentTimeMillis());
    }

    /**
     * logResponseBody
     *
     * @param response 会话
     */
    public static void logResponseBody(Response response) {
        // ResponseBody.string() reads and closes the body, so it cannot be read again after this
        // call.
        if (response == null || response.body() == null) {
            VaLog.error(TAG, "response == null");
            return;
        }
        try {
            VaLog.debug(TAG, "onResponse{}, body={}:", response, response.body().string());
        } catch (IOException e) {
            VaLog.debug(TAG, "IOException:{}", e);
            VaLog.error(TAG, "IOException");
        }
    }

    /**
     * Maps the reply to a code: errorCode 0 gives RESPONSE_CODE_SUCCESS, errorCode
     * RESPONSE_CODE_BRANCH_NOT_EXIST gives that value, and any other code, an empty or unreadable
     * body or a body without an integer errorCode gives RESPONSE_CODE_FAIL. For example
     * {"errorCode":5} returns -1. The body is consumed here.
     */
    public static int parseSignResult(Response response) {
        if (response == null || response.body() == null) {
            VaLog.error(TAG, "response == null");
            return RESPONSE_CODE_FAIL;
        }
        try {
            String responseBody = response.body().string();
            VaLog.debug(TAG, "onResponse{}, body={}:", response, responseBody);
            if (TextUtils.isEmpty(responseBody)) {
                VaLog.error(TAG, "responseBody is empty");
                return RESPONSE_CODE_FAIL;
            }
            JSONObject json = new JSONObject(responseBody);
            // getInt throws JSONException when the key is missing or not numeric, which reaches
            // the catch below and yields RESPONSE_CODE_FAIL.
            int errorCode = json.getInt("errorCode");
            if (errorCode == 0) {
                // 签约成功
                VaLog.info(TAG, "Sign in succeed");
                return RESPONSE_CODE_SUCCESS;
            }
            VaLog.info(TAG, "Sign in failed:{}", errorCode);
            if (errorCode == RESPONSE_CODE_BRANCH_NOT_EXIST) {
                return RESPONSE_CODE_BRANCH_NOT_EXIST;
            }
        } catch (IOException e) {
            VaLog.debug(TAG, "IOException:{}", e);
            VaLog.error(TAG, "IOException");
        } catch (JSONException e) {
            VaLog.debug(TAG, "JSONException:{}", e);
            VaLog.error(TAG, "JSONException");
        }
        return RESPONSE_CODE_FAIL;
    }

    public static boolean isUploaded() {
        return AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.getBoolean(UPLOAD_STATE, false);
    }

    public static String getAccountUid() {
        return AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.getString(ACCOUNT_UID);
    }

    public static String getContentTag() {
        return AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.getString(CONTENT_TAG);
    }

    public static long getSignFailLastTime() {
        // 0 when no failure is stored, either never recorded or deleted after a success, which
        // makes checkUploadIfDue treat the check as due.
        return AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.getLong(SIGN_FAIL_LAST_TIME, 0L);
    }

    /**
     * The same 10 s limit applies to read, write and connect.
     */
    public static OkHttpClient.Builder applyTimeouts(OkHttpClient.Builder builder) {
        return builder.readTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS);
    }

    /**
     * 生成contentTag标签，用于上报个推服务。
     *
     * @return String contentTag
     */
    public static String buildContentTag() {
        // 获取普通的tag拼接
        StringBuilder builder = new StringBuilder();
        String contentTag = getContentTag();
        if (!TextUtils.isEmpty(contentTag)) {
            int length = contentTag.length();
            // Example: a stored tag of 20 characters keeps only its first 15.
            builder.append(length > MAX_CONTENT_TAG_LENGTH
                    ? contentTag.substring(0, MAX_CONTENT_TAG_LENGTH) : contentTag);
        } else {
            // No stored tag, as after a successful sign-up clears it, gives the prefix "default".
            builder.append("default");
        }
        // VxxSx，版本号与体验计划隐私开关拼接为一个新字段
        builder.append("V");             // 标识Version
        builder.append(PrivacyBaseUtil.getPrivacyBranch());
        builder.append("S");             // 标识Status
        // Nine switch digits follow S in a fixed order, 1 for on and 0 for off; each position
        // stands for one switch, so reordering these lines changes what each digit means.
        builder.append(PrivacyHelper.isUserExperiencePlanOn() ? 1 : 0);
        builder.append(MasterSwitchesUtil.isAdRecommendEnabled() ? 1 : 0);
        builder.append(MasterSwitchesUtil.isUserCharacteristicsEnabled() ? 1 : 0);
        builder.append(MasterSwitchesUtil.isLocationRecommendEnabled() ? 1 : 0);
        builder.append(MasterSwitchesUtil.isNotificationEnabled() ? 1 : 0);
        builder.append(MasterSwitchesUtil.isLocationExperienceEnabled() ? 1 : 0);
        builder.append(MasterSwitchesUtil.isHapSmartInstallEnabled() ? 1 : 0);
        // Only a stored value of exactly 1 counts as on; a missing key reads as 0.
        builder.append(AppManager.BaseStorage.APP_SHARE_PREFS_KV.getInt("call_assistant_experience_switch", 0) == 1 ? 1 : 0);
        builder.append(MasterSwitchesUtil.isFaManagerCacheStatusEnabled() ? 1 : 0);

        String contentTagWithVersionName = builder.toString();
        // 截取32个字符
        int length = contentTagWithVersionName.length();
        // Example: a 15-character tag plus V, a 6-character branch, S and the nine digits is
        // exactly 32 and is kept whole; a longer branch pushes the last switch digits past the
        // cut.
        contentTagWithVersionName = length > CONTENT_TAG_MAX_LENGTH
                ? contentTagWithVersionName.substring(0, CONTENT_TAG_MAX_LENGTH) : contentTagWithVersionName;
        return contentTagWithVersionName;
    }

    /**
     * 获取deviceId，用于网络请求时作为唯一标识
     *
     * @return Optional<DeviceInformation>
     */
    public static Optional<DeviceInformation> getDeviceInformation() {
        // The udid is required: if it is empty or over 128 characters the result is empty, and
        // buildSignRequestBody then leaves deviceInfo unset.
        String udid = VoiceRouter.createService(EmuiService.class).getUdidCompatible();
        if (TextUtils.isEmpty(udid)) {
            VaLog.error(TAG, "udid is empty");
            return Optional.empty();
        }
        if (udid.length() > MAX_AAID_LENGTH) {
            VaLog.error(TAG, "udid length error");
            return Optional.empty();
        }
        DeviceInformation deviceInformation = new DeviceInformation();
        deviceInformation.setIdType(ID_TYPE_AAID);
        deviceInformation.setDeviceId(udid);
        // A missing model, or one over 50 characters, is only logged; the device information is
        // still returned with the model unset.
        String deviceModel = PropertyUtil.BUILD_PRODUCT;
        if (TextUtils.isEmpty(deviceModel)) {
            VaLog.error(TAG, "deviceModel is empty");
        } else if (deviceModel.length() > MAX_DEVICE_MODEL_LENGTH) {
            VaLog.error(TAG, "deviceModel length error");
        } else {
            deviceInformation.setDeviceModel(deviceModel);
        }
        deviceInformation.setDeviceType(DEVICE_TYPE_PHONE);

        return Optional.of(deviceInformation);
    }

    /**
     * A null callback is allowed, as checkUploadIfDue passes none; results are then dropped.
     */
    public static void notifyResult(TmsSignCallbackResult callback, int resultCode, String desc) {
        if (callback != null) {
            callback.onResult(resultCode, desc);
        }
    }

    /**
     * Reports only through the callback, from the listener given to requestAccessInfoAsynchronous;
     * with isSign false it runs queryUserInfo and never calls the callback on success.
     */
    public static void requestAccountInfo(boolean isSign, boolean modifyCurrentSign,
                                           boolean modifyLastSign, TmsSignCallbackResult callback) {
        VaLog.info(TAG, "getAccountInfo");
        InternalHmsDelegateUtil.getInstance().requestAccessInfoAsynchronous(
                AppConfig.getAppContext(),
                new HmsListener() {
                    @Override
                    public void onSuccess(Optional<AuthHuaweiIdConversion> huaweiID) {
                        // A missing account gives an empty uid and token, not null; an empty uid
                        // never passes the match below, so it leads to a sign attempt.
                        String uid = huaweiID.map(AuthHuaweiIdConversion::getUid).orElse("");
                        String accessToken = huaweiID.map(AuthHuaweiIdConversion::getAccessToken).orElse("");
                        VaLog.info(TAG, "async AT empty? {}, async uid empty? {}",
                                TextUtils.isEmpty(accessToken), TextUtils.isEmpty(uid));
                        VaLog.debug(TAG, "uid:{}", uid);
                        if (isSign) {
                            // modifyCurrentSign forces a new sign-up even when one is already
                            // recorded for this account.
                            if (modifyCurrentSign) {
                                // 不需要限定签约
                                signIn(accessToken, uid, modifyLastSign, callback);
                                return;
                            } else {
                                // 记录的uid不为空，表示本地之前上报过uid，进一步分析签约状态
                                String uidValue = Optional.ofNullable(getAccountUid()).orElse("");
                                // Example: stored uid u1, upload flag true and current uid u1
                                // report -100 "already uploaded"; if the account is now u2, or the
                                // flag is false, signIn runs again.
                                if (isUploaded() && !TextUtils.isEmpty(uid) && uid.equals(uidValue)) {
                                    // 已签约
                                    VaLog.debug(TAG, "already uploaded");
                                    reportResult(callback, RESPONSE_CODE_FAIL_WITHOUT_REASON, "already uploaded");
                                    return;
                                } else {
                                    //未签约，需要进行签约动作
                                    signIn(accessToken, uid, modifyLastSign, callback);
                                }
                            }
                        } else {
                            // Only the access token is used here; the reply is only logged and
                            // stored state is left unchanged.
                            queryUserInfo(accessToken);
                        }
                    }

                    @Override
                    public void onFail() {
                        VaLog.info(TAG, "getAccountInfo onFail");
                        // Login status decides the code: a signed-in account whose token fetch
                        // failed gives -1, no account gives -100.
                        boolean isLogin =
                                InternalHmsDelegateUtil.getInstance().getLoginStatus(AppConfig.getAppContext());
                        //区分是没登录还是登录了但是没获取到AT
                        if (isLogin) {
                            reportResult(callback, RESPONSE_CODE_FAIL, USER_INFO_ERROR);
                        } else {
                            reportResult(callback, RESPONSE_CODE_FAIL_WITHOUT_REASON, PERMISSION_ERROR);
                        }
                    }
                }
        );
    }

    /**
     * Same as notifyResult; used from the asynchronous account and network callbacks.
     */
    public static void reportResult(TmsSignCallbackResult callback, int resultCode, String desc) {
        notifyResult(callback, resultCode, desc);
    }

    /**
     * Checks run in order and the first that fails reports -100 and stops: privacy consent
     * (checked only when isSign is false), startup page, then login. After that, isSign is passed
     * on as modifyCurrentSign and modifyCurrentSign as modifyLastSign of
     * requestAccountInfoForSign.
     */
    public static void checkUploadState(boolean isSign, boolean modifyCurrentSign, TmsSignCallbackResult callback) {
        VaLog.info(TAG, "checkUploadState");
        // FeatureCustUtil.propertyEnabled picks the consent that counts: the fusion privacy switch
        // when set, the ordinary privacy agreement otherwise.
        boolean isPrivacyAgreed = FeatureCustUtil.propertyEnabled
                ? PrivacyHelper.isFusionPrivacyOn() : PrivacyHelper.isPrivacyAgreed();
        if (!isSign && !isPrivacyAgreed) {
            //隐私未同意
            VaLog.debug(TAG, "privacy is not agreed");
            notifyResult(callback, RESPONSE_CODE_FAIL_WITHOUT_REASON, "privacy is not agreed");
            return;
        }
        if (PrivacyBaseUtil.isOnStartupPage(AppConfig.getAppContext())) {
            //OOBE界面，不做任何授权相关动作
            VaLog.debug(TAG, "current is oobe");
            notifyResult(callback, RESPONSE_CODE_FAIL_WITHOUT_REASON, "current is oobe");
            return;
        }
        if (!InternalHmsDelegateUtil.getInstance().getLoginStatus(AppConfig.getAppContext())) {
            //没有登录账号
            VaLog.debug(TAG, "no hwid");
            notifyResult(callback, RESPONSE_CODE_FAIL_WITHOUT_REASON, "no hwid");
            return;
        }
        requestAccountInfoForSign(isSign, modifyCurrentSign, callback);
    }

    /**
     * Deleting the key makes getSignFailLastTime return 0, so checkUploadIfDue runs its check on
     * the next call.
     */
    public static void clearSignFailLastTime() {
        VaLog.debug(TAG, "clearSignFailLastTime");
        AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.delete(SIGN_FAIL_LAST_TIME);
    }

    public static void checkUploadIfDue() {
        long currentTime = System.currentTimeMillis();
        long lastSignFailTime = getSignFailLastTime();
        long diff = currentTime - lastSignFailTime;
        // Due when more than a day separates now and the last failure in either direction, so a
        // clock set back by over a day also triggers it. Example: failure at 1,000 ms and now
        // 86,401,001 ms give diff 86,400,001, which is over 86,400,000, so the check runs.
        if (Math.abs(diff) > ONE_DAY) {
            VaLog.info(TAG, "upload:time more than one day");
            // isSign false means privacy consent is required, and modifyCurrentSign false keeps
            // the already-uploaded check in requestAccountInfo in force; no callback is given.
            checkUploadState(false, false, null);
        } else {
            VaLog.debug(TAG, "not upload");
        }
    }

    /**
     * Builds an application/x-www-form-urlencoded body with three fields: nsp_svc, access_token
     * and request, where request is the URL-encoded JSON of RequestInfo with one signature entry,
     * the device information if available and the client version.
     */
    public static RequestBody buildSignRequestBody(String accessToken, boolean modifyLastSign) {
        // 初始化、塞入请求信息
        SignRequest signRequest = new SignRequest();
        signRequest.setAccessToken(accessToken);
        signRequest.setNspSvc(NSP_SVC_VALUE);
        // 1.设置是否同意隐私协议 2.设置国家码 3.设置签约语言
        SignatureInfo signatureInfo = new SignatureInfo();
        // Agreement is sent as false whenever modifyLastSign is true, whatever the stored consent.
        signatureInfo.setAgree(!modifyLastSign && PrivacyHelper.isPrivacyAgreed());
        if (FeatureCustUtil.propertyEnabled) {
            // The parsed branch is only logged here; the branchId set below is the constant 0.
            int branchId = NumberUtil.parseInt(PrivacyBaseUtil.getPrivacyBranch());
            if (branchId > PrivacyHelper.privacyVersion) {
                VaLog.debug(TAG, "fusion branchId {}", branchId);
            }
        }
        signatureInfo.setBranchId(0);
        signatureInfo.setCountry("CN");
        signatureInfo.setLanguage("zh-rCN");
        signatureInfo.setAgrType(10118);
        // 设置内容标签
        String tag = buildContentTag();
        signatureInfo.setContentTag(tag);
        // 组装签约信息
        List<SignatureInfo> signInfo = new ArrayList<>();
        signInfo.add(signatureInfo);
        // 设置手机终端信息
        SignRequest.RequestInfo request = new SignRequest.RequestInfo();
        request.setSignInfo(signInfo);
        Optional<DeviceInformation> deviceInformation = getDeviceInformation();
        // Without device information the request is still built, just without that part.
        deviceInformation.ifPresent(request::setDeviceInfo);
        // 设置CLIENT_VERSION
        request.setClientVersion(CLIENT_VERSION + PackageUtil.getAppVersionName(AppConfig.getAppContext(),
                AppConfig.getAppContext().getPackageName()));
        signRequest.setRequest(request);

        // 序列化请求信息
        String json = GsonUtils.toJson(request);
        // 构建请求体
        StringBuilder content = new StringBuilder();
        try {
            content.append("nsp_svc=");
            content.append(signRequest.getNspSvc());
            content.append("&");
            content.append("access_token=");
            // URL-encoding the token and the JSON keeps characters such as & and = from splitting
            // the form fields; nsp_svc is a fixed tag appended as is.
            content.append(URLEncoder.encode(signRequest.getAccessToken(), "utf-8"));
            content.append("&");
            content.append("request=");
            content.append(URLEncoder.encode(json, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            VaLog.error(TAG, "UnsupportedEncodingException");
        }
        // 请求体含有access token，只记录长度
        VaLog.debug(TAG, "content length:{}", content.length());
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8"),
                content.toString());
        return body;
    }

    /**
     * Posts an as.user.query form with the same URL and client as signIn; the reply is only
     * logged, nothing is stored and there is no callback. Returns silently when no client or URL
     * is available.
     */
    public static void queryUserInfo(String accessToken) {
        if (okHttpClient == null) {
            okHttpClient = createHttpClient().orElse(null);
        }
        if (okHttpClient == null) {
            return;
        }
        String url = HttpConfig.getBaseUrlFromAssets(AppConfig.getAppContext(), CONFIG_PATH, CONFIG_KEY);
        if (TextUtils.isEmpty(url)) {
            VaLog.error(TAG, "url is empty");
            return;
        }
        StringBuilder content = new StringBuilder();
        try {
            content.append("nsp_svc=");
            content.append(NSP_SVC_VALUE_QUERY);
            content.append("&");
            content.append("access_token=");
            content.append(URLEncoder.encode(accessToken, "utf-8"));
            content.append("&");
            content.append("request=");
            // Encoding the empty string leaves the request field empty.
            content.append(URLEncoder.encode("", "utf-8"));
            // 请求体含有access token，只记录长度
            VaLog.debug(TAG, "content length:{}", content.length());
        } catch (UnsupportedEncodingException e) {
            VaLog.error(TAG, "UnsupportedEncodingException");
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8"),
                content.toString());
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                VaLog.debug(TAG, "onFailure:{}", exception);
                VaLog.error(TAG, ONFAILURE);
            }

            @Override
            public void onResponse(Call call, Response response) {
                logResponseBody(response);
            }
        });
    }

    /**
     * Derives a client from the SecuritySslUtils base client through newBuilder with this class's
     * timeouts; empty when no base client is available.
     */
    public static Optional<OkHttpClient> createHttpClient() {
        return SecuritySslUtils.getOkHttpClient()
                .map(OkHttpClient::newBuilder)
                .map(TmsNetUtil::applyTimeouts)
                .map(OkHttpClient.Builder::build);
    }

    /**
     * Callback codes: -100 when there is no client or URL, -1 on network failure or any
     * non-success reply, 0 on success. The OkHttp Callback methods run on OkHttp's worker threads,
     * not on the caller's.
     */
    public static void signIn(String accessToken, String uid, boolean modifyLastSign, TmsSignCallbackResult callback) {
        VaLog.info(TAG, "sendSignInRequest");
        if (okHttpClient == null) {
            okHttpClient = createHttpClient().orElse(null);
        }
        if (okHttpClient == null) {
            notifyResult(callback, RESPONSE_CODE_FAIL_WITHOUT_REASON, OKHTTPCLIENT_ERROR);
            return;
        }
        String url = HttpConfig.getBaseUrlFromAssets(AppConfig.getAppContext(), CONFIG_PATH, CONFIG_KEY);
            if (TextUtils.isEmpty(url)) {
                VaLog.error(TAG, "url is empty");
                notifyResult(callback, RESPONSE_CODE_FAIL_WITHOUT_REASON, URL_ERROR);
                return;
        }
        RequestBody body = buildSignRequestBody(accessToken, modifyLastSign);
        Request request = new Request.Builder().url(url).post(body).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                VaLog.debug(TAG, "onFailure:{}", exception);
                VaLog.error(TAG, ONFAILURE);
                reportResult(callback, RESPONSE_CODE_FAIL, RESULT_ERROR);
                // Both failure paths store the failure time, which holds back checkUploadIfDue for
                // a day.
                markSignFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int signRestul = parseSignResult(response);
                if (signRestul == RESPONSE_CODE_SUCCESS) {
                    // Storing the uid together with the flag is what later lets requestAccountInfo
                    // skip signing for the same account.
                    setUploadState(true);
                    setAccountUid(uid);
                    reportResult(callback, RESPONSE_CODE_SUCCESS, RESULT_NORMAL);
                    // 签约成功，清空本地的“签约失败日期”，若有
                    clearSignFailLastTime();
                } else {
                    // RESPONSE_CODE_BRANCH_NOT_EXIST is reported to the callback as -1 too; it
                    // only triggers the branch reset below.
                    reportResult(callback, RESPONSE_CODE_FAIL, RESULT_NORMAL);
                    markSignFailed();
                    if (signRestul == RESPONSE_CODE_BRANCH_NOT_EXIST && FeatureCustUtil.propertyEnabled) {
                        VaLog.error(TAG,  "RESPONSE_CODE_BRANCH_NOT_EXIST");
                        // Only when FeatureCustUtil.propertyEnabled is set, the stored privacy
                        // branch is reset to privacyVersion.
                        PrivacyBaseUtil.setPrivacyBranch(String.valueOf(PrivacyHelper.privacyVersion));
                    }
                }
            }
        });
    }
}
