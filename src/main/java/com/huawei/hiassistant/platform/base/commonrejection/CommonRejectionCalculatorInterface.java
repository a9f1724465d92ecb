package com.huawei.hiassistant.platform.base.commonrejection;

/**
 * 通用拒识前端VAD时间计算接口
 */
public interface CommonRejectionCalculatorInterface {
    long calculateNextVadFrontTime();

    long getVadEndTimestamp();

    boolean isTimeOut();

    void reset();

    void setVadEndTimestamp(long vadEndTimestamp);

    void setVadFrontTime(int time);

    void setVadStartTimestamp(long vadStartTimestamp);
}
