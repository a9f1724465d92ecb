package com.huawei.vassistant.platform.ui.setting;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowLooper;

/**
 * With the privacy statement agreed and no conversation recorded, the history page ends its
 * loading with the empty state: the no-data view shows, the list column and spinner are hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    @Test
    public void emptyHistoryShowsTheNoDataState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyBaseUtil.updatePrivacyVersion(app);
        PrivacyBaseUtil.setDefaultUserAgreeVersion(app);
        BasePrivacyUtil.setPrivacyAgreeDate(app);
        PrivacyUtil.applyPrivacyAgreement(app, true, "agreeClick");
        shadowOf(app).grantPermissions(app.getPackageManager()
            .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);

        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        View noData = activity.findViewById(R.id.no_data);
        long end = System.currentTimeMillis() + 5_000L;
        while (noData.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20L);
        }

        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.root).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());
        assertEquals(activity.getString(R.string.history_conversations), activity.getActionBar().getTitle());
    }
}
