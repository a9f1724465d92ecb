package com.huawei.hiassistant.platform.framework.msg;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * isSpeaking的同步查询：控制模块填入结果后释放latch
 */
public class SpeakingStateHolder {
    private final AtomicBoolean result = new AtomicBoolean(false);

    private final CountDownLatch latch = new CountDownLatch(1);

    public AtomicBoolean getResult() {
        return result;
    }

    public CountDownLatch getLatch() {
        return latch;
    }
}
