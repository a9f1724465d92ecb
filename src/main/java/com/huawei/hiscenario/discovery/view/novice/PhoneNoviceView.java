package com.huawei.hiscenario.discovery.view.novice;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.util.GlideUtils;

import java.util.List;

/**
 * The beginner's area on a phone: a title row with a close button, the scene cards in a
 * horizontal row and an "add all" button under them.
 */
public class PhoneNoviceView<T extends IDiscoveryCard> extends LinearLayout implements NoviceView {
    public final BaseQuickAdapter<T, BaseViewHolder> adapter;

    public final TextView addAllView;

    public final ImageView closeView;

    public PhoneNoviceView(Context context, List<T> cards) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(R.string.hiscenario_novice_area);
        titleRow.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
        closeView = new ImageView(context);
        closeView.setImageResource(R.drawable.hiscenario_ic_item_delete);
        closeView.setContentDescription(context.getString(R.string.hiscenario_cancel));
        titleRow.addView(closeView, new LayoutParams(SizeUtils.dp2px(24.0F), SizeUtils.dp2px(24.0F)));
        addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        adapter = new BaseQuickAdapter<T, BaseViewHolder>(R.layout.hiscenario_discovery_rank_item, cards) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, T card) {
                TextView title = holder.getViewOrNull(R.id.title);
                if (title != null) {
                    title.setText(card.getTitle());
                }
                ImageView logo = holder.getViewOrNull(R.id.icon);
                if (logo != null) {
                    GlideUtils.load(card.getLogo(), logo, Priority.NORMAL);
                }
            }
        };
        RecyclerView cardsView = new RecyclerView(context);
        cardsView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        cardsView.setAdapter(adapter);
        addView(cardsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        addAllView = new TextView(context);
        addAllView.setGravity(Gravity.CENTER);
        addAllView.setText(R.string.hiscenario_novice_add_all);
        addView(addAllView, new LayoutParams(LayoutParams.MATCH_PARENT, SizeUtils.dp2px(40.0F)));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    public void setOnClickListener(NoviceView.OnButtonClickListener listener) {
        addAllView.setOnClickListener(view -> listener.onButtonClick("BATCHADD"));
        closeView.setOnClickListener(view -> listener.onButtonClick("CANCEL"));
    }
}
