/*
 * Supplies screen text for the reader by driving an accessibility service. init installs the
 * caller's callback, registers a listener, enables the service and loads the app blacklist. It
 * then reports onInit at once if the service is already connected, or otherwise on the first
 * accessibility event. startAcquisition fetches the current root node over the message bus, turns
 * it into ReaderData and hands it to onResult, and release undoes init. Each public method posts
 * its work through AppExecutors.runTask, so results arrive on the callback rather than as return
 * values.
 */
package com.huawei.vassistant.reader.data.acquisition;

import android.view.accessibility.AccessibilityNodeInfo;

import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.reader.ReaderEvent;
import com.huawei.vassistant.reader.data.accessibility.AccessibilityListener;
import com.huawei.vassistant.reader.data.accessibility.ReaderAccessibilityUtils;
import com.huawei.vassistant.reader.data.bean.ReaderBlackApp;
import com.huawei.vassistant.reader.data.bean.ReaderData;
import com.huawei.vassistant.reader.data.util.AcquisitionUtil;
import com.huawei.vassistant.reader.data.util.NodeInfoProcessUtil;
import com.huawei.vassistant.reader.data.util.ReadDataProcessUtil;

/**
 * 获取屏幕文本节点实现类
 *
 */
public class AccessibilityAcquisition implements AcquisitionAbilityInterface {
    private static final String TAG = "AccessibilityAcquisition";

    /**
     * Guards onInit so it fires once per init cycle, whether init or the listener triggers it;
     * release sets it back to false.
     */
    private boolean ready = false;

    /**
     * Never null: the constructor installs the logging default, and init replaces it only with a
     * non-null callback.
     */
    private AcquisitionCallback callback;

    /**
     * Null until the init task runs; processNodeInfo treats a null blacklist as blacklisting
     * nothing.
     */
    private ReaderBlackApp blackApp;

    private AccessibilityListener listener = new AccessibilityListener() {
        @Override
        public void onAccessibilityEvent(AccessibilityNodeInfo nodeInfo) {
            AppExecutors.runTask(() -> {
                VaLog.info(TAG, "onAccessibilityEvent: " + ready);
                if (!ready) {
                    ready = true;
                    callback.onInit();
                }
            }, TAG);
        }
    };

    public AccessibilityAcquisition() {
        this.callback = createDefaultCallback();
    }

    @Override
    public void init(AcquisitionCallback callback) {
        AppExecutors.runTask(() -> {
            VaLog.info(TAG, "init");
            if (callback == null) {
                VaLog.error(TAG, "null callback, will use default pseudo callback instead.");
            } else {
                this.callback = callback;
            }
            ReaderAccessibilityUtils.setAccessibilityListener(listener);
            // Paired with disableService in release.
            ReaderAccessibilityUtils.enableService(AppConfig.getAppContext());
            blackApp = AcquisitionUtil.getReaderBlackApp();

            if (ReaderAccessibilityUtils.isServiceConnected()) {
                ready = true;
                this.callback.onInit();
            } else {
                ready = false;
            }
        }, TAG);
    }

    @Override
    public void startAcquisition() {
        AppExecutors.runTask(() -> {
            VaLog.info(TAG, "startAcquisition");
            // The result defaults to null when the bus returns no node, and processNodeInfo
            // reports that as ReaderData with code 1.
            AccessibilityNodeInfo nodeInfo = VaMessageBus.call(PhoneUnitName.READER,
                    ReaderEvent.READER_START_ACQUISITION).getResult(AccessibilityNodeInfo.class, null);
            ReaderData readerData = NodeInfoProcessUtil.processNodeInfo(nodeInfo, blackApp);
            callback.onResult(ReadDataProcessUtil.processReaderData(readerData));
        }, TAG);
    }

    @Override
    public void release() {
        AppExecutors.runTask(() -> {
            VaLog.info(TAG, "release");
            // With the default callback back in place, events or acquisitions that arrive after
            // release only log warnings.
            callback = createDefaultCallback();
            ready = false;
            ReaderAccessibilityUtils.setAccessibilityListener(null);
            ReaderAccessibilityUtils.disableService(AppConfig.getAppContext());
        }, TAG);
    }

    public final AcquisitionCallback createDefaultCallback() {
        return new AcquisitionCallback() {
            @Override
            public void onInit() {
                VaLog.warn(TAG, "unexpected method call onInit");
            }

            @Override
            public void onResult(ReaderData data) {
                VaLog.warn(TAG, "unexpected method call onResult");
            }
        };
    }
}
