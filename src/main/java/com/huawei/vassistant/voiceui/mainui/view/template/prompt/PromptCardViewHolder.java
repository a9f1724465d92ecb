/*
 * Shows a prompt with a tappable link and carries out an action chosen by the entry's type string.
 * updateCardData sets the card title, fills the tips and link texts and stores the type. A link
 * tap calls handleType; when the device is locked it first leaves half-screen mode and dismisses
 * the keyguard, and acts only from the success callback. handleType recognises two types: one
 * opens an activity in this app's own package, and the other starts the account login flow when no
 * account is logged in. Both then close the floating window view.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.prompt;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.util.DismissKeyguardUtil;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.platform.ui.mainui.view.template.jscard.PromptViewEntry;
import com.huawei.vassistant.voiceui.R;

/**
 * 提示拦截的卡片
 *
 */

public class PromptCardViewHolder extends BaseViewHolder {
    private static final String TAG = "PromptCardViewHolder";
    private static final String NEED_MEM = "needEnableMem";
    private static final String NEED_AUTH = "needAuth";
    public TextView tipsView;
    public TextView linkTextView;
    /**
     * Starts empty, so a tap before updateCardData reaches handleType's empty check and does
     * nothing.
     */
    public String type = "";

    public PromptCardViewHolder(@NonNull View itemView, int windowType) {
        super(itemView, windowType);
        initViews();
    }

    private void initViews() {
        tipsView = itemView.findViewById(R.id.textView);
        linkTextView = itemView.findViewById(R.id.textView2);
        // onLinkClick reads the type field at tap time, so the action follows the most recent
        // updateCardData.
        linkTextView.setOnClickListener(this::onLinkClick);
    }

    private void onLinkClick(View view) {
        if (KeyguardUtil.checkKeyguardLocked()) {
            // Leaves half-screen mode before asking for the keyguard to be dismissed. The action
            // runs only from onDismissSucceeded, so it is taken only after a successful dismissal.
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
            KeyguardJumpLinkUtil.dismissKeyguardUseFsActivity(new DismissKeyguardUtil.KeyguardDismissListener() {
                @Override
                public void onDismissSucceeded() {
                    handleType(type);
                }
            });
        } else {
            handleType(type);
        }
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
        if (!(viewEntry instanceof PromptViewEntry)) {
            VaLog.error(TAG, "not PromptViewEntry");
            return;
        }
        // The title is always the smart-assistance header and icon, whatever the entry holds.
        ViewHolderUtil.bindCardTitles(itemView,
                VassistantConfig.getAppContext().getString(R.string.header_category_smart_assistance),
                "icon_hivoice");
        PromptViewEntry promptViewEntry = (PromptViewEntry) viewEntry;
        tipsView.setText(promptViewEntry.getTips());
        linkTextView.setText(promptViewEntry.getLinkText());
        type = promptViewEntry.getType();
    }

    public final void handleType(String type) {
        VaLog.info(TAG, "onClick type:{}",  type);
        // A null or empty type returns right after the log line, so the link does nothing.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        switch (type) {
            case NEED_MEM:
                // Builds an explicit intent for an activity class inside this app's own package,
                // starts it, and then asks the floating window view to exit immediately.
                Intent deleteIntent = new Intent().setPackage(AppConfig.getAppContext().getPackageName())
                        .setClassName(AppConfig.getAppContext().getPackageName(),
                                "com.huawei.vassistant.xiaoyiapp.ui.activity.MemoryDeviceManagementActivity");
                AmsUtil.startActivitySafely(AppConfig.getAppContext(), deleteIntent);
                VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, PhoneEvent.EXIT_FLOAT_WINDOW_VIEW_IMME);
                break;
            case NEED_AUTH:
                // When an account is already logged in, nothing happens and the window stays open.
                // Only a logged-out state fetches the login intent from HmsService, starts it and
                // closes the window.
                if (!InternalHmsDelegateUtil.getInstance().getLoginStatus(AppConfig.getAppContext())) {
                    VaLog.info(TAG, "account not login");
                    HmsService hmsService = VoiceRouter.createService(HmsService.class);
                    Intent loginIntent = hmsService.getStartLoginIntent();
                    AmsUtil.startActivitySafely(AppConfig.getAppContext(), loginIntent);
                    VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, PhoneEvent.EXIT_FLOAT_WINDOW_VIEW_IMME);
                }
                break;
            default:
                break;
        }
    }
}
