package com.huawei.hiassistant.platform.base.bean;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;

/**
 * 模块间消息的消息头。它就是消息所属的会话信息，所以接收Session的地方可直接传入
 */
public class CommonHeader extends Session {
}
