package com.huawei.vassistant.sondclone.logic.acquisition;

import static org.junit.Assert.assertTrue;

import com.huawei.vassistant.commonservice.api.record.SimpleAudioRecordService;
import com.huawei.vassistant.sondclone.logic.callback.AudioAcquisitionCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SoundCloneAudioAcquisitionTest {
    @Test
    public void recordingStartedRightAfterTheNoiseCheckGetsItsAudio() throws Exception {
        SoundCloneAudioAcquisition acquisition = new SoundCloneAudioAcquisition();
        Microphone microphone = new Microphone();
        acquisition.recordService = microphone;
        CountDownLatch noiseHeard = new CountDownLatch(1);
        CountDownLatch voiceHeard = new CountDownLatch(1);
        acquisition.callBack = new AudioAcquisitionCallBack() {
            @Override
            public void onResult(byte[] data, int type) {
                (type == 1 ? noiseHeard : voiceHeard).countDown();
            }

            @Override
            public void onError(int code) {
            }
        };
        // The noise check (type 1) listens; while its next read is under way it is stopped and
        // the user's recording (type 2) starts.
        acquisition.startRecording(1, "task", 0);
        assertTrue(noiseHeard.await(2, TimeUnit.SECONDS));
        acquisition.stopRecording();
        acquisition.startRecording(2, "task", 0);
        microphone.restarted.countDown();
        try {
            assertTrue(voiceHeard.await(2, TimeUnit.SECONDS));
        } finally {
            acquisition.stopRecording();
        }
    }

    /** Delivers 640 bytes a read; the second read returns only once the recording has restarted. */
    private static final class Microphone implements SimpleAudioRecordService {
        private final CountDownLatch restarted = new CountDownLatch(1);

        private int reads;

        @Override
        public void init(int sampleRateInHz, int channelConfig, int audioFomat) {
        }

        @Override
        public boolean startRecording(int sampleRateInHz, int channelConfig, int audioFomat) {
            return true;
        }

        @Override
        public void stopRecord() {
        }

        @Override
        public Optional<byte[]> readData() {
            if (++reads == 2) {
                try {
                    restarted.await(2, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return Optional.of(new byte[640]);
        }

        @Override
        public List<byte[]> readDataInList(boolean isLastData) {
            return Collections.emptyList();
        }

        @Override
        public void release() {
        }
    }
}
