package com.huawei.vassistant.commonservice.impl.reader.state;

import android.os.Message;

/**
 * processMessage reports whether the message was consumed; BaseState always returns true.
 */
public interface StateInterface {
    /**
     * state进入
      */
    void enter();

    /**
     * state退出
      */
    void exit();

    /**
     * 获取state名称
     *
     * @return 名称
      */
    String getName();

    /**
     * 处理消息
     *
     * @param message 消息
     * @return 是否消费
      */
    boolean processMessage(Message message);
}
