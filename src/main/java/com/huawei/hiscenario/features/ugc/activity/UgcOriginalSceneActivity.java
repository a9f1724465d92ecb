/*
 * Reuses the manual-scene picker so the user can choose one of their own scenes to share to the
 * community. onCreateImpl starts a cloud inquiry first, and InquiryCallback posts a successful
 * body to OriginalityHandler as MSG_LOAD_SCENARIOS. The handler drops template-based scenes and
 * marks the remaining ones with alpha. It then groups manual and mixed scenes ahead of the rest
 * behind a separator and refreshes the card adapter. Picking a scene forwards its card id, title
 * and logo, plus the nickname and icon received in the launching intent, to
 * UgcCommunityShareActivity and closes this picker.
 */
package com.huawei.hiscenario.features.ugc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.IterableX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.safehandler.SafeHandlerEx;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.adapter.SceneEnableCardAdapter;
import com.huawei.hiscenario.create.page.controlscene.ManualSceneSelectActivity;
import com.huawei.hiscenario.ui.bean.mine.CardType;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.fgc.FgcModel;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;
import java.util.List;

public class UgcOriginalSceneActivity extends ManualSceneSelectActivity {
    public static final int MSG_LOAD_SCENARIOS = 0;
    /**
     * Assigned at the start of onCreateImpl, before the inquiry is enqueued, so the callback never
     * finds it null.
     */
    public OriginalityHandler handler;

    public String nickName;
    public String userIcon;

    @Override
    public final String getPageId() {
        return "page_ugc_originality_scenario";
    }

    @Override
    public final String getContent() {
        return "";
    }

    @Override
    public final void onCreateImpl(Bundle savedInstanceState) {
        handler = new OriginalityHandler();
        SafeIntent intent = new SafeIntent(getIntent());
        nickName = intent.getStringExtra("nickName");
        userIcon = intent.getStringExtra("userIcon");
        // The request is enqueued before super.onCreateImpl; its result reaches the list only
        // through the handler.
        FgcModel.instance().inquiry().enqueue(new InquiryCallback());
        super.onCreateImpl(savedInstanceState);
        mTitleView.setTitle(R.string.hiscenario_originality_scene_title);
        mTitleView.setSubTitle(R.string.hiscenario_originality_scene_sub_title);
    }

    @Override
    public final void returnScenarioId(ScenarioBrief scenario) {
        // Carries the nickname and icon from the incoming intent forward unchanged.
        Intent intent = new Intent(this, UgcCommunityShareActivity.class);
        intent.putExtra("scenarioCardId", scenario.getScenarioCardId());
        intent.putExtra("scenarioTitle", scenario.getTitle());
        intent.putExtra("scenarioLogo", scenario.getLogo());
        intent.putExtra("nickName", nickName);
        intent.putExtra("userIcon", userIcon);

        SafeIntentUtils.safeStartActivity(this,intent);
        // finish() removes the picker from the back stack, so backing out of the share page does
        // not return here.
        finish();
    }

    public class OriginalityHandler extends SafeHandlerEx {
        public OriginalityHandler() {
            super(UgcOriginalSceneActivity.this);
        }

        @SuppressWarnings("unchecked")
        @Override
        public final void handleMessageSafely(@NonNull Message msg) {
            if (msg.what == MSG_LOAD_SCENARIOS) {
                // Unchecked cast of the response body that InquiryCallback attached as msg.obj.
                List<ScenarioBrief> scenarios = FindBugs.cast(msg.obj);
                setScenarioBriefs(scenarios);
                // Filtering runs before sorting, so removed template scenes never reach the
                // grouped list.
                prepareScenarioBriefs();
                sortScenarioBriefs();
                setAvailableScenarioBriefs(scenarios);
                // The adapter is created on the first load; later loads only notify it.
                if (cardAdapter == null) {
                    cardAdapter = new SceneEnableCardAdapter(UgcOriginalSceneActivity.this, mScenarioBriefs);
                }
                cardAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A stable partition of the list. Example: [X (other type), B (MANUAL), C (MIXED)] becomes [B,
     * C, separator, X]. If no scene falls outside MANUAL or MIXED, no separator is added.
     */
    private void sortScenarioBriefs() {
        List<ScenarioBrief> sManualScenarioBriefs = new ArrayList<>();
        List<ScenarioBrief> sTemplateScenarioBriefs = new ArrayList<>();
        IterableX.forEach(mScenarioBriefs, scenario -> {
            CardType cardType = CardType.getValue(scenario.getItemType());
            if (cardType == CardType.MANUAL || cardType == CardType.MIXED) {
                sManualScenarioBriefs.add(scenario);
            } else {
                sTemplateScenarioBriefs.add(scenario);
            }
        });
        // The list is rebuilt in place, so any holder of mScenarioBriefs sees the new order.
        mScenarioBriefs.clear();
        mScenarioBriefs.addAll(sManualScenarioBriefs);
        if (!CollectionUtils.isEmpty(sTemplateScenarioBriefs)) {
            // A type 4 entry separates manual scenes from the other scenes
            mScenarioBriefs.add(ScenarioBrief.builder().type(4).build());
            mScenarioBriefs.addAll(sTemplateScenarioBriefs);
        }
    }

    public final void prepareScenarioBriefs() {
        // A null list is only logged; sorting afterwards still touches mScenarioBriefs.
        if (mScenarioBriefs == null) {
            FastLogger.error("the mScenarioBriefs is null");
            return;
        }
        // Any scene with a non-empty templateId is removed; every remaining scene is then flagged
        // with setHasAlpha(true).
        IterableX.removeIf(mScenarioBriefs, scenario -> !TextUtils.isEmpty(scenario.getTemplateId()));
        IterableX.forEach(mScenarioBriefs, scenario -> scenario.setHasAlpha(true));
    }

    /**
     * The user's scenes from the cloud go to the handler (MSG_LOAD_SCENARIOS) to be listed.
     */
    public final class InquiryCallback extends NetResultCallback<List<ScenarioBrief>> {
        @Override
        public void onNetResponse(Response<List<ScenarioBrief>> response) {
            // A failed response or a null body is only logged; the list stays as it was and
            // nothing retries.
            if (!response.isOK() || response.getBody() == null) {
                FastLogger.error("ugc original scene inquiry failed");
                return;
            }
            // Message.obtain binds the message to the handler, so sendMessage delivers it to
            // handleMessageSafely with what equal to MSG_LOAD_SCENARIOS.
            handler.sendMessage(Message.obtain(handler, MSG_LOAD_SCENARIOS, response.getBody()));
        }
    }
}
