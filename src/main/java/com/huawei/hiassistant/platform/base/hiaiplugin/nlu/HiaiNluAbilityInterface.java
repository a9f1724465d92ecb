package com.huawei.hiassistant.platform.base.hiaiplugin.nlu;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.module.ability.AbilityInterface;

import java.util.Optional;

/**
 * Hiai nlu ability interface
 */
public interface HiaiNluAbilityInterface extends AbilityInterface {
    /**
     * init nlu engine
     */
    void initNluEngine();

    /**
     * analyze assistant
     *
     * @param nlu               nlu
     * @param expectedHandlerId expected handler id
     */
    void analyzeAssistant(String nlu, int expectedHandlerId);

    /**
     * import user data
     *
     * @param userData user data
     */
    void importUserData(String userData);

    /**
     * check feature
     *
     * @param featureBundle feature bundle
     * @return feature bundle
     */
    Optional<Bundle> checkFeatures(Bundle featureBundle);

    /**
     * ttp
     *
     * @param text  text
     * @param audio audio
     * @return ttp result
     */
    String ttp(String text, byte[] audio);

    /**
     * vad
     *
     * @param audio audio
     * @return vad result
     */
    String vad(String audio);

}
