package com.huawei.hwviewfetch.contentparse;

import android.graphics.Rect;

import com.huawei.hwcommon.bean.NodeInfo;
import com.huawei.hwcommon.manager.DataManager;
import com.huawei.hwviewfetch.contentparse.bean.ParseResultBean;
import com.huawei.hwviewfetch.info.ViewNodeInfo;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * ContentParse Helper class.
 *
 */
public class ContentParseHelper {
    private static final String TAG = "ContentParseHelper";
    private static final int RATIO_INT_3 = 3;
    private static final int RATIO_INT_4 = 4;

    private ContentParseHelper() {
    }

    /**
     * Orders nodes roughly in reading order. A null node, a node with no bounds or a node with
     * zero height sorts toward the front.
     */
    private static Comparator<NodeInfo> createComparator(int indexNodeSize) {
        return (NodeInfo o1, NodeInfo o2) -> {
            if (o1 == null || o1.getBounds() == null || o1.getBounds().height() == 0) {
                return (o2 == null || o2.getBounds() == null || o2.getBounds().height() == 0) ? 0 : -1;
            }

            if (o2 == null || o2.getBounds() == null || o2.getBounds().height() == 0) {
                return 1;
            }

            // 3/4 of the index size
            final int indexOffset = indexNodeSize * RATIO_INT_3 / RATIO_INT_4;
            // Position uses the special rect when one is set; the bounds are used only for the
            // validity checks above.
            Rect rect1 = (o1.getSpecialRect() != null) ? o1.getSpecialRect() : o1.getBounds();
            int height1 = rect1.height();
            Rect rect2 = (o2.getSpecialRect() != null) ? o2.getSpecialRect() : o2.getBounds();
            int height2 = rect2.height();
            int minHeight = Math.min(height1, height2);
            if (rect1.left > rect2.left) {
                // o1 lies to the right but ends above o2's top plus a quarter of the smaller
                // height, so it is on an earlier row and sorts first.
                if (rect1.bottom < rect2.top + minHeight / RATIO_INT_4) {
                    return -1;
                } else if (height1 == minHeight) {
                    return 1;
                } else {
                    return height1 / height2 == 1
                            ? rect2.top < rect1.top + indexOffset ? 1 : -1
                            : rect2.top < rect1.top + indexOffset ? 1 : -1;
                }
            } else if (rect1.left == rect2.left) {
                // Nodes that share a left edge are ordered by top.
                return rect1.top - rect2.top;
            } else {
                // o1 lies to the left and sorts first unless its top is at least indexOffset below
                // o2's top. With offset 45, tops 100 and 60 give 100 < 105, so o1 comes first.
                return rect1.top < rect2.top + indexOffset ? -1 : 1;
            }
        };
    }

    /**
     * get view's simple class name
     *
     * @param classname className like "android.view.ViewGroup"
     * @return simple className like "ViewGroup"
     */
    public static String getViewSimpleName(String classname) {
        // Null or empty input gives "". Input without a dot is returned whole.
        if (classname == null || classname.isEmpty()) {
            return "";
        }
        String[] classnames = classname.split("\\.");
        // split drops trailing empty strings, so "." gives an empty array and the result is "".
        if (classnames.length >= 1) {
            return classnames[classnames.length - 1];
        }
        return "";
    }

    /**
     * Check whether array1 order is after array2 order
     *
     * @param array1 order array 1
     * @param array2 order array 2
     * @return array1 order is after array2, return true; otherwise return false
     */
    public static boolean isAfter(int[] array1, int[] array2) {
        // Compares the arrays element by element, like words in a dictionary. {1,2,3} against
        // {1,1,9} gives true. Equal arrays, or one array being a prefix of the other, give false.
        if (array1 == null || array2 == null) {
            return false;
        }

        int minorder = Math.min(array1.length, array2.length);
        for (int i = 0; i < minorder; i++) {
            int orderSub = array1[i] - array2[i];
            if (orderSub == 0) {
                continue;
            } else if (orderSub > 0) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * check whether inside rect is out of outside rect
     *
     * @param inside  For the rect need to check
     * @param outside The border
     * @return if inside is inside outside rect, return false; otherwise return true
     */
    public static boolean isOutOfBorder(Rect inside, Rect outside) {
        // A null rect on either side counts as out of border.
        if (inside == null) {
            return true;
        }

        if (outside == null) {
            return true;
        }

        // Comparisons are strict, so rects that only touch edges, such as inside.right ==
        // outside.left, count as out of border.
        boolean result = inside.right > outside.left
                && inside.left < outside.right
                && inside.bottom > outside.top
                && inside.top < outside.bottom;
        return !result;
    }

    /**
     * judge whether it is a valid bound
     *
     * @param rect is check bounds
     * @return true if it is a valid bound, else false
     */
    public static boolean isRectValid(Rect rect) {
        if (rect == null) {
            VoiceLogUtil.logWarning(TAG, "isRectValid rect is null");
            return false;
        }
        // A zero or negative width or height makes the rect invalid.
        return rect.width() > 0 && rect.height() > 0;
    }

    /**
     * removeInvalidViewInfo
     *
     * @param result parseResult
     * @param bean   parseBean
     */
    private static void removeInvalidNode(ParseResultBean result, ContentParseBean bean) {
        // 如果没有visibleRect直接退出
        Rect visibleRect = bean.getVisibleRect();
        if (visibleRect == null) {
            return;
        }
        List<NodeInfo> allNodes = result.getAllViewNode();
        if (allNodes.size() == 0) {
            return;
        }
        Iterator<NodeInfo> iterator = allNodes.iterator();
        while (iterator.hasNext()) {
            NodeInfo viewNode = iterator.next();
            Rect boundsRect = viewNode.getBounds();
            // Nodes without bounds are kept, not removed.
            if (boundsRect == null) {
                continue;
            }
            // setIntersect overwrites boundsRect with the overlap only when the two overlap.
            // Otherwise boundsRect is left as it was, so an empty rect is used in its place to
            // force removal.
            if (!boundsRect.setIntersect(boundsRect, visibleRect)) {
                boundsRect = new Rect(0, 0, 0, 0);
            }
            if (!isRectValid(boundsRect)) {
                VoiceLogUtil.debugLongMessage(TAG, "removeInvalidViewInfo InvalidRect " + viewNode.getText());
                iterator.remove();
            }
        }
    }

    /**
     * filter index view which intersect with video view
     *
     * @param result to clean index view list
     * @param bean   get video view
     */
    private static void removeInvalidSuperscriptRect(ParseResultBean result, ContentParseBean bean) {
        if (result.getVideoViewNode() == null) {
            return;
        }
        if (!result.getVideoViewNode().isVisible()) {
            return;
        }
        // video view as wide or as high as the device: filter index views by order
        NodeInfo videoNode = result.getVideoViewNode();
        // A video as wide or as high as the device: remove index nodes whose order comes before
        // the video's order, whatever their position.
        if (videoNode.getWidth() >= bean.getDeviceWidth() || videoNode.getHeight() >= bean.getDeviceHeight()) {
            Iterator<NodeInfo> iterator = result.getIndexViewNode().iterator();
            while (iterator.hasNext()) {
                NodeInfo indexNode = iterator.next();
                if (isAfter(result.getVideoViewNode().getOrder(), indexNode.getOrder())) {
                    VoiceLogUtil.debugLongMessage(TAG, "removeInvalidSuperscriptRect: " + indexNode.getBounds());
                    iterator.remove();
                }
            }
            // Return here so the containment check below is not applied as well.
            return;
        }
        Rect videoViewRect = videoNode.getBounds();
        Rect intersectRect = new Rect();
        Iterator<NodeInfo> iterator = result.getIndexViewNode().iterator();
        while (iterator.hasNext()) {
            Rect indexRect = iterator.next().getBounds();
            // Otherwise remove only index nodes that contain the video rect or lie fully inside
            // it; partial overlaps are kept.
            if (intersectRect.setIntersect(videoViewRect, indexRect)) {
                if (videoViewRect.equals(intersectRect) || indexRect.equals(intersectRect)) {
                    VoiceLogUtil.debugLongMessage(TAG, "removeInvalidSuperscriptRect videoRect: " + indexRect);
                    iterator.remove();
                }
            }
        }
    }

    /**
     * filter view node by parse bean
     *
     * @param result parse result bean
     * @param bean   parse bean
     */
    public static void resultFilter(ParseResultBean result, ContentParseBean bean) {
        // for invalid bounds
        removeInvalidNode(result, bean);

        // invalid superscript
        removeInvalidSuperscriptRect(result, bean);

        List<NodeInfo> indexList = result.getIndexViewNode();

        // sort index nodes and number them
        if (indexList != null) {
            // Sorts with DataManager's size limit, not bean.getIndexNodeSize(). The sort is in
            // place, and each node's text is then replaced with its 1-based position, so the first
            // node gets "1".
            indexList.sort(createComparator(DataManager.getInstance().getSizeLimit()));
            for (int index = 0; index < indexList.size(); index++) {
                NodeInfo viewNode = indexList.get(index);
                viewNode.setText(String.valueOf(index + 1));
            }
        }
    }

    /**
     * True means too small: under VISIBLE_LIMIT (5) in either dimension. For example, 100 x 4
     * gives true.
     */
    public static boolean viewNodeMinSizeCheck(ViewNodeInfo viewNode) {
        return viewNode.getWidth() < ContentParseConstant.VISIBLE_LIMIT
                || viewNode.getHeight() < ContentParseConstant.VISIBLE_LIMIT;
    }
}
