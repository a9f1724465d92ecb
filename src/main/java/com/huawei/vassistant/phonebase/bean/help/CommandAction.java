package com.huawei.vassistant.phonebase.bean.help;

/**
 * 执行指令的对象
 * <br/>
 */
public class CommandAction {
    /**
     * 命令Key。
     */
    private String commandKey;

    /**
     * 命令内容。
     */
    private String commandValue;

    /**
     * 获取{@link #commandKey}
     *
     * @return {@link #commandKey}
     */
    public String getCommandKey() {
        // Both values start as null and no default is put in their place, so callers must handle a
        // missing key or value.
        return commandKey;
    }

    /**
     * 获取{@link #commandValue}
     *
     * @return {@link #commandValue}
     */
    public String getCommandValue() {
        return commandValue;
    }

    // <editor-fold desc="Set方法列表">
    public void setCommandKey(String commandKey) {
        this.commandKey = commandKey;
    }

    public void setCommandValue(String commandValue) {
        this.commandValue = commandValue;
    }
    // </editor-fold>
}
