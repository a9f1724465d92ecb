// Stand-in for the maker's HMS framework class com.huawei.hms.framework.common.ReflectionUtils:
// calls a public static no-argument method by class and method name; null when that fails.
package com.huawei.hms.framework.common;

public class ReflectionUtils {
    public static Object invokeStaticMethod(String className, String methodName) {
        try {
            return Class.forName(className).getMethod(methodName).invoke(null);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return null;
        }
    }
}
