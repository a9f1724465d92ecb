/*
 * Base class for the steps of a non-real-time speech recognition job, which are linked as a chain.
 * Each handler sends one HTTP request through a shared request wrapper and can pass the session on
 * to the next handler. handleCurrent asks the subclass for a request bean. If the wrapper reports
 * that authorization is needed, the bean is sent with the auth callback instead, which saves the
 * returned token on the session and calls handleCurrent again. The session object is the shared
 * state: each step stores it, and once authorized its token is copied into every request.
 * getRetData unpacks typed data from a response's first context.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime;

import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.transcription.common.BaseRequestBean;
import com.huawei.vassistant.transcription.common.BaseResponseBean;
import com.huawei.vassistant.transcription.common.ResponseCallback;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.bean.NonRealTimeResponse;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.bean.NonRealTimeResponseContext;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.request.NonRealTimeAsrRequestWrapper;

import java.util.List;

/**
 * 步骤处理基类
 *
 */
public abstract class NonRealTimeAsrBaseHandler {
    /**
     * Protected so step subclasses can use them; this class reads none of these constants itself.
     */
    protected static final String COMMAND_INIT = "init";
    protected static final String COMMAND_PARTS = "parts";
    protected static final String COMMAND_UPLOAD = "upload";
    protected static final String COMMAND_DOWNLOAD = "download";
    protected static final String AUDIO_FORMAT_PCM = "pcm";
    protected static final String AUDIO_FORMAT_M4A = "m4a";
    protected static final String BUSINESS_TYPE = "recorder_v2_next";
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes; the product is computed in int, which it fits, then
     * widened to long.
     */
    protected static final long NON_REAL_TIME_EACH_PART_LENGTH = 5 * 1024 * 1024;
    /**
     * Stored by setResultCallback; not read in this class.
     */
    protected NonRealTimeTranscriptionResultCallback mNonRealTimeTranscriptionResultCallback;
    /**
     * Following step, or null at the end of the chain, where handleNext does nothing.
     */
    protected NonRealTimeAsrBaseHandler mNextHandler;
    protected NonRealTimeAsrRequestWrapper mNonRealTimeAsrRequestWrapper;
    /**
     * Session from the most recent handleCurrent call; the auth callback reads it to store the
     * token and rerun this step.
     */
    protected NonRealTimeAsrRequestSession mNonRealTimeAsrRequestSession;
    /**
     * On success, stores the token on the session and runs handleCurrent again, so the same step
     * is resent with the token set. On failure, logs and passes the failure to the step's response
     * callback.
     */
    private final ResponseCallback<NonRealTimeResponse> mAuthCallback = new ResponseCallback<NonRealTimeResponse>() {

        @Override
        public void onSuccess(NonRealTimeResponse response) {
            String accessToken = response.getAccessToken();
            VaLog.d(getTAG(), "auth onSuccess: ");
            if (mNonRealTimeAsrRequestSession != null) {
                mNonRealTimeAsrRequestSession.setAuthorization(accessToken);
                handleCurrent(mNonRealTimeAsrRequestSession);
            }
        }

        @Override
        public void onFail() {
            VaLog.e(getTAG(), "auth error: ");
            getResponseCallback().onFail();
        }

        @Override
        public boolean isAsResponse() {
            return true;
        }
    };
    public NonRealTimeAsrBaseHandler(NonRealTimeAsrRequestWrapper nonRealTimeAsrRequestWrapper) {
        mNonRealTimeAsrRequestWrapper = nonRealTimeAsrRequestWrapper;
    }

    /**
     * Called on every handleCurrent, including the rerun after authorization, so the bean reflects
     * the session as it stands at that moment.
     */
    public abstract BaseRequestBean createRequestBean();

    public abstract ResponseCallback<NonRealTimeResponse> getResponseCallback();

    public abstract String getTAG();

    /**
     * Returns null when the response is not a NonRealTimeResponse or has a null or empty context
     * list. Otherwise only the first context is used, and its retData string is parsed as JSON
     * into clazz.
     */
    public <T> T getRetData(BaseResponseBean baseResponseBean, Class<T> clazz) {
        if (!(baseResponseBean instanceof NonRealTimeResponse)) {
            VaLog.e(getTAG(), "response wrong type");
            return null;
        }
        NonRealTimeResponse nonRealTimeResponse = (NonRealTimeResponse) baseResponseBean;
        List<NonRealTimeResponseContext> contexts = nonRealTimeResponse.getContexts();
        if (contexts == null || contexts.isEmpty()) {
            VaLog.e(getTAG(), "response invalid contexts");
            return null;
        }
        return GsonUtils.fromJsonSanitized(contexts.get(0).getRetData(), clazz);
    }

    public void handleCurrent(NonRealTimeAsrRequestSession nonRealTimeAsrRequestSession) {
        VaLog.d(getTAG(), "handleCurrent");
        mNonRealTimeAsrRequestSession = nonRealTimeAsrRequestSession;
        BaseRequestBean requestBean = createRequestBean();
        // On the auth path the bean goes out with mAuthCallback and the flag true, and no token is
        // set on it; the step's own callback only runs after the rerun.
        if (mNonRealTimeAsrRequestWrapper.isNeedDoAuthorization(requestBean)) {
            VaLog.d(getTAG(), "do authorization");
            mNonRealTimeAsrRequestWrapper.sendHttpRequestAsync(requestBean, mAuthCallback, true);
        } else {
            VaLog.d(getTAG(), "handle current");
            // Copies the session token into the bean; for a new session this is the empty string
            // until authorization has succeeded.
            requestBean.setToken(mNonRealTimeAsrRequestSession.getAuthorization());
            mNonRealTimeAsrRequestWrapper.sendHttpRequestAsync(requestBean, getResponseCallback(), false);
        }
    }

    public void handleNext(NonRealTimeAsrRequestSession nonRealTimeAsrRequestSession) {
        VaLog.d(getTAG(), "handleNext");
        if (mNextHandler != null) {
            mNextHandler.handleCurrent(nonRealTimeAsrRequestSession);
        }
    }

    /**
     * Returns the handler passed in, not this, so calls chain forward: a.setNext(b).setNext(c)
     * links a to b and b to c.
     */
    public NonRealTimeAsrBaseHandler setNext(NonRealTimeAsrBaseHandler handler) {
        mNextHandler = handler;
        return mNextHandler;
    }

    public void setResultCallback(NonRealTimeTranscriptionResultCallback nonRealTimeTranscriptionResultCallback) {
        mNonRealTimeTranscriptionResultCallback = nonRealTimeTranscriptionResultCallback;
    }
}
