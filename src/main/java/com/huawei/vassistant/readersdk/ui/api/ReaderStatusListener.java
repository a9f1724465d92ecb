package com.huawei.vassistant.readersdk.ui.api;

import com.huawei.vassistant.readersdk.ui.model.ReaderViewModel;

import java.util.List;

/**
 * A reader view that redraws from the view model. flags are the update types (0..5) that changed,
 * or null for all.
 */
public interface ReaderStatusListener {
    void updateStatus(ReaderViewModel model, List<Integer> flags);
}
