/*
 * Two RN instance names, each tied to a lowercase string kept in a final field and returned by
 * getName.
 */
package com.huawei.rnsdk.module.model;

/**
 * RN 实例名称
 */
public enum InstanceName {
    /**
     * 默认RN实例
     */
    GLOBAL("global"),
    /**
     * 教育RN实例
     */
    EDUCATION("education");

    InstanceName(String name) {
        this.name = name;
    }

    private final String name;
    public String getName() {
        return name;
    }
}
