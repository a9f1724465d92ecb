/*
 * Dispatches string codes to registered runnables; registering an existing code replaces its
 * runnable.
 */
package com.huawei.vassistant.base.messagebus.tools;

import android.util.ArrayMap;

import java.util.Map;

/**
 * SwitchCommand
 *
 */
public class SwitchCommand {
    public Map<String, Runnable> commands = new ArrayMap();

    /**
     * register
     *
     * @param code
     * @param command
     */
    public void register(String code, Runnable command) {
        commands.put(code, command);
    }

    /**
     * execute
     *
     * @param code
     * @return
     */
    public boolean execute(String code) {
        if (commands.containsKey(code)) {
            // Runs the command on the caller's thread and returns true; unknown codes return false
            // without running anything.
            commands.get(code).run();
            return true;
        }
        return false;
    }
}
