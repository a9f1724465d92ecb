/*
 * Matches a recognized speech text against the current screen's nodes and returns the match as a
 * string built by VoiceTextMatchMgr.matchToString. matchVisibleIntent drives the flow: it cleans
 * the text, classifies it with getMatchType, reads and sorts the text nodes, and lets the device
 * adapter from getDeviceAdapter answer first or substitute the text. It then runs the matcher for
 * that category and falls back to matchInfo. State lives in one shared singleton with plain
 * unsynchronized fields, so init should run before matchVisibleIntent to supply the class name and
 * component. The image helpers block on each parse result's latch for a bounded time before
 * reading its lists.
 */
package com.huawei.hwcontentmatch;

import android.content.ComponentName;
import android.text.TextUtils;

import com.huawei.hwcommon.bean.NodeInfo;
import com.huawei.hwcommon.device.DeviceManager;
import com.huawei.hwcommon.manager.DataManager;
import com.huawei.hwcontentmatch.bean.GlobalCommandBean;
import com.huawei.hwcontentmatch.bean.MatchResultBean;
import com.huawei.hwcontentmatch.bean.OcrNodeInfo;
import com.huawei.hwcontentmatch.match.VoiceMatchUtil;
import com.huawei.hwcontentmatch.match.VoiceTextMatchMgr;
import com.huawei.hwcontentmatch.matchadapter.BaseMatchAdapter;
import com.huawei.hwcontentmatch.matchadapter.BloomMatchAdapter;
import com.huawei.hwcontentmatch.matchadapter.HiCarMatchAdapter;
import com.huawei.hwcontentmatch.matchadapter.Hms4CarMatchAdapter;
import com.huawei.hwcontentmatch.matchadapter.MatchAdapterBean;
import com.huawei.hwcontentmatch.matchadapter.PhoneMatchAdapter;
import com.huawei.hwcontentmatch.matchadapter.TvMatchAdapter;
import com.huawei.hwcontentmatch.util.StringUtil;
import com.huawei.hwviewfetch.info.ImageParseResult;
import com.huawei.tools.EventStatistic;
import com.huawei.tools.FuncRunStatistic;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Holds per-screen state (component, class and package names, match flags) that later calls read
 * back, so every caller of getInstance sees the last values written by any other caller.
 */
public class ContentMatchManager {
    private static final String TAG = "ContentMatchManager";
    /**
     * Millisecond wait for the single last image parse result, used by getOcrChildList and
     * getOcrList.
     */
    private static final int TIME_OUT_PICTURE_WAIT = 3000;
    /**
     * Millisecond wait applied to each parse result in turn, so getIconList or isPlayer can block
     * for up to 500 ms times the number of results.
     */
    private static final int TIME_OUT_ICON_WAIT = 500;
    public static final int DEVICE_TYPE_TV = 1;
    public static final int DEVICE_TYPE_HICAR = 2;
    public static final int DEVICE_TYPE_PHONE = 3;
    /**
     * Categories returned by getMatchType; MATCH_NORMAL reaches the switch default in
     * matchVisibleIntent and goes straight to matchInfo.
     */
    public static final int MATCH_NORMAL = 0;
    public static final int MATCH_PLAY_CONTROL = 1;
    public static final int MATCH_SEARCH_CONTROL = 2;
    public static final int MATCH_GLOBAL = 3;
    public static final int MATCH_SCRIPT = 4;
    /**
     * Set only by init(ComponentName) and passed to the adapter's preMatchIntent; it may be null,
     * which matchInfo checks before logging.
     */
    private ComponentName mComponentName;
    /**
     * With both view types positive, the smaller type gets -1 and sorts first, and the negation 1
     * puts the larger type after it.
     */
    private static final int SORT_ORDER = -1;

    /**
     * Read by matchScript: when true, the "more" script match is tried before the list subscript
     * match.
     */
    private boolean isMatchMoreShow = false;
    /**
     * Rewritten on each matchInfo run only; results from the adapter or a category matcher leave
     * the previous value in place.
     */
    private boolean isMatchSuccess = false;
    private boolean isSupportPlay = true;
    private boolean isPlaying = false;
    private String className = "";
    private boolean isSupportMore = false;
    private String packageName = "";

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates INSTANCE exactly once even under concurrent first calls.
     */
    public static class SingletonHolder {
        private static final ContentMatchManager INSTANCE = new ContentMatchManager();

        private SingletonHolder() {}
    }

    public static ContentMatchManager getInstance() {
        return ContentMatchManager.SingletonHolder.INSTANCE;
    }

    /**
     * A null component clears mComponentName but keeps the class and package names from earlier
     * calls.
     */
    public void init(ComponentName componentName) {
        mComponentName = componentName;
        if (mComponentName != null) {
            setClassName(mComponentName.getClassName());
            setPackageName(mComponentName.getPackageName());
        }
    }

    /**
     * Replaces only className; mComponentName and packageName keep whatever an earlier
     * init(ComponentName) set.
     */
    public void init(String className) {
        this.className = className;
    }

    /**
     * A present result of type 201 is logged as failed and turned into empty, so
     * matchVisibleIntent goes on to matchInfo instead of returning it.
     */
    private Optional<MatchResultBean> matchGlobal(String asrText) {
        FuncRunStatistic funcRunStatistic = new FuncRunStatistic("MODULE_MATCH", "MATCH_GLOBAL");
        funcRunStatistic.start();
        EventStatistic.getInstance().logEvent("MODULE_MATCH", "MATCH_GLOBAL", "MATCH_START");
        Optional<MatchResultBean> resultOptional = VoiceMatchUtil.globalMatch(asrText);
        funcRunStatistic.reportElapsed();
        if (resultOptional.isPresent() && resultOptional.get().getResultType() != 201) {
            EventStatistic.getInstance().logEvent("MODULE_MATCH", "MATCH_GLOBAL", "MATCH_SUCCESS");
            return resultOptional;
        } else {
            EventStatistic.getInstance().logEvent("MODULE_MATCH", "MATCH_GLOBAL", "MATCH_FAILED");
            return Optional.empty();
        }
    }

    /**
     * Gated by isOptionOne; when the gate passes, Optional.of requires VoiceMatchUtil.iconMatch to
     * return a non-null bean, because a null would raise NullPointerException.
     */
    private Optional<MatchResultBean> iconMatch(String asrText) {
        if (!DeviceManager.getInstance().isOptionOne()) {
            return Optional.empty();
        }
        return Optional.of(VoiceMatchUtil.iconMatch(asrText));
    }

    /**
     * Two gates apply: isOptionSix here and isOptionOne inside iconMatch. The text is reduced with
     * getPlayAsrText, the same transform getMatchType used to classify it as media control.
     */
    private Optional<MatchResultBean> matchPlayControl(String asrText) {
        if (!DeviceManager.getInstance().isOptionSix()) {
            return Optional.empty();
        }
        FuncRunStatistic funcRunStatistic = new FuncRunStatistic("MODULE_MATCH", "MATCH_PLAY_CONTROL");
        funcRunStatistic.start();
        EventStatistic.getInstance().logEvent("MODULE_MATCH", "MATCH_PLAY_CONTROL", "MATCH_START");
        MatchResultBean result = iconMatch(VoiceTextMatchMgr.getPlayAsrText(asrText)).orElse(null);
        funcRunStatistic.reportElapsed();
        if (result != null && result.getResultType() != 201) {
            EventStatistic.getInstance().logEvent("MODULE_MATCH", "MATCH_PLAY_CONTROL", "MATCH_SUCCESS");
            return Optional.of(result);
        } else {
            EventStatistic.getInstance().logEvent("MODULE_MATCH", "MATCH_PLAY_CONTROL", "MATCH_FAILED");
            return Optional.empty();
        }
    }

    /**
     * No device gate of its own, but iconMatch still returns empty unless isOptionOne holds; the
     * text is passed unchanged.
     */
    private Optional<MatchResultBean> matchSearch(String asrText) {
        FuncRunStatistic funcRunStatistic = new FuncRunStatistic("MODULE_MATCH", "MATCH_SEARCH");
        funcRunStatistic.start();
        EventStatistic.getInstance().logEvent("MODULE_MATCH", "MATCH_SEARCH", "MATCH_START");
        MatchResultBean result = iconMatch(asrText).orElse(null);
        funcRunStatistic.reportElapsed();
        if (result != null && result.getResultType() != 201) {
            EventStatistic.getInstance().logEvent("MODULE_MATCH", "MATCH_SEARCH", "MATCH_SUCCESS");
            return Optional.of(result);
        } else {
            EventStatistic.getInstance().logEvent("MODULE_MATCH", "MATCH_SEARCH", "MATCH_FAILED");
            return Optional.empty();
        }
    }

    private Optional<MatchResultBean> matchScript(String asrText) {
        FuncRunStatistic funcRunStatistic = new FuncRunStatistic("MODULE_MATCH", "MATCH_SCRIPT");
        funcRunStatistic.start();
        EventStatistic.getInstance().logEvent("MODULE_MATCH", "MATCH_SCRIPT", "MATCH_START");
        Optional<MatchResultBean> resultOptional = Optional.empty();
        // The subscript match against index view nodes runs only when the first attempt is empty.
        // If the "more" match returns a type 201 bean, the fallback is skipped and the method
        // still returns empty.
        if (isMatchMoreShow()) {
            resultOptional = VoiceMatchUtil.matchMoreScript(asrText);
        }
        if (!resultOptional.isPresent()) {
            resultOptional = VoiceMatchUtil.listSubscriptMatch(asrText,
                    DataManager.getInstance().getIndexViewNodes());
        }
        funcRunStatistic.reportElapsed();
        if (resultOptional.isPresent() && resultOptional.get().getResultType() != 201) {
            EventStatistic.getInstance().logEvent("MODULE_MATCH", "MATCH_SCRIPT", "MATCH_SUCCESS");
            return resultOptional;
        } else {
            EventStatistic.getInstance().logEvent("MODULE_MATCH", "MATCH_SCRIPT", "MATCH_FAILED");
            return Optional.empty();
        }
    }

    // Maps "like" phrases to the wording used by the Douyin app
    private String asrGeneralize(String asrText) {
        // Only class names under this package prefix are rewritten, and only for exact equality,
        // so a longer phrase that merely contains one of these words passes through unchanged.
        if (className.startsWith("com.ss.android.ugc.aweme")
            && ("点赞".equals(asrText) || "赞".equals(asrText) || "点击赞".equals(asrText))
        ) {
            VoiceLogUtil.debugLongMessage(TAG, "matchVisibleIntent translate asr text from "
                + asrText + " to '喜欢' for douyin app");
            asrText = "喜欢";
        }
        return asrText;
    }

    /**
     * Final stage of matchVisibleIntent. inputAsrCheck runs again because the text may have been
     * replaced by the adapter's text, which the first check never saw.
     */
    private Optional<MatchResultBean> matchInfo(String asrText, List<NodeInfo> textViewList) {
        String voiceText = VoiceMatchUtil.inputAsrCheck(asrText);
        VoiceLogUtil.debugLongMessage(TAG, "matchVoice: matchInfo " + voiceText);
        if (mComponentName != null) {
            VoiceLogUtil.debugLongMessage(TAG, "matchVoice: getPackageName " + mComponentName.getPackageName());
            VoiceLogUtil.debugLongMessage(TAG, "matchVoice: getClassName " + mComponentName.getClassName());
        }
        MatchResultBean matchResultBean;

        String eventName = "MATCH_DEFAULT";
        // The timer is created with MATCH_DEFAULT before the branch, so elapsed time is reported
        // under that name even when the events below use MATCH_MORE.
        FuncRunStatistic statistic = new FuncRunStatistic("MODULE_MATCH", eventName);
        statistic.start();
        voiceText = asrGeneralize(voiceText);
        if (!DeviceManager.getInstance().isOptionThree()) {
            EventStatistic.getInstance().logEvent("MODULE_MATCH", "MATCH_DEFAULT", "MATCH_START");
            matchResultBean = VoiceMatchUtil.matchVoice(textViewList, voiceText);
        } else {
            eventName = "MATCH_MORE";
            EventStatistic.getInstance().logEvent("MODULE_MATCH", "MATCH_MORE", "MATCH_START");
            matchResultBean = VoiceMatchUtil.matchMore(textViewList, voiceText);
        }
        // Only result type 0 counts as success, but any non-null bean is still returned: a type 5
        // bean sets isMatchSuccess false, logs failure, and is serialized by the caller anyway.
        if (matchResultBean != null && matchResultBean.getResultType() == 0) {
            VoiceLogUtil.logInfo(TAG, "matchInfo MATCH_SUCCESS");
            setMatchSuccess(true);
            EventStatistic.getInstance().logEvent("MODULE_MATCH", eventName, "MATCH_SUCCESS");
        } else {
            VoiceLogUtil.logInfo(TAG, "matchInfo MATCH_FAILED");
            setMatchSuccess(false);
            EventStatistic.getInstance().logEvent("MODULE_MATCH", eventName, "MATCH_FAILED");
        }
        statistic.reportElapsed();
        if (matchResultBean == null) {
            return Optional.empty();
        }
        return Optional.of(matchResultBean);
    }

    /**
     * The list from DataManager is sorted in place, so the shared node order stays changed for
     * later readers.
     */
    private List<NodeInfo> getTypeData() {
        List<NodeInfo> textViewList = DataManager.getInstance().getTextViewNodes();
        sortTextList(textViewList);
        return textViewList;
    }

    /**
     * Sorts the given list in place. The comparator returns -1 only when both view types are
     * positive and the first is smaller, and 1 when both are positive and the first is larger.
     * Every other pair, including null nodes, compares as 0.
     * Null lists and lists of fewer than two items are left untouched.
     */
    private void sortTextList(List<NodeInfo> textViewList) {
        if (textViewList != null && textViewList.size() > 1) {
            textViewList.sort((o1, o2) -> {
                if (o1 != null && o2 != null) {
                    int oView = o2.getViewType();
                    int oView2 = o1.getViewType();
                    if (oView2 - oView == 0) {
                        return 0;
                    }
                    if (oView2 > 0 && oView > 0 && oView2 < oView) {
                        return SORT_ORDER;
                    }
                    if (oView2 > 0 && oView > 0) {
                        return -SORT_ORDER;
                    }
                }
                return 0;
            });
        }
    }

    /**
     * Returns null when matchInfo finds nothing; an empty text after cleaning returns a serialized
     * failure bean instead. The adapter receives the raw asrText, not the cleaned text.
     */
    public String matchVisibleIntent(String asrText) {
        String voiceText = VoiceMatchUtil.inputAsrCheck(asrText);
        if (TextUtils.isEmpty(voiceText)) {
            return VoiceTextMatchMgr.matchToString(VoiceTextMatchMgr.getFailedMatchResultBean("asr is empty"), className);
        }
        int matchType = getMatchType(voiceText);
        BaseMatchAdapter baseMatchAdapter = getDeviceAdapter();
        List<NodeInfo> list = getTypeData();
        Optional<MatchAdapterBean> preResultBean = baseMatchAdapter
            .preMatchIntent(checkMatchType(matchType), list, asrText, mComponentName);
        if (preResultBean.isPresent()) {
            MatchAdapterBean adapterBean = preResultBean.get();
            MatchResultBean resultBean = adapterBean.getResultBean();
            if (resultBean != null) {
                return VoiceTextMatchMgr.matchToString(resultBean, className);
            } else {
                // An adapter result with text but no bean replaces the text for every later stage,
                // while matchType keeps the category computed from the original text.
                String curAsrText = adapterBean.getAsrText();
                if (!TextUtils.isEmpty(curAsrText)) {
                    voiceText = curAsrText;
                }
            }
        }

        Optional<MatchResultBean> matchResultBeanOptional;
        switch (matchType) {
            case MATCH_PLAY_CONTROL:
                matchResultBeanOptional = matchPlayControl(voiceText);
                break;
            case MATCH_SEARCH_CONTROL:
                matchResultBeanOptional = matchSearch(voiceText);
                break;
            case MATCH_GLOBAL:
                matchResultBeanOptional = matchGlobal(voiceText);
                break;
            case MATCH_SCRIPT:
                matchResultBeanOptional = matchScript(voiceText);
                break;
            default:
                matchResultBeanOptional = Optional.empty();
        }
        if (matchResultBeanOptional.isPresent()) {
            return VoiceTextMatchMgr.matchToString(matchResultBeanOptional.get(), className);
        }

        // Reached for MATCH_NORMAL and for any category matcher that came back empty, and it
        // reuses the same sorted node list given to the adapter.
        Optional<MatchResultBean> infoOptional = matchInfo(voiceText, list);
        return infoOptional.map(bean -> VoiceTextMatchMgr.matchToString(bean, className)).orElse(null);
    }

    /**
     * The checks run in priority order, so a text that is both media control and a search intent
     * becomes MATCH_PLAY_CONTROL.
     */
    private int getMatchType(String asrText) {
        int matchType = MATCH_NORMAL;
        if (StringUtil.isMediaControlText(VoiceTextMatchMgr.getPlayAsrText(asrText))) {
            matchType = MATCH_PLAY_CONTROL;
        } else if (StringUtil.isSearchOrInputIntent(asrText)) {
            matchType = MATCH_SEARCH_CONTROL;
        } else if (StringUtil.isSuperscript(asrText)) {
            matchType = MATCH_SCRIPT;
        } else if (StringUtil.isGlobal(asrText)) {
            // A global command that conflicts with a visible text node stays MATCH_NORMAL, so
            // matchInfo matches it against the screen instead of running it globally.
            List<NodeInfo> textViewNodes = DataManager.getInstance().getTextViewNodes();
            Optional<GlobalCommandBean> matchGlobalConflict = VoiceTextMatchMgr
                .handlerGlobalConflict(textViewNodes, asrText);
            if (!matchGlobalConflict.isPresent()) {
                matchType = MATCH_GLOBAL;
            }
        }

        return matchType;
    }

    private int checkMatchType(int matchType) {
        if (matchType == MATCH_PLAY_CONTROL && !DeviceManager.getInstance().isOptionSix()) {
            matchType = MATCH_NORMAL;
        }
        return matchType;
    }

    /**
     * The first true package check wins, and each call builds a new adapter; BaseMatchAdapter is
     * used when none applies.
     */
    public BaseMatchAdapter getDeviceAdapter() {
        if (DeviceManager.getInstance().isHdPackage()) {
            return new TvMatchAdapter();
        } else if (DeviceManager.getInstance().isHicarPackage()) {
            return new HiCarMatchAdapter();
        } else if (DeviceManager.getInstance().isAutoPackage()) {
            return new Hms4CarMatchAdapter();
        } else if (DeviceManager.getInstance().isMtvPackage()) {
            return new BloomMatchAdapter();
        } else if (DeviceManager.getInstance().isVassistantPackage()) {
            return new PhoneMatchAdapter();
        }
        return new BaseMatchAdapter();
    }

    /**
     * A result whose latch has not reached zero within the timeout is read anyway, so its list may
     * be partial or null; null lists are skipped.
     */
    private List<NodeInfo> getImageList(List<ImageParseResult> imageParseResult, int awaitTimeOut) {
        List<NodeInfo> iconList;
        if (imageParseResult == null) {
            VoiceLogUtil.logInfo(TAG, "getImageList parseResult == null");
            return Collections.emptyList();
        }
        // The capacity is only a hint; the list grows as the results' nodes are added.
        iconList = new ArrayList<>(1);
        for (ImageParseResult result : imageParseResult) {
            CountDownLatch latch = result.getLatch();
            long count = latch.getCount();
            if (count != 0) {
                VoiceLogUtil.logInfo(TAG, "iconMatch start await!");
                try {
                    latch.await(awaitTimeOut, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    VoiceLogUtil.logError(TAG, "");
                    // Restoring the interrupt flag makes each later await in this loop throw at
                    // once, so the remaining results are read without waiting.
                    Thread.currentThread().interrupt();
                }
            }
            List<NodeInfo> resultIconList = result.getImageList();
            if (resultIconList != null) {
                iconList.addAll(resultIconList);
            }
        }

        return iconList;
    }

    /**
     * Reads every parse result with the 500 ms wait applied to each in turn.
     */
    public List<NodeInfo> getIconList() {
        VoiceLogUtil.logInfo(TAG, "getIconList");
        return getImageList(DataManager.getInstance().getImageParseResults(), TIME_OUT_ICON_WAIT);
    }

    /**
     * Same wait-then-collect loop as getImageList, but it gathers each result's OCR nodes.
     */
    private List<OcrNodeInfo> getOcrList(List<ImageParseResult> imageParseResult, int awaitTimeOut) {
        List<OcrNodeInfo> ocrList;
        if (imageParseResult == null) {
            VoiceLogUtil.logInfo(TAG, "getImageList parseResult == null");
            return Collections.emptyList();
        }
        ocrList = new ArrayList<>(1);
        for (ImageParseResult result : imageParseResult) {
            CountDownLatch latch = result.getLatch();
            long count = latch.getCount();
            if (count != 0) {
                VoiceLogUtil.logInfo(TAG, "iconMatch start await 1!");
                try {
                    latch.await(awaitTimeOut, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    VoiceLogUtil.logError(TAG, "");
                    Thread.currentThread().interrupt();
                }
            }
            List<OcrNodeInfo> resultOcrList = result.getOcrList();
            if (resultOcrList != null) {
                ocrList.addAll(resultOcrList);
            }
        }
        return ocrList;
    }

    /**
     * Only the latest parse result is read, with a wait of up to 3000 ms; with no result, the list
     * is empty and nothing blocks.
     */
    public List<OcrNodeInfo> getOcrChildList() {
        ImageParseResult lastImageParseResult = DataManager.getInstance().getLastImageParseResult();
        List<ImageParseResult> imgList = new ArrayList<>();
        if (lastImageParseResult != null) {
            imgList.add(lastImageParseResult);
        }
        return getOcrList(imgList, TIME_OUT_PICTURE_WAIT);
    }

    /**
     * Despite the name, collects the getImageList nodes of the latest parse result, not its OCR
     * nodes, with the same 3000 ms wait.
     */
    public List<NodeInfo> getOcrList() {
        ImageParseResult lastImageParseResult = DataManager.getInstance().getLastImageParseResult();
        List<ImageParseResult> imgList = new ArrayList<>();
        if (lastImageParseResult != null) {
            imgList.add(lastImageParseResult);
        }
        return getImageList(imgList, TIME_OUT_PICTURE_WAIT);
    }

    /**
     * Returns true at the first result that has a non-empty player icon list, so later results are
     * neither waited on nor read. An empty result list gives false without blocking.
     */
    public boolean isPlayer() {
        List<ImageParseResult> iconListList = DataManager.getInstance().getImageParseResults();
        for (ImageParseResult result : iconListList) {
            CountDownLatch latch = result.getLatch();
            long count = latch.getCount();
            if (count != 0) {
                VoiceLogUtil.logInfo(TAG, "iconMatch start await!");
                try {
                    latch.await(TIME_OUT_ICON_WAIT, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    VoiceLogUtil.logError(TAG, "");
                    Thread.currentThread().interrupt();
                }
            }
            List<?> iconPlayerList = result.getPlayerIconList();
            if (iconPlayerList != null && !iconPlayerList.isEmpty()) {
                VoiceLogUtil.debugLongMessage(TAG, "isPlayer: iconPlayerList.size() = " + iconPlayerList.size());
                return true;
            }
        }
        return false;
    }

    public boolean isMatchMoreShow() {
        return isMatchMoreShow;
    }

    public void setMatchMoreShow(boolean matchMoreShow) {
        isMatchMoreShow = matchMoreShow;
    }

    public boolean isMatchSuccess() {
        return isMatchSuccess;
    }

    public void setMatchSuccess(boolean matchSuccess) {
        isMatchSuccess = matchSuccess;
    }

    public boolean isSupportPlay() {
        return isSupportPlay;
    }

    public void setSupportPlay(boolean supportPlay) {
        isSupportPlay = supportPlay;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public boolean isSupportMore() {
        return isSupportMore;
    }

    public void setSupportMore(boolean supportMore) {
        isSupportMore = supportMore;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
