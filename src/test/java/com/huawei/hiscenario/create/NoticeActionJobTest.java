package com.huawei.hiscenario.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.huawei.hiscenario.create.SceneCreateJobTest.QUERY;
import static com.huawei.hiscenario.create.SceneCreateJobTest.headAdd;
import static com.huawei.hiscenario.create.SceneCreateJobTest.next;
import static com.huawei.hiscenario.create.SceneCreateJobTest.rowOf;
import static com.huawei.hiscenario.create.SceneCreateJobTest.settle;
import static com.huawei.hiscenario.create.SceneCreateJobTest.shown;
import static com.huawei.hiscenario.create.SceneCreateJobTest.tap;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.dialog.SortBottomSheetDialogFragment;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.page.category.MainAbilityActivity;
import com.huawei.vassistant.phonebase.util.HiSceniroUtil;
import com.huawei.wisescenario.fragment.create.notifyremind.NoticeRemindActivity;

import localserver.LocalCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A scene begun on the create page as a caller hands it over (started by hand, no action yet) gets a notice as its
 * action, through the "Then" head's "+" and the notice's own page.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeActionJobTest {
    private static final String SCENE = "{\"scenarioCard\":{\"scenarioCardId\":\"\",\"title\":\"\",\"type\":0,"
        + "\"enabled\":true,\"settings\":{\"quickMenu\":1}},\"flow\":[{\"enabled\":true,\"trigger\":{\"events\":[{"
        + "\"eventType\":\"huawei.events.manualEvent\",\"eventId\":\"huawei.events.manualEvent\",\"title\":\"Tap\","
        + "\"enabled\":true,\"params\":{}}],\"conditions\":[]},\"actions\":[],\"flowType\":\"manual\"}]}";

    /**
     * The notice action picked for "Then" opens its page with the parameters of the capability's action (its
     * detail, asked by its id); the sort order comes from the inquiry its sort bubble names and is changed in the
     * sort dialog, the text is typed and a second one added through "Add more text" (a row with its own close
     * icon), and the confirmed notice, with the chosen order and both texts, is the scene's action row.
     */
    @Test
    public void aNoticePickedForThenIsConfirmedIntoTheScene() throws InterruptedException {
        HiSceniroUtil.initHiScenario();
        LocalCloud.put(QUERY + "#2/6", "[{\"label\":\"Phone\",\"eName\":\"phone\",\"bean\":[{\"id\":\"7\","
            + "\"eName\":\"actionSendMessage\",\"label\":\"Send a notice\",\"type\":\"2\",\"subType\":-1}]}]",
            "application/json");
        LocalCloud.put(QUERY + "#2/4/7", "{\"instance\":{\"actions\":[{\"actionType\":"
            + "\"custom.action.randomNotificationPushNoticeAction\",\"actionId\":\"notice\",\"title\":"
            + "\"Notify ${order:ui.huawei.sortType=}${content:ui.huawei.customContent=}\",\"enabled\":true,"
            + "\"actions\":[{\"actionId\":\"actions.huawei.device.pushNotice\",\"input\":[{\"order\":1,"
            + "\"value\":[]}]}]}]}}", "application/json");
        LocalCloud.put("/scenario-manager/v1/scenarios/cloud-inquiry#ui.huawei.sortType", "{\"dataInfo\":{\"mainPage\":"
            + "{\"titleName\":\"Sort\",\"list\":[{\"name\":\"In turn\",\"value\":\"1\"},{\"name\":\"At random\","
            + "\"value\":\"2\"}]}}}", "application/json");
        SceneCreateActivity create = Robolectric.buildActivity(ManualCreateActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), ManualCreateActivity.class).putExtra("sceneJson", SCENE))
            .setup().get();
        settle();
        RecyclerView rows = create.findViewById(R.id.rcv_create);

        tap(headAdd(rows, 1));
        MainAbilityActivity actions = next(MainAbilityActivity.class);
        tap(rowOf(actions.findViewById(R.id.rv_capability), "Send a notice"));
        NoticeRemindActivity notice = next(NoticeRemindActivity.class);
        View confirm = notice.titleView.getRightImageButton();
        assertFalse(confirm.isEnabled());
        ViewGroup texts = notice.findViewById(R.id.ll_container);
        ((TextView) texts.getChildAt(0).findViewById(R.id.execute_notice_name)).setText("Take the washing in");
        settle();
        tap(notice.findViewById(R.id.tv_add_more_custom_content));
        TextView second = texts.getChildAt(1).findViewById(R.id.execute_notice_name);
        assertTrue(shown(second) && shown(texts.getChildAt(1).findViewById(R.id.iv_close)));
        second.setText("Fold it away");
        settle();
        tap(notice.findViewById(R.id.cl_sort));
        SortBottomSheetDialogFragment sort = (SortBottomSheetDialogFragment) notice.getSupportFragmentManager()
            .getFragments().get(notice.getSupportFragmentManager().getFragments().size() - 1);
        tap(rowOf(sort.requireView().findViewById(R.id.recyclerView), "At random"));
        assertEquals("At random", ((TextView) notice.findViewById(R.id.tv_sort_value)).getText().toString());
        tap(confirm);
        assertTrue(notice.isFinishing());
        shadowOf(actions).receiveResult(shadowOf(actions).getNextStartedActivityForResult().intent,
            shadowOf(notice).getResultCode(), shadowOf(notice).getResultIntent());
        settle();

        assertTrue(actions.isFinishing());
        rowOf(rows, "Notify");
        String kept = GsonUtils.toJson(create.viewModel.getScenarioDetail().getFlow().get(0).getActions());
        assertTrue(kept, kept.contains("{\"order\":2,\"value\":[\"Take the washing in\",\"Fold it away\"]}"));
    }

    /**
     * A reply whose action speaks (tts) is confirmed into the scene with its typed text when the assistant gave no
     * tones, so the page has no tone row; the tone slot of its title stays empty and the sort fills its own.
     */
    @Test
    public void aReplyWithoutTonesIsConfirmedIntoTheScene() throws InterruptedException {
        HiSceniroUtil.initHiScenario();
        LocalCloud.put(QUERY + "#2/6", "[{\"label\":\"Phone\",\"eName\":\"phone\",\"bean\":[{\"id\":\"8\","
            + "\"eName\":\"actionReply\",\"label\":\"Reply\",\"type\":\"2\",\"subType\":-1}]}]", "application/json");
        LocalCloud.put(QUERY + "#2/4/8", "{\"instance\":{\"actions\":[{\"actionType\":\"custom.action.reply\","
            + "\"actionId\":\"reply\",\"title\":\"Reply ${tone:ui.huawei.toneType=}${order:ui.huawei.sortType=}"
            + "${content:ui.huawei.customContent=}\",\"enabled\":true,\"actions\":[{\"actionId\":"
            + "\"actions.huawei.device.ttsSpeakV1\",\"input\":[{\"order\":1,\"value\":[]}]}]}]}}", "application/json");
        LocalCloud.put("/scenario-manager/v1/scenarios/cloud-inquiry#ui.huawei.sortType", "{\"dataInfo\":{\"mainPage\":"
            + "{\"titleName\":\"Sort\",\"list\":[{\"name\":\"In turn\",\"value\":\"1\"}]}}}", "application/json");
        SceneCreateActivity create = Robolectric.buildActivity(ManualCreateActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), ManualCreateActivity.class).putExtra("sceneJson", SCENE))
            .setup().get();
        settle();
        RecyclerView rows = create.findViewById(R.id.rcv_create);

        tap(headAdd(rows, 1));
        MainAbilityActivity actions = next(MainAbilityActivity.class);
        tap(rowOf(actions.findViewById(R.id.rv_capability), "Reply"));
        NoticeRemindActivity reply = next(NoticeRemindActivity.class);
        ViewGroup texts = reply.findViewById(R.id.ll_container);
        ((TextView) texts.getChildAt(0).findViewById(R.id.execute_notice_name)).setText("On my way");
        settle();
        tap(reply.titleView.getRightImageButton());
        assertEquals(7000, shadowOf(reply).getResultCode());
        shadowOf(actions).receiveResult(shadowOf(actions).getNextStartedActivityForResult().intent,
            shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        settle();

        String kept = GsonUtils.toJson(create.viewModel.getScenarioDetail().getFlow().get(0).getActions());
        assertTrue(kept, kept.contains("\"value\":[\"On my way\"]"));
        assertTrue(kept, create.viewModel.getScenarioDetail().getFlow().get(0).getActions().get(0).getTitle()
            .startsWith("Reply ${tone:ui.huawei.toneType=}${order:ui.huawei.sortType=In turn}"));
    }
}
