/*
 * Holds the synchronisation objects for one assistant state exchange: a CountDownLatch, a
 * recognition flag, an atomic flow-state reference and a Session. The getters return the very
 * objects passed in. A thread that counts down the latch or updates the atomics through them is
 * therefore seen by the thread that created them.
 */
package com.huawei.hiassistant.platform.base.msg;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.flow.BusinessFlowState;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Function：助手状态消息内容
 *
 */
public class AssistantStateMsg {
    private CountDownLatch mDownLatch;
    private AtomicBoolean mIsRecognizing;
    private AtomicReference<BusinessFlowState> mCurrentFlowState;
    private Session session;

    public AssistantStateMsg(CountDownLatch latch, AtomicBoolean isRecognizing) {
        mDownLatch = latch;
        mIsRecognizing = isRecognizing;
    }

    public AtomicReference<BusinessFlowState> getCurrentFlowState() {
        return mCurrentFlowState;
    }

    public CountDownLatch getDownLatch() {
        return mDownLatch;
    }

    public Session getSession() {
        return session;
    }

    public AtomicBoolean isRecognizing() {
        return mIsRecognizing;
    }

    public void setCurrentFlowState(AtomicReference<BusinessFlowState> state) {
        mCurrentFlowState = state;
    }

    public void setDownLatch(CountDownLatch latch) {
        mDownLatch = latch;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    /**
     * Each constructor sets the latch plus at most one of the recognition flag or the flow state.
     * The other stays null, as does the session until setSession is called.
     */
    public AssistantStateMsg(CountDownLatch latch, AtomicReference<BusinessFlowState> state) {
        mDownLatch = latch;
        mCurrentFlowState = state;
    }

    public AssistantStateMsg(CountDownLatch latch) {
        mDownLatch = latch;
    }
}
