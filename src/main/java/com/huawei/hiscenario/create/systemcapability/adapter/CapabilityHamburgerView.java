package com.huawei.hiscenario.create.systemcapability.adapter;

import android.content.Context;
import android.widget.LinearLayout;

import com.huawei.hiscenario.create.bean.SystemCapabilityItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A folded group of the system capability list: only its first item is shown until that item is
 * checked, then all of them (see SystemCapabilityAdapter.CapabilityHamburgerHolder).
 */
public class CapabilityHamburgerView extends LinearLayout {
    public List<SystemCapabilityItemInfo> allItems = new ArrayList<>();

    public List<SystemCapabilityItemInfo> displayItems = new ArrayList<>();

    public SystemCapabilityAdapter adapter;

    public CapabilityHamburgerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }
}
