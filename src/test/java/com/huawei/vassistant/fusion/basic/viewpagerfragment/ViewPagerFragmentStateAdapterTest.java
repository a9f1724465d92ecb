package com.huawei.vassistant.fusion.basic.viewpagerfragment;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerFragmentStateAdapterTest {
    @Test
    public void newFragmentsAreShownAfterSetFragments() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager2 viewPager = new ViewPager2(activity);
        activity.setContentView(viewPager);
        ViewPagerFragmentStateAdapter adapter =
                new ViewPagerFragmentStateAdapter(Collections.singletonList(new Fragment()), activity);
        viewPager.setAdapter(adapter);
        ShadowLooper.idleMainLooper();

        Fragment newFragment = new Fragment();
        adapter.setFragments(Collections.singletonList(newFragment));
        ShadowLooper.idleMainLooper();

        assertTrue(newFragment.isAdded());
    }
}
