/*
 * Plain mutable holder for one-shot wake-up training status: finished flag, result, progress,
 * state and error code.
 */
package com.huawei.vassistant.ui.oneshot;

/**
 * 一句话唤醒注册完成辅助类
 *
 */
public class OneShotTrainFinishHelper {
    public boolean trainFinished = false;
    public String trainResult = null;
    public int trainProgress = 0;
    public int trainState = 1;
    public int errorCode = 0;
}
