package com.huawei.hiassistant.platform.base.action;

/**
 * 指令执行的操作类型
 */
public enum OperateType {
    OPER_APP
}
