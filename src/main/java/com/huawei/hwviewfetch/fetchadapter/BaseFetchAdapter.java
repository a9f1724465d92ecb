/*
 * Base for per-device adjustment of fetched view trees. preProcess stores the current package,
 * activity and display size in protected fields, then runs the subclass's process on each root
 * record in turn, timing the pass with FuncRunStatistic. Records are changed in place and the same
 * list object is returned. A null list comes back as null after the timing report.
 */
package com.huawei.hwviewfetch.fetchadapter;

import android.graphics.Point;

import com.huawei.hwviewfetch.info.ViewNodeInfo;
import com.huawei.tools.FuncRunStatistic;

import java.util.List;

/**
 * Capture adaptive interface
 */
public abstract class BaseFetchAdapter {
    private static final String TAG = "BaseFetchAdapter";
    protected String mPackageName;
    protected String mActivityName;
    protected Point mDisplaySize;

    public List<ViewNodeInfo> preProcess(String packageName, String activityName, List<ViewNodeInfo> viewNodeInfos,
        Point displaySize) {
        FuncRunStatistic statistic = new FuncRunStatistic("MODULE_CUSTOM", "CUST_FUNC_FETCH");
        statistic.start();
        mPackageName = packageName;
        mActivityName = activityName;
        mDisplaySize = displaySize;
        if (viewNodeInfos != null) {
            for (ViewNodeInfo viewNodeInfo : viewNodeInfos) {
                process(packageName, activityName, viewNodeInfo);
            }
        }
        statistic.reportElapsed();
        return viewNodeInfos;
    }

    /**
     * Called once per root record after the fields above are set. A subclass that reads
     * mDisplaySize relies on that order.
     */
    public abstract void process(String packageName, String activityName, ViewNodeInfo viewNodeInfo);
}
