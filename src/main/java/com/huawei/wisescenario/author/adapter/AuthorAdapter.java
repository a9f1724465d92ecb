/*
 * Binds a list of card beans to RecyclerView items in one of two layouts: a two-column scenario
 * card (type 1) or a single wide theme card (type 2). The adapter's one viewType drives
 * everything: getItemViewType returns it for every position, onCreateViewHolder inflates the
 * matching layout and makes the adapter the click listener, and getSpanCount maps it to the span
 * used in the width maths. Item width comes from AutoScreenColumn according to the screen kind,
 * and onBindViewHolder uses it with the screen width to size and horizontally place each card
 * container. A click is resolved to an adapter position through the stored RecyclerView and passed
 * on with that card's template id.
 */
package com.huawei.wisescenario.author.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.DayOfMonthFormatter;
import com.huawei.hiscenario.ImageLoader2;
import com.huawei.hiscenario.OnItemClickListener2;
import com.huawei.hiscenario.ScreenConfig;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.multiscreen.DensityUtils;
import com.huawei.hiscenario.ui.bean.CardDetailBean;
import com.huawei.uikit.hwimageview.widget.HwImageView;

import java.util.List;

/**
 *
 * Scenario creator main page adapter, which corresponds to the UI layout layer.
 */
public class AuthorAdapter extends RecyclerView.Adapter<AuthorAdapter.AuthorioHolder> implements View.OnClickListener {

    /**
     * Compared against AuthorioHolder.SCENARIO (1) and PAD (2); any other value leaves
     * onCreateViewHolder without a holder.
     */
    public int viewType;

    /**
     * Stored as given, so cards the caller adds to this list appear after a notify call without
     * being passed in again.
     */
    public List<CardDetailBean> cards;

    public Context context;

    /**
     * May stay null; onClick checks it before forwarding.
     */
    public OnItemClickListener2 onItemClickListener;

    /**
     * Needed only so onClick can turn a clicked item view back into its adapter position.
     */
    public RecyclerView recyclerView;

    /**
     * Constructor method.
     *
     * @param context Context.
     * @param recyclerView The RecyclerView showing the items.
     * @param cards Scenario/theme Sets of UI components.
     * @param viewType Scence/Themes identifier.
     */
    public AuthorAdapter(Context context,RecyclerView recyclerView, List<CardDetailBean> cards, int viewType) {
        this.cards = cards;
        this.context = context;
        this.recyclerView = recyclerView;
        this.viewType = viewType;

    }

    /**
     * Check if the current interface is horizontal.
     *
     * @param context the context of the current activity.
     * @return true means landscape and false means portrait.
     */
    public static boolean isTabletLandscape(Context context) {
        // True only when the pad is in landscape, the grid mode is not "pad_port" and ScreenConfig
        // is not enabled; onBindViewHolder then subtracts the navigation bar height from the
        // screen width.
        boolean result = DensityUtils.isPadLandscapeMagic(context) && !"pad_port".equals(
                DensityUtils.getGridModle(context)) && !ScreenConfig.getInstance().isEnabled();
        return result;
    }

    /**
     * Get the width of the item UI component.
     *
     * @return UI component width.
     */
    public int getItemWidth() {
        AutoScreenColumn autoScreenColumn = new AutoScreenColumn(context);
        // getSpanCount gives 4 for theme cards and 0 for scenario cards, and AutoScreenColumn
        // turns that into the column count.
        int columnNum = autoScreenColumn.getColumnNum(getSpanCount());
        int cardWidth = 0;
        if (autoScreenColumn.isScreenNormal()) {
            if (columnNum == 1) {
                // One column fills the width less both side margins and one gutter.
                return autoScreenColumn.getWidthInPx() - autoScreenColumn.getBasicLRMargin() * 2
                        - autoScreenColumn.getCardGutter();
            } else {
                // Several columns share the width less both side margins and one gutter per
                // column, e.g. width 1080, margin 24, gutter 12 and 2 columns give (1080 - 48 -
                // 24) / 2 = 504.
                return (autoScreenColumn.getWidthInPx() - autoScreenColumn.getBasicLRMargin() * 2
                        - columnNum * autoScreenColumn.getCardGutter()) / columnNum;
            }
        }
        // On this screen kind scenario cards are sized for four columns of the full width and
        // theme cards for two.
        if (autoScreenColumn.isScreenMateX()) {
            if (getSpanCount() != 4) {
                return ((autoScreenColumn.getFullWidth() - autoScreenColumn.getBasicLRMargin() * 2
                        - autoScreenColumn.getBasicGutter() * 4) / 4);
            } else {
                return ((autoScreenColumn.getFullWidth() - autoScreenColumn.getBasicLRMargin() * 2
                        - autoScreenColumn.getBasicGutter() * 2) / 2);
            }
        }
        // For other screens the width is built only from basic intervals and gutters: 2 intervals
        // plus 1 gutter for scenario cards, 4 intervals plus 3 gutters for theme cards.
        if (getSpanCount() != 4) {
            cardWidth = cardWidth + autoScreenColumn.getBasicInterval() * 2 + autoScreenColumn.getBasicGutter();
        } else {
            cardWidth = cardWidth + autoScreenColumn.getBasicInterval() * 4 + autoScreenColumn.getBasicGutter() * 3;
        }
        return cardWidth;
    }

    /**
     * Set the size of the item layout from the item width and an aspect ratio.
     *
     * @param view the item layout.
     * @param height the height part of the aspect ratio.
     * @param width the width part of the aspect ratio.
     */
    public void applyAspectRatio(View view, int height, int width) {
        // Changes the view's existing LayoutParams object in place.
        ViewGroup.LayoutParams ll1 = view.getLayoutParams();
        ll1.width = getItemWidth();
        // Multiplying before dividing keeps integer precision, e.g. width 1000 at 6:16 gives 1000
        // * 6 / 16 = 375.
        ll1.height = ll1.width * height / width;
    }

    /**
     * Theme cards report a span of 4 and everything else 0; the value only feeds the width
     * calculations.
     */
    public final int getSpanCount() {
        int spanCount;
        if (viewType == AuthorioHolder.PAD) {
            spanCount = 4;
        } else {
            spanCount = 0;
        }
        return spanCount;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public AuthorioHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AuthorioHolder holder = null;
        // The viewType received here is always this adapter's own field, since getItemViewType
        // returns it for every position.
        switch (viewType) {
            case AuthorioHolder.SCENARIO:
                View scenarioView =
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.hiscenario_author_scenario_detail,
                                parent, false);
                scenarioView.setOnClickListener(this);
                holder = new AuthorioHolder(scenarioView);
                break;
            case AuthorioHolder.PAD:
                View themeView =
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.hiscenario_authro_theme_detail,
                                parent, false);
                themeView.setOnClickListener(this);
                holder = new AuthorioHolder(themeView);
                // Theme backgrounds are sized to a 16:6 ratio of the item width once, when the
                // holder is created.
                int heightRatio = 6;
                int widthRatio = 16;
                applyAspectRatio(holder.backgroundImage, heightRatio, widthRatio);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull AuthorioHolder holder, int position) {
        ImageLoader2.loadImage(cards.get(position).getBackground(), holder.backgroundImage,
                com.huawei.hiscenario.core.R.drawable.hiscenario_discovery_pic_mask);
        // The usage count is cast to int before being shown as text.
        Integer useCount = (int) cards.get(position).getUsages();
        holder.usageCount.setText(useCount.toString());
        holder.updateTime.setText(DayOfMonthFormatter.format(context, cards.get(position).getUpdateTime()));
        holder.title.setText(cards.get(position).getTitle());
        AutoScreenColumn autoScreenColumn = new AutoScreenColumn(context);
        int itemWidth = getItemWidth();
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // In tablet landscape the navigation bar takes part of the screen width, so it is removed
        // before computing the margins.
        if (isTabletLandscape(context)) {
            screenWidth = screenWidth - DensityUtils.loadNavigationBarHeight();
        }
        int winWidth = screenWidth - autoScreenColumn.getLrMarginForModal() * 2;
        if (viewType == AuthorioHolder.SCENARIO) {
            // Two cards and a 12dp gap share the window width, and the rest is split evenly, e.g.
            // window 1000, item 400 and a 36px gap give (1000 - 800 - 36) / 2 = 82 on each outer
            // side.
            int mSpace = (winWidth - itemWidth * 2 - DensityUtils.dipToPx(context, 12)) / 2;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(itemWidth, itemWidth * 4 / 3);
            // Even positions are the left column and get the outer margin on the left; odd
            // positions get it on the right, which keeps the pair centred. Card height is 4:3 of
            // the width, so 400 gives 533.
            if (position % 2 == 0) {
                lp.setMargins(mSpace, 0, 0, 0);
            } else {
                lp.setMargins(0, 0, mSpace, 0);
            }
            holder.container.setLayoutParams(lp);
        } else {
            // The single theme card is centred by a left margin of half the leftover width, e.g.
            // (1000 - 800) / 2 = 100.
            int mSpace = (winWidth - itemWidth) / 2;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(itemWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(mSpace, 0, 0, 0);
            holder.container.setLayoutParams(lp);
        }
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // NO_POSITION is returned for a view that is no longer bound, so the click is dropped
        // rather than indexing the list with -1.
        int postion = recyclerView.getChildAdapterPosition(v);
        if (postion == RecyclerView.NO_POSITION) {
            return;
        }
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(recyclerView, v, postion, cards.get(postion).getTemplateId());
        }
    }

    /**
     * View holder of an author card item.
     * Caches the item's UI component views.
     */
    public class AuthorioHolder extends RecyclerView.ViewHolder {

        /**
         * Only compile-time int constants are declared static here, which an inner class allows;
         * they match the values held in the adapter's viewType.
         */
        private static final int SCENARIO = 1;

        private static final int PAD = 2;

        public final HwImageView backgroundImage;

        public final TextView usageCount;

        public final TextView updateTime;

        public final TextView title;

        public final CardView container;


        public AuthorioHolder(@NonNull View itemView) {
            super(itemView);
            backgroundImage = itemView.findViewById(R.id.background);
            usageCount = itemView.findViewById(R.id.author_secenario_brown);
            updateTime = itemView.findViewById(R.id.authro_scenario_time);
            title = itemView.findViewById(R.id.author_title);
            container = itemView.findViewById(R.id.container);
        }
    }
}
