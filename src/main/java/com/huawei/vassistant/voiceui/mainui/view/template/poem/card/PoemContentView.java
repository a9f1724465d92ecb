/*
 * A LinearLayout that inflates the poem_content layout, which holds two alternative children: a
 * text view for single-block poems and a RecyclerView for pinyin rows. Each setter ignores empty
 * input, otherwise shows its child and hides the other. PoemAdapter binds each PoemItem into a
 * single-line binding. Every row gets the same maxLength, the longest row's token count, so the
 * columns line up across rows.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.poem.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.databinding.PoemContentBinding;
import com.huawei.vassistant.voiceui.databinding.PoemSingleLineContentBinding;
import com.huawei.vassistant.voiceui.mainui.view.template.poem.bean.PoemViewEntry;

import java.util.List;

/**
 * 自定义诗词的自定义view
 *
 */
public class PoemContentView extends LinearLayout {
    public final PoemContentBinding contentBinding;

    public PoemContentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PoemContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaches the inflated layout to this view, so the binding's children are this layout's
        // children.
        contentBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.poem_content, this, true);
    }

    /**
     * 设置contentText
     *
     * @param contentText
     */
    public void setContentText(String contentText) {
        // Empty text leaves whatever was shown before untouched.
        if (TextUtils.isEmpty(contentText)) {
            return;
        }
        contentBinding.contentText.setVisibility(VISIBLE);
        contentBinding.expandLayout.setVisibility(GONE);

        contentBinding.contentText.setText(contentText);
    }

    /**
     * 设置dataList
     *
     * @param dataList
     */
    public void setDataList(List<PoemViewEntry.PoemItem> dataList) {
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        contentBinding.expandLayout.setVisibility(VISIBLE);
        contentBinding.contentText.setVisibility(GONE);
        // Longest row in tokens; for rows of 5, 6 and 5 tokens this is 6, and every row then
        // reserves 6 columns.
        int maxLength = 0;
        for (int index = 0; index < dataList.size(); index++) {
            maxLength = Math.max(maxLength, dataList.get(index).getPoemContents().size());
        }
        RecyclerView.Adapter adapter = contentBinding.expandLayout.getAdapter();
        // When the same list (by equals) is already bound, the existing adapter is kept and
        // nothing is re-inflated; the visibility switch above still runs either way.
        if (adapter instanceof PoemContentView.PoemAdapter && dataList.equals(PoemContentView.PoemAdapter.getPoemItems((PoemContentView.PoemAdapter) adapter))) {
            return;
        }
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setInitialPrefetchItemCount(10);
        contentBinding.expandLayout.setLayoutManager(manager);
        // A new adapter snapshots maxLength, so a changed list always gets a fresh adapter with a
        // recomputed width.
        contentBinding.expandLayout.setAdapter(new PoemContentView.PoemAdapter(dataList, maxLength));
    }

    /**
     * 自定义apdater
     **/
    public static class PoemAdapter extends RecyclerView.Adapter<PoemContentView.PoemItemViewHolder> {
        public final List<PoemViewEntry.PoemItem> poemItems;
        public int maxLength;

        public PoemAdapter(List<PoemViewEntry.PoemItem> items, int maxLength) {
            this.poemItems = items;
            this.maxLength = maxLength;
        }

        @NonNull
        @Override
        public PoemContentView.PoemItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            PoemSingleLineContentBinding poemSingleLineContentBinding = PoemSingleLineContentBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            // The width is set at creation so the first measure already knows the column count.
            poemSingleLineContentBinding.setMaxlength(maxLength);
            return new PoemContentView.PoemItemViewHolder(poemSingleLineContentBinding);
        }

        @Override
        public void onBindViewHolder(@NonNull PoemContentView.PoemItemViewHolder holder, int position) {
            if (position < 0 || position >= poemItems.size()) {
                return;
            }
            //控制单行内容显示
            holder.binding.setMaxlength(maxLength);
            // Set on every bind because a holder that is reused for another position keeps its old
            // data until rebound.
            holder.binding.setInfo(poemItems.get(position));
            // Rows get 6dp above and below, except no top padding on the first row and no bottom
            // padding on the last; a single row gets neither.
            int topAndBottomPadding = AppConfig.getAppContext().getResources().getDimensionPixelSize(R.dimen.cs_6_dp);
            holder.binding.poemItemView.setPadding(0,
                    position == 0 ? 0 : topAndBottomPadding,
                    0,
                    position == poemItems.size() - 1 ? 0 : topAndBottomPadding);

            // Applies the binding now, so the row measures and draws with its new data in the
            // current layout pass.
            holder.binding.executePendingBindings();
        }

        @Override
        public int getItemCount() {
            return poemItems.size();
        }

        /**
         * 获取当前的dataList
         *
         * @param adapter
         **/
        public static List getPoemItems(PoemContentView.PoemAdapter adapter) {
            // Gives setDataList the currently bound list to compare against.
            return adapter.poemItems;
        }

    }

    /**
     * 自定义viewHolder
     **/
    public static class PoemItemViewHolder extends RecyclerView.ViewHolder {
        public PoemSingleLineContentBinding binding;

        public PoemItemViewHolder(@NonNull PoemSingleLineContentBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

}
