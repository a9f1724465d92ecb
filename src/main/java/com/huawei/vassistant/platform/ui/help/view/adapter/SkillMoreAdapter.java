/*
 * Shows "more skills" cards in a RecyclerView list or grid. For each card, convert loads the icon,
 * sets the title and subtitle, hides the divider on the trailing items, and picks a row background
 * by column count. It then sets up the try button from the card's first operation item.
 * requestNumColumns is shared state: setRequestNumColumns should run before binding, because the
 * divider and background logic read it on every bind. A try tap opens the item's card action and
 * sends two click reports, unless it is rejected as too fast.
 */
package com.huawei.vassistant.platform.ui.help.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.report.common.CommonClickAndShowReportBean;
import com.huawei.vassistant.phonebase.report.common.FusionReportUtils;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.help.data.CardAction;
import com.huawei.vassistant.platform.ui.help.data.OperationCardData;
import com.huawei.vassistant.platform.ui.help.data.OperationItemData;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillCenterUtil;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillOperateUtil;
import com.huawei.vassistant.platform.ui.help.view.CardItemAdapterUtil;
import com.huawei.vassistant.platform.ui.help.view.recyclerview.BaseAdapter;
import com.huawei.vassistant.platform.ui.help.view.recyclerview.BaseSkillViewHolder;

import java.util.List;
import java.util.Map;

/**
 * 更多技能适配器
 */
public class SkillMoreAdapter extends BaseAdapter<OperationCardData, BaseSkillViewHolder> {
    /**
     * Same list reference handed to the base class, which copies it; its size is what the
     * background-type helpers see.
     */
    public List<OperationCardData> cardList;
    /**
     * Columns per row; only 1 and 2 pick a background, and at the default 0 no divider is hidden.
     */
    public int requestNumColumns;
    public String moduleName;

    public SkillMoreAdapter(@IdRes int rootId, List<OperationCardData> cardList, String moduleName) {
        super(rootId, cardList);
        this.cardList = cardList;
        this.moduleName = moduleName;
    }

    /**
     * Returns null for a null card or an empty item list, so callers get no item rather than an
     * index error.
     */
    private OperationItemData getFirstOperationItem(OperationCardData operationCardData) {
        return operationCardData != null && !operationCardData.getOperationItemList().isEmpty()
                ? operationCardData.getOperationItemList().get(0) : null;
    }

    /**
     * The position is passed in and captured, not read at click time, because currentPosition
     * moves on as other rows bind.
     */
    public final void bindTryClick(final BaseSkillViewHolder holder, final OperationCardData cardData,
                              final OperationItemData itemData, final int position) {
        holder.setViewClickListener(R.id.try_tv, new BaseSkillViewHolder.OnItemClickListener() {
            @Override
            public void onClick() {
                onTryClick(itemData, position, cardData);
            }
        });
    }

    @Override
    public void convert(final BaseSkillViewHolder viewHolder, int viewType, OperationCardData operationCardData) {
        // Without a holder there is nothing to bind.
        if (viewHolder == null) {
            return;
        }
        View lineView = viewHolder.getView(R.id.line);
        Context context = viewHolder.getContentView().getContext();

        // With a null card, title, subtitle and image keep whatever the recycled holder showed
        // before.
        if (operationCardData != null) {
            loadBackgroundImage(context, viewHolder, operationCardData);
            viewHolder.setTextById(R.id.skill_title_tv, operationCardData.getCardTitle());
            viewHolder.setTextById(R.id.skill_info_tv, operationCardData.getSubTitle());
        }
        // The last requestNumColumns data items hide the divider. With 5 items and 2 columns,
        // indexes 3 and 4 give 4 > 3 and 5 > 3 and are hidden, while index 2 gives 3 > 3, false,
        // and stays visible.
        if (getCurrentPosition() + 1 > getDataList().size() - requestNumColumns) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }

        // The try button and its label are driven only by the card's first operation item.
        OperationItemData itemData = getFirstOperationItem(operationCardData);
        bindTryClick(viewHolder, operationCardData, itemData, getCurrentPosition());

        VaLog.debug("SkillMoreAdapter", "requestNumColumns : {}", requestNumColumns);
        View moreRl = viewHolder.getView(R.id.item_help_more_rl);
        // In a single column, the background type comes from the item's index within the whole
        // list.
        if (requestNumColumns == 1) {
            int backgroundType =
                    CardItemAdapterUtil.getItemBackgroundType(cardList.size(), getCurrentPosition());
            CardItemAdapterUtil.setItemBackground(context, moreRl, backgroundType);
        }
        // In two columns, a count-based variant of the helper is used instead.
        if (requestNumColumns == 2) {
            int backgroundType =
                    CardItemAdapterUtil.getItemBackgroundTypeByCount(cardList.size(), getCurrentPosition());
            CardItemAdapterUtil.setItemBackground(context, moreRl, backgroundType);
        }

        applyHorizontalPadding(viewHolder.getContentView());

        View tryTvView = viewHolder.getView(R.id.try_tv);
        if (tryTvView instanceof TextView) {
            TextView tryTvTextView = (TextView) tryTvView;
            SkillCenterUtil.adjustTextSize(tryTvTextView);
            // A missing item or button text ends up as an empty string, which takes the invisible
            // branch.
            String tryText = (itemData != null) ? itemData.getButtonText() : "";
            if (TextUtils.isEmpty(tryText)) {
                // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
                // shift between cards.
                tryTvTextView.setVisibility(View.INVISIBLE);
            } else {
                tryTvTextView.setText(tryText);
                tryTvTextView.setVisibility(View.VISIBLE);
            }
        }
        SuperFontSizeUtil.setMarginsByFontSize(viewHolder.getView(R.id.skill_icon_iv), tryTvView);
    }

    /**
     * The card must be non-null; convert only calls this inside its null check.
     */
    public final void loadBackgroundImage(Context context, BaseSkillViewHolder viewHolder, OperationCardData operationCardData) {
        String iconUri = (operationCardData.getBackgroundImage() != null) ? operationCardData.getBackgroundImage().getUrl() : "";
        // With no background URL, nothing is loaded and the image view is left as it was.
        if (!TextUtils.isEmpty(iconUri)) {
            View iconImgView = viewHolder.getView(R.id.skill_icon_iv);
            if (iconImgView instanceof ImageView) {
                ImageView iconImg = (ImageView) iconImgView;
                GlideUtils.displayImageUrl(context, iconUri, iconImg);
            }
        }
    }

    public final void onTryClick(OperationItemData itemData, int position, OperationCardData cardData) {
        // The fast-click guard returns before both the action and the reports, so a rejected tap
        // leaves no trace.
        if (IaUtils.isFastClick()) {
            VaLog.i("SkillMoreAdapter", "click try_tv too fast");
            return;
        }
        if (itemData != null) {
            CardAction cardAction = itemData.getItemAction();
            if (cardAction != null) {
                // The action is opened first; the command-click report is sent only when both the
                // item and its action exist.
                SkillOperateUtil.openCardAction(cardAction);
                // 命令点击打点
                CommonClickAndShowReportBean commonClickAndShowReportBean = new CommonClickAndShowReportBean(cardAction.getVoiceSkillValue(),
                        itemData.getContentId(), cardAction.getCommandKey(),
                        "SkillMoreActivity", "COMMAND");
                // The position is the data index captured at bind time, not an adapter position
                // that counts headers.
                commonClickAndShowReportBean.setPosition(String.valueOf(position));
                AssistantReportUtils.reportMotionClick(commonClickAndShowReportBean);
            }
        }

        // This second report is sent for every accepted tap, even when there is no item or action;
        // card title and subtitle are added only when the card is non-null.
        Map<String, String> reportMap = new ArrayMap<>();
        reportMap.put("module", moduleName);
        reportMap.put("from", "4");
        reportMap.put("motion", "1");
        if (cardData != null) {
            reportMap.put("appName", cardData.getCardTitle());
            reportMap.put("word", cardData.getSubTitle());
        }
        reportMap.put("reportSession", FusionReportUtils.getFragmentSession("SkillMoreActivity"));
        ReportUtils.reportWithMap(66094, reportMap);
    }

    /**
     * 重新设置paddingStart和paddingEnd
     *
     * @param view 控件
     */
    public final void applyHorizontalPadding(View view) {
        Context context = view.getContext();
        TypedValue paddingValue = new TypedValue();
        context.getTheme().resolveAttribute(
                33620167,
                paddingValue,
                true);
        context.getTheme().resolveAttribute(
                33620169,
                paddingValue,
                true);
        // Start and end padding both become the help_margin_12 dimension in pixels, while top and
        // bottom padding are kept.
        int horizontalPaddingMedium = context.getResources().getDimensionPixelSize(R.dimen.help_margin_12);
        view.setPadding(horizontalPaddingMedium, view.getPaddingTop(), horizontalPaddingMedium, view.getPaddingBottom());
    }

    public void setRequestNumColumns(int requestNumColumns) {
        this.requestNumColumns = requestNumColumns;
    }
}
