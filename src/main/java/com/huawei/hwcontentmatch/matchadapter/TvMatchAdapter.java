/*
 * Matches a recognised voice command against the on-screen node tree of a TV app and returns the
 * match wrapped for the adapter layer. preMatchIntent is the entry point. It lets the base class
 * try first. It then runs a screen and utterance pre-check that can end matching with an error
 * result. After that it takes one path by intent type: playback control, search-box filling, or a
 * single-screen special case. Several steps write the utterance into the chosen node with setText,
 * so the caller's nodes are changed. The inherited mPackageName and mActivityName select
 * screen-specific rules.
 */
package com.huawei.hwcontentmatch.matchadapter;

import android.content.ComponentName;
import android.text.TextUtils;

import com.huawei.hwcommon.bean.NodeInfo;
import com.huawei.hwcontentmatch.bean.MatchResultBean;
import com.huawei.hwcontentmatch.match.VoiceTextMatchMgr;
import com.huawei.hwcontentmatch.util.SearchEditUtil;
import com.huawei.hwcontentmatch.util.StringUtil;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

/**
 * TV设备的匹配适配器
 */
public class TvMatchAdapter extends BaseMatchAdapter {
    private static final String TAG = "TvMatchAdapter";

    private static final String LAUNCHER = "com.huawei.homevision.launcher";

    private static final String LAUNCHER_SEARCH = "com.huawei.homevision.search.activity.SearchActivity";

    private static final String PLAY = "播放";

    /**
     * Utterances exactly equal to one of these words are let through on the launcher instead of
     * being rejected by preProcess.
     */
    private static final String[] LAUNCH_ICON = {"搜索", "个人中心", "账号管理", "网络"};

    /**
     * A full letter keyboard shows 26 single-letter keys; fewer means the numeric-keypad fallback
     * is tried.
     */
    private static final int ALPHABET_NUMBER = 26;

    /**
     * Pixel tolerance added on each side of the keypad span found by getSearchViews.
     */
    private static final int BORDER_SCOPE = 100;

    /**
     * Type-1 nodes count as search-box candidates only if their right edge is left of this x
     * value.
     */
    private static final int INPUT_SCOPE = 800;

    /**
     * A single pass fills two out-lists and returns a count. Type-8 nodes get the utterance as
     * text and go straight into matchNodeInfoList. Type-1 nodes are counted when their text is one
     * ASCII letter, and kept as candidates when their right edge is below INPUT_SCOPE. Other types
     * are only logged. Example: keys A to Z give 26, so the caller skips the keypad fallback.
     */
    private int filterEditTextAndTextView(List<NodeInfo> nodeInfoList, String text,
        List<NodeInfo> candidateViewinfoList, List<NodeInfo> matchNodeInfoList) {
        int letterNumber = 0;
        Pattern pattern = Pattern.compile("[a-zA-Z]");
        for (NodeInfo nodeInfo : nodeInfoList) {
            int viewType = nodeInfo.getViewType();
            switch (viewType) {
                case 8:
                    nodeInfo.setText(text);
                    matchNodeInfoList.add(nodeInfo);
                    break;
                case 1:
                    if (nodeInfo.getText().length() == 1 && pattern.matcher(nodeInfo.getText()).matches()) {
                        // 统计单个字母的TextView数量
                        letterNumber++;
                    }
                    // 筛选出文本在画面左侧的TextView
                    if (nodeInfo.getBounds().right < INPUT_SCOPE) {
                        candidateViewinfoList.add(nodeInfo);
                    }
                    break;
                default:
                    VoiceLogUtil.debugLongMessage(TAG, "filterEditTextAndTextView type " + viewType);
                    break;
            }
        }
        return letterNumber;
    }

    /**
     * 在搜索编辑界面，无法搜索到输入框时，通过解析搜索界面最左侧数字类TextView的位置关系，计算出搜索编辑框
     *
     * @param nodeInfoList：界面控件树
     */
    private void getSearchViews(List<NodeInfo> nodeInfoList, List<NodeInfo> viewinfoBeanList) {
        // 搜索界面最左侧为数字所在的TextView集合
        viewinfoBeanList.clear();
        // The keypad span runs from the left edge of the node reading "1" (the last one wins) to
        // the largest right edge among nodes reading "3" or "4". Without a "1" the left bound
        // stays 0 and every node passes the left test. Without "3" or "4" only nodes ending at x ≤
        // 100 pass.
        int numberRightScope = 0;
        int lefredgeScope = 0;
        for (NodeInfo nodeInfo : nodeInfoList) {
            String text = nodeInfo.getText();
            if (!TextUtils.isEmpty(text)) {
                switch (text) {
                    case "1":
                        lefredgeScope = nodeInfo.getBounds().left;
                        break;
                    case "3":
                    case "4":
                        if (numberRightScope < nodeInfo.getBounds().right) {
                            numberRightScope = nodeInfo.getBounds().right;
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        // Example: "1" at left 200 and "4" ending at 500 keep type-1 nodes with left ≥ 100 and
        // right ≤ 600.
        for (NodeInfo nodeInfo : nodeInfoList) {
            if (nodeInfo.getViewType() == 1) {
                if (nodeInfo.getBounds().right <= numberRightScope + BORDER_SCOPE
                    && nodeInfo.getBounds().left >= lefredgeScope - BORDER_SCOPE) {
                    viewinfoBeanList.add(nodeInfo);
                }
            }
        }

    }

    // 匹配单控的逻辑
    private Optional<MatchResultBean> matchPlayControl(List<NodeInfo> uiNodeInfolist, String asrText) {
        if (uiNodeInfolist == null) {
            return Optional.empty();
        }
        List<String> viewIds = new ArrayList<>(64);
        List<NodeInfo> viewInfoList = new ArrayList<>();
        String playAsrText = VoiceTextMatchMgr.getPlayAsrText(asrText);
        // When isQqPlay accepts the command nothing is collected, so the method returns empty.
        if (!VoiceTextMatchMgr.isQqPlay(playAsrText, mActivityName)) {
            if ("com.huawei.music.tv.playback.activity.TVMediaPlaySongActivity".equals(mActivityName)) {
                // Returns a present result on this activity, which stops preMatchIntent from
                // trying other rules.
                return Optional.of(VoiceTextMatchMgr.getEmptyViewInfoBean("not match any view"));
            } else if ("com.gotokeep.androidtv.business.training.activity.TvTrainingNormalActivity".equals(
                mActivityName) && "播放".equals(playAsrText)) {
                // On this screen only the plain "播放" command matches, and only nodes whose text is
                // exactly "继续训练".
                for (NodeInfo info : uiNodeInfolist) {
                    if ("继续训练".equals(info.getText())) {
                        // 达人训练界是"继续训练"
                        viewInfoList.add(info);
                    }
                }
            } else {
                viewInfoList.addAll(VoiceTextMatchMgr.matchMediaControlContent(playAsrText,
                    uiNodeInfolist));
                // Only this branch fills viewIds; it derives clickable ids from the nodes just
                // matched.
                viewIds.addAll(VoiceTextMatchMgr.matchVideoClickable(viewInfoList, uiNodeInfolist));
            }
        }
        if (viewInfoList.size() > 0) {
            return Optional.of(VoiceTextMatchMgr.getSuccessMatchResultBean(VoiceTextMatchMgr.getViewInfoBean(
                viewInfoList), 1, viewIds));
        }
        return Optional.empty();
    }

    // 搜索补充匹配
    private Optional<MatchResultBean> matchSearch(List<NodeInfo> uiNodeInfolist, String asrText) {
        if (uiNodeInfolist == null) {
            return Optional.empty();
        }
        List<NodeInfo> viewInfoList = new ArrayList<>();
        List<String> viewIds = new ArrayList<>(64);
        // asrText must not be null here, since startsWith is called on it.
        if (asrText.startsWith("搜索") || asrText.startsWith("输入")) {
            viewInfoList.addAll(matchSearchOrInput(uiNodeInfolist, asrText, viewIds));
        }

        if (viewInfoList.size() > 0) {
            return Optional.of(VoiceTextMatchMgr.getSuccessMatchResultBean(VoiceTextMatchMgr.getViewInfoBean(
                viewInfoList), 1, viewIds));
        }
        return Optional.empty();
    }

    /**
     * Picks the node that receives the search text, taking the first source that yields one:
     * type-8 nodes, then SearchEditUtil.getEditInfo over left-side text nodes, then the
     * numeric-keypad fallback. viewIds is an out-list. Empty nodes, null viewIds or empty text
     * give an empty list.
     */
    private List<NodeInfo> matchSearchOrInput(List<NodeInfo> uiNodeInfolist, String asrText,
        List<String> viewIds) {
        List<NodeInfo> viewInfoList = new ArrayList<>();
        List<NodeInfo> candidateViewinfoList = new ArrayList<>(64);
        if (uiNodeInfolist == null || uiNodeInfolist.size() <= 0 || viewIds == null || TextUtils.isEmpty(
            asrText)) {
            return viewInfoList;
        }

        // 挑出EditText，并统计单个字母的TextView数量
        int letterCount = filterEditTextAndTextView(uiNodeInfolist, asrText, candidateViewinfoList,
            viewInfoList);

        // 有候选搜索编辑框
        Optional<NodeInfo> candidateEditInfo = SearchEditUtil.getEditInfo(candidateViewinfoList);
        // Runs only when no type-8 node was found.
        if (viewInfoList.size() == 0 && candidateViewinfoList.size() > 0 && candidateEditInfo.isPresent()) {
            viewIds.addAll(SearchEditUtil.getSearchViewIds(candidateViewinfoList, asrText));
            NodeInfo info = candidateEditInfo.get();
            info.setText(asrText);
            viewInfoList.add(info);
        }

        // 字母TextView不足26个时，通过纯数字键盘上的数字界面获得搜索编辑框
        if (letterCount < ALPHABET_NUMBER) {
            // This call clears candidateViewinfoList and refills it with keypad-area nodes, so
            // later steps use the keypad list.
            getSearchViews(uiNodeInfolist, candidateViewinfoList);
            Optional<NodeInfo> onlyNumberInfo = SearchEditUtil.getEditInfoOnlyNumber(candidateViewinfoList);
            if (viewInfoList.size() == 0 && onlyNumberInfo.isPresent()) {
                NodeInfo editInfo = onlyNumberInfo.get();
                editInfo.setText(asrText);
                viewInfoList.add(editInfo);
            }
        }

        // 已匹配到编辑框但还没有视图ID时，补充获取
        if (viewInfoList.size() != 0 && candidateViewinfoList.size() > 0 && viewIds.size() == 0) {
            viewIds.addAll(SearchEditUtil.getSearchViewIds(candidateViewinfoList, asrText));
        }

        return viewInfoList;
    }

    /**
     * Matching stops with result type 101 in two cases. The first is on the launcher package
     * outside its search activity, unless the utterance exactly equals a LAUNCH_ICON word. The
     * second is on the search result activity named below. Example: "网络" on the launcher passes,
     * while "电视剧" is rejected.
     */
    private Optional<MatchResultBean> preProcess(String asrText) {
        boolean isLauncher = false;
        if (LAUNCHER.equals(mPackageName) && !LAUNCHER_SEARCH.equals(mActivityName)) {
            isLauncher = true;
        }
        for (String keyword : LAUNCH_ICON) {
            if (keyword.equals(asrText)) {
                isLauncher = false;
                break;
            }
        }
        if (isLauncher || "com.huawei.vassistanthd.search.main.SearchResultActivity".equals(mActivityName)) {
            return Optional.of(new MatchResultBean.Builder().setResultType(
                101).setErrorText(
                "contentSensor get info failed").build());
        }
        return Optional.empty();
    }

    private Optional<MatchResultBean> specialHandler(List<NodeInfo> uiNodeInfolist, String asrText) {
        if (uiNodeInfolist == null) {
            return Optional.empty();
        }
        // On this activity, when the utterance reduced by filterChineseNumberAlphabet reads "VIP",
        // nodes whose filtered text contains the raw utterance are collected. If exactly one is
        // found and its text is "续费VIP", result type 201 is returned.
        if ("com.youku.tv.home.activity.HomeActivity".equals(mActivityName)) {
            if ("VIP".equals(StringUtil.filterChineseNumberAlphabet(asrText))) {
                List<NodeInfo> viewInfoList = new ArrayList<>();
                for (NodeInfo nodeInfo : uiNodeInfolist) {
                    String filterText = StringUtil.filterSpecialCharacters(nodeInfo.getText());
                    if (!TextUtils.isEmpty(filterText) && (filterText.equals(asrText) || filterText.contains(asrText))) {
                        viewInfoList.add(nodeInfo);
                    }
                }
                if (viewInfoList.size() == 1 && "续费VIP".equals(viewInfoList.get(0).getText())) {
                    return Optional.of(new MatchResultBean.Builder().setResultType(
                        201).setErrorText(
                        "icom.cibn.tv home page error!").build());
                }
            }
        }
        return Optional.empty();
    }

    @Override
    public Optional<MatchAdapterBean> preMatchIntent(int intentType, List<NodeInfo> uiNodeInfolist, String asrText,
        ComponentName componentName) {
        if (uiNodeInfolist == null || componentName == null) {
            return Optional.empty();
        }

        Optional<MatchAdapterBean> adapterBean = super.preMatchIntent(intentType, uiNodeInfolist, asrText,
            componentName);
        if (adapterBean.isPresent()) {
            return adapterBean;
        }

        // 首先做预处理
        Optional<MatchResultBean> errorResult = preProcess(asrText);
        if (errorResult.isPresent()) {
            return getMatchAdapterBean(errorResult.get());
        }

        // Type 1 checks the text alone before looking at nodes; types other than 1 and 2 go to
        // specialHandler.
        if (intentType == 1) {
            Optional<MatchResultBean> bean = VoiceTextMatchMgr.mediaControlTextCheck(asrText);
            if (bean.isPresent()) {
                return getMatchAdapterBean(bean.get());
            }

            bean = matchPlayControl(uiNodeInfolist, asrText);
            if (bean.isPresent()) {
                return getMatchAdapterBean(bean.get());
            }
        } else if (intentType == 2) {
            Optional<MatchResultBean> bean = matchSearch(uiNodeInfolist, asrText);
            if (bean.isPresent()) {
                return getMatchAdapterBean(bean.get());
            }
        } else {
            Optional<MatchResultBean> bean = specialHandler(uiNodeInfolist, asrText);
            if (bean.isPresent()) {
                return getMatchAdapterBean(bean.get());
            }
        }

        return Optional.empty();
    }
}
