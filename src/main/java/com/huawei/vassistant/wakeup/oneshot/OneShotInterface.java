/*
 * Every method has a do-nothing or constant default, so an implementation overrides only the calls
 * it handles.
 */
package com.huawei.vassistant.wakeup.oneshot;

import android.content.Context;

public interface OneShotInterface {
    // 开始
    default void start() {

    }

    // 结束
    default void stop() {

    }

    // 写音频数据
    default void addBuffer(byte[] audio) {

    }

    // 创建
    default void create(Context context, RecognizeListener listener) {
    }

    // 销毁
    default void destroy() {

    }

    default String getWakeupWord() {
        return "";
    }

    default boolean isDriveMode() {
        return false;
    }

    default boolean isKeyPhraseSupported() {
        return false;
    }

    default boolean isNeedRecording() {
        return false;
    }

    default boolean isOneShot() {
        return false;
    }

    default void notifyWakeupFinished(boolean wakeupSuccessful, int duration) {
    }

    default void parseKeyPhraseBoundary(String text) {
    }

    default void setKeyPhrase(String text) {
    }

    /**
     * Callback handed to create, through which an implementation can report that recognition was
     * cancelled or ended.
     */
    interface RecognizeListener {
        void onRecognizeCancel();

        void onRecognizeEnd();
    }
}
