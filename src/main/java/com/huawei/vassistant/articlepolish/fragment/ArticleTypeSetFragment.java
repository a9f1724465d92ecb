/*
 * The typeset page on the shared single-page flow. It offers two styles, with ids 1 and 2 and
 * names from a string array. It reports page entry when its view is built, and reports each valid
 * style click with a code from reportCodes.
 */
package com.huawei.vassistant.articlepolish.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.article.R;
import com.huawei.vassistant.articlepolish.fragment.data.SubTypeData;
import com.huawei.vassistant.articlepolish.util.report.ArticleReport;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Arrays;
import java.util.List;

/**
 * 文章排版页面fragment
 */
public class ArticleTypeSetFragment extends ArticleSinglePageFragment {
    /**
     * Filled once in the constructor. getSubTypeData returns this same object, which feeds the
     * spinner list and getSubType.
     */
    public final SubTypeData subTypeData = new SubTypeData();

    // 风格选项对应的上报编码
    public static final int[] reportCodes = new int[] {31, 32};

    public ArticleTypeSetFragment() {
        // Ids line up by index with the names array and with reportCodes.
        List<Integer> subTypeCodeList = Arrays.asList(1, 2);
        List<String> subTypeNameList = Arrays.asList(
            AppConfig.getAppContext().getResources().getStringArray(R.array.typeset_subType));
        subTypeData.setSubTypeIds(subTypeCodeList);
        subTypeData.setSubTypeNames(subTypeNameList);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // Sent each time the view is created, before the shared layout is inflated.
        ArticleReport.reportPageEnterWhenReady(9, 23);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @NonNull
    @Override
    public SubTypeData getSubTypeData() {
        return subTypeData;
    }

    @Override
    public String getLogTag() {
        return "ArticleTypeSetFragment";
    }

    /**
     * 风格设置Spinner列表点击，用以上报
     *
     * @param index 选中项下标
     */
    @Override
    public void onSpinnerItemClick(int index) {
        // 下标范围检查
        if (index >= 0 && index < reportCodes.length) {
            // Indexes outside reportCodes are skipped. For example, index 1 reports code 32 from
            // page 2.
            VaLog.i("ArticleTypeSetFragment", "onSpinnerItemClick index:{}", index);
            ArticleReport.reportClickWhenReady(reportCodes[index], getReportFromPage());
        }
    }

    @Override
    public int getReportFromPage() {
        // Page value used as the source of this page's click reports.
        return 2;
    }
}
