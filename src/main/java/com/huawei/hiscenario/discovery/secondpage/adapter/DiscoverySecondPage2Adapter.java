/*
 * Binds ranking data to a list with two row types: each RankViewBean reports a view type, and the
 * adapter hands the row to the provider registered for it, 0 for the row of three top cards and 1
 * for the full ranking list. The top provider fills the cards of a DiscoverySecondPageTopView from
 * the first three list entries. The rank provider passes the whole list to the nested
 * CustomRankView's own adapter.
 */
package com.huawei.hiscenario.discovery.secondpage.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.bean.scene.RankViewBean;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.discovery.secondpage.view.DiscoverySecondPageTopView;
import com.huawei.hiscenario.discovery.view.rank.CustomRankView;
import com.huawei.hiscenario.TopRankCardView;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;

import java.util.List;
import java.util.Map;

public class DiscoverySecondPage2Adapter extends BaseProviderMultiAdapter<RankViewBean> {

    public RankItemProvider rankProvider;

    public DiscoverySecondPage2Adapter() {
        if (rankProvider == null) {
            rankProvider = new RankItemProvider();
        }
        addItemProvider(rankProvider);
        addItemProvider(new TopItemProvider());
    }

    @Override
    public final int getItemType(@NonNull List<? extends RankViewBean> list, int i) {
        // The value must equal a registered provider's getItemViewType, here 0 or 1, so the bean's
        // view type alone decides which layout a row gets.
        return list.get(i).getViewType();
    }

    public static final class TopItemProvider extends BaseItemProvider<RankViewBean> {

        @Override
        public final void convert(@NonNull BaseViewHolder baseViewHolder, RankViewBean t) {
            DiscoverySecondPageTopView topView = (DiscoverySecondPageTopView) baseViewHolder.getView(R.id.top_view);
            Map<Integer, TopRankCardView> map = topView.getMap();
            // A null bean or fewer than three entries skips binding entirely, so no card gets
            // partial data; entries are cast to DiscoveryCardInfo, so the list must hold that
            // type.
            if (t != null && !CollectionUtils.isEmpty(t.getList()) && t.getList().size() >= 3) {

                // 设置第一张排行榜卡片(排名2)
                TopRankCardView cartOne = map.get(0);
                if (cartOne != null) {
                    // The first child card shows the entry at index 1, the middle card index 0 and
                    // the third card index 2, which puts the top entry in the centre; the second
                    // argument passes that index.
                    cartOne.bindCard((DiscoveryCardInfo) t.getList().get(1), 1);
                }
                // 设置第二张排行榜卡片(排名1)
                TopRankCardView cartTwo = map.get(1);
                if (cartTwo != null) {
                    cartTwo.bindCard((DiscoveryCardInfo) t.getList().get(0), 0);
                }
                // 设置第三张排行榜卡片(排名3)
                TopRankCardView cartThree = map.get(2);
                if (cartThree != null) {
                    cartThree.bindCard((DiscoveryCardInfo) t.getList().get(2), 2);
                }
            }
        }

        @Override
        public final int getItemViewType() {
            return 0;
        }

        @Override
        public final int getLayoutId() {
            return R.layout.hiscenario_discovery_second_rank_top_item;
        }
    }

    public static final class RankItemProvider extends BaseItemProvider<RankViewBean> {

        public CustomRankView rankView;

        @Override
        public final void convert(@NonNull BaseViewHolder baseViewHolder, RankViewBean t) {
            // The field is overwritten on each bind, so it holds the view of the most recently
            // bound rank row.
            this.rankView = (CustomRankView) baseViewHolder.getView(R.id.custom_view);
            // If the inner view has no adapter yet, the new data is not applied on this bind.
            if (rankView.getMAdapter() != null) {
                rankView.getMAdapter().setNewData(t.getList());
            }
        }

        @Override
        public final int getItemViewType() {
            return 1;
        }

        @Override
        public final int getLayoutId() {
            return R.layout.hiscenario_discovery_second_phone_rank_item;
        }
    }
}
