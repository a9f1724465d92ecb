/*
 * Shows one skill card in detail. The card arrives as a parcelable in the launch intent and
 * supplies the title, the icon and a list of operation items, each drawn as a key phrase row with
 * an optional try button. initData reads the intent into cardData and operationItems, and initView
 * builds the rows from those fields. Show events are reported per item when data loads, and
 * tapping a button runs the item's action and reports the click. onStart and onStop report the
 * page session and duration, and onCreate sets a "lastPageView" result that SkillCenterActivity
 * reads on return.
 */
package com.huawei.vassistant.platform.ui.help.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.report.common.CommonClickAndShowReportBean;
import com.huawei.vassistant.phonebase.report.common.FusionReportUtils;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.ActionBarUtil;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.help.data.OperationCardData;
import com.huawei.vassistant.platform.ui.help.data.OperationItemData;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillCenterUtil;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillOperateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 技能详情页面
 *
 */
public class SkillDetailActivity extends BaseSkillDetailActivity {
    private static final String TAG = "SkillDetailActivity";
    public String title;
    public OperationCardData cardData;
    /**
     * Starts as an empty list, so initView exits early when the intent carries no card; initData
     * replaces it with whatever list the card holds.
     */
    public List<OperationItemData> operationItems = new ArrayList<>();
    public String fromPage;
    public long startTime;

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The card is read under "skill_type". fromPage only decides the "from" value in the
            // show reports.
            cardData = SecureIntentUtil.safeGetParcelableExtraAs(intent, "skill_type",
                    OperationCardData.class);
            fromPage = SecureIntentUtil.safeGetStringExtra(intent, "from_skill_page",
                    "");
        }
        // Without a card, the title, items and show reports are all skipped.
        if (cardData == null) {
            return;
        }
        title = cardData.getCardTitle();
        if (title != null) {
            ActionBarUtil.setActionBarTitle(this, title);
        }
        operationItems = cardData.getOperationItemList();
        reportItemsShow();
    }

    @Override
    public void initView() {
        // With no items, no rows are built and the icon and header title are not set either.
        if (operationItems == null || operationItems.isEmpty()) {
            return;
        }

        LinearLayout keyPhraseLL = findViewById(R.id.skill_info_fl);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < operationItems.size(); i++) {
            View keyPhraseView;
            if (SuperFontSizeUtil.isSuperFontSize()) {
                keyPhraseView = inflater.inflate(
                        R.layout.help_skill_detail_tips_keyphrase_super_text_size,
                        keyPhraseLL, false);
            } else {
                // 默认加载默认的标准字号
                keyPhraseView = inflater.inflate(R.layout.help_skill_detail_tips_keyphrase,
                        keyPhraseLL, false);
            }
            TextView skillTv = keyPhraseView.findViewById(R.id.skill_info_tv);
            OperationItemData operationItemData = operationItems.get(i);
            // A null item's inflated row is discarded and never added; later rows still use their
            // own index i for reporting.
            if (operationItemData == null) {
                continue;
            }
            String keyPhrase = operationItemData.getCardTitle();
            if (!TextUtils.isEmpty(keyPhrase)) {
                skillTv.setText(keyPhrase);
            }
            HwButton tryButton = keyPhraseView.findViewById(R.id.try_tv);
            String buttonName = operationItemData.getButtonText();
            // The try button shows only when the item has button text, but its click listener is
            // attached either way.
            if (!TextUtils.isEmpty(buttonName)) {
                tryButton.setText(buttonName);
                tryButton.setVisibility(View.VISIBLE);
            } else {
                tryButton.setVisibility(View.GONE);
            }
            // A fixed copy of the loop index for the lambda, since i itself changes on each pass.
            int position = i;
            tryButton.setOnClickListener(view -> this.onItemButtonClick(operationItemData,
                    position, view));
            SkillCenterUtil.adjustTextSize(tryButton);
            SuperFontSizeUtil.setMarginsByFontSize(skillTv, tryButton);
            keyPhraseLL.addView(keyPhraseView);
        }

        ImageView iconImageView = findViewById(R.id.skill_icon_iv);
        String iconUrl = "";
        // The icon is loaded only when the card has a background image with a non-empty URL.
        if (cardData.getBackgroundImage() != null) {
            iconUrl = cardData.getBackgroundImage().getUrl();
        }
        if (!TextUtils.isEmpty(iconUrl)) {
            GlideUtils.displayImageUrl(this, iconUrl, iconImageView);
        }
        TextView titleTv = findViewById(R.id.skill_title_tv);
        // 标题处设置标题名词
        title = cardData.getCardTitle();
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
    }

    public final void reportItemsShow() {
        if (operationItems == null) {
            return;
        }
        if (cardData == null) {
            return;
        }
        // "from" is "1" only when fromPage equals "fromSkillMorePage"; otherwise it is "0".
        String isFromSkillMorePage = "0";
        if (TextUtils.equals("fromSkillMorePage", fromPage)) {
            isFromSkillMorePage = "1";
        }
        for (int i = 0; i < operationItems.size(); i++) {
            OperationItemData operationItemData = operationItems.get(i);
            if (operationItemData == null) {
                continue;
            }
            // One map per non-null item is sent as event 66159. "order" is the index in the full
            // list, so if index 1 is null, the next item still reports order 2.
            Map map = new HashMap<String, String>();
            map.put("module", cardData.getCardTitle());
            map.put("title", operationItemData.getCardTitle());
            map.put("description", operationItemData.getSubTitle());
            map.put("buttonText", operationItemData.getButtonText());
            map.put("order", String.valueOf(i));
            map.put("from", isFromSkillMorePage);
            map.put("reportSession",
                    FusionReportUtils.getFragmentSession(TAG));
            ReportUtils.reportWithMap(66159, map);
            // Each shown item also produces a show event with its position and the COMMAND scene.
            CommonClickAndShowReportBean reportBean = new CommonClickAndShowReportBean(
                    operationItemData.getCardTitle(),
                    operationItemData.getContentId(),
                    operationItemData.getActionCommonKey(), TAG, "COMMAND");
            reportBean.setPosition(String.valueOf(i));
            AssistantReportUtils.reportShowEvent(reportBean);
        }
    }

    public final void onItemButtonClick(OperationItemData operationItemData,
            int position, View view) {
        // 记录选择的卡片数据
        VaLog.debug(TAG, "operationItemData {}", operationItemData);
        handleItemClick(operationItemData, position);
    }

    public final void handleItemClick(@NonNull OperationItemData skillData,
            int position) {
        // Runs the item's action first, then reports it. The card title fills both of the first
        // two report arguments.
        SkillOperateUtil.openCardAction(skillData.getItemAction());
        // cardData is non-null here, because buttons are only built after initData found a card.
        reportSkillDetail(cardData.getCardTitle(), cardData.getCardTitle(),
                skillData.getCardTitle());

        CommonClickAndShowReportBean reportBean = new CommonClickAndShowReportBean(
                skillData.getCardTitle(),
                skillData.getContentId(),
                skillData.getActionCommonKey(), TAG, "COMMAND");
        reportBean.setPosition(String.valueOf(position));
        AssistantReportUtils.reportMotionClick(reportBean);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent resultData = new Intent();
        // The result value is "SkillDetailActivity_" followed by title as it stands after
        // super.onCreate; SkillCenterActivity uses it as the origin of its next duration report.
        resultData.putExtra("lastPageView", "SkillDetailActivity" + "_" + title);
        this.setResult(RESULT_OK, resultData);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FusionReportUtils.clearFragmentSession(TAG);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A report session is opened on every start and cleared only in onDestroy.
        FusionReportUtils.startFragmentSession(TAG);
        AssistantReportUtils.reportFragmentStart(TAG);
        AssistantReportUtils.reportFusionStart();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        AssistantReportUtils.reportFragmentEnd(TAG, "1");
        Intent intent = getIntent();
        // The page id comes from the "operatePage" extra, and the origin comes from
        // "from_last_page", defaulting to empty.
        String pageId = SecureIntentUtil.safeGetStringExtraOrNull(intent,
                "operatePage");
        String fromPageId = SecureIntentUtil.safeGetStringExtra(intent,
                "from_last_page", "");
        AssistantReportUtils.reportPageDuration(TAG, startTime, pageId, fromPageId);
        // The origin extra is blanked after reporting, so a later stop with the same intent
        // reports an empty origin.
        if (intent != null) {
            intent.putExtra("from_last_page", "");
        }
    }
}
