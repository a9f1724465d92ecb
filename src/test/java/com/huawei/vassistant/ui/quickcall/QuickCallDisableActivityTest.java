package com.huawei.vassistant.ui.quickcall;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.platform.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuickCallDisableActivityTest {
    @Test
    public void noRemindTickIsKeptAndScreenOffCloses() {
        AppConfig.initAppContext(RuntimeEnvironment.getApplication());
        QuickCallDisableActivity activity =
                Robolectric.buildActivity(QuickCallDisableActivity.class).setup().get();
        ((CheckBox) activity.dialog.findViewById(R.id.no_remind_checkbox)).setChecked(true);
        assertTrue(QuickCallUtil.isQuickCallDisableChecked());
        activity.screenOffReceiver.onReceive(activity, new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(activity.isFinishing());
    }
}
