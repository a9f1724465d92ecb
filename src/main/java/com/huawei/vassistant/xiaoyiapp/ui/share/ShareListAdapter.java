/*
 * Feeds a RecyclerView of share targets, one row per BaseShareBean, and reports taps through
 * OnClickEvent. setData copies the caller's list and rebuilds every row. setDarkMode rebuilds
 * every row with the dark icons and dark text colors. refreshItemsEnabled does not rebind the
 * data: it sends a Boolean payload to every row, and the payload overload of onBindViewHolder
 * turns clickability and the title color on or off. Each item's media type doubles as its view
 * type, and onCreateViewHolder uses it to choose the image padding.
 */
package com.huawei.vassistant.xiaoyiapp.ui.share;

import android.content.Context;
import android.graphics.Outline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.bean.share.BaseShareBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter
 *
 */
public class ShareListAdapter extends RecyclerView.Adapter<ShareListAdapter.ShareViewHolder> {
    /**
     * setData replaces this list as a whole, never in place; it starts empty, so getItemCount is 0
     * until data arrives.
     */
    public List<BaseShareBean> shareList = new ArrayList<>();

    /**
     * Read on every bind and payload bind; setDarkMode changes it and rebinds all rows.
     */
    public boolean darkMode = false;

    public Context context;

    /**
     * Handed to each holder when it is created, and each holder keeps the reference it got.
     */
    public OnClickEvent clickEvent;

    public ShareListAdapter(Context context, OnClickEvent clickEvent) {
        this.context = context;
        this.clickEvent = clickEvent;
    }

    /**
     * 刷新item可见状态
     *
     * @param visible 可见状态
     */
    public void refreshItemsEnabled(boolean visible) {
        // The boolean travels as the payload over the full range; with an empty list the count is
        // 0 and no row is notified.
        notifyItemRangeChanged(0, CollectionUtil.size(shareList), visible);
    }

    @Override
    public void onBindViewHolder(@NonNull ShareViewHolder holder, int position) {
        holder.bind(shareList.get(position), darkMode);
    }

    @Override
    public void onBindViewHolder(@NonNull ShareViewHolder holder, int position,
                                 @NonNull List<Object> payloads) {
        // RecyclerView.Adapter's default payload bind calls the two-argument onBindViewHolder, so
        // the row is fully bound first; this call must stay ahead of setClickable, because bind's
        // setOnClickListener makes the view clickable again.
        super.onBindViewHolder(holder, position, payloads);
        // A plain rebind with no payload stops after the full bind.
        if (CollectionUtil.isEmpty(payloads)) {
            return;
        }

        // Only the first payload is read, even if several are queued for this row.
        Object payload = payloads.get(0);
        // The null-safe comparison means that any payload other than FALSE, including TRUE or a
        // non-boolean object, takes the enabled branch.
        if (Boolean.FALSE.equals(payload)) {
            holder.itemView.setClickable(false);
            if (ShareViewHolder.getTitleView(holder) != null) {
                ShareViewHolder.getTitleView(holder)
                    .setTextColor(AppConfig.getAppContext().getColor(darkMode
                        ? R.color.emui_text_disabled_dark : R.color.emui_text_disabled));
            }
        } else {
            // The enabled branch sets the emui_text_primary resources, which are separate from the
            // emui_color_text_primary ones that bind applies.
            holder.itemView.setClickable(true);
            if (ShareViewHolder.getTitleView(holder) != null) {
                ShareViewHolder.getTitleView(holder)
                    .setTextColor(AppConfig.getAppContext().getColor(darkMode
                        ? R.color.emui_text_primary_dark : R.color.emui_text_primary));
            }
        }
    }

    @Override
    @NonNull
    public ShareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 设置item布局
        View itemView = LayoutInflater.from(context).inflate(R.layout.bottom_share_item_layout,
            null, false);
        // viewType is the item's media type from getItemViewType; type 5 keeps the container
        // without padding, and every other type gets help_margin_4 on all four sides, with the
        // float dimension cast down to whole pixels.
        LinearLayout imgContainer = itemView.findViewById(R.id.share_item_img_container);
        // 媒体类型为5的条目不加图片内边距
        if (viewType != 5) {
            int padding = (int) AppConfig.getAppContext().getResources()
                .getDimension(R.dimen.help_margin_4);
            imgContainer.setPadding(padding, padding, padding, padding);
        }

        return new ShareViewHolder(itemView, clickEvent);
    }

    /**
     * 设置深色模式
     *
     * @param rtl true表示深色模式.
     */
    public void setDarkMode(boolean rtl) {
        // The parameter named rtl carries the dark-mode flag; a full data-set change redraws icons
        // and colors in every row.
        darkMode = rtl;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // 分享内容列表大小
        return CollectionUtil.size(shareList);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it follows the index and not the bean.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the list fall back to the default view type, which is 0 and so gets the
        // padded layout.
        if (position < CollectionUtil.size(shareList)) {
            return shareList.get(position).getMediaType();
        }
        return super.getItemViewType(position);
    }

    /**
     * 设置数据
     *
     * @param list 列表
     */
    public void setData(List<BaseShareBean> list) {
        // A null or empty list is logged and ignored and the current rows stay, so this method
        // cannot clear the list.
        if (CollectionUtil.isEmpty(list)) {
            VaLog.w("ShareListAdapter", "setData is empty");
            return;
        }
        // The copy keeps later changes to the caller's list out of the adapter until the next
        // setData.
        shareList = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    /**
     * ShareViewHolder
     *
     */
    public static class ShareViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;

        public final TextView titleView;

        public final OnClickEvent clickListener;

        /**
         * 构造函数
         *
         * @param itemView 传入View参数
         * @param listener 监听
         */
        public ShareViewHolder(View itemView, OnClickEvent listener) {
            super(itemView);
            iconView = itemView.findViewById(R.id.share_item_img);

            // 圆角尺寸
            iconView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    if (outline == null) {
                        return;
                    }
                    int radius = view.getResources()
                            .getDimensionPixelOffset(R.dimen.emui_corner_radius_grid);
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
            // Without clipping, the rounded outline would shape only the shadow and the image
            // would be drawn with square corners.
            iconView.setClipToOutline(true);
            titleView = itemView.findViewById(R.id.share_item_title);
            clickListener = listener;
        }

        /**
         * ShareItem Title View
         *
         * @param shareViewHolder instance of ShareViewHolder
         * @return title TextView
         */
        public static TextView getTitleView(ShareViewHolder shareViewHolder) {
            return shareViewHolder.titleView;
        }

        /**
         * 加载数据
         **/
        public void bind(BaseShareBean bean, boolean darkMode) {
            // A null bean leaves whatever the holder showed before, including its earlier click
            // listener.
            if (bean == null) {
                return;
            }
            if (iconView != null) {
                // The dark icon is used only in dark mode and only when the bean has one;
                // otherwise the regular icon is shown.
                if (darkMode && bean.darkIcon != null) {
                    iconView.setImageDrawable(bean.darkIcon);
                } else {
                    iconView.setImageDrawable(bean.icon);
                }
            }
            if (titleView != null) {
                titleView.setText(bean.title);

                titleView.setTextColor(AppConfig.getAppContext().getColor(darkMode
                    ? R.color.emui_color_text_primary_dark : R.color.emui_color_text_primary));
            }

            // The listener is set again on every bind so that the lambda captures the bean now in
            // this row, not one from a recycled row.
            itemView.setOnClickListener(view -> onItemClick(bean, view));
        }

        public final void onItemClick(BaseShareBean bean, View view) {
            // With no listener a tap does nothing.
            if (clickListener != null) {
                clickListener.onClickEvent(bean);
            }
        }
    }

    /**
     * 点击事件
     */
    public interface OnClickEvent {
        /**
         * 点击事件
         *
         * @param title 传入的数据
         */
        void onClickEvent(BaseShareBean title);
    }
}
