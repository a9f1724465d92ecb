/*
 * Describes one clickable piece of text: the text itself, an InstructionBean and a Param, each
 * held by reference. ClickableTextPayload keeps a list of these.
 */
package com.huawei.vassistant.phoneaction.payload.skilllearn;

/**
 * 可点击文本参数
 *
 */
public class ClickableTextParam {
    /**
     * All three fields start as null, and nothing here requires any of them to be set.
     */
    private String clickableText;
    private InstructionBean instruction;
    private Param params;

    public String getClickableText() {
        return clickableText;
    }

    public InstructionBean getInstruction() {
        return instruction;
    }

    public Param getParams() {
        return params;
    }

    public void setClickableText(String clickableText) {
        this.clickableText = clickableText;
    }

    public void setInstruction(InstructionBean instruction) {
        this.instruction = instruction;
    }

    public void setParams(Param params) {
        this.params = params;
    }
}
