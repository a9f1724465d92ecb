package com.huawei.hiassistant.platform.base.fa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * FA 能力访问接口
 */
public interface FaAbilityInterface {
    /**
     * 判断是否指定能力是否可用
     *
     * @param context   上下文
     * @param packageName 包名
     * @param abilityName 能力名
     * @return 是否可用
     */
    boolean isAbilityEnable(Context context, String packageName, String abilityName);

    /**
     * 启动能力
     *
     * @param context 上下文
     * @param intent  意图
     */
    void startFaAbility(Context context, Intent intent);

    /**
     * 判断FA能力是否安装
     *
     * @param packageName 包名
     * @return 是否安装
     */
    boolean isInstalledFaAbility(String packageName);

    /**
     * 获取模块是否安装和版本号
     *
     * @param bundleName 包名
     * @param moduleName 模块名
     * @return 返回模块是否安装和版本号字符串
     */
    Bundle getModuleInstalledAndVersion(String bundleName, String moduleName);
}
