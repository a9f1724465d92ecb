package com.huawei.hiscenario;

import android.view.View;

import com.huawei.hiscenario.ui.fragment.mine.adapter.MineCardProvider;

/**
 * A tap on the "tap the card to see its details" tip closes the tip.
 */
public class DetailClickListener implements View.OnClickListener {
    private final MineCardProvider provider;

    public DetailClickListener(MineCardProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onClick(View view) {
        provider.dismissDetailPopup();
    }
}
