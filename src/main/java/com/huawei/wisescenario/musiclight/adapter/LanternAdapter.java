/*
 * Shows one page of light modes: the adapter for a given pageIndex covers absolute positions
 * pageIndex * pageSize up to the end of that page. Each item shows the mode's name and icon, plus
 * a background and text color that depend on its selected flag. A tap reports the absolute index
 * to the IntCallback and then rebinds the whole page. modes and allModes refer to the same list
 * passed to the constructor.
 */
package com.huawei.wisescenario.musiclight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.IntCallback;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.wisescenario.musiclight.bean.LightModeBean;

import java.util.List;

/**
 * 模式选择布局适配器
 *
 */
public class LanternAdapter extends RecyclerView.Adapter {
    public List<LightModeBean> modes;

    public List<LightModeBean> allModes;

    public IntCallback listener;

    public int pageIndex;

    public int pageSize;

    public final LayoutInflater inflater;

    @NonNull
    public LanternViewHolder createViewHolder(ViewGroup parent) {
        return new LanternViewHolder(inflater.inflate(R.layout.hiscenario_wisescenario_item_card_light_mode, parent, false));
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createViewHolder(parent);
    }

    @Override
    public int getItemCount() {
        // Shows a full page when the list goes past this page's end, and otherwise shows the
        // remainder. With 10 modes and pageSize 4, page 0 gives 4 because 10 > 4, and page 2 gives
        // 10 - 8 = 2.
        return allModes.size() > (pageIndex + 1) * pageSize ? pageSize : allModes.size() - pageIndex * pageSize;
    }

    @Override
    public long getItemId(int position) {
        // Returns the absolute index, matching the index used when binding.
        return pageIndex * pageSize + position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((LanternViewHolder) holder, position);
    }

    public void onBindViewHolder(@NonNull LanternViewHolder holder, int position) {
        // Converts the page-local position into an index into the whole list.
        int index = pageIndex * pageSize + position;
        holder.nameText.setText(modes.get(index).getRhythmName());
        holder.foregroundImage.setImageResource(modes.get(index).getResId());

        holder.backgroundImage
                .setBackgroundResource(modes.get(index).isSelected()
                        ? R.drawable.hiscenario_music_mode_background_selected
                        : R.drawable.hiscenario_music_mode_background_unselected);
        holder.nameText.setTextColor(modes.get(index).isSelected()
                ? AppContext.getContext().getResources().getColor(R.color.hiscenario_colorAccent)
                : AppContext.getContext().getResources().getColor(R.color.emui_color_text_secondary));
        holder.foregroundImage.setSelected(modes.get(index).isSelected());
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is used without a null check, so setListener must be called before any
                // item can be clicked. notifyDataSetChanged then redraws selection flags that the
                // callback may have changed.
                listener.onResult(index);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * The same list is stored as both modes and allModes, so counting and binding always see the
     * same contents.
     */
    public LanternAdapter(Context context, List<LightModeBean> modes, int pageIndex, int pageSize) {
        this.modes = modes;
        this.pageSize = pageSize;
        this.allModes = modes;
        this.pageIndex = pageIndex;
        this.inflater = LayoutInflater.from(context);
    }

    public void setListener(IntCallback listener) {
        this.listener = listener;
    }

    public class LanternViewHolder extends RecyclerView.ViewHolder {
        public HwTextView nameText;
        public HwImageView backgroundImage;
        public HwImageView foregroundImage;
        public RelativeLayout container;

        public LanternViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            backgroundImage = itemView.findViewById(R.id.iv_background);
            foregroundImage = itemView.findViewById(R.id.iv_foreground);
            container = itemView.findViewById(R.id.container);
        }
    }

}
