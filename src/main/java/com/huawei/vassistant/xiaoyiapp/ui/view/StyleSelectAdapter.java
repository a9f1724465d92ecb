/*
 * Shows the style thumbnails of one category, chosen by styleType as an index into the view
 * model's categories. Each tap passes the tapped StyleItem to a CreativeStyleCallback and sends a
 * report. getItemCount and onBindViewHolder both re-read the list from the view model on every
 * call, so they see its current contents without holding a copy.
 */
package com.huawei.vassistant.xiaoyiapp.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.common.AgentReportUtils;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.bean.creative.StyleItem;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.fragment.CreativeStyleCallback;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.viewmodel.CreativeStyleViewModel;

import java.util.List;

public class StyleSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public CreativeStyleViewModel viewModel;
    /**
     * Passed to viewModel.getCategory as the category index for every count and bind.
     */
    public int styleType;
    public CreativeStyleCallback callback;

    public StyleSelectAdapter(CreativeStyleViewModel viewModel, int styleType) {
        super();
        this.viewModel = viewModel;
        this.styleType = styleType;
    }

    /**
     * With no callback set, a tap only sends the report.
     */
    private void onStyleClick(StyleItem styleItem, View view) {
        if (callback != null) {
            callback.viewStyleDetail(styleItem);
        }
        AgentReportUtils.reportAgentEvent("1", "1", "2", "10", "12", "clicktemplatecard");
    }

    /**
     * 设置模板风格点击事件回调方法
     *
     * @param callback callback
     */
    public void setCallback(CreativeStyleCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        // A null style list gives an empty grid.
        List<StyleItem> data = viewModel.getCategory(styleType).getStyleItems();
        if (data == null) {
            VaLog.i("StyleSelectAdapter", "empty data");
            return 0;
        }
        VaLog.debug("StyleSelectAdapter", "getItemCount: {}", data.size());
        return data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder is always a CreativeStyleItemHolder, since that is the only type
        // onCreateViewHolder creates.
        if (holder instanceof CreativeStyleItemHolder) {
            CreativeStyleItemHolder viewHolder = (CreativeStyleItemHolder) holder;
            List<StyleItem> data = viewModel.getCategory(styleType).getStyleItems();
            // Guards against the list being null or shorter than when the count was taken; such a
            // row is left unbound.
            if (data == null || position >= data.size()) {
                return;
            }
            StyleItem item = data.get(position);
            // The item's name is used as the image URL. A failed load shows the thumbnail-failed
            // drawable.
            String url = item.getName();
            // load url
            Glide.with(viewHolder.getImageView().getContext())
                    .load(url)
                    .error(R.drawable.ic_thumbnail_load_failed)
                    .into(viewHolder.getImageView());

            // The lambda captures the StyleItem itself, so the callback gets the bound item even
            // if positions shift later.
            viewHolder.itemView.setOnClickListener(view -> onStyleClick(item, view));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.creative_style_item, parent, false);
        return new CreativeStyleItemHolder(itemView);
    }

    /**
     * 模板风格项holder
     *
     */
    public static class CreativeStyleItemHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public CreativeStyleItemHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.creative_style_item_image);
        }

        public ImageView getImageView() {
            return imageView;
        }
    }
}
