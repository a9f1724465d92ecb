/*
 * Resolves and caches a list of service base URLs for one package. getUrl is the entry point.
 * Under mLock it re-reads the host name from HivoiceConfig when that name is missing or older than
 * 15 minutes. It then asks isAllowRequest whether to POST the device id to that host. On a
 * successful JSON reply, isTrsResponseParseSuccess stores the validity, back-off and changeback
 * settings and replaces mUrlList with the valid entries built by getUrlList and buildUrl. Callers
 * read an entry by index, and tryNextUrl advances that index and wraps it to 0. Timestamps are
 * milliseconds since the epoch, while the validity and changeback durations are seconds.
 */
package com.huawei.vassistant.porting.service.trs;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.porting.service.hivoice.HivoiceConfig;
import com.huawei.vassistant.porting.service.util.TranslationUtils;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * trs 获取同传域名的client
 *
 */
public class TrsClient {
    public static final String TAG = "TranslationPorting_TrsClient";

    public static final String HTTP_PREFIX = "https://";


    public static final String DEVICE_TYPE = "phone/v2/hivoice/";

    /**
     * Default upper bound, in seconds, for the random back-off between requests; it is also used
     * when the server sends a value of zero or below.
     */
    public static final int MAXRAND_CONNECT_TIME_DEFAULT = 60;
    /**
     * Default list validity in seconds (86400 s is 24 hours).
     */
    public static final long TRS_VALID_TIME_DEFAULT = 86400;
    /**
     * 900000 ms is 15 minutes, the age after which isNeedServer re-reads the host name.
     */
    public static final long TIME_UP = 900000L;
    public static final int SECONDE_TO_MILLISECOND = 1000;

    public static final String REQUEST_DATA_DEVID = "devID";

    public static final String RESPONSE_DATA_RESULT = "result";
    public static final String RESPONSE_DATA_MAXRANDCONNECTTIME = "maxIntervalTimeOfReconnectTrs";
    public static final String RESPONSE_DATA_TRSVALIDTIME = "trsValidTime";
    public static final String RESPONSE_DATA_CHAGEBACK_TIME = "changebackTime";
    public static final String RESPONSE_DATA_IPROUTEINFOS = "data";
    public static final String RESPONSE_DATA_IPS = "ips";
    public static final String RESPONSE_DATA_VALID = "valid";
    public static final String RESPONSE_DATA_IP_BUSINESS = "ipAddrHttp2";
    public static final String RESPONSE_DATA_DOMAIN = "domainAddr";

    public static final int VALID = 1;
    public static final int RESPONSE_SUCCEED = 0;

    /**
     * Shared client that stays null when TranslationUtils returns empty; getResponse then logs and
     * returns no response.
     */
    public static OkHttpClient sOkHttpClient = TranslationUtils.getOkHttpClient().orElse(null);

    public String mPkgName;
    
    /**
     * Guards getUrl, getIndex, getUrlSize and tryNextUrl so their reads and updates of the URL
     * state do not interleave.
     */
    public final Object mLock = new Object();

    /**
     * Passed to SecureRandom.nextInt, which throws unless it is positive; the constructor sets 60,
     * and parsing replaces values of zero or below with the default.
     */
    public int mMaxRandConnectTime = 1;

    /**
     * Millisecond time of the last request attempt; 0 makes the elapsed time huge, so the first
     * check allows a request.
     */
    public long mLastRequestTime = 0;

    /**
     * Millisecond time of the last reply that passed the result check; 0 means the list counts as
     * expired.
     */
    public long mTrsUpdateTime = 0;

    public long mTrsValidTime = 0;

    /**
     * Valid URLs in the order the server sent them, without duplicates.
     */
    public List<String> mUrlList = new CopyOnWriteArrayList<>();

    /**
     * Set together with mIsFirstIpUnavailable when the server's first entry is not valid;
     * isAllowRequest compares its age with mChangebackTime.
     */
    public long mFirstIpUnavailableTime = 0;

    public boolean mIsFirstIpUnavailable = false;

    public int mChangebackTime = 0;

    public int mCallingPid;

    public int mCallingUid;

    /**
     * Host the request is POSTed to; getResponse sets it back to null on failure so the next
     * getUrl re-reads it.
     */
    public String mTrsUrl = null;

    /**
     * Position of the entry the caller is currently using.
     */
    public int mIndex = 0;

    /**
     * Millisecond time the host name was last read from HivoiceConfig.
     */
    public long mLastTime;

    /**
     * Stores the package name and applies the default timing settings; the list starts empty, so
     * the first getUrl needs a request.
     */
    public TrsClient(String pkgName) {
        VaLog.debug(TAG, "new TrsClient and read from SP");
        mPkgName = pkgName;
        initTrsConfig();
    }

    private String buildUrl(JSONObject jsonObject) {
        String urlPartial;
        String ipAddrHttp2 = jsonObject.optString(RESPONSE_DATA_IP_BUSINESS);
        String domainAddr = jsonObject.optString(RESPONSE_DATA_DOMAIN);

        if (TextUtils.isEmpty(domainAddr)) {
            urlPartial = ipAddrHttp2;
        } else {
            urlPartial = domainAddr;
        }
        VaLog.debug(TAG, "urlPartial: {}", urlPartial);
        return HTTP_PREFIX + urlPartial + '/' + DEVICE_TYPE;
    }

    /**
     * 获取json信息的body
     *
     * @return HttpRequestBody
     */
    private String getRequestBody() {
        // Builds {"devID": udid}; if JSON building throws, the body is an empty string.
        String devId = DeviceUtil.getUdid();
        try {
            JSONObject componentJson = new JSONObject();
            componentJson.put(REQUEST_DATA_DEVID, devId);
            return componentJson.toString();
        } catch (JSONException e) {
            VaLog.error(TAG, "getRequestBody json exception");
        }
        VaLog.error(TAG, "getRequestBody err.");
        return "";
    }

    /**
     * Requires mTrsUrl to be set. A reply with any HTTP status comes back present, and the caller
     * must close it. A null client, a null response or an IOException clears mTrsUrl, which makes
     * isNeedServer fetch the host name again.
     */
    private Optional<Response> getResponse() {
        if (TextUtils.isEmpty(mTrsUrl)) {
            VaLog.error(TAG, "getResponse fail for no grsHostName ");
            return Optional.empty();
        }
        Request.Builder build = new Request.Builder();
        Request request = build.addHeader("deviceId", DeviceUtil.getUdid()).url(mTrsUrl).post(
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
            getRequestBody()))
            .build();
        try {
            if (sOkHttpClient != null) {
                Response response = sOkHttpClient.newCall(request).execute();
                if (response != null) {
                    VaLog.info(TAG, "requestTrs response code " + response.code());
                    return Optional.of(response);
                } else {
                    VaLog.error(TAG, "response null ");
                }
            } else {
                VaLog.e(TAG, "sOkHttpClient is null");
            }
        } catch (IOException e) {
            VaLog.error(TAG, "getResponse IOException" + e.getClass());
        }
        mTrsUrl = null;
        VaLog.error(TAG, "TRS response fail resest mTrsUrl null");
        return Optional.empty();
    }

    /**
     * Appends the entries whose valid field is 1 to urlList in array order. Non-object elements
     * are skipped. A JSON or number error stops the loop but keeps the entries added so far; a
     * missing valid field parses as an empty string and throws.
     */
    private void getUrlList(List<String> urlList, JSONArray jsonArray) {
        if (jsonArray == null) {
            VaLog.error(TAG, "getUrlList break::jsonArray is null");
            return;
        }
        try {
            for (int i = 0, length = jsonArray.length(); i < length; i++) {
                if (!(jsonArray.get(i) instanceof JSONObject)) {
                    VaLog.error(TAG, "getUrlList warning, jsonArray Elements is no instanceof "
                        + "JSONObject.");
                    continue;
                }
                JSONObject child = (JSONObject) jsonArray.get(i);
                if (child == null) {
                    continue;
                }
                String url = buildUrl(child);
                int valid = Integer.parseInt(child.optString(RESPONSE_DATA_VALID));
                // 存储ips中valid==1的域名，并记录服务器返回的第一个域名不可用(valid!=1)的时间
                if (i == 0 && valid != VALID) {
                    mFirstIpUnavailableTime = System.currentTimeMillis();
                    mIsFirstIpUnavailable = true;
                }
                if (valid == VALID && !TextUtils.isEmpty(url)) {
                    urlList.add(url);
                }
            }
        } catch (JSONException e) {
            VaLog.error(TAG, "parse jsonArray, json exception.");
        } catch (NumberFormatException e) {
            VaLog.error(TAG, "parseInt NumberFormatException.");
        }
    }

    /**
     * Restores the defaults and empties the list, so the next isAllowRequest treats the list as
     * expired.
     */
    private void initTrsConfig() {
        mMaxRandConnectTime = MAXRAND_CONNECT_TIME_DEFAULT;
        mTrsValidTime = TRS_VALID_TIME_DEFAULT;
        mTrsUpdateTime = 0;
        mFirstIpUnavailableTime = 0;
        mChangebackTime = 0;
        mLastRequestTime = 0;
        mIsFirstIpUnavailable = false;
        mUrlList.clear();
    }

    /**
     * 判断是否请求TRS服务器
     *
     * @return 是否请求TRS服务器
     */
    private boolean isAllowRequest() {
        // A request needs a reason and enough time since the last attempt. The reason is an empty
        // list, a list older than mTrsValidTime seconds, or the first entry marked unavailable for
        // longer than mChangebackTime seconds. For example, with mMaxRandConnectTime 60 and the
        // last attempt 30 s ago, nextInt draws 0 to 59 and the request goes ahead only if 30
        // exceeds the draw.
        final long timeNow = System.currentTimeMillis();
        final SecureRandom random = new SecureRandom();

        long trsValidInterval = (timeNow - mTrsUpdateTime) / SECONDE_TO_MILLISECOND;
        long firstIpInvalidInterval = (timeNow - mFirstIpUnavailableTime)
            / SECONDE_TO_MILLISECOND;
        boolean isUrlListEmpty = mUrlList == null || mUrlList.isEmpty();
        // Despite its name, true means the list has expired.
        boolean isTrsValid = trsValidInterval > mTrsValidTime;
        boolean isExceedChangebackTime = mIsFirstIpUnavailable
            && firstIpInvalidInterval > mChangebackTime;
        boolean isNeedRequestTrs = isUrlListEmpty || isTrsValid || isExceedChangebackTime;

        boolean isAllowRequestTrs = (timeNow - mLastRequestTime)
            / SECONDE_TO_MILLISECOND > random.nextInt(mMaxRandConnectTime);

        VaLog.info(TAG, "isEmpty=" + isUrlListEmpty + " isInvalid=" + isTrsValid + " isChangeBack="
            + isExceedChangebackTime + " isNeedRequest=" + isNeedRequestTrs + " isCanRequest="
            + isAllowRequestTrs);
        VaLog.info(TAG, "mTrsUpdateTime=" + mTrsUpdateTime + " mTrsValidTime=" + mTrsValidTime
            + " mChangebackTime=" + mChangebackTime + " mMaxRandConnectTime="
            + mMaxRandConnectTime + " mLastRequestTime=" + mLastRequestTime);

        return isAllowRequestTrs && isNeedRequestTrs;
    }

    /**
     * True when there is no host name or the last read is at least 15 minutes old.
     */
    private boolean isNeedServer() {
        if (TextUtils.isEmpty(mTrsUrl)) {
            VaLog.e(TAG, "no hostName now");
            return true;
        }
        if (isTimeUp(mLastTime)) {
            VaLog.info(TAG, "hostName is over 15 min mLastTime=" + mLastTime);
            return true;
        }
        return false;
    }

    /**
     * The absolute value makes a clock moved back by 15 minutes or more count as expired too.
     */
    private boolean isTimeUp(Long lastTime) {
        return Math.abs(System.currentTimeMillis() - lastTime) >= TIME_UP;
    }

    /**
     * Returns false on a non-zero result, a missing data object, or a JSON or number error. Fields
     * are assigned as parsing goes, so a failure after the result check leaves mTrsUpdateTime and
     * any settings already parsed updated.
     */
    private boolean isTrsResponseParseSuccess(String body) {
        try {
            JSONObject responseJson = new JSONObject(body);
            int result = responseJson.optInt(RESPONSE_DATA_RESULT);
            if (result != RESPONSE_SUCCEED) {
                VaLog.e(TAG, "trs request failed, response error code is " + result);
                return false;
            }
            mTrsUpdateTime = System.currentTimeMillis();

            // A missing field parses as an empty string and throws NumberFormatException, which
            // returns false.
            mTrsValidTime = Integer.parseInt(responseJson.optString(RESPONSE_DATA_TRSVALIDTIME));
            int maxRandConnectTime = Integer.parseInt(
                responseJson.optString(RESPONSE_DATA_MAXRANDCONNECTTIME));
            mMaxRandConnectTime = maxRandConnectTime > 0 ? maxRandConnectTime
                : MAXRAND_CONNECT_TIME_DEFAULT;
            JSONObject jsonIpRouteInfos = responseJson.optJSONObject(RESPONSE_DATA_IPROUTEINFOS);
            if (jsonIpRouteInfos == null) {
                VaLog.error(TAG, "non data failed");
                return false;
            }
            JSONArray jsonArray = jsonIpRouteInfos.getJSONArray(RESPONSE_DATA_IPS);
            mChangebackTime = Integer.parseInt(
                jsonIpRouteInfos.optString(RESPONSE_DATA_CHAGEBACK_TIME));
            List<String> urlList = new ArrayList<>();
            getUrlList(urlList, jsonArray); //传入空urlList，由getUrlList填充有效url
            // The LinkedHashSet drops duplicate URLs and keeps the order the server sent them in,
            // so index 0 of mUrlList is the first valid entry the server sent.
            List<String> urlListCopy = new ArrayList<>(new LinkedHashSet<>(urlList));

            // The list is replaced only after the whole reply has parsed, so a failed parse keeps
            // the previous entries.
            mUrlList.clear();
            mUrlList.addAll(urlListCopy);
        } catch (JSONException exception) {
            VaLog.error(TAG, "parse trs server response, json exception ");
            return false;
        } catch (NumberFormatException e) {
            VaLog.error(TAG, "parseInt exception ");
            return false;
        }
        return true;
    }

    /**
     * 获取当前使用的ip下标
     *
     * @return 当前的ip下标
     */
    public int getIndex() {
        synchronized (mLock) {
            return mIndex;
        }
    }

    public String getPkgName() {
        return mPkgName;
    }

    /**
     * 获取指定位置HostName,内部控制HostName和TrsUrl的更新
     *
     * @param index 指定位置
     * @return String url HostName or ""
     */
    public String getUrl(int index) {
        synchronized (mLock) {
            boolean isHostNameUpdate = false;
            boolean isNewHostNameRequest = isNeedServer(); //同传hostName是否需要更新
            VaLog.info(TAG, "isNewHostNameRequest=" + isNewHostNameRequest);
            if (isNewHostNameRequest) { //需要更新同传hostName
                String grsHostName = HivoiceConfig.getHostName(mPkgName);
                if (TextUtils.isEmpty(grsHostName)) {
                    VaLog.error(TAG, "getUrl getGrs is null");
                    return "";
                }
                if (!grsHostName.equals(mTrsUrl)) {
                    mTrsUrl = grsHostName; //更新同传hostName
                    isHostNameUpdate = true;
                }
                mLastTime = System.currentTimeMillis(); //更新时间
            }
            boolean isNewTrsRequst = isAllowRequest();
            VaLog.info(TAG, "isNewTrsRequst=" + isNewTrsRequst + " isHostNameUpdate="
                + isHostNameUpdate);
            if (isHostNameUpdate || isNewTrsRequst) {
                // Set before the call so a failed attempt also counts toward the random back-off.
                mLastRequestTime = System.currentTimeMillis();
                // 同传hostName已更新或需要重新请求TRS时，获取新的TrsIp
                Optional<Response> response = getResponse();
                // The body is read once as a string, and the response is closed in finally whether
                // parsing succeeds or the read throws.
                response.ifPresent(responseTmp -> Optional.ofNullable(responseTmp.body())
                    .ifPresent(resBody -> {
                        try {
                            String body = resBody.string();
                            if (!isTrsResponseParseSuccess(body)) {
                                VaLog.e(TAG, "trs response failed");
                            }
                        } catch (IOException e) {
                            VaLog.error(TAG, "getUrl IOException" + e.getClass());
                        } finally {
                            responseTmp.close();
                        }
                    }));
            }
            // The bounds check covers an index left over from a longer, earlier list.
            if (mUrlList != null && !mUrlList.isEmpty() && index < mUrlList.size()) {
                VaLog.info(TAG, "current ip" + index + " / " + mUrlList.size());
                return mUrlList.get(index);
            } else {
                VaLog.info(TAG, "current no ip" + index);
                return "";
            }
        }
    }

    /**
     * 获取mUrlList的size
     *
     * @return mUrlList的size
     */
    public int getUrlSize() {
        synchronized (mLock) {
            if (mUrlList == null) {
                return 0;
            }
            return mUrlList.size();
        }
    }

    /**
     * 配置调用方的pid和uid
     *
     * @param callingPid pid
     * @param callingUid uid
     */
    public void setCurrentCallingId(int callingPid, int callingUid) {
        mCallingPid = callingPid;
        mCallingUid = callingUid;
    }

    /**
     * 尝试下一个ip地址
     */
    public void tryNextUrl() {
        // Moves to the next entry, or back to 0 after the last one; with 3 entries and mIndex 2,
        // the index becomes 0.
        synchronized (mLock) {
            if (mUrlList.size() > mIndex + 1) {
                mIndex++;
                VaLog.info(TAG, "switch to next ip");
            } else {
                mIndex = 0;
                VaLog.info(TAG, "reset ip index to 0 due to all Ip cannot use");
            }
        }
    }
}
