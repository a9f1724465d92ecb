package com.ixnotec.vocon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.vocon.VoconError;
import com.ixnotec.dragon.toolkit.vocon.VoconResult;
import com.ixnotec.dragon.toolkit.vocon.WakeupCheckResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The local engine's audio: what a caller's source gives reaches the listening chain, whose
 * energy meter reports each chunk's level to the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class VoconApiTest {
    private final List<Float> levels = new ArrayList<Float>();

    private final VoconApi.VoconListener listener = new VoconApi.VoconListener() {
        @Override
        public void onInit(boolean isSucc) {
        }

        @Override
        public void onRelease() {
        }

        @Override
        public void onRecogError(VoconError error) {
        }

        @Override
        public void onWakeupError(VoconError error) {
        }

        @Override
        public void onRecogComplete(VoconResult recognizedResult) {
        }

        @Override
        public void onWakeupComplete(VoconResult wakeupRecognizeResult) {
        }

        @Override
        public void onWakeupPhraseCheck(WakeupCheckResult wakeupPhraseCheckResult) {
        }

        @Override
        public void onEnergyLevelAvailable(float volume, boolean isSpeaking) {
            levels.add(volume);
        }

        @Override
        public void onStartOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onGrammarUpdated(boolean isSucc) {
        }

        @Override
        public void onStartAudio() {
        }

        @Override
        public void onStopAudio() {
        }
    };

    @After
    public void tearDown() {
        VoconApi.getInstance().cancel();
    }

    @Test
    public void prestartedSourceThatIsNoRecorderFeedsWakeUpListening() {
        // A 100 ms chunk whose samples all have amplitude 1000, so 60 dB.
        short[] samples = new short[AudioType.PCM_16k.getSampleCount(100)];
        Arrays.fill(samples, (short) 1000);
        EasyBufferingPipe<AudioChunk> source = new EasyBufferingPipe<AudioChunk>(AudioType.PCM_16k);
        VoconApi api = VoconApi.getInstance();

        api.preStartAudio(source, AudioType.PCM_16k, listener);
        source.addAudioChunks(Collections.singletonList(new AudioChunk(AudioType.PCM_16k, samples, 0)));
        api.startWakeUpMode(Collections.singletonList("hello"), 0, false, 0, null, false);
        source.addAudioChunks(Collections.singletonList(new AudioChunk(AudioType.PCM_16k, samples, 100)));

        // The chunk said before listening started and the one after it.
        assertEquals(2, levels.size());
        for (float level : levels) {
            assertTrue(Math.abs(level - 60f) < 0.01f);
        }
    }
}
