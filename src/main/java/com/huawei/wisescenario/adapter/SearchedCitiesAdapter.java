/*
 * Shows each searched city name in the tv_city text of the search-cities row layout, taking the
 * list given to the constructor as its data.
 */
package com.huawei.wisescenario.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.core.R;

import java.util.List;

/**
 * Searched Cities Adapter
 *
 */
public class SearchedCitiesAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public SearchedCitiesAdapter(@Nullable List<String> data) {
        super(R.layout.hiscenario_layout_recyclerview_search_cities, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_city, item);
    }

}
