/*
 * Finds, for a tapped chat item, the block of nearby adapter positions that together form one
 * shareable card group. Each public list is an ordered sequence of template names.
 * findShareIndexes tries the sequences in a fixed order. findCardRangeIndexes checks whether the
 * items around the position match a sequence, allowing date cards in between and requiring each
 * matched item to lie within two minutes of the tapped item's creation time. The result lists
 * positions from the tapped item upward, then downward.
 */
package com.huawei.vassistant.xiaoyiapp.util;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.xiaoyiapp.widget.XiaoYiRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 判断同一类别的卡片取出对应的位置下标
 */
public class ShareSelectUtil {
    /**
     * Each sequence is read top to bottom in chat order. A name may appear more than once, so one
     * template can fill several slots and can match at any of them.
     */
    public static final List<String> thumbnailExcelCards = new ArrayList<String>() {{
        add("ThumbnailMessageCard");
        add("RobotMsgCard");
        add("ImageProcessCard");
        add("HumanMsgCard");
        add("RobotMsgCard");
        add("ExcelCard");
    }};

    public static final List<String> thumbnailRobotCards = new ArrayList<String>() {{
        add("ThumbnailMessageCard");
        add("RobotMsgCard");
        add("ImageProcessCard");
        add("HumanMsgCard");
        add("RobotMsgCard");
        add("RobotMsgCard");
    }};

    public static final List<String> thumbnailImageCards = new ArrayList<String>() {{
        add("ThumbnailMessageCard");
        add("RobotMsgCard");
        add("ImageProcessCard");
        add("HumanMsgCard");
        add("RobotMsgCard");
        add("ImageCard");
    }};

    public static final List<String> fileSummaryTranslateCards = new ArrayList<String>() {{
        add("fileSummaryCard");
        add("HumanMsgCard");
        add("DocumentTranslateCard");
    }};

    public static final List<String> fileSummaryStreamCards = new ArrayList<String>() {{
        add("fileSummaryCard");
        add("HumanMsgCard");
        add("StreamTextCard");
    }};

    public static final List<String> fileSummaryImageCards = new ArrayList<String>() {{
        add("fileSummaryCard");
        add("HumanMsgCard");
        add("StreamTextCard");
        add("ImageCard");
    }};

    public static final List<String> gaokaoProvinceCards = new ArrayList<String>() {{
        add("HumanMsgCard");
        add("StreamTextCard");
        add("gaokaoScoreProvince");
    }};

    public static final List<String> gaokaoCollegeCards = new ArrayList<String>() {{
        add("HumanMsgCard");
        add("StreamTextCard");
        add("gaokaoScoreCollege");
    }};

    public static final List<String> gaokaoMajorCards = new ArrayList<String>() {{
        add("HumanMsgCard");
        add("StreamTextCard");
        add("gaokaoScoreMajor");
    }};

    /**
     * 获取当前位置所在的可分享卡片组的位置下标
     *
     * @param position    position
     * @param chatAdapter chatAdapter
     * @return list
     */
    public static List<Integer> findShareIndexes(int position, XiaoYiRecyclerViewAdapter chatAdapter) {
        // Order sets priority: the first sequence that yields a non-empty match wins. So
        // thumbnailExcelCards is tried before thumbnailRobotCards, although both start with the
        // same five names.
        List<List<String>> shareCardList = new ArrayList<List<String>>() {
            {
                add(thumbnailExcelCards);
                add(thumbnailRobotCards);
                add(thumbnailImageCards);
                add(fileSummaryTranslateCards);
                add(fileSummaryImageCards);
                add(fileSummaryStreamCards);
                add(gaokaoProvinceCards);
                add(gaokaoCollegeCards);
                add(gaokaoMajorCards);
            }
        };
        for (int i = 0; i < shareCardList.size(); i++) {
            List<Integer> result = findCardRangeIndexes(shareCardList.get(i), position, chatAdapter);
            if (!CollectionUtil.isEmpty(result)) {
                return result;
            }
        }
        return Collections.emptyList();
    }

    /**
     * 按卡片名称列表匹配当前位置前后的卡片，返回匹配到的位置下标
     *
     * @param cardsNames  cardsNames
     * @param position    position
     * @param chatAdapter chatAdapter
     * @return list
     */
    public static List<Integer> findCardRangeIndexes(List<String> cardsNames, int position, XiaoYiRecyclerViewAdapter chatAdapter) {
        // A missing item gives an empty name, which returns at once; a missing creation time
        // becomes 0.
        String templateName = chatAdapter.getItem(position).map(ViewEntry::getTemplateName).orElse("");
        Long currentTimestamp = chatAdapter.getItem(position).map(ViewEntry::getCreateTime).orElse(0L);
        if (TextUtils.isEmpty(templateName)) {
            return Collections.emptyList();
        }
        // Each slot i whose name equals the tapped template is tried as the tapped item's place in
        // the sequence. The first slot that matches fully both upward and downward decides the
        // result; otherwise the next equal slot is tried.
        for (int i = 0; i < cardsNames.size(); i++) {
            if (!TextUtils.equals(templateName, cardsNames.get(i))) {
                continue;
            }
            int upPosition = position;
            int upListPosition = i;
            // Walks up from the tapped item itself, using slots i, i-1 and so on down to 0. It
            // stops when all slots are used, the top of the list is passed, an item is outside the
            // time limit, or a name differs.
            while (upListPosition >= 0 && upPosition >= 0 && upPosition < chatAdapter.getItemCount()) {
                boolean isOutLimitTime = isOutOfTimeLimit(currentTimestamp,
                        chatAdapter.getItem(upPosition).map(ViewEntry::getCreateTime).orElse(0L));
                if (isOutLimitTime) {
                    VaLog.warn("ShareSelectUtil", "isOutLimitTime true");
                    break;
                }
                String card = chatAdapter.getItem(upPosition).map(ViewEntry::getTemplateName).orElse("");
                // Date cards use up an adapter position but no sequence slot, so they may sit
                // anywhere between group members.
                if (TextUtils.equals(card, "ChatRecordDateMsgCard")) {
                    //  跳过日期卡片
                } else if (TextUtils.equals(card, cardsNames.get(upListPosition))) {
                    upListPosition--;
                } else {
                    break;
                }
                upPosition--;
            }
            // 向上未完全匹配，继续尝试列表中的下一个位置
            if (upListPosition >= 0) {
                continue;
            }

            int downPosition = position;
            int downListPosition = i;
            // Runs the same check downward through slots i to the end. The tapped item is checked
            // again here and always passes its own slot.
            while (downListPosition < cardsNames.size()) {
                if (downPosition < 0 || downPosition >= chatAdapter.getItemCount()) {
                    break;
                }
                boolean isOutLimitTime = isOutOfTimeLimit(currentTimestamp,
                        chatAdapter.getItem(downPosition).map(ViewEntry::getCreateTime).orElse(0L));
                if (isOutLimitTime) {
                    VaLog.warn("ShareSelectUtil", "isOutLimitTime true");
                    break;
                }
                String card = chatAdapter.getItem(downPosition).map(ViewEntry::getTemplateName).orElse("");
                if (TextUtils.equals(card, "ChatRecordDateMsgCard")) {
                    //  跳过日期卡片
                } else if (TextUtils.equals(card, cardsNames.get(downListPosition))) {
                    downListPosition++;
                } else {
                    break;
                }
                downPosition++;
            }
            // 向下未完全匹配，继续尝试列表中的下一个位置
            if (downListPosition < cardsNames.size()) {
                continue;
            }
            // The collection passes repeat both walks without the time and name checks, because
            // the checks above have already shown that these positions match. Date cards met on
            // the way are added as well.
            List<Integer> result = new ArrayList<>();
            upPosition = position;
            upListPosition = i;
            // Adds the tapped position first, then the positions above it in falling order. The
            // loop ends right after slot 0, so a date card above the group is not included.
            while (upListPosition > -1 && upPosition >= 0 && upPosition < chatAdapter.getItemCount()) {
                String card = chatAdapter.getItem(upPosition).map(ViewEntry::getTemplateName).orElse("");
                if (TextUtils.equals(card, "ChatRecordDateMsgCard")) {
                    result.add(upPosition);
                    upPosition--;
                } else {
                    result.add(upPosition);
                    upListPosition--;
                    upPosition--;
                }
            }
            // Starts one below the tapped item so that it is not added twice, and stops after the
            // last slot.
            downPosition = position + 1;
            downListPosition = i + 1;
            while (downListPosition < cardsNames.size()) {
                if (downPosition < 0 || downPosition >= chatAdapter.getItemCount()) {
                    break;
                }
                String card = chatAdapter.getItem(downPosition).map(ViewEntry::getTemplateName).orElse("");
                if (TextUtils.equals(card, "ChatRecordDateMsgCard")) {
                    result.add(downPosition);
                    downPosition++;
                } else {
                    result.add(downPosition);
                    downListPosition++;
                    downPosition++;
                }
            }
            // Example: items 3 HumanMsgCard, 4 ChatRecordDateMsgCard, 5 StreamTextCard, 6
            // gaokaoScoreProvince, with 5 tapped, match gaokaoProvinceCards at i = 1 and give [5,
            // 4, 3, 6].
            return result;
        }
        return Collections.emptyList();
    }

    /**
     * 判断是否超过时间限制
     *
     * @param oldTime     oldTime
     * @param currentTime currentTime
     */
    public static boolean isOutOfTimeLimit(long currentTime, long oldTime) {
        // True when the two times are more than 120000 ms (two minutes) apart in either direction,
        // so the argument order does not change the result. An item with no time reads as 0 and is
        // out of limit unless the tapped time is also 0.
        return Math.abs(oldTime - currentTime) > 120 * 1000;
    }
}
