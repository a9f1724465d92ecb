package com.huawei.vassistant.commonservice.api.fence;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.huawei.hiai.awareness.client.AwarenessRequest;
import com.huawei.vassistant.commonservice.api.fence.listener.OnFenceActionListener;
import com.huawei.vassistant.commonservice.api.location.LocationInfoBean;
import com.huawei.vassistant.commonservice.bean.fence.FenceMessage;
import com.huawei.vassistant.commonservice.bean.fence.FenceRequest;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Fence Service
 *
 */
public interface FenceService {

    /**
     * action result state
     */
    int RESULT_SUCCESS = 10000;

    /**
     * message received success
     */
    int RECEIVED_SUCCESS = 1;

    /**
     * message received fail
     */
    int RECEIVED_FAIL = 0;

    /**
     * 初始化,注册地理围栏
     * @param onFenceActionListener 事件回调listener
     */
    void initAwarenessFence(OnFenceActionListener onFenceActionListener);

    /**
     * 注册围栏
     * @param fenceRequests 围栏request列表
     */
    void registerAwarenessFence(List<FenceRequest> fenceRequests);

    /**
     * disPatch
     *
     * @param request request
     * @param countDownLatch countDownLatch
     */
    void disPatch(AwarenessRequest request, CountDownLatch countDownLatch);

    /**
     * get fusion data
     */
    String getFusionData();

    /**
     * 获取位置
     * @return LocationInfoBean
     */
    @Nullable
    @WorkerThread
    LocationInfoBean getCaSnapshotLocation();

    /**
     * 销毁地理围栏
     */
    void destroyAwarenessFence();

    /**
     * 重连 awareness
     */
    void reConnectAwareness();

    /**
     * send donate message
     * @param fenceMessage fenceMessage
     * @return send donate message result
     */
    boolean sendDonateMessage(FenceMessage fenceMessage);
}
