package com.huawei.hiscenario;

/**
 * A host told when the detail's edit mode ends, with whether the scene has unsaved changes.
 */
public interface EditStateListener {
    void onEditStateChanged(boolean hasChanges);
}
