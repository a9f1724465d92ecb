/*
 * Asks the memory model service for account device data and routes every reply to the view through
 * one shared callback. Each call fetches a model from the router. After a modify reply that
 * carries a device, the callback queries that device again, and the new reply reaches the view
 * like any other.
 */
package com.huawei.vassistant.xiaoyiapp.ui.presenter;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.service.api.memory.MemoryManagerService;
import com.huawei.vassistant.service.bean.MemoryDeviceBean;

import java.util.List;
import java.util.Optional;

/**
 * 设备记忆表现层
 *
 */

public class MemoryDevicePresenter implements MemoryManagerService.Presenter {
    public MemoryManagerService.View view;

    public MemoryDevicePresenter(MemoryManagerService.View view) {
        this.view = view;
    }


    /**
     * Shared by all four calls. It turns a one-item list into onUpdate, passes larger lists to
     * onBatchUpdate, and drops null or empty results.
     */
    public MemoryManagerService.DeviceOperationCallBack deviceCallBack =
            new MemoryManagerService.DeviceOperationCallBack() {
            /**
             * 查询到结果时回调
             *
             * @param result 设备信息
             * @param isCurrent 是否为当前设备
             */
            @Override
            public void onQueryResult(List<MemoryDeviceBean> result, boolean isCurrent) {
                if (result == null || result.isEmpty()) {
                    return;
                }
                if (result.size() > 1) {
                    view.onBatchUpdate(result, isCurrent);
                } else {
                    Optional<MemoryDeviceBean> item = Optional.of(result.get(0));
                    view.onUpdate(item, isCurrent);
                }
            }

            /**
             * 修改设备信息回调
             *
             * @param result 标识修改结果
             * @param udid 设备信息
             */
            @Override
            public void onModifyResult(boolean result, Optional<MemoryDeviceBean> udid) {
                // The result flag is not checked. Whenever a device is present, it is fetched
                // again by udid and that reply arrives in onQueryResult.
                udid.ifPresent(bean -> refreshDeviceData(bean));
            }

            private void refreshDeviceData(MemoryDeviceBean bean) {
                querySpecifiedData(bean.getUdid());
            }
        };

    /**
     * 查询全部设备信息
     */
    @Override
    public void queryOtherData() {
        MemoryManagerService.Model model =
                VoiceRouter.createService(MemoryManagerService.Model.class);
        // Same call as querySelfData except for the false flag, which is the only difference
        // between the two.
        model.getAccountDeviceList(deviceCallBack,false);
    }

    /**
     * 查询当前设备信息
     */
    @Override
    public void querySelfData() {
        MemoryManagerService.Model model =
                VoiceRouter.createService(MemoryManagerService.Model.class);
        model.getAccountDeviceList(deviceCallBack,true);
    }

    /**
     * 查询指定设备
     *
     * @param udid 设备id
     */
    @Override
    public void querySpecifiedData(String udid) {
        MemoryManagerService.Model model =
                VoiceRouter.createService(MemoryManagerService.Model.class);
        model.getAccountDevice(deviceCallBack,udid);
    }

    /**
     * 更新数据
     *
     * @param device 设备信息
     */
    @Override
    public void updateData(Optional<MemoryDeviceBean> device) {
        MemoryManagerService.Model model =
                VoiceRouter.createService(MemoryManagerService.Model.class);
        model.updateDeviceInfo(deviceCallBack,device);
    }
}
