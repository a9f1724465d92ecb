/*
 * Judges whether speech continues after the wake word by measuring the energy of each recorded
 * buffer. Buffers are stored until two triggers have happened: the 66th buffer arriving and the
 * wake-word frames coming back through onWakeupDetect. processDetection then turns each buffer
 * into a dB value, derives a threshold from the quietest and loudest values, and keeps a window
 * that starts near the end of the wake word. It clamps that window, erases short non-zero islands
 * and measures the longest run of zeros. A run under 13 reports a one-shot, subject to the network
 * being available; the result goes to OneShotDetector and a statistics entry is saved. startRecord
 * clears all of this state.
 */
package com.huawei.vassistant.wakeup.oneshot.dector;

import android.media.AudioManager;
import android.media.AudioPlaybackConfiguration;
import android.os.SystemClock;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.wakeup.oneshot.listener.OnWakeupDetectListener;
import com.huawei.vassistant.wakeup.util.Logger;
import com.huawei.vassistant.wakeup.util.WakeupAudioUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 声语能量检测类
 */
public class EnergyDetectorEngine implements OnWakeupDetectListener {
    private static final String TAG = "EnergyDetectorEngine";

    // 每个能量帧对应的时长(ms)
    private static final int FRAME_DURATION_MS = 40;

    /**
     * Set by stopRecord or at the end of processDetection; once set, feedAudio stores nothing
     * more.
     */
    public final AtomicBoolean detectFinished = new AtomicBoolean(false);

    /**
     * processDetection runs only when this equals exactly 2, so a third trigger never repeats the
     * analysis.
     */
    public final AtomicInteger detectTriggerCount = new AtomicInteger(0);

    /**
     * Each stored buffer becomes one energy value, and the position in this list is the frame
     * index that selectValidEnergies and beginFrame use.
     */
    public final List<byte[]> audioFrames = new ArrayList<>();

    public final List<Integer> preEnergyList = new ArrayList<>();

    public final List<Integer> detectorEnergyList = new ArrayList<>();

    /**
     * Longest run of zeros in detectorEnergyList from the last analysis.
     */
    public int maxZeroCount = 0;
    // 唤醒词开始帧索引
    public int beginFrame;

    // 唤醒词结束帧索引
    public int endFrame;

    public EnergyDetectorEngine() {
        // Registers this engine as the receiver of wake-word frame positions from the
        // OneShotDetector singleton.
        OneShotDetector.getInstance().setWakeupDetectListener(this);
    }

    /**
     * 开始录音，重置检测状态
     */
    public void startRecord() {
        VaLog.info(TAG, "start Record");
        // Clears the stored buffers, energy lists, frame indices and trigger count, and re-enables
        // feeding.
        resetState();
    }

    /**
     * 停止检测
     */
    public void stopRecord() {
        detectFinished.set(true);
        VaLog.info(TAG, "stop Record");
    }

    /**
     * 重置各种状态
     */
    public final void resetState() {
        maxZeroCount = 0;
        beginFrame = 0;
        endFrame = 0;
        detectTriggerCount.set(0);
        audioFrames.clear();
        preEnergyList.clear();
        detectorEnergyList.clear();
        detectFinished.set(false);
    }

    /**
     * 接收唤醒引擎返回的唤醒词开始帧和结束帧，并计为一次检测触发
     *
     * @param startFrame 开始帧
     * @param endFrame 结束帧
     */
    @Override
    public void onWakeupDetect(int startFrame, int endFrame) {
        // The frames are converted by WakeupAudioUtils before being stored, and then count as one
        // trigger.
        beginFrame = WakeupAudioUtils.convertStartFrame(startFrame);
        this.endFrame = WakeupAudioUtils.convertEndFrame(endFrame);
        detectTriggerCount.incrementAndGet();
        processDetection();
    }

    public void feedAudio(byte[] audio) {
        if (audio == null || audio.length <= 0) {
            return;
        }
        if (detectFinished.get()) {
            return;
        }
        int length = audio.length;
        // The buffer is copied, so later changes to the caller's array do not affect the stored
        // data.
        byte[] buffer = new byte[length];
        System.arraycopy(audio, 0, buffer, 0, length);
        audioFrames.add(buffer);
        // 缓存满66帧时计为一次检测触发
        if (audioFrames.size() == 66) {
            detectTriggerCount.incrementAndGet();
            processDetection();
        }
    }

    public final void processDetection() {
        // 两次触发后才进行检测
        if (detectTriggerCount.get() != 2) {
            return;
        }
        List<Integer> energys = buildPreEnergyList();
        // 计算最小阈值
        int minTh = computeMinThreshold(energys);
        List<Integer> validRange = selectValidEnergies(energys);
        // 计算用于检测判断的能量体
        computeDetectorEnergy(validRange, minTh);
        maxZeroCount = getMaxZeroCount();
        // 最长连续0能量长度<13则notify true，否则notify false
        if (maxZeroCount < 13) {
            VaLog.info(TAG, "notify true");
            notifyOneShotState(true);
            reportResult(true, maxZeroCount);
        } else {
            VaLog.info(TAG, "notify false");
            notifyOneShotState(false);
            reportResult(false, detectorEnergyList.size());
        }
        // Detection finishes after either outcome, which also stops feedAudio from storing more
        // buffers.
        detectFinished.set(true);
    }

    public final void reportResult(boolean passed, int frameCount) {
        // A pass stores state 1 and the zero-run length in milliseconds; for example, 7 frames
        // gives 280. A fail stores state 2 and the detector list length times 40.
        Map<String, String> statistic = new HashMap<>();
        statistic.put("oneshotState", passed ? "1" : "2");
        statistic.put("oneshotDuration", String.valueOf(frameCount * FRAME_DURATION_MS));
        Logger.debug(TAG, "oneshot report:" + statistic);
        AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.set("wakeup_oneshot_report", GsonUtils.toJson(statistic));
    }

    public final List<Integer> buildPreEnergyList() {
        // Appends to preEnergyList instead of rebuilding it, so it depends on resetState having
        // cleared the list. Returns null when no buffer was stored.
        if (audioFrames.isEmpty()) {
            return null;
        }
        audioFrames.forEach(this::addPreEnergy);
        VaLog.debug(TAG, "preEnergyList:{}", preEnergyList);
        return preEnergyList;
    }

    public final List<Integer> selectValidEnergies(List<Integer> energy) {
        // 从开始帧起更新结束帧，再取有效范围内的能量值
        List<Integer> rangeEnergy = new ArrayList<>();
        // endFrame moves to the last index from beginFrame up to 64 whose energy is real and whose
        // next one is the silent marker Integer.MIN_VALUE. A negative beginFrame skips the loop.
        for (int i = beginFrame; i >= 0 && i < 65; i++) {
            if (energy.get(i) != Integer.MIN_VALUE && energy.get(i + 1) == Integer.MIN_VALUE) {
                // 如果结束帧重新赋值，则以真实结束帧为准
                endFrame = i;
            }
        }
        int start;
        // Missing or reversed frame indices fall back to a fixed start of 38.
        if (beginFrame == -1 || endFrame == -1 || beginFrame >= endFrame) {
            start = 38;
        } else {
            // The window starts one third of the wake word's length before its end; for example,
            // begin 20 and end 50 give floor(50 - 10) = 40. Silent entries from there through 65
            // are skipped.
            start = (int) Math.floor(endFrame - (endFrame - beginFrame) / 3.0);
        }
        for (int i = start; i <= 65; i++) {
            if (energy.get(i) == Integer.MIN_VALUE) {
                continue;
            }
            rangeEnergy.add(energy.get(i));
        }
        VaLog.debug(TAG, "endFrame update:{}, detectorBegin:{}, validRangeList:{}", endFrame, start, rangeEnergy);
        return rangeEnergy;
    }

    public boolean isAudioPlayback() {
        // 检测当前是否有音频播放
        Object audioManager = AppConfig.getAppContext().getSystemService("audio");
        AudioManager mAudioManager = audioManager instanceof AudioManager ? (AudioManager) audioManager : null;
        if (mAudioManager == null) {
            return false;
        }
        for (AudioPlaybackConfiguration config : mAudioManager.getActivePlaybackConfigurations()) {
            try {
                Method method = AudioPlaybackConfiguration.class.getDeclaredMethod("isActive");
                if ((Boolean) method.invoke(config)) {
                    return true;
                }
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                VaLog.info(TAG, "getIsActiveMethod exception");
            }
        }
        return false;
    }

    public final void addPreEnergy(byte[] audio) {
        int energy = (int) calcEnergyDb(audio);
        preEnergyList.add(energy);
    }

    public final double calcEnergyDb(byte[] audio) {
        // Each 16-bit sample adds s*s divided by the byte count, with integer division, and the
        // sum is scaled to dB against 32767. For 640 bytes of samples all equal to 1000: 320 ×
        // 1562 = 499840, and 20·log10(499840/32767) ≈ 23.67, stored as 23. A zero sum gives
        // log10(0) = -Infinity, which the int cast turns into Integer.MIN_VALUE, the silent
        // marker.
        short[] data = toShortArray(audio);
        int sum = 0;
        int length = audio.length;
        for (short stmp : data) {
            sum += (stmp * stmp) / length;
        }
        return Math.log10(sum / 32767.0) * 20.0;
    }

    /**
     * 计算最小能量阈值
     *
     * @param inforList 预处理能量值列表
     * @return 最小阈值
     */
    public final int computeMinThreshold(List<Integer> inforList) {
        // An empty or null list gives a threshold of 0.
        if (inforList == null || inforList.isEmpty()) {
            return 0;
        }
        double energyThreshold;
        if (isAudioPlayback()) {
            energyThreshold = 0.5;
        } else {
            energyThreshold = 0.4;
        }
        List<Integer> energyList = new ArrayList<>();
        // Index 0 is skipped, and only values strictly between -200 and 200 are kept, which also
        // excludes the Integer.MIN_VALUE silent marker.
        for (int j = 1; j < inforList.size(); j++) {
            // 保证不计算能量体范围为极高或极低的原始能量体
            if (inforList.get(j) > -200 && inforList.get(j) < 200) {
                energyList.add(inforList.get(j));
            }
        }
        Collections.sort(energyList);
        VaLog.debug(TAG, "sortList:{}", energyList);
        // 低10原始帧能量值之和， 高10原始帧能量值之和，用于计算最小阈值
        double thresholdBase = 0;
        double thresholdAdder = 0;
        for (int k = 0; k < energyList.size(); k++) {
            if (k < 10) {
                thresholdBase += energyList.get(k);
            }
            if (k >= energyList.size() - 10) {
                thresholdAdder += energyList.get(k);
            }
        }
        // 底噪和语音的平均能量值
        double backgroundEnergy = thresholdBase / 10.0;
        double voiceEnergy = thresholdAdder / 10.0;
        int minThreshold = (int) Math.floor((voiceEnergy - backgroundEnergy) * energyThreshold + backgroundEnergy);
        VaLog.debug(TAG, "beginFrame:{}, endFrame:{}, backgroundEnergy:{}, voiceEnergy:{}, isAudioPlayback:{}, "
                + "scalingFactor:{}, minThreshold:{}", beginFrame, endFrame, backgroundEnergy, voiceEnergy,
                isAudioPlayback(), energyThreshold, minThreshold);
        return minThreshold;
    }

    /**
     * 计算送给能量检测体
     */
    public final void computeDetectorEnergy(List<Integer> validRangeList, int minThreshold) {
        // With fewer than 13 values nothing is added, so detectorEnergyList stays empty, the
        // longest zero run is 0 and the result path is the positive one.
        if (validRangeList == null || validRangeList.size() < 13) {
            VaLog.error(TAG, "detectorList is invalid!");
            return;
        }
        // 前5帧不送给能量检测体
        for (int x = 5; x < validRangeList.size(); x++) {
            int detectEnergy = clampEnergy(validRangeList.get(x), minThreshold);
            detectorEnergyList.add(detectEnergy);
        }
        VaLog.debug(TAG, "detectorEnergyList:{}", detectorEnergyList);
        keepBothEnds();
    }

    public final int clampEnergy(int energy, int minThreshold) {
        // 小于阈值置为0，其余不超过100
        return energy < minThreshold ? 0 : Math.min(energy, 100);
    }

    public final boolean isKeepableGap(int length, int endIndex) {
        // endIndex is a zero position with at least two more entries after it, which the caller's
        // loop bound guarantees. A run of length 0, meaning two adjacent zeros, never matches.
        if (length >= 1 && length <= 2 && detectorEnergyList.get(endIndex + 1) == 0) {
            return true;
        }
        if (length > 2 && length <= 5 && detectorEnergyList.get(endIndex + 1) == 0
                && detectorEnergyList.get(endIndex + 2) == 0) {
            return true;
        }
        return false;
    }

    /**
     * 将两段0之间较短的非0段置为0
     */
    public final void keepBothEnds() {
        // Runs before the first zero are never touched. For [0,50,60,0,0,…], the run of length 2
        // ends at index 3 and index 4 is zero, so indices 0 to 2 are set to 0. The loop stops two
        // entries before the end, so runs in the last two positions are left as they are.
        int sum = detectorEnergyList.size();
        int begin = -1;
        int length = 0;
        int beginIndex;
        // 寻找起始0
        for (int i = 0; i < sum; i++) {
            if (detectorEnergyList.get(i) == 0) {
                begin = i;
                break;
            }
        }
        if (begin == -1) {
            return;
        }
        beginIndex = begin;
        // 长度1~2且后接0、或长度3~5且后接两个0的非0段置为0
        for (int k = begin; k < sum - 2; k++) {
            if (detectorEnergyList.get(k) != 0) {
                length += 1;
            } else {
                if (isKeepableGap(length, k)) {
                    for (int g = beginIndex; g <= beginIndex + length; g++) {
                        detectorEnergyList.set(g, 0);
                    }
                }
                length = 0;
                beginIndex = k;
            }
        }
        VaLog.debug(TAG, "Keep both ends detector result:{}", detectorEnergyList);
    }

    /**
     * 求0的最大值
     */
    public final int getMaxZeroCount() {
        // Longest run of zeros; for example, [5,0,0,3,0] gives 2.
        int cnt = 0;
        int max = 0;
        for (Integer d : detectorEnergyList) {
            if (d == 0) {
                cnt += 1;
            } else {
                cnt = 0;
            }
            max = Math.max(max, cnt);
        }
        VaLog.debug(TAG, "maxZeroCount result:{}", max);
        return max;
    }

    /**
     * 给小艺传递状态，并同步状态
     *
     * @param isOneShot 是否是一句话
     */
    public final void notifyOneShotState(boolean isOneShot) {
        // A negative result is passed on at once. A positive one becomes the network state, polled
        // up to 5 more times 50 ms apart, so this can block the calling thread for about 250 ms.
        if (!isOneShot) {
            OneShotDetector.getInstance().notifyDetectResult(false);
            return;
        }
        boolean isNetworkAvailable = VaNetWorkUtil.queryNetworkAvailable();
        int retryTimes = 0;
        while (!isNetworkAvailable && retryTimes < 5) {
            SystemClock.sleep(50L);
            isNetworkAvailable = VaNetWorkUtil.queryNetworkAvailable();
            retryTimes++;
        }
        OneShotDetector.getInstance().notifyDetectResult(isNetworkAvailable);
        VaLog.info(TAG, "isNetworkAvailable:{}, notifyOneShotState retryTimes:{}", isNetworkAvailable, retryTimes);
    }

    public final short[] toShortArray(byte[] data) {
        // Reads little-endian 16-bit samples; an odd final byte is dropped.
        short[] array = new short[data.length >> 1];
        ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(array);
        return array;
    }
}
