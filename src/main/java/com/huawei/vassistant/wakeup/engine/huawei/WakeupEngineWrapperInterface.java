package com.huawei.vassistant.wakeup.engine.huawei;

import android.content.Context;

import com.huawei.vassistant.wakeup.engine.param.ReEnrollCloneParam;
import com.huawei.vassistant.wakeup.engine.param.ReEnrollParam;

/**
 * Engine operations beyond recognition: reading the version and re-enrolling either silently or
 * with a clone parameter.
 */
public interface WakeupEngineWrapperInterface {
    /**
     * 获取版本
     *
     * @param context 上下文
     * @return 版本
     */
    String getVersion(Context context);

    /**
     * 静默复述
     *
     * @param reEnrollParam ReEnrollParam
     */
    void reEnrollmentSilenced(ReEnrollParam reEnrollParam);

    /**
     * 克隆复述
     *
     * @param reEnrollCloneParam ReEnrollCloneParam
     */
    void reEnrollmentWithClone(ReEnrollCloneParam reEnrollCloneParam);
}
