/*
 * Shows a reminder card that asks the user to sign in or to complete real-name verification, and
 * acts on taps. updateCardData fills the title and body text from the card's template attributes
 * and reports exposure once per holder. A tap on the card or on its title goes through
 * onCardClick, which picks startLogin or openBindAccount from the card label. openBindAccount
 * closes the half screen, launches the account binding page from the current activity when one
 * exists, and records the launch in the static bindAccountLaunched flag.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hms.utils.HMSPackageManager;
import com.huawei.secure.android.common.intent.IntentUtils;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.base.AbstractLockBaseActivity;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.platform.ui.report.OperationPageReportUtils;
import com.huawei.vassistant.platform.ui.util.HistoryCardUtil;
import com.huawei.vassistant.voiceui.R;

import java.net.URISyntaxException;

/**
 * 账号登录提醒卡片
 */
public class AccountLoginViewHolder extends BaseViewHolder {
    /**
     * 未登录提示
     */
    private static final String KEY_NO_LOGIN_GREETING = "NoLoginGreeting";
    /**
     * 未实名认证提示
     */
    private static final String KEY_NO_REAL_NAME_GREETING = "NoRealNameGreeting";

    /**
     * Key in the template fields map that holds the card's body text.
     */
    private static final String KEY_TEXT_VIEW = "textView1";
    /**
     * Request code passed to startActivityForResult when the binding page is opened from an
     * activity.
     */
    private static final int BIND_ACCOUNT_CODE_SUCCESS = 40006;
    private static final String BIND_ACT_ACTION = "android.intent.action.VIEW";
    private static final String SAFE_URI = "hwid://com.huawei.hwid/BindAccount";
    /**
     * Set to true after the binding page is started. Nothing in this class resets it, and it is
     * left unchanged when the URI fails to parse.
     */
    public static boolean bindAccountLaunched;
    public final TextView contentText;
    /**
     * Guards the exposure report so that one holder sends it only on its first successful bind.
     */
    public boolean exposureReported = false;

    public AccountLoginViewHolder(@NonNull View itemView, int viewType) {
        super(itemView, viewType);

        contentText = itemView.findViewById(R.id.textView);

        itemView.setOnClickListener(view -> onCardClick());
    }

    /**
     * Widens the activity type to Context, so the Optional built from the current activity can
     * fall back to the application context in orElse.
     */
    public static Context toContext(AbstractLockBaseActivity abstractLockBaseActivity) {
        return abstractLockBaseActivity;
    }

    private void onCardClick() {
        // Rapid repeated taps are dropped before any other check runs.
        if (IaUtils.isFastClick()) {
            return;
        }

        // An expired history card is handled by HistoryCardUtil, and the tap goes no further.
        if (HistoryCardUtil.handleExpiredCard(this.cardEntry)) {
            return;
        }

        String label = cardEntry.getCardLabel();
        if (TextUtils.isEmpty(label)) {
            return;
        }

        // Labels other than the two greeting keys are ignored, so such a card does nothing when
        // tapped.
        switch (label) {
            case KEY_NO_LOGIN_GREETING:
                startLogin();
                break;
            case KEY_NO_REAL_NAME_GREETING:
                openBindAccount();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTitleClick(ViewEntry viewEntry) {
        // 单标题点击转发到按钮点击
        super.onTitleClick(viewEntry);
        onCardClick();
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
        // A card that lacks required properties keeps the contents it showed before.
        if (ViewHolderUtil.isCardPropertyMissing(viewEntry)) {
            return;
        }

        // 标题部分
        UiConversationCard.TemplateAttrs templateAttrs = viewEntry.getCard().getTemplateAttrs();
        String title = templateAttrs.getCardTitle();
        String icon = templateAttrs.getCardTitleImg();
        View titleLayout = itemView;
        ViewHolderUtil.bindCardTitles(titleLayout, title, icon);

        // 卡片内容
        String text = templateAttrs.getFields().get(KEY_TEXT_VIEW);
        contentText.setText(text);

        // 上报曝光
        if (!exposureReported) {
            // The flag is set before the report, so the exposure is never sent twice for this
            // holder even if binding repeats.
            exposureReported = true;
            OperationPageReportUtils.reportCardExposureResult(context, System.currentTimeMillis(), "text",
                contentText.length(), "AccountGuiding");
        }

        refreshFooter(viewEntry);
    }

    public final void startLogin() {
        // 调用服务侧能力
        HmsService service = VoiceRouter.get(HmsService.class);
        // The login intent is built by the HMS service and started from the application context.
        Intent intent = service.getStartLoginIntent();
        AmsUtil.startActivity(AppConfig.getAppContext(), intent);
        // The tap is reported against the current business session id.
        OperationPageReportUtils.reportConversationEvent(BusinessSession.getSessionId(), 1, "AccountGuiding",
                    "text", null);
    }

    public final void openBindAccount() {
        // 收回半屏
        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);

        // 设置跳转参数
        try {
            // The fixed binding URI is parsed into an Intent. A parse failure jumps to the catch
            // block, and nothing is launched.
            Intent intent = IntentUtils.safeParseUri(SAFE_URI, 2);
            intent.setAction(BIND_ACT_ACTION);
            // The intent is limited to the HMS package reported for this device.
            intent.setPackage(HMSPackageManager.getInstance(context).getHMSPackageName());
            intent.putExtra("accountType", "2");
            // The client id is read as a string from the config and converted with
            // NumberUtil.parseLongOrDefault (0 when it is not a number) before it is sent.
            intent.putExtra("clientID", NumberUtil.parseLongOrDefault(
                AGConnectServicesConfig.fromContext(context).getString("client/app_id"), 0L));

            // The foreground activity is used when one is tracked; otherwise the application
            // context is used.
            Context topActivityContext = IaActivityManager.getInstance().getCurrentActivity()
                    .map(AccountLoginViewHolder::toContext)
                    .orElse(AppConfig.getAppContext());
            // Only an Activity can start the page for a result with BIND_ACCOUNT_CODE_SUCCESS. A
            // plain context instead needs FLAG_ACTIVITY_NEW_TASK, which Android requires for
            // starts made outside an Activity.
            if (topActivityContext instanceof Activity) {
                AmsUtil.startActivityForResult((Activity) topActivityContext, intent, BIND_ACCOUNT_CODE_SUCCESS);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AmsUtil.startActivity(topActivityContext, intent);
            }
            bindAccountLaunched = true;
        } catch (URISyntaxException e) {
            VaLog.e("AccountLoginViewHolder", "safeParseUri error");
        }
    }
}
