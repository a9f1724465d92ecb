/*
 * Runs a smart-home page where the user fills in a device condition or action. initUi reads a JSON
 * description from the launching intent. It fills the shared item object mAddX with device data
 * taken from the static transmit holder, then hands the "dataInfo" tree to a DialogPageController.
 * That controller draws dialogs either into the activity's own list or into a bottom-sheet list.
 * Subclasses hook in through initUIParams, which runs before the controller gets its data. A
 * dialog with a parent sets mFromActivity to false and opens SecondStepAddActionEventDialog. When
 * showDialog reports false, showDlgImpl may return result code 3001 and then finishes.
 */
package com.huawei.hiscenario.create.devicecapablity;

import android.content.Context;
import android.content.Intent;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.huawei.hiscenario.AddItemBase;
import com.huawei.hiscenario.DeviceInfoProvider;
import com.huawei.hiscenario.TransmitManager;
import com.huawei.hiscenario.DialogLayoutHelper;
import com.huawei.hiscenario.DialogTitleBar;
import com.huawei.hiscenario.DialogPageController;
import com.huawei.hiscenario.TitleBarActions;
import com.huawei.hiscenario.base.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.common.dialog.BaseBottomSheetDialogFragment;
import com.huawei.hiscenario.common.dialog.DialogFragmentStateListener;
import com.huawei.hiscenario.common.dialog.adapter.DialogListAdapter;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.dialog.smarthome.bean.PageInfo;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIConfigDlg;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIConflictGroup;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIDlg;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIDlgItem;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIDlgWnd;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIRadioGroup;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UITimeDlg;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.multiscreen.HorizontalPaddingUtil;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.adapter.BackFillDividerItemDecor;
import com.huawei.hiscenario.create.basecapability.callhivoice.DeviceHiVoiceActivity;
import com.huawei.hiscenario.create.bean.DeviceInfo;
import com.huawei.hiscenario.create.bean.SceneCreateDeviceEventTips;
import com.huawei.hiscenario.create.helper.HealthManager;
import com.huawei.hiscenario.create.helper.SceneFragmentHelper;
import com.huawei.hiscenario.util.DeviceFilter;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.Collections;

/**
 * 智能家居-条件回填页面
 */
public abstract class AddActionEventActivity<T extends AddItemBase> extends AutoResizeToolbarActivity
    implements UIDlgWnd, View.OnClickListener {
    /**
     * Item object supplied by the subclass constructor. initUi writes the device fields and parsed
     * JSON into it, and showPage and showDlgImpl read them back.
     */
    protected final T mAddX;
    /**
     * Owns rootDlg and currentDlg, which the button, title and sheet logic below compare against
     * each other.
     */
    protected final DialogPageController mBackFillUI = new DialogPageController(this);
    protected HwRecyclerView mRecyclerView;
    protected View mDlgView;
    protected HwButton mButtonNext;
    /**
     * Built in onCreateImpl; it pairs the activity's content list with the sheet's list and is
     * told which one is active through setFromActivity.
     */
    protected DialogLayoutHelper mIRecyclerView;
    /**
     * Non-null only while the second-step sheet exists. Both onDismiss and
     * hideStepAddActionEventDialog reset it to null, so the next show creates a fresh sheet.
     */
    protected SecondStepAddActionEventDialog mStepAddActionEventDialog;
    /**
     * Set by switchControllerIfNeeded. It decides whether showDlg opens the sheet and whether
     * closeHostWnd finishes the activity or only hides the sheet.
     */
    protected boolean mFromActivity = true;
    /**
     * Kept as the raw intent string so getCallHiVoiceAction can reparse the original actions
     * later.
     */
    private String uiString;
    protected boolean isPreSelected;
    private DeviceInfo deviceInfo;
    private RelativeLayout relativeLayout;
    private TextView tvTipsTitle;
    private TextView tvTipsHint;
    private TextView tvGoToConfirm;
    protected boolean conditionAddFlag;
    protected String conditionData;
    /**
     * Set only when the tip panel is filled. It makes the tip button open the health app instead
     * of hiding the panel.
     */
    private boolean isWearable;

    public AddActionEventActivity(T builder) {
        mAddX = builder;
    }

    /**
     * Returns before touching mAddX or the controller when the "actionEventConditionSelect" extra
     * is empty, so mBackFillUI then gets no data.
     */
    public void initUi() {
        String qualifiedGeneralProperty;
        SafeIntent safeIntent = new SafeIntent(getIntent());
        uiString = safeIntent.getStringExtra("actionEventConditionSelect");
        if (TextUtils.isEmpty(uiString)) {
            return;
        }
        conditionAddFlag = safeIntent.getBooleanExtra("conditionAddFlag", false);
        conditionData = safeIntent.getStringExtra("effectiveConditionData");
        isPreSelected = safeIntent.getBooleanExtra("isPreSelected", false);
        // Device identity comes from the static TransmitManager holder, not the intent. The
        // holder's listener must be set before this page starts, because a null selection would
        // throw here outside the try block.
        DeviceInfoProvider selection = TransmitManager.DeviceInfoTransmitHolder.listener;
        mAddX.devId = DeviceInfoProvider.nullToEmpty(selection.getDeviceIds());
        mAddX.devName = DeviceInfoProvider.nullToEmpty(selection.getDeviceNames());
        mAddX.devType = DeviceInfoProvider.nullToEmpty(selection.getDeviceType());
        mAddX.productId = DeviceInfoProvider.nullToEmpty(selection.getProductId());
        // The single device name becomes the page title, separate from devName. When devName is
        // empty, both take the "unknown device" string.
        qualifiedGeneralProperty = DeviceInfoProvider.nullToEmpty(selection.getDeviceName());
        if (TextUtils.isEmpty(mAddX.devName)) {
            mAddX.devName = getResources().getString(R.string.hiscenario_unknown_device);
            qualifiedGeneralProperty = mAddX.devName;
        }
        try {
            // A parse failure or missing key jumps to the catch. setData and prepare are then
            // skipped, and the page stays without dialog data.
            JsonObject rootJson = GsonUtils.fromJson(uiString, JsonObject.class);
            // ui
            mAddX.instanceJson = GsonUtils.getJsonObject(rootJson, "instance");
            mAddX.controlType = GsonUtils.optString(mAddX.instanceJson, "controlType");
            // data
            mAddX.dataInfo = GsonUtils.getJsonObject(rootJson, "dataInfo");
            JsonObject jsonObject = GsonUtils.getJsonObject(mAddX.dataInfo, "mainPage");
            // Writes the title into mainPage inside dataInfo, so the controller sees it when
            // setData runs below.
            GsonUtils.put(jsonObject, "titleName", qualifiedGeneralProperty);
            mAddX.actionTitlePrefix = GsonUtils.optString(jsonObject, "actionTitlePrefix");
            mAddX.onOffCapabilityId = GsonUtils.optString(jsonObject, "onOffCapabilityId");
            // init others
            initUIParams(rootJson, null, null);
            String deviceEventType = safeIntent.getStringExtra("deviceEventType;");
            if (!TextUtils.isEmpty(deviceEventType)) {
                GsonUtils.put(mAddX.dataInfo, "deviceEventType;", deviceEventType);
            }
            // The tip panel appears only when the device is known to the smart-home list and
            // mainPage carries a non-empty "tip" JSON string.
            deviceInfo = SceneFragmentHelper.getDeviceInfoInSmartHome(mAddX.devId);
            String tips = GsonUtils.optString(jsonObject, "tip");
            if (deviceInfo != null && !TextUtils.isEmpty(tips)) {
                SceneCreateDeviceEventTips tip = GsonUtils.fromJson(tips, SceneCreateDeviceEventTips.class);
                isWearable = DeviceFilter.isWearable(deviceInfo.getDeviceType());
                settingPrompts(tip.getTitle(), tip.getContent(), tip.getOperation());
            }
            // setData must come before the prepare call, which works on the rootDlg that setData
            // produces.
            mBackFillUI.setData(mAddX.dataInfo);
            // 针对最外层dlg做数据联动预处理
            mBackFillUI.rootDlg.getTransform().prepare(mBackFillUI.rootDlg.getDrawableItems(), mBackFillUI.rootDlg);
        } catch (GsonUtilException | IllegalStateException | JsonSyntaxException e) {
            FastLogger.error("Failed to init data");
        }
    }

    /**
     * Shows the tip panel. The side margin is the card margin minus the left edge width: for
     * example, a 24px card margin and an 8px edge give 16px on each side, plus 16dp on top and 8dp
     * below. This relies on onCreateImpl having found the views first.
     */
    private void settingPrompts(String tipsTitle, String tipsHint, String operation) {
        relativeLayout.setVisibility(View.VISIBLE);
        // The cast requires the panel's layout params to be LinearLayout params.
        LinearLayout.LayoutParams tipsHintParams = FindBugs.cast((relativeLayout.getLayoutParams()));

        int margin = mAutoScreenColumn.getCardLRMargin() - HorizontalPaddingUtil.getInstance().getLeftEdgeWidth();
        tipsHintParams.setMargins(margin, SizeUtils.dp2px(16), margin, SizeUtils.dp2px(8));
        tvTipsTitle.setText(tipsTitle);
        tvTipsHint.setText(tipsHint);
        tvGoToConfirm.setText(operation);
    }

    /**
     * Subclass hook; initUi passes null for both params and moduleWhere.
     */
    public abstract void initUIParams(final JsonObject rootJsonObject, final DialogParams params,
                                      final String moduleWhere) throws GsonUtilException;

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onCreateImpl(@Nullable Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.hiscenario_activity_addactionevent);
        mButtonNext = findViewById(R.id.btn_create_device_detail_next);
        relativeLayout = findViewById(R.id.rl_tips_hint);
        tvTipsTitle = findViewById(R.id.tv_tips_title);
        tvTipsHint = findViewById(R.id.tv_tips_hint);
        tvGoToConfirm = findViewById(R.id.tv_goto_confirm);
        mTitleView.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_cancel);
        mTitleView.getLeftImageButton().setContentDescription(getContext().getString(R.string.hiscenario_cancel));
        mTitleView.setRightDrawable(R.drawable.hiscenario_state_list_drawable_confirm);
        mTitleView.getRightImageButton().setContentDescription(getContext().getString(R.string.hiscenario_confirm));
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent; this view becomes the content of the second-step sheet.
        mDlgView = inflater.inflate(R.layout.hiscenario_fragment_dialog_baseview, null);
        mRecyclerView = findViewById(R.id.flt_create_device_detail_content);
        HwRecyclerView dialogRecycler = mDlgView.findViewById(R.id.recyclerView);
        GeneralTitleView dialogTitle = mDlgView.findViewById(R.id.dialog_title);
        mTitleView.setOnClickListener(this);
        dialogTitle.setOnClickListener(this);
        // Wraps both the activity title and the sheet title, so the controller and
        // updateConfirmButton can drive whichever is active.
        mAddX.titleBar = new DialogTitleBar(mTitleView, dialogTitle);
        BackFillDividerItemDecor mainDIviderItem = new BackFillDividerItemDecor(getContext());
        BackFillDividerItemDecor dialogDIviderItem = new BackFillDividerItemDecor(getContext());
        DialogListAdapter contentAdapter = new DialogListAdapter(Collections.emptyList());
        DialogListAdapter dialogAdapter = new DialogListAdapter(Collections.emptyList());
        DialogLayoutHelper.Builder hostBuilder = new DialogLayoutHelper.Builder();
        hostBuilder.contentView = mRecyclerView;
        hostBuilder.dialogView = dialogRecycler;
        hostBuilder.contentAdapter = contentAdapter;
        hostBuilder.dialogAdapter = dialogAdapter;
        hostBuilder.contentVdAdapter = mainDIviderItem;
        hostBuilder.dialogVdAdapter = dialogDIviderItem;
        // The helper switches between contentView and dialogView according to the flag set in
        // switchControllerIfNeeded.
        mIRecyclerView = hostBuilder.build();
        ScreenUtils.getInstance().setNavAndStatusBarColor(
                ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        initUi();
        initClickListener();
        DialogPageController.attachRecyclerView(dialogRecycler, dialogAdapter, this, dialogDIviderItem);
        DialogPageController.attachRecyclerView(mRecyclerView, contentAdapter, this, mainDIviderItem);
        // The list's side margins use the same card-margin-minus-edge-width formula as the tip
        // panel.
        RelativeLayout.LayoutParams layoutParams = FindBugs.cast((mRecyclerView.getLayoutParams()));
        layoutParams.setMarginStart(mAutoScreenColumn.getCardLRMargin()
            - HorizontalPaddingUtil.getInstance().getLeftEdgeWidth());
        layoutParams.setMarginEnd(mAutoScreenColumn.getCardLRMargin()
            - HorizontalPaddingUtil.getInstance().getLeftEdgeWidth());
        mBackFillUI.init(mIRecyclerView, null, getContext(), this);
        // After each controller update, the next button is enabled according to
        // isButtonNextChecked. It is shown only while the root dialog is current; INVISIBLE keeps
        // its space in the layout.
        mBackFillUI.setUpdateCallback(() -> {
            mButtonNext.setEnabled(isButtonNextChecked());
            mButtonNext.setVisibility(
                mBackFillUI.currentDlg == mBackFillUI.rootDlg ? View.VISIBLE : View.INVISIBLE);
        });
        tvGoToConfirm.setOnClickListener(v -> {
            if (isWearable) {
                HealthManager.startHealthApp(this, deviceInfo);
            } else {
                relativeLayout.setVisibility(View.GONE);
            }
        });
        // Sets the starting state before any update callback has fired.
        mButtonNext.setEnabled(isButtonNextChecked());
    }

    private void initClickListener() {
        // Clicks are ignored unless the check passes; the confirm goes to whichever dialog is
        // current.
        mButtonNext.setOnClickListener(v -> {
            if (isButtonNextChecked()) {
                mBackFillUI.currentDlg.onConfirm();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Both title views route their clicks here, so the controller decides which title action
        // was hit.
        mBackFillUI.handleClick(view);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mIRecyclerView.getRecyclerView();
    }

    @Override
    public View getRootView() {
        // Returns the first child of the platform content frame, which is the root of the layout
        // set by setContentView.
        ViewGroup contentView = FindBugs.cast(findViewById(android.R.id.content));
        return contentView.getChildAt(0);
    }

    @Override
    public boolean isFromBottomSheet() {
        return false;
    }

    @Override
    public FragmentManager getFragmentManagerForChildren() {
        return getSupportFragmentManager();
    }

    @Override
    public boolean isVisibleDlg(UIDlg dlg) {
        return mBackFillUI.currentDlg == dlg;
    }

    @Override
    public void onBackPressed() {
        // Back acts exactly like tapping the left cancel button, so both follow one path.
        mTitleView.getLeftImageButton().performClick();
    }

    @Override
    public void onStopImpl() {
        super.onStopImpl();
        // The sheet is dropped on stop; dismissAllowingStateLoss avoids the exception a normal
        // dismiss can throw after state has been saved.
        hideStepAddActionEventDialog();
    }

    /**
     * 关闭 Host 容器
     */
    @Override
    public void closeHostWnd() {
        // At the root level the whole page closes; inside a nested dialog only the sheet goes
        // away.
        if (mFromActivity) {
            finish();
        } else {
            hideStepAddActionEventDialog();
        }
    }

    @Override
    public void updateAllSelectStatus(boolean canBeSelected) {
    }

    @Override
    public void updateConfirmButton() {
        DialogTitleBar wnd = mAddX.titleBar;
        // Only dialogs with the confirm title style get their right button updated; other styles
        // leave it as it is.
        if (mBackFillUI.currentDlg != null
            && mBackFillUI.currentDlg.getTitleUIStyle() == PageInfo.TitleUIStyle.confirm) {
            wnd.setRightImageButtonEnabled(mBackFillUI.currentDlg.canBeConfirmed());
        }
    }

    @Override
    public void notifyItemChanged(int index) {
        // Notifies whichever adapter the controller's holder currently has, which may be the
        // content list or the sheet list.
        mBackFillUI.adapterHolder.getAdapter().notifyItemChanged(index);
    }

    /**
     * The controller is switched first so mFromActivity reflects the new dialog. The sheet is then
     * opened for nested dialogs, and only after that does the controller draw. A true result means
     * the dialog is shown; otherwise filling is treated as done and the page ends.
     */
    @Override
    public void showDlg(UIDlg uiDlg, boolean preCPos, boolean needRes) {
        // 根据是否弹出弹窗场景切换当前控制器
        switchControllerIfNeeded(uiDlg);
        // 跳转弹框填槽界面
        if (!mFromActivity) {
            showStepAddActionEventDialog();
        }
        final boolean result = mBackFillUI.showDialog(uiDlg, preCPos, needRes, mAddX.titleBar);
        if (result) {
            if (mFromActivity) {
                setTitleView(mAddX.titleBar);
                hideStepAddActionEventDialog();
            }
        } else {
            // 填槽结束后才可以返回数据
            showDlgImpl(needRes);
        }
    }

    public void switchControllerIfNeeded(UIDlg uiDlg) {
        // For example, a root dialog or a null dialog has no parent and yields true, so it uses
        // the activity list. A child dialog yields false and uses the sheet.
        mFromActivity = uiDlg == null || uiDlg.getParent() == null;
        mIRecyclerView.setFromActivity(mFromActivity);
        mAddX.titleBar.fromActivity = mFromActivity;
    }

    public void setTitleView(TitleBarActions mTitleViewStd) {
        // The reset icon replaces the confirm icon set in onCreateImpl only once the controller
        // has left its initial state.
        if (!mBackFillUI.initialState) {
            mTitleViewStd.setRightDrawable(R.drawable.hiscenario_state_list_drawable_reset);
        }
    }

    public void showDlgImpl(boolean result) {
        // The instance JSON is returned under "module" with code 3001 only when both result and
        // resultRequired are true. finish runs in every case.
        if (result && mAddX.resultRequired) {
            String json = GsonUtils.toJson(mAddX.instanceJson);
            Intent intent = new Intent();
            intent.putExtra("module", json);
            setResult(3001, intent);
        }
        finish();
    }

    /**
     * SecondStepAddActionEventDialog的显示方法
     */
    private void showStepAddActionEventDialog() {
        // Only one sheet exists at a time, so repeated calls while it is shown do nothing.
        if (mStepAddActionEventDialog == null) {
            mStepAddActionEventDialog = new SecondStepAddActionEventDialog(mDlgView);
            mStepAddActionEventDialog.setDialogFragmentStateListener(new DialogFragmentStateListener() {
                @Override
                public void onDismiss(Fragment dialogFragment) {
                    // On dismiss, nested dialogs are cancelled one by one until the root is
                    // current or none is left. Each onCancel must move currentDlg toward the root
                    // for the loop to end.
                    mStepAddActionEventDialog = null;
                    // 需要销毁流程
                    DialogPageController backFillUI = mBackFillUI;
                    while (backFillUI.currentDlg != null && backFillUI.currentDlg != backFillUI.rootDlg) {
                        backFillUI.currentDlg.onCancel();
                    }
                }

                @Override
                public void onShow(BaseBottomSheetDialogFragment dialogFragment) {
                }
            });
            if (getSupportFragmentManager() != null) {
                mStepAddActionEventDialog.show(getSupportFragmentManager());
            }
        }
    }

    /**
     * SecondStepAddActionEventDialog的隐藏方法
     */
    private void hideStepAddActionEventDialog() {
        // The isAdded check limits dismissal to an attached fragment. Clearing the field here also
        // covers the case where onDismiss is not delivered.
        if (mStepAddActionEventDialog != null && mStepAddActionEventDialog.isAdded()) {
            mStepAddActionEventDialog.dismissAllowingStateLoss();
            mStepAddActionEventDialog = null;
        }
    }

    /**
     * Returns true only when the root dialog is current and one of two cases holds. Either the
     * root is a UIConfigDlg whose single top-level item is a checked radio or conflict group that
     * the transform accepts, or the root is a UITimeDlg. For example, a config dialog with two
     * top-level items falls through to the UITimeDlg test.
     */
    public boolean isButtonNextChecked() {
        if (mBackFillUI.rootDlg == null) {
            return false;
        }
        if (mBackFillUI.currentDlg == mBackFillUI.rootDlg) {
            if (mBackFillUI.rootDlg instanceof UIConfigDlg) {
                UIConfigDlg configDlg = FindBugs.cast(mBackFillUI.rootDlg);
                if (configDlg.getTopLevelItemCount() == 1) {
                    UIDlgItem item = configDlg.getTopLevelItem(0);
                    if (item instanceof UIRadioGroup) {
                        UIRadioGroup radioGroup = FindBugs.cast(item);
                        return radioGroup.isItemChecked() && mBackFillUI.rootDlg.getTransform()
                            .canBeConfirmed(radioGroup);
                    } else if (item instanceof UIConflictGroup) {
                        UIConflictGroup conflictGroup = FindBugs.cast(item);
                        return conflictGroup.isItemChecked() && mBackFillUI.rootDlg.getTransform()
                            .canBeConfirmed(conflictGroup);
                    }
                }
            }
            return mBackFillUI.rootDlg instanceof UITimeDlg;
        }
        return false;
    }

    @Override
    public void showPage(String capabilityId) {
        // Opens DeviceHiVoiceActivity with request code 1000. It passes the matching action JSON
        // and the device fields that initUi stored in mAddX.
        String callHiVoiceAction = getCallHiVoiceAction(capabilityId);
        if (TextUtils.isEmpty(callHiVoiceAction)) {
            FastLogger.error("can not get callHiVoice action");
            return;
        }
        Intent intent = new Intent(this, DeviceHiVoiceActivity.class);
        intent.putExtra("actionEventConditionSelect", callHiVoiceAction);
        intent.putExtra("devId", mAddX.devId);
        intent.putExtra("devName", mAddX.devName);
        intent.putExtra("devType", mAddX.devType);
        intent.putExtra("proId", mAddX.productId);
        intent.putExtra("capabilityId", capabilityId);
        SafeIntentUtils.safeStartActivityForResult(this, new SafeIntent(intent), 1000);
    }

    /**
     * Reparses uiString, so matches come from the intent's original JSON rather than the possibly
     * changed mAddX.instanceJson. The first action whose capabilityId equals the argument wins;
     * otherwise, or on a parse error, it returns an empty string.
     */
    private String getCallHiVoiceAction(String capabilityId) {
        try {
            JsonObject rootJson = GsonUtils.fromJson(uiString, JsonObject.class);
            JsonObject instance = GsonUtils.getJsonObject(rootJson, "instance");
            JsonArray actions = GsonUtils.getJsonArray(instance, "actions");
            for (JsonElement action : actions) {
                JsonObject jsonObject = GsonUtils.fromJson(action, JsonObject.class);
                if (capabilityId.equals(GsonUtils.getString(jsonObject, "capabilityId"))) {
                    return GsonUtils.toJson(jsonObject);
                }
            }
        } catch (GsonUtilException e) {
            FastLogger.error("device voice skill gson error");
        }
        return "";
    }
}
