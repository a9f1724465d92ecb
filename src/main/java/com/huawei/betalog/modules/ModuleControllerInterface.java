/*
 * Contract for a controller that creates modules, routes command strings to them, and destroys
 * them.
 */
package com.huawei.betalog.modules;

import android.content.Context;

import java.util.List;

public interface ModuleControllerInterface {

    void destroy();
    void handleCommand(String command);

    void init(Context context);

    void registerCommand(List<String> commands, BaseModule module);
}
