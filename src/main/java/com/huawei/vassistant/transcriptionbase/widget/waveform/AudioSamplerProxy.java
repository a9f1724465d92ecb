package com.huawei.vassistant.transcriptionbase.widget.waveform;

/**
 * AudioSamplerProxy
 *
 */
public interface AudioSamplerProxy {
    /**
     * Returns the current sampling data object
     *
     * @return DataSource {@link DataSource}
     */
    DataSource getSamples();

    /**
     * 获取数据的时间长度
     *
     * @return 音频数据的时间长度
     */
    long getDuration();
}
