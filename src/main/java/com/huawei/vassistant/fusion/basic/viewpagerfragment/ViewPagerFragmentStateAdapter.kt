/*
 * Serves fragments to ViewPager2 from a replaceable list, where a null entry yields a blank
 * Fragment. Real fragments take their item ids from object identity and null entries from their
 * position. containsItem tests an id against every current position, so a fragment moved to
 * another index keeps its id after setFragments.
 */
package com.huawei.vassistant.fusion.basic.viewpagerfragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * ViewPager2的Fragment适配器
 */
class ViewPagerFragmentStateAdapter : FragmentStateAdapter {

    private var fragments: List<Fragment?> = mutableListOf()

    constructor(fragments: List<Fragment?>, fragmentActivity: FragmentActivity) : super(
        fragmentActivity
    ) {
        this.fragments = fragments
    }

    constructor(fragments: List<Fragment?>, fragment: Fragment) : super(fragment) {
        this.fragments = fragments
    }

    fun setFragments(fragments: List<Fragment?>) {
        this.fragments = fragments
        notifyDataSetChanged()
    }

    override fun createFragment(position: Int): Fragment {
        // A null slot produces a new empty Fragment each time it is created.
        return fragments[position] ?: Fragment()
    }

    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun getItemId(position: Int): Long {
        // Example: a null entry at position 2 gets id 2, while a fragment gets its identity hash
        // wherever it sits.
        return fragments[position]?.let { System.identityHashCode(it).toLong() } ?: position.toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        // A linear scan over all positions on each call.
        return fragments.indices.any { getItemId(it) == itemId }
    }
}
