/*
 * Binds operation cards into a list, either one card per row or, when built with the landscape
 * card layout, two cards per row. onBindViewHolder picks the mode. In landscape, row n binds data
 * items 2n and 2n+1 into the views with the _1 and _2 ids, and hides the second slot when no item
 * is left. In portrait, row n binds item n into the views without a suffix. Each bound card gets a
 * title, a background image loaded from its URL, a click handler and up to two tip chips. Card and
 * tip clicks go to the SkillCardClickListener, if one is set.
 */
package com.huawei.vassistant.platform.ui.help.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.help.data.OperationCardData;
import com.huawei.vassistant.platform.ui.help.data.OperationItemData;
import com.huawei.vassistant.platform.ui.help.data.SkillData;
import com.huawei.vassistant.platform.ui.help.view.recyclerview.BaseAdapter;
import com.huawei.vassistant.platform.ui.help.view.recyclerview.BaseSkillViewHolder;
import com.huawei.vassistant.platform.ui.help.view.widget.SingleLineTipsLayout;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 卡片列表适配器
 */
public class SkillCardListAdapter extends BaseAdapter<OperationCardData, BaseSkillViewHolder>
{
    public static final String TAG = "SkillCardListAdapter";

    public Context context;

    /**
     * True only when the adapter is built with the landscape card layout. It is fixed at
     * construction and switches both the row count and the binding path to two cards per row.
     */
    public boolean landscape;

    /**
     * Receives card and tip clicks. It may stay null; clicks then do nothing.
     */
    public SkillCardClickListener clickListener;

    public SkillCardListAdapter(int layoutId, List<OperationCardData> dataList, Context context) {
        super(layoutId, dataList);
        landscape = (layoutId == R.layout.item_skill_card_land) ? true : false;
        this.context = context;
    }

    public static void showLayout(RelativeLayout relativeLayout) {
        relativeLayout.setVisibility(View.VISIBLE);
    }

    public static void hideLayout(RelativeLayout relativeLayout) {
        // INVISIBLE rather than GONE, so the hidden slot still takes up its space in the row.
        relativeLayout.setVisibility(View.INVISIBLE);
    }

    public static void bindTitle(OperationCardData data, TextView title) {
        title.setText(data.getCardTitle());
        SuperFontSizeUtil.scaleTextSizeFromRes(title, R.dimen.emui_text_size_subtitle2, 3.2f);
        // In super-font mode the title may wrap to two lines; otherwise it is kept to one.
        if (SuperFontSizeUtil.isSuperFontSize()) {
            title.setMaxLines(2);
        } else {
            title.setMaxLines(1);
        }
    }

    /**
     * The position passed on is the card's index in the data list, not the row. In landscape that
     * is 2n or 2n+1 for row n.
     */
    public final void onCardClick(OperationCardData data, int position, View view) {
        if (clickListener != null) {
            clickListener.clickToDetail(data, position);
        }
    }

    /**
     * bindIconFirst, bindIconSecond and bindIcon all delegate to loadBackground. They are separate
     * entry points for the first landscape slot, the second slot and the portrait card.
     */
    public final void bindIconFirst(OperationCardData data, ImageView imageView) {
        loadBackground(imageView, data);
    }

    /**
     * bindTipsFirst, bindTipsSecond and bindTips all delegate to bindTipsLayout with the card's
     * data-list position.
     */
    public final void bindTipsFirst(BaseSkillViewHolder holder, OperationCardData data, int position,
        SingleLineTipsLayout tips) {
        bindTipsLayout(holder, data, tips, position);
    }

    public final void bindIconSecond(OperationCardData data, ImageView imageView) {
        loadBackground(imageView, data);
    }

    public final void bindTipsSecond(BaseSkillViewHolder holder, OperationCardData data, int position,
        SingleLineTipsLayout tips) {
        bindTipsLayout(holder, data, tips, position);
    }

    public final void bindIcon(OperationCardData data, ImageView imageView) {
        loadBackground(imageView, data);
    }

    public final void bindTips(BaseSkillViewHolder holder, OperationCardData data, int position,
        SingleLineTipsLayout tips) {
        bindTipsLayout(holder, data, tips, position);
    }

    /**
     * operationItemList is the list of chips actually built, at most two items. tipPosition
     * indexes into it, and a position at or past its size is ignored rather than read out of
     * range.
     */
    public final void onTipClick(List<OperationItemData> operationItemList, OperationCardData data, int position,
        int tipPosition) {
        VaLog.d(TAG, "tips position is {}", tipPosition);
        if (clickListener != null && operationItemList.size() > tipPosition) {
            clickListener.clickToAction(data, operationItemList.get(tipPosition), position);
        }
    }

    /**
     * The title is bound only when castNonNullToOptional yields a TextView for resId.
     */
    public final void bindTitleById(BaseSkillViewHolder holder, int resId, OperationCardData data) {
        ClassUtil.castNonNullToOptional(holder.getView(resId), TextView.class).ifPresent(title -> {
            bindTitle(data, title);
        });
    }

    public void setClickListener(SkillCardClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // 横屏时每行展示两张卡片
        if (landscape) {
            // Rounds up so that a trailing odd card still gets its own row. For example, 5 cards
            // give 5 / 2 = 2 rows, plus 1 for the remainder, so 3 rows, the last holding one card.
            int size = getDataList().size() / 2;
            if (getDataList().size() % 2 != 0) {
                return size + 1;
            }
            return size;
        }
        return super.getItemCount();
    }

    /**
     * Left empty because both modes bind in the onBindViewHolder override below.
     */
    @Override
    public void convert(BaseSkillViewHolder helper, int position, OperationCardData skillCardData) {

    }

    /**
     * Attaches the click handler only if resId yields a LinearLayout.
     */
    public final void bindCardLayout(BaseSkillViewHolder holder, int resId, final OperationCardData data,
        final int position) {
        ClassUtil.castNonNullToOptional(holder.getView(resId), LinearLayout.class).ifPresent(cardLayout -> {
            bindCardClick(data, position, cardLayout);
        });
    }

    /**
     * An out-of-range position is logged and skipped, and a null entry binds nothing.
     */
    public final void bindFirstCard(BaseSkillViewHolder holder, int firstPos) {
        if (getDataList().size() <= firstPos) {
            VaLog.warn(TAG, "dataList.size() is {}, position is {}", getDataList().size(), firstPos);
            return;
        }
        OperationCardData data = getDataList().get(firstPos);
        if (data != null) {
            bindTitleById(holder, R.id.card_title_tv_1, data);
            ClassUtil.castNonNullToOptional(holder.getView(R.id.skill_icon_iv_1), ImageView.class).ifPresent(iconImg -> {
                bindIconFirst(data, iconImg);
            });
            bindCardLayout(holder, R.id.skill_card_ll_1, data, firstPos);
            ClassUtil.castNonNullToOptional(holder.getView(R.id.skill_command_parent_1), SingleLineTipsLayout.class)
                    .ifPresent(tips -> {
                        bindTipsFirst(holder, data, firstPos, tips);
                    });
        }
    }

    /**
     * The second slot's parent is shown or hidden on every bind. A reused row that holds only the
     * last odd card therefore does not leave a second card visible.
     */
    public final void bindSecondCard(BaseSkillViewHolder holder, int secPos) {
        if (getDataList().size() > secPos) {
            ClassUtil.castNonNullToOptional(holder.getView(R.id.skill_card_parent_rl_2), RelativeLayout.class)
                    .ifPresent(secCardPar -> {
                showLayout(secCardPar);
            });
            OperationCardData data = getDataList().get(secPos);
            if (data != null) {
                bindTitleById(holder, R.id.card_title_tv_2, data);
                ClassUtil.castNonNullToOptional(holder.getView(R.id.skill_icon_iv_2), ImageView.class).ifPresent(iconImg -> {
                    bindIconSecond(data, iconImg);
                });
                bindCardLayout(holder, R.id.skill_card_ll_2, data, secPos);

                ClassUtil.castNonNullToOptional(holder.getView(R.id.skill_command_parent_2), SingleLineTipsLayout.class)
                        .ifPresent(tips -> {
                    bindTipsSecond(holder, data, secPos, tips);
                });
            }
        } else {
            ClassUtil.castNonNullToOptional(holder.getView(R.id.skill_card_parent_rl_2), RelativeLayout.class)
                    .ifPresent(secCardPar -> {
                hideLayout(secCardPar);
            });
        }
    }

    /**
     * An out-of-range position or a null entry returns before any view is touched.
     */
    public final void bindSingleCard(BaseSkillViewHolder holder, int position) {
        if (position >= getDataList().size()) {
            return;
        }
        OperationCardData data = getDataList().get(position);
        if (data == null) {
            return;
        }
        bindTitleById(holder, R.id.card_title_tv, data);
        ClassUtil.castNonNullToOptional(holder.getView(R.id.skill_icon_iv), ImageView.class).ifPresent(iconImg -> {
            bindIcon(data, iconImg);
        });
        bindCardLayout(holder, R.id.skill_card_ll, data, position);

        ClassUtil.castNonNullToOptional(holder.getView(R.id.skill_command_parent), SingleLineTipsLayout.class)
                .ifPresent(tips -> {
            bindTips(holder, data, position, tips);
        });
    }

    /**
     * Row n holds items 2n and 2n+1. For example, row 2 binds items 4 and 5, and with 5 cards its
     * second slot is hidden.
     */
    public final void bindCardPair(BaseSkillViewHolder holder, int position) {
        int firstPos = position * 2;
        int secPos = firstPos + 1;
        bindFirstCard(holder, firstPos);
        bindSecondCard(holder, secPos);
    }

    /**
     * A missing background image or an empty URL leaves the ImageView untouched and makes no image
     * request.
     */
    public final void loadBackground(ImageView iconView, OperationCardData data) {
        String skillIconUrl = "";
        if (data.getBackgroundImage() != null) {
            skillIconUrl = data.getBackgroundImage().getUrl();
        }
        if (!TextUtils.isEmpty(skillIconUrl)) {
            GlideUtils.displayImageUrl(context, skillIconUrl, iconView);
        }
    }

    public final void bindTipsLayout(BaseSkillViewHolder holder, OperationCardData data,
        SingleLineTipsLayout tipsLayout, final int position) {
        // Clears chips from any earlier bind so a reused layout does not pile them up. A null or
        // empty item list then leaves it empty.
        tipsLayout.removeAllViews();

        final List<OperationItemData> operationItemList = data.getOperationItemList();
        if (operationItemList == null || operationItemList.isEmpty()) {
            return;
        }
        List<OperationItemData> items;
        // Only the first two items become chips. For example, four items give a subList view of
        // items 0 and 1, and that same list is later used to resolve chip clicks.
        if (operationItemList.size() > 2) {
            items = operationItemList.subList(0, 2);
        } else {
            items = new ArrayList<>(operationItemList);
        }

        // Items are read through the SkillData type to get their card title.
        for (SkillData item : items) {
            View view = holder.getInflater()
                .inflate(R.layout.item_skill_card_tips, tipsLayout, false);
            // An inflated view that is not a TextView is skipped and adds no chip.
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setText(item.getCardTitle());
                SuperFontSizeUtil.scaleTextSizeFromRes(textView,
                    R.dimen.emui_text_size_body2, 3.2f);
                tipsLayout.addView(textView);
                // Super-font mode halves the vertical padding from 8dp to 4dp, likely to offset
                // the larger text. Horizontal padding stays 12dp.
                if (SuperFontSizeUtil.isSuperFontSize()) {
                    textView.setPadding(VaUtils.dp2px(context, 12.0f), VaUtils.dp2px(context, 4.0f),
                        VaUtils.dp2px(context, 12.0f), VaUtils.dp2px(context, 4.0f));
                } else {
                    textView.setPadding(VaUtils.dp2px(context, 12.0f), VaUtils.dp2px(context, 8.0f),
                        VaUtils.dp2px(context, 12.0f), VaUtils.dp2px(context, 8.0f));
                }
            }
        }
        // 点击事件传入实际被包含的子项
        tipsLayout.setOnItemClickListener(tipPosition -> {
            onTipClick(items, data, position, tipPosition);
        });
        // 将实际展示的子项个数传入，赋值给相应数据
        tipsLayout.setShowItemCountListener(showCount -> {
            data.setShowChipCount(showCount);
        });
    }

    /**
     * Replaces any earlier listener on the layout, so a rebound view reports the card it now
     * shows.
     */
    public final void bindCardClick(final OperationCardData data, final int position, LinearLayout cardLayout) {
        cardLayout.setOnClickListener(view -> onCardClick(data, position, view));
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull BaseSkillViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // Matches getItemCount: position is a row index in landscape and an item index otherwise.
        if (landscape) {
            bindCardPair(holder, position);
        } else {
            bindSingleCard(holder, position);
        }
    }

    /**
     * 卡片点击事件接口类
     */
    public interface SkillCardClickListener {
        /**
         * 卡片点击事件
         *
         * @param data 数据
         * @param pos 位置
         */
        void clickToDetail(OperationCardData data, int pos);

        /**
         * 执行tips点击事件
         *
         * @param cardData 卡片数据
         * @param tipData 命令数据
         * @param position 位置
         */
        void clickToAction(OperationCardData cardData, OperationItemData tipData, int position);
    }
}
