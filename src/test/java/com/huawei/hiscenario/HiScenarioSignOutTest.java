package com.huawei.hiscenario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.hiscenario.devices.scenelist.fragment.ScenarioShortcut;
import com.huawei.hms.hwid.HwIdAccounts;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The host tells the module of the account: a sign-in shares the account's identity, a sign-out
 * (any other code) takes it back. The host's queries are answered while nobody is signed in, too.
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

    @Test
    public void aPreScenarioQueryWhileSignedOutIsAnsweredWithAFailure() {
        HiScenario.INSTANCE.setAuthHuaweiId(1, null);
        boolean[] failed = {false};
        HiScenario.INSTANCE.queryManualAIPreScenario("home-1", new HiScenario.QueryManualScenarioShortcutResult() {
            @Override
            public void onSuccess(List<ScenarioShortcut> shortcutList) {
            }

            @Override
            public void onFailure() {
                failed[0] = true;
            }
        });
        assertTrue(failed[0]);
    }
}
