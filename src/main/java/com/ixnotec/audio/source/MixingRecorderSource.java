/*
 * Replays buffered audio like its parent while mixing in noise from a precomputed table picked by
 * profileIndex. Before replay, the listener's onBuffered measures the power of the signal inside a
 * sample range, of the audio outside it and of the table noise, and derives from them the final
 * mix ratio and a noise scale. onChunk then blends scaled table noise into each chunk in place as
 * it is fed, indexing the table by a running sample count that onBuffered resets to 0.
 */
package com.ixnotec.audio.source;

import app.data3d.SampleTables3d;

import com.ixnotec.common.Logger;
import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;

import java.util.LinkedList;

public final class MixingRecorderSource extends BufferingRecorderSource {

    // Public Methods
    @Override
    public final BufferingRecorderSource copy() {
        // Goes through the private constructor so the range, already in samples, is copied as is;
        // the mix ratio restarts from the profile default and the estimates start from zero.
        LinkedList<AudioChunk> newChunks = new LinkedList<AudioChunk>(getChunks());

        MixingRecorderSource result = new MixingRecorderSource(getAudioType(), newChunks);
        result.profileIndex = profileIndex;
        result.mixRatio = profileIndex > 2 ? HIGH_MIX_RATIO : LOW_MIX_RATIO;
        result.rangeStartSample = this.rangeStartSample;
        result.rangeEndSample = this.rangeEndSample;
        return result;
    }

    // Private Methods
    private MixingRecorderSource copyWithFlag(boolean isNeedMixtrue) {
        LinkedList<AudioChunk> newChunks = new LinkedList<AudioChunk>(getChunks());

        return new MixingRecorderSource(getAudioType(), newChunks, profileIndex, this.rangeStartSample, this.rangeEndSample);
    }

    // Private Constructor
    private MixingRecorderSource(AudioType type, LinkedList<AudioChunk> c) {
        super(type, c);
        setListener(new MixingListener());
    }

    // Public Constructor
    public MixingRecorderSource(AudioType type, LinkedList<AudioChunk> c, int index, long startSample, long endSample) {
        // startSample and endSample are converted to sample counts through the audio type;
        // profiles above 2 start from the higher mix ratio.
        super(type, c);
        setListener(new MixingListener());
        profileIndex = index;
        if (profileIndex > 2) {
            mixRatio = HIGH_MIX_RATIO;
        } else {
            mixRatio = LOW_MIX_RATIO;
        }
        this.rangeStartSample = type.getSampleCount((int) startSample);
        this.rangeEndSample = type.getSampleCount((int) endSample);
    }

    // Private Methods
    private MixingRecorderSource copyChunks() {
        LinkedList<AudioChunk> newChunks = new LinkedList<AudioChunk>(getChunks());

        return new MixingRecorderSource(getAudioType(), newChunks, profileIndex, this.rangeStartSample, this.rangeEndSample);
    }

    // Inner classes
    final class MixingListener extends SourceListener {

        @Override
        protected final void onStart() {
        }

        @Override
        protected final void onChunk(AudioChunk chunk) {
            int tableBlock, tableSample;
            double sampleValue, noiseValue;

            // Nothing is mixed unless onBuffered produced a positive gain estimate.
            if (gainEstimate > 0.0) {
                for (int i = 0; i < chunk.audioShorts.length; ++i) {
                    // The table wraps every 80000 samples: a sample count of 85000 maps to block
                    // 0, offset 5000.
                    tableBlock = (sampleCount / BLOCK_SIZE) % BLOCK_COUNT;
                    tableSample = sampleCount % BLOCK_SIZE;

                    sampleValue = chunk.audioShorts[i];
                    noiseValue = SampleTables3d.tables[profileIndex][tableBlock][tableSample] * noiseScale;
                    // Linear blend; the result is clamped to the 16-bit range before being written
                    // back into the chunk.
                    double mixed = sampleValue * (double) (1 - mixRatio) + noiseValue * mixRatio;

                    if (mixed < -32768.0) {
                        mixed = -32768.0;
                    } else if (mixed > 32767.0) {
                        mixed = 32767.0;
                    }
                    chunk.audioShorts[i] = (short) (int) mixed;
                    sampleCount++;
                }
            }
        }

        @Override
        protected final void onBuffered(LinkedList<AudioChunk> buffer) {
            // An empty buffer or a ratio outside (0, 1) leaves gainEstimate at 0, so onChunk mixes
            // nothing.
            if (buffer.size() == 0 || mixRatio <= 0.0 || mixRatio >= 1.0) {
                return;
            }

            double ps = 0, pb = 0;
            double pn = 0;
            int sampleValue, tableBlock, tableSample;
            double noiseValue;

            for (AudioChunk chunk : buffer) {
                short[] chunkBuffer = chunk.audioShorts;
                for (short chunkSample : chunkBuffer) {
                    sampleValue = chunkSample;
                    // Samples inside [rangeStartSample, rangeEndSample) count as signal, the rest
                    // as background.
                    if (sampleCount < rangeStartSample || sampleCount >= rangeEndSample) {
                        pn += sampleValue * sampleValue;
                    } else {
                        ps += sampleValue * sampleValue;
                    }
                    tableBlock = (sampleCount / BLOCK_SIZE) % BLOCK_COUNT;
                    tableSample = sampleCount % BLOCK_SIZE;

                    noiseValue = SampleTables3d.tables[profileIndex][tableBlock][tableSample];
                    sampleCount++;
                    pb += noiseValue * noiseValue;
                }
            }

            int count = sampleCount;
            // Resetting here makes onChunk read the table from its start.
            sampleCount = 0;
            long len2 = count - rangeEndSample;
            // Divides by count - rangeEndSample + rangeStartSample, the number of samples outside
            // the range; with no such samples the background power is taken as 0.
            if (rangeStartSample == 0 && len2 == 0) {
                pn = 0;
            } else {
                pn /= len2 + rangeStartSample;
            }
            // Mean signal power minus mean background power.
            double peakSNR = ps / (double) (rangeEndSample - rangeStartSample) - pn;
            pb /= count;
            if (peakSNR > 0.0) {
                // Example: ratio 0.30 gives mr 0.4286; with pn / peakSNR = 0.1 the estimate is
                // 0.3286 and the ratio becomes 0.3286 / 1.3286 = 0.247. noiseScale makes the
                // scaled table noise power equal peakSNR.
                double mr = mixRatio / (1.0 - mixRatio);
                gainEstimate = mr - pn / peakSNR;
                if (gainEstimate > 0.0) {
                    mixRatio = gainEstimate / (1.0 + gainEstimate);
                    noiseScale = Math.sqrt(peakSNR / pb);
                }
            }
            Logger.i(TAG, "finish calculate sMix " + mixRatio + " with sample count " + count);
        }

        private MixingRecorderSource mixer;
    }

    // Private Members
    private long rangeStartSample, rangeEndSample;
    private int profileIndex;
    /**
     * Weight of the noise in the blend; replaced by the adapted value in onBuffered.
     */
    private double mixRatio;
    private double gainEstimate;
    private double noiseScale;
    /**
     * Position in the noise table, advanced once per sample by both onBuffered and onChunk.
     */
    private int sampleCount;

    // Static Fields
    private final static double LOW_MIX_RATIO = 0.30;
    private final static double HIGH_MIX_RATIO = 0.35;
    private final static int BLOCK_SIZE = 8000;
    private final static int BLOCK_COUNT = 10;
    private final static String TAG = "sMix";

    // Initialization
    {
        profileIndex = -1;
        mixRatio = LOW_MIX_RATIO;
        gainEstimate = 0.0;
        noiseScale = 0.0;
        sampleCount = 0;
    }

}
