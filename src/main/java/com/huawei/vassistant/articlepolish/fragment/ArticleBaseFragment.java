/*
 * Shared base for article sheet pages. It stores the ArticleSheet.ViewCallback passed to
 * setViewCallback and uses it to restart the business flow. Subclasses supply the spinner rows and
 * react to spinner clicks.
 */
package com.huawei.vassistant.articlepolish.fragment;

import androidx.fragment.app.Fragment;

import com.huawei.vassistant.articlepolish.ArticleSheet;
import com.huawei.vassistant.articlepolish.adapter.SpinnerItemData;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.mainui.view.template.chat.main.StreamTextViewEntry;

import java.util.ArrayList;
import java.util.List;

public abstract class ArticleBaseFragment extends Fragment implements ArticleSheet.View {
    protected static final int SCROLL_MIN_TIME = 50;
    public static final String KEY_IS_DISPLAY_MODE = "isDisplayMode";

    protected ArticleSheet.ViewCallback viewCallback;
    protected StreamTextViewEntry streamTextViewEntry;

    protected long lastScrollTime = 0L;

    @Override
    public void setViewCallback(ArticleSheet.ViewCallback viewCallback) {
        this.viewCallback = viewCallback;
    }

    public void reStartBusiness() {
        VaLog.debug("ArticleBaseFragment", "reStartBusiness");

        // Marks the entry's template data as not final before restarting; each step is skipped
        // when its object has not been set yet.
        if (streamTextViewEntry != null) {
            streamTextViewEntry.updateTemplateData("isFinal", Boolean.FALSE.toString());
        }
        if (viewCallback != null) {
            viewCallback.startBusiness();
        }
    }

    /**
     * The default has no rows; subclasses can override it to fill the spinner.
     */
    public List<SpinnerItemData> createSpinnerList() {
        return new ArrayList<>();
    }

    /**
     * 下拉列表点击
     *
     * @param index 下拉列表索引
     */
    public abstract void onSpinnerItemClick(int index);
}
