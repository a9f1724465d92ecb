package com.huawei.vassistant.voiceui.setting.authorization;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.phonebase.bean.common.AppAuthorizationBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * App authorization list: a row reused for another app leaves the first app's authorization as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class AppAuthorizationAdapterTest {
    @Test
    public void aReusedRowKeepsTheFirstAppsAuthorization() {
        Application app = RuntimeEnvironment.getApplication();
        AppAuthorizationBean first = new AppAuthorizationBean("First", app.getPackageName(), true);
        AppAuthorizationBean second = new AppAuthorizationBean("Second", app.getPackageName(), false);
        AppAuthorizationAdapter adapter = new AppAuthorizationAdapter(new ArrayList<>(Arrays.asList(first, second)));
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 0);

        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);

        assertTrue(first.isHasAuthor());
        assertFalse(second.isHasAuthor());
    }
}
