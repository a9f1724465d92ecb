/*
 * Groups five empty public static nested classes under one outer class; none declares any field or
 * method.
 */
package com.huawei.hilink.framework.kit.constants;

/**
 * 主要用于定义Keys
 */
public class HomeSkillConstants {

    public static class ParamKey {
    }

    public static class HomeSkillSource {
    }

    public static class MessageParamKey {
    }

    public static class MessageType {
    }

    public static class MessageActionType {
    }

}
