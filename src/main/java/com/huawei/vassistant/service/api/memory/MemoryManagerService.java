package com.huawei.vassistant.service.api.memory;

import com.huawei.vassistant.service.bean.MemoryDeviceBean;

import java.util.List;
import java.util.Optional;

/**
 * A model-presenter-view contract for account device memory records. The Model fetches and updates
 * data and answers through a DeviceOperationCallBack, the Presenter drives queries, and the View
 * receives results.
 */
public interface MemoryManagerService {
    /**
     * updateDeviceInfo takes an Optional, so callers may pass an empty bean instead of null.
     */
    interface Model {
        /**
         * 获取account列表
         * @param callBack callBack
         * @param isQuerySelf isQuerySelf
         */
        void getAccountDeviceList(DeviceOperationCallBack callBack, boolean isQuerySelf);

        /**
         * 获取accountDevice
         * @param operationCallBack operationCallBack
         * @param hiAnyDeviceId hiAnyDeviceId
         */
        void getAccountDevice(DeviceOperationCallBack operationCallBack, String hiAnyDeviceId);

        /**
         * 更新设备信息
         * @param operationCallBack operationCallBack
         * @param deviceBean deviceBean
         */
        void updateDeviceInfo(DeviceOperationCallBack operationCallBack, Optional<MemoryDeviceBean> deviceBean);
    }

    /**
     * querySpecifiedData selects one device by udid; the other queries take no key.
     */
    interface Presenter {
        /**
         * 查询自己的数据
         */
        void querySelfData();

        /**
         * 查询其他数据
         */
        void queryOtherData();

        /**
         * 查询指定数据
         * @param udid udid
         */
        void querySpecifiedData(String udid);

        /**
         * 更新数据
         * @param deviceBeanNew deviceBeanNew
         */
        void updateData(Optional<MemoryDeviceBean> deviceBeanNew);
    }

    /**
     * Both callbacks carry a success flag, and the bean data may be empty on failure.
     */
    interface View {
        /**
         * 更新
         * @param bean bean
         * @param success success
         */
        void onUpdate(Optional<MemoryDeviceBean> bean, boolean success);

        /**
         * 通用模式下批量更新账户终端记忆
         * @param beanList beanList
         * @param success success
         */
        void onBatchUpdate(List<MemoryDeviceBean> beanList, boolean success);
    }

    /**
     * Query results arrive as a list with an isDel flag; modifications return one Optional bean.
     */
    interface DeviceOperationCallBack {
        /**
         * 获取结果
         * @param bean bean
         * @param isDel isDel
         */
        void onQueryResult(List<MemoryDeviceBean> bean, boolean isDel);

        /**
         * 更新结果
         * @param b b
         * @param bean bean
         */
        void onModifyResult(boolean b, Optional<MemoryDeviceBean> bean);
    }
}
