/*
 * Chooses the ranking view class from the device's screen type: normal screens get PhoneRankView,
 * while the Mate X and pad types both get PadRankView.
 */
package com.huawei.hiscenario.ui.fragment.discovery.view.rank;

import android.content.Context;

import com.huawei.hiscenario.common.jdk8.BiFunction;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.ui.bean.discovery.ITab;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RankViewFactory {

    public static final Logger LOG = LoggerFactory.getLogger(RankViewFactory.class);

    /**
     * Keyed by screen type; each value is a constructor reference that takes the context and the
     * tab.
     */
    public static final Map<ScreenType, BiFunction<Context, ITab, RankView>> CLASS_MAP;

    static {
        CLASS_MAP = new HashMap<>();
        CLASS_MAP.put(ScreenType.SCREEN_NORMAL, PhoneRankView::new);
        CLASS_MAP.put(ScreenType.SCREEN_MATE_X, PadRankView::new);
        CLASS_MAP.put(ScreenType.SCREEN_PAD, PadRankView::new);
    }

    public static <T extends IDiscoveryCard, C extends ITab<T>> RankView<T, C> createRankView(Context context, C info) {
        AutoScreenColumn column = new AutoScreenColumn(context);
        // The screen type is read afresh on each call, and only the three mapped types have a view
        // to build.
        return CLASS_MAP.get(column.getScreenType())
                .apply(context, info);
    }
}
