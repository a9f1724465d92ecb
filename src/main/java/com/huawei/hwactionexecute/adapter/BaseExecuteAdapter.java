/*
 * Lets a subclass rewrite the screen rectangle of a matched node, and runs that hook against
 * cached view trees. preProcess walks the parse results held by the DataManager singleton. For
 * each root node of each key it calls process with that key's package and activity names. The
 * first present result is returned at once; if there is none, the input bean comes back unchanged.
 */
package com.huawei.hwactionexecute.adapter;

import com.huawei.hwcommon.manager.DataManager;
import com.huawei.hwcontentmatch.bean.VisibleOperateResultBean;
import com.huawei.hwviewfetch.contentparse.bean.ParseResultBean;
import com.huawei.hwviewfetch.info.AttributesResultInfo;
import com.huawei.hwviewfetch.info.ViewNodeInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * View点击操作，坐标处理基类
 *
 */
public abstract class BaseExecuteAdapter {
    /**
     * 拦截器
     *
     * @param bean 匹配到的节点信息
     * @param packageName 当前应用的包名
     * @param activityName 当前应用的activity名称
     * @param rootViewNode 节点所在树的根节点
     * @return 操作节点坐标
     */
    public abstract Optional<VisibleOperateResultBean> process(VisibleOperateResultBean bean, String packageName,
                                                               String activityName, ViewNodeInfo rootViewNode);

    /**
     * 预处理缓存的视图节点
     *
     * @param bean 匹配的节点信息
     * @return 操作节点参数
     */
    public VisibleOperateResultBean preProcess(VisibleOperateResultBean bean) {
        if (bean == null) {
            return null;
        }
        // Each key holds the package, activity and root nodes of one captured window, so each
        // candidate tree is offered with its own context.
        Map<AttributesResultInfo, ParseResultBean> parseResults = DataManager.getInstance().getParseResults();
        Iterator<Map.Entry<AttributesResultInfo, ParseResultBean>> iterator = parseResults.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<AttributesResultInfo, ParseResultBean> next = iterator.next();
            AttributesResultInfo attributesResultInfo = next.getKey();
            if (attributesResultInfo == null) {
                continue;
            }
            List<ViewNodeInfo> rootViewNodeList = attributesResultInfo.getRootViewNodes();
            if (rootViewNodeList == null) {
                continue;
            }
            Optional<VisibleOperateResultBean> filterResult;
            for (ViewNodeInfo nodeInfo : rootViewNodeList) {
                filterResult = process(bean, attributesResultInfo.getPackageName(), attributesResultInfo.getActivityName(), nodeInfo);
                // Search stops at the first tree that yields a rewrite, so later windows are never
                // consulted once one matches.
                if (filterResult.isPresent()) {
                    return filterResult.get();
                }
            }
        }
        // Falling through returns the same bean, not a copy, so callers receive a usable result
        // for any non-null input.
        return bean;
    }
}
