package com.huawei.hiscenario;

import android.content.Context;

/**
 * Opens the scene creator with a module (event or action JSON) already chosen, for a device
 * capability picked outside the creator (see SceneCreateStarter).
 */
public final class ModuleLauncher {
    private ModuleLauncher() {
    }

    public static boolean launch(Context context, String moduleJson, int moduleType, String from) {
        return SceneCreateStarter.start(context, moduleJson, moduleType, from);
    }
}
