package com.huawei.hiassistant.voice.wakeup;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;

/**
 * 免唤醒的对话管理（DM）能力
 */
public interface DmFreeWakeupAbilityInterface {
    void init();

    void startDialogProcess(Session session, String dialogParam, Intent intent);

    void destroy();
}
