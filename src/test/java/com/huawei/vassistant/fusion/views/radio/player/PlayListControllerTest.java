package com.huawei.vassistant.fusion.views.radio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.huawei.vassistant.fusion.koin.KoinManager;
import com.huawei.vassistant.fusion.repository.data.radio.RadioData;
import com.huawei.vassistant.fusion.repository.netapi.SharedPreferencesUtil;
import com.huawei.vassistant.fusion.views.radio.data.RadioGroupData;
import com.huawei.vassistant.fusion.views.radio.data.RadioGroupDataWhole;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The radio player walks the current group's list: next and last wrap around, and the news group
 * follows the play mode the player saved.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayListControllerTest {
    private final PlayListController controller = new PlayListController();

    @After
    public void tearDown() {
        GlobalContext.INSTANCE.stopKoin();
    }

    private void init(String... types) {
        List<RadioGroupData> groups = new ArrayList<>();
        for (String type : types) {
            groups.add(new RadioGroupData(Arrays.asList(new RadioData("a", "u/a", type),
                new RadioData("b", "u/b", type), new RadioData("c", "u/c", type)), type, true));
        }
        controller.init(new RadioGroupDataWhole(groups));
    }

    private RadioData next() throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> controller.chooseNext(c));
    }

    private RadioData last() throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> controller.chooseLast(c));
    }

    @Test
    public void nextAndLastWrapAroundAndAnotherGroupStartsOver() throws Exception {
        init("musicFm", "voiceFm");
        assertFalse(controller.hasPlayingItem());
        assertEquals("a", next().getTitle());
        next();
        assertEquals("c", next().getTitle());
        assertEquals("a", next().getTitle());
        assertEquals("c", last().getTitle());

        controller.changeGroup("musicFm");
        assertEquals(2, controller.getCurrentPosition());
        controller.changeGroup("voiceFm");
        assertFalse(controller.hasPlayingItem());
        assertEquals(1, controller.getCurrentGroupPosition());
        controller.changeGroup("unknownFm");
        assertEquals("voiceFm", controller.getCurrentGroupType());
    }

    @Test
    public void newsRepeatingTheCurrentItemStaysOnIt() throws Exception {
        new KoinManager().startKoin(RuntimeEnvironment.getApplication());
        SharedPreferencesUtil.INSTANCE.put("news_play_mode", PlayMode.PLAY_MODE_REPEAT_CURRENT_SONG.ordinal());
        init("newsFm");
        assertNull(next());
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> controller.chooseItem(1, c));
        assertEquals("b", next().getTitle());
        assertEquals("b", last().getTitle());
    }
}
