/*
 * Holds the result of gathering a window's view attributes: the root ViewNodeInfo trees, the
 * package and activity names, whether the app is third-party, the real display size, and a
 * callback used after a third-party process result is parsed. It is a plain mutable holder with no
 * checks. Each field stays null or false until its setter runs, and getters return the stored
 * references unchanged.
 */
package com.huawei.hwviewfetch.info;

import android.graphics.Point;

import com.huawei.hwviewfetch.ThirdProcessCallback;

import java.util.List;

/**
 * 打包窗口视图属性的结果
 *
 */
public class AttributesResultInfo {
    /**
     * viewNode
     */
    private List<ViewNodeInfo> mRootViewNodes;

    /**
     * 是否是三方
     */
    private boolean mIsThirdApp;

    /**
     * packagename
     */
    private String mPackageName;

    /**
     * activityName
     */
    private String mActivityName;

    /**
     * 分辨率
     */
    private Point mDisplayRealSize;

    /**
     * 解析三方进程请求结果之后的回调
     */
    private ThirdProcessCallback mCallback = null;

    public String getActivityName() {
        return mActivityName;
    }

    public ThirdProcessCallback getCallback() {
        return mCallback;
    }

    public Point getDisplayRealSize() {
        return mDisplayRealSize;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public List<ViewNodeInfo> getRootViewNodes() {
        return mRootViewNodes;
    }

    public boolean isThirdApp() {
        return mIsThirdApp;
    }

    public void setActivityName(String activityName) {
        this.mActivityName = activityName;
    }

    public void setCallback(ThirdProcessCallback callback) {
        this.mCallback = callback;
    }

    public void setDisplayRealSize(Point displayRealSize) {
        this.mDisplayRealSize = displayRealSize;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getRootViewNodes.
     */
    public void setRootViewNode(List<ViewNodeInfo> rootViewNodes) {
        this.mRootViewNodes = rootViewNodes;
    }

    public void setThirdApp(boolean isThirdApp) {
        this.mIsThirdApp = isThirdApp;
    }
}
