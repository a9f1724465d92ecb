/*
 * Hosts the style picker: a horizontal chip row above a ViewPager2 of category pages, both driven
 * by the activity-scoped CreativeStyleViewModel. onViewCreated builds the chips and the pager,
 * then observes the view model, then loads data. When the network is connected, categories come
 * from queryStyleCategories and are also saved, encrypted, to key-value storage. When offline,
 * they are read back from that cache. The selected index links both ways: paging writes it into
 * the view model, and its LiveData moves the pager and scrolls the chips. A change in category
 * count redraws both adapters.
 */
package com.huawei.vassistant.xiaoyiapp.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.reflect.TypeToken;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.base.util.security.AesGcmAlg;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.xiaoyiapp.bean.creative.CreativeStyleCategory;
import com.huawei.vassistant.xiaoyiapp.databinding.FragmentStyleSelectBinding;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.viewmodel.CreativeStyleViewModel;
import com.huawei.vassistant.xiaoyiapp.ui.view.StyleCategoryAdapter;
import com.huawei.vassistant.xiaoyiapp.ui.view.StyleChipsAdapter;

import java.util.List;

public class StyleSelectFragment extends Fragment {
    public FragmentStyleSelectBinding binding;
    public StyleChipsAdapter chipsAdapter;
    public FragmentStateAdapter categoryAdapter;
    public CreativeStyleViewModel viewModel;
    /**
     * Passed to queryStyleCategories; it is null when no arguments were set.
     */
    public String agentId;

    public static StyleSelectFragment newInstance(String agentId) {
        Bundle bundle = new Bundle();
        StyleSelectFragment fragment = new StyleSelectFragment();
        bundle.putString("agentId", agentId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(CreativeStyleViewModel.class);
        if (getArguments() != null) {
            this.agentId = getArguments().getString("agentId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
        savedInstanceState) {
        binding = FragmentStyleSelectBinding.inflate(inflater, container, false);
        binding.setLifecycleOwner(this);
        return binding.getRoot();
    }

    /**
     * The order matters. onCountChanged reads categoryAdapter and chipsAdapter, so both must exist
     * before the observers are registered. Data is loaded last so that its results reach observers
     * that are already in place.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        setupChips();
        setupViewPager();
        observeViewModel();
        loadData();
    }

    private void loadData() {
        VaLog.debug("StyleSelectFragment", "loadData");
        // When offline, the user sees a no-network toast and only cached categories are used; no
        // query is made.
        if (!VaNetWorkUtil.isNetworkConnected()) {
            VaLog.warn("StyleSelectFragment", "network not Connected");
            ToastUtil.showToast(com.huawei.vassistant.platform.ui.R.string.error_no_network, 1);
            loadFromCache();
            return;
        }
        // cacheStyles runs wherever the future completes, and it passes the view model update to
        // the main thread itself.
        viewModel.queryStyleCategories(agentId).thenAccept(list -> cacheStyles(list));
    }

    /**
     * Serializes the whole list to JSON, encrypts it with AesGcmAlg and saves it under
     * "styles_local_cache". An empty list is cached and pushed to the view model too, whereas
     * loadFromCache ignores an empty list.
     */
    public final void cacheStyles(List<CreativeStyleCategory> list) {
        String styles = AesGcmAlg.encrypt(GsonUtils.toJson(list));
        AppManager.BaseStorage.appShareKvSecondary.set("styles_local_cache", styles);
        AppExecutors.mainThread().post(() -> updateViewModelList(list));
    }

    public final void updateViewModelList(List<CreativeStyleCategory> list) {
        viewModel.initStyleCategories(list);
    }

    /**
     * Leaves the view model untouched when nothing is cached or the decrypted JSON parses to null
     * or to an empty list.
     */
    public final void loadFromCache() {
        VaLog.debug("StyleSelectFragment", "loadFromCache");
        String styles = AppManager.BaseStorage.appShareKvSecondary.getString("styles_local_cache", "");
        if (!TextUtils.isEmpty(styles)) {
            VaLog.debug("StyleSelectFragment", "has cache");
            String decryptedStyles = AesGcmAlg.decrypt(styles);
            // The TypeToken keeps the List element type at runtime so Gson builds
            // CreativeStyleCategory objects; the cast itself is unchecked.
            List<CreativeStyleCategory> styleList = (List<CreativeStyleCategory>) GsonUtils.fromJson(decryptedStyles,
                new TypeToken<List<CreativeStyleCategory>>() {}.getType());
            if (styleList != null && !styleList.isEmpty()) {
                viewModel.initStyleCategories(styleList);
            }
        }
    }

    public final void setupChips() {
        chipsAdapter = new StyleChipsAdapter(getContext());
        binding.styleChipsRecyclerview.setAdapter(chipsAdapter);
        binding.styleChipsRecyclerview.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL,
            false));
        binding.styleSelectViewPager.setUserInputEnabled(true);
    }

    public final void setupViewPager() {
        categoryAdapter = new StyleCategoryAdapter(requireActivity(), viewModel);
        binding.styleSelectViewPager.setUserInputEnabled(true);
        // Keeps up to two pages on each side of the current one alive, so nearby category columns
        // are not recreated while swiping.
        binding.styleSelectViewPager.setOffscreenPageLimit(2);
        binding.styleSelectViewPager.setCurrentItem(0);
        binding.styleSelectViewPager.setAdapter(categoryAdapter);
        binding.styleSelectViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Every page change, whether made by the user or by code, becomes the shared
                // selected index; that update then returns through onCountChanged to sync the
                // chips.
                viewModel.setSelectedIndex(position);
            }
        });
    }

    private void observeViewModel() {
        // Bound to the view's lifecycle, so the observers stop when the view is destroyed and are
        // not stacked when it is recreated.
        viewModel.getSelectedIndexLiveData().observe(getViewLifecycleOwner(), this::onCountChanged);
        viewModel.getCategoryCountLiveData().observe(getViewLifecycleOwner(), this::onCategoryCountChanged);
    }

    public final void scrollChipsTo(int position) {
        binding.styleChipsRecyclerview.smoothScrollToPosition(position);
    }

    /**
     * Clamps the index to the pager's range: with 3 pages, index 5 becomes 2 and index -1 becomes
     * 0; with no pages, min(index, -1) is -1, so the result is 0. The chip scroll is posted so it
     * runs after the chips have been redrawn.
     */
    public final void onCountChanged(Integer index) {
        VaLog.info("StyleSelectFragment", "observe count changed: {}", index);
        int validIndex = Math.max(0, Math.min(index, categoryAdapter.getItemCount() - 1));
        binding.styleSelectViewPager.setCurrentItem(validIndex, true);
        chipsAdapter.notifyDataSetChanged();
        binding.styleChipsRecyclerview.post(() -> scrollChipsTo(validIndex));
    }

    /**
     * The argument is only logged. Both adapters are fully redrawn, each only if it has been
     * created.
     */
    public final void onCategoryCountChanged(Integer index) {
        VaLog.info("StyleSelectFragment", "observe category count changed: {}", index);
        if (chipsAdapter != null) {
            chipsAdapter.notifyDataSetChanged();
        }
        if (categoryAdapter != null) {
            categoryAdapter.notifyDataSetChanged();
        }
    }
}
