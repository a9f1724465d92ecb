/*
 * Defines drive-mode events, each with an int eventId so findEvent can map a numeric id back to a
 * constant. Constants declared without an id get 0 through the no-argument constructor.
 */
package com.huawei.vassistant.phonebase.api;

import com.huawei.vassistant.base.messagebus.api.VaEventInterface;

/**
 * 驾驶模式控制栏事件定义
 */
public enum VdriveEvent implements VaEventInterface {
    /**
     * Uses the no-argument constructor, so its id is 0, the same as MSG_TO_VDRIVE and
     * IN_VDRIVE_NOTIFY.
     */
    NONE,
    /**
     * MSG_BUS_TYPE_TO_VDRIVE，VDriveController 通知驾驶模式的消息事件
     */
    MSG_TO_VDRIVE(0x0),
    /**
     * 用于取消TTS
     */
    CANCEL_TTS(0x1),
    /**
     * 开始按钮按下
     */
    COMMAND_START_BUTTON_PRESS(0x3),
    /**
     * 发送短信按钮点击
     */
    SEND_MESSAGE(0x4),
    /**
     * 取消发送短信
     */
    CANCEL_SEND_MESSAGE(0x5),
    /**
     * 取消短信
     */
    CANCEL_SMS(0x9),
    /**
     * 拨打短信号码
     */
    CALL_SMS(0xB),
    /**
     * 重读消息
     */
    READ_SMS_AGAIN(0xC),
    /**
     * 播报短信
     */
    READ_SMS(0xD),
    /**
     * 打开手机蓝牙
     */
    START_BLUETOOTH(0xF),
    /**
     * 关闭手机蓝牙
     */
    STOP_BLUETOOTH(0x11),
    /**
     * 收到短信
     */
    SMS_RECEIVE(0x64),
    /**
     * 驾驶模式的modelService bind成功
     */
    ON_BIND_MODEL_SERVICE(101),
    /**
     * 驾驶模式的modelService unbind成功
     */
    ON_UNBIND_MODEL_SERVICE(102),
    /**
     * 程序pause状态
     */
    ON_DRIVE_PAUSE(103),
    /**
     * 程序resume状态
     */
    ON_DRIVE_RESUME(104),
    /**
     * 驾驶模式初始化
     */
    ON_DRIVE_INITIAL(105),
    /**
     * 退出短信
     */
    QUIT_SMS(106),
    /**
     * 手机状态
     */
    PHONE_STATE(107),

    /**
     * 通知驾驶模式UI展示状态
     */
    IN_VDRIVE_NOTIFY;

    /**
     * Numeric id matched by findEvent; type ignores it and uses the name.
     */
    private int eventId;

    /**
     * 获取事件 id
     *
     * @param eventId 事件 id
     * @return 事件
     */
    public static VdriveEvent findEvent(int eventId) {
        // Linear scan in declaration order that returns the first match: findEvent(0x64) gives
        // SMS_RECEIVE, findEvent(0) gives NONE because NONE is first, and an unlisted id like 2
        // also gives NONE.
        for (VdriveEvent event : values()) {
            if (event.eventId == eventId) {
                return event;
            }
        }
        return NONE;
    }

    @Override
    public String type() {
        return name();
    }

    /**
     * Delegates with id 0, which is the id of every constant declared without parentheses.
     */
    VdriveEvent() {
        this(0);
    }

    VdriveEvent(int eventId) {
        this.eventId = eventId;
    }
}
