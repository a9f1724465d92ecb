package com.huawei.hiscenario;

/**
 * A host told when the detail has been saved.
 */
public interface DetailSaveListener {
    void onDetailSaved();
}
