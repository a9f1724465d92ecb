/*
 * Redirects a voice click on a launcher icon inside a folder so that it lands on the folder.
 * process acts only for the launcher package. There, clickFolderFromFocus resolves the bean's
 * focus id to a node in the given tree; for a non-clickable BubbleTextView it moves the bean's
 * rectangle to a FolderIcon parent, or, under a CardFolder parent, to the first CardFolderIcon
 * found depth-first. The bean is changed in place through applyNodeRect, and process returns it
 * only when a rectangle was applied.
 */
package com.huawei.hwactionexecute.adapter;

import android.text.TextUtils;

import com.huawei.hwcontentmatch.bean.VisibleOperateResultBean;
import com.huawei.hwviewfetch.info.ViewNodeInfo;
import com.huawei.hwviewfetch.util.ViewAttributesUtil;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.util.List;
import java.util.Optional;

public class PhoneExecuteAdapter extends BaseExecuteAdapter {
    /**
     * Pre-order, depth-first: a node's whole subtree is searched before its next sibling, and the
     * first class name ending in CardFolderIcon wins.
     */
    public final Optional<ViewNodeInfo> findCardFolderIcon(List<ViewNodeInfo> children) {
        for (ViewNodeInfo node : children) {
            String className = node.getViewClassName();
            if (className != null && className.endsWith("CardFolderIcon")) {
                return Optional.of(node);
            } else {
                Optional<ViewNodeInfo> cardFolder = findCardFolderIcon(node.getChildList());
                if (cardFolder.isPresent()) {
                    return cardFolder;
                }
            }
        }
        return Optional.empty();
    }


    /**
     * Overwrites only the rectangle in the bean's existing params and stores them back; other
     * params are kept.
     */
    public final void applyNodeRect(VisibleOperateResultBean result, ViewNodeInfo node) {
        VisibleOperateResultBean.OperateParams param = result.getParams();
        param.setRect(node.getLocationOnScreen());
        result.setParams(param);
    }

    public final boolean clickFolderFromFocus(VisibleOperateResultBean result, ViewNodeInfo rootViewNode) {
        String focusId = result.getFocusId();

        // Ids starting with Rect carry coordinates rather than a node id (performClick2 parses the
        // Rect( form), so there is no node to look up.
        if (focusId == null || focusId.startsWith("Rect")) {
            return false;
        }

        Optional<ViewNodeInfo> focusNode = ViewAttributesUtil.findNodeById(rootViewNode, focusId);
        if (!focusNode.isPresent()) {
            return false;
        }
        ViewNodeInfo foldIconNode = focusNode.get();
        // A clickable node can take the click itself, so its rectangle is left alone.
        if (foldIconNode.isClickable()) {
            return false;
        }

        String foldIcon = foldIconNode.getViewClassName();
        if (foldIcon == null || !foldIcon.endsWith("BubbleTextView")) {
            return false;
        }

        ViewNodeInfo parent = foldIconNode.getParent();
        if (parent == null) {
            VoiceLogUtil.logWarning("PhoneExecuteAdapter", "parent == null: ");
            return false;
        }

        String folderName = parent.getViewClassName();
        if (TextUtils.isEmpty(folderName)) {
            return false;
        }
        // A parent ending in CardFolderIcon also ends in FolderIcon and so takes this branch, not
        // the CardFolder search below.
        if (folderName.endsWith("FolderIcon")) {
            applyNodeRect(result, parent);
            return true;
        }

        if (folderName.endsWith("CardFolder")) {
            Optional<ViewNodeInfo> cardFolder = findCardFolderIcon(parent.getChildList());
            if (cardFolder.isPresent()) {
                applyNodeRect(result, cardFolder.get());
                return true;
            }
        }
        return false;
    }

    /**
     * 拦截器
     *
     * @param result 匹配的节点信息
     * @param packageName 当前应用的包名
     * @param activityName 当前应用的activity名称
     * @param rootViewNode 节点所在树的根节点
     * @return 修改后的结果
     */
    @Override
    public Optional<VisibleOperateResultBean> process(VisibleOperateResultBean result, String packageName,
                                                      String activityName, ViewNodeInfo rootViewNode) {
        // The && short-circuits, so for any other package the tree is never searched and the bean
        // is not touched.
        if ("com.huawei.android.launcher".equals(packageName) && clickFolderFromFocus(result, rootViewNode)) {
            return Optional.of(result);
        }
        return Optional.empty();
    }
}
