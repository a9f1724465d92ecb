/*
 * Shows a permission prompt card and requests the listed permissions when its detail text is
 * tapped. updateCardData shows the tip from the "textView1" field and splits the "textView2" value
 * on ";" into permissionNames. requestPermissions later expands those names through
 * PermissionUtil.PERMISSION_GROUPS into individual permissions. A tap on an enabled entry first
 * dismisses a locked keyguard and requests permissions only once that succeeds. Each request posts
 * an event that exits the float window at once and reports a "perm_on" record event of type 202.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.permission;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.PermissionUtil;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.DismissKeyguardUtil;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.platform.ui.util.HistoryCardUtil;
import com.huawei.vassistant.voiceui.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 权限文本卡片viewholder
 *
 */
public class PermissionTextCardViewHolder extends BaseViewHolder {
    private static final String TAG = "PermissionTextCardViewHolder";

    /**
     * This buffer is cleared at the start of every requestPermissions call, so repeated taps do
     * not pile up duplicate permissions.
     */
    public ArrayList<String> permissionList = new ArrayList<>();
    public TextView titleText;
    public TextView detailText;

    /**
     * The click listener is attached only after updateCardData assigns this array, so
     * requestPermissions always expands the names from the current bind.
     */
    public String[] permissionNames;
    public PermissionTextCardViewHolder(@NonNull View itemView, int cardId) {
        super(itemView, cardId);
        // Record event code 202 is reported each time a holder is created. It is the same code
        // requestPermissions later sets as the record type.
        CommonOperationReport.reportRecordEventCode(202);
        initViews();
    }

    @Override
    public String getCardLabel() {
        return "PermissionCard";
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
        if (ViewHolderUtil.isCardPropertyMissing(viewEntry)) {
            VaLog.info(TAG, "checkCardInvalid(viewEntry)");
            return;
        }
        UiConversationCard card = viewEntry.getCard();
        UiConversationCard.TemplateAttrs templateAttrs = card.getTemplateAttrs();
        ViewHolderUtil.bindCardTitles(itemView,
                templateAttrs.getCardTitle(),
                templateAttrs.getCardTitleImg());
        UiConversationCard.TemplateData templateData = card.getTemplateData();
        Map<String, String> fieldsMap = templateAttrs.getFields();
        String tipString = templateData.getValue(fieldsMap.get("textView1"));
        String permissions = templateData.getValue(fieldsMap.get("textView2"));
        // For example, "A;B" gives ["A", "B"], and a value with no ";" gives a single name. Names
        // with no group in PERMISSION_GROUPS are skipped when permissions are requested.
        permissionNames = permissions.split(";");

        titleText.setText(tipString);
        detailText.setOnClickListener(view -> onDetailClick(viewEntry, view));
    }

    private void initViews() {
        titleText = itemView.findViewById(R.id.textView);
        detailText = itemView.findViewById(R.id.textView2);
    }

    /**
     * 点击后请求权限，锁屏时先解锁
     */
    public final void onDetailClick(ViewEntry viewEntry, View view) {
        // A disabled entry ignores the tap without logging.
        if (viewEntry.isEnabled()) {
            if (KeyguardUtil.checkKeyguardLocked()) {
                // When the screen is locked, half-screen mode is exited before the keyguard is
                // dismissed through the full-screen activity. Only the success callback is
                // overridden here, so permissions are requested only after the keyguard has been
                // dismissed.
                VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
                KeyguardJumpLinkUtil.dismissKeyguardUseFsActivity(new DismissKeyguardUtil.KeyguardDismissListener() {
                    @Override
                    public void onDismissSucceeded() {
                        requestPermissions();
                    }
                });
            } else {
                requestPermissions();
            }
        }
    }

    public final void requestPermissions() {
        permissionList.clear();
        // For example, names ["A", "B"], where A maps to two permissions and B has no group, give
        // a two-element array. Permissions shared by two groups are added twice.
        for (String permissionName : permissionNames) {
            String[] permissions = PermissionUtil.PERMISSION_GROUPS.get(permissionName);
            if (permissions != null) {
                for (String permission : permissions) {
                    permissionList.add(permission);
                }
            }
        }
        String[] array = new String[permissionList.size()];
        permissionList.toArray(array);

        // The bundle passes TAG as the caller name, start mode 0 and failed_with_dialog false to
        // PermissionUtil.checkPermissions.
        Bundle bundle = new Bundle();
        bundle.putString("permission_caller_name", TAG);
        bundle.putInt("com.huawei.vassistant.extra.SERVICE_START_MODE", 0);
        bundle.putBoolean("failed_with_dialog", false);
        // The card-expired toast appears only when checkPermissions returns true and
        // FeatureCustUtil.isXiaoyiApp is set.
        if (PermissionUtil.checkPermissions(AppConfig.getAppContext(), array, true, bundle) &&
                FeatureCustUtil.isXiaoyiApp) {
            HistoryCardUtil.showCardExpiredToast();
        }

        // The float window exit is posted whether or not the toast was shown.
        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, PhoneEvent.EXIT_FLOAT_WINDOW_VIEW_IMME);

        // The record type is set to 202 just before the "perm_on" event is reported, matching the
        // code the constructor reported.
        CommonOperationReport.setRecordType(202);
        CommonOperationReport.reportVoiceRecordEvent(
                "2",
                "perm_on",
                "",
                "");
    }
}
