/*
 * Wraps a named HandlerThread and a Handler on its looper so caption work runs off the caller's
 * thread. Each nested holder creates its single shared instance, and starts that thread, the first
 * time its field is read. runOnLogicThread runs inline when already on that looper, otherwise it
 * posts.
 */
package com.huawei.vassistant.caption.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 字幕业务处理线程
 */
public class CaptionLogicThread {
    public Handler handler;

    public CaptionLogicThread(String threadType) {
        HandlerThread handlerThread = new HandlerThread(threadType);
        handlerThread.start();

        // getLooper returns null if the thread is not alive, and then work falls back to the main
        // looper.
        Looper looper = handlerThread.getLooper() == null ? Looper.getMainLooper() : handlerThread.getLooper();
        handler = new Handler(looper);
    }

    public void runOnLogicThread(Runnable runnable) {
        if (runnable != null) {
            // Running inline avoids queueing behind pending messages when already on this looper.
            if (handler.getLooper() == Looper.myLooper()) {
                runnable.run();
            } else {
                handler.post(runnable);
            }
        }
    }

    public void runDelayed(Runnable runnable, long delayTime) {
        // Always posts, even when called from this thread itself.
        handler.postDelayed(runnable, delayTime);
    }

    public static class CaptionLogic {
        public static final CaptionLogicThread LOGIC_THREAD = new CaptionLogicThread("CaptionLogic thread");
    }

    public static class CaptionLogicCallback {
        public static final CaptionLogicThread CALLBACK_THREAD = new CaptionLogicThread("CaptionLogic callback thread");
    }

    public static class Tts {
        public static final CaptionLogicThread TTS_THREAD = new CaptionLogicThread("tts thread");
    }
}
