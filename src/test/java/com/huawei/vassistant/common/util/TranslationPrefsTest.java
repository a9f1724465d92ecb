package com.huawei.vassistant.common.util;

import static org.junit.Assert.assertEquals;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.common.bean.TranslationModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Translation languages remembered between uses: before anything is saved, the pair offered is the
 * default one, two different languages.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslationPrefsTest {
    @Test
    public void aFirstRunOffersTheDefaultPairOfTwoLanguages() {
        AppConfig.initAppContext(RuntimeEnvironment.getApplication());

        TranslationModel model = TranslationPrefs.getMultiModeModel();

        assertEquals(TranslationLanguage.defaultModel.oriIndex, model.oriIndex);
        assertEquals(TranslationLanguage.defaultModel.desIndex, model.desIndex);
    }
}
