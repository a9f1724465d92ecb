/*
 * Finds on-screen input fields and keyboard keys in a list of NodeInfo nodes so that a spoken
 * search can be typed key by key. getEditInfo and getEditInfoOnlyNumber treat the node nearest the
 * top (smallest bottom edge) as the input box. They report it only when enough single-letter or
 * single-digit key nodes are present to suggest a full keyboard. getSearchViewIds builds an
 * ordered list of view ids to tap: clear-button ids first, then one id per character of the spoken
 * text, each found through getViewId.
 */
package com.huawei.hwcontentmatch.util;

import android.text.TextUtils;

import com.huawei.hwcommon.bean.NodeInfo;
import com.huawei.hwcontentmatch.bean.MatchResultBean;
import com.huawei.hwcontentmatch.match.VoiceMatchUtil;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.regex.Pattern;

public class SearchEditUtil {
    private static final String TAG = "SearchEditUtil";

    /**
     * Number of leading characters cut off the recognized phrase before its remaining characters
     * are matched to keys.
     */
    private static final int CLEAR_NUMBER = 2;

    /**
     * A node list counts as a letter keyboard only when at least this many single-letter nodes
     * appear, matching the 26 letters of the Latin alphabet.
     */
    private static final int ALPHABET_NUMBER = 26;

    /**
     * Minimum count of single-digit nodes, matching the ten digits 0 to 9, for the list to count
     * as a digit keyboard.
     */
    private static final int EDIT_NUMBER = 10;

    /** 输入框横坐标比较范围值 */
    private static final int INPUT_SCOPE = 400;

    /**
     * Labels tried in order as the text of a clear button; every label that matches is added, so
     * several clear ids can lead the result.
     */
    private static final String[] CLEAR_SEARCH_LIST = {"清空","清除","全部清除","清空全部"};

    private SearchEditUtil() {

    }

    /**
     * Returns the top-most node among those whose left edge is under INPUT_SCOPE, but only when
     * the list holds at least ALPHABET_NUMBER single-letter nodes; the letter count covers every
     * non-null node, not only those within INPUT_SCOPE.
     */
    public static Optional<NodeInfo> getEditInfo(List<NodeInfo> viewInfos) {
        if (viewInfos == null) {
            return Optional.empty();
        }
        String text;
        int textSize = 0;
        NodeInfo editInfo = null;
        for (NodeInfo viewInfo : viewInfos) {
            if (viewInfo == null) {
                continue;
            }
            // The first non-null node whose left edge is below INPUT_SCOPE seeds the choice.
            if (editInfo == null && viewInfo.getBounds().left < INPUT_SCOPE) {
                editInfo = viewInfo;
            }
            // A smaller bottom means higher on screen, so this keeps the top-most qualifying node;
            // on ties the earlier node stays.
            if (viewInfo.getBounds().left < INPUT_SCOPE && editInfo.getBounds().bottom > viewInfo.getBounds().bottom) {
                editInfo = viewInfo;
            }
            VoiceLogUtil.debugLongMessage(TAG,"exactMatch: format text chinese viewInfo.getText()  = "+viewInfo.getText());
            text = viewInfo.getText();
            // Counts key-like nodes, meaning nodes whose text is exactly one ASCII letter in
            // either case.
            if (text.length() == 1 && Pattern.compile("[a-zA-Z]").matcher(text).matches()) {
                textSize = textSize + 1;
            }
        }
        if (editInfo != null){
            VoiceLogUtil.debugLongMessage(TAG,"exactMatch: format text chinese editInfo.getText()  = "+editInfo.getText());
        }
        // editInfo may be null here when no node lies within INPUT_SCOPE.
        if (textSize >= ALPHABET_NUMBER) {
            return Optional.ofNullable(editInfo);
        } else {
            return Optional.empty();
        }
    }

    /**
     * Uses the same selection as getEditInfo but without the INPUT_SCOPE filter or null skipping:
     * the top-most node of the whole list is returned when at least EDIT_NUMBER nodes have a
     * single numeric character as text.
     */
    public static Optional<NodeInfo> getEditInfoOnlyNumber(List<NodeInfo> viewInfos) {
        if (viewInfos == null) {
            return Optional.empty();
        }
        String text;
        int textSize = 0;
        NodeInfo editInfo = null;
        for (NodeInfo viewInfo : viewInfos) {
            if (editInfo == null) {
                editInfo = viewInfo;
            }
            if (editInfo.getBounds().bottom > viewInfo.getBounds().bottom) {
                editInfo = viewInfo;
            }
            VoiceLogUtil.debugLongMessage(TAG,"getEditInfoOnlyNumber: format text chinese viewInfo.getText()  = "+viewInfo.getText());
            text = viewInfo.getText();
            if (text.length() == 1 && StringUtil.isNumeric(text)) {
                textSize = textSize + 1;
            }
        }
        if (textSize >= EDIT_NUMBER) {
            return Optional.of(editInfo);
        } else {
            return Optional.empty();
        }
    }

    /**
     * Returns clear ids followed by key ids for each character of asrWord after its first
     * CLEAR_NUMBER characters; for example "搜索ab" leaves "ab", which is looked up as "A" then "B".
     * A repeated character adds the same id again, so the list keeps tap order.
     */
    public static List<String> getSearchViewIds(List<NodeInfo> nodeInfos, String asrWord) {
        if (nodeInfos == null || asrWord == null){
            return new ArrayList<>();
        }
        VoiceLogUtil.debugLongMessage(TAG,"exactMatch: format getSearchViewIds text getSearchViewIds " + asrWord);
        List<String> resultId = new ArrayList<>(64);
        String tmpId;
        String asrString;
        String text = asrWord.substring(CLEAR_NUMBER);
        int clearCount = 0;
        for (String clear : CLEAR_SEARCH_LIST) {
            tmpId = getViewId(nodeInfos,clear);
            if (!TextUtils.isEmpty(tmpId)) {
                VoiceLogUtil.debugLongMessage(TAG,"exactMatch: format getSearchViewIds text has clear");
                resultId.add(tmpId);
                clearCount++;
            }
        }

        // Icon matching is only a fallback for when no clear label was found as text; a result
        // type of 0 is treated as success and adds its view id.
        if (clearCount == 0){
            VoiceLogUtil.debugLongMessage(TAG,"exactMatch: format getSearchViewIds Start Icon Recognition");
            MatchResultBean matchResultBean = VoiceMatchUtil.iconMatch("清空");
            if (matchResultBean.getResultType() == 0){
                VoiceLogUtil.debugLongMessage(TAG,"exactMatch: format getSearchViewIds Icon recognition successful");
                resultId.add(matchResultBean.getViewId());
                clearCount++;
            }
        }

        VoiceLogUtil.debugLongMessage(TAG,"exactMatch: format getSearchViewIds clear ids.size() = "+resultId.size());
        VoiceLogUtil.debugLongMessage(TAG,"exactMatch: format getSearchViewIds clear search = "+text);
        char[] chars = text.toCharArray();
        for (char word:chars){
            asrString = String.valueOf(word);
            VoiceLogUtil.debugLongMessage(TAG,"exactMatch: format getSearchViewIds asrString = "+asrString);
            // Letters are upper-cased because key nodes are matched by exact text, so a spoken "a"
            // must hit a key labeled "A".
            if (StringUtil.isAlphabet(asrString)){
                asrString = asrString.toUpperCase(Locale.ROOT);
            }
            VoiceLogUtil.debugLongMessage(TAG,"exactMatch: format getSearchViewIds toUpperCase asrString = "+asrString);
            tmpId = getViewId(nodeInfos,asrString);
            if (!TextUtils.isEmpty(tmpId)) {
                resultId.add(tmpId);
            }
        }
        VoiceLogUtil.debugLongMessage(TAG,"exactMatch: format getSearchViewIds text ids.size() = "+resultId.size());
        VoiceLogUtil.debugLongMessage(TAG,"exactMatch: format getSearchViewIds text searchSize = "+clearCount);
        // The first clearCount ids are clear buttons; unless at least one character key was also
        // found, the whole result is dropped, so clear ids are never returned alone.
        if (resultId.size() > clearCount){
            return resultId;
        }
        return new ArrayList<>();
    }

    /**
     * Returns the view id of the first node whose text equals asrString, or "" when no node
     * matches or either input is null.
     */
    private static String getViewId(List<NodeInfo> nodeInfos,String asrString){
        if (nodeInfos == null || asrString == null){
            return "";
        }
        for (NodeInfo nodeInfo:nodeInfos){
            String text = nodeInfo.getText();
            VoiceLogUtil.debugLongMessage(TAG,"exactMatch: format getSearchViewIds text = "+text);
            if (TextUtils.isEmpty(text)){
                continue;
            }
            // When the wanted character is not numeric but the node shows digits, the node text is
            // converted with filterNumToChinese so that a spoken Chinese numeral can match a digit
            // key.
            if (!StringUtil.isNumeric(asrString) && StringUtil.isNumeric(text)){
                text = StringUtil.filterNumToChinese(text);
            }
            if (asrString.equals(text) ){
                return nodeInfo.getViewId();
            }
        }
        return "";
    }
}
