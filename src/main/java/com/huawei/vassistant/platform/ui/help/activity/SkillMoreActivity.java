/*
 * Shows one column's full list of skill cards as a grid and reports which cards the user sees and
 * taps. initContent reads pageId and columnId from the launch intent and builds a SkillPresenter.
 * It binds a locally cached list when the network is up, then always asks for a fresh list, which
 * the presenter returns through onGetSkillData. onLayoutChanged turns the stored SubListCardData
 * into the action bar title, a grid adapter and the shared cardDataList, which click and exposure
 * reporting read by position. onStart, onStop and onDestroy open, time and close a reporting
 * session named after this activity.
 */
package com.huawei.vassistant.platform.ui.help.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.report.common.CommonClickAndShowReportBean;
import com.huawei.vassistant.phonebase.report.common.FusionReportUtils;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.ActionBarUtil;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.help.data.OperateListPageCardData;
import com.huawei.vassistant.platform.ui.help.data.OperationCardData;
import com.huawei.vassistant.platform.ui.help.data.OperationItemData;
import com.huawei.vassistant.platform.ui.help.data.SkillData;
import com.huawei.vassistant.platform.ui.help.data.SubListCardData;
import com.huawei.vassistant.platform.ui.help.presenter.SkillContract;
import com.huawei.vassistant.platform.ui.help.presenter.SkillPresenter;
import com.huawei.vassistant.platform.ui.help.view.adapter.SkillMoreAdapter;
import com.huawei.vassistant.platform.ui.mainui.presenter.operationpage.RequestResultCode;
import com.huawei.vassistant.platform.ui.operation.NetworkViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class SkillMoreActivity extends BaseSkillMoreActivity implements SkillContract.View {
    private static final String TAG = "SkillMoreActivity";

    /**
     * Created only in initContent once both ids are present; it stays null otherwise, which is why
     * handleCardClick and onDestroy test it first.
     */
    public SkillContract.Presenter presenter;

    public OperateListPageCardData operateListPageCardData;

    public SubListCardData subListCardData;

    /**
     * Cards currently shown, indexed by adapter position. It starts empty so position checks work
     * before any data arrives, and onLayoutChanged replaces it with the card set's own list.
     */
    public List<OperationCardData> cardDataList = new ArrayList<>();

    public String pageId;

    public String columnId;

    /**
     * Used only to build the "SkillMoreActivity_" + moreCardId source tag for the activity result
     * and for card clicks.
     */
    public String moreCardId;

    public NetworkViewHelper networkViewHelper;

    /**
     * Set in onStart and passed to reportPageDuration in onStop to measure time on screen.
     */
    public long startTime;

    /**
     * Page name handed back by a child activity in onActivityResult. onStop reports it once in
     * place of the launching page, then sets it back to null.
     */
    public String lastPageView;

    @Override
    public void initData() {
        // The view with id skill_more_ll is handed to the helper together with refreshSkillList as
        // its callback, so the helper's action re-requests the list from the presenter.
        networkViewHelper = new NetworkViewHelper(this, findViewById(R.id.skill_more_ll),
            this::refreshSkillList);
    }

    @Override
    public void initLayout() {
        super.initLayout();
        skillRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reporting only when scrolling settles to idle reports the visible cards once per
                // stop rather than on every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportVisibleCards();
                }
            }
        });
    }

    @Override
    public void initContent() {
        Intent intent = getIntent();
        if (intent != null) {
            pageId = SecureIntentUtil.getStringExtra(intent, "pageId");
            columnId = SecureIntentUtil.getStringExtra(intent, "columnId");
            moreCardId = SecureIntentUtil.getStringExtra(intent, "moreCardId");
            VaLog.print(TAG, "pageId: {} columnId: {}", pageId, columnId);
        }
        // Without both ids no request can be made, so the method returns before the presenter and
        // layout are set up.
        if (TextUtils.isEmpty(pageId) || TextUtils.isEmpty(columnId)) {
            return;
        }
        presenter = new SkillPresenter(this, "fromSkillHomePage");
        initLayout();
        // The cached list is bound only when the network is up. The remote request below runs in
        // every case, and onGetSkillData replaces the cached view if its result differs.
        if (NetworkUtil.isNetworkAvailable(this)) {
            presenter.requestLocalSkillList(pageId, columnId).ifPresent(this::bindSkillData);
        }
        presenter.requestSkillList(pageId, columnId);
        // The result tells the caller which page it came back from. For moreCardId "abc" the extra
        // is "SkillMoreActivity_abc"; a null moreCardId gives "SkillMoreActivity_null" by string
        // concatenation.
        Intent initIntent = new Intent();
        initIntent.putExtra("lastPageView", "SkillMoreActivity" + "_" + moreCardId);
        setResult(RESULT_OK, initIntent);
    }

    public final void refreshSkillList(View view) {
        presenter.requestSkillList(pageId, columnId);
    }

    @Override
    public void onGetSkillData(RequestResultCode resultCode, SkillData skillData) {
        VaLog.d(TAG, "onGetSkillData resultCode {}", resultCode);
        // A reply can arrive after the activity has begun closing, so nothing is bound or reported
        // then.
        if (isFinishing()) {
            VaLog.i(TAG, "onGetSkillData activity is finishing");
            return;
        }
        if (skillData instanceof OperateListPageCardData) {
            final OperateListPageCardData operateListPageCardDataNew = (OperateListPageCardData) skillData;
            // Equality compares only the card set, so a reply identical to the shown data keeps
            // the current adapter instead of rebuilding the grid.
            if (!operateListPageCardDataNew.equals(operateListPageCardData)) {
                operateListPageCardData = operateListPageCardDataNew;
                subListCardData = operateListPageCardData.getCardSet();
                onLayoutChanged();
            }
        }
        // Runs for every result code, including unchanged data or data of another type, so the
        // error view always follows the latest request; the visible cards are then reported again.
        networkViewHelper.showNetworkErrorByCode(resultCode);
        reportVisibleCards();
    }

    /**
     * Binds without the equality check; initContent uses it for the cached list before any remote
     * reply.
     */
    public final void bindSkillData(SkillData skillData) {
        if (skillData instanceof OperateListPageCardData) {
            operateListPageCardData = (OperateListPageCardData) skillData;
            subListCardData = operateListPageCardData.getCardSet();
            onLayoutChanged();
        }
    }

    @Override
    public void onLayoutChanged() {
        if (subListCardData == null) {
            return;
        }
        String cardTitle = subListCardData.getCardTitle();
        // The title is set only when non-empty, so an empty title keeps whatever the action bar
        // already showed.
        if (!TextUtils.isEmpty(cardTitle)) {
            ActionBarUtil.setActionBarTitle(this, cardTitle);
        }
        cardDataList = subListCardData.getOperationCardDataList();
        // Returns before touching the recycler view when there are no cards; the title set above
        // still stays.
        if (cardDataList == null || cardDataList.isEmpty() || skillRecyclerView == null) {
            VaLog.i(TAG, "initListView data is null");
            return;
        }

        // A new layout manager and adapter are made on every call, so a rebuilt list always starts
        // from the new data; columnCount comes from the base activity.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, columnCount);
        skillRecyclerView.setLayoutManager(gridLayoutManager);
        SkillMoreAdapter skillMoreAdapter;
        // Boolean.TRUE.equals also treats a null result as false, which picks the normal item
        // layout.
        if (Boolean.TRUE.equals(SuperFontSizeUtil.isSuperFontSize())) {
            skillMoreAdapter = new SkillMoreAdapter(R.layout.item_help_more_super_text_size, cardDataList, subListCardData.getCardTitle());
        } else {
            skillMoreAdapter = new SkillMoreAdapter(R.layout.item_help_more, cardDataList, subListCardData.getCardTitle());
        }
        skillMoreAdapter.requestNumColumns = columnCount;
        // Spacing between cells is added only when the grid has more than one column.
        if (columnCount != 1) {
            addSpacingDecoration();
        }
        skillRecyclerView.setAdapter(skillMoreAdapter);
        skillMoreAdapter.setOnItemClickListener((view, position) -> handleCardClick(position));
    }

    /**
     * Ignores taps that follow the previous one too closely and positions outside cardDataList.
     * Otherwise it hands the card to the presenter with source "SkillMoreActivity_" + moreCardId
     * and sends two click reports; the app click falls back to an empty title when the card is
     * null.
     */
    public final void handleCardClick(int position) {
        if (IaUtils.isRapidClick()) {
            VaLog.i(TAG, "click DetailMoreAdapter too fast");
            return;
        }
        if (position < 0 || position >= cardDataList.size()) {
            return;
        }
        OperationCardData operationCardData = cardDataList.get(position);
        if (presenter != null) {
            String fromSource = "SkillMoreActivity" + "_" + moreCardId;
            presenter.onSkillCardClick(SkillMoreActivity.this, operationCardData, fromSource, pageId);
        }
        reportAppClick(operationCardData != null ? operationCardData.getCardTitle() : "");
        if (operationCardData != null) {
            CommonClickAndShowReportBean bean = new CommonClickAndShowReportBean(operationCardData.getCardTitle(),
                operationCardData.getContentId(), operationCardData.getCommandKey(), "SkillMoreActivity", "SCENE");
            bean.setPosition(String.valueOf(position));
            AssistantReportUtils.reportMotionClick(bean);
        }
    }

    private void reportVisibleCards() {
        if (subListCardData == null || cardDataList == null) {
            return;
        }
        if (skillRecyclerView == null) {
            return;
        }
        String cardTitle = subListCardData.getCardTitle();
        RecyclerView.LayoutManager layoutManager = skillRecyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so the grid set in onLayoutChanged passes
        // this check.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        // A position of -1, RecyclerView.NO_POSITION, means nothing is laid out yet.
        if (firstVisibleItem < 0 || lastVisibleItem < 0) {
            return;
        }
        // The loop stops at the first position past the end of the list. With visible positions 2
        // to 5 and four cards, cards 2 and 3 are reported and the method returns.
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            if (i >= cardDataList.size()) {
                return;
            }
            reportCardExposure(cardTitle, cardDataList.get(i), i);
        }
    }

    /**
     * Sends two exposure reports per card. The first is a map event keyed by module (the card set
     * title), title, description, order and buttonText; the second is a show-event bean carrying
     * the same position.
     */
    public final void reportCardExposure(String module, OperationCardData operationCardData, int index) {
        VaLog.print(TAG, "reportOneGroup {}", index);
        Map<String, String> map = new HashMap<>();
        map.put("module", module);
        map.put("title", operationCardData.getCardTitle());
        map.put("description", operationCardData.getSubTitle());
        map.put("order", String.valueOf(index));
        // buttonText defaults to empty and is overwritten with the first item's button text when
        // the card has any items.
        map.put("buttonText", "");
        getFirstOperationItem(operationCardData)
                .ifPresent(item -> putButtonText(map, item));
        map.put("reportSession", FusionReportUtils.getFragmentSession("SkillMoreActivity"));
        ReportUtils.reportWithMap(66158, map);

        CommonClickAndShowReportBean bean = new CommonClickAndShowReportBean(operationCardData.getCardTitle(),
            operationCardData.getContentId(), operationCardData.getCommandKey(), "SkillMoreActivity", "SCENE");
        bean.setPosition(String.valueOf(index));
        AssistantReportUtils.reportShowEvent(bean);
    }

    private static void putButtonText(Map<String, String> map, OperationItemData operationItemData) {
        map.put("buttonText", operationItemData.getButtonText());
    }

    /**
     * Empty when the card is null or has no items; otherwise the first entry of its item list.
     */
    public final Optional<OperationItemData> getFirstOperationItem(OperationCardData operationCardData) {
        if (operationCardData == null || operationCardData.getOperationItemList().isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(operationCardData.getOperationItemList().get(0));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request codes 1 and -1 that carry data are read. The extra is blanked
        // in the returned intent after it is read.
        if ((requestCode == 1 || requestCode == -1) && data != null) {
            lastPageView = SecureIntentUtil.getStringExtraOrDefault(data, "lastPageView", "");
            data.putExtra("lastPageView", "");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is null when initContent returned early.
        if (presenter != null) {
            presenter.destroy();
        }
        // Clears the session that onStart opened under the same name.
        FusionReportUtils.clearFragmentSession("SkillMoreActivity");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts timing and opens the reporting session that reportCardExposure reads and
        // onDestroy clears.
        startTime = System.currentTimeMillis();
        FusionReportUtils.startFragmentSession("SkillMoreActivity");
        AssistantReportUtils.reportFragmentStart("SkillMoreActivity");
        AssistantReportUtils.reportFusionStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        Intent intent = getIntent();
        // The launching page's name is read and then blanked in the intent, so only the first stop
        // after launch reports it. If the activity is launched from "Home", the first stop reports
        // "Home" and the next reports "", unless a returned page set lastPageView.
        String fromPageTitle = SecureIntentUtil.getStringExtraOrDefault(intent, "from_last_page", "");
        if (intent != null) {
            intent.putExtra("from_last_page", "");
        }
        // A page returned from takes precedence over the launching page
        if (!TextUtils.isEmpty(lastPageView)) {
            fromPageTitle = lastPageView;
            lastPageView = null;
        }
        AssistantReportUtils.reportFragmentEnd("SkillMoreActivity", "1");
        AssistantReportUtils.reportPageDuration("SkillMoreActivity", startTime, pageId, fromPageTitle);
    }
}
