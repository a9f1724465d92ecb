/*
 * Binds scenario items into a staggered card grid, using a layout chosen from the item type that
 * the constructor registers. A full bind goes through convert(item, helper), which switches on the
 * view type. Auto, half-auto, manual and AIGC cards share bindCardHeader for title, logo and
 * square sizing, then fill their own text, while divider and dummy-header rows span the whole grid
 * width. A bind with payloads reads only the last payload and touches just the switch or menu
 * icon. updateSwitchStatus shows start or close text for three seconds, with a counter on the item
 * so overlapping toggles restore the description only once.
 */
package com.huawei.hiscenario.create.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.DraggableModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.FloatUtil;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.view.CardRecyclerView;
import com.huawei.hiscenario.create.view.RecyclerSwitch;
import com.huawei.hiscenario.mine.view.CirclePointView;
import com.huawei.hiscenario.ui.bean.SwitchStatus;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.common.execute.ExecuteStatus;
import com.huawei.hiscenario.service.common.util.LanguageUtils;
import com.huawei.hiscenario.util.GlideUtils;
import com.huawei.hiscenario.util.SuperFontSizeUtil;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.List;

/**
 * 卡片
 */
public class CardAdapter extends BaseMultiItemQuickAdapter<ScenarioBrief, BaseViewHolder> implements DraggableModule {
    /**
     * Keys passed to addItemType, so an item's getItemType value picks its layout; -1 is also
     * tested literally in the payload bind.
     */
    private static final int TYPE_DUMMY_HEADER = -1;
    private static final int TYPE_AUTO = 0;
    private static final int TYPE_MANUAL = 1;
    private static final int TYPE_VIEW_BOARD = 2;
    private static final int TYPE_HALF_AUTO = 3;
    private static final int TYPE_DIVIDER = 4;
    private static final int TYPE_AIGC = 5;

    public final Context context;
    /**
     * Supplies the span count, full width and margins used to size every card and container.
     */
    public final AutoScreenColumn screenColumn;

    public CardAdapter(Context context, List<ScenarioBrief> dataList) {
        super(dataList);
        this.context = context;
        screenColumn = new AutoScreenColumn(context);
        addItemType(TYPE_DIVIDER, R.layout.hiscenario_card_divider);
        addItemType(TYPE_DUMMY_HEADER, R.layout.hiscenario_card_dummy_header);
        addItemType(TYPE_AUTO, R.layout.hiscenario_card_auto);
        addItemType(TYPE_MANUAL, R.layout.hiscenario_card_manual);
        addItemType(TYPE_VIEW_BOARD, R.layout.hiscenario_card_view_board);
        // Half-auto reuses the auto layout, so both are bound by the same switch branch and both
        // carry the recycler switch.
        addItemType(TYPE_HALF_AUTO, R.layout.hiscenario_card_auto);
        addItemType(TYPE_AIGC, R.layout.hiscenario_card_aigc);
    }

    @SuppressLint("RestrictedApi")
    public final void bindCardHeader(ScenarioBrief item, @NonNull BaseViewHolder helper) {
        // A show flag of "1" hides the card while it still holds its place in the adapter.
        helper.itemView.setVisibility("1".equals(item.getShowFlag()) ? View.GONE : View.VISIBLE);

        HwTextView tvTitle = helper.getView(R.id.tv_title);
        tvTitle.setText(item.getTitle());
        tvTitle.setGravity(LanguageUtils.isRtlLanguage() ? Gravity.END : Gravity.START);
        ViewGroup.LayoutParams params = tvTitle.getLayoutParams();
        ViewGroup.MarginLayoutParams marginParams =
                params instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) params
                        : new ViewGroup.MarginLayoutParams(params);
        // Start and end margins are 12dp; the bottom margin is 12dp unless the big-font-scale
        // check is true, when it drops to 0.
        marginParams.setMargins(SizeUtils.dp2px(12.0F), 0, SizeUtils.dp2px(12.0F),
                AppUtils.isFontScaleBigS() ? 0 : SizeUtils.dp2px(12.0F));
        HwImageView ivLogo = helper.findView(R.id.iv_logo);
        GlideUtils.loadWithError(item.getLogo(), ivLogo, R.drawable.hiscenario_scene_create_name_default_icon);

        FrameLayout fmHotZone = helper.getView(R.id.menu_hot_zone);
        fmHotZone.setBackground(context.getDrawable(R.drawable.hiscenario_more_small_gray));
        int fullWidth = screenColumn.getFullWidth();
        int spanCount = screenColumn.getSpanCount4CardRecyclerView();
        // Column width comes from the full width minus the outer margin on both sides, less the
        // card's own margin, with integer division by span count: width 1080, basic margin 48,
        // card margin 12, two spans gives (1080 - 72) / 2 = 504.
        int width = (fullWidth
                - (screenColumn.getBasicLRMargin() - CardRecyclerView.getCardMargin(screenColumn)) * 2) / spanCount;
        // The 2/2 ratio keeps the card square, and the 0.5 rounds to nearest, so 504 stays 504.
        int height = (int) (FloatUtil.multiply(width, FloatUtil.div(2.0F, 2.0F)) + 0.5F);

        LinearLayout layout = helper.getView(R.id.cardview);
        // The existing params object is changed in place instead of being replaced with
        // setLayoutParams.
        layout.getLayoutParams().height = height;
        layout.getLayoutParams().width = width;
        FrameLayout container = helper.getView(R.id.container);
        LinearLayout.LayoutParams containerLayoutParams =
                (LinearLayout.LayoutParams) FindBugs.cast(container.getLayoutParams());
        int normalLeftRightMargin =screenColumn.getBaseItemLeftRightMargin() ;
        // Inner container gets the item side margins on both sides and the base bottom margin
        // below.
        containerLayoutParams.setMargins(normalLeftRightMargin, 0, normalLeftRightMargin,
                screenColumn.getBaseItemBottomMargin());
    }

    /**
     * Payload marker with no fields: any two instances are equal and share one hash code, so the
     * payload bind tells it apart by type alone.
     */
    public static final class StatusBundle {
        @Override
        public final boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            return obj instanceof StatusBundle;
        }

        @Override
        public final int hashCode() {
            return 6115;
        }

        @Override
        public final String toString() {
            return "CardAdapter.StatusBundle(scenarioId=null, isExecuting=false)";
        }
    }

    /**
     * Empty payload marker recognised only by its type in the payload bind.
     */
    public static final class RunningBundle {
    }

    /**
     * Bind without payloads, forwarded to the view-type switch with the arguments in the other
     * order.
     */
    @Override
    public void convert(@NonNull BaseViewHolder helper, ScenarioBrief item) {
        convert(item, helper);
    }

    @Override
    public final void convert(@NonNull BaseViewHolder helper, ScenarioBrief item,
            List payloads) {
        // Only the last payload counts, so earlier payloads queued for the same bind are dropped;
        // an empty list would make get(-1) throw.
        Object payloadObj = payloads.get(payloads.size() - 1);
        // View type -1 is the dummy header, which has no switch or menu to update.
        if (helper.getItemViewType() == -1) {
            return;
        }
        if (payloadObj instanceof SwitchStatus) {
            // A non-null touch flag routes through updateSwitchStatus, which also shows the
            // temporary start or close text; otherwise the switch is just made visible and set.
            if (((SwitchStatus) payloadObj).getIsByTouch() != null) {
                updateSwitchStatus(helper, ((SwitchStatus) payloadObj).getIsChecked(), item);
            } else {
                RecyclerSwitch btSwitch = helper.getView(R.id.recycler_switch);
                btSwitch.setVisibility(View.VISIBLE);
                btSwitch.setOn(((SwitchStatus) payloadObj).getIsChecked());
            }
        } else if (payloadObj instanceof RunningBundle) {
            RunningBundle bundle = (RunningBundle) FindBugs.nonNullCast(payloadObj);
            HwImageView ibMenu = helper.getView(R.id.ib_menu);

            if (ExecuteStatus.RUNNING == null) {
                ibMenu.setImageResource(R.drawable.hiscenario_ic_stop_new);
            } else {
                ibMenu.setImageResource(R.drawable.hiscenario_more_small_gray);
            }

            // Only auto and half-auto layouts hold a recycler switch, so other types skip this
            // lookup.
            if (item.getItemType() == TYPE_AUTO || item.getItemType() == TYPE_HALF_AUTO) {
                RecyclerSwitch btSwitch = helper.getView(R.id.recycler_switch);
                btSwitch.setEnabled(!(ExecuteStatus.RUNNING == null || ExecuteStatus.STOPPING == null));
            }

            HwImageView ivLogo = helper.getView(R.id.ib_menu);
        } else if (payloadObj instanceof StatusBundle) {
            StatusBundle bundle = (StatusBundle) payloadObj;
            HwImageView ibMenu = helper.getView(R.id.ib_menu);
            ibMenu.setImageResource(R.drawable.hiscenario_more_small_gray);
            if (item.getItemType() == TYPE_AUTO || item.getItemType() == TYPE_HALF_AUTO) {
                RecyclerSwitch btSwitch = helper.getView(R.id.recycler_switch);
                btSwitch.setEnabled(true);
            }

        } else {
            // Any other payload leaves the bound views unchanged.
            FindBugs.nop();
        }
    }


    /**
     * Applies the checked state to the switch and shows start or close text in the description
     * slot, then puts the item's own description back after 3000 ms.
     */
    public final void updateSwitchStatus(BaseViewHolder helper, boolean isChecked, ScenarioBrief item) {
        RecyclerSwitch btSwitch = helper.getView(R.id.recycler_switch);
        btSwitch.applyChecked(isChecked);

        // The count holds how many restores are pending: two toggles within three seconds raise it
        // 0 to 1 to 2, the first delayed task lowers it to 1 and does nothing, and only the
        // second, reaching 0, restores the text.
        item.setDescriptionCount(item.getDescriptionCount() + 1);
        helper.setText(R.id.tv_sp_desc, isChecked ? context.getString(R.string.hiscenario_auto_execution_start) :
                context.getString(R.string.hiscenario_auto_execution_close));

        // Handler() with no arguments uses the calling thread's Looper, so this must run on a
        // thread that has one, normally the main thread.
        new Handler().postDelayed(() -> {
            // The count is lowered before the context check, so it stays balanced even when the
            // restore is skipped.
            item.setDescriptionCount(item.getDescriptionCount() - 1);
            if (getContext() == null) {
                return;
            }
            if (item.getDescriptionCount() == 0) {
                // With no description info the slot is emptied rather than left showing the
                // temporary text.
                if (item.getDescriptionInfo() != null) {
                    helper.setText(R.id.tv_sp_desc, item.getDescriptionInfo());
                } else {
                    String tmpName = "";
                    helper.setText(R.id.tv_sp_desc, tmpName);
                }
            }
        }, 3000L);
    }

    /**
     * Full bind, chosen by the holder's view type rather than by reading the item again.
     */
    public void convert(ScenarioBrief item, @NonNull BaseViewHolder helper) {
        switch (helper.getItemViewType()) {
            case TYPE_AUTO:
            case TYPE_HALF_AUTO:
                bindCardHeader(item, helper);
                boolean status = item.isStatus();
                RecyclerSwitch btSwitch = helper.getView(R.id.recycler_switch);
                btSwitch.setVisibility(View.VISIBLE);
                // The item's status sets the switch position, and an item with alpha gets a
                // disabled switch.
                btSwitch.setOn(status);
                btSwitch = helper.getView(R.id.recycler_switch);
                btSwitch.setEnabled(!item.isHasAlpha());
                // An empty event description skips the update, so the view keeps whatever text it
                // already had.
                if (!TextUtils.isEmpty(item.getEventDesc())) {
                    TextView tvEventDesc = helper.getView(R.id.tv_eventDesc);
                    tvEventDesc.setText(item.getEventDesc());
                    tvEventDesc.setGravity(LanguageUtils.isRtlLanguage() ? Gravity.END : Gravity.START);
                    SuperFontSizeUtil.updateFontSize(tvEventDesc, R.dimen.emui_text_size_body3, 2.0F);
                }
                if (!TextUtils.isEmpty(item.getActionDesc())) {
                    TextView tvActionDesc = helper.getView(R.id.tv_actionDesc);
                    tvActionDesc.setText(item.getActionDesc());
                    tvActionDesc.setGravity(LanguageUtils.isRtlLanguage() ? Gravity.END : Gravity.START);
                    SuperFontSizeUtil.updateFontSize(tvActionDesc, R.dimen.emui_text_size_body3, 2.0F);
                }

                CirclePointView cvAction = helper.getView(R.id.cv_action);

                // Dark mode reads the dark icon colour, otherwise the normal one; an empty value
                // or one Color.parseColor rejects is logged, and the circle keeps its current
                // colour.
                if (ScreenUtils.getInstance().isDarkMode()) {
                    if (TextUtils.isEmpty(item.getIconColorDark())) {
                        FastLogger.error("SceneSelectActivity getIconColorDark is empty!");
                    } else {
                        try {
                            cvAction.setCircleColor(Color.parseColor(item.getIconColorDark()));
                        } catch (IllegalArgumentException exception) {
                            FastLogger.error("SceneSelectActivity get unknown dark color: " + item.getIconColorDark());
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(item.getIconColor())) {
                        FastLogger.error("SceneSelectActivity getIconColor is empty!");
                    } else {
                        try {
                            cvAction.setCircleColor(Color.parseColor(item.getIconColor()));
                        } catch (IllegalArgumentException exception) {
                            FastLogger.error("SceneSelectActivity get unknown color: " + item.getIconColor());
                        }
                    }
                }
                break;
            case TYPE_MANUAL:
                bindCardHeader(item, helper);
                if (!TextUtils.isEmpty(item.getActionDesc())) {
                    TextView tvActionDesc = helper.getView(R.id.tv_actionDesc);
                    tvActionDesc.setText(item.getActionDesc());
                    tvActionDesc.setGravity(LanguageUtils.isRtlLanguage() ? Gravity.END : Gravity.START);
                    SuperFontSizeUtil.updateFontSize(tvActionDesc, R.dimen.emui_text_size_body3, 2.0F);
                }
                break;
            case TYPE_DIVIDER:
                LinearLayout dividerLayout = helper.getView(R.id.divider);
                // Clears any click listener on the divider row so it does not react to taps.
                dividerLayout.setOnClickListener(null);
                StaggeredGridLayoutManager.LayoutParams layoutParams =
                        (StaggeredGridLayoutManager.LayoutParams) FindBugs.cast(
                                helper.itemView.getLayoutParams());
                // Full span makes the divider take a whole row across all staggered columns.
                layoutParams.setFullSpan(true);
                dividerLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Fixed at 48dp unless the large-font-scale check is true, when it wraps its text
                // instead.
                if (!AppUtils.isFontScaleL()) {
                    dividerLayout.getLayoutParams().height = SizeUtils.dp2px(48);
                } else {
                    dividerLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                TextView dividerTxtView = helper.getView(R.id.dividerTxtView);
                dividerTxtView.setText(R.string.hiscenario_executed_when_auto_or_clicked_va);

                FrameLayout container = helper.getView(R.id.container);
                if (container.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) container.getLayoutParams();
                    int normalMargin = screenColumn.getBaseItemLeftRightMargin() ;
                    // Only the end margin is set here, unlike the card container, which gets both
                    // sides and a bottom margin.
                    containerParams.setMargins(0, 0, normalMargin, 0);
                }
                break;

            // A one-pixel, full-span, full-width row sitting at the top of the grid.
            case TYPE_DUMMY_HEADER:
                LinearLayout layout = helper.getView(R.id.cardview);
                StaggeredGridLayoutManager.LayoutParams lp =
                        (StaggeredGridLayoutManager.LayoutParams) FindBugs.cast(
                                helper.itemView.getLayoutParams());
                lp.setFullSpan(true);

                layout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                layout.getLayoutParams().height = 1;
                break;
            case TYPE_AIGC:
                // AIGC cards show their description, with the same alignment and font handling
                // used for the action text.
                bindCardHeader(item, helper);
                if (!TextUtils.isEmpty(item.getDescription())) {
                    TextView tvActionDesc = helper.getView(R.id.tv_description);
                    tvActionDesc.setText(item.getDescription());
                    tvActionDesc.setGravity(LanguageUtils.isRtlLanguage() ? Gravity.END : Gravity.START);
                    SuperFontSizeUtil.updateFontSize(tvActionDesc, R.dimen.emui_text_size_body3, 2.0F);
                }
                break;
            // Unknown view types are left unbound.
            default:
                break;
        }
    }
}
