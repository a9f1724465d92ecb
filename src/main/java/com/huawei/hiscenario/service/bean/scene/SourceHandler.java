/*
 * Holds a single expression string and can copy itself through myClone.
 */
package com.huawei.hiscenario.service.bean.scene;

import lombok.Data;

@Data
public class SourceHandler {
    private String expression;

    public SourceHandler() {}

    /**
     * The copy holds the same String reference, and since String is immutable, a later
     * setExpression on either object leaves the other unchanged.
     */
    public SourceHandler myClone() {
        SourceHandler result = new SourceHandler();
        result.expression = expression;
        return result;
    }
}
