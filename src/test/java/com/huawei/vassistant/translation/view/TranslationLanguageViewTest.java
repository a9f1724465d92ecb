package com.huawei.vassistant.translation.view;

import static org.junit.Assert.assertEquals;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TranslationLanguageViewTest {
    @Test
    public void aHistoryEntryWithTheSameLanguageOnBothSidesOpensWithoutCrashing() {
        AppConfig.initAppContext(RuntimeEnvironment.getApplication());
        VassistantConfig.updateAppContext(RuntimeEnvironment.getApplication());
        TranslationLanguageView view = new TranslationLanguageView(RuntimeEnvironment.getApplication(), 0, 1);

        view.updateMode(1, 1);

        assertEquals(1, view.originSpinner.getSelectedItemPosition());
        assertEquals(1, view.desSpinner.getSelectedItemPosition());
    }
}
