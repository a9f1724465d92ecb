/*
 * Binds section title rows (view type 3) from the bean label. It also strips clickability from the
 * row so accessibility services treat the heading as text and not as an action.
 */
package com.huawei.hiscenario.create.page.category.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.CreateCapabilityBean;
import com.huawei.hiscenario.util.AccessibilityAdapter;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class CreateEcaCapabilityTitleProvider extends BaseItemProvider<CreateCapabilityBean> {
    @Override
    public int getItemViewType() {
        return 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_item_create_eca_capability_title;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, CreateCapabilityBean item) {
        HwTextView categoryTitle = helper.findView(R.id.tv_category_title);

        // The empty default also clears any title left on a recycled holder when the label is null
        // or empty.
        String title = "";
        if (!TextUtils.isEmpty(item.getLabel())) {
            title = item.getLabel();
        }

        categoryTitle.setText(title);
        // Title rows have no click handling here, so they are not announced as clickable.
        AccessibilityAdapter.removeViewClickable(helper.itemView);
    }
}
