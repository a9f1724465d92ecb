/*
 * Shows the golden-region row of the discovery list. Like the other holders, it rebuilds a
 * GoldenRegionView only when the TabInfo list or the screen type changes. It then sets 8 dp
 * vertical margins and side margins that depend on the screen type. A tapped region records its
 * tab id on the host fragment and, when the tab has cards, asks DiscoveryRepository for resources,
 * with the fragment's cardHandler receiving the result.
 */
package com.huawei.hiscenario.discovery.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.discovery.DiscoveryFragment;
import com.huawei.hiscenario.discovery.repository.DiscoveryRepository;
import com.huawei.hiscenario.discovery.view.GoldenRegionView;
import com.huawei.hiscenario.ui.bean.discovery.TabInfo;

import java.util.List;
import java.util.Objects;

public class GoldenRegionHolder extends DiscoverBaseViewHolder<List<TabInfo>> {
    public final Context context;

    public final LinearLayout container;

    public List<TabInfo> tabInfos;

    public ScreenType screenType;

    public GoldenRegionHolder(@NonNull Context context, @NonNull View itemView) {
        super(itemView);
        this.context = context;
        container = FindBugs.cast(itemView);
    }

    @Override
    public final void bindData(List data, int position, long layoutId) {
        updateGoldenRegion(data, position, layoutId);
    }

    public final void updateGoldenRegion(List<TabInfo> tabInfos, int tabPosition, long layoutId) {
        AutoScreenColumn col = new AutoScreenColumn(context);
        // Same rebuild check as the other holders: a new list or a changed screen type. Rebinding
        // equal data leaves the existing view in place.
        if (!Objects.equals(this.tabInfos, tabInfos) || !col.getScreenType().equals(this.screenType)) {
            this.screenType = col.getScreenType();
            this.tabInfos = tabInfos;
            container.removeAllViews();
            GoldenRegionView goldenRegionView = new GoldenRegionView(tabInfos, context, layoutId);
            goldenRegionView.setOnItemClickListener(this::onGoldenRegionClick);
            container.addView(goldenRegionView);
            AutoScreenColumn col2 = new AutoScreenColumn(context);
            // The params are read after addView, because the LinearLayout container gives the
            // child LinearLayout.LayoutParams at that point. The cast depends on that.
            LinearLayout.LayoutParams params = FindBugs.cast(goldenRegionView.getLayoutParams());
            params.topMargin = SizeUtils.dp2px(8.0f);
            params.bottomMargin = params.topMargin;
            // Normal screens use the card side margin. Other screens take the toolbar content
            // margin minus 12 dp, so a 24 dp toolbar margin gives 12 dp on each side.
            if (col2.isScreenNormal()) {
                params.setMarginStart(col2.getCardLRMargin());
                params.setMarginEnd(col2.getCardLRMargin());
            } else {
                // 非普通屏幕时，margin需要减去12dp
                params.setMarginStart(col2.getLrMarginForToolbarContent() - SizeUtils.dp2px(12.0f));
                params.setMarginEnd(col2.getLrMarginForToolbarContent() - SizeUtils.dp2px(12.0f));
            }
        }
    }

    /**
     * Does nothing when host or tabInfo is null. The query uses the first card's template id
     * together with the tab id, and passes a null first argument.
     */
    public final void onGoldenRegionClick(TabInfo tabInfo) {
        if (host != null) {
            DiscoveryFragment fragment = (DiscoveryFragment) host;
            if (tabInfo != null) {
                // tabId is recorded even when the card list is empty and no query follows.
                fragment.tabId = String.valueOf(tabInfo.getTabId());
                DiscoveryRepository.PositionBundle cardQuery = new DiscoveryRepository.PositionBundle();
                if (!CollectionUtils.isEmpty(tabInfo.getCardInfoList())) {
                    cardQuery.templateId = tabInfo.getCardInfoList().get(0).getTemplateId();
                    cardQuery.tabId = tabInfo.getTabId();
                    DiscoveryRepository.queryResourceWithTab(null, fragment.cardHandler, cardQuery);
                }
            }
        }
    }
}
