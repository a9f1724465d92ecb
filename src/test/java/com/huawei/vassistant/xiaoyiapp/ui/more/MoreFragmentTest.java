package com.huawei.vassistant.xiaoyiapp.ui.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.profile.ProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The More page: its profile row opens the user's own profile.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {
    @Test
    public void profileRowOpensTheUsersProfile() {
        MoreActivity page = Robolectric.buildActivity(MoreActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        MoreFragment more = (MoreFragment) page.getSupportFragmentManager().findFragmentById(R.id.fl_container);

        more.onPreferenceClick(more.findPreference("mine_profile"));
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(2, profile.getIntExtra("profileType", 0));
    }
}
