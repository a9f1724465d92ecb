/*
 * Rewrites a captured tree of ViewNodeInfo nodes in place, with rules keyed to particular TV app
 * packages and activity names. process hands the root to customViewNode, which walks the root's
 * children with a live ListIterator. For each child it may first run one pruning pass, chosen by
 * activity or package, that searches depth-first for a marker view and deletes or trims the
 * siblings before it. It then always runs checkBySimpleName, which recurses pre-order through the
 * subtree: it deletes certain leaf views, rewrites some descriptions, sets the superscript-check
 * flag and passes visibility down from parent to child. Parent links are set on the way down, and
 * later checks walk those links upward; removals go through the iterator that last returned the
 * node.
 */
package com.huawei.hwviewfetch.fetchadapter;

import android.graphics.Rect;
import android.text.TextUtils;

import com.huawei.hwviewfetch.info.ViewNodeInfo;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.util.List;
import java.util.ListIterator;
import java.util.Optional;
import java.util.regex.Pattern;

public class TvFetchAdapter extends BaseFetchAdapter {
    private static final String TAG = "TvFetchAdapter";

    /**
     * Screen-top cutoffs used by isCustomRectTop, each for one named activity; a node whose top is
     * below its cutoff has its superscript check turned off.
     */
    private static final int PP_LIVE_HOME = 100;

    private static final int BEE_VIDEO_HOME = 110;

    /**
     * checkSuperscript turns the check off for nodes of one package whose left edge is below this
     * value, e.g. a left of -6.
     */
    private static final int WASU_MODEL_DIFF = -5;

    private static final int BILI_SMALL = 395;

    private static final int BILI_MAIN_SMALL = 180;

    /**
     * Tolerances used by isLocalInvisible for the local visible rect's left and top; TOP_OFFSET is
     * the default top tolerance and LOCAL_TOP_DIFF replaces it for one activity.
     */
    private static final int LOCAL_LEFT_DIFF = 10;

    private static final int LOCAL_TOP_DIFF = 15;

    private static final int TOP_OFFSET = 2;

    /**
     * getMaxTop scales the screen height by RATIO_6 / RATIO_7.
     */
    private static final int RATIO_6 = 6;

    private static final int RATIO_7 = 7;

    /**
     * Used with matches(), so the whole description must be digits, not only its start.
     */
    private static final String QQ_TV_REGEX = "^\\d+";

    /**
     * Class-name endings that isListViewSuffix treats as list-like containers.
     */
    private static final String[] LIST_SUFFIX = {"ListView", "GridView", "RecyclerView"};

    /**
     * Remove previous nodes from specified iterator, the current node is kept.
     *
     * @param iterator list iterator
     */
    private void removePreviousNodesFromParent(final ListIterator<ViewNodeInfo> iterator) {
        // It does nothing when reached start of iterator
        if (iterator.hasPrevious()) {
            // Steps back over the current node so that the removal loop below never reaches it.
            iterator.previous();
        }
        // Remove all views before the current one
        while (iterator.hasPrevious()) {
            iterator.previous();
            iterator.remove();
        }
        // Restore iterator to the original position
        if (iterator.hasNext()) {
            // Example: with [A, B, C] and C just returned, A and B are removed, leaving [C], and
            // next() returns C, so the cursor again sits just after the current node.
            iterator.next();
        }
    }

    /**
     * Searches the subtree depth-first for an exit-remind or forever-scroll view, or a FrameLayout
     * with id frag_container, and stops at the first match. On a match, each level from the match
     * up to this call's iterator drops all siblings before the node on the path. The caller must
     * have just called next() on iterator for this node.
     */
    private boolean removePreviousNodesBySimpleName(final ViewNodeInfo infoNode,
            final ListIterator<ViewNodeInfo> iterator) {
        String viewClassName = infoNode.getViewClassName();
        if (viewClassName.endsWith("ExitRemindView") || viewClassName.endsWith("ForeverScrollView")) {
            // Remove all nodes on the left
            removePreviousNodesFromParent(iterator);
            return true;
        }
        // Use simple name to check the last Fragment
        if (viewClassName.endsWith("FrameLayout") && "frag_container".equals(infoNode.getResourceId())) {
            removePreviousNodesFromParent(iterator);
            return true;
        }
        // A leaf, or a node with no children, ends the search at this branch.
        ListIterator<ViewNodeInfo> infoIterator = getViewNodeInfoListIterator(infoNode).orElse(null);
        if (infoIterator == null) {
            return false;
        }
        while (infoIterator.hasNext()) {
            if (removePreviousNodesBySimpleName(infoIterator.next(), infoIterator)) {
                // The nested call has already trimmed the deeper level, so only this level's
                // earlier siblings remain to be removed.
                removePreviousNodesFromParent(iterator);
                return true;
            }
        }
        return false;
    }

    /**
     * A node with children is not removed itself; its whole subtree is scanned through
     * removeSpecialNode instead. Only leaves are judged by their screen position.
     */
    private void handleIterator(final ListIterator<ViewNodeInfo> iterator, final ViewNodeInfo viewNodeInfo) {
        if (viewNodeInfo.getChildCount() != 0) {
            removeSpecialNode(viewNodeInfo.getChildList().listIterator());
            return;
        }
        Rect rootRect = viewNodeInfo.getLocationOnScreen();
        if (rootRect == null) {
            return;
        }
        // A leaf with a top of 631 or more is removed, while one at 630 stays. A leaf with no
        // screen location is kept.
        if (rootRect.top > 630) {
            iterator.remove();
        }
    }

    /**
     * remove Previous Special Nodes.
     *
     * @param iterator the iterator of node.
     */
    private void removePreviousSpecialNode(final ListIterator<ViewNodeInfo> iterator) {
        // It does nothing when reached start of iterator
        ViewNodeInfo current = null;
        if (iterator.hasPrevious()) {
            current = iterator.previous();
        }
        // Handle all views before the current one
        while (iterator.hasPrevious()) {
            ViewNodeInfo viewNodeInfo = iterator.previous();
            // iterator.remove() inside handleIterator is valid here because previous() has just
            // returned this node.
            handleIterator(iterator, viewNodeInfo);
        }
        // Restore iterator to just after the current node
        while (current != null && iterator.hasNext() && iterator.next() != current) {
            // Skip the kept nodes before the current one
        }
    }

    /**
     * remove Special Node.
     *
     * @param iterator the iterator of node.
     */
    private void removeSpecialNode(final ListIterator<ViewNodeInfo> iterator) {
        // Handle all remaining views of the iterator
        while (iterator.hasNext()) {
            ViewNodeInfo viewNodeInfo = iterator.next();
            handleIterator(iterator, viewNodeInfo);
        }
    }

    /**
     * Finds the first EpisodeSelectionView depth-first. At each level above it, the earlier
     * siblings are not deleted outright; only their leaves that sit low on the screen are dropped.
     */
    private boolean removeSpecialNodesBySimpleName(final ViewNodeInfo infoNode,
            final ListIterator<ViewNodeInfo> iterator) {
        if (infoNode.getViewClassName().endsWith("EpisodeSelectionView")) {
            removePreviousSpecialNode(iterator);
            return true;
        }
        ListIterator<ViewNodeInfo> infoIterator = getViewNodeInfoListIterator(infoNode).orElse(null);
        if (infoIterator == null) {
            return false;
        }
        while (infoIterator.hasNext()) {
            if (removeSpecialNodesBySimpleName(infoIterator.next(), infoIterator)) {
                removePreviousSpecialNode(iterator);
                return true;
            }
        }
        return false;
    }

    /**
     * Looks depth-first for a visible FrameLayout with id fl_splash. When one is found and has
     * children, all siblings before it are removed at each level up to this call's iterator. An
     * invisible node with that id does not match, and the search goes on into its children.
     */
    private boolean checkSplashBySimpleName(final ViewNodeInfo infoNode,
            final ListIterator<ViewNodeInfo> iterator) {
        String viewClassName = infoNode.getViewClassName();
        if (viewClassName.endsWith("FrameLayout") && "fl_splash".equals(infoNode.getResourceId()) &&
                infoNode.isVisible()) {
            // A splash frame with no children counts as no match, so nothing is removed.
            if (infoNode.getChildCount() == 0) {
                return false;
            }
            VoiceLogUtil.logInfo(TAG, "checkSplashBySimpleName clearAllData!");
            removePreviousNodesFromParent(iterator);
            return true;
        }
        ListIterator<ViewNodeInfo> infoIterator = getViewNodeInfoListIterator(infoNode).orElse(null);
        if (infoIterator == null) {
            return false;
        }
        while (infoIterator.hasNext()) {
            if (checkSplashBySimpleName(infoIterator.next(), infoIterator)) {
                removePreviousNodesFromParent(iterator);
                return true;
            }
        }
        return false;
    }

    /**
     * Matches two leaf patterns: a specific image view class whose parent's class ends in
     * LightAnimView, and an AppCompatImageView under a parent of view type 17 with id empty_layout
     * whose own parent has id history_layout.
     */
    private boolean filterSpecialImageView(final ViewNodeInfo viewNodeInfo) {
        if ("com.tencent.qqlivetv.uikit.widget.TVCompatImageView".equals(viewNodeInfo.getViewClassName())) {
            ViewNodeInfo parent = viewNodeInfo.getParent();
            if (parent != null && parent.getViewClassName().endsWith("LightAnimView")) {
                return true;
            }
        }
        if (viewNodeInfo.getViewClassName().endsWith("AppCompatImageView")) {
            ViewNodeInfo parent = viewNodeInfo.getParent();
            if (parent != null && parent.getViewType() == 17 && "empty_layout".equals(parent.getResourceId())) {
                ViewNodeInfo grandPa = parent.getParent();
                return grandPa != null && "history_layout".equals(grandPa.getResourceId());
            }
        }
        return false;
    }

    /**
     * Removes the node through iterator when one of three rules matches. The iterator must have
     * just returned this node.
     */
    private boolean removeImageNode(ViewNodeInfo viewNodeInfo, final ListIterator<ViewNodeInfo> iterator) {
        if ("com.pptv.tvsports.activity.TopicActivity".equals(mActivityName)
                && viewNodeInfo.getViewClassName().endsWith("ImageView")) {
            iterator.remove();
            return true;
        }
        if (filterSpecialImageView(viewNodeInfo)) {
            iterator.remove();
            return true;
        }
        if ("sdv_4k_header".equals(viewNodeInfo.getResourceId())) {
            iterator.remove();
            return true;
        }
        return false;
    }

    /**
     * Only leaves are candidates. Returning true tells checkBySimpleName the node is gone and must
     * not be processed further.
     */
    private boolean removeNodeBySimpleName(final ViewNodeInfo infoNode, final ListIterator<ViewNodeInfo> iterator) {
        if (infoNode.getChildCount() != 0) {
            return false;
        }
        // The image rules run before the framework-prefix check, so framework image views can
        // still be removed by them.
        if (removeImageNode(infoNode, iterator)) {
            return true;
        }
        String viewClassName = infoNode.getViewClassName();
        // Other leaves whose class name starts with android are always kept.
        if (viewClassName.startsWith("android")) {
            return false;
        }
        if (viewClassName.endsWith("LrcView")) {
            VoiceLogUtil.debugLongMessage(TAG, "getViewInfo view LrcView");
            iterator.remove();
            return true;
        }
        // A KSImageView leaf is removed when it has no resource id or the id item_record_all_iv.
        if (viewClassName.endsWith("KSImageView") && (infoNode.getResourceId() == null
                || "item_record_all_iv".equals(infoNode.getResourceId()))) {
            iterator.remove();
            return true;
        }
        if (viewClassName.endsWith("CircleImageView") && isBiliVipHeader(infoNode)) {
            iterator.remove();
            return true;
        }
        if (viewClassName.endsWith("RoundImageView") && "com.bestv.ott.launcher.Launcher".equals(mActivityName)) {
            iterator.remove();
            return true;
        }
        return false;
    }

    /**
     * Requires a fixed ancestor chain: the parent has view type 17, the grandparent has view type
     * 18, and the great-grandparent's class ends with VipHeaderView. A missing link at any level
     * gives false.
     */
    private boolean isBiliVipHeader(final ViewNodeInfo infoNode) {
        ViewNodeInfo parent1 = infoNode.getParent();
        if (parent1 == null || parent1.getViewType() != 17) {
            return false;
        }
        ViewNodeInfo parent2 = parent1.getParent();
        if (parent2 == null || parent2.getViewType() != 18) {
            return false;
        }
        ViewNodeInfo parent3 = parent2.getParent();
        return parent3 != null && parent3.getViewClassName().endsWith("VipHeaderView");
    }

    /**
     * Pre-order walk of one subtree. Each node is judged before its children, so a parent's final
     * visibility and parent link are set before any child reads them.
     */
    private void checkBySimpleName(final ViewNodeInfo infoNode, final ListIterator<ViewNodeInfo> iterator,
            int maxTvTop, boolean isSpecialPackage) {
        // A removed node is neither annotated nor descended into.
        if (removeNodeBySimpleName(infoNode, iterator)) {
            return;
        }
        // Only container nodes get their description rewritten.
        if (infoNode.getChildCount() > 0) {
            infoNode.setViewDesc(formatTenCentNum(infoNode.getViewDesc(), infoNode.getViewClassName()));
        }
        checkSuperscript(infoNode, maxTvTop);
        boolean isVisible = infoNode.isVisible();
        if (!isSpecialPackage) {
            // For every package except the special one, a fully transparent node (alpha 0) counts
            // as invisible.
            isVisible = isVisible && infoNode.getAlpha() != 0;
        }
        infoNode.setVisible(isVisible);
        ViewNodeInfo parentNode = infoNode.getParent();
        if (parentNode != null) {
            // Visibility is ANDed with the parent's, so one hidden ancestor hides the whole
            // subtree below it.
            infoNode.setVisible(isVisible && parentNode.isVisible());
        }
        ListIterator<ViewNodeInfo> infoIterator = getViewNodeInfoListIterator(infoNode).orElse(null);
        if (infoIterator == null) {
            return;
        }
        while (infoIterator.hasNext()) {
            ViewNodeInfo infoNext = infoIterator.next();
            // The parent link is set before recursing, because the removal rules and focus lookups
            // walk getParent().
            infoNext.setParent(infoNode);
            checkBySimpleName(infoNext, infoIterator, maxTvTop, isSpecialPackage);
        }
    }

    /**
     * Applies only to one fully qualified frame class. An all-digit description is incremented by
     * one, so "4" becomes "5"; other text is returned unchanged.
     */
    private String formatTenCentNum(final String desc, final String viewClassName) {
        String viewDesc = desc;
        if (!"com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout".equals(viewClassName)) {
            return viewDesc;
        }
        if (!TextUtils.isEmpty(viewDesc) && Pattern.compile(QQ_TV_REGEX).matcher(viewDesc).matches()) {
            try {
                // A digit string too long for int throws here, and the original description is
                // kept.
                int num = Integer.parseInt(viewDesc);
                viewDesc = String.valueOf(num + 1);
            } catch (NumberFormatException e) {
                VoiceLogUtil.logWarning(TAG, "formatTenCentNum NumberFormatException: ");
            }
        }
        return viewDesc;
    }

    /**
     * Example: a class named FooRecyclerView matches, but FooRecyclerViewHolder does not.
     */
    public boolean isListViewSuffix(final ViewNodeInfo viewNodeInfo) {
        String viewClassName = viewNodeInfo.getViewClassName();
        for (String viewType : LIST_SUFFIX) {
            if (viewClassName.endsWith(viewType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks from the node up through its parents and returns the first one that reports
     * isFocusable(), or empty at the root.
     */
    private Optional<ViewNodeInfo> findFocusableNode(final ViewNodeInfo infoNode) {
        if (infoNode.isFocusable()) {
            return Optional.of(infoNode);
        }
        ViewNodeInfo parentNode = infoNode.getParent();
        if (parentNode != null) {
            return findFocusableNode(parentNode);
        }
        return Optional.empty();
    }

    /**
     * Uses the same isFocusable() test as findFocusableNode, walking upward from the node itself.
     */
    private Optional<ViewNodeInfo> findClickableNode(final ViewNodeInfo infoNode) {
        if (infoNode.isFocusable()) {
            return Optional.of(infoNode);
        }
        ViewNodeInfo parentNode = infoNode.getParent();
        if (parentNode != null) {
            return findClickableNode(parentNode);
        }
        return Optional.empty();
    }

    /**
     * The result decides whether checkSuperscript turns off the check for a container.
     */
    private boolean isClickViewNotFocusable(final ViewNodeInfo infoNode) {
        Optional<ViewNodeInfo> findClickableView = findClickableNode(infoNode);
        if (!findClickableView.isPresent()) {
            Optional<ViewNodeInfo> findFocusableView = findFocusableNode(infoNode);
            if (findFocusableView.isPresent()) {
                ViewNodeInfo focusable = findFocusableView.get();
                if (focusable.getViewClassName().endsWith("IQIYIPlayerWindowView")) {
                    return true;
                }
                // Return TRUE if focusable is at least as wide as the display
                boolean result = focusable.getWidth() >= mDisplaySize.x;
                VoiceLogUtil.logInfo(TAG, "checkSuperscript focusable View is large = " + result);
                return result;
            }
            // When no focusable node is found in the chain, the container is treated as not
            // clickable, which turns its superscript check off.
            VoiceLogUtil.logWarning(TAG, "checkSuperscript clickableView == null");
            return true;
        }
        // In this package, a found node always keeps the check on.
        if ("cn.beevideo".equals(mPackageName)) {
            return false;
        }

        ViewNodeInfo clickView = findClickableView.get();
        // clickView was found through isFocusable(), so past this point the result depends on
        // getFocusable() returning 0.
        if (isListViewSuffix(clickView)) {
            return false;
        }
        // Return TRUE if view is not focusable
        return !clickView.isFocusable() || clickView.getFocusable() == 0;
    }

    /**
     * true means the node's screen top is out of range and its superscript check is turned off; a
     * missing location also gives true.
     */
    private boolean isCustomRectTop(final Rect rect, int maxTvTop) {
        if (rect == null) {
            return true;
        }
        // Specify Y value according to activity name
        if ("com.xiaodianshi.tv.yst.ui.main.MainActivity".equals(mActivityName)) {
            // Example: a top of 150 is below 180, so the result is true; a top of 200 gives false.
            return rect.top >= BILI_MAIN_SMALL ? false : true;
        }
        if ("com.pplive.atv.main.view.HomeActivity".equals(mActivityName)) {
            return rect.top >= PP_LIVE_HOME ? false : true;
        }

        if ("cn.beevideo.launch.activity.HomeActivity".equals(mActivityName)) {
            return rect.top >= BEE_VIDEO_HOME ? false : true;
        }

        if ("com.xiaodianshi.tv.yst.ui.bangumi.BangumiDetailActivity".equals(mActivityName)) {
            return rect.top >= BILI_SMALL ? false : true;
        }

        // Example: on a 1080-high screen maxTvTop is 925, so a node at top 930 gives true and one
        // at 925 gives false.
        return rect.top <= maxTvTop ? false : true;
    }

    /**
     * Treats a node as locally invisible when its visible rect is missing or starts too far from
     * the origin.
     */
    private boolean isLocalInvisible(final Rect visibleRect) {
        if (visibleRect == null) {
            return true;
        }
        int topDiff = TOP_OFFSET;
        if ("com.wasu.tv.page.home.HomeActivity".equals(mActivityName)) {
            topDiff = LOCAL_TOP_DIFF;
        }
        // Example: a rect top of 5 gives true under the default tolerance of 2, but false on the
        // activity that allows 15; a left of 11 always gives true.
        if (Math.abs(visibleRect.top) > topDiff || Math.abs(visibleRect.left) > LOCAL_LEFT_DIFF) {
            return true;
        }
        return false;
    }

    /**
     * The rules run in a fixed order and the first match decides. The last branch can only turn
     * the flag off and otherwise leaves it as it was.
     */
    private void checkSuperscript(final ViewNodeInfo infoNode, int maxTvTop) {
        if ("cn.com.wasu.main".equals(mPackageName) && infoNode.getLeft() < WASU_MODEL_DIFF) {
            infoNode.setNeedSuperscriptCheck(false);
            return;
        }
        String viewClassName = infoNode.getViewClassName();
        if (viewClassName.endsWith("TvImageViewCarousel")) {
            infoNode.setNeedSuperscriptCheck(true);
            return;
        }
        // ItemBabyInfo views and leaves are always checked, except the one grid class named here,
        // which falls through to the container rules.
        if (viewClassName.endsWith("ItemBabyInfo") || (infoNode.getChildCount() == 0 &&
                !"com.douyu.xl.leanback.widget.VerticalLoadMoreGridView".equals(viewClassName))) {
            infoNode.setNeedSuperscriptCheck(true);
        } else if (isClickViewNotFocusable(infoNode) || isLocalInvisible(infoNode.getLocalVisibleRect())) {
            infoNode.setNeedSuperscriptCheck(false);
        } else {
            Rect locationOnScreen = infoNode.getLocationOnScreen();
            if (isCustomRectTop(locationOnScreen, maxTvTop)) {
                infoNode.setNeedSuperscriptCheck(false);
            }
        }
    }

    /**
     * For this package, checkBySimpleName ignores alpha when it computes visibility.
     */
    private boolean isSpecialPackage(final String packageName) {
        return "com.douyu.xl.douyutv".equals(packageName);
    }

    /**
     * The activities listed here use removePreviousNodesBySimpleName as their pruning pass.
     */
    private boolean isSpecialActivity(final String activityName) {
        if ("com.vcinema.client.tv.activity.HomeActivity".equals(activityName)) {
            return true;
        }

        if ("com.ixigua.tv.plugin.author.view.AuthorActivity".equals(activityName)) {
            return true;
        }

        return "com.pplive.atv.main.kuran.UperActivity".equals(activityName);
    }

    /**
     * Integer math, multiplying first: 1080 gives 6480 / 7 = 925 and 720 gives 617.
     */
    private int getMaxTop(int screenHeight) {
        return screenHeight * RATIO_6 / RATIO_7;
    }

    /**
     * A null root or a null child list ends processing without changes. The activity checks take
     * priority over the package check, so each child gets at most one pruning pass before
     * checkBySimpleName.
     */
    private void customViewNode(String packageName, String activityName, final ViewNodeInfo infoNode) {
        if (infoNode == null) {
            return;
        }
        List<ViewNodeInfo> infoList = infoNode.getChildList();
        if (infoList == null) {
            return;
        }
        boolean isSpecialActivity = isSpecialActivity(activityName);
        boolean isSpecialPackage = isSpecialPackage(packageName);
        ListIterator<ViewNodeInfo> infoIterator = infoList.listIterator();
        while (infoIterator.hasNext()) {
            ViewNodeInfo infoNext = infoIterator.next();
            if (infoNext == null) {
                continue;
            }
            // The parent link is set before any pass, since the rules inside them read
            // getParent().
            infoNext.setParent(infoNode);
            if (isSpecialActivity) {
                // This pass runs for every child in turn, so a later child that also matches trims
                // the list again.
                removePreviousNodesBySimpleName(infoNext, infoIterator);
            } else if ("com.bestv.online.activity.VideoDetailActivity".equals(activityName)) {
                removeSpecialNodesBySimpleName(infoNext, infoIterator);
            } else if ("com.xiaodianshi.tv.yst".equals(packageName)) {
                checkSplashBySimpleName(infoNext, infoIterator);
            } else {
                VoiceLogUtil.logInfo(TAG, "customViewNode");
            }
            // The root's own height is used as the screen height when the display size is unknown.
            int top = mDisplaySize != null ? mDisplaySize.y : infoNode.getHeight();
            // The pruning pass leaves the iterator just after infoNext again, so iterator.remove()
            // in checkBySimpleName still applies to this node.
            checkBySimpleName(infoNext, infoIterator, getMaxTop(top), isSpecialPackage);
        }
    }

    /**
     * The iterator is live over the node's own child list, so removals through it change the tree.
     * An empty list returns empty, which stops recursion at leaves.
     */
    private Optional<ListIterator<ViewNodeInfo>> getViewNodeInfoListIterator(final ViewNodeInfo infoNode) {
        List<ViewNodeInfo> infoList = infoNode.getChildList();
        return infoList != null && !infoList.isEmpty() ? Optional.of(infoList.listIterator()) : Optional.empty();
    }

    /**
     * The api to process view nodes.
     *
     * @param packageName String
     * @param activityName String
     * @param infoNode infoNode
     */
    @Override
    public void process(String packageName, String activityName, final ViewNodeInfo infoNode) {
        // Delegates to customViewNode, which changes infoNode's subtree in place and returns
        // nothing.
        customViewNode(packageName, activityName, infoNode);
    }
}
