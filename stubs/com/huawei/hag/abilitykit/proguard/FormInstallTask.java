// Stand-in for the maker's HAG ability kit FormInstallTask: installs the HarmonyOS module behind a service
// card. HarmonyOS modules cannot be installed on this device, so it does nothing.
package com.huawei.hag.abilitykit.proguard;

import com.huawei.hag.abilitykit.utils.PriorityRunnable;

public class FormInstallTask extends PriorityRunnable {
    public FormInstallTask(Object cardView, int priority) {
        super(priority);
    }

    @Override
    public void run() {
    }
}
