/*
 * Exposes drive-mode services to two outside packages through a provider's call and query entry
 * points. call dispatches on its method name: "sendData" relays the caller's extras as an
 * in-process local broadcast, and "startActivity" opens an app page chosen by the "type" extra
 * through launchPageByType. query answers with a one-row cursor holding the drive-mode flag parsed
 * from the JSON that DriveModeSharedPrefUtil stores. Each path that does work first runs
 * verifyCaller, which matches the binder caller's package and then either its signature or a
 * whitelist.
 */
package com.huawei.vassistant.drivemode.common.data;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.vassistant.base.storage.VaProvider;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.SignatureUtils;
import com.huawei.vassistant.drivemode.common.util.DriveModeSharedPrefUtil;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.help.activity.SkillCenterActivity;
import com.huawei.vassistant.ui.main.util.DeepLinkWhiteListUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BdMapContentProvider extends VaProvider {
    private static final String TAG = "BdMapContentProvider";
    private static final String BD_APP_PKG_NAME = "com.baidu.BaiduMap";
    private static final String HAP_PACKAGE_NAME = "com.huawei.vassistanthap";
    private static final String BD_APP_SIGN = "A6EF817BFD6C083442A149856E51036F6912C2DB6B6009DB8127CDD641E295A9";
    private static final String BD_AUTO_LOGIN_FLAG = "3";
    private static final String RESULT_CODE = "resultCode";
    private static final String CALL_START_ACTIVITY = "startActivity";
    private static final String CALL_SEND_DATA = "sendData";
    private static final String BAIDU_OPEN_API_CALLBACK = "com.baidu.BaiduMap.OPENAPI_CALLBACK";
    private static final String ACTIVITY_MAIN = "main";
    private static final String ACTIVITY_FLOAT = "float";
    private static final String ACTIVITY_RECOMMEND = "recommend";
    private static final String ACTIVITY_SKILL_CENTER = "skillCenter";
    private static final String ACTIVITY_CAPTION = "caption";
    private static final String ACTIVITY_TRANSLATION = "translation";
    private static final String KEY_FROM_LAST_PAGE = "from_last_page";

    /**
     * Resolves the binder caller's uid to its packages and goes on only when the first listed
     * package equals packageName. A uid shared by several packages can list more than one, but
     * only index 0 is compared. With a signature, the answer is SignatureUtils' check of that
     * package against it. With a null or empty signature, as passed for HAP_PACKAGE_NAME,
     * acceptance falls to the deep-link whitelist instead.
     */
    public final boolean verifyCaller(String packageName, String signature) {
        // This identifies the app that invoked call or query over IPC.
        int callingUid = Binder.getCallingUid();
        PackageManager packageManager = getContext().getPackageManager();
        if (packageManager == null) {
            return false;
        }

        String[] pkgNames = packageManager.getPackagesForUid(callingUid);
        if (pkgNames == null || pkgNames.length < 1 || !packageName.equals(pkgNames[0])) {
            VaLog.error(TAG, "not have permission");
            return false;
        }

        VaLog.debug(TAG, "callingUid:{} pkgNames:{}",callingUid,pkgNames[0]);
        if (TextUtils.isEmpty(signature)) {
            if (DeepLinkWhiteListUtil.isPackageInWhiteList(pkgNames[0])){
                return true;
            }
            return false;
        }
        return SignatureUtils.isSignatureChecked(getContext(), pkgNames[0], signature);
    }

    /**
     * The returned Bundle's "resultCode" is -1 on every rejection and 0 on success. A method name
     * other than the two known ones returns -1 without checking the caller. For "startActivity", 0
     * is returned once the type is non-empty, even when launchPageByType knows no such type and
     * opens nothing.
     */
    @Override
    public Bundle call(@NonNull String method, @NonNull String arg, @NonNull Bundle extras) {
        Bundle result = new Bundle();
        result.putInt(RESULT_CODE, -1);
        if (method == null || extras == null) {
            return result;
        }

        if (!method.equals(CALL_START_ACTIVITY)) {
            if (method.equals(CALL_SEND_DATA)) {
                if (!this.verifyCaller("com.baidu.BaiduMap", BD_APP_SIGN)) {
                    VaLog.error(TAG, "call but Signature not matched!");
                    return result;
                }
                VaLog.info(TAG, "call sendData");
                // The extras are copied into an intent with action BAIDU_OPEN_API_CALLBACK, and
                // LocalBroadcastManager delivers it only to receivers registered inside this
                // process.
                Intent intent = new Intent(BAIDU_OPEN_API_CALLBACK);
                intent.putExtras(extras);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                result.putInt("resultCode", 0);
            }
            return result;
        }
        if (!this.verifyCaller(HAP_PACKAGE_NAME, null)) {
            VaLog.error(TAG, "call but Signature not matched!");
            return result;
        }
        // A missing or empty "type" extra rejects the request before anything is launched.
        String type = SecureIntentUtil.getStringFromBundle(extras, "type");
        if (TextUtils.isEmpty(type)) {
            return result;
        }
        VaLog.info(TAG, "call startActivity");
        launchPageByType(type);
        result.putInt("resultCode", 0);
        return result;
    }

    /**
     * Maps a type string to a page start. "main" and "recommend" share one branch that opens the
     * main page with BD_AUTO_LOGIN_FLAG, and "float" starts the floating UI. The remaining three
     * build explicit intents by class name on the application context. An unknown type leaves the
     * intent unused and starts nothing.
     */
    public final void launchPageByType(String type) {
        Context context = AppConfig.getAppContext();
        Intent intent = new Intent();
        switch (type) {
            case ACTIVITY_MAIN:
            case ACTIVITY_RECOMMEND:
                ModeUtils.startMainPage(true, BD_AUTO_LOGIN_FLAG);
                break;
            case ACTIVITY_FLOAT:
                ModeUtils.startFloatUi(0);
                break;
            case ACTIVITY_SKILL_CENTER:
                intent.setClassName(context, SkillCenterActivity.class.getName());
                intent.setAction("android.intent.action.VIEW");
                intent.putExtra(KEY_FROM_LAST_PAGE, "");
                AmsUtil.startActivity(context, intent);
                break;
            case ACTIVITY_CAPTION:
                intent.setClassName(context, "com.huawei.vassistant.caption.ui.CaptionLaunchActivity");
                intent.putExtra("entry_from", "shortcut");
                AmsUtil.startActivity(context, intent);
                break;
            case ACTIVITY_TRANSLATION:
                intent.setClassName(context, "com.huawei.vassistant.translation.activity.TranslationActivity");
                intent.setAction("android.intent.action.VIEW");
                AmsUtil.startActivity(context, intent);
                break;
            default:
                break;
        }
    }

    /**
     * Ignores the uri, projection, selection and sort order. When it returns a cursor, that cursor
     * has columns "id" and "isIndriveMode" and one row: for example {"0", "true"} when the stored
     * JSON holds isInDriveMode true. It returns null when the caller fails verification.
     */
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        VaLog.debug(TAG, "query drive mode switch");
        if (!this.verifyCaller(BD_APP_PKG_NAME, BD_APP_SIGN)) {
            VaLog.error(TAG, "query but Signature not matched!");
            return null;
        }
        // loadDriveModeInfo yields "" when nothing is saved, and new JSONObject("") then throws. A
        // missing isInDriveMode key throws too, so both cases return null.
        String driveModeJson = DriveModeSharedPrefUtil.loadDriveModeInfo(getContext());
        String isInDriveMode;
        try{
            JSONObject jsonObject = new JSONObject(driveModeJson);
            isInDriveMode = jsonObject.getString("isInDriveMode");
            VaLog.info(TAG, "isInDriveMode: {}",isInDriveMode);
        }catch (JSONException e){
            VaLog.warn(TAG,"JSONException");
            return null;
        }

        String[] columns = {"id", "isIndriveMode"};
        String[] values = {"0", isInDriveMode};
        MatrixCursor matrixCursor = new MatrixCursor(columns);
        matrixCursor.addRow(values);
        return matrixCursor;
    }
}
