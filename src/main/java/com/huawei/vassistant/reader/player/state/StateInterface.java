package com.huawei.vassistant.reader.player.state;

import android.os.Message;

/**
 * 状态接口，定义状态机中每个状态必须实现的方法
 */
public interface StateInterface {
    /**
     * 进入状态时的处理
     */
    void enter();

    /**
     * 退出状态时的处理
     */
    void exit();

    /**
     * 获取状态名称
     * @return 状态名称
     */
    String getName();

    /**
     * 处理消息
     * @param msg 要处理的消息
     * @return 消息是否已被处理
     */
    boolean processMessage(Message msg);
}
