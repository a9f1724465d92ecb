package com.huawei.vassistant.service.impl.reader.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.vassistant.commonservice.api.reader.listener.DecodeListener;
import com.huawei.vassistant.commonservice.api.reader.listener.ReaderPlayerListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AudioTrackPlayerTest {
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();

    private final ShadowAudioTrack.OnAudioDataWrittenListener audioListener =
        (track, data, format) -> played.write(data, 0, data.length);

    private final CountDownLatch completed = new CountDownLatch(1);

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(audioListener);
    }

    @Test
    public void anItemWhoseChunksWereAllPlayedBeforeItsDecodeEndedIsPlayedOnce() throws Exception {
        AudioTrackPlayer player = new AudioTrackPlayer(new CompletionListener());
        player.setDataSource(new String[] {"one sentence"});
        ShadowAudioTrack.addAudioDataListener(audioListener);
        DecodeListener decoder = player.synthesis.mp3Decoder.listener;
        byte[] chunk = new byte[640];
        for (int i = 0; i < chunk.length; i++) {
            chunk[i] = (byte) i;
        }
        // The chunk is decoded and written while the item is still decoding; the writer then
        // waits, and only after that does the decoder report the end of the item.
        decoder.onStart();
        decoder.onPartialResult(0, chunk);
        CountDownLatch written = new CountDownLatch(1);
        player.handler.post(() -> {
            player.playFromPosition(0, true);
            written.countDown();
        });
        assertTrue(written.await(5, TimeUnit.SECONDS));
        decoder.onEnd(0);
        assertTrue(completed.await(5, TimeUnit.SECONDS));
        assertEquals(chunk.length, played.size());
    }

    private class CompletionListener implements ReaderPlayerListener {
        @Override
        public void onPrepared() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onError(int what) {
        }

        @Override
        public void onSeekTo(int progress) {
        }

        @Override
        public void onPlayStart(int status) {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onPlayComplete(int partial, boolean status) {
            completed.countDown();
        }

        @Override
        public void onDuration(int duration, int useful) {
        }

        @Override
        public void onSpeedChange(float speedRate) {
        }
    }
}
