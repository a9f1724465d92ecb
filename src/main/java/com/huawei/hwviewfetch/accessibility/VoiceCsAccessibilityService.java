/*
 * Serves a voice "say what you see" feature as an accessibility service that snapshots on-screen
 * nodes, matches a spoken phrase against them and carries out the matched operation.
 * fetchVisibleInfo parses the window into static caches of text nodes, label (index) nodes,
 * scrollable containers and the focused edit field. matchVisibleIntent and executeVisibleIntent
 * then read those caches, so a fetch has to happen first or they work on the previous screen.
 * matchVisibleIntent corrects the phrase and returns a JSON match result, and executeVisibleIntent
 * takes such a result and dispatches by order type to a click, text input, seek, scroll, global
 * key or brightness/volume action. onAccessibilityEvent keeps the current package and activity up
 * to date, hides labels on user clicks and, at most once per second, records view-id bounds used
 * to place default nodes and to detect media controls that are hidden.
 */
package com.huawei.hwviewfetch.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import com.google.gson.Gson;
import com.huawei.hwactionexecute.helper.MediaControlHelper;
import com.huawei.hwactionexecute.osd.OsdServiceHelper;
import com.huawei.hwactionexecute.util.AccessibilityUtil;
import com.huawei.hwactionexecute.util.LabelDataCheckHelper;
import com.huawei.hwcommon.bean.NodeInfo;
import com.huawei.hwcommon.manager.DataManager;
import com.huawei.hwcommon.util.DisplayUtil;
import com.huawei.hwcommon.util.JsonUtil;
import com.huawei.hwcommon.util.ThreadPoolUtil;
import com.huawei.hwcontentmatch.ContentMatchManager;
import com.huawei.hwcontentmatch.bean.MatchResultBean;
import com.huawei.hwcontentmatch.bean.VisibleOperateResultBean;
import com.huawei.hwcontentmatch.match.MatchResultInfoMgr;
import com.huawei.hwcontentmatch.match.MatchShowHelper;
import com.huawei.hwcontentmatch.util.Similarity;
import com.huawei.hwcontentmatch.util.StringUtil;
import com.huawei.hwviewfetch.accessibility.callback.OnAccessibilityEventCallback;
import com.huawei.hwviewfetch.accessibility.custom.PreParameterHelper;
import com.huawei.voice.cs.VoiceControlManager;
import com.huawei.voice.cs.manager.ComponentManager;
import com.huawei.voice.cs.viewclick.LabelsShowHelper;
import com.huawei.voice.cs.viewclick.NodeUtil;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音可见即可说使用的无障碍服务，负责获取界面节点并执行操作
 */
public class VoiceCsAccessibilityService extends AccessibilityService {
    private static final String TAG = VoiceCsAccessibilityService.class.getSimpleName();

    /**
     * Longest text prefix printed per node by printFetchResult(int); longer texts are cut, so a
     * 20-character text logs its first 15 characters.
     */
    private static final int MAX_SHOW_STR_LENGTH = 15;

    private static final String STR_SPACE = " ";

    /**
     * Extra upward shift in pixels that createLabelInfo applies to a label on top of the status
     * bar height.
     */
    private static final int STATUS_BAR_HEIGHT_OFFSET = 8;

    /**
     * Width and height in pixels of every label rectangle built by createLabelInfo.
     */
    private static final int DEFAULT_LABEL_SIZE = 100;

    private static final int NUM_TWO = 2;

    private static final int NUM_3 = 3;

    private static final int NUM_4 = 4;

    private static final int NUM_5 = 5;

    private static final long LABEL_CHECK_PEROID= 1000;

    /**
     * Minimum gap in milliseconds between two view-id tree walks in onAccessibilityEvent.
     */
    private static final long NODE_ID_LIST_UPDATE_PERIOD = 1000;

    /**
     * Label and match overlays are shown and hidden through this main-thread handler, because
     * those calls are posted from whichever thread calls the static API.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * One parser shared by every static entry point; fetchVisibleInfo resets it and parses again,
     * and the seek-bar paths then read from that same parse.
     */
    private static final NodeParseHelper NODE_PARSE_HELPER = new NodeParseHelper();

    /**
     * Nodes that get numbered labels, refilled by fetchVisibleInfo; it stays empty while the label
     * limit set by executeVisibleIntent is still running.
     */
    private static List<NodeInfo> indexTempList = new ArrayList<>();

    /**
     * Text nodes of the last fetch; matching, checkbox lookup, hot words and click dispatch all
     * iterate over copies or direct reads of this list.
     */
    private static List<NodeInfo> textTempList = new ArrayList<>();

    /**
     * Scrollable containers of the last fetch; getScrollableNode picks from this list when
     * isVertical is true and from horizontalTempList otherwise.
     */
    private static List<AccessibilityNodeInfo> verticalTempList = new ArrayList<>();

    private static List<AccessibilityNodeInfo> horizontalTempList = new ArrayList<>();

    /**
     * Listeners added by register and cleared by unregister; they only receive click,
     * window-state-change and scroll event types.
     */
    private static List<OnAccessibilityEventCallback> onAccessibilityEventCallbacks = new ArrayList<>();

    /**
     * Every view id seen by printText with its screen bounds; entries are added or overwritten but
     * this class never clears the map, so ids from earlier screens stay.
     */
    private static Map<String, Rect> allViewIdList = new HashMap<>();

    /**
     * View ids seen in the latest tree walk only; onAccessibilityEvent clears it before each walk,
     * and activeHideNode uses it to tell whether a matched node is currently on screen.
     */
    private static Map<String, Rect> activeViewIdList = new HashMap<>();

    /**
     * Status bar height set in onCreate and subtracted from label tops in createLabelInfo.
     */
    private int statusBarHeight;

    /**
     * Time of the last tree walk, which onAccessibilityEvent compares against
     * NODE_ID_LIST_UPDATE_PERIOD.
     */
    private long lastParseTime;

    private static PackageManager sPackageManager;

    /**
     * Focused editable field from the last fetch, or null; it is the target of every input action
     * and a non-null value is required for input matching.
     */
    private static AccessibilityNodeInfo focusedEditNode;

    /**
     * True after showLabel and false after hideLabel; autoHideLabelFun1 only hides on an activity
     * change while this is set.
     */
    private static boolean isLabelShow;

    /**
     * Labels are collected again only once the current time passes this value;
     * executeVisibleIntent moves it to now plus labelShowLimit.
     */
    private static long lastFetchEventTime;

    /**
     * Instance created by the system, set in onCreate and cleared in onDestroy; static entry
     * points return error codes or defaults while it is null.
     */
    private static VoiceCsAccessibilityService sService;

    /**
     * Created and bound in onCreate; getOsdServiceHelper dereferences it without a null check, so
     * brightness and volume actions rely on onCreate having run.
     */
    private static OsdServiceHelper sOsdServiceHelper;

    /**
     * Built-in command words added to the hot-word list so that ASR correction can snap a phrase
     * to one of them as well as to on-screen texts.
     */
    private static final String[] GLOBAL_COMMAND_WORDS = new String[] {"桌面", "返回", "后退", "退出", "向上", "上翻",
            "向上翻", "上滑", "向上滑", "往上", "下一页", "向下", "下翻", "向下翻", "下滑", "向下滑", "往下", "上一页",
            "左滑", "向左", "向左滑", "往左", "右滑", "向右", "向右滑", "往右", "亮度加", "亮度增加", "亮度减", "亮度降低",
            "音量加", "音量增加", "音量减", "音量降低", "滑到最上边", "滑到最左边"};

    /**
     * Milliseconds during which labels are suppressed after an execute; changed through
     * setLabelShowLimit.
     */
    private static long labelShowLimit = 1000;

    /**
     * Full home-container width set in onCreate (half width times two), subtracted from label x
     * positions.
     */
    private int homeContainerWidth;

    /**
     * Half the screen width from onCreate, also subtracted from label x positions.
     */
    private int singleScreenWidth;

    /**
     * Last package and activity read in updateCurrentActivity; both stay null until a component
     * name has been read.
     */
    private String mLastActivity;

    private String mLastPkg;

    /**
     * 给当前可点击的节点添加角标
     * @param nodeInfos 当前可点击的节点集合
     */
    private static List<NodeInfo> createLabelInfo(List<NodeInfo> nodeInfos) {
        // Labels need the service's screen metrics, so with no running service an empty list is
        // returned.
        VoiceCsAccessibilityService service = getService();
        List<NodeInfo> labelInfos = new ArrayList<>();
        if (service == null) {
            return labelInfos;
        }
        // Labels are numbered from 1 in list order. Example: node bounds left 2000, top 300 with
        // singleScreenWidth 960, homeContainerWidth 200 and status bar 60 give a label from (840,
        // 232) to (940, 332).
        for (int i = 0; i < nodeInfos.size(); i++) {
            Rect rect = nodeInfos.get(i).getBounds();
            NodeInfo nodeInfo = new NodeInfo(null);
            nodeInfo.setText((i + 1) + "");
            Rect labelRect = new Rect();
            labelRect.left = rect.left - service.singleScreenWidth - service.homeContainerWidth;
            labelRect.top = rect.top - service.statusBarHeight - STATUS_BAR_HEIGHT_OFFSET;
            labelRect.right = labelRect.left + DEFAULT_LABEL_SIZE;
            labelRect.bottom = labelRect.top + DEFAULT_LABEL_SIZE;
            nodeInfo.setBounds(labelRect);
            labelInfos.add(nodeInfo);
        }
        return labelInfos;
    }

    private static String dispatchBrightnessOrVolumeAction(int orderType) {
        // With no bound OSD service every brightness or volume order fails with -900.
        Optional<OsdServiceHelper> osdServiceHelper = getOsdServiceHelper();
        OsdServiceHelper osdService = osdServiceHelper.isPresent() ? osdServiceHelper.get() : null;
        if (osdService == null) {
            return getBaseResponseJson(-900);
        }
        // Order types 20 to 23 are brightness up, brightness down, volume up and volume down; a
        // helper result of -1 maps to -901 through -904 and anything else counts as success.
        if (orderType == 20) {
            VoiceLogUtil.logInfo(TAG, "execute brightness up");
            int result = osdService.increaseBrightness();
            return getBaseResponseJson(result == -1 ? -901 : 0);
        } else if (orderType == 21) {
            VoiceLogUtil.logInfo(TAG, "execute brightness down");
            int result = osdService.decreaseBrightness();
            return getBaseResponseJson(result == -1 ? -902 : 0);
        } else if (orderType == 22) {
            VoiceLogUtil.logInfo(TAG, "execute volume up");
            int result = osdService.increaseVolume();
            return getBaseResponseJson(result == -1 ? -903 : 0);
        } else if (orderType == 23) {
            VoiceLogUtil.logInfo(TAG, "execute volume down");
            int result = osdService.decreaseVolume();
            return getBaseResponseJson(result == -1 ? -904 : 0);
        }
        // Any other order type yields an empty string, which callers read as not handled.
        return "";
    }

    private static boolean dispatchCheckBoxEvent(String matchText) {
        // Only the four phrases for check, agree, uncheck and disagree are treated here; any other
        // phrase returns false so click dispatch carries on.
        if (!isCheckBoxAsr(matchText)) {
            return false;
        }
        // Only the first cached node with view type 22 is considered.
        Optional<NodeInfo> checkBoxNodeInfo = getCheckBox();
        if (!checkBoxNodeInfo.isPresent()) {
            return false;
        }
        NodeInfo nodeInfo = checkBoxNodeInfo.get();
        Rect successRect = nodeInfo.getBounds();
        // The node's focused state stands in for its checked state: a positive phrase clicks only
        // when it is not focused and a negative phrase only when it is, so a phrase that matches
        // the current state returns false.
        if (isPositiveCheckBoxAsr(matchText) && !nodeInfo.isFocused()) {
            boolean result = AccessibilityUtil.clickCenter(successRect);
            VoiceLogUtil.debugLongMessage(TAG, "checkbox performAction--->" + result);
            return true;
        }

        if (isNegativeCheckBoxAsr(matchText) && nodeInfo.isFocused()) {
            boolean result = AccessibilityUtil.clickCenter(successRect);
            VoiceLogUtil.debugLongMessage(TAG, "checkbox performAction--->" + result);
            return true;
        }
        return false;
    }

    private static String dispatchGlobalCommandAction(int orderType) {
        // Order type 2 is back; when NodeUtil asks for a double press on the current activity, one
        // extra back is sent before the reported one, whose failure returns -701.
        if (orderType == 2) {
            if (NodeUtil.isNeedDoubleClick(getLastActivity())) {
                performGlobalActionWithService(AccessibilityService.GLOBAL_ACTION_BACK);
            }

            return getGlobalActionResult(AccessibilityService.GLOBAL_ACTION_BACK, -701);
        } else if (orderType == 3) {
            // Order type 3 is home, failing with -702.
            return getGlobalActionResult(AccessibilityService.GLOBAL_ACTION_HOME, -702);
        } else if (orderType == 4 || orderType == 6 || orderType == 5 || orderType == 7) {
            return dispatchScrollAction(orderType);
        } else if (orderType == 20 || orderType == 21 || orderType == 22 || orderType == 23) {
            return dispatchBrightnessOrVolumeAction(orderType);
        } else if (orderType == 24) {
            Optional<AccessibilityNodeInfo> accessibilityNodeOptional = getScrollableNode(true);
            if (accessibilityNodeOptional.isPresent()) {
                AccessibilityNodeInfo scrollableNode = accessibilityNodeOptional.get();

                while (scrollableNode.performAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD)) {
                    continue;
                }
                return getBaseResponseJson(0);
            } else {
                return getBaseResponseJson(-105);
            }
        } else if (orderType == 25) {
            Optional<AccessibilityNodeInfo> accessibilityNodeOptional = getScrollableNode(false);
            if (accessibilityNodeOptional.isPresent()) {
                AccessibilityNodeInfo scrollableNode = accessibilityNodeOptional.get();

                while (scrollableNode.performAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD)) {
                    continue;
                }
                return getBaseResponseJson(0);
            } else {
                return getBaseResponseJson(-106);
            }
        } else {
            // An empty string tells executeVisibleIntent that no global command matched, and it
            // then answers -1.
            return "";
        }
    }

    private static boolean dispatchHaveIdNode(String nodeId) {
        // Needs the live service for the active window root; with no service, empty id or no root
        // the caller falls back to other click strategies.
        if (sService == null) {
            return false;
        }
        if (nodeId == null || nodeId.length() == 0) {
            return false;
        }
        VoiceLogUtil.debugLongMessage(TAG, "OrderTypeConstant.TYPE_CLICK focusId = " + nodeId);
        AccessibilityNodeInfo rootNode = sService.getRootInActiveWindow();
        if (rootNode == null) {
            return false;
        }
        // Only the first node with this view id is used; from there getClickableNode climbs up to
        // five ancestors or to a list item to find something clickable.
        List<AccessibilityNodeInfo> nodeInfoList = rootNode.findAccessibilityNodeInfosByViewId(nodeId);
        if (nodeInfoList != null && !nodeInfoList.isEmpty()) {
            Optional<AccessibilityNodeInfo> clickableNode = getClickableNode(nodeInfoList.get(0));
            if (!clickableNode.isPresent()) {
                return false;
            }
            AccessibilityNodeInfo nodeInfo = clickableNode.get();
            VoiceLogUtil.debugLongMessage(TAG, "nodeInfo child count = " + nodeInfo.getChildCount());
            Rect clickNodeRect = new Rect();
            // The click is a gesture at the centre of the node's screen bounds rather than a node
            // action, so success depends on AccessibilityUtil.clickCenter.
            nodeInfo.getBoundsInScreen(clickNodeRect);
            if (!AccessibilityUtil.clickCenter(clickNodeRect)) {
                return false;
            } else {
                VoiceLogUtil.logInfo(TAG, "find node by view id then click ");
                return true;
            }
        } else {
            return false;
        }
    }

    private static String dispatchInputAction(String matchWord) {
        // Works only on the edit node cached by the last fetch; with none the action fails with
        // -500.
        AccessibilityNodeInfo editText = VoiceCsAccessibilityService.focusedEditNode;
        if (editText == null) {
            return printExecuteResult(getBaseResponseJson(-500));
        }
        // An unfocused field is clicked first so it takes focus before its text is replaced.
        if (!editText.isFocused()) {
            editText.performAction(AccessibilityNodeInfo.ACTION_CLICK);
        }

        // Delete removes up to the last two characters: "hello" becomes "hel" and "a" becomes "".
        // Null or empty text returns -600, and the reply is 0 whatever setText returned.
        if ("删除".equals(matchWord)) {
            CharSequence originStr = editText.getText();
            if (originStr == null) {
                return printExecuteResult(getBaseResponseJson(-600));
            }

            String originText = originStr.toString();
            if (originText.length() == 0) {
                return printExecuteResult(getBaseResponseJson(-600));
            }

            String newText = originText.substring(0, Math.max(0, originText.length() - NUM_TWO));
            boolean result = setTextToAccessibilityNodeInfo(editText, newText);
            VoiceLogUtil.logInfo(TAG, "execute Delete action:" + result);
            return printExecuteResult(getBaseResponseJson(0));
        } else if ("清空".equals(matchWord)) {
            boolean result = setTextToAccessibilityNodeInfo(editText, "");
            return printExecuteResult(getBaseResponseJson(result ? 0 : -800));
        } else {
            // Existing text is kept only when the selection start or end is past 0; a field whose
            // cursor sits at 0 is treated as empty, so its placeholder or old text is not appended
            // to.
            String originText = "";
            if ((editText.getTextSelectionEnd() > 0 || editText.getTextSelectionStart() > 0)) {
                if (editText.getText() != null) {
                    originText = editText.getText().toString();
                }
            }

            String resultText;
            // Both prefixes are two characters long. With current text "ab" and cursor at 2,
            // "输入cd" sets "abcd", while "搜索cd" replaces everything with "cd"; any other phrase
            // fails with -1000.
            if (matchWord.startsWith("输入")) {
                resultText = originText + matchWord.substring(NUM_TWO);
            } else if (matchWord.startsWith("搜索")) {
                resultText = matchWord.substring(NUM_TWO);
            } else {
                return printExecuteResult(getBaseResponseJson(-1000));
            }

            boolean result = setTextToAccessibilityNodeInfo(editText, resultText);
            return printExecuteResult(getBaseResponseJson(result ? 0 : -800));
        }
    }

    private static String dispatchScrollAction(int orderType) {
        // Order types 4 and 5 scroll the horizontal container forward and backward, failing with
        // -101 or -103, and -106 when no horizontal container is cached.
        if (orderType == 4) {
            Optional<AccessibilityNodeInfo> accessibilityNodeOptional = getScrollableNode(false);
            if (accessibilityNodeOptional.isPresent()) {
                AccessibilityNodeInfo scrollableNode = accessibilityNodeOptional.get();
                boolean result = scrollableNode.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
                return getBaseResponseJson(result ? 0 : -101);
            } else {
                return getBaseResponseJson(-106);
            }
        } else if (orderType == 5) {
            Optional<AccessibilityNodeInfo> accessibilityNodeOptional = getScrollableNode(false);
            if (accessibilityNodeOptional.isPresent()) {
                AccessibilityNodeInfo scrollableNode = accessibilityNodeOptional.get();
                boolean result = scrollableNode.performAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
                return getBaseResponseJson(result ? 0 : -103);
            } else {
                return getBaseResponseJson(-106);
            }
        } else if (orderType == 6) {
            Optional<AccessibilityNodeInfo> accessibilityNodeOptional = getScrollableNode(true);
            if (accessibilityNodeOptional.isPresent()) {
                AccessibilityNodeInfo scrollableNode = accessibilityNodeOptional.get();
                boolean result = scrollableNode.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
                return getBaseResponseJson(result ? 0 : -102);
            } else {
                return getBaseResponseJson(-105);
            }
        } else if (orderType == 7) {
            Optional<AccessibilityNodeInfo> accessibilityNodeOptional = getScrollableNode(true);
            if (accessibilityNodeOptional.isPresent()) {
                AccessibilityNodeInfo scrollableNode = accessibilityNodeOptional.get();
                boolean result = scrollableNode.performAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
                return getBaseResponseJson(result ? 0 : -104);
            } else {
                return getBaseResponseJson(-105);
            }
        } else {
            return "";
        }
    }

    private static String dispatchTypeClick(String jsonStr) {
        // NFKC folds full-width and compatibility characters to their plain forms before parsing,
        // so text from the match result compares equal to node texts.
        String normalizedJsonStr = Normalizer.normalize(jsonStr, Normalizer.Form.NFKC);
        VisibleOperateResultBean resultBean = MatchResultInfoMgr.parseVisibleOperate(normalizedJsonStr);
        if(resultBean==null){
            return getBaseResponseJson(-1);
        }
        // A click result needs a non-empty focus id and error code 0; otherwise it fails with -1.
        if (resultBean.getFocusId() == null || resultBean.getFocusId().length() == 0
                || resultBean.getErrorCode() != 0) {
            return getBaseResponseJson(-1);
        }
        VisibleOperateResultBean.OperateParams resultParams = resultBean.getParams();
        if (resultParams == null) {
            return getBaseResponseJson(-400);
        }
        String matchText = resultParams.getName();
        if (matchText == null || matchText.length() == 0) {
            return getBaseResponseJson(-4);
        }

        // 处理勾选事件
        if (dispatchCheckBoxEvent(matchText)) {
            return getBaseResponseJson(0);
        }

        if (dispatchHaveIdNode(resultBean.getFocusId())) {
            return getBaseResponseJson(0);
        }

        // Only text nodes of view type 22 that equal the phrase exactly are clicked in this loop;
        // other equal texts are left to exactMatchFromTextList.
        for (NodeInfo nodeInfo : textTempList) {
            String nodeText = nodeInfo.getText();
            if (nodeText == null || nodeText.length() == 0) {
                continue;
            }
            if (TextUtils.equals(matchText, nodeText)) {
                Rect successRect = nodeInfo.getBounds();
                if (nodeInfo.getViewType() == 22) {
                    AccessibilityUtil.clickCenter(successRect);
                    return getBaseResponseJson(0);
                }
            }
        }

        // Numeric phrases skip the text search and go straight to the result rectangle.
        if (!StringUtil.isNumeric(matchText)) {
            if (exactMatchFromTextList(matchText, textTempList)) {
                return getBaseResponseJson(0);
            }
        }

        Rect resultRect = resultParams.getRect();
        // A zero-sized rectangle passes this check and is still clicked at its centre; only
        // negative width or height fails with -700.
        if (resultRect == null || resultRect.width() < 0 || resultRect.height() < 0) {
            return getBaseResponseJson(-700);
        }

        AccessibilityUtil.clickCenter(resultRect);
        return getBaseResponseJson(0);
    }

    private static boolean exactMatchFromTextList(String searchStr, List<NodeInfo> nodeList) {
        if (searchStr == null) {
            return false;
        }
        NodeInfo exactNode = null;
        NodeInfo typeItemNode = null;
        NodeInfo typeTextNode = null;
        // The shared cache is copied so the scan works on a fixed snapshot while fetchVisibleInfo
        // may replace the list contents.
        List<NodeInfo> nodes = new ArrayList<>(nodeList);
        for (NodeInfo info : nodes) {
            // Among nodes whose text equals the phrase, the first one not of view type 8 wins over
            // the first of type 8. Example: [type 8 "OK", type 3 "OK"] clicks the type 3 node.
            if (searchStr.equals(info.getText())) {
                if (info.getViewType() == 8) {
                    if (typeTextNode == null) {
                        typeTextNode = info;
                    }
                } else {
                    if (typeItemNode == null) {
                        typeItemNode = info;
                    }
                }
            }
        }
        if (typeItemNode != null) {
            exactNode = typeItemNode;
        } else if (typeTextNode != null) {
            exactNode = typeTextNode;
        }

        // Only when no text matched is the first node whose description equals the phrase used.
        if (exactNode == null) {
            for (NodeInfo info : nodes) {
                if (StringUtil.getNullableText(info.getDescription()).equals(searchStr)) {
                    exactNode = info;
                    break;
                }
            }
        }

        if (exactNode == null) {
            VoiceLogUtil.debugLongMessage(TAG, "exact match from text list failed");
            return false;
        }
        AccessibilityUtil.clickCenter(exactNode.getBounds());
        return true;
    }

    /**
     * 执行屏显意图
     * @param jsonStr json字串
     * @return 操作结果 json
     */
    public static String executeVisibleIntent(String jsonStr) {
        VoiceLogUtil.debugLongMessage(TAG, "main flow executeVisibleIntent start--->" + jsonStr);
        // Labels stay suppressed for labelShowLimit ms from now, because fetchVisibleInfo only
        // collects index nodes once this time has passed; with the default 1000 a fetch 500 ms
        // later returns no labels.
        lastFetchEventTime = System.currentTimeMillis() + labelShowLimit;
        if (jsonStr == null) {
            return printExecuteResult(getBaseResponseJson(-400));
        }

        String normalizedJsonStr = Normalizer.normalize(jsonStr, Normalizer.Form.NFKC);
        VisibleOperateResultBean resultBean = MatchResultInfoMgr.parseVisibleOperate(normalizedJsonStr);
        if (resultBean == null) {
            return printExecuteResult(getBaseResponseJson(-400));
        }

        int resultCode = resultBean.getErrorCode();
        // A non-zero error code in the incoming match result is passed back unchanged as the
        // reply.
        if (resultCode != 0) {
            return printExecuteResult(getBaseResponseJson(resultCode));
        }

        VisibleOperateResultBean.OperateParams resultParams = resultBean.getParams();
        if (resultParams == null) {
            return printExecuteResult(getBaseResponseJson(-400));
        }

        VoiceCsAccessibilityService service = getService();
        if (service == null) {
            return printExecuteResult(getBaseResponseJson(-5));
        }

        String matchWord = resultParams.getName();
        // The action string is mapped to a numeric order type, which selects one of the dispatch
        // branches below.
        int orderType = MatchResultInfoMgr.getOrderType(resultParams.getAction());

        // 处理输入和搜索
        if (orderType == 8) {
            return dispatchInputAction(matchWord);
        }

        // 处理点击
        if (orderType == 1) {
            // The raw input is passed on and normalized again inside dispatchTypeClick, which also
            // parses it again.
            return printExecuteResult(dispatchTypeClick(jsonStr));
        }

        // 处理进度条移动
        if (orderType == 13 || orderType == 14) {
            // The seek bar comes from the shared parser, so it is the one found by the most recent
            // fetch; 13 seeks forward, 14 backward, and no seek bar gives -201.
            Optional<AccessibilityNodeInfo> seekBarOptional = NODE_PARSE_HELPER.getSeekBar();
            if (seekBarOptional.isPresent()) {
                AccessibilityNodeInfo seekBarNode = seekBarOptional.get();
                AccessibilityNodeInfo rootNode = service.getRootInActiveWindow();
                // The helper gets the active root and the spoken phrase, and the seek step is
                // worked out from these inside MediaControlHelper.
                MediaControlHelper mediaControlHelper = new MediaControlHelper(rootNode, matchWord);
                if (orderType == 13) {
                    mediaControlHelper.seekForward(seekBarNode);
                } else {
                    mediaControlHelper.seekBackward(seekBarNode);
                }
                return printExecuteResult(getBaseResponseJson(0));
            } else {
                return printExecuteResult(getBaseResponseJson(-201));
            }
        }

        // 处理全局指令
        String resultStr = dispatchGlobalCommandAction(orderType);
        // Any non-empty reply means the order type was recognised, and that reply is returned as
        // is. An unrecognised order type ends with -1.
        if (resultStr.length() != 0) {
            return printExecuteResult(resultStr);
        }

        return printExecuteResult(getBaseResponseJson(-1));
    }

    /**
     * 获取当前页面数据
     * @return 页面信息json
     */
    public static String fetchVisibleInfo() {
        // Mode 0 is the default fetch.
        return fetchVisibleInfo(0);
    }

    private static boolean filterAsr(String jsonStr, String pkg) {
        // Returns true when the phrase should be rejected here with -300 and handled elsewhere.
        if (jsonStr == null) {
            return false;
        }
        VoiceLogUtil.debugLongMessage(TAG, "current pkg：" + pkg);
        // In one of the three listed media packages, full-screen, exit full-screen, play, pause,
        // play music, fast-forward and rewind phrases are filtered out.
        boolean isMediaPkg = "com.huawei.music.car".equals(pkg) || "com.huawei.himovie".equals(pkg)
                || "com.huawei.movie.car".equals(pkg);
        if (isMediaPkg && (MediaControlHelper.isFullScreen(jsonStr) || MediaControlHelper.isExitFullScreen(jsonStr)
                || "播放".equals(jsonStr) || "暂停".equals(jsonStr) || "播放音乐".equals(jsonStr)
                || MediaControlHelper.isFastForwardCommand(jsonStr)
                || MediaControlHelper.isRewind(jsonStr))) {
            // 车载媒体应用中的媒体控制指令
            return true;
        }
        // 打开已安装的应用
        if (!jsonStr.startsWith("打开")) {
            return false;
        }
        // The two-character "打开" prefix is dropped and the rest must equal the label of an
        // installed launcher activity, so "打开X" is filtered only when an app labelled exactly X
        // exists.
        String appName = jsonStr.substring(2);
        if (TextUtils.isEmpty(appName)) {
            return false;
        }
        return isAppNameInstalled(appName);
    }

    private static String getBaseResponseJson(int errorCode) {
        // Every plain reply is a JSON object with the two keys errorCode and errorMsg, where
        // errorMsg is always empty.
        Map<String, Object> params = new HashMap<>();
        params.put("errorCode", errorCode);
        params.put("errorMsg", "");
        return new Gson().toJson(params);
    }

    private static Optional<NodeInfo> getCheckBox() {
        // Returns the first cached text node with view type 22, the type both checkbox paths treat
        // as a checkbox.
        List<NodeInfo> nodes = new ArrayList<>(textTempList);
        for (NodeInfo info : nodes) {
            if (info.getViewType() == 22) {
                return Optional.of(info);
            }
        }
        return Optional.empty();
    }

    /**
     * 获取父节点的clickable为true的node节点
     * @param node 传入的node节点
     * @return 点击或者自定义的Node节点 否则为空
     */
    public static Optional<AccessibilityNodeInfo> getClickableIndexNode(AccessibilityNodeInfo node) {
        // Searches at most three ancestors and has no list-item fallback, unlike getClickableNode.
        if (node.isClickable()) {
            return Optional.of(node);
        }
        return getParentClickableNode(node, NUM_3);
    }

    /**
     * 获取父节点的clickable为true的node节点
     * @param node 传入的node节点
     * @return 点击或者自定义或者列表的Node节点
     */
    public static Optional<AccessibilityNodeInfo> getClickableNode(AccessibilityNodeInfo node) {
        if (node.isClickable()) {
            return Optional.of(node);
        }
        // Five ancestors are searched first; if none is clickable the direct child of a nearby
        // RecyclerView or GridView is used instead.
        Optional<AccessibilityNodeInfo> result = getParentClickableNode(node, NUM_5);
        if (result.isPresent()) {
            return result;
        }
        return getListRootItem(node);
    }

    private String getCurrentActivity() {
        // Null until updateCurrentActivity has read a component name.
        return mLastActivity;
    }

    private String getCurrentPkg() {
        return mLastPkg;
    }

    private static String getGlobalActionResult(int actionCode, int errorCode) {
        // Returns failure when the service is gone or the platform rejects the global action.
        boolean result = performGlobalActionWithService(actionCode);
        return getBaseResponseJson(result ? 0 : errorCode);
    }

    private static List<String> getHotWords() {
        List<String> hotWords = new ArrayList<>();
        // Hot words are the current page texts followed by GLOBAL_COMMAND_WORDS, so correction can
        // only map a phrase onto something on screen or a built-in command.
        List<NodeInfo> texts = new ArrayList<>(textTempList);
        for (NodeInfo node : texts) {
            hotWords.add(node.getText());
        }
        hotWords.addAll(Arrays.asList(GLOBAL_COMMAND_WORDS));
        return hotWords;
    }

    /**
     * 根据viewID获取图标含义描述
     * @param nodeId view的ID描述
     * @return 图标含义描述
     */
    public static String getImageDesc(String nodeId) {
        // Icon descriptions are looked up per activity, so the same view id can mean different
        // things on different screens.
        String currentActivity = VoiceCsAccessibilityService.getLastActivity();
        return PreParameterHelper.getInstance().getNodeDesc(currentActivity, nodeId);
    }

    /**
     * 获取最后一个类名
     * @return 最后一个类名
     */
    public static String getLastActivity() {
        // An empty string is returned when the service is not running.
        VoiceCsAccessibilityService service = getService();
        if (service != null) {
            return service.getCurrentActivity();
        }
        return "";
    }

    /**
     * 获取最后一个pkg名
     * @return 最后一个pkg名
     */
    public static String getLastPkg() {
        VoiceCsAccessibilityService service = getService();
        if (service != null) {
            return service.getCurrentPkg();
        }
        return "";
    }

    private static Optional<AccessibilityNodeInfo> getListRootItem(AccessibilityNodeInfo node) {
        // A TextView with no text is never treated as a list item.
        if (node.getClassName().toString().contains("TextView") && TextUtils.isEmpty(node.getText())) {
            return Optional.empty();
        }
        AccessibilityNodeInfo nodeInfo = node;
        int count = 0;
        // Walks up at most five levels: the child whose parent is a RecyclerView or GridView is
        // returned. Example: node, parent, then a RecyclerView grandparent returns the parent.
        do {
            AccessibilityNodeInfo parent = nodeInfo.getParent();
            count++;
            if (parent == null) {
                return Optional.empty();
            }
            if (parent.getClassName().toString().contains("RecyclerView")
                    || parent.getClassName().toString().contains("GridView")) {
                return Optional.of(nodeInfo);
            }
            if (count > NUM_4) {
                return Optional.empty();
            }
            nodeInfo = parent;
        } while (true);
    }

    public static Optional<OsdServiceHelper> getOsdServiceHelper() {
        // Relies on onCreate having created sOsdServiceHelper; an unbound OSD service gives an
        // empty result.
        if (sOsdServiceHelper.getOsdService() == null) {
            return Optional.empty();
        }
        return Optional.of(sOsdServiceHelper);
    }

    /**
     * 获取node节点的父节点
     * @param node node节点
     * @param levelNum 需要向上获取的级数
     * @return 父节点
     */
    public static Optional<AccessibilityNodeInfo> getParentClickableNode(AccessibilityNodeInfo node, int levelNum) {
        // levelNum caps the ancestors checked. Example: with 3, parent, grandparent and
        // great-grandparent are checked, and the first clickable one or one marked as a custom
        // text node for this activity is returned.
        if (node.isClickable()) {
            return Optional.of(node);
        }
        AccessibilityNodeInfo nodeInfo = node;
        int count = 0;
        do {
            nodeInfo = nodeInfo.getParent();
            count++;
            if (nodeInfo == null) {
                return Optional.empty();
            }
            String className = StringUtil.getNullableText(nodeInfo.getClassName());
            // The climb stops with no result at any RecyclerView-like ancestor or an exact
            // ScrollView, so a container is never clicked in place of the item.
            if (className.contains("RecyclerView")) {
                return Optional.empty();
            }
            if ("android.widget.ScrollView".equals(className)) {
                return Optional.empty();
            }
            if (nodeInfo.isClickable() || isCustomTextNode(nodeInfo.getViewIdResourceName())) {
                return Optional.of(nodeInfo);
            }
        } while (count < levelNum);
        return Optional.empty();
    }

    public static Optional<String> getRelativeClickId(String sayText, String clickId) {
        // Rules are keyed by the current activity; the lookup itself is done by
        // PreParameterHelper.
        String currentActivity = VoiceCsAccessibilityService.getLastActivity();
        return PreParameterHelper.getInstance().getRelativeClickId(currentActivity, sayText, clickId);
    }

    private static Optional<AccessibilityNodeInfo> getScrollableNode(boolean isVertical) {
        // A copy is taken so the choice is made on a fixed snapshot of the cache.
        List<AccessibilityNodeInfo> scrollableNodes = new ArrayList<>(isVertical
                ? verticalTempList : horizontalTempList);
        if (scrollableNodes.isEmpty()) {
            return Optional.empty();
        }
        for (AccessibilityNodeInfo nodeInfo : scrollableNodes) {
            Rect outBounds = new Rect();
            nodeInfo.getBoundsInScreen(outBounds);
        }
        AccessibilityNodeInfo resultNode = null;
        String className = StringUtil.getNullableText(scrollableNodes.get(0).getClassName());
        Rect lastRect = new Rect();
        Rect outBounds = new Rect();
        // For vertical scrolling with several candidates and a WebView first, the last candidate
        // is taken directly.
        if (isVertical && scrollableNodes.size() > 1 && "android.webkit.WebView".equals(className)) {
            return Optional.of(scrollableNodes.get(scrollableNodes.size() - 1));
        }
        // Otherwise the widest vertical candidate, or the tallest horizontal one, wins and ties
        // keep the earlier node. Example: widths 500, 1080, 1080 pick the second.
        for (AccessibilityNodeInfo nodeInfo : scrollableNodes) {
            if (resultNode == null) {
                resultNode = nodeInfo;
            } else {
                resultNode.getBoundsInScreen(lastRect);
                nodeInfo.getBoundsInScreen(outBounds);
                if (isVertical ? (outBounds.width() > lastRect.width())
                        : (outBounds.height() > lastRect.height())) {
                    resultNode = nodeInfo;
                }
            }
        }
        if (resultNode == null) {
            return Optional.empty();
        }
        resultNode.getBoundsInScreen(new Rect());
        return Optional.of(resultNode);
    }

    /**
     * 获取当前服务
     * @return 当前视觉获取服务
     */
    public static VoiceCsAccessibilityService getService() {
        return sService;
    }

    /**
     * 隐藏角标
     */
    public static void hideLabel() {
        // The flag is cleared at once while the overlay is hidden later on the main thread, so
        // isLabelShow can read false shortly before the labels disappear.
        VoiceCsAccessibilityService.isLabelShow = false;
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                LabelsShowHelper.getInstance().hide();
            }
        });
    }

    private static boolean isAppNameInstalled(String appName) {
        // With no package manager yet, meaning onCreate has not run, no app name counts as
        // installed.
        if (sPackageManager == null) {
            return false;
        }
        // Only launcher activities are checked, so an app counts as installed only when its
        // launcher label equals the name exactly.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infoList = sPackageManager.queryIntentActivities(intent, 0);
        if (infoList == null) {
            return false;
        }
        for (int i = 0; i < infoList.size(); i++) {
            CharSequence title = infoList.get(i).loadLabel(sPackageManager);
            if (title != null && TextUtils.equals(title.toString(), appName)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isCheckBoxAsr(String matchString) {
        return isPositiveCheckBoxAsr(matchString) || isNegativeCheckBoxAsr(matchString);
    }

    /**
     * 判断当前节点是否需要音控自定义处理
     * @param nodeId 当前节点的ID
     * @return 是否需要音控自定义处理
     */
    public static boolean isCustomTextNode(String nodeId) {
        String currentActivity = VoiceCsAccessibilityService.getLastActivity();
        // Custom text rules are looked up by current activity and view id.
        return PreParameterHelper.getInstance().isCustomTextNode(currentActivity, nodeId);
    }

    private static boolean isInputEvent(String matchString) {
        // Search or input intents, clear and delete are the phrases sent to dispatchInputAction.
        if (StringUtil.isSearchOrInputIntent(matchString)) {
            return true;
        } else if ("清空".equals(matchString)) {
            return true;
        } else if ("删除".equals(matchString)) {
            return true;
        }
        return false;
    }

    /**
     * 是否在点击标签中的黑名单中
     * @param  nodeId 待判断的节点
     * @return 是否在点击标签中的黑名单中
     */
    public static boolean isLabelNodeInBlackList(String nodeId) {
        String currentActivity = VoiceCsAccessibilityService.getLastActivity();
        // Black-list and white-list lookups are both keyed by the current activity.
        return PreParameterHelper.getInstance().isLabelNodeInBlackList(currentActivity, nodeId);
    }

    /**
     * 指定ID的点击标签，即使不满足点击条件的也显示
     * @param nodeId 当前节点ID
     * @return 是否在点击白名单中
     */
    public static boolean isLabelNodeInWhiteList(String nodeId) {
        String currentActivity = VoiceCsAccessibilityService.getLastActivity();
        return PreParameterHelper.getInstance().isLabelNodeInWhiteList(currentActivity, nodeId);
    }

    /**
     * Phrases treated as media controls whose target may be hidden; activeHideNode acts only on
     * these.
     */
    private static boolean isMediaPlayAsr(String matchString) {
        // 视频全屏
        boolean videoFullscreen = MediaControlHelper.isFullScreen(matchString)
                || MediaControlHelper.isExitFullScreen(matchString);

        // 播放和暂停同一个节点
        boolean videoStartAndStop = "播放".equals(matchString) || "暂停".equals(matchString);

        // 视频静音
        boolean videoVoiceChange = "静音".equals(matchString) || "取消静音".equals(matchString);
        return videoFullscreen || videoStartAndStop || videoVoiceChange;
    }

    private static boolean isNegativeCheckBoxAsr(String matchString) {
        return "取消勾选".equals(matchString) || "不同意".equals(matchString);
    }

    private static boolean isPositiveCheckBoxAsr(String matchString) {
        return "勾选".equals(matchString) || "同意".equals(matchString);
    }

    private static String matchCheckBox(String matchString) {
        // An empty string means no checkbox match, and matchVisibleIntent then goes on to its next
        // matcher.
        if (!isCheckBoxAsr(matchString)) {
            return "";
        }
        Optional<NodeInfo> checkBoxNodeInfo = getCheckBox();
        if (!checkBoxNodeInfo.isPresent()) {
            return "";
        }
        NodeInfo nodeInfo = checkBoxNodeInfo.get();
        String viewId = nodeInfo.getResourceId();
        // The checkbox becomes an order type 1 click result carrying its bounds, its screen bounds
        // and whether it or an ancestor is clickable.
        MatchResultBean matchResultBean = new MatchResultBean.Builder()
                .setResultType(0)
                .setOrderType(1)
                .setSuccessRect(nodeInfo.getBounds())
                .setTextRect(nodeInfo.getScreenBounds())
                .setSuccessText(matchString)
                .isClickable(nodeInfo.isClickable() || nodeInfo.isSelfClickable())
                .setViewId(viewId).build();

        return printMatchResult(MatchResultInfoMgr.getMatchResultBeanStr(matchResultBean, getLastPkg()));
    }

    private static String matchFastAppMediaControlAction(String matchString) {
        // Only fast-forward and rewind phrases are handled here; others return an empty string.
        if (MediaControlHelper.isFastForwardCommand(matchString) || MediaControlHelper.isRewind(matchString)) {
            Optional<AccessibilityNodeInfo> nodeInfoOptional = NODE_PARSE_HELPER.getSeekBar();
            if (nodeInfoOptional.isPresent()) {
                String viewId = nodeInfoOptional.get().getViewIdResourceName();
                VoiceLogUtil.debugLongMessage(TAG, "find SeekBar nodeId = " + viewId);
                // seekbar节点无id时返回失败
                if (TextUtils.isEmpty(viewId)) {
                    return printMatchResult(getBaseResponseJson(-200));
                }
                // The chosen order type, 13 or 14, is the one executeVisibleIntent later uses to
                // seek forward or backward.
                int orderType = MediaControlHelper.isFastForwardCommand(matchString) ? 13 : 14;
                MatchResultBean matchResultBean = new MatchResultBean.Builder()
                        .setResultType(0)
                        .setOrderType(orderType)
                        .setSuccessText(matchString)
                        .setViewId(viewId)
                        .build();
                return printMatchResult(MatchResultInfoMgr.getMatchResultBeanStr(matchResultBean, getLastPkg()));
            } else {
                VoiceLogUtil.debugLongMessage(TAG, "not found SeekBar");
                return printMatchResult(getBaseResponseJson(-500));
            }
        }
        return "";
    }

    /**
     * 匹配视觉意图
     * @param jsonStr 用户说的话转化为的字串
     * @return 返回值json
     */
    public static String matchVisibleIntent(String jsonStr) {
        VoiceLogUtil.debugLongMessage(TAG, "main flow matchVisibleIntent user asr text = " + jsonStr);

        // Labels are hidden as soon as any phrase comes in, even one that fails.
        hideLabel();
        if (TextUtils.isEmpty(jsonStr)) {
            return printMatchResult(getBaseResponseJson(-4));
        }

        // Filtered phrases end with -300 before any on-screen matching.
        boolean isFilter = filterAsr(jsonStr, getLastPkg());
        if (isFilter) {
            return printMatchResult(getBaseResponseJson(-300));
        }

        // Mode 1 only logs the cached page under the match heading; it does not fetch again.
        printFetchResult(1);

        // ASR 纠错
        String asrText = jsonStr;
        // The phrase is replaced by its correction against the hot words, and every later step
        // uses the corrected text.
        jsonStr = Similarity.correct(jsonStr, getHotWords());
        VoiceLogUtil.debugLongMessage(TAG, "asr correct cost time：" + asrText + "--->" + jsonStr);

        String lastActivity = VoiceCsAccessibilityService.getLastActivity();
        VoiceLogUtil.debugLongMessage(TAG, "last pkg and clz -->" + VoiceCsAccessibilityService.getLastPkg()
                + " " + lastActivity);

        // Matchers run in order: seek-bar commands, checkbox phrases, input commands while an edit
        // field is focused, then general content matching. The first non-empty result is returned.
        String result = matchFastAppMediaControlAction(jsonStr);
        if (result.length() != 0) {
            return result;
        }

        result = matchCheckBox(jsonStr);
        if (result.length() != 0) {
            return result;
        }

        // 判断是否命中了 是否是输入和清空 这种类型的
        if (focusedEditNode != null && isInputEvent(jsonStr)) {
            MatchResultBean matchResultBean = new MatchResultBean.Builder()
                    .setResultType(0)
                    .setOrderType(8)
                    .setSuccessText(jsonStr)
                    .build();
            return printMatchResult(MatchResultInfoMgr.getMatchResultBeanStr(matchResultBean, getLastPkg()));
        }
        // A null result from content matching means nothing on screen matched and maps to -2.
        String resultStr = ContentMatchManager.getInstance().matchVisibleIntent(jsonStr);
        if (resultStr == null) {
            return printMatchResult(getBaseResponseJson(-2));
        }
        // This may click a hidden media control straight away, before the match result is
        // returned.
        activeHideNode(jsonStr, resultStr);
        VoiceLogUtil.debugLongMessage(TAG, "VoiceControl : matchVisibleIntent result = " + resultStr);
        return resultStr;
    }

    private static void activeHideNode(String jsonStr, String resultStr) {
        if (jsonStr == null || resultStr == null) {
            return;
        }
        // Only media play, pause, full-screen and mute phrases lead to a click here.
        if (!isMediaPlayAsr(jsonStr)) {
            return;
        }
        VisibleOperateResultBean bean = new Gson().fromJson(resultStr, VisibleOperateResultBean.class);
        if (bean == null) {
            return;
        }
        if (bean.getErrorCode() != 0) {
            return;
        }
        // A focus id seen in the last tree walk is treated as visible and not clicked; otherwise
        // its rectangle centre is clicked.
        if (activeViewIdList.containsKey(bean.getFocusId())) {
            return;
        }
        VoiceLogUtil.debugLongMessage(TAG, "matched node is not show in window click active it");
        VisibleOperateResultBean.OperateParams params = bean.getParams();
        if (params == null) {
            return;
        }
        AccessibilityUtil.clickCenter(params.getRect());
    }

    private static boolean performGlobalActionWithService(int actionCode) {
        // The field is read once into a local so a concurrent onDestroy cannot null it between the
        // check and the call.
        VoiceCsAccessibilityService service = sService;
        if (service == null) {
            return false;
        }
        return service.performGlobalAction(actionCode);
    }

    private static String printExecuteResult(String result) {
        VoiceLogUtil.debugLongMessage(TAG, "main flow executeVisibleIntent end --->" + result);
        return result;
    }

    private static String printFetchResult(String result) {
        VoiceLogUtil.debugLongMessage(TAG, "main flow fetchVisibleInfo -->" + result);
        return result;
    }

    private static void printFetchResult(int mode) {
        // Logs how many labels and texts the cache holds and each text with its bounds; a
        // 20-character text shows its first 15 characters, "...", then the bounds.
        int indexSize = indexTempList.size();

        List<NodeInfo> textNodes = new ArrayList<>(textTempList);
        List<String> textList = new ArrayList<>();
        for (NodeInfo nodeInfo : textNodes) {
            String content = nodeInfo.getText();
            Rect bounds = nodeInfo.getBounds();
            if (content.length() > MAX_SHOW_STR_LENGTH) {
                textList.add(content.substring(0, MAX_SHOW_STR_LENGTH) + "... " + bounds);
            } else {
                textList.add(content + "[" + bounds + "]");
            }
        }
        VoiceLogUtil.logInfo(TAG, (mode == 0 ? "main flow fetch" : "main flow match") + " "
                + " ,角标：" + indexSize + " 文本：" + textNodes.size() + " 界面信息：" + textList.toString());
    }

    private static String printMatchResult(String result) {
        VoiceLogUtil.debugLongMessage(TAG, "main flow matchVisibleIntent json--->" + result);
        return result;
    }

    /**
     * 根节点开始遍历节点并存数据
     * @param nodeInfo 根节点
     */
    private void printText(AccessibilityNodeInfo nodeInfo) {
        // Recursive depth-first walk that records the screen bounds of every descendant with a
        // view id in both maps; a later node with the same id overwrites the earlier one.
        for (int i = 0; i < nodeInfo.getChildCount(); i++) {
            AccessibilityNodeInfo childNode = nodeInfo.getChild(i);
            if (childNode == null) {
                continue;
            }
            String temp = StringUtil.getNullableText(childNode.getViewIdResourceName());
            Rect rect = new Rect();
            childNode.getBoundsInScreen(rect);
            if (temp.length() != 0) {
                allViewIdList.put(temp, rect);
            }
            if (temp.length() != 0) {
                activeViewIdList.put(temp, rect);
            }
            if (childNode.getChildCount() > 0) {
                printText(childNode);
            }
        }
    }

    /**
     * 供外部调用进行注册
     * @param context context
     * @param accessibilityEventCallback 事件回调
     */
    public static void register(Context context, OnAccessibilityEventCallback accessibilityEventCallback) {
        if (accessibilityEventCallback != null) {
            // Callbacks accumulate and are not de-duplicated, so registering twice delivers each
            // event twice.
            onAccessibilityEventCallbacks.add(accessibilityEventCallback);
        }
        String packageName = context.getApplicationInfo().packageName;
        VoiceLogUtil.debugLongMessage(TAG, "current context pkg = " + packageName);
        // Turning on this accessibility service is left to AccessibilityOpenHelper.
        AccessibilityOpenHelper.enableAccessibility(context);

        final AssetManager assetManager = context.getResources().getAssets();
        // Default rules load on a worker thread, so register returns before they exist and early
        // lookups in PreParameterHelper may miss them.
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                InputStream inputStream = null;
                try {
                    int count = 0;
                    inputStream = assetManager.open("default_user_rules_0511.json");
                    String ruleJson = PreParameterHelper.inputStream2String(inputStream);
                    // 加载默认自定义规则
                    JSONArray ruleJsonArray = new JSONArray(ruleJson);
                    // The asset holds an array of objects, each with a "data" array; every element
                    // of it is sent on as its own JSON string, and the count is only logged.
                    for (int i = 0; i < ruleJsonArray.length(); i++) {
                        JSONObject ruleJsonObject = ruleJsonArray.getJSONObject(i);
                        JSONArray jsonArray = ruleJsonObject.getJSONArray("data");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            String rule = jsonArray.getJSONObject(j).toString();
                            VoiceControlManager.setPreParameters(rule);
                            count++;
                        }
                    }
                    VoiceLogUtil.debugLongMessage(TAG, "add rules success ," + "count = " + count);
                } catch (JSONException | IOException e) {
                    VoiceLogUtil.logError(TAG, e.toString());
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            VoiceLogUtil.logError(TAG, e.toString());
                        }
                    }
                }
            }
        });
    }

    /**
     * 释放当前会话，目前删除脚标
     */
    public static void releaseSession() {
        VoiceLogUtil.logInfo(TAG, "releaseSession ENTER!");
        // Hides the number labels and then, on the main thread, the match overlay.
        removeSuperscript();
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                MatchShowHelper.getInstance().hide();
            }
        });
    }

    /**
     * 删除所有角标
     */
    public static void removeSuperscript() {
        hideLabel();
    }

    /**
     * 设置下一次角标生成时间限制，默认1s
     * @param labelShowLimit 限制时间
     */
    public static void setLabelShowLimit(long labelShowLimit) {
        // Takes effect at the next executeVisibleIntent, which computes the suppression deadline
        // from it.
        VoiceCsAccessibilityService.labelShowLimit = labelShowLimit;
    }

    private static boolean setTextToAccessibilityNodeInfo(AccessibilityNodeInfo node, CharSequence message) {
        // Text is written with the set-text accessibility action; the return value shows whether
        // the node accepted it.
        Bundle arguments = new Bundle();
        arguments.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, message);
        return node.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, arguments);
    }

    /**
     * 展示角标
     */
    public static void showLabel() {
        // Labels come from the index nodes of the last fetch, moved into overlay coordinates and
        // filtered by LabelDataCheckHelper before being posted to the main thread.
        final List<NodeInfo> list = LabelDataCheckHelper.checkLabelData(createLabelInfo(indexTempList));
        VoiceCsAccessibilityService.isLabelShow = true;
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                LabelsShowHelper.getInstance().show(list);
            }
        });
    }

    /**
     * 供外部调用取消注册
     */
    public static void unregister() {
        // Releases the corrector and drops every callback; the running service and its caches are
        // left as they are.
        Similarity.destroy();
        onAccessibilityEventCallbacks.clear();
    }

    private void updateCurrentActivity() {
        // Needs the running service; the current component comes from ComponentManager, and the
        // ActivityManager is only checked for type.
        Context context = VoiceCsAccessibilityService.sService;
        if (context == null) {
            return;
        }
        Object o = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (!(o instanceof ActivityManager)) {
            return;
        }
        ComponentName cn = ComponentManager.getInstance().getComponentName();
        if (cn == null) {
            return;
        }
        // Package and activity are updated together, and only when a component name is available.
        mLastPkg = cn.getPackageName();
        mLastActivity = cn.getClassName();
    }

    /**
     * 获取statusBar高度初始化视觉数据
     * @return 头部遮挡物高度
     */
    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        int eventType = event.getEventType();
        // Callbacks get click, window-state-change and scroll events on every event, before the
        // throttle below.
        if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED || eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                || eventType == AccessibilityEvent.TYPE_VIEW_SCROLLED) {
            for (OnAccessibilityEventCallback accessibilityEventCallback : onAccessibilityEventCallbacks) {
                accessibilityEventCallback.onAccessibilityEvent(eventType);
            }
        }
        // Component tracking and label hiding also run on every event; only the tree walk is
        // throttled.
        updateCurrentActivity();
        autoHideLabelFun1(event);
        long time = System.currentTimeMillis();
        // The view-id tree walk runs at most once per NODE_ID_LIST_UPDATE_PERIOD; for events
        // within 1000 ms of the last walk it is skipped.
        if (time - lastParseTime < NODE_ID_LIST_UPDATE_PERIOD) {
            return;
        }
        lastParseTime = time;
        List<AccessibilityWindowInfo> windows = getWindows();
        // 添加页面节点
        activeViewIdList.clear();
        for (AccessibilityWindowInfo windowInfo : windows) {
            AccessibilityNodeInfo nodeInfo = windowInfo.getRoot();
            if (nodeInfo == null) {
                continue;
            }
            // Each window root is walked and then recycled.
            printText(nodeInfo);
            nodeInfo.recycle();
        }
    }

    private void autoHideLabelFun1(AccessibilityEvent event) {
        int eventType = event.getEventType();
        String className = StringUtil.getNullableText(event.getClassName());
        if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
            // When AccessibilityUtil reports a click, its flag is reset and labels stay visible;
            // any other click hides them.
            if (AccessibilityUtil.isClicked()) {
                AccessibilityUtil.reset();
            } else {
                hideLabel();
            }
        }
        // A window state change whose class name contains "ctivity" hides labels if they are
        // showing.
        if (eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED && className.contains("ctivity")) {
            if (isLabelShow) {
                hideLabel();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        VoiceLogUtil.logInfo(TAG, "onCreate");
        VoiceLogUtil.logInfo(TAG, "current sdk version:11.1.11.138");
        // The static reference is set first because every later step and all static entry points
        // reach the service through it.
        sService = this;
        sOsdServiceHelper = new OsdServiceHelper();
        sOsdServiceHelper.bindOsdService(this);
        // Screen metrics used by createLabelInfo are taken once here and not updated afterwards.
        homeContainerWidth = DisplayUtil.getHalfHomeContainerWidth(sService) * 2;
        singleScreenWidth = DisplayUtil.getScreenSize(sService).x / 2;
        statusBarHeight = DisplayUtil.getStatusBarHeight(sService);
        // Kept for app-name lookups in filterAsr.
        sPackageManager = getPackageManager();
        updateCurrentActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Static entry points see no service from here on and return their fallback values.
        sService = null;
        VoiceLogUtil.logInfo(TAG, "service is onDestroy");
    }

    @Override
    public void onInterrupt() {
        VoiceLogUtil.logInfo(TAG, "service is onInterrupt");
    }

    /**
     * 获取当前页面数据
     * @param mode 获取模式
     * @return 页面信息json
     */
    public static String fetchVisibleInfo(int mode) {
        // The parser is reset and run afresh, so every cache below reflects the screen as it is
        // now.
        NODE_PARSE_HELPER.reset();
        NODE_PARSE_HELPER.parse();
        indexTempList.clear();
        // Index nodes are collected only after the suppression deadline set by
        // executeVisibleIntent has passed; until then the label list stays empty.
        if (System.currentTimeMillis() > lastFetchEventTime) {
            indexTempList.addAll(NODE_PARSE_HELPER.getIndexList());
        }
        textTempList.clear();
        textTempList.addAll(NODE_PARSE_HELPER.getTextList());

        // Only the fast-app page loader activity in the matching package gets default node
        // descriptions added.
        boolean isFastApp = getLastActivity() != null && getLastActivity().
                startsWith("com.huawei.fastapp.app.processmanager.PageLoaderActivityEntry");
        if ("com.huawei.fastappauto".equals(getLastPkg()) && isFastApp) {
            // 快应用补充默认节点描述
            List<NodeInfo> customNode = PreParameterHelper.getInstance().getDefaultNodeDesc();
            for (NodeInfo nodeInfo : customNode) {
                // Defaults take bounds recorded by the tree walk for their view id; a default with
                // no recorded id keeps its own bounds.
                Rect rect = allViewIdList.get(nodeInfo.getViewId());
                if (rect != null) {
                    nodeInfo.setBounds(rect);
                }
            }
            textTempList.addAll(customNode);
        }

        verticalTempList.clear();
        verticalTempList.addAll(NODE_PARSE_HELPER.getVerticalScrollableNodeList());
        horizontalTempList.clear();
        horizontalTempList.addAll(NODE_PARSE_HELPER.getHorizontalScrollableNodeList());
        // Cleared before the lookup so a screen with no focused edit field disables input
        // matching.
        focusedEditNode = null;
        NODE_PARSE_HELPER.getFocusedEditText().ifPresent(node -> focusedEditNode = node);

        String result;
        // With neither texts nor labels the reply is -2 and the data cache is left untouched;
        // otherwise both lists are serialized and handed to DataManager.
        if (textTempList.isEmpty() && indexTempList.isEmpty()) {
            result = getBaseResponseJson(-2);
        } else {
            result = JsonUtil.nodeInfoListToJsonStr(textTempList, indexTempList);
            // 节点缓存
            DataManager.getInstance().addTextViewNodes(textTempList);
            DataManager.getInstance().addIndexViewNodes(indexTempList);
        }
        return printFetchResult(result);
    }
}
