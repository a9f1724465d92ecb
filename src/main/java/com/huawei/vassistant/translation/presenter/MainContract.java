/*
 * Declares the contract between the translation screens and their presenter. The nested view
 * interfaces list what the presenter can push to the screen: text, results, loading, mic state,
 * volume and animations. Presenter lists what the views call back for recording, translation,
 * speech output and enabling controls. Each view interface extends BaseView typed with
 * MainContract.Presenter, which ties every view to this presenter type. FaceToFaceLanguageView
 * merges LanguageView and MicView, so one face-to-face panel receives both text updates and
 * microphone state.
 */
package com.huawei.vassistant.translation.presenter;

import com.huawei.vassistant.common.bean.TranslationModel;
import com.huawei.vassistant.common.util.TranslationInfo;
import com.huawei.vassistant.BasePresenter;
import com.huawei.vassistant.BaseView;

/**
 * Contract between the translation views and the presenter
 *
 */
public interface MainContract {
    /**
     * InputView
     *
     */
    public interface InputView extends BaseView<MainContract.Presenter> {
        void setInitText(String result);
    }

    /**
     * FaceToFaceLanguageView
     *
     */
    public interface FaceToFaceLanguageView extends LanguageView, MicView {

    }

    /**
     * TranslateLanguageView
     *
     */
    public interface TranslateLanguageView extends BaseView<MainContract.Presenter> {
        void setUnEnable(String desTxt);

        void resetEnable();

        void setIsClickable(boolean isClickable);
    }

    /**
     * LanguageView
     *
     */
    public interface LanguageView extends BaseView<MainContract.Presenter> {
        void setText(String text);

        void setTextHint();

        void setInitResult(TranslationInfo result);

        void clearText();

        void setIsClickable(boolean clickable);

        /**
         * LanguageView and MicView both declare setWaitLoading(boolean) and showNoNetwork(), so a
         * FaceToFaceLanguageView implements one method for each of these pairs.
         */
        void setWaitLoading(boolean waitLoading);

        void startVoiceAnimation();

        void stopVoiceAnimation();

        void showNoNetwork();

        void setTranslationResult(TranslationInfo result);
    }

    /**
     * MicView
     *
     */
    public interface MicView extends BaseView<MainContract.Presenter> {
        /**
         * MainPresenter passes the same ButtonModel value unchanged to the main fragment and to
         * both face-to-face views, and the receiving view decides what each constant means.
         */
        void setMicUnEnable(ButtonModel buttonModel);

        void setWaitLoading(boolean isShow);

        void resetMicEnable();

        void showNoNetwork();

        /**
         * MainPresenter forwards the recognizer's volume level here without scaling it.
         */
        void updateVolume(int volume);

        void refreshText();

        /**
         * Button Model
         *
         */
        public enum ButtonModel {
            MAIN_VIEW,
            FACE_TO_FACE_TOP,
            FACE_TO_FACE_BOTTOM,
            COMMAND_MODEL, // 命令翻译模式
            NOT_NETWORK
        };
    }

    /**
     * Presenter
     *
     */
    interface Presenter extends BasePresenter {
        /**
         * setClickable
         *
         * @param isEnable
         */
        void setClickable(boolean isEnable);

        /**
         * clear text
         */
        void clearText();

        /**
         * set mic enable
         */
        void resetMicEnable();

        /**
         * get default origin language index
         *
         * @return
         */
        int getDefaultOriginLanguageIndex();

        /**
         * get default target language index
         *
         * @return
         */
        int getDefaultTargetLanguageIndex();

        /**
         * 初始化时调用
         */
        void init();

        /**
         * 清理
         */
        void destroy();

        /**
         * 设置UI
         */
        void setTextHint();

        /**
         * In MainPresenter this becomes true when the delayed disconnect message fires, 20 seconds
         * after startTranslation, and it is reset to false by the next startTranslation.
         */
        boolean isTimeOut();

        /**
         * 开始录音
         */
        void startAudioRecord();

        /**
         * 取消录音及语音播报
         */
        void cancelListeningAndTts();

        /**
         * 停止录音
         */
        void stopListening();

        /**
         * 设置麦克风不可用
         */
        void setMicUnEnable(MicView.ButtonModel buttonModel);

        /**
         * 隐藏加载
         */
        void hideLoading();

        /**
         * 停止语音动画
         */
        void stopVoiceAnimation();

        /**
         * 取消录音
         */
        void cancelListening();

        /**
         * 开始语音转译
         *
         * @param translationModel
         */
        void startTranslation(TranslationModel translationModel);

        /**
         * 更新翻译结果
         *
         * @param updateAction
         */
        void updateTranslationResult(int updateAction);

        /**
         * 初始化翻译结果
         *
         * @param transResult
         */
        void setInitResult(TranslationInfo transResult);

        /**
         * MainPresenter applies this flag to speaker routing at each startTts, and
         * startAudioRecord resets it to false, so it must be set after recording starts.
         */
        void setIsForceUseSpeaker(boolean isCarMode);

        /**
         * In MainPresenter, a true second flag while the device is offline shows a toast instead
         * of speaking.
         */
        void startTts(TranslationInfo translationInfo, boolean clearOnError);

        /**
         * 文本输入翻译
         *
         * @param inputText
         */
        void startTextTranslation(String inputText);
    }
}
