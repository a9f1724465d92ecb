package com.huawei.vassistant.fusion.repository.data.mainpage;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.huawei.vassistant.fusion.koin.KoinManager;
import com.huawei.vassistant.fusion.repository.data.OperationDatabase;
import com.huawei.vassistant.fusion.viewsentrance.home.HomeFragment;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowKt;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The cloud's main page becomes the home screen's columns: each supported column keeps its place
 * with the card type that draws it; columns without an id or of an unknown type are dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPageConverterTest {
    @After
    public void tearDown() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void supportedColumnsBecomeCardsInOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new KoinManager().startKoin(app);
        JSONObject page = new JSONObject("{\"pageId\":\"p1\",\"columns\":["
            + "{\"columnId\":\"c1\",\"type\":\"PLACE_HOLDER\",\"contentSource\":\"SUGGESTION\"},"
            + "{\"columnId\":\"\",\"type\":\"PLACE_HOLDER\",\"contentSource\":\"DUOLA\"},"
            + "{\"columnId\":\"c2\",\"type\":\"EMOTIONAL_TITLE\",\"isTop\":\"0\",\"contents\":[{\"title\":\"Hi\"}]},"
            + "{\"columnId\":\"c3\",\"type\":\"VIDEO_WALL\"},"
            + "{\"columnId\":\"c4\",\"type\":\"PLACE_HOLDER\",\"contentSource\":\"DUOLA\"}]}");
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
            (s, c) -> MainPageConverter.INSTANCE.convertMainPage(page).join(c));

        MainPageColumnDao dao = OperationDatabase.Companion.getInstance(app).mainPageColumnDao();
        List<MainPageColumnInfo> cards = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
            (s, c) -> FlowKt.first(dao.queryDataList(), c));
        assertEquals("p1", HomeFragment.Companion.getHomePageId());
        assertEquals(3, cards.size());
        assertEquals("View.Path.CATEGORY_SUGGESTION_VIEW", cards.get(0).getLocalContentType());
        assertEquals("c2", cards.get(1).getColumnId());
        assertEquals("Hi", cards.get(1).getTitleText());
        assertEquals("View.Path.CATEGORY_PLAIN_TEXT_VIEW", cards.get(1).getLocalContentType());
        assertEquals("View.Path.CATEGORY_DORA_HOME_VIEW", cards.get(2).getLocalContentType());
    }
}
