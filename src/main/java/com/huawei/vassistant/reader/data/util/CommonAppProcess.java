/*
 * Turns an accessibility node tree into one text entry per screen row. processNodeInfo resets the
 * per-run lists and records the root's screen bounds. collectNodes then walks the tree
 * depth-first, dropping children that lie outside the screen horizontally and waiting for empty
 * WebViews to fill, and keeps the leaves that pass isValidNode. Selected leaves are set aside in
 * nodeInfos; mergeSameHeightNodes drops their whole rows and joins the text of leaves that share a
 * top and bottom. When fewer than five rows result, every visited node is logged in the
 * background.
 */
package com.huawei.vassistant.reader.data.util;

import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.reader.data.bean.NodeInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 通用应用解析类
 *
 */
public class CommonAppProcess {
    private static final String TAG = "CommonAppProcess";

    /**
     * Matched by exact class name, so a subclass with another name is rejected; a null class name
     * becomes the string "null" and fails too.
     */
    private static final List<String> WHITE_LIST = new ArrayList<>();

    protected static final String STRING_WEB_VIEW = "WebView";

    /**
     * Filled from the root in processNodeInfo before traversal; isNodeOutOfScreen reads only its
     * left and right.
     */
    protected Rect screenRect = new Rect();

    //所有useless节点列表
    protected List<NodeInfo> nodeInfos = new ArrayList<>();

    /**
     * Every node visited, valid or not, kept only for the diagnostic dump in recordNodeListIfNeed.
     */
    protected List<AccessibilityNodeInfo> allNodes = new ArrayList<>();

    //白名单列表
    static {
        WHITE_LIST.add("com.huawei.uikit.hwedittext.widget.HwEditText");
        WHITE_LIST.add("com.huawei.uikit.hwtextview.widget.HwTextView");
        WHITE_LIST.add("android.webkit.WebView");
        WHITE_LIST.add("android.widget.MultiAutoCompleteTextView");
        WHITE_LIST.add("android.widget.EditText");
        WHITE_LIST.add("android.widget.AutoCompleteTextView");
        WHITE_LIST.add("android.widget.TextView");
        WHITE_LIST.add("android.view.View");
    }

    /**
     * 递归解析所有node节点，将有效节点全部放置在list中
     *
     * @param rootNodeInfo 当前界面的根节点
     * @return 界面结点转为NodeInfo
     */
    public List<NodeInfo> processNodeInfo(AccessibilityNodeInfo rootNodeInfo) {
        VaLog.info(TAG, "processNodeInfo");
        nodeInfos.clear();
        allNodes.clear();
        // Must come before collectNodes, which compares each child's bounds against screenRect.
        rootNodeInfo.getBoundsInScreen(screenRect);

        List<NodeInfo> nodeInfoList = new ArrayList<>();
        collectNodes(rootNodeInfo, nodeInfoList);
        List<NodeInfo> result = mergeSameHeightNodes(nodeInfoList);
        recordNodeListIfNeed(result);
        return result;
    }

    /**
     * Post-order walk: children are handled before their parent, but isValidNode rejects any node
     * with children, so only leaves are added, in depth-first order. A child outside the screen is
     * skipped together with its whole subtree.
     */
    public final void collectNodes(AccessibilityNodeInfo root, @NonNull List<NodeInfo> nodeInfoList) {
        if (root == null) {
            return;
        }
        allNodes.add(root);
        if (root.getChildCount() != 0) {
            for (int i = 0; i < root.getChildCount(); i++) {
                Optional<AccessibilityNodeInfo> optionalNode = getChildSafely(root, i);
                if (!optionalNode.isPresent()) {
                    continue;
                }

                if (isNodeOutOfScreen(optionalNode.get())) {
                    VaLog.info(TAG, "isNeedFilter:" + describeNode(optionalNode.get()));
                    continue;
                }

                if (isWebView(optionalNode.get())) {
                    waitForWebView(root, i);
                }

                // The child is fetched again instead of reusing optionalNode, so the walk sees the
                // WebView after the wait; if the fetch fails, null is passed and the call returns
                // at once.
                collectNodes(getChildSafely(root, i).orElse(null), nodeInfoList);
            }
        }
        VaLog.debug(TAG, "recycleNodeInfo: {}", root);
        if (isValidNode(root)) {
            nodeInfoList.add(new NodeInfo(root));
        }
    }

    /**
     * A LinkedHashMap keyed by the row Rect keeps rows in the order in which their first node was
     * found. A later node on the same row appends its text to that first NodeInfo, so "Title" and
     * then "12" on row (0,100,0,140) become "Title 12".
     */
    public List<NodeInfo> mergeSameHeightNodes(@NonNull List<NodeInfo> nodeInfoList) {

        //界面布局整体的Y坐标去重、排序
        Map<Rect, NodeInfo> rectNodeMap = new LinkedHashMap<>();

        for (NodeInfo node : nodeInfoList) {
            Rect rect = node.getHeightRect();
            // Rows that also hold a selected node are dropped entirely, not merged.
            if (isFilteredRect(rect)) {
                continue;
            }
            if (rectNodeMap.containsKey(rect)) {
                NodeInfo infoOld = rectNodeMap.get(rect);

                if (infoOld == null) {
                    continue;
                }

                infoOld.setText(infoOld.getText() + " " + node.getText());
            } else {
                rectNodeMap.put(rect, node);
            }
        }
        return new ArrayList<>(rectNodeMap.values());
    }

    public final boolean isFilteredRect(Rect rect) {
        for (NodeInfo nodeInfo : nodeInfos) {
            if (nodeInfo.getHeightRect().equals(rect)) {
                VaLog.debug(TAG, "nodeInfo is:{}", nodeInfo.getText());
                return true;
            }
        }
        return false;
    }

    /**
     * 判断节点是否有效
     *
     * @param node 当前node节点信息
     * @return 有效的节点：true, 无效节点：false
     */
    public boolean isValidNode(AccessibilityNodeInfo node) {
        if (node.getChildCount() != 0) {
            VaLog.debug(TAG, "isValidNode, getChildCount() != 0: {} , {} , {}", node.getChildCount(),
                    node.getClassName(), node.getText());
            return false;
        }

        if (!WHITE_LIST.contains(String.valueOf(node.getClassName()))) {
            VaLog.debug(TAG, "isValidNode, not in WHITE_LIST : {} , {} , {}", node.getChildCount(),
                    node.getClassName(), node.getText());
            return false;
        }

        // Invisible nodes are rejected only when the secure setting secure_gesture_navigation
        // reads 1, with a fallback of 0; otherwise they can still pass.
        if (!node.isVisibleToUser()
                && AppManager.BaseStorage.secureKv.getInt("secure_gesture_navigation", 0) == 1) {
            VaLog.debug(TAG, "isValidNode, not isVisibleToUser : {} , {} , {}", node.getChildCount(),
                    node.getClassName(), node.getText());
            return false;
        }

        // A node with empty text survives only if it has a content description and belongs to the
        // single package named below.
        if (TextUtils.isEmpty(node.getText())) {
            if (TextUtils.isEmpty(node.getContentDescription())) {
                VaLog.debug(TAG, "isValidNode, isEmpty: {} , {} , {}", node.getChildCount(),
                        node.getClassName(), node.getText());
                return false;
            } else if (!TextUtils.equals(node.getPackageName(), "com.sina.weibo")) {
                VaLog.debug(TAG, "isValidNode, isEmpty: {} , {} , {}", node.getChildCount(),
                        node.getClassName(), node.getText());
                return false;
            }
        }

        // Selected nodes are not returned but recorded, so that mergeSameHeightNodes can later
        // drop every node on their row.
        if (isSelectedNode(node)) {
            nodeInfos.add(new NodeInfo(node));
            return false;
        }

        if (ReadTextFilterUtil.isSearchNode(node)) {
            return false;
        }

        VaLog.debug(TAG, "isValidNode, true: {} , {} , {}", node.getChildCount(), node.getClassName(),
                node.getText());
        return true;
    }

    /**
     * 判断节点是否为无效节点
     *
     * @param node 当前node节点信息
     * @return 无效节点, true
     */
    public boolean isSelectedNode(AccessibilityNodeInfo node) {
        if (node.isSelected()) {
            return true;
        }

        return false;
    }

    /**
     * Only horizontal overlap counts, and touching edges stay on screen: with a screen spanning
     * 0..1080, a node spanning 1080..2160 is kept and one starting at 1081 is dropped. sort swaps
     * flipped coordinates first.
     */
    public boolean isNodeOutOfScreen(AccessibilityNodeInfo node) {
        Rect nodeRect = new Rect();
        node.getBoundsInScreen(nodeRect);
        nodeRect.sort();
        boolean isOutOfScreen = !(nodeRect.right >= screenRect.left && nodeRect.left <= screenRect.right);
        if (isOutOfScreen) {
            VaLog.debug(TAG, "isNodeOutScreen: {} , {}", nodeRect, screenRect);
            VaLog.debug(TAG, "isNodeOutScreen: {} , {} , {}", node.getChildCount(), node.getClassName(),
                    node.getText());
        }
        return isOutOfScreen;
    }

    /**
     * Polls every 20 ms for up to 2000 ms until the child exists, has children and has non-empty
     * bounds. It returns the same way on success or timeout and blocks the calling thread while it
     * waits.
     */
    public void waitForWebView(AccessibilityNodeInfo root, int childIndex) {
        VaLog.info(TAG, "webview start:" + describeNode(getChildSafely(root, childIndex).orElse(null)));
        long endTime = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < endTime) {
            Optional<AccessibilityNodeInfo> nodeOptional = getChildSafely(root, childIndex);
            if (nodeOptional.isPresent()
                    && nodeOptional.get().getChildCount() != 0
                    && !isBoundsEmpty(nodeOptional.get())) {
                break;
            }
            SystemClock.sleep(20);
        }
        VaLog.info(TAG, "webview end: ChildCount ="
                + getChildSafely(root, childIndex).map(AccessibilityNodeInfo::getChildCount).orElse(-1));
    }

    public boolean isBoundsEmpty(AccessibilityNodeInfo node) {
        Rect bounds = new Rect();
        node.getBoundsInScreen(bounds);
        return bounds.isEmpty();
    }

    /**
     * True only for a WebView that looks unloaded, with empty bounds or no children yet.
     */
    public boolean isWebView(AccessibilityNodeInfo node) {
        return String.valueOf(node.getClassName()).contains(STRING_WEB_VIEW)
                && (isBoundsEmpty(node) || node.getChildCount() == 0);
    }

    /**
     * An out-of-range index, a null parent, a null child or an IllegalStateException from getChild
     * each give an empty Optional.
     */
    public static Optional<AccessibilityNodeInfo> getChildSafely(AccessibilityNodeInfo node, int index) {
        if (node == null || index >= node.getChildCount() || index < 0) {
            return Optional.empty();
        }
        try {
            return Optional.ofNullable(node.getChild(index));
        } catch (IllegalStateException e) {
            VaLog.warn(TAG, "IllegalStateException");
            return Optional.empty();
        }
    }

    /**
     * Outside debug logging, the node text is replaced by its length, or by nothing when the text
     * is empty.
     */
    public String describeNode(AccessibilityNodeInfo node) {
        if (node == null) {
            return "";
        }
        Rect rect = new Rect();
        node.getBoundsInScreen(rect);
        if (VaLog.isDebug()) {
            return rect + "," + node.getChildCount() + "," + node.getClassName() + "," + node.getText();
        }
        return rect + ","
                + node.getChildCount() + ","
                + node.getClassName() + ","
                + (!TextUtils.isEmpty(node.getText()) ? node.getText().length() : "");
    }

    /**
     * allNodes is copied before the background task runs, because the next processNodeInfo clears
     * it.
     */
    public void recordNodeListIfNeed(List<NodeInfo> result) {
        VaLog.info(TAG, "recordNodeListIfNeed:" + result.size() + " : " + allNodes.size());
        if (result.size() < 5) {
            List<AccessibilityNodeInfo> nodes = new ArrayList<>(allNodes);
            AppExecutors.backgroundExecutor.execute(() -> {
                VaLog.info(TAG, "recordNodeList: start");
                for (int i = 0; i < nodes.size(); ++i) {
                    VaLog.info(TAG, "recordNodeList: " + i + ": " + describeNode(nodes.get(i)));
                }
                VaLog.info(TAG, "recordNodeList: end " + nodes.size());
            }, "recordNodeList");
        }
    }
}
