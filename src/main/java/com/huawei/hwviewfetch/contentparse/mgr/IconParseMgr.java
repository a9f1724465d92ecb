/*
 * Decides whether a view node counts as an icon for the content parse. checkIsIcon first honours
 * the content's and the view's opt-out flags. It then accepts known classes through
 * isIconNeedSave, and otherwise judges the view by its size against the content's icon limit. It
 * keeps no state and is called by helpers such as HicarCustomHelper before they add icon nodes.
 */
package com.huawei.hwviewfetch.contentparse.mgr;

import android.graphics.Rect;

import com.huawei.hwviewfetch.contentparse.ContentParseBean;
import com.huawei.hwviewfetch.info.ViewNodeInfo;
import com.huawei.voice.match.util.VoiceLogUtil;

/*
 * 功能简述:    图标判断逻辑
 */

public class IconParseMgr {
    /**
     * Class-name substrings that mark a view as an icon when it also has a resource id.
     */
    private static final String[] ICON_CLASS_LIST = {"SVGView", "PlayButton"};
    private static final int RATIO_11 = 11;
    private static final int RATIO_10 = 10;
    private static final String TAG = "IconParseMgr";
    private static final String ICON_BILIBILI_TITLE = "ScalableImageView";

    private IconParseMgr() {
    }

    public static boolean checkIsIcon(ContentParseBean content, ViewNodeInfo viewInfo) {
        if (content == null || viewInfo == null) {
            return false;
        }
        if (!content.isNeedIconResult()) {
            return false;
        }
        // A value of -1 from needIconCheck marks a view that opts out of icon detection.
        if (viewInfo.needIconCheck() == -1) {
            VoiceLogUtil.debugLongMessage("IconParseMgr", "checkIsIcon ViewFetchConstant.BOOLEAN_FALSE");
            return false;
        }
        VoiceLogUtil.debugLongMessage("IconParseMgr", "checkIsIcon start!" + viewInfo.getViewClassName());
        // 查看是否在图标列表
        if (isIconNeedSave(viewInfo)) {
            return true;
        }
        // 判断是否小于限制，如果大于直接返回FALSE
        int width;
        int height;
        // Drawable bounds take precedence over the view's own size when they are present.
        Rect bounds = viewInfo.getDrawableBounds();
        if (bounds != null) {
            width = bounds.width();
            height = bounds.height();
        } else {
            width = viewInfo.getWidth();
            height = viewInfo.getHeight();
        }
        int iconSizeLimit = content.getIconSizeLimit();
        // Both sides must be within the limit, so with a limit of 100 a 90x120 view is rejected.
        if (width <= iconSizeLimit && height <= iconSizeLimit) {
            // A side between 1 and 5 pixels is rejected as too small to see, while a zero side
            // does not trip this test.
            if ((width > 0 && width <= 5)
                    || (height > 0 && height <= 5)) {
                VoiceLogUtil.logWarning("IconParseMgr", "checkIcon view width <= VISIBLE_LIMIT");
                return false;
            }
            if (width * RATIO_10 > height * RATIO_11 && height * RATIO_10 > width * RATIO_11) {
                return false;
            }
            VoiceLogUtil.logInfo("IconParseMgr", "checkIcon: view is image icon");
            return true;
        }
        VoiceLogUtil.logWarning("IconParseMgr", "checkIcon view width > widthLimit or height > heightLimit!");
        return false;
    }

    /**
     * Class-based shortcut that accepts a view without any size check.
     */
    private static boolean isIconNeedSave(ViewNodeInfo viewInfo) {
        String className = viewInfo.getViewClassName();
        // A class ending in ICON_BILIBILI_TITLE returns here without trying ICON_CLASS_LIST, so it
        // passes only with the resource id iv_title.
        if (className.endsWith(ICON_BILIBILI_TITLE)) {
            return "iv_title".equals(viewInfo.getResourceId());
        }
        String resourceId = viewInfo.getResourceId();
        for (String iconClass : ICON_CLASS_LIST) {
            if (className.contains(iconClass)) {
                // The first matching entry decides, and any non-null resource id is accepted.
                return resourceId != null;
            }
        }
        return false;
    }
}
