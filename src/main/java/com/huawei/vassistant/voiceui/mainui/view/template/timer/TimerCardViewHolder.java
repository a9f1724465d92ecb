/*
 * Shows a countdown card. On bind it reads the duration and the "switch" state from the card's
 * template data, prefers a saved "restTime" if one exists, and registers itself as the entry's
 * tick listener. Each tick calls back into refreshTimeText, which reformats the text and its
 * spoken description and writes the remaining seconds back into the entry's property map. A tap on
 * the enabled card submits a "clickEntry" intention to the SDK.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.timer;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardOperationResponse;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.voiceui.R;

import java.util.Locale;
import java.util.Map;

/**
 * Timer 模板的视图持有者，
 *
 */
public class TimerCardViewHolder extends BaseViewHolder {
    public LinearLayout cardLayout;

    public TextView timerText;

    public TimerViewEntry timerEntry;

    public TimerCardViewHolder(@NonNull View itemView, int viewType) {
        super(itemView, viewType);
        initViews();
    }

    /**
     * The view lookups must run before the background and the click listener are applied, because
     * both use cardLayout.
     */
    private void initViews() {
        cardLayout = itemView.findViewById(R.id.timer_card);
        timerText = itemView.findViewById(R.id.textView);
        ViewUtil.applyCardBackground(cardLayout);
        // 设置点击事件，上报点击意图
        cardLayout.setOnClickListener(this::handleClick);
    }

    private void handleClick(View view) {
        // Taps on a disabled entry are logged and dropped, so an old timer card cannot resubmit
        // its intention.
        if (!cardEntry.isEnabled()) {
            VaLog.debug("TimerCardViewHolder", "click entry which is disable");
            return;
        }
        VaLog.debug("TimerCardViewHolder", "click entry and notifyUiManipulation");
        CommonOperationReport.setRecordType(cardEntry.getViewType());
        UiConversationCard.TemplateAttrs templateAttrs = cardEntry.getTemplateAttrs();
        submitClickIntention(templateAttrs.getCardTitleId(), templateAttrs.getEntryClickValue());
    }

    /**
     * The request is tagged "TimerCard" with the card title id. It always carries
     * clickResult=clickEntry and adds entryClickValue only when that text is non-empty.
     */
    private void submitClickIntention(String cardId, String bottomText) {
        CardOperationResponse uiActionRequest = new CardOperationResponse("TimerCard", cardId);
        uiActionRequest.addPayloadProperty("clickResult", "clickEntry");
        if (!TextUtils.isEmpty(bottomText)) {
            uiActionRequest.addPayloadProperty("entryClickValue", bottomText);
        }
        AppManager.SDK.submitIntentionAction(uiActionRequest);
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
        if (ViewHolderUtil.isCardPropertyMissing(viewEntry)) {
            return;
        }
        final UiConversationCard.TemplateAttrs attrs = viewEntry.getCard().getTemplateAttrs();
        ViewHolderUtil.bindCardTitles(itemView, attrs.getCardTitle(), attrs.getCardTitleImg());
        final UiConversationCard.TemplateData templateData = viewEntry.getCard().getTemplateData();
        Map<String, String> fields = attrs.getFields();
        if (viewEntry instanceof TimerViewEntry) {
            timerEntry = (TimerViewEntry) viewEntry;
            // 获取Duration
            int duration = NumberUtil.parseInt(templateData.getValue(fields.get("textView1")));
            timerEntry.setDuration(duration);
            // 判断当前Entry是否需要继续倒计时
            boolean isNeedStart = TextUtils.equals(templateData.getValue(fields.get("switch")), "on");
            timerEntry.setNeedStart(isNeedStart);
            // 获取剩余时间
            restoreDuration(viewEntry);
            // 刷新文本并启动计时器
            refreshTimeText();
            timerEntry.setTimerUpdateListener(this::refreshTimeText);
            // Counting starts only if the card is enabled and the switch value is exactly "on". If
            // the entry's timer is already started, startTimer just logs.
            if (cardEntry.isEnabled() && timerEntry.isNeedStart()) {
                startCountdown();
            }
        }
    }

    public final void restoreDuration(ViewEntry viewEntry) {
        if (viewEntry.getEntryPropertyMap() == null) {
            return;
        }
        Map<String, String> propertyMap = viewEntry.getEntryPropertyMap();
        if (propertyMap != null && propertyMap.containsKey("restTime")) {
            VaLog.debug("TimerCardViewHolder", "reSetDuration: {}", propertyMap.get("restTime"));
            String rest = propertyMap.get("restTime");
            timerEntry.setDuration(NumberUtil.parseInt(rest));
        }
    }

    /**
     * The hours field appears only when hours are positive. For example, 1h 2m 5s becomes
     * "01:02:05", while 0h 2m 5s becomes "02:05". The content description is built the same way
     * from the plural resources so screen readers hear words instead of colons.
     */
    public final void refreshTimeText() {
        if (timerText == null || timerEntry == null) {
            return;
        }
        int remainderHour = timerEntry.getRemainderHour();
        int remainderMinute = timerEntry.getRemainderMinute();
        int remainderSecond = timerEntry.getRemainderSecond();
        String countDownText;
        if (remainderHour > 0) {
            countDownText = String.format(Locale.ROOT, "%02d:%02d:%02d", remainderHour, remainderMinute, remainderSecond,
                    Locale.ENGLISH);
        } else {
            countDownText = String.format(Locale.ROOT, "%02d:%02d", remainderMinute, remainderSecond, Locale.ENGLISH);
        }
        timerText.setText(countDownText);
        final Resources resources = AppConfig.getAppContext().getResources();
        String countdownHour = resources.getQuantityString(R.plurals.dialog_skill_cancel_content_h, remainderHour,
                remainderHour);
        String countdownMinute = resources.getQuantityString(R.plurals.dialog_skill_cancel_content_m, remainderMinute,
                remainderMinute);
        String countdownSecond = resources.getQuantityString(R.plurals.dialog_skill_cancel_content_s, remainderSecond,
                remainderSecond);

        String contentDescription = "";
        if (remainderHour > 0) {
            contentDescription = countdownHour + countdownMinute + countdownSecond;
        } else {
            contentDescription = countdownMinute + countdownSecond;
        }
        timerText.setContentDescription(contentDescription);
        // The property map is created on first use so the remaining time can always be stored.
        Map<String, String> propertyMap = timerEntry.getEntryPropertyMap();
        if (propertyMap == null) {
            propertyMap = new ArrayMap<>();
            timerEntry.setEntryPropertyMap(propertyMap);
        }
        // Remaining time is saved as total seconds, for example 1*3600 + 2*60 + 5 = 3725, which
        // restoreDuration later feeds back into setDuration.
        propertyMap.put("restTime",
            String.valueOf(remainderHour * 3600 + remainderMinute * 60 + remainderSecond));
    }

    public final void startCountdown() {
        VaLog.d("TimerCardViewHolder", "startTimer");
        if (timerEntry != null) {
            timerEntry.startTimer();
        }
    }
}
