/*
 * Entry screen for the call-assistant settings. It gates on privacy and permissions, reports where
 * it was opened from, and hosts the settings fragment in a portrait or landscape layout. When
 * launched through the tone alias it also opens the tone page. An intent flag can show an
 * agreement dialog whose button relaunches the caller's intent. isLandscape records which layout
 * is in use, so a configuration change rebuilds only when the orientation class actually changes.
 */
package com.huawei.vassistant.callassistant.setting.main;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.constants.SettingReport;
import com.huawei.vassistant.callassistant.db.CallRecordRepository;
import com.huawei.vassistant.callassistant.setting.tone.ToneActivity;
import com.huawei.vassistant.callassistant.ui.view.CallAssistantAgreementDialog;
import com.huawei.vassistant.callassistant.util.CallAssistantReportUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.preference.SettingBaseActivity;

import java.util.Optional;

public class CallAssistantSettingActivity extends SettingBaseActivity {
    /**
     * Class name of the alias entry; onCreate compares the launching component's class name with
     * it.
     */
    public static final String TONE_ALIAS_NAME = CallAssistantSettingActivity.class.getName() + "ToneAlias";
    public boolean isLandscape;
    public CallAssistantAgreementDialog agreementDialog;

    public final void returnToCaller() {
        // The caller's intent travels as a parcelable extra, and a missing extra means there is
        // nowhere to return to.
        Intent callerIntent = SecureIntentUtil.safeGetParcelableExtraAs(getIntent(), "from_component_name", Intent.class);
        if (callerIntent == null) {
            return;
        }
        // Clearing the URI grant flags means relaunching the caller hands over no URI access.
        callerIntent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        if (!isExportedActivity(callerIntent)) {
            VaLog.i("CallAssistantSettingActivity", "caller target is not exported");
            return;
        }
        AmsUtil.startActivitySafely(this, callerIntent);
    }

    private boolean isExportedActivity(Intent intent) {
        ResolveInfo resolveInfo = getPackageManager().resolveActivity(intent, 0);
        // An intent that resolves to nothing, or to an activity without its info, counts as not
        // exported.
        return resolveInfo != null && resolveInfo.activityInfo != null && resolveInfo.activityInfo.exported;
    }

    /**
     * setContentView discards the old view tree, so each call also puts a new fragment into the
     * fresh container.
     */
    public final void updateContentLayout() {
        if (VaUtils.isPhoneLandscape(this)) {
            isLandscape = true;
            setContentView(R.layout.vassistant_settings_land);
        } else {
            isLandscape = false;
            setContentView(R.layout.vassistant_settings);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, new CallAssistantSettingFragment())
                .commit();
    }

    public final void showPrivacyDialog() {
        // The dialog is created once and reused, while its click listener is set again on every
        // show.
        if (agreementDialog == null) {
            agreementDialog = new CallAssistantAgreementDialog(this, "com.huawei.vassistant", "5");
        }
        agreementDialog.setButtonClickListener(this::returnToCaller);
        agreementDialog.show();
    }

    @Override
    public int getTitleId() {
        return CallAssistantSettingUtils.getSettingTitleResId();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // For example, rotating a phone from portrait makes isPhoneLandscape true while the stored
        // flag is false, so the layout is swapped; a change that keeps the same orientation class
        // rebuilds nothing.
        if (VaUtils.isPhoneLandscape(this) != isLandscape) {
            if (isFinishing()) {
                VaLog.i("CallAssistantSettingActivity", "activity is finishing");
                return;
            }
            updateContentLayout();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failed gate finishes the activity before anything is reported or inflated.
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 0, null)) {
            VaLog.debug("CallAssistantSettingActivity", "isPassPrivacyAndPermissions false");
            finish();
            return;
        }
        ZiriUtil.initPrivacyAgreeFlag(this);
        // "3" is the default source, and the caller package is looked up only for that source.
        String entryPoint = SettingReport.getSourceFrom(getIntent(),
                "3");
        String caller = TextUtils.equals(entryPoint, "3") ? SettingReport.getCallerPackage(this) : "";
        CallAssistantReportUtil.reportRecordSource(entryPoint, caller,
                CallRecordRepository.getInstance().getTotalCount());
        updateContentLayout();
        // 通过音色别名入口启动时直接打开音色设置页
        if (TextUtils.equals(Optional.ofNullable(getIntent()).map(Intent::getComponent)
                .map(ComponentName::getClassName).orElse(""), TONE_ALIAS_NAME)) {
            AmsUtil.startActivitySafely(this, new Intent(this, ToneActivity.class));
        }
        if (SecureIntentUtil.safeGetBooleanExtraWithDefault(getIntent(),
                "show_privacy_dialog", false)) {
            showPrivacyDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the field after dismissing leaves no dialog reference held past destruction.
        if (agreementDialog != null) {
            agreementDialog.dismissDialog();
            agreementDialog = null;
        }
    }
}
