/*
 * Keeps the latest progress of each file-summary card, keyed by card id, in one shared map, so
 * progress survives when a view holder is bound to other cards and back. Writes with an empty card
 * id are ignored, and reads for empty or never-written ids return 0.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.filesummary;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ProgressManager {

    /**
     * Not synchronized. Entries stay until removeProgress or clearAll runs.
     */
    public Map<String, Integer> progressMap = new HashMap<>();

    public ProgressManager() {
    }

    public static ProgressManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Clear
     */
    public void clearAll() {
        progressMap.clear();
    }

    /**
     * getProgress
     *
     * @param cardId cardId
     * @return progress
     */
    public int getProgress(String cardId) {
        if (TextUtils.isEmpty(cardId) || progressMap.containsKey(cardId) == false) {
            return 0;
        }
        // 使用getOrDefault提供默认值
        return progressMap.getOrDefault(cardId, 0);
    }

    /**
     * Set progress
     *
     * @param cardId cardId
     * @param progress progress
     */
    public void setProgress(String cardId, int progress) {
        if (TextUtils.isEmpty(cardId)) {
            return;
        }
        progressMap.put(cardId, progress);
    }

    /**
     * Remove progress
     *
     * @param cardId cardId
     */
    public void removeProgress(String cardId) {
        progressMap.remove(cardId);
    }

    /**
     * The nested holder class creates the shared instance when getInstance first loads it.
     */
    public static class SingletonHolder {
        public static final ProgressManager INSTANCE = new ProgressManager();

        public static ProgressManager getInstance() {
            return INSTANCE;
        }
    }
}
