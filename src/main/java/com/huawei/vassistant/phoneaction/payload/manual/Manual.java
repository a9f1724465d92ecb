/*
 * Plain bean for a command carried in the manual's response. It holds a domain code, a function
 * number, normalized and original values, a package name and a target, each a string with a getter
 * and setter and no validation.
 */
package com.huawei.vassistant.phoneaction.payload.manual;

/**
 * 说明书响应执行命令内容
 *
 */
public class Manual {
    private String domainCode;
    private String funNum;
    /**
     * normalValue and origValue are stored independently; nothing here derives one from the other
     * or keeps the two in step.
     */
    private String normalValue;
    private String origValue;
    private String packageName;
    private String target;

    public String getDomainCode() {
        return domainCode;
    }

    public String getFunNum() {
        return funNum;
    }

    public String getNormalValue() {
        return normalValue;
    }

    public String getOrigValue() {
        return origValue;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTarget() {
        return target;
    }

    public void setDomainCode(String domainCode) {
        this.domainCode = domainCode;
    }

    public void setFunNum(String funNum) {
        this.funNum = funNum;
    }

    public void setNormalValue(String normalValue) {
        this.normalValue = normalValue;
    }

    public void setOrigValue(String origValue) {
        this.origValue = origValue;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
