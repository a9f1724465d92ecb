/*
 * Holds the text and screen bounds of one accessibility node, plus two flags that CoreAppProcess
 * sets to filter nodes.
 */
package com.huawei.vassistant.reader.data.bean;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * 封装的屏幕文本数据类
 *
 */
public class NodeInfo {
    private String text;

    private Rect rect;

    /**
     * Set from ReadTextFilterUtil.isNewsContentNode; filterPositiveNodes keeps nodes that have it.
     */
    private boolean isPositiveNode;

    private boolean isWebViewNode;

    /**
     * Text comes from getText, else from the content description, trimmed in both cases, else the
     * empty string; the bounds are copied into a new Rect in screen coordinates.
     */
    public NodeInfo(AccessibilityNodeInfo node) {
        if (!TextUtils.isEmpty(node.getText())) {
            this.text = node.getText().toString().trim();
        } else if (!TextUtils.isEmpty(node.getContentDescription())) {
            this.text = node.getContentDescription().toString().trim();
        } else {
            this.text = "";
        }
        this.rect = new Rect();
        node.getBoundsInScreen(this.rect);
    }

    public String getText() {
        return text;
    }

    public boolean isPositiveNode() {
        return isPositiveNode;
    }

    public boolean isWebViewNode() {
        return isWebViewNode;
    }

    public void setWebViewNode(boolean webViewNode) {
        isWebViewNode = webViewNode;
    }

    public void setPositiveNode(boolean positiveNode) {
        isPositiveNode = positiveNode;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Rect getRect() {
        return rect;
    }

    /**
     * 获取左坐标X
     *
     * @return 返回左坐标
     */
    public int getLeft() {
        return rect.left;
    }

    /**
     * 获取上坐标Y
     *
     * @return 返回上坐标
     */
    public int getTop() {
        return rect.top;
    }

    /**
     * 获取右坐标X
     *
     * @return 返回右坐标
     */
    public int getRight() {
        return rect.right;
    }

    /**
     * 获取下坐标Y
     *
     * @return 返回下坐标
     */
    public int getBottom() {
        return rect.bottom;
    }

    /**
     * 获取Y轴的坐标数据
     *
     * @return 返回Y轴坐标数据
     */
    public Rect getHeightRect() {
        // Zeroing the x values makes nodes on the same row compare equal: bounds (10,100,200,140)
        // and (300,100,500,140) both give (0,100,0,140), which mergeSameHeightNodes uses as a map
        // key.
        return new Rect(0, rect.top, 0, rect.bottom);
    }
}
