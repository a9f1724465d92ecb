package com.huawei.hiscenario.ui.fragment.discovery.view.banner;

import android.content.Context;

import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.discovery.view.banner.BannerView;
import com.huawei.hiscenario.discovery.view.banner.PadBannerView;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;

import java.util.List;

/**
 * Builds the discovery banner that fits the screen: the pad banner on pads, the phone banner
 * elsewhere.
 */
public final class BannerFactory {
    private BannerFactory() {
    }

    public static <C extends IDiscoveryCard> BannerView<C> createBanner(Context context, List<C> cards) {
        if (new AutoScreenColumn(context).getScreenType() == ScreenType.SCREEN_PAD) {
            return new PadBannerView<>(context, cards);
        }
        return new PhoneBannerView<>(context, cards);
    }
}
