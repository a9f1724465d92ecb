/*
 * Supplies the vertical gap used when comparing a node against a rectangle around a text node,
 * with a fallback for missing geometry.
 */
package com.huawei.hwviewfetch.util;

import android.graphics.Rect;

import com.huawei.hwcommon.bean.NodeInfo;

/**
 * MinDistance implementation for text node
 *
 */
class TextNodeDistance extends RelationshipFilter.MinDistance<NodeInfo> {
    final NodeInfo textNode;

    /**
     * Constructed function
     *
     * @param textNode current text node
     */
    public TextNodeDistance(NodeInfo textNode) {
        this.textNode = textNode;
    }

    /**
     * Measures from the node's bottom up to the rectangle's top, so a node above is positive: top
     * 200, node bottom 180 gives 20. If any input is missing, the text node's height is returned.
     */
    @Override
    public int getDistance(Rect rect, NodeInfo node) {
        if (rect == null || node == null || node.getBounds() == null) {
            return textNode.getHeight();
        }
        return rect.top - node.getBounds().bottom;
    }
}
