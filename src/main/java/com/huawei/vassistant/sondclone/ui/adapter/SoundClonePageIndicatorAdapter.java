/*
 * Pages SoundTextBean texts in a HwPagerAdapter, inflating one sound_clone_pager_item per page and
 * using that view itself as the page key. Tapping any page's text calls a callback that carries no
 * position.
 */
package com.huawei.vassistant.sondclone.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.uikit.hwviewpager.widget.HwPagerAdapter;
import com.huawei.vassistant.sondclone.R;
import com.huawei.vassistant.sondclone.ui.bean.SoundTextBean;

import java.util.List;

public class SoundClonePageIndicatorAdapter extends HwPagerAdapter {

    public interface OnItemClick {
        void onItemClick();
    }

    public List<SoundTextBean> textList;

    public OnItemClick itemClickListener;

    public SoundClonePageIndicatorAdapter(List<SoundTextBean> textList, OnItemClick itemClickListener){
        this.textList = textList;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero pages.
        return textList != null && textList.size() > 0 ? textList.size() : 0;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.sound_clone_pager_item, container, false);
        TextView textView = view.findViewById(R.id.sound_text);
        // Out-of-range positions leave the text as inflated.
        if (textList != null && position >= 0 && textList.size() > position) {
            textView.setText(textList.get(position).getText());
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // No position is passed, so the receiver must read the current page itself.
                    itemClickListener.onItemClick();
                }
            }
        });
        // Added here and removed in destroyItem, which receives this same view as its key.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity works because instantiateItem returns the page view itself.
        return view == object;
    }
}
