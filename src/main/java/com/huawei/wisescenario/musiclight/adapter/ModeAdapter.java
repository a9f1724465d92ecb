/*
 * Binds ModeInfo items into cards through data binding and routes three kinds of tap on each card
 * to a MusicLightView controller. The binding is attached once per view holder and refilled on
 * each convert, which also sizes the background image for the stored screen type and loads it with
 * a placeholder. The enabled flag, set from outside through setEnabled, gates apply and try taps
 * but not taps on the card itself. Starting a try sets both the item's trying flag and the
 * controller's applied flag, and a new try starts only while the controller reports not applied.
 */
package com.huawei.wisescenario.musiclight.adapter;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.ThemeManager;
import com.huawei.hiscenario.ImageLoader2;
import com.huawei.hiscenario.MusicLightView;
import com.huawei.hiscenario.MusicLightHelper;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.core.databinding.HiscenarioMusiclightItemModeBinding;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.wisescenario.musiclight.bean.ModeInfo;

import java.util.List;

public class ModeAdapter extends BaseQuickAdapter<ModeInfo, BaseViewHolder> {
    public MusicLightView controller;
    public Handler handler;
    public AutoScreenColumn screenColumn;
    public boolean enabled = true;
    public ScreenType screenType;

    public ModeAdapter(List<ModeInfo> data, MusicLightView controller, Handler handler,
        ScreenType screenType) {
        super(R.layout.hiscenario_musiclight_item_mode, data);
        this.controller = controller;
        this.handler = handler;
        this.screenType = screenType;
    }

    @Override
    public void onItemViewHolderCreated(@NonNull BaseViewHolder viewHolder, int viewType) {
        // Attaches the generated binding to the item view once, so convert can fetch it with
        // getBinding instead of binding again.
        DataBindingUtil.bind(viewHolder.itemView);
        // Rebuilt for each created holder; convert reads margins from whichever instance was made
        // last.
        this.screenColumn = new AutoScreenColumn(viewHolder.itemView.getContext());
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ModeInfo item) {
        HiscenarioMusiclightItemModeBinding binding = DataBindingUtil.getBinding(helper.itemView);
        // With no binding the data update is skipped, but listeners and sizing still run;
        // executePendingBindings applies the item at once so a recycled view does not show the
        // previous mode.
        if (binding != null) {
            binding.setModeInfo(item);
            binding.executePendingBindings();
        }
        ((HwButton) helper.itemView.findViewById(R.id.edit_apply)).setOnClickListener(view -> onApplyClick(item, view));
        ImageView backgroundImg = helper.itemView.findViewById(R.id.background_img);

        // Normal screens use a third of the width inside the card margins (1080px window, 48px
        // margin: 984/3 = 328px); SCREEN_MATE_X uses a sixth (164px). Others get half the width
        // minus toolbar margins and an 8dp gap, with height a third of that (72px margins, density
        // 3: (1080-144-24)/2 = 456px wide, 152px high).
        if (this.screenType == ScreenType.SCREEN_NORMAL) {
            backgroundImg.getLayoutParams().height =
                (ThemeManager.getWindowWidth(helper.itemView.getContext()) - this.screenColumn.getCardLRMargin() * 2) / 3;
        } else if (this.screenType == ScreenType.SCREEN_MATE_X) {
            backgroundImg.getLayoutParams().height =
                (ThemeManager.getWindowWidth(helper.itemView.getContext())
                    - this.screenColumn.getCardLRMargin() * 2) / 6;
        } else {
            backgroundImg.getLayoutParams().width = (ThemeManager.getWindowWidth(helper.itemView.getContext())
                - this.screenColumn.getLrMarginForToolbarContent() * 2 - CollectionUtils.dpToPx(8f)) / 2;
            backgroundImg.getLayoutParams().height = backgroundImg.getLayoutParams().width / 3;
        }

        // The loading drawable stays visible until the image arrives.
        ImageLoader2.loadImageWithPlaceholder(item.getBackground(), backgroundImg,
            R.drawable.hiscenario_musiclight_img_loading);
        ((HwButton) helper.itemView.findViewById(R.id.edit_try))
            .setOnClickListener(view -> onTryClick(item, helper, view));
        helper.itemView.setOnClickListener(view -> onItemClick(item, view));
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private void onApplyClick(ModeInfo item, View view) {
        // Ignored when disabled or when the mode is already applied; otherwise the controller adds
        // the device by the mode's id.
        if (this.enabled && !item.isApplied()) {
            this.controller.addDevice(item.getId());
        }
    }

    private void onItemClick(ModeInfo item, View view) {
        this.controller.onModeLoaded(item);
    }

    private void onTryClick(ModeInfo item, BaseViewHolder helper, View view) {
        if (!this.enabled) {
            return;
        }
        // A tap on a trying item stops it: applied is cleared, trying is reset, audio focus is
        // probed and this row is redrawn. The first tap only shows the try dialog and does not
        // redraw the row.
        if (item.isTrying()) {
            this.controller.setApplied(false);
            item.setTrying(false);
            MusicLightHelper.probeAudioFocus(view.getContext());
            notifyItemChanged(helper.getAdapterPosition());
        } else if (!this.controller.isApplied()) {
            this.controller.setApplied(true);
            item.setTrying(true);
            MusicLightHelper.showTryDialog(view.getContext(), item, this.controller, this.handler);
        }
    }
}
