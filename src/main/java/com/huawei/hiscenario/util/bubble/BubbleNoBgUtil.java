/*
 * Lists bubble layout ids that get no bubble background; isBubbleHasBubble returns true exactly
 * for those ids, and false for any other id or null.
 */
package com.huawei.hiscenario.util.bubble;

import java.util.HashSet;
import java.util.Set;

/**
 * 不需要气泡背景色的页面单独处理
 */
public class BubbleNoBgUtil {
    private static Set<String> noBgBubbles;

    static {
        noBgBubbles = new HashSet<>();

        // 选择条件
        noBgBubbles.add("ui.huawei.selectConditionScene");
        // 首屏规则
        noBgBubbles.add("ui.huawei.nodisplayAipreScenario");
    }

    public static boolean isBubbleHasBubble(String layoutId) {
        return noBgBubbles.contains(layoutId);
    }
}
