/*
 * Matches recognised speech text against on-screen nodes (NodeInfo) and packs the outcome into
 * MatchResultBean objects, all through static helpers on a class that cannot be instantiated.
 * Speech text is first normalised (getCompleteMatchAsr, getPlayAsrText), then screened: inputCheck
 * rejects empty input, mediaControlTextCheck and mediaControlPlay reject playback commands the
 * current page or play state cannot take, and handlerGlobalConflict flags home/exit/back words
 * that also appear on screen. Nodes are chosen by getViewInfoBean or collected by
 * matchMediaControlContent and matchVideoClickable, then turned into beans by the getSuccess
 * builders or the empty/failed builders. Page class names and play state come from
 * ContentMatchManager, device form from DeviceManager, and matchToString writes the chosen view id
 * into DataManager as search text.
 */
package com.huawei.hwcontentmatch.match;

import android.graphics.Rect;
import android.text.TextUtils;

import com.huawei.hwcommon.bean.NodeInfo;
import com.huawei.hwcommon.device.DeviceManager;
import com.huawei.hwcommon.manager.DataManager;
import com.huawei.hwcontentmatch.ContentMatchManager;
import com.huawei.hwcontentmatch.bean.GlobalCommandBean;
import com.huawei.hwcontentmatch.bean.MatchResultBean;
import com.huawei.hwcontentmatch.util.StringUtil;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 文本匹配管理类
 */
public class VoiceTextMatchMgr {
    private static final String TAG = "VoiceTextMatchMgr";

    private static final String NOT_SUPPORT = "not support";

    private static final String NOT_SUPPORT_WORD = "not support word";

    /**
     * Margin in pixels added to every side of a candidate's bounds in getResultClickAble before
     * testing whether it encloses the target node.
     */
    private static final int RECT_MARGIN = 50;

    private static final String CONTROL_PLAY = "播放";

    private static final String CONTROL_PAUSE = "暂停";

    private static final String CONTROL_FAST = "快进";

    private static final String CONTROL_REWIND = "快退";

    private static final String BACK = "退出";

    /**
     * In each synonym array the canonical constant comes first, so canonical input maps to itself;
     * getPlayAsrText matches the play, pause and full-screen arrays exactly but the fast and
     * rewind arrays by substring.
     */
    private static final String[] PLAY_CONTROL_PLAY = {CONTROL_PLAY, "继续", "继续播放"};

    private static final String[] PLAY_CONTROL_PAUSE = {CONTROL_PAUSE, "暂停播放", "暂停一下"};

    private static final String[] PLAY_CONTROL_FAST = {CONTROL_FAST, "前进", "向前"};

    private static final String[] PLAY_CONTROL_REWIND = {CONTROL_REWIND, "向后", "后退", "回退"};

    private static final String[] PLAY_CONTROL_FULL = {"全屏", "全屏播放", "进入全屏"};

    private static final String[] PLAY_CONTROL_BACK_FULL = {"退出全屏"};

    /**
     * 不支持秒操作和分操作的列表
     */
    private static List<String> notSupportMinSec = new ArrayList<>();

    /**
     * 不支持秒操作和分操作的包名前缀列表
     */
    private static List<String> notSupportPackage = new ArrayList<>();

    /**
     * 媒体播放不支持语音播放控制操作的页面列表
     */
    private static List<String> notSupportPlayControl = new ArrayList<>();

    static {
        // The three lists are filled once here and only read afterwards: notSupportMinSec and
        // notSupportPlayControl by exact class name, notSupportPackage by class-name prefix in
        // isSupportSec.
        notSupportMinSec.add("com.gotokeep.androidtv.business.training.activity.TvTrainingNormalActivity");
        notSupportMinSec.add("com.pplive.atv.sports.activity.PlayerActivity");
        notSupportMinSec.add("com.pplive.atv.sports.detail.TVDetailActivity");
        notSupportMinSec.add("com.pplive.atv.sports.activity.TopicActivity");

        notSupportPackage.add("cn.cibntv.ott.app");
        notSupportPackage.add("com.mgtv.tv.vod");
        notSupportPackage.add("com.duowan.kiwitv");
        notSupportPackage.add("com.tencent.qqmusictv");

        notSupportPlayControl.add("com.wasu.tv.page.home.HomeActivity");
        notSupportPlayControl.add("com.douyu.xl.douyutv.activity.RtmpPlayerActivity");
        notSupportPlayControl.add("com.pptv.tvsports.home.activity.HomeActivity");
        notSupportPlayControl.add("com.duowan.kiwitv.livingroom.LivingRoomActivity");
        notSupportPlayControl.add("com.xiaodianshi.tv.yst.ui.egLive.EgLiveDetailActivity");
        notSupportPlayControl.add("cn.cibntv.ott.app.carousel.CarouselActivity");
        notSupportPlayControl.add("com.mgtv.tv.channel.activity.ChannelHomeActivity");
        notSupportPlayControl.add("com.pplive.atv.player.activity.CarouselActivity");
    }

    /**
     * Private constructor; every member is static.
     */
    private VoiceTextMatchMgr() {
    }

    /**
     * 高级语义ASR分析处理
     *
     * @param asrText 语音语义结果
     * @return 处理后的文本
     */
    public static String getCompleteMatchAsr(String asrText) {
        // Removal of the two words runs on the already filtered text and drops every occurrence,
        // not only a leading one.
        return StringUtil.filterChineseNumberAlphabet(asrText).replace("打开", "").replace("点击", "");
    }

    /**
     * 设备形态
     *
     * @return 设备类型
     */
    public static int getDeviceType() {
        // The checks are ordered, so when several package tests are true the earliest wins;
        // anything matching none of them yields 0.
        if (DeviceManager.getInstance().isHicarPackage()) {
            return 2;
        } else if (DeviceManager.getInstance().isHdPackage()) {
            return 1;
        } else if (DeviceManager.getInstance().isVassistantPackage()) {
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * Builds the same bean as getFailedMatchResultBean: result type 201 with the given error text.
     */
    public static MatchResultBean getEmptyViewInfoBean(String errorText) {
        return getEmptyViewInfoBean(errorText, 201);
    }

    public static MatchResultBean getFailedMatchResultBean(String failedMessage) {
        return new MatchResultBean.Builder()
            .setResultType(201)
            .setErrorText(failedMessage)
            .build();
    }

    /**
     * Prefers the last visible node that is clickable or self-clickable, since the loop keeps
     * overwriting without breaking; otherwise the first visible node, otherwise the first node of
     * the whole list. Callers must pass a non-empty list, because the final fallback reads index
     * 0.
     */
    private static NodeInfo getMatchNode(List<NodeInfo> viewInfoBeanList) {
        List<NodeInfo> visibleNodeList = new ArrayList<>();
        for (NodeInfo nodeInfo : viewInfoBeanList) {
            if (nodeInfo.isVisible()) {
                visibleNodeList.add(nodeInfo);
            }
        }
        NodeInfo viewInfoBean = null;
        if (visibleNodeList.size() > 0) {
            for (NodeInfo nodeInfo : visibleNodeList) {
                if (nodeInfo.isSelfClickable() || nodeInfo.isClickable()) {
                    viewInfoBean = nodeInfo;
                }
            }
        }
        if (viewInfoBean == null) {
            if (visibleNodeList.size() > 0) {
                viewInfoBean = visibleNodeList.get(0);
            } else {
                viewInfoBean = viewInfoBeanList.get(0);
            }
        }
        return viewInfoBean;
    }

    /**
     * 将媒体播放控制的语音文本归一为标准指令
     *
     * @param asrText 原始语音播放内容
     * @return 修正后的语音播放内容
     */
    public static String getPlayAsrText(String asrText) {
        // Null yields an empty string; any text that hits no rule below is returned unchanged.
        if (asrText == null) {
            return "";
        }
        for (String play : PLAY_CONTROL_PLAY) {
            if (asrText.equals(play)) {
                return CONTROL_PLAY;
            }
        }
        for (String pause : PLAY_CONTROL_PAUSE) {
            if (asrText.equals(pause)) {
                return CONTROL_PAUSE;
            }
        }
        // Fast and rewind synonyms are found anywhere in the text and replaced in place, so
        // amounts survive: "向前30秒" becomes "快进30秒" and "向后10秒" becomes "快退10秒". Fast is tried
        // before rewind, and only the first synonym found in each array is replaced.
        for (String fast : PLAY_CONTROL_FAST) {
            if (asrText.contains(fast)) {
                return asrText.replace(fast, CONTROL_FAST);
            }
        }
        for (String rewind : PLAY_CONTROL_REWIND) {
            if (asrText.contains(rewind)) {
                return asrText.replace(rewind, CONTROL_REWIND);
            }
        }
        for (String full : PLAY_CONTROL_FULL) {
            if (asrText.equals(full)) {
                return "全屏";
            }
        }
        for (String backFull : PLAY_CONTROL_BACK_FULL) {
            if (asrText.equals(backFull)) {
                return "退出全屏";
            }
        }
        return asrText;
    }

    /**
     * Acts only when the target node is not both focused and clickable. Each candidate that is
     * self-clickable and self-focusable has its bounds grown by RECT_MARGIN on every side; if that
     * enlarged rect fully contains the target's bounds, its view id is appended to viewIds.
     * Example: bounds (100,100,300,200) become (50,50,350,250), which contains a target at
     * (60,60,340,240).
     */
    private static void getResultClickAble(NodeInfo item, List<NodeInfo> viewInfoBeanList, List<String> viewIds) {
        if (!item.isFocused() || !item.isClickable()) {
            for (NodeInfo viewInfoBean : viewInfoBeanList) {
                if (viewInfoBean.isSelfClickable() && viewInfoBean.isSelfFocusable()) {
                    Rect rect = new Rect();
                    Rect boundsRect = viewInfoBean.getBounds();
                    rect.left = boundsRect.left - RECT_MARGIN;
                    rect.top = boundsRect.top - RECT_MARGIN;
                    rect.right = boundsRect.right + RECT_MARGIN;
                    rect.bottom = boundsRect.bottom + RECT_MARGIN;
                    if (rect.contains(item.getBounds())) {
                        viewIds.add(viewInfoBean.getViewId());
                    }
                }
            }
        }
    }

    /**
     * Returns an empty Optional for a null node; otherwise a builder with result type 0 carrying
     * the node's bounds, screen bounds, text, view id and clickability (own or self), plus
     * DataManager's scale factor as match mode. The caller still has to build it.
     */
    public static Optional<MatchResultBean.Builder> getSuccessBuilder(NodeInfo viewInfoBean, int orderType) {
        if (viewInfoBean == null) {
            return Optional.empty();
        }
        MatchResultBean.Builder builder = new MatchResultBean.Builder()
            .setResultType(0)
            .setOrderType(orderType)
            .setSuccessRect(viewInfoBean.getBounds())
            .setTextRect(viewInfoBean.getScreenBounds())
            .isClickable(viewInfoBean.isClickable() || viewInfoBean.isSelfClickable())
            .setSuccessText(viewInfoBean.getText())
            .setViewId(viewInfoBean.getViewId())
            .setMatchMode(DataManager.getInstance().getScaleFactor())
            .isPermissionPopupWindow(viewInfoBean.isPermissionPopupWindow());
        return Optional.of(builder);
    }

    /**
     * Unlike the two-argument overload, this one also attaches the extra view ids and the player
     * flag from ContentMatchManager; a null node gives the 201 empty bean instead.
     */
    public static MatchResultBean getSuccessMatchResultBean(NodeInfo viewInfoBean, int orderType,
        List<String> viewIds) {
        MatchResultBean.Builder builder = getSuccessBuilder(viewInfoBean, orderType)
            .orElse(null);
        if (builder == null) {
            return getEmptyViewInfoBean("viewInfoBean is empty");
        } else {
            return builder.setViewIds(viewIds)
                .isPlayer(ContentMatchManager.getInstance().isPlayer())
                .build();
        }
    }

    public static MatchResultBean getSuccessMatchResultBean(NodeInfo viewInfoBean, int orderType) {
        MatchResultBean.Builder builder = getSuccessBuilder(viewInfoBean, orderType).orElse(null);
        if (builder == null) {
            return getEmptyViewInfoBean("viewInfoBean is empty");
        } else {
            return builder.build();
        }
    }

    /**
     * Null list gives null. Otherwise the start pick is the last node when the HiCar package check
     * is true, else getMatchNode's choice; with more than one node, the last focused node
     * overrides that pick. A non-null list must not be empty, since both start paths read an
     * element.
     */
    public static NodeInfo getViewInfoBean(List<NodeInfo> viewInfoBeanList) {
        NodeInfo viewInfoBean = null;
        if (viewInfoBeanList != null) {
            int count = viewInfoBeanList.size();
            if (DeviceManager.getInstance().isHicarPackage()) {
                viewInfoBean = viewInfoBeanList.get(count - 1);
            } else {
                viewInfoBean = getMatchNode(viewInfoBeanList);
            }
            if (count > 1) {
                for (NodeInfo nodeInfo : viewInfoBeanList) {
                    if (nodeInfo.isFocused()) {
                        viewInfoBean = nodeInfo;
                    }
                }
            }
        }
        return viewInfoBean;
    }

    /**
     * 处理全局指令和视图之间的冲突，比如“返回”，首页为全局指令，在屏幕内有视图匹配时，全局指令应该让位给视图
     *
     * @param viewInfoBeanList 屏幕池
     * @param asrText 语音文本
     * @return 冲突处理结果
     */
    public static Optional<GlobalCommandBean> handlerGlobalConflict(List<NodeInfo> viewInfoBeanList, String asrText) {
        // The returned bean is always constructed with false, and only when a conflict is found;
        // no conflict, null list or empty text all give an empty Optional.
        GlobalCommandBean result;
        String[] conflictKeys = new String[]{"首页", "退出", "返回"};
        if (viewInfoBeanList != null && !TextUtils.isEmpty(asrText)) {
            if (isViewInfoContainGlobalWord(asrText, viewInfoBeanList, conflictKeys)) {
                result = new GlobalCommandBean(false);
            } else {
                return Optional.empty();
            }
        } else {
            VoiceLogUtil.logError(TAG, "handlerGlobalConflict: input asrText is empty");
            return Optional.empty();
        }
        return Optional.of(result);
    }

    /**
     * 输入参数检查，如果有不合格，返回失败原因
     *
     * @param viewInfoBeanList viewInfoBeanList
     * @param asrText asrText
     * @return 检查结果
     */
    public static Optional<MatchResultBean> inputCheck(List<NodeInfo> viewInfoBeanList, String asrText) {
        // Text is checked before the list, so when both are invalid the error text is "input
        // string is null"; an empty Optional means the input passed.
        if (TextUtils.isEmpty(asrText)) {
            VoiceLogUtil.logWarning(TAG, "input check failed!");
            return Optional.of(getFailedMatchResultBean("input string is null"));
        }

        if (viewInfoBeanList == null) {
            VoiceLogUtil.logWarning(TAG, "input check failed!");
            return Optional.of(getFailedMatchResultBean("view string is null"));
        }

        return Optional.empty();
    }

    public static boolean isBrightnessDown(String asrText) {
        // Exact equality only, so longer phrases containing these words do not count; the same
        // holds for the brightness-up and volume checks.
        return "亮度减".equals(asrText) || "亮度降低".equals(asrText);
    }

    public static boolean isBrightnessUp(String asrText) {
        return "亮度加".equals(asrText) || "亮度增加".equals(asrText);
    }

    /**
     * 判断是否为QQ音乐媒体控制
     *
     * @param asrText 语音文本
     * @param className 当前页面类名
     * @return 播放操作
     */
    public static boolean isQqPlay(String asrText, String className) {
        // True only for exactly CONTROL_PLAY or CONTROL_PAUSE while the current page is the one
        // named player activity.
        return (CONTROL_PLAY.equals(asrText) || CONTROL_PAUSE.equals(asrText))
            && "com.tencent.qqmusictv.player.ui.MediaPlayerActivity".equals(className);
    }

    /**
     * Returns true when the class name starts with an entry of notSupportPackage or equals an
     * entry of notSupportMinSec, and false for empty input; mediaControlTextCheck rejects minute
     * and second steps when this returns true.
     */
    public static boolean isSupportSec(String className) {
        if (TextUtils.isEmpty(className)) {
            VoiceLogUtil.logInfo(TAG, "isSupportSec: input className is empty!");
            return false;
        }
        for (String tv : notSupportPackage) {
            if (className.startsWith(tv)) {
                return true;
            }
        }
        return notSupportMinSec.contains(className);
    }

    private static boolean isViewInfoContainGlobalWord(String asrText, List<NodeInfo> viewInfoBeanList,
        String[] conflictKeys) {
        // A conflict needs the same key in both the speech text and some node's text: "返回首页"
        // against a node titled "首页" returns true at the first such pair.
        for (String key : conflictKeys) {
            // 语音文本包含全局指令底线关键词
            if (asrText.contains(key)) {
                // 并且可见池中的任意语义包含该关键词
                for (NodeInfo nodeInfo : viewInfoBeanList) {
                    String text = nodeInfo.getText();
                    if (!TextUtils.isEmpty(text) && text.contains(key)) {
                        // 具有全局指令冲突，跳出函数
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isVolumeDown(String asrText) {
        return "音量减".equals(asrText) || "音量降低".equals(asrText);
    }

    public static boolean isVolumeUp(String asrText) {
        return "音量加".equals(asrText) || "音量增加".equals(asrText);
    }

    /**
     * 匹配媒体播放
     *
     * @param asrText 语音文本
     * @param viewInfoBeanList 屏幕池
     * @return 匹配到的结果
     */
    public static List<NodeInfo> matchMediaControlContent(String asrText, List<NodeInfo> viewInfoBeanList) {
        List<NodeInfo> mediaControlViewInfoBeanList = new ArrayList<>();
        // Nodes whose view type is 11, 12 or 13 are collected, and each has its text overwritten
        // with asrText, which alters the caller's own node objects. Null or empty input gives an
        // empty list.
        if (viewInfoBeanList != null && viewInfoBeanList.size() > 0 && !TextUtils.isEmpty(asrText)) {
            for (NodeInfo nodeInfo : viewInfoBeanList) {
                if (nodeInfo.getViewType() == 11
                    || nodeInfo.getViewType() == 12
                    || nodeInfo.getViewType() == 13) {
                    nodeInfo.setText(asrText);
                    mediaControlViewInfoBeanList.add(nodeInfo);
                }
            }
            // When no typed node exists but the current page counts as a player, the first node is
            // used instead and also gets asrText as its text.
            if (mediaControlViewInfoBeanList.size() == 0 && ContentMatchManager.getInstance().isPlayer()) {
                NodeInfo viewInfoBean = viewInfoBeanList.get(0);
                viewInfoBean.setText(asrText);
                mediaControlViewInfoBeanList.add(viewInfoBean);
            }
        }
        return mediaControlViewInfoBeanList;
    }

    /**
     * 匹配的结果转换成字符串
     *
     * @param result 结果
     * @param voiceKey 关键词
     * @return 字符串
     */
    public static String matchToString(MatchResultBean result, String voiceKey) {
        // The view id is stored as search text first and then replaced by the first entry of the
        // id list when that list is non-empty, so the list wins. A null result skips the store but
        // is still passed on for string conversion.
        if (result != null) {
            DataManager.getInstance().setSearchText(result.getViewId());
            List<String> ids = result.getViewIds();
            if (ids != null && ids.size() > 0) {
                DataManager.getInstance().setSearchText(ids.get(0));
            }
        }
        String str = MatchResultInfoMgr.getMatchResultBeanStr(result, voiceKey);
        VoiceLogUtil.debugLongMessage(TAG, "MatchResultBean matchToString: " + str);
        return str;
    }

    /**
     * 匹配可点击的视频
     *
     * @param viewInfoBeanList 视图池
     * @param videoViewInfoBeanList 视频池
     * @return 匹配到的结果
     */
    public static List<String> matchVideoClickable(List<NodeInfo> viewInfoBeanList,
        List<NodeInfo> videoViewInfoBeanList) {
        // Only the first node of the view list is tested against the video candidates; if either
        // list is null or empty the result is an empty list.
        List<String> viewList = new ArrayList<>();
        if (viewInfoBeanList != null && viewInfoBeanList.size() > 0 && videoViewInfoBeanList != null
            && videoViewInfoBeanList.size() > 0) {
            NodeInfo listViewInfoBean = viewInfoBeanList.get(0);
            getResultClickAble(listViewInfoBean, videoViewInfoBeanList, viewList);
        }
        return viewList;
    }

    /**
     * Play is refused with type 301 on pages in notSupportPlayControl and with type 302 when
     * already playing; pause is refused the same way on listed pages and with 302 when nothing is
     * playing. Any other text only logs and passes with an empty Optional.
     */
    private static Optional<MatchResultBean> mediaControlPlay(String asrText) {
        if (CONTROL_PLAY.equals(asrText)) {
            if (notSupportPlayControl.contains(ContentMatchManager.getInstance().getClassName())) {
                VoiceLogUtil.logError(TAG, "exactMatch media playback control: not support play");
                return Optional.of(getEmptyViewInfoBean(NOT_SUPPORT, 301));
            }
            VoiceLogUtil.debugLongMessage(TAG,
                "exactMatch playback control play = " + ContentMatchManager.getInstance().isPlaying());
            if (ContentMatchManager.getInstance().isPlaying()) {
                return Optional.of(getEmptyViewInfoBean("video state error", 302));
            }
        } else if (CONTROL_PAUSE.equals(asrText)) {
            if (notSupportPlayControl.contains(ContentMatchManager.getInstance().getClassName())) {
                VoiceLogUtil.logError(TAG, "exactMatch media playback control: not support pause");
                return Optional.of(getEmptyViewInfoBean(NOT_SUPPORT, 301));
            }
            VoiceLogUtil.debugLongMessage(TAG,
                "exactMatch playback control pause = " + ContentMatchManager.getInstance().isPlaying());
            if (!ContentMatchManager.getInstance().isPlaying()) {
                return Optional.of(getEmptyViewInfoBean(NOT_SUPPORT, 302));
            }
        } else {
            VoiceLogUtil.debugLongMessage(TAG, "exactMatch asrText pause = " + asrText);
        }
        return Optional.empty();
    }

    /**
     * 对媒体播放部分的语音文本做处理
     * 1.不支持回到xx。2.不支持快进小时为单位。3.不支持快进百分比。4.媒体播放主页面不支持前进/后退播放操作
     *
     * @param asrText 原始语音文本
     * @return 判断结果
     */
    public static Optional<MatchResultBean> mediaControlTextCheck(String asrText) {
        // Empty text passes with an empty Optional rather than a failure bean.
        if (TextUtils.isEmpty(asrText)) {
            VoiceLogUtil.logInfo(TAG, "mediaControlTextCheck: input asrText is empty!");
            return Optional.empty();
        }
        VoiceLogUtil.debugLongMessage(TAG,
            "exactMatch playback control: className " + ContentMatchManager.getInstance().getClassName());
        // A "到" target after fast or rewind is refused before any other check, whatever the page.
        if (asrText.contains("快退到") || asrText.contains("快进到")) {
            VoiceLogUtil.logError(TAG, "exactMatch media playback control: not support go back to");
            return Optional.of(getEmptyViewInfoBean(NOT_SUPPORT_WORD, 301));
        }
        // Inside this branch the checks run in order: listed page, hour unit, minute or second
        // unit on pages isSupportSec reports, then a bare number. Text passing them all, or
        // without fast/rewind, goes on to mediaControlPlay.
        if (asrText.contains(CONTROL_FAST) || asrText.contains(CONTROL_REWIND)) {
            if (notSupportPlayControl.contains(ContentMatchManager.getInstance().getClassName())) {
                VoiceLogUtil.logError(TAG, "exactMatch media playback control: not support fast");
                return Optional.of(getEmptyViewInfoBean(NOT_SUPPORT_WORD, 301));
            }
            if (asrText.contains("小时")) {
                VoiceLogUtil.logError(TAG, "exactMatch playback control: not support hour");
                return Optional.of(getEmptyViewInfoBean(NOT_SUPPORT_WORD, 301));
            }
            if (asrText.contains("分") || asrText.contains("秒")) {
                if (isSupportSec(ContentMatchManager.getInstance().getClassName())) {
                    VoiceLogUtil.logError(TAG, "exactMatch playback control: not support minutes");
                    return Optional.of(getEmptyViewInfoBean(NOT_SUPPORT, 301));
                }
            }
            // 快进/快退后只剩数字时视为百分比，不支持
            String tempAsrText = asrText.replace(CONTROL_FAST, "").replace(CONTROL_REWIND, "");
            VoiceLogUtil.debugLongMessage(TAG, "exactMatch playback control: tempAsrText " + tempAsrText);
            // Example: "快进50" becomes "50" once both control words are stripped, and that
            // remainder is then handed to StringUtil.isNumeric; a refusal here carries
            // NOT_SUPPORT_WORD with type 301.
            if (!TextUtils.isEmpty(tempAsrText) && StringUtil.isNumeric(tempAsrText)) {
                VoiceLogUtil.debugLongMessage(TAG, "exactMatch playback control: not support 50%");
                return Optional.of(getEmptyViewInfoBean(NOT_SUPPORT_WORD, 301));
            }
        }
        return mediaControlPlay(asrText);
    }

    /**
     * Shared builder for every refusal in this class: only result type and error text are set,
     * with 201 used for empty input and 301 or 302 for playback refusals.
     */
    public static MatchResultBean getEmptyViewInfoBean(String errorText, int resultType) {
        return new MatchResultBean.Builder()
            .setResultType(resultType)
            .setErrorText(errorText)
            .build();
    }
}
