package com.huawei.vassistant.drivemode.vdrive.mms;

/**
 * discription  会话的类型
 */
public final class SessionType {
}
