/*
 * Base for search result pages that switches one inflated layout between a load-more list, a
 * loading panel and a no-data panel. Subclasses implement startSearch: onQueryTextChange and
 * onQueryTextSubmit show the loading panel for non-empty text and then call it with search type 1
 * or 0. The subclass reports results through showResultView, which hides the loading panel and
 * turns on either the list or the empty panel. Dragging the list removes focus from the search box
 * when the host is AgentSearchActivity. The view helpers require onCreateView to have run, since
 * initView assigns every view field.
 */
package com.huawei.vassistant.xiaoyiapp.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.feedback.view.LoadMoreRecyclerView;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.activity.AgentSearchActivity;

import java.util.List;

/**
 * 搜索页面基类Fragment
 *
 */
public abstract class BaseSearchFragment<T> extends Fragment {
    private static final String TAG = "BaseSearchFragment";
    protected LoadMoreRecyclerView mRecyclerView;
    private ViewGroup mLoadingView;
    private ViewGroup mNoData;
    private ImageView mSearchNoDataImage;
    private TextView mSearchNoDataText;
    private TextView mSearchLoadingTv;

    /**
    * onQueryTextChange
    *
    * @param queryText queryText
    */
    public void onQueryTextChange(String queryText) {
        // Empty text still triggers startSearch but leaves the panels as they were.
        if (!TextUtils.isEmpty(queryText)) {
            showLoading();
            hideContent();
            hideEmptyView();
        }
        // Type 1 marks a search while typing; onQueryTextSubmit uses 0.
        startSearch(queryText, 1);
    }

    /**
     * onQueryTextSubmit
     *
     * @param queryText queryText
     */
    public void onQueryTextSubmit(String queryText) {
        if (!TextUtils.isEmpty(queryText)) {
            showLoading();
            hideContent();
            hideEmptyView();
        }
        startSearch(queryText, 0);
    }

    public abstract void startSearch(String query, int searchType);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agent_content_search_list, container, false);
        // Runs before the view is returned, so the fields are set before onViewCreated; an
        // overriding initView must call this one or the helpers find null views.
        initView(view);
        return view;
    }

    /**
     * initView
     *
     * @param view view
     */
    public void initView(View view) {
        mRecyclerView = view.findViewById(R.id.search_content);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mLoadingView = view.findViewById(R.id.search_loading);
        mNoData = view.findViewById(R.id.search_no_data);

        mSearchNoDataImage = view.findViewById(R.id.search_no_data_image);
        mSearchNoDataText = view.findViewById(R.id.search_no_data_text);
        mSearchLoadingTv = view.findViewById(R.id.search_loading_tv);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the start of a drag clears focus; flings and settling do not.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    VaLog.debug(TAG, "mRecyclerView SCROLL_STATE_DRAGGING");
                    if (getActivity() instanceof AgentSearchActivity) {
                        ((AgentSearchActivity) getActivity()).setSearchFocus(false);
                    }
                }
            }
        });
    }

    /**
     * showResultView
     *
     * @param data 数据
     */
    public void showResultView(List<T> data) {
        hideLoading();
        // Null and empty results both show the no-data panel; only one panel is turned on here,
        // the other keeps the GONE state set before searching.
        if (data == null || data.isEmpty()) {
            showEmptyView();
        } else {
            showContent();
        }
    }

    /**
     * showLoading
     */
    public void showLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * hideLoading
     */
    public void hideLoading() {
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * showContent
     */
    public void showContent() {
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * hideContent
     */
    public void hideContent() {
        mRecyclerView.setVisibility(View.GONE);
    }

    /**
     * showEmptyView
     */
    public void showEmptyView() {
        mNoData.setVisibility(View.VISIBLE);
    }

    /**
    * setSearchNoDataImage
    *
    * @param image image
    */
    public void setSearchNoDataImage(int image) {
        // Takes a drawable resource id, not a bitmap.
        mSearchNoDataImage.setImageResource(image);
    }

    /**
     * setSearchNoDataText
     *
     * @param text text
     */
    public void setSearchNoDataText(String text) {
        mSearchNoDataText.setText(text);
    }

    /**
     * setSearchLoadingTvText
     *
     * @param text text
     */
    public void setSearchLoadingTvText(String text) {
        // Changes the label shown in the loading panel.
        mSearchLoadingTv.setText(text);
    }

    /**
     * hideEmptyView
     */
    public void hideEmptyView() {
        mNoData.setVisibility(View.GONE);
    }
}
