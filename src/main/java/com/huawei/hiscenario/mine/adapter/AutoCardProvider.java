/*
 * Renders the AUTO card type. It picks a big or normal layout by font scale and aligns event and
 * action text by reading direction. It then places and colours the two circle markers, binds the
 * MineUICard, and sets accessibility labels for the card, its text area and its switch. Layout and
 * binding choice both use AppUtils.isFontScaleBigS(), so they match. The action circle's colour
 * comes from the card's dark or light colour string, chosen by dark mode.
 * CirclePointView.DEFAULT_COLOR is used when that string is empty or cannot be parsed.
 */
package com.huawei.hiscenario.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.core.databinding.HiscenarioMineCardAutoBigBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioMineCardAutoBinding;
import com.huawei.hiscenario.create.view.RecyclerSwitch;
import com.huawei.hiscenario.mine.view.CirclePointView;
import com.huawei.hiscenario.ui.bean.mine.CardType;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;
import com.huawei.hiscenario.service.common.util.LanguageUtils;
import com.huawei.hiscenario.util.AccessibilityAdapter;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class AutoCardProvider extends AutoResizerCardItemProvider {
    public AutoCardProvider(Context context) {
        super(context);
    }

    private void setActionCircle(@NonNull BaseViewHolder helper, MineUICard item) {
        final CirclePointView cvEvent = helper.getView(R.id.cv_event);
        final CirclePointView cvAction = helper.getView(R.id.cv_action);
        ConstraintLayout.LayoutParams paramEvent = (ConstraintLayout.LayoutParams) cvEvent.getLayoutParams();
        ConstraintLayout.LayoutParams paramAction = (ConstraintLayout.LayoutParams) cvAction.getLayoutParams();
        // Vertical bias places a view within its constraints, 0 at the top and 1 at the bottom. At
        // a big font scale of exactly 1.45 both circles sit higher (0.2 and 0.76) than at other
        // scales (0.26 and 0.85).
        if (AppUtils.getBigFontScale() == 1.45f) {
            paramEvent.verticalBias = 0.2f;
            paramAction.verticalBias = 0.76f;
        } else {
            paramEvent.verticalBias = 0.26f;
            paramAction.verticalBias = 0.85f;
        }
        // The params are set back so the changed bias is applied.
        cvEvent.setLayoutParams(paramEvent);
        cvAction.setLayoutParams(paramAction);
        // Only the action circle takes a card colour; the event circle's colour is not touched
        // here.
        if (ScreenUtils.getInstance().isDarkMode()) {
            if (TextUtils.isEmpty(item.getIconColorDark())) {
                FastLogger.error("AutoCardProvider getIconColorDark is empty! It will use default color.");
                cvAction.setCircleColor(getContext().getResources().getColor(CirclePointView.DEFAULT_COLOR));
            } else {
                try {
                    // Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB or a known colour
                    // name. On a parse failure the circle falls back to the default colour.
                    cvAction.setCircleColor(Color.parseColor(item.getIconColorDark()));
                } catch (IllegalArgumentException exception) {
                    FastLogger.error("AutoCardProvider get unknown dark color: " + item.getIconColorDark());
                    cvAction.setCircleColor(getContext().getResources().getColor(CirclePointView.DEFAULT_COLOR));
                }
            }
        } else {
            // Light mode mirrors the dark branch but reads getIconColor.
            if (TextUtils.isEmpty(item.getIconColor())) {
                FastLogger.error("AutoCardProvider getIconColor is empty! It will use default color.");
                cvAction.setCircleColor(getContext().getResources().getColor(CirclePointView.DEFAULT_COLOR));
            } else {
                try {
                    cvAction.setCircleColor(Color.parseColor(item.getIconColor()));
                } catch (IllegalArgumentException exception) {
                    FastLogger.error("AutoCardProvider get unknown color: " + item.getIconColor());
                    cvAction.setCircleColor(getContext().getResources().getColor(CirclePointView.DEFAULT_COLOR));
                }
            }
        }
    }

    @Override
    public int getItemViewType() {
        return CardType.AUTO.getValue();
    }

    @Override
    public int getLayoutId() {
        return AppUtils.isFontScaleBigS() ? R.layout.hiscenario_mine_card_auto_big : R.layout.hiscenario_mine_card_auto;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, final MineUICard item) {
        // super.convert sets the card's visibility, size, margins and title gravity before this
        // class adjusts its own views.
        super.convert(helper, item);
        final HwTextView eventDesc = helper.getView(R.id.tv_eventDesc);
        final HwTextView actionDesc = helper.getView(R.id.tv_actionDesc);
        eventDesc.setGravity(LanguageUtils.isRtlLanguage() ? Gravity.END : Gravity.START);
        actionDesc.setGravity(LanguageUtils.isRtlLanguage() ? Gravity.END : Gravity.START);
        setActionCircle(helper, item);

        if (AppUtils.isFontScaleBigS()) {
            final HiscenarioMineCardAutoBigBindingImpl dataBinding = DataBindingUtil.getBinding(helper.itemView);
            if (dataBinding != null) {
                dataBinding.setData(item);
                dataBinding.executePendingBindings();
            }
        } else {
            final HiscenarioMineCardAutoBinding dataBinding = DataBindingUtil.getBinding(helper.itemView);
            if (dataBinding != null) {
                dataBinding.setData(item);
                dataBinding.executePendingBindings();
            }
        }
        // The switch gets its own spoken label, separate from the card's.
        AccessibilityAdapter.setSwitchForAccessibility((RecyclerSwitch) helper.getView(R.id.recycler_switch),
            getContext().getString(R.string.hiscenario_auto_execute_accessibility));
        // The card reads as title, event and action descriptions joined by "。".
        AccessibilityAdapter.setViewWithActionClickAndLongClick(helper.itemView,
            item.getMineCardTitle() + "。" + item.getEventDesc() + "。" + item.getActionDesc());
        AccessibilityAdapter.setViewWithActionClick(helper.findView(R.id.tv_text_area),
            getContext().getString(R.string.hiscenario_enter_detail_accessibility));
    }
}
