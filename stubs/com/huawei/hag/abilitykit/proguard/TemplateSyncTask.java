// Stand-in for the maker's HAG ability kit TemplateSyncTask: syncs card templates from the ability kit
// server. The server is not on this device, so there is nothing to sync.
package com.huawei.hag.abilitykit.proguard;

import com.huawei.hag.abilitykit.utils.PriorityRunnable;

import org.json.JSONObject;

public class TemplateSyncTask extends PriorityRunnable {
    public TemplateSyncTask(KitServerRemoteManager manager, int priority, JSONObject request) {
        super(priority);
    }

    @Override
    public void run() {
    }
}
