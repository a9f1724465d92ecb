package com.huawei.hiassistant.platform.base.module.ability;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * function TTS能力接口
 */
public interface TtsAbilityInterface extends AbilityInterface, ManageAbilityInterface {
    /**
     * function 取消指令触发的Tts播放
     */
    default void cancelDirectiveSpeak() {
        // Unless an implementation overrides this, cancelling a playback started by a directive is
        // the same as cancelling any playback.
        cancelSpeak();
    }

    /**
     * function 初始化Tts引擎
     *
     * @param intent 包含Tts引擎初始化所必须信息
     * @param param  附加参数
     * @param <T>    附加参数类型
     */
    default <T> void initTtsEngine(Intent intent, T param) {
        // Each overload with a generic param ignores param and forwards to its plain counterpart.
        // An implementation only needs to override the ones whose behaviour depends on the extra
        // argument.
        initTtsEngine(intent);
    }

    /**
     * function 判断Tts是否正在播放
     *
     * @param param 附加参数
     * @param <T>   附加参数类型
     * @return true:正在播放/false：播放结束
     */
    default <T> boolean isSpeaking(T param) {
        // param is ignored, so the result is always the same as isSpeaking().
        return isSpeaking();
    }

    /**
     * function 判断Tts引擎是否完成初始化
     *
     * @param param 附加参数
     * @param <T>   附加参数类型
     * @return true:已完成/false：未完成
     */
    default <T> boolean isTtsEngineInitFinished(T param) {
        // isInitEngineFinished is not declared in this interface; it comes from an inherited
        // interface.
        return isInitEngineFinished();
    }

    /**
     * function Tts注册回调
     *
     * @param callback 实际回调
     * @param uttId    语音合成id
     * @param param    附加参数
     * @param <T>      附加参数类型
     */
    default <T> void registerCallback(Callback callback, String uttId, T param) {
        // param is dropped, and the callback is registered under uttId alone.
        registerCallback(callback, uttId);
    }

    /**
     * function 停止Tts播放
     *
     * @param param 附加参数
     * @param <T>   附加参数类型
     */
    default <T> void stopSpeak(T param) {
        stopSpeak();
    }

    /**
     * function 文字转语音播放
     *
     * @param cText  真实播放文本
     * @param text   显示文本
     * @param bundle 事件标识
     * @param param  附加参数
     * @param <T>    附加参数类型
     */
    default <T> void textToSpeak(String cText, String text, @Nullable Intent bundle, T param) {
        // bundle may be null and is passed through unchanged; param is dropped.
        textToSpeak(cText, text, bundle);
    }

    /**
     * function 预下载词表
     *
     */
    void prepare();

    /**
     * function 初始化Tts引擎
     *
     * @param intent 包含Tts引擎初始化所必须信息
     */
    void initTtsEngine(Intent intent);

    /**
     * function Tts引擎销毁
     *
     * @param intent 包含引擎销毁所必须信息
     */
    void destroyEngine(Intent intent);

    /**
     * function Tts注册回调
     *
     * @param callback 实际回调
     * @param uttId 语音合成id
     */
    void registerCallback(Callback callback, String uttId);

    /**
     * function 文字转语音播放
     *
     * @param cText 真实播放文本
     * @param text 显示文本
     * @param bundle 事件标识
     */
    void textToSpeak(String cText, String text, @Nullable Intent bundle);

    /**
     * function 停止Tts播放
     *
     */
    void stopSpeak();

    /**
     * function 取消Tts播放
     *
     */
    void cancelSpeak();

    /**
     * function 判断Tts是否正在播放
     *
     * @return true:正在播放/false：播放结束
     */
    boolean isSpeaking();

    /**
     * function 下载TTS音色
     *
     * @param toneIdList tts音色的uniqueId
     */
    void downloadTtsToneEngine(int[] toneIdList);

    /**
     * function 判断该音色是否下载引擎完成
     *
     * @param toneId 音色的uniqueId
     * @return 是否下载成功
     */
    boolean isTtsToneEngineExist(int toneId);

    /**
     * function tts语音具体事件的回调
     */
    interface Callback {
        /**
         * 文本转语音播放开始
         *
         * @param bundle 参数
         */
        default void onTextToSpeak(Bundle bundle) {
            // These hooks have empty default bodies, so a Callback implementer only has to provide
            // the abstract methods. Firing an unoverridden hook has no effect.
            return;
        }

        /**
         * tts引擎初始化回调
         */
        void onInit();

        /**
         * onCanceled
         *
         * @param bundle bundle
         */
        void onCanceled(Bundle bundle);

        /**
         * tts播放开始回调
         *
         * @param bundle bundle
         */
        void onTtsStart(Bundle bundle);

        /**
         * function TextToPinyin
         *
         * @param bundle bundle
         * @param source source
         * @param index  index
         * @param pinyin pinyin
         */
        void onPhonemeProgress(Bundle bundle, String source, int index, String pinyin);

        /**
         * function TextToPinyin结束
         *
         * @param bundle bundle
         * @param source source
         */
        void onPhonemeFinish(Bundle bundle, String source);

        /**
         * function tts播放结束回调
         *
         * @param bundle bundle
         */
        void onTtsFinish(Bundle bundle);

        /**
         * function tts中断回调
         *
         * @param bundle bundle
         */
        void onTtsInterrupted(Bundle bundle);

        /**
         * function tts出错回调
         *
         * @param errorCode 错误码
         * @param message   错误信息
         * @param bundle    携带参数
         */
        void onTtsError(int errorCode, String message, Bundle bundle);

        /**
         * function tts进度回调
         *
         * @param bundle      携带参数
         * @param progress    播放进度
         */
        void onTtsProgressChanged(Bundle bundle, int progress);

        /**
         * function tts音频数据回调
         *
         * @param bundle      携带参数
         * @param ttsData     待播放文本
         * @param offset      文本长度
         */
        void onTtsDataProgress(Bundle bundle, byte[] ttsData, int offset);

        /**
         * function tts播放完成回调
         *
         * @param bundle 携带参数
         */
        void onTtsDataFinish(Bundle bundle);


        /**
         * 通知TTS组件正在播放的index，用于与端侧能力通信告知正在播放的音频index片段
         *
         * @param bundle : 播放的TTS音频信息
         */
        default void onSpeakingIndexChange(Bundle bundle) {
            // Override this to learn which audio segment index is currently playing; by default it
            // does nothing.
            return;
        }

        /**
         * TTS组件格式切换
         *
         * @param formatName : 切换到的格式
         * @param bundle : 播放的TTS音频信息
         */
        default void onFormatChange(String formatName, Bundle bundle) {
            return;
        }

        /**
         * function 音频下载回调
         *
         * @param bundle bundle
         */
        default void onDownloadTtsToneEngine (Bundle bundle) {
            return;
        }

    }

}
