/*
 * Adds a leaf view of one fixed container class to the icon results when the shared icon test in
 * IconParseMgr accepts it. It keeps no state and does nothing if any argument is null.
 */
package com.huawei.hwviewfetch.contentparse.customization;

import com.huawei.hwcommon.bean.NodeInfo;
import com.huawei.hwviewfetch.contentparse.ContentParseBean;
import com.huawei.hwviewfetch.contentparse.bean.ParseResultBean;
import com.huawei.hwviewfetch.contentparse.mgr.IconParseMgr;
import com.huawei.hwviewfetch.info.ViewNodeInfo;

public class HicarCustomHelper {
    private static final String TAG = "HicarCustomHelper";

    private HicarCustomHelper() {
    }

    /**
     * 添加高德地图icon判断
     *
     * @param viewInfo 要检查的节点
     * @param content 当前的内容解析bean
     * @param bean 屏幕数据信息
     */
    public static void miniMapIconAndIndexCheck(ViewNodeInfo viewInfo, ContentParseBean content,
                                                ParseResultBean bean) {
        if (viewInfo == null || content == null || bean == null) {
            return;
        }
        // Only leaf containers with no children qualify, and the size and shape rules are left to
        // checkIsIcon.
        if ("com.autonavi.minimap.ajx3.widget.view.Container".equals(viewInfo.getViewClassName())
                && viewInfo.getChildCount() == 0) {
            if (IconParseMgr.checkIsIcon(content, viewInfo)) {
                // The node is filled from the view by populateWithText before it is appended to
                // the icon list.
                NodeInfo nodeInfo = new NodeInfo(null);
                nodeInfo.populateWithText(viewInfo);
                bean.addIconViewNode(nodeInfo);
            }
        }
    }
}
