/*
 * Resolves the desk-clock package name once, when the class is initialised. It takes the first
 * literal when Build.MANUFACTURER equals the checked string ignoring case, otherwise the second if
 * PackageUtil reports it available, otherwise the third.
 */
package com.huawei.vassistant.service.util;

import android.os.Build;

import com.huawei.vassistant.base.util.PackageUtil;

/**
 * 包名常量
 *
 */
public final class PackageNameConst {

    public static final String deskClockPackage = "honor".equalsIgnoreCase(Build.MANUFACTURER)
        ? "com.hihonor.deskclock"
        : PackageUtil.isPackageAvailable("com.huawei.deskclock", false)
            ? "com.huawei.deskclock"
            : "com.android.deskclock";
}
