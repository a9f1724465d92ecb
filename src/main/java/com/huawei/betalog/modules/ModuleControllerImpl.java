/*
 * Creates the single log module, lets modules register the commands they handle, and forwards each
 * incoming command to the module registered for it.
 */
package com.huawei.betalog.modules;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.betalog.LogFileConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class ModuleControllerImpl implements ModuleControllerInterface{

    public List<BaseModule> modules = new ArrayList<>();
    /**
     * Each command maps to one module; registering the same command again replaces the earlier
     * module.
     */
    public Map<String,BaseModule> commandModules = new ArrayMap<>();

    @Override
    public void destroy() {
        // Destroys modules in list order without unregistering their commands.
        modules.forEach(BaseModule::destroy);
    }

    public final void initModule(Context context, BaseModule module) {
        module.init(context, this, new LogFileConfig());
    }

    /**
     * Each module's init calls back registerCommand, so the command map is filled during this
     * loop.
     */
    public final void initModules(Context context) {
        modules.add(new LogModule());
        modules.forEach(module -> initModule(context, module));
    }
    public final void mapCommand(BaseModule module, String command) {
        commandModules.put(command, module);
    }

    public final void registerCommands(BaseModule module, List<String> commands) {
        commands.forEach(command -> mapCommand(module, command));
    }

    @Override
    public void handleCommand(String command) {
        // Null or empty commands, and commands with no registered module, are ignored.
        if (TextUtils.isEmpty(command)) {
            return;
        }
        BaseModule baseModule = commandModules.get(command);
        if (baseModule != null) {
            baseModule.handleCommand(command);
        }
    }

    @Override
    public void init(Context context) {
        Optional.ofNullable(context)
                .ifPresent(cxt -> initModules(cxt));
    }

    @Override
    public void registerCommand(List<String> commands, BaseModule module) {
        // A null list registers nothing; each command in a list maps to the given module.
        Optional.ofNullable(commands)
                .ifPresent(cmds -> registerCommands(module, cmds));
    }
}
