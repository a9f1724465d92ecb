/*
 * Enumerates the MeeTime query kinds a caller can request about a contact, a number or the user's
 * devices.
 */
package com.huawei.vassistant.phoneaction.communication.meettime;

public enum ActionType {

    /**
     * 判断联系人/手机号 是否支持meetime
     */
    GET_CONTACT_INFO_IS_SUPPORT_MEETIME,

    /**
     * 获取联系人/手机号的尾号及meetime通话时长
     */

    GET_CONTACT_INFO_TAIL_NUMBER_AND_PHONE_MEETIME,

    /**
     * 获取用户具有meetime能力的设备List
     */

    GET_MEETIME_DEVICE,
}
