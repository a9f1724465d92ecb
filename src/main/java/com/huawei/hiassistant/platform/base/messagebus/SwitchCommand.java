package com.huawei.hiassistant.platform.base.messagebus;

import android.util.ArrayMap;

import java.util.Map;

/**
 * 消息码到无参处理的分发表
 */
public class SwitchCommand {
    private final Map<String, Runnable> commands = new ArrayMap<>();

    public void addCommand(int code, Runnable command) {
        addCommand(String.valueOf(code), command);
    }

    public void addCommand(String code, Runnable command) {
        // A repeated code replaces the earlier command.
        commands.put(code, command);
    }

    /**
     * 执行消息码对应的处理
     *
     * @param code 消息码
     * @return 有对应处理返回true，否则false
     */
    public boolean process(String code) {
        Runnable command = commands.get(code);
        if (command == null) {
            return false;
        }
        command.run();
        return true;
    }
}
