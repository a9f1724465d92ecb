package com.huawei.hiscenario;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.create.bean.SystemCapabilityItemInfo;
import com.huawei.hiscenario.create.systemcapability.adapter.SystemCapabilityAdapter;
import com.huawei.hiscenario.create.systemcapability.adapter.SystemCapabilityItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * A folded group of the system capability list: only its first item is shown until that item is
 * checked, then all of them (see SystemCapabilityAdapter.CapabilityHamburgerHolder). Taps in the
 * nested list are handed to the outer list's listener.
 */
public class CapabilityHamburgerView extends LinearLayout {
    public List<SystemCapabilityItemInfo> allItems = new ArrayList<>();

    public List<SystemCapabilityItemInfo> displayItems = new ArrayList<>();

    public SystemCapabilityAdapter adapter;

    public final RecyclerView.ItemDecoration itemDecoration = new SystemCapabilityItemDecoration();

    public final SystemCapabilityAdapter.ItemClickListener itemClickListener = this::onNestedItemClick;

    private SystemCapabilityAdapter.ItemClickListener parentItemClickListener;

    public CapabilityHamburgerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setParentItemClickListener(SystemCapabilityAdapter.ItemClickListener listener) {
        this.parentItemClickListener = listener;
    }

    private void onNestedItemClick(android.view.View view, SystemCapabilityItemInfo item, int position,
        int childPosition) {
        if (parentItemClickListener != null) {
            parentItemClickListener.onItemClick(view, item, position, childPosition);
        }
    }
}
