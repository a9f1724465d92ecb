/*
 * Chooses how to read one screen root and packs the outcome into ReaderData. A null root yields
 * status code 1 with the top activity's package, and a blacklisted package yields code 2.
 * Otherwise the package picks CoreAppProcess or CommonAppProcess, whose row texts become the
 * ReaderData text list. A new processor is built on each call, so their per-run lists are never
 * shared between calls.
 */
package com.huawei.vassistant.reader.data.util;

import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.reader.data.bean.NodeInfo;
import com.huawei.vassistant.reader.data.producer.acc.bean.ReaderBlackApp;
import com.huawei.vassistant.reader.data.bean.ReaderData;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通应用屏幕信息解析类
 *
 */
public class NodeInfoProcessUtil {
    /**
     * Exact package names that get the CoreAppProcess walk; any other package uses
     * CommonAppProcess.
     */
    private static final List<String> coreAppPackages = new ArrayList<>();

    static {
        coreAppPackages.add("com.tencent.mm");
        coreAppPackages.add("com.sina.weibo");
        coreAppPackages.add("com.huawei.browser");
        coreAppPackages.add("com.ss.android.article.news");
        coreAppPackages.add("com.zhihu.android");
        coreAppPackages.add("com.netease.newsreader.activity");
        coreAppPackages.add("cn.xuexi.android");
    }

    /**
     * 解析屏幕文本节点并且返回解析后的文本信息列表
     * @param rootNodeInfo 屏幕文本信息根节点
     * @return 解析后的文本信息列表
     */
    public static ReaderData processNodeInfo(AccessibilityNodeInfo rootNodeInfo, ReaderBlackApp blackApp) {
        if (rootNodeInfo == null) {
            // 1: 根节点为空
            ReaderData readerData = new ReaderData(1);
            readerData.setSourcePkgName(DmVaUtils.getTopActivityPackageName());
            VaLog.info("NodeInfoProcessUtil", "processNodeInfo node is null");
            return readerData;
        }

        String packageName = String.valueOf(rootNodeInfo.getPackageName());
        // A null blacklist, as before AccessibilityAcquisition's init task has run, blacklists
        // nothing.
        if (blackApp != null && blackApp.containPackageName(packageName)) {
            // 2: 应用在黑名单中
            ReaderData readerData = new ReaderData(2);
            readerData.setSourcePkgName(packageName);
            VaLog.info("NodeInfoProcessUtil", "processNodeInfo in black list");
            return readerData;
        }

        List<NodeInfo> nodeInfoList = coreAppPackages.contains(packageName)
                ? new CoreAppProcess().processNodeInfo(rootNodeInfo) : new CommonAppProcess().processNodeInfo(rootNodeInfo);

        ReaderData readerData = new ReaderData(extractTexts(nodeInfoList), packageName);
        VaLog.info("NodeInfoProcessUtil", "processNodeInfo :" + readerData);
        return readerData;
    }

    /**
     * One string per merged row, in the same order as the processed list.
     */
    public static List<String> extractTexts(@NonNull List<NodeInfo> nodeInfoList) {
        List<String> nodeTextList = new ArrayList<>();
        for(NodeInfo node : nodeInfoList){
            nodeTextList.add(node.getText());
        }
        return nodeTextList;
    }
}
