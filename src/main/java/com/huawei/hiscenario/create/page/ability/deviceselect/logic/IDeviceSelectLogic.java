package com.huawei.hiscenario.create.page.ability.deviceselect.logic;

/**
 * 设备列表展示逻辑接口
 */
public interface IDeviceSelectLogic {
    /**
     * 更新列表
     */
    int MSG_UPDATE = 0;

    /**
     * 检查全选的消息通知
     */
    int MSG_CHECK_ALL_SELECT = 1;

    /**
     * 成功获取到全屋设备
     */
    int MSG_GET_DEVICES_SUCCESS = 2;

    /**
     * 暂无可选设备
     */
    int MSG_DEVICE_EMPTY = 3;

    /**
     * 异常#异常错误码
     * 查询失败
     */
    int MSG_QUERY_FAIL = -1;

    /**
     * 异常#异常错误码
     * 设备扫描失败
     */
    int MSG_SEARCH_FAIL = -2;

    /**
     * 设备扫描timeout
     */
    int SEARCH_TIME_DELAY = 3000;

    /**
     * message handler常量
     * 查询设备能力成功
     */
    int MSG_QUERY_ABILITIES_SUCCESS = 100;
}
