package com.huawei.vassistant.wakeup.engine;

import android.content.Context;

import java.nio.ByteBuffer;

/**
 * Wakeup engine: created for a scene, fed with audio, reporting through its listeners.
 */
public interface BaseWakeupEngineInterface {
    void create(Context context, int type, String param);

    void start(int engineStatus);

    void start(String path);

    void start();

    void putBuffer(ByteBuffer buffer);

    void setBufferListener(BufferListener listener);

    void setSecondaryWakeupListener(SecondaryWakeupListener listener);

    void setAsrExecStatus(boolean status);

    void destroy(Context context);
}
