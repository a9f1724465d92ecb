package com.huawei.hiscenario;

import android.content.Context;

/**
 * Opens the scene creator with a module picked on the capability page (after the user set its
 * values there), as ModuleLauncher does.
 */
public final class ModuleEditLauncher {
    private ModuleEditLauncher() {
    }

    public static boolean launch(Context context, String moduleJson, int moduleType, String from) {
        return SceneCreateStarter.start(context, moduleJson, moduleType, from);
    }

    public static boolean startEdit(Context context, String moduleJson, int moduleType, String from) {
        return launch(context, moduleJson, moduleType, from);
    }
}
