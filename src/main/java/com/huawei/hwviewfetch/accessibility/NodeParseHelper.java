/*
 * Walks every window exposed by the accessibility service and turns the visible node tree into
 * data a voice command can act on. The result is a list of NodeInfo entries that pair a
 * spoken-style text with the bounds of the view to click, plus numbered index labels for large
 * images and list items. It also collects vertical and horizontal scroll containers, SeekBars and
 * editable EditTexts. parse drives the walk: recursionTravelView visits every visible node, and
 * parseChildNode, parseTextNode and parseImageNode handle the leaves, all filling the shared
 * member lists. parse only appends to those lists, so reset is what empties them between passes,
 * and the getters are meant to be read after parse returns.
 */
package com.huawei.hwviewfetch.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwactionexecute.util.AccessibilityUtil;
import com.huawei.hwcommon.bean.NodeInfo;
import com.huawei.hwcontentmatch.util.StringUtil;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class NodeParseHelper {
    private static final String TAG = NodeParseHelper.class.getSimpleName();

    /**
     * Side length of each synthetic click rectangle that createOpenWindowData places relative to
     * the slider's top-left corner.
     */
    private static final int CLICK_RECT_SIZE = 20;

    /**
     * Tolerance used by getScrollDirectionByLastNode: the last child's size in its parent must
     * exceed its on-screen size by more than this before it counts as clipped.
     */
    private static final int SIZE_DIFFER_OFFSET = 20;
    private static final int GET_PARENT_CLICKABLE_NODE_DEEP_VIEW_GROUP = 2;
    private static final int FIND_SEEKBAR_MAX_RETRY_COUNT = 3;
    private static final int FIND_SEEKBAR_TIMEOUT = 400;
    private static final String STR_SETTING = "设置";
    private static final int LIST_ITEM_COUNT_AT_LEAST = 7;
    private static final int INDEX_LABEL_IN_LIST_WITH = 200;
    private static final int INDEX_LABEL_IN_LIST_HEIGHT = 100;
    private static final int IMAGE_LABEL_SIZE_LIMIT_WIDTH = 142;
    private static final int IMAGE_LABEL_SIZE_LIMIT_HEIGHT = 79;
    /**
     * Number of ancestors getListItemRootNode checks above a text node when it looks for a
     * RecyclerView row.
     */
    private static final int LIST_ITEM_ROOT_NODE_DEEP = 4;
    private static final int IMAGE_WIDTH_HEIGHT_DIFFER_TIMES = 3;
    private static final int IMAGE_IN_LIST_FIND_DEEP = 2;
    private static final int DEEP_5 = 5;
    private static final int OFFSET_LEFT_ONE = 100;
    private static final int OFFSET_LEFT_TWO = 140;
    private static final int OFFSET_100_PERCENT = 80;
    private static final int OFFSET_80_PERCENT = 160;
    private static final int OFFSET_60_PERCENT = 270;
    private static final int OFFSET_40_PERCENT = 360;
    private static final int INVALID_INDEX = -1;
    private static final int DATA_TYPE_ONLY_TEXT = 0;
    private static final int POPUPWINDOW_LAYOUT_INDEX = 2;

    private static final int DIRECTION_UNKNOWN = 0;
    private static final int DIRECTION_VERTICAL = 1;
    private static final int DIRECTION_HORIZONTAL = 2;
    private static final int DATA_TYPE_TEXT_OR_DESC = 1;

    private static final int NUM_2 = 2;

    /**
     * Set at the start of each parse; while true, addLabel ignores every call, so no numbered
     * labels are produced over a popup.
     */
    private boolean mIsPopupWindowShow;

    /**
     * Label nodes in discovery order; parse numbers them from 1 into mIndexList, and
     * recursionTravelView keeps them from being recycled.
     */
    private final List<AccessibilityNodeInfo> mImageNodeList = new ArrayList<>();

    /**
     * Screen-bounds strings of labels already added, parallel to mImageNodeList, used to drop a
     * second label that would cover the same rectangle.
     */
    private final List<String> mIndexRectList = new ArrayList<>();

    /**
     * Text entries collected during parse; removeInvalidData later drops any entry whose text is
     * empty.
     */
    private final List<NodeInfo> mTextList = new ArrayList<>();

    /**
     * Numbered labels built from mImageNodeList at the end of parse.
     */
    private final List<NodeInfo> mIndexList = new ArrayList<>();

    /**
     * Scrollable containers with children that isVerticalScrolledNode classed as vertical; the
     * horizontal list below holds the rest.
     */
    private final List<AccessibilityNodeInfo> mVerticalScrollableNodeList = new ArrayList<>();

    private final List<AccessibilityNodeInfo> mHorizontalScrollableNodeList = new ArrayList<>();

    private final List<AccessibilityNodeInfo> mSeekBarNodeList = new ArrayList<>();

    private final List<AccessibilityNodeInfo> mEditTextList = new ArrayList<>();

    /**
     * Active-window root captured by parse; getSeekBar searches from it, so it must be called
     * after parse.
     */
    private AccessibilityNodeInfo mRootInActiveWindow;

    /**
     * Nodes with a resource id but no text or description, held unrecycled until parse looks up a
     * mapped text for them; parse clears it, reset does not.
     */
    private final List<AccessibilityNodeInfo> mNoTextNodeList = new ArrayList<>();

    /**
     * The label's own node is stored, but duplicates are judged by boundsNode's rectangle, so two
     * images under the same clickable card give a single label.
     */
    private void addLabel(AccessibilityNodeInfo label, AccessibilityNodeInfo boundsNode) {
        if (mIsPopupWindowShow) {
            return;
        }
        Rect labelBounds = new Rect();
        boundsNode.getBoundsInScreen(labelBounds);
        // Rect.toString gives equal strings for equal rectangles, which makes list lookup a value
        // comparison of bounds.
        if (!mIndexRectList.contains(labelBounds.toString())) {
            mIndexRectList.add(labelBounds.toString());
            mImageNodeList.add(label);
        }
    }

    /**
     * Sorts a scrollable container into the vertical or horizontal list; a node is appended even
     * if an equal one is already present.
     */
    private void addScrollableNode(AccessibilityNodeInfo node) {
        boolean isVertical = isVerticalScrolledNode(node);
        // 记录信息暂时没有使用
        Rect scrollNum = new Rect();
        Rect scrollableRect = new Rect();
        if (isVertical) {
            for (AccessibilityNodeInfo verNode : mVerticalScrollableNodeList) {
                node.getBoundsInScreen(scrollNum);
                verNode.getBoundsInScreen(scrollableRect);
            }
            mVerticalScrollableNodeList.add(node);
        } else {
            for (AccessibilityNodeInfo horiNode : mHorizontalScrollableNodeList) {
                node.getBoundsInScreen(scrollNum);
                horiNode.getBoundsInScreen(scrollableRect);
            }
            mHorizontalScrollableNodeList.add(node);
        }
    }

    /**
     * Adds four fixed entries, labelled with the percentages in the code, each with a small click
     * rectangle offset from the slider's top-left corner. Example: a slider at left 0, top 500
     * gets "100%" at (100,580,120,600), "80%" at (140,660,160,680), "60%" at (140,770,160,790) and
     * "40%" at (100,860,120,880).
     */
    private void createOpenWindowData(AccessibilityNodeInfo node) {
        Rect rect = new Rect();
        node.getBoundsInScreen(rect);
        int left = rect.left;
        int top = rect.top;
        // The bounds createViewInfo computes are replaced right after by the offset rectangle, so
        // only the text and flags of this entry come from the node.
        NodeInfo nodeInfo = createViewInfo("100%", node, node, DATA_TYPE_ONLY_TEXT);
        nodeInfo.setBounds(new Rect(left + OFFSET_LEFT_ONE, top + OFFSET_100_PERCENT,
            left + OFFSET_LEFT_ONE + CLICK_RECT_SIZE, top + OFFSET_100_PERCENT + CLICK_RECT_SIZE));
        mTextList.add(nodeInfo);

        NodeInfo nodeInfo80 = createViewInfo("80%", node, node, DATA_TYPE_ONLY_TEXT);
        nodeInfo80.setBounds(new Rect(left + OFFSET_LEFT_TWO, top + OFFSET_80_PERCENT,
            left + OFFSET_LEFT_TWO + CLICK_RECT_SIZE, top + OFFSET_80_PERCENT + CLICK_RECT_SIZE));
        mTextList.add(nodeInfo80);

        NodeInfo nodeInfo60 = createViewInfo("60%", node, node, DATA_TYPE_ONLY_TEXT);
        nodeInfo60.setBounds(new Rect(left + OFFSET_LEFT_TWO, top + OFFSET_60_PERCENT,
            left + OFFSET_LEFT_TWO + CLICK_RECT_SIZE, top + OFFSET_60_PERCENT + CLICK_RECT_SIZE));
        mTextList.add(nodeInfo60);

        NodeInfo nodeInfo40 = createViewInfo("40%", node, node, DATA_TYPE_ONLY_TEXT);
        nodeInfo40.setBounds(new Rect(left + OFFSET_LEFT_ONE, top + OFFSET_40_PERCENT,
            left + OFFSET_LEFT_ONE + CLICK_RECT_SIZE, top + OFFSET_40_PERCENT + CLICK_RECT_SIZE));
        mTextList.add(nodeInfo40);
    }

    /**
     * For each direct TextView child of realNode that has text, adds eight phrase variants joining
     * textNode's text with the child's text through the fixed connecting words in the code. Each
     * variant targets that child, so speaking a label plus a value can reach the matching option.
     */
    private void createRelateTextNodeData(AccessibilityNodeInfo textNode, AccessibilityNodeInfo realNode) {
        int dataType;
        String nodeText = StringUtil.getNullableText(textNode.getText());
        // Only direct children are checked; deeper TextViews inside realNode produce no entries.
        for (int i = 0; i < realNode.getChildCount(); i++) {
            AccessibilityNodeInfo node = realNode.getChild(i);
            if (node == null) {
                continue;
            }
            String className = StringUtil.getNullableText(node.getClassName());
            if (TextView.class.getSimpleName().equals(className)) {
                String text = StringUtil.getNullableText(node.getText());
                if (text.length() == 0) {
                    continue;
                }
                dataType = DATA_TYPE_ONLY_TEXT;
                mTextList.add(createViewInfo(STR_SETTING + nodeText + "为" + text, textNode, node, dataType));
                mTextList.add(createViewInfo(STR_SETTING + nodeText + "成" + text, textNode, node, dataType));
                mTextList.add(createViewInfo(STR_SETTING + nodeText + text, textNode, node, dataType));
                mTextList.add(createViewInfo(nodeText + text, textNode, node, dataType));
                mTextList.add(createViewInfo(nodeText + "设置为" + text, textNode, node, dataType));
                mTextList.add(createViewInfo(nodeText + "设置成" + text, textNode, node, dataType));
                mTextList.add(createViewInfo(nodeText + "调节成" + text, textNode, node, dataType));
                mTextList.add(createViewInfo(nodeText + "设为" + text, textNode, node, dataType));
            }
        }
    }

    /**
     * Resolves a related click target by view id in two places: first in the text node's parent
     * subtree, then in the subtree of the enclosing RecyclerView row. Both can add an entry for
     * the same text.
     */
    private void createRelativeNodeData(String text, String relativeId, AccessibilityNodeInfo textNode) {
        AccessibilityNodeInfo parent = textNode.getParent();
        if (parent == null) {
            return;
        }

        // Only the first match is used; when the parent has no such id the method still goes on to
        // the list-row search.
        List<AccessibilityNodeInfo> relativeNodes = parent.findAccessibilityNodeInfosByViewId(relativeId);
        if (!relativeNodes.isEmpty()) {
            int dataType = DATA_TYPE_ONLY_TEXT;
            AccessibilityNodeInfo relativeNode = relativeNodes.get(0);
            // A related node with children is treated as a group of options and expanded by
            // createRelateTextNodeData; a leaf gets one entry with the plain text.
            if (relativeNode.getChildCount() > 0) {
                createRelateTextNodeData(textNode, relativeNode);
            } else {
                NodeInfo nodeInfo = createViewInfo(text, textNode, relativeNode, dataType);
                mTextList.add(nodeInfo);
            }
        }
        // The row search covers ids placed outside the immediate parent but within the same list
        // item.
        Optional<AccessibilityNodeInfo> rootNode = getListItemRootNode(textNode, LIST_ITEM_ROOT_NODE_DEEP);
        if (!rootNode.isPresent()) {
            return;
        }
        List<AccessibilityNodeInfo> relativeNodes2 =
            rootNode.get().findAccessibilityNodeInfosByViewId(relativeId);
        if (relativeNodes2.isEmpty()) {
            return;
        }
        int dataType = DATA_TYPE_ONLY_TEXT;
        NodeInfo nodeInfo = createViewInfo(text, textNode, relativeNodes2.get(0), dataType);
        mTextList.add(nodeInfo);
    }

    /**
     * Builds one entry: brotherNode supplies description, visibility and usually the view id,
     * while currentNode is the click target whose class sets the view type. A null brotherNode
     * gives an entry with no text, which removeInvalidData removes later.
     */
    private NodeInfo createViewInfo(String nodeText,
        AccessibilityNodeInfo brotherNode, AccessibilityNodeInfo currentNode, int dataType) {
        NodeInfo nodeInfo = new NodeInfo(null);
        if (brotherNode == null) {
            return nodeInfo;
        }

        nodeInfo.setText(nodeText);

        CharSequence contentDesc = brotherNode.getContentDescription();
        // Content description is copied only for DATA_TYPE_TEXT_OR_DESC entries; text-only entries
        // get a null description.
        String description = dataType == DATA_TYPE_ONLY_TEXT ? null : StringUtil.getNullableText(contentDesc);
        nodeInfo.setDescription(description);

        String className = StringUtil.getNullableText(currentNode.getClassName());
        // Switch and CheckBox each get their own type code, an EditText another, and everything
        // else the default code 1.
        if (Switch.class.getSimpleName().equals(className)) {
            nodeInfo.setViewType(22);
        } else if (CheckBox.class.getSimpleName().equals(className)) {
            nodeInfo.setViewType(20);
        } else if (EditText.class.getName().equals(className)) {
            nodeInfo.setViewType(8);
        } else {
            nodeInfo.setViewType(1);
        }
        // For the two toggle types the checked state is carried in the focused flag, and the view
        // id is taken from the toggle itself rather than from the text.
        if (nodeInfo.getViewType() == 22
            || nodeInfo.getViewType() == 20) {
            nodeInfo.setFocused(currentNode.isChecked());
        }

        if (nodeInfo.getViewType() == 22
            || nodeInfo.getViewType() == 20) {
            nodeInfo.setViewId(currentNode.getViewIdResourceName());
        } else {
            nodeInfo.setViewId(brotherNode.getViewIdResourceName());
        }

        Rect brotherRect = new Rect();
        brotherNode.getBoundsInScreen(brotherRect);
        Rect currentRect = new Rect();
        currentNode.getBoundsInScreen(currentRect);
        // Bounds follow whichever node is the sibling. Example: text at (10,10,100,40) inside a
        // clickable row (0,0,400,80) is contained, so the text's own rectangle is kept; a switch
        // at (300,10,360,40) does not contain the text, so the switch's rectangle is used.
        if (isBrotherNode(brotherNode, currentNode)) {
            nodeInfo.setBounds(currentRect);
        } else {
            nodeInfo.setBounds(brotherRect);
        }
        nodeInfo.setClickable(true);
        // Self-clickable means the text and the click target are the same node object; every entry
        // is marked clickable.
        nodeInfo.setSelfClickable(brotherNode == currentNode);
        nodeInfo.setVisible(brotherNode.isVisibleToUser());
        return nodeInfo;
    }

    /**
     * Returns the position of node among its parent's children, or INVALID_INDEX when there is no
     * parent, no children, no match, or a null child is met before the match.
     */
    private static int findIndexOfParent(AccessibilityNodeInfo node) {
        AccessibilityNodeInfo parent = node.getParent();
        if (parent == null) {
            return INVALID_INDEX;
        }

        int childCount = parent.getChildCount();
        if (childCount == 0) {
            return INVALID_INDEX;
        }

        for (int i = 0; i < childCount; i++) {
            AccessibilityNodeInfo child = parent.getChild(i);
            if (child == null) {
                return INVALID_INDEX;
            }
            // Children are compared by hashCode rather than by reference, because getChild hands
            // back a separate object for the child.
            if (child.hashCode() == node.hashCode()) {
                return i;
            }
        }

        return INVALID_INDEX;
    }

    /**
     * 直接向父节点下的兄弟节点查找Switch或CheckBox节点的工具，或从父节点的兄弟节点查找Switch或CheckBox
     *
     * @param currentNode AccessibilityNodeInfo 当前的节点
     * @return Optional<AccessibilityNodeInfo>
     */
    public static Optional<AccessibilityNodeInfo> findParentBrotherSwitchView(AccessibilityNodeInfo currentNode) {
        // The search starts one slot before the node's own index, clamped at 0. Example: a text at
        // index 3 checks children 2, 3, 4 and so on, so a toggle just before it or anywhere after
        // it is found, but not one two or more places earlier.
        if (currentNode == null || currentNode.getParent() == null) {
            return Optional.empty();
        }
        int index = findIndexOfParent(currentNode);
        if (index < 0) {
            return Optional.empty();
        }
        index = Math.max(index - 1, 0);

        AccessibilityNodeInfo parent = currentNode.getParent();
        if (parent == null) {
            return Optional.empty();
        }
        for (int i = index; i < parent.getChildCount(); i++) {
            AccessibilityNodeInfo child = parent.getChild(i);
            if (child == null) {
                continue;
            }

            String childClassName = "";
            if (child.getClassName() != null) {
                childClassName = child.getClassName().toString();
            }
            if (Switch.class.getSimpleName().equals(childClassName)
                || CheckBox.class.getSimpleName().equals(childClassName)) {
                return Optional.of(child);
            }
        }

        // If the parent level has no Switch or CheckBox, every child of the grandparent is checked
        // from index 0.
        AccessibilityNodeInfo parParent = parent.getParent();
        if (parParent == null) {
            return Optional.empty();
        }
        for (int i = 0; i < parParent.getChildCount(); i++) {
            AccessibilityNodeInfo child = parParent.getChild(i);
            if (child == null) {
                continue;
            }

            String childClassName = "";
            if (child.getClassName() != null) {
                childClassName = child.getClassName().toString();
            }
            if (CheckBox.class.getSimpleName().equals(childClassName)
                || Switch.class.getSimpleName().equals(childClassName)) {
                return Optional.of(child);
            }
        }
        return Optional.empty();
    }

    /**
     * Finds a click target for a non-clickable TextView when it forms a pair with exactly one
     * sibling. A clickable node is returned as it is; anything else that is not a TextView with
     * text and a parent gives empty.
     */
    private Optional<AccessibilityNodeInfo> getBrotherClickableNode(AccessibilityNodeInfo currentNode) {
        // 可点击的节点直接返回
        if (currentNode.isClickable()) {
            return Optional.of(currentNode);
        }

        // 不是TextView直接失败
        String className = StringUtil.getNullableText(currentNode.getClassName());
        if (!"android.widget.TextView".equals(className)) {
            return Optional.empty();
        }

        CharSequence text = currentNode.getText();
        AccessibilityNodeInfo parNode = currentNode.getParent();
        if (text == null || parNode == null) {
            return Optional.empty();
        }

        AccessibilityNodeInfo selfNode = currentNode;
        int brotherCount = parNode.getChildCount();
        // A parent with one child is treated as a wrapper: the wrapper and its single sibling
        // under the grandparent are compared instead. Any other count, such as three siblings,
        // gives empty.
        if (brotherCount != NUM_2) {
            // 父节点只有当前节点时，改为比较父节点与其兄弟节点
            AccessibilityNodeInfo grandNode = parNode.getParent();
            if (grandNode == null || grandNode.getChildCount() != NUM_2 || brotherCount != 1) {
                return Optional.empty();
            }
            selfNode = parNode;
            parNode = grandNode;
        }

        AccessibilityNodeInfo firstNode = parNode.getChild(0);
        AccessibilityNodeInfo secondNode = parNode.getChild(1);

        // Whichever of the two children is not selfNode is the candidate; it must be clickable and
        // either an ImageView or a node from the launcher package named in the code.
        if (firstNode.hashCode() == selfNode.hashCode()) {
            if (secondNode.isClickable()) {
                if (ImageView.class.getSimpleName().equals(StringUtil.getNullableText(secondNode.getClassName()))) {
                    return Optional.of(secondNode);
                }
                if ("com.living.launcher".equals(StringUtil.getNullableText(secondNode.getPackageName()))) {
                    return Optional.of(secondNode);
                }
            }
            return Optional.empty();
        } else {
            if (firstNode.isClickable()) {
                if (ImageView.class.getSimpleName().equals(StringUtil.getNullableText(firstNode.getClassName()))) {
                    return Optional.of(firstNode);
                }
                if ("com.living.launcher".equals(StringUtil.getNullableText(firstNode.getPackageName()))) {
                    return Optional.of(firstNode);
                }
            }
            return Optional.empty();
        }
    }

    /**
     * Climbs from node and returns the node whose parent's class name contains "RecyclerView",
     * meaning the row itself. With maxDeep 4 the parent, grandparent and two more ancestors are
     * checked; with maxDeep 2 only the parent and grandparent.
     */
    private Optional<AccessibilityNodeInfo> getListItemRootNode(AccessibilityNodeInfo node, int maxDeep) {
        int deep = 0;
        if (node == null) {
            return Optional.empty();
        }
        while (true) {
            AccessibilityNodeInfo parent = node.getParent();
            if (parent == null) {
                return Optional.empty();
            }
            String className = StringUtil.getNullableText(parent.getClassName());
            // 判断是否是ListItem结点
            if (className.contains("RecyclerView")) {
                // The row is returned, not the RecyclerView, and node itself can be that row when
                // its own parent is the list.
                return Optional.of(node);
            }
            deep++;
            if (deep >= maxDeep) {
                return Optional.empty();
            }
            node = parent;
        }
    }

    /**
     * 获取与首个子节点同一行的连续子节点个数
     *
     * @param node 竖列表
     * @return node 个数
     */
    private int getMultiColumnVerCount(AccessibilityNodeInfo node) {
        // Counts the leading children whose top equals the first child's top, stopping at the
        // first child on another row or at a null child. Example: a 3-column grid gives 3, a
        // single row of 5 gives 5.
        int count = 0;
        AccessibilityNodeInfo tempNodeInfo = node.getChild(0);
        Rect tempRect = new Rect();
        tempNodeInfo.getBoundsInScreen(tempRect);
        int childSize = node.getChildCount();
        Rect rect = new Rect();
        for (int i = 0; i < childSize; i++) {
            AccessibilityNodeInfo childNode = node.getChild(i);
            if (childNode == null) {
                break;
            }
            childNode.getBoundsInScreen(rect);
            if (tempRect.top != rect.top) {
                break;
            } else {
                count++;
            }
        }
        return count;
    }

    /**
     * Same leading-run count as getMultiColumnVerCount, but matching the left edge, so it counts
     * how many children stack in the first column before one shifts sideways.
     */
    private int getMultiLineHoriCount(AccessibilityNodeInfo node) {
        int count = 0;
        AccessibilityNodeInfo tempNodeInfo = node.getChild(0);
        Rect tempRect = new Rect();
        tempNodeInfo.getBoundsInScreen(tempRect);
        int childSize = node.getChildCount();
        Rect rect = new Rect();
        for (int i = 0; i < childSize; i++) {
            AccessibilityNodeInfo childNode = node.getChild(i);
            if (childNode == null) {
                break;
            }
            childNode.getBoundsInScreen(rect);
            if (tempRect.left != rect.left) {
                break;
            } else {
                count++;
            }
        }
        return count;
    }

    /**
     * 获取竖向滚动的列表方向个数 ListView
     * 列同方向个数 简单判断 竖向
     *
     * @param node 滚动列表
     * @return 个数
     */
    private int getOneColumnVerCount(AccessibilityNodeInfo node) {
        // Unlike the run counts above, this does not stop at a mismatch: it counts every child
        // sharing the first child's left edge, stopping only at a null child. A value equal to the
        // child count means a single column.
        int count = 0;
        AccessibilityNodeInfo tempNodeInfo = node.getChild(0);
        Rect tempRect = new Rect();
        tempNodeInfo.getBoundsInScreen(tempRect);
        int childSize = node.getChildCount();
        Rect rect = new Rect();
        for (int i = 0; i < childSize; i++) {
            AccessibilityNodeInfo childNode = node.getChild(i);
            if (childNode == null) {
                break;
            } else {
                childNode.getBoundsInScreen(rect);
                if (tempRect.left == rect.left) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 获取横向滚动的列表方向个数 HorizontalScrollView
     * 行同方向个数 简单判断 横向
     *
     * @param node 滚动列表
     * @return 个数
     */
    private int getOneLineHoriCount(AccessibilityNodeInfo node) {
        // Counts every child sharing the first child's top, stopping only at a null child; a value
        // equal to the child count means all children sit in one row.
        int count = 0;
        AccessibilityNodeInfo tempNodeInfo = node.getChild(0);
        Rect tempRect = new Rect();
        tempNodeInfo.getBoundsInScreen(tempRect);
        int childSize = node.getChildCount();
        Rect rect = new Rect();
        for (int i = 0; i < childSize; i++) {
            AccessibilityNodeInfo childNode = node.getChild(i);
            if (childNode == null) {
                break;
            } else {
                childNode.getBoundsInScreen(rect);
                if (tempRect.top == rect.top) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Infers direction from how much of the last child is clipped: returns 2 (horizontal), 1
     * (vertical) or 0 (unknown). Example: width 1000 in parent but 600 on screen differs by 400,
     * over the tolerance, so the list is taken as horizontal.
     */
    private int getScrollDirectionByLastNode(AccessibilityNodeInfo node) {
        AccessibilityNodeInfo lastChildNode = node.getChild(node.getChildCount() - 1);
        Rect nodeRectInParent = new Rect();
        Rect nodeRectInScreen = new Rect();
        // A null last child is reported as horizontal, not unknown, so isVerticalScrolledNode
        // returns false for it.
        if (lastChildNode == null) {
            VoiceLogUtil.logInfo(TAG, "onAccessibilityEvent lastChildNode is null");
            return 2;
        } else {
            lastChildNode.getBoundsInParent(nodeRectInParent);
            lastChildNode.getBoundsInScreen(nodeRectInScreen);
            int widthInParent = nodeRectInParent.width();
            int heightInParent = nodeRectInParent.height();
            int widthInScreen = nodeRectInScreen.width();
            int heightInScreen = nodeRectInScreen.height();
            int widthDiff = widthInParent - widthInScreen;
            int heightDiff = heightInParent - heightInScreen;
            // Width is tested before height, so a child clipped in both directions is reported as
            // horizontal; differences of SIZE_DIFFER_OFFSET or less give 0.
            if ((widthDiff > SIZE_DIFFER_OFFSET || heightDiff > SIZE_DIFFER_OFFSET)) {
                if (widthDiff > SIZE_DIFFER_OFFSET && widthInParent > widthInScreen) {
                    return 2;
                } else if (heightDiff > SIZE_DIFFER_OFFSET && heightInParent > heightInScreen) {
                    return 1;
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        }
    }

    /**
     * Returns true when currentNode's screen rectangle does not fully contain brotherNode's, which
     * createViewInfo uses to pick whose bounds an entry gets.
     */
    private boolean isBrotherNode(AccessibilityNodeInfo brotherNode, AccessibilityNodeInfo currentNode) {
        Rect brotherRect = new Rect();
        brotherNode.getBoundsInScreen(brotherRect);
        Rect currentRect = new Rect();
        currentNode.getBoundsInScreen(currentRect);
        return !currentRect.contains(brotherRect);
    }

    /**
     * Accepts a node as a list item to label only if it is clickable, sits directly under a
     * RecyclerView or GridView with at least LIST_ITEM_COUNT_AT_LEAST children, and is over 200 by
     * 100 pixels.
     */
    private boolean isListItemRootNode(AccessibilityNodeInfo node) {
        // 先判断自身是可点击的
        if (!node.isClickable()) {
            return false;
        }
        AccessibilityNodeInfo parentNode = node.getParent();
        if (parentNode == null) {
            return false;
        }
        String className = StringUtil.getNullableText(parentNode.getClassName());
        if (!className.contains(RecyclerView.class.getSimpleName()) && !className.contains(
            GridView.class.getSimpleName())) {
            return false;
        }

        // 如果child个数较少不是列表项
        if (parentNode.getChildCount() < LIST_ITEM_COUNT_AT_LEAST) {
            return false;
        }

        // 长宽大于一定值，提高精确度
        Rect rect = new Rect();
        node.getBoundsInScreen(rect);
        return rect.width() > INDEX_LABEL_IN_LIST_WITH && rect.height() > INDEX_LABEL_IN_LIST_HEIGHT;
    }

    /**
     * Looks at the window second from the end of getWindows; it counts as a popup when it is on
     * layer 1, has a title and is an application window. Fewer than two windows always gives
     * false.
     */
    private boolean isPopupWindowShow(AccessibilityService service) {
        List<AccessibilityWindowInfo> accessibilityWindowInfos = service.getWindows();
        AccessibilityWindowInfo popupWindow = null;
        CharSequence windowTitle = null;
        int windowType = 0;
        int windowLayer = 0;
        if (accessibilityWindowInfos.size() >= POPUPWINDOW_LAYOUT_INDEX) {
            popupWindow = accessibilityWindowInfos.get(accessibilityWindowInfos.size() - POPUPWINDOW_LAYOUT_INDEX);
            windowLayer = popupWindow.getLayer();
            windowTitle = popupWindow.getTitle();
            windowType = popupWindow.getType();
        }
        boolean isPopupWindow = popupWindow != null && windowLayer == 1 && windowTitle != null
            && windowType == AccessibilityWindowInfo.TYPE_APPLICATION;
        if (isPopupWindow) {
            VoiceLogUtil.logInfo(TAG, "PopWindow layout show");
        }
        return isPopupWindow;
    }

    /**
     * Class names that are taken as vertical without looking at the layout; a RecyclerView
     * qualifies here only with exactly one child.
     */
    private boolean isSimpleVerticalScrollNode(String className, int childCount) {
        if ("android.webkit.WebView".equals(className)) {
            return true;
        } else if ("android.widget.ListView".equals(className)) {
            return true;
        } else if ("android.widget.ScrollView".equals(className)) {
            return true;
        }
        return className.contains("RecyclerView") && childCount == 1;
    }

    /**
     * Decides direction in a fixed order: named horizontal classes, the simple vertical classes,
     * then layout tests on the children, with the first test that decides winning.
     */
    private boolean isVerticalScrolledNode(AccessibilityNodeInfo node) {
        String className = node.getClassName().toString();
        int childCount = node.getChildCount();
        // ViewPager and HorizontalScrollView are sent to the horizontal list before any layout
        // check.
        if (className.contains("ViewPager") || "android.widget.HorizontalScrollView".equals(className)) {
            return false;
        }

        // 判断简单模式
        if (isSimpleVerticalScrollNode(className, childCount)) {
            return true;
        }

        // 判断复杂模式
        AccessibilityNodeInfo firstNode = node.getChild(0);
        Rect firstRect = new Rect();
        if (firstNode != null) {
            firstNode.getBoundsInScreen(firstRect);
        } else {
            return false;
        }
        // 首先适配最基本的
        // 1 一行是横滚方向
        if (getOneLineHoriCount(node) == childCount) {
            return false;
        }

        // 2 列方向
        if (getOneColumnVerCount(node) == childCount) {
            return true;
        }

        // 3 最后一个元素方向 - 使用稳妥方案
        int direction = getScrollDirectionByLastNode(node);
        // Only a known direction from the clipping test ends the decision here; 0 falls through to
        // the multi-column checks.
        if (direction > DIRECTION_UNKNOWN) {
            return direction == DIRECTION_VERTICAL;
        }

        // 4 多列方向
        if (getMultiColumnVerCount(node) < childCount) {
            return true;
        }

        // Everything else, including the case where no test applies, is classed as horizontal.
        if (getMultiLineHoriCount(node) >= childCount) {
            return true;
        }
        return false;
    }

    /**
     * Looks for an ImageView of at least 142 by 79 pixels among the item's descendants;
     * isListItemRootNode items with such an image are left for parseImageNode to label.
     */
    private boolean listItemHaveImage(AccessibilityNodeInfo node) {
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo childNode = node.getChild(i);
            if (childNode == null) {
                continue;
            }
            // The search descends into the first non-null child that has children and returns that
            // subtree's result, without checking later siblings.
            if (childNode.getChildCount() != 0) {
                return listItemHaveImage(childNode);
            } else {
                String className = StringUtil.getNullableText(childNode.getClassName());
                if (className.contains("ImageView")) {
                    Rect labelBounds = new Rect();
                    childNode.getBoundsInScreen(labelBounds);
                    if (labelBounds.width() >= IMAGE_LABEL_SIZE_LIMIT_WIDTH
                        && labelBounds.height() >= IMAGE_LABEL_SIZE_LIMIT_HEIGHT) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Handles a leaf node. An editable EditText is collected first; then exactly one branch runs:
     * SeekBar, image, text, content description, or the special slider id.
     */
    private void parseChildNode(AccessibilityNodeInfo node) {
        String className = StringUtil.getNullableText(node.getClassName());
        String resId = StringUtil.getNullableText(node.getViewIdResourceName());
        Rect nodeRect = new Rect();
        node.getBoundsInScreen(nodeRect);

        // EditText对象收集
        if (EditText.class.getSimpleName().equals(className) && node.isEditable()) {
            if (!mEditTextList.contains(node)) {
                mEditTextList.add(node);
            }
        }

        // A SeekBar without a resource id is not stored, because getSeekBar finds it again by id.
        if ("android.widget.SeekBar".equals(className)) {
            if (!mSeekBarNodeList.contains(node) && !TextUtils.isEmpty(resId)) {
                // 只保存resId不为空的SeekBar
                mSeekBarNodeList.add(node);
            }
        } else if (ImageView.class.getSimpleName().equals(className) || "android.widget.Image".equals(className)) {
            parseImageNode(node);
        } else if (StringUtil.getNullableText(node.getText()).length() != 0) {
            parseTextNode(node);
        } else {
            // A leaf with only a description gets an entry whose click target comes from
            // VoiceCsAccessibilityService.getClickableNode; no entry is added when that lookup is
            // empty.
            String contentDesc = StringUtil.getNullableText(node.getContentDescription());
            if (contentDesc.length() != 0) {
                int dataType = DATA_TYPE_TEXT_OR_DESC;
                VoiceCsAccessibilityService.getClickableNode(node)
                    .ifPresent(view -> mTextList.add(createViewInfo(contentDesc, node, view, dataType)));
            } else if ("com.living.settings:id/back_door_slide".equals(resId)) {
                // 无文字与描述的滑块，额外添加百分比选项
                createOpenWindowData(node);
            }
        }
    }

    /**
     * Adds a description entry when the image has one, then decides whether the image also becomes
     * a numbered label: a blacklisted id never does, a whitelisted id always does, and otherwise
     * size and click-target checks apply.
     */
    private void parseImageNode(AccessibilityNodeInfo imageNode) {
        String desc = StringUtil.getNullableText(imageNode.getContentDescription());
        String resId = StringUtil.getNullableText(imageNode.getViewIdResourceName());

        Rect labelBound = new Rect();
        imageNode.getBoundsInScreen(labelBound);

        // The description entry is added before the blacklist check, so a blacklisted image can
        // still be reached by its description.
        if (!TextUtils.isEmpty(desc)) {
            VoiceCsAccessibilityService.getClickableNode(imageNode).ifPresent(view -> {
                int dataType = DATA_TYPE_TEXT_OR_DESC;
                mTextList.add(createViewInfo(desc, imageNode, view, dataType));
            });
        }

        // 在黑名单内剔除
        if (VoiceCsAccessibilityService.isLabelNodeInBlackList(resId)) {
            return;
        }

        // 在白名单里单独添加
        if (VoiceCsAccessibilityService.isLabelNodeInWhiteList(resId)) {
            addLabel(imageNode, imageNode);
            return;
        }

        if (labelBound.width() < IMAGE_LABEL_SIZE_LIMIT_WIDTH || labelBound.height()
            < IMAGE_LABEL_SIZE_LIMIT_HEIGHT) {
            return;
        }

        // Labels are anchored to the clickable node, so their bounds and duplicate check come from
        // it, not from the image.
        Optional<AccessibilityNodeInfo> view = VoiceCsAccessibilityService.getClickableIndexNode(imageNode);
        if (!view.isPresent()) {
            return;
        }
        AccessibilityNodeInfo clickNode = view.get();

        Rect labelRect = new Rect();
        clickNode.getBoundsInScreen(labelRect);
        // Example: a 150-pixel-wide image whose click node is 500 wide exceeds 3 times 150, so it
        // is labelled only if a RecyclerView row is found within two ancestors.
        if (labelRect.width() > labelBound.width() * IMAGE_WIDTH_HEIGHT_DIFFER_TIMES) {
            // 可点击节点过宽时，只接受列表项内的图片
            Optional<AccessibilityNodeInfo> listItemRootNode =
                getListItemRootNode(imageNode, IMAGE_IN_LIST_FIND_DEEP);
            if (!listItemRootNode.isPresent()) {
                return;
            }
        }
        addLabel(imageNode, clickNode);
    }

    /**
     * Maps a text leaf to one click target, tried in priority order: clickable ancestor within
     * five levels, neighbouring Switch or CheckBox, paired clickable sibling, then the enclosing
     * list row. Only the first that is found adds an entry.
     */
    private void parseTextNode(AccessibilityNodeInfo currentNode) {
        String resId = StringUtil.getNullableText(currentNode.getViewIdResourceName());
        Rect nodeRect = new Rect();
        currentNode.getBoundsInScreen(nodeRect);
        String text = StringUtil.getNullableText(currentNode.getText());

        // Full class-name match on EditText, so typed input is not offered as a command.
        if (EditText.class.getName().equals(StringUtil.getNullableText(currentNode.getClassName()))) {
            return;
        }

        // 获取控件的强相关节点, 部分节点可以添加多个
        Optional<String> relativeId = VoiceCsAccessibilityService.getRelativeClickId(resId, text);
        // A related-id entry is added in addition to, not instead of, the priority chain below.
        relativeId.ifPresent(id -> createRelativeNodeData(text, id, currentNode));

        // 父亲节点相关处理
        Optional<AccessibilityNodeInfo> parentClickNode = VoiceCsAccessibilityService.getParentClickableNode(
            currentNode, 5);
        Optional<AccessibilityNodeInfo> brotherSwitch = findParentBrotherSwitchView(currentNode);
        Optional<AccessibilityNodeInfo> brotherClick = getBrotherClickableNode(currentNode);
        Optional<AccessibilityNodeInfo> rootNode = getListItemRootNode(currentNode, LIST_ITEM_ROOT_NODE_DEEP);
        // All four candidate lookups run before this chain, even though at most one result is
        // used.
        if (parentClickNode.isPresent()) {
            int dataType = DATA_TYPE_ONLY_TEXT;
            mTextList.add(createViewInfo(text, currentNode, parentClickNode.get(), dataType));
        } else if (brotherSwitch.isPresent()) {
            int dataType = DATA_TYPE_ONLY_TEXT;
            mTextList.add(createViewInfo(text, currentNode, brotherSwitch.get(), dataType));
        } else if (brotherClick.isPresent()) {
            int dataType = DATA_TYPE_ONLY_TEXT;
            mTextList.add(createViewInfo(text, currentNode, brotherClick.get(), dataType));
        } else if (rootNode.isPresent()) {
            AccessibilityNodeInfo rootItemNode = rootNode.get();
            // A row is used only when it is clickable itself or the text's id is accepted by
            // isCustomTextNode; otherwise the text gives no entry.
            if (rootItemNode.isClickable() || VoiceCsAccessibilityService.isCustomTextNode(
                currentNode.getViewIdResourceName())) {
                int dataType = DATA_TYPE_ONLY_TEXT;
                mTextList.add(createViewInfo(text, currentNode, rootItemNode, dataType));
            }
        } else {
            VoiceLogUtil.logInfo(TAG, "no implement block");
        }
    }

    /**
     * Depth-first walk over visible nodes. Containers with text or a description get entries
     * through a clickable ancestor within two levels and may become list labels before their
     * children are visited; leaves go to parseChildNode.
     */
    private void recursionTravelView(AccessibilityNodeInfo node) {
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo child = node.getChild(i);
            if (child == null) {
                continue;
            }
            // An invisible node is recycled and its whole subtree skipped.
            if (!child.isVisibleToUser()) {
                child.recycle();
                continue;
            }

            String text = StringUtil.getNullableText(child.getText());
            String desc = StringUtil.getNullableText(child.getContentDescription());
            Rect childRect = new Rect();
            child.getBoundsInScreen(childRect);

            // Scrollable nodes without children are not recorded, as the direction tests read the
            // first and last child.
            if (child.isScrollable() && child.getChildCount() > 0) {
                addScrollableNode(child);
            }

            String resId = StringUtil.getNullableText(child.getViewIdResourceName());
            // Leaves are recycled after parsing unless a member list still holds them, because a
            // recycled node can no longer be read by getSeekBar, getFocusedEditText or the label
            // numbering.
            boolean canRecycle = true;
            // 视图资源无文字节点，后续寻找映射的文字
            if (text.length() == 0 && desc.length() == 0 && resId.length() != 0) {
                mNoTextNodeList.add(child);
                // 后续还要使用，此处不回收
                canRecycle = false;
            }

            // 有子节点，继续深入
            if (child.getChildCount() != 0) {
                // Text and description are handled separately, so a container with both can add
                // two entries for the same click target.
                if (text.length() != 0) {
                    Optional<AccessibilityNodeInfo> view = VoiceCsAccessibilityService.getParentClickableNode(child,
                        GET_PARENT_CLICKABLE_NODE_DEEP_VIEW_GROUP);
                    view.ifPresent(parent -> {
                        int dataType = DATA_TYPE_ONLY_TEXT;
                        mTextList.add(createViewInfo(text, child, parent, dataType));
                    });
                }

                if (desc.length() != 0) {
                    Optional<AccessibilityNodeInfo> view = VoiceCsAccessibilityService.getParentClickableNode(child,
                        GET_PARENT_CLICKABLE_NODE_DEEP_VIEW_GROUP);
                    view.ifPresent(parent -> {
                        int dataType = DATA_TYPE_TEXT_OR_DESC;
                        mTextList.add(createViewInfo(desc, child, parent, dataType));
                    });
                }

                // 列表项无大图时，整个列表项作为标号
                if (isListItemRootNode(child) && !listItemHaveImage(child)) {
                    addLabel(child, child);
                }

                recursionTravelView(child);
            } else {
                parseChildNode(child);
                // Container nodes never reach this branch, so only leaves are recycled here.
                if (canRecycle && !mEditTextList.contains(child) && !mImageNodeList.contains(child)
                    && !mSeekBarNodeList.contains(child)) {
                    child.recycle();
                }
            }
        }
    }

    /**
     * Fetches each window's root again through getRoot and recycles that object; the roots used
     * for the walk were recycled in parse.
     */
    private void recycleAccessibilityNodeInfo(List<AccessibilityWindowInfo> windowInfos) {
        for (int i = 0; i < windowInfos.size(); i++) {
            AccessibilityWindowInfo windowInfo = windowInfos.get(i);
            if (windowInfo == null) {
                continue;
            }

            AccessibilityNodeInfo node = windowInfo.getRoot();
            if (node != null) {
                node.recycle();
            }
        }
    }

    /**
     * Rebuilds mTextList keeping only entries with non-empty text, such as those createViewInfo
     * leaves blank for a null node or empty pieces from splitting a mapped description.
     */
    private void removeInvalidData() {
        List<NodeInfo> textCopyList = new ArrayList<>(mTextList);
        mTextList.clear();
        for (int i = 0; i < textCopyList.size(); i++) {
            NodeInfo nodeInfo = textCopyList.get(i);
            if (!TextUtils.isEmpty(nodeInfo.getText())) {
                mTextList.add(nodeInfo);
            }
        }
    }

    /**
     * 获取输入框节点
     *
     * @return 输入框节点列表
     */
    public List<AccessibilityNodeInfo> getEditTextList() {
        return mEditTextList;
    }

    /**
     * 获取EditText输入框焦点
     *
     * @return 获得焦点的输入框，没有时为第一个输入框
     */
    public Optional<AccessibilityNodeInfo> getFocusedEditText() {
        // Returns the first focused field in collection order, else the first field collected,
        // else empty.
        AccessibilityNodeInfo editText = null;
        for (AccessibilityNodeInfo nodeInfo : mEditTextList) {
            if (nodeInfo.isFocused()) {
                editText = nodeInfo;
                break;
            }
        }

        if (editText != null) {
            return Optional.of(editText);
        }

        if (!mEditTextList.isEmpty()) {
            return Optional.of(mEditTextList.get(0));
        }
        return Optional.empty();
    }

    /**
     * 获取水平滚动节点
     *
     * @return 水平滚动节点列表
     */
    public List<AccessibilityNodeInfo> getHorizontalScrollableNodeList() {
        return mHorizontalScrollableNodeList;
    }

    /**
     * 获取标签信息
     *
     * @return 标签信息列表
     */
    public List<NodeInfo> getIndexList() {
        return mIndexList;
    }

    /**
     * 滚动条控件
     *
     * @return seekBar
     */
    public Optional<AccessibilityNodeInfo> getSeekBar() {
        // Uses only the first SeekBar collected, looks it up again by resource id from the
        // active-window root, and returns the first match.
        if (mSeekBarNodeList.isEmpty()) {
            return Optional.empty();
        }

        AccessibilityNodeInfo seekBarParentNode = mSeekBarNodeList.get(0);
        if (mRootInActiveWindow == null) {
            return Optional.empty();
        }

        String resId = seekBarParentNode.getViewIdResourceName();
        int count = 0;
        int curSeeKbarState = 0;
        List<AccessibilityNodeInfo> seekBarChilds = new ArrayList<>();
        // If the id is not found, the stored bar's centre is clicked to reveal it and the thread
        // sleeps 400 ms before the next lookup. Trace: lookups 1 to 3 fail and each triggers a
        // click, lookup 4 fails with count 4 and stops, so at most three clicks and 1.2 s of
        // sleep.
        while (seekBarChilds.isEmpty()) {
            seekBarChilds = mRootInActiveWindow.findAccessibilityNodeInfosByViewId(resId);
            count++;
            // Any non-empty lookup leaves the loop with state 0, which is the only state that
            // returns a node.
            if (seekBarChilds.isEmpty() && count > FIND_SEEKBAR_MAX_RETRY_COUNT) {
                curSeeKbarState = 1;
                break;
            } else if (seekBarChilds.isEmpty()) {
                // 只尝试最多三次点击
                Rect rect = new Rect();
                seekBarParentNode.getBoundsInScreen(rect);
                boolean result = AccessibilityUtil.clickCenter(rect);
                VoiceLogUtil.logInfo(TAG, "seekbar exist but hide now ,click to show -->" + result);
                try {
                    Thread.sleep(FIND_SEEKBAR_TIMEOUT);
                } catch (InterruptedException e) {
                    VoiceLogUtil.logError(TAG, "exception occur -->" + e.getMessage());
                    Thread.currentThread().interrupt();
                    // On interruption the interrupt flag is restored and the method gives up as if
                    // the bar was not found.
                    curSeeKbarState = 1;
                    break;
                }
                VoiceLogUtil.logInfo(TAG, "sleep and find seek twice");
            }
        }

        if (curSeeKbarState == 0) {
            AccessibilityNodeInfo seekBarChild = seekBarChilds.get(0);
            VoiceLogUtil.logInfo(TAG, "find SeekBar");
            return Optional.of(seekBarChild);
        }

        return Optional.empty();
    }

    /**
     * 获取文本信息列表
     *
     * @return 文本信息
     */
    public List<NodeInfo> getTextList() {
        return mTextList;
    }

    /**
     * 获取竖直滚动节点
     *
     * @return 竖直滚动节点列表
     */
    public List<AccessibilityNodeInfo> getVerticalScrollableNodeList() {
        return mVerticalScrollableNodeList;
    }

    /**
     * 界面内容提取
     */
    public void parse() {
        // Without a running service nothing is parsed and every list keeps what it held before.
        final AccessibilityService service = VoiceCsAccessibilityService.getService();
        if (service == null) {
            return;
        }

        // Stored for later getSeekBar lookups; every window from getWindows is walked, not only
        // the active one.
        mRootInActiveWindow = service.getRootInActiveWindow();
        List<AccessibilityWindowInfo> windowInfos = service.getWindows();

        // Must be set before the walk, since addLabel checks it while recursionTravelView runs.
        mIsPopupWindowShow = isPopupWindowShow(service);
        // 遍历每一个windowinfo
        mNoTextNodeList.clear();
        for (AccessibilityWindowInfo windowInfo : windowInfos) {
            AccessibilityNodeInfo rootNode = windowInfo.getRoot();
            if (rootNode == null) {
                continue;
            }

            recursionTravelView(rootNode);
            rootNode.recycle();
        }

        // Each deferred node gets entries from the description mapped to its resource id and
        // targets itself; nodes whose id maps to an empty description add nothing, and every
        // deferred node is recycled here.
        for (AccessibilityNodeInfo node : mNoTextNodeList) {
            String resId = StringUtil.getNullableText(node.getViewIdResourceName());
            String desc = VoiceCsAccessibilityService.getImageDesc(resId);
            if (desc.length() != 0) {
                // A mapped value holding "|" becomes one entry per piece. Example: "a|b" gives two
                // entries, while "a||b" also yields an empty piece that removeInvalidData drops.
                if (desc.contains("|")) {
                    String[] texts = desc.split("\\|");
                    for (String p : texts) {
                        int dataType = DATA_TYPE_ONLY_TEXT;
                        mTextList.add(createViewInfo(p, node, node, dataType));
                    }
                } else {
                    int dataType = DATA_TYPE_ONLY_TEXT;
                    mTextList.add(createViewInfo(desc, node, node, dataType));
                }
            }
            node.recycle();
        }

        // Runs after the deferred entries are added so their empty pieces are filtered too, but
        // before index labels are built, which go to mIndexList and are never filtered.
        removeInvalidData();
        recycleAccessibilityNodeInfo(windowInfos);
        // Labels are numbered from "1" in discovery order; each entry's text is its number and its
        // bounds follow createViewInfo's rule for a node paired with itself.
        if (mImageNodeList.size() > 0) {
            for (int i = 0; i < mImageNodeList.size(); i++) {
                AccessibilityNodeInfo imageNode = mImageNodeList.get(i);
                NodeInfo nodeInfo = createViewInfo(String.valueOf(i + 1), imageNode, imageNode, DATA_TYPE_ONLY_TEXT);
                mIndexList.add(nodeInfo);
            }
        }
    }

    /**
     * 重置内容
     */
    public void reset() {
        // Empties every result list; mNoTextNodeList is cleared by parse instead, and
        // mRootInActiveWindow keeps the last parse's root.
        mImageNodeList.clear();
        mIndexRectList.clear();
        mVerticalScrollableNodeList.clear();
        mHorizontalScrollableNodeList.clear();
        mSeekBarNodeList.clear();
        mEditTextList.clear();
        mTextList.clear();
        mIndexList.clear();
    }
}
