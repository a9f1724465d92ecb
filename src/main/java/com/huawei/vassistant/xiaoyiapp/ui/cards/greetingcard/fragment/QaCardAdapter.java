/*
 * A pager adapter for QA cards that makes one data-bound card view per non-null image in the
 * shared view model. Each page view is its own pager key, and the pager's current page is kept as
 * primaryView so other code can render it to a bitmap. A tap on a card's image sends its position
 * to the inherited item-click callback.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.xiaoyiapp.databinding.GreetingCardEditorFragmentBinding;
import com.huawei.vassistant.xiaoyiapp.databinding.QaCardLayoutBinding;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardImageBean;

import java.util.List;

/**
 * image view pager adapter
 *
 */
public class QaCardAdapter extends AbstractEditAdapter {
    private static final String TAG = "QaCardAdapter";

    /**
     * The view the pager last reported as primary. It is null until the pager calls
     * setPrimaryItem.
     */
    public View primaryView;

    public QaCardAdapter(Context context, GreetingCardEditorFragmentBinding greetingCardEditorFragmentBinding) {
        super(context, greetingCardEditorFragmentBinding);
    }

    /**
     * Counts only the list entries whose LiveData currently holds a value. A null list gives 0
     * pages.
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

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without a parent and added to the container by hand, as the pager protocol
        // needs.
        final QaCardLayoutBinding binding = QaCardLayoutBinding.inflate(inflater);

        bindItemView(position, binding);
        // The position is captured when the page is created, so the callback gets the index the
        // page was bound with.
        binding.qaCardImageview.setOnClickListener(view -> onItemClick(position, view));

        // The root view itself is returned as the page key. This is why isViewFromObject can
        // compare by identity and setPrimaryItem can cast the key to View.
        container.addView(binding.getRoot());
        return binding.getRoot();
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * The key is always the root view returned by instantiateItem, so this cast holds.
     */
    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        primaryView = (View) object;
    }

    public View getPrimaryView() {
        return primaryView;
    }

    private void onItemClick(int position, View view) {
        itemClickCallback.onClick(position);
    }

    /**
     * The layout reads its image through the view model and the index. The context must be a
     * LifecycleOwner for the cast to succeed, or the binding cannot follow LiveData changes.
     */
    public final void bindItemView(int position, QaCardLayoutBinding binding) {
        VaLog.info(TAG, "initView");
        binding.setIndex(position);
        binding.setViewModel(viewModel);
        binding.setLifecycleOwner((LifecycleOwner) context);
    }
}
