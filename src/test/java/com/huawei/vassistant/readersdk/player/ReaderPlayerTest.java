package com.huawei.vassistant.readersdk.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.huawei.vassistant.base.util.ContextHolder;
import com.huawei.vassistant.readersdk.ReaderAbility;
import com.huawei.vassistant.readersdk.player.api.PlayerListener;
import com.huawei.vassistant.readersdk.player.bean.ReadContent;
import com.huawei.vassistant.readersdk.player.tool.statemachine.PlayerState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReaderPlayerTest {
    private final List<String> calls = new ArrayList<>();

    private ReaderPlayer player;

    @Before
    public void setUp() {
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
        player = new ReaderPlayer();
        player.init(new RecordingListener());
    }

    private void idle() {
        shadowOf(player.handler.getLooper()).idle();
    }

    private void startText() {
        player.setData(2, new ReadContent("a1", Arrays.asList("first line", "second line")));
        player.play();
        idle();
    }

    @Test
    public void readsGivenTextAloud() {
        startText();
        assertEquals(Arrays.asList("prepared", "duration 2", "play a1", "speed 1.0"), calls);
        assertEquals(PlayerState.STARTED, player.currentState());
        assertTrue(player.isPlaying());
    }

    @Test
    public void pauseThenPlayResumes() {
        startText();
        player.pause();
        idle();
        assertEquals(PlayerState.PAUSED, player.currentState());
        player.play();
        idle();
        assertEquals(PlayerState.STARTED, player.currentState());
        assertEquals(Arrays.asList("pause", "resume"), calls.subList(4, 6));
    }

    @Test
    public void seekAbove100IsIgnoredAndPercentGoesToItsLine() {
        startText();
        player.seekTo(150);
        player.seekTo(50);
        idle();
        assertEquals(Arrays.asList("seek 50/1"), calls.subList(4, calls.size()));
    }

    @Test
    public void sdkRefusesContentBeforeInitAndPlayerStaysIdleWithoutData() {
        assertEquals(-1, ReaderAbility.start(new ReadContent("a1", Arrays.asList("x"))).getCode());
        assertFalse(ReaderAbility.play());
        player.play();
        idle();
        assertEquals(PlayerState.IDLE, player.currentState());
        assertTrue(calls.isEmpty());
    }

    private class RecordingListener implements PlayerListener {
        @Override
        public void onPrepared() {
            calls.add("prepared");
        }

        @Override
        public void onDuration(long duration) {
            calls.add("duration " + duration);
        }

        @Override
        public void onPlay(String id) {
            calls.add("play " + id);
        }

        @Override
        public void onStop() {
            calls.add("stop");
        }

        @Override
        public void onPause() {
            calls.add("pause");
        }

        @Override
        public void onResume() {
            calls.add("resume");
        }

        @Override
        public void onSeekTo(int pos, int line) {
            calls.add("seek " + pos + "/" + line);
        }

        @Override
        public void onSpeedChanged(float newSpeed) {
            calls.add("speed " + newSpeed);
        }

        @Override
        public void onComplete(String id) {
            calls.add("complete " + id);
        }

        @Override
        public void onReset() {
            calls.add("reset");
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            calls.add("error " + errorCode);
        }
    }
}
