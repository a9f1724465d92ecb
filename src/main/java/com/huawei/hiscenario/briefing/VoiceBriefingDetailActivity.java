/*
 * Shows and saves a voice briefing scene tied to an alarm, on top of the shared scene detail
 * screen. On creation it rejects callers outside an allowlist, then chooses the scene JSON to
 * edit: JSON passed in the intent, a cached copy for the alarm, a stored template, then a bundled
 * raw template. If privacy is not yet agreed, it sends the user to a welcome page and falls back
 * to the bundled template. On resume and on network changes it may start a background query
 * tracked in loadState, and refreshStateView swaps the loading view and the confirm button to
 * match. Pressing confirm acts on loadState, may show a notification guide dialog, and the screen
 * finishes with a result code for the caller.
 */
package com.huawei.hiscenario.briefing;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.huawei.fgc.dispatch.FGCDispatcher;
import com.huawei.hiscenario.PackageAllowlist;
import com.huawei.hiscenario.DetailBackCallback;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.SceneDetailQueryCallback;
import com.huawei.hiscenario.WaitAndQueryAction;
import com.huawei.hiscenario.aidl.util.NotifyUtil;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.dialog.CommonTitleDialog;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.Consumer;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.safehandler.SafeHandlerEx;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.common.util.SpUtils;
import com.huawei.hiscenario.common.util.WiFiUtil;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.detail.SceneDetailActivity;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.network.NetWorkChangeReceiver;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.common.util.FileUtils;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ScenarioCommonUtil;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.util.bubble.BubbleUtil;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.Locale;

public class VoiceBriefingDetailActivity extends SceneDetailActivity {
    private static final String TAG = "VoiceBriefingActiviy";

    public static final int DEFAULT_FLAG = 0;

    /**
     * Kept in a field so onDestroy can unregister the same listener instance that onCreateImpl
     * registered.
     */
    public NetWorkChangeReceiver.OnNetWorkChangeListener netChangeListener;

    /**
     * Read from the launching intent and used both as the cache key suffix and as the device id in
     * cloud detail queries; it may be null or empty, which selects the bundled template.
     */
    public String alarmId;

    /**
     * Set on every confirm press; refreshStateView reads it to replay the click or show a toast
     * once loading ends, and queryDetailIfNeeded clears it whenever a new query starts.
     */
    public volatile boolean actionClicked;

    // 1 = loaded, 0 = querying, -1 = cloud query failed, -2 = user not logged in
    public volatile int loadState;

    /**
     * refreshStateView toggles this container and loadingLayout against each other, so only one of
     * them is visible.
     */
    public FrameLayout confirmLayout;

    public LinearLayout loadingLayout;

    /**
     * Checked on confirm so that a second press while the guide is visible does nothing.
     */
    public VoiceBriefingGuideDialog guideDialog;

    /**
     * Once set, later confirm presses in this activity instance skip the guide and save directly.
     */
    public volatile boolean guideShown;

    /**
     * Dispatches by message code: 1 finishes with result 3, 2 shows a network failure toast, 5
     * runs a Consumer carried in the message, and 4 tries a manual cloud login and then re-queries
     * the alarm's scene detail; other codes are ignored.
     */
    public final SafeHandlerEx handler2 = new SceneDetailHandler() {
        @Override
        public final void handleMessageSafely(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    setResult(3);
                    finish();
                    break;
                case 2:
                    ToastHelper.showToast(getString(R.string.hiscenario_card_share_net_fail));
                    break;
                case 5:
                    // Code 5 expects msg.obj to hold a Consumer, and it is called with this
                    // handler, not with the activity.
                    Consumer action = FindBugs.cast(msg.obj);
                    action.accept(this);
                    break;
                case 4:
                    HiScenario.INSTANCE.tryLoginCloudManually();
                    // The same query and callback that the confirm button uses to retry after a
                    // failed load.
                    NetworkService.proxy().querySceneDetailByDevIdAndType(alarmId, "alarmClock")
                            .enqueue(new SceneDetailQueryCallback(VoiceBriefingDetailActivity.this));
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public final boolean needCheckInit() {
        return false;
    }

    @Override
    public final void onActivityResultImpl(int requestCode, int resultCode, SafeIntent data) {
        // The base handling runs first; any result that comes back canceled, whatever its request
        // code, closes this screen, including a canceled privacy welcome page.
        super.onActivityResultImpl(requestCode, resultCode, data);
        Log.i(TAG, "on privicy activity result " + resultCode);
        if (resultCode == Activity.RESULT_CANCELED) {
            finish();
        }
    }

    /**
     * Handle back user clicked SceneDetailActivity back button.
     */
    @Override
    public final void onBackPressed() {
        // While a bubble dialog is showing, back is swallowed entirely.
        if (BubbleUtil.hasDialogAlreadyShown()) {
            return;
        }

        // Edit mode is left before the change check; with changes the user chooses between saving
        // through the confirm path or discarding, and either finish path, like the no-change path,
        // sets result 1.
        detailFragment.detailLogic.setEditMode(false);
        if (detailFragment.detailLogic.hasChanges()) {
            showBackConfirmDialog(new DetailBackCallback() {
                @Override
                public final void onSave() {
                    onConfirmButtonClick(confirmButton);
                }

                @Override
                public final void onFinish() {
                    setResult(1);
                    finish();
                }
            });
        } else {
            setResult(1);
            finish();
        }

    }

    @Override
    public final String getPageId() {
        return "VoiceBriefingDetailActivity";
    }

    @Override
    public final void onCreateImpl(Bundle savedInstanceState) {
        Log.d(TAG, "on createImpl");
        // A caller that did not use startActivityForResult reports a null package here, and
        // PackageAllowlist decides on that value too.
        String callingPackage = getCallingPackage();
        if (!PackageAllowlist.isAllowed(callingPackage)) {
            Log.w(TAG, "activity request is not allowed!");
            finish();
            return;
        }

        // Read before the privacy branch because the cache key and later cloud queries need it
        // whichever branch runs.
        alarmId = new SafeIntent(getIntent()).getStringExtra("alarmId");
        // Without consent, the welcome page is started for a result and the bundled template is
        // put in the intent, so the screen still has a scene to render meanwhile.
        if (!ScenarioCommonUtil.checkPrivacyInVassistant()) {
            Log.d(TAG, "privicy not agree, jumping..");
            Intent intent = new Intent();
            intent.setClassName(VoiceBriefingDetailActivity.this,
                    "com.huawei.vassistant.voiceui.guide.activity.VassistantWelcomePageActivity");
            intent.putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", 20);
            SafeIntentUtils.safeStartActivityForResult(this, intent, 1421);
            String template = FileUtils.getRawResource(R.raw.hiscenario_brief_template);
            getIntent().putExtra("sceneJsonString", template);
        } else {
            Log.d(TAG, "privicy agreed, showing..");
            Intent intent = getIntent();
            String json = new SafeIntent(getIntent()).getStringExtra("sceneJsonString");
            // Caller-supplied JSON is left in place; otherwise, with no alarm id, the bundled
            // template is used.
            if (!TextUtils.isEmpty(json)) {
                Log.i(TAG, "using detail from clock to show");
            } else if (TextUtils.isEmpty(alarmId)) {
                String template = FileUtils.getRawResource(R.raw.hiscenario_brief_template);
                intent.putExtra("sceneJsonString", template);
            } else {
                // For example, alarmId "7" reads key alarmSceneDetail_7; on a miss the stored
                // voice_template is tried, then the bundled raw template.
                String key = "alarmSceneDetail_" + alarmId;
                String cache = DataStore.getInstance().getString(key);
                if (!TextUtils.isEmpty(cache)) {
                    intent.putExtra("sceneJsonString", cache);
                } else {
                    String template = DataStore.getInstance().getString("voice_template");
                    if (!TextUtils.isEmpty(template)) {
                        intent.putExtra("sceneJsonString", template);
                    } else {
                        template = FileUtils.getRawResource(R.raw.hiscenario_brief_template);
                        intent.putExtra("sceneJsonString", template);
                    }
                }
            }
        }

        // The sceneJsonString extra is settled in every branch before base creation, and the view
        // adjustments below follow it.
        super.onCreateImpl(savedInstanceState);
        // Leaves the confirm button as the only action, enabled, emphasized and with its own label
        // and text colors.
        moreButton.setVisibility(View.GONE);
        findViewById(R.id.gap_between_buttons).setVisibility(View.GONE);
        findViewById(R.id.button_confirm_left_space).setVisibility(View.VISIBLE);
        findViewById(R.id.button_confirm_right_space).setVisibility(View.VISIBLE);
        confirmButton.setEnabled(true);
        confirmButton.setBackgroundResource(R.drawable.hiscenario_emphasize);
        confirmButton.setText(getString(R.string.hiscenario_detail_save_success_toast));
        ColorStateList selectorTextColorList =
                getResources().getColorStateList(R.color.hwbutton_selector_text_emphasize_emui);
        confirmButton.setTextColor(selectorTextColorList);
        confirmLayout = findViewById(R.id.button_confirm_layout);
        loadingLayout = findViewById(R.id.layout_loading);
        // The two right title buttons are made INVISIBLE rather than GONE, so they still take up
        // their layout space.
        loadingLayout.setEnabled(false);
        titleView.getRightImageButtonSecondToLast().setVisibility(View.INVISIBLE);
        titleView.getRightImageButton().setVisibility(View.INVISIBLE);
        // Screens that are not in the normal layout give the app bar a 20 dp top margin.
        if (!mAutoScreenColumn.isScreenNormal()) {
            AppBarLayout appBar = findViewById(R.id.app_bar);
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
            layoutParams.topMargin = SizeUtils.dp2px(20.0f);
            appBar.setLayoutParams(layoutParams);
        }
        titleView.getLeftImageButton().setAccessibilityDelegate(null);
        titleView.getLeftImageButton().setAccessibilityDelegate(new BackButtonAccessibilityDelegate());

        // Any connectivity change, whatever the connected flag says, leads to onNetworkConnected,
        // which queries only when not loaded and a network is available.
        netChangeListener = connected -> onNetworkConnected();
        NetWorkChangeReceiver.getInstance().registerListener(netChangeListener);

        // Detaches the manual state listener from the dispatcher when one is set.
        if (manualStateListener != null) {
            FGCDispatcher.getInstance().removeManualState(manualStateListener);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregisters the listener registered in onCreateImpl after base teardown.
        NetWorkChangeReceiver.getInstance().unregisterListener(netChangeListener);
    }

    @Override
    public final void onResumeImpl() {
        Log.i(TAG, "on resume");
        super.onResumeImpl();
        // Runs on every resume before the orientation checks and does nothing once loadState is 1;
        // phones outside overlay mode are locked to portrait, tablets keep their orientation.
        queryDetailIfNeeded();
        if (DensityUtils.activityInOverLayMode(this)) {
            return;
        }
        if (!DensityUtils.isPad(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);

        // After the base inflates the layout, the container is emptied and refilled through
        // setContentViewReal with match-parent params.
        mContainerLayout.removeAllViews();
        setContentViewReal(layoutParams);
    }

    @Override
    public final void notifyDetailSaved() {
        // Finishes with result code 2 and the detail under the scenarioDetail extra, serialized
        // with Gson from the editor's current detail when it has one.
        Intent intent = new Intent();
        ScenarioDetail currentDetail = detailFragment.getScenarioDetail();
        // When the editor holds no current detail, the original scene JSON string from the view
        // model is passed as the result instead.
        if (currentDetail == null) {
            Log.w(TAG, "using origin detai json for result");
            String text = viewModel.getSceneJsonString();
            intent.putExtra("scenarioDetail", text);
        } else {
            Log.i(TAG, "using new detai json for result");
            intent.putExtra("scenarioDetail", GsonUtils.toJson(currentDetail));
        }

        setResult(2, intent);
        finish();
    }

    /**
     * initDoraInVassistant runs on every call, even when already loaded. A query starts only when
     * loadState is not 1 and a network is connected: loadState becomes 0, actionClicked is
     * cleared, and WaitAndQueryAction is given handler2. With no network nothing changes, so a
     * later network change retries.
     */
    public final void queryDetailIfNeeded() {
        ScenarioCommonUtil.initDoraInVassistant(this);
        if (this.loadState != 1) {
            if (WiFiUtil.isNetworkConnected(this)) {
                Log.i(TAG, "executing waitAndQuery..");
                this.loadState = 0;
                this.actionClicked = false;
                new WaitAndQueryAction(this).accept(this.handler2);
            }
        }
    }

    /**
     * Only state 0 shows the loading view; 1, -1 and -2 show the confirm layout. If confirm was
     * pressed meanwhile, state 1 replays the click and -1 or -2 show a failure toast; unknown
     * values change nothing. The replay does not loop back here, since with state 1 the click
     * takes the default branch, which never calls this method.
     */
    public final void refreshStateView() {
        Log.i(TAG, "stateUpdate state=" + this.loadState + " ,clicked=" + actionClicked);
        switch (this.loadState) {
            case 1:
                this.loadingLayout.setVisibility(View.GONE);
                this.confirmLayout.setVisibility(View.VISIBLE);
                if (actionClicked) {
                    this.onConfirmButtonClick(this.confirmButton);
                }
                break;
            case 0:
                this.loadingLayout.setVisibility(View.VISIBLE);
                this.confirmLayout.setVisibility(View.GONE);
                break;
            case -1:
                this.loadingLayout.setVisibility(View.GONE);
                this.confirmLayout.setVisibility(View.VISIBLE);
                if (actionClicked) {
                    ToastHelper.showToast(R.string.hiscenario_toast_init_failed);
                }
                break;
            case -2:
                this.loadingLayout.setVisibility(View.GONE);
                this.confirmLayout.setVisibility(View.VISIBLE);
                if (actionClicked) {
                    ToastHelper.showToast(R.string.hiscenario_toast_login_failed);
                }
                break;
            default:
                break;
        }
    }

    public final void onNetworkConnected() {
        Log.i(TAG, "detect net work connected.");
        // Hops to the UI thread through HiScenario before querying, because the receiver
        // callback's thread is not controlled here.
        HiScenario.INSTANCE.runOnUiThread(this::queryDetailIfNeeded);
    }

    /**
     * The positive button dismisses and calls onSave, the negative one dismisses and calls
     * onFinish, and a null listener just dismisses. Labels are upper-cased with the English locale
     * so the result does not follow device-language case rules.
     */
    public final void showBackConfirmDialog(DetailBackCallback listener) {
        final DetailBackCallback finalListener = listener;
        View view = View.inflate(this, R.layout.hiscenario_dialog_detail_back, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.END_OF);

        CommonTitleDialog.Builder builder = new CommonTitleDialog.Builder(this)
                .setContentView(view)
                .setContentLayoutParams(params);
        builder.setButtonPositive(getResources().getString(R.string.hiscenario_detail_save_success_toast).toUpperCase(Locale.ENGLISH),
                        (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                            if (finalListener != null) {
                                finalListener.onSave();
                            }
                        })
                .setButtonNegative(getResources().getString(R.string.music_light_abandon).toUpperCase(Locale.ENGLISH),
                        (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                            if (finalListener != null) {
                                finalListener.onFinish();
                            }
                        })
                .build()
                .show();
    }

    @Override
    public final void onConfirmButtonClick(View view) {
        // Set before the network check, so even an offline press counts as a click for a later
        // refreshStateView.
        actionClicked = true;
        if (!WiFiUtil.isNetworkConnected(AppContext.getContext())) {
            ToastHelper.showToast(R.string.hiscenario_toast_no_network);
        } else {
            switch (this.loadState) {
                // The default branch covers state 1 and any value not listed below.
                default:
                    Log.i(TAG, "saveBtnClick, ok will save and back");
                    if (this.guideDialog != null && guideDialog.isVisible()) {
                        Log.i(TAG, "VoiceBriefingGuideDialog is showing, return");
                        return;
                    }

                    boolean allowNotify = NotifyUtil.areNotificationsEnabled();
                    // The guide is skipped when notifications are enabled, when it was already
                    // shown here, or when the user checked its box, and saving goes ahead.
                    if (allowNotify || this.guideShown || SpUtils.isVoiceBriefGuideChecked()) {
                        saveConfirm(view);
                        return;
                    }

                    // The display count is persisted; for example, a stored 2 gives confirmNum 3,
                    // so the checkbox is offered from the third showing on.
                    long confirmNum = SpUtils.getShowVoiceBriefGuideNum() + 1;
                    boolean isShowCheckBox = confirmNum >= 3;
                    Bundle bundle = new Bundle();
                    VoiceBriefingGuideDialog dialog = new VoiceBriefingGuideDialog();
                    bundle.putBoolean("isShowCheckBox", isShowCheckBox);
                    dialog.setArguments(bundle);
                    this.guideDialog = dialog;
                    // The callback receives this activity and the clicked view, so it can carry on
                    // with the save from the dialog.
                    dialog.listener = new VoiceBriefingGuideCallback(this, view);
                    dialog.show(getSupportFragmentManager(), "VoiceGuideDialog");
                    this.guideShown = true;
                    SpUtils.setVoiceBriefGuideNum(confirmNum);
                    break;
                case 0:
                    // Still loading: it only redraws, leaving actionClicked set so state 1 can
                    // later replay the click.
                    Log.i(TAG, "saveBtnClick, initing query, wait..");
                    refreshStateView();
                    break;
                case -1:
                    // Retries the cloud query directly without changing loadState.
                    Log.i(TAG, "saveBtnClick, query cloud faied, retrying..");
                    NetworkService.proxy().querySceneDetailByDevIdAndType(alarmId, "alarmClock")
                            .enqueue(new SceneDetailQueryCallback(this));
                    break;
                case -2:
                    Log.i(TAG, "saveBtnClick, user not login, show tip..");
                    ToastHelper.showToast(R.string.hiscenario_toast_login_failed);
                    break;
            }
        }
    }

    /**
     * Lets screen readers announce the title's back icon as a button.
     */
    public static class BackButtonAccessibilityDelegate extends View.AccessibilityDelegate {
        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            // Only the class name reported to accessibility services changes; the rest comes from
            // the default node info.
            info.setClassName(Button.class.getName());
        }
    }
}
