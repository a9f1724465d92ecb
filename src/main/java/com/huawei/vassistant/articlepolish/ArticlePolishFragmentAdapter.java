/*
 * Serves a fixed list of fragments to a ViewPager2, one page per list element, in list order.
 */
package com.huawei.vassistant.articlepolish;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class ArticlePolishFragmentAdapter extends FragmentStateAdapter {
    /**
     * Must be assigned before the pager queries the adapter; both methods below read it directly,
     * so a null list throws NullPointerException.
     */
    public List<Fragment> fragments;

    @Override // androidx.viewpager2.adapter.FragmentStateAdapter
    @NonNull
    public Fragment createFragment(int i) {
        // Returns the stored instance at position i instead of building a new fragment.
        return this.fragments.get(i);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.fragments.size();
    }

    protected ArticlePolishFragmentAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }
}
