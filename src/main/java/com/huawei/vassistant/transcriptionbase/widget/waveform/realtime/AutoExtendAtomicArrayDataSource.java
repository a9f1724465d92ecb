package com.huawei.vassistant.transcriptionbase.widget.waveform.realtime;

import com.huawei.vassistant.transcriptionbase.widget.waveform.AudioSampler;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Data source that grows its backing array on demand. length() reports how many putSample calls
 * were made, not the array capacity.
 */
public class AutoExtendAtomicArrayDataSource extends AudioSampler.AtomicArrayDataSource {
    private AtomicInteger sampleCount = new AtomicInteger(0);
    private final Object lockObject = new Object();

    public AutoExtendAtomicArrayDataSource(int capacity) {
        super(capacity);
    }

    @Override
    public void putSample(int position, double volume) {
        // The unlocked check keeps in-range writes off the growth path. The recheck under the lock makes
        // two writers past the end grow the array only once. Example: capacity 256 and position
        // 256 gives a 512-slot array with slots 0–255 copied.
        if (volumes.length() <= position) {
            synchronized (lockObject) {
                int volumesLength = volumes.length();
                if (volumesLength <= position) {
                    AtomicReferenceArray<Double> newVolumes;
                    newVolumes = new AtomicReferenceArray<>(Math.max(volumesLength * 2, position + 1));
                    for (int pos = 0; pos < volumesLength; pos++) {
                        newVolumes.set(pos, volumes.get(pos));
                    }
                    // Swapped in only after every existing value has been copied.
                    volumes = newVolumes;
                }
            }
        }
        synchronized (lockObject) {
            super.putSample(position, volume);
        }
        // Every call adds one to length(), even when it writes to a position that already held a
        // sample.
        sampleCount.getAndIncrement();
    }


    @Override
    public int length() {
        return sampleCount.get();
    }
}
