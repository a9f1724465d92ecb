package com.huawei.vassistant.phonebase.manager.sim;

/**
 * 选卡卡片中的一张SIM卡: 卡名、运营商和号码
 */
public class SimCardShowResult {
    private final String name;

    private String operator;

    /**
     * Null when the number is unknown.
     */
    private String number;

    public SimCardShowResult(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
