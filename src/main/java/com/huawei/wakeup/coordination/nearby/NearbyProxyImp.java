/*
 * Binds to the nearby SDK and drives coordination advertising and scanning through its
 * broadcaster, reporting each start and stop to the CoordinatorListener. The constructor only
 * requests the adapter. The adapter arrives later in onAdapterGet, which stores the adapter and
 * broadcaster, sets the binding flag through NearbySdkAdapter, may start coordination from the
 * stored carrier, and then calls onInit. Until the adapter arrives, advertise and scan calls
 * return early. When CommonUtil.getIsSecondVersionOk is true, every binding, advertise and scan
 * method returns at once.
 */
package com.huawei.wakeup.coordination.nearby;

import android.content.Context;

import com.huawei.nearbysdk.NearbyAdapter;
import com.huawei.nearbysdk.NearbyBroadcaster;
import com.huawei.nearbysdk.ReceiveBroadcastCallback;
import com.huawei.wakeup.coordination.CoordinatorListener;
import com.huawei.wakeup.coordination.IResultListener;
import com.huawei.wakeup.coordination.data.WakeupContextHolder;
import com.huawei.wakeup.coordination.data.WakeupCoordinateCarrier;
import com.huawei.wakeup.coordination.entity.SceneInfo;
import com.huawei.wakeup.coordination.utils.CommonUtil;
import com.huawei.wakeup.coordination.utils.CoordinationUtil;
import com.huawei.wakeup.coordination.utils.Logger;

import java.util.Optional;

public class NearbyProxyImp implements NearbyProxy {
    private static final String TAG = "NearbyProxyImp";

    private NearbyAdapter mNearbyAdapter;
    private NearbyBroadcaster mBroadcaster;
    private CoordinatorListener mCoordinatorListener;

    private ReceiveBroadcastCallback awareCallback;

    private WakeupCoordinateCarrier wakeupCoordinateCarrier;
    private boolean isCoodinatorFlag;

    /**
     * Broadcaster calls go through this adapter rather than directly, except for scan start and
     * the two stop calls.
     */
    private NearbySdkAdapter nearbySdkAdapter;

    public NearbyProxyImp(CoordinatorListener coordinatorListener) {
        Logger.info(TAG, "NearbyProxyImp constructor");
        this.isCoodinatorFlag = false;
        this.mCoordinatorListener = coordinatorListener;
        this.nearbySdkAdapter = new NearbySdkDiffProxy();
        bindNearby();
    }

    /**
     * Returns true in two cases: the newer coordination version is active, or no adapter has
     * arrived yet. Callers treat both cases as "do nothing".
     */
    private boolean isNearbyNull() {
        if (CommonUtil.getIsSecondVersionOk()) {
            Logger.info(TAG, "isNearbyNull:coordination 2.0 version ,no need to handle");
            return true;
        }

        if (mNearbyAdapter == null) {
            Logger.error(TAG, "isNearbyNull::mNearbyAdapter is null");
            return true;
        }
        return false;
    }

    public final void bindNearby() {
        if (CommonUtil.getIsSecondVersionOk()) {
            Logger.info(TAG, "bindNearby:coordination 2.0 version ,no need to handle");
            return;
        }
        // Any Throwable, including linkage errors from the SDK, is logged and swallowed, so the
        // constructor never fails here.
        try {
            Optional<Context> optional = WakeupContextHolder.getInstance().getContext();
            // Without Bluetooth on and a context, no adapter is requested and the proxy stays
            // unbound until bindNearby runs again, for example from onBinderDied.
            if (CoordinationUtil.isBluetoothOn() && optional.isPresent()) {
                // The adapter is delivered asynchronously through onAdapterGet
                NearbyAdapter.createInstance(optional.get(), this);
                Logger.info(TAG, "Now binded nearby >_<.");
            } else {
                Logger.info(TAG, "Bluetooth turned off.");
            }
        } catch (Throwable th) {
            Logger.error(TAG, "Bind nearby get error.");
        }
    }

    @Override // com.huawei.nearbysdk.NearbyAdapterCallback
    public void onAdapterGet(NearbyAdapter nearbyAdapter) {
        if (CommonUtil.getIsSecondVersionOk()) {
            Logger.info(TAG, "onAdapterGet:coordination 2.0 version ,no need to handle");
            return;
        }

        Logger.info(TAG, "onAdapterGet");
        if (nearbyAdapter == null || mCoordinatorListener == null) {
            Logger.warn(TAG, "Nearby adapter param or listener in onAdapterGet is null.");
            return;
        }
        this.mNearbyAdapter = nearbyAdapter;

        // If fetching the broadcaster or setting the binding throws, the method returns before
        // onInit and nothing is started.
        try {
            this.mBroadcaster = mNearbyAdapter.getNearbyBroadcaster();
            nearbySdkAdapter.setBindingOnAdapterGet(this.mBroadcaster);
        } catch (Throwable e) {
            Logger.error(TAG, "NoSuchMethodError：NearbyAdapter.createInstance.");
            return;
        }

        // With the coordinator flag set, the carrier decides what starts. A scene plus a result
        // listener runs doStart, a scene alone runs doStartScanAdvertise, and anything else only
        // logs.
        if (isCoodinatorFlag) {
            SceneInfo sceneInfo = null;
            IResultListener resultListener = null;
            if (wakeupCoordinateCarrier != null) {
                sceneInfo = wakeupCoordinateCarrier.getSceneInfo();
                resultListener = wakeupCoordinateCarrier.getResultListener();
            }
            if (sceneInfo != null && resultListener != null) {
                Logger.info(TAG, "begin to start scan and send info.");
                mCoordinatorListener.doStart(resultListener, sceneInfo);
            } else if (sceneInfo != null) {
                Logger.info(TAG, "phone or tv begin to start scan through onAdapterGet.");
                mCoordinatorListener.doStartScanAdvertise(sceneInfo);
            } else {
                Logger.info(TAG, "not match in onAdapterGet.");
            }
        }
        // onInit runs whether or not the coordinator flag is set.
        mCoordinatorListener.onInit();
    }

    @Override // com.huawei.nearbysdk.NearbyAdapterCallback
    public void onBinderDied() {
        Logger.info(TAG, "onBinderDied");
        if (CommonUtil.getIsSecondVersionOk()) {
            Logger.info(TAG, "onBinderDied:coordination 2.0 version ,no need to handle");
            return;
        }

        // Clearing both references makes every advertise and scan call return early until the
        // rebind below delivers a new adapter.
        this.mNearbyAdapter = null;
        this.mBroadcaster = null;
        bindNearby();
        mCoordinatorListener.onBinderDied();
    }

    @Override // com.huawei.wakeup.coordination.nearby.NearbyProxy
    public void release() {
        if (CommonUtil.getIsSecondVersionOk()) {
            Logger.info(TAG, "release:coordination 2.0 version ,no need to handle");
            return;
        }

        // Dropping the carrier means a later onAdapterGet has no scene to start coordination from.
        this.wakeupCoordinateCarrier = null;
        Logger.info(TAG, "release nearby adapter");
        unbindNearby();
    }

    @Override
    public void setCoodinatorFlag(boolean isCoodinatorFlag) {
        this.isCoodinatorFlag = isCoodinatorFlag;
    }

    @Override
    public void setCoordinateCarrier(WakeupCoordinateCarrier wakeupCoordinateCarrier) {
        this.wakeupCoordinateCarrier = wakeupCoordinateCarrier;
    }

    @Override
    public void startChangeCoordinateAdvertise(byte[] data, int state) {
        if (CommonUtil.getIsSecondVersionOk()) {
            Logger.info(TAG, "startChangeCoordinateAdvertise::coordination 2.0 version ,no need to handle");
            return;
        }

        if (data == null || data.length == 0) {
            Logger.error(TAG, "startChangeCoordinateAdvertise::data is empty");
            return;
        }
        if (isNearbyNull()) {
            return;
        }
        Logger.info(TAG, "startChangeCoordinateAdvertise:: onNearby");
        try {
            nearbySdkAdapter.changeBroadcastData(this.mBroadcaster, data, state);
        } catch (Throwable e) {
            Logger.error(TAG, "NoSuchMethodError：mBroadcaster.changeBroadcastContent.");
        }
    }

    @Override
    public boolean startCoordinateAdvertise(byte[] data) {
        if (CommonUtil.getIsSecondVersionOk()) {
            Logger.info(TAG, "startCoordinateAdvertise:coordination 2.0 version ,no need to handle");
            return false;
        }
        if (data == null || data.length == 0) {
            Logger.error(TAG, "startCoordinateAdvertise::data is empty");
            return false;
        } else if (isNearbyNull() || mBroadcaster == null || mCoordinatorListener == null) {
            return false;
        } else {
            Logger.info(TAG, "startCoordinateAdvertise");
            try {
                // onAdvertiseStart fires only when the broadcast does not throw; a Throwable makes
                // the method return false and the listener is not told.
                nearbySdkAdapter.broadcastDetactedData(mBroadcaster, data);
                mCoordinatorListener.onAdvertiseStart();
                return true;
            } catch (Throwable e) {
                Logger.error(TAG, "NoSuchMethodError：mBroadcaster.broadcast.");
                return false;
            }
        }
    }

    @Override
    public boolean startCoordinateScan() {
        if (CommonUtil.getIsSecondVersionOk()) {
            Logger.info(TAG, "startCoordinateScan:coordination 2.0 version ,no need to handle");
            return false;
        }

        // The callback is created once, before the adapter check, and reused for every later scan
        // because it holds only the listener.
        if (this.awareCallback == null) {
            if (mCoordinatorListener == null) {
                Logger.error(TAG, "startCoordinateScan::mCoordinatorListener is null");
                return false;
            }
            this.awareCallback = new AwareCallbackImp(mCoordinatorListener);
        }
        if (isNearbyNull()) {
            return false;
        }
        Logger.info(TAG, "startCoordinateScan");
        try {
            // The same pair 17, 1 is passed to stopReceiveBroadcast in stopCoordinateScan.
            this.mBroadcaster.receiveBroadcast(17,
                    1, this.awareCallback);
            mCoordinatorListener.onScanStart();
            return true;
        } catch (Throwable e) {
            Logger.error(TAG, "NoSuchMethodError：mBroadcaster.startCoordinateScan.");
            return false;
        }
    }

    @Override // com.huawei.wakeup.coordination.nearby.NearbyProxy
    public void stopCoordinateAdvertise() {
        if (CommonUtil.getIsSecondVersionOk()) {
            Logger.info(TAG, "stopCoordinateAdvertise:coordination 2.0 version ,no need to handle");
            return;
        }

        if (isNearbyNull() || mBroadcaster == null) {
            return;
        }
        Logger.info(TAG, "stopCoordinateAdvertise");
        try {
            // The same pair 17, 1 is used for broadcast and changeBroadcastContent in
            // NearbySdkDiffProxy.
            this.mBroadcaster.stopBroadcast(17,
                    1);
            mCoordinatorListener.onAdvertiseStop();
        } catch (Throwable e) {
            Logger.error(TAG, "NoSuchMethodError：mBroadcaster.stopBroadcast.");
        }
    }

    @Override // com.huawei.wakeup.coordination.nearby.NearbyProxy
    public void stopCoordinateScan() {
        if (CommonUtil.getIsSecondVersionOk()) {
            Logger.info(TAG, "stopCoordinateScan:coordination 2.0 version ,no need to handle");
            return;
        }

        if (isNearbyNull() || mBroadcaster == null) {
            return;
        }
        Logger.info(TAG, "stopCoordinateScan");
        try {
            this.mBroadcaster.stopReceiveBroadcast(17,
                    1);
            mCoordinatorListener.onScanStop();
        } catch (Throwable e) {
            Logger.error(TAG, "NoSuchMethodError：mBroadcaster.stopCoordinateScan.");
        }
    }

    public void unbindNearby() {
        if (CommonUtil.getIsSecondVersionOk()) {
            Logger.info(TAG, "unbindNearby:coordination 2.0 version ,no need to handle");
            return;
        }
        try {
            // The binding flag is cleared through the broadcaster before the SDK instance is
            // released. If that step throws, releaseInstance is skipped.
            nearbySdkAdapter.setBindingWhenUnbind(mBroadcaster);
            NearbyAdapter.releaseInstance();
            Logger.info(TAG, "Unbind nearby success -_-.");
        } catch (Throwable th) {
            Logger.error(TAG, "Unbind nearby get error.");
        }
    }
}
