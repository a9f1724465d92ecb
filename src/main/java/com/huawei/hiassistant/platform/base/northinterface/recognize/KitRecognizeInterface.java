package com.huawei.hiassistant.platform.base.northinterface.recognize;

import android.content.Intent;
import android.os.Bundle;

/**
 * Input capability interface.
 */
public interface KitRecognizeInterface {
    /**
     * Check HiVoice is online or offline
     *
     * @param intent Intent
     */
    void updateSwitch(Intent intent);

    /**
     * Check whether the engine engine can be used
     *
     * @return If the engine is available, return true; if not, return false.
     */
    boolean isCloudRecognizeAvailable();

    /**
     * Get engine engine key
     * @return engine
     */
    String getHiVoiceAddress();

    /**
     * Initialize engine engine
     *
     * @param intent   Input parameters
     * @param listener Recognize listener object
     */
    void initRecognizeEngine(Intent intent, BaseRecognizeListener listener);

    /**
     * start recognition
     *
     * @param intent Input parameters of startRecognize
     */
    void startRecognize(Intent intent);

    /**
     * start recognition on full duplex mode
     *
     * @param intent Input parameters of startRecognize
     */
    void startRecognizeOnfullDuplexMod(Intent intent);

    /**
     * stop recognition
     *
     * @param intent input parameters of stopRecognize
     */
    void stopRecognize(Intent intent);

    /**
     * cancel recognition
     */
    void cancelRecognize();

    /**
     * hi recognize for audio
     *
     * @param audio byte[]
     */
    void writeAudio(byte[] audio);

    /**
     * Return is recognizing
     *
     * @return is recognizing
     */
    boolean isRecognizing();

    /**
     * check feature.
     *
     * @param feature ”hivoice.feature.xxx“
     * @param biz customized parameter
     * @return feature status, support or not?
     */
    Bundle checkFeatures(String feature, Intent biz);

    /**
     * update event to front
     *
     * @param eventInfo update event info
     */
    void updateEvent(String eventInfo);

    /**
     * update voice event to front
     *
     * @param eventInfo update event info
     */
    void updateVoiceEvent(String eventInfo);

    /**
     * update context info to front
     *
     * @param contextInfo context info
     */
    void updateVoiceContext(String contextInfo);

       /**
        * Whether you want to switch to a real test scenario
        * @param enable true: real test scenarios in this case, all requests to the engine are carrying realtest mark,
        *               false: not real-world scenarios, local real-world test settings are not required,
        *               request data does not carry realtest mark
        *
        * @param switchSettings local real test settings
        *
        * @param listener local real test listener
        * */
        void switchRealMachineTestMode(boolean enable, Bundle switchSettings, RealMachineTestListener listener);

    /**
     * This is the only method with a default body, and the body does nothing. Implementations may
     * skip it, and callers cannot assume it opened any connection; every other method must be
     * implemented.
     */
    default void prepareHttpsConnect(Intent intent) {

    }
}
