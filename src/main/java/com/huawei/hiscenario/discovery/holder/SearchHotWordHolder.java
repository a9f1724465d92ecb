/*
 * Shows the first tab of a bound list as a title above a row of hot-word capsules. A new layout is
 * inflated into the root LinearLayout only when the list or the screen type has changed since the
 * last bind. The holder registers itself as the capsule click listener. A tapped word opens the
 * search screen with that word and the tab's name and id, unless it comes within 500 ms of the
 * last accepted tap.
 */
package com.huawei.hiscenario.discovery.holder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.discovery.search.ScenarioSearchActivity;
import com.huawei.hiscenario.discovery.search.view.SearchCapsuleView;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.ui.bean.discovery.TabInfo;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.List;
import java.util.Objects;

public class SearchHotWordHolder extends DiscoverBaseViewHolder<List<TabInfo>>
    implements SearchCapsuleView.ButtonClickListener {
    public final LinearLayout container;

    public final Context context;

    public SearchCapsuleView capsuleView;

    public View hotWordView;

    public TextView titleView;

    public List<TabInfo> tabs;

    public ScreenType screenType;

    /**
     * Holds the time in milliseconds of the last tap that opened a search. It starts at zero, so
     * the first tap passes the 500 ms check.
     */
    public long lastClickTime;

    /**
     * tabName and tabId are set in bindData from the first tab and read later by onButtonClick, so
     * a tap only carries tab data after a bind has reached that step.
     */
    public String tabName;

    public String tabId;

    public SearchHotWordHolder(Context context, View view) {
        super(view);
        this.context = context;
        this.container = FindBugs.cast(view);
    }

    @Override
    public final void bindData(List data, int position, long layoutId) {
        List<TabInfo> tabs = data;
        AutoScreenColumn autoScreenColumn = new AutoScreenColumn(this.context);
        // The list and the screen type are both unchanged, so the views already built stay as they
        // are.
        if (Objects.equals(this.tabs, tabs) && autoScreenColumn.getScreenType().equals(this.screenType)) {
            return;
        }
        // The screen type and the list are stored before the emptiness check. A null or empty list
        // is therefore remembered, and a repeat bind with it returns early. The old content stays
        // in the container, because removeAllViews is only reached when there is a usable first
        // tab.
        this.screenType = autoScreenColumn.getScreenType();
        this.tabs = tabs;
        if (tabs == null || tabs.isEmpty() || tabs.get(0) == null) {
            return;
        }
        TabInfo tabInfo = tabs.get(0);
        if (tabInfo != null) {
            List<DiscoveryCardInfo> cardInfoList = tabInfo.getCardInfoList();
            this.container.removeAllViews();
            AutoScreenColumn autoScreenColumn2 = new AutoScreenColumn(this.context);
            this.hotWordView = LayoutInflater.from(this.context).inflate(R.layout.hiscenario_discovery_search_hotword, null);
            this.titleView = this.hotWordView.findViewById(R.id.title);

            LinearLayout.LayoutParams layoutParamsTitle = FindBugs.cast(this.titleView.getLayoutParams());
            // The title is indented 12 dp further than the capsule row. For example, with a basic
            // margin of 24 px and a density of 3, 12 dp becomes 36 px, so the title starts at 60
            // px and the capsules start at 24 px.
            layoutParamsTitle.setMarginStart(autoScreenColumn2.getBasicLRMargin() + SizeUtils.dp2px(12.0f));
            this.tabName = tabInfo.getTabName();
            this.tabId = String.valueOf(tabInfo.getTabId());
            this.titleView.setText(this.tabName);

            this.capsuleView = this.hotWordView.findViewById(R.id.discovery_hot_word);

            LinearLayout.LayoutParams layoutParamsCapsule = FindBugs.cast(this.capsuleView.getLayoutParams());
            layoutParamsCapsule.setMarginStart(autoScreenColumn2.getBasicLRMargin());
            this.capsuleView.setClickListener(this);

            // The capsule words come from the first tab's card list and are tagged with the tab id
            // as a string.
            this.capsuleView.bindCardWords(this.tabId, cardInfoList);
            this.container.addView(this.hotWordView);
        }
    }

    @Override
    public final void onButtonClick(String hotWord) {
        long currentTimeMillis = System.currentTimeMillis();
        // Worked example: a tap accepted at t=10000 followed by one at t=10400 gives 400, which is
        // not above 500, so the second tap is ignored and lastClickTime stays at 10000. A tap at
        // t=10600 gives 600 and opens the search.
        if (currentTimeMillis - this.lastClickTime > 500L) {
            // The analytics click event is recorded before the search screen is started.
            BiUtils.getHiScenarioClick("click_discover_hot_words_content_scenario", "page_discover_scenario", "", BiUtils.getSearchHotWords(hotWord, this.tabName), "succ", "", "");
            Intent intent = new Intent(this.context, ScenarioSearchActivity.class);
            SafeIntent safeIntent = new SafeIntent(intent);
            safeIntent.putExtra("hiscenario_keywords_tag_from", 1);
            safeIntent.putExtra("hiscenario_keywords_tab_name", this.tabName);
            safeIntent.putExtra("hiscenario_discovery_tab_id", this.tabId);
            safeIntent.putExtra("hiscenario_keywords", hotWord);
            SafeIntentUtils.safeStartActivity(this.context, safeIntent);
            // The timestamp is updated only after the start attempt, so ignored taps never move
            // the window forward.
            this.lastClickTime = currentTimeMillis;
        }
    }
}
