/*
 * Shows a whole text passed in through the fragment arguments, with no sub-menu: the spinner
 * handler is empty and the sub-type data is empty. The text is read once when the view is created
 * and handed to onTextFinalHandle half a second later. It is handed over again on each resume and
 * each time the fragment is unhidden.
 */
package com.huawei.vassistant.articlepolish.fragment.data;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.articlepolish.fragment.ArticleSinglePageFragment;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Optional;

/**
 * 全文展示fragment
 *
 */
public class OriginalDisplayFragment extends ArticleSinglePageFragment {
    public String displayText;

    @Override
    public String getLogTag() {
        return "OriginalDisplayFragment";
    }

    @Override
    public void onSpinnerItemClick(int position) {
    }

    @Override
    @NonNull
    public SubTypeData getSubTypeData() {
        // A fresh empty instance, so there are no sub-types to offer.
        return new SubTypeData();
    }

    @Override
    public int getReportFromPage() {
        return -1;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments give an empty string.
        displayText =
            Optional.ofNullable(getArguments()).map(arguments -> readDisplayText(arguments)).orElse("");
        // The first display waits 500 ms after view creation. onResume and onHiddenChanged reuse
        // the value read above.
        view.postDelayed(this::showFullText, 500L);
    }

    public final void showFullText() {
        showFull(displayText);
    }

    public static String readDisplayText(Bundle bundle) {
        return SecureIntentUtil.getBundleString(bundle, "displayText");
    }

    public void showFull(String fullText) {
        VaLog.d("OriginalDisplayFragment", "showFull");
        onTextFinalHandle(fullText, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        VaLog.d("OriginalDisplayFragment", "onHiddenChanged:{}", hidden);
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showFull(displayText);
        }
    }

    @Override
    public void onResume() {
        VaLog.d("OriginalDisplayFragment", "onResume");
        showFull(displayText);
        super.onResume();
    }
}
