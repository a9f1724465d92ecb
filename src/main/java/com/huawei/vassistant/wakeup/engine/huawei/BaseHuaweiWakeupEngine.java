/*
 * Base for wake-up engines that pass start, ASR status and shutdown to a shared engine wrapper and
 * relay its audio callbacks to an optional buffer listener. The start and status methods do
 * nothing while no wrapper exists, and destroy tears the wrapper down in a fixed order. Subclasses
 * create the wrapper and choose how to start it.
 */
package com.huawei.vassistant.wakeup.engine.huawei;

import android.content.Context;

import com.huawei.vassistant.wakeup.engine.BaseWakeupEngineInterface;
import com.huawei.vassistant.wakeup.engine.BufferListener;
import com.huawei.vassistant.wakeup.engine.SecondaryWakeupListener;
import com.huawei.vassistant.wakeup.util.Logger;

import java.nio.ByteBuffer;

/**
 * Wake up engine base class
 */
public abstract class BaseHuaweiWakeupEngine implements BaseWakeupEngineInterface {
    private static final String TAG = "HuaweiWakeupEngine";

    HuaweiEngineWrapper engineWrapper;

    private BufferListener bufferListener;

    SecondaryWakeupListener secondaryWakeupListener;

    @Override
    public abstract void create(Context paramContext, int paramInt, String paramString);

    @Override
    public abstract void start(int engineStatus);

    @Override
    public void start(String path) {
        if (engineWrapper != null) {
            engineWrapper.startAudio(path);
        }
    }

    @Override
    public void start() {
        if (engineWrapper != null) {
            engineWrapper.startAudio();
        }
    }

    @Override
    public void putBuffer(ByteBuffer buffer) {
    }

    @Override
    public void setBufferListener(BufferListener buffer) {
        bufferListener = buffer;
    }

    @Override
    public void setSecondaryWakeupListener(SecondaryWakeupListener wakeupListener) {
        secondaryWakeupListener = wakeupListener;
    }

    @Override
    public void setAsrExecStatus(boolean status) {
        if (engineWrapper != null) {
            engineWrapper.setAsrExecStatus(status);
        }
    }

    @Override
    public void destroy(Context paramContext) {
        Logger.info(TAG, "destroy");
        if (engineWrapper != null) {
            // Audio is stopped and recognition cancelled before the listener is removed and the
            // wrapper released; the wrapper is then dropped so further calls become no-ops.
            engineWrapper.stopAudio();
            engineWrapper.cancelRecognition();
            engineWrapper.removeSpeechListener(TAG);
            engineWrapper.release(paramContext);
            engineWrapper = null;
        }
        // The listeners are cleared even when no wrapper existed.
        bufferListener = null;
        secondaryWakeupListener = null;
    }

    /**
     * engine listener
     */
    public class BaseWakeupSpeechListener implements BaseHuaweiEngineWrapper.SpeechListener {
        @Override
        public boolean onBuffer(byte[] speechBuffer, boolean isEndSpeech) {
            // Audio chunks and the end-of-speech flag are passed straight through when a buffer
            // listener is set.
            if (bufferListener != null) {
                bufferListener.onBuffer(speechBuffer, isEndSpeech);
            }
            // Returns true whether or not a listener received the buffer.
            return true;
        }

        @Override
        public void onStartAudio() {
            Logger.info(TAG, "onStartAudio");
            if (bufferListener != null) {
                bufferListener.onStartAudio();
            }
        }

        @Override
        public void onStopAudio() {
            Logger.info(TAG, "onStopAudio");
            if (bufferListener != null) {
                bufferListener.onStopAudio();
            }
        }
    }

}
