/*
 * Gives a ViewPager2 one SkillCardListFragment per card section, built from that section's data
 * and the shared source page, and attaches the shared presenter to each fragment.
 */
package com.huawei.vassistant.platform.ui.help.view.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.huawei.vassistant.platform.ui.help.activity.SkillCardListFragment;
import com.huawei.vassistant.platform.ui.help.data.SubListCardData;
import com.huawei.vassistant.platform.ui.help.presenter.SkillContract;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 技能中心 Fragment 适配器
 */
public class SkillFragmentAdapter extends FragmentStateAdapter {
    /**
     * Read on every createFragment and getItemCount call; null counts as zero.
     */
    public List<SubListCardData> cardDataList;

    public SkillContract.Presenter presenter;

    public String fromPage;

    /**
     * 构建 skill Fragment Adapter
     *
     * @param fragmentActivity Fragment
     * @param data List<SubListCardData>
     * @param presenter SkillContract.Presenter
     * @param fromPage String
     */
    public SkillFragmentAdapter(@NonNull @NotNull Fragment fragmentActivity, List<SubListCardData> data,
                                SkillContract.Presenter presenter, String fromPage) {
        super(fragmentActivity);
        this.cardDataList = data;
        this.presenter = presenter;
        this.fromPage = fromPage;
    }

    @NonNull
    @NotNull
    @Override
    public Fragment createFragment(int position) {
        // An out-of-range position gets an empty fragment with no data and no presenter, rather
        // than an index error.
        if (position >= cardDataList.size()) {
            return new SkillCardListFragment();
        }
        SkillCardListFragment fragment =
                SkillCardListFragment.newInstance(cardDataList.get(position), fromPage);
        // Every in-range fragment gets the same presenter instance.
        fragment.setPresenter(presenter);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return cardDataList == null ? 0 : cardDataList.size();
    }
}
