/*
 * Lays out a grid of device tiles, each with an icon, a name and an add or delete badge picked by
 * the action type given at construction. Binding sizes each square tile from the screen width, the
 * screen type's column count and a 16 dp gap between columns. It then wires a tap to the listener
 * and a long press to a gesture detector. A tap passes the action type and position to the
 * listener, which is cast to AddDevicesActivity. A long press hides the tile's name while the tile
 * animates, and the touch listener shows the name again when the finger lifts.
 */
package com.huawei.hiscenario.features.musiclight.adapter;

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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.huawei.hiscenario.AddDevicesListener;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.features.musiclight.AddDevicesActivity;
import com.huawei.hiscenario.features.musiclight.bean.LightInfo;
import com.huawei.hiscenario.util.GlideUtils;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.List;

public class GridAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list is stored directly, not copied, so the caller's later changes are what the
     * next bind reads.
     */
    public final List<LightInfo> devices;
    public final Context context;
    public final AutoScreenColumn screenColumn;
    public final ScreenType screenType;
    public final String actionType;
    public static WeakReference<HwTextView> lastDescView;
    /**
     * Set by the caller after construction. While it is null, taps on tiles do nothing.
     */
    public AddDevicesListener listener;

    public GridAdapter(String type, List data, Context context) {
        this.context = context;
        actionType = type;
        devices = data;
        // Two AutoScreenColumn instances are used: screenType gives the column count, and
        // screenColumn gives the margins and the pad check.
        screenType = new AutoScreenColumn(context).getScreenType();
        screenColumn = new AutoScreenColumn(context);
    }

    @Override
    public final int getItemCount() {
        // A null list shows as an empty grid instead of throwing.
        return devices != null ? devices.size() : 0;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, which only builds DeviceViewHolder, so this
        // cast holds.
        onBindViewHolder((DeviceViewHolder) holder, position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_device_delete_recycler, parent,
                false);
        return new DeviceViewHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void onBindViewHolder(DeviceViewHolder holder, int position) {
        int column = screenType.getMusicLightGridColumnCount();
        int noMarginWidth = ScreenUtils.getScreenWidth(holder.itemView.getContext())
                - screenColumn.getCardLRMargin() * 2;

        // Subtract the column gaps, then split the rest evenly, and integer division drops any
        // remainder. For example, a 1080 px screen with 48 px side margins, 4 columns and 16 dp =
        // 48 px gives (984 - 144) / 4 = 210 px per tile.
        int itemWidth = (noMarginWidth - SizeUtils.dp2px(16) * (column - 1)) / column;
        // Pad and foldable screen types measure from the toolbar-content margin instead of the
        // card margin, with the same gap and column count.
        if (screenColumn.getScreenType() == ScreenType.SCREEN_PAD
                || screenColumn.getScreenType() == ScreenType.SCREEN_MATE_X) {
            itemWidth = (ScreenUtils.getScreenWidth(holder.itemView.getContext())
                    - screenColumn.getLrMarginForToolbarContent() * 2 - SizeUtils.dp2px(16) * (column - 1))
                    / column;
        }
        ViewGroup.LayoutParams layoutParams = holder.background.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemWidth;

        holder.descText.getLayoutParams().width = itemWidth;
        holder.descText.setGravity(Gravity.CENTER_HORIZONTAL);
        // The frame is 8 dp wider than the square. This leaves room past the square's right edge
        // for the badge, whose left edge sits 12 dp in from that edge.
        holder.frame.getLayoutParams().width = itemWidth + SizeUtils.dp2px(8);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) FindBugs.cast(
                holder.operationImage.getLayoutParams());
        lp.leftMargin = itemWidth - SizeUtils.dp2px(12);

        // An empty list skips all content binding, though getItemCount already returns 0 in that
        // case.
        if (devices.size() > 0) {
            // Any other action type gets no badge, no icon and no tap handler, but still gets the
            // name and the touch handling below.
            if ("add".equals(actionType)) {
                holder.operationImage.setImageDrawable(context.getResources().getDrawable(
                        R.drawable.hiscenario_ic_item_add));
                if (null != devices.get(position).getIcon()) {
                    GlideUtils.load(devices.get(position).getIcon(), holder.deviceImage, Priority.HIGH);
                } else {
                    // A recycled image view may still be tied to an earlier device's load, so it
                    // is cancelled when this device has no icon.
                    GlideUtils.cancelRequest(holder.deviceImage);
                }
                // The lambda captures the position at bind time. The reported index is only right
                // while the item has not moved without being rebound.
                holder.itemView.setOnClickListener((v) -> {
                    if (null != listener) {
                        ((AddDevicesActivity) listener).moveDevice("add", position);
                    }
                });
            }
            if ("delete".equals(actionType)) {
                holder.operationImage.setImageDrawable(context.getResources().getDrawable(
                        R.drawable.hiscenario_ic_item_delete));
                if (null != devices.get(position).getIcon()) {
                    GlideUtils.load(devices.get(position).getIcon(), holder.deviceImage, Priority.HIGH);
                } else {
                    GlideUtils.cancelRequest(holder.deviceImage);
                }
                holder.itemView.setOnClickListener((v) -> {
                    if (null != listener) {
                        ((AddDevicesActivity) listener).moveDevice("delete", position);
                    }
                });
            }
            holder.descText.setText(devices.get(position).getDevName());
            holder.descText.setVisibility(View.VISIBLE);
            // A fresh detector is built on each bind so its long-press callback acts on this
            // holder.
            GestureDetector gestureDetector =
                    new GestureDetector(context, new DeviceGestureListener(holder));
            holder.itemView.setOnTouchListener((v, event) -> {
                gestureDetector.onTouchEvent(event);
                // Restores the name that DeviceGestureListener hid on long press.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    holder.descText.setVisibility(View.VISIBLE);
                }
                // Returning false leaves the event unconsumed, so the view's own click handling
                // still runs and the tap listener fires.
                return false;
            });
        }
    }

    /**
     * A long press on a tile plays the pick-up animation and hides the tile's name while it is held.
     */
    public static final class DeviceGestureListener extends GestureDetector.SimpleOnGestureListener {
        private final DeviceViewHolder holder;

        public DeviceGestureListener(DeviceViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(holder.itemView.getContext(),
                R.anim.hiscenario_device_click_start));
            // The name stays hidden until the touch listener in onBindViewHolder sees ACTION_UP.
            holder.descText.setVisibility(View.GONE);
            super.onLongPress(event);
        }
    }

    public final class DeviceViewHolder extends RecyclerView.ViewHolder {
        public final HwImageView deviceImage;
        public final HwImageView operationImage;
        public final HwTextView descText;
        public final RelativeLayout background;
        public final FrameLayout frame;

        public DeviceViewHolder(View view) {
            super(view);
            // Turns off the vibration that the long press would otherwise give.
            view.setHapticFeedbackEnabled(false);
            deviceImage = view.findViewById(R.id.deviceImageView);
            operationImage = view.findViewById(R.id.operationImageView);
            descText = view.findViewById(R.id.device_tv_desc);
            background = view.findViewById(R.id.background_layout);
            frame = view.findViewById(R.id.layout_frame);
        }
    }
}
