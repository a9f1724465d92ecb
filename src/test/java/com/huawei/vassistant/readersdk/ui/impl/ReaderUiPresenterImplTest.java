package com.huawei.vassistant.readersdk.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.huawei.vassistant.base.router.ServiceRouter;
import com.huawei.vassistant.readersdk.ReaderAbility;
import com.huawei.vassistant.readersdk.bean.config.ReaderParam;
import com.huawei.vassistant.readersdk.bean.content.BodyInfo;
import com.huawei.vassistant.readersdk.bean.content.ReadGroupInfo;
import com.huawei.vassistant.readersdk.bean.content.ReadInfo;
import com.huawei.vassistant.readersdk.data.ReadDataService;
import com.huawei.vassistant.readersdk.ui.activity.ReaderPanelActivity;
import com.huawei.vassistant.readersdk.ui.api.ReaderUiPresenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ReaderUiPresenterImplTest {
    @After
    public void tearDown() {
        ReaderAbility.release();
    }

    @Test
    public void panelOpensFromTheHostAfterTheBallIsHidden() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        ReaderAbility.init(RuntimeEnvironment.getApplication(), new ReaderParam(), result -> started.countDown(),
            null, true);
        assertTrue(started.await(10, TimeUnit.SECONDS));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ReadInfo info = new ReadInfo();
        info.infoId = "a1";
        info.setTitle("First story");
        info.body = new BodyInfo("1", "First story is read aloud.");
        ReadGroupInfo group = new ReadGroupInfo();
        group.setReadInfos(new ArrayList<>(Arrays.asList(info)));
        ReaderUiPresenter presenter = ServiceRouter.getService(ReaderUiPresenter.class);
        assertEquals(0, presenter.startRead(new ArrayList<>(Arrays.asList(group)), null, host).getCode());
        presenter.hideFloatBallByNotification();
        assertEquals(0, presenter.showPanel(null).getCode());
        Intent panelIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(ReaderPanelActivity.class.getName(), panelIntent.getComponent().getClassName());
    }

    @Test
    public void readingStartsAtTheFirstGroupThatHoldsItems() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        ReaderAbility.init(RuntimeEnvironment.getApplication(), new ReaderParam(), result -> started.countDown(),
            null, true);
        assertTrue(started.await(10, TimeUnit.SECONDS));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ReadGroupInfo emptyGroup = new ReadGroupInfo();
        emptyGroup.groupId = "emptyFirstGroup";
        ReadInfo info = new ReadInfo();
        info.infoId = "secondGroupStory";
        info.setTitle("Second group story");
        info.body = new BodyInfo("1", "Second group story is read aloud.");
        ReadGroupInfo group = new ReadGroupInfo();
        group.groupId = "secondGroup";
        group.setReadInfos(new ArrayList<>(Arrays.asList(info)));
        ReaderUiPresenter presenter = ServiceRouter.getService(ReaderUiPresenter.class);
        assertEquals(0, presenter.startRead(new ArrayList<>(Arrays.asList(emptyGroup, group)), null, host).getCode());
        assertEquals("secondGroupStory", ServiceRouter.getService(ReadDataService.class).getReadingId());
    }
}
