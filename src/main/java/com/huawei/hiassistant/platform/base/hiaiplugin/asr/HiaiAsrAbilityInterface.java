package com.huawei.hiassistant.platform.base.hiaiplugin.asr;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.module.ability.AbilityInterface;
import com.huawei.hiassistant.platform.base.northinterface.wakeup.ChannelMask;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.List;
import java.util.Optional;

/**
 * Hiai asr ability interface.
 */
public interface HiaiAsrAbilityInterface extends AbilityInterface {
    /**
     * vad adapt.
     */
    enum VadAdapt {
        /**
         * STOP.
         */
        STOP,
        /**
         * DELAY.
         */
        DELAY
    }

    /**
     * init asr engine.
     */
    void initAsrEngine();

    /**
     * start recognize.
     *
     * @param session session
     * @param intent  intent
     */
    void startRecognize(Session session, Intent intent);

    /**
     * stop recognize.
     */
    void stopRecognize();

    /**
     * cancel recognize.
     *
     * @param session session
     */
    void cancelRecognize(Session session);

    /**
     * update lexicon.
     *
     * @param wordList word list
     */
    void updateLexicon(List<String> wordList);

    /**
     * hotword upgrade
     *
     * @param session  session
     * @param filePath updateFilePath
     */
    default void updateHotWords(Session session, String filePath) {
        // Implementations that do not override this only log the call; the session and the file
        // path are ignored and no hotword update takes place. Callers get no error or result
        // either way, so an implementation that really loads hotword files has to override this
        // method.
        KitLog.info("HiaiAsrAbilityInterface", "updateHotWords");
    }

    /**
     * write audio data.
     *
     * @param audioData audio data
     */
    void writeAudio(byte[] audioData);

    /**
     * write audio data.
     *
     * @param audioData  audio data
     * @param channelNum channelNum
     */
    void writeAudio(byte[] audioData, @ChannelMask int channelNum);

    /**
     * vad adapt
     *
     * @param vadAdapt vad adapt
     * @param delayMs  delay ms
     */
    void vadAdapt(VadAdapt vadAdapt, int delayMs);

    /**
     * check feature.
     *
     * @param featureBundle feature bundle
     * @return feature bundle
     */
    Optional<Bundle> checkFeatures(Bundle featureBundle);
}
