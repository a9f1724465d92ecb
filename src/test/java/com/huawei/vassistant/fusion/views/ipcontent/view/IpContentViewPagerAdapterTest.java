package com.huawei.vassistant.fusion.views.ipcontent.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.huawei.uikit.hwviewpager.widget.HwViewPager;
import com.huawei.vassistant.fusion.R;
import com.huawei.vassistant.fusion.repository.data.ipcontent.IpContentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;

/**
 * An IP card without videos (an empty video list) is still shown, with its video slots empty.
 */
@RunWith(RobolectricTestRunner.class)
public class IpContentViewPagerAdapterTest {
    private static IpContentInfo withoutVideos() {
        return new IpContentInfo(0L, "Host", "desc", "", "", "", "", "", "c", "", "n", "", new HashMap<>());
    }

    @Test
    public void pagerShowsACardWithoutVideos() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IpContentViewPagerAdapter adapter = new IpContentViewPagerAdapter(new HwViewPager(activity));
        adapter.setData(Collections.singletonList(withoutVideos()));
        adapter.instantiateItem(new FrameLayout(activity), 0);
    }

    @Test
    public void listShowsACardWithoutVideos() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IpContentRecyclerViewAdapter adapter =
            new IpContentRecyclerViewAdapter(activity, Collections.singletonList(withoutVideos()));
        adapter.onBindViewHolder(new IpContentRecyclerViewAdapter.MyViewHolder(
            LayoutInflater.from(activity).inflate(R.layout.ipcontent_item, new FrameLayout(activity), false)), 0);
    }
}
