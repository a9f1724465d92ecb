package com.huawei.hiscenario.core.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.huawei.hiscenario.core.R;

/**
 * Concrete binding of hiscenario_discovery_custom_rank_item (CustomRankView's row): the rank row's binding of the
 * card's title, with its subtitle.
 */
public class HiscenarioDiscoveryCustomRankItemBindingImpl extends HiscenarioDiscoveryRankItemBindingImpl {
    private final TextView subtitle;

    public HiscenarioDiscoveryCustomRankItemBindingImpl(@Nullable DataBindingComponent dataBindingComponent,
        @NonNull View view) {
        super(dataBindingComponent, view);
        subtitle = view.findViewById(R.id.subtitle);
    }

    @Override
    public void executeBindings() {
        super.executeBindings();
        subtitle.setText(mData == null ? null : mData.getSubTitle());
    }
}
