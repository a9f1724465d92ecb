package com.huawei.vassistant.ui.oneshot;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.RadioButton;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class VAOneShotRingtonesActivityTest {
    private static boolean checked(ListView list, int position) {
        return ((RadioButton) list.getAdapter().getView(position, null, list).findViewById(R.id.radio)).isChecked();
    }

    @Test
    public void tappedFindPhoneRingtoneBecomesTheOnlyChecked() {
        AppConfig.initAppContext(RuntimeEnvironment.getApplication());
        VAOneShotRingtonesActivity activity =
                Robolectric.buildActivity(VAOneShotRingtonesActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_ringtones);
        assertTrue(checked(list, 0));
        list.performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        assertTrue(checked(list, 2));
        assertFalse(checked(list, 0));
    }
}
