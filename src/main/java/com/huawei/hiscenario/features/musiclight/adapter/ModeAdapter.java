/*
 * Binds each ModeInfo to a music light mode card. Data binding fills the card, the background
 * image is sized from the screen type, and three click targets are wired: apply, try and the card
 * itself. The apply and try buttons act only while enabled is true, and tapping the card opens the
 * detail page. All three paths cast the stored listener to MusicLightActivity and read or write
 * its shared state, such as isTrying, hasLights and its list and detail fragments.
 * onItemViewHolderCreated must run before convert, because convert reads the screenColumn it
 * creates.
 */
package com.huawei.hiscenario.features.musiclight.adapter;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.ui.view.CardRecyclerView.CardMoveListener;
import com.huawei.hiscenario.LightTrialHelper;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.core.databinding.HiscenarioMusiclightItemModeBinding;
import com.huawei.hiscenario.features.musiclight.ModeListFragment;
import com.huawei.hiscenario.features.musiclight.ModelDetailFragment;
import com.huawei.hiscenario.features.musiclight.MusicLightActivity;
import com.huawei.hiscenario.features.musiclight.fragment.BatchEditFragment;
import com.huawei.hiscenario.features.musiclight.fragment.IndividualEditFragment;
import com.huawei.wisescenario.musiclight.bean.ModeInfo;
import com.huawei.hiscenario.util.GlideUtils;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.util.List;

/**
 * Adapter for the music light mode cards.
 */
public class ModeAdapter extends BaseQuickAdapter<ModeInfo, BaseViewHolder> {


    /**
     * When false, apply and trial clicks are ignored. openModeDetail does not check this flag, so
     * card taps still open the detail page.
     */
    public boolean enabled = true;

    /**
     * Declared as CardMoveListener, but every click path casts it to MusicLightActivity, so it
     * must be that activity or a click throws ClassCastException.
     */
    public final CardMoveListener activity;

    /**
     * Passed to LightTrialHelper.startTrial together with the activity when a trial begins.
     */
    public final Handler handler;

    public final ScreenType screenType;

    /**
     * Replaced each time a view holder is created; convert reads its card margins to size the
     * background image.
     */
    public AutoScreenColumn screenColumn;

    public ModeAdapter(List<ModeInfo> data, CardMoveListener activity, ModeListFragment.WeakFragmentHandler handler,
        ScreenType screenType) {
        super(R.layout.hiscenario_musiclight_item_mode, data);
        this.activity = activity;
        this.handler = handler;
        this.screenType = screenType;
    }

    @Override
    public final void onItemViewHolderCreated(@NonNull BaseViewHolder viewHolder, int viewType) {
        // Binds once per created card view, so convert can fetch the existing binding with
        // getBinding instead of inflating again.
        DataBindingUtil.bind(viewHolder.itemView);
        // Needs a Context, which is why it is created here rather than in the constructor.
        screenColumn = new AutoScreenColumn(viewHolder.itemView.getContext());
    }

    @Override
    public final void convert(@NonNull BaseViewHolder holder, ModeInfo item) {

        HiscenarioMusiclightItemModeBinding binding = DataBindingUtil.getBinding(
            holder.itemView);
        // getBinding returns null for a view that was never bound; the rest of the card is still
        // wired in that case.
        if (binding != null) {
            binding.setData(item);
            // Applies the new item immediately, so a recycled card does not briefly show the
            // previous mode's data.
            binding.executePendingBindings();
        }

        HwButton editApply = holder.itemView.findViewById(R.id.edit_apply);
        editApply.setOnClickListener(v -> {
            // Tapping the mode that is already applied does nothing.
            if (enabled && !item.isApplied()){
                ((MusicLightActivity)activity).applyModeSelection(item.getId());
            }
        });

        ImageView backgroundImg = holder.itemView.findViewById(R.id.background_img);
        // On a normal screen the height is a third of the screen width minus both side margins,
        // e.g. (1080 - 2*48) / 3 = 328 px.
        if (screenType == ScreenType.SCREEN_NORMAL) {
            backgroundImg.getLayoutParams().height =
                (ScreenUtils.getScreenWidth(holder.itemView.getContext()) - screenColumn.getCardLRMargin() * 2) / 3;
        } else if (screenType == ScreenType.SCREEN_MATE_X) {
            // On a Mate X screen the same span is divided by 6, giving half the normal height,
            // e.g. (1080 - 96) / 6 = 164 px.
            backgroundImg.getLayoutParams().height = (ScreenUtils.getScreenWidth(holder.itemView.getContext()) -
                screenColumn.getCardLRMargin() * 2) / 6;
        } else {
            // Other screens fit two cards per row with an 8 dp gap, e.g. (1600 - 2*64 - 24) / 2 =
            // 724 px wide at 3x density; the height is then a third of that, 241 px after integer
            // division.
            backgroundImg.getLayoutParams().width =
                (ScreenUtils.getScreenWidth(holder.itemView.getContext()) -
                    screenColumn.getLrMarginForToolbarContent() * 2 -
                    SizeUtils.dp2px(8.0F)) / 2;
            backgroundImg.getLayoutParams().height = backgroundImg.getLayoutParams().width / 3;
        }
        // The loading drawable is shown until the background image arrives.
        GlideUtils.loadWithPlaceholder(item.getBackground(), backgroundImg,
            R.drawable.hiscenario_musiclight_img_loading);

        HwButton editTry = holder.itemView.findViewById(R.id.edit_try);
        // Listeners are set again on every bind so they capture the current item and holder, not
        // those of a recycled card.
        editTry.setOnClickListener(v -> toggleTrial(item, holder, v));
        holder.itemView.setOnClickListener(v -> openModeDetail(item, v));

    }

    /**
     * Does nothing until lights are chosen.
     */
    public final void openModeDetail(ModeInfo modeInfo, View view) {
        // Sets savePending, puts the mode name in the title and switches the title buttons to mode
        // 1. The right button is only made visible, never hidden here, for non-default modes.
        MusicLightActivity musicLightActivity = (MusicLightActivity)activity;
        if (musicLightActivity.hasLights) {
            musicLightActivity.savePending.set(true);
            musicLightActivity.titleTextView.setText(modeInfo.getName());
            musicLightActivity.switchTitleButtonMode(1);
            if (!modeInfo.isDefault()) {
                musicLightActivity.rightButton.setVisibility(View.VISIBLE);
            }
            // The detail page edits a copy so the list entry stays untouched until saved
            ModelDetailFragment detailFragment = musicLightActivity.modelDetailFragment;
            ModeInfo clonedInfo = modeInfo.myClone();
            // The detail page and its batch and individual edit fragments all receive the same
            // clone, so edits made in either tab land on one copy.
            detailFragment.selectedMode = clonedInfo;
            // Reset because the detail page now starts from a fresh copy with no edits.
            musicLightActivity.hasChanges = false;
            BatchEditFragment batchEditFragment = detailFragment.batchEditFragment;
            batchEditFragment.modeInfo = clonedInfo;
            // loadData is called after modeInfo is assigned, so each fragment reads the new clone.
            batchEditFragment.loadData();
            IndividualEditFragment individualEditFragment = detailFragment.individualEditFragment;
            individualEditFragment.modeInfo = clonedInfo;
            individualEditFragment.loadData();
            // The detail page gets the list adapter's own data list, not a copy.
            musicLightActivity.modelDetailFragment.modeInfos =
                musicLightActivity.modeListFragment.adapter.getData();
            // The first open adds the detail fragment to the modeFragment container, tagged with
            // its class name; later opens only show it again. commitNow applies the change
            // synchronously before the method returns.
            if (!musicLightActivity.modelDetailFragment.isAdded()) {
                musicLightActivity.getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.hiscenario_fragment_slide_right_in,
                        R.anim.hiscenario_fragment_slide_right_out)
                    .hide(musicLightActivity.modeListFragment)
                    .add(R.id.modeFragment, musicLightActivity.modelDetailFragment,
                        ModelDetailFragment.class.getName())
                    .commitNow();
            } else {
                musicLightActivity.getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.hiscenario_fragment_slide_right_in,
                        R.anim.hiscenario_fragment_slide_right_out)
                    .hide(musicLightActivity.modeListFragment)
                    .show(musicLightActivity.modelDetailFragment)
                    .commitNow();
            }
        }
    }

    /**
     * Only one trial runs at a time: a start is ignored while the activity's isTrying flag is
     * set.
     */
    public final void toggleTrial(ModeInfo modeInfo, BaseViewHolder viewHolder, View view) {
        // While disabled, both starting and stopping a trial are ignored.
        if (!enabled) {
            return;
        }
        if (modeInfo.isTrying()) { // Clicking while trying stops the running trial
            ((MusicLightActivity)activity).isTrying = false;
            modeInfo.setTrying(false);
            LightTrialHelper.stopTrial(view.getContext());
            // Rebinds this card so it reflects that it is no longer trying.
            notifyItemChanged(viewHolder.getAdapterPosition());
        } else {
            MusicLightActivity musicLightActivity = (MusicLightActivity)activity;
            if (musicLightActivity.isTrying) {
                return;
            }
            // Both flags are set before startTrial, so a second tap on another card is rejected by
            // the check above.
            musicLightActivity.isTrying = true;
            modeInfo.setTrying(true);
            LightTrialHelper.startTrial(view.getContext(), modeInfo, activity, handler);
        }
    }
}
