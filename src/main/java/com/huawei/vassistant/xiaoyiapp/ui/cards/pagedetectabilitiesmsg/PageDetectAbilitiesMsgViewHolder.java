/*
 * Binds a conversation card to a vertical list of vision abilities and turns taps on them into
 * text recognition requests. updateCardData pulls the jsParameters JSON out of the card's data map
 * and parses it. It then passes the nested data map to bindAbilities, which picks the matching
 * abilities and fills selectedIndexes. The adapter calls back into onAbilityClicked, which starts
 * recognition and reports the click. reportExposureTime reports whatever selectedIndexes was last
 * bound.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.pagedetectabilitiesmsg;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.BaseDialogContextUtil;
import com.huawei.vassistant.phonebase.util.PhoneUtil;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.report.OperationPageReportUtils;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.bean.pagedetect.PageDetectCardParamsBean;
import com.huawei.vassistant.xiaoyiapp.util.ReportUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PageDetectAbilitiesMsgViewHolder extends BaseViewHolder {
    private static final String TAG = "PageDetectAbilitiesMsgViewHolder";

    public ViewEntry viewEntry;

    public final VisionAbilitiesAdapter adapter;
    public String selectedIndexes;

    public PageDetectAbilitiesMsgViewHolder(@NonNull View itemView, int viewType) {
        super(itemView, viewType);
        // The adapter must exist before setupRecyclerView runs, because that method attaches it;
        // taps reach onAbilityClicked through the method reference.
        adapter = new VisionAbilitiesAdapter(this::onAbilityClicked);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        RecyclerView recyclerView = ((RecyclerView) itemView.findViewById(R.id.recycler_view_vision));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        VisionDividerItemDecoration itemDecoration = new VisionDividerItemDecoration(context,
            LinearLayoutManager.VERTICAL);
        // Each divider starts 22dp to the right of the list's left padding.
        itemDecoration.setInsetStart(ScreenSizeUtil.dpToPx(22.0F, context));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public String getCardLabel() {
        return "PictureSuggestion";
    }

    @Override
    public View getContentView() {
        return itemView != null ? itemView.findViewById(R.id.recycler_view_vision) : itemView;
    }

    @Override
    public void reportExposureTime() {
        super.reportExposureTime();
        // A card with at least one bound ability reports success with its index string, for
        // example "1;3;". A card that was never bound, or matched no known ability, reports fail
        // with an empty value.
        if (selectedIndexes != null && !selectedIndexes.isEmpty()) {
            ReportUtil.reportCardResult(
                this.context, this.startExposureTimeStamp, "", selectedIndexes, "success", "AI", null);
        } else {
            ReportUtil.reportCardResult(
                this.context, this.startExposureTimeStamp, "", "", "fail", "AI", null);
        }
    }

    public final void onAbilityClicked(VisionAbility ability) {
        VaLog.d(TAG, "vision ability: {}", context.getString(ability.getAbilityText()));
        // During a call the tap is dropped: no recognition starts and no click is reported.
        if (PhoneUtil.checkInCallError()) {
            return;
        }

        startTextRecognition(context.getString(ability.getAbilityText()));
        reportAbilityClick(viewEntry, ability.getIndex());
    }

    public final boolean hasTemplateData(PageDetectCardParamsBean pageDetectCardParamsBean) {
        return pageDetectCardParamsBean != null &&
            pageDetectCardParamsBean.cardParams != null && pageDetectCardParamsBean.cardParams.templateData != null &&
            pageDetectCardParamsBean.cardParams.templateData.dataMap != null;
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
        // The entry is stored before any check, so clicks report against it even when a check
        // below returns early and the list keeps its earlier abilities.
        this.viewEntry = viewEntry;
        UiConversationCard uiConversationCard = viewEntry.getCard();
        if (uiConversationCard == null) {
            VaLog.i(TAG, "card is null");
            return;
        }
        if (uiConversationCard.getTemplateData() == null) {
            VaLog.w(TAG, "card templateData is null");
            return;
        }
        Map<String, String> dataMap = uiConversationCard.getTemplateData().getDataMap();
        if (dataMap == null || dataMap.size() == 0) {
            VaLog.w(TAG, "pageDetectResultList is null");
            return;
        }
        // The abilities sit one level down: jsParameters holds JSON whose own
        // cardParams.templateData.dataMap lists them, so two data maps are involved.
        String jsParameters = dataMap.get("jsParameters");
        if (jsParameters == null) {
            VaLog.w(TAG, "pageDetectResultList parse failed");
            return;
        }
        PageDetectCardParamsBean pageDetectCardParamsBean =
            GsonUtils.fromJsonSanitized(jsParameters, PageDetectCardParamsBean.class);

        // hasTemplateData checks each level of the nested path, so a null parse result or any
        // missing level skips binding instead of throwing.
        if (hasTemplateData(pageDetectCardParamsBean)) {
            VaLog.i(TAG, "do update: {} view holder: {}", this.viewEntry, this);
            bindAbilities(pageDetectCardParamsBean.cardParams.templateData.dataMap);
        }
    }

    public final void bindAbilities(Map<String, String> abilitiesMap) {
        StringBuilder builder = new StringBuilder();
        List<VisionAbility> abilities = new ArrayList<>();

        // Abilities are chosen by key only, map values are ignored, and the list follows enum
        // order rather than map order. Example: keys "3" and "1" give [TEXT_DETECT, EXCEL_DETECT]
        // and selectedIndexes "1;3;", while a key such as "9" matches nothing.
        for (VisionAbility ability : VisionAbility.values()) {
            if (abilitiesMap.containsKey(String.valueOf((ability.getIndex())))) {
                builder.append(ability.getIndex()).append(";");
                abilities.add(ability);
            }
        }
        selectedIndexes = builder.toString();

        adapter.submitList(abilities);
    }

    public final void reportAbilityClick(ViewEntry viewEntry, int index) {
        // Without a bound entry nothing is reported. The event carries the session id and the
        // ability's 1-based index.
        if (viewEntry == null) {
            return;
        }
        String source = BusinessSession.getSessionId();
        OperationPageReportUtils.reportConversationEventWithType(
            source,
            1,
            index,
            "native",
            null);
    }

    public final void startTextRecognition(String text) {
        // The ability's localized title is the recognition text; getRecognizeContextPara adds
        // dialog context before the request starts.
        Intent intent = new Intent().putExtra("text", text);
        Intent intentWithInfo = BaseDialogContextUtil.getRecognizeContextPara(intent);
        AppManager.RECOGNIZE.startTextRecognize(intentWithInfo, true);
    }
}
