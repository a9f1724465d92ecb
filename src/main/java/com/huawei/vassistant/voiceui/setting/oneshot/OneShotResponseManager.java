/*
 * Keeps a single shared list of OnSoundPlayListener objects and passes each playback state change
 * to them in registration order. registerListener skips a listener already present according to
 * equals, and clearListeners empties the list; OneShotResponseFragment calls it in onDestroy.
 */
package com.huawei.vassistant.voiceui.setting.oneshot;

import com.huawei.vassistant.voiceui.setting.oneshot.listener.OnSoundPlayListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 响应音播放状态监听的管理类
 */
public class OneShotResponseManager {
    /**
     * A plain ArrayList: if onSoundState registers or clears listeners during a notify, the
     * for-each loop in notifySoundState throws ConcurrentModificationException.
     */
    public List<OnSoundPlayListener> listeners;

    public OneShotResponseManager() {
        listeners = new ArrayList<>();
    }

    /**
     * 获取单例对象
     *
     * @return 单例实例
     */
    public static OneShotResponseManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 通知播放的状态
     *
     * @param isPlaying 是否播放
     */
    public void notifySoundState(boolean isPlaying) {
        for (OnSoundPlayListener listener : listeners) {
            listener.onSoundState(isPlaying);
        }
    }

    /**
     * 清理监听器
     */
    public void clearListeners() {
        listeners.clear();
    }

    /**
     * 注册监听器
     *
     * @param listener 声音播放监听器
     */
    public void registerListener(OnSoundPlayListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first used, which the JVM's class initialisation makes
         * happen once.
         */
        public static final OneShotResponseManager INSTANCE = new OneShotResponseManager();

        public static OneShotResponseManager getInstance() {
            return INSTANCE;
        }
    }
}
