package com.huawei.vassistant.service.impl.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AudioTrackPlayImplTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ByteArrayOutputStream played = new ByteArrayOutputStream();

    private final ShadowAudioTrack.OnAudioDataWrittenListener listener =
        (track, data, format) -> played.write(data, 0, data.length);

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(listener);
    }

    @Test
    public void theTrackPlaysAtTheSampleRateGivenToInit() {
        AudioTrackPlayImpl player = new AudioTrackPlayImpl();
        player.init(AudioManager.STREAM_MUSIC, 48000);
        assertEquals(48000, player.audioTrack.getSampleRate());
    }

    @Test
    public void aRecordingOfAnyLengthIsPlayedAsRecorded() throws Exception {
        int chunk = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        byte[] first = pcm(chunk + 10, 1);
        byte[] second = pcm(chunk / 2, 2);
        AudioTrackPlayImpl player = new AudioTrackPlayImpl();
        player.init(AudioManager.STREAM_MUSIC, 16000);
        player.play();
        ShadowAudioTrack.addAudioDataListener(listener);
        // Two recordings played one after the other, as the sound clone page plays them back.
        CountDownLatch busy = new CountDownLatch(1);
        AudioTrackPlayImpl.executor.execute(() -> awaitQuietly(busy));
        CountDownLatch done = new CountDownLatch(2);
        player.writeData(folder.getRoot().getPath(), save("first.pcm", first), done::countDown);
        player.writeData(folder.getRoot().getPath(), save("second.pcm", second), done::countDown);
        busy.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(first);
        expected.write(second);
        assertArrayEquals(expected.toByteArray(), played.toByteArray());
    }

    private static byte[] pcm(int length, int seed) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) (i * 7 + seed);
        }
        return bytes;
    }

    private String save(String name, byte[] bytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), name))) {
            out.write(bytes);
        }
        return name;
    }

    private static void awaitQuietly(CountDownLatch latch) {
        try {
            latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
