package com.huawei.vassistant.drivemode.vdrive.mms;

/**
 * discription  状态机的类型
 */
public final class StateMachineType {
}
