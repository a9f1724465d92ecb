// Stand-in for the maker's audio device kit AudioDataCompositeListener: a listener registered for one
// AAM data key (any event of it), with whether its data must be queried afresh before delivery
// (false unless asked for).
package com.huawei.audiodevicekit.aamsdk.listener;

public class AudioDataCompositeListener {
    private final int dataKey;

    private final IAudioDataListener listener;

    private final boolean needRefresh;

    public AudioDataCompositeListener(int dataKey, IAudioDataListener listener) {
        this(dataKey, listener, false);
    }

    public AudioDataCompositeListener(int dataKey, IAudioDataListener listener, boolean needRefresh) {
        this.dataKey = dataKey;
        this.listener = listener;
        this.needRefresh = needRefresh;
    }

    public boolean matches(int dataKey, int eventKey) {
        return this.dataKey == dataKey;
    }

    public IAudioDataListener getListener() {
        return listener;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }
}
