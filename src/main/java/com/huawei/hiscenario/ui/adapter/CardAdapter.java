/*
 * Binds scenario cards in a staggered grid, picking a layout per item type as registered in the
 * constructor, where types 0 and 3 share the auto card layout. A full bind in convert sizes each
 * card from the screen width and the column count, loads its logo and sets its switch. A bind with
 * payloads only applies the last payload: a switch change, an execution status or an executing
 * flag. Status texts shown in tv_sp_desc are temporary and are reset later by delayed tasks on a
 * Handler. Each task first checks with isBoundTo that the holder still shows the same item.
 */
package com.huawei.hiscenario.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.DraggableModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.AppInstallChecker;
import com.huawei.hiscenario.util.GlideUtils;
import com.huawei.hiscenario.ThemeManager;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.CardRadio;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.service.common.execute.ExecuteStatus;
import com.huawei.hiscenario.ui.bean.SwitchStatus;
import com.huawei.hiscenario.ui.view.CardRecyclerView;
import com.huawei.hiscenario.ui.view.RecyclerSwitch;
import com.huawei.uikit.hwimageview.widget.HwImageView;

import java.util.HashMap;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

/**
 * class card adapter
 */
@Slf4j
public class CardAdapter extends BaseMultiItemQuickAdapter<ScenarioBrief, BaseViewHolder> implements DraggableModule {
    /**
     * Used for string lookups when status texts are shown.
     */
    public final Context context;
    /**
     * Supplies the widths, margins and column count used for card sizing.
     */
    public final AutoScreenColumn screenColumn;

    /**
     * Runs 3 s after each toggle; the item's description counter counts pending toggles, so only
     * the last of several quick toggles restores the text. Example: two toggles within 3 s raise
     * the count to 2; the first callback lowers it to 1 and changes nothing, the second lowers it
     * to 0 and restores the description, or empty text if it is null.
     */
    private void updateDescriptionText(ScenarioBrief scenarioBrief, BaseViewHolder holder) {
        scenarioBrief.setDescriptionCount(scenarioBrief.getDescriptionCount() - 1);
        getContext();
        if (scenarioBrief.getDescriptionCount() == 0 && isBoundTo(holder, scenarioBrief)) {
            String text = scenarioBrief.getDescriptionInfo();
            if (text != null) {
                holder.setText(R.id.tv_sp_desc, text);
            } else {
                holder.setText(R.id.tv_sp_desc, "");
            }
        }
    }

    /**
     * Delayed tasks may run after the holder was recycled for another row, so this compares by
     * identity the item at the holder's adapter position, shifted past header rows. It returns
     * false when the holder has no position or the shifted index falls outside the data.
     */
    private boolean isBoundTo(BaseViewHolder holder, ScenarioBrief item) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        position -= getHeaderLayoutCount();
        return position >= 0 && position < getData().size() && getData().get(position) == item;
    }

    /**
     * The column count comes from CardRadio 0, and the size from getCardSize is written into the
     * card's existing layout params. The logo view is returned so the caller can load the image
     * into it.
     */
    public HwImageView bindCardView(@NonNull BaseViewHolder holder, ScenarioBrief item) {
        LinearLayout linearLayout = holder.getView(R.id.cardview);
        applyContainerMargins(holder);
        CardRadio cardRadio = CardRadio.getCardRadio(0);
        int columnNum = screenColumn.getColumnNum(cardRadio);
        CardSize cardSize = getCardSize(item.getType(), columnNum);
        HwImageView ivLogo = holder.findView(R.id.iv_logo);
        linearLayout.getLayoutParams().width = cardSize.width;
        linearLayout.getLayoutParams().height = cardSize.height;
        holder.setText(R.id.tv_title, item.getTitle());
        return ivLogo;
    }

    /**
     * set card container margins
     * @param holder view holder
     */
    public void applyContainerMargins(@NonNull BaseViewHolder holder) {
        // Margins are only set when the container's params are LinearLayout params; any other
        // params are left as they are.
        FrameLayout container = holder.getView(R.id.container);
        if (container.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            int margin = screenColumn.getBaseItemLeftRightMargin();
            int bottomMargin = screenColumn.getBaseItemBottomMargin();
            ((LinearLayout.LayoutParams) container.getLayoutParams()).setMargins(margin, 0, margin, bottomMargin);
        }
    }

    /**
     * set switch on
     */
    public void setSwitchOn(BaseViewHolder baseViewHolder, boolean checked) {
        // Forces the switch visible as well, since the same call serves full binds and payload
        // updates.
        RecyclerSwitch recyclerSwitch = baseViewHolder.getView(R.id.recycler_switch);
        recyclerSwitch.setVisibility(View.VISIBLE);
        recyclerSwitch.setOn(checked);
    }

    /**
     * The counter is raised before the 3 s task is posted, so updateDescriptionText can tell
     * whether later toggles are still pending. new Handler() uses the calling thread's Looper, so
     * this must run on a thread that has one, such as the main thread.
     */
    public final void onSwitchToggled(BaseViewHolder baseViewHolder, boolean checked, ScenarioBrief item) {
        RecyclerSwitch recyclerSwitch = baseViewHolder.getView(R.id.recycler_switch);
        recyclerSwitch.updateChecked(checked);
        item.setDescriptionCount(item.getDescriptionCount() + 1);
        int resId = checked ? R.string.hiscenario_auto_execution_start : R.string.hiscenario_auto_execution_close;
        baseViewHolder.setText(R.id.tv_sp_desc, context.getString(resId));
        new Handler().postDelayed(() -> updateDescriptionText(item, baseViewHolder), 3_000);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, ScenarioBrief item) {
        // Types 0, 1 and 3 are scenario cards, 4 is a full-width divider, -1 is a dummy header,
        // and any other type is left unbound.
        switch (holder.getItemViewType()) {
            case 0:
            case 1:
            case 3:
                HwImageView ivLogo = bindCardView(holder, item);
                GlideUtils.loadWithPlaceholder(item.getLogo(), ivLogo, R.drawable.hiscenario_scene_create_name_default_icon);
                if (holder.getItemViewType() == 0
                        || holder.getItemViewType() == 3) {
                    // Type 1 cards get no switch state here.
                    setSwitchOn(holder, item.isStatus());
                }
                if(holder.getItemViewType() == 0) {
                    RecyclerSwitch recyclerSwitch = holder.getView(R.id.recycler_switch);
                    // A switch is disabled here for items with alpha and enabled otherwise.
                    if(item.isHasAlpha()) {
                        recyclerSwitch.setEnabled(false);
                    } else {
                        recyclerSwitch.setEnabled(true);
                    }
                }
                if(holder.getItemViewType() == 3) {
                    RecyclerSwitch recyclerSwitch = holder.getView(R.id.recycler_switch);
                    if(item.isHasAlpha()) {
                        recyclerSwitch.setEnabled(false);
                    } else {
                        recyclerSwitch.setEnabled(true);
                    }
                }
                // A full bind resets the menu icon to its idle drawable; payload updates switch it
                // to the stop icon while a scenario runs.
                HwImageView ibMenu = holder.getView(R.id.ib_menu);
                ibMenu.setBackgroundResource(R.drawable.hiscenario_more_small_gray);
                break;
            case 4:
                applyContainerMargins(holder);
                LinearLayout dividerView = holder.getView(R.id.divider);
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                // The following cast assumes the list uses a StaggeredGridLayoutManager; other
                // layout params would throw ClassCastException.
                FindBugs.cast(layoutParams);
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
                dividerView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                // The divider row spans all columns and is 48 dp tall.
                dividerView.getLayoutParams().height = SizeUtils.dp2px(48.0f);
                break;
            case -1:
                LinearLayout cardView = holder.getView(R.id.cardview);
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                FindBugs.cast(lp);
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
                cardView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                // The dummy header spans all columns at a height of 1 px.
                cardView.getLayoutParams().height = 1;
                break;
            default:
                break;
        }
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, ScenarioBrief item, List<?> payloads) {
        // Only the last payload is applied and earlier ones are dropped; the list must not be
        // empty, or the index would be -1.
        Object obj = payloads.get(payloads.size() - 1);
        // The dummy header has no switch or menu views to update.
        if (holder.getItemViewType() == -1) {
            return;
        }
        if (obj instanceof SwitchStatus) {
            SwitchStatus switchStatus = (SwitchStatus) obj;
            // A non-null touch flag marks a change made by the user, which also shows the
            // temporary start or close text; otherwise only the switch state is mirrored.
            if (switchStatus.getIsByTouch() != null) {
                onSwitchToggled(holder, switchStatus.getIsChecked(), item);
            } else {
                setSwitchOn(holder, switchStatus.getIsChecked());
            }
        } else if (obj instanceof ExecuteStatusBundle) {
            // A null status would throw on ordinal() below.
            ExecuteStatus executeStatus = ((ExecuteStatusBundle) FindBugs.nonNullCast(obj)).status;
            HwImageView ibMenu = holder.getView(R.id.ib_menu);
            ibMenu.setBackgroundResource(executeStatus == ExecuteStatus.RUNNING ? R.drawable.hiscenario_ic_stop_new
                : R.drawable.hiscenario_more_small_gray);
            if (item.getItemType() == 0 || item.getItemType() == 3) {
                RecyclerSwitch recyclerSwitch = holder.getView(R.id.recycler_switch);
                // The switch stays disabled while the scenario is RUNNING or STOPPING.
                recyclerSwitch.setEnabled(executeStatus != ExecuteStatus.RUNNING && executeStatus != ExecuteStatus.STOPPING);
            }
            HwImageView ibMenuUi = holder.getView(R.id.ib_menu);
            // description text is chosen by the position of the status in ExecuteStatus
            switch (executeStatus.ordinal()) {
                // Ordinals 2, 5 and any above 7 fall through to the failure text; ordinal 1 shows
                // no text.
                case 0:
                    holder.setText(R.id.tv_sp_desc, this.context.getString(R.string.hiscenario_execute_ing));
                    break;
                case 1:
                    ibMenuUi.setBackgroundResource(R.drawable.hiscenario_more_small_gray);
                    break;
                case 3:
                    holder.setText(R.id.tv_sp_desc, this.context.getString(R.string.hiscenario_execute_scenario_log_success));
                    break;
                case 4:
                    holder.setText(R.id.tv_sp_desc, this.context.getString(R.string.hiscenario_scene_execute_partially_successful));
                    break;
                case 6:
                    holder.setText(R.id.tv_sp_desc, this.context.getString(R.string.hiscenario_execute_canceled));
                    break;
                case 7:
                    holder.setText(R.id.tv_sp_desc, this.context.getString(R.string.hiscenario_no_network));
                    break;
                default:
                    holder.setText(R.id.tv_sp_desc, this.context.getString(R.string.hiscenario_execute_fail));
                    break;
            }
            // Applied after the switch, so the final icon depends only on whether the status is
            // RUNNING and overrides whatever case 1 set.
            ibMenuUi.setBackgroundResource(executeStatus == ExecuteStatus.RUNNING ? R.drawable.hiscenario_ic_stop_new
                : R.drawable.hiscenario_more_small_gray);
            // The status text is cleared after 5 s whatever it says, including the executing text,
            // if the holder still shows this item.
            new Handler().postDelayed(() -> {
                if (isBoundTo(holder, item)) {
                    holder.setText(R.id.tv_sp_desc, "");
                }
            }, 5_000);
        } else if (obj instanceof StatusBundle) {
            // The executing flag sets the stop or idle menu icon and, for switch-bearing types,
            // disables the switch while executing.
            StatusBundle statusBundle = (StatusBundle) obj;
            HwImageView ibMenu = holder.getView(R.id.ib_menu);
            ibMenu.setBackgroundResource(!statusBundle.isExecuting ? R.drawable.hiscenario_more_small_gray
                : R.drawable.hiscenario_ic_stop_new);
            if (item.getItemType() == 0 || item.getItemType() == 3) {
                RecyclerSwitch recyclerSwitch = holder.getView(R.id.recycler_switch);
                recyclerSwitch.setEnabled(!statusBundle.isExecuting);
            }
        } else {
            FindBugs.nop();
        }
    }

    /**
     * get modal card size
     * @param scenarioCardType card type
     * @param column column
     * @return card size
     */
    public CardSize getModalCardSize(Integer scenarioCardType, int column) {
        // Width is (baseWidth - 2 * (margin - cardMargin)) / column with integer division; height
        // is two thirds of the width, or equal to it under a big font scale, and type 2 doubles
        // it. Example: baseWidth 1080, margin 24, cardMargin 12 gives extraSpace 24; with 2
        // columns width is 528 and height 352, or 704 for type 2. The type is unboxed for the
        // comparison, so it must not be null.
        int baseWidth = screenColumn.getUsableWidthForModal();
        if (DensityUtils.isPadLandscapeMagic(getContext())) {
            int padding = SizeUtils.dp2px(24.0f);
            baseWidth -= padding;
        }
        int margin = screenColumn.getBasicLRMargin();
        int extraSpace = (margin - CardRecyclerView.getCardMargin(screenColumn)) * 2;
        int width = (baseWidth - extraSpace) / column;
        int height = width * 2 / 3;
        if (AppInstallChecker.isBigFontScale()) {
            height = width;
        }
        if (scenarioCardType == 2) {
            return new CardSize(width, height * 2);
        }
        return new CardSize(width, height);
    }

    /**
     * get card size
     * @param scenarioCardType card type
     * @param column column
     * @return card size
     */
    public CardSize getCardSize(Integer scenarioCardType, int column) {
        // Same arithmetic as getModalCardSize, but it starts from the full width and the card
        // margin instead of the modal width and basic margin. A landscape pad layout takes another
        // 24 dp off first.
        int baseWidth = screenColumn.getFullWidth();
        if (DensityUtils.isPadLandscapeMagic(getContext())) {
            int padding = SizeUtils.dp2px(24.0f);
            baseWidth -= padding;
        }
        int margin = screenColumn.getCardLRMargin();
        int extraSpace = (margin - CardRecyclerView.getCardMargin(screenColumn)) * 2;
        int width = (baseWidth - extraSpace) / column;
        int height = width * 2 / 3;
        if (AppInstallChecker.isBigFontScale()) {
            height = width;
        }
        if (scenarioCardType == 2) {
            return new CardSize(width, height * 2);
        }
        return new CardSize(width, height);
    }

    /**
     * constructor
     * @param data list
     * @param ctx ctx
     */
    public CardAdapter(List<ScenarioBrief> data, Context ctx) {
        // Each addItemType maps a view type to its layout; items whose type has no mapping cannot
        // be inflated.
        super(data);
        new HashMap();
        this.context = ctx;
        ThemeManager.init(ctx);
        this.screenColumn = new AutoScreenColumn(ctx);
        addItemType(4, R.layout.hiscenario_card_divider);
        addItemType(-1, R.layout.hiscenario_card_dummy_header);
        addItemType(0, R.layout.hiscenario_card_auto);
        addItemType(1, R.layout.hiscenario_card_manual);
        addItemType(2, R.layout.hiscenario_card_view_board);
        addItemType(3, R.layout.hiscenario_card_auto);
    }

    /**
     * scenario execution status bundle
     */
    @EqualsAndHashCode
    @ToString
    public static class StatusBundle {
        /**
         * Lombok generates equals and hashCode over both fields.
         */
        public String scenarioId;
        public boolean isExecuting;
    }

    /**
     * execute status bundle
     */
    public static class ExecuteStatusBundle {
        /**
         * Read by the payload convert; its ordinal picks the description text.
         */
        public ExecuteStatus status;
    }

    /**
     * card size
     */
    @EqualsAndHashCode
    @ToString
    public static class CardSize {
        /**
         * Width and height in pixels.
         */
        public int width;
        public int height;

        /**
         * Stores the two sizes as given, with no checks.
         */
        public CardSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
