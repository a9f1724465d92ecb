/*
 * Hosts the tone selection screen built around a ToneSelectView and sets up that view from the
 * launching intent. A readerSDK request made before privacy consent is sent to the welcome page,
 * with its data URI copied into a "uri" extra, and this activity finishes at once. On other
 * launches the base class creates the page, then doNextAfterCreate inflates the layout and reads
 * the from, params, packageName and defaultTone query parameters. Those values choose the start
 * source, third-party tone data or a jump to AgentSoundActivity. Pause, resume, activity results
 * and configuration changes are passed on to the view, and onStop reports the time spent since
 * startTime.
 */
package com.huawei.vassistant.sondclone.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.huawei.secure.android.common.intent.SafeUri;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.platform.ui.preference.SettingBasePrivacyActivity;
import com.huawei.vassistant.platform.ui.setting.SettingSearchInterface;
import com.huawei.vassistant.platform.ui.setting.VaAssistantPreferenceActivity;
import com.huawei.vassistant.sondclone.R;
import com.huawei.vassistant.sondclone.ui.bean.ToneBeanThirdPart;
import com.huawei.vassistant.sondclone.ui.widget.ToneSelectView;

import java.util.ArrayList;

/**
 * 声音选择
 *
 */
public class ToneSelectPreferenceActivity extends SettingBasePrivacyActivity implements SettingSearchInterface {
    /**
     * Also used as the page name in the duration report and as the "lastPageView" value in the
     * returned result.
     */
    private static final String TAG = "ToneSelectPreferenceActivity";
    /**
     * Assigned in doNextAfterCreate; lifecycle callbacks and the close button act through it.
     */
    public ToneSelectView toneSelectView;

    /**
     * Set when the content is built; onStop measures page duration from this instant.
     */
    public long startTime;

    /**
     * Holds the last "from" query value that isFromReaderSdk read.
     */
    public String fromParam;

    // 判断当前是否是来自于readersdk的请求
    public final boolean isFromReaderSdk() {
        // True only when the intent has a data URI whose "from" parameter equals "readerSDK"; a
        // missing intent, URI or parameter yields false, because TextUtils.equals accepts null.
        Intent intentParam = getIntent();
        if (intentParam == null) {
            return false;
        }
        Uri uri = intentParam.getData();
        if (uri == null) {
            return false;
        }
        try {
            // Uri query lookup throws UnsupportedOperationException for opaque URIs; the error is
            // logged and fromParam keeps its previous value.
            fromParam = SafeUri.getQueryParameter(uri, "from");
        } catch (UnsupportedOperationException exception) {
            VaLog.i(TAG, "UnsupportedOperationException");
        }

        if (TextUtils.equals(fromParam, "readerSDK")) {
            VaLog.d(TAG, "isFromReaderSdk true");
            return true;
        }

        return false;
    }

    /**
     * Runs at the end of onCreate only on the normal path, not when the privacy redirect finishes
     * early.
     */
    public final void navigateToWelcomePage() {
        // Closes a welcome page left under this one, now that the tone page is open.
        IaActivityManager iaActivityManager = IaActivityManager.getInstance();
        String activityName = "com.huawei.vassistant.voiceui.guide.activity.VassistantWelcomePageActivity";
        iaActivityManager.finishActivityByName(activityName);
    }
   /**
    * Rejects creation for a readerSDK request that lacks privacy consent, which is the same test
    * onCreate uses to redirect; all other requests follow the base rule.
    */
   @Override
    public boolean checkPreconditionOnCreate() {
       // 判断是否是来自于readerSDK的请求，且隐私未同意
       if (isFromReaderSdk() && !PrivacyHelper.isPrivacyAgreed()) {
           return false;
       }
       return super.checkPreconditionOnCreate();
    }

    @Override
    public boolean isNeedAdaptSuperFont() {
        return true;
    }

    @Override
    public boolean isNeedPrivacyAgreedWhenCreated() {
        return true;
    }

    @Override
    public void doNextAfterCreate() {
        // Phones stay in portrait, while large screens leave the orientation for the system to
        // choose.
        if (!IaUtils.isLargeScreenDevice()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        setContentView(R.layout.activity_tone_layout_view);
        toneSelectView = findViewById(R.id.tone_select);
        // 设置关闭按钮的回调方法
        toneSelectView.setCloseButtonClickListener(view -> onCloseClicked(view));
        startTime = System.currentTimeMillis();
        Intent intent = getIntent();

        // Only a launch with a data URI sets the start source; a launch without one still reaches
        // the result below.
        if (intent != null && intent.getData() != null) {
            try {
                Uri uri = intent.getData();
                String from = SafeUri.getQueryParameter(uri, "from");
                String params = SafeUri.getQueryParameter(uri, "params");
                String pkgName = SafeUri.getQueryParameter(uri, "packageName");
                String defaultTone = SafeUri.getQueryParameter(uri, "defaultTone");
                // For example, from=readerSDK&packageName=p&params=[...]&defaultTone=2 marks the
                // source readerSDK, records p and passes the parsed list with index 2 selected.
                if (TextUtils.equals(from, "setting")) {
                    VaLog.d(TAG, "start by setting");
                    toneSelectView.setStartFrom("fromSetting");
                } else if (TextUtils.equals(from, "aicall")) {
                    VaLog.d(TAG, "start by ai call");
                    toneSelectView.setStartFrom("call_assistant");
                } else if (TextUtils.equals(from, "readerSDK")) {
                    VaLog.d(TAG, "start by readersdk");
                    toneSelectView.setStartFrom("readerSDK");
                    toneSelectView.setFromThirdPartPackageName(pkgName);
                    // The params JSON becomes a list of ToneBeanThirdPart; a null or empty list
                    // leaves the view without third-party data, and 0 is the fallback for
                    // defaultTone.
                    ArrayList<ToneBeanThirdPart> arrayList = (ArrayList<ToneBeanThirdPart>)
                            GsonUtils.fromJson(params, new TypeToken<ArrayList<ToneBeanThirdPart>>() {
                            }.getType());
                    if (arrayList != null && arrayList.size() > 0) {
                        toneSelectView.setThirdPartData(arrayList, IaUtils.parseIntOrDefault(defaultTone, 0));
                    }
                } else {
                    VaLog.d(TAG, "start by deeplink");
                    toneSelectView.setStartFrom("fromDeepLink");
                    // 支持时跳转至智能体声音界面，并关闭当前activity
                    if (FeatureCustUtil.isXiaoyiApp) {
                        Intent agentSoundIntent = new Intent();
                        agentSoundIntent.setAction(Intent.ACTION_VIEW);
                        agentSoundIntent.setClassName(this,
                            "com.huawei.vassistant.xiaoyiapp.ui.activity.AgentSoundActivity");
                        agentSoundIntent.putExtra("agentId", "1");
                        agentSoundIntent.setPackage("com.huawei.vassistant");
                        AmsUtil.startActivity(this, agentSoundIntent);
                        finish();
                    }
                }
            } catch (UnsupportedOperationException exception) {
                VaLog.error(TAG, "get from UnsupportedOperationException");
            }
        }
        // Every pass through this method returns RESULT_OK with lastPageView set to TAG, even when
        // finish() was called above.
        Intent intentResult = new Intent();
        intentResult.putExtra("lastPageView", TAG);
        setResult(Activity.RESULT_OK, intentResult);
    }

    /**
     * The close button acts like Back, so it also clears the window background.
     */
    private void onCloseClicked(View view) {
        onBackPressed();
    }

    /**
     * 对于重写场景,设置的父亲页面应该改为准确的父亲页面
     * @return 父页面信息
     */
    @Override
    public Intent getParentActivityIntent() {
        // Up navigation always goes to VaAssistantPreferenceActivity, whichever page launched this
        // one.
        return new Intent(this, VaAssistantPreferenceActivity.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // 判断是否是来自于readerSDK的请求
        if (isFromReaderSdk() && !PrivacyHelper.isPrivacyAgreed()) {
            // The data URI is copied into the "uri" extra so the welcome page receives it along
            // with the rest of the intent.
            Intent intent = getIntent();
            if (intent != null && intent.getData() != null) {
                intent.putExtra("uri", intent.getData());
            }
            ZiriUtil.startWelcomePage(AppConfig.getAppContext(), 35, intent);
            // Android requires super.onCreate before an activity is finished here, or the
            // framework throws.
            super.onCreate(savedInstanceState);
            finish();
            return;
        }

        super.onCreate(savedInstanceState);

        String clickId = SecureIntentUtil.getStringExtra(getIntent(), "clickId");
        // A click report is sent only when the intent carries a non-empty clickId.
        if (!TextUtils.isEmpty(clickId)) {
            AssistantReportUtils.reportClickResult(clickId);
        }
        navigateToWelcomePage();
    }

    @Override
    public void onDestroy() {
        // The view is null when doNextAfterCreate never ran, for example on the privacy redirect
        // path.
        if (toneSelectView != null) {
            toneSelectView.stopListener();
        }
        // Removes the cached "tone_activity_is_show" entry when the page is destroyed.
        MemoryCache.remove("tone_activity_is_show");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The view pauses before the base class does; onResume resumes it only after
        // super.onResume.
        toneSelectView.handlePause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        toneSelectView.handleResume();
    }

    @Override
    public void onBackPressed() {
        // The window background becomes transparent before the base Back handling runs.
        ColorDrawable c = new ColorDrawable(Color.TRANSPARENT);
        getWindow().setBackgroundDrawable(c);
        super.onBackPressed();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The reported duration runs from startTime, set in doNextAfterCreate, to this stop.
        AssistantReportUtils.reportPageDuration(TAG, startTime, "", "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        toneSelectView.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VaLog.print(TAG, "onConfigurationChanged");
        // Guarded because the view may never have been created.
        if (toneSelectView != null) {
            toneSelectView.dispatchConfigurationChanged(newConfig);
        }
    }

    /**
     * 搜索的action
     *
     * @return 搜索的 action
     */
    @Override
    public String getSearchProviderAction() {
        // Action string under which the settings search finds this screen.
        return "com.huawei.vassistant.action.TONE_SETTINGS";
    }
}
