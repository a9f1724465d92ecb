/*
 * Backs a list of "mine" scenario cards with a multi-type adapter. Four item providers render the
 * rows, and each card's own item type picks which provider draws it. Tapping a child view opens a
 * scenario's detail or toggles its switch. Tapping a whole row plays a press animation and then
 * either shows a hint toast or executes the card. The cards list is the adapter's data, and the
 * scenarios list is read at the same position, so both must stay aligned row for row.
 */
package com.huawei.hiscenario.ui.fragment.mine.export;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.hiscenario.CardActionDispatcher;
import com.huawei.hiscenario.DividerCardProvider;
import com.huawei.hiscenario.util.FGCUtils;
import com.huawei.hiscenario.RecommendCardProvider;
import com.huawei.hiscenario.SceneTipsCardProvider;
import com.huawei.hiscenario.ScenarioCardProvider;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SecurityUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.mine.utils.CardOperUtil;
import com.huawei.hiscenario.service.common.execute.ExecuteStatus;
import com.huawei.hiscenario.ui.bean.mine.CardType;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ProviderMultiAdapter
 */
public class LinerCardProvider extends BaseProviderMultiAdapter<MineUICard> {
    public static final Logger LOG = LoggerFactory.getLogger(LinerCardProvider.class);
    /**
     * Same list object handed to the adapter in the constructor, so the click handlers read the
     * rows being shown.
     */
    public final List<MineUICard> cards;
    /**
     * Read only in the switch handler, by adapter position, so entry i must describe card i.
     */
    public final List<ScenarioBrief> scenarios;

    /**
     * Constructor
     *
     * @param mineCards The cards
     * @param scenarios The scenarios
     * @param context   The context
     * @param spanCount Passed to each item provider
     * @param spacing   Passed to each item provider
     */
    public LinerCardProvider(@Nullable List<MineUICard> mineCards, List<ScenarioBrief> scenarios, Context context,
        int spanCount, int spacing) {
        super(mineCards);
        cards = mineCards;
        this.scenarios = scenarios;
        // Each provider handles the rows whose item type it declares; a card type with no matching
        // provider here has nothing to render it.
        addItemProvider(new ScenarioCardProvider(context, spanCount, spacing));
        addItemProvider(new SceneTipsCardProvider(context, spanCount, spacing));
        addItemProvider(new DividerCardProvider(context, spanCount, spacing));
        addItemProvider(new RecommendCardProvider(context, spanCount, spacing));
        initListeners();
    }

    @Override
    public int getItemType(@NonNull List<? extends MineUICard> mineUICards, int position) {
        // The card itself carries its view type, so the data decides which of the registered
        // providers binds each row.
        return mineUICards.get(position).getItemType();
    }

    public final void initListeners() {
        // Only views with these ids fire the child-click listener; of them, only the hot zone and
        // the switch are acted on, and the rest fall through to a no-op.
        addChildClickViewIds(R.id.menu_hot_zone, R.id.switch_layout, R.id.tv_recommend_add_scene_add,
            R.id.tv_recommend_add_scene_cancel, R.id.tv_scene_data_sync_enable_btn, R.id.tv_scene_data_sync_close_tip);
        setOnItemChildClickListener((adapter, view, position) -> handleChildClick(adapter, view, position));
        setOnItemClickListener((adapter, view, position) -> handleItemClick(adapter, view, position));
    }

    private void handleChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.menu_hot_zone) {
            CardOperUtil.openMyScenarioByClick(view.getContext(), cards.get(position), "page_vassistant_my",
                cards.get(position).getRoomId(), CardOperUtil::startDetailActivity);
        } else if (view.getId() == R.id.switch_layout) {
            // The same position indexes both lists, so a scenarios list shorter than cards throws
            // here.
            CardOperUtil.toggleSwitch(cards.get(position), scenarios.get(position));
        } else {
            FindBugs.nop();
        }
    }

    private void handleItemClick(BaseQuickAdapter adapter, View view, int position) {
        final MineUICard mineUICard = cards.get(position);
        // Placeholder, divider and tip rows are not runnable scenarios, so a tap on them does
        // nothing, not even the animation.
        if (mineUICard.getMineCardType() == CardType.DUMMY || mineUICard.getMineCardType() == CardType.DIVIDER
            || mineUICard.getMineCardType() == CardType.RECOMMEND_SCENE_TIPS || mineUICard.getMineCardType()
            == CardType.SCENE_DATA_SYNC_TIPS) {
            return;
        }
        // Refuses a second run while the card is still executing; only a masked form of the id
        // goes to the log.
        if (mineUICard.getExecuteStatus() == ExecuteStatus.RUNNING) {
            LOG.error("click a card which is already running, can NOT run the card. scenarioId = {}",
                SecurityUtils.fuzzyData(mineUICard.getMineCardId()));
            return;
        }
        final Animation uiItemAnim = AnimationUtils.loadAnimation(view.getContext(), R.anim.hiscenario_card_click);
        view.startAnimation(uiItemAnim);
        int msgResId = R.string.hiscenario_auto_execute_on_condition;
        // AUTO and MOCK_CLICK cards are never executed from a tap; they only get the press
        // animation and a hint toast.
        if (mineUICard.getMineCardType() == CardType.AUTO) {
            ToastHelper.showToast(msgResId);
        } else if (mineUICard.getMineCardType() == CardType.MOCK_CLICK) {
            ToastHelper.showToast(R.string.hiscenario_mockclick_trigger_by_voice);
        } else {
            // Any other card runs only once the privacy check passes; otherwise the tap ends after
            // the animation.
            if (!FGCUtils.INSTANCE.checkFgcPrivacyEnable(view.getContext())) {
                return;
            }
            CardActionDispatcher.executeCard(view, mineUICard, CardActionDispatcher::onExecuteResult);
        }
    }
}
