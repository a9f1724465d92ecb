/*
 * Implements ICaasInterface by forwarding almost every call to a VoipServiceProxy.
 * startMainActivity goes to a MeeTimeProxy instead, and placeCall is handled here through the
 * platform TelecomManager. The content URIs are the same CaasHelper.Database constants that
 * CaasG2Adapter returns, while getCaasPackageName reports the voip package. CaasManager falls back
 * to this adapter whenever neither the arch-20 nor the arch-0 meta version branch applies.
 */
package com.huawei.meetime.api.adapter;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telecom.TelecomManager;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.huawei.meetime.api.helper.CaasHelper;

public class CaasG1Adapter implements ICaasInterface {
    private static final String TAG = "CaasG1Adapter";

    private Context mContext;
    private VoipServiceProxy mVpProxy;
    private MeeTimeProxy mMtProxy;

    /**
     * Both proxies get the context exactly as passed. CaasG2Adapter, by contrast, stores the
     * application context.
     */
    public CaasG1Adapter(Context context) {
        mContext = context;
        mMtProxy = new MeeTimeProxy(context);
        mVpProxy = new VoipServiceProxy(context);
    }

    @Override
    public boolean bindHiCallService(ServiceConnection serviceConnection) {
        // The bind result comes straight from the voip proxy, so false means that proxy could not
        // start the binding.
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
        return "com.huawei.hwvoipservice";
    }

    @Override
    public Uri getCaasPrivacyUri() {
        return CaasHelper.Database.URI_CAAS_PRIVACY;
    }

    @Override
    public boolean isCaasEnable() {
        // Enable and login state come from the voip proxy here, while CaasG2Adapter asks
        // MeeTimeProxy.
        return mVpProxy.isCaasEnable();
    }

    @Override
    public boolean isCaasLogin() {
        return mVpProxy.isCaasLogin();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void placeCall(Context context, Intent placeCallIntent) {
        // Null arguments are dropped silently with no log, so callers get no signal that nothing
        // was dialed.
        if (context == null || placeCallIntent == null) {
            return;
        }

        // getSystemService(Class) exists only from API 23, which the TargetApi annotation on this
        // method reflects.
        TelecomManager telecomManager = context.getSystemService(TelecomManager.class);
        // TelecomManager.placeCall needs CALL_PHONE and throws SecurityException without it.
        // Checking first turns that into a logged no-op.
        if (telecomManager == null
                || context.checkSelfPermission(Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "Place caas call fail, access telecom service is not permitted.");
            return;
        }

        // Only the intent's data URI (the address to dial) and its extras reach telecom. Its
        // action, component and flags are not used.
        telecomManager.placeCall(placeCallIntent.getData(), placeCallIntent.getExtras());
    }

    @Override
    public void startAutoBindPhoneNumberActivity(Context context, Intent intent) {
        mVpProxy.startAutoBindPhoneNumberActivity(context, intent);
    }

    @Override
    public void startAutoRegisterService(Intent intent) {
        // Service-start calls take no Context, so the proxy's own context is used.
        mVpProxy.startAutoRegisterService(intent);
    }

    @Override
    public void startBindPhoneNumberActivity(Context context, Intent intent) {
        mVpProxy.startBindPhoneNumberActivity(context, intent);
    }

    @Override
    public void startBoardMessageActivity(Context context, Intent intent) {
        mVpProxy.startBoardMessageActivity(context, intent);
    }

    @Override
    public void startCaasEnableActivity(Context context, Intent intent) {
        mVpProxy.startCaasEnableActivity(context, intent);
    }

    @Override
    public void startCaasEnableActivityForResult(Context context, Intent intent, int requestCode) {
        mVpProxy.startCaasEnableActivityForResult(context, intent, requestCode);
    }

    @Override
    public void startCaasSettingActivity(Context context, Intent intent) {
        mVpProxy.startCaasSettingActivity(context, intent);
    }

    @Override
    public void startCallManagerService(Intent intent) {
        mVpProxy.startCallManagerService(intent);
    }

    @Override
    public void startCallReminderActivity(Context context, Intent intent) {
        mVpProxy.startCallReminderActivity(context, intent);
    }

    @Override
    public void startCheckPrivacyActivityForResult(Context context, Intent intent,
        int requestCode) {
        mVpProxy.startCheckPrivacyActivityForResult(context, intent, requestCode);
    }

    @Override
    public void startDeviceManagerService(Intent intent) {
        mVpProxy.startDeviceManagerService(intent);
    }

    @Override
    public void startMainActivity(Context context, Intent intent) {
        // Passes false where CaasG2Adapter passes true for the same call.
        mMtProxy.startMainActivity(context, intent, false);
    }

    @Override
    public void startPhotoSettingActivity(Context context, Intent intent) {
        mVpProxy.startPhotoSettingActivity(context, intent);
    }

    @Override
    public void startPrivacyActivity(Context context, Intent intent) {
        mVpProxy.startPrivacyActivity(context, intent);
    }

    @Override
    public void startCaasEnableActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        mVpProxy.startCaasEnableActivityForResult(fragment, intent, requestCode);
    }

    @Override
    public void startCheckPrivacyActivityForResult(Fragment fragment, Intent intent,
        int requestCode) {
        mVpProxy.startCheckPrivacyActivityForResult(fragment, intent, requestCode);
    }
}
