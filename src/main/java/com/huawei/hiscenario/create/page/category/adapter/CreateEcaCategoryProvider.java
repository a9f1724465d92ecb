/*
 * Binds category rows (view type 2). Disabled rows are dimmed, and the checked row gets the accent
 * color and medium font while the others get the secondary color and regular font. A tap does not
 * change the selection here. It publishes the row's adapter position on the
 * "create_category_item_click" bus event, and whichever code subscribes updates the checked flags
 * and rebinds.
 */
package com.huawei.hiscenario.create.page.category.adapter;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.CreateCapabilityBean;
import com.huawei.hiscenario.util.AccessibilityAdapter;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class CreateEcaCategoryProvider extends BaseItemProvider<CreateCapabilityBean> {

    /**
     * Reassigned on every bind, so it only ever refers to the text view of the row bound most
     * recently, not to a particular category.
     */
    private HwTextView tvCategory;
    @Override
    public int getItemViewType() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_item_create_eca_category;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, CreateCapabilityBean item) {
        LinearLayout mainParent = helper.findView(R.id.parent);
        // Alpha is set in both branches so that recycled rows lose earlier dimming. 0.38 matches
        // the disabled opacity of capability rows.
        if(item.isEnabled()){
            mainParent.setAlpha(1);
        }else {
            mainParent.setAlpha(0.38f);
        }
        tvCategory = helper.findView(R.id.tv_category);
        // The empty default keeps a null label from leaving a recycled row's previous name
        // visible.
        String categoryName = "";
        if (!TextUtils.isEmpty(item.getLabel())) {
            categoryName = item.getLabel();
        }
        tvCategory.setText(categoryName);

        // Color and font are both chosen from the checked flag on every bind. Because both states
        // are always written, a highlight never carries over to a recycled unchecked row.
        tvCategory.setTextColor(item.isChecked() ? ContextCompat.getColor(getContext(), R.color.hiscenario_colorAccent) : ContextCompat.getColor(getContext(), R.color.hiscenario_textColorSecond));
        tvCategory.setTypeface(item.isChecked() ? Typeface.create(getContext().getString(R.string.emui_text_font_family_medium),Typeface.NORMAL) : Typeface.create(getContext().getString(R.string.emui_text_font_family_regular),Typeface.NORMAL));
        AccessibilityAdapter.setViewWithActionClick(helper.itemView,(categoryName));
    }

    @Override
    public void onClick(@NonNull BaseViewHolder helper, @NonNull View view, CreateCapabilityBean item, int position) {
        super.onClick(helper, view, item, position);
        // The position is the one the library passes for the tapped row, so listeners must read it
        // against the same list that this adapter shows.
        LifeCycleBus.getInstance().publish("create_category_item_click", position);
    }

}
