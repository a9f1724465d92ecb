/*
 * Turns PCM audio chunks into one volume value per slot and finds quiet stretches among those
 * values. A subclass's doSample supplies the AtomicArrayDataSource, which handleSampleBytes fills
 * by index. The sample method starts this only once, guarded by active, and stop clears active and
 * swaps in the empty source. Writing the last slot triggers mute-section detection. The result
 * goes to the consumer set with peekMuteSections, or waits under pending until one registers, with
 * lock ordering the two sides.
 */
package com.huawei.vassistant.transcriptionbase.widget.waveform;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

/**
 * 音频采样器
 * 将PCM8/PCM16音频数据转换为音量采样数据
 *
 */
public abstract class AudioSampler {
    /**
     * byte掩码
     */
    public static final int BYTE_MASK = 255;

    private static final int INIT_CAPACITY = 16;

    /**
     * Serves as the number 1 in index arithmetic: index pairs are stepped by two, and there is one
     * merge flag fewer than there are sections.
     */
    private static final int LIST_INDEX = 1;

    /**
     * A gap between two mute sections may be merged only if it spans at most 3 slots and each of
     * those slots stays below three times the threshold.
     */
    private static final int MUTE_FACTOR = 3;

    /**
     * A quiet run must span at least 3 slots to become a mute section.
     */
    private static final int MIN_MERGE_INTERNAL = 3;

    /**
     * Added to every PCM16 volume, so a silent PCM16 chunk records 30 while an empty chunk records
     * 0.
     */
    private static final int VOLUME_OFFSET = 30;

    private static final int SAMPLE_RATE = 16000;

    private static final int BYTE_DEPTH = 2;

    private static final double MAX_INT = 32767;

    private static final String TAG = "AudioSampler";

    private boolean mIsSampleOutOfDate = false;

    /**
     * 采样回调
     */
    public interface ProgressListener {
        /**
         * 空实现
         */
        ProgressListener EMPTY = (progress, maxProgress) -> VaLog.error(TAG, "sample finished");

        /**
         * 每采样一次数据就会被调用一次
         *
         * @param area     采样索引
         * @param maxValue 采样音量
         */
        void onNewSample(int area, double maxValue);
    }

    /**
     * 通道类型
     */
    public enum Channel {
        /**
         * 单声道
         */
        MONO(1),

        /**
         * 立体声
         */
        STEREO(2);

        private final int channelCount;

        Channel(int channelCount) {
            this.channelCount = channelCount;
        }

        /**
         * 获取Channel的通道数
         *
         * @param c 通道类型
         * @return 通道数
         */
        public static int channelCountOf(Channel c) {
            return c.channelCount;
        }

        /**
         * 返回通道数
         *
         * @return {@link #MONO} -> 1, {@link #STEREO} -> 2
         */
        public int getChannelCount() {
            return channelCount;
        }
    }

    /**
     * pcm8
     */
    protected static final int PCM_8 = 1;

    /**
     * pcm16
     */
    protected static final int PCM_16 = 2;

    /**
     * srcFile
     */
    protected String srcFile;

    /**
     * originSampleRate default value is {@code 16000}
     */
    protected int originSampleRate = SAMPLE_RATE;

    /**
     * channelCount default value is {@code 1}
     */
    protected int channelCount = 1;

    /**
     * byteDepth default value is {@code 2}
     */
    protected int byteDepth = BYTE_DEPTH;

    /**
     * samplePeriodUs
     */
    protected float samplePeriodUs;

    /**
     * 是否正在采样
     */
    protected final AtomicBoolean active = new AtomicBoolean(false);

    /**
     * 采样回调
     */
    protected ProgressListener progressListener = ProgressListener.EMPTY;

    /**
     * 当前采样的到的数据对象
     */
    protected AtomicArrayDataSource samples;

    /**
     * stop sampling data
     */
    public void doStop() {
    }

    /**
     * 获取当前音频数据长度
     */
    public long getDuration() {
        return 0;
    }

    /**
     * handleSampleBytes
     *
     * @param bytesBuffer     bytesBuffer
     * @param index           index
     * @param bytesDataSource bytesDataSource
     */
    public void handleSampleBytes(BytesBuffer bytesBuffer, int index,
        AtomicArrayDataSource bytesDataSource) {
        // With no data source, nothing is written and the listener is not called.
        if (bytesDataSource == null) {
            return;
        }
        // 无音频数据 输出0 忽略本次采样回调
        if (bytesBuffer == null || bytesBuffer.getLength() == 0) {
            // An empty chunk still fills its slot with 0, so if it is the last slot the
            // mute-section computation still runs; only the progress callback is skipped.
            bytesDataSource.putSample(index, 0);
            return;
        }
        double volume = 0;
        short max = 0;
        // 音频数据长度
        int dataLength = bytesBuffer.getLength();
        // 音频数据起始偏移量
        int offset = bytesBuffer.getOffset();
        // 音频数据
        byte[] audioData = bytesBuffer.getBytes();
        // PCM8 volume is the peak unsigned byte, from 0 to 255. Depths other than 1 or 2 leave
        // volume at 0, but it is still written and reported.
        if (byteDepth == PCM_8) {
            // 记录最高点
            for (int i = 0; i < dataLength; i++) {
                // Masking reads the byte as unsigned, so byte -1 counts as 255 rather than a
                // negative value.
                short val = (short) (audioData[i + offset] & BYTE_MASK);
                if (max < val) {
                    max = val;
                }
            }
            volume = max;
        } else if (byteDepth == PCM_16) {
            // Only the chunk's own range is measured; offset and length pick those bytes out of
            // the copied array.
            volume = getPreVolume(Arrays.copyOfRange(audioData, offset, offset + dataLength));
            // For example, two samples of 1000 give about 23.67 from getPreVolume, stored as about
            // 53.67.
            volume = volume + VOLUME_OFFSET;
        }
        // The slot is written first, so if it is the last one, the mute-section consumer runs
        // before the progress listener sees this value.
        bytesDataSource.putSample(index, volume);
        progressListener.onNewSample(index, volume);
    }

    /**
     * isSampleOutOfDate采样是否合法
     *
     * @return boolean
     */
    public boolean isSampleOutOfDate() {
        return mIsSampleOutOfDate;
    }

    /**
     * offer
     *
     * @param bytes bytes
     * @param dataLength dataLength
     */
    public void offer(byte[] bytes, int dataLength) {
        VaLog.error(TAG, "not supported");
    }

    /**
     * 开始采样，若已在采样则返回上次的采样数据
     *
     * @param progressListener 采样回调
     * @return 采样数据
     */
    public final DataSource sample(ProgressListener progressListener) {
        // A period of 0 or less returns DataSource.EMPTY without marking the sampler active, so
        // setSamplePeriod must be called first.
        if (samplePeriodUs <= 0) {
            VaLog.error(TAG, "sample period must be positive");
            return DataSource.EMPTY;
        }
        // Only the caller that flips active from false to true runs doSample; any later call
        // returns the existing samples until stop resets the flag.
        if (active.compareAndSet(false, true)) {
            // A null listener keeps whichever listener was set before, which is EMPTY by default.
            if (progressListener != null) {
                this.progressListener = progressListener;
            }
            // doSample runs on the calling thread, and samples is assigned only after it returns.
            samples = doSample();
            return samples;
        }
        VaLog.i(TAG, "If you want to sample again, you should stop it first, just return samples last time");
        return samples;
    }

    /**
     * 设置采样数据源的byte depth
     * 默认值为 {@link #BYTE_DEPTH}
     *
     * @param byteDepth byteDepth
     * @return AudioSampler
     */
    public AudioSampler setByteDepth(int byteDepth) {
        // Zero or a negative value falls back to 2. Any positive value is kept, though
        // handleSampleBytes measures only depths 1 and 2.
        if (byteDepth <= 0) {
            VaLog.error(TAG, "byte depth should be positive");
            this.byteDepth = BYTE_DEPTH;
            return this;
        }
        this.byteDepth = byteDepth;
        return this;
    }

    /**
     * 设置通道数
     *
     * @param channel {@link Channel#MONO} -> 1,  {@link Channel#STEREO} -> 2
     * @return {@link AudioSampler}
     */
    public AudioSampler setChannelCount(Channel channel) {
        this.channelCount = Channel.channelCountOf(channel == null ? Channel.STEREO : channel);
        return this;
    }

    /**
     * 设置采样原始数据源的采样率
     *
     * @param rate 采样率
     * @return 当前对象
     */
    public AudioSampler setOriginSampleRate(int rate) {
        if (rate <= 0) {
            VaLog.error(TAG, "sample rate should be positive");
            this.originSampleRate = SAMPLE_RATE;
            return this;
        }
        this.originSampleRate = rate;
        return this;
    }

    /**
     * 设置采样回调
     *
     * @param progressListener progressListener
     */
    public void setProgressListener(ProgressListener progressListener) {
        // Stored as given, null included, whereas sample(listener) ignores a null listener;
        // handleSampleBytes calls this listener without a check.
        this.progressListener = progressListener;
    }

    /**
     * 设置采样周期
     *
     * @param samplePeriodUs samplePeriodUs
     * @return AudioSampler
     */
    public AudioSampler setSamplePeriod(float samplePeriodUs) {
        this.samplePeriodUs = samplePeriodUs;
        return this;
    }

    /**
     * 设置音频文件
     *
     * @param srcFile path of PCM audio file
     * @return AudioSampler
     */
    public AudioSampler setSrcFile(String srcFile) {
        this.srcFile = srcFile;
        return this;
    }

    /**
     * setStatusSampleOutOfDate
     *
     * @param isSampleOutOfDate isSampleOutOfDate
     */
    public void setStatusSampleOutOfDate(boolean isSampleOutOfDate) {
        this.mIsSampleOutOfDate = isSampleOutOfDate;
    }

    /**
     * Stop sample
     * 停止采样，并将采样数据重置为空对象
     */
    public final void stop() {
        // Acts only while active, so a second stop does nothing. doStop runs before the source is
        // swapped for EMPTY, and the next sample call runs doSample again.
        if (active.compareAndSet(true, false)) {
            doStop();
            samples = AtomicArrayDataSource.EMPTY;
        }
    }

    /**
     * Start sampling and return the data source that receives the samples
     *
     * @return sample
     */
    public abstract AtomicArrayDataSource doSample();

    /**
     * 采样
     * 调用此方法会直接返回采样数据对象，如果想要由回调获取数据，请使用 {@link #sample(ProgressListener)}
     *
     * @return 采样数据
     */
    public final DataSource sample() {
        // Passes EMPTY, which is non-null and so replaces any listener set earlier.
        return sample(ProgressListener.EMPTY);
    }

    private short[] byteArray2ShortArray(byte[] data) {
        // Each little-endian byte pair becomes one short, so bytes 0x01, 0x02 give 513; an odd
        // trailing byte is dropped.
        short[] retVal = new short[data.length >> 1];
        ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(retVal);
        return retVal;
    }

    /**
     * Sums the squared samples divided by the byte count (twice the sample count), divides by
     * 32767, then takes 20·log10. For example, samples 1000 and 1000 give 2000000/4 = 500000, then
     * /32767 ≈ 15.26, which is about 23.67. Sums under 32767 give negative values.
     */
    private double getPreVolume(byte[] bytes) {
        double sum = 0;
        double preVolume = 0;
        double volumeLog = 0;
        short[] data = byteArray2ShortArray(bytes);
        double volSqrt = bytes.length;
        for (double temp : data) {
            sum += temp * temp / volSqrt;
        }
        // All-zero samples return 0 rather than log10(0), which would be negative infinity.
        if (Double.compare(sum, 0) == 0) {
            return 0;
        }
        preVolume = (double) sum / MAX_INT;
        volumeLog = 20.0 * Math.log10(preVolume);
        return volumeLog;
    }

    /**
     * 内部类AtomicArrayDataSource
     *
     */
    public static class AtomicArrayDataSource implements DataSource {
        /**
         * 空对象
         */
        public static final AtomicArrayDataSource EMPTY = new AtomicArrayDataSource(0);

        /**
         * Guards listener, threshold and pending, so the last putSample and peekMuteSections
         * cannot both miss each other.
         */
        public final Object lock = new Object();

        /**
         * Set when the last slot is written before any consumer is registered; peekMuteSections
         * then computes the sections at once.
         */
        public volatile boolean pending = false;

        /**
         * 持有一个潜在的线程安全数组引用
         */
        public volatile AtomicReferenceArray<Double> volumes;

        /**
         * 静音停顿通知监听器
         */
        public Consumer<List<Pair<Integer, Integer>>> listener;

        /**
         * 当前静音检测的阈值
         */
        public int threshold;

        /**
         * 构造器
         *
         * @param length 指定数组长度，如果小于零抛出 IllegalArgumentException
         */
        public AtomicArrayDataSource(int length) {
            // Length 0 is allowed, as EMPTY uses it; a negative length throws.
            if (length < 0) {
                throw new IllegalArgumentException("length should not positive!");
            }
            volumes = new AtomicReferenceArray<>(length);
            // Every slot starts at 0.0, so get never unboxes a null before a sample arrives.
            for (int i = 0; i < length; i++) {
                volumes.set(i, 0D);
            }
        }

        /**
         * Reads indices as (start, end) pairs at positions 0-1, 2-3 and so on, and keeps pairs
         * spanning at least 3 slots. For example, [0, 2, 3, 7] gives only (3, 7), since (0, 2)
         * spans just 2.
         */
        public final List<Pair<Integer, Integer>> buildSections(List<Integer> indices) {
            List<Pair<Integer, Integer>> sections = new ArrayList<>(INIT_CAPACITY);
            final int size = indices.size();
            for (int i = 0; i < size - 1; i += LIST_INDEX + 1) {
                final Integer start = indices.get(i);
                final Integer end = indices.get(i + 1);
                if (end - start >= MIN_MERGE_INTERNAL) {
                    sections.add(new Pair<>(start, end));
                }
            }
            return sections;
        }

        /**
         * Uses the stored threshold, which peekMuteSections sets. findThresholdCrossings always
         * returns an even count of indices, which buildSections relies on.
         */
        public final List<Pair<Integer, Integer>> computeMuteSections() {
            List<Integer> indices = findThresholdCrossings(this.threshold);
            List<Pair<Integer, Integer>> muteSections = buildSections(indices);
            return mergeSections(muteSections);
        }

        /**
         * With 0 or 1 section, the list comes back as is. Otherwise each adjacent gap is tested
         * first, and then runs of mergeable gaps are folded into one section.
         */
        public final List<Pair<Integer, Integer>> mergeSections(List<Pair<Integer, Integer>> sections) {
            if (sections.size() <= LIST_INDEX) {
                return sections;
            }
            boolean[] shouldMerge = new boolean[sections.size() - LIST_INDEX];
            for (int i = LIST_INDEX, size = sections.size(); i < size; i++) {
                shouldMerge[i - 1] = isMergeableGap(sections, i);
            }
            Pair<Integer, Integer> pre = sections.get(0);
            List<Pair<Integer, Integer>> merged = new ArrayList<>(sections.size() - LIST_INDEX);
            // For example, with (3,7), (9,12), (20,25) and flags [true, false]: step 0 extends pre
            // to (3,12); step 1 adds it and takes (20,25); since that is the last step, it adds
            // (20,25) too.
            for (int i = 0, size = shouldMerge.length; i < size; i++) {
                if (shouldMerge[i]) {
                    pre = new Pair<>(pre.first, sections.get(i + 1).second);
                } else {
                    merged.add(pre);
                    pre = sections.get(i + 1);
                }
                if (i + LIST_INDEX == shouldMerge.length) {
                    merged.add(pre);
                }
            }
            return merged;
        }

        /**
         * 收集音量穿越阈值的索引
         * 低于阈值的区间以半开半闭区间 [start, end) 表示，
         * 若末尾的音量仍低于阈值，则补充索引 length 作为终点
         *
         * @param threshold mute检测阈值
         * @return Integer列表
         */
        public final List<Integer> findThresholdCrossings(int threshold) {
            // Because hasAudio starts true, a quiet first slot records 0. Each quiet/loud change
            // adds its index, so even positions start quiet runs and odd positions end them.
            // Threshold 10 over [5, 5, 20, 3, 3, 3, 3] gives [0, 2, 3, 7].
            List<Integer> indices = new ArrayList<>(INIT_CAPACITY);
            boolean hasAudio = true;
            // 临时变量，中间结果
            boolean isForeground;
            final int size = volumes.length();
            for (int i = 0; i < size; i++) {
                isForeground = volumes.get(i) >= threshold;
                if (isForeground != hasAudio) {
                    indices.add(i);
                }
                hasAudio = isForeground;
            }
            if (!hasAudio) {
                indices.add(size);
            }
            return indices;
        }

        /**
         * An index outside 1 to size - 1 returns false, since a gap needs a section on each side.
         */
        public final boolean isMergeableGap(List<Pair<Integer, Integer>> sections, int index) {
            if (index < LIST_INDEX || index > sections.size() - LIST_INDEX) {
                return false;
            }
            // 前一个静音段
            Pair<Integer, Integer> section = sections.get(index - 1);
            Pair<Integer, Integer> nextStart = sections.get(index);
            // 当前检测的空白区域的时域跨度
            final long blankSpan = nextStart.first - section.second;
            // Gaps of 3 slots or fewer merge unless one of their slots reaches three times the
            // threshold (30 for threshold 10); wider gaps never merge.
            if (blankSpan <= MUTE_FACTOR) {
                // 空白区域的时间跨度在三个sample最小时长之内的采样区间内是否发生了超过阈值的音频
                for (int i = 0; i < blankSpan; i++) {
                    if (volumes.get(section.second + i) >= threshold * MUTE_FACTOR) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }

        /**
         * 放入采样数据，索引不合法时忽略
         *
         * @param index  数组索引
         * @param sample 新样本
         */
        public void putSample(int index, double sample) {
            // Indices 0 to length - 2 are written without the lock. Out-of-range indices are
            // ignored, and on EMPTY no index matches.
            if (index >= 0 && index < volumes.length() - 1) {
                AtomicReferenceArray<Double> newVolumes = volumes;
                newVolumes.set(index, sample);
            }
            // Writing the last slot is the completion signal: mute sections are computed now,
            // under lock, and the consumer runs while the lock is held.
            if (index == volumes.length() - 1) {
                synchronized (lock) {
                    AtomicReferenceArray<Double> newVolumes = volumes;
                    newVolumes.set(index, sample);
                    Consumer<List<Pair<Integer, Integer>>> currentListener = this.listener;
                    if (currentListener != null) {
                        currentListener.accept(computeMuteSections());
                    } else {
                        pending = true;
                    }
                }
            }
        }

        /**
         * 获取指定索引的音量
         *
         * @param index 数组索引
         * @return 音量
         */
        @Override
        public double get(int index) {
            // Unboxes the stored Double; an index outside 0 to length - 1 throws from
            // AtomicReferenceArray.
            return volumes.get(index);
        }

        /**
         * 获取当前数组长度
         *
         * @return 当前数组长度
         */
        @Override
        public int length() {
            return volumes.length();
        }

        /**
         * Registers the consumer of the mute sections.
         * The first value of each pair is the start of the mute section,
         * the second value is its end.
         * If the last sample has already been put, the consumer is called immediately.
         * This method is thread-safe.
         *
         * @param threshold 阈值
         * @param consumer  回调
         */
        @Override
        public void peekMuteSections(int threshold, @NonNull Consumer<List<Pair<Integer, Integer>>> consumer) {
            // Registering again replaces the earlier consumer and threshold. If the last slot is
            // not yet written, putSample calls the consumer later, using the threshold in force at
            // that time.
            synchronized (lock) {
                this.listener = consumer;
                this.threshold = threshold;
                if (pending) {
                    this.threshold = threshold;
                    consumer.accept(computeMuteSections());
                }
            }
        }
    }
}
