/*
 * Turns a live stream of raw audio bytes into waveform samples on a background thread, adding
 * samples at the pace the received byte count implies. offer stores each buffer as the latest
 * bytes and adds its length to a running byte total. computeDuration and getLag turn that total
 * into the number of samples still missing from the shared auto-growing data source. When samples
 * are missing, a message goes to a HandlerThread whose SamplerHandler samples the latest bytes
 * into that source. startSampling must run before offer, since offer uses the handler it creates.
 */
package com.huawei.vassistant.transcriptionbase.widget.waveform.realtime;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.transcriptionbase.widget.waveform.AudioSampler;
import com.huawei.vassistant.transcriptionbase.widget.waveform.BytesBuffer;
import com.huawei.vassistant.transcriptionbase.widget.waveform.DataSource;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

public class RealtimeSampler extends AudioSampler {

    private static final String TAG = "RealtimeSampler";

    /**
     * Duration cached by getDuration while active and returned unchanged once sampling is no
     * longer active.
     */
    private long lastDuration;

    public RealtimeSampler(float samplePeriodUs) {
        setSamplePeriod(samplePeriodUs);
        super.sample();
    }

    /**
     * Fixes the input format at 16000 Hz, mono, 2 bytes per sample; computeDuration divides by
     * these values.
     */
    public static RealtimeSampler create(float samplePeriodUs) {
        return (RealtimeSampler) new RealtimeSampler(samplePeriodUs)
                .setChannelCount(Channel.MONO).setOriginSampleRate(16000).setByteDepth(2);
    }

    @Override
    public AtomicArrayDataSource doSample() {
        return startSampling();
    }

    @Override
    public void doStop() {
        if (samplerThread != null) {
            samplerThread.quitSafely();
        }
        bytes = new byte[0];
    }

    private static class SamplerHandler extends Handler {

        /**
         * Weak references keep queued messages from holding the sampler and data source alive; if
         * either has been collected, the message is logged and dropped.
         */
        private final WeakReference<RealtimeSampler> samplerRef;

        private final WeakReference<AtomicArrayDataSource> sourceRef;

        SamplerHandler(Looper looper, RealtimeSampler sampler, AtomicArrayDataSource dataSource) {
            super(looper);
            samplerRef = new WeakReference<>(sampler);
            sourceRef = new WeakReference<>(dataSource);
        }

        @Override
        public void handleMessage(Message msg) {
            RealtimeSampler host = samplerRef.get();
            AtomicArrayDataSource dataSource = sourceRef.get();
            if (host == null || dataSource == null) {
                VaLog.error(TAG, "host sampler or data source has collected by gc, do noting");
                return;
            }
            byte[] currentBytes = host.getBytes();
            byte[] dupBytes = new byte[currentBytes.length];
            System.arraycopy(currentBytes, 0, dupBytes, 0, currentBytes.length);
            if (msg.what == 0) {
                int startPos = dataSource.length();
                // The lag is recomputed here rather than passed from offer, so bytes counted after
                // the message was sent are also included.
                int lag = host.getLag(startPos);
                // only deal one lagging
                if (lag <= 1) {
                    // A lag of 1 samples the whole latest buffer at startPos; a lag of 0 or below
                    // writes nothing.
                    for (int i = 0; i < lag; i++) {
                        host.sampleWhole(BytesBuffer.wrap(dupBytes), startPos + i, dataSource);
                    }
                } else {
                    // Each missing sample gets its own 5120-byte slice at offset i*5120: a lag of
                    // 3 reads offsets 0, 5120 and 10240 into positions startPos to startPos+2.
                    for (int i = 0; i < lag; i++) {
                        host.sampleSlice(BytesBuffer.slice(dupBytes, i * 5120, 5120), startPos + i, dataSource);
                    }
                }
            }
            super.handleMessage(msg);
        }
    }

    private void sampleWhole(BytesBuffer bytesBuffer, int startPos, AtomicArrayDataSource dataSource) {
        handleSampleBytes(bytesBuffer, startPos, dataSource);
    }

    private void sampleSlice(BytesBuffer bytesBuffer, int startPos, AtomicArrayDataSource dataSource) {
        handleSampleBytes(bytesBuffer, startPos, dataSource);
    }

    private long computeDuration() {
        // Milliseconds of audio received: 64000 bytes at 16000 Hz mono 2-byte gives
        // 64000*1000/32000 = 2000.
        return totalBytes.get() * 1000L / (originSampleRate * channelCount * byteDepth);
    }

    private int getLag(int size) {
        final long durationUs = computeDuration() * 1000;
        // Expected sample count minus samples stored: 2000 ms with a 100000 µs period gives 20, so
        // with 18 stored the lag is 2.
        return Math .round(durationUs / samplePeriodUs) - size;
    }

    private HandlerThread samplerThread;

    private volatile byte[] bytes = new byte[0];

    private Handler handler;

    private final AtomicInteger totalBytes = new AtomicInteger(0);

    private final AutoExtendAtomicArrayDataSource dataSource = new AutoExtendAtomicArrayDataSource(256);

    @Override
    public long getDuration() {
        final long duration = computeDuration();
        return active.get() ? (lastDuration = duration) : lastDuration;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    private byte[] getBytes() {
        return bytes;
    }

    private AutoExtendAtomicArrayDataSource startSampling() {
        bytes = new byte[0];
        samplerThread = new HandlerThread("Record Audio Sample Thread");
        samplerThread.start();
        handler = new SamplerHandler(samplerThread.getLooper(), this, dataSource);
        return dataSource;
    }

    public void pushSamples(double[] samples) {
        for (int i = 0; i < samples.length; i++) {
            // Writes from position 0 on; each put also adds to dataSource.length(), which getLag
            // counts as already sampled.
            dataSource.putSample(i, samples[i]);
        }
    }

    /**
     * Advances the byte total, and so the computed duration, without supplying bytes to sample; a
     * length of 0 is ignored.
     */
    public void addReceivedBytes(int len) {
        if (len == 0) {
            return;
        }
        totalBytes.getAndAdd(len);
    }


    @Override
    public void offer(byte[] buffer, int len) {
        if (buffer == null || buffer.length == 0) {
            return;
        }
        totalBytes.getAndAdd(len);
        byte[] dups = new byte[len];
        System.arraycopy(buffer, 0, dups, 0, len);
        bytes = dups;
        int lag = getLag(dataSource.length());
        // hasMessages keeps at most one request queued; the handler recomputes the lag when it
        // runs, so one message covers every missing sample.
        if (lag > 0 && !handler.hasMessages(0)) {
            handler.sendMessage(handler.obtainMessage(0));
        }
    }
}
