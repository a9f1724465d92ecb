/*
 * Specialises the common walk for the packages that NodeInfoProcessUtil routes here. Before
 * traversal it may wait for a WebView to appear. During traversal, news-list children are skipped
 * and a bottom-bar child stops the whole walk. Each kept leaf inherits a WebView flag from any
 * ancestor and gets a positive flag from the news-content check. If any kept leaf is positive or
 * inside a WebView, only those leaves go on to row merging, and time labels count as selected, so
 * their rows are dropped.
 */
package com.huawei.vassistant.reader.data.util;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.reader.data.bean.NodeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 核心应用解析类
 */
public class CoreAppProcess extends CommonAppProcess {
    private static final String TAG = "CoreAppProcess";
    /**
     * Activity class names checked against the running top activity in preProcess.
     */
    private static final List<String> webViewPackages = new ArrayList<String>() {{
        add("com.tencent.mm.plugin.brandservice.ui.timeline.preload.ui.TmplWebViewTooLMpUI");
        add("com.tencent.mm.plugin.webview.ui.tools.WebviewMpUI");
        add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI");
    }};

    /**
     * 递归解析所有node节点，将有效节点全部放置在list中
     *
     * @param rootNodeInfo 当前界面的根节点
     * @return 界面结点转为NodeInfo
     */
    @Override
    public List<NodeInfo> processNodeInfo(AccessibilityNodeInfo rootNodeInfo) {
        VaLog.info(TAG, "processNodeInfo");
        nodeInfos.clear();
        allNodes.clear();
        // Runs before the screen bounds are read and can block for up to one second.
        preProcess(rootNodeInfo);
        rootNodeInfo.getBoundsInScreen(screenRect);
        List<NodeInfo> nodeInfoList = new ArrayList<>();
        collectNodesWithWebView(rootNodeInfo, nodeInfoList, false);
        // Filtering happens before merging, so rows are joined only from the nodes that survive.
        List<NodeInfo> filterNodeInfos = mergeSameHeightNodes(filterPositiveNodes(nodeInfoList));
        recordNodeListIfNeed(filterNodeInfos);
        return filterNodeInfos;
    }

    /**
     * Returns true once a bottom-bar child is met, and every caller then returns true at once.
     * Later siblings and the remaining children of all ancestors are never visited, while leaves
     * collected earlier stay in the list. With children [A, bar, C], A's leaves are kept and C is
     * skipped.
     */
    public final boolean collectNodesWithWebView(AccessibilityNodeInfo root, @NonNull List<NodeInfo> nodeInfoList,
                                                 boolean isParentWebView) {
        if (root == null) {
            return false;
        }
        allNodes.add(root);

        // A node counts as inside a WebView if it or any ancestor has WebView in its class name.
        boolean isWebView = isParentWebView || String.valueOf(root.getClassName()).contains("WebView");
        if (root.getChildCount() != 0) {
            for (int i = 0; i < root.getChildCount(); i++) {
                Optional<AccessibilityNodeInfo> optionalNode = getChildSafely(root, i);

                if (!optionalNode.isPresent()) {
                    continue;
                }

                if (isNodeOutOfScreen(optionalNode.get()) || ReadTextFilterUtil.isNewsListNode(optionalNode.get())) {
                    VaLog.info(TAG, "isNeedFilter:" + describeNode(optionalNode.get()));
                    continue;
                }

                if (isWebView(optionalNode.get())) {
                    waitForWebView(root, i);
                }

                // Checked after the WebView wait; the bar node and its subtree are not collected.
                if (ReadTextFilterUtil.isBottomBarNode(optionalNode.get())) {
                    VaLog.info(TAG, "isNeedInterrupt:" + describeNode(optionalNode.get()));
                    return true;
                }

                if (collectNodesWithWebView(getChildSafely(root, i).orElse(null), nodeInfoList, isWebView)) {
                    return true;
                }
            }
        }
        VaLog.debug(TAG, "recycleNodeInfo: {}", root);
        if (isValidNode(root)) {
            NodeInfo nodeInfo = new NodeInfo(root);
            nodeInfo.setWebViewNode(isWebView);
            nodeInfo.setPositiveNode(ReadTextFilterUtil.isNewsContentNode(root));
            nodeInfoList.add(nodeInfo);
        }
        return false;
    }

    @Override
    public boolean isWebView(AccessibilityNodeInfo node) {
        // For this one package, a node is treated as an unloaded WebView only if it has no
        // children and its class name contains webkit; its bounds are not checked.
        if (TextUtils.equals(node.getPackageName(), "cn.xuexi.android")) {
            return node.getChildCount() == 0
                    && String.valueOf(node.getClassName()).contains("webkit");
        }
        return super.isWebView(node);
    }

    /**
     * 判断节点是否为无效节点
     *
     * @param node 当前node节点信息
     * @return 无效节点, true
     */
    @Override
    public boolean isSelectedNode(AccessibilityNodeInfo node) {
        if (ReadTextFilterUtil.isTimeLabelNode(node)) {
            VaLog.info(TAG, "isUselessSameHeightNode :" + describeNode(node));
            return true;
        }
        return super.isSelectedNode(node);
    }

    public void preProcess(AccessibilityNodeInfo rootNodeInfo) {
        String packageName = String.valueOf(rootNodeInfo.getPackageName());
        VaLog.info(TAG, "preProcess: " + packageName);
        switch (packageName) {
            case "com.tencent.mm":
                // Waits only when the root package matches and the top activity is one of
                // webViewPackages; every other package falls to the empty default.
                if (DmVaUtils.isActivityRunTop(webViewPackages, false)) {
                    VaLog.info(TAG, "NEED_ENSURE_WEB_VIEW");
                    ensureWebView(rootNodeInfo);
                }
            default:
        }
    }

    /**
     * Polls every 20 ms for up to 1000 ms until a WebView descendant appears, and still sleeps
     * once more after a successful check.
     */
    public void ensureWebView(AccessibilityNodeInfo rootNodeInfo) {
        VaLog.info(TAG, "ensureWebView start");
        long endTime = System.currentTimeMillis() + 1000;

        boolean result = false;
        while (!result && System.currentTimeMillis() < endTime) {
            result = hasWebViewChild(rootNodeInfo);
            SystemClock.sleep(20);
        }
        VaLog.info(TAG, "ensureWebView end:" + result);
    }

    /**
     * Depth-first search of descendants only; the class name of the node passed in is not checked.
     */
    public static boolean hasWebViewChild(AccessibilityNodeInfo rootNodeInfo) {
        if (rootNodeInfo == null) {
            return false;
        }
        for (int i = 0; i < rootNodeInfo.getChildCount(); i++) {
            Optional<AccessibilityNodeInfo> optionalChildNode = getChildSafely(rootNodeInfo, i);
            if ((optionalChildNode.isPresent()) && String.valueOf(optionalChildNode.get().getClassName()).contains(
                    STRING_WEB_VIEW)) {
                return true;
            }
            if (hasWebViewChild(getChildSafely(rootNodeInfo, i).orElse(null))) {
                return true;
            }
        }
        return false;
    }

    /**
     * From [a(positive), b, c(WebView)] it keeps [a, c]; when no node is flagged, as in [b, d], it
     * returns the input list unchanged.
     */
    public final List<NodeInfo> filterPositiveNodes(List<NodeInfo> nodeInfoList) {
        List<NodeInfo> filterNodeInfos = new ArrayList<>();
        for (NodeInfo nodeInfo : nodeInfoList) {
            if (nodeInfo.isPositiveNode() || nodeInfo.isWebViewNode()) {
                filterNodeInfos.add(nodeInfo);
            }
        }
        if (filterNodeInfos.isEmpty()) {
            return nodeInfoList;
        }
        return filterNodeInfos;
    }
}
