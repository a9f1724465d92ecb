package com.huawei.vassistant.commonservice.api.hicall;

/**
 * 相关接口
 *
 */
public interface HiCallService {

    /**
     * 是否安装了Hicall服务
     *
     * @return 是否安装了Hicall服务
     */
    boolean isSupportHicall();

    /**
     * Hicall开关有没有打开
     *
     * @return Hicall开关有没有打开
     */
    boolean isHicallEnable();
}
