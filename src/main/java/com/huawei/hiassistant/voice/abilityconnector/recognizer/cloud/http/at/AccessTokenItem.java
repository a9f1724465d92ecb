/*
 * Caches one access token for cloud recognition and refreshes it through a background task.
 * Callers register an AccessTokenListener and then call updateAccessToken. A still-valid token
 * goes straight to the waiting listeners; otherwise startUpdateToken marks the item as updating
 * and submits an UpdateTokenTask to AccessTokenManager's executor. The task checks the network,
 * sends the request through HttpReqSender and retries on failure. Its single result lands in
 * updateResult, which stores the token and expiry, notifies and clears the listeners, and tells
 * AccessTokenManager the token changed. Status changes, listener list changes and result storage
 * all happen under atLock.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.at;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.report.fault.DefaultFaultReporter;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.AuthRequest;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpReqSender;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * tokenStatus moves from STATUS_INVALID (-1) to STATUS_UPDATING (0) in startUpdateToken, then to
 * STATUS_VALID (1) or back to STATUS_INVALID in updateResult, each time while holding atLock.
 * atExpireTime is wall-clock milliseconds compared with System.currentTimeMillis. The
 * forced-update interval of 15 000 ms is measured on SystemClock.elapsedRealtime instead.
 */
public class AccessTokenItem {
    /**
     * Multiplier used to build EXPIRE_THRESHOLD_MILLIS: 60 × 1000 gives 60 000 ms.
     */
    public static final long SECONDS_TO_MILLIS = 1000;
    private static final String TAG = "AccessTokenItem";
    // AT刷新阈值
    private static final long EXPIRE_THRESHOLD_MILLIS = 60 * SECONDS_TO_MILLIS;

    /**
     * StatusValue STATUS_UPDATING
     */
    private static final int STATUS_UPDATING = 0;

    /**
     * StatusValue STATUS_INVALID
     */
    private static final int STATUS_INVALID = -1;

    /**
     * StatusValue STATUS_VALID
     */
    private static final int STATUS_VALID = 1;

    /**
     * 两次强制更新AT之间的最小间隔
     */
    private static final int INVALID_ERROR_INTERVAL = 15 * 1000;

    /**
     * authRequest
     */
    private AuthRequest authRequest;

    /**
     * 是否可用
     */
    private volatile int tokenStatus = STATUS_INVALID;

    /**
     * tokenLock
     */
    private final transient Object atLock = new Object();

    /**
     * Holds the task most recently submitted. It is cancelled when a newer update starts, so a
     * late result from the older task is dropped inside its callOnResult.
     */
    private transient UpdateTokenTask currentTask;

    /**
     * accessTokenListeners
     */
    private transient List<AccessTokenListener> accessTokenListeners = new ArrayList<>();

    /**
     * 请求AccessTokenRequest的结果
     */
    private String accessToken;

    /**
     * 过期时间
     */
    private long atExpireTime;

    /**
     * 最后一次请求时间
     */
    private transient long lastAccessTime;
    /**
     * Uptime in elapsedRealtime milliseconds of the last forced update that passed the interval
     * check; starts at 0.
     */
    private transient long lastForceUpdateTime;

    /**
     * 默认构造函数
     */
    public AccessTokenItem() {
        // Leaves authRequest null, in which case UpdateTokenTask.start sends its bundle without
        // the requestBody and recognizeUrl entries.
        this(null);
    }

    public AccessTokenItem(AuthRequest authRequest) {
        this.authRequest = authRequest;
    }

    /**
     * 设置访问令牌
     * @param accessToken 访问令牌
     */
    public void setAccessToken(String accessToken) {
        // Changes only the token string. tokenStatus and atExpireTime are left as they are, so
        // isTokenValid still decides by them.
        this.accessToken = accessToken;
    }

    /**
     * 依照传入的时间返回可读性较强的字符串格式日期
     *
     * @param times 时间
     * @return 可读时间字符串
     */
    public static String getReadableTime(long times) {
        Format dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            // Format.format receives the long boxed as a Long, which SimpleDateFormat treats as
            // epoch milliseconds. A value it cannot format raises IllegalArgumentException, which
            // is turned into a placeholder string.
            return dateFormat.format(times);
        } catch (IllegalArgumentException e) {
            return "[Time Illegal]";
        }
    }

    /**
     * 通知服务器返回值失败
     * @param error 错误ERROR
     */
    private void notifyCallbackFailed(ErrorInfo error) {
        // Called only with atLock held (from updateResult), so registerChangeListener cannot
        // change the list during this loop.
        for (AccessTokenListener callback : accessTokenListeners) {
            if (callback == null) {
                continue;
            }
            callback.onFailed(error);
        }
        // Clearing after the loop means each registration receives at most one result; later
        // updates need a new registration.
        accessTokenListeners.clear();
    }

    /**
     * 通知服务器返回值成功
     * @param accessToken 服务器返回的accessToken
     */
    private void notifyCallbackSuccess(String accessToken) {
        // Called only with atLock held, from updateResult and from updateAccessToken's valid-token
        // path.
        for (AccessTokenListener callback : accessTokenListeners) {
            if (callback == null) {
                continue;
            }
            callback.onSuccess(accessToken, null);
        }
        accessTokenListeners.clear();
    }

    private void startUpdateToken() {
        synchronized (atLock) {
            // An update already in flight will notify every registered listener, so a second start
            // just returns and waits for that result.
            if (tokenStatus == STATUS_UPDATING) {
                KitLog.info(TAG, this + "#startUpdateToken skip for STATUS_UPDATING");
                return;
            }
            KitLog.debug(TAG, this + "#startUpdateToken");
            tokenStatus = STATUS_UPDATING;
            // Cancelling the old task stops it from delivering a result that would overwrite the
            // one from the new task.
            if (currentTask != null) {
                currentTask.cancel();
            }
            // The anonymous subclass routes the task's single result into updateResult on this
            // item.
            currentTask = new UpdateTokenTask() {
                @Override
                public void onResult(String token, long expireTime, ErrorInfo error) {
                    updateResult(token, expireTime, error);
                }
            };
            AccessTokenManager.EXECUTOR_SERVICE.execute(currentTask);
        }
    }

    /**
     * 更新服务器返回结果
     *
     * @param token      token
     * @param expireTime 过期时间
     * @param error      错误
     */
    private void updateResult(String token, long expireTime, ErrorInfo error) {
        synchronized (atLock) {
            // A null error or an error code of 0 counts as success. Any other code clears the
            // token, sets STATUS_INVALID and reports the error to every waiting listener.
            if (error != null && error.getErrorCode() != 0) {
                KitLog.info(TAG, this + "#updateResult STATUS_INVALID");
                accessToken = null;
                tokenStatus = STATUS_INVALID;
                notifyCallbackFailed(error);
            } else {
                KitLog.info(TAG, this + "#updateResult STATUS_VALID"
                    + " atExpireTime = " + getReadableTime(expireTime));
                accessToken = token;
                tokenStatus = STATUS_VALID;
                atExpireTime = expireTime;
                notifyCallbackSuccess(accessToken);
            }
        }
        // Runs after atLock is released, on both the success and the failure path.
        AccessTokenManager.getInstance().notifyAccessTokenChange();
    }

    /**
     * 获取AccessToken
     *
     * @return AccessToken
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * 获取AuthRequest
     *
     * @return AuthRequest
     */
    public AuthRequest getAuthRequest() {
        return authRequest;
    }

    /**
     * 获取最近一次访问时间
     *
     * @return 最近一次访问时间
     */
    public long getLastAccessTime() {
        return lastAccessTime;
    }

    /**
     * AccessToken是否有效
     *
     * @return AccessToken是否有效
     */
    public boolean isTokenValid() {
        // Example: with atExpireTime 90 000 ms ahead of now, the difference exceeds 60 000 and the
        // token is valid. At 45 000 ms ahead it is treated as expired, so the next
        // updateAccessToken refreshes it early.
        synchronized (atLock) {
            // 状态不是有效状态
            if (tokenStatus != STATUS_VALID) {
                return false;
            }

            // Token为空
            if (TextUtils.isEmpty(accessToken)) {
                return false;
            }

            // 还有1分钟内过期
            return atExpireTime - System.currentTimeMillis() > EXPIRE_THRESHOLD_MILLIS;
        }
    }

    /**
     * 设置AccessTokenListener
     *
     * @param listener AccessTokenListener
     */
    public void registerChangeListener(AccessTokenListener listener) {
        synchronized (atLock) {
            // ArrayList keeps duplicates, so a listener added twice is notified twice.
            accessTokenListeners.add(listener);
        }
    }

    /**
     * toString
     *
     * @return toString
     */
    @Override
    public String toString() {
        return "AT@" + Integer.toHexString(hashCode());
    }

    /**
     * 更新访问令牌
     */
    public void updateAccessToken() {
        updateAccessToken(false);
    }

    /**
     * 更新访问令牌
     *
     * @param forced 是否使用强制更新
     */
    public void updateAccessToken(boolean forced) {
        if (forced) {
            // Example: a forced call 10 000 ms of uptime after the last accepted one is rejected.
            // At 16 000 ms it passes, records the new time and refreshes even if the cached token
            // is still valid.
            if (SystemClock.elapsedRealtime() - lastForceUpdateTime <= INVALID_ERROR_INTERVAL) {
                KitLog.error(TAG, this + "#updateAccessToken forced less than interval");
                return;
            } else {
                KitLog.info(TAG, this + "#updateAccessToken forced, atExpireTime = " + getReadableTime(atExpireTime));
                lastForceUpdateTime = SystemClock.elapsedRealtime();
            }
        } else if (isTokenValid()) {
            KitLog.info(TAG, this + "#updateAccessToken isTokenValid");
            synchronized (atLock) {
                notifyCallbackSuccess(accessToken);
            }
            return;
        }
        // Reached for an accepted forced call or when the token is not valid; startUpdateToken
        // ignores the call if an update is already running.
        startUpdateToken();
    }

    /**
     * 更新最近请求时间
     */
    public void updateLastAccessTime() {
        // Wall-clock milliseconds, unlike lastForceUpdateTime which uses uptime.
        lastAccessTime = System.currentTimeMillis();
    }

    /**
     * retry calls start again directly on the same task object. A task therefore makes at most
     * four request attempts before it reports lastErrorInfo.
     */
    public class UpdateTokenTask implements Runnable {
        private static final int MAX_CONNECT_FAIL_TIME = 3;
        private ErrorInfo lastErrorInfo;
        private int retryTimes = 0;
        private volatile boolean isResultSend;
        private volatile boolean isCanceled;

        /**
         * Delivers at most one result, and none once the task is cancelled; isResultSend is set
         * before onResult runs.
         */
        private void callOnResult(String token, long expireTime, ErrorInfo error) {
            if (isCanceled) {
                return;
            }
            if (isResultSend) {
                return;
            }
            isResultSend = true;
            onResult(token, expireTime, error);
        }

        public void cancel() {
            isCanceled = true;
        }

        /**
         * Empty hook; the subclass created in startUpdateToken overrides it to forward the result
         * to updateResult.
         */
        public void onResult(String token, long expireTime, ErrorInfo error) {
        }

        public void retry() {
            retryTimes += 1;
            // Trace: retryTimes values 1, 2 and 3 restart the request. The fourth failure makes it
            // 4, which is greater than 3, so the stored error is reported with a null token and an
            // expiry of 0.
            if (retryTimes > MAX_CONNECT_FAIL_TIME) {
                KitLog.warn(TAG, AccessTokenItem.this + "#retry failed");
                callOnResult(null, 0, lastErrorInfo);
            } else {
                KitLog.warn(TAG, AccessTokenItem.this + "#retry " + retryTimes);
                start();
            }
        }

        @Override
        public void run() {
            start();
        }

        public void start() {
            boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext());
            // Treats a missing network like a failed request: code 801009 is stored and counted
            // against the retry limit, and no request is sent.
            if (!isNetworkAvailable) {
                lastErrorInfo = new ErrorInfo(801009, "network not available");
                KitLog.warn(TAG, AccessTokenItem.this + "#network unavailable, retry");
                retry();
                return;
            }

            // Builds the request parameters for HttpReqSender. Session, interaction and dialog ids
            // come from BusinessFlowId, and each attempt gets a fresh messageId from UuidUtils.
            Bundle data = new Bundle();
            data.putString("requestEvent", "eventAccessToken");
            data.putString("sessionId", BusinessFlowId.getInstance().getSessionId());
            data.putString("interactionId",
                String.valueOf(BusinessFlowId.getInstance().getInteractionId()));
            data.putString("dialogId", String.valueOf(BusinessFlowId.getInstance().getDialogId()));
            data.putString("messageId", UuidUtils.getUuid());
            // With no authRequest, the body and the address entries are left out of the bundle.
            if (authRequest != null) {
                String accessTokenParams = authRequest.createHttpParams();
                data.putString("requestBody", accessTokenParams);
                data.putString("recognizeUrl", authRequest.getConnectAddress());
            }
            AccessTokenRspCallBack accessTokenCallBack = new AccessTokenRspCallBack() {
                @Override
                public void onResultError(ErrorInfo errorInfo) {
                    // Stores the error so that it becomes the final result if the retries run out,
                    // and reports the fault before retrying.
                    lastErrorInfo = errorInfo;
                    KitLog.error(TAG, "AccessTokenRspCallBack onResultError");
                    DefaultFaultReporter.getInstance().getFaultRecord()
                        .setErrorCode(errorInfo.getErrorCode()).setDescription(errorInfo.getErrorMsg());
                    DefaultFaultReporter.getInstance().reportFault(941002005);
                    retry();
                }

                @Override
                public void onResultOk(String accessToken, long expireTime) {
                    // Success clears any earlier error, so updateResult receives a null error and
                    // takes the valid branch.
                    lastErrorInfo = null;
                    callOnResult(accessToken, expireTime, lastErrorInfo);
                }
            };

            // 调用HttpReqSender的doRegAsync将请求发送至服务器，并将AccessToken和AtExpireTime返回
            HttpReqSender httpReqSender = new HttpReqSender();
            httpReqSender.doRegAsync(accessTokenCallBack, data);
        }
    }
}
