/*
 * Extends the tree walk with web view tracking and content filtering for reading screen text.
 * collectNodeInfos first waits, only for listed activities of one package, until a WebView
 * appears. It then runs collectWebViewNodes, which flags items inside a WebView and items that
 * ReadTextFilterUtil counts as content, and which can end the walk early. filterPositiveNodes then
 * keeps only flagged items when any exist, before the inherited same-band merge.
 */
package com.huawei.vassistant.phoneservice.impl.accessibility.util;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneservice.impl.accessibility.bean.NodeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * node 获取过程
 *
 */

public class CoreAppProcess extends CommonAppProcess {

    private static final String TAG = "CoreAppProcess";

    /**
     * A listed activity on top, together with the package check in preProcess, triggers the
     * WebView wait.
     */
    public static final List<String> webViewActivityNames = new ArrayList<String>() {
        {
            add("com.tencent.mm.plugin.brandservice.ui.timeline.preload.ui.TmplWebViewTooLMpUI");
            add("com.tencent.mm.plugin.webview.ui.tools.WebviewMpUI");
            add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI");
        }
    };

    public CoreAppProcess(boolean isSimpleMode) {
        super(isSimpleMode);
    }

    @Override
    public boolean isBlankWebView(AccessibilityNodeInfo info) {
        // 学习强国的网页特殊，用webkit
        if (!isSimpleMode) {
            if (TextUtils.equals(info.getPackageName(), "cn.xuexi.android")) {
                // For this one package a web view counts as blank when its class name contains
                // webkit and it has no children; the parent's empty-bounds test is not used.
                return info.getChildCount() == 0 && String.valueOf(info.getClassName()).contains("webkit");
            }
        }

        return super.isBlankWebView(info);
    }

    @Override
    public boolean isSkippedNode(AccessibilityNodeInfo source) {
        // 过滤同高度文本
        if (ReadTextFilterUtil.isMetadataNode(source)) {
            VaLog.info(TAG, "isUselessSameHeightNode : {}", describeNode(source));
            return true;
        }

        return super.isSkippedNode(source);
    }

    /**
     * 节点获取
     */
    @Override
    public List<NodeInfo> collectNodeInfos(AccessibilityNodeInfo source) {
        VaLog.info(TAG, "processNodeInfo");

        selectedNodes.clear();
        collectedNodes.clear();

        List<NodeInfo> nodeInfos = new ArrayList<>();
        if (source == null) {
            return nodeInfos;
        }

        // Runs before the root bounds are read, so any WebView wait finishes before the walk
        // starts.
        preProcess(source);
        source.getBoundsInScreen(screenRect);

        collectWebViewNodes(source, nodeInfos, false);
        // Filtering comes before merging, so only the kept items take part in same-band joins.
        nodeInfos = mergeSameHeightNodes(filterPositiveNodes(nodeInfos));

        collectedNodes.clear();

        return nodeInfos;
    }

    /**
     * 确保目标控件就绪
     */
    public void ensureWebViewLoaded(AccessibilityNodeInfo root) {
        boolean loaded = false;
        VaLog.info(TAG, "ensureWebView start");

        long end = System.currentTimeMillis() + 1000L;
        // Checks, then sleeps 20 ms, for up to one second; the result only reaches the log, and
        // collection goes on either way.
        while (!loaded && System.currentTimeMillis() < end) {
            loaded = hasWebViewDescendant(root);
            SystemClock.sleep(20L);
        }

        VaLog.info(TAG, "ensureWebView end: {}", loaded);
    }

    public static boolean hasWebViewDescendant(AccessibilityNodeInfo info) {
        if (info == null) {
            return false;
        }
        // Depth-first over the descendants; the node passed in is not itself tested, only its
        // children and below.
        for (int i = 0; i < info.getChildCount(); i++) {
            Optional<AccessibilityNodeInfo> child = getChildOrEmpty(info, i);
            if (child.isPresent() && String.valueOf(child.get().getClassName()).contains("WebView")) {
                return true;
            }

            if (hasWebViewDescendant(getChildOrEmpty(info, i).orElse(null))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 只保留正向节点和webView节点，过滤后为空时返回原列表
     *
     * @return List
     */
    public final List<NodeInfo> filterPositiveNodes(List<NodeInfo> nodeInfos) {
        List<NodeInfo> filteredNodes = new ArrayList<>();
        for (NodeInfo node : nodeInfos) {
            if (node.isPositiveNode() || node.isWebViewNode()) {
                filteredNodes.add(node);
            }
        }

        // When no item is flagged, the whole input list is returned instead of an empty one.
        if (filteredNodes.isEmpty()) {
            return nodeInfos;
        }

        return filteredNodes;
    }


    public void preProcess(AccessibilityNodeInfo source) {
        String packageName = String.valueOf(source.getPackageName());

        VaLog.info(TAG, "preProcess: {}", packageName);

        // 动态判断是否需要wait for webView
        if ("com.tencent.mm".equals(packageName) && AmsUtil.isTopActivityInList(webViewActivityNames, false)) {
            VaLog.info(TAG, "NEED_ENSURE_WEB_VIEW");

            // 确保 webView
            ensureWebViewLoaded(source);
        }
    }


    /**
     * 控件提取逻辑，返回值表示是否中断
     *
     * @return true false
     */
    public final boolean collectWebViewNodes(AccessibilityNodeInfo source, @NonNull List<NodeInfo> nodeInfos,
                                              boolean parentWebView) {
        if (source == null) {
            return false;
        }

        // Once any ancestor is a WebView, the flag passes down to every descendant.
        boolean isWebView = parentWebView || String.valueOf(source.getClassName()).contains("WebView");

        if (source.getChildCount() != 0) {
            for (int i = 0; i < source.getChildCount(); i++) {
                Optional<AccessibilityNodeInfo> child = getChildOrEmpty(source, i);
                if (child.isPresent()) {
                    // Unlike traverseNodes, a child judged non-content is also skipped along with
                    // its whole subtree.
                    if (isNodeOutOfScreen(child.get()) || ReadTextFilterUtil.isNonContentNode(child.get())) {
                        // 超出屏幕或需过滤的节点不遍历
                        VaLog.info(TAG, "isNeedFilter: {}", describeNode(child.get()));
                        continue;
                    }

                    // webView子节点异步上报，当有子节点时才上报webView
                    if (isBlankWebView(child.get())) {
                        waitForWebViewChild(source, i);
                    }

                    // An invalid text child stops the whole walk: true is returned up through
                    // every level, so later siblings and ancestors are not visited, while items
                    // already added stay in the list.
                    if (ReadTextFilterUtil.isInvalidTextNode(child.get())) {
                        VaLog.info(TAG, "isNeedInterrupt: {}", describeNode(child.get()));
                        return true;
                    }

                    if (collectWebViewNodes(getChildOrEmpty(source, i).orElse(null), nodeInfos, isWebView)) {
                        return true;
                    }
                }
            }
        }
        if (isValidNode(source)) {
            collectedNodes.add(source);
            NodeInfo nodeInfo = new NodeInfo(source);
            nodeInfo.setWebViewNode(isWebView);
            // Positive means ReadTextFilterUtil counts the node as content; filterPositiveNodes
            // keeps such items along with WebView ones.
            nodeInfo.setPositiveNode(ReadTextFilterUtil.isContentNode(source));
            nodeInfos.add(nodeInfo);
        }

        return false;
    }

}
