package com.huawei.hiscenario.discovery.view.rank;

import android.content.Context;

import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.ui.bean.discovery.ITab;

/**
 * The rank view for the screen: the phone layout on a normal screen, the pad layout on foldable
 * and tablet screens.
 */
public class RankViewFactory {
    private RankViewFactory() {
    }

    public static <C extends IDiscoveryCard, T extends ITab<C>> RankView<C, T> createRankView(Context context, T tab) {
        if (new AutoScreenColumn(context).getScreenType() == ScreenType.SCREEN_NORMAL) {
            return new PhoneRankView<>(context, tab);
        }
        return new PadRankView<>(context, tab);
    }
}
