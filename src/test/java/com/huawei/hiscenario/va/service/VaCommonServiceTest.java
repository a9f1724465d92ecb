package com.huawei.hiscenario.va.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.huawei.hiscenario.core.IHiscenarioService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The assistant binds the scene module's common service (phonebase HiScenarioUtil.sendToScenario) and
 * asks it, action "VassistantAndScene", whether a push message belongs to the scene module.
 */
@RunWith(RobolectricTestRunner.class)
public class VaCommonServiceTest {
    private static Intent push(String message) {
        return new Intent("VassistantAndScene").putExtra("command", "notifyPushMsg").putExtra("args", message);
    }

    @Test
    public void theAssistantHandsPushMessagesToTheSceneModule() throws Exception {
        VaCommonService service = Robolectric.buildService(VaCommonService.class).create().get();
        IHiscenarioService binder = IHiscenarioService.Stub.asInterface(service.onBind(new Intent()));

        assertTrue(binder.handleEvent(push("{\"app\":\"-#HISCENARIO#-\"}"), null).getBooleanExtra("isDuolaMsg", false));
        assertFalse(binder.handleEvent(push("{\"app\":\"weather\"}"), null).getBooleanExtra("isDuolaMsg", true));
        assertFalse(binder.handleEvent(push(""), null).getBooleanExtra("isDuolaMsg", true));

        // No action, an unknown action, or an unknown command: no answer.
        assertNull(binder.handleEvent(new Intent(), null));
        assertNull(binder.handleEvent(new Intent("Other").putExtra("command", "notifyPushMsg"), null));
        assertNull(binder.handleEvent(new Intent("VassistantAndScene").putExtra("command", "noSuch"), null));
    }
}
