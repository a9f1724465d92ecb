package com.ixnotec.vocon;

import static org.junit.Assert.assertEquals;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/**
 * The wake-up buffer: the audio cut out between two timestamps for the re-check of a hit.
 */
@RunWith(RobolectricTestRunner.class)
public class EasyBufferingPipeTest {
    @Test
    public void cutInsideOneChunkKeepsOnlyTheAudioBetweenBothTimestamps() {
        // One 100 ms chunk from 1000 to 1100; each sample holds its own index.
        short[] samples = new short[AudioType.PCM_16k.getSampleCount(100)];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) i;
        }
        EasyBufferingPipe<AudioChunk> buffer = new EasyBufferingPipe<AudioChunk>(AudioType.PCM_16k);
        buffer.addAudioChunks(Collections.singletonList(new AudioChunk(AudioType.PCM_16k, samples, 1000)));

        List<AudioChunk> cut = buffer.cloneAudioChunksAfterAndBeforeTimestamps(1030, 1060);

        assertEquals(1, cut.size());
        AudioChunk chunk = cut.get(0);
        assertEquals(1030, chunk.audioTimestamp);
        assertEquals(1060, chunk.audioEndTimestamp);
        assertEquals(AudioType.PCM_16k.getSampleCount(30), (int) chunk.audioShorts[0]);
    }
}
