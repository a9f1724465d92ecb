/*
 * Gives ViewPager2 one page per style category, taking the count from the view model's categories
 * LiveData. Each page is a StyleCategoryColumnFragment created with its category index.
 */
package com.huawei.vassistant.xiaoyiapp.ui.view;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.viewmodel.CreativeStyleViewModel;
import com.huawei.vassistant.xiaoyiapp.ui.fragment.StyleCategoryColumnFragment;

import java.util.List;

public class StyleCategoryAdapter extends FragmentStateAdapter {
    public CreativeStyleViewModel viewModel;

    public StyleCategoryAdapter(@NonNull FragmentActivity fragmentActivity, CreativeStyleViewModel viewModel) {
        super(fragmentActivity);
        this.viewModel = viewModel;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return StyleCategoryColumnFragment.newInstance(position);
    }

    @Override
    public int getItemCount() {
        // The count is 0 until the categories value is set. A later change shows only after this
        // adapter is notified, because it does not observe the LiveData.
        if (viewModel.getCategoriesLiveData().getValue() != null) {
            return ((List) viewModel.getCategoriesLiveData().getValue()).size();
        }
        return 0;
    }
}
