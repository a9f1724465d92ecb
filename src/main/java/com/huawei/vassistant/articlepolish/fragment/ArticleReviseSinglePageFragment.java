/*
 * Sets up the single page fragment for the polish page. It supplies four style subtypes, each with
 * an id, a name and an icon, and it reports page entry and spinner clicks with its own report
 * codes. The subtype data is built once per instance in the constructor and is returned by
 * getSubTypeData.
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
 * 润色页面
 */
public class ArticleReviseSinglePageFragment extends ArticleSinglePageFragment {

    /**
     * Indexed by spinner position; its length of four bounds which clicks are reported.
     */
    public static final int[] REPORT_IDS = new int[] {37, 38, 39, 40};

    public final SubTypeData subTypeData = new SubTypeData();

    /**
     * Reads the subtype names from resources through AppConfig's application context while the
     * fragment is being constructed. Ids, names and icons are listed in the same order, so index 0
     * pairs id 3 with the auto icon.
     */
    public ArticleReviseSinglePageFragment() {
        List<Integer> list =  Arrays.asList(3, 1, 2, 4);
        List<String>  styleList = Arrays.asList(AppConfig.getAppContext().getResources().getStringArray(R.array
                .revise_subType));
        List<Integer> styleCodes = Arrays.asList(R.drawable.style_icon_auto, R.drawable.style_icon_official,
                R.drawable.style_icon_relax, R.drawable.style_icon_art);
        subTypeData.setSubTypeIds(list);
        subTypeData.setSubTypeNames(styleList);
        subTypeData.setSubTypeCodes(styleCodes);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ArticleReport.reportPageEnterWhenReady(9, 24);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public String getLogTag() {
        return "ArticleReviseSinglePageFragment";
    }

    @Override
    public int getReportFromPage() {
        return 3;
    }

    @Override
    @NonNull
    public SubTypeData getSubTypeData() {
        return subTypeData;
    }

    @Override
    public void onSpinnerItemClick(int index) {
        // Out-of-range indexes are ignored; for example index 2 reports id 39 with from-page 3,
        // while index 4 reports nothing.
        if (index < 0 || index >= REPORT_IDS.length) {
            return;
        }
        VaLog.info("ArticleReviseSinglePageFragment", "onSpinnerItemClick index:{}", index);
        ArticleReport.reportClickWhenReady(REPORT_IDS[index], getReportFromPage());
    }
}
