/*
 * Shows one list of skill cards, taken from a SubListCardData in the fragment arguments, and
 * reports how users see and use the cards. newInstance packs the data and the page id into
 * arguments. initData reads them back, builds the adapter through setupRecyclerView, and attaches
 * listeners only when an adapter was built. Card and chip clicks go to the presenter set through
 * setPresenter, with fast repeated clicks skipped. Whenever scrolling comes to rest, the visible
 * cards and their shown chips are reported as show events.
 */
package com.huawei.vassistant.platform.ui.help.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.report.common.CommonClickAndShowReportBean;
import com.huawei.vassistant.phonebase.report.common.FusionReportUtils;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.base.BaseFragment;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.widget.SpaceItemDecoration;
import com.huawei.vassistant.platform.ui.help.data.CardAction;
import com.huawei.vassistant.platform.ui.help.data.OperationCardData;
import com.huawei.vassistant.platform.ui.help.data.OperationItemData;
import com.huawei.vassistant.platform.ui.help.data.SubListCardData;
import com.huawei.vassistant.platform.ui.help.presenter.SkillContract;
import com.huawei.vassistant.platform.ui.help.view.adapter.SkillCardListAdapter;
import com.huawei.vassistant.platform.ui.mainui.view.widget.IaRecyclerView;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public class SkillCardListFragment extends BaseFragment {
    public static final String TAG = "SkillCardListFragment";
    public SubListCardData cardData;
    public SkillCardListAdapter adapter;
    public IaRecyclerView recyclerView;
    public String pageId;

    {
        setLayoutResId(R.layout.fragment_skill_card_list);
    }

    /**
     * Receives card and chip clicks; while it is null, clicks are ignored.
     */
    public SkillContract.Presenter presenter;

    /**
     * 上报指令曝光
     * @param data 指令数据
     * @param position 卡片位置
     * @param action 指令动作
     */
    public static void reportChipClick(OperationItemData data, int position, CardAction action) {
        CommonClickAndShowReportBean bean = new CommonClickAndShowReportBean(action.getVoiceSkillValue(),
                data.getContentId(), action.getCommandKey(), "SkillCenterActivity", "COMMAND");
        bean.setPosition(String.valueOf(position));
        bean.setType("4");
        AssistantReportUtils.reportShowEvent(bean);
    }

    /**
     * getInstance子卡片列表
     * @param data 子卡片列表数据
     * @param pageId 列表所在页面id
     * @return 子卡片列表对象
     */
    public static SkillCardListFragment newInstance(SubListCardData data, String pageId) {
        // initData reads these arguments back; if data is null, no adapter is built and no list is
        // shown.
        SkillCardListFragment fragment = new SkillCardListFragment();
        Bundle args = new Bundle();
        args.putParcelable("cardData", data);
        args.putString("pageId", pageId);
        fragment.setArguments(args);
        return fragment;
    }

    private void initListener() {
        adapter.setClickListener(new SkillCardListAdapter.SkillCardClickListener() {
            @Override
            public void clickToDetail(OperationCardData cardData, int position) {
                // Drops the click when no presenter is set or when IaUtils reports it as a fast
                // repeated click.
                if (presenter == null || IaUtils.isFastClick()) {
                    VaLog.info(TAG, "presenter is : {}", presenter);
                    return;
                }
                presenter.onSkillCardClick(getContext(), cardData, "SkillCenterActivity", pageId);
                // Opening a card is reported right after the presenter has handled it.
                reportCardShow(cardData, position);
            }

            @Override
            public void clickToAction(OperationCardData cardData, OperationItemData itemData, int pos) {
                if (presenter == null || IaUtils.isFastClick()) {
                    VaLog.info(TAG, "presenter is : {}", presenter);
                    return;
                }
                // SkillCardListFragment.this.cardData is the whole list, separate from the clicked
                // card parameter; its skill type is passed to the presenter together with the
                // chip.
                if (SkillCardListFragment.this.cardData == null) {
                    VaLog.info(TAG, "cardData is null");
                    return;
                }
                presenter.onSkillCardChipsClick(SkillCardListFragment.this.cardData.getSkillType(),
                        cardData, itemData, pos);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reporting waits for the idle state, so a fling reports only the cards where the
                // list stops and not every card it passes.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportVisibleCards();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Super font size, multi-window mode and portrait phones all use the narrow card layout; only
     * a non-vertical phone screen outside those cases gets the landscape layout.
     */
    public final int getItemLayoutId() {
        if (SuperFontSizeUtil.isSuperFontSize()) {
            return R.layout.item_skill_card;
        }
        if (ActivityUtil.isInMultiWindowMode(getActivity())) {
            return R.layout.item_skill_card;
        }
        return VaUtils.isPhoneVertical() ? R.layout.item_skill_card : R.layout.item_skill_card_land;
    }

    /**
     * Returns without an adapter when the context, root view, card data or card list is missing,
     * and initData then skips the listeners. setupRecyclerView expects initView to have found
     * recyclerView already. Items are spaced by a transparent 12 dp decoration.
     */
    public final void setupRecyclerView() {
        if (getContext() == null || rootView == null || cardData == null
                || cardData.getOperationCardDataList() == null) {
            return;
        }
        adapter = new SkillCardListAdapter(getItemLayoutId(),
                cardData.getOperationCardDataList(), getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        SpaceItemDecoration decoration = new SpaceItemDecoration(VaUtils.dp2px(getContext(), 12.0F),
                getResources().getColor(R.color.transparent, getContext().getTheme()));
        recyclerView.addItemDecoration(decoration);
    }

    /**
     * 上报卡片点击
     * @param data 卡片数据
     * @param position 卡片位置
     */
    public final void reportCardShow(OperationCardData data, int position) {
        // Sends two reports for a card click. The first is a map-based event 66093 of type 3 with
        // the card title, the list title and the skill-center session. The second is a motion
        // click of type 4 with kind SCENE.
        Map<String, String> map = new ArrayMap<>();
        map.put("type", "3");
        map.put("appName",  data.getCardTitle());
        map.put("module", cardData.getCardTitle());
        map.put("reportSession", FusionReportUtils.getFragmentSession("SkillCenterActivity"));
        ReportUtils.reportWithMap(66093, map);

        CommonClickAndShowReportBean bean = new CommonClickAndShowReportBean(data.getCardTitle(),
                data.getContentId(), data.getCommandKey(), "SkillCenterActivity", "SCENE");
        bean.setPosition(String.valueOf(position));
        bean.setType("4");
        AssistantReportUtils.reportMotionClick(bean);
    }

    public final void reportChipsShow(OperationCardData data, int position) {
        if (data == null) {
            return;
        }
        CommonClickAndShowReportBean reportBean = new CommonClickAndShowReportBean(data.getCardTitle(),
                data.getContentId(), data.getCommandKey(), "SkillCenterActivity", "SCENE");
        reportBean.setPosition(String.valueOf(position));
        reportBean.setType("4");
        AssistantReportUtils.reportShowEvent(reportBean);

        // Chips are reported only when the card shows no more chips than it has items. For
        // example, 2 shown of 5 items reports items 0 and 1, while 3 shown of 2 items reports no
        // chip. The card's own show event above is sent either way. Null items and items without
        // an action are skipped.
        int chipCount = data.getShowChipCount();
        List<OperationItemData> items = data.getOperationItemList();
        if (items == null || chipCount > items.size()) {
            return;
        }
        for (int i = 0; i < chipCount; i++) {
            OperationItemData item = items.get(i);
            Optional.ofNullable(item).map(OperationItemData::getItemAction).ifPresent(
                    action -> reportChipClick(item, position, action));
        }
    }

    public void reportVisibleCards() {
        if (recyclerView == null || recyclerView.getLayoutManager() == null
                || adapter == null || cardData == null || cardData.getOperationCardDataList() == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        // Both positions are -1 when nothing is visible, which ends the report.
        int firstItemPos = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItemPos = linearLayoutManager.findLastVisibleItemPosition();
        VaLog.info(TAG, "reportShowingCardPosition: {} to {}", firstItemPos, lastItemPos);
        if (firstItemPos < 0 || lastItemPos < 0) {
            return;
        }
        int position = firstItemPos;
        // Stops at the end of the card list, so with cards 2 to 5 visible and 4 cards in the data,
        // only positions 2 and 3 are reported.
        while (position <= lastItemPos) {
            if (position >= cardData.getOperationCardDataList().size()) {
                return;
            }
            OperationCardData data = cardData.getOperationCardDataList().get(position);
            reportChipsShow(data, position);
            position++;
        }
    }

    /**
     * Redraws the list when its page is selected.
     */
    public void refreshView() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setPresenter(SkillContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void initView() {
        super.initView();
        recyclerView = (IaRecyclerView) findView(R.id.card_list_rv);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (getArguments() == null) {
            return;
        }
        pageId = SecureIntentUtil.safeGetStringFromBundle(getArguments(), "pageId");
        Parcelable parcelable = SecureIntentUtil.safeGetParcelable(getArguments(), "cardData");
        if (parcelable instanceof SubListCardData) {
            cardData = (SubListCardData) parcelable;
        }
        // Adapter creation needs cardData and recyclerView, so it runs after both are set.
        // Listeners are added only once an adapter exists, because initListener dereferences it.
        setupRecyclerView();
        if (adapter == null) {
            return;
        }
        initListener();
    }
}
