/*
 * Enumerates message-bus events for the floating window, its background and navigation bar, soft
 * input and half-screen modes. Unlike the other event enums beside it, it has no NONE constant and
 * no findEvent lookup, so a constant is identified only by the name that type returns.
 */
package com.huawei.vassistant.phonebase.api;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.messagebus.api.VaEventInterface;

public enum FloatUiEvent implements VaEventInterface {
    /**
     * 浮框显示，且为后台唤醒时，需要弹出软键盘拉起输入框和虚拟键盘
     */
    SHOW_SOFT_INPUT_WHEN_FLOAT_WINDOW_SHOW,

    /**
     * 唤醒时隐藏软键盘
     */
    HIDE_SOFT_INPUT_WHEN_WAKE_UP,

    /**
     * 背景透明度更新结束
     */
    UPDATE_BACKGROUND_ALPHA_END,


    /**
     * 显示背景
     */
    SHOW_FLOAT_BACKGROUND,

    /**
     * 移除背板
     */
    HIDE_FLOAT_BACKGROUND,

    /**
     * 隐藏背板上的导航栏,避免在全面屏上还显示了虚拟导航键
     */
    HIDE_BACKGROUND_NAVIGATE_BAR,

    /**
     * 显示背板的导航栏
     */
    SHOW_BACKGROUND_NAVIGATE_BAR,

    /**
     * 背板浮框场景下新增透明CARD，带着背板及卡片视图同时关闭，背板显示后移除显示的透明CARD
     */
    FLOAT_UPDATE_BG_WHEN_CONTENT_SHOW,

    /**
     * 确认执行在多任务执行时，再次启来浮框场景，浮框不是先进来，所以需要调用startFloatIn
     */
    START_FLOAT_IN_MULTI_ACTION,

    START_FLOAT_VIEW_COMPLETE,

    /**
     * 启动助手界面
     */
    START_ASSISTANT_UI,

    /**
     * 浮框处理DIE_PROCESS时，退出浮框时不要隐藏当前窗口，防止用户感觉执行过程取消
     */
    REMOVE_FLOAT_VIEW,

    /**
     * 模糊搜索时连续打开半屏
     */
    SHOW_HALF_SCREEN,

    /**
     * 模糊搜索时连续打开半屏后，关闭半屏窗口时，要显示浮框，并且弹出输入法
     */
    SHOW_FLOAT_VIEW_AND_SOFT_INPUT,

    /**
     * Kept apart from FORCE_EXIT_HALF_SCREEN, which its comment reserves for forced exits as
     * opposed to a manual cancel.
     */
    EXIT_HALF_SCREEN,

    /**
     * 强制退出半屏，需要和手动取消的场景区分
     */
    FORCE_EXIT_HALF_SCREEN,

    HALF_SCREEN_TRANSFER_TO_FLOAT,

    /**
     * 仿真双折打开或者关闭半屏
     */
    BALI_SCREEN_CONFIG_CHANGE,

    /**
     * 浮框移动到解锁界面后面，移动后浮框窗口会显示异常逻辑特殊处理
     */
    MOVE_FLOAT_VIEW_TO_BEHIND_OF_LOCK_SCREEN,

    /**
     * 半屏退出后的通知事件
     */
    REMOVED_HALF_SCREEN,

    /**
     * 浮框启动removeView的定时器，用于在mVoiceEngine.shutDownRecord()没有正常调onResult或者onError
     */
    START_REMOVE_TIMER,

    /**
     * 延迟移除浮框
     */
    REMOVE_FLOAT_WINDOE_VIEW,

    /**
     * IP形象头像资源下载成功
     */
    IP_MODE_HEAD_RESOURCE_DOWNLOAD_SUCCESS,

    /**
     * reject full duplex event
     */
    REJECT_FULL_DUPLEX,

    /**
     * 更新卡片数据
     */
    UPDATE_CARD_DATA,

    /**
     * update view visible before show greeting card then clear
     */
    CLEAR_SCREEN;

    /**
     * Returns the enum name, so renaming a constant changes the event string that travels on the
     * bus.
     */
    @NonNull
    @Override
    public String type() {
        return name();
    }
}
