/*
 * Runs tasks on one shared background looper thread with priority -20, created and marked daemon
 * on the first getLooper call. The singleton is built on the first getInstance through the holder
 * class, and its handler runs on that looper. sendMsg wraps a Runnable in a MSG_DO message that
 * handleMessage runs, postDelay schedules a Runnable directly, and removeMsg drops queued MSG_DO
 * messages.
 */
package com.huawei.tts.voiceclone.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class HandlerThreadUtil {
    public static final String TAG = HandlerThreadUtil.class.getSimpleName();

    public static final int THREAD_PRIORITY = -20;

    public static HandlerThread sHandlerThread;

    public static final int MSG_DO = 1;

    public Handler mHandler;

    private HandlerThreadUtil() {
        mHandler = new MyHandler(getLooper());
    }

    private static final class InstanceHolder {
        public static final HandlerThreadUtil INSTANCE = new HandlerThreadUtil();

        private InstanceHolder() {

        }
    }

    public static HandlerThreadUtil getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Synchronized so that concurrent first callers start a single thread. HandlerThread.getLooper
     * blocks until the started thread's looper is ready.
     */
    public static synchronized Looper getLooper() {
        if (sHandlerThread == null) {
            sHandlerThread = new HandlerThread(TAG, THREAD_PRIORITY);
            sHandlerThread.setDaemon(true);
            sHandlerThread.start();
        }
        return sHandlerThread.getLooper();
    }

    public void postDelay(Runnable run, long delayMillis) {
        mHandler.postDelayed(run, delayMillis);
    }

    public void sendMsg(Runnable run) {
        Message msg = mHandler.obtainMessage(MSG_DO, run);
        msg.sendToTarget();
    }

    /**
     * Only messages queued by sendMsg carry MSG_DO, so runnables scheduled with postDelay are not
     * removed here.
     */
    public void removeMsg() {
        mHandler.removeMessages(MSG_DO);
    }

    private void msgRun(Runnable run) {
        if (run == null) {
            TLog.e(TAG, "msgRun : run is null");
            return;
        }
        run.run();
    }

    private class MyHandler extends Handler {
        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Other message codes are logged and ignored, and a MSG_DO message whose object is not
            // a Runnable is logged instead of run.
            if (msg.what != MSG_DO) {
                TLog.e(TAG, "unHandled msg : " + msg.what);
                return;
            }
            Object obj = msg.obj;
            if (!(obj instanceof Runnable)) {
                TLog.e(TAG, "it's not instanceof Runnable");
            } else {
                msgRun((Runnable) obj);
            }
        }
    }
}
