/*
 * Adapter base for a horizontal help-tips row of chips, each a capsule with optional icon, skin
 * background and text. The constructor caches the entry's help type and chip list. The list sets
 * the item count, and the help type is the view type of every item. onCreateViewHolder inflates
 * each capsule and adds a click listener that reads back the OperateChips that bindChipsItem
 * stored as the item view's tag, then passes it with the entry to itemClickListener. A chip's look
 * comes either from a local drawable resource or from remote skin and icon URLs, picked by light
 * or dark theme, and applyItemMargins trims the outer margins of the row's first and last
 * capsules.
 */
package com.huawei.vassistant.platform.ui.mainui.view.adapter.viewholder.helptips;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonbean.common.ChipsView;
import com.huawei.vassistant.commonservice.bean.workflow.OperateChips;
import com.huawei.vassistant.phonebase.bean.common.LocalChipsView;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.HelpTipsEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.ViewEntry;
import com.huawei.vassistant.service.api.emui.EmuiService;

import java.util.List;

public class BaseChipsViewAdapter extends RecyclerView.Adapter<BaseChipsViewAdapter.BaseChipsViewHolder> {
    /**
     * Margins in pixels read from resources in the constructor; they stay 0 when the context is
     * null.
     */
    public int defaultMargin;

    public int noMargin;

    public Context context;

    public int helpType;

    public HelpTipsEntry helpTipsEntry;

    /**
     * Chips in display order; getItemCount and applyItemMargins read its size, so a non-null entry
     * must be passed to the constructor.
     */
    public List<OperateChips> needShowChips;

    public OnChipsItemClickListener itemClickListener;

    /**
     * Only stored here and followed by a full rebind; any layout change on expand or collapse is
     * left to code that reads this flag.
     */
    public boolean expanded;

    public BaseChipsViewAdapter(Context context, HelpTipsEntry helpTipsEntry) {
        this.context = context;
        if (context != null) {
            defaultMargin = context.getResources().getDimensionPixelSize(R.dimen.default_item_margin);
            noMargin = context.getResources().getDimensionPixelSize(R.dimen.no_margin_left);
        }

        if (helpTipsEntry != null) {
            this.helpTipsEntry = helpTipsEntry;
            helpType = helpTipsEntry.getHelpType();
            needShowChips = helpTipsEntry.getNeedShowString();
        }
    }

    public static class BaseChipsViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout capsuleLayout;
        public TextView capsuleText;

        public BaseChipsViewHolder(View view) {
            super(view);
            capsuleLayout = (LinearLayout) view.findViewById(R.id.rl_help_recycler_capsule);
            capsuleText = (TextView) view.findViewById(R.id.btn_capsule);
            // The half-screen capsule background is used only when both half-screen mode and the
            // blur feature are on; otherwise the layout's own background stays.
            if (VoiceSession.isHalfScreenActive()) {
                final EmuiService emuiService = VoiceRouter.createService(EmuiService.class);
                if (emuiService.getBlurFeatureEnabled()) {
                    capsuleLayout.setBackgroundResource(R.drawable.bg_chips_capsule_half_screen);
                }
            }
        }
    }

    @Override
    public BaseChipsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.chips_recycler, parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is present only after bindChipsItem has run for this view, so a click on
                // an unbound item is ignored.
                if (itemClickListener != null && view != null) {
                    Object tag = view.getTag();
                    if (tag instanceof OperateChips) {
                        itemClickListener.onItemClick(view, (OperateChips) tag, helpTipsEntry);
                    }
                }
            }
        });

        return new BaseChipsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseChipsViewHolder holder, int position) {}

    /**
     * 填充胶囊图标和文字
     *
     * @param operateChips 被展示的Chips
     * @param viewHolder   元素对应数据展示
     */
    public void bindChipsItem(OperateChips operateChips, BaseChipsViewHolder viewHolder) {
        // A chip with a view gets its icon from a local resource or from URLs; a chip without one
        // has any icon and padding left from a recycled holder cleared.
        if (operateChips.getView() != null) {
            final ChipsView chipsView = operateChips.getView();
            if (chipsView instanceof LocalChipsView) {
                bindLocalChip((LocalChipsView) chipsView, viewHolder);
            } else {
                // Padding between icon and text is used only when the text is shown; for an
                // icon-only chip it is 0, and the loader is told the text is hidden.
                final int compoundDrawablePadding = operateChips.isContentDisplay()
                    ? (int) context.getResources().getDimension(R.dimen.cs_4_dp) : 0;
                loadChipImages(chipsView, viewHolder, compoundDrawablePadding,
                    !operateChips.isContentDisplay());
            }
        } else {
            viewHolder.capsuleText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            viewHolder.capsuleText.setCompoundDrawablePadding(0);
        }
        final String content = operateChips.getContent();
        // Only the part before the first "##" is used: "Weather##extra" gives "Weather". An
        // icon-only chip puts that part in the content description instead of the visible text.
        // The length check matters for content "##", where split drops trailing empty strings and
        // returns an empty array.
        if (operateChips.isContentDisplay()) {
            final String[] split = content.split("##");
            if (split.length > 0) {
                viewHolder.capsuleText.setText(split[0]);
            }
        } else {
            final String[] split = content.split("##");
            if (split.length > 0) {
                viewHolder.capsuleText.setContentDescription(split[0]);
            }
        }
        // The click listener from onCreateViewHolder reads this item-view tag to find the clicked
        // chip.
        viewHolder.itemView.setTag(operateChips);
        viewHolder.capsuleLayout.setTag(operateChips);
    }

    /**
     * Changes the capsule's start margin only when its layout params are RelativeLayout params;
     * with other params it does nothing. Setting the params again makes the view apply the change.
     */
    public void setMarginStart3(BaseChipsViewHolder holder, int marginStart) {
        ViewGroup.LayoutParams layoutParams = holder.capsuleLayout.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
            params.setMarginStart(marginStart);
            holder.capsuleLayout.setLayoutParams(params);
        }
    }

    public void setMarginEnd3(BaseChipsViewHolder holder, int marginEnd) {
        ViewGroup.LayoutParams layoutParams = holder.capsuleLayout.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
            params.setMarginEnd(marginEnd);
            holder.capsuleLayout.setLayoutParams(params);
        }
    }

    /**
     * Gives inner gaps but no outer gap at the row's ends. For three chips: position 0 gets no
     * start margin and the default end margin, position 1 gets default on both sides, and position
     * 2 gets default start and no end margin. A single chip gets no margin on either side.
     */
    public void applyItemMargins(BaseChipsViewHolder holder, int position) {
        if (needShowChips.size() == 1) {
            setMarginStart3(holder, noMargin);
            setMarginEnd3(holder, noMargin);
        } else if (position == 0) {
            setMarginStart3(holder, noMargin);
            setMarginEnd3(holder, defaultMargin);
        } else if (position == (needShowChips.size() - 1)) {
            setMarginStart3(holder, defaultMargin);
            setMarginEnd3(holder, noMargin);
        } else {
            setMarginStart3(holder, defaultMargin);
            setMarginEnd3(holder, defaultMargin);
        }
    }

    /**
     * Uses the layout position, which can differ from the adapter position while updates are still
     * pending.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        return holder.getLayoutPosition();
    }

    /**
     * 设置展开和折叠状态
     *
     * @param expanded 标识当前状态是否展开
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Rebinds every item, because the flag can affect how any item is drawn.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // All items share one view type, the entry's help type, which subclasses can use to tell
        // rows apart.
        return helpType;
    }

    public HelpTipsEntry getHelpTipsEntry() {
        return helpTipsEntry;
    }

    @Override
    public int getItemCount() {
        return needShowChips.size();
    }

    /**
     * 设置点击监听回调
     *
     * @param itemClickListener 点击回调
     */
    public void setOnItemClickListener(OnChipsItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * ChipsViewAdapter的点击监听回调
     */
    public interface OnChipsItemClickListener {
        /**
         * 点击回调
         *
         * @param view  被点击的View
         * @param chips 被点击的对象，包含了capsule里需要展示的文字和对应的本体
         * @param entry 被点击元素属于哪个Recycler 对应数据
         */
        void onItemClick(View view, OperateChips chips, ViewEntry entry);
    }

    /**
    *  加载胶囊图标，并设置背景
     * @param chipsView 胶囊视图
     * @param viewHolder ViewHolder
     * @param compoundDrawablePadding 图片绘制填充
     * @param isNotContentDisplay 是否不展示文字内容
    * */
    public final void loadChipImages(ChipsView chipsView, BaseChipsViewHolder viewHolder,
        int compoundDrawablePadding, boolean isNotContentDisplay) {
        // In dark theme both URLs are replaced by their dark versions, even when these are empty;
        // an empty URL means nothing is loaded for that part.
        String skinUrl = chipsView.getSkinUrl();
        String iconUrl = chipsView.getIconUrl();
        if (IaUtils.isDarkTheme2(context)) {
            skinUrl = chipsView.getDarkSkinUrl();
            iconUrl = chipsView.getDarkIconUrl();
        }
        VaLog.info("BaseChipsViewAdapter", "skinUrl: {}, iconUrl: {}", skinUrl, iconUrl);
        if (!TextUtils.isEmpty(skinUrl)) {
            // The drawable resources given here are passed to GlideUtils together with the remote
            // URLs as fallback images.
            GlideUtils.displayNinePatchBackground(context, Uri.parse(skinUrl),
                R.drawable.bg_cloud_chips, viewHolder.capsuleLayout);
        }
        if (!TextUtils.isEmpty(iconUrl)) {
            GlideUtils.displayCompoundDrawable(Uri.parse(iconUrl),
                R.drawable.ic_cloud, viewHolder.capsuleText,
                compoundDrawablePadding, isNotContentDisplay);
        }
    }

    /**
    *  设置本地资源胶囊
     * @param localChip 本地图片胶囊
     * @param viewHolder ViewHolder
    * */
    public void bindLocalChip(LocalChipsView localChip, BaseChipsViewHolder viewHolder) {
        // The dark or light resource id is picked by the current theme.
        final int drawableId = IaUtils.isDarkTheme2(context)
            ? localChip.getDarkResourceId()
            : localChip.getResourceId();
        try {
            final Drawable drawable = context.getResources().getDrawable(drawableId, null);
            // setCompoundDrawables needs explicit bounds, so the icon is sized to a 16dp square
            // here.
            drawable.setBounds(new Rect(0, 0, VaUtils.dp2px(context, 16f), VaUtils.dp2px(context, 16f)));
            viewHolder.capsuleText.setCompoundDrawables(drawable, null, null, null);
            viewHolder.capsuleText.setCompoundDrawablePadding(
                (int) context.getResources().getDimension(R.dimen.cs_4_dp));
        } catch (Resources.NotFoundException exception) {
            VaLog.error("BaseChipsViewAdapter", "Drawable not found: {}", drawableId);
        }
    }
}
