package com.huawei.hiscenario.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.huawei.hiscenario.create.SceneCreateJobTest.next;
import static com.huawei.hiscenario.create.SceneCreateJobTest.rowOf;
import static com.huawei.hiscenario.create.SceneCreateJobTest.settle;
import static com.huawei.hiscenario.create.SceneCreateJobTest.shown;
import static com.huawei.hiscenario.create.SceneCreateJobTest.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import androidx.appcompat.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.DiscoverySecondPage2RefreshListener;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.base.ContextHelper;
import com.huawei.hiscenario.common.dialog.smarthome.TwoBtnDlg;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.discovery.DiscoveryFragment;
import com.huawei.hiscenario.discovery.allskills.DiscoveryAllSkillsActivity;
import com.huawei.hiscenario.discovery.secondpage.DiscoverySecondPage2Activity;
import com.huawei.hiscenario.discovery.secondpage.DiscoverySecondPageActivity;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hms.hwid.HwIdAccounts;
import com.huawei.vassistant.phonebase.util.HiSceniroUtil;

import localserver.LocalCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * "My scenes" from the assistant (DoraBridge.jumpToMyScene invokes "hiscenarioEntry"): the page opens and stays
 * open showing the mine tab, whose cards are the scenes the scenario cloud holds (the loopback server here). A card
 * held down opens its menu (rename, delete), whose delete, once confirmed, takes the scene off the cloud and the list.
 * The discover tab says when the market's layout fails, and shows the layout once "Tap to refresh" loads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class HiscenarioMainActivityTest {
    @Test
    public void theMyScenesEntryOpensTheMinePage() throws Exception {
        HiSceniroUtil.initHiScenario();
        NetworkService.proxy().create(GsonUtils.fromJson("{\"scenarioCard\":{\"title\":\"Back home\",\"type\":1},"
            + "\"flow\":[]}", ScenarioDetail.class)).execute();
        Application app = RuntimeEnvironment.getApplication();
        Map<String, Object> params = new HashMap<>();
        params.put("context", app);
        params.put("fromWhere", "va_my_more");
        params.put("type", "0");
        HiScenario.INSTANCE.invoke("hiscenarioEntry", params, null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(HiscenarioMainActivity.class.getName(), intent.getComponent().getClassName());

        Activity page = Robolectric.buildActivity(HiscenarioMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(page.isFinishing());
        RecyclerView cards = page.findViewById(R.id.recyclerView);
        boolean shown = false;
        for (int i = 0; i < cards.getChildCount(); i++) {
            TextView title = cards.getChildAt(i).findViewById(R.id.tv_title);
            shown |= title != null && "Back home".contentEquals(title.getText()) && title.isShown();
        }
        assertTrue(shown);
    }

    @Test
    public void aCardHeldDownIsDeletedFromItsMenu() throws Exception {
        HwIdAccounts.signIn(RuntimeEnvironment.getApplication(), "ann@example.com");
        HiSceniroUtil.initHiScenario();
        NetworkService.proxy().create(GsonUtils.fromJson("{\"scenarioCard\":{\"title\":\"Good night\",\"type\":1,"
            + "\"enabled\":true},\"flow\":[{\"enabled\":true,\"trigger\":{\"events\":[{\"eventType\":"
            + "\"huawei.events.manualEvent\",\"eventId\":\"m\",\"title\":\"Tap\",\"enabled\":true,\"params\":{}}],"
            + "\"conditions\":[]},\"actions\":[{\"actionType\":\"a.light\",\"actionId\":\"a.light\",\"title\":"
            + "\"Lights off\",\"input\":[],\"enabled\":true}],\"flowType\":\"manual\"}]}", ScenarioDetail.class))
            .execute();
        HiscenarioMainActivity main = Robolectric.buildActivity(HiscenarioMainActivity.class).setup().get();
        settle();
        RecyclerView cards = main.findViewById(R.id.recyclerView);

        holdDown(cards, rowOf(cards, "Good night"));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        assertTrue(shown(menu.getContentView().findViewById(R.id.layout_rename_deadline)));
        tap(menu.getContentView().findViewById(R.id.layout_delete));
        tap(((AlertDialog) confirming(main.getSupportFragmentManager().getFragments()).getDialog())
            .getButton(AlertDialog.BUTTON_POSITIVE));

        assertFalse(menu.isShowing());
        for (int i = 0; i < cards.getChildCount(); i++) {
            TextView title = cards.getChildAt(i).findViewById(R.id.tv_title);
            assertFalse(title != null && "Good night".contentEquals(title.getText()) && title.isShown());
        }
        assertTrue(NetworkService.proxy().inquiryV3().execute().getBody().isEmpty());
    }

    @Test
    public void theDiscoverTabSaysItsLayoutFailedAndRetriesOnATap() throws Exception {
        HwIdAccounts.signIn(RuntimeEnvironment.getApplication(), "ann@example.com");
        HiSceniroUtil.initHiScenario();
        LocalCloud.put("/scenario-market/v2/layout/query", "<html>502 Bad Gateway</html>", "text/html");
        HiscenarioMainActivity main = Robolectric.buildActivity(HiscenarioMainActivity.class).setup().get();
        settle();
        tap(main.findViewById(R.id.tabItem1));
        View discover = DiscoveryFragment.instance.requireView();
        ArrayList<View> words = new ArrayList<>();
        discover.findViewsWithText(words, main.getString(R.string.hiscenario_card_loading_fail_va),
            View.FIND_VIEWS_WITH_TEXT);
        assertTrue(words.size() == 1 && shown(words.get(0)));

        LocalCloud.put("/scenario-market/v2/layout/query", "{\"layoutId\":1,\"parallelTabs\":[{\"tabInfoList\":[{"
            + "\"tabName\":\"For you\",\"tabId\":3,\"tabType\":\"HORIZONTAL_TYPE\",\"cardInfoList\":[{\"templateId\":7,"
            + "\"title\":\"Back home\",\"viewType\":\"HALF_BG_COLOR_VIEW\"}]}]}]}", "application/json");
        tap(discover.findViewById(R.id.tv_click_refresh));
        assertTrue(shown(rowOf(discover.findViewById(R.id.recycler), "Back home")));
        assertFalse(shown(words.get(0)));
    }

    /** The market's ranking (tab 416, its rows and More), banner and shortcuts tabs each show on the discover tab. */
    @Test
    public void theDiscoverTabShowsTheMarketsRankingBannerAndShortcuts() throws Exception {
        HwIdAccounts.signIn(RuntimeEnvironment.getApplication(), "ann@example.com");
        HiSceniroUtil.initHiScenario();
        LocalCloud.put("/scenario-market/v2/layout/query", "{\"layoutId\":1,\"parallelTabs\":["
            + "{\"tabInfoList\":[{\"tabName\":\"Top rated\",\"tabId\":416,\"tabType\":\"RANK_TYPE\",\"showMore\":true,"
            + "\"cardInfoList\":[{\"templateId\":8,\"title\":\"Wake up\",\"viewType\":\"HALF_BG_COLOR_VIEW\"}]}]},"
            + "{\"tabInfoList\":[{\"tabName\":\"Featured\",\"tabId\":5,\"tabType\":\"BANNER_TYPE\",\"cardInfoList\":["
            + "{\"templateId\":9,\"title\":\"Movie night\",\"viewType\":\"HALF_BG_COLOR_VIEW\"}]}]},"
            + "{\"tabInfoList\":[{\"tabName\":\"All skills\",\"tabId\":432,\"tabType\":\"VAJRA_DISTRICT_TYPE\","
            + "\"cardInfoList\":[{\"templateId\":10,\"title\":\"Skills\"}]}]}]}", "application/json");
        HiscenarioMainActivity main = Robolectric.buildActivity(HiscenarioMainActivity.class).setup().get();
        settle();
        tap(main.findViewById(R.id.tabItem1));
        RecyclerView market = DiscoveryFragment.instance.requireView().findViewById(R.id.recycler);
        for (String each : new String[] {"Top rated", "Wake up", "More", "Movie night", "All skills"}) {
            assertTrue(each, shown(rowOf(market, each)));
        }
    }

    /**
     * Each market shortcut (tabs 427, 432 and any other) opens its page, which says when its cards failed to load and
     * shows them once a tap loads them again; tab 427's rows show their subtitles, each number level with its title.
     */
    @Test
    public void eachShortcutOpensAPageShowingItsCards() throws Exception {
        HwIdAccounts.signIn(RuntimeEnvironment.getApplication(), "ann@example.com");
        HiSceniroUtil.initHiScenario();
        String two = "[{\"templateId\":11,\"title\":\"Lights out\",\"subTitle\":\"Every night\","
            + "\"viewType\":\"HALF_BG_COLOR_VIEW\"},{\"templateId\":12,\"title\":\"Fan off\",\"viewType\":\"HALF_BG_COLOR_VIEW\"}]";
        LocalCloud.put("/scenario-market/v2/layout/query", "{\"layoutId\":1,\"parallelTabs\":[{\"tabInfoList\":["
            + "{\"tabName\":\"Bedtime\",\"tabId\":427,\"tabType\":\"VAJRA_DISTRICT_TYPE\",\"cardInfoList\":" + two
            + "},{\"tabName\":\"Skills\",\"tabId\":432,\"tabType\":\"VAJRA_DISTRICT_TYPE\",\"cardInfoList\":" + two
            + "},{\"tabName\":\"Savers\",\"tabId\":440,\"tabType\":\"VAJRA_DISTRICT_TYPE\",\"cardInfoList\":"
            + two + "}]}]}", "application/json");
        // each page's cards: held only once the page has failed to load them (nothing held answers 404)
        Map<String, String[]> answers = new HashMap<>();
        answers.put("Bedtime", new String[] {"/scenario-market/v2/layout/1/tab/427", "{\"cardInfoList\":" + two + "}"});
        answers.put("Savers", new String[] {"/scenario-market/v2/layout/1/tab/440", "{\"cardInfoList\":" + two + "}"});
        answers.put("Skills", new String[] {"/scenario-market/v1/layout/1/skills", "{\"horizontalTabs\":[{\"tabId\":1,"
            + "\"tabName\":\"Kitchen\",\"sortInfoList\":[{\"sortId\":1,\"sortName\":\"Cooking\",\"cardInfoList\":" + two
            + "}]},{\"tabId\":2,\"tabName\":\"Garden\",\"sortInfoList\":[]}]}"});
        HiscenarioMainActivity main = Robolectric.buildActivity(HiscenarioMainActivity.class).setup().get();
        settle();
        tap(main.findViewById(R.id.tabItem1));
        RecyclerView market = DiscoveryFragment.instance.requireView().findViewById(R.id.recycler);
        Map<String, Class<? extends FragmentActivity>> pages = new LinkedHashMap<>();
        pages.put("Bedtime", DiscoverySecondPage2Activity.class);
        pages.put("Skills", DiscoveryAllSkillsActivity.class);
        pages.put("Savers", DiscoverySecondPageActivity.class);
        for (Map.Entry<String, Class<? extends FragmentActivity>> each : pages.entrySet()) {
            // the shortcuts take one tap a second (real time)
            Thread.sleep(1000);
            View shortcut = showing(rowOf(market, each.getKey()), each.getKey());
            while (!(shortcut.getParent() instanceof RecyclerView)) {
                shortcut = (View) shortcut.getParent();
            }
            tap(shortcut);
            FragmentActivity page = next(each.getValue());
            View retry = showing(page.getWindow().getDecorView(), main.getString(R.string.hiscenario_tap_to_refresh));
            assertTrue(each.getKey(), shown(showing(page.getWindow().getDecorView(),
                main.getString(R.string.hiscenario_card_loading_fail_va))) && shown(retry));
            LocalCloud.put(answers.get(each.getKey())[0], answers.get(each.getKey())[1], "application/json");
            // the words take the tap as the container around them does
            while (!retry.isClickable()) {
                retry = (View) retry.getParent();
            }
            tap(retry);
            RecyclerView cards = page.findViewById(R.id.recyclerView);
            assertTrue(each.getKey(), shown(cards) && shown(rowOf(cards, "Lights out")) && shown(rowOf(cards, "Fan off")));
            if (page instanceof DiscoverySecondPage2Activity) {
                View title = showing(cards, "Lights out");
                TextView subtitle = ((View) title.getParent()).findViewById(R.id.subtitle);
                assertTrue(shown(subtitle) && "Every night".contentEquals(subtitle.getText()));
                assertEquals(title.getTop(), ((View) title.getParent()).findViewById(R.id.order).getTop());
            }
        }
    }

    /** A ranking page that failed to load more cards asks again from the card after the 21 it shows. */
    @Test
    public void aRankingPageAsksAgainFromTheSameCardAfterAFailedLoad() throws Exception {
        HwIdAccounts.signIn(RuntimeEnvironment.getApplication(), "ann@example.com");
        HiSceniroUtil.initHiScenario();
        StringBuilder cards = new StringBuilder();
        for (int i = 1; i <= 21; i++) {
            cards.append(i == 1 ? "" : ",").append("{\"templateId\":").append(i).append(",\"title\":\"Card ")
                .append(i).append("\",\"viewType\":\"HALF_BG_COLOR_VIEW\"}");
        }
        LocalCloud.put("/scenario-market/v2/layout/1/tab/427", "{\"hasMore\":true,\"cardInfoList\":[" + cards + "]}",
            "application/json");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscoverySecondPage2Activity.class)
            .putExtra("hiscenario_discovery_tab_id", 427L).putExtra("hiscenario_discovery_layout_id", 1L);
        DiscoverySecondPage2Activity page =
            Robolectric.buildActivity(DiscoverySecondPage2Activity.class, intent).setup().get();
        settle();
        LocalCloud.put("/scenario-market/v2/layout/1/tab/427", "<html>502 Bad Gateway</html>", "text/html");
        new DiscoverySecondPage2RefreshListener(page).onLoading();
        settle();
        assertFalse(page.loading);
        assertEquals(21, page.new LoadMoreCallback().offset);
    }

    /** Hosted by the scenario app itself, back on the mine tab outside a search leaves the page. */
    @Test
    public void backOutsideASearchLeavesThePage() throws Exception {
        HiSceniroUtil.initHiScenario();
        Context app = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.huawei.hiscenario";
            }
        };
        AppContext.setContextHelper(new ContextHelper() {
            @Override
            public Context getAppContext() {
                return app;
            }

            @Override
            public Context attachBaseContext(Context context) {
                return context;
            }
        });
        try {
            HiscenarioMainActivity main = Robolectric.buildActivity(HiscenarioMainActivity.class).setup().get();
            settle();
            main.getOnBackPressedDispatcher().onBackPressed();
            assertTrue(main.isFinishing());
        } finally {
            AppContext.setContextHelper(null);
        }
    }

    /** The first view under root that shows the text. */
    private static View showing(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse(text, found.isEmpty());
        return found.get(0);
    }

    /** The confirming dialog shown, among the fragments and theirs. */
    private static TwoBtnDlg confirming(List<Fragment> fragments) {
        TwoBtnDlg found = null;
        for (Fragment each : fragments) {
            TwoBtnDlg inner = each.isAdded() ? confirming(each.getChildFragmentManager().getFragments()) : null;
            found = inner != null ? inner : each instanceof TwoBtnDlg ? (TwoBtnDlg) each : found;
        }
        return found;
    }

    /** A finger held on a card past the long-press time, then lifted. */
    private static void holdDown(RecyclerView list, View card) throws InterruptedException {
        assertTrue(shown(card));
        long down = SystemClock.uptimeMillis();
        float x = card.getLeft() + card.getWidth() / 2f;
        float y = card.getTop() + card.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }
}
