package com.huawei.hiscenario.features.ugc.activity;

import static com.huawei.hiscenario.create.SceneCreateJobTest.settle;
import static com.huawei.hiscenario.create.SceneCreateJobTest.tap;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.vassistant.phonebase.util.HiSceniroUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Sharing a scene to the community: the user who declines the privacy notice can confirm again, and is asked again.
 */
@RunWith(RobolectricTestRunner.class)
public class UgcCommunityShareActivityTest {
    @Test
    public void confirmAsksAgainAfterThePrivacyNoticeIsDeclined() throws InterruptedException {
        HiSceniroUtil.initHiScenario();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UgcCommunityShareActivity.class)
            .putExtra("scenarioTitle", "Good night")
            .putExtra("sceneJsonString", "{\"scenarioCard\":{\"title\":\"Good night\",\"templateId\":\"t1\"}}");
        UgcCommunityShareActivity page =
            Robolectric.buildActivity(UgcCommunityShareActivity.class, intent).setup().get();
        settle();
        View confirm = ((GeneralTitleView) page.findViewById(R.id.baseGeneralTitleView)).getRightImageButton();
        tap(confirm);
        Dialog notice = ShadowDialog.getLatestDialog();
        tap(notice.findViewById(R.id.button_cancel));

        tap(confirm);
        assertNotSame(notice, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
