package com.huawei.vassistant.platform.ui.setting;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import com.huawei.vassistant.AgreedUser;
import com.huawei.vassistant.platform.ui.R;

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
        AgreedUser.agree(app);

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
