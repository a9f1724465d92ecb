/*
 * Adds car-side matching after the base input check. Order type 3 tries only fixed global
 * commands: home phrases map to order type 18, and phrases built around the music, phone and
 * navigation keywords map to 16, 17 and 15. Any other order type first rejects phrases that
 * collide with car intents by returning a failed result. If none collides, it looks for a node
 * whose text equals the recognized text exactly. Keywords are removed and the whole remainder is
 * compared, so only short command phrases match.
 */
package com.huawei.hwcontentmatch.matchadapter;

import android.content.ComponentName;
import android.text.TextUtils;

import com.huawei.hwcommon.bean.NodeInfo;
import com.huawei.hwcontentmatch.bean.MatchResultBean;
import com.huawei.hwcontentmatch.match.VoiceTextMatchMgr;
import com.huawei.hwcontentmatch.util.StringUtil;

import java.util.List;
import java.util.Optional;

/**
 * HiCar 形态的匹配适配
 */
public class HiCarMatchAdapter extends BaseMatchAdapter {
    /**
     * The empty entry lets a phrase that is nothing but the keyword match, because removing the
     * keyword leaves an empty remainder equal to it.
     */
    private static final String[] HICAR_STATEMENT_STRINGS = new String[]{
            "", "返回", "打开", "点击", "切换到", "切换", "切到", "跳转到", "回到", "跳到", "回"};

    private static final String[] HICAR_INTENT_STRINGS_START_WITH = new String[]{
            "打电话给", "导航到", "导航去"};

    private static final String[] HICAR_INTENT_STRINGS_EQUAL = new String[]{
            "播放音乐", "暂停播放", "继续播放", "停止播放", "暂停", "播放", "音乐", "电话", "导航", "接听", "挂断", "我要听音乐", "我要听歌"};

    private static final String[] HICAR_INTENT_STRINGS_CONTAIN = new String[]{
            "路况"};

    private static final String KEYWORD_1 = "音乐";
    private static final String KEYWORD_2 = "电话";
    private static final String KEYWORD_3 = "导航";

    private static final String STRING_HOME = "首页";
    private static final String STRING_DESKTOP = "桌面";
    private static final String STRING_HOME_PAGE = "主页";

    private static final String HI_CAR_FAILED_INFO = "hiCar intent, voice control ignore";

    /**
     * Checks the normalized input against three lists in turn: prefix matches, exact matches, and
     * containment that is not also an exact match. An input holding 路况 plus other characters is
     * rejected, while one equal to 路况 passes this last rule. A hit returns a present failed result
     * carrying HI_CAR_FAILED_INFO rather than empty.
     */
    private static Optional<MatchResultBean> handleHiCarIntentConflict(String originalInput) {
        String input = StringUtil.filterChineseNumberAlphabet(originalInput);

        for (String item : HICAR_INTENT_STRINGS_START_WITH) {
            if (input.startsWith(item)) {
                return Optional.of(VoiceTextMatchMgr.getFailedMatchResultBean(HI_CAR_FAILED_INFO));
            }
        }

        for (String item : HICAR_INTENT_STRINGS_EQUAL) {
            if (input.equals(item)) {
                return Optional.of(VoiceTextMatchMgr.getFailedMatchResultBean(HI_CAR_FAILED_INFO));
            }
        }

        for (String item : HICAR_INTENT_STRINGS_CONTAIN) {
            if (input.contains(item) && !input.equals(item)) {
                return Optional.of(VoiceTextMatchMgr.getFailedMatchResultBean(HI_CAR_FAILED_INFO));
            }
        }
        return Optional.empty();
    }

    /**
     * The suffix test looks only at the end, but String.replace then removes every occurrence of
     * the suffix, not only the trailing one.
     */
    private String handlerDockAsrStatement(String asrText) {
        String localAsr = asrText;
        if (localAsr.endsWith("页面")) {
            localAsr = localAsr.replace("页面", "");
        }
        if (localAsr.endsWith("界面")) {
            localAsr = localAsr.replace("界面", "");
        }
        return localAsr;
    }

    private Optional<MatchResultBean> handlerDockGlobalCommand(String match) {
        if (match == null) {
            return Optional.empty();
        }
        // Order matters here. An exact home word wins first, then a home word framed by a
        // statement verb, then the music, phone and navigation keywords in that order.
        if (isHiCarHome(match)) {
            return Optional.of(getSuccessMatchResultBean(18, GLOBAL_SUCCESS));
        }
        // Example: 回到首页 becomes 回到 once the home words are removed, which is a statement. 主页面
        // becomes 面; the trailing 面 is then dropped, and the empty remainder matches the empty
        // statement entry.
        if (isContainsHiCarHome(match)) {
            String localMatch = match.replace(STRING_HOME_PAGE, "")
                    .replace(STRING_DESKTOP, "")
                    .replace(STRING_HOME, "");
            if (localMatch.endsWith("面")) {
                localMatch = localMatch.replace("面", "");
            }
            for (String item : HICAR_STATEMENT_STRINGS) {
                if (item.equals(localMatch)) {
                    return Optional.of(getSuccessMatchResultBean(18, GLOBAL_SUCCESS));
                }
            }
        }

        if (isHiCarCommand(match, KEYWORD_1)) {
            return Optional.of(getSuccessMatchResultBean(16, GLOBAL_SUCCESS));
        }
        if (isHiCarCommand(match, KEYWORD_2)) {
            return Optional.of(getSuccessMatchResultBean(17, GLOBAL_SUCCESS));
        }
        if (isHiCarCommand(match, KEYWORD_3)) {
            return Optional.of(getSuccessMatchResultBean(15, GLOBAL_SUCCESS));
        }
        return Optional.empty();
    }

    private boolean isContainsHiCarHome(String match) {
        if (match == null) {
            return false;
        }
        return match.contains(STRING_HOME_PAGE)
                || match.contains(STRING_DESKTOP)
                || match.contains(STRING_HOME);
    }

    private boolean isHiCarCommand(String match, String keyWord) {
        if (match == null || keyWord == null) {
            return false;
        }

        // Example with the music keyword: 打开音乐页面 becomes 打开页面, and the page suffix is stripped to
        // 打开, a statement, so the result is true. 播放音乐 leaves 播放, which is not a statement, so the
        // result is false.
        if (match.contains(keyWord)) {
            String matchNoKeyWord = match.replace(keyWord, "");
            matchNoKeyWord = handlerDockAsrStatement(matchNoKeyWord);
            for (String item : HICAR_STATEMENT_STRINGS) {
                if (item.equals(matchNoKeyWord)) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean isHiCarHome(String match) {
        if (match == null) {
            return false;
        }
        return STRING_HOME_PAGE.equals(match)
                || STRING_DESKTOP.equals(match)
                || STRING_HOME.equals(match);
    }

    @Override
    public Optional<MatchAdapterBean> preMatchIntent(int orderType, List<NodeInfo> list, String asrText,
                                                     ComponentName componentName) {
        // A null list or component returns empty before the base check, so empty text gets no
        // failed result in that case.
        if (list == null || componentName == null) {
            return Optional.empty();
        }
        Optional<MatchAdapterBean> optionalBean = super.preMatchIntent(orderType, list, asrText, componentName);
        if (optionalBean.isPresent()) {
            return optionalBean;
        }

        if (orderType == 3) {
            // orderType 为 3 时只匹配全局命令
            Optional<MatchResultBean> optionalMatchResultBean = handlerDockGlobalCommand(asrText);
            if (optionalMatchResultBean.isPresent()) {
                return getMatchAdapterBean(optionalMatchResultBean.get());
            } else {
                return Optional.empty();
            }
        } else {
            // 不匹配全局命令
            // 1/防冲突
            Optional<MatchResultBean> optionalMatchResultBean = handleHiCarIntentConflict(asrText);
            // A conflict yields a present failed result, so matching ends here before any node
            // text is compared.
            if (optionalMatchResultBean.isPresent()) {
                return getMatchAdapterBean(optionalMatchResultBean.get());
            }

            // 2、就按照文案匹配
            for (NodeInfo viewInfo : list) {
                // The first node in list order whose text is exactly equal wins; there is no
                // partial or fuzzy comparison.
                if (TextUtils.equals(viewInfo.getText(), asrText)) {
                    MatchResultBean matchResultBean = VoiceTextMatchMgr
                            .getSuccessMatchResultBean(viewInfo, 1);
                    // 匹配到内容后，停止匹配其他了
                    return getMatchAdapterBean(matchResultBean);
                }
            }
        }
        return Optional.empty();
    }
}
