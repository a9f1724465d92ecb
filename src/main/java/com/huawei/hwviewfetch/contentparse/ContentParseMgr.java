/*
 * A singleton walks the view trees in an AttributesResultInfo and sorts their nodes into the text,
 * icon, superscript, web view, search, video and scroll results of one ParseResultBean.
 * startParseViewNode loads the parse settings, creates a fresh result bean, resets state, and
 * passes each root to startParseRootView. getViewGroupNodeInfo then recurses depth first: groups
 * go through handlerViewGroup, and leaves go through the first-match dispatch in
 * handlerSingleView. resultBean, contentParseBean and the popup flag are instance state shared
 * across calls. The public getters read whatever the most recent parse left behind.
 */
package com.huawei.hwviewfetch.contentparse;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hwcommon.bean.NodeInfo;
import com.huawei.hwviewfetch.contentparse.bean.ParseResultBean;
import com.huawei.hwviewfetch.contentparse.customization.HicarCustomHelper;
import com.huawei.hwviewfetch.contentparse.customization.PhoneCustomHelper;
import com.huawei.hwviewfetch.contentparse.mgr.IconParseMgr;
import com.huawei.hwviewfetch.contentparse.mgr.IndexParseMgr;
import com.huawei.hwviewfetch.info.AttributesResultInfo;
import com.huawei.hwviewfetch.info.ViewNodeInfo;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * 解析树管理类
 *
 */
public class ContentParseMgr {

    private static final String TAG = "ContentParseMgr";

    /**
     * Divisor for the device height: a ViewPager counts as auto-scrolling only when it is shorter
     * than half the screen.
     */
    private static final int HALF = 2;

    /**
     * Set when any root is a permission popup and copied onto every text node saved afterwards;
     * only resultClear resets it, so it stays true for the later roots of the same parse.
     */
    private boolean isPermissionPopupWindow = false;

    /**
     * Null until the first successful parse, which is why every public getter checks for null; a
     * new bean replaces it on each parse that finds a root list.
     */
    private ParseResultBean resultBean;

    /**
     * Holds the visible rect, device height and phone/Hicar flags; it is passed to IconParseMgr,
     * IndexParseMgr and the helpers so they judge nodes against the same settings.
     */
    private final ContentParseBean contentParseBean = new ContentParseBean();

    private ContentParseMgr() {

    }

    /**
     * 单例模型
     *
     * @return ContentParseMgr
     */
    public static ContentParseMgr getInstance() {
        return ContentParseMgr.SingletonHolder.INSTANCE;
    }

    /**
     * The boolean result lets callers branch: handlerImageViewNode, for example, checks
     * superscripts only when the node was not recorded as an icon.
     */
    private boolean checkAndSaveIconInfo(ViewNodeInfo viewNode) {
        boolean isIconFirst = IconParseMgr.checkIsIcon(contentParseBean, viewNode);
        if (isIconFirst) {
            NodeInfo iconNode = new NodeInfo(null);
            iconNode.populateWithText(viewNode);
            resultBean.addIconViewNode(iconNode);
        }
        return isIconFirst;
    }

    /**
     * Returns false for empty text or the single rejected glyph string, so callers can retry with
     * the other source; the edit and text handlers try the view text first and fall back to the
     * description.
     */
    private boolean checkAndSaveTextInfo(ViewNodeInfo viewNode, boolean isPreferContentDescription) {
        String resultText = isPreferContentDescription ? viewNode.getViewDesc() : viewNode.getViewText();
        if (TextUtils.isEmpty(resultText) || "\ue607".equals(resultText)) {
            // 无内容不做处理
            return false;
        }
        NodeInfo textNode = new NodeInfo(null);
        textNode.populateWithText(viewNode);
        textNode.setText(resultText);
        if (isPermissionPopupWindow) {
            textNode.setPermissionPopupWindow(true);
        }
        resultBean.addTextViewNode(textNode);
        return true;
    }

    /**
     * A group is rejected when the helper's minimum-size check returns true or when its screen
     * location lies outside the visible rect stored for the current root.
     */
    private boolean checkViewGroupNodeValid(ViewNodeInfo viewGroup) {
        if (ContentParseHelper.viewNodeMinSizeCheck(viewGroup)) {
            return false;
        }
        return !ContentParseHelper.isOutOfBorder(viewGroup.getLocationOnScreen(), contentParseBean.getVisibleRect());
    }

    /**
     * Depth-first recursion: an invalid group ends the walk of its whole subtree, children with
     * children recurse and then get the single-child check, and leaves are counted and dispatched.
     */
    private void getViewGroupNodeInfo(ViewNodeInfo viewGroup) {
        if (!handlerViewGroup(viewGroup)) {
            return;
        }

        String classNameStr = viewGroup.getViewClassName();
        // Example: with a device height of 2000, a 900×600 ViewPager qualifies because 600 < 1000
        // and 900 > 600; a 900×1200 one does not.
        boolean isAutoScrollRecyclerView = classNameStr.endsWith("AutoScrollRecyclerView")
                || (classNameStr.endsWith("ViewPager")
                && viewGroup.getHeight() < contentParseBean.getDeviceHeight() / HALF && viewGroup.getWidth() > viewGroup
                .getHeight());
        if (isAutoScrollRecyclerView) {
            viewGroup.setSpecialRect(viewGroup.getLocationOnScreen());
        }

        for (int index = 0; index < viewGroup.getChildCount(); index++) {
            Optional<ViewNodeInfo> viewNodeOptional = viewGroup.getChildAt(index);
            if (!viewNodeOptional.isPresent()) {
                continue;
            }
            ViewNodeInfo viewNode = viewNodeOptional.get();
            // Descendants inherit the container's special rect, so every node under an auto-scroll
            // container carries that container's screen location.
            viewNode.setSpecialRect(viewGroup.getSpecialRect());
            viewNode.setParent(viewGroup);
            // Runs for groups and leaves alike, before either is classified.
            getWebViewNodeAndHorizontalScrollViewNode(viewNode);
            if (viewNode.getChildCount() > 0) {
                getViewGroupNodeInfo(viewNode);
                handlerOnlyOneChildViewGroup(viewNode);
            } else {
                resultBean.addTotalViewNodeCount();
                handlerSingleView(viewNode);
            }
        }
    }

    // 记录WebView节点和横向可滑动节点
    private void getWebViewNodeAndHorizontalScrollViewNode(ViewNodeInfo btnView) {
        if (btnView.getViewType() == 15) {
            // 记录WebView节点
            NodeInfo webViewNode = new NodeInfo(null);
            webViewNode.populateWithText(btnView);
            resultBean.addWebViewNode(webViewNode);
        }

        // 记录横向可滑动控件节点
        String className = ContentParseHelper.getViewSimpleName(btnView.getViewClassName());
        // A node is skipped only when it is at least 400 tall and is neither RecyclerView nor
        // HorizontalScrollView; e.g. a 300-tall TextView or an 800-tall RecyclerView is recorded,
        // and an 800-tall LinearLayout is not.
        if (btnView.getHeight() >= 400 && !"RecyclerView".equals(
                className) && !"HorizontalScrollView".equals(className)) {
            return;
        }
        NodeInfo scrollNode = new NodeInfo(null);
        scrollNode.populateWithText(btnView);
        resultBean.setHorizontalScrollViewNode(scrollNode);
    }

    private boolean handlerCustomViewNode(ViewNodeInfo btnView) {
        // Once the type is 0 the node is always claimed: with a description it is saved as text,
        // otherwise it gets the icon check, and in both cases the superscript check.
        if (btnView.getViewType() != 0) {
            return false;
        }
        VoiceLogUtil.logInfo(TAG, "handlerCustomViewNode: enter!");
        if (checkAndSaveTextInfo(btnView, true)) {
            // 有文本有下标
            VoiceLogUtil.debugLongMessage(TAG, "customView with dec check index!");
            IndexParseMgr.checkSuperscript(resultBean, contentParseBean, btnView);
            return true;
        }
        // 判断是否是图标
        VoiceLogUtil.debugLongMessage(TAG, "custom view check icon!");
        checkAndSaveIconInfo(btnView);
        VoiceLogUtil.debugLongMessage(TAG, "customView without dec check index!");
        // 判断下标关系
        IndexParseMgr.checkSuperscript(resultBean, contentParseBean, btnView);
        return true;
    }

    private boolean handlerEditNode(ViewNodeInfo btnView) {
        // For type 8, the populated text is added when non-empty, then checkAndSaveTextInfo may
        // add a second entry from the text or the description; the node is always stored as the
        // search node.
        if (btnView.getViewType() != 8) {
            return false;
        }
        NodeInfo editNode = new NodeInfo(null);
        editNode.populateWithText(btnView);
        if (!TextUtils.isEmpty(editNode.getText())) {
            resultBean.addTextViewNode(editNode);
        }
        if (!checkAndSaveTextInfo(btnView, false)) {
            checkAndSaveTextInfo(btnView, true);
        }
        resultBean.setSearchViewNode(editNode);
        return true;
    }

    private boolean handlerImageViewNode(ViewNodeInfo btnView) {
        // For type 2, the superscript check runs only for non-icons, while the description is
        // saved as text either way.
        if (btnView.getViewType() != 2) {
            return false;
        }
        VoiceLogUtil.logInfo(TAG, "handlerIconViewNode enter!");
        boolean isIcon = checkAndSaveIconInfo(btnView);
        if (!isIcon) {
            VoiceLogUtil.logInfo(TAG, "handlerIconViewNode imageView!");
            IndexParseMgr.checkSuperscript(resultBean, contentParseBean, btnView);
        }
        // 解析ImageView像文本一样
        checkAndSaveTextInfo(btnView, true);
        return true;
    }

    private void handlerOnlyOneChildViewGroup(ViewNodeInfo viewGroup) {
        // Applies only to a group with exactly one present child whose class name does not start
        // with "android"; if the child fails the superscript check, the group takes the child's
        // screen location and is checked instead.
        if (viewGroup.getChildCount() != 1) {
            return;
        }
        if (!viewGroup.getChildAt(0).isPresent()) {
            return;
        }
        ViewNodeInfo btnView = viewGroup.getChildAt(0).get();
        if (btnView.getViewClassName().startsWith("android")) {
            return;
        }
        VoiceLogUtil.logInfo(TAG, "viewGroup has only one child check index!");
        if (!IndexParseMgr.checkSuperscript(resultBean, contentParseBean, btnView)) {
            viewGroup.setLocationOnScreen(btnView.getLocationOnScreen());
            IndexParseMgr.checkSuperscript(resultBean, contentParseBean, viewGroup);
        }
    }

    private boolean handlerOtherCustomNode(ViewNodeInfo btnView) {
        // Types 1, 20 and 21: one specific class name becomes an icon, and a resource id
        // containing "search" becomes a text node with a fixed label; otherwise false sends the
        // node on to handlerTextViewNode.
        if (btnView.getViewType() != 1 && btnView.getViewType()
                != 20 && btnView.getViewType()
                != 21) {
            return false;
        }
        if ("com.ixigua.tv.plugin.widget.ScaleButton".equals(btnView.getViewClassName())) {
            NodeInfo rightNode = new NodeInfo(null);
            rightNode.populateWithText(btnView);
            resultBean.addIconViewNode(rightNode);
            return true;
        }
        // 其他处理
        String resourceId = btnView.getResourceId();
        if (!TextUtils.isEmpty(resourceId) && resourceId.contains("search")) {
            NodeInfo searchBtn = new NodeInfo(null);
            searchBtn.populateWithText(btnView);
            searchBtn.setText("\u641c\u7d22");
            searchBtn.setDescription("\u641c\u7d22");
            resultBean.addTextViewNode(searchBtn);
            return true;
        }
        return false;
    }

    private boolean handlerOtherViewNode(ViewNodeInfo btnView) {
        // Type 16 always saves its description; the superscript check runs only when the node or
        // its parent is clickable.
        if (btnView.getViewType() != 16) {
            return false;
        }
        checkAndSaveTextInfo(btnView, true);
        if (btnView.isClickable() || btnView.isParentClickable()) {
            VoiceLogUtil.debugLongMessage(TAG, "other view check index!");
            IndexParseMgr.checkSuperscript(resultBean, contentParseBean, btnView);
        }
        return true;
    }

    private void handlerSingleView(ViewNodeInfo btnView) {
        // Group types and undersized leaves are dropped; the handlers below are tried in order and
        // the first to return true ends dispatch, with anything unmatched treated as a text view.
        if (isViewGroup(btnView) || ContentParseHelper.viewNodeMinSizeCheck(btnView)) {
            return;
        }
        if (handlerEditNode(btnView)) {
            return;
        }
        if (handlerOtherCustomNode(btnView)) {
            return;
        }
        if (handlerImageViewNode(btnView)) {
            return;
        }
        if (handlerVideoView(btnView)) {
            return;
        }
        if (handlerCustomViewNode(btnView)) {
            return;
        }
        if (handlerOtherViewNode(btnView)) {
            return;
        }
        handlerTextViewNode(btnView);
    }

    private void handlerTextViewNode(ViewNodeInfo btnView) {
        // 判断是否显示
        if (contentParseBean.isPhone() && !btnView.isVisible()) {
            return;
        }
        if (!checkAndSaveTextInfo(btnView, false)) {
            checkAndSaveTextInfo(btnView, true);
        }

        // 判断是否是图标
        if (btnView.getDrawableBounds() != null && IconParseMgr.checkIsIcon(contentParseBean, btnView)) {
            NodeInfo iconNode = new NodeInfo(null);
            iconNode.populateWithText(btnView);
            resultBean.addIconViewNode(iconNode);
        }
    }

    private boolean handlerVideoView(ViewNodeInfo btnView) {
        // Types 11, 12 and 13 all go to the single video slot, and only type 11 gets the
        // "VideoView" description; other types are logged and return false.
        if (btnView.getViewType() == 11) {
            NodeInfo videoNode = new NodeInfo(null);
            videoNode.populateWithText(btnView);
            videoNode.setDescription("VideoView");
            resultBean.setVideoViewNode(videoNode);
            return true;
        } else if (btnView.getViewType() == 13
                || btnView.getViewType() == 12) {
            NodeInfo frameLayoutNode = new NodeInfo(null);
            frameLayoutNode.populateWithText(btnView);
            resultBean.setVideoViewNode(frameLayoutNode);
            return true;
        } else {
            VoiceLogUtil.debugLongMessage(TAG, "handlerVideoView getViewType " + btnView.getViewType());
        }
        return false;
    }

    private boolean handlerViewGroup(ViewNodeInfo viewGroup) {
        // Gate for recursion: a valid group is itself parsed as a text node, gets the Hicar
        // mini-map check, and gets the superscript check only when its flag equals 1.
        if (!checkViewGroupNodeValid(viewGroup)) {
            return false;
        }
        handlerTextViewNode(viewGroup);
        if (contentParseBean.isHicar()) {
            HicarCustomHelper.miniMapIconAndIndexCheck(viewGroup, contentParseBean, resultBean);
        }
        if (viewGroup.isNeedSuperscriptCheck() == 1) {
            VoiceLogUtil.logInfo(TAG, "viewGroup.isNeedSuperscriptCheck() is true!");
            // 判断该节点的下标关系
            IndexParseMgr.checkSuperscript(resultBean, contentParseBean, viewGroup);
        }
        return true;
    }

    private boolean isViewGroup(ViewNodeInfo viewNode) {
        // Types 18, 19, 17 and 3 count as groups, so a childless node of these types is ignored by
        // handlerSingleView.
        int typeId = viewNode.getViewType();
        if (typeId == 18) {
            return true;
        }
        if (typeId == 19) {
            return true;
        }
        if (typeId == 17) {
            return true;
        }
        return typeId == 3;
    }

    private void printRootViewNodeInfo(ViewNodeInfo contentRootNode) {
        VoiceLogUtil.debugLongMessage(TAG, "rootViewNode class name = " + contentRootNode.getViewClassName());
    }

    private void resultClear() {
        // Clears the result bean if present, the shared parse settings, and the popup flag.
        if (resultBean != null) {
            resultBean.clear();
        }
        contentParseBean.clear();
        isPermissionPopupWindow = false;
    }

    private void startParseRootView(ViewNodeInfo rootViewNode) {
        // Order matters here: the popup flag and the phone video customization run before the
        // empty-root return, so they still apply to a root without children.
        if (rootViewNode == null) {
            VoiceLogUtil.logError(TAG, "rootViewNode is null!");
            return;
        }

        // 判断根结点是否是PermissionPopupWindow
        if (rootViewNode.isPermissionPopupWindow()) {
            isPermissionPopupWindow = true;
        }

        // 手机场景下的视频控制节点定制处理
        if (contentParseBean.isPhone()) {
            PhoneCustomHelper.customVideoControlNode(rootViewNode, resultBean, contentParseBean);
        }

        // 对于空页面直接返回
        if (rootViewNode.getChildCount() == 0) {
            VoiceLogUtil.logWarning(TAG, "rootViewNode is empty!");
            return;
        }

        // Each root replaces the previous visible rect, and checkViewGroupNodeValid uses it for
        // that root's subtree.
        contentParseBean.setVisibleRect(rootViewNode.getVisibleRect());

        printRootViewNodeInfo(rootViewNode);

        // 只有一个子节点且根节点有描述时，直接从子节点开始解析
        if (rootViewNode.getChildCount() == 1 && !TextUtils.isEmpty(rootViewNode.getViewDesc())) {
            // Here the root itself is skipped: its own validity, text and superscript checks never
            // run, and the walk starts at the child.
            rootViewNode.getChildAt(0).ifPresent(this::getViewGroupNodeInfo);
        } else {
            getViewGroupNodeInfo(rootViewNode);
        }
    }

    /**
     * Set parameter.
     *
     * @param bundle bundle
     */
    public void setParameter(Bundle bundle) {
        // A null bundle is only logged and leaves the current settings untouched.
        if (bundle != null) {
            contentParseBean.getDataFromBundle(bundle);
        } else {
            VoiceLogUtil.logError(TAG, "input bundle is null");
        }
    }

    /**
     * Get HorizontalScrollViewNode.
     *
     * @return Optional
     */
    public Optional<NodeInfo> getHorizontalScrollViewNode() {
        // This and the getters below report the most recent parse and return empty results before
        // the first one.
        if (resultBean == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(resultBean.getHorizontalScrollViewNode());
    }

    /**
     * Get IconViewNode.
     *
     * @return List
     */
    public List<NodeInfo> getIconViewNode() {
        if (resultBean == null) {
            return Collections.emptyList();
        }
        return resultBean.getIconViewNode();
    }

    /**
     * Get IndexViewNode.
     *
     * @return List
     */
    public List<NodeInfo> getIndexViewNode() {
        if (resultBean == null) {
            return Collections.emptyList();
        }
        return resultBean.getIndexViewNode();
    }

    /**
     * Get TextViewNode.
     *
     * @return List
     */
    public List<NodeInfo> getTextViewNode() {
        if (resultBean == null) {
            return Collections.emptyList();
        }
        return resultBean.getTextViewNode();
    }

    /**
     * Get VideoViewNode.
     *
     * @return Optional
     */
    public Optional<NodeInfo> getVideoViewNode() {
        if (resultBean == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(resultBean.getVideoViewNode());
    }

    /**
     * Get WebViewNode.
     *
     * @return List
     */
    public List<NodeInfo> getWebViewNode() {
        if (resultBean == null) {
            return Collections.emptyList();
        }
        return resultBean.getWebViewNode();
    }

    /**
     * Start parse ViewNode.
     *
     * @param viewNodeResultInfo viewNodeResultInfo
     * @param bundle bundle
     * @return Optional
     */
    public Optional<ParseResultBean> startParseViewNode(AttributesResultInfo viewNodeResultInfo, Bundle bundle) {
        // 设置基础信息
        contentParseBean.getDataFromResultInfo(viewNodeResultInfo);
        setParameter(bundle);

        // A null root list returns empty before resultBean is replaced, so the getters keep the
        // previous parse's results.
        List<ViewNodeInfo> rootNodeList = viewNodeResultInfo.getRootViewNodes();
        if (rootNodeList == null) {
            VoiceLogUtil.logWarning(TAG, "not found any root node info!");
            return Optional.empty();
        }
        VoiceLogUtil.debugLongMessage(TAG, "rootNodeList.size = " + rootNodeList.size());

        // One bean collects the results of every root, and resultFilter then prunes it with the
        // shared settings.
        resultBean = new ParseResultBean();
        // 清空上次存储信息
        resultClear();

        for (ViewNodeInfo rootViewNode : rootNodeList) {
            startParseRootView(rootViewNode);
        }

        // 结果过滤
        ContentParseHelper.resultFilter(resultBean, contentParseBean);
        return Optional.of(resultBean);
    }

    /**
     * Singleton holder.
     *
     */
    public static class SingletonHolder {
        /**
         * Created by class initialization on the first getInstance call, which the JVM performs
         * once.
         */
        private static final ContentParseMgr INSTANCE = new ContentParseMgr();

        private SingletonHolder() {
        }
    }
}
