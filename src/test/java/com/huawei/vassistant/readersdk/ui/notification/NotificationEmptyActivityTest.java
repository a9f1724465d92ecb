package com.huawei.vassistant.readersdk.ui.notification;

import static org.junit.Assert.assertTrue;

import com.huawei.vassistant.base.router.Router;
import com.huawei.vassistant.base.util.ContextHolder2;
import com.huawei.vassistant.readersdk.data.ReadDataService;
import com.huawei.vassistant.readersdk.data.manager.ReadDataServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationEmptyActivityTest {
    @Test
    public void notificationClickWhileReadingClosesAtOnce() {
        ContextHolder2.setContext(RuntimeEnvironment.getApplication());
        Router.register(ReadDataService.class, new ReadDataServiceImpl());
        NotificationEmptyActivity activity =
                Robolectric.buildActivity(NotificationEmptyActivity.class).create().get();
        assertTrue(activity.isFinishing());
    }
}
