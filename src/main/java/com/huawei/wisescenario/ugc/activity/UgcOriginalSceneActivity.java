/*
 * Lets the user pick one of their own scenarios to share to the community, reusing the scene list
 * of ManualSceneSelectActivity. onCreateImpl reads nickName and userIcon from the launching intent
 * and enqueues a scenario query with an OriginalSceneCallback before the base setup runs. When
 * OriginalityHandler gets a message with what 0, it replaces scenarioBriefs with the delivered
 * list, runs filterBriefs and then sortBriefsByCardType, creates the adapter on first use and
 * refreshes it. returnResult opens UgcCommunityShareActivity with the picked scenario's card id,
 * title and logo plus the user's nickname and icon, then closes this screen.
 */
package com.huawei.wisescenario.ugc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.AnalyticsReporter;
import com.huawei.hiscenario.ApiClient;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.OriginalSceneCallback;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.safeutils.handler.SafeHandlerEx;
import com.huawei.hiscenario.ui.adapter.SceneEnableCardAdapter;
import com.huawei.hiscenario.ui.bean.mine.CardType;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.wisescenario.fragment.create.basecapability.controlscene.ManualSceneSelectActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UgcOriginalSceneActivity extends ManualSceneSelectActivity {
    public static final Logger LOGGER = LoggerFactory.getLogger(UgcOriginalSceneActivity.class);

    public String nickName;

    public String userIcon;

    public SafeHandlerEx handler;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        // The handler is assigned before the query is enqueued and before the base setup, so it
        // already exists while either of them is underway.
        handler = new OriginalityHandler();
        SafeIntent intent = new SafeIntent(getIntent());
        nickName = intent.getStringExtra("nickName");
        userIcon = intent.getStringExtra("userIcon");
        ApiClient.INSTANCE.queryScenarios().enqueue(new OriginalSceneCallback(this));
        super.onCreateImpl(savedInstanceState);
        // titleBar is touched only after super.onCreateImpl has run.
        titleBar.setTitle(R.string.hiscenario_originality_scene_title);
        titleBar.setSubTitle(R.string.hiscenario_originality_scene_sub_title);
    }

    @Override
    public String getPageId() {
        return "page_ugc_originality_scenario";
    }

    @Override
    public String getContent() {
        return AnalyticsReporter.buildContent((String) HiScenario.INSTANCE.getSharedData().get("UID"), nickName);
    }

    public final void filterBriefs() {
        // With no list yet, nothing is filtered or marked, and the call only logs.
        if (scenarioBriefs == null) {
            LOGGER.error("the mScenarioBriefs is null");
            return;
        }

        // The predicate is true for briefs whose template id is non-empty. Every brief still in
        // the list afterwards is then marked with hasAlpha true.
        CollectionUtils.filter(scenarioBriefs, (scenario) -> !TextUtils.isEmpty(scenario.getTemplateId()));
        CollectionUtils.forEach(scenarioBriefs, scenario -> scenario.setHasAlpha(true));
    }

    /**
     * 手动场景在推荐场景上面单独展示
     */
    public final void sortBriefsByCardType() {
        // Splits the list in one pass and keeps the original order inside each group. For example,
        // [R1, M1, X1, R2] (R recommended, M manual, X mixed) becomes [M1, X1, divider, R1, R2].
        List<ScenarioBrief> manualScenario = new ArrayList<>();
        List<ScenarioBrief> recommendScenario = new ArrayList<>();

        for (ScenarioBrief scenarioBrief : scenarioBriefs) {
            CardType cardType = CardType.getValue(scenarioBrief.getItemType());
            if (cardType == CardType.MANUAL || cardType == CardType.MIXED) {
                manualScenario.add(scenarioBrief);
            } else {
                recommendScenario.add(scenarioBrief);
            }
        }
        // The list is refilled in place rather than replaced, so scenarioBriefs keeps referring to
        // the same object.
        scenarioBriefs.clear();
        scenarioBriefs.addAll(manualScenario);
        // The divider is a brief built with only its type set to 4. It is added only when at least
        // one recommended brief exists, so an all-manual list gets none.
        if (!CollectionUtils.isEmpty((Collection<?>) recommendScenario)) {
            scenarioBriefs.add(ScenarioBrief.builder().type(Integer.valueOf(4)).build());
            scenarioBriefs.addAll(recommendScenario);
        }
    }

    @Override
    public void returnResult(ScenarioBrief scenario) {
        Intent intent = new Intent(this, UgcCommunityShareActivity.class);
        intent.putExtra("scenarioCardId", scenario.getScenarioCardId());
        intent.putExtra("scenarioTitle", scenario.getTitle());
        intent.putExtra("scenarioLogo", scenario.getLogo());
        intent.putExtra("nickName", nickName);
        intent.putExtra("userIcon", userIcon);
        SafeIntentUtils.safeStartActivity(this, intent);
        // Calling finish() after starting the share screen takes this picker off the back stack,
        // so going back from sharing does not return here.
        finish();
    }

    public class OriginalityHandler extends SafeHandlerEx {
        public OriginalityHandler() {
            super(UgcOriginalSceneActivity.this);
        }

        @SuppressLint("StringFormatInvalid")
        @Override
        public void handleMessageSafely(@NonNull Message message) {
            // Only what 0 is handled; any other message is ignored.
            if (message.what == 0) {
                // The payload is cast without a type check, so message.obj must hold a List of
                // ScenarioBrief.
                List<ScenarioBrief> scenarioBriefResult = FindBugs.cast(message.obj);
                scenarioBriefs.clear();
                scenarioBriefs.addAll(scenarioBriefResult);
                filterBriefs();
                sortBriefsByCardType();

                // The adapter is built once, on the first result; later results reuse it and only
                // refresh it.
                if (adapter == null) {
                    adapter = new SceneEnableCardAdapter(scenarioBriefs,
                            UgcOriginalSceneActivity.this, recyclerView, true);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
