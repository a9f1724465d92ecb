package com.huawei.vassistant.phoneaction.payload.manual;

/**
 * 说明书命令
 */
public class ManualCmd {
    private ManualNlpResults nlpResults;

    public void setNlpResults(ManualNlpResults nlpResults) {
        this.nlpResults = nlpResults;
    }
}
