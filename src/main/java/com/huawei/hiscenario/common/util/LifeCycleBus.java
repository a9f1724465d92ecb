package com.huawei.hiscenario.common.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Event bus of the module. A subscriber is bound to its owner's lifecycle: it gets the events
 * published while the owner is at least started, and none published before it subscribed.
 */
public final class LifeCycleBus {
    private static final LifeCycleBus INSTANCE = new LifeCycleBus();

    private final Map<String, Channel> channels = new ConcurrentHashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LifeCycleBus() {
    }

    public static LifeCycleBus getInstance() {
        return INSTANCE;
    }

    /**
     * Sends the event from any thread; subscribers get it on the main thread.
     */
    public void publish(String event, Object data) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            publishDirect(event, data);
        } else {
            mainHandler.post(() -> publishDirect(event, data));
        }
    }

    /**
     * Sends the event at once; to be called on the main thread.
     */
    public void publishDirect(String event, Object data) {
        channel(event).send(data);
    }

    public void subscribe(@NonNull LifecycleOwner owner, String event, @NonNull Observer<Object> observer) {
        Channel channel = channel(event);
        Once once = new Once(channel, observer);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            channel.observe(owner, once);
        } else {
            mainHandler.post(() -> channel.observe(owner, once));
        }
    }

    /**
     * Subscribes at once; to be called on the main thread.
     */
    public void subscribeDirect(@NonNull LifecycleOwner owner, String event, @NonNull Observer<Object> observer) {
        subscribe(owner, event, observer);
    }

    private Channel channel(String event) {
        return channels.computeIfAbsent(event, key -> new Channel());
    }

    private static final class Channel extends MutableLiveData<Object> {
        private volatile int version;

        void send(Object data) {
            version++;
            setValue(data);
        }
    }

    /**
     * Passes on only the events sent after the subscription.
     */
    private static final class Once implements Observer<Object> {
        private final Channel channel;

        private final Observer<Object> target;

        private int seen;

        Once(Channel channel, Observer<Object> target) {
            this.channel = channel;
            this.seen = channel.version;
            this.target = target;
        }

        @Override
        public void onChanged(Object data) {
            if (channel.version <= seen) {
                return;
            }
            seen = channel.version;
            target.onChanged(data);
        }
    }
}
