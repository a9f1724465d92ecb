/*
 * Implements ICaasInterface by sending every call to a MeeTimeProxy, including placeCall, the
 * enable and login checks, and all activity and service starts. The one exception is
 * bindHiCallService, which uses a VoipServiceProxy. The URIs are the shared CaasHelper.Database
 * constants, and getCaasPackageName reports a different package than CaasG1Adapter. CaasManager
 * picks it when the voip architecture is 20, and CaasG3Adapter extends it, changing only the
 * service binding.
 */
package com.huawei.meetime.api.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.huawei.meetime.api.helper.CaasHelper;

/**
 * G2.0/蜂鸟2.0版本适配器
 *
 */
public class CaasG2Adapter implements ICaasInterface {
    private static final String TAG = "CaasG2Adapter";
    private static CaasG2Adapter mInstance;

    private Context mContext;
    private MeeTimeProxy mMtProxy;
    private VoipServiceProxy mVpProxy;

    /**
     * The context is dereferenced here, so it must be non-null. The proxies receive the original
     * context, not the application one.
     */
    public CaasG2Adapter(Context context) {
        mContext = context.getApplicationContext();
        mMtProxy = new MeeTimeProxy(context);
        mVpProxy = new VoipServiceProxy(context);
    }

    @Override
    public boolean bindHiCallService(ServiceConnection serviceConnection) {
        // This is the only use of mVpProxy. CaasG3Adapter overrides it to bind through
        // MeeTimeProxy instead.
        return mVpProxy.bindHiCallService(serviceConnection);
    }

    @Override
    public Uri getCaasFeatureUri() {
        return CaasHelper.Database.URI_CAAS_FEATURES;
    }

    @Override
    public Uri getCaasHiCallStatusUri() {
        return CaasHelper.Database.URI_CAAS_HICALL_STATUS;
    }

    @Override
    public Uri getCaasHiCallUri() {
        return CaasHelper.Database.URI_CAAS_HICALL;
    }

    @Override
    public Uri getCaasMissCallLogUri() {
        return CaasHelper.Database.URI_CAAS_MISSED_CALL_LOG;
    }

    @Override
    public String getCaasPackageName() {
        return "com.huawei.meetime";
    }

    @Override
    public Uri getCaasPrivacyUri() {
        return CaasHelper.Database.URI_CAAS_PRIVACY;
    }

    @Override
    public boolean isCaasEnable() {
        // Enable state is taken from MeeTimeProxy, so it reflects the package named by
        // getCaasPackageName rather than the voip package.
        return mMtProxy.isCaasEnable();
    }

    @Override
    public boolean isCaasLogin() {
        return mMtProxy.isCaasLogin();
    }

    @Override
    public void placeCall(Context context, Intent placeCallIntent) {
        // Unlike CaasG1Adapter, there is no local null or CALL_PHONE check here. Dialing and any
        // permission handling are left to the proxy.
        mMtProxy.startPlaceCall(context, placeCallIntent);
    }

    @Override
    public void startAutoBindPhoneNumberActivity(Context context, Intent intent) {
        mMtProxy.startAutoBindPhoneNumberActivity(context, intent);
    }

    @Override
    public void startAutoRegisterService(Intent intent) {
        mMtProxy.startAutoRegisterService(intent);
    }

    @Override
    public void startBindPhoneNumberActivity(Context context, Intent intent) {
        mMtProxy.startBindPhoneNumberActivity(context, intent);
    }

    @Override
    public void startBoardMessageActivity(Context context, Intent intent) {
        mMtProxy.startBoardMessageActivity(context, intent);
    }

    @Override
    public void startCaasEnableActivity(Context context, Intent intent) {
        mMtProxy.startCaasEnableActivity(context, intent);
    }

    @Override
    public void startCaasEnableActivityForResult(Context context, Intent intent, int requestCode) {
        mMtProxy.startCaasEnableActivityForResult(context, intent, requestCode);
    }

    @Override
    public void startCaasSettingActivity(Context context, Intent intent) {
        mMtProxy.startCaasSettingActivity(context, intent);
    }

    @Override
    public void startCallManagerService(Intent intent) {
        mMtProxy.startCallManagerService(intent);
    }

    @Override
    public void startCallReminderActivity(Context context, Intent intent) {
        mMtProxy.startCallReminderActivity(context, intent);
    }

    @Override
    public void startCheckPrivacyActivityForResult(Context context, Intent intent,
        int requestCode) {
        mMtProxy.startCheckPrivacyActivityForResult(context, intent, requestCode);
    }

    @Override
    public void startDeviceManagerService(Intent intent) {
        mMtProxy.startDeviceManagerService(intent);
    }

    @Override
    public void startMainActivity(Context context, Intent intent) {
        // The true flag is the only difference from the CaasG1Adapter route for this call.
        mMtProxy.startMainActivity(context, intent, true);
    }

    @Override
    public void startPhotoSettingActivity(Context context, Intent intent) {
        mMtProxy.startPhotoSettingActivity(context, intent);
    }

    @Override
    public void startPrivacyActivity(Context context, Intent intent) {
        mMtProxy.startPrivacyActivity(context, intent);
    }

    @Override
    public void startCaasEnableActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        // The Fragment variants also go through MeeTimeProxy, so results return to the fragment
        // rather than an activity context.
        mMtProxy.startCaasEnableActivityForResult(fragment, intent, requestCode);
    }

    @Override
    public void startCheckPrivacyActivityForResult(Fragment fragment, Intent intent,
        int requestCode) {
        mMtProxy.startCheckPrivacyActivityForResult(fragment, intent, requestCode);
    }
}
