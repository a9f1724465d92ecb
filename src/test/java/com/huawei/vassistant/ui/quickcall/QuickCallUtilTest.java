package com.huawei.vassistant.ui.quickcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuickCallUtilTest {
    @Test
    public void quickCallSupportIsSeededOnceThenStoredValueRules() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.initAppContext(app);
        AppManager.BaseStorage.appShareKvPrimary.set("quick_calling_switch", "");
        assertTrue(QuickCallUtil.isQuickCallSupported());
        assertEquals("1", AppManager.BaseStorage.appShareKvPrimary.getString("quick_calling_switch"));
        AppManager.BaseStorage.appShareKvPrimary.set("quick_calling_switch", "0");
        assertFalse(QuickCallUtil.isQuickCallSupported());
    }
}
