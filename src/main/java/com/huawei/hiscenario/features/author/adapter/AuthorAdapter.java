/*
 * Binds an author's cards to a RecyclerView in one of two fixed styles chosen at construction:
 * view type 1 shows scene cards two per row, and view type 2 shows theme cards one per row.
 * computeItemWidth derives a card width from AutoScreenColumn for normal, MateX and other screens.
 * onBindViewHolder uses that width to size and centre each card's container. Every item view sends
 * clicks to the adapter itself, which looks up the position in the hosting RecyclerView and passes
 * the card's template id to the registered listener.
 */
package com.huawei.hiscenario.features.author.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.CountFormatter;
import com.huawei.hiscenario.ItemClickListener2;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.CardDetailBean;
import com.huawei.hiscenario.util.CalendarUtil;
import com.huawei.hiscenario.util.GlideUtils;
import com.huawei.hiscenario.util.NavigationUtils;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.uikit.hwimageview.widget.HwImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AuthorAdapter extends RecyclerView.Adapter implements View.OnClickListener {


    /**
     * Kept by reference from the constructor; getItemCount and binding read it directly.
     */
    public final List<CardDetailBean> cards;

    public final Context context;

    /**
     * Applies to every item, since getItemViewType returns it for all positions.
     */
    public final int viewType;

    /**
     * Needed to turn a clicked view back into an adapter position in onClick.
     */
    public final RecyclerView recyclerView;

    /**
    *
    * 创建view
    *
    * @param parent parent
    * @param viewType 1为列表散场景，2为专题
    * @return ViewHolder
    */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1: {
                View view = inflater.inflate(R.layout.hiscenario_author_scenario_detail, parent, false);
                // The adapter itself is the click listener for each item view, so the position is
                // resolved at click time rather than bind time.
                view.setOnClickListener(this);
                holder = new AuthorioHolder(view);
                break;
            }
            case 2: {
                View view = inflater.inflate(R.layout.hiscenario_authro_theme_detail, parent, false);
                view.setOnClickListener(this);
                holder = new AuthorioHolder(view);
                ViewGroup.LayoutParams layoutParams = ((AuthorioHolder)holder).backgroundImage.getLayoutParams();
                layoutParams.width = computeItemWidth();
                // Theme backgrounds keep a 16:6 ratio: a width of 960 px gives a height of 360 px.
                layoutParams.height = layoutParams.width * 6 / 16;
                break;
            }
            default:
        }
        return holder;
    }

    public final int computeItemWidth() {
        int itemWidth;
        int spanCount;

        AutoScreenColumn screenColumn = new AutoScreenColumn(context);
        // Theme and scene cards ask AutoScreenColumn for their column count with different
        // arguments.
        if (viewType == 2) {
            spanCount = screenColumn.getColumnNum(4);
        } else {
            spanCount = screenColumn.getColumnNum(0);
        }
        // On a normal screen, the width left after both side margins, less one gutter per column,
        // is split among the columns. With width 1080, margin 24, gutter 12 and two columns, that
        // is (1080 - 48 - 24) / 2 = 504. A single column subtracts one gutter and does not divide.
        if (screenColumn.isScreenNormal()) {
            if (spanCount == 1) {
                itemWidth =
                    (screenColumn.getWidthInPx() - screenColumn.getBasicLRMargin() * 2
                        - screenColumn.getCardGutter());
                return itemWidth;
            }
            itemWidth =
                (screenColumn.getWidthInPx() - screenColumn.getBasicLRMargin() * 2
                    - screenColumn.getCardGutter()*spanCount) / spanCount;
            return itemWidth;
        }
        // On MateX, after margins and gutters, the full width is split in two for themes and in
        // four for scenes.
        if (screenColumn.isScreenMateX()) {
            if (viewType == 2) {
                itemWidth =
                    (screenColumn.getFullWidth() - screenColumn.getBasicLRMargin() * 2
                        - screenColumn.getBasicGutter() * 2) / 2;
                return itemWidth;
            } else {
                itemWidth =
                    (screenColumn.getFullWidth() - screenColumn.getBasicLRMargin() * 2
                        - screenColumn.getBasicGutter()*4) / 4;
                return itemWidth;
            }
        }
        // Other screens build the width from basic intervals and gutters. With interval 100 and
        // gutter 12, a theme card is 400 + 36 = 436 and a scene card is 200 + 12 = 212.
        if (viewType == 2) {
            int padItemInterval = screenColumn.getBasicInterval() * 4;
            itemWidth = padItemInterval + screenColumn.getBasicGutter() * 3;
        } else {
            int padItemInterval = screenColumn.getBasicInterval() * 2;
            itemWidth = padItemInterval + screenColumn.getBasicGutter();
        }
        return itemWidth;
    }

    public ItemClickListener2 itemClickListener;

    @Override
    public final int getItemViewType(final int position) {
        return viewType;
    }

    /**
    * item点击事件
    *
    * @param view view
    **/
    @Override
    public final void onClick(View view) {
        // The position is NO_POSITION when the view no longer maps to a bound item; the click is
        // then dropped, as it is when no listener is set.
        int index = recyclerView.getChildAdapterPosition(view);
        if (itemClickListener != null && index != RecyclerView.NO_POSITION) {
            itemClickListener.onItemClick(recyclerView, view,
                index, cards.get(index).getTemplateId());
        }
    }

    /**
    * recyclerView滑动绑定view
    *
    * @param holder holder
    * @param position 位置
    **/
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AuthorioHolder authorioHolder = (AuthorioHolder) holder;
        GlideUtils.loadWithPlaceholder(cards.get(position).getBackground(), authorioHolder.backgroundImage,
            R.drawable.hiscenario_discovery_pic_mask);
        authorioHolder.viewCountView.setText(CountFormatter.formatCount(
            cards.get(position).getUsages()));
        // The accessibility text picks its plural form from the usage count narrowed to int.
        String visibility = context.getResources().getQuantityString(R.plurals.hiscenario_view_count,
            (int)cards.get(position).getUsages(), (int)cards.get(position).getUsages());
        authorioHolder.viewCountView.setContentDescription(visibility);
        authorioHolder.timeView.setText(CalendarUtil.getAuthorTime(context,
            cards.get(position).getUpdateTime()));
        authorioHolder.titleView.setText(cards.get(position).getTitle());
        AutoScreenColumn screenColumn = new AutoScreenColumn(context);
        // Width is recomputed on each bind from a fresh AutoScreenColumn, so it follows the
        // current screen state.
        int itemWidth = computeItemWidth();
        int paddingWidth;
        //handle paddingStart and paddingEnd
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // The usable row width is the screen width minus both modal margins. On a pad in a
        // landscape grid with the navigation bar showing, the navigation bar height is also
        // subtracted.
        if (DensityUtils.isPadLandscapeMagic(context) && !Objects.equals(DensityUtils.getGridModel(context), "pad_port")
            && !(NavigationUtils.getInstance().isNavigationHide())) {
            paddingWidth = screenWidth - ScreenUtils.getInstance().getNavigationBarHeight()
                - screenColumn.getLrMarginForModal() * 2;
        } else {
            paddingWidth = screenWidth
                - screenColumn.getLrMarginForModal() * 2;
        }
        if (viewType != 1) {
            // A theme card is centred by a left margin of half the spare width: a row of 1000 and
            // a card of 436 give 282.
            int spaceBeside = (paddingWidth - itemWidth) / 2;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(itemWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(spaceBeside, 0, 0, 0);
            authorioHolder.container.setLayoutParams(layoutParams);
        } else {
            // Two scene cards share a row with 12 dp between them. The spare space is halved and
            // given on the left to even positions and on the right to odd positions, which centres
            // each pair. With a row of 1000, a card of 400 and 12 dp as 36 px, the margin is (1000
            // - 800 - 36) / 2 = 82.
            int spaceBeside = (paddingWidth - itemWidth * 2
                - DensityUtils.dipToPx(context, 12.0f)) / 2;
            // Scene cards are 4:3 tall: a width of 300 gives a height of 400.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(itemWidth, itemWidth * 4 / 3);
            if (position % 2 == 0) {
                layoutParams.setMargins(spaceBeside,0, 0, 0);
            } else {
                layoutParams.setMargins(0,0, spaceBeside, 0);
            }
            authorioHolder.container.setLayoutParams(layoutParams);
        }
    }

    @Override
    public final int getItemCount() {
        return cards.size();
    }

    /**
    * 构造方法
    *
    **/
    public AuthorAdapter(Context context, RecyclerView recyclerView, ArrayList<CardDetailBean> cards, int viewType) {
        this.cards = cards;
        this.context = context;
        this.recyclerView = recyclerView;
        this.viewType = viewType;
    }

    /**
    * 提供setOnItemClickListener
    *
    * @param itemClickListener 点击事件触发
    **/
    public void setOnItemClickListener(ItemClickListener2 itemClickListener) {
        // Until this is called, item clicks are ignored.
        this.itemClickListener = itemClickListener;
    }

    /**
    * holder
    *
    **/
    public class AuthorioHolder extends RecyclerView.ViewHolder {

        public final HwImageView backgroundImage;

        public final TextView viewCountView;

        public final TextView timeView;

        public final TextView titleView;

        public final CardView container;


        public AuthorioHolder(@NonNull View itemView) {
            super(itemView);
            backgroundImage = itemView.findViewById(R.id.background);
            viewCountView = itemView.findViewById(R.id.author_secenario_brown);
            timeView = itemView.findViewById(R.id.authro_scenario_time);
            titleView = itemView.findViewById(R.id.author_title);
            container = itemView.findViewById(R.id.container);
        }
    }
}
