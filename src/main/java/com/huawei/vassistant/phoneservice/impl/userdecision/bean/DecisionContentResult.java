/*
 * Holds the outcome of running a decision callback: an overall resultCode and a list of per-rule
 * ExecuteResult entries. It is a plain mutable bean with no validation. The list is null until
 * setExecuteResult is called, and the int codes default to 0.
 */
package com.huawei.vassistant.phoneservice.impl.userdecision.bean;

import java.util.List;

/**
 * 反调执行结果
 *
 */
public class DecisionContentResult {
    /**
     * 执行结果列表
     */
    private List<ExecuteResult> executeResult;

    /**
     * 结果码
     */
    private int resultCode;

    public List<ExecuteResult> getExecuteResult() {
        return executeResult;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setExecuteResult(List<ExecuteResult> executeResult) {
        this.executeResult = executeResult;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * One per-rule entry that pairs a result code with the rule ID and rule type it applies to.
     * Fields are set through setters only.
     */
    public static class ExecuteResult {
        /**
         * 执行结果码
         */
        private int result;

        /**
         * 规则ID
         */
        private String ruleId;

        /**
         * 规则类型
         */
        private String ruleType;

        public int getResult() {
            return result;
        }

        public String getRuleId() {
            return ruleId;
        }

        public String getRuleType() {
            return ruleType;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public void setRuleId(String ruleId) {
            this.ruleId = ruleId;
        }

        public void setRuleType(String ruleType) {
            this.ruleType = ruleType;
        }
    }
}
