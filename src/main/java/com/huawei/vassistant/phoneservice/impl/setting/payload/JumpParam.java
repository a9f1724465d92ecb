/*
 * Payload carrying an optional action, class name and package name for a jump, each exposed
 * read-only through a getter.
 */
package com.huawei.vassistant.phoneservice.impl.setting.payload;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class JumpParam extends Payload {
    private String action;
    private String className;
    private String packageName;


    public String getAction() {
        return action;
    }

    public String getClassName() {
        return className;
    }


    public String getPackageName() {
        return packageName;
    }

    /**
     * True only when all three fields are null or empty; one non-empty field makes it false.
     */
    public boolean isParamEmpty() {
        return TextUtils.isEmpty(action) && TextUtils.isEmpty(packageName)
                && TextUtils.isEmpty(className);
    }
}
