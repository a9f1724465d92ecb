package com.huawei.hilink.framework.kit.entity;

/**
 * Class description: bt register callback entity
 *
 */
public class BleDeviceRegisterCallbackEntity {
}
