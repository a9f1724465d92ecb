/*
 * Shows the predefined replies as a grid of cards inside one preference row. Each bind derives a
 * column count from the device column system and sets a GridLayoutManager with that span. It then
 * adds spacing once and attaches a new PredefineAdapter that reads straight from responseList.
 * setResponseList and setEnabled both change state and refresh the current adapter, which redraws
 * titles, on/off labels, new tags and the disabled mask. Tapping a card or its button marks that
 * reply visited and opens DisPlayReplayActivity with its id and the type preDefine.
 */
package com.huawei.vassistant.callassistant.setting.personalized;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;
import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.bean.ResponseBean;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.preference.BasePreference;

import java.util.ArrayList;
import java.util.List;

/**
 * 个性化中 预定义数据的Preference
 *
 */
public class PredefinePreference extends BasePreference {
    /**
     * Replaced on every bind and null before the first one, so updates before then only change the
     * fields.
     */
    public PredefineAdapter adapter;
    public List<ResponseBean> responseList = new ArrayList<>(); // 数据源
    /**
     * Mirrors the preference's enabled state so the adapter can apply it to every card.
     */
    public boolean enabled = true;

    public PredefinePreference(Context context) {
        super(context, null);
    }

    public PredefinePreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PredefinePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PredefinePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onBindViewHolder(final PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        if (holder == null) {
            return;
        }
        int spanCount = getColumnCount();
        // Rows needed, rounded up: 5 replies in 4 columns gives ceil(1.25) = 2.
        int rowCount = (int) Math.ceil(responseList.size() * 1.0 / spanCount);
        View recyclerView = holder.findViewById(R.id.recycler_view);
        if (recyclerView instanceof HwRecyclerView) {
            HwRecyclerView hwRecyclerView = (HwRecyclerView) recyclerView;
            // A new layout manager and adapter are set on each bind, so a changed column count
            // reaches the grid here.
            hwRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
            addGridSpacing(spanCount, rowCount, hwRecyclerView);
            adapter = new PredefineAdapter();
            hwRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * The decoration keeps the spanCount of the first call, since later calls return early. The
     * row count is taken from the current item count on each layout.
     */
    public final void addGridSpacing(int spanCount, int rowCount, HwRecyclerView hwRecyclerView) {
        // 防重复执行添加
        if (hwRecyclerView.getItemDecorationCount() != 0) {
            return;
        }
        hwRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                int dpSpace = getContext().getResources().getDimensionPixelOffset(R.dimen.cs_6_dp);
                // The first column gets space on its right and every other column on its left;
                // with 2 columns the gap between them is two dpSpace and the outer edges get none.
                if (position % spanCount == 0) {
                    outRect.right = dpSpace;
                } else {
                    outRect.left = dpSpace;
                }
                // Recomputed from the live item count, e.g. 6 items in 4 columns gives 2 rows.
                int currentRowCount = (int) Math.ceil(state.getItemCount() * 1.0 / spanCount);
                // A single row needs no vertical gaps.
                if (currentRowCount == 1) {
                    return;
                }
                // With 4 columns and 6 items, position 5 is in row 1, the last row, so it gets
                // dpSpace on top and 0 below, while position 1 in row 0 gets 0 on top and dpSpace
                // below.
                int row = position / spanCount;
                outRect.top = (row == 0) ? 0 : dpSpace;
                outRect.bottom = (row + 1) == currentRowCount ? 0 : dpSpace;
            }
        }, 0);
    }

    /**
     * Halves the total column count, subtracts 2 more when not on a phone screen layout, and never
     * returns fewer than 2. A total of 8 gives 4 on a phone layout, 12 gives 12 / 2 - 2 = 4
     * otherwise, and 4 gives 2 either way.
     */
    private int getColumnCount() {
        HwColumnSystem mHwColumnSystem = new HwColumnSystem(getContext());
        int columnCount = mHwColumnSystem.getTotalColumnCount();
        if (IaUtils.isPhoneScreenLayout()) {
            columnCount = Math.max(columnCount / 2, 2);
        } else {
            columnCount = Math.max(columnCount / 2 - 2, 2);
        }
        // 最少为2列
        return columnCount;
    }

    /**
     * 更新当前的个性化预定义回复
     *
     * @param responseList 预定义回复数据
     */
    public void setResponseList(List<ResponseBean> responseList) {
        // The given list is kept as is and read directly by the adapter; a null list makes
        // getItemCount return 0.
        this.responseList = responseList;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Stored so the following refresh can apply it to each card.
        this.enabled = enabled;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds the title, on/off state, action button and new-tag views of one card, found by id in
     * predefine_item_layout.
     */
    public static class PredefineViewHolder extends RecyclerView.ViewHolder {
        public final HwTextView titleView;
        public final HwTextView stateView;
        public final HwButton actionButton;
        public final HwTextView newTagView;

        public PredefineViewHolder(@NonNull View view) {
            super(view);
            titleView = view.findViewById(R.id.title);
            stateView = view.findViewById(R.id.state);
            actionButton = view.findViewById(R.id.button);
            newTagView = view.findViewById(R.id.new_tv);
        }
    }

    public class PredefineAdapter extends RecyclerView.Adapter<PredefineViewHolder> {
        private void onItemClick(PredefineViewHolder viewHolder, View view) {
            // Returns early when IaUtils reports a rapid click.
            if (IaUtils.isRapidClick()) {
                return;
            }
            int position = viewHolder.getBindingAdapterPosition();
            // The binding position can be -1 or out of range after the list changes, so it is
            // checked against the current list first.
            if (position >= 0 && position < responseList.size()) {
                ResponseBean bean = responseList.get(position);
                ActivityUtil.findActivity(getContext()).ifPresent(activity -> {
                    openReplyDetail(bean, activity);
                });
            }
        }

        private void openReplyDetail(ResponseBean bean, Activity activity) {
            int id = bean.getId();
            // Marks the reply visited before the detail page opens, so the next bind of this card
            // hides its new tag.
            bean.setVisited(true);
            Intent intent = new Intent(activity, DisPlayReplayActivity.class);
            // The detail page gets the reply id under personalized_id and the source under type,
            // here preDefine.
            intent.putExtra("personalized_id", id);
            intent.putExtra("type", "preDefine");
            AmsUtil.startActivitySafely(activity, intent);
        }

        @NonNull
        @Override
        public PredefineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            PredefineViewHolder holder = new PredefineViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.predefine_item_layout, parent, false)
            );
            // One listener serves both the whole card and its button, so either opens the same
            // detail page.
            View.OnClickListener clickListener = view -> onItemClick(holder, view);
            holder.itemView.setOnClickListener(clickListener);
            holder.actionButton.setOnClickListener(clickListener);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull PredefineViewHolder holder, final int position) {
            if (position < 0 || position >= getItemCount()) {
                return;
            }
            ResponseBean response = responseList.get(position);
            holder.titleView.setText(response.getTitle());
            // INVISIBLE rather than GONE keeps the tag's space, so the card layout does not shift
            // once visited.
            holder.newTagView.setVisibility(response.isVisited() ? View.INVISIBLE : View.VISIBLE);
            holder.stateView.setText(response.isEnable() ? R.string.autoAnswer_enabled : R.string.autoAnswer_disabled);
            holder.actionButton.setEnabled(enabled);
            holder.itemView.setEnabled(enabled);
            holder.stateView.setTextColor(AppConfig.getAppContext().getColor(response.isEnable()
                    ? R.color.emui_functional_blue : R.color.secondary_text_color_with_alpha));
            holder.stateView.setActivated(response.isEnable());
            // Disabled cards get a mask drawable as foreground and enabled ones have it cleared,
            // which matters because views are recycled.
            holder.itemView.setForeground(enabled ? null :
                    getContext().getDrawable(R.drawable.as_answer_mask_bg));
        }

        @Override
        public int getItemCount() {
            // setResponseList can store null, so this guards against it.
            return responseList == null ? 0 : responseList.size();
        }
    }
}
