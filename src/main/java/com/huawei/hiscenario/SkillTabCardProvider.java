package com.huawei.hiscenario;

import android.content.Context;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bumptech.glide.Priority;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.ui.bean.discovery.ViewType;
import com.huawei.hiscenario.util.GlideUtils;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * The header of a sort on the all-skills page: the sort's logo and name (carried as the card's
 * logo and title), spanning the whole row.
 */
public class SkillTabCardProvider extends BaseItemProvider<DiscoveryCardInfo> {
    public final Context mContext;

    public SkillTabCardProvider(Context context) {
        mContext = context;
    }

    @Override
    public int getItemViewType() {
        return ViewType.ALL_SKILLS_SECOND_TAB.getViewId();
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_discovery_all_skills_second_tab_view;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, DiscoveryCardInfo card) {
        HwTextView sortName = helper.getView(R.id.sort_name);
        sortName.setText(card.getTitle());
        HwImageView sortLogo = helper.getView(R.id.sort_logo);
        GlideUtils.load(card.getLogo(), sortLogo, Priority.NORMAL);
    }
}
