package com.huawei.vassistant.phonebase.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.bean.common.AppAuthorizationBean;
import com.huawei.vassistant.phonebase.storage.AppSharePrefsKvStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Third-party app authorization: an app the user authorizes is remembered in the stored list, an
 * app never authorized is not, and authorizing twice keeps one entry.
 */
@RunWith(RobolectricTestRunner.class)
public class MasterSwitchesUtilTest {
    @Before
    public void setUp() {
        AppConfig.initAppContext(RuntimeEnvironment.getApplication());
        AppSharePrefsKvStorage.getInstance().sharedPreferences = null;
    }

    @Test
    public void authorizedAppsAreRememberedOnce() {
        assertFalse(MasterSwitchesUtil.isAppAuthorized("com.example.music"));
        assertTrue(MasterSwitchesUtil.isAppAuthorized(""));

        MasterSwitchesUtil.authorizeApp("Music", "com.example.music");
        MasterSwitchesUtil.authorizeApp("Music again", "com.example.music");

        assertTrue(MasterSwitchesUtil.isAppAuthorized("com.example.music"));
        assertFalse(MasterSwitchesUtil.isAppAuthorized("com.example.video"));
        List<AppAuthorizationBean> list = MasterSwitchesUtil.getAppAuthorizationList();
        assertEquals(1, list.size());
        assertEquals("Music", list.get(0).getAppName());
    }
}
