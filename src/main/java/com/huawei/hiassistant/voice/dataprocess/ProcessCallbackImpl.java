package com.huawei.hiassistant.voice.dataprocess;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.module.DataProcessInterface;
import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * The callback a data process holds until init() gives it the framework's: results and events are dropped.
 */
public class ProcessCallbackImpl implements DataProcessInterface.CallBack {
    private static final String TAG = "ProcessCallbackImpl";

    @Override
    public void onStart(Session session) {
    }

    @Override
    public void onInit(Session session) {
    }

    @Override
    public void onSpeechStart(Session session) {
    }

    @Override
    public void onSpeechEnd(Session session) {
    }

    @Override
    public void onFullDuplexVadFrontPoint(Session session) {
    }

    @Override
    public void onFullDuplexVadEndpoint(Session session) {
    }

    @Override
    public void onCommonRejectionVadEndpoint(Session session) {
    }

    @Override
    public void onLastAsrAcquired(Session session) {
    }

    @Override
    public void onCommonRejectionLastAsr(Session session) {
    }

    @Override
    public void onFullDuplexLastAsr(Session session) {
    }

    @Override
    public void onError(DataProcessInterface.ErrorType errorCode, ErrorInfo error) {
        KitLog.warn(TAG, "onError before init: " + errorCode);
    }

    @Override
    public <T> void onUploadWakeupResult(T result) {
    }

    @Override
    public void onRelease(Session session) {
    }

    @Override
    public <T> void onIntermediateResult(T result) {
    }

    @Override
    public <T> void onFinalResult(T result) {
    }

    @Override
    public <T> void onLastResult(DataProcessInterface.LastResultCode code, T result) {
    }
}
