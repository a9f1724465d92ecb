package com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean;

/**
 * payload -> recognize or metadata
 *
 */
public interface Payload {
    /**
     * 获取名字
     *
     * @return name
     */
    String getName();

    /**
     * 获取命名空间
     *
     * @return namespace
     */
    String getNameSpace();
}
