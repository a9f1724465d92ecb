package com.huawei.vassistant.phoneaction.actions;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.huawei.vassistant.phoneaction.setting.SettingSwitchCardPayload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A tap on a setting switch card whose event carries a switch state but no click result is let
 * through the empty-event check, and is then ignored without a crash.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneralSettingActionGroupTest {
    @Test
    public void switchEventWithoutClickResultIsIgnored() {
        SettingSwitchCardPayload payload = new Gson().fromJson("{\"switch\":\"on\"}",
                SettingSwitchCardPayload.class);

        assertEquals(0, new GeneralSettingActionGroup().handleSwitchCard(payload));
    }
}
