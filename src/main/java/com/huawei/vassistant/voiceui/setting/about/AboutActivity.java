/*
 * Settings about screen that hosts an AboutFragment, shows an agreement and privacy sentence with
 * two clickable links, and offers menu entries to stop services, stop and clear data, or open a
 * mode setting page. When FeatureCustUtil.propertyEnabled is true, a stop runs through a
 * sub-service picker, then a precautions dialog, and for clear-data with account verification
 * support also through an account check whose result at request code 1 opens the loading dialog.
 * Otherwise a single confirm dialog leads straight to the loading dialog. Each loading dialog
 * starts runStopService on a background pool, which either checks upload state over the network
 * before stopping or stops the picked sub-services locally. The fields clearDataMode,
 * chooseAdapter and the dialog references carry state between these steps.
 */
package com.huawei.vassistant.voiceui.setting.about;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.MasterSwitchesUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.ProfileIdsUtil;
import com.huawei.vassistant.phonebase.util.ProfileUtil;
import com.huawei.vassistant.phonebase.util.ToastUtils;
import com.huawei.vassistant.platform.ui.common.tms.TmsNetUtil;
import com.huawei.vassistant.platform.ui.common.util.AlertDialogUtil;
import com.huawei.vassistant.platform.ui.common.util.BasePrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.SetClickableHelper;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.preference.SettingBaseActivity;
import com.huawei.vassistant.systemtips.utils.IdsDataBaseHelper;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.guide.activity.VassistantPrivacyAboutActivity;
import com.huawei.vassistant.voiceui.guide.activity.VassistantUserAgreementActivity;
import com.huawei.vassistant.voiceui.setting.appmode.AppModeActivity;
import com.huawei.vassistant.voiceui.setting.personalized.AppListStateBean;
import com.huawei.vassistant.voiceui.setting.personalized.util.CloudDataManagerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/**
 * 关于页面，提供停用服务和清除数据入口
 *
 */
public class AboutActivity extends SettingBaseActivity
        implements StopServiceChooseAdapter.OnButtonEnabledChangedListener {
    private static final String TAG = "AboutActivity";

    /**
     * Task name passed to the background pool when showLoadingDialog schedules runStopService.
     */
    private static final String BG_STOP_SERVICE = "bg_do_stop_service";

    /**
     * Cloud state sent by stopAllServices when clearDataMode is false.
     */
    private static final String CLOUD_DATA_STOP_SERVICE = "stopService";

    /**
     * Cloud state sent by stopAllServices when clearDataMode is true.
     */
    private static final String CLOUD_DATA_CLEAR_AND_STOP_SERVICE = "stopServiceAndCleanData";

    /**
     * Intent extra key; both link spans put "2" under it, and showStopServiceDialog reuses the
     * same string as a report field name.
     */
    private static final String EXTRA_KEY_PAGE = "page";

    // 存放子业务列表
    public List<SubService> subServices = new ArrayList<>();

    /**
     * Built by showStopServiceDialog; onButtonEnabledChanged toggles its positive button and
     * dismissShownDialogs closes it.
     */
    public AlertDialog stopServiceDialog;

    /**
     * Picker for the clear-data path; its positive button starts disabled and is enabled only
     * through onButtonEnabledChanged.
     */
    public AlertDialog clearDataChooseDialog;

    /**
     * Last confirmation before stopping when propertyEnabled is true; the privacy link span inside
     * it dismisses it before leaving the screen.
     */
    public AlertDialog clearDataPrecautionsDialog;

    /**
     * Non-cancelable progress dialog, created anew on every showLoadingDialog call and handed to
     * requestStopService so a failed network check can close it.
     */
    public AlertDialog loadingDialog;

    /**
     * Set to true by the clear-data menu item and to false by the stop-service item. It picks the
     * precautions title, whether account verification is asked, whether IDS cloud data is deleted,
     * and which cloud state string is sent.
     */
    public boolean clearDataMode = false;

    /**
     * Replaced each time a picker dialog opens; stopAllServices and startStopServiceFlow read its
     * selection, so they expect a picker to have been shown earlier in the same flow.
     */
    public StopServiceChooseAdapter chooseAdapter;

    /**
     * Held in a final field so the reference registered in sendStartPlatformModulesMsg is the same
     * one unregistered in onDestroy.
     */
    public final Consumer<Boolean> networkConsumer = this::onNetworkChanged;

    /**
     * Opens the privacy page with page "2", reports motion "3", then closes the stop and loading
     * dialogs so they are not left behind the new page.
     */
    public final ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            VaLog.d(TAG, "Privacy onclick");
            final Intent intent = new Intent(AboutActivity.this, VassistantPrivacyAboutActivity.class);
            intent.putExtra(EXTRA_KEY_PAGE, "2");
            AmsUtil.startActivitySafely(AboutActivity.this, intent);

            reportMotion("3");

            dismissShownDialogs();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Bold, theme link colour, no underline; the agreement span uses the same style.
            applyLinkStyle(ds);
        }
    };

    /**
     * Same as privacySpan, but it opens the user agreement page and reports motion "2".
     */
    public final ClickableSpan agreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            VaLog.d(TAG, "Agreement onclick");
            final Intent intent = new Intent(AboutActivity.this, VassistantUserAgreementActivity.class);
            intent.putExtra(EXTRA_KEY_PAGE, "2");
            AmsUtil.startActivitySafely(AboutActivity.this, intent);

            reportMotion("2");

            dismissShownDialogs();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            applyLinkStyle(ds);
        }
    };

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_permission);
        initView();
    }

    /**
     * Rebuilds the sub-service list on every resume and pushes it into a live adapter so picker
     * rows match the current state; invalidateOptionsMenu re-runs onCreateOptionsMenu so the menu
     * follows privacy changes made on other screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        VaLog.debug(TAG, "onResume");
        initSubServices();
        invalidateOptionsMenu();
        if (chooseAdapter != null) {
            chooseAdapter.setItems(subServices);
        }
    }

    /**
     * Refreshes the HMS account only when the network is up, the delegate reports a login, and the
     * cached account still has an empty uid; any other case does nothing.
     */
    private void onNetworkChanged(final Boolean isNetworkOk) {
        VaLog.d(TAG, "networkConsumer isNetworkOk {}", isNetworkOk);
        HmsService hmsService = VoiceRouter.getService(HmsService.class);
        if (isNetworkOk && InternalHmsDelegateUtil.getInstance().getLoginStatus(this)
                && TextUtils.isEmpty(hmsService.getAccount().getUid())) {
            hmsService.refreshAccount();
        }
    }

    @Override
    public int getTitleId() {
        return R.string.continue_dialog_settings_about;
    }

    /**
     * Two gates: without propertyEnabled it needs plain privacy agreement and calls onCreate, with
     * it it needs fusion privacy and calls onCreateIfFeatureEnabled. The network listener is
     * registered only when one of these inits runs.
     */
    @Override
    public void sendStartPlatformModulesMsg() {
        if (!FeatureCustUtil.propertyEnabled) {
            if (!PrivacyHelper.isPrivacyAgreed()) {
                VaLog.i(TAG, "[platform init] privacy not agreed, can not init sdk");
                return;
            }
            AppAdapter.getInstance().onCreate();
            VaNetWorkUtil.registerNetworkListener(networkConsumer);
            return;
        }

        if (PrivacyHelper.isFusionPrivacyOn()) {
            AppAdapter.getInstance().onCreateIfFeatureEnabled();
            VaNetWorkUtil.registerNetworkListener(networkConsumer);
        } else {
            VaLog.i(TAG, "[platform init] privacy not agreed on fusion, can not init sdk");
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the link text and the fragment so they pick up resources for the new
        // configuration.
        initView();
    }

    /**
     * replace swaps in a fresh AboutFragment each call, so repeated calls from
     * onConfigurationChanged do not stack fragments.
     */
    private void initView() {
        setPrivacyAndAgreementText(findViewById(R.id.privacy_and_agreement));
        AboutFragment fragment = new AboutFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_container, fragment)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // With neither fusion privacy nor basic service on, no items are inflated and the menu
        // stays empty.
        if (PrivacyHelper.isFusionPrivacyOn() || MasterSwitchesUtil.isBasicServiceEnabled()) {
            VaLog.d(TAG, "Privacy agreed or is basic service on fusion, show menu");
            getMenuInflater().inflate(R.menu.popup_about, menu);

            // Clear data is shown only when HMS supports account verification and propertyEnabled
            // is true.
            boolean clearDataEnable = VoiceRouter.getService(HmsService.class).isSupportVerifyAccount()
                    && FeatureCustUtil.propertyEnabled;
            menu.findItem(R.id.menu_clear_data).setVisible(clearDataEnable);

            // The mode item is removed unless the suggestion package's metadata has
            // support_base_mode set; a missing package yields an empty Optional, which maps to
            // false and removes the item.
            if (!PackageUtil.getAppMetaData("com.huawei.ohos.suggestion")
                .map(bundle -> isSupportBaseMode(bundle)).orElse(false)) {
                menu.removeItem(R.id.menu_mode_setting);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Bundle.getBoolean returns false when the key is absent.
     */
    public static Boolean isSupportBaseMode(Bundle bundle) {
        return bundle.getBoolean("support_base_mode");
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item == null) {
            return false;
        }
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Stop service reports motion "4" and resets clearDataMode to false before the dialog, so
        // a previous clear-data run does not change this flow.
        if (itemId == R.id.menu_stop_service) {
            ReportUtils.reportCustom(65987, "motion", "4");
            ReportUtils.reportByType(65987);
            clearDataMode = false;
            showStopServiceDialog();
        } else if (itemId == R.id.menu_clear_data) {
            // Setting the flag before the picker opens lets the later precautions and verification
            // steps know they belong to clear-data.
            clearDataMode = true;
            showClearDataChooseDialog();
        } else if (itemId == R.id.menu_mode_setting) {
            AmsUtil.startActivitySafely(this, new Intent(this, AppModeActivity.class));
        } else {
            VaLog.d(TAG, "onOptionsItemSelected, itemId: {}", itemId);
        }
        // Every item except home, including unknown ones, still goes through the superclass
        // handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dismissShownDialogs covers only the stop and loading dialogs, hence the two extra checks
        // below.
        dismissShownDialogs();
        // The choose and precautions dialogs are closed too, so no dialog window outlives the
        // activity.
        if (clearDataChooseDialog != null && clearDataChooseDialog.isShowing()) {
            clearDataChooseDialog.dismiss();
        }
        if (clearDataPrecautionsDialog != null && clearDataPrecautionsDialog.isShowing()) {
            clearDataPrecautionsDialog.dismiss();
        }
        // Undoes sendStartPlatformModulesMsg: releases the voice kit and unregisters the same
        // networkConsumer reference.
        AppAdapter.getInstance().releaseVoiceKitDefault();
        VaNetWorkUtil.unregisterNetworkListener(networkConsumer);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        VaLog.debug(TAG, "requestCode:{} resultCode :{}", requestCode, resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the one used by startVerifyAccount2, is handled; others are just
        // logged.
        switch (requestCode) {
            case 1:
                // verifyAccount 的请求码
                String idToken = SecureIntentUtil.getStringExtra(data, "idToken");
                // Success needs both RESULT_OK and a non-empty idToken; the loading dialog then
                // starts the stop flow through runStopService.
                if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(idToken)) {
                    // Logs only whether a token is present, not the token itself.
                    VaLog.debug(TAG, "idToken: {}", !TextUtils.isEmpty(idToken));
                    // 用户数据处理
                    showLoadingDialog(getString(R.string.clearing_account_data));
                } else {
                    // On failure nothing is stopped; the extras are only logged, and a toast
                    // appears only when the device is offline.
                    int resultCodeStr = SecureIntentUtil.getIntExtra(data, "resultCode", 0);
                    String reason = SecureIntentUtil.getStringExtra(data, "reason");
                    if (!NetworkUtil.isNetworkAvailable(this)) {
                        ToastUtils.showToastSafe(getString(R.string.no_network_toast));
                    }
                    VaLog.debug(TAG, "resultCodeStr:{} reason:{}", resultCodeStr, reason);
                }
                break;
            default:
                VaLog.debug(TAG, "other activity:{}, Ignore.", requestCode);
                break;
        }
    }

    /**
     * Called by the adapter when its selection changes; it updates whichever picker dialog exists,
     * using 0.4 alpha for disabled to match the initial state set when the dialogs open.
     */
    @Override
    public void onButtonEnabledChanged(boolean isEnabled) {
        if (clearDataChooseDialog != null) {
            Button positiveBtn = clearDataChooseDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (positiveBtn != null) {
                positiveBtn.setEnabled(isEnabled);
                positiveBtn.setAlpha(isEnabled ? 1f : 0.4f);
            }
        }
        if (stopServiceDialog != null) {
            Button positiveBtn = stopServiceDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (positiveBtn != null) {
                positiveBtn.setEnabled(isEnabled);
                positiveBtn.setAlpha(isEnabled ? 1f : 0.4f);
            }
        }
    }

    @SuppressWarnings("ImpliedNullable")
    private void applyLinkStyle(TextPaint ds) {
        if (ds == null) {
            return;
        }
        ds.setFakeBoldText(true);
        ds.setColor(VaUtils.getThemeColor(this, R.color.attr_text_color_link));
        ds.setUnderlineText(false);
    }

    /**
     * Closes only the stop and loading dialogs; the picker and precautions dialogs close through
     * their own buttons or onDestroy.
     */
    private void dismissShownDialogs() {
        if (stopServiceDialog != null && stopServiceDialog.isShowing()) {
            stopServiceDialog.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Request code 1 ties this launch to the case handled in onActivityResult; open dialogs are
     * closed after the launch.
     */
    public final void startVerifyAccount2() {
        VaLog.debug(TAG, "start verifyAccount");
        VoiceRouter.getService(HmsService.class).startVerifyAccount(this, 1);
        dismissShownDialogs();
    }

    public final void disableAiSuggestion() {
        // Passes the AI suggestion flag key to MasterSwitchesUtil, which stopSubService calls
        // after writing that flag false.
        MasterSwitchesUtil.handleSwitchChange("fusion_assistant_privacy_aisuggestion");
    }

    // 初始化子业务列表
    private void initSubServices() {
        // Cleared first so repeated onResume calls do not add duplicate rows.
        subServices.clear();
        // Four entries in fixed order, each pairing a display label with the privacy flag key that
        // stopSubService writes.
        subServices.add(new SubService(
                getString(R.string.preference_name), "fusion_assistant_privacy_hivoice"));
        subServices.add(new SubService(
                getString(R.string.xiaoyi_recommender), "fusion_assistant_privacy_aisuggestion"));
        subServices.add(new SubService(
                getString(R.string.settings_hivision_app_name), "fusion_assistant_privacy_hivision"));
        subServices.add(new SubService(
                getString(R.string.settings_hitouch_app_name), "fusion_assistant_privacy_hitouch"));
    }

    // 点击停用按钮时展示弹框
    private void showStopServiceDialog() {
        // A dialog cannot be shown on a finishing activity, so the flow ends here.
        if (isFinishing()) {
            return;
        }
        if (FeatureCustUtil.propertyEnabled) {
            // Makes sure the platform is set up before stopping when propertyEnabled is true.
            AppAdapter.getInstance().onCreateIfFeatureEnabled();
        }

        dismissShownDialogs();

        View dialogView;
        String title;
        AlertDialog.Builder dialogBuilder =
                new AlertDialogBuilder(this, R.style.VaTheme_Dialog_Alert);

        String appBrienName = getString(R.string.settings_smart_assistant);
        // With propertyEnabled the dialog lists sub-services through a new adapter; otherwise it
        // uses a fixed layout and stops everything at once.
        if (FeatureCustUtil.propertyEnabled) {
            // 可选择要停用的子业务
            dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_stop_service_choose, null);
            // dialog内容
            TextView messageTv = dialogView.findViewById(R.id.tv_dialog_message);
            messageTv.setText(getString(R.string.stop_service_message, appBrienName));
            chooseAdapter = new StopServiceChooseAdapter();
            chooseAdapter.setOnButtonEnabledChangedListener(this);
            chooseAdapter.setItems(subServices);
            RecyclerView prohibitedRv = dialogView.findViewById(R.id.rv_choose);
            prohibitedRv.setLayoutManager(new LinearLayoutManager(this));
            prohibitedRv.setAdapter(chooseAdapter);
            title = getString(R.string.stop_service);
        } else {
            dialogView = LayoutInflater.from(this).inflate(R.layout.stop_service_dialog, null);
            title = getString(R.string.stop_app_service, appBrienName);
        }

        // "Next" when the precautions dialog still follows, "stop" when this dialog is the final
        // step.
        int positiveTextId = FeatureCustUtil.propertyEnabled
                ? R.string.continue_dialog_guide_next : R.string.stop_service;
        stopServiceDialog = dialogBuilder.setTitle(title)
                .setView(dialogView)
                .setPositiveButton(positiveTextId, this::onStopServiceNext)
                .setNegativeButton(R.string.voice_reject, this::onStopServiceRejected)
                .create();
        AlertDialogUtil.enableCutoutLayout(stopServiceDialog.getWindow());
        stopServiceDialog.setCanceledOnTouchOutside(false);
        stopServiceDialog.show();
        // 设置停用按钮状态
        Button posButton = stopServiceDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (posButton != null) {
            // Without propertyEnabled the button is red and enabled at once; with it, it stays
            // disabled at 0.4 alpha until the adapter reports a selection.
            if (!FeatureCustUtil.propertyEnabled) {
                posButton.setTextColor(getResources().getColor(R.color.emui_functional_red, null));
            }
            posButton.setEnabled(!FeatureCustUtil.propertyEnabled);
            posButton.setAlpha(FeatureCustUtil.propertyEnabled ? 0.4f : 1f);
        }
        ReportUtils.reportCustom(65987, EXTRA_KEY_PAGE, "2");
    }

    /**
     * Does nothing without propertyEnabled. Each selected sub-service flag is set to false; a full
     * selection also clears the hiai flag; then all five flags go to the cloud. Example: only the
     * vision and touch items picked leaves hiai unchanged, sends stopService with those two false,
     * and schedules the dialog dismissal 5 seconds later since voice was not picked.
     */
    public final void stopAllServices(boolean isUploadSucceed) {
        if (!FeatureCustUtil.propertyEnabled) {
            return;
        }

        for (SubService subService : chooseAdapter.getSelectedServices()) {
            stopSubService(isUploadSucceed, subService);
        }
        if (chooseAdapter.isSelectionFull()) {
            AppManager.BaseStorage.secureKv.set("fusion_assistant_privacy_hiai",
                    Boolean.FALSE.toString());
        }
        if (clearDataMode) {
            updateCloudSwitches(CLOUD_DATA_CLEAR_AND_STOP_SERVICE);
        } else {
            updateCloudSwitches(CLOUD_DATA_STOP_SERVICE);
        }

        // 发送隐私变更广播
        MasterSwitchesUtil.sendPrivacyStatementChangedBroadcast();

        // 未选择停用语音服务时，延时5s关闭dialog
        if (!chooseAdapter.hasSelectedService("fusion_assistant_privacy_hivoice")) {
            VaLog.d(TAG, "delay other service DismissDialog");
            AppExecutors.executeDelayed(this::dismissShownDialogs, 5000L, "doDismissDialog");
        }
    }

    /**
     * The flag is written false before any other handling. For the voice flag, the local path
     * (isUploadSucceed false) marks voice_privacy_stop, clears tip tables asynchronously and calls
     * handleStopService with STOP_AND_CLEAR_DATA; on the network path onNetworkResult calls
     * handleStopService with PRIVACY_REJECT afterwards instead.
     */
    public final void stopSubService(boolean isUploadSucceed, SubService subService) {
        VaLog.d(TAG, "handle stop sub service:{}", subService.getPrivacyFlag());
        // 设置隐私开关
        AppManager.BaseStorage.secureKv.set(subService.getPrivacyFlag(), Boolean.FALSE.toString());
        if (TextUtils.equals(subService.getPrivacyFlag(), "fusion_assistant_privacy_hivoice")) {
            if (!isUploadSucceed) {
                AppManager.BaseStorage.appShareKvSecondary.set("voice_privacy_stop", true);
                IdsDataBaseHelper.clearTipTablesAsync();
                PrivacyUtil.handleStopService(this, PrivacyUtil.StopServiceType.STOP_AND_CLEAR_DATA);
            } else {
                // 隐私不同意点击停用
                VaLog.d(TAG, "clear data with privacy disagreed");
            }
            // IDS cloud data is deleted only in clear-data mode, whichever path ran.
            if (clearDataMode) {
                scheduleDeleteIdsCloudData();
            }
        }
        if (TextUtils.equals(subService.getPrivacyFlag(), "fusion_assistant_privacy_aisuggestion")) {
            disableAiSuggestion();
        }
    }

    /**
     * Moves deleteIdsCloudData onto AppExecutors so the network calls leave the calling thread.
     */
    public final void scheduleDeleteIdsCloudData() {
        AppExecutors.execute(this::deleteIdsCloudData, "deleteIdsCloudData");
    }

    /**
     * Deletes the home and company address profile keys, syncs with "write", then asks the SDK to
     * sync the voice user-data KV table to the cloud; the result code is only logged.
     */
    public final void deleteIdsCloudData() {
        VaLog.d(TAG, "delete memory ids cloud data");
        ProfileIdsUtil.deleteCloudData(ProfileUtil.toIdsKey("key_profile_home_address"));
        ProfileIdsUtil.deleteCloudData(ProfileUtil.toIdsKey("key_profile_company_address"));
        ProfileIdsUtil.syncDataIfNeeded("write");
        final Bundle bundle = new Bundle();
        bundle.putString("dataMethod", "commonKv");
        bundle.putString("uploadMethod", "cloud");
        bundle.putString("dataType", "t_ids_kv_voice_user_data");
        bundle.putString("syncIdType", "userId");
        AppManager.SDK.syncData(bundle, new BaseDataServiceListener() {
            @Override
            public void onResult(final int code, final String msg) {
                VaLog.d(TAG, "deleteIdsCloudData syncData onResult() code={}", code);
            }
        });
    }

    /**
     * Tags the upload as stopService and resets upload state to false before checking; the
     * callback hands the given dialog to onNetworkResult so a failure can close it.
     */
    public final void requestStopService(AlertDialog dialog) {
        TmsNetUtil.setContentTag("stopService");
        TmsNetUtil.setUploadState(false);
        TmsNetUtil.checkUploadState(true, true, (code, msg) -> onNetworkResult(dialog, code, msg));
    }

    // 是否已全选
    public final boolean isAllServicesSelected() {
        if (chooseAdapter == null) {
            return false;
        }
        return chooseAdapter.isSelectionFull();
    }

    /**
     * Code -1 counts as failure: the dialog is closed unless finishing, a toast appears, and
     * nothing is stopped. Any other code stops the selected services with isUploadSucceed true,
     * then applies PRIVACY_REJECT.
     */
    public final void onNetworkResult(AlertDialog dialog, int code, String msg) {
        VaLog.d(TAG, "code : {}", code);
        boolean isUploadSucceed = code != -1;
        if (!isUploadSucceed) {
            if (!isFinishing() && dialog != null) {
                dialog.dismiss();
            }
            ToastUtils.showToastRes(R.string.current_network_unavailable);
            return;
        }

        stopAllServices(true);
        PrivacyUtil.handleStopService(this, PrivacyUtil.StopServiceType.PRIVACY_REJECT);
    }

    /**
     * Read after stopAllServices has written the flags, so the cloud receives the new state for
     * all five services as "true"/"false" strings.
     */
    public final void updateCloudSwitches(String servesActState) {
        VaLog.d(TAG, "updateKitSwitch: {}", servesActState);
        AppListStateBean appState = new AppListStateBean();
        appState.setHivision(getPrivacyFlag("fusion_assistant_privacy_hivision"));
        appState.setHitouch(getPrivacyFlag("fusion_assistant_privacy_hitouch"));
        appState.setAiSuggestion(getPrivacyFlag("fusion_assistant_privacy_aisuggestion"));
        appState.setHivoice(getPrivacyFlag("fusion_assistant_privacy_hivoice"));
        appState.setHiai(getPrivacyFlag("fusion_assistant_privacy_hiai"));
        CloudDataManagerUtil.updateKitSwitch(servesActState, appState);
    }

    /**
     * Maps the flag's on state to the string "true" and off to "false".
     */
    public final String getPrivacyFlag(String appName) {
        return !PrivacyHelper.isPrivacyFlagOn(appName) ? Boolean.FALSE.toString() : Boolean.TRUE.toString();
    }

    /**
     * Motion "4" marks a confirmed stop step; the same code is sent from the stop menu item.
     */
    public final void reportStopMotion() {
        ReportUtils.reportCustom(
                65987, "motion", "4");
        ReportUtils.reportByType(65987);
    }

    /**
     * Used by the links: "2" for the agreement, "3" for privacy.
     */
    public final void reportMotion(String motion) {
        // 页面打点
        ReportUtils.reportCustom(65987,
                "motion", motion);
        ReportUtils.reportByType(65987);
    }

    /**
     * Motion "5" is sent by every cancel button in these dialogs.
     */
    public final void reportMotionCancel() {
        // 页面取消打点
        ReportUtils.reportCustom(65987,
                "motion", "5");
        ReportUtils.reportByType(65987);
    }

    /**
     * A null view is ignored. applyClickableSpans pairs texts and spans by list position, so the
     * agreement text gets agreementSpan and the privacy text gets privacySpan; the two lists must
     * keep the same order.
     */
    public final void setPrivacyAndAgreementText(final TextView view) {
        if (null == view) {
            return;
        }
        final String userAgreementText = getString(R.string.fusion_user_agreement);
        final String privacyText = getString(R.string.fusion_privacy);
        view.setText(getString(R.string.about_agreement_and_policy,
                userAgreementText, privacyText));

        ArrayList<String> textList = new ArrayList<>(2);
        Collections.addAll(textList, userAgreementText, privacyText);
        ArrayList<ClickableSpan> clickableSpanList = new ArrayList<>(2);
        clickableSpanList.add(agreementSpan);
        clickableSpanList.add(privacySpan);
        SetClickableHelper.applyClickableSpans(view, textList, clickableSpanList);
    }

    /**
     * The dialog is dismissed first; with propertyEnabled the precautions dialog follows,
     * otherwise the loading dialog starts the stop at once.
     */
    private void onStopServiceNext(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        reportStopMotion();
        if (FeatureCustUtil.propertyEnabled) {
            showClearDataPrecautionsDialog();
        } else {
            showLoadingDialog(getString(R.string.stop_service_loading));
        }
    }

    public final void onStopServiceRejected(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        reportMotionCancel();
    }

    /**
     * Title depends on clearDataMode; the positive button is tinted red after show, since the
     * button exists only once the dialog is shown.
     */
    public final void showClearDataPrecautionsDialog() {
        View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_clear_data_precautions, null, false);
        setClearDataPrecautionsText(dialogView.findViewById(R.id.clear_data_precautions));

        String appBrienName = getString(R.string.settings_smart_assistant);
        String title;
        if (clearDataMode) {
            title = getString(R.string.stop_and_clear_data);
        } else {
            title = getString(R.string.stop_ai_voice, appBrienName);
        }
        clearDataPrecautionsDialog = new AlertDialog.Builder(this,
                R.style.VaTheme_Dialog_Alert)
                .setTitle(title)
                .setView(dialogView)
                .setPositiveButton(R.string.stop_service,
                        (dialog, which) -> {
                            onClearDataConfirmed(dialog, which);
                        })
                .setNegativeButton(R.string.alert_dialog_cancel,
                        (dialog, which) -> {
                            onClearDataCancelled(dialog, which);
                        })
                .create();
        clearDataPrecautionsDialog.setCanceledOnTouchOutside(false);
        clearDataPrecautionsDialog.show();
        Button posButton = clearDataPrecautionsDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (posButton != null) {
            posButton.setTextColor(getResources().getColor(R.color.emui_functional_red, null));
        }
    }

    /**
     * The app name fills two slots and the privacy text a third. A link span is added only when
     * the privacy text is non-empty and found, at its first occurrence. LinkMovementMethod makes
     * the span clickable while the view itself is not focusable or clickable, so taps outside the
     * link do nothing.
     */
    public final void setClearDataPrecautionsText(TextView tvPrecautions) {
        final String privacyText = getString(R.string.fusion_privacy);
        final String appBrienName = getString(R.string.settings_smart_assistant);
        final String text = getString(R.string.dialog_clear_data_precautions_message,
                appBrienName, appBrienName, privacyText);
        SpannableString spannableInfo = new SpannableString(text);
        if (!TextUtils.isEmpty(privacyText)) {
            int agreementIndex = spannableInfo.toString().indexOf(privacyText);
            if (agreementIndex >= 0) {
                addPrivacyLinkSpan(spannableInfo, agreementIndex, privacyText);
            }
        }
        tvPrecautions.setText(spannableInfo);
        tvPrecautions.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrecautions.setFocusable(false);
        tvPrecautions.setClickable(false);
        tvPrecautions.setLongClickable(false);
    }

    /**
     * Picker for clear-data; its positive button is disabled at 0.4 alpha until the adapter
     * reports a selection.
     */
    public final void showClearDataChooseDialog() {
        if (isFinishing()) {
            return;
        }
        View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_stop_service_choose, null);
        TextView messageTv = dialogView.findViewById(R.id.tv_dialog_message);
        messageTv.setText(getString(R.string.stop_and_clear_data_message));
        chooseAdapter = new StopServiceChooseAdapter();
        chooseAdapter.setItems(subServices);
        chooseAdapter.setOnButtonEnabledChangedListener(this);
        RecyclerView prohibitedRv = dialogView.findViewById(R.id.rv_choose);
        prohibitedRv.setAdapter(chooseAdapter);
        prohibitedRv.setLayoutManager(new LinearLayoutManager(this));
        clearDataChooseDialog = new AlertDialogBuilder(this,
                R.style.VaTheme_Dialog_Alert)
                .setTitle(getString(R.string.stop_and_clear_data))
                .setView(dialogView)
                .setPositiveButton(getString(R.string.continue_dialog_guide_next),
                        (dialog, which) -> {
                            onClearDataChooseConfirmed(dialog, which);
                        })
                .setNegativeButton(R.string.voice_reject, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onClearDataChooseCancelled(dialog, which);
                    }
                })
                .create();
        AlertDialogUtil.enableCutoutLayout(clearDataChooseDialog.getWindow());
        clearDataChooseDialog.setCanceledOnTouchOutside(false);
        clearDataChooseDialog.show();
        View posButton = clearDataChooseDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (posButton != null) {
            posButton.setEnabled(false);
            posButton.setAlpha(0.4f);
        }
    }

    /**
     * Account verification runs only when HMS supports it and clearDataMode is true; a plain stop
     * never verifies and goes straight to loading.
     */
    public final void onClearDataConfirmed(final DialogInterface dialog, final int which) {
        if (VoiceRouter.getService(HmsService.class).isSupportVerifyAccount()
                && clearDataMode) {
            startVerifyAccount2();
        } else {
            startStopServiceLoading();
        }
    }

    public final void startStopServiceLoading() {
        showLoadingDialog(getString(R.string.stop_service_loading));
    }

    public final void onClearDataCancelled(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        reportMotionCancel();
    }

    /**
     * Picker confirmed leads to the precautions dialog; the choice stays in chooseAdapter for the
     * later stop.
     */
    public final void onClearDataChooseConfirmed(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        reportStopMotion();
        showClearDataPrecautionsDialog();
    }

    /**
     * A full selection checks the network before stopping; a partial one writes a privacy record
     * and stops locally. Example: three of four items picked takes the local path, and if voice is
     * among them, STOP_AND_CLEAR_DATA is applied.
     */
    public final void startStopServiceFlow() {
        if (isAllServicesSelected()) {
            requestStopService(loadingDialog);
        } else {
            BasePrivacyUtil.appendPrivacyRecord(0,
                    PrivacyHelper.isPrivacyAgreed(), "stopSub");
            stopAllServices(false);
        }
    }

    public final void onClearDataChooseCancelled(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        reportMotionCancel();
    }

    /**
     * endIndex is startIndex plus the text length; for start 12 and length 4 the span covers [12,
     * 16). EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
     */
    public final void addPrivacyLinkSpan(SpannableString spannableInfo, int startIndex, String privacyTxt) {
        int endIndex = privacyTxt.length() + startIndex;
        if (startIndex >= 0 && endIndex > 0) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    Intent intent = new Intent();
                    intent.setClassName(AboutActivity.this,
                            "com.huawei.vassistant.voiceui.guide.activity.VassistantPrivacyAboutActivity");
                    // The precautions dialog is closed before the privacy page opens by class
                    // name.
                    clearDataPrecautionsDialog.dismiss();
                    ActivityUtil.startActivityWithAnimation(AboutActivity.this, intent);
                }

                @Override
                public void updateDrawState(@Nullable TextPaint ds) {
                    ds.setFakeBoldText(true);
                    ds.setColor(VaUtils.getThemeColor(AboutActivity.this, R.color.attr_text_color_link));
                    ds.setUnderlineText(false);
                }
            };
            spannableInfo.setSpan(clickableSpan, startIndex, endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * A finishing activity gets no dialog and no stop. Otherwise the dialog cannot be cancelled by
     * back or outside touch, and runStopService is started on the multi pool, so every loading
     * dialog, including the one after account verification, runs the stop flow.
     */
    public final void showLoadingDialog(String message) {
        if (isFinishing()) {
            return;
        }
        // loading页对话框
        View loadingView = LayoutInflater.from(this)
                .inflate(R.layout.layout_progressbar_dialog, null);
        TextView loadingTv = loadingView.findViewById(R.id.stop_service_loading);
        loadingTv.setText(message);
        AlertDialog.Builder loadingDialogBuilder = new AlertDialog.Builder(this,
                R.style.VaTheme_Dialog_Alert)
                .setView(loadingView);
        loadingDialog = loadingDialogBuilder.create();
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        AppExecutors.multiPool.execute(this::runStopService, BG_STOP_SERVICE);
    }

    /**
     * With propertyEnabled the outcome depends on the picker selection; otherwise the network
     * check runs directly and closes loadingDialog on failure.
     */
    public final void runStopService() {
        if (FeatureCustUtil.propertyEnabled) {
            startStopServiceFlow();
        } else {
            requestStopService(loadingDialog);
        }
    }
}
