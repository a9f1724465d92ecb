/*
 * Decides whether a view should receive an index badge and records each accepted view in the
 * ParseResultBean's index list. checkSuperscript runs a chain of cheap rejections, then the size
 * checks in isLocalInvisible and isValidSuperscriptRect, then isRepeat against the nodes already
 * collected. Only after all of these does it call addSuperscript. Because isRepeat can remove an
 * earlier node when the new view replaces it, the final list depends on the order in which views
 * are checked.
 */
package com.huawei.hwviewfetch.contentparse.mgr;

import android.graphics.Rect;

import com.huawei.hwcommon.bean.NodeInfo;
import com.huawei.hwviewfetch.contentparse.ContentParseBean;
import com.huawei.hwviewfetch.contentparse.bean.ParseResultBean;
import com.huawei.hwviewfetch.info.ViewNodeInfo;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.util.Iterator;
import java.util.List;

/**
 * 功能简述:    角标判断逻辑
 */
public class IndexParseMgr {
    private static final int VIEW_POSITION_LENGTH = 2;
    private static final int RATIO_7 = 7;
    private static final int RATIO_6 = 6;
    /**
     * Minimum length in pixels that at least one side of a non-square rect must reach.
     */
    private static final int INDEX_SINGLE_MIN = 200;

    /**
     * A near-square view must be wider than this to count.
     */
    private static final int TV_ICON_MIN = 220;
    private static final int DIFF_LIMIT = 5;
    /**
     * Allowed left offset of the local visible rect.
     */
    private static final int LOCAL_RECT_DIFF = 10;
    private static final int RATIO_INT_4 = 4;
    private static final int RATIO_INT_3 = 3;
    private static final String TAG = "IndexParseMgr";
    private static final int WASU_MODEL_DIFF = -5;

    private IndexParseMgr() {
    }

    /**
     * The current list size is passed to populateWithIndex before appending, so with no removals
     * the nth node added receives n-1. Any removal by isRepeat shrinks the list and lowers the
     * values that follow.
     */
    private static void addSuperscript(ParseResultBean bean, ViewNodeInfo viewInfo) {
        NodeInfo nodeInfo = new NodeInfo(null);
        nodeInfo.populateWithIndex(viewInfo, bean.getIndexViewNode().size());
        bean.addIndexViewNode(nodeInfo);
        VoiceLogUtil.debugLongMessage("IndexParseMgr", "checkSuperscript end scriptInfo size = "
                + bean.getIndexViewNode().size());
    }

    /**
     * Returns true only when the view passes every check in order and has been appended. The
     * repeat test runs last because it may remove an existing node.
     */
    public static boolean checkSuperscript(ParseResultBean bean, ContentParseBean content, ViewNodeInfo viewInfo) {
        if (bean == null || content == null || viewInfo == null) {
            return false;
        }
        if (!content.isNeedIndexResult()) {
            return false;
        }
        VoiceLogUtil.debugLongMessage("IndexParseMgr", "checkSuperscript enter!");
        // Views from this launcher package are never badged.
        if ("com.huawei.homevision.launcher".equals(content.getPackageName())) {
            VoiceLogUtil.debugLongMessage("IndexParseMgr", "checkSuperscript com.huawei.homevision.launcher");
            return false;
        }
        // 不需要进行角标检测时候直接返回
        if (viewInfo.isNeedSuperscriptCheck() == -1) {
            VoiceLogUtil.debugLongMessage("IndexParseMgr", "checkSuperscript ViewFetchConstant.BOOLEAN_FALSE");
            return false;
        }
        if (!viewInfo.isVisible()) {
            VoiceLogUtil.debugLongMessage("IndexParseMgr", "checkSuperscript view is not visible");
            return false;
        }
        if (viewInfo.getTop() < 0) {
            VoiceLogUtil.debugLongMessage("IndexParseMgr", "checkSuperscript view getTop() < 0");
            return false;
        }
        if (viewInfo.getLeft() < 0) {
            VoiceLogUtil.debugLongMessage("IndexParseMgr", "checkSuperscript view getLeft() < 0");
            return false;
        }
        // Both size checks use the content's index node size as their threshold.
        if (isLocalInvisible(viewInfo, content.getIndexNodeSize())) {
            VoiceLogUtil.logWarning("IndexParseMgr", "checkSuperscript view rect is local invalid!");
            return false;
        }
        if (!isValidSuperscriptRect(viewInfo, content.getIndexNodeSize(),
                content.getActivityName(), content.getDeviceHeight(), content.getDeviceWidth())) {
            VoiceLogUtil.logWarning("IndexParseMgr", "checkSuperscript view rect is invalid!");
            return false;
        }
        // The new view's screen rect is compared against the bounds already collected in the bean.
        if (isRepeat(bean.getIndexViewNode(), viewInfo.getLocationOnScreen())) {
            VoiceLogUtil.logWarning("IndexParseMgr", "checkSuperscript view rect is Repeat!");
            return false;
        }
        addSuperscript(bean, viewInfo);
        return true;
    }

    /**
     * Treats the intersection resultRect as a heavy overlap with shouldRect when any of three
     * cases holds. It spans shouldRect's full height within its width, or its full width within
     * its height, or more than half of both its width and height. For example, shouldRect 100x80
     * with an intersection of 60x50 gives 60>50 and 50>40, so it returns true.
     */
    private static boolean isCross(Rect resultRect, Rect shouldRect) {
        if (resultRect.top == shouldRect.top && resultRect.bottom == shouldRect.bottom) {
            if (resultRect.left >= shouldRect.left && resultRect.right <= shouldRect.right) {
                return true;
            }
        }
        return (resultRect.top >= shouldRect.top && resultRect.bottom <= shouldRect.bottom
                && resultRect.left == shouldRect.left && resultRect.right == shouldRect.right
            ) || (resultRect.width() > shouldRect.width() / 2
                && resultRect.height() > shouldRect.height() / 2);
    }

    /**
     * Returns false, meaning visible, only when the local visible rect starts within 1 pixel of
     * the top and 10 pixels of the left, and both its right and bottom exceed 4/3 of
     * indexNodeSize. For example, a size of 60 needs right and bottom above 80.
     */
    public static boolean isLocalInvisible(ViewNodeInfo viewInfo, int indexNodeSize) {
        if (viewInfo == null) {
            // A null view is also considered invisible
            return true;
        }
        Rect localRect = viewInfo.getLocalVisibleRect();
        boolean isInvisible = true;
        //单个view的高和宽会存在误差
        VoiceLogUtil.debugLongMessage("IndexParseMgr", "isLocalInvisible getLocalVisibleRect = "
            + localRect.toShortString());
        // With the origin near zero, the local right and bottom act as the visible width and
        // height.
        if (Math.abs(localRect.top) <= 1 && Math.abs(localRect.left) <= LOCAL_RECT_DIFF) {
            Rect rectGlobal = viewInfo.getLocationOnScreen();
            rectGlobal.right = rectGlobal.left + localRect.right;
            rectGlobal.bottom = rectGlobal.top + localRect.bottom;
            if (localRect.bottom > RATIO_INT_4 * indexNodeSize / RATIO_INT_3
                && localRect.right > RATIO_INT_4 * indexNodeSize / RATIO_INT_3) {
                isInvisible = false;
            }
        }
        return isInvisible;
    }

    /**
     * Compares the new screen rect with each collected node's bounds. It returns true to reject
     * the new view as a repeat, or it removes the old node and returns false when the new view
     * should replace it. Nodes that do not intersect are skipped.
     */
    private static boolean isRepeat(List<NodeInfo> indexViewNode, Rect rect) {
        Rect resultRect = new Rect();
        Iterator<NodeInfo> iterator = indexViewNode.iterator();
        while (iterator.hasNext()) {
            Rect shouldRemoveRect = iterator.next().getBounds();
            if (shouldRemoveRect == null) {
                continue;
            }
            if (resultRect.setIntersect(rect, shouldRemoveRect)) {
                // The new rect lies fully inside an existing node.
                if (resultRect.equals(rect)) {
                    return true;
                }
                // The existing node lies fully inside the new rect, so the old node is dropped and
                // the scan stops.
                if (resultRect.equals(shouldRemoveRect)) {
                    iterator.remove();
                    return false;
                }
                int modelHeight = Math.min(rect.height(), shouldRemoveRect.height());
                int modelWidth =  Math.min(rect.width(), shouldRemoveRect.width());
                // Overlaps thinner than a third of the smaller size are ignored. With widths 90
                // and 60, modelWidth is 60, so overlaps narrower than 20 are skipped.
                if (resultRect.width() < modelWidth / RATIO_INT_3
                    || resultRect.height() < modelHeight / RATIO_INT_3) {
                    continue;
                }
                // A new rect that starts at least a quarter of modelWidth into the old node's
                // horizontal span is treated as a shifted copy of it.
                if (rect.left >= shouldRemoveRect.left + modelWidth / RATIO_INT_4
                    && rect.left < shouldRemoveRect.right) {
                    return true;
                }
                // A shared top-left corner, or below it a shared right edge with a wider new rect,
                // lets the new view replace the old one.
                if (rect.left == shouldRemoveRect.left && rect.top == shouldRemoveRect.top) {
                    iterator.remove();
                    return false;
                }
                if (rect.right == shouldRemoveRect.right && rect.width() > shouldRemoveRect.width()) {
                    iterator.remove();
                    return false;
                }
                if (isCross(resultRect, shouldRemoveRect)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Accepts a rect only if its origin is non-negative, its top is no lower than 6/7 of the
     * device height, and its width is below the device width. A height of 1920 gives a top limit
     * of 1645. Near-square views, whose sides differ by less than 5, then need a width over 220.
     * Other views need both sides at least mSizeLimit and one side at least 200, so with a limit
     * of 100 a 150x300 view passes.
     */
    private static boolean isValidSuperscriptRect(ViewNodeInfo viewInfo, int mSizeLimit,
                                                  String activityName, int height, int width) {
        Rect rect;
        if (viewInfo == null) {
            VoiceLogUtil.logError("IndexParseMgr", "isValidSuperscriptRect: viewInfo = null");
            return false;
        } else {
            rect = viewInfo.getLocationOnScreen();
        }
        VoiceLogUtil.debugLongMessage("IndexParseMgr",
            "isValidRect: start rect = " + rect.toString() + ", mSizeLimit = " + mSizeLimit);
        if (rect.left < 0 || rect.top < 0) {
            VoiceLogUtil.logWarning("IndexParseMgr", "isValidRect: start rect.left < 0");
            return false;
        }
        if (rect.top > height * RATIO_6 / RATIO_7) {
            return false;
        }
        // The size checks use the view's own width and height rather than the screen rect.
        int rectHeight = viewInfo.getHeight();
        int rectWidth = viewInfo.getWidth();
        if (rectWidth >= width) {
            return false;
        }
        // 如果是正方形的大图，则判断像素宽高是否大于220
        if (Math.abs(rectWidth - rectHeight) < DIFF_LIMIT) {
            return rectWidth > TV_ICON_MIN;
        }
        if (rectWidth >= mSizeLimit && rectHeight >= mSizeLimit) {
            return rectWidth >= INDEX_SINGLE_MIN || rectHeight >= INDEX_SINGLE_MIN;
        }
        return false;
    }
}
