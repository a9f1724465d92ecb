package com.huawei.hwviewfetch.util;

import android.graphics.Rect;

import com.huawei.hwcommon.bean.NodeInfo;
import com.huawei.hwviewfetch.contentparse.ContentParseMgr;

import java.util.List;
import java.util.Optional;

/**
 * Finds the node that belongs to another one on the parsed page: the icon right above a text, or
 * the text right below an icon.
 */
public class RelationshipFilter {
    private RelationshipFilter() {
    }

    /**
     * Finds the clickable icon standing right above the text node.
     *
     * @param textNode text node
     * @return the nearest icon, or empty
     */
    public static Optional<NodeInfo> findRelatedIconNode(NodeInfo textNode) {
        if (textNode == null || textNode.getBounds() == null) {
            return Optional.empty();
        }
        return new TextNodeDistance(textNode).findNearest(textNode.getBounds(),
                ContentParseMgr.getInstance().getIconViewNode(), textNode.getHeight());
    }

    /**
     * Finds the text standing right below the icon node.
     *
     * @param iconNode icon node
     * @return the nearest text, or empty
     */
    public static Optional<NodeInfo> findRelatedTextNode(NodeInfo iconNode) {
        if (iconNode == null || iconNode.getBounds() == null) {
            return Optional.empty();
        }
        return new IconNodeDistance(iconNode).findNearest(iconNode.getBounds(),
                ContentParseMgr.getInstance().getTextViewNode(), iconNode.getHeight());
    }

    /**
     * Vertical distance between a rect and a node; the nearest node that overlaps the rect
     * horizontally and stands within the limit wins.
     *
     * @param <T> node type
     */
    abstract static class MinDistance<T> {
        /**
         * Distance from the rect to the node.
         *
         * @param rect reference rect
         * @param node candidate node
         * @return distance in pixels, negative when they overlap
         */
        public abstract int getDistance(Rect rect, T node);

        Optional<T> findNearest(Rect rect, List<T> nodes, int limit) {
            T nearest = null;
            int min = limit;
            if (nodes == null) {
                return Optional.empty();
            }
            for (T node : nodes) {
                Rect bounds = getBounds(node);
                if (bounds == null || bounds.right < rect.left || bounds.left > rect.right) {
                    continue;
                }
                int distance = getDistance(rect, node);
                if (distance >= 0 && distance < min) {
                    min = distance;
                    nearest = node;
                }
            }
            return Optional.ofNullable(nearest);
        }

        private Rect getBounds(T node) {
            if (node instanceof NodeInfo) {
                return ((NodeInfo) node).getBounds();
            }
            if (node instanceof com.huawei.hwviewfetch.info.ViewNodeInfo) {
                return ((com.huawei.hwviewfetch.info.ViewNodeInfo) node).getLocationOnScreen();
            }
            return null;
        }
    }
}
