package com.huawei.vassistant.phonebase.bean.common;

/**
 * 反序列化类型过滤器: 决定安全对象流可以解析的类
 */
public interface SecureFilter {
    /**
     * 是否允许反序列化该类
     *
     * @param className 类的二进制名
     * @return 允许时为true
     */
    boolean containClass(String className);
}
