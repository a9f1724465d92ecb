/*
 * Binds a list of sub-lists to a RecyclerView: each row shows a sub-list title and a container
 * that holds one inflated row per item of every operation card in that sub-list. onBindViewHolder
 * walks the cards and sets the shared fields currentCardData and currentCardIndex before each
 * createItemView call, which reads them to fill icons, texts, button, rank marks and backgrounds.
 * Button clicks go to the presenter with the sub-list position, card index and item index, and are
 * reported. reportItemExposure reports rows now on screen, matching each child row to the holder's
 * item list by index.
 */
package com.huawei.vassistant.platform.ui.operation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.report.common.CommonClickAndShowReportBean;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.mainui.data.OperationCardData;
import com.huawei.vassistant.platform.ui.mainui.data.OperationItemData;
import com.huawei.vassistant.platform.ui.mainui.data.SubListCardData;
import com.huawei.vassistant.platform.ui.mainui.model.bean.SkillClickAction;
import com.huawei.vassistant.platform.ui.mainui.presenter.operationpage.OperationContract;
import com.huawei.vassistant.platform.ui.report.OperationClickEventReportBean;
import com.huawei.vassistant.platform.ui.report.OperationPageReportUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 场景卡详情适配器
 *
 */
public class OperationDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The sub-lists shown, one per adapter row; a null list passed to the constructor becomes an
     * empty one.
     */
    public List<SubListCardData> dataList;

    public Context context;
    public OperationContract.Presenter presenter;
    /**
     * Set by onBindViewHolder for each card in turn and read by createItemView,
     * applyItemBackground and the rank logic, so those methods only see the right card while
     * called inside that loop.
     */
    public OperationCardData currentCardData;
    /**
     * Index of currentCardData within its sub-list; it picks the rank mark and starts the content
     * description, so card index 0 reads as rank 1.
     */
    public int currentCardIndex;

    /**
     * 构造器
     *
     * @param context context
     * @param subListCardDataList operation子卡列表
     * @param presenter presenter
     */
    public OperationDetailAdapter(Context context, List<SubListCardData> subListCardDataList, OperationContract.Presenter presenter) {
        // A null context makes the constructor return before any field is set.
        if (context == null) {
            return;
        }
        this.context = context;
        if (subListCardDataList == null) {
            subListCardDataList = new ArrayList<>();
        }
        dataList = subListCardDataList;
        this.presenter = presenter;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        View itemView = holder.itemView;
        if (itemView != null) {
            // The adapter position is stored as the item view's tag before any other check.
            itemView.setTag(position);
        }
        VaLog.debug("OperationDetailAdapter", "operationCardData position : {}", dataList.get(position));
        // Positions outside 0 to size minus one are ignored.
        if (position < 0 || position > dataList.size() - 1) {
            return;
        }
        if (!(holder instanceof OperationDetailHolder)) {
            return;
        }
        OperationDetailHolder viewHolder = (OperationDetailHolder) holder;
        // 设置间距，第一张卡顶部和最后一张卡底部留白
        final ViewGroup.LayoutParams layoutParams = viewHolder.itemLayout.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            // Both margins are set in every case because holders are recycled: the first row gets
            // a top gap and every other row is reset to zero.
            if (position == 0) {
                marginLayoutParams.topMargin = context.getResources()
                    .getDimensionPixelSize(R.dimen.cs_4_dp);
            } else {
                marginLayoutParams.topMargin = 0;
            }
            // Only the last row gets the bottom gap, and never when the list holds one row; with
            // three rows only position 2 gets it.
            if (position == dataList.size() - 1 && dataList.size() != 1) {
                marginLayoutParams.bottomMargin = context.getResources()
                    .getDimensionPixelSize(R.dimen.cs_24_dp);
            } else {
                marginLayoutParams.bottomMargin = 0;
            }
            viewHolder.itemLayout.setLayoutParams(marginLayoutParams);
        }

        // 刷新数据
        List<OperationItemData> itemDataList = viewHolder.itemDataList;
        // Clearing the item list and removing all child views drops what a recycled holder showed
        // before. This keeps child rows and itemDataList in the same order, which
        // reportShowingItems relies on.
        if (itemDataList != null) {
            itemDataList.clear();
        }
        viewHolder.itemContainer.removeAllViews();
        // Each card adds its items in order; for two cards of 3 and 2 items, the container ends
        // with 5 rows and itemDataList with the same 5 entries.
        for (int i = 0; i < dataList.get(position).getOperationCards().size(); i++) {
            currentCardData = dataList.get(position).getOperationCards().get(i);
            currentCardIndex = i;
            viewHolder.titleView.setText(dataList.get(position).getCardTitle());
            // A null card ends the whole bind, so the later cards of this sub-list are not shown.
            if (currentCardData == null) {
                return;
            }
            List<OperationItemData> itemData = currentCardData.getItems();
            // 单个场景卡item
            int count = 0;
            if (itemData != null) {
                count = itemData.size();
                // A holder with no list takes the card's own list; otherwise the card's items are
                // appended.
                if (viewHolder.itemDataList == null) {
                    viewHolder.itemDataList = itemData;
                } else {
                    viewHolder.itemDataList.addAll(itemData);
                }
            }
            // index is the item's index within the card and i is the card's index; both are passed
            // on for click handling.
            for (int index = 0; index < count; ++index) {
                View item = createItemView(viewHolder,
                    LayoutInflater.from(context), index, position, i);
                viewHolder.itemContainer.addView(item);
          }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = R.layout.items_operation_detail;
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        return new OperationDetailHolder(view);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * For each child row that OperationPageReportUtils judges as showing, records its top title
     * text as a displayed card id. When the holder has an item list, it also reports a show event
     * with the row index as position. A null holder or container gives a count of zero, so nothing
     * is reported.
     */
    public final void reportShowingItems(int position,
        OperationDetailAdapter.OperationDetailHolder holder) {
        int i = 0;
        int count = holder != null && holder.itemContainer != null
            ? holder.itemContainer.getChildCount() : 0;
        for (; i < count; i++) {
            View itemView = holder.itemContainer.getChildAt(i);
            if (OperationPageReportUtils.isViewShowing(itemView)) {
                VaLog.debug("OperationDetailAdapter", "item is showing, "
                    + "cardset: {}, index: {}", position, i);
                TextView textView = itemView.findViewById(R.id.home_card_item_info_top_tv);
                if (textView != null) {
                    OperationPageReportUtils.addDisplayedCardId(String.valueOf(textView.getText()));
                    if (holder.itemDataList != null) {
                        // The child index doubles as the index into itemDataList, which works
                        // because onBindViewHolder adds rows and items in the same order.
                        OperationItemData operationItemData = holder.itemDataList.get(i);
                        CommonClickAndShowReportBean reportBean = new CommonClickAndShowReportBean(
                            operationItemData.getCardTitle(), operationItemData.getContentId(),
                            operationItemData.getCommandKey(), "OperationDetailActivity",
                            "COMMAND");
                        reportBean.setPosition(String.valueOf(i));
                        AssistantReportUtils.reportShowEvent(reportBean);
                    }
                }
            }
        }
    }

    /**
     * 上报itemView展示事件
     */
    public void reportItemExposure(int cardPosition, RecyclerView.ViewHolder viewHolder) {
        // Null holders and holders of other types are ignored.
        Optional.ofNullable(viewHolder)
            .filter(holder -> holder instanceof OperationDetailHolder)
            .map(holder -> (OperationDetailHolder) holder)
            .ifPresent(childHolder -> reportShowingItems(cardPosition, childHolder));
    }

    /**
     * Inflates a fresh row for item position of currentCardData, so a view hidden here starts from
     * the layout defaults on each bind and needs no reset. Fields are filled first, then the
     * divider, minimum height, background, rank mark and content description.
     * setMinHeightByVisibility must follow loadStartIcon and bindTexts because it reads the
     * visibility they set.
     */
    public final View createItemView(@NonNull OperationDetailHolder viewHolder,
        LayoutInflater inflater, int position, int positionCard, int cardIndex) {
        View rootView =
            inflater.inflate(R.layout.home_operation_detail_card_item__info, viewHolder.itemContainer, false);
        OperationItemData operationItemData
            = currentCardData.getItems().get(position);
        ImageView startIcon = rootView.findViewById(R.id.home_card_item_info_start_iv);
        TextView topTitle = rootView.findViewById(R.id.home_card_item_info_top_tv);
        TextView bottomTitle = rootView.findViewById(R.id.home_card_item_info_bottom_tv);
        ImageView endIcon = rootView.findViewById(R.id.home_card_item_info_end_iv);
        View line = rootView.findViewById(R.id.line);
        loadStartIcon(operationItemData, startIcon);
        bindTexts(operationItemData, topTitle, bottomTitle);
        loadEndIcon(operationItemData, endIcon);
        // 场景卡事件处理
        bindButton(position, positionCard, cardIndex, rootView, operationItemData);

        // The divider is hidden under the card's last item; with a single item, that item is also
        // the last.
        if ((currentCardData.getItems().size() - 1) == position
            || currentCardData.getItems().size() == 1) {
            line.setVisibility(View.GONE);
        }
        // 按图标和副标题的可见性设置最小高度
        RelativeLayout relativeLayout = rootView.findViewById(R.id.home_card_item_info_rl);
        RelativeLayout detailItemInfoRelativeLayout = rootView.findViewById(R.id.home_detail_card_item_info_rl);
        setMinHeightByVisibility(relativeLayout, startIcon, bottomTitle);
        // 设置背景与内边距
        applyItemBackground(viewHolder, detailItemInfoRelativeLayout, position);

        // 排名View
        TextView rankText = rootView.findViewById(R.id.hot_value_rank);
        // Items with a positive position value are treated as hot items and get a rank mark.
        if (operationItemData.getPosition() > 0) {
            VaLog.debug("OperationDetailAdapter", "hot value is:{}", operationItemData.getPosition());
            setRankView(startIcon, rankText, operationItemData, currentCardIndex);
        }

        LinearLayout cardLl = rootView.findViewById(R.id.container_ll);
        if (cardLl != null) {
            // Joins card rank, title and subtitle; card index 0 with title A and subtitle B gives
            // "1,A,B". The int addition happens before the string join, and the subtitle may be
            // the hot-value text written by bindTexts.
            String rankStr = currentCardIndex + 1 + "," + operationItemData.getCardTitle()
                + "," + operationItemData.getSubTitle();
            cardLl.setContentDescription(rankStr);
        }
        return rootView;
    }

    /**
     * Picks one of three minimum heights: 48 when icon and subtitle are both gone, 64 when only
     * the icon is gone, 72 whenever the icon is visible. The icon-visible check comes last, so it
     * wins regardless of the subtitle.
     */
    private void setMinHeightByVisibility(RelativeLayout relativeLayout,
        ImageView startIcon, TextView bottomTitle) {
        if (startIcon.getVisibility() == View.GONE && bottomTitle.getVisibility() == View.GONE) {
            relativeLayout.setMinimumHeight(
                context.getResources().getDimensionPixelSize(R.dimen.home_card_list_height_48));
        }
        if (startIcon.getVisibility() == View.GONE && bottomTitle.getVisibility() == View.VISIBLE) {
            relativeLayout.setMinimumHeight(
                context.getResources().getDimensionPixelSize(R.dimen.home_card_list_height_64));
        }
        if (startIcon.getVisibility() == View.VISIBLE) {
            relativeLayout.setMinimumHeight(
                context.getResources().getDimensionPixelSize(R.dimen.home_card_list_height_72));
        }
    }

    /**
     * With exactly one sub-list, each row gets its own background and padding. The row also takes
     * a copy of the container's linear params with start and end margins zeroed, plus a bottom
     * margin when the card has a single item. Otherwise the whole container gets one shared
     * background.
     */
    public final void applyItemBackground(@NonNull OperationDetailHolder holder,
        RelativeLayout relativeLayout, int position) {
        int paddingTop = context.getResources().
                getDimensionPixelSize(R.dimen.home_card_detail_item_padding_top);
        int paddingBottom = context.getResources().
                getDimensionPixelSize(R.dimen.home_card_detail_item_padding_bottom);
        int paddingStart = context.getResources().
            getDimensionPixelSize(R.dimen.home_card_detail_item_padding_start);
        int paddingEnd = context.getResources().
            getDimensionPixelSize(R.dimen.home_card_detail_item_padding_end);
        if (dataList.size() == 1) {
            relativeLayout.setBackground(
                context.getDrawable(R.drawable.operation_detail_card_item_bg));
            relativeLayout.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);
            ViewGroup.LayoutParams layoutParams = holder.itemContainer.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams linearLayoutParams
                    = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) layoutParams);
                linearLayoutParams.setMarginStart(0);
                linearLayoutParams.setMarginEnd(0);
                if (currentCardData.getItems().size() == 1) {
                    linearLayoutParams.setMargins(0, 0, 0, context.getResources().
                        getDimensionPixelSize(R.dimen.home_card_detail_item_margin_bottom));
                }
                relativeLayout.setLayoutParams(linearLayoutParams);
            }
        } else {
            holder.itemContainer.setBackground(
                context.getDrawable(R.drawable.operation_detail_card_item_bg));
        }
    }

    // 具体item内容加载
    public final void loadStartIcon(OperationItemData operationItemData, ImageView startIcon) {
        // A present icon whose URL is null or empty also hides the start icon.
        String iconUrl = null;
        if (operationItemData.getIcon() != null) {
            iconUrl = operationItemData.getIcon().getUrl();
        }
        if (TextUtils.isEmpty(iconUrl)) {
            startIcon.setVisibility(View.GONE);
        } else {
            GlideUtils.displayImageUrl(context, iconUrl, startIcon);
        }
    }

    public final void bindTexts(OperationItemData operationItemData, TextView topTitle, TextView bottomTitle) {
        topTitle.setText(operationItemData.getCardTitle());
        // For hot items the subtitle becomes the position value divided by 10000 (integer
        // division), a space and the hot-value text; 123456 gives "12 " plus the text. The item's
        // subtitle is overwritten, shown in primary colour at 60% alpha. Other items keep their
        // subtitle in secondary colour at full alpha.
        if (operationItemData.getPosition() > 0) {
            String subTitleStr = (operationItemData.getPosition() / 10000) + " " + context.getString(R.string.hot_value_tips);
            operationItemData.setSubTitle(subTitleStr);
            bottomTitle.setTextColor(ContextCompat.getColor(context, R.color.emui_text_primary));
            bottomTitle.setAlpha(0.6f);
        } else {
            bottomTitle.setTextColor(ContextCompat.getColor(context, R.color.emui_color_text_secondary));
            bottomTitle.setAlpha(1.0f);
        }
        // An empty subtitle hides the bottom line, which lowers the row's minimum height chosen
        // later.
        if (TextUtils.isEmpty(operationItemData.getSubTitle())) {
            bottomTitle.setVisibility(View.GONE);
        } else {
            bottomTitle.setText(operationItemData.getSubTitle());
        }
    }

    /**
     * Items without a label hide the button and get no click listener.
     */
    public final void bindButton(int position, int positionCard, int cardIndex, View rootView, OperationItemData operationItemData) {
        Button tryButton = rootView.findViewById(R.id.home_card_item_info_button);
        if (TextUtils.isEmpty(operationItemData.getLabel())) {
            tryButton.setVisibility(View.GONE);
        } else {
            tryButton.setText(operationItemData.getLabel());
            tryButton.setOnClickListener(view -> handleButtonClick(position, positionCard, cardIndex, operationItemData, view));
        }
    }

    /**
     * The click only delegates to reportButtonClick, which both asks the presenter for the click
     * action and sends the reports.
     */
    public final void handleButtonClick(int position, int positionCard, int cardIndex, OperationItemData operationItemData, View view) {
        reportButtonClick(position, positionCard, cardIndex, operationItemData);
    }

    /**
     * A non-null background loads its URL into the end icon; a null one hides it.
     */
    public final void loadEndIcon(OperationItemData operationItemData, ImageView endIcon) {
        if (operationItemData.getBackground() != null) {
            GlideUtils.displayImageUrl(context, operationItemData.getBackground().getUrl(), endIcon);
        } else {
            endIcon.setVisibility(View.GONE);
        }
    }

    /**
     * positionCard receives currentCardIndex, so the rank follows the card's index in its
     * sub-list. Indexes 0, 1 and 2 show the three rank images and hide the text; higher indexes
     * hide the image and show the number, so index 4 shows "5". The icon is sized 24 by 32 dp for
     * hot items and 40 by 40 dp otherwise.
     */
    public final void setRankView(ImageView startIcon, TextView rankText,
                             OperationItemData operationItemData, int positionCard) {
        ViewGroup.LayoutParams params = startIcon.getLayoutParams();
        if (operationItemData.getPosition() > 0) {
            params.width = ScreenSizeUtil.dpToPx(24.0f, context);
            params.height = ScreenSizeUtil.dpToPx(32.0f, context);
            if (positionCard == 0) {
                startIcon.setBackgroundResource(R.drawable.ic_rank_top1);
                showRankImage(startIcon, rankText);
            } else if (positionCard == 1) {
                startIcon.setBackgroundResource(R.drawable.ic_rank_top2);
                showRankImage(startIcon, rankText);
            } else if (positionCard == 2) {
                startIcon.setBackgroundResource(R.drawable.ic_rank_top3);
                showRankImage(startIcon, rankText);
            } else {
                showTextHideImage(startIcon, rankText);
                rankText.setText(String.valueOf(positionCard + 1));
            }
        } else {
            params.width = ScreenSizeUtil.dpToPx(40.0f, context);
            params.height = ScreenSizeUtil.dpToPx(40.0f, context);
            // 不是热点就不显示排名
            rankText.setVisibility(View.GONE);
        }
        startIcon.setLayoutParams(params);
    }

    public final void showTextHideImage(ImageView startIcon, TextView rankText) {
        startIcon.setVisibility(View.GONE);
        rankText.setVisibility(View.VISIBLE);
    }

    public final void showRankImage(ImageView startIcon, TextView rankText) {
        startIcon.setVisibility(View.VISIBLE);
        rankText.setVisibility(View.GONE);
    }

    // 点击事件
    public final void reportButtonClick(int position, int positionCard, int cardIndex,
                                   OperationItemData operationItemData) {
        // positionCard is the sub-list's adapter position, cardIndex the card within it and
        // position the item within the card. The presenter returns an optional action, whose type
        // is then reported.
        Optional<SkillClickAction> skillOptional = presenter.onCardButtonClick(positionCard,
                cardIndex,
                position);
        OperationClickEventReportBean operationEventReport = new OperationClickEventReportBean(
                "2", "", "", "1",
                operationItemData.getCardTitle());
        operationEventReport.setIndex(cardIndex);
        String actionType = OperationPageReportUtils.getSkillClickType(skillOptional);
        operationEventReport.setActionType(actionType);
        VaLog.debug("OperationDetailAdapter", "tryButtonClick:{}", actionType);
        OperationPageReportUtils.reportOperationClickEvent(operationEventReport);
        // A second, common click report uses the item index as its position.
        CommonClickAndShowReportBean clickReportBean = new CommonClickAndShowReportBean(
                operationItemData.getCardTitle(), operationItemData.getContentId(),
                operationItemData.getCommandKey(), "OperationDetailActivity",
                "COMMAND");
        clickReportBean.setPosition(String.valueOf(position));
        AssistantReportUtils.reportMotionClick(clickReportBean);
    }

    /**
     * 卡片列表与卡片头ViewHolder
     *
     */
    public static class OperationDetailHolder extends RecyclerView.ViewHolder {
        // 场景卡标题
        public TextView titleView;

        // 场景卡列表容器
        public LinearLayout itemContainer;

        // 场景卡item中的布局
        public LinearLayout itemLayout;

        // 每张卡片中的数据
        public List<OperationItemData> itemDataList;

        /**
         * 构造器
         *
         * @param itemView view
         */
        public OperationDetailHolder(@NonNull View itemView) {
            // The title, item container and row layout are looked up once per holder. The title is
            // made non-clickable and marked as an accessibility heading.
            super(itemView);
            titleView = itemView.findViewById(R.id.title_left);
            titleView.setClickable(false);
            titleView.setAccessibilityHeading(true);
            itemContainer = itemView.findViewById(R.id.operation_detail_ll);
            itemLayout = itemView.findViewById(R.id.item_operation_detail);
            // Starts empty, so onBindViewHolder normally appends a card's items rather than taking
            // its list.
            itemDataList = new ArrayList<>();
        }
    }
}
