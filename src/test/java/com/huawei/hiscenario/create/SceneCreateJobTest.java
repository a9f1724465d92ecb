package com.huawei.hiscenario.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.dialog.TimePickerDialog;
import com.huawei.hiscenario.common.dialog.smarthome.EditDlg;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.page.ability.schedule.specifictime.SunriseSunsetActivity;
import com.huawei.hiscenario.create.page.ability.voice.VoiceCommonSkillActivity;
import com.huawei.hiscenario.create.page.category.MainAbilityActivity;
import com.huawei.hiscenario.detail.SceneDetailActivity;
import com.huawei.hiscenario.mine.HiscenarioMainActivity;
import com.huawei.hiscenario.create.view.BubbleTextView;
import com.huawei.hms.hwid.HwIdAccounts;
import com.huawei.vassistant.phonebase.util.HiSceniroUtil;

import localserver.LocalCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A scene made from the main page: its "+" menu opens the automatic create page, the "If" head's "+" opens the
 * trigger picker (a schedule: a time added on the schedule page), the "Then" head's "+" the action picker (an action
 * picked on its own page), and the check button saves the new scene to the scenario cloud (the loopback's store). Its
 * card on the main page opens its detail, whose edit page's check button asks for a name (OK stays off while it is
 * empty); the named scene is updated at the cloud, listed by name on the main page, and its detail opens. A manual
 * scene made from the "+" menu is listed with the manual scenes (before the automatic ones), each card shows its
 * trigger and action lines, and the manual scene's edit page is the manual one. Every
 * capability list is answered by what it asks (events or actions). The screen is a phone's (the schedule page
 * doesn't scroll; its next button sits below the times).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class SceneCreateJobTest {
    static final String QUERY = "/scenario-manager/v3/ability/query";

    /** The pages started by next(), with what drives their lives. */
    static final Map<FragmentActivity, ActivityController<?>> PAGES = new HashMap<>();

    @Test
    public void aSceneMadeFromThePlusMenuIsListedByNameAndOpens() throws InterruptedException {
        HwIdAccounts.signIn(RuntimeEnvironment.getApplication(), "ann@example.com");
        HiSceniroUtil.initHiScenario();
        LocalCloud.put(QUERY + "#0/6", "[{\"label\":\"Time\",\"eName\":\"time\",\"bean\":[{\"id\":\"1\","
            + "\"eName\":\"eventTime\",\"label\":\"Schedule\",\"type\":\"0\",\"subType\":-1}]}]", "application/json");
        LocalCloud.put(QUERY + "#2/6", "[{\"label\":\"Assistant\",\"eName\":\"assistant\",\"bean\":[{\"id\":\"2\","
            + "\"eName\":\"actionToXiaoyi\",\"label\":\"Ask the assistant\",\"type\":\"2\",\"subType\":-1}]}]",
            "application/json");
        HiscenarioMainActivity main = Robolectric.buildActivity(HiscenarioMainActivity.class).setup().get();
        settle();

        tap(main.findViewById(R.id.frameLayoutAdd));
        tap(rowOf(popupList(), "Auto scene"));
        SceneCreateActivity create = next(AutoCreateActivity.class);
        RecyclerView rows = create.findViewById(R.id.rcv_create);

        tap(headAdd(rows, 0));
        MainAbilityActivity triggers = next(MainAbilityActivity.class);
        tap(rowOf(triggers.findViewById(R.id.rv_capability), "Schedule"));
        SunriseSunsetActivity time = next(SunriseSunsetActivity.class);
        tap(time.findViewById(R.id.add_time_item));
        TimePickerDialog clock = null;
        for (Fragment each : time.getSupportFragmentManager().getFragments()) {
            clock = each instanceof TimePickerDialog ? (TimePickerDialog) each : clock;
        }
        tap(((GeneralTitleView) clock.requireView().findViewById(R.id.dialog_title)).getRightImageButton());
        tap(time.findViewById(R.id.nextStep));
        settle();

        tap(headAdd(rows, 1));
        MainAbilityActivity actions = next(MainAbilityActivity.class);
        tap(rowOf(actions.findViewById(R.id.rv_capability), "Ask the assistant"));
        VoiceCommonSkillActivity action = next(VoiceCommonSkillActivity.class);
        ((TextView) action.findViewById(R.id.edit_skill)).setText("open the gallery");
        tap(((GeneralTitleView) action.findViewById(R.id.baseGeneralTitleView)).getRightImageButton());
        settle();

        tap(create.rightButton);
        assertTrue(create.isFinishing());
        close(create);

        HiscenarioMainActivity mine = Robolectric.buildActivity(HiscenarioMainActivity.class).setup().get();
        settle();
        tap(cardOpening(mine.findViewById(R.id.recyclerView)));
        SceneDetailActivity detail = next(SceneDetailActivity.class);
        tap(detail.findViewById(R.id.button_more));
        SceneCreateActivity edit = next(AutoCreateActivity.class);
        tap(edit.rightButton);
        EditDlg naming = (EditDlg) edit.getSupportFragmentManager().findFragmentByTag(EditDlg.class.getName());
        View ok = naming.requireView().findViewById(R.id.iv_confirm);
        assertFalse(ok.isEnabled());
        ((TextView) naming.requireView().findViewById(R.id.edit_text)).setText("Gallery at dawn");
        tap(ok);
        assertTrue(edit.isFinishing());
        close(edit);

        HiscenarioMainActivity named = Robolectric.buildActivity(HiscenarioMainActivity.class).setup().get();
        settle();
        // the list holds the one scene made, by its name (no second, unnamed copy of it)
        assertEquals(rowOf(named.findViewById(R.id.recyclerView), "Gallery at dawn").findViewById(R.id.tv_text_area),
            cardOpening(named.findViewById(R.id.recyclerView)));
        tap(rowOf(named.findViewById(R.id.recyclerView), "Gallery at dawn").findViewById(R.id.tv_text_area));
        assertFalse(next(SceneDetailActivity.class).isFinishing());

        HiscenarioMainActivity again = Robolectric.buildActivity(HiscenarioMainActivity.class).setup().get();
        settle();
        tap(again.findViewById(R.id.frameLayoutAdd));
        tap(rowOf(popupList(), "Manual scene"));
        SceneCreateActivity manual = next(ManualCreateActivity.class);
        tap(headAdd(manual.findViewById(R.id.rcv_create), 1));
        tap(rowOf(next(MainAbilityActivity.class).findViewById(R.id.rv_capability), "Ask the assistant"));
        VoiceCommonSkillActivity say = next(VoiceCommonSkillActivity.class);
        ((TextView) say.findViewById(R.id.edit_skill)).setText("play some music");
        tap(((GeneralTitleView) say.findViewById(R.id.baseGeneralTitleView)).getRightImageButton());
        tap(manual.rightButton);
        assertTrue(manual.isFinishing());

        HiscenarioMainActivity both = Robolectric.buildActivity(HiscenarioMainActivity.class).setup().get();
        settle();
        RecyclerView cards = both.findViewById(R.id.recyclerView);
        View manualCard = rowOf(cards, "play some music");
        View autoCard = rowOf(cards, "Gallery at dawn");
        // the manual scene stands with the manual ones, before the divider of the automatic ones
        assertTrue(cards.indexOfChild(manualCard) < cards.indexOfChild(rowOf(cards, "Runs automatically or when tapped")));
        // each card's lines: the manual one its action (found above by it), the automatic one its trigger and action
        TextView autoEvent = autoCard.findViewById(R.id.tv_eventDesc);
        TextView autoAction = autoCard.findViewById(R.id.tv_actionDesc);
        assertTrue(shown(autoEvent) && autoEvent.getText().length() > 0);
        assertTrue(autoAction.isShown() && autoAction.getText().toString().contains("open the gallery"));
        tap(manualCard.findViewById(R.id.tv_text_area));
        tap(next(SceneDetailActivity.class).findViewById(R.id.button_more));
        assertFalse(next(ManualCreateActivity.class).isFinishing());
    }

    /** The part of the (only) scene card that opens its detail. */
    public static View cardOpening(RecyclerView cards) {
        List<View> found = new ArrayList<>();
        for (int i = 0; i < cards.getChildCount(); i++) {
            View opening = cards.getChildAt(i).findViewById(R.id.tv_text_area);
            if (opening != null && shown(opening)) {
                found.add(opening);
            }
        }
        assertEquals(1, found.size());
        return found.get(0);
    }

    /** The rows of the popup menu shown last. */
    public static RecyclerView popupList() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(R.id.recyclerView);
    }

    /** The "+" of the rows' i-th head (0: "If", 1: "Then"). */
    static View headAdd(RecyclerView rows, int index) {
        List<View> adds = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View add = rows.getChildAt(i).findViewById(R.id.iv_head_add);
            if (add != null) {
                adds.add(add);
            }
        }
        return adds.get(index);
    }

    /** The row of a list that shows a text (in one of its views). */
    public static View rowOf(ViewGroup list, String text) {
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            List<TextView> texts = new ArrayList<>();
            collect(row, texts);
            for (TextView each : texts) {
                // a scene's row draws its text in bubbles, and says it as its description
                CharSequence shows = each instanceof BubbleTextView ? each.getContentDescription() : each.getText();
                seen.add(String.valueOf(shows));
                if (shows != null && shows.toString().contains(text) && shown(each)) {
                    return row;
                }
            }
        }
        throw new AssertionError(text + " not in " + seen);
    }

    static void collect(View view, List<TextView> texts) {
        if (view instanceof TextView) {
            texts.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static boolean shown(View view) {
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
    }

    /** Taps a control the user sees and can use. */
    public static void tap(View view) throws InterruptedException {
        assertTrue(view + " is not shown", shown(view));
        assertTrue(view + " is not enabled", view.isEnabled());
        view.performClick();
        settle();
    }

    /** The activity of the app started next, on screen, as Android brings it on top. */
    public static <T extends FragmentActivity> T next(Class<T> type) throws InterruptedException {
        Intent intent;
        do {
            // the permission requests of pages on the way are the system's, not pages of the app
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(ShadowToast.getTextOfLatestToast(), intent);
        } while (intent.getComponent() == null);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        PAGES.keySet().removeIf(page -> page.getApplication() != RuntimeEnvironment.getApplication());
        PAGES.put(controller.get(), controller);
        settle();
        return controller.get();
    }

    /** A page that has finished is gone, as Android destroys it: it hears no more of the app's events. */
    static void close(FragmentActivity page) throws InterruptedException {
        PAGES.remove(page).pause().stop().destroy();
        settle();
    }

    /** Lets the loopback's answers, which come on other threads, reach the main thread. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
