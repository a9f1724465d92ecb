package com.huawei.vassistant.phonebase.messagebus;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过命令决定执行的指令
 *
 */
public class SwitchCommand {
    /**
     * Registering a command again replaces its earlier runnable.
     */
    public Map<String, Runnable> handlers = new HashMap<>();

    /**
     * 添加指令
     *
     * @param command 指令
     * @param runnable 执行runnable
     */
    public void addCommand(String command, Runnable runnable) {
        handlers.put(command, runnable);
    }

    /**
     * 执行指令 可执行返回true 失败为false
     *
     * @param command 指令
     * @return boolean
     */
    public boolean runCommand(String command) {
        // For an unknown command, nothing runs and false is returned.
        if (handlers.containsKey(command)) {
            handlers.get(command).run();
            return true;
        }
        return false;
    }
}
