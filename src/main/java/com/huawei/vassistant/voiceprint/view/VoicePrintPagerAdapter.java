/*
 * Builds three styled TextView pages up front and hands them to a pager, one page per step text.
 * instantiateItem adds the stored view to the container and returns that same view as the page
 * key, so isViewFromObject can match by identity. destroyItem only detaches the view, which stays
 * in pageViews for reuse. getPageView returns the same instances so callers can animate the page
 * on screen.
 */
package com.huawei.vassistant.voiceprint.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.huawei.uikit.hwviewpager.widget.HwPagerAdapter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.VaConstants;
import com.huawei.vassistant.voiceui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 声纹引导多页适配器，里面存放了三页引导文本
 *
 */
public class VoicePrintPagerAdapter extends HwPagerAdapter {
    private static final float TEXT_SIZE = 30f;

    public final List<TextView> pageViews;

    public final Context context;

    public VoicePrintPagerAdapter(Context context) {
        this.context = context;
        // Pages are built once here, so getCount is always 3 and positions 0 to 2 are the only
        // valid ones.
        pageViews = new ArrayList<>(3);
        pageViews.add(createPage(0));
        pageViews.add(createPage(1));
        pageViews.add(createPage(2));
    }

    public final TextView createPage(int index) {
        TextView textView = new TextView(context);
        textView.setTextSize(TEXT_SIZE);
        textView.setAlpha(0.9f);
        textView.setTextColor(ContextCompat.getColor(context, R.color.emui_color_text_primary));
        textView.setTypeface(VaConstants.TYPEFACE_HWCHINESE_MEDIUM);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        switch (index) {
            case 0:
                textView.setText(R.string.voice_print_step01);
                break;
            case 1:
                textView.setText(R.string.voice_print_step02);
                break;
            case 2:
                textView.setText(R.string.voice_print_step03);
                break;
            // Any other index leaves the text empty and only logs the index.
            default:
                VaLog.log("VoicePrintPagerAdapter", "index:{}", index);
                break;
        }
        return textView;
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object obj) {
        return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // An out-of-range position gets a fresh Object that matches no view in isViewFromObject,
        // so nothing is added to the container.
        if (position < 0 || position > pageViews.size() - 1) {
            return new Object();
        }
        if (container != null) {
            container.addView(pageViews.get(position));
        }
        return pageViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    /**
     * 获取当前页面View，外部可据此对View做动画
     *
     * @param index index
     * @return View
     */
    public TextView getPageView(int index) {
        // An out-of-range index returns a new detached TextView, so a caller animating it changes
        // nothing on screen instead of failing.
        if (index < 0 || index > pageViews.size() - 1) {
            return new TextView(context);
        }
        return pageViews.get(index);
    }
}
