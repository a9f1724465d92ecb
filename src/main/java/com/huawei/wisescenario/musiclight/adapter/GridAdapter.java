/*
 * Drives a RecyclerView grid of lights in which each cell is sized to a column count taken from
 * the screen type. The mode string, "add" or "delete", picks both the corner operation icon and
 * the string reported to the StringIntCallback when a cell is tapped. Each bind first runs
 * layoutItem to size the cell and then fills in the icon, name, click and touch handlers. A long
 * press hides the pressed cell's description and shows again the one hidden before it. That
 * earlier text is tracked through a static weak reference that every GridAdapter instance shares.
 */
package com.huawei.wisescenario.musiclight.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.ImageLoader2;
import com.huawei.hiscenario.StringIntCallback;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.wisescenario.musiclight.bean.LightInfo;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;

/**
 * 灯具添加/删除网格适配器
 *
 */
public class GridAdapter extends RecyclerView.Adapter {

    /**
     * Backing list, which may be null; getItemCount then reports 0, so onBindViewHolder is never
     * reached with a null list.
     */
    public List<LightInfo> lights;

    public StringIntCallback listener;

    /**
     * Only "add" and "delete" set an operation icon and a click listener; any other value still
     * binds the name and the long-press handling.
     */
    public String mode;

    public Context context;

    public ScreenType screenType;

    /**
     * Static, so a long press in one grid restores text hidden by a long press in any other grid.
     * Weak, so the remembered text view does not stay reachable through this field alone.
     */
    public static WeakReference<HwTextView> lastLongPressedText;


    public AutoScreenColumn screenColumn;

    @NonNull
    public GridViewHolder createViewHolder(ViewGroup parent) {
        return new GridViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_device_delete_recycler, parent, false));
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createViewHolder(parent);
    }

    /**
     * Width of a square cell: the screen width minus both side margins and (column - 1) gaps of
     * 16dp, divided by column with integer division. For example, at 1080px wide, a 48px margin, 4
     * columns and 16dp = 48px, the result is (1080 - 96 - 144) / 4 = 210.
     */
    public void layoutItem(GridViewHolder holder) {
        int column = screenType.getMusicLightGridColumnCount();
        int cellWidth = (ScreenUtils.getScreenWidth(holder.itemView.getContext()) - (screenColumn.getCardLRMargin() * 2)
                        - ((column - 1) * CollectionUtils.dpToPx(16))) / column;
        // Pad and Mate X screens recompute the width from the DensityUtils screen width and the
        // toolbar content margins instead.
        if (screenColumn.getScreenType() == ScreenType.SCREEN_PAD || screenColumn.getScreenType() == ScreenType.SCREEN_MATE_X) {
            cellWidth = (DensityUtils.getScreenWidthPx(holder.itemView.getContext()) - (screenColumn.getLrMarginForToolbarContent() * 2)
                    - ((column - 1) * CollectionUtils.dpToPx(16))) / column;
        }

        ViewGroup.LayoutParams layoutParams = holder.backgroundLayout.getLayoutParams();
        layoutParams.width = cellWidth;
        layoutParams.height = cellWidth;
        holder.descText.getLayoutParams().width = cellWidth;
        holder.descText.setGravity(Gravity.CENTER_HORIZONTAL);
        // The frame is 8dp wider than the cell, and the icon's left margin starts 12dp before the
        // cell's right edge, so the icon overlaps the cell's corner and reaches into that extra
        // width.
        holder.frameLayout.getLayoutParams().width = cellWidth + CollectionUtils.dpToPx(8);
        layoutParams = holder.operationImage.getLayoutParams();
        FindBugs.cast(layoutParams);
        // Assumes the operation image sits directly in a FrameLayout; any other parent type would
        // fail this cast.
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) layoutParams;
        frameLayoutParams.leftMargin = cellWidth - CollectionUtils.dpToPx(12);
    }

    @Override
    public int getItemCount() {
        return lights != null ? lights.size() : 0;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates GridViewHolder instances.
        onBindViewHolder((GridViewHolder) holder, position);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void onBindViewHolder(@NonNull GridViewHolder holder, int position) {
        layoutItem(holder);
        // With an empty list nothing beyond sizing is bound, and the holder keeps whatever it
        // showed before.
        if (lights.size() > 0) {
            if ("add".equals(mode)) {
                holder.operationImage.setImageDrawable(context.getResources().getDrawable(R.drawable.hiscenario_ic_item_add));
                if (Objects.nonNull(lights.get(position).getIcon())) {
                    ImageLoader2.loadImage(lights.get(position).getIcon(), holder.deviceImage, Picasso.Priority.HIGH);
                } else {
                    // Clears the image when the icon is null, so a recycled holder does not keep
                    // the previous light's picture.
                    holder.deviceImage.setImageDrawable(null);
                }
                holder.itemView.setOnClickListener(view -> {
                    if (listener != null) {
                        // Reports the position captured at bind time rather than the holder's
                        // current adapter position.
                        listener.onItemResult("add", position);
                    }
                });
            }
            if ("delete".equals(mode)) {
                holder.operationImage.setImageDrawable(context.getResources().getDrawable(R.drawable.hiscenario_ic_item_delete));
                if (Objects.nonNull(lights.get(position).getIcon())) {
                    ImageLoader2.loadImage(lights.get(position).getIcon(), holder.deviceImage, Picasso.Priority.HIGH);
                } else {
                    holder.deviceImage.setImageDrawable(null);
                }
                holder.itemView.setOnClickListener(view -> {
                    if (listener != null) {
                        listener.onItemResult("delete", position);
                    }
                });
            }
            holder.descText.setText(lights.get(position).getDevName());
            holder.descText.setVisibility(View.VISIBLE);
            // A new detector is built on every bind and replaces the one held by the previous
            // touch listener.
            GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent event) {
                    // The previous item's description is shown again, then this item's own
                    // description is hidden.
                    if (lastLongPressedText != null) {
                        TextView lastLongPressText = lastLongPressedText.get();
                        if (lastLongPressText != null) {
                            lastLongPressText.setVisibility(View.VISIBLE);
                        }
                    }
                    lastLongPressedText = new WeakReference<>(holder.descText);
                    holder.itemView.startAnimation(AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.hiscenario_device_click_start));
                    holder.descText.setVisibility(View.GONE);
                    super.onLongPress(event);
                }
            });
            // Returns false so the touch is not consumed, which lets the click listener still
            // receive taps after the detector has seen them.
            holder.itemView.setOnTouchListener((view, motionEvent) -> {
                gestureDetector.onTouchEvent(motionEvent);
                return false;
            });
        }
    }

    public GridAdapter(Context context, String mode, List<LightInfo> lights) {
        this.context = context;
        this.mode = mode;
        this.lights = lights;
        // screenType and screenColumn come from two separate AutoScreenColumn objects built from
        // the same context.
        this.screenType = new AutoScreenColumn(this.context).getScreenType();
        screenColumn = new AutoScreenColumn(context);
    }

    public void setListener(StringIntCallback listener) {
        this.listener = listener;
    }

    /**
     * Inner class, so each holder keeps a reference to its adapter. Views are looked up once here,
     * and haptic feedback on the item is switched off.
     */
    public class GridViewHolder extends RecyclerView.ViewHolder {
        public HwImageView deviceImage;

        public HwImageView operationImage;

        public HwTextView descText;

        public RelativeLayout backgroundLayout;

        public FrameLayout frameLayout;

        public GridViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setHapticFeedbackEnabled(false);
            deviceImage = itemView.findViewById(R.id.deviceImageView);
            operationImage = itemView.findViewById(R.id.operationImageView);
            descText = itemView.findViewById(R.id.device_tv_desc);
            backgroundLayout = itemView.findViewById(R.id.background_layout);
            frameLayout = itemView.findViewById(R.id.layout_frame);
        }

    }

}
