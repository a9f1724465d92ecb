package com.huawei.vassistant.callassistant.ui.preference;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.bean.TogglePreferenceBean;
import com.huawei.vassistant.callassistant.setting.autoanswer.ToggleAdapter;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.preference.BasePreference;

import java.util.List;

/**
 * Toggle preference
 *
 */
public class TogglePreference extends BasePreference {
    public ToggleAdapter adapter;

    /**
     * Constructor for TogglePreference.
     *
     * @param context The context.
     * @param attrs The attribute set.
     * @param defStyleAttr The style attr.
     * @param defStyleRes The style resource.
     */
    public TogglePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAdapter();
    }

    /**
     * Constructor for TogglePreference.
     *
     * @param context The context.
     * @param attrs The attribute set.
     * @param defStyleAttr The style attr.
     */
    public TogglePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAdapter();
    }

    /**
     * Constructor for TogglePreference.
     *
     * @param context The context.
     * @param attrs The attribute set.
     */
    public TogglePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdapter();
    }

    /**
     * Constructor for TogglePreference.
     *
     * @param context The context.
     */
    public TogglePreference(Context context) {
        super(context);
        initAdapter();
    }

    /**
     * Every constructor runs this. The layout is set and the adapter is built from the stored
     * harass beans when the preference is created.
     */
    private void initAdapter() {
        setLayoutResource(R.layout.preference_toggle);
        List<TogglePreferenceBean> beans = CallAssistantUtil.getHarassBeans();
        adapter = new ToggleAdapter(getContext(), beans);
    }

    /**
     * Enables the first three items when no item is enabled.
     */
    public void enableDefaultItems() {
        if (adapter == null) {
            return;
        }
        List<TogglePreferenceBean> beans = adapter.getToggleList();

        // Runs only when no item is enabled. If any item is already on, the list is left as it is.
        if (beans.stream().anyMatch(TogglePreferenceBean::isEnabled)) {
            return;
        }

        // Enables at most the first three items. A list of two enables both, and an empty list
        // enables none but is still saved.
        for (int i = 0; i < beans.size(); i++) {
            if (i < 0 || i >= 3) {
                break;
            }
            beans.get(i).setEnabled(true);
        }
        // Saved before the adapter is notified, so the stored list matches what is shown.
        CallAssistantUtil.setHarassBeans(beans);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets whether all items can be clicked.
     *
     * @param allSelected Whether all items can be clicked.
     */
    public void setAllSelected(boolean allSelected) {
        if (adapter != null) {
            adapter.setAllCanClick(allSelected);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        VaLog.d("TogglePreference", "onBindViewHolder");
        if (holder == null) {
            return;
        }
        View view = holder.findViewById(R.id.toggle_recycler);
        if (!(view instanceof HwRecyclerView)) {
            return;
        }
        HwRecyclerView recyclerView = (HwRecyclerView) view;
        // Three columns. This must match the "% 3" in SpacesItemDecoration, or the last-column
        // spacing lands on the wrong items.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(adapter);
        // 6 dp is converted to pixels for the current screen density.
        int spacing = ScreenSizeUtil.dpToPx(6F, getContext());
        for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
            if (recyclerView.getItemDecorationAt(i) instanceof SpacesItemDecoration) {
                recyclerView.removeItemDecorationAt(i);
            }
        }
        recyclerView.addItemDecoration(new SpacesItemDecoration(spacing));
    }

    /**
     * SpacesItemDecoration for TogglePreference
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        public final int spacing;

        public SpacesItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   RecyclerView parent, @NonNull RecyclerView.State state) {
            // Converts to a 1-based position, so every third item (adapter positions 2, 5, 8) is
            // the last in its row. A view with no adapter position (-1) becomes 0 and also gets
            // the half spacing.
            int position = parent.getChildAdapterPosition(view) + 1; // +1 是因为从0 开始计算位置
            outRect.left = 0;
            outRect.bottom = 0;
            outRect.top = 0;
            if (position % 3 == 0) {  // 每一行 3 个，每行最后一个 item 右边 margin 减半
                // Integer division rounds down. For example, a spacing of 18 px gives 9 px, and 17
                // px gives 8 px.
                outRect.right = spacing / 2;  // 减少相邻的 margin 到 spacing 的一半
            } else {
                outRect.right = spacing;
            }
        }
    }
}
