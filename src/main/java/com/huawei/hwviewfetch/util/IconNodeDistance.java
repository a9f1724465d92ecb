/*
 * Supplies the vertical gap used when comparing a node against a rectangle around an icon, with a
 * fallback for missing geometry.
 */
package com.huawei.hwviewfetch.util;

import android.graphics.Rect;

import com.huawei.hwcommon.bean.NodeInfo;

/**
 * MinDistance implementation for icon node
 *
 */
class IconNodeDistance extends RelationshipFilter.MinDistance<NodeInfo> {
    final NodeInfo iconNode;

    /**
     * Constructed function
     *
     * @param iconNode current icon node
     */
    public IconNodeDistance(NodeInfo iconNode) {
        this.iconNode = iconNode;
    }

    /**
     * Measures from the rectangle's bottom to the node's top, so a node below is positive: bottom
     * 100, top 120 gives 20. If any input is missing, the icon's height is returned instead.
     */
    @Override
    public int getDistance(Rect rect, NodeInfo node) {
        if (rect == null || node == null || node.getBounds() == null) {
            return iconNode.getHeight();
        }
        return node.getBounds().top - rect.bottom;
    }
}
