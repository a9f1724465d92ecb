package com.huawei.vassistant.wisefunction;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Parcel;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.wisefunction.params.Option;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The skill service HiScenario binds to trigger a skill: before the privacy statement is agreed, a
 * trigger keeps no client callback and starts no skill.
 */
@RunWith(RobolectricTestRunner.class)
public class TriggerSkillServiceTest {
    @Test
    public void triggerBeforePrivacyAgreedKeepsNoCallback() throws Exception {
        AppConfig.initAppContext(RuntimeEnvironment.getApplication());
        TriggerSkillService service = Robolectric.buildService(TriggerSkillService.class).create().get();
        IVaSkilllInterface skill = IVaSkilllInterface.Stub.asInterface(service.onBind(new Intent()));
        assertNotNull(skill);

        Parcel parcel = Parcel.obtain();
        parcel.writeString("打开空调");
        parcel.writeString("");
        parcel.writeInt(7);
        parcel.writeBoolean(true);
        parcel.writeBoolean(false);
        parcel.setDataPosition(0);
        Option option = Option.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        skill.triggerSkill(option, new ICommBaseCallback.Stub() {
            @Override
            public void onStart(String sessionId, int interactionId, long dialogId) {
            }

            @Override
            public void onFinish(String sessionId, int interactionId, long dialogId) {
            }
        });
        ShadowLooper.idleMainLooper();

        assertNull(service.callback);
    }
}
