package com.huawei.vassistant.video.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.huawei.vassistant.video.R;
import com.huawei.vassistant.video.bean.ActionVideoData;
import com.huawei.vassistant.video.bean.PlayEntity;
import com.huawei.vassistant.video.control.VideoManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
    @Test
    public void callersVideosPlayWithNameTimeAndProgressAndNextPreviousChangeThem() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://video.example/first.mp4"),
            new ShadowMediaPlayer.MediaInfo(125_000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://video.example/second.mp4"),
            new ShadowMediaPlayer.MediaInfo(62_000, 0));
        VideoManagerImpl videoManager = new VideoManagerImpl();
        // The voice action's list (VideoActionGroup): the name travels in videoId, the id in name.
        ActionVideoData data = new ActionVideoData();
        data.setPlayEntityList(new ArrayList<>(Arrays.asList(
            entity("First clip", "https://video.example/first.mp4"),
            entity("Second clip", "https://video.example/second.mp4"))));
        videoManager.startPlayer(data);
        Intent started = shadowOf(app).getNextStartedActivity();
        PlayActivity page = Robolectric.buildActivity(PlayActivity.class, started).setup().get();
        play(5_600);
        TextView name = page.findViewById(R.id.tv_video_name);
        assertEquals("First clip", name.getText().toString());
        assertEquals("02:05", ((TextView) page.findViewById(R.id.tv_end_time)).getText().toString());
        assertEquals("00:05", ((TextView) page.findViewById(R.id.tv_start_time)).getText().toString());
        SeekBar progress = page.findViewById(R.id.seek_bar);
        assertEquals(125_000, progress.getMax());
        assertTrue(progress.getProgress() >= 4_500);

        page.findViewById(R.id.ll_next).performClick();
        play(1_000);
        assertEquals("Second clip", name.getText().toString());
        assertEquals("01:02", ((TextView) page.findViewById(R.id.tv_end_time)).getText().toString());
        assertFalse(page.findViewById(R.id.tv_next).isEnabled());
        page.findViewById(R.id.ll_previous).performClick();
        play(1_000);
        assertEquals("First clip", name.getText().toString());

        // An empty list from the callers opens nothing.
        videoManager.startPlayer(new ActionVideoData());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static PlayEntity entity(String name, String url) {
        PlayEntity entity = new PlayEntity();
        entity.setVideoId(name);
        entity.setUrl(url);
        return entity;
    }

    /** The video plays on; the page takes a tap only 400 ms (of the wall clock) after the last one. */
    private static void play(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(450);
    }
}
