package com.huawei.vassistant.readersdk.api;

import com.huawei.vassistant.base.log.BaseLogger;

/**
 * 业务方传递的日志接口
 *
 */
public interface ReaderLogger extends BaseLogger {
    /**
     * 信息
     *
     * @param tag  tag
     * @param info 日志
     */
    @Override
    void info(String tag, String info);

    /**
     * 报错
     *
     * @param tag   tag
     * @param error 日志
     */
    @Override
    void error(String tag, String error);

    /**
     * 调试
     *
     * @param tag  tag
     * @param info 日志
     */
    @Override
    void debug(String tag, String info);

    /**
     * 警告
     *
     * @param tag  tag
     * @param info 日志
     */
    @Override
    void warn(String tag, String info);
}
