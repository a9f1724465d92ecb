package com.huawei.hiscenario.smarthome.interfaces;

import android.content.Context;
import android.content.Intent;

/**
 * 跳转管理监听器
 */
public interface JumpManagerListener {
    /**
     * 按照跳转类型跳转
     *
     * @param context context
     * @param deepLinkIntent intent
     * @param type type
     */
    void jumpByType(Context context, Intent deepLinkIntent, String type);
}
