package com.huawei.hiscenario.features.ugc.activity;

import static com.huawei.hiscenario.create.SceneCreateJobTest.rowOf;
import static com.huawei.hiscenario.create.SceneCreateJobTest.settle;
import static com.huawei.hiscenario.create.SceneCreateJobTest.tap;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.vassistant.phonebase.util.HiSceniroUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * Sharing a scene to the community: the user who declines the privacy notice can confirm again, and is asked again;
 * the picker of scenes to share lists the user's own scenes, not those made from a template.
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

    @Test
    public void thePickerListsTheUsersOwnScenesButNotTemplateOnes() throws Exception {
        HiSceniroUtil.initHiScenario();
        NetworkService.proxy().create(GsonUtils.fromJson("{\"scenarioCard\":{\"title\":\"Own scene to share\","
            + "\"type\":1},\"flow\":[]}", ScenarioDetail.class)).execute();
        NetworkService.proxy().create(GsonUtils.fromJson("{\"scenarioCard\":{\"title\":\"Scene from a template\","
            + "\"type\":1,\"templateId\":\"t1\"},\"flow\":[]}", ScenarioDetail.class)).execute();
        UgcOriginalSceneActivity page = Robolectric.buildActivity(UgcOriginalSceneActivity.class).setup().get();
        settle();
        ViewGroup cards = page.findViewById(R.id.recyclerView);
        rowOf(cards, "Own scene to share");
        ArrayList<View> template = new ArrayList<>();
        cards.findViewsWithText(template, "Scene from a template",
            View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertTrue(template.isEmpty());
    }
}
