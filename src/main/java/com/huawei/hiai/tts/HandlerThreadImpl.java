package com.huawei.hiai.tts;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

/**
 * 单个工作线程：init后execute的任务在该线程上依次执行，release时延迟退出
 */
public class HandlerThreadImpl {
    private static final String TAG = "HandlerThreadImpl";

    private final Object lock = new Object();

    private HandlerThread handlerThread;

    private Handler handler;

    /**
     * 创建并启动线程；已启动时不重复创建
     *
     * @param name 线程名
     * @param priority 线程优先级（android.os.Process）
     */
    public void initHandlerThread(String name, int priority) {
        synchronized (lock) {
            if (handlerThread != null) {
                return;
            }
            handlerThread = new HandlerThread(name, priority);
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
    }

    /**
     * 在工作线程上执行；线程未启动时丢弃
     *
     * @param runnable 任务
     */
    public void execute(Runnable runnable) {
        synchronized (lock) {
            if (handler == null || runnable == null) {
                Log.w(TAG, "execute: thread not started");
                return;
            }
            handler.post(runnable);
        }
    }

    /**
     * 延迟退出线程，已提交的任务在退出前执行完
     *
     * @param delayMillis 延迟（毫秒）
     */
    public void releaseHandlerThread(long delayMillis) {
        synchronized (lock) {
            if (handler == null) {
                return;
            }
            final HandlerThread thread = handlerThread;
            handler.postDelayed(thread::quitSafely, delayMillis);
            handler = null;
            handlerThread = null;
        }
    }
}
