/*
 * Shows one page of a paged grid of light modes. Each page's adapter holds the whole list, and the
 * page index and page size pick the slice it shows. Position p on page i maps to list index i *
 * columnCount + p, which is also the item's id. Binding draws each tile as selected or unselected,
 * and a tap reports the whole-list index to modeListener.
 */
package com.huawei.hiscenario.features.musiclight.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.LightModeListener;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.features.musiclight.bean.LightModeBean;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

public class LanternAdapter extends RecyclerView.Adapter {
    public final List<LightModeBean> modes;
    /**
     * Refers to the same list as modes: this one drives the count and modes drives binding.
     */
    public final List<LightModeBean> modeList;
    /**
     * Used as the number of tiles per page, despite the name.
     */
    public final int columnCount;
    public final LayoutInflater inflater;
    public LightModeListener modeListener;
    public final int pageIndex;

    public LanternAdapter(FragmentActivity activity, ArrayList<LightModeBean> lightModeList, int index,
        int pageCount) {
        columnCount = pageCount;
        modes = lightModeList;
        modeList = lightModeList;
        pageIndex = index;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public final int getItemCount() {
        // Full pages return the page size, and the last page returns what is left. For example,
        // with 10 modes and 4 per page, pages 0 and 1 show 4 and page 2 shows 10 - 8 = 2.
        return modeList.size() > (pageIndex + 1) * columnCount ? columnCount
            : modeList.size() - (pageIndex * columnCount);
    }

    @Override
    public final long getItemId(int position) {
        // Built from the whole-list index, so ids stay unique across pages that share one list.
        return pageIndex * columnCount + position;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LightModeViewHolder viewHolder = (LightModeViewHolder) holder;
        // For example, position 1 on page 2 with 4 per page reads list entry 9.
        int location = pageIndex * columnCount + position;
        viewHolder.nameText.setText(modes.get(location).getRhythmName());
        viewHolder.foregroundImage.setImageResource(modes.get(location).getResId());
        // The selected flag drives the background, the name colour and the foreground's selected
        // state together, so all three always agree.
        viewHolder.backgroundImage.setBackgroundResource(
            modes.get(location).isSelected() ? R.drawable.hiscenario_music_mode_background_selected
                : R.drawable.hiscenario_music_mode_background_unselected);
        viewHolder.nameText.setTextColor(modes.get(location).isSelected()
            ? AppContext.getContext().getResources().getColor(R.color.hiscenario_colorAccent)
            : AppContext.getContext().getResources().getColor(R.color.emui_color_text_secondary));
        viewHolder.foregroundImage.setSelected(modes.get(location).isSelected());

        // A new listener is made on each bind so it carries this tile's whole-list index rather
        // than its page position.
        viewHolder.container.setOnClickListener(new ModeClickListener(this, location));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.hiscenario_wisescenario_item_card_light_mode, parent, false);
        return new LightModeViewHolder(view);
    }

    public final class LightModeViewHolder extends RecyclerView.ViewHolder {
        public final HwTextView nameText;
        public final HwImageView backgroundImage;
        public final HwImageView foregroundImage;
        public final RelativeLayout container;

        public LightModeViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tv_name);
            backgroundImage = view.findViewById(R.id.iv_background);
            foregroundImage = view.findViewById(R.id.iv_foreground);
            container = view.findViewById(R.id.container);
        }
    }

    /**
     * A tap on a mode reports the mode's index in the whole list.
     */
    public static final class ModeClickListener implements View.OnClickListener {
        public final LanternAdapter adapter;
        public final int location;

        public ModeClickListener(LanternAdapter adapter, int location) {
            this.adapter = adapter;
            this.location = location;
        }

        @Override
        public void onClick(View view) {
            // While no listener is set, taps are ignored.
            if (adapter.modeListener != null) {
                adapter.modeListener.onModeClick(location);
            }
        }
    }
}
