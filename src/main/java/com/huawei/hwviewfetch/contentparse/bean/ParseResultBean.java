/*
 * Collects the view nodes of one parse, sorted by kind. It holds lists for text, indexed, icon,
 * web, checkbox and button nodes, single slots for the horizontal scroll, video and search nodes,
 * and a running node count. Adders append to the matching list, getters hand out the live lists,
 * and getAllViewNode merges four of the lists into a new one. clear() empties everything except
 * the count, so the same bean can be reused for the next parse.
 */
package com.huawei.hwviewfetch.contentparse.bean;

import com.huawei.hwcommon.bean.NodeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 控件解析结果实体类
 *
 */
public class ParseResultBean {
    private static final String TAG = "ParseResultBean";

    private final List<NodeInfo> textViewNode;

    private final List<NodeInfo> indexViewNode;

    private final List<NodeInfo> iconViewNode;

    private final List<NodeInfo> webViewNode;

    private final List<NodeInfo> checkboxViewNode;

    private final List<NodeInfo> buttonViewNode;

    private NodeInfo horizontalScrollViewNode;

    // 当前界面唯一一个播放器
    private NodeInfo videoViewNode;

    private NodeInfo searchViewNode;

    /**
     * Incremented by addTotalViewNodeCount and left untouched by clear(), so it keeps growing when
     * the bean is reused.
     */
    private int totalViewNodeCount;

    /**
     * Every list except indexViewNode is a CopyOnWriteArrayList, whose iterators work on a
     * snapshot; indexViewNode is a plain ArrayList.
     */
    public ParseResultBean() {
        textViewNode = new CopyOnWriteArrayList<>();
        indexViewNode = new ArrayList<>();
        iconViewNode = new CopyOnWriteArrayList<>();
        webViewNode = new CopyOnWriteArrayList<>();
        checkboxViewNode = new CopyOnWriteArrayList<>();
        buttonViewNode = new CopyOnWriteArrayList<>();
    }

    /**
     * 添加checkButton控件
     *
     * @param viewNode 控件
     */
    public void addCheckboxViewNode(NodeInfo viewNode) {
        checkboxViewNode.add(viewNode);
    }

    /**
     * 添加button控件
     *
     * @param viewNode 控件
     */
    public void addButtonViewNode(NodeInfo viewNode) {
        buttonViewNode.add(viewNode);
    }

    /**
     * 添加文本控件
     *
     * @param viewNode 控件
     */
    public void addTextViewNode(NodeInfo viewNode) {
        textViewNode.add(viewNode);
    }

    /**
     * 添加带编号控件
     *
     * @param viewNode 控件
     */
    public void addIndexViewNode(NodeInfo viewNode) {
        indexViewNode.add(viewNode);
    }

    /**
     * 添加图标控件
     *
     * @param viewNode 控件
     */
    public void addIconViewNode(NodeInfo viewNode) {
        iconViewNode.add(viewNode);
    }

    /**
     * 添加页面控件总数
     */
    public void addTotalViewNodeCount() {
        totalViewNodeCount++;
    }

    /**
     * 添加web控件
     *
     * @param viewNode 控件
     */
    public void addWebViewNode(NodeInfo viewNode) {
        webViewNode.add(viewNode);
    }

    /**
     * 设置水平滑动控件
     *
     * @param viewNode 控件
     */
    public void setHorizontalScrollViewNode(NodeInfo viewNode) {
        horizontalScrollViewNode = viewNode;
    }

    /**
     * 设置视频控件
     *
     * @param viewNode 控件
     */
    public void setVideoViewNode(NodeInfo viewNode) {
        videoViewNode = viewNode;
    }

    /**
     * 设置搜索控件
     *
     * @param viewNode 控件
     */
    public void setSearchViewNode(NodeInfo viewNode) {
        searchViewNode = viewNode;
    }

    /**
     * Returns the live list, so a caller that adds or removes nodes changes the bean's contents.
     */
    public List<NodeInfo> getTextViewNode() {
        return textViewNode;
    }

    public List<NodeInfo> getIndexViewNode() {
        return indexViewNode;
    }

    public List<NodeInfo> getIconViewNode() {
        return iconViewNode;
    }

    public List<NodeInfo> getWebViewNode() {
        return webViewNode;
    }

    public NodeInfo getHorizontalScrollViewNode() {
        return horizontalScrollViewNode;
    }

    public NodeInfo getVideoViewNode() {
        return videoViewNode;
    }

    public NodeInfo getSearchViewNode() {
        return searchViewNode;
    }

    public List<NodeInfo> getCheckboxViewNode() {
        return checkboxViewNode;
    }

    public List<NodeInfo> getButtonViewNode() {
        return buttonViewNode;
    }

    public int getTotalViewNodeCount() {
        return totalViewNodeCount;
    }

    /**
     * 内容重置
     */
    public void clear() {
        textViewNode.clear();
        indexViewNode.clear();
        iconViewNode.clear();
        webViewNode.clear();
        horizontalScrollViewNode = null;
        videoViewNode = null;
        searchViewNode = null;
        checkboxViewNode.clear();
        buttonViewNode.clear();
    }

    /**
     * 获取所有可见控件
     *
     * @return 所有控件
     */
    public List<NodeInfo> getAllViewNode() {
        // The result holds text, index, icon, then web nodes, in that order; checkbox, button and
        // the single-slot nodes are not included. The list is new, so changing it leaves the bean
        // alone, although the NodeInfo objects are shared.
        List<NodeInfo> nodeInfoList = new ArrayList<>();
        nodeInfoList.addAll(textViewNode);
        nodeInfoList.addAll(indexViewNode);
        nodeInfoList.addAll(iconViewNode);
        nodeInfoList.addAll(webViewNode);

        return nodeInfoList;
    }
}
