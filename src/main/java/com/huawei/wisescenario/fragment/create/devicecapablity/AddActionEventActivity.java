/*
 * Hosts a screen that configures a device capability: it reads a JSON description of the device's
 * actions from the launching intent, fills the shared data model, and hands the dialog tree to a
 * presenter that renders it in two levels of list. The primary list sits in the activity and the
 * secondary list sits in an inflated base view, which is shown in a second-step dialog when a
 * nested dialog opens. Subclasses turn the JSON into model data in handleActionData, and
 * finishWithResult returns the model's instance JSON with result code 3001 after the first dialog
 * is confirmed. A tips banner can open a health app's device page after its version and signing
 * certificate pass checks.
 */
package com.huawei.wisescenario.fragment.create.devicecapablity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.ActionEventModel;
import com.huawei.hiscenario.ActionEventPresenter;
import com.huawei.hiscenario.ListController;
import com.huawei.hiscenario.DialogListController;
import com.huawei.hiscenario.DualTitleBar;
import com.huawei.hiscenario.TitleBar;
import com.huawei.hiscenario.SecondStepDialogStateListener;
import com.huawei.hiscenario.SelectedDeviceHolder;
import com.huawei.hiscenario.FeatureSwitch;
import com.huawei.hiscenario.AppInstallChecker;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.SignatureWhitelist;
import com.huawei.hiscenario.common.constant.ScenarioConstants.DiscoveryConfig;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.multiscreen.HorizontalPaddingUtil;
import com.huawei.hiscenario.ui.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.ui.adapter.BackFillDividerItemDecor;
import com.huawei.hiscenario.create.bean.DeviceInfo;
import com.huawei.secure.android.common.intent.IntentUtils;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.wisescenario.adapter.DialogListAdapter;
import com.huawei.hiscenario.create.bean.SceneCreateDeviceEventTips;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.wisescenario.dialog.smarthome.bean.PageInfo;
import com.huawei.wisescenario.dialog.smarthome.bean.UIConfigDlg;
import com.huawei.wisescenario.dialog.smarthome.bean.UIConflictGroup;
import com.huawei.wisescenario.dialog.smarthome.bean.UIDlg;
import com.huawei.wisescenario.dialog.smarthome.bean.UIDlgItem;
import com.huawei.wisescenario.dialog.smarthome.bean.UIDlgWnd;
import com.huawei.wisescenario.dialog.smarthome.bean.UIRadioGroup;
import com.huawei.wisescenario.dialog.smarthome.bean.UITimeDlg;

import java.util.Collections;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AddActionEventActivity<T extends ActionEventModel> extends AutoResizeToolbarActivity implements UIDlgWnd, View.OnClickListener {
    public static final Logger LOGGER = LoggerFactory.getLogger(AddActionEventActivity.class);
    /**
     * Minimum installed health-app version code that jumpToHealth accepts for health device types
     * while behaviorType is empty.
     */
    private static final int MIN_HEALTH_VERSION_GROUNDHOG = 990057300;
    /**
     * Default minimum health-app version code that jumpToHealth accepts for all other cases.
     */
    private static final int MIN_HEALTH_VERSION_HEALTHDEVICE = 1000055502;
    /**
     * Presenter that owns the dialog stack (topDlg, mainDlg, dialogList); it is built with this
     * activity as its window.
     */
    public final ActionEventPresenter presenter = new ActionEventPresenter(this);
    /**
     * Model supplied by the subclass constructor; initFromIntent fills it, and finishWithResult
     * reads its instance back out.
     */
    public final T dataModel;
    public HwButton nextButton;
    public HwRecyclerView contentView2;
    public boolean isHealthDevice;
    public RelativeLayout tipsLayout;
    public TextView tipsTitleView;
    public TextView tipsHintView;
    public TextView gotoConfirmView;
    public DeviceInfo deviceInfo;
    public SecondStepAddActionEventDialog secondStepDialog;
    public String actionEventJson;
    public boolean conditionAddFlag;
    public String effectiveConditionData;
    public boolean isPreSelected;
    public ListController listController;
    /**
     * True while the shown dialog is top level (null or parentless); false while a nested dialog
     * is shown in secondStepDialog. Kept current by updateFromDialog.
     */
    public boolean fromActivity = true;
    /**
     * Layout holding the secondary list and its title; it becomes the content of
     * SecondStepAddActionEventDialog.
     */
    public View baseView;

    public AddActionEventActivity(T datamodel) {
        dataModel = datamodel;
    }

    @Override
    public void onCreateImpl(@Nullable Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.hiscenario_activity_addactionevent);
        nextButton = findViewById(R.id.btn_create_device_detail_next);
        tipsLayout = findViewById(R.id.rl_tips_hint);
        tipsTitleView = findViewById(R.id.tv_tips_title);
        tipsHintView = findViewById(R.id.tv_tips_hint);
        gotoConfirmView = findViewById(R.id.tv_goto_confirm);
        // The field titleView here is the activity toolbar; a local variable of the same name
        // below refers to the dialog's own title.
        titleView.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_cancel);
        titleView.setRightDrawable(R.drawable.hiscenario_state_list_drawable_confirm);
        baseView = LayoutInflater.from(this).inflate(R.layout.hiscenario_fragment_dialog_baseview, null);
        contentView2 = findViewById(R.id.flt_create_device_detail_content);
        HwRecyclerView recylerView = baseView.findViewById(R.id.recyclerView);
        // This local shadows the toolbar field, so from here on this.titleView is the toolbar and
        // titleView is the dialog title.
        GeneralTitleView titleView = baseView.findViewById(R.id.dialog_title);

        this.titleView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        // Both titles are wrapped in one bar so that presenter updates reach whichever level is
        // active.
        dataModel.titleBar = new DualTitleBar(this.titleView, titleView);
        BackFillDividerItemDecor mainConfigItemDecoration = new BackFillDividerItemDecor(getContext());
        BackFillDividerItemDecor secondConfigItemDecoration = new BackFillDividerItemDecor(getContext());

        DialogListAdapter primaryAdapter = new DialogListAdapter(Collections.emptyList());
        DialogListAdapter secondaryAdapter = new DialogListAdapter(Collections.emptyList());
        DialogListController.Builder builder = new DialogListController.Builder(false);
        builder.primaryView = contentView2;
        builder.secondaryView = recylerView;
        builder.primaryAdapter = primaryAdapter;
        builder.secondaryAdapter = secondaryAdapter;
        builder.primaryDecoration = mainConfigItemDecoration;
        builder.secondaryDecoration = secondConfigItemDecoration;
        listController = builder.build();

        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        // Runs after the list controller is built, because initFromIntent loads dialogs through
        // the presenter.
        initFromIntent();
        this.bindNextButton();
        ActionEventPresenter.setupRecyclerView(recylerView, secondaryAdapter, this, secondConfigItemDecoration);
        ActionEventPresenter.setupRecyclerView(contentView2, primaryAdapter, this, mainConfigItemDecoration);
        RelativeLayout.LayoutParams layoutParams = FindBugs.cast(contentView2.getLayoutParams());
        // Subtracting the left edge width aligns the list with the card column margins; the tips
        // banner uses the same value.
        layoutParams.setMarginStart(screenColumn.getCardLRMargin() - HorizontalPaddingUtil.getInstance().getLeftEdgeWidth());
        layoutParams.setMarginEnd(screenColumn.getCardLRMargin() - HorizontalPaddingUtil.getInstance().getLeftEdgeWidth());

        presenter.init(listController, null, getContext(), this);
        // Any change in the presenter re-evaluates the enabled state and visibility of the next
        // button.
        presenter.setOnChangedListener(() -> this.refreshButtons());
        gotoConfirmView.setOnClickListener(this::jumpToHealth);
        // Initial state: if no dialog was loaded from the intent, mainDlg is null and the button
        // starts disabled.
        nextButton.setEnabled(isConfirmEnabled());
    }

    @Override
    public void onBackPressed() {
        // Back goes through the cancel button, so it takes the same path as tapping cancel.
        titleView.getLeftImageButton().performClick();
    }

    private void jumpToHealth(View view) {
        // For a device that is not a health type, the banner link only hides the banner.
        if (!isHealthDevice) {
            tipsLayout.setVisibility(View.GONE);
            return;
        }
        DeviceInfo deviceInfo = this.deviceInfo;
        if (deviceInfo == null) {
            FeatureSwitch.LOGGER.error("deviceInfo is null");
            return;
        }

        // When the health app is missing, the user is sent to download it if the app market is
        // installed; otherwise a toast is shown.
        if (!FeatureSwitch.isHealthInstalled()) {
            if (!AppUtils.isApkInstalled("com.huawei.appmarket")) {
                FeatureSwitch.LOGGER.info("healthVersion is not installed");
                ToastHelper.showToast(R.string.hiscenario_health_app_not_installed);
                return;
            }
            FeatureSwitch.gotoHealthDownload(this);
            return;
        }

        // behaviorType stays empty, so the lower minimum applies to health device types, SubMAC is
        // always appended and Opcode is never appended.
        String behaviorType = "";
        long healthVersion;
        healthVersion = AppInstallChecker.getVersionCode(this, "com.huawei.health");
        int minHealthVersion = MIN_HEALTH_VERSION_HEALTHDEVICE;
        if (CollectionUtils.isHealthDeviceType(deviceInfo.getDeviceType()) && TextUtils.isEmpty(behaviorType)) {
            minHealthVersion = MIN_HEALTH_VERSION_GROUNDHOG;
        }
        FeatureSwitch.LOGGER.info("healthVersionCode={}", healthVersion);
        // Example: a version code of 1000000000 passes for a health device type (at least
        // 990057300) but fails for other types (below 1000055502).
        if (healthVersion < minHealthVersion) {
            FeatureSwitch.LOGGER.warn("healthVersion not support jump");
            ToastHelper.showToast(R.string.hiscenario_upgrade_health_app_to_new_version);
            return;
        }

        // read the signing certificate of the installed health app
        Context applicationContext = getApplicationContext();
        String appSignature = null;
        if (applicationContext != null) {
            PackageManager packageManager = applicationContext.getPackageManager();
            if (packageManager != null) {
                try {
                    Signature[] signers = null;
                    // API 28 and later expose signers through signingInfo; older releases use the
                    // signatures field. In both cases only the first signer is digested.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        PackageInfo packageInfo = packageManager.getPackageInfo("com.huawei.health",
                                PackageManager.GET_SIGNING_CERTIFICATES);
                        if (packageInfo != null) {
                            signers = packageInfo.signingInfo.getApkContentsSigners();
                        }
                    } else {
                        PackageInfo packageInfo = packageManager.getPackageInfo("com.huawei.health",
                                PackageManager.GET_SIGNATURES);
                        if (packageInfo != null) {
                            signers = packageInfo.signatures;
                        }
                    }
                    if (signers != null && signers.length > 0 && signers[0] != null) {
                        appSignature = AppInstallChecker.getSignatureDigest(signers[0].toByteArray());
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    AppInstallChecker.LOGGER.error("{} not found", "com.huawei.health");
                }
            }
        }
        // the signature must be on the trusted list and belong to the health package
        boolean signatureValid = false;
        if (!TextUtils.isEmpty(appSignature)) {
            // Case is normalised with a locale-independent rule before the lookup, so the device
            // language cannot change the key.
            String upperSignature = appSignature.toUpperCase(Locale.ROOT);
            // The whitelist maps a digest to a package name, and the digest must map to the health
            // package itself.
            if (SignatureWhitelist.getInstance().getSignatures().containsKey(upperSignature)
                    && ((String) SignatureWhitelist.getInstance().getSignatures().get(upperSignature))
                    .equalsIgnoreCase("com.huawei.health")) {
                signatureValid = true;
            } else {
                AppInstallChecker.LOGGER.debug("appSignature is not right!");
            }
        }
        if (!signatureValid) {
            ToastHelper.showToast(R.string.hiscenario_health_app_not_installed);
            FeatureSwitch.LOGGER.warn("Signature is fault");
            return;
        }
        String mac = deviceInfo.getMac();
        // With no MAC, the last dash-separated part of the device name is used: "Scale-A1B2" gives
        // "A1B2". A name without a dash, or an empty name, gives "".
        if (TextUtils.isEmpty(mac)) {
            String deviceName = deviceInfo.getDeviceName();
            if (!TextUtils.isEmpty(deviceName)) {
                String[] deviceNameSplit = deviceName.split("-");
                if (deviceNameSplit.length >= 2) {
                    mac = deviceNameSplit[deviceNameSplit.length - 1];
                } else {
                    mac = "";
                }
            } else {
                mac = "";
            }
        }
        String prodId = deviceInfo.getProdId();
        // A product id is required; without one the jump is abandoned silently apart from a log.
        if (TextUtils.isEmpty(prodId)) {
            FeatureSwitch.LOGGER.warn("jumpToHealth productId empty");
            return;
        }
        StringBuilder uriSB = new StringBuilder().append("huaweischeme").append("://healthapp/devicemanagement?")
                .append("ProductID=").append(prodId).append("&DeviceType=").append(deviceInfo.getDeviceType());
        // SubMAC is left out only for the add operation
        if (!TextUtils.equals(behaviorType, "Add")) {
            uriSB.append("&SubMAC=").append(mac);
        }
        if (!TextUtils.isEmpty(behaviorType)) {
            uriSB.append("&Opcode=").append(behaviorType);
        }

        Intent jumpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriSB.toString()));
        try {
            // Limits the view intent to the health package, so no other handler of the scheme
            // receives it.
            jumpIntent.setPackage("com.huawei.health");
        } catch (IllegalArgumentException e) {
            FeatureSwitch.LOGGER.error("intent setPackage IllegalArgumentException");
        }
        jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FeatureSwitch.LOGGER.info("start to jumpToHealth, prodId ={} operationType={}",
                prodId, behaviorType);

        // safeStartActivity reports failure by returning false instead of throwing, and that case
        // is only logged.
        if (!IntentUtils.safeStartActivity(this, jumpIntent)) {
            FeatureSwitch.LOGGER.error("jumpToHealth Activity not found");
        }
    }

    @Override
    public FragmentManager getFragmentManagerForChildren() {
        return getSupportFragmentManager();
    }

    @Override
    public View getRootView() {
        ViewGroup content = FindBugs.cast(findViewById(android.R.id.content));
        // Returns the root of the inflated activity layout, which is the first child of the system
        // content frame.
        return content.getChildAt(0);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean isFromBottomSheet() {
        return false;
    }

    @Override
    public void closeHostWnd() {
        // At top level, closing the window finishes the activity. At the nested level it only
        // dismisses the second-step dialog and clears the reference, so showDlg builds a new one
        // next time.
        if (fromActivity) {
            finish();
        } else if (secondStepDialog != null) {
            secondStepDialog.dismiss();
            secondStepDialog = null;
        }
    }

    @Override
    public boolean isVisibleDlg(UIDlg dlg) {
        // A dialog counts as visible only when it is the presenter's top dialog.
        return presenter.topDlg == dlg;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return listController.getRecyclerView();
    }

    @Override
    public void notifyItemChanged(int index) {
        presenter.dialogList.getAdapter().notifyItemChanged(index);
    }

    public void initFromIntent() {
        SafeIntent safeIntent = new SafeIntent(getIntent());
        actionEventJson = safeIntent.getStringExtra("actionEventConditionSelect");
        // Without the selection JSON, the model keeps its defaults and no dialog is loaded.
        if (TextUtils.isEmpty(actionEventJson)) {
            return;
        }
        conditionAddFlag = safeIntent.getBooleanExtra("conditionAddFlag", false);
        effectiveConditionData = safeIntent.getStringExtra("effectiveConditionData");
        isPreSelected = safeIntent.getBooleanExtra("isPreSelected", false);
        // The device identity comes from the static SelectedDeviceHolder.current, which must be
        // set before this screen starts.
        dataModel.devId = SelectedDeviceHolder.current.getDevId();
        dataModel.devName = SelectedDeviceHolder.current.getDevName();
        dataModel.devType = SelectedDeviceHolder.current.getDevType();
        dataModel.prodId = SelectedDeviceHolder.current.getProdId();
        String deviceName = SelectedDeviceHolder.current.getDisplayName();
        // An empty device name falls back to the localised unknown-device text, for both the model
        // and the page title.
        if (TextUtils.isEmpty(dataModel.devName)) {
            String unknownDevice = this.getResources().getString(R.string.hiscenario_unknown_device);
            dataModel.devName = unknownDevice;
            deviceName = unknownDevice;
        }
        try {
            JsonObject totalJsonModule = GsonUtils.fromJson(actionEventJson, JsonObject.class);
            dataModel.instance = GsonUtils.getJsonObject(totalJsonModule, "instance");
            dataModel.dataInfo = GsonUtils.getJsonObject(totalJsonModule, "dataInfo");
            JsonObject mainPage = GsonUtils.getJsonObject(dataModel.dataInfo, "mainPage");
            // The main page title is overwritten with the display name before the dialog is built
            // from dataInfo.
            GsonUtils.put(mainPage, "titleName", deviceName);
            dataModel.actionTitlePrefix = GsonUtils.optString(mainPage, "actionTitlePrefix");
            dataModel.onOffCapabilityId = GsonUtils.optString(mainPage, "onOffCapabilityId");
            // Subclass hook, called here with no dialog parameters and no label.
            handleActionData(totalJsonModule, null, null);
            String triggerType = safeIntent.getStringExtra("deviceEventType;");
            // The optional trigger type from the intent is copied into dataInfo only when present,
            // before the dialog is loaded.
            if (!TextUtils.isEmpty(triggerType)) {
                GsonUtils.put(dataModel.dataInfo, "deviceEventType;", triggerType);
            }
            deviceInfo = DiscoveryConfig.getDeviceInfo(dataModel.devId);
            String tips = GsonUtils.optString(mainPage, "tip");

            // Tips appear only when discovery config knows the device and the main page carries a
            // tip; the tip is itself a JSON string parsed into a bean.
            if (deviceInfo != null && !TextUtils.isEmpty(tips)) {
                SceneCreateDeviceEventTips tipBean = GsonUtils.fromJson(tips, SceneCreateDeviceEventTips.class);

                isHealthDevice = CollectionUtils.isHealthDeviceType(deviceInfo.getDeviceType());

                showTips(tipBean.getTitle(), tipBean.getContent(), tipBean.getOperation());
            }
            // The main dialog's transform prepares its drawable items right after loading, before
            // anything is shown.
            presenter.loadDialog(dataModel.dataInfo);
            presenter.mainDlg.getTransform().prepare(presenter.mainDlg.getDrawableItems(), presenter.mainDlg);
        } catch (JsonParseException2 | IllegalStateException | JsonSyntaxException e) {
            LOGGER.error("Failed to init data");
        }
    }


    public final void showTips(String tipsTitle, String content, String operation) {
        tipsLayout.setVisibility(View.VISIBLE);
        // The cast requires the banner's parent to be a LinearLayout. The banner gets the list's
        // horizontal margin, 16dp above and 8dp below.
        LinearLayout.LayoutParams layoutParams = FindBugs.cast(tipsLayout.getLayoutParams());
        int margin = screenColumn.getCardLRMargin() - HorizontalPaddingUtil.getInstance().getLeftEdgeWidth();
        layoutParams.setMargins(margin, CollectionUtils.dp2px(16.0F), margin, CollectionUtils.dp2px(8.0F));
        tipsTitleView.setText(tipsTitle);
        tipsHintView.setText(content);
        gotoConfirmView.setText(operation);
    }

    @Override
    public void onClick(View view) {
        presenter.onClick(view);
    }

    public final void bindNextButton() {
        nextButton.setOnClickListener(this::onConfirmClick);
    }

    private void onConfirmClick(View v) {
        // The click is ignored unless isConfirmEnabled holds; otherwise the top dialog confirms
        // itself.
        if (isConfirmEnabled()) {
            presenter.topDlg.onConfirm();
        }
    }

    @Override
    public final void showDlg(UIDlg dlg, boolean isPushDLgFlag, boolean isFirstDlg) {
        // A voice-style dialog is not pushed. Instead, each voice-type action in instance.actions
        // starts DeviceHiVoiceActivity with request code 1000, and the method returns.
        if (dlg != null && dlg.getTitleUIStyle() == PageInfo.TitleUIStyle.voice) {

            try {
                JsonObject totalJsonModule = GsonUtils.fromJson(actionEventJson, JsonObject.class);
                for (JsonElement actionObj : GsonUtils.getJsonArray(GsonUtils.getJsonObject(totalJsonModule, "instance"), "actions")) {
                    JsonObject action = GsonUtils.fromJson(actionObj, JsonObject.class);
                    String actionType = GsonUtils.getString(action, "actionType");
                    if ("custom.action.iot.common".equals(actionType)
                            || "actions.huawei.cloud.callHiVoice".equals(actionType)) {
                        Intent intent = new Intent(this, DeviceHiVoiceActivity.class);
                        intent.putExtra("actionEventConditionSelect", GsonUtils.toJson(action));
                        intent.putExtra("devId", dataModel.devId);
                        intent.putExtra("devName", dataModel.devName);
                        intent.putExtra("devType", dataModel.devType);
                        intent.putExtra("proId", dataModel.prodId);
                        SafeIntentUtils.safeStartActivityForResult(this, new SafeIntent(intent), 1000);
                    }
                }
            } catch (JsonParseException2 e) {
                LOGGER.error("device voice skill gson error");
            }
            return;
        }
        // fromActivity must be updated first, because the check below decides from it whether a
        // second-step dialog is needed.
        updateFromDialog(dlg);
        // The first nested dialog creates the bottom dialog around baseView; later nested dialogs
        // reuse it.
        if (!fromActivity && secondStepDialog == null) {
            this.secondStepDialog = new SecondStepAddActionEventDialog(baseView);
            this.secondStepDialog.setDialogFragmentStateListener(new SecondStepDialogStateListener(this));
            this.secondStepDialog.show(getSupportFragmentManager());
        }

        // After a successful push at top level, the reset icon is applied and any open second-step
        // dialog is closed. When pushDialog returns false, the screen ends through
        // finishWithResult.
        if (presenter.pushDialog(dlg, isPushDLgFlag, isFirstDlg, dataModel.titleBar)) {
            if (fromActivity) {
                this.applyRightDrawable(dataModel.titleBar);
                if (this.secondStepDialog != null) {
                    this.secondStepDialog.dismiss();
                    secondStepDialog = null;
                }
            }
        } else {
            this.finishWithResult(isFirstDlg);
        }
    }

    public void finishWithResult(boolean isFirstDlg) {
        // A result is set only when the first dialog closed after confirmation; otherwise the
        // activity finishes with no result data.
        if (isFirstDlg && dataModel.confirmed) {
            String jsonStr = GsonUtils.toJson(dataModel.instance);
            Intent backIntent = new Intent();
            backIntent.putExtra("module", jsonStr);
            setResult(3001, backIntent);
        }
        finish();
    }

    @Override
    public void updateAllSelectStatus(boolean selectedRefresh) {
        //do nothing
    }

    @Override
    public void updateConfirmButton() {
        presenter.updateConfirmButton(dataModel.titleBar);
    }

    public void applyRightDrawable(TitleBar viewTitle) {
        // The reset icon replaces the confirm icon unless the presenter has reset disabled.
        if (!presenter.resetDisabled) {
            viewTitle.setRightDrawable(R.drawable.hiscenario_state_list_drawable_reset);
        }
    }

    /**
     * Turns the intent JSON into model data. initFromIntent calls it with null parameters and a
     * null label.
     */
    public abstract void handleActionData(JsonObject actionEventJsonObj, DialogParams parameters, String labelId);

    public void updateFromDialog(UIDlg dlg) {
        // A null dialog or a dialog without a parent counts as top level. The flag is pushed to
        // the list controller and the title bar so both render at the same level.
        fromActivity = dlg == null || dlg.getParent() == null;
        listController.setFromActivity(fromActivity);
        dataModel.titleBar.setFromActivity(fromActivity);
    }


    private void refreshButtons() {
        nextButton.setEnabled(isConfirmEnabled());
        // Visibility depends only on whether mainDlg is confirmable; enabled state uses the
        // stricter isConfirmEnabled.
        nextButton.setVisibility(presenter.isConfirmable(presenter.mainDlg) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Confirmation needs a loaded, confirmable mainDlg. A config dialog whose single top-level
     * item is a radio or conflict group needs a checked item that its transform accepts. In every
     * other case the result is whether mainDlg is a UITimeDlg, so a config dialog with two items
     * returns false.
     */
    public final boolean isConfirmEnabled() {
        if (presenter.mainDlg == null)
            return false;
        if (!presenter.isConfirmable(presenter.mainDlg))
            return false;
        if (presenter.mainDlg instanceof UIConfigDlg) {
            final UIConfigDlg configDlg = FindBugs.cast(presenter.mainDlg);
            if (configDlg.getTopLevelItemCount() == 1) {
                UIDlgItem iuiDlg = configDlg.getTopLevelItem(0);
                if (iuiDlg instanceof UIRadioGroup) {
                    final UIRadioGroup paramDlg = FindBugs.cast(iuiDlg);
                    return paramDlg.isItemChecked() && presenter.mainDlg.getTransform().canBeConfirmed(paramDlg);
                } else if (iuiDlg instanceof UIConflictGroup) {
                    final UIConflictGroup paramDlg = FindBugs.cast(iuiDlg);
                    return paramDlg.isItemChecked() && presenter.mainDlg.getTransform().canBeConfirmed(paramDlg);
                }
            }
        }
        return presenter.mainDlg instanceof UITimeDlg;
    }
}
