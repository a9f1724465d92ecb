/*
 * Scores how closely OCR text resembles a target string, and collects the OCR nodes that belong to
 * a matched screen region. compare computes a Levenshtein edit distance that treats ASCII upper
 * and lower case as equal, and getSimilarityRatio turns that distance into a ratio. getOcrInfoList
 * keeps the nodes that fall inside a slightly widened rectangle and sorts them into reading order.
 * getOcrText then joins their descriptions into one string.
 */
package com.huawei.hwcontentmatch.match;

import android.graphics.Rect;

import com.huawei.hwcommon.bean.NodeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取OCR Text信息, 并且将OCR有序的输出.
 * 比较OCR Text 和matchText的相似度.
 *
 */
public class LinksMatch {
    private static final int SORT_ORDER = -1;
    private static final int INT_10 = 10;
    private static final int INT_15 = 15;
    private static final int INT_32 = 32;

    private static final String TAG = "LinksMatch";

    /**
     * Edit distance in which each insertion, deletion or substitution costs 1; if either string is
     * empty the result is the other string's length.
     */
    private static int compare(String str, String target) {
        int d[][];
        int n = str.length();
        int m = target.length();
        int i;
        int j;
        char ch1;
        char ch2;
        int temp;
        if (n == 0) {
            return m;
        }
        if (m == 0) {
            return n;
        }
        d = new int[n + 1][m + 1];
        for (i = 0; i <= n; i++) {
            d[i][0] = i;
        }

        for (j = 0; j <= m; j++) {
            d[0][j] = j;
        }

        for (i = 1; i <= n; i++) {
            ch1 = str.charAt(i - 1);
            for (j = 1; j <= m; j++) {
                ch2 = target.charAt(j - 1);
                // Characters whose codes differ by exactly 32 count as equal, so 'A' (65) matches
                // 'a' (97) at no cost.
                if (ch1 == ch2 || ch1 == ch2 + INT_32 || ch1 + INT_32 == ch2) {
                    temp = 0;
                } else {
                    temp = 1;
                }
                // d[i][j] holds the distance between the first i chars of str and the first j
                // chars of target, taken from a deletion, an insertion or a substitution (or a
                // free match).
                d[i][j] = minOfThree(d[i - 1][j] + 1, d[i][j - 1] + 1, d[i - 1][j - 1] + temp);
            }
        }

        return d[n][m];
    }

    /**
     * 计算OCR Text 和matchText 的相似度
     */
    public static float getSimilarityRatio(String str, String target) {
        // Example: "abc" and "abd" have distance 1 and lenMax 3, giving 1 - 1/3 ≈ 0.667; "ABC" and
        // "abc" give 1.0. If both strings are empty, the float division 0/0 yields NaN.
        int lenMax = Math.max(str.length(), target.length());
        int predictDistance = LinksMatch.compare(str, target);
        return 1 - (float) predictDistance / lenMax;
    }

    /**
     * 获取匹配成功窗口区域内的OCR 节点信息, 并安上下左右这样的顺序排好序
     */
    public static List<NodeInfo> getOcrInfoList(Rect matchRect, final List<NodeInfo> ocrList) {
        List<NodeInfo> infoList = new ArrayList<NodeInfo>();
        // A null rectangle or list gives an empty list rather than null.
        if (matchRect == null || ocrList == null) {
            return infoList;
        }
        for (NodeInfo cxo : ocrList) {
            // Keeps a node only if its bounds lie inside matchRect widened by 10 px above and
            // below and by 15 px left and right; with matchRect.top = 100, a node with top 90 is
            // accepted and one with top 89 is rejected.
            if (cxo.getBounds().top >= matchRect.top - INT_10
                    && cxo.getBounds().bottom <= matchRect.bottom + INT_10
                    && cxo.getBounds().left >= matchRect.left - INT_15
                    && cxo.getBounds().right <= matchRect.right + INT_15) {
                infoList.add(cxo);
            }
        }
        sortOcrList(infoList);
        return infoList;
    }

    /**
     * 把所有的OCR节点内的text内容添加到一个字符串中
     */
    public static String getOcrText(List<NodeInfo> ocrInfoList) {
        StringBuilder ocrText = new StringBuilder();
        if (ocrInfoList == null) {
            return ocrText.toString();
        }
        // Descriptions are joined with no separator, so the order set by sortOcrList decides the
        // order of the text.
        for (NodeInfo info : ocrInfoList) {
            ocrText.append(info.getDescription());
        }

        return ocrText.toString();
    }

    private static int minOfThree(int one, int two, int three) {
        return Math.min(Math.min(one, two), three);
    }

    /**
     * Sorts in place, and lists with 0 or 1 elements are left as they are; a null entry compares
     * as equal to every other entry.
     */
    private static void sortOcrList(List<NodeInfo> infoList) {
        if (infoList != null && infoList.size() > 1) {
            // Nodes are ordered by top, then by left.
            infoList.sort((item1, item2) -> {
                if (item1 == null || item2 == null) {
                    return 0;
                }
                Rect rect1 = item1.getBounds();
                Rect rect2 = item2.getBounds();
                if (rect1.top != rect2.top) {
                    return Integer.compare(rect1.top, rect2.top);
                }
                return Integer.compare(rect1.left, rect2.left);
            });
        }
    }
}
