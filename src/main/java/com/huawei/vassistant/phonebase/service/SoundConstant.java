/*
 * Chooses wake-up sound resources by tone color, from a fixed map of tone keys to lists of raw
 * resource ids. getPreloadedAudios picks one wake-up resource and stores it in wakeupResId.
 * getDelayedAudios then returns the start, stop and talkback sounds plus every wake-up resource
 * except that stored one, so the two lists do not overlap when the preload is called first.
 * getWakeupResId keeps the stored choice while loading is not complete and the choice still fits
 * the tone; otherwise it picks one at random.
 */
package com.huawei.vassistant.phonebase.service;

import android.util.ArrayMap;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.R;
import com.huawei.vassistant.phonebase.util.ToneUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SoundConstant extends BaseSoundConstant {
    private static final String TAG = "SoundConstant";

    /**
     * Starting capacity only: the list holds 22 ids before the removal and 21 after it.
     */
    private static final int DELAYED_SIZE = 19;

    private static final int PRELOADED_SIZE = 3;

    private static final int SUPPORTED_SIZE = 4;

    private static final List<Integer> FEMALE_AUDIOS = Arrays.asList(
            R.raw.female_wakeup_1, R.raw.female_wakeup_2, R.raw.female_wakeup_3,
            R.raw.female_wakeup_4, R.raw.female_wakeup_5, R.raw.female_wakeup_6
    );

    private static final List<Integer> MALE_AUDIOS = Arrays.asList(
            R.raw.male_wakeup_1, R.raw.male_wakeup_2, R.raw.male_wakeup_3
    );

    private static final List<Integer> MAIDEN_AUDIOS = Arrays.asList(
            R.raw.yoyo_respond_1, R.raw.maiden_wakeup_1, R.raw.maiden_wakeup_2,
            R.raw.maiden_wakeup_3, R.raw.maiden_wakeup_4
    );

    private static final List<Integer> CHILD_AUDIOS = Arrays.asList(
            R.raw.child_wakeup_1, R.raw.child_wakeup_2, R.raw.child_wakeup_3,
            R.raw.child_wakeup_4
    );

    /**
     * Only tone keys 0, 1, 3 and 4 have entries; any other tone goes to the fallback tone.
     */
    private static final Map<Integer, List<Integer>> WAKEUP_AUDIOS = new ArrayMap<>(SUPPORTED_SIZE);

    /**
     * -1 until getPreloadedAudios first stores a choice. The field is static, so every caller
     * shares it.
     */
    private static int wakeupResId = -1;

    private SoundConstant() {
    }

    static {
        WAKEUP_AUDIOS.put(0, FEMALE_AUDIOS);
        WAKEUP_AUDIOS.put(1, MAIDEN_AUDIOS);
        WAKEUP_AUDIOS.put(3, MALE_AUDIOS);
        WAKEUP_AUDIOS.put(4, CHILD_AUDIOS);
    }

    /**
     * responseSoundPool中delayedLoad中需要加载的音频资源
     * @return lst
     */
    public static List<Integer> getDelayedAudios() {
        List<Integer> lst = new ArrayList<>(DELAYED_SIZE);
        lst.add(R.raw.start);
        lst.add(R.raw.talkback_start);
        lst.add(R.raw.stop);
        lst.add(R.raw.talkback_stop);

        lst.addAll(FEMALE_AUDIOS);
        lst.addAll(MALE_AUDIOS);
        lst.addAll(MAIDEN_AUDIOS);
        lst.addAll(CHILD_AUDIOS);
        if (wakeupResId != -1) {
            // indexOf turns the resource id into a position, so the int overload of remove drops
            // that element instead of treating the id itself as an index.
            lst.remove(lst.indexOf(wakeupResId));
        }
        return lst;
    }

    /**
     * responseSoundPool中preloaded中需要加载的音频资源
     * @return lst
     */
    public static List<Integer> getPreloadedAudios() {
        List<Integer> lst = new ArrayList<>(PRELOADED_SIZE);
        // This stores the choice that getDelayedAudios later leaves out.
        wakeupResId = getWakeupResId();
        lst.add(wakeupResId);
        return lst;
    }

    /**
     * 获取唤醒音资源
     * @return 唤醒音频资源
     */
    public static int getWakeupResId() {
        int currentTone = ToneUtils.getCurrentToneColor("1");
        VaLog.debug(TAG, "current tone={}, wakeupRes={}, isLoadCompleted={}", currentTone,
                wakeupResId, isLoadCompleted);
        // 当前音色没有对应的唤醒音时，改用备选音色
        if (!WAKEUP_AUDIOS.containsKey(currentTone)) {
            currentTone = ToneUtils.getFallbackToneColor("1");
        }
        // While loading is not complete, the stored resource is reused if it is in the current
        // tone's list; for example, tone 3 with a stored male_wakeup_2 returns male_wakeup_2
        // again.
        if (!isLoadCompleted && WAKEUP_AUDIOS.get(currentTone).contains(wakeupResId)) {
            return wakeupResId;
        }
        List<Integer> wakeupRes = WAKEUP_AUDIOS.get(currentTone);
        // Uniform index from 0 to size minus 1; for tone 4's four entries, that is 0 to 3.
        return wakeupRes.get(new SecureRandom().nextInt(wakeupRes.size()));
    }

}
