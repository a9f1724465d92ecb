package com.huawei.vassistant.phonebase.util;

import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.vassistant.AgreedUser;
import com.huawei.vassistant.base.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A user who has agreed to the privacy statement and then turns off user info for ads: reading an
 * ad afterwards keeps it off.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertisementUtilTest {
    @Test
    public void userInfoTurnedOffStaysOffWhenAnAdIsRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.initAppContext(app);
        AgreedUser.agree(app);
        AdvertisementUtil.initAdSdk();

        AdvertisementUtil.setUserInfoEnabled(false);
        AdvertisementUtil.buildAdsRequestInfo();

        assertFalse(HiAd.getInstance(app).isEnableUserInfo());
    }
}
