/*
 * Maps an ArticleBusinessType to the fragment and the model that serve it. createFragment picks a
 * fragment for each type and writes the display mode into its arguments. createModel also depends
 * on the SenderType: it rejects INVALID senders and chooses the summary model by sender. Both
 * return an empty Optional instead of null when nothing matches, so callers must check whether a
 * value is present.
 */
package com.huawei.vassistant.articlepolish;

import android.os.Bundle;

import com.huawei.vassistant.articlepolish.fragment.ArticleBaseFragment;
import com.huawei.vassistant.articlepolish.fragment.ArticleReviseSinglePageFragment;
import com.huawei.vassistant.articlepolish.fragment.ArticleSummaryFragment;
import com.huawei.vassistant.articlepolish.fragment.ArticleTypeSetFragment;
import com.huawei.vassistant.articlepolish.model.ArticleReviseModel;
import com.huawei.vassistant.articlepolish.model.ArticleSummaryModel;
import com.huawei.vassistant.articlepolish.model.ArticleTypeSetModel;
import com.huawei.vassistant.articlepolish.model.BaseModel;
import com.huawei.vassistant.articlepolish.model.RecordSummaryModel;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Optional;

public class ArticleBusinessFactory {
    /**
     * INVALID, or any type without a case, yields an empty Optional; a null articleBusinessType
     * throws NullPointerException at the switch.
     */
    public static Optional<ArticleBaseFragment> createFragment(ArticleBusinessType articleBusinessType, final boolean displayMode) {
        ArticleBaseFragment articleBaseFragment;
        switch (articleBusinessType) {
            case SUMMARY:
                articleBaseFragment = new ArticleSummaryFragment();
                break;
            case TYPESET:
                articleBaseFragment = new ArticleTypeSetFragment();
                break;
            case REVISE:
                articleBaseFragment = new ArticleReviseSinglePageFragment();
                break;
            default:
                articleBaseFragment = null;
                break;
        }
        // The display mode is applied only when a fragment exists, and the arguments are set while
        // the fragment is still new and not yet attached.
        Optional.ofNullable(articleBaseFragment).ifPresent(fragment -> applyDisplayMode(displayMode, fragment));
        return Optional.ofNullable(articleBaseFragment);
    }

    public static Optional<ArticleSheet.Model> createModel(ArticleBusinessType articleBusinessType, SenderType senderType) {
        BaseModel baseModel;
        // Checked first, so an INVALID sender yields empty for every business type, including
        // TYPESET and REVISE, which ignore the sender otherwise.
        if (senderType == SenderType.INVALID) {
            return Optional.empty();
        }
        switch (articleBusinessType) {
            case SUMMARY:
                // SUMMARY is the only type whose model depends on the sender: NOTEPAD gives
                // ArticleSummaryModel, RECORDER gives RecordSummaryModel, and any other sender is
                // logged and yields empty.
                if (senderType == SenderType.NOTEPAD) {
                    baseModel = new ArticleSummaryModel();
                } else if (senderType == SenderType.RECORDER) {
                    baseModel = new RecordSummaryModel();
                } else {
                    VaLog.i("ArticleBusinessFactory", "not support sender");
                    baseModel = null;
                }
                break;
            case TYPESET:
                baseModel = new ArticleTypeSetModel();
                break;
            case REVISE:
                baseModel = new ArticleReviseModel();
                break;
            default:
                baseModel = null;
                break;
        }
        return Optional.ofNullable(baseModel);
    }

    /**
     * Replaces any existing arguments with a new Bundle that holds only the isDisplayMode flag, so
     * any arguments set earlier are lost.
     */
    public static void applyDisplayMode(boolean displayMode, ArticleBaseFragment articleBaseFragment) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isDisplayMode", displayMode);
        articleBaseFragment.setArguments(bundle);
    }
}
