package com.huawei.hiscenario;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.huawei.hiscenario.core.R;

/**
 * The pages that explain simulated taps before a recording starts, one short step a page.
 */
public class SimulatedClickDescAdapter extends PagerAdapter {
    private static final int[] STEPS = {
        R.string.hiscenario_simulated_click_desc_step1,
        R.string.hiscenario_simulated_click_desc_step2,
        R.string.hiscenario_simulated_click_desc_step3
    };

    private final Context context;

    public SimulatedClickDescAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return STEPS.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        TextView page = new TextView(context);
        page.setGravity(Gravity.CENTER);
        page.setText(STEPS[position]);
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
