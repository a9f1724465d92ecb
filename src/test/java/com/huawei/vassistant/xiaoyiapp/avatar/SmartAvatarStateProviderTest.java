package com.huawei.vassistant.xiaoyiapp.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;

import com.huawei.vassistant.xiaoyiapp.ui.activity.SmartAvatarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Other apps ask the smart-avatar state through the provider; leaving the avatar screen resets it.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartAvatarStateProviderTest {
    @Test
    public void stateIsAnsweredAndResetWhenTheAvatarScreenCloses() {
        Robolectric.setupContentProvider(SmartAvatarStateProvider.class, "com.huawei.vassistant.xiaoyiapp.smartavatar.state");
        Uri uri = Uri.parse("content://com.huawei.vassistant.xiaoyiapp.smartavatar.state");
        SmartAvatarStateRecorder.getInstance().setState(1);
        Bundle answer = RuntimeEnvironment.getApplication().getContentResolver().call(uri, "methodSmartAvatarState", null, null);
        assertEquals(1, answer.getInt("smartAvatarState"));
        assertTrue(RuntimeEnvironment.getApplication().getContentResolver().call(uri, "other", null, null).isEmpty());

        Robolectric.buildActivity(SmartAvatarActivity.class).setup().destroy();
        assertEquals(0, SmartAvatarStateRecorder.getInstance().getState());
    }
}
