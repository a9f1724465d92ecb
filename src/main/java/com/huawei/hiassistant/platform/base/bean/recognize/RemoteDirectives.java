package com.huawei.hiassistant.platform.base.bean.recognize;

import java.util.ArrayList;
import java.util.List;

/**
 * 云侧下发给其他设备执行的指令：目标设备与指令列表，原样经分布式服务转发
 */
public class RemoteDirectives {
    private String deviceId;
    private List<HeaderPayload> directives = new ArrayList<>();
}
