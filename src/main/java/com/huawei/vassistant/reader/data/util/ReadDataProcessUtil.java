package com.huawei.vassistant.reader.data.util;

import android.text.TextUtils;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本处理工具
 *
 */
public class ReadDataProcessUtil {
    /**
     * Each opening bracket maps to its closer. The straight double quote closes itself, so a
     * second quote pops the first.
     */
    public static final Map<Character, Character> bracketPairs = new ArrayMap<>();

    /**
     * A run of these characters ends a sentence only at its last character. For example, "？！"
     * stays together.
     */
    public static final List<Character> sentenceEndChars = new ArrayList<>();

    static {
        bracketPairs.put('<', '>');
        bracketPairs.put('[', ']');
        bracketPairs.put('(', ')');
        bracketPairs.put('\"', '\"');
        bracketPairs.put('《', '》');
        bracketPairs.put('【', '】');
        bracketPairs.put('（', '）');
        bracketPairs.put('“', '”');
        bracketPairs.put('‘', '’');

        sentenceEndChars.add('。');
        sentenceEndChars.add('？');
        sentenceEndChars.add('！');
        sentenceEndChars.add('…');
        sentenceEndChars.add('\n');
        sentenceEndChars.add('.');
        sentenceEndChars.add('?');
        sentenceEndChars.add('!');
    }

    /**
     * 查找所有匹配的正则表达式范围
     *
     * @param line 文本
     * @return 位置map
     */
    public static Map<Integer, Integer> findPatternRanges(String line) {
        // 如果文本为空，或者文本不包含点返回一个空的 Map<Integer, Integer> 实例。
        if (TextUtils.isEmpty(line) || !line.contains(".")) {
            return new ArrayMap<>();
        }
        // Maps the start of group 1 to its end for every match of every pattern, so each pattern
        // needs a group 1. A later match with the same start overwrites the earlier end.
        Map<Integer, Integer> ranges = new ArrayMap<>();
        for (Pattern pattern : PatternUtil.matchPatterns) {
            Matcher matcher = pattern.matcher(line);
            while (matcher.find()) {
                ranges.put(matcher.start(1), matcher.end(1));
            }
        }
        return ranges;
    }

    /**
     * 判断两个括号字符是否匹配
     *
     * @param i 前置标点
     * @param ch 括号字符
     * @return true 如果匹配，否则 false 如果不匹配。
     */
    public static boolean isMatchingPair(char i, char ch) {
        // Only a key of bracketPairs counts as an opener, and the closer must be exactly its
        // mapped value.
        return bracketPairs.containsKey(i) && bracketPairs.get(i) == ch;
    }

    public static boolean isBlank(String str) {
        // Whitespace-only text counts as blank, so splitSentences drops such sentences.
        return TextUtils.isEmpty(str) || TextUtils.isEmpty(str.trim());
    }

    /**
     * 拆分文本按句子
     *
     * @param line 文本
     * @return 结果
     */
    public static List<String> splitSentences(String line) {
        // 用于存储拆分后的句子。
        List<String> sentences = new ArrayList<>();
        // 用于存储开放括号字符。
        Stack<Character> brackets = new Stack<>();
        // 用于存储找到的模式范围。
        Map<Integer, Integer> pairs = findPatternRanges(line);
        // 记录当前句子的起始位置
        int start = 0;
        // 记录当前句子的结束位置。
        int end = 1;
        // 用于跳过已处理的模式范围。
        int leftPairEnd = 0;
        // 遍历文本中的每个字符。
        for (int i = 0; i < line.length(); i++) {
            // 如果当前位置i是找到的模式范围的起点，更新 leftPairEnd 为该范围的结束位置，跳过该范围。
            if (pairs.containsKey(i)) {
                // Characters from here up to the range end (exclusive) are skipped, so a '.'
                // inside a matched range never ends a sentence. A range starting inside the
                // current one extends the end only when it reaches further.
                leftPairEnd = Math.max(leftPairEnd, pairs.get(i));
            }

            // 如果当前位置 i 大于等于 leftPairEnd，处理当前字符。
            if (i >= leftPairEnd) {
                char ch = line.charAt(i);
                // 如果堆栈不为空，检查当前字符是否与堆栈顶部的开放括号匹配。如果匹配，从堆栈中弹出该开放括号。
                if (!brackets.isEmpty()) {
                    // Only the outermost bracket is tracked. While it is open, other openers are
                    // not pushed and end characters do not split.
                    if (isMatchingPair(brackets.peek(), ch)) {
                        brackets.pop();
                    }
                } else {
                    // 如果堆栈为空，检查当前字符是否是句子结束字符。
                    if (sentenceEndChars.contains(ch)) {
                        // 如果下一个字符也是结束字符，跳过当前字符。
                        if (i + 1 < line.length() && sentenceEndChars.contains(line.charAt(i + 1))) {
                        } else {
                            // 记录当前句子并更新句子起始位置。
                            sentences.add(line.substring(start, end));
                            // end is always i + 1 here, so the sentence includes its end
                            // character. For example, "好。对吗？！" gives "好。" and "对吗？！".
                            start = end;
                        }
                    } else if (bracketPairs.containsKey(ch)) { // 如果当前字符是开放括号，将其压入堆栈。
                        brackets.push(ch);
                    }
                }
            }
            end++;
        }

        // Text after the last split, including everything after an unclosed bracket, becomes a
        // final sentence, even a single character.
        if (start < line.length()) {
            sentences.add(line.substring(start));
        }
        sentences.removeIf(ReadDataProcessUtil::isBlank);
        return sentences;
    }
}
