/*
 * Resolves the list of service base URLs a caller should use by querying a TRS endpoint whose host
 * name comes from HivoiceConfig. getUrl is the entry point. Under mLock it refreshes the host name
 * every 15 minutes or after a failed call, and uses isAllowRequest to decide whether the cached
 * list is stale and a randomised back-off has passed. When a request is due, getResponse posts the
 * device id and parseTrsResponse replaces mUrlList and the timing settings from the JSON reply.
 * Callers pick an entry with getIndex and move on after a failure with tryNextUrl, which cycles
 * through the list.
 */
package com.huawei.sdkhiai.translate.trs;

import android.text.TextUtils;

import com.huawei.sdkhiai.translate.service.hivoice.HivoiceConfig;
import com.huawei.sdkhiai.translate.utils.ATConfig;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrsClient {
    /**
     * Define the result of the trs request succeeded
     */
    private final static int RESPONSE_SUCCEED = 0;

    private static final String TAG = "TrsClient";

    public static final String HTTP_PREFIX = "https://";

    private static final String DEVICE_TYPE = "phone/v2/hivoice/";

    private static final String REQUEST_DATA_DEVID = "devID";
    private static final String RESPONSE_DATA_RESULT = "result";
    private static final String RESPONSE_DATA_TRSVALIDTIME = "trsValidTime";
    private static final String RESPONSE_DATA_IPROUTEINFOS = "data";
    private static final String RESPONSE_DATA_MAXRANDCONNECTTIME = "maxIntervalTimeOfReconnectTrs";
    private static final String RESPONSE_DATA_IPS = "ips";
    private static final String RESPONSE_DATA_AS_ADDRESS = "domainAddr";
    private static final String RESPONSE_DATA_VALID = "valid";
    private static final String RESPONSE_DATA_CHAGEBACK_TIME = "changebackTime";
    private static final int VALID = 1; // valid ip of trs server
    /**
     * Default list validity in seconds (86400 s, one day), compared with the seconds since
     * mTrsUpdateTime in isAllowRequest.
     */
    private static final long TRS_VALID_TIME_DEFAULT = 86400L;
    /**
     * Default exclusive bound, in seconds, for the random back-off drawn in isAllowRequest; it is
     * also used when the server sends zero or less.
     */
    private static final int MAXRAND_CONNECT_TIME_DEFAULT = 60;

    private static final int CONNECTION_TIME_OUT_LIMIT = 5000;
    private static final int READ_WRITE_TIME_OUT_LIMIT = 5000;
    private static final int SECONDE_TO_MILLISECOND = 1000;
    /**
     * Host-name refresh period in milliseconds: 900000 ms is 15 minutes.
     */
    private static final long TIME_UP = 900000L;
    /**
     * Shared by all instances; it stays null if the static block fails, and getResponse then gives
     * up.
     */
    private static OkHttpClient trsOkHttpClient;
    /**
     * Guards the URL list, the index and the timing fields used by getUrl, getUrlSize, getIndex
     * and tryNextUrl.
     */
    private final Object mLock = new Object();
    private String mPkgName;
    /**
     * Must stay above zero because it is the bound passed to SecureRandom.nextInt; the constructor
     * resets it to 60.
     */
    private int mMaxRandConnectTime = 1;
    private long mLastRequestTime = 0;
    private long mTrsUpdateTime = 0;
    // trs valid time
    private long mTrsValidTime = 0;
    private List<String> mUrlList = new CopyOnWriteArrayList<>();
    private long mFirstIpUnavailableTime = 0L;
    private boolean isFirstIpUnavailable = false;
    private int mChangebackTime = 0;
    /**
     * TRS endpoint taken from HivoiceConfig; null or empty makes getUrl fetch it again.
     */
    private String mTrsUrl = null;
    /**
     * Time mTrsUrl was last fetched, in milliseconds, for the 15-minute check.
     */
    private long mLastTime;
    /**
     * Position in mUrlList handed out by getIndex; tryNextUrl moves it, and it is not reset when
     * the list is replaced.
     */
    private int mIndex = 0;
    private int mCallingUid;
    private int mCallingPid;

    /**
     * TrsClient constructor
     *
     * @param pkgName pkgName of sdk invoker
     */
    public TrsClient(String pkgName) {
        SDKNmtLog.debug(TAG, "new TrsClient and read from SP");
        mPkgName = pkgName;
        // reset config to defaults
        initTrsConfig();
    }

    static {
        // Builds the shared client with the secure SSL socket factory and trust manager, strict
        // host-name checks and 5 s connect, read and write timeouts; any failure is only logged.
        try {
            SecureSSLSocketFactory sslSocketFactory = SecureSSLSocketFactory
                    .getInstance(ATConfig.getAppContext());
            SecureX509TrustManager trustManager = new SecureX509TrustManager(ATConfig.getAppContext());
            trsOkHttpClient = new OkHttpClient.Builder()
                    .sslSocketFactory(sslSocketFactory, trustManager).hostnameVerifier(
                            SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER).readTimeout(
                            READ_WRITE_TIME_OUT_LIMIT, TimeUnit.MILLISECONDS).writeTimeout(
                            READ_WRITE_TIME_OUT_LIMIT, TimeUnit.MILLISECONDS).connectTimeout(
                            CONNECTION_TIME_OUT_LIMIT, TimeUnit.MILLISECONDS).build();
        } catch (IOException | CertificateException | NoSuchAlgorithmException | IllegalAccessException
                | KeyStoreException | KeyManagementException e) {
            SDKNmtLog.err(TAG, "build trs http client fail.");
        }
    }

    /**
     * The body is a JSON object with devID set to the udid; if building it fails, an empty string
     * is posted instead.
     */
    private String getRequestBody() {
        try {
            JSONObject entity = new JSONObject();
            entity.put(REQUEST_DATA_DEVID, ATConfig.getUdid());
            return entity.toString();
        } catch (JSONException e) {
            SDKNmtLog.err(TAG, "getRequestBody json exception");
        }
        SDKNmtLog.err(TAG, "getRequestBody err.");
        return "";
    }

    /**
     * Posts to mTrsUrl with a deviceId header and returns any response whatever its HTTP status;
     * parseTrsResp closes it.
     */
    private Optional<Response> getResponse() {
        if (TextUtils.isEmpty(mTrsUrl)) {
            SDKNmtLog.err(TAG, "getResponse fail for no grsHostName ");
            return Optional.empty();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                getRequestBody());
        Request request = new Request.Builder().addHeader("deviceId", ATConfig.getUdid())
                .url(mTrsUrl).post(body).build();
        try {
            if (trsOkHttpClient != null) {
                SDKNmtLog.debug(TAG, "Trs newCall url:" + mTrsUrl);
                Response httpResponse = trsOkHttpClient.newCall(request).execute();
                if (httpResponse != null) {
                    SDKNmtLog.info(TAG, "requestTrs response code " + httpResponse.code());
                    return Optional.of(httpResponse);
                } else {
                    SDKNmtLog.err(TAG, "response null ");
                }
            } else {
                SDKNmtLog.warn(TAG, "trsOkHttpClient is null");
            }
        } catch (IOException e) {
            SDKNmtLog.err(TAG, "getResponse IOException");
        }
        // 15分钟或者刷新，会更新此值，否则使用上次值
        mTrsUrl = null;
        SDKNmtLog.err(TAG, "TRS response fail resest mTrsUrl null");
        return Optional.empty();
    }

    /**
     * Appends each entry whose valid field is 1, in server order; non-object elements are skipped,
     * and a JSON or number error ends the loop but keeps the URLs already added.
     */
    private void getUrlList(List<String> list, JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }
        try {
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                if (!(jsonArray.get(i) instanceof JSONObject)) {
                    SDKNmtLog.err(TAG, "getUrlList warning, jsonArray Elements is no instanceof JSONObject.");
                    continue;
                }
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                if (jsonObject == null) {
                    continue;
                }
                // The URL is the https prefix, the domainAddr, a slash and phone/v2/hivoice/, so
                // it always ends in a slash.
                String url = HTTP_PREFIX + jsonObject.optString(RESPONSE_DATA_AS_ADDRESS) + "/" + DEVICE_TYPE;
                boolean enable = Integer.parseInt(jsonObject.optString(RESPONSE_DATA_VALID)) == VALID;
                // Only the first entry can set the unavailable flag; isAllowRequest then asks for
                // a request once mChangebackTime seconds have passed.
                if (i == 0 && !enable) {
                    // 主ip第一次获取时不可用
                    mFirstIpUnavailableTime = System.currentTimeMillis();
                    isFirstIpUnavailable = true;
                }
                if (enable && !TextUtils.isEmpty(url)) {
                    list.add(url); // normal situation
                }
            }
        } catch (JSONException e) {
            SDKNmtLog.err(TAG, "parse jsonArray, json exception.");
        } catch (NumberFormatException e) {
            SDKNmtLog.err(TAG, "parseInt exception.");
        }
    }

    /**
     * Leaves mTrsUrl, mLastTime and mIndex untouched; with mLastRequestTime at 0, the first
     * isAllowRequest passes its back-off check.
     */
    private void initTrsConfig() {
        // 配置初始化
        mMaxRandConnectTime = MAXRAND_CONNECT_TIME_DEFAULT;
        mTrsValidTime = TRS_VALID_TIME_DEFAULT;
        mTrsUpdateTime = 0L;
        mFirstIpUnavailableTime = 0L;
        mChangebackTime = 0;
        mLastRequestTime = 0;
        isFirstIpUnavailable = false;
        mUrlList.clear();
    }

    private boolean isAllowRequest() {
        // A request needs both a reason and the back-off. The seconds since the last request must
        // exceed a draw in [0, mMaxRandConnectTime): with the default of 60, a call 30 s later
        // passes for draws 0 to 29, half of them, and a call 60 s or more later always passes.
        long currentTime = System.currentTimeMillis();
        SecureRandom secureRandom = new SecureRandom();
        long trsUpdateIntervalTime = (currentTime - mTrsUpdateTime) / SECONDE_TO_MILLISECOND;
        long firstIpIntervalTime = (currentTime - mFirstIpUnavailableTime) / SECONDE_TO_MILLISECOND;
        // 1.地址为空 2.TRS地址失效 3.主ip初次请求时不可用 -> 一定需要请求
        boolean isUrlEmpty = mUrlList == null || mUrlList.isEmpty();
        boolean isTrsInvalid = trsUpdateIntervalTime > mTrsValidTime;
        // isFirstIpUnavailable is cleared only by initTrsConfig, so once mChangebackTime seconds
        // have passed, this stays true until a later reply marks the first entry unavailable again
        // and resets its clock.
        boolean isIpChangeBack = (isFirstIpUnavailable && firstIpIntervalTime > mChangebackTime);
        boolean isNeedRequest = isUrlEmpty || isTrsInvalid || isIpChangeBack;
        boolean allowRequest = ((currentTime - mLastRequestTime) / SECONDE_TO_MILLISECOND)
                > secureRandom.nextInt(mMaxRandConnectTime);
        SDKNmtLog.debug(TAG, "isEmpty=" + isUrlEmpty + " isInvalid=" + isTrsInvalid + " isChangeBack="
                + isIpChangeBack + " isNeedRequest=" + isNeedRequest + " isCanRequest=" + allowRequest);
        SDKNmtLog.debug(TAG, "mTrsUpdateTime=" + mTrsUpdateTime
                + " mTrsValidTime=" + mTrsValidTime + " mChangebackTime=" + mChangebackTime
                + " mMaxRandConnectTime=" + mMaxRandConnectTime + " mLastRequestTime=" + mLastRequestTime);
        return allowRequest && isNeedRequest;
    }

    private boolean isNeedServer() {
        // True when there is no host name yet or it was fetched 15 minutes or more ago.
        if (TextUtils.isEmpty(mTrsUrl)) {
            SDKNmtLog.warn(TAG, "no hostName now");
            return true;
        }
        if (isTimeUp(mLastTime)) {
            SDKNmtLog.info(TAG, "hostName is over 15 min mLastTime=" + mLastTime);
            return true;
        }
        return false;
    }

    private boolean isTimeUp(Long time) {
        // Uses the absolute difference, so a clock moved back by 15 minutes or more also counts as
        // expired.
        long currTime = System.currentTimeMillis();
        long diff = Math.abs(currTime - time);
        if (diff < TIME_UP) {
            return false;
        }
        return true;
    }

    private void parseTrsResp() {
        // Reads the whole body as a string and closes the response in finally; a failed call
        // changes nothing here beyond the reset done in getResponse.
        getResponse().ifPresent(response -> {
            Optional.ofNullable(response.body()).ifPresent(body -> {
                try {
                    parseTrsResponse(body.string());
                } catch (IOException e) {
                    SDKNmtLog.err(TAG, "getUrl IOException");
                } finally {
                    response.close();
                }
            });
        });
    }

    private boolean parseTrsResponse(String trsResp) {
        // When the result is 0, it records the update time and the validity and back-off periods,
        // then rebuilds mUrlList from data.ips. A non-zero result, a missing data or ips field, or
        // an unparsable number returns false and keeps the current list.
        try {
            SDKNmtLog.sd(TAG, "trsResponse:" + trsResp);
            JSONObject jsonObject = new JSONObject(trsResp);
            int result = jsonObject.optInt(RESPONSE_DATA_RESULT);
            if (result != RESPONSE_SUCCEED) {
                SDKNmtLog.warn(TAG, "trs request failed, response error code is " + result);
                return false;
            } else {
                mTrsUpdateTime = System.currentTimeMillis();
                mTrsValidTime = Integer.parseInt(jsonObject.optString(RESPONSE_DATA_TRSVALIDTIME));
                int maxRandConnectTime = Integer.parseInt(jsonObject.optString(RESPONSE_DATA_MAXRANDCONNECTTIME));
                // Zero or negative values fall back to 60, so nextInt always gets a positive
                // bound.
                mMaxRandConnectTime = maxRandConnectTime > 0 ? maxRandConnectTime : MAXRAND_CONNECT_TIME_DEFAULT;
            }

            JSONObject recDataObj = jsonObject.optJSONObject(RESPONSE_DATA_IPROUTEINFOS);
            if (recDataObj == null) {
                SDKNmtLog.err(TAG, "non data failed");
                return false;
            }
            JSONArray jsonArray = recDataObj.getJSONArray(RESPONSE_DATA_IPS);
            mChangebackTime = Integer.parseInt(recDataObj.optString(RESPONSE_DATA_CHAGEBACK_TIME));

            List<String> urlList = new ArrayList<>();
            getUrlList(urlList, jsonArray);
            // 去重
            List<String> duResList = new ArrayList<>(new LinkedHashSet<>(urlList));
            mUrlList.clear();
            mUrlList.addAll(duResList);
            return true;
        } catch (JSONException e) {
            SDKNmtLog.err(TAG, "parse trs server response, json exception ");
        } catch (NumberFormatException e) {
            SDKNmtLog.err(TAG, "parseInt exception ");
        }
        return false;
    }

    /**
     * get index of current using url
     *
     * @return index
     */
    public int getIndex() {
        synchronized (mLock) {
            return mIndex;
        }
    }

    /**
     * get pkg name
     *
     * @return mPkgName
     */
    public String getPkgName() {
        return mPkgName;
    }

    /**
     * get trs url
     *
     * @param defaultId index of the url in the list
     * @return url, or an empty string if none is available
     */
    public String getUrl(int defaultId) {
        synchronized (mLock) {
            // The host name is refreshed before the TRS decision so that a changed host can force
            // a new request in the same call.
            boolean isNewHostNameRequest = isNeedServer();
            boolean isHostNameUpdate = false;
            SDKNmtLog.info(TAG, "isNewHostNameRequest=" + isNewHostNameRequest);
            if (isNewHostNameRequest) {
                String newHostName = HivoiceConfig.getHostName();
                SDKNmtLog.debug(TAG, "NewHostName: " + newHostName);
                if (TextUtils.isEmpty(newHostName)) {
                    SDKNmtLog.err(TAG, "getUrl getGrs is null");
                    return "";
                }
                // A different host name, including the first one after mTrsUrl was null, forces a
                // TRS request whatever the back-off says.
                if (!newHostName.equals(mTrsUrl)) {
                    isHostNameUpdate = true;
                }
                mTrsUrl = newHostName;
                mLastTime = System.currentTimeMillis();
            }
            boolean isNewTrsRequest = isAllowRequest();
            SDKNmtLog.info(TAG, "isNewTrsRequst=" + isNewTrsRequest + " isHostNameUpdate=" + isHostNameUpdate);
            if (isHostNameUpdate || isNewTrsRequest) {
                // Recorded before the call, so a failed TRS request still counts toward the
                // back-off.
                mLastRequestTime = System.currentTimeMillis();
                parseTrsResp();
            }
            // Checked inside mLock. An index past the end of the list returns "" rather than
            // throwing.
            if (mUrlList == null || mUrlList.isEmpty() || defaultId >= mUrlList.size()) {
                SDKNmtLog.info(TAG, "current no ip" + defaultId);
                return "";
            }
            SDKNmtLog.info(TAG, "current ip: " + defaultId + " / " + mUrlList.size());
            return mUrlList.get(defaultId);
        }
    }

    /**
     * get trs url list size
     *
     * @return list size
     */
    public int getUrlSize() {
        synchronized (mLock) {
            if (mUrlList == null) {
                return 0;
            }
            return mUrlList.size();
        }
    }

    public void setCurrentCallingId(int pid, int uid) {
        mCallingPid = pid;
        mCallingUid = uid;
    }

    /**
     * try next url
     */
    public void tryNextUrl() {
        // Moves to the next entry and wraps to 0 at the end: with three URLs, index 2 goes back to
        // 0, and an empty list also leaves it at 0.
        synchronized (mLock) {
            if (mUrlList.size() > (mIndex + 1)) {
                mIndex++;
                SDKNmtLog.info(TAG, "switch to next ip");
            } else {
                mIndex = 0;
                SDKNmtLog.info(TAG, "reset ip index to 0 due to all Ip cannot use");
            }
        }
    }
}
