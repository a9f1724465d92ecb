package com.huawei.hiassistant.platform.framework.msg;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * isTtsToneEngineExist的同步查询：音色id，控制模块填入结果后释放latch
 */
public class TtsToneEngineStateHolder {
    private final int param;

    private final AtomicBoolean result = new AtomicBoolean(false);

    private final CountDownLatch latch = new CountDownLatch(1);

    public TtsToneEngineStateHolder(int param) {
        this.param = param;
    }

    public int getParam() {
        return param;
    }

    public AtomicBoolean getResult() {
        return result;
    }

    public CountDownLatch getLatch() {
        return latch;
    }
}
