package com.huawei.hiscenario;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.util.GlideUtils;

/**
 * One card of the podium on top of a rank page: the card's logo, its rank and its title. The
 * middle card (type 1, rank 1) is drawn larger than the two side cards (type 0). A tap opens the
 * card like a tap in the rank list below.
 */
public class TopRankCardView extends LinearLayout {
    private static final int CENTER = 1;

    public final ImageView logoView;
    public final TextView rankView;
    public final TextView titleView;

    public TopRankCardView(Context context, int type) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
        int logoSize = SizeUtils.dp2px(type == CENTER ? 72.0F : 56.0F);
        logoView = new ImageView(context);
        addView(logoView, new LayoutParams(logoSize, logoSize));
        rankView = new TextView(context);
        rankView.setGravity(Gravity.CENTER);
        addView(rankView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setMaxLines(2);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the card at the given place of the ranking (0 is the first).
     */
    public void bindCard(DiscoveryCardInfo card, int rank) {
        rankView.setText(String.valueOf(rank + 1));
        titleView.setText(card.getTitle());
        GlideUtils.load(card.getLogo(), logoView, Priority.NORMAL);
        setOnClickListener(view -> {
            card.setCardClickPosition(rank);
            LifeCycleBus.getInstance().publish("discovery_second_page_card_click", card);
        });
    }
}
