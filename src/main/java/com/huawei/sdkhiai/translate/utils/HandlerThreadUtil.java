/*
 * Runs Runnables on one shared daemon HandlerThread through a singleton Handler. The thread is
 * created lazily when the singleton is first built. If its Looper is unavailable, work runs on the
 * main thread instead. Work can be posted directly with postDelay, or sent as a MSG_DO message
 * whose obj is the Runnable; MyHandler unwraps that message.
 */
package com.huawei.sdkhiai.translate.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * handler Thread.
 */
public class HandlerThreadUtil {
    private static final String TAG = "HandlerThreadUtil";

    private static final int THREAD_PRIORITY = -20;

    private static final int MSG_DO = 1;

    /**
     * Shared by every caller of getLooper, and created at most once because getLooper is
     * synchronized.
     */
    private static HandlerThread sHandlerThread;

    private Handler mHandler;

    /**
     * HandlerThread.getLooper returns null if the thread is not alive, so the main Looper is the
     * fallback and queued work still runs.
     */
    private HandlerThreadUtil() {
        Looper looper = getLooper();
        if (looper != null) {
            mHandler = new MyHandler(looper);
        } else {
            mHandler = new MyHandler(Looper.getMainLooper());
        }
    }

    /**
     * Single Instance.
     *
     * @return HandlerThreadUtil handlerThreadUtil
     */
    public static HandlerThreadUtil getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * getLooper on a started HandlerThread blocks until that thread has created its Looper, so the
     * Handler is never built on a Looper that is not ready.
     */
    private static synchronized Looper getLooper() {
        if (sHandlerThread == null) {
            sHandlerThread = new HandlerThread(TAG, THREAD_PRIORITY);
            sHandlerThread.setDaemon(true);
            sHandlerThread.start();
        }
        return sHandlerThread.getLooper();
    }

    private void msgRun(Runnable runnable) {
        if (runnable == null) {
            SDKNmtLog.err(TAG, "msgRun : run is null");
            return;
        }
        runnable.run();
    }

    /**
     * post delay.
     *
     * @param r           runnable.
     * @param delayMillis delay time.
     */
    public void postDelay(Runnable r, long delayMillis) {
        mHandler.postDelayed(r, delayMillis);
    }

    /**
     * send msg.
     *
     * @param run runnable.
     */
    public void sendMsg(Runnable run) {
        // Wraps the Runnable as the message obj with what set to MSG_DO, so handleMessage unwraps
        // and runs it on the handler's thread.
        mHandler.obtainMessage(MSG_DO, run).sendToTarget();
    }

    /**
     * send delay msg.
     *
     * @param run         runnable.
     * @param delayMillis delayMillis.
     */
    public void sendMsgDelay(Runnable run, long delayMillis) {
        Message message = mHandler.obtainMessage(MSG_DO, run);
        mHandler.sendMessageDelayed(message, delayMillis);
    }

    /**
     * Handler.
     */
    public class MyHandler extends Handler {

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // A null or non-Runnable obj fails the instanceof check and is logged and dropped. Any
            // other what value is logged and ignored.
            if (msg.what == MSG_DO) {
                if (!(msg.obj instanceof Runnable)) {
                    SDKNmtLog.err(TAG, "it's not instanceof Runnable");
                    return;
                }
                HandlerThreadUtil.this.msgRun((Runnable) msg.obj);
            } else {
                SDKNmtLog.err(TAG, "unHandled msg : " + msg.what);
            }
        }

    }

    /**
     * The holder class is initialized only on the first getInstance call, and the JVM's class
     * initialization makes that creation happen once and thread-safely.
     */
    public static final class InstanceHolder {
        private static final HandlerThreadUtil INSTANCE = new HandlerThreadUtil();

        private InstanceHolder() {
        }
    }
}
