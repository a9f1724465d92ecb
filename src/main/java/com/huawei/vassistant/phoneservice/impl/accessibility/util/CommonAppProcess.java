/*
 * Walks an accessibility node tree and turns its readable leaf nodes into NodeInfo items for
 * screen reading. collectNodeInfos resets the shared state, takes the root's bounds as the screen
 * area, runs the post-order traverseNodes, then mergeSameHeightNodes joins items that lie on the
 * same vertical band. As a side effect, isValidNode records selected nodes in selectedNodes, and
 * their bands later suppress other items in the merge. A web view whose content is not yet exposed
 * is waited for by polling, which blocks the calling thread for up to two seconds per web view.
 */
package com.huawei.vassistant.phoneservice.impl.accessibility.util;

import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phoneservice.impl.accessibility.bean.NodeInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
  * node 获取过程
 */

public class CommonAppProcess {

    private static final String TAG = "CommonAppProcess";

    /**
     * When true, both the web view wait and the gesture-navigation visibility check are skipped.
     */
    public boolean isSimpleMode;

    /**
     * Filled from the root bounds in collectNodeInfos; until then it is (0,0,0,0), so off-screen
     * checks compare against zero.
     */
    public Rect screenRect = new Rect();

    /**
     * Holds nodes rejected by isSkippedNode; they are not returned, but their vertical bands block
     * matching items in mergeSameHeightNodes. The list survives after collectNodeInfos returns and
     * is cleared at the start of the next call.
     */
    public List<NodeInfo> selectedNodes = new ArrayList<>();
    /**
     * Holds leaves already turned into items, so a node reached twice is added only once; cleared
     * both before and after each collection.
     */
    public Set<AccessibilityNodeInfo> collectedNodes = new HashSet<>();

    /**
     * Names are matched exactly, so a subclass that is not listed is rejected by isValidNode.
     */
    public static final List<String> validClassNames = new ArrayList<>();

    static {
        validClassNames.add("com.huawei.uikit.hwedittext.widget.HwEditText");
        validClassNames.add("com.huawei.uikit.hwtextview.widget.HwTextView");
        validClassNames.add("android.webkit.WebView");
        validClassNames.add("android.widget.MultiAutoCompleteTextView");
        validClassNames.add("android.widget.EditText");
        validClassNames.add("android.widget.AutoCompleteTextView");
        validClassNames.add("android.widget.TextView");
        validClassNames.add("android.view.View");
    }

    public CommonAppProcess(boolean isSimpleMode) {
        this.isSimpleMode = isSimpleMode;
    }

    /**
     * Returns empty for a null source, an index outside 0 to child count minus one, a null child,
     * or when getChild throws IllegalStateException, so callers need not handle those cases.
     */
    public static Optional<AccessibilityNodeInfo> getChildOrEmpty(AccessibilityNodeInfo source, int index) {
        if (source == null) {
            return Optional.empty();
        }
        if (index >= source.getChildCount() || index < 0) {
            return Optional.empty();
        }
        try {
            return Optional.ofNullable(source.getChild(index));
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "IllegalStateException");
            return Optional.empty();
        }
    }

    /**
     * 控件描述，非调试模式下只输出文本长度
     */
    public String describeNode(AccessibilityNodeInfo node) {
        if (node == null) {
            return "";
        }
        Rect r = new Rect();
        node.getBoundsInScreen(r);
        // The raw text goes into the log only in debug mode; otherwise the log gets its length, or
        // nothing when the text is empty.
        if (VaLog.isDebug()) {
            return r + "," + node.getChildCount() + "," + node.getClassName() + "," + node.getText();
        } else {
            return r + "," + node.getChildCount() + "," + node.getClassName() + "," + (!TextUtils.isEmpty(node.getText()) ? node.getText().length() : "");
        }
    }

    /**
     * 范围是否为空
     *
     * @return true false
     */
    public boolean isEmptyBounds(AccessibilityNodeInfo info) {
        Rect r = new Rect();
        info.getBoundsInScreen(r);
        return r.isEmpty();
    }

    /**
     * webViewChild过滤条件，子节点bound为空不上报
     *
     * @return true false
     */
    public boolean isBlankWebView(AccessibilityNodeInfo info) {
        // True only outside simple mode, for a node whose class name contains WebView and which
        // has either empty bounds or no children yet; traverseNodes then waits for it.
        return !isSimpleMode && String.valueOf(info.getClassName()).contains("WebView") && (isEmptyBounds(info) || info.getChildCount() == 0);
    }

    /**
     * 区域超出屏幕不上报
     *
     * @return true false
     */
    public boolean isNodeOutOfScreen(AccessibilityNodeInfo info) {
        Rect r = new Rect();
        info.getBoundsInScreen(r);
        // sort swaps inverted edges so the comparison works on a normalized rect.
        r.sort();
        // Only horizontal position is tested: a node is out when it lies wholly left or right of
        // screenRect, e.g. left 1200 against a screen right of 1080; vertical overflow is kept.
        boolean isOut = r.right < screenRect.left || r.left > screenRect.right;
        if (isOut) {
            VaLog.debug(TAG, "isNodeOutScreen: {} , {}", r, screenRect);
            VaLog.debug(TAG, "isNodeOutScreen: {} , {} , {}", info.getChildCount(), info.getClassName(), info.getText());
        }
        return isOut;
    }

    public final boolean containsHeightRect(Rect heightRect) {
        Iterator<NodeInfo> it = selectedNodes.iterator();
        while (it.hasNext()) {
            NodeInfo nodeInfo = it.next();
            // Compares only top and bottom, since getHeightRect zeroes the horizontal edges.
            if (nodeInfo.getHeightRect().equals(heightRect)) {
                VaLog.debug(TAG, "nodeInfo is:{}", nodeInfo.getText());
                return true;
            }
        }
        return false;
    }

    public boolean isSkippedNode(AccessibilityNodeInfo source) {
        // isValidNode records skipped nodes in selectedNodes instead of simply dropping them.
        return source.isSelected();
    }

    /**
     * 判断是否为有效的叶子节点
     *
     * @return true false
     */
    public boolean isValidNode(AccessibilityNodeInfo info) {
        // Only leaves qualify, and a node already collected is not counted twice.
        if (info.getChildCount() != 0 || collectedNodes.contains(info)) {
            return false;
        }

        if (!validClassNames.contains(String.valueOf(info.getClassName()))) {
            return false;
        }

        // The visibility check applies only outside simple mode and only when the secure setting
        // secure_gesture_navigation reads 1; in any other case an invisible leaf may still be
        // kept.
        if (!isSimpleMode && !info.isVisibleToUser() && AppManager.BaseStorage.SECURE_KV.getInt("secure_gesture_navigation", 0) == 1) {
            VaLog.debug(TAG, "isValidNode, isVisibleToUser:{}, isPassword:{}, text:{}", info.isVisibleToUser(), info.isPassword(), info.getText());
            return false;
        }

        // Empty text rejects the node, except in one package whose text sits in the content
        // description, which the NodeInfo constructor then reads as its text.
        if (TextUtils.isEmpty(info.getText())) {
            // 微博的节点文本在描述中
            if (!TextUtils.isEmpty(info.getContentDescription()) && TextUtils.equals(info.getPackageName(), "com.sina.weibo")) {
            } else {
                VaLog.debug(TAG, "isValidNode, isEmpty:{}, {}", info.getClassName(), info.getText());
                return false;
            }
        }
        // Runs after the text checks, so only a skipped node that has text reaches selectedNodes,
        // where its band later suppresses items on the same line.
        if (isSkippedNode(info)) {
            selectedNodes.add(new NodeInfo(info));
            return false;
        }
        if (ReadTextFilterUtil.isFilteredSearchNode(info)) {
            return false;
        }

        VaLog.debug(TAG, "isValidNode, true:{}, {}", info.getClassName(), info.getText());
        return true;
    }

    /**
     * 相同高度去重控件，合并同高度控件文本
     *
     * @return List
     */
    public List<NodeInfo> mergeSameHeightNodes(@NonNull List<NodeInfo> list) {
        // LinkedHashMap keeps the first item of each band in its original position, and later
        // items of that band append their text after a space: A at top 100, bottom 140, followed
        // by B on the same band gives one item "A B". The first NodeInfo is modified in place.
        Map<Rect, NodeInfo> tmp = new LinkedHashMap<>();
        for (NodeInfo nodeInfo : list) {
            Rect heightRect = nodeInfo.getHeightRect();
            // Items whose band matches a selected node are dropped entirely.
            if (!containsHeightRect(heightRect)) {
                if (tmp.containsKey(heightRect)) {
                    NodeInfo tmpNodeInfo = tmp.get(heightRect);
                    if (tmpNodeInfo == null) {
                        continue;
                    }
                    tmpNodeInfo.setText(tmpNodeInfo.getText() + " " + nodeInfo.getText());
                } else {
                    tmp.put(heightRect, nodeInfo);
                }
            }
        }
        List<NodeInfo> result = new ArrayList<>(tmp.values());

        return result;
    }

    public List<NodeInfo> collectNodeInfos(AccessibilityNodeInfo source) {
        VaLog.info(TAG, "processNodeInfo");

        // Clears state left by an earlier call on this reused instance; selectedNodes is cleared
        // only here, so its contents remain after the method returns.
        selectedNodes.clear();
        collectedNodes.clear();

        List<NodeInfo> nodeInfos = new ArrayList<>();
        if (source == null) {
            return nodeInfos;
        }
        // The root's bounds serve as the screen area for isNodeOutOfScreen during the walk.
        source.getBoundsInScreen(screenRect);

        traverseNodes(source, nodeInfos);
        nodeInfos = mergeSameHeightNodes(nodeInfos);

        // collectedNodes is needed only during the walk and is emptied so it holds no node
        // references afterwards.
        collectedNodes.clear();

        return nodeInfos;
    }

    /**
     * Post-order: children are walked before the node itself is checked, so items come out in
     * depth-first leaf order.
     */
    public final void traverseNodes(AccessibilityNodeInfo source, @NonNull List<NodeInfo> nodeInfos) {
        if (source == null) {
            return;
        }
        if (source.getChildCount() != 0) {
            for (int i = 0; i < source.getChildCount(); i++) {
                Optional<AccessibilityNodeInfo> child = getChildOrEmpty(source, i);
                if (child.isPresent()) {
                    if (isNodeOutOfScreen(child.get())) {
                        // 超出屏幕不遍历
                        VaLog.info(TAG, "isNeedFilter: {}", describeNode(child.get()));
                        continue;
                    }
                    // webView子节点异步上报，当有子节点时才上报webView
                    if (isBlankWebView(child.get())) {
                        // Blocks while polling for the web view's children, before descending into
                        // it.
                        waitForWebViewChild(source, i);
                    }

                    // The child is fetched again instead of reusing child, so a web view that just
                    // finished loading is walked with its current children.
                    traverseNodes(getChildOrEmpty(source, i).orElse(null), nodeInfos);
                }
            }
        }
        // Non-leaf nodes fail here on their child count, so only leaves become items.
        if (isValidNode(source)) {
            collectedNodes.add(source);
            nodeInfos.add(new NodeInfo(source));
        }
    }

    /**
     * Polls every 20 ms, for up to two seconds, until the child at webId has children and
     * non-empty bounds; on timeout it returns without an error and the caller walks whatever is
     * present.
     */
    public void waitForWebViewChild(AccessibilityNodeInfo parent, int webId) {
        VaLog.info(TAG, "webview start: {}", describeNode(getChildOrEmpty(parent, webId).orElse(null)));

        // 等待子节点出现
        long end = System.currentTimeMillis() + 2000L;
        while (System.currentTimeMillis() < end) {
            Optional<AccessibilityNodeInfo> child = getChildOrEmpty(parent, webId);
            if (child.isPresent() && child.get().getChildCount() != 0 && !isEmptyBounds(child.get())) {
                break;
            }
            SystemClock.sleep(20L);
        }

        // Logs -1 when the child cannot be fetched.
        VaLog.info(TAG, "webview end: ChildCount = {}",
                getChildOrEmpty(parent, webId).map(AccessibilityNodeInfo::getChildCount).orElse(-1));
    }

}
