package com.huawei.hiscenario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.huawei.hms.hwid.HwIdAccounts;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host tells the module of the account: a sign-in shares the account's identity, a sign-out
 * (any other code) takes it back.
 */
@RunWith(RobolectricTestRunner.class)
public class HiScenarioSignOutTest {
    @Test
    public void aSignOutTakesBackTheSharedIdentity() {
        AuthHuaweiId ann = HwIdAccounts.signIn(RuntimeEnvironment.getApplication(), "ann@example.com");
        HiScenario.INSTANCE.setAuthHuaweiId(0, ann);
        assertEquals(ann.getUid(), HiScenario.INSTANCE.getSharedData().get("UID"));

        HiScenario.INSTANCE.setAuthHuaweiId(1, null);

        assertFalse(HiScenario.INSTANCE.isAccountLoggedIn());
        assertNull(HiScenario.INSTANCE.getSharedData().get("UID"));
        assertNull(HiScenario.INSTANCE.getSharedData().get("UserName"));
    }
}
