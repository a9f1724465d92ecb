package com.huawei.vassistant.platform.ui.mainui.view.template.chat.main;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 流式文本解析：公式等需要整体显示的节点
 */
public final class StreamTextParser {
    public static final StreamTextParser INSTANCE = new StreamTextParser();

    /**
     * $$公式$$
     */
    public static final Pattern LATEX_PATTERN = Pattern.compile("\\$\\$[\\s\\S]+?\\$\\$");

    /**
     * $公式$
     */
    public static final Pattern LATEX_PATTERN_INLINE = Pattern.compile("\\$[^$\\n]+?\\$");

    /**
     * \[公式\]
     */
    public static final Pattern LATEX_PATTERN_DEEP_SEEK1 = Pattern.compile("\\\\\\[[\\s\\S]+?\\\\\\]");

    /**
     * \(公式\)
     */
    public static final Pattern LATEX_PATTERN_DEEP_SEEK2 = Pattern.compile("\\\\\\([\\s\\S]+?\\\\\\)");

    private static final Pattern[] NODE_PATTERNS = {
        LATEX_PATTERN, LATEX_PATTERN_INLINE, LATEX_PATTERN_DEEP_SEEK1, LATEX_PATTERN_DEEP_SEEK2
    };

    private StreamTextParser() {
    }

    /**
     * 流式显示时，位置处于一个公式的开头则跳到公式末尾，使公式整体出现
     *
     * @param index 当前显示长度
     * @param text 全部文本
     * @return 新的显示长度；不在公式开头时原样返回
     */
    public int findNodeStart(int index, String text) {
        if (text == null || index < 0 || index >= text.length()) {
            return index;
        }
        for (Pattern pattern : NODE_PATTERNS) {
            Matcher matcher = pattern.matcher(text);
            matcher.region(index, text.length());
            if (matcher.lookingAt()) {
                return matcher.end();
            }
        }
        return index;
    }
}
