/*
 * Backs a RecyclerView list of selectable avatar images. Three parallel lists are filled together
 * by updateData and indexed by adapter position: the image, plus a tint color and a time view type
 * for bitmap items. Binding shows the image and marks the item at selectedPosition with its
 * checked background. For bitmap items it also overlays a locale-specific time image, tinted and
 * given a background through TimeViewUtil. A click reports the holder's current layout position
 * and its bitmap, if any, to the registered listener.
 */
package com.huawei.vassistant.xiaoyiapp.avatar.recyclerview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.avatar.SmartAvatarOutScreenShapeUtil;
import com.huawei.vassistant.xiaoyiapp.avatar.time.TimeViewUtil;
import com.huawei.vassistant.xiaoyiapp.util.ZoneUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * AvatarSelectionPoolAdapter
 *
 */
public class AvatarSelectionPoolAdapter extends RecyclerView.Adapter<AvatarSelectionPoolAdapter.AvatarSelectionPoolViewHolder> {
    private static final String TAG = "AvatarSelectionPoolAdapter";
    /**
     * Parallel to textColors and showTimeViewTypes: entry i of each belongs to adapter position i,
     * and binding a bitmap item at i reads all three, so they must be replaced together through
     * updateData.
     */
    public final List<Drawable> drawables;
    public final Context context;
    /**
     * Starts at 0, so the first item shows as checked until a caller changes it.
     */
    public int selectedPosition;
    public final ArrayList<Integer> textColors;
    public final ArrayList<Integer> showTimeViewTypes;

    public AvatarSelectionPoolAdapter(Context context) {
        this.context = context;
        drawables = new LinkedList<>();
        textColors = new ArrayList<>();
        showTimeViewTypes = new ArrayList<>();
        selectedPosition = 0;
    }

    @NonNull
    @Override
    public AvatarSelectionPoolAdapter.AvatarSelectionPoolViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against parent for its layout params but not attached, since
        // RecyclerView attaches it itself.
        LayoutInflater inflater = LayoutInflater.from(context);
        return new AvatarSelectionPoolViewHolder(inflater.inflate(R.layout.avatar_selection_pool_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AvatarSelectionPoolAdapter.AvatarSelectionPoolViewHolder holder, int position) {
        Drawable drawable = drawables.get(position);
        SmartAvatarOutScreenShapeUtil.setCheckedViewBackground(holder.checkedBackground);
        holder.contentView.setImageDrawable(drawable);
        // Only bitmap items get a time overlay, and only they read textColors and
        // showTimeViewTypes for this position.
        if (drawable instanceof BitmapDrawable) {
            holder.setBitmapDrawable((BitmapDrawable) drawable);
            setDateAndTime(holder, position);
        } else {
            // Holders are recycled, so both the stored bitmap and the overlay are cleared here;
            // otherwise a click or the screen would show the previous item's.
            holder.setBitmapDrawable(null);
            holder.timeWallpaper.setImageDrawable(null);
        }
        // Both branches set visibility because a recycled holder may carry the checked state of
        // another position.
        if (position == selectedPosition) {
            holder.checkedBackground.setVisibility(View.VISIBLE);
        } else {
            holder.checkedBackground.setVisibility(View.INVISIBLE);
        }
        // 设置点击事件
        holder.itemView.setOnClickListener(view -> onViewHolderClick(holder, view));
    }

    @Override
    public int getItemCount() {
        return drawables.size();
    }

    /**
     * Only stores the index; no notify call is made, so rows already bound keep their checked
     * state until the caller refreshes them.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * 设置中英文时间
     * @param holder holder
     * @param position position
     */
    public final void setDateAndTime(@NonNull AvatarSelectionPoolViewHolder holder, int position) {
        boolean isChinese = ZoneUtil.isChinese(context);
        Integer textColor = textColors.get(position);
        // Unboxing here gives the lambda plain int values; a null list entry throws
        // NullPointerException at this point.
        int textColorValue = textColor;
        Integer showTimeViewType = showTimeViewTypes.get(position);
        int showTimeViewTypeValue = showTimeViewType;
        try {
            // The asset image is shown untinted first; the tinted copy from TimeViewUtil then
            // replaces it, and if that second load yields nothing the untinted one stays.
            String defaultTimeViewPath = isChinese ? "time_view_zh_w.png" : "time_view_en_w.png";
            try (InputStream is = context.getAssets().open(defaultTimeViewPath)) {
                Drawable drawable = Drawable.createFromStream(is, null);
                holder.timeWallpaper.setImageDrawable(drawable);
                VaLog.info(TAG, "setDateAndTime, textColor: {}, showtimeViewType: {}", textColor, showTimeViewType);
                TimeViewUtil.getDefaultTimeViewDrawable(context).ifPresent(defaultTimeView -> applyTimeViewDrawable(textColorValue, holder, showTimeViewTypeValue, defaultTimeView));
            }
        } catch (IOException e) {
            // On failure the overlay keeps whatever image the holder already had.
            VaLog.info(TAG, "showTime(): load default time resource failed!!!");
        }
    }

    public static void applyTimeViewDrawable(int textColor, AvatarSelectionPoolAdapter.AvatarSelectionPoolViewHolder viewHolder,
                                              int showTimeViewType, Drawable defaultTimeView) {
        // setTint changes the drawable it is given, which is a new Drawable from each asset load,
        // so one item's color does not carry over to another.
        defaultTimeView.setTint(textColor);
        viewHolder.timeWallpaper.setImageDrawable(defaultTimeView);
        TimeViewUtil.setViewBackgroundWithInputViewType(viewHolder.timeWallpaper, showTimeViewType);
    }

    /**
     * updateData
     *
     * @param newDrawables  newDrawables
     * @param newTextColors newTextColors
     * @param newShowTimeViewTypes newShowTimeViewTypes
     */
    public void updateData(List<Drawable> newDrawables, ArrayList<Integer> newTextColors, ArrayList<Integer> newShowTimeViewTypes) {
        // Each list is cleared and refilled because the fields are final; the caller's elements
        // are copied in, so later changes to the caller's lists do not reach the adapter.
        drawables.clear();
        drawables.addAll(newDrawables);
        textColors.clear();
        textColors.addAll(newTextColors);
        showTimeViewTypes.clear();
        showTimeViewTypes.addAll(newShowTimeViewTypes);
        notifyDataSetChanged();
    }

    /**
     * Null until set; clicks are then ignored.
     */
    public OnItemClickListener onItemClickListener;

    /**
     * setOnItemClickListener
     *
     * @param onItemClickListener onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public final void onViewHolderClick(AvatarSelectionPoolAdapter.AvatarSelectionPoolViewHolder viewHolder, View view) {
        // Read at click time rather than captured at bind time, so the position reflects any moves
        // since binding; the drawable passed on is null for non-bitmap items.
        int position = viewHolder.getLayoutPosition();
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(viewHolder.itemView, position,
                    viewHolder.getBitmapDrawable());
        }
    }

    /**
     * onItemClickListener
     */
    public interface OnItemClickListener {
        /**
         * on item Click
         *
         * @param view       view
         * @param position   position
         * @param drawable   drawable
         */
        void onItemClick(View view, int position, Drawable drawable);
    }

    /**
     * AvatarSelectionPoolViewHolder
     */
    public static class AvatarSelectionPoolViewHolder extends RecyclerView.ViewHolder {
        public ImageView contentView;
        public ImageView checkedBackground;
        public ImageView timeWallpaper;
        public BitmapDrawable bitmapDrawable;

        /**
         * AvatarSelectionPoolViewHolder
         *
         * @param itemView itemView
         */
        public AvatarSelectionPoolViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = (ImageView) itemView.findViewById(R.id.content_view);
            // The content shape is applied once per holder, while the checked background shape is
            // reapplied on every bind.
            SmartAvatarOutScreenShapeUtil.setRecyclerViewItemShape(contentView);
            checkedBackground = (ImageView) itemView.findViewById(R.id.item_checked_bg);
            timeWallpaper = (ImageView) itemView.findViewById(R.id.item_time_wallpaper);
        }

        /**
         * getBitmapDrawable
         *
         * @return BitmapDrawable
         */
        public BitmapDrawable getBitmapDrawable() {
            return bitmapDrawable;
        }

        /**
         * setBitmapDrawable
         *
         * @param bitmapDrawable bitmapDrawable
         */
        public void setBitmapDrawable(BitmapDrawable bitmapDrawable) {
            this.bitmapDrawable = bitmapDrawable;
        }
    }
}
