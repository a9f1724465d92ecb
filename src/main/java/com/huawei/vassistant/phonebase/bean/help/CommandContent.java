/*
 * One command entry holding a command key, a command value, a description and a button link. Its
 * getCommandList override wraps the entry itself, so callers that read commands through Content
 * treat a single command like a card with one command.
 */
package com.huawei.vassistant.phonebase.bean.help;

import com.huawei.vassistant.commonbean.common.ButtonLink;

import java.util.ArrayList;
import java.util.List;

/**
 * 指令对象
 * <br/>
 */
public class CommandContent extends Content {
    private String commandKey;
    private String commandValue;
    private String desc;
    private ButtonLink buttonLink;

    /**
     * @return {@link #buttonLink}
     */
    public ButtonLink getButtonLink() {
        return this.buttonLink;
    }

    /**
     * @return {@link #commandKey}
     */
    public String getCommandKey() {
        return this.commandKey;
    }

    /**
     * @return 只包含当前对象的列表
     */
    @Override
    public List<CommandContent> getCommandList() {
        // Builds a new one-element list on every call, for example [this] with size 1. Adding or
        // removing entries in the returned list leaves this object unchanged.
        List<CommandContent> commandList = new ArrayList<>(1);
        commandList.add(this);
        return commandList;
    }

    /**
     * @return {@link #commandValue}
     */
    public String getCommandValue() {
        return this.commandValue;
    }

    /**
     * @return {@link #desc}
     */
    public String getDesc() {
        return this.desc;
    }

    // <editor-fold desc="Set方法列表">
    public void setButtonLink(ButtonLink buttonLink) {
        this.buttonLink = buttonLink;
    }

    public void setCommandKey(String commandKey) {
        this.commandKey = commandKey;
    }

    public void setCommandValue(String commandValue) {
        this.commandValue = commandValue;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
    // </editor-fold>
}
