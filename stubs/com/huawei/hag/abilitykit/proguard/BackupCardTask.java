// Stand-in for the maker's HAG ability kit BackupCardTask: on the UI thread, shows the kit's backup card for an
// ability whose form could not be acquired (args: the card view, its ability details). The backup card
// is the kit's own layout, which is not here: the card keeps the view it has.
package com.huawei.hag.abilitykit.proguard;

import com.huawei.hag.abilitykit.entities.AbilityBasicInfo;

public class BackupCardTask implements Runnable {
    public BackupCardTask(Object cardView, AbilityBasicInfo faDetails) {
    }

    @Override
    public void run() {
    }
}
