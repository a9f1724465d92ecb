package com.huawei.hiassistant.platform.base.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 各能力连接器的工作线程，每个能力一条，首次使用时启动
 */
public final class AbilityConnectorThread {
    private AbilityConnectorThread() {
    }

    /**
     * 一条命名的工作线程
     */
    public static final class ConnectorThread {
        private final String name;

        private volatile Handler handler;

        ConnectorThread(String name) {
            this.name = name;
        }

        public Handler getHandler() {
            if (handler == null) {
                synchronized (this) {
                    if (handler == null) {
                        HandlerThread thread = new HandlerThread(name);
                        thread.start();
                        handler = new Handler(thread.getLooper());
                    }
                }
            }
            return handler;
        }

        public boolean post(Runnable runnable) {
            return getHandler().post(runnable);
        }

        public boolean postDelayed(Runnable runnable, long delayMillis) {
            return getHandler().postDelayed(runnable, delayMillis);
        }
    }

    public static final class Recognize {
        public static final ConnectorThread THREAD = new ConnectorThread("Recognize");
    }

    public static final class RecognizeCallback {
        public static final ConnectorThread THREAD = new ConnectorThread("RecognizeCallback");

        /**
         * Errors get their own thread so an error is not queued behind normal results.
         */
        public static final ConnectorThread ERROR_THREAD = new ConnectorThread("RecognizeErrorCallback");
    }

    public static final class Tts {
        public static final ConnectorThread THREAD = new ConnectorThread("Tts");
    }

    public static final class VisibleAbility {
        public static final ConnectorThread THREAD = new ConnectorThread("VisibleAbility");
    }

    public static final class UploadWakeupWords {
        public static final ConnectorThread THREAD = new ConnectorThread("UploadWakeupWords");
    }

    public static final class WeakNetDetection {
        public static final ConnectorThread THREAD = new ConnectorThread("WeakNetDetection");
    }
}
