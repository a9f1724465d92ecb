/*
 * Limits which classes may be rebuilt when skill objects are deserialized. containClass answers
 * true only when the given class name matches an entry of allowedClasses.
 */
package com.huawei.vassistant.voiceui.setting.instruction.util;

import android.text.TextUtils;

import com.huawei.vassistant.phonebase.bean.common.SecureFilter;
import com.huawei.vassistant.voiceui.setting.instruction.entry.MySkillBean;

/**
 * 技能对象反序列化时允许的类型过滤器
 *
 */
public class MySecureFilter implements SecureFilter {
    /**
     * 允许反序列化的类型
     */
    public static final Class[] allowedClasses = {
            MySkillBean.class,
            MySkillBean.IntentListBean.class,
            MySkillBean.SlotsBean.class
    };
    @Override
    public boolean containClass(String className) {
        for (Class clazz : allowedClasses) {
            // Compares against Class.getName, so nested beans must be given in binary form such as
            // MySkillBean$SlotsBean. A null name never matches.
            if (TextUtils.equals(className, clazz.getName())) {
                return true;
            }
        }
        return false;
    }
}
