package com.huawei.hilink.framework.kit.entity.localcontrol;

/**
 * 局域网控制时，响应服务或属性信息实体模型
 *
 */
public class ControlServiceResponse {
}
