package com.huawei.vassistant.translation.presenter;

import static org.junit.Assert.assertEquals;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.common.history.TranslationHistoryBean;
import com.huawei.vassistant.common.history.TranslationHistoryManager;
import com.huawei.vassistant.common.util.TranslationInfo;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainPresenterTest {
    private static TranslationInfo result(String said, String translated) {
        TranslationInfo info = new TranslationInfo();
        info.setOriLanguage(0);
        info.setDesLanguage(1);
        info.setOriTxt(said);
        info.setDesTxt(translated);
        return info;
    }

    @Test
    public void aTranslationIsKeptInHistoryOnceAndAnEmptyOneNot() {
        AppConfig.initAppContext(RuntimeEnvironment.getApplication());
        VassistantConfig.updateAppContext(RuntimeEnvironment.getApplication()); // nothing in the build sets it yet
        MainPresenter presenter = new MainPresenter(RuntimeEnvironment.getApplication(), null);
        // the listener init() hands the recognizer
        MainPresenter.TranslateModelEventListener recognizerEvents = presenter.new TranslateModelEventListener();

        recognizerEvents.onTranslationResult(result("你好", "Hello"));
        recognizerEvents.onTranslationResult(result("你好", "Hello"));
        recognizerEvents.onTranslationResult(result("再见", ""));

        List<TranslationHistoryBean> history = TranslationHistoryManager.getInstance().queryAllHistory();
        assertEquals(1, history.size());
        assertEquals("Hello", history.get(0).getDesText());
        assertEquals("Hello", presenter.getCurrentResult().getDesTxt());
    }
}
