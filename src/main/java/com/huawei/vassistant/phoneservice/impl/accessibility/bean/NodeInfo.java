/*
 * Holds one on-screen text item taken from an accessibility node: its trimmed text, its screen
 * bounds, and two flags that the collectors set later. The vertical band from getHeightRect is
 * what the collectors use to merge or drop items that share a line.
 */
package com.huawei.vassistant.phoneservice.impl.accessibility.bean;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * 无障碍读屏内容选中实体类
 *
 */

public class NodeInfo {
    private Rect rect;
    private String text;
    private boolean isWebViewNode;

    public boolean isPositiveNode() {
        return isPositiveNode;
    }

    public void setPositiveNode(boolean positiveNode) {
        isPositiveNode = positiveNode;
    }

    private boolean isPositiveNode;

    /**
     * With a null node, text stays null and rect is an empty Rect; otherwise text prefers the
     * node's text, falls back to its content description, and is empty when both are empty.
     */
    public NodeInfo(AccessibilityNodeInfo accessibilityNodeInfo) {
        if (accessibilityNodeInfo != null) {
            if (!TextUtils.isEmpty(accessibilityNodeInfo.getText())) {
                this.text = accessibilityNodeInfo.getText().toString().trim();
            } else if (!TextUtils.isEmpty(accessibilityNodeInfo.getContentDescription())) {
                this.text = accessibilityNodeInfo.getContentDescription().toString().trim();
            } else {
                this.text = "";
            }
        }
        this.rect = new Rect();
        if (accessibilityNodeInfo != null) {
            accessibilityNodeInfo.getBoundsInScreen(rect);
        }
    }

    public Rect getRect() {
        return rect;
    }

    public String getText() {
        return text;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * 获取底部坐标
     */
    public int getBottom() {
        return rect.bottom;
    }

    /**
     * 获取左侧坐标
     */
    public int getLeft() {
        return rect.left;
    }

    /**
     * 获取右侧坐标
     */
    public int getRight() {
        return rect.right;
    }

    /**
     * 获取顶部坐标
     */
    public int getTop() {
        return rect.top;
    }

    /**
     * 获取高度的矩形
     */
    public Rect getHeightRect() {
        // Left and right are zeroed, so two items compare equal here whenever top and bottom
        // match, e.g. (10,100,50,140) and (200,100,300,140) both give (0,100,0,140).
        return new Rect(0, rect.top, 0, rect.bottom);
    }

    public boolean isWebViewNode() {
        return isWebViewNode;
    }

    public void setWebViewNode(boolean webViewNode) {
        isWebViewNode = webViewNode;
    }
}
