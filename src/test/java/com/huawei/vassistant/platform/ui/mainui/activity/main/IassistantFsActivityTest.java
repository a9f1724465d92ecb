package com.huawei.vassistant.platform.ui.mainui.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.view.View;

import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.BasePrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * With the privacy statement agreed, the full-screen assistant page opens with its bottom bar: the
 * skill button, the voice ball and the keyboard button.
 */
@RunWith(RobolectricTestRunner.class)
public class IassistantFsActivityTest {
    @Test
    public void opensWithItsBottomBar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyBaseUtil.updatePrivacyVersion(app);
        PrivacyBaseUtil.setDefaultUserAgreeVersion(app);
        BasePrivacyUtil.setPrivacyAgreeDate(app);
        PrivacyUtil.applyPrivacyAgreement(app, true, "agreeClick");
        shadowOf(app).grantPermissions(app.getPackageManager()
            .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);

        IassistantFsActivity activity = Robolectric.buildActivity(IassistantFsActivity.class).setup().get();

        assertTrue(activity.findViewById(R.id.bottom_skill).isShown());
        assertTrue(activity.findViewById(R.id.voice_ball_iv).isShown());
        assertTrue(activity.findViewById(R.id.ll_bottom_input).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_float_ball_warp).getVisibility());
    }
}
