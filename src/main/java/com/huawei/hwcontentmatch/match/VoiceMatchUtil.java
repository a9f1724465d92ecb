/*
 * Matches spoken text against on-screen nodes, icon nodes and OCR picture nodes. It tries a
 * cascade of strategies, each only after the previous one finds nothing: contains matching on
 * filtered text, digit-to-Chinese-numeral matching, case-insensitive English, pinyin similarity,
 * then a native edit-distance match. matchVoice returns one result. matchMore collects every
 * candidate through matchVoiceList, sorts and numbers the successes and stores them in the static
 * successBeans; when several remain, it posts an overlay to the main thread. matchMoreScript then
 * picks one of those numbered results by the spoken label, so it depends on an earlier matchMore
 * call having filled successBeans.
 */
package com.huawei.hwcontentmatch.match;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.hwcommon.bean.NodeInfo;
import com.huawei.hwcommon.manager.DataManager;
import com.huawei.hwcontentmatch.ContentMatchManager;
import com.huawei.hwcontentmatch.bean.GlobalCommandBean;
import com.huawei.hwcontentmatch.bean.MatchResultBean;
import com.huawei.hwcontentmatch.util.NumberUtil;
import com.huawei.hwcontentmatch.util.PhoneticSimilarityUtil;
import com.huawei.hwcontentmatch.util.StringUtil;
import com.huawei.hwviewfetch.util.RelationshipFilter;
import com.huawei.vgui.alog.IconRecognition;
import com.huawei.voice.cs.viewclick.LabelsShowHelper;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.io.UnsupportedEncodingException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.regex.Pattern;

/**
 * Matches recognized voice text against screen nodes.
 */
public class VoiceMatchUtil {
    /**
     * Separator for the single string handed to the native edit-distance routine, laid out as
     * asr;idA;textA;idB;textB; with a trailing separator after the last node text.
     */
    private static final String MATCH_DISTANCE = ";";

    /**
     * Error text shared by both failure exits of wholeWordMatch: an invalid input, and no node
     * whose text equals the word.
     */
    private static final String MATCH_WHOLE_FAILED = "Whole word match failed!";

    /**
     * Minimum similarity ratio distanceCompare requires before it accepts a candidate, even when
     * no overlapping node scores higher.
     */
    private static final float FLOAT_0_5 = 0.5f;

    /**
     * Bound to the main looper so the MatchShowHelper and LabelsShowHelper calls in matchMore and
     * matchMoreScript run on the main thread, whatever thread the match itself runs on.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Numbered successes of the most recent matchMore call, rebuilt by getSuccessResults and read
     * by matchMoreScript; it stays null until getSuccessResults first runs.
     */
    private static List<MatchResultBean> successBeans;

    private static final String TAG = "VoiceMatchUtil";

    /**
     * Minimum length of the text before matchLocalText tries pinyin similarity.
     */
    private static final int INT_2 = 2;

    /**
     * Order type given to every success bean built in this class through getSuccessMatchResultBean
     * or directly.
     */
    private static final int DEFAULT_ORDER_TYPE = 1;

    /**
     * 拼音匹配顺序类型
     */
    private static final int PINYIN_MATCH = 2;

    /**
     * 排序比较结果，-1 表示排在前面
     */
    private static final int SORT_ORDER = -1;

    /**
     * Not instantiable; every member is static.
     */
    private VoiceMatchUtil() {
    }

    /**
     * Looks only at the first node whose view id equals the result's. If that node is not itself
     * clickable and a related icon node exists, it returns a copy aimed at the icon's bounds. In
     * every other case, including no node with that id, the original result is returned unchanged.
     */
    private static MatchResultBean checkRelatedNode(List<NodeInfo> nodeInfoList, final MatchResultBean result) {
        for (NodeInfo nodeInfo : nodeInfoList) {
            if (!TextUtils.equals(result.getViewId(), nodeInfo.getViewId())) {
                continue;
            }
            if (!nodeInfo.isSelfClickable()) {
                // 没有自己可点击的节点，且有关联的可点击的icon节点
                Optional<NodeInfo> iconNode = RelationshipFilter.findRelatedIconNode(nodeInfo);
                // Without a related icon, control falls through to the break, so a later node
                // sharing the same view id is never examined.
                if (iconNode.isPresent()) {
                    return createNewResultBean(iconNode.get(), result);
                }
            }
            break;
        }
        return result;
    }

    // icon点击创建新的结果对象
    private static MatchResultBean createNewResultBean(final NodeInfo nodeInfo, final MatchResultBean result) {
        // Builds a new bean instead of changing result: only the success rect is replaced with the
        // icon's bounds, and the other fields set here are copied from result.
        return new MatchResultBean.Builder().setResultType(result.getResultType())
                .setOrderType(result.getOrderType()).setSuccessRect(nodeInfo.getBounds())
                .setTextRect(result.getTextRect()).isClickable(result.isClickable())
                .setSuccessText(result.getSuccessText()).setViewId(result.getViewId())
                .setMatchMode(result.getMatchMode())
                .isPermissionPopupWindow(result.isPermissionPopupWindow()).build();
    }

    /**
     * Accepts the candidate only if no overlapping node's text is more similar to the OCR text,
     * and the candidate's own ratio is at least 0.5. The comparison is strict, so a tie still
     * passes: candidate 0.7 against a neighbour at 0.7 continues, a neighbour at 0.8 rejects, and
     * with no neighbours only the 0.5 threshold applies.
     */
    private static boolean distanceCompare(List<NodeInfo> nodeInfoList, NodeInfo nodeInfo,
                                           String originalText) {
        float distance = LinksMatch.getSimilarityRatio(nodeInfo.getText(), originalText);
        VoiceLogUtil.debugLongMessage(TAG, "textMatchByMore: distance = " + distance);
        for (NodeInfo node : nodeInfoList) {
            VoiceLogUtil.debugLongMessage(TAG, "textMatchByMore: distanceCompare = " + node.getText());
            float nodeDistance = LinksMatch.getSimilarityRatio(node.getText(), originalText);
            VoiceLogUtil.debugLongMessage(TAG, "textMatchByMore: nodeDistance = " + nodeDistance);
            if (nodeDistance > distance) {
                return false;
            }
        }
        return (distance >= FLOAT_0_5);
    }

    /**
     * 编辑距离匹配
     *
     * @param viewInfoBeans 视图信息
     * @param asrText 要匹配的字符
     * @return 结果
     */
    public static MatchResultBean distanceMatch(List<NodeInfo> viewInfoBeans, String asrText) {
        // A null node list or empty text yields result type 201 before any filtering.
        if (viewInfoBeans == null || TextUtils.isEmpty(asrText)) {
            VoiceLogUtil.logWarning(TAG, "filter state and tone, viewInfoBeans == null");
            return new MatchResultBean.Builder().setResultType(201).build();
        }
        VoiceLogUtil.logInfo(TAG, "doDistanceMatchAfterFilter");
        // Statement words are removed first and tone words second; if nothing is left, there is
        // nothing to measure and the result is again 201.
        String asrTextWithoutStateAndTone = StringUtil.filterToneWord(StringUtil.filterStatement(asrText));
        if (TextUtils.isEmpty(asrTextWithoutStateAndTone)) {
            VoiceLogUtil.logWarning(TAG, "filter state and tone, return empty");
            return new MatchResultBean.Builder().setResultType(201).build();
        }
        // Digits are turned into Chinese numerals on the spoken side, and the same
        // filterNumToChinese step is applied to each node text below, so both sides compare in the
        // same numeral form.
        String asrTextChineseNum = StringUtil.filterNumToChinese(asrTextWithoutStateAndTone);
        VoiceLogUtil.debugLongMessage(TAG, "doDistanceMatchAfterFilter asrText = " + asrTextChineseNum);
        // The spoken text goes first, then a view id and its normalized text per node, in list
        // order. For nodes A and B this gives asr;idA;textA;idB;textB; which is the layout the
        // native call receives.
        StringBuilder tmpBuffer = new StringBuilder();
        tmpBuffer.append(asrTextChineseNum);
        tmpBuffer.append(MATCH_DISTANCE);
        for (NodeInfo nodeInfo : viewInfoBeans) {
            String text = StringUtil.filterChineseNumberAlphabet(nodeInfo.getText());
            String contents = StringUtil.filterNumToChinese(text);
            tmpBuffer.append(nodeInfo.getViewId());
            tmpBuffer.append(MATCH_DISTANCE);
            tmpBuffer.append(contents);
            tmpBuffer.append(MATCH_DISTANCE);
        }
        VoiceLogUtil.debugLongMessage(TAG, "start distance match ,input :" + tmpBuffer.toString());
        String result;
        try {
            String distanceString = tmpBuffer.toString();
            // The string is sent as GBK bytes with a length of twice its character count. If GBK
            // is unsupported, result becomes empty, which is not "error", so the success branch
            // below runs with an empty view id.
            result = IconRecognition.getEditDistance(distanceString.getBytes("gbk"), distanceString.length() * 2);
        } catch (UnsupportedEncodingException ignored) {
            VoiceLogUtil.logError(TAG, "nativeDistanceProcess UnsupportedEncodingException");
            result = "";
        }
        VoiceLogUtil.debugLongMessage(TAG, "end distance match ,ret :" + result);
        // Only the literal "error", in any case, counts as failure; any other string returned by
        // the native call is taken as the matched view id.
        if ("error".equalsIgnoreCase(result)) {
            return new MatchResultBean.Builder().setResultType(201).build();
        } else {
            // This success bean carries no rect, only the view id from the native call, and its
            // order type is DEFAULT_ORDER_TYPE.
            return new MatchResultBean.Builder().setResultType(0).setOrderType(DEFAULT_ORDER_TYPE)
                .setSuccessText("distane match success").setViewId(result).isClickable(true)
                .build();
        }
    }

    /**
     * Both sides are normalized the same way, and only visible nodes with non-zero alpha are
     * considered. A node text at least as long as the spoken text must contain it. A shorter node
     * text must equal the spoken text with 第, 个, 首 and 集 removed, and the first such hit is
     * returned alone at once, skipping getResultByMore. For example, spoken 第一集 against a node
     * whose normalized text is 一 is returned immediately.
     */
    private static List<NodeInfo> doChineseNumMatch(String asrTextChineseNum, List<NodeInfo> viewInfoBeans) {
        // A null spoken string, null list or empty list gives an empty result, not a failure bean.
        if (asrTextChineseNum == null || viewInfoBeans == null || viewInfoBeans.size() == 0) {
            return new ArrayList<>();
        }
        List<NodeInfo> viewInfoBeanList = new ArrayList<>();
        for (NodeInfo nodeInfo : viewInfoBeans) {
            String formatText = StringUtil.filterChineseNumberAlphabet(nodeInfo.getText());
            formatText = StringUtil.filterNumToChinese(formatText);
            VoiceLogUtil.debugLongMessage(TAG, "numberToChineseTextMatch formatText = " + formatText);
            if (!TextUtils.isEmpty(formatText) && nodeInfo.isVisible() && nodeInfo.getAlpha() != 0) {
                if (formatText.length() >= asrTextChineseNum.length()) {
                    // The equals test adds nothing, since equal strings also contain each other;
                    // the contains test alone decides.
                    if (formatText.equals(asrTextChineseNum) || formatText.contains(asrTextChineseNum)) {
                        viewInfoBeanList.add(nodeInfo);
                    }
                } else {
                    // 第一集  第一 亦可能是全匹配
                    if (formatText.equals(asrTextChineseNum.replace("第", "").replace("个", "")
                            .replace("首", "").replace("集", ""))) {
                        List<NodeInfo> nodes = new ArrayList<>();
                        nodes.add(nodeInfo);
                        return nodes;
                    }
                }
            } else {
                VoiceLogUtil.debugLongMessage(TAG,
                        "doChineseNumMatch: format getText = " + nodeInfo.getText());
                VoiceLogUtil.debugLongMessage(TAG,
                        "doChineseNumMatch: format isVisible = " + nodeInfo.isVisible());
                VoiceLogUtil.debugLongMessage(TAG,
                        "doChineseNumMatch: format getAlpha = " + nodeInfo.getAlpha());
            }
        }
        VoiceLogUtil.debugLongMessage(TAG, "doChineseNumMatch: format viewInfoBeanList = "
            + viewInfoBeanList.size());
        // The flag true makes getResultByMore re-normalize node text with the same Chinese-numeral
        // filters used here, so its equality check compares like with like.
        return getResultByMore(viewInfoBeanList, asrTextChineseNum, true);
    }

    /**
     * Collects a success bean for every node whose normalized text equals the normalized spoken
     * text, with no visibility or alpha check and no contains matching. Null or empty input
     * returns a one-element list holding an empty bean with the reason, and no match returns an
     * empty list.
     */
    private static List<MatchResultBean> doChineseNumMatchList(List<NodeInfo> viewInfoBeans, String asrText) {
        List<MatchResultBean> viewInfoBeanList = new ArrayList<>();

        String asrTextChineseNum = StringUtil.filterNumToChinese(asrText);
        if (asrTextChineseNum == null || viewInfoBeans == null || viewInfoBeans.size() == 0) {
            viewInfoBeanList.add(VoiceTextMatchMgr.getEmptyViewInfoBean(
                    "asrTextChineseNum or viewInfoBeans is empty"));
            return viewInfoBeanList;
        }
        for (NodeInfo nodeInfo : viewInfoBeans) {
            String formatText = StringUtil.filterChineseNumberAlphabet(nodeInfo.getText());
            formatText = StringUtil.filterNumToChinese(formatText);
            if (!TextUtils.isEmpty(formatText) && formatText.equals(asrTextChineseNum)) {
                viewInfoBeanList.add(VoiceTextMatchMgr.getSuccessMatchResultBean(nodeInfo, DEFAULT_ORDER_TYPE));
            }
        }
        return viewInfoBeanList;
    }

    /**
     * When the raw spoken text contains a digit, it is matched as given, so digits stay digits;
     * otherwise the other string is used. In the call chain from textMatch, asrTextChineseNum
     * holds the raw text and asrText holds the filtered one, because textMatch passes them in that
     * order.
     */
    private static List<NodeInfo> doExactMatch(List<NodeInfo> viewInfoBeans, String asrTextChineseNum, String asrText) {
        List<NodeInfo> nodeInfoList;
        if (!TextUtils.isEmpty(asrText) && StringUtil.isStringContainNum(asrText)) {
            VoiceLogUtil.logInfo(TAG, "exact match with asrText");
            nodeInfoList = exactMatch(viewInfoBeans, asrText);
        } else if (!TextUtils.isEmpty(asrTextChineseNum)) {
            VoiceLogUtil.logInfo(TAG, "exact match with asrTextChineseNum");
            nodeInfoList = exactMatch(viewInfoBeans, asrTextChineseNum);
        } else {
            VoiceLogUtil.logInfo(TAG, "asrText and asrTextChineseNum are all empty, return");
            return new ArrayList<>();
        }
        return nodeInfoList;
    }

    /**
     * Only guards against empty text; statement and tone filtering plus numeral conversion happen
     * inside numberToChineseTextMatch.
     */
    private static List<NodeInfo> doNumMatch(List<NodeInfo> viewInfoBeans, String asrText) {
        List<NodeInfo> nodeInfoList;
        if (!TextUtils.isEmpty(asrText)) {
            VoiceLogUtil.logInfo(TAG, "numberToChineseTextMatch with asrTextChineseNum");
            nodeInfoList = numberToChineseTextMatch(viewInfoBeans, asrText);
        } else {
            VoiceLogUtil.logInfo(TAG, "numberToChineseTextMatch failed cause of asr num is empty!");
            return new ArrayList<>();
        }
        return nodeInfoList;
    }

    /**
     * Same choice of string as doExactMatch: the digit-bearing raw text wins, otherwise
     * asrTextChineseNum is used, and when both are empty the step yields nothing.
     */
    private static List<NodeInfo> doStatementMatch(List<NodeInfo> viewInfoBeans, String asrTextChineseNum,
                                                   String asrText) {
        List<NodeInfo> nodeInfoList;
        if (!TextUtils.isEmpty(asrText) && StringUtil.isStringContainNum(asrText)) {
            VoiceLogUtil.logInfo(TAG, "statementFilterTextMatch with asrText");
            nodeInfoList = statementFilterTextMatch(viewInfoBeans, asrText);
        } else if (!TextUtils.isEmpty(asrTextChineseNum)) {
            VoiceLogUtil.logInfo(TAG, "statementFilterTextMatch with asrTextChineseNum");
            nodeInfoList = statementFilterTextMatch(viewInfoBeans, asrTextChineseNum);
        } else {
            return new ArrayList<>();
        }
        return nodeInfoList;
    }

    /**
     * Same string choice again, feeding toneFilterTextMatch instead.
     */
    private static List<NodeInfo> doToneMatch(List<NodeInfo> viewInfoBeans, String asrTextChineseNum, String asrText) {
        List<NodeInfo> nodeInfoList;
        if (!TextUtils.isEmpty(asrText) && StringUtil.isStringContainNum(asrText)) {
            VoiceLogUtil.logInfo(TAG, "toneFilterTextMatch with asrText");
            nodeInfoList = toneFilterTextMatch(viewInfoBeans, asrText);
        } else if (!TextUtils.isEmpty(asrTextChineseNum)) {
            VoiceLogUtil.logInfo(TAG, "toneFilterTextMatch with asrTextChineseNum");
            nodeInfoList = toneFilterTextMatch(viewInfoBeans, asrTextChineseNum);
        } else {
            return new ArrayList<>();
        }
        return nodeInfoList;
    }

    /**
     * english match
     *
     * @param nodeList nodeList
     * @param asrText  asr text
     * @return nodes
     */
    public static List<NodeInfo> englishMatch(List<NodeInfo> nodeList, String asrText) {
        // The spoken text is compared unfiltered, while node text goes through
        // filterChineseNumberAlphabet.
        if (TextUtils.isEmpty(asrText)) {
            return new ArrayList<>();
        }
        VoiceLogUtil.debugLongMessage(TAG, "english match asr text = " + asrText);
        if (nodeList == null || nodeList.isEmpty()) {
            VoiceLogUtil.logWarning(TAG, "englishMatch viewInfoBeans is null");
            return new ArrayList<>();
        }
        List<NodeInfo> englishMatches = new ArrayList<>();
        for (NodeInfo nodeInfo : nodeList) {
            String text = StringUtil.filterChineseNumberAlphabet(nodeInfo.getText());
            VoiceLogUtil.debugLongMessage(TAG, "englishMatch format text = " + text);
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            // Both sides are lowercased with Locale.ROOT so the result does not depend on the
            // device locale; a spoken hello matches node text Say Hello.
            if (text.equalsIgnoreCase(asrText) || text.toLowerCase(Locale.ROOT)
                    .contains(asrText.toLowerCase(Locale.ROOT))) {
                englishMatches.add(nodeInfo);
                // Stops at the first hit, so this returns at most one node, in list order, unlike
                // englishMatchList.
                break;
            }
        }
        return englishMatches;
    }

    /**
     * english match
     *
     * @param nodeList nodeList
     * @param asrText  asr text
     * @return match results
     */
    public static List<MatchResultBean> englishMatchList(List<NodeInfo> nodeList, String asrText) {
        // Uses the same case-insensitive contains test as englishMatch but keeps every hit. Bad
        // input returns a one-element list with an empty bean carrying the reason, while no hit
        // returns an empty list.
        List<MatchResultBean> englishMatches = new ArrayList<>();
        if (TextUtils.isEmpty(asrText)) {
            englishMatches.add(VoiceTextMatchMgr.getEmptyViewInfoBean("asr is null"));
            return englishMatches;
        }
        VoiceLogUtil.debugLongMessage(TAG, "english match asr text = " + asrText);
        if (nodeList == null || nodeList.isEmpty()) {
            VoiceLogUtil.logWarning(TAG, "englishMatch viewInfoBeans is null");
            englishMatches
                .add(VoiceTextMatchMgr.getEmptyViewInfoBean("viewInfoBeans is empty"));
            return englishMatches;
        }
        for (NodeInfo nodeInfo : nodeList) {
            String text = StringUtil.filterChineseNumberAlphabet(nodeInfo.getText());
            VoiceLogUtil.debugLongMessage(TAG, "englishMatch format text = " + text);
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            if (text.equalsIgnoreCase(asrText) || text.toLowerCase(Locale.ROOT)
                    .contains(asrText.toLowerCase(Locale.ROOT))) {
                MatchResultBean resultBean = VoiceTextMatchMgr
                        .getSuccessMatchResultBean(nodeInfo, DEFAULT_ORDER_TYPE);
                englishMatches.add(resultBean);
            }
        }
        return englishMatches;
    }

    /**
     * Skips nodes with empty text, invisible nodes and nodes with alpha 0. It strips special
     * characters from each remaining node text and keeps nodes whose text contains the spoken
     * string. It then lets getResultByMore prefer exact and clickable nodes among them.
     */
    private static List<NodeInfo> exactMatch(List<NodeInfo> nodeInfoList, String originalAsr) {
        VoiceLogUtil.debugLongMessage(TAG, "exactMatch asrText = " + originalAsr);
        if (nodeInfoList == null || nodeInfoList.size() == 0) {
            return new ArrayList<>();
        }
        List<NodeInfo> viewInfoBeanList = new ArrayList<>();
        for (NodeInfo item : nodeInfoList) {
            // These skipped nodes are only logged, so an invisible node with matching text never
            // reaches the result.
            if (TextUtils.isEmpty(item.getText()) || !item.isVisible() || item.getAlpha() == 0) {
                VoiceLogUtil.debugLongMessage(TAG, "exactMatch: format getText = " + item.getText());
                VoiceLogUtil
                        .debugLongMessage(TAG, "exactMatch: format isVisible = " + item.isVisible());
                VoiceLogUtil
                        .debugLongMessage(TAG, "exactMatch: format getAlpha = " + item.getAlpha());
                continue;
            }

            String formatText = StringUtil.filterSpecialCharacters(item.getText());
            VoiceLogUtil.debugLongMessage(TAG, "exactMatch: format text = " + formatText);
            if (!TextUtils.isEmpty(formatText) && (
                formatText.equals(originalAsr) || formatText.contains(originalAsr))) {
                viewInfoBeanList.add(item);
            }
        }
        VoiceLogUtil.debugLongMessage(TAG, "exactMatch: format viewInfoBeanList = "
            + viewInfoBeanList.size());
        // The flag false makes getResultByMore re-normalize with filterSpecialCharacters, the same
        // filter used above.
        return getResultByMore(viewInfoBeanList, originalAsr, false);
    }

    /**
     * Removes statement words, then tone words, then video words; matchVoiceList uses the result
     * as the shared filtered text for its number and local steps.
     */
    private static String getAsr(String asrText) {
        String asrTextWithoutStateAndTone = StringUtil.filterStatement(asrText);
        asrTextWithoutStateAndTone = StringUtil.filterToneWord(asrTextWithoutStateAndTone);
        asrTextWithoutStateAndTone = StringUtil.filterVideoWord(asrTextWithoutStateAndTone);
        return asrTextWithoutStateAndTone;
    }

    /**
     * Narrows contains-matches in four tiers. Nodes whose normalized text equals the target and
     * are clickable or self-clickable come first. Next come equal but non-clickable nodes. After
     * that, clickable nodes among all candidates, and finally all candidates. For example, with
     * target 设置, a non-clickable 设置 and a clickable 设置中心, the first tier is empty and the second
     * returns only 设置.
     */
    private static List<NodeInfo> getResultByMore(List<NodeInfo> viewInfoBeanList, String asrTextChineseNum,
                                                  boolean flag) {
        List<NodeInfo> nodeInfoList = new ArrayList<>();
        List<NodeInfo> nodeInfoContainList = new ArrayList<>();
        for (NodeInfo nodeInfo : viewInfoBeanList) {
            String contents;
            if (flag) {
                String text = StringUtil.filterChineseNumberAlphabet(nodeInfo.getText());
                contents = StringUtil.filterNumToChinese(text);
            } else {
                contents = StringUtil.filterSpecialCharacters(nodeInfo.getText());
            }
            if (contents.equals(asrTextChineseNum)) {
                if (nodeInfo.isClickable() || nodeInfo.isSelfClickable()) {
                    nodeInfoList.add(nodeInfo);
                } else {
                    nodeInfoContainList.add(nodeInfo);
                }
            }
        }
        // The exact tiers are tried before any fallback, so an exact match wins over clickability.
        if (nodeInfoList.size() != 0) {
            return nodeInfoList;
        }
        if (nodeInfoContainList.size() != 0) {
            return nodeInfoContainList;
        }
        // No candidate is an exact match, so the choice falls back to clickability over the whole
        // contains list.
        return getViewInfoBean(viewInfoBeanList);
    }

    /**
     * Reuses the static list, clearing it if it exists. With several results, only those with a
     * rect are kept, and each is rebuilt with success text 1, 2, 3 in the order given. These
     * labels are what matchMoreScript compares spoken numbers against. For example, three sorted
     * results where the second has no rect give labels 1 and 2 to the first and third.
     */
    private static void getSuccessResults(List<MatchResultBean> textInfoList) {
        if (successBeans == null) {
            successBeans = new ArrayList<>();
        } else {
            successBeans.clear();
        }
        int order = 1;
        if (textInfoList.size() > 1) {
            for (MatchResultBean item : textInfoList) {
                // A bean without a rect is dropped and does not consume a number, so labels stay
                // consecutive.
                if (item.getSuccessRect() != null) {
                    MatchResultBean.Builder builder = new MatchResultBean.Builder()
                            .setResultType(0).setOrderType(item.getOrderType())
                            .setSuccessRect(item.getSuccessRect()).setTextRect(item.getTextRect())
                            .isClickable(item.isClickable()).setSuccessText("" + order++)
                            .setViewId(item.getViewId());
                    successBeans.add(builder.build());
                }
            }
        } else if (textInfoList.size() == 1) {
            // A single result is stored as is, keeping its own success text rather than the label
            // 1.
            successBeans.add(textInfoList.get(0));
        } else {
            VoiceLogUtil.debugLongMessage(TAG, "getSuccessResults not successBeans");
        }
    }

    /**
     * Keeps the clickable or self-clickable subset of the candidates, or returns the whole list
     * unchanged when none qualifies; null yields an empty list.
     */
    private static List<NodeInfo> getViewInfoBean(List<NodeInfo> viewInfoBeanList) {
        List<NodeInfo> nodeInfoList = new ArrayList<>();
        if (viewInfoBeanList == null) {
            return nodeInfoList;
        }
        for (NodeInfo info : viewInfoBeanList) {
            if (info.isSelfClickable() || info.isClickable()) {
                nodeInfoList.add(info);
            }
        }
        // The input list itself is returned in the fallback case, not a copy.
        return nodeInfoList.size() != 0 ? nodeInfoList : viewInfoBeanList;
    }

    /**
     * globalMatch
     *
     * @param asrText input asr text
     * @return Optional<MatchResultBean>
     */
    public static Optional<MatchResultBean> globalMatch(String asrText) {
        // 格式化
        String text = StringUtil.filterChineseNumberAlphabet(asrText);
        // The spoken text is reduced with filterChineseNumberAlphabet before matchGlobalCommand
        // sees it.
        GlobalCommandBean globalCommand = matchGlobalCommand(text);
        if (globalCommand.isMatchSuccess()) {
            VoiceLogUtil.logInfo(TAG, "matchVoice: match global commend success!");
            VoiceLogUtil.debugLongMessage(TAG, "match global success: type " + globalCommand.getOrderType());
            // A success carries only the command's order type; the message goes into the error
            // text field, and no node or rect is attached.
            return Optional.of(new MatchResultBean.Builder()
                    .setResultType(0)
                    .setErrorText("match global command success")
                    .setOrderType(globalCommand.getOrderType())
                    .build());
        } else {
            VoiceLogUtil.logInfo(TAG, "matchVoice: match global commend failed!");
            return Optional.empty();
        }
    }

    /**
     * The caller passes at least two nodes, since index 0 is read without a check. Among visible
     * nodes, self-focusable ones are preferred, then clickable ones, then the first visible node;
     * with no visible node, the first given node is used. Neither loop breaks, so the last
     * qualifying node wins: with visible nodes A and B both clickable and neither self-focusable,
     * B is chosen.
     */
    private static MatchResultBean handleMultipleNodeInfo(List<NodeInfo> nodeInfoList) {
        List<NodeInfo> tempNodeList = new ArrayList<>();
        for (NodeInfo info : nodeInfoList) {
            if (info.isVisible()) {
                tempNodeList.add(info);
            }
        }
        if (tempNodeList.size() == 0) {
            return VoiceTextMatchMgr.getSuccessMatchResultBean(nodeInfoList.get(0), DEFAULT_ORDER_TYPE);
        } else if (tempNodeList.size() == 1) {
            return VoiceTextMatchMgr.getSuccessMatchResultBean(tempNodeList.get(0), DEFAULT_ORDER_TYPE);
        } else {
            // 先选择自聚焦
            NodeInfo info = null;
            // Leaves info set to the last self-focusable visible node; when none is found, info is
            // still null and the clickable pass below runs.
            for (NodeInfo nodeInfo : tempNodeList) {
                if (nodeInfo.isSelfFocusable()) {
                    info = nodeInfo;
                }
            }
            if (info != null) {
                return VoiceTextMatchMgr.getSuccessMatchResultBean(info, DEFAULT_ORDER_TYPE);
            }
            // 再选择可点击
            for (NodeInfo nodeInfo : tempNodeList) {
                if (nodeInfo.isClickable()) {
                    info = nodeInfo;
                }
            }
            if (info != null) {
                return VoiceTextMatchMgr.getSuccessMatchResultBean(info, DEFAULT_ORDER_TYPE);
            }
            return VoiceTextMatchMgr.getSuccessMatchResultBean(tempNodeList.get(0), DEFAULT_ORDER_TYPE);
        }
    }

    /**
     * iconMatch
     *
     * @param asrText match text
     * @return MatchResultBean
     */
    public static MatchResultBean iconMatch(String asrText) {
        // The icon list comes from ContentMatchManager. A null list goes on into matchLocalText,
        // which returns an empty list for it, so the result is the "icon match is failed" bean.
        List<NodeInfo> iconNodeInfoList = ContentMatchManager.getInstance().getIconList();
        if (iconNodeInfoList != null) {
            VoiceLogUtil.logError(TAG, "matchVoice: iconMatch iconInfoList "
                    + iconNodeInfoList.size());
        }
        // Both strings are built the same way, so every stage of matchLocalText sees the same
        // filtered text whichever parameter it reads.
        String asrTextChineseNum = StringUtil.filterChineseNumberAlphabet(asrText);
        String asrChineseNum = StringUtil.filterChineseNumberAlphabet(asrText);
        List<NodeInfo> iconMatchList = matchLocalText(iconNodeInfoList, asrTextChineseNum, asrChineseNum);
        return iconMatchByMore(iconMatchList);
    }

    /**
     * Any non-empty list gives a success for its first node; the one-node and many-node branches
     * build the same result.
     */
    private static MatchResultBean iconMatchByMore(List<NodeInfo> iconMatchList) {
        if (iconMatchList.size() == 0) {
            // icon匹配失败
            return VoiceTextMatchMgr
                    .getEmptyViewInfoBean("icon match is failed");
        } else if (iconMatchList.size() == 1) {
            return VoiceTextMatchMgr.getSuccessMatchResultBean(iconMatchList.get(0), DEFAULT_ORDER_TYPE);
        } else {
            return VoiceTextMatchMgr
                .getSuccessMatchResultBean(iconMatchList.get(0), DEFAULT_ORDER_TYPE);
        }
    }

    /**
     * Unlike iconMatch, this runs only matchLocalTextList, which uses pinyin for pure Chinese and
     * the English test, and returns all hits together with any failure beans.
     */
    public static List<MatchResultBean> iconMatchList(String asrText) {
        String asrTextChineseNum = StringUtil.filterChineseNumberAlphabet(asrText);
        return matchLocalTextList(ContentMatchManager.getInstance().getIconList(), asrTextChineseNum);
    }

    /**
     * The first pass copies text and description from each icon's related text node onto the icon,
     * changing the shared NodeInfo objects. An icon without a related node is returned at once. If
     * every icon had one, the first icon whose text, or description when text is empty, contains
     * the spoken text wins. Failing that, the first whose text or description contains a digit
     * wins, and finally the first icon, so the list must not be empty.
     */
    private static MatchResultBean iconRelationResult(List<NodeInfo> iconNodeInfoList, String asrText) {
        for (NodeInfo nodeInfo : iconNodeInfoList) {
            Optional<NodeInfo> relatedNode = RelationshipFilter.findRelatedTextNode(nodeInfo);
            if (relatedNode.isPresent()) {
                VoiceLogUtil.debugLongMessage(TAG, "pictureMatch: iconRelationResult getDesc "
                        + relatedNode.get().getDescription());
                VoiceLogUtil.debugLongMessage(TAG, "pictureMatch: iconRelationResult getText "
                        + relatedNode.get().getText());
                nodeInfo.setText(relatedNode.get().getText());
                nodeInfo.setDescription(relatedNode.get().getDescription());
            } else {
                VoiceLogUtil.debugLongMessage(TAG, "pictureMatch: iconRelationResult no file");
                return VoiceTextMatchMgr.getSuccessMatchResultBean(nodeInfo, DEFAULT_ORDER_TYPE);
            }
        }

        for (NodeInfo nodeInfo1 : iconNodeInfoList) {
            String textOrDesc = nodeInfo1.getText();
            if (TextUtils.isEmpty(textOrDesc)) {
                textOrDesc = nodeInfo1.getDescription();
            }
            // The contains test runs on raw, unfiltered strings in both directions.
            if (!TextUtils.isEmpty(textOrDesc) && textOrDesc.contains(asrText)) {
                return VoiceTextMatchMgr.getSuccessMatchResultBean(nodeInfo1, DEFAULT_ORDER_TYPE);
            }
        }

        for (NodeInfo nodeInfo2 : iconNodeInfoList) {
            String textOrDesc = nodeInfo2.getText();
            if (TextUtils.isEmpty(textOrDesc)) {
                textOrDesc = nodeInfo2.getDescription();
            }
            if (!TextUtils.isEmpty(textOrDesc) && StringUtil.isStringContainNum(textOrDesc)) {
                return VoiceTextMatchMgr.getSuccessMatchResultBean(nodeInfo2, DEFAULT_ORDER_TYPE);
            }
        }
        // Reached only when neither pass matched; index 0 requires a non-empty list.
        return VoiceTextMatchMgr.getSuccessMatchResultBean(iconNodeInfoList.get(0), DEFAULT_ORDER_TYPE);
    }

    /**
     * inputAsrCheck(用户输入码验证)
     *
     * @param asrText 用户输入码
     * @return 返回处理后的码 如果返回为空 则不合法
     */
    public static String inputAsrCheck(String asrText) {
        // Returns the cleaned text, or an empty string when the input is empty or anything other
        // than the allowed characters is left after cleaning; callers treat empty as invalid.
        if (TextUtils.isEmpty(asrText)) {
            VoiceLogUtil.logWarning(TAG, "asrText is null");
            return "";
        }
        // Allows CJK unified ideographs U+4E00 to U+9FA5, underscore, dot, ASCII letters and
        // digits, and requires at least one character.
        String pattern = "^[\\u4e00-\\u9fa5_.a-zA-Z0-9]+$";
        // NFKC folds compatibility forms before the check, so full-width ＡＢ１ becomes AB1 and
        // passes the pattern.
        String formatAsrText = Normalizer.normalize(asrText, Normalizer.Form.NFKC);
        formatAsrText = StringUtil.filterSpecialCharacters(formatAsrText);
        VoiceLogUtil.debugLongMessage(TAG, "user asrText is = " + formatAsrText);
        // 判断asr是否符合规范中文、字母、数字
        if (!Pattern.matches(pattern, formatAsrText)) {
            VoiceLogUtil.logWarning(TAG, "Invalid asrText: " + asrText);
            return "";
        }
        return formatAsrText;
    }

    /**
     * Two rects overlap when, on each axis, their centres are closer than half the sum of their
     * sizes, using integer division. Rects spanning 0 to 10 and 10 to 20 on x have centres 5 and
     * 15, a gap of 10 not below 10, so touching edges do not count as overlap.
     */
    private static boolean isInteract(Rect rect1, Rect rect2) {
        return Math.abs(rect1.centerX() - rect2.centerX()) < (rect1.width()
                + rect2.width()) / 2
                && Math.abs(rect1.centerY() - rect2.centerY()) < (rect1.height()
                + rect2.height()) / 2;
    }

    /**
     * 角标匹配
     *
     * @param asrText asr text
     * @param nodeInfoList node infos
     * @return match result
     */
    public static Optional<MatchResultBean> listSubscriptMatch(String asrText, List<NodeInfo> nodeInfoList) {
        // Extracts the spoken superscript and compares it with each node's text. Purely numeric
        // text is first converted with NumberUtil.cvt, so the two sides compare in the same form.
        // The Optional is never empty: a missing superscript, null list or no match all come back
        // as a 201 bean.
        String asrSuperscript = StringUtil.getSuperscript(asrText);
        if (TextUtils.isEmpty(asrSuperscript) || nodeInfoList == null) {
            return Optional.of(new MatchResultBean.Builder().setResultType(201)
                .setErrorText("no superscript").build());
        }
        for (NodeInfo item : nodeInfoList) {
            String text = item.getText();
            // Numeric node text goes through Long.parseLong before conversion, so the text must
            // fit in a long.
            if (StringUtil.isNumeric(text)) {
                text = NumberUtil.cvt(Long.parseLong(text));
            }
            VoiceLogUtil.debugLongMessage(TAG, "listSubscriptMatch asrSuperscript = " + asrSuperscript
                + ", text = " + text);
            VoiceLogUtil.debugLongMessage(TAG, "listSubscriptMatch asrSuperscript id = " + item.getViewId()
                + ", desc = " + item.getDescription());
            if (TextUtils.equals(asrSuperscript, text)) {
                return Optional.of(VoiceTextMatchMgr.getSuccessMatchResultBean(item, DEFAULT_ORDER_TYPE));
            }
        }
        return Optional.of(new MatchResultBean.Builder().setResultType(201)
            .setErrorText("match superscript failed").build());
    }

    /**
     * Same comparison as listSubscriptMatch, but against the success text of stored beans. After a
     * multi-result matchMore, that text is the label 1, 2 and so on set by getSuccessResults. The
     * list must not be null; matchMoreScript passes the static successBeans.
     */
    private static MatchResultBean listSubscriptMatch2(String asrText, List<MatchResultBean> successBeans) {
        String asrSuperscript = StringUtil.getSuperscript(asrText);
        for (MatchResultBean item : successBeans) {
            String text = item.getSuccessText();
            if (StringUtil.isNumeric(text)) {
                text = NumberUtil.cvt(Long.parseLong(text));
            }
            VoiceLogUtil.debugLongMessage(TAG, "listSubscriptMatch2 asrSuperscript = " + asrSuperscript
                + ", text = " + text);
            if (TextUtils.equals(asrSuperscript, text)) {
                return item;
            }
        }
        return new MatchResultBean.Builder().setResultType(201)
            .setErrorText("match superscript failed").build();
    }

    /**
     * matchGlobalCommand
     *
     * @param asrText asrText
     * @return result
     */
    public static GlobalCommandBean matchGlobalCommand(String asrText) {
        // Checks run in a fixed order and the first hit wins, so text containing 桌面, 首页 or 主页
        // always gets 3 even if it also reads as going back or scrolling. The two exact phrases
        // are compared only after every scroll predicate has rejected the text.
        if (TextUtils.isEmpty(asrText)) {
            return new GlobalCommandBean(false);
        }
        if (asrText.contains("桌面") || asrText.contains("首页") || asrText.contains("主页")) {
            return new GlobalCommandBean(true, 3);
        } else if (StringUtil.isGoBack(asrText)) {
            return new GlobalCommandBean(true, 2);
        } else if (StringUtil.isScrollUp(asrText)) {
            return new GlobalCommandBean(true, 6);
        } else if (StringUtil.isScrollDown(asrText)) {
            return new GlobalCommandBean(true, 7);
        } else if (StringUtil.isScrollLeft(asrText)) {
            return new GlobalCommandBean(true, 4);
        } else if (StringUtil.isScrollRight(asrText)) {
            return new GlobalCommandBean(true, 5);
        } else if ("滑到最上边".equals(asrText)) {
            return new GlobalCommandBean(true, 24);
        } else if ("滑到最左边".equals(asrText)) {
            return new GlobalCommandBean(true, 25);
        } else {
            return new GlobalCommandBean(false);
        }
    }

    /**
     * matchLocalText (本地结果返回匹配对象)
     * 该方法用于内存匹配 返回匹配节点对象
     *
     * @param viewInfoBeans view info
     * @param asrTextChineseNum asr text
     * @param asr asr
     * @return node info
     */
    public static List<NodeInfo> matchLocalText(List<NodeInfo> viewInfoBeans, String asrTextChineseNum, String asr) {
        // Runs the strategies in a fixed order and returns the first non-empty list: exact or
        // contains, statement-filtered, tone-filtered, digits as Chinese numerals, English, then
        // pinyin. A failing inputCheck, or a null or empty list, gives an empty list. The English
        // and number stages read asr, while the others mostly read asrTextChineseNum.
        if (viewInfoBeans == null || viewInfoBeans.size() == 0) {
            return new ArrayList<>();
        }
        if (VoiceTextMatchMgr.inputCheck(viewInfoBeans, asrTextChineseNum).isPresent()) {
            return new ArrayList<>();
        }
        List<NodeInfo> nodeList;
        nodeList = doExactMatch(viewInfoBeans, asrTextChineseNum, asr);
        if (nodeList.size() != 0) {
            return nodeList;
        }
        nodeList = doStatementMatch(viewInfoBeans, asrTextChineseNum, asr);
        if (nodeList.size() != 0) {
            return nodeList;
        }
        nodeList = doToneMatch(viewInfoBeans, asrTextChineseNum, asr);
        if (nodeList.size() != 0) {
            return nodeList;
        }
        nodeList = doNumMatch(viewInfoBeans, asr);
        if (nodeList.size() != 0) {
            return nodeList;
        }
        nodeList = englishMatch(viewInfoBeans, asr);
        if (nodeList.size() != 0) {
            return nodeList;
        }
        // 长度大于等于2时进行拼音匹配
        if (!TextUtils.isEmpty(asrTextChineseNum) && asrTextChineseNum.length() >= INT_2) {
            nodeList = matchPinYin(viewInfoBeans, asrTextChineseNum);
            if (nodeList.size() != 0) {
                return nodeList;
            }
        }
        VoiceLogUtil.logInfo(TAG, "matchLocalText failed!");
        return nodeList;
    }

    /**
     * matchLocalText (本地结果返回匹配对象)
     * 该方法用于内存匹配 返回匹配节点对象
     *
     * @param viewInfoBeans view info
     * @param asr asr text
     * @return node infos
     */
    public static List<MatchResultBean> matchLocalTextList(List<NodeInfo> viewInfoBeans, String asr) {
        // A present inputCheck result means the input was rejected, and that bean alone is
        // returned.
        Optional<MatchResultBean> inputCheck = VoiceTextMatchMgr.inputCheck(viewInfoBeans, asr);
        List<MatchResultBean> resultBeans = new ArrayList<>();
        if (inputCheck.isPresent()) {
            resultBeans.add(inputCheck.get());
            return resultBeans;
        }

        // Pinyin matching only runs for text made entirely of Chinese characters; the English pass
        // below always runs, so a node can be added by both passes, and matchVoiceList removes
        // repeats through hasAdd.
        if (!TextUtils.isEmpty(asr) && StringUtil.isStringOnlyChinese(asr)) {
            matchPinYinList(resultBeans, viewInfoBeans, asr);
        }

        // englishMatchList may add an empty bean with a reason, so the returned list can hold
        // failures mixed with successes.
        resultBeans.addAll(englishMatchList(viewInfoBeans, asr));
        VoiceLogUtil.logInfo(TAG, "matchLocalText end! " + resultBeans.size());
        return resultBeans;
    }

    /**
     * matchMore
     *
     * @param viewInfoBeans match text
     * @param asrText       input
     * @return ResultBean
     */
    public static MatchResultBean matchMore(List<NodeInfo> viewInfoBeans, String asrText) {
        // Hides any overlay still showing from an earlier call before matching again.
        MatchShowHelper.getInstance().hide();
        VoiceLogUtil.logInfo(TAG, " MatchResultBean matchMore: ");
        if (viewInfoBeans == null || viewInfoBeans.size() == 0) {
            return VoiceTextMatchMgr
                    .getEmptyViewInfoBean("textInfoList is null");
        }

        List<MatchResultBean> allResultBean = matchVoiceList(viewInfoBeans, asrText);
        // Only an empty aggregate gives the 201 failure here. Failure beans inside a non-empty
        // aggregate are filtered by result type just below.
        if (allResultBean.size() == 0) {
            return VoiceTextMatchMgr
                    .getEmptyViewInfoBean("match failed", 201);
        }

        List<MatchResultBean> successResultBean = new ArrayList<>();
        for (MatchResultBean item : allResultBean) {
            if (item.getResultType() == 0) {
                successResultBean.add(item);
            }
        }
        // Sorting comes before numbering, so the labels 1, 2, 3 follow the on-screen order from
        // top-left to bottom-right.
        sortMatch(successResultBean);

        getSuccessResults(successResultBean);

        // No numbered success, for example when none has a rect, returns the first raw result,
        // which may be a failure bean.
        if (successBeans.size() == 0) {
            return allResultBean.get(0);
        } else if (successBeans.size() == 1) {
            return successBeans.get(0);
        } else {
            // The overlay is shown on the main thread. The runnable shows a copy of successBeans
            // taken when it is posted, so a later matchMore call does not change what is
            // shown. An IllegalStateException from the show is logged and swallowed, and 202 is
            // returned either way.
            final List<MatchResultBean> shownBeans = new ArrayList<>(successBeans);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The flag is set before the overlay appears, and matchMoreScript clears it
                    // again after a successful pick.
                    try {
                        ContentMatchManager.getInstance().setMatchMoreShow(true);
                        LabelsShowHelper.getInstance().hide();
                        MatchShowHelper.getInstance().show(shownBeans);
                    } catch (IllegalStateException e) {
                        VoiceLogUtil.logError(TAG, " MatchShowHelper show: " + e.getMessage());
                    }
                }
            });

            return VoiceTextMatchMgr.getEmptyViewInfoBean("match success more ", 202);
        }
    }

    /**
     * matchMoreScript
     *
     * @param asrText asrText
     * @return Optional<MatchResultBean>
     */
    public static Optional<MatchResultBean> matchMoreScript(String asrText) {
        // Depends on successBeans from an earlier matchMore call. A spoken label that matches none
        // of them returns empty and leaves the overlay up, so the user can try again.
        MatchResultBean resultBean = listSubscriptMatch2(asrText, successBeans);
        if (resultBean != null && resultBean.getResultType() == 0) {
            ContentMatchManager.getInstance().setMatchMoreShow(false);
            // The flag is cleared at once on the calling thread, while hiding the overlay is
            // posted to the main thread.
            handler.post(() -> {
                VoiceLogUtil.debugLongMessage(TAG, "removeMatchMore");
                MatchShowHelper.getInstance().hide();
            });
            return Optional.of(resultBean);
        }
        return Optional.empty();
    }

    /**
     * Used when the screen gives no nodes: icons are tried first, then OCR pictures, whose result
     * is returned even when it is a failure.
     */
    private static MatchResultBean matchNoList(String asrText) {
        MatchResultBean iconPictureResult = iconMatch(asrText);
        if (iconPictureResult != null
                && iconPictureResult.getResultType() == 0) {
            return iconPictureResult;
        }

        return pictureMatch(asrText);
    }

    /**
     * Compares the spoken text with the Chinese-only part of each node text by pinyin similarity,
     * and stops at the first similar node, so at most one node is returned.
     */
    private static List<NodeInfo> matchPinYin(List<NodeInfo> nodeInfoList, String originalAsr) {
        List<NodeInfo> viewInfoBeanList = new ArrayList<>();
        for (NodeInfo item : nodeInfoList) {
            String formatText = StringUtil.filterChinese(item.getText());
            if (!TextUtils.isEmpty(formatText) && PhoneticSimilarityUtil.getPinyinSimilarity(originalAsr, formatText,
                    false)) {
                viewInfoBeanList.add(item);
                break;
            }
        }
        return viewInfoBeanList;
    }

    /**
     * Same test as matchPinYin but keeps every similar node, appending success beans to the
     * caller's list.
     */
    private static void matchPinYinList(List<MatchResultBean> beanList, List<NodeInfo> nodeInfoList, String originalAsr) {
        for (NodeInfo item : nodeInfoList) {
            String formatText = StringUtil.filterChinese(item.getText());
            if (!TextUtils.isEmpty(formatText) && PhoneticSimilarityUtil.getPinyinSimilarity(originalAsr, formatText,
                    false)) {
                MatchResultBean resultBean = VoiceTextMatchMgr
                        .getSuccessMatchResultBean(item, DEFAULT_ORDER_TYPE);
                beanList.add(resultBean);
            }
        }
    }

    /**
     * matchVoice
     *
     * @param viewInfoBeans match text
     * @param asrText       user input text
     * @return ResultBean
     */
    public static MatchResultBean matchVoice(List<NodeInfo> viewInfoBeans, String asrText) {
        // An empty spoken text returns a failed bean, and no icon or picture matching is tried.
        if (TextUtils.isEmpty(asrText)) {
            VoiceLogUtil.logError(TAG, "matchVisibleIntent: user input is null");
            return VoiceTextMatchMgr.getFailedMatchResultBean("input string is null");
        }
        // Without screen nodes, only icon and picture matching can succeed; any failure there is
        // replaced by a 101 result.
        if (viewInfoBeans == null || viewInfoBeans.size() == 0) {
            VoiceLogUtil.debugLongMessage(TAG, "matchVisibleIntent: textInfoList is null");
            MatchResultBean result = matchNoList(asrText);
            if (result != null && result.getResultType() == 0) {
                return result;
            }
            return new MatchResultBean.Builder().setResultType(101)
                    .setErrorText("contentSensor get info failed").build();
        }
        return matchVoice2(viewInfoBeans, asrText);
    }

    /**
     * Text matching is tried first. On failure, the spoken 写评论 alone is retried as a whole-text
     * match for a node reading 抢沙发. After that come icons, then OCR pictures. The picture result
     * is returned even on failure, so its reason is what the caller sees.
     */
    private static MatchResultBean matchVoice2(List<NodeInfo> viewInfoBeans, String asrText) {
        MatchResultBean textResult = textMatch(viewInfoBeans, asrText);
        if (textResult.getResultType() != 0) {

            if ("写评论".equals(asrText)) {
                textResult = wholeWordMatch(viewInfoBeans, "抢沙发");
                if (textResult.getResultType() == 0) {
                    return textResult;
                }
            }

            MatchResultBean iconPictureResult = iconMatch(asrText);
            if (iconPictureResult != null
                    && iconPictureResult.getResultType() == 0) {
                return iconPictureResult;
            }

            MatchResultBean picture = pictureMatch(asrText);
            if (picture != null && picture.getResultType() == 0) {
                return picture;
            }

            VoiceLogUtil.logWarning(TAG, "match voice failed!");
            return picture;
        }
        return textResult;
    }

    /**
     * Match more voice
     *
     * @param viewInfoBeans view infos
     * @param asrText       asrtext
     * @return match results
     */
    public static List<MatchResultBean> matchVoiceList(List<NodeInfo> viewInfoBeans, String asrText) {
        // Builds the aggregate in a fixed order: icon matches, the special 写评论 retry,
        // Chinese-numeral equality on the filtered text, then local pinyin and English matches.
        // hasAdd keeps an item already present from being added again, although the special retry
        // is added without that check. Sub-steps can add failure beans, which matchMore later
        // filters out by result type.
        List<MatchResultBean> allResultBean = new ArrayList<>();
        if (TextUtils.isEmpty(asrText)) {
            allResultBean.add(VoiceTextMatchMgr.getEmptyViewInfoBean("asrText is null"));
            return allResultBean;
        }
        Optional<MatchResultBean> inputCheck = VoiceTextMatchMgr.inputCheck(viewInfoBeans, asrText);
        if (inputCheck.isPresent()) {
            allResultBean.add(inputCheck.get());
            return allResultBean;
        }

        // Icon matching receives the raw spoken text, while the later steps use the
        // getAsr-filtered text.
        List<MatchResultBean> iconMatches = iconMatchList(asrText);
        for (MatchResultBean item : iconMatches) {
            if (!StringUtil.hasAdd(item, allResultBean)) {
                allResultBean.add(item);
            }
        }

        if ("写评论".equals(asrText)) {
            MatchResultBean resultBean = wholeWordMatch(viewInfoBeans, "抢沙发");
            if (resultBean.getResultType() == 0) {
                allResultBean.add(resultBean);
            }
        }

        String asrTextWithoutStateAndTone = getAsr(asrText);
        VoiceLogUtil.logWarning(TAG, " \'doChineseNumMatchList\' " + asrTextWithoutStateAndTone);
        List<MatchResultBean> chineseTextMatches =
                doChineseNumMatchList(viewInfoBeans, asrTextWithoutStateAndTone);
        for (MatchResultBean item : chineseTextMatches) {
            if (!StringUtil.hasAdd(item, allResultBean)) {
                allResultBean.add(item);
            }
        }

        // 不是纯数字
        if (!StringUtil.isStringOnlyNumber(asrTextWithoutStateAndTone)) {
            List<MatchResultBean> matches = matchLocalTextList(viewInfoBeans, asrTextWithoutStateAndTone);
            VoiceLogUtil.logWarning(TAG, "match voice hasAdd! \'Simple English Match\'");
            for (MatchResultBean item : matches) {
                if (!StringUtil.hasAdd(item, allResultBean)) {
                    allResultBean.add(item);
                }
            }
        }
        VoiceLogUtil.logWarning(TAG, "match more voice end! " + allResultBean.size());
        return allResultBean;
    }

    /**
     * Removes statement words, then tone words. If nothing is left, the result is empty; otherwise
     * digits are converted to Chinese numerals before doChineseNumMatch.
     */
    private static List<NodeInfo> numberToChineseTextMatch(List<NodeInfo> viewInfoBeans, String asrText) {
        // 去除语句词和语气词后，将数字转为中文再匹配
        String stateAndToneFilterAsr = StringUtil.filterStatement(asrText);
        stateAndToneFilterAsr = StringUtil.filterToneWord(stateAndToneFilterAsr);
        if (TextUtils.isEmpty(stateAndToneFilterAsr)) {
            return new ArrayList<>();
        }

        String asrTextChineseNum = StringUtil.filterNumToChinese(stateAndToneFilterAsr);
        VoiceLogUtil.debugLongMessage(TAG, "numberToChineseTextMatch asrTextChineseNum = "
            + asrTextChineseNum);
        return doChineseNumMatch(asrTextChineseNum, viewInfoBeans);
    }

    /**
     * pictureMatch
     *
     * @param asrText match text
     * @return MatchResultBean
     */
    public static MatchResultBean pictureMatch(String asrText) {
        // Works only on the OCR list; a null or empty list gives an empty bean, and no
        // edit-distance match is tried.
        List<NodeInfo> pictureInfoList = ContentMatchManager.getInstance().getOcrList();
        if (pictureInfoList == null || pictureInfoList.size() == 0) {
            return VoiceTextMatchMgr.getEmptyViewInfoBean("iconInfoList is null");
        }

        // Both strings are filtered identically, as in iconMatch.
        String asrTextChineseNum = StringUtil.filterChineseNumberAlphabet(asrText);
        String asrChineseNum = StringUtil.filterChineseNumberAlphabet(asrText);
        List<NodeInfo> pictureMatchList =
            matchLocalText(pictureInfoList, asrTextChineseNum, asrChineseNum);
        MatchResultBean result = pictureMatchByMore(pictureMatchList);
        // Only when the local cascade fails is the native edit distance run over the whole OCR
        // list, using the unfiltered spoken text.
        if (result.getResultType() != 0) {
            // 编辑距离匹配
            result = distanceMatch(pictureInfoList, asrText);
        }
        if (result.getResultType() == 0) {
            VoiceLogUtil.debugLongMessage(TAG, "pictureMatch: match succuss");
        }
        return result;
    }

    /**
     * Any non-empty list gives a success for its first node, with no tie-breaking.
     */
    private static MatchResultBean pictureMatchByMore(List<NodeInfo> pictureMatchList) {
        if (pictureMatchList.size() == 0) {
            // 图片匹配失败
            return VoiceTextMatchMgr
                    .getEmptyViewInfoBean("picture match is failed");
        } else {
            return VoiceTextMatchMgr
                    .getSuccessMatchResultBean(pictureMatchList.get(0), DEFAULT_ORDER_TYPE);
        }
    }

    /**
     * Orders by rect top ascending, then left ascending. For example, rects at top 100 left 50 and
     * top 100 left 20 put the second first. A null bean or null rect compares as equal to
     * anything.
     */
    private static void sortMatch(List<MatchResultBean> successResultBean) {
        if (successResultBean != null && successResultBean.size() > 1) {
            // 进行排序操作 依次从左上到右下进行排序
            Collections.sort(successResultBean, new Comparator<MatchResultBean>() {
                @Override
                public int compare(MatchResultBean t1, MatchResultBean t2) {
                    if (t1 == null || t2 == null || t1.getSuccessRect() == null
                        || t2.getSuccessRect() == null) {
                        return 0;
                    }
                    // Left is compared only when tops are exactly equal, so one pixel of vertical
                    // difference outweighs any horizontal position.
                    if (t1.getSuccessRect().top < t2.getSuccessRect().top) {
                        return SORT_ORDER;
                    } else if (t1.getSuccessRect().top == t2.getSuccessRect().top) {
                        if (t1.getSuccessRect().left < t2.getSuccessRect().left) {
                            return SORT_ORDER;
                        } else if (t1.getSuccessRect().left > t2.getSuccessRect().left) {
                            return -SORT_ORDER;
                        }
                    } else {
                        return -SORT_ORDER;
                    }
                    return 0;
                }
            });
        }
    }

    /**
     * Removes statement words, then runs the contains matching of exactMatch; if filtering leaves
     * nothing, the result is empty.
     */
    private static List<NodeInfo> statementFilterTextMatch(List<NodeInfo> viewInfoBeans, String asrText) {
        // 去除语句词后精确匹配
        String stateFilteredAsr = StringUtil.filterStatement(asrText);
        VoiceLogUtil.debugLongMessage(TAG, "asrText after statement filter = " + stateFilteredAsr);
        if (TextUtils.isEmpty(stateFilteredAsr)) {
            return new ArrayList<>();
        }
        return exactMatch(viewInfoBeans, stateFilteredAsr);
    }

    /**
     * The raw text goes into matchLocalText's asrTextChineseNum slot and the filtered text into
     * asr, so the exact, statement, tone and pinyin stages mostly see the raw text. One hit is a
     * success, several go to textMatchByMore, and none is a failure.
     */
    private static MatchResultBean textMatch(List<NodeInfo> viewInfoBeans, String asrText) {
        String asrTextChineseNum = StringUtil.filterChineseNumberAlphabet(asrText);
        List<NodeInfo> resultNodeList = matchLocalText(viewInfoBeans, asrText, asrTextChineseNum);
        if (resultNodeList.size() == 0) {
            // text匹配失败
            VoiceLogUtil.debugLongMessage(TAG, "textMatch: resultNodeList is null");
            return VoiceTextMatchMgr
                    .getEmptyViewInfoBean("text match is failed");
        } else if (resultNodeList.size() == 1) {
            // 文字匹配成功
            return VoiceTextMatchMgr
                    .getSuccessMatchResultBean(resultNodeList.get(0), DEFAULT_ORDER_TYPE);
        } else {
            // text匹配到多个节点
            return textMatchByMore(resultNodeList);
        }
    }

    /**
     * With no OCR data, the first candidate wins. Otherwise, for each candidate in order, it reads
     * the OCR text inside the candidate's screen bounds and gathers the other text-view nodes
     * overlapping those bounds. It then accepts the first candidate that distanceCompare approves.
     * If none passes, the result is a failure.
     */
    private static MatchResultBean textMatchByMore(List<NodeInfo> resultNodeList) {
        List<NodeInfo> pictureList = ContentMatchManager.getInstance().getOcrList();
        // The OCR list is read without a null check, so ContentMatchManager must return a list
        // here.
        if (pictureList.size() == 0) {
            VoiceLogUtil.debugLongMessage(TAG, "textMatchByMore: pictureList is 0");
            return VoiceTextMatchMgr
                    .getSuccessMatchResultBean(resultNodeList.get(0), DEFAULT_ORDER_TYPE);
        } else {
            List<NodeInfo> allNodeList = DataManager.getInstance().getTextViewNodes();
            for (NodeInfo nodeInfo : resultNodeList) {
                VoiceLogUtil.debugLongMessage(TAG, "textMatchByMore: nodeInfo = "
                    + nodeInfo.getText());
                VoiceLogUtil.debugLongMessage(TAG, "textMatchByMore: nodeInfo = "
                    + nodeInfo.getScreenBounds());
                Rect nodeRect = nodeInfo.getScreenBounds();
                String nodeOcrText = LinksMatch.getOcrText(LinksMatch.getOcrInfoList(nodeRect, pictureList));
                VoiceLogUtil.debugLongMessage(TAG, "textMatchByMore: nodeOcrText = "
                    + nodeOcrText);
                List<NodeInfo> temp = new ArrayList<>();
                for (NodeInfo otherNode : allNodeList) {
                    // Nodes are told apart by view id, so the candidate itself and any node
                    // sharing its id are left out of the comparison set.
                    if (!otherNode.getViewId().equals(nodeInfo.getViewId()) && isInteract(
                        nodeInfo.getScreenBounds(), otherNode.getScreenBounds())) {
                        temp.add(otherNode);
                    }
                }
                // The candidate must read at least as close to the OCR text as every overlapping
                // node, and score at least 0.5.
                if (distanceCompare(temp, nodeInfo, nodeOcrText)) {
                    return VoiceTextMatchMgr.getSuccessMatchResultBean(nodeInfo, DEFAULT_ORDER_TYPE);
                }
            }
        }
        return VoiceTextMatchMgr
                .getEmptyViewInfoBean("text match is failed");
    }

    /**
     * Removes tone words, then runs the contains matching of exactMatch; empty filtered text gives
     * an empty result.
     */
    private static List<NodeInfo> toneFilterTextMatch(List<NodeInfo> viewInfoBeans, String asrText) {
        // 去除语气词后精确匹配
        String toneFilteredAsr = StringUtil.filterToneWord(asrText);
        VoiceLogUtil.debugLongMessage(TAG, "asrText after tone filter = " + toneFilteredAsr);
        if (TextUtils.isEmpty(toneFilteredAsr)) {
            return new ArrayList<>();
        }
        return exactMatch(viewInfoBeans, toneFilteredAsr);
    }

    /**
     * 全文匹配 不自动忽略大小写
     *
     * @param nodeList nodeList
     * @param word word to match
     * @return node
     */
    private static MatchResultBean wholeWordMatch(List<NodeInfo> nodeList, String word) {
        // Compares raw node text with the word by case-sensitive equality, with no filtering and
        // no visibility check. One hit is returned directly, and several go to
        // handleMultipleNodeInfo to pick one.
        if (nodeList == null || TextUtils.isEmpty(word)) {
            return new MatchResultBean.Builder().setResultType(201)
                    .setErrorText(MATCH_WHOLE_FAILED).build();
        } else {
            List<NodeInfo> tempNodeList = new ArrayList<>();
            for (NodeInfo nodeInfo : nodeList) {
                if (TextUtils.equals(nodeInfo.getText(), word)) {
                    tempNodeList.add(nodeInfo);
                }
            }
            if (tempNodeList.size() == 0) {
                return new MatchResultBean.Builder().setResultType(201)
                        .setErrorText(MATCH_WHOLE_FAILED).build();
            } else if (tempNodeList.size() == 1) {
                return VoiceTextMatchMgr.getSuccessMatchResultBean(tempNodeList.get(0), DEFAULT_ORDER_TYPE);
            } else {
                return handleMultipleNodeInfo(tempNodeList);
            }
        }
    }
}
