/*
 * The summary page on the shared single-page flow, with the style picker turned off: no sub-type
 * data, no spinner adapter, an empty sub-type and a click hook that does nothing.
 */
package com.huawei.vassistant.articlepolish.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.articlepolish.adapter.StyleSpinnerAdapter;
import com.huawei.vassistant.articlepolish.fragment.data.SubTypeData;

/**
 * 文章总结页面fragment
 */
public class ArticleSummaryFragment extends ArticleSinglePageFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @NonNull
    @Override
    public SubTypeData getSubTypeData() {
        // The null result means the inherited spinner list and sub-type lookup are not used by
        // this page.
        return null;
    }

    @Override
    public void onSpinnerItemClick(int index) {
        // 文章总结暂时不用风格设置按钮，在此处屏蔽
    }

    @Override
    public StyleSpinnerAdapter createSpinnerAdapter() {
        return null;
    }

    @Override
    public String getSubType() {
        return "";
    }

    @Override
    public String getLogTag() {
        return "ArticleSummaryFragment";
    }

    @Override
    public int getReportFromPage() {
        // Page value passed to reporting calls. The typeset page uses 2.
        return 1;
    }
}
