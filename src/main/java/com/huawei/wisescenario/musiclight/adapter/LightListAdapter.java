/*
 * Shows a list of LightInfo entries as a grid of square cards and forwards taps to a
 * MusicLightView controller. Each bind does four things: it sizes the card from the window width
 * and the grid column count, picks the background from the light's state, loads the icon, and
 * installs click and long-click listeners that carry the bound position. A plain tap reaches the
 * controller only while the shared AtomicBoolean is true. A long press plays a press animation,
 * hides that item's name and hands the card view to the controller.
 */
package com.huawei.wisescenario.musiclight.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.ThemeManager;
import com.huawei.hiscenario.ImageLoader2;
import com.huawei.hiscenario.MusicLightView;
import com.huawei.hiscenario.common.util.AppContext;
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
import java.util.concurrent.atomic.AtomicBoolean;

public class LightListAdapter extends RecyclerView.Adapter {
    public MusicLightView controller;
    public List<LightInfo> lights;
    public Context context;
    public AutoScreenColumn screenColumn;
    /**
     * Owned by the caller and read at tap time, so flipping it changes how plain taps behave
     * without any rebind.
     */
    public AtomicBoolean longClickEnabled;
    public ScreenType screenType;
    /**
     * Static, so every adapter instance shares it; the weak reference lets the held text view be
     * collected once its item view is gone.
     */
    public static WeakReference<HwTextView> lastClickedText;

    public LightListAdapter(Context context, AtomicBoolean longClickEnabled, List<LightInfo> lights,
        MusicLightView controller) {
        super();
        this.context = context;
        this.longClickEnabled = longClickEnabled;
        this.lights = lights;
        this.controller = controller;
        // Captured once at construction: resizeItem takes its column count from this stored value,
        // while its pad / SCREEN_MATE_X check asks screenColumn.
        this.screenType = new AutoScreenColumn(context).getScreenType();
        this.screenColumn = new AutoScreenColumn(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored because every item uses the same layout.
        return createViewHolder(parent);
    }

    @NonNull
    public LightViewHolder createViewHolder(@NonNull ViewGroup parent) {
        // Inflating with attachToRoot false lets RecyclerView attach the view itself while the
        // parent's layout params still apply.
        return new LightViewHolder(
            LayoutInflater.from(this.context).inflate(R.layout.hiscenario_musiclight_item_light_new, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createViewHolder; this dispatches to the
        // typed overload below.
        onBindViewHolder((LightViewHolder)holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind is requested.
        return this.lights != null ? this.lights.size() : 0;
    }

    public void onBindViewHolder(@NonNull LightViewHolder holder, int position) {
        if (this.lights.size() > 0) {
            // Background and icon are set only for a non-empty list. When the icon is null, no
            // load is started and the view's previous icon is cleared.
            updateItemBackground(holder, this.lights.get(position));
            if (this.lights.get(position).getIcon() != null) {
                ImageLoader2.loadImage(this.lights.get(position).getIcon(), holder.lightIcon, Picasso.Priority.HIGH);
            } else {
                holder.lightIcon.setImageDrawable(null);
            }
        }

        // Sizing, name and listeners are redone on every bind because holders are recycled, and
        // the lambdas capture this bind's position.
        resizeItem(holder);
        holder.nameText.setText(this.lights.get(position).getDevName());
        holder.buttonBack.setOnLongClickListener(view -> onItemLongClick(holder, position, view));
        holder.buttonBack.setOnClickListener(view -> onItemClick(position, view));
    }

    public void resizeItem(LightViewHolder holder) {
        int gridColumnCount = this.screenType.getMusicLightGridColumnCount();
        // Integer math that splits the space left after the side margins and per-column gaps; e.g.
        // window 1080px, margin 48px, density 3 (4dp=12px, 12dp=36px), 4 columns:
        // (1080-96-12-144)/4 = 207px.
        int cardWidth = (ThemeManager.getWindowWidth(holder.itemView.getContext())
            - this.screenColumn.getCardLRMargin() * 2
            - CollectionUtils.dpToPx(4f)
            - CollectionUtils.dpToPx(12f) * gridColumnCount) / gridColumnCount;

        // Pad and SCREEN_MATE_X screens recompute from the full screen width and the
        // toolbar-content margin, with the same gap terms.
        if (this.screenColumn.getScreenType() == ScreenType.SCREEN_PAD
            || this.screenColumn.getScreenType() == ScreenType.SCREEN_MATE_X) {
            cardWidth = (DensityUtils.getScreenWidthPx(holder.itemView.getContext())
                - this.screenColumn.getLrMarginForToolbarContent() * 2
                - CollectionUtils.dpToPx(4f)
                - CollectionUtils.dpToPx(12f) * gridColumnCount) / gridColumnCount;
        }
        // Forces the card square and gives the name text the same width, centered under it.
        ViewGroup.LayoutParams lt = holder.buttonBack.getLayoutParams();
        lt.width = cardWidth;
        lt.height = cardWidth;
        holder.nameText.getLayoutParams().width = cardWidth;
        holder.nameText.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * INITIAL resets the background and the name text like UNSELECTED. A null state makes the
     * switch throw.
     */
    public void updateItemBackground(LightViewHolder holder, LightInfo info) {
        switch (info.getLightState()) {
            case SELECTED:
                holder.buttonBack.setBackground(this.context.getResources().getDrawable(
                        R.drawable.hiscenario_detail_musiclight_lightselected));
                holder.nameText.setSelected(true);
                break;
            case UNSELECTED:
                holder.buttonBack.setBackground(this.context.getResources()
                    .getDrawable(R.drawable.hiscenario_detail_music_light_background));
                holder.nameText.setSelected(false);
                break;
            case INITIAL:
                holder.buttonBack.setBackground(this.context.getResources()
                    .getDrawable(R.drawable.hiscenario_detail_music_light_background));
                holder.nameText.setSelected(false);
                break;
            default:
                break;
        }
    }

    private void onItemClick(int position, View view) {
        // Plain taps reach the controller only while the shared flag is true; otherwise the tap is
        // dropped.
        if (longClickEnabled.get()) {
            this.controller.onLightSelected(this.lights.get(position));
        }
    }

    private boolean onItemLongClick(LightViewHolder holder, int position, View view) {
        // Stored first so the hide step below acts on this item's text; the static field keeps
        // pointing at it after the call returns.
        lastClickedText = new WeakReference<HwTextView>(holder.nameText);
        holder.itemView.startAnimation(AnimationUtils.loadAnimation(AppContext.getContext(),
            R.anim.hiscenario_device_click_start));
        // Hide the name text of the pressed item
        if (LightListAdapter.lastClickedText != null) {
            HwTextView hwTextView = LightListAdapter.lastClickedText.get();
            if (hwTextView != null) {
                hwTextView.setVisibility(View.GONE);
            }
        }
        // Passes the card view and position so the controller can act on the pressed card itself.
        this.controller.onLightItemClick(holder.buttonBack, this.lights.get(position), position);
        // Returning false leaves the long press unconsumed, so lifting the finger can still fire
        // the click listener set at bind time.
        return false;
    }

    /**
     * Caches the three views the adapter touches so binds skip repeated lookups.
     */
    public class LightViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout buttonBack;
        public HwImageView lightIcon;
        public HwTextView nameText;

        public LightViewHolder(View itemView) {
            super(itemView);
            // Haptic feedback is off, so the long press that drives onItemLongClick gives no
            // default vibration.
            itemView.setHapticFeedbackEnabled(false);
            this.buttonBack = itemView.findViewById(R.id.light_button_back);
            this.lightIcon = itemView.findViewById(R.id.light_button);
            this.nameText = itemView.findViewById(R.id.light_name_text);
        }
    }
}
