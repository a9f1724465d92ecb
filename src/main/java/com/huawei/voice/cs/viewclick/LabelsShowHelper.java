/*
 * Adapts NodeInfo items to the mask-display base class by supplying each node's bounds and text,
 * and exposes one shared instance. A null item yields empty results from both lookups.
 */
package com.huawei.voice.cs.viewclick;

import android.graphics.Rect;

import com.huawei.hwcommon.BaseMaskShowHelper;
import com.huawei.hwcommon.bean.NodeInfo;

import java.util.Optional;

/**
 * Labels show helper
 *
 */
public class LabelsShowHelper extends BaseMaskShowHelper<NodeInfo> {
    private static final String TAG = "LabelsShowHelper";

    private LabelsShowHelper() {}

    /**
     * Get Instance
     *
     * @return LabelsShowHelper
     */
    public static LabelsShowHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily,
     * and the JVM's class initialization makes that creation happen once.
     */
    public static class SingletonHolder {
        private static final LabelsShowHelper INSTANCE = new LabelsShowHelper();

        private SingletonHolder() {}
    }

    @Override
    public Optional<Rect> getIndexRect(NodeInfo item) {
        if (item != null) {
            return Optional.of(item.getBounds());
        }
        return Optional.empty();
    }

    @Override
    public Optional<String> getIndexText(NodeInfo item) {
        if (item != null) {
            return Optional.of(item.getText());
        }
        return Optional.empty();
    }
}
