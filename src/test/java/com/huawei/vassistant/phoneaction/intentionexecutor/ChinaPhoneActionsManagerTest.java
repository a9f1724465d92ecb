package com.huawei.vassistant.phoneaction.intentionexecutor;

import static org.junit.Assert.assertEquals;

import com.huawei.vassistant.phoneaction.actions.AppActionGroup;
import com.huawei.vassistant.phoneaction.actions.ClockActionGroup;
import com.huawei.vassistant.phoneaction.actions.CommunicationActionGroup;
import com.huawei.vassistant.phoneaction.actions.OtherActionGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * The action table: each directive "nameSpace.name" is mapped to the action group method that runs it,
 * the base groups first, then the China version's own groups.
 */
@RunWith(RobolectricTestRunner.class)
public class ChinaPhoneActionsManagerTest {
    @Test
    public void directivesMapToTheirActionGroups() {
        ChinaPhoneActionsManager manager = new ChinaPhoneActionsManager();
        manager.init();
        Map<String, Method> actions = manager.getActionMethods();

        Method call = actions.get("Communication.VoiceCall");
        assertEquals(CommunicationActionGroup.class, call.getDeclaringClass());
        assertEquals("voiceCallDial", call.getName());
        assertEquals(ClockActionGroup.class, actions.get("Reminder.AlarmCreate").getDeclaringClass());
        assertEquals(OtherActionGroup.class, actions.get("Command.ExeNativeSkill").getDeclaringClass());
        assertEquals(AppActionGroup.class, actions.get("Command.UninstallApp").getDeclaringClass());
    }
}
