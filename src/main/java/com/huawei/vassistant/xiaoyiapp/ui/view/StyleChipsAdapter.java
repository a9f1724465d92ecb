/*
 * Draws the row of category chips for the creative style picker and keeps the selection in a
 * CreativeStyleViewModel shared through the view-model owner. The count comes from the
 * category-count LiveData and titles from getCategory(position). The chip whose position equals
 * the selected-index LiveData is drawn selected. A tap only posts the new index and sends a
 * report; the chips restyle only when the adapter is rebound after that value changes.
 */
package com.huawei.vassistant.xiaoyiapp.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.common.AgentReportUtils;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.viewmodel.CreativeStyleViewModel;

public class StyleChipsAdapter extends RecyclerView.Adapter<StyleChipsViewHolder> {
    private static final String TAG = "StyleChipsAdapter";

    public CreativeStyleViewModel viewModel;

    public StyleChipsAdapter(Context context) {
        // The context must also be a ViewModelStoreOwner, or the cast throws ClassCastException.
        // Other components using the same owner receive the same view model instance.
        this.viewModel = new ViewModelProvider((ViewModelStoreOwner) context).get(CreativeStyleViewModel.class);
    }

    private void onChipClick(int position, View view) {
        VaLog.debug(TAG, "on chips {} clicked", position);
        // postValue delivers later on the main thread, so getValue read right after still returns
        // the old index.
        viewModel.getSelectedIndexLiveData().postValue(position);
        AgentReportUtils.reportAgentEvent("1", "1", "2", "10", "62", "clicktab");
    }

    @Override
    public void onBindViewHolder(@NonNull StyleChipsViewHolder holder, int position) {
        holder.setTitle(viewModel.getCategory(position).getName());

        // A null selected index means no chip is drawn as selected.
        if (viewModel.getSelectedIndexLiveData().getValue() != null
                && viewModel.getSelectedIndexLiveData().getValue().intValue() == position) {
            holder.getChipLayout().setBackground(AppConfig.getAppContext().getDrawable(R.drawable.category_chip_selected_bg));
            holder.getTitleView().setTextColor(AppConfig.getAppContext().getColor(R.color.style_chips_selected_text_color));
        } else {
            holder.getChipLayout().setBackground(AppConfig.getAppContext().getDrawable(R.drawable.category_chip_bg));
            holder.getTitleView().setTextColor(AppConfig.getAppContext().getColor(R.color.emui_text_primary));
        }
        // 添加 chips 点击事件监听器
        holder.getTitleView().setOnClickListener(view -> onChipClick(position, view));
    }

    @NonNull
    @Override
    public StyleChipsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.style_chips_layout, parent, false);
        return new StyleChipsViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Returns 0 until the count LiveData has a value.
        if (viewModel != null && viewModel.getCategoryCountLiveData().getValue() != null) {
            VaLog.d(TAG, "getItemCount: {}", viewModel.getCategoryCountLiveData().getValue());
            return viewModel.getCategoryCountLiveData().getValue();
        }
        return 0;
    }
}
