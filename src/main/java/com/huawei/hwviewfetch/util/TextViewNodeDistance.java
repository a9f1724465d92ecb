/*
 * Supplies the vertical gap between a rectangle and a view node, using the node's on-screen
 * location, with a fallback for missing geometry.
 */
package com.huawei.hwviewfetch.util;

import android.graphics.Rect;

import com.huawei.hwviewfetch.info.ViewNodeInfo;

/**
 * MinDistance implementation for view node
 *
 */
class TextViewNodeDistance extends RelationshipFilter.MinDistance<ViewNodeInfo> {
    final ViewNodeInfo textNode;

    /**
     * Constructed function
     *
     * @param textNode current text node
     */
    public TextViewNodeDistance(ViewNodeInfo textNode) {
        this.textNode = textNode;
    }

    /**
     * Measures from the node's on-screen bottom to the rectangle's top, so a node above is
     * positive: top 300, bottom 260 gives 40. If the node or its location is missing, the text
     * node's height is used.
     */
    @Override
    public int getDistance(Rect rect, ViewNodeInfo node) {
        if (rect == null || node == null || node.getLocationOnScreen() == null) {
            return textNode.getHeight();
        }
        return rect.top - node.getLocationOnScreen().bottom;
    }
}
