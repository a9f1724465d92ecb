/*
 * A pager adapter for the image swiper that makes one data-bound preview per non-null image in the
 * activity-scoped view model. Each page's root view is its own pager key. Pages are added to the
 * container when created and removed when destroyed.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.fragment.concise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.huawei.uikit.hwviewpager.widget.HwPagerAdapter;
import com.huawei.vassistant.xiaoyiapp.databinding.ItemImageSwipePreviewBinding;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardImageBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.viewmodel.GreetingCardViewModel;

import java.util.List;

/**
 * ImageViewPagerAdapter for greeting card
 */
public class ImageViewPagerAdapter extends HwPagerAdapter {
    public LayoutInflater inflater;

    public Context context;

    public GreetingCardViewModel viewModel;

    /**
     * The context must be an activity that is both a ViewModelStoreOwner and a LifecycleOwner.
     * Both the view model lookup and the binding lifecycle cast it.
     */
    public ImageViewPagerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Taken from the activity's store, so this is the same view model the swiper fragment
        // reads and writes.
        viewModel = new ViewModelProvider((ViewModelStoreOwner) context).get(GreetingCardViewModel.class);
    }

    /**
     * Skips a null container or a key that is not a View. Every key this adapter makes is a View,
     * so its pages are always removed.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (container != null && object instanceof View) {
            container.removeView((View) object);
        }
    }

    /**
     * Counts only the entries whose LiveData holds a value right now. A null list gives 0 pages.
     */
    @Override
    public int getCount() {
        List<MutableLiveData<GreetingCardImageBean>> list = viewModel.getImageLiveDataList();
        if (list == null) {
            return 0;
        }
        int count = 0;
        for (MutableLiveData<GreetingCardImageBean> item : viewModel.getImageLiveDataList()) {
            GreetingCardImageBean image = item.getValue();
            if (image != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * Each page is bound to its index and the shared view model, so the layout picks its image
     * from the list by position.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final ItemImageSwipePreviewBinding binding = ItemImageSwipePreviewBinding.inflate(inflater);
        binding.setIndex(position);
        binding.setViewModel(viewModel);
        // With the activity as lifecycle owner, the binding keeps watching LiveData until the
        // activity is destroyed, even after the page is removed.
        binding.setLifecycleOwner((LifecycleOwner) context);
        container.addView(binding.getRoot());
        return binding.getRoot();
    }

    /**
     * Identity works because instantiateItem returns the root view itself as the key.
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

}
