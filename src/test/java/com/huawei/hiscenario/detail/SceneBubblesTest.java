package com.huawei.hiscenario.detail;

import static com.huawei.hiscenario.create.SceneCreateJobTest.next;
import static com.huawei.hiscenario.create.SceneCreateJobTest.rowOf;
import static com.huawei.hiscenario.create.SceneCreateJobTest.settle;
import static com.huawei.hiscenario.create.SceneCreateJobTest.shown;
import static com.huawei.hiscenario.create.SceneCreateJobTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.ScenarioCreator;
import com.huawei.hiscenario.common.dialog.CityDialog;
import com.huawei.hiscenario.common.dialog.CustomTextBottomSheetDialogFragment;
import com.huawei.hiscenario.common.dialog.LocalAppDialog;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.view.BubbleTextView;
import com.huawei.hiscenario.mine.HiscenarioMainActivity;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hms.hwid.HwIdAccounts;
import com.huawei.vassistant.phonebase.util.HiSceniroUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Collections;
import java.util.List;

/**
 * A saved scene's bubbles, tapped on its detail page as reached from the main page: a notice's custom texts open
 * with the texts kept (the row takes them from its action), and the city bubble opens the city dialog named by the
 * cloud's bubble mapping (the loopback's settings), whose hot city picked is kept in the scene; the app bubble opens
 * the app dialog on the device's launcher apps, and the app picked is kept and shown. A trigger's bubble is described
 * by its words.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class SceneBubblesTest {
    private static final String SCENE = "{\"scenarioCard\":{\"title\":\"Evening\",\"type\":1,\"enabled\":true},"
        + "\"flow\":[{\"enabled\":true,\"trigger\":{\"events\":[{\"eventType\":\"huawei.events.manualEvent\","
        + "\"eventId\":\"m\",\"title\":\"Tap\",\"enabled\":true,\"params\":{}}],\"conditions\":[]},\"actions\":[%s],"
        + "\"flowType\":\"manual\"}]}";

    @Test
    public void aSavedNoticesTextsAreEditedOnItsDetailPage() throws InterruptedException {
        SceneDetailActivity detail = detailOf("{\"actionType\":\"custom.action.randomNotificationTtsSpeakAction\","
            + "\"actionId\":\"say\",\"title\":\"Say ${text:ui.huawei.input.order=In turn} ${text:ui.huawei.input.value="
            + "Two texts}\",\"enabled\":true,\"input\":[],\"actions\":[{\"actionId\":\"actions.huawei.device.tts\","
            + "\"enabled\":true,\"input\":[{\"order\":1,\"value\":[\"Water the plants\",\"Feed the cat\"]}]}]}",
            "Two texts");
        DetailShowFragment page = tapBubble(detail, "Two texts");
        CustomTextBottomSheetDialogFragment texts = (CustomTextBottomSheetDialogFragment) last(page);
        ViewGroup rows = texts.requireView().findViewById(R.id.ll_container);
        assertEquals(2, rows.getChildCount());
        TextView second = rows.getChildAt(1).findViewById(R.id.execute_notice_name);
        assertEquals("Feed the cat", second.getText().toString());
        second.setText("Feed the dog");
        settle();
        tap(((GeneralTitleView) texts.requireView().findViewById(R.id.dialog_title)).getRightImageButton());

        assertFalse(detail.isFinishing());
        String kept = GsonUtils.toJson(page.getScenarioDetail().getFlow().get(0).getActions());
        assertTrue(kept, kept.contains("\"value\":[\"Water the plants\",\"Feed the dog\"]"));
    }

    @Test
    public void aNoticesTextEditedOnItsDetailPageIsSavedByTheBottomButton() throws InterruptedException {
        SceneDetailActivity detail = detailOf("{\"actionType\":\"custom.action.randomNotificationTtsSpeakAction\","
            + "\"actionId\":\"say\",\"title\":\"Say ${text:ui.huawei.input.value=Chores}\",\"enabled\":true,"
            + "\"input\":[],\"actions\":[{\"actionId\":\"actions.huawei.device.tts\",\"enabled\":true,\"input\":[{"
            + "\"value\":[\"Sweep the hall\",\"Mop the floor\"]}]}]}", "Chores");
        CustomTextBottomSheetDialogFragment texts = (CustomTextBottomSheetDialogFragment) last(tapBubble(detail, "Chores"));
        ((TextView) ((ViewGroup) texts.requireView().findViewById(R.id.ll_container)).getChildAt(1)
            .findViewById(R.id.execute_notice_name)).setText("Dust the shelves");
        settle();
        tap(((GeneralTitleView) texts.requireView().findViewById(R.id.dialog_title)).getRightImageButton());
        assertEquals("SAVE", ((TextView) detail.findViewById(R.id.button_confirm)).getText().toString());
        tap(detail.findViewById(R.id.button_confirm));

        SceneDetailActivity reopened = detailOf(null, "Chores");
        CustomTextBottomSheetDialogFragment kept = (CustomTextBottomSheetDialogFragment) last(tapBubble(reopened, "Chores"));
        TextView second = ((ViewGroup) kept.requireView().findViewById(R.id.ll_container)).getChildAt(1)
            .findViewById(R.id.execute_notice_name);
        assertTrue(shown(second));
        assertEquals("Dust the shelves", second.getText().toString());
    }

    @Test
    public void aCityPickedOnTheDetailPageIsKeptInTheScene() throws InterruptedException {
        SceneDetailActivity detail = detailOf("{\"actionType\":\"a.weather\",\"actionId\":\"weather\",\"title\":"
            + "\"Weather in ${city:ui.huawei.selectCity=Riverton}\",\"enabled\":true,\"input\":[],\"actions\":[{"
            + "\"actionId\":\"weather.report\",\"enabled\":true,\"input\":[{\"province\":\"\"},{\"city\":\"Riverton\"},"
            + "{\"district\":\"\"}]}]}", "Weather in");
        DetailShowFragment page = tapBubble(detail, "Riverton");
        CityDialog cities = (CityDialog) last(page);
        tap(rowOf(cities.requireView().findViewById(R.id.list_of_recommend_cites), "Lakeside"));

        assertFalse(detail.isFinishing());
        String kept = GsonUtils.toJson(page.getScenarioDetail().getFlow().get(0).getActions());
        assertTrue(kept, kept.contains("{\"city\":\"Lakeside\",\"modify\":\"custom\"}"));
        assertEquals("Weather in ${city:ui.huawei.selectCity=Lakeside}",
            page.getScenarioDetail().getFlow().get(0).getActions().get(0).getTitle());
    }

    @Test
    public void anotherBubbleOpensAfterADialogIsClosed() throws InterruptedException {
        SceneDetailActivity detail = detailOf("{\"actionType\":\"a.weather\",\"actionId\":\"weather\",\"title\":"
            + "\"Rain in ${city:ui.huawei.selectCity=Riverton}\",\"enabled\":true,\"input\":[],\"actions\":[{"
            + "\"actionId\":\"weather.report\",\"enabled\":true,\"input\":[{\"city\":\"Riverton\"}]}]},{\"actionType\":"
            + "\"custom.action.randomNotificationTtsSpeakAction\",\"actionId\":\"say\",\"title\":\"Say ${text:"
            + "ui.huawei.input.value=One text}\",\"enabled\":true,\"input\":[],\"actions\":[{\"actionId\":"
            + "\"actions.huawei.device.tts\",\"enabled\":true,\"input\":[{\"value\":[\"Feed the cat\"]}]}]}", "Rain in");
        CityDialog cities = (CityDialog) last(tapBubble(detail, "Riverton"));
        tap(((GeneralTitleView) cities.requireView().findViewById(R.id.dialog_title)).getLeftImageButton());

        Fragment texts = last(tapBubble(detail, "One text"));
        assertTrue(texts instanceof CustomTextBottomSheetDialogFragment);
        assertTrue(shown(texts.requireView().findViewById(R.id.ll_container)));
    }

    @Test
    public void anAppPickedOnTheDetailPageIsKeptInTheScene() throws InterruptedException {
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Main");
        ShadowPackageManager installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        installed.addActivityIfNotPresent(notes).nonLocalizedLabel = "Notes";
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        installed.addIntentFilterForActivity(notes, launcher);
        SceneDetailActivity detail = detailOf("{\"actionType\":\"a.open\",\"actionId\":\"open\",\"title\":\"Open "
            + "${app:ui.huawei.selectApps=Some apps}\",\"enabled\":true,\"input\":[{\"app\":\"\"}]}", "Open");
        DetailShowFragment page = tapBubble(detail, "Some apps");
        LocalAppDialog apps = (LocalAppDialog) last(page);
        tap(rowOf(apps.requireView().findViewById(R.id.lv_app_list), "Notes"));
        tap(((GeneralTitleView) apps.requireView().findViewById(R.id.dialog_title)).getRightImageButton());

        assertEquals("[{\"app\":\"com.example.notes\"}]",
            GsonUtils.toJson(page.getScenarioDetail().getFlow().get(0).getActions().get(0).getInput()));
        BubbleTextView row = (BubbleTextView) rowOf(page.requireView().findViewById(R.id.rcv_action), "Open")
            .findViewById(R.id.action);
        assertEquals("Notes", row.getAccessibilityNodeProvider().createAccessibilityNodeInfo(0).getContentDescription()
            .toString());
    }

    @Test
    public void anAppPickedWhereNoneWasStoredIsKept() throws InterruptedException {
        installNotes();
        DetailShowFragment page = tapBubble(detailOf("{\"actionType\":\"a.open\",\"actionId\":\"open\",\"title\":"
            + "\"Open ${app:ui.huawei.selectApps=Some apps}\",\"enabled\":true,\"input\":[{}]}", "Open"), "Some apps");
        LocalAppDialog apps = (LocalAppDialog) last(page);
        tap(rowOf(apps.requireView().findViewById(R.id.lv_app_list), "Notes"));
        tap(((GeneralTitleView) apps.requireView().findViewById(R.id.dialog_title)).getRightImageButton());

        assertEquals("[{\"app\":\"com.example.notes\"}]",
            GsonUtils.toJson(page.getScenarioDetail().getFlow().get(0).getActions().get(0).getInput()));
    }

    @Test
    public void confirmingAppsForAnActionWithAnEmptyInputListDoesNotCrash() throws InterruptedException {
        installNotes();
        DetailShowFragment page = tapBubble(detailOf("{\"actionType\":\"a.open\",\"actionId\":\"open\",\"title\":"
            + "\"Launch ${app:ui.huawei.selectApps=Some apps}\",\"enabled\":true,\"input\":[]}", "Launch"), "Some apps");
        LocalAppDialog apps = (LocalAppDialog) last(page);
        tap(rowOf(apps.requireView().findViewById(R.id.lv_app_list), "Notes"));
        tap(((GeneralTitleView) apps.requireView().findViewById(R.id.dialog_title)).getRightImageButton());

        assertEquals("[]", GsonUtils.toJson(page.getScenarioDetail().getFlow().get(0).getActions().get(0).getInput()));
    }

    @Test
    public void selectAllPicksEveryAppAtTheFirstTap() throws InterruptedException {
        installNotes();
        DetailShowFragment page = tapBubble(detailOf("{\"actionType\":\"a.open\",\"actionId\":\"open\",\"title\":"
            + "\"Open ${app:ui.huawei.selectApps=Some apps}\",\"enabled\":true,\"input\":[{\"app\":\"\"}]}", "Open"),
            "Some apps");
        LocalAppDialog apps = (LocalAppDialog) last(page);
        TextView selectAll = rowOf(apps.requireView().findViewById(R.id.lv_app_list), "Select all")
            .findViewById(R.id.tv_select_all);
        tap(selectAll);
        assertEquals("Deselect all", selectAll.getText().toString());
        tap(((GeneralTitleView) apps.requireView().findViewById(R.id.dialog_title)).getRightImageButton());

        // every launcher app: Notes and the assistant itself
        String kept = GsonUtils.toJson(page.getScenarioDetail().getFlow().get(0).getActions().get(0).getInput());
        assertTrue(kept, kept.contains("com.example.notes") && kept.contains("com.huawei.vassistant"));
    }

    @Test
    public void aTimeLengthConfirmedAgainReplacesItsSavedPickerState() throws InterruptedException {
        SceneDetailActivity detail = detailOf("{\"actionType\":\"a.wait\",\"actionId\":\"wait\",\"title\":\"Wait "
            + "${len:ui.huawei.selectTimeLength=A while}\",\"enabled\":true,\"input\":[{\"duration\":60}]}", "Wait");
        DetailShowFragment page = pickMinutes(detail, "A while", 5);
        pickMinutes(detail, "5min", 7);

        List<JsonObject> input = page.getScenarioDetail().getFlow().get(0).getActions().get(0).getInput();
        assertEquals(GsonUtils.toJson(input), 2, input.size());
    }

    /** Opens the time length bubble, scrolls the minutes to the value and confirms. */
    private static DetailShowFragment pickMinutes(SceneDetailActivity detail, String bubble, int minutes)
        throws InterruptedException {
        DetailShowFragment page = tapBubble(detail, bubble);
        Fragment length = last(page);
        NumberPicker wheel = (NumberPicker) ((ViewGroup) length.requireView().findViewById(R.id.time_picker_minute))
            .getChildAt(0);
        ReflectionHelpers.callInstanceMethod(wheel, "setValueInternal", ClassParameter.from(int.class, minutes),
            ClassParameter.from(boolean.class, true));
        tap(((GeneralTitleView) length.requireView().findViewById(R.id.dialog_title)).getRightImageButton());
        return page;
    }

    /** Notes is installed as a launcher app. */
    private static void installNotes() {
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Main");
        ShadowPackageManager installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        installed.addActivityIfNotPresent(notes).nonLocalizedLabel = "Notes";
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        installed.addIntentFilterForActivity(notes, launcher);
    }

    @Test
    public void aTriggerBubbleIsDescribedByItsWords() throws InterruptedException {
        HwIdAccounts.signIn(RuntimeEnvironment.getApplication(), "ann@example.com");
        HiSceniroUtil.initHiScenario();
        ScenarioCreator.create(GsonUtils.fromJson(String.format(SCENE, "{\"actionType\":\"a.weather\",\"actionId\":"
            + "\"weather\",\"title\":\"Sun in Riverton\",\"enabled\":true,\"input\":[]}").replace("\"title\":\"Tap\","
            + "\"enabled\":true,\"params\":{}", "\"title\":\"Every day ${time:ui.huawei.selectTime=7:35 am}\","
            + "\"enabled\":true,\"params\":{\"time\":{\"defaultValue\":\"16:41\",\"defaultValue~\":\"\"}}"),
            ScenarioDetail.class), null, Collections.emptyList(), null);
        settle();
        DetailShowFragment page = (DetailShowFragment) detailOf(null, "Sun in").getSupportFragmentManager().getFragments()
            .get(0);
        BubbleTextView row = (BubbleTextView) rowOf(page.requireView().findViewById(R.id.rcv_action), "Every day")
            .findViewById(R.id.ttv_condition_item);
        assertEquals("7:35 am", row.getAccessibilityNodeProvider().createAccessibilityNodeInfo(0).getContentDescription()
            .toString());
    }

    /** The detail page of a scene saved with the action (null: the one saved before), opened from its card on the main page. */
    private static SceneDetailActivity detailOf(String action, String card) throws InterruptedException {
        if (action != null) {
            HwIdAccounts.signIn(RuntimeEnvironment.getApplication(), "ann@example.com");
            HiSceniroUtil.initHiScenario();
            ScenarioCreator.create(GsonUtils.fromJson(String.format(SCENE, action), ScenarioDetail.class), null,
                Collections.emptyList(), null);
            settle();
        }
        HiscenarioMainActivity main = Robolectric.buildActivity(HiscenarioMainActivity.class).setup().get();
        settle();
        tap(rowOf(main.findViewById(R.id.recyclerView), card).findViewById(R.id.tv_text_area));
        return next(SceneDetailActivity.class);
    }

    /** Taps a bubble where it is drawn (the bounds its accessibility node gives); answers the detail fragment. */
    private static DetailShowFragment tapBubble(SceneDetailActivity detail, String text) throws InterruptedException {
        DetailShowFragment page = (DetailShowFragment) detail.getSupportFragmentManager().getFragments().get(0);
        BubbleTextView row = (BubbleTextView) rowOf(page.requireView().findViewById(R.id.rcv_action), text)
            .findViewById(R.id.action);
        assertTrue(shown(row));
        AccessibilityNodeProvider nodes = row.getAccessibilityNodeProvider();
        for (int i = 0; i < 8; i++) {
            AccessibilityNodeInfo node;
            try {
                node = nodes.createAccessibilityNodeInfo(i);
            } catch (RuntimeException noBubbleThere) {
                continue;
            }
            if (node != null && text.contentEquals(node.getContentDescription())) {
                Rect bounds = new Rect();
                node.getBoundsInParent(bounds);
                long now = SystemClock.uptimeMillis();
                row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                    bounds.exactCenterX(), bounds.exactCenterY(), 0));
                row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
                    bounds.exactCenterX(), bounds.exactCenterY(), 0));
                settle();
                return page;
            }
        }
        throw new AssertionError("no bubble " + text);
    }

    /** The dialog opened last over the page. */
    private static Fragment last(DetailShowFragment page) {
        return page.getChildFragmentManager().getFragments().get(page.getChildFragmentManager().getFragments().size() - 1);
    }
}
