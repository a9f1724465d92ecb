/*
 * Binds a grid with one light per item. The background and the name's selected state follow each
 * light's state, the icon loads through GlideUtils, and the square tile is sized from the screen
 * width, margins and column count. When the shared clickEnabled flag is set, a tap asks the
 * listener to focus that light. A long press animates the tile, hides its name and asks the
 * listener to show a delete menu. The listener is cast to MusicLightActivity for both calls.
 */
package com.huawei.hiscenario.features.musiclight.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.huawei.hiscenario.ui.view.CardRecyclerView.CardMoveListener;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.features.musiclight.MusicLightActivity;
import com.huawei.hiscenario.features.musiclight.bean.LightInfo;
import com.huawei.hiscenario.util.GlideUtils;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class LightListAdapter extends RecyclerView.Adapter {
    /**
     * Static, so every instance shares the name hidden by the latest long press. The weak
     * reference lets that view be collected.
     */
    public static WeakReference<HwTextView> lastTappedText;
    public final List<LightInfo> lights;
    public final Context context;
    public final AutoScreenColumn screenColumn;
    public final ScreenType screenType;
    public final CardMoveListener listener;
    /**
     * Shared with the caller and read at tap time, so taps can be switched on or off without
     * rebinding.
     */
    public final AtomicBoolean clickEnabled;

    public LightListAdapter(
            Context context, AtomicBoolean clickEnabled, List<LightInfo> lights, CardMoveListener listener) {
        this.context = context;
        this.clickEnabled = clickEnabled;
        this.lights = lights;
        this.listener = listener;
        screenType = new AutoScreenColumn(context).getScreenType();
        screenColumn = new AutoScreenColumn(context);
    }

    @Override
    public final int getItemCount() {
        // A null list shows as an empty grid.
        return lights != null ? lights.size() : 0;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holders come from onCreateViewHolder, which only builds LightViewHolder.
        onBindViewHolder((LightViewHolder) holder, position);
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.hiscenario_musiclight_item_light_new, parent,
                false);
        return new LightViewHolder(view);
    }

    public final void onBindViewHolder(@NonNull LightViewHolder holder, int position) {
        if (lights.size() > 0) {
            LightInfo lightInfo = lights.get(position);
            switch (lightInfo.getLightState()) {
                case INITIAL:
                    holder.lightBack.setBackground(
                            context.getResources().getDrawable(R.drawable.hiscenario_detail_music_light_background));
                    holder.lightNameText.setSelected(false);
                    break;
                case SELECTED:
                    holder.lightBack.setBackground(context.getResources().getDrawable(
                            R.drawable.hiscenario_detail_musiclight_lightselected));
                    holder.lightNameText.setSelected(true);
                    break;
                case UNSELECTED:
                    holder.lightBack.setBackground(
                            context.getResources().getDrawable(R.drawable.hiscenario_detail_music_light_background));
                    holder.lightNameText.setSelected(false);
                    break;
                default:
                    break;
            }
            if (null != lights.get(position).getIcon()) {
                GlideUtils.load(lights.get(position).getIcon(), holder.lightImage, Priority.HIGH);
            }
        }
        int column = screenType.getMusicLightGridColumnCount();
        int noMarginWidth = ScreenUtils.getScreenWidth(holder.itemView.getContext())
                - screenColumn.getCardLRMargin() * 2 - SizeUtils.dp2px(4) - SizeUtils.dp2px(12) * column;

        // Fixed amounts are subtracted for the margins, 4 dp, and 12 dp per column before
        // splitting by column. For example, 1080 - 96 - 12 - 4 * 36 = 828 px, and 828 / 4 = 207 px
        // per tile at 3x density with 48 px margins.
        int itemWidth = noMarginWidth / column;
        // Pad and foldable screen types measure from the toolbar-content margin instead of the
        // card margin.
        if (screenColumn.getScreenType() == ScreenType.SCREEN_PAD
                || screenColumn.getScreenType() == ScreenType.SCREEN_MATE_X) {
            itemWidth = (ScreenUtils.getScreenWidth(holder.itemView.getContext())
                    - screenColumn.getLrMarginForToolbarContent() * 2 - SizeUtils.dp2px(4) - SizeUtils.dp2px(12) * column) / column;
        }
        ViewGroup.LayoutParams layoutParams = holder.lightBack.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemWidth;

        holder.lightNameText.getLayoutParams().width = itemWidth;
        holder.lightNameText.setGravity(Gravity.CENTER_HORIZONTAL);
        holder.lightNameText.setText(lights.get(position).getDevName());

        // The position captured here stays fixed until the next bind.
        holder.lightBack.setOnLongClickListener((v) -> onLightLongClick(holder, position, v));
        holder.lightBack.setOnClickListener((v) -> {
            // Taps are ignored while the flag is false.
            if (clickEnabled.get()) {
                ((MusicLightActivity) listener).focusLight(lights.get(position));
            }
        });
    }

    public final boolean onLightLongClick(LightViewHolder holder, int position, View view) {
        // Points the shared reference at this tile's name before it is hidden.
        lastTappedText = new WeakReference<>(holder.lightNameText);
        Animation animation = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.hiscenario_device_click_start);
        holder.itemView.startAnimation(animation);
        if (lastTappedText != null) {
            HwTextView lastTappedTxt = lastTappedText.get();
            if (lastTappedTxt != null) {
                lastTappedTxt.setVisibility(View.GONE);
            }
        }
        ((MusicLightActivity) listener).showDeleteMenu(holder.lightBack, lights.get(position), position);
        // Returning false leaves the long press unconsumed, so Android may still run the view's
        // click handling when the finger lifts.
        return false;
    }

    public final class LightViewHolder extends RecyclerView.ViewHolder {
        public final HwImageView lightImage;
        public final HwTextView lightNameText;
        public final RelativeLayout lightBack;

        public LightViewHolder(View view) {
            super(view);
            // Turns off the vibration that the long press would otherwise give.
            view.setHapticFeedbackEnabled(false);
            lightBack = view.findViewById(R.id.light_button_back);
            lightImage = view.findViewById(R.id.light_button);
            lightNameText = view.findViewById(R.id.light_name_text);
        }
    }
}
