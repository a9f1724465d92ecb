package com.huawei.hiscenario;

import android.content.Intent;
import android.text.TextUtils;

/**
 * Fills the result intent a discovery detail page returns, so the discovery list can update the
 * card's like count and usage count without a reload.
 */
public final class SceneResultHelper {
    private SceneResultHelper() {
    }

    /**
     * Result of a theme (article) page.
     *
     * @param intent the result intent
     * @param themeCardId the theme card id
     * @param scenarioName the scene of the theme that was opened, if any
     * @param deltaLikedNumber the change of the liked count the page reported
     * @param deltaNumber 1 for a new like, -1 for a removed like, 0 for no change
     */
    public static void fillResult(Intent intent, String themeCardId, String scenarioName, int deltaLikedNumber,
        long deltaNumber) {
        if (!TextUtils.isEmpty(themeCardId)) {
            intent.putExtra("themeId", themeCardId);
        }
        if (!TextUtils.isEmpty(scenarioName)) {
            intent.putExtra("scenarioName", scenarioName);
        }
        intent.putExtra("likedNumber", deltaLikedNumber);
        intent.putExtra("likeNumber", deltaNumber);
        intent.putExtra("usage_count", true);
    }

    /**
     * Result of a scene detail page.
     *
     * @param intent the result intent
     * @param channel the channel the scene came from
     * @param sceneId the scene card id
     * @param type the kind of change the page reported
     * @param answer 1 for a new like, -1 for a removed like, 0 for no change
     */
    public static void putResult(Intent intent, String channel, String sceneId, int type, long answer) {
        if (!TextUtils.isEmpty(channel)) {
            intent.putExtra("channel", channel);
        }
        if (!TextUtils.isEmpty(sceneId)) {
            intent.putExtra("scenarioCardId", sceneId);
        }
        intent.putExtra("type", type);
        intent.putExtra("likeNumber", answer);
        intent.putExtra("usage_count", true);
    }
}
