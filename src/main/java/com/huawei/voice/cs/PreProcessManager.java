/*
 * Preprocesses fetched window view trees through one shared instance. An optional caller-supplied
 * Preprocessor runs first and its output replaces the root nodes; then a fetch adapter chosen by
 * device package type processes them. setPreprocessor must be called before fetchPreProcess for
 * the custom step to take part.
 */
package com.huawei.voice.cs;

import android.graphics.Point;

import com.huawei.hwcommon.device.DeviceManager;
import com.huawei.hwviewfetch.fetchadapter.BaseFetchAdapter;
import com.huawei.hwviewfetch.fetchadapter.BloomFetchAdapter;
import com.huawei.hwviewfetch.fetchadapter.PhoneFetchAdapter;
import com.huawei.hwviewfetch.fetchadapter.TvFetchAdapter;
import com.huawei.hwviewfetch.info.AttributesResultInfo;
import com.huawei.hwviewfetch.info.ViewNodeInfo;

import java.util.Collections;
import java.util.List;

/**
 * app获取窗口后预处理wrapper类，建议在实现Preprocessor接口中对已经取回的窗口进行适配，从各个app取回的窗口信息进行预处理
 * 目前提供phone、TV和Bloom类型的fetchadapter实现默认预处理
 * 如果不基于这些类型窗口实现，需自行完成该类型预处理(参考fetchadapter中preprocess方法)
 *
 */
public class PreProcessManager {
    /**
     * Null by default, in which case the custom step is skipped.
     */
    private Preprocessor mPreprocessor;

    private PreProcessManager() {
    }

    public static PreProcessManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static class SingletonHolder {
        private static final PreProcessManager INSTANCE = new PreProcessManager();

        private SingletonHolder() {
        }
    }

    /**
     * 窗口预处理
     *
     * @param attrRes 获取到的分屏信息
     * @return 窗口列表
     */
    public List<ViewNodeInfo> fetchPreProcess(AttributesResultInfo attrRes) {
        // A null input returns the immutable empty list.
        if (attrRes == null) {
            return Collections.emptyList();
        }
        // The custom result is written back into attrRes, so the adapter below reads the replaced
        // nodes.
        if (mPreprocessor != null) {
            attrRes.setRootViewNode(mPreprocessor.fetchPreProcess(attrRes.getPackageName(), attrRes.getActivityName(),
                    attrRes.getRootViewNodes(), attrRes.getDisplayRealSize()));
        }

        BaseFetchAdapter mFetchProcessor;
        // Checks run in this order and the first match wins; with no match the nodes come back
        // after only the custom step.
        if (DeviceManager.getInstance().isHdPackage()) {
            mFetchProcessor = new TvFetchAdapter();
        } else if (DeviceManager.getInstance().isVassistantPackage()) {
            mFetchProcessor = new PhoneFetchAdapter();
        } else if (DeviceManager.getInstance().isMtvPackage()) {
            mFetchProcessor = new BloomFetchAdapter();
        } else {
            return attrRes.getRootViewNodes();
        }
        return mFetchProcessor.preProcess(attrRes.getPackageName(), attrRes.getActivityName(),
                attrRes.getRootViewNodes(), attrRes.getDisplayRealSize());
    }

    public void setPreprocessor(Preprocessor preprocessor) {
        mPreprocessor = preprocessor;
    }

    /**
     * The returned list becomes the root nodes handed to the device adapter.
     */
    public interface Preprocessor {
        List<ViewNodeInfo> fetchPreProcess(String packageName, String activityName,
                                           List<ViewNodeInfo> rootNodes, Point dispSize);
    }
}
