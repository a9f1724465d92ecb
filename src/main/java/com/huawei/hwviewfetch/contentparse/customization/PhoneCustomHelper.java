/*
 * Adds fixed text labels as extra text nodes over a video player view, for two specific packages.
 * customVideoControlNode picks the label pairs by comparing the content's package name, and
 * addScreenCenterViewInfo builds each node from the view's on-screen rect. Nothing is stored, and
 * each call only appends to the given ParseResultBean.
 */
package com.huawei.hwviewfetch.contentparse.customization;

import android.graphics.Rect;
import android.text.TextUtils;

import com.huawei.hwcommon.bean.NodeInfo;
import com.huawei.hwviewfetch.contentparse.ContentParseBean;
import com.huawei.hwviewfetch.contentparse.bean.ParseResultBean;
import com.huawei.hwviewfetch.info.ViewNodeInfo;

public class PhoneCustomHelper {
    private static final String BILIBILI_PHONE_PACKAGE_NAME = "tv.danmaku.bili";
    private static final String DOUYIN_PHONE_PACKAGE_NAME = "com.ss.android.ugc.aweme";
    private static final String TAG = "PhoneCustomHelper";
    private static final int INT_3 = 3;
    private static final int INT_10 = 10;

    private PhoneCustomHelper() {
    }

    /**
     * Builds one text node whose text and description are both the label and whose bounds are the
     * view's screen rect. It adds nothing when the label is empty or the rect is null.
     */
    private static void addScreenCenterViewInfo(ParseResultBean bean, ViewNodeInfo viewInfo,
                                                String screenCenterString) {
        if (TextUtils.isEmpty(screenCenterString)) {
            return;
        }
        Rect addRect = viewInfo.getLocationOnScreen();
        if (addRect == null) {
            return;
        }
        if ("唤醒控件".equals(screenCenterString) || "显示控件".equals(screenCenterString)) {
            // For the two labels added for BILIBILI_PHONE_PACKAGE_NAME, the bottom is scaled to
            // 3/10 by integer arithmetic, so a bottom of 1000 becomes 300 while the top stays the
            // same.
            addRect.bottom = addRect.bottom * INT_3 / INT_10;
        }
        NodeInfo nodeInfo = new NodeInfo(null);
        nodeInfo.setBounds(addRect);
        // The rect's string form is used as the view id, so the id follows the bounds.
        nodeInfo.setViewId(addRect.toString());
        nodeInfo.setText(screenCenterString);
        nodeInfo.setDescription(screenCenterString);
        bean.addTextViewNode(nodeInfo);
    }

    /**
     * 手机播放器中添加播放控制节点
     *
     * @param viewInfo 当前播放器窗口节点
     * @param bean 屏幕解析结果数据
     * @param content 当前字符串解析bean类
     */
    public static void customVideoControlNode(ViewNodeInfo viewInfo, ParseResultBean bean,
                                              ContentParseBean content) {
        if (viewInfo == null || bean == null || content == null) {
            return;
        }
        // The two package checks are independent, and each adds its pair of labels in the order
        // shown.
        if (DOUYIN_PHONE_PACKAGE_NAME.equals(content.getPackageName())) { // 针对抖音 添加播放 暂停
            addScreenCenterViewInfo(bean, viewInfo, "播放");
            addScreenCenterViewInfo(bean, viewInfo, "暂停");
        }
        if (BILIBILI_PHONE_PACKAGE_NAME.equals(content.getPackageName())) { // 针对B站 添加唤醒显示
            addScreenCenterViewInfo(bean, viewInfo, "唤醒控件");
            addScreenCenterViewInfo(bean, viewInfo, "显示控件");
        }
    }
}
