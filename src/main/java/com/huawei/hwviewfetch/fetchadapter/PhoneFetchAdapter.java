/*
 * Adjusts a fetched node tree on a phone screen. process runs customViewNode. It first prunes
 * off-screen leaves, using the display size stored by preProcess, and links each visited child to
 * its parent. It then marks every descendant as part of a permission popup when the package is the
 * permission controller. For the browser package constant, it drops nodes of the video view class.
 * A separate launcher routine copies a folder icon's screen rect onto the text labels inside the
 * folder.
 */
package com.huawei.hwviewfetch.fetchadapter;

import android.graphics.Rect;

import com.huawei.hwviewfetch.info.ViewNodeInfo;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Optional;

/**
 * Capture the smart screen adaptation of the phone
 */
public class PhoneFetchAdapter extends BaseFetchAdapter {
    private static final String TAG = "PhoneFetchAdapter";

    private static final String LAUNCHER_BUBBLE_TEXT_VIEW = "BubbleTextView";

    private static final String LAUNCHER_FOLDER_ICON = "FolderIcon";

    private static final String LAUNCHER_CARD_FOLDER_ICON = "CardFolderIcon";

    private static final String LAUNCHER_CARD_FOLDER = "CardFolder";

    private static final String HUAWEI_BROWSER = "com.huawei.browser";
    private static final String HUAWEI_LAUNCHER = "com.huawei.android.launcher";
    private static final String HUAWEI_BROWSER_VIDEO = "com.huawei.feedskit.video.view.MelodyView";

    /**
     * Removes, at any depth, every node whose class equals the video view constant, without
     * descending into it. Its icon-check flag is cleared first. The iterator's remove keeps the
     * loop valid while the list shrinks.
     */
    private void checkNullPointIconNode(ViewNodeInfo node) {
        List<ViewNodeInfo> nodeInfoList = node.getChildList();
        if (nodeInfoList == null) {
            return;
        }
        Iterator<ViewNodeInfo> it = nodeInfoList.iterator();
        ViewNodeInfo item;
        while (it.hasNext()) {
            item = it.next();
            // 过滤MelodyView
            if (HUAWEI_BROWSER_VIDEO.equals(item.getViewClassName())) {
                item.setNeedIconCheck(false);
                it.remove();
            } else if (item.getChildCount() > 0) {
                checkNullPointIconNode(item);
            }
        }
    }

    private void customViewNode(String packageName, String activityName, ViewNodeInfo viewNodeInfo) {
        VoiceLogUtil.debugLongMessage(TAG, "customViewNode: " + packageName + ", " + activityName);
        if (viewNodeInfo == null) {
            return;
        }
        // Pruning runs first, so the permission flag and the video filter only see nodes that
        // remain.
        removeOutOfBorderNode(viewNodeInfo);
        if (isPermissionPopupWindow(packageName)) {
            setPermissionFlag(viewNodeInfo);
        }
        if (HUAWEI_BROWSER.equals(packageName)) {
            checkNullPointIconNode(viewNodeInfo);
        }
    }

    /**
     * 在节点列表中递归搜索 LAUNCHER_CARD_FOLDER_ICON
     */
    private Optional<ViewNodeInfo> findCardFolderIcon(List<ViewNodeInfo> childList) {
        // Pre-order search: a node's own class is checked before its subtree, and the first match
        // wins. Each visited node's child list is iterated directly.
        for (ViewNodeInfo it : childList) {
            String className = it.getViewClassName();
            if (className != null && className.endsWith(LAUNCHER_CARD_FOLDER_ICON)) {
                return Optional.of(it);
            } else {
                Optional<ViewNodeInfo> child = findCardFolderIcon(it.getChildList());
                if (child.isPresent()) {
                    return child;
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Reads mDisplaySize, so preProcess must have run first. Example on a display of x=1080,
     * y=1920: a screen rect with top 1920 or left 1080 lies past the bottom or right edge. One
     * with bottom 0 or right 0 lies past the top or left edge.
     */
    private boolean isOutOfBorder(ViewNodeInfo view) {
        Rect onScreenPosition = view.getLocationOnScreen();
        // 在屏幕位置，超出屏幕就过滤掉
        if (onScreenPosition != null) {
            if (onScreenPosition.top >= mDisplaySize.y) {
                return true;
            }
            if (onScreenPosition.bottom <= 0) {
                return true;
            }
            if (onScreenPosition.right <= 0) {
                return true;
            }
            if (onScreenPosition.left >= mDisplaySize.x) {
                return true;
            }
        }
        // view的相对可见区域超出自身边界，也过滤掉
        Rect visibleRect = view.getLocalVisibleRect();
        if (visibleRect != null) {
            if (visibleRect.bottom < 0) {
                return true;
            }
            if (visibleRect.top > view.getHeight()) {
                return true;
            }
            if (visibleRect.right < 0) {
                return true;
            }
        }
        return false;
    }

    private boolean isPermissionPopupWindow(String packageName) {
        return AdapterConstants.PERMISSION_POPUP_WINDOW.equals(packageName);
    }

    /**
     * Only leaves are tested and removed, so a group stays even if all its leaves go. Each visited
     * child, including one then removed, first has its parent link set to viewTree. The root
     * itself is never tested.
     */
    private void removeOutOfBorderNode(ViewNodeInfo viewTree) {
        List<ViewNodeInfo> childList = viewTree.getChildList();
        if (childList == null) {
            return;
        }
        ListIterator<ViewNodeInfo> listIterator = childList.listIterator();
        ViewNodeInfo item;
        while (listIterator.hasNext()) {
            item = listIterator.next();
            item.setParent(viewTree);
            if (item.getChildCount() == 0) {
                if (isOutOfBorder(item)) {
                    VoiceLogUtil.debugLongMessage(TAG, item.getViewClassName() + ", " + item.getViewText());
                    listIterator.remove();
                }
            } else {
                removeOutOfBorderNode(item);
            }
        }
    }

    /**
     * 1.如果是FolderIcon，将 FolderIcon 的区域赋值给其子节点中的 BubbleTextView 2.如果是CardFolder，则在其下遍历，找到 CardFolderIcon，将
     * CardFolderIcon 区域赋值给子节点中的 BubbleTextView 3.当不是FolderIcon 或 CardFolder，则对子节点递归处理
     */
    private void setFolderIconRect2UnClickableBubbleText(ViewNodeInfo viewTree) {
        List<ViewNodeInfo> childList = viewTree.getChildList();
        if (childList == null || childList.isEmpty()) {
            return;
        }
        // Class names are matched by suffix, so any package prefix qualifies. Only direct children
        // of a FolderIcon or CardFolder get the rect, and the walk does not continue below either.
        String className = viewTree.getViewClassName();
        if (className != null && className.endsWith(LAUNCHER_FOLDER_ICON)) {
            for (ViewNodeInfo child : childList) {
                String childClassName = child.getViewClassName();
                if (childClassName != null && childClassName.endsWith(LAUNCHER_BUBBLE_TEXT_VIEW)) {
                    child.setLocationOnScreen(viewTree.getLocationOnScreen());
                }
            }
        } else if (className != null && className.endsWith(LAUNCHER_CARD_FOLDER)) {
            Optional<ViewNodeInfo> folderIcon = findCardFolderIcon(childList);
            if (!folderIcon.isPresent()) {
                return;
            }
            for (ViewNodeInfo child : childList) {
                String childClassName = child.getViewClassName();
                if (childClassName != null && childClassName.endsWith(LAUNCHER_BUBBLE_TEXT_VIEW)) {
                    child.setLocationOnScreen(folderIcon.get().getLocationOnScreen());
                }
            }
        } else {
            for (ViewNodeInfo child : childList) {
                setFolderIconRect2UnClickableBubbleText(child);
            }
        }
    }

    /**
     * Marks every descendant of viewTree, but not viewTree itself.
     */
    private void setPermissionFlag(ViewNodeInfo viewTree) {
        List<ViewNodeInfo> childList = viewTree.getChildList();
        if (childList == null) {
            return;
        }
        for (ViewNodeInfo child : childList) {
            child.setPermissionPopupWindow(true);
            setPermissionFlag(child);
        }
    }

    @Override
    public void process(String packageName, String activityName, ViewNodeInfo viewNodeInfo) {
        customViewNode(packageName, activityName, viewNodeInfo);
    }
}
