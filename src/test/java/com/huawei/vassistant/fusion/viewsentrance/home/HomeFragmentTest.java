package com.huawei.vassistant.fusion.viewsentrance.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.bottomfragment.BottomSwitcherImpl;
import com.huawei.vassistant.fusion.FusionAssistantMainActivity;
import com.huawei.vassistant.fusion.R;
import com.huawei.vassistant.fusion.koin.KoinManager;
import com.huawei.vassistant.fusion.repository.data.greeting.GreetingRepository;
import com.huawei.vassistant.fusion.repository.data.greeting.OnlineGreeting;
import com.huawei.vassistant.fusion.repository.data.mainpage.MainPageConverter;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.JvmClassMappingKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The home tab shows its greeting and the cards MainPageConverter builds from the cloud's main
 * page, and shows them again when the user comes back to it from another tab.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    @After
    public void tearDown() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void showsTheGreetingAndTheCardsOfTheMainPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppManager.BaseStorage.secureKv.set("fusion_assistant_privacy_on", "true");
        new KoinManager().startKoin(app);
        JSONObject page = new JSONObject("{\"pageId\":\"home\",\"pageType\":\"MIX_HOME_PAGE\",\"columns\":["
            + "{\"columnId\":\"slogan\",\"columnNameVisible\":\"VISIBLE\",\"type\":\"EMOTIONAL_TITLE\","
            + "\"isTop\":\"0\",\"contents\":[{\"title\":\"Try: tell a joke\"}]},"
            + "{\"columnId\":\"skills\",\"columnName\":\"Skills\",\"columnNameVisible\":\"VISIBLE\","
            + "\"type\":\"RECOMMEND_SKILL\",\"contents\":[{\"contentId\":\"s1\",\"corpus\":\"Tell a joke\","
            + "\"icon\":{\"url\":\"https://example.invalid/joke.png\"}}]}]}");
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
            (s, c) -> MainPageConverter.INSTANCE.convertMainPage(page).join(c));
        // Online, the title shows the greeting that came with the cloud's answer.
        BuildersKt.runBlocking(Dispatchers.getIO(), (s, c) -> GlobalContext.INSTANCE.get()
            .<GreetingRepository>get(JvmClassMappingKt.getKotlinClass(GreetingRepository.class), null, null)
            .updateData(List.of(new OnlineGreeting(0L, "Good evening")), c));

        FusionAssistantMainActivity activity =
            Robolectric.buildActivity(FusionAssistantMainActivity.class).setup().get();
        // The bar opens on the tab selected last in this process.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        new BottomSwitcherImpl(activity).switchToHome();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView greeting = activity.findViewById(R.id.greeting);
        assertEquals("Good evening", greeting.getText().toString());
        List<String> cards = texts(activity.findViewById(R.id.recyclerview_home), new ArrayList<>());
        assertTrue(cards.toString(), cards.containsAll(List.of("Try: tell a joke", "Skills", "Tell a joke")));

        new BottomSwitcherImpl(activity).switchToMe();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        new BottomSwitcherImpl(activity).switchToHome();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(cards, texts(activity.findViewById(R.id.recyclerview_home), new ArrayList<>()));
    }

    private static List<String> texts(View view, List<String> found) {
        if (view instanceof TextView && view.isShown()) {
            found.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
