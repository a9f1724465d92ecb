/*
 * Runs a device scene's detail page, with an execute button and a save button, and deploys and
 * runs the scene or a single action on request. Clicks and model callbacks are turned into
 * numbered events for a DevicesScenePresenter, which initData builds with this activity as its
 * view and a strategy picked from the intent's devicesSceneDetailType. Execution results arrive as
 * intents through an FGCDispatcher manual-state listener, and device status arrives as JSON
 * through onDeviceStatusChanged; both are posted as messages to UiHandler, which then updates the
 * buttons or the scene. sceneState.executeResult gates execution: executeOperation only proceeds
 * while it is -1, and a handled result sets it back to -1.
 */
package com.huawei.wisescenario.fragment.devices;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.fgc.dispatch.FGCDispatcher;
import com.huawei.fgc.dispatch.IFGCDispatcher;
import com.huawei.hiscenario.CardVersionUtils;
import com.huawei.hiscenario.DataParseException;
import com.huawei.hiscenario.DebouncedClickListener;
import com.huawei.hiscenario.DefaultSceneStrategy;
import com.huawei.hiscenario.multiscreen.DensityUtils;
import com.huawei.hiscenario.DeviceStatusHelper;
import com.huawei.hiscenario.DevicesSceneModel;
import com.huawei.hiscenario.DevicesScenePresenter;
import com.huawei.hiscenario.DevicesSceneView;
import com.huawei.hiscenario.FGCUtils;
import com.huawei.hiscenario.FlamingoSleepStrategy;
import com.huawei.hiscenario.JadeCallStrategy;
import com.huawei.hiscenario.JadeLightStrategy;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.common.util.SecurityUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.fgc.ExecType;
import com.huawei.hiscenario.safeutils.handler.SafeHandlerEx;
import com.huawei.hiscenario.create.bean.ShowData;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.hiscenario.detail.bean.DeviceStatusInfo;
import com.huawei.wisescenario.fragment.detail.SceneDetailActivity;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DevicesSceneDetailActivity extends SceneDetailActivity implements DevicesSceneView, DevicesSceneModel.Callback {
    public static final Logger LOGGER = LoggerFactory.getLogger(DevicesSceneDetailActivity.class);
    public FrameLayout container;
    public HwButton executeButton;
    public HwButton saveButton;
    public UiHandler uiHandler;
    public IFGCDispatcher.OnManualState manualStateListener;

    public DevicesSceneModel sceneState;
    public DevicesScenePresenter presenter;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
    }

    /**
     * Must run after initData has created sceneState, presenter and uiHandler, because the click
     * listener and the manual-state listener use them. The execute button's tag records its mode:
     * "0" means run, and "1" means it shows the stop label set by updateExecuteButton(4).
     */
    public final void initViews() {
        container = findViewById(R.id.fl_container);
        int margin = columnLayout.getCardLRMargin();
        container.setPadding(margin, DensityUtils.dipToPx(24), margin, DensityUtils.dipToPx(24));
        View executeSceneViews = LayoutInflater.from(this).inflate(R.layout.hiscenario_item_scenedetail_execute_scene, null);
        executeButton = executeSceneViews.findViewById(R.id.button_execute);
        executeButton.setTag("0");
        saveButton = executeSceneViews.findViewById(R.id.button_save);
        executeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Object tag = executeButton.getTag();
                String button = FindBugs.cast(tag);
                // Tag "1" maps to operation 5 and any other tag to operation 0; the presenter then
                // handles event 1004 with that operation in the model.
                if (Objects.equals("1", button)) {
                    LOGGER.info("hwButtonExecuteScene click is 1");
                    sceneState.operation = 5;
                } else {
                    LOGGER.info("hwButtonExecuteScene click is 0");
                    sceneState.operation = 0;
                }
                presenter.handleEvent(1004);
            }
        });
        saveButton.setOnClickListener(this::onConfirmClick);

        container.addView(executeSceneViews);
        // The title bar's right-hand controls and the shared bottom button area are hidden, since
        // execute and save live in the inflated row instead.
        titleView.setRightDrawable(-1);
        titleView.getRightImageButtonSecondToLast().setVisibility(View.GONE);

        LinearLayout bottomButtonArea = findViewById(R.id.bottom_button_area);
        bottomButtonArea.setVisibility(View.GONE);
        registerManualStateListener();
    }

    public final void registerManualStateListener() {
        // Registering for progress callbacks
        manualStateListener = intent -> handleManualStateIntent(intent);
        // The listener is kept in a field so that onDestroy can remove the same instance.
        FGCDispatcher.getInstance().addManualState(manualStateListener);
    }

    /**
     * Returns without doing anything when no scenario is loaded. Old card versions are deployed by
     * card id alone; newer ones also pass the VA id and version map and the manual VA id, with
     * ExecType.MANUAL.
     */
    public final void deployAndExecute() {
        ScenarioDetail scene = sceneState.scenarioDetail;
        if (scene == null) {
            return;
        }
        String scenarioCardId = scene.getScenarioCard().getScenarioCardId();
        if (CardVersionUtils.isOldVersion(scene.getCardVersion())) {
            FGCUtils.INSTANCE.deployAndExecuteScenario(scenarioCardId);
        } else {
            Map<String, String> vaIdAndVersions = scene.getVaIdAndVersions();
            String manualVaId = scene.getManualVaId();
            FGCUtils.INSTANCE.deployAndExecuteScenario(scenarioCardId, vaIdAndVersions,
                    manualVaId, ExecType.MANUAL);
        }
    }

    private void handleManualStateIntent(Intent intent) {
        SafeIntent safeIntent = new SafeIntent(intent);
        String action = safeIntent.getAction();
        if (action == null) {
            return;
        }
        if (!"com.huawei.fgc.action.manual_state".equals(action)) {
            LOGGER.error("Ignore. Cannot show the progress of a pure auto scenario.");
            return;
        }
        // Only results for the scenario shown on this page are handled
        String scenarioId = safeIntent.getStringExtra("scenarioCardId");
        ScenarioDetail scene = scenarioDetail;
        // With no scenario loaded, the id compared against is an empty string, and a missing extra
        // (null) never equals it.
        String selfScenarioId = scene == null ? "" : scene.getScenarioCard().getScenarioCardId();
        if (Objects.equals(scenarioId, selfScenarioId)) {
            // A missing executeResult extra reads as 200, for which UiHandler has no case, so it
            // is ignored; for example, a 0 reaches the handler's result branch.
            sceneState.executeResult = safeIntent.getIntExtra("executeResult", 200);
            LOGGER.debug("scenarioId = {}, current executeResult={}",
                    SecurityUtils.fuzzyData(scenarioId), sceneState.executeResult);
            int executeResult = sceneState.executeResult;
            if (uiHandler != null) {
                Message msg = new Message();
                msg.what = executeResult;
                uiHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A disabled save button closes the page directly; otherwise the superclass's back
        // handling runs.
        if (!saveButton.isEnabled()) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void initData() {
        // Order matters: the handler must exist before initViews registers the listener that posts
        // to it, and sceneState and presenter must exist before any click can reach them.
        uiHandler = new UiHandler(this, this);
        sceneState = new DevicesSceneModel();
        sceneState.scenarioDetail = detailFragment.getScenarioDetail();
        String type = new SafeIntent(getIntent()).getStringExtra("devicesSceneDetailType");
        // A missing type becomes an empty string, which selects DefaultSceneStrategy below; a
        // switch on a null String would throw.
        sceneState.type = TextUtils.isEmpty(type) ? "" : type;
        DevicesScenePresenter.Builder builder = new DevicesScenePresenter.Builder();
        builder.model = sceneState;
        builder.view = this;
        switch (sceneState.type) {
            case "jadeCall":
                builder.strategy = new JadeCallStrategy();
                break;
            case "jadeLight":
                builder.strategy = new JadeLightStrategy();
                break;
            case "flamingoStartSleep":
                builder.strategy = new FlamingoSleepStrategy();
                break;
            default:
                builder.strategy = new DefaultSceneStrategy();
                break;
        }
        presenter = new DevicesScenePresenter(builder);
        initViews();
    }

    @Override
    public void onSceneUpdated() {
        LOGGER.info("update current scene");
        // The model is refreshed from the detail fragment before event 1003, so the presenter sees
        // the edited scenario.
        sceneState.scenarioDetail = detailFragment.getScenarioDetail();
        presenter.handleEvent(1003);
    }

    @Override
    public void disableExecuteButton() {
        Message msg = Message.obtain();
        // Code 101 makes UiHandler disable the execute button.
        msg.what = 101;
        uiHandler.sendMessage(msg);
    }

    @Override
    public void onShowDataUpdated(List<ShowData> showDataList) {
        // The list is stored in the model before the event, so the presenter reads the new data:
        // 1002 for updated data, 1001 below for newly created data.
        sceneState.showDataList = showDataList;
        presenter.handleEvent(1002);
    }

    @Override
    public void onShowDataCreated(List<ShowData> list) {
        sceneState.showDataList = list;
        presenter.handleEvent(1001);
    }

    @Override
    public void executeOperation(int status) {
        // Runs only while executeResult is -1, the value that onExecuteResult(true) restores; any
        // other value makes this call a no-op.
        if (sceneState.executeResult != -1) {
            return;
        }
        // The execute button is disabled for every status that passes the guard, including values
        // that none of the branches below handle.
        onExecuteResult(false);
        int itemAction = status;
        // Statuses 0, 3 and 4 deploy and run the whole scene; 5 runs the single action in actionId
        // and stops there if that is empty; 1 runs the scene, saving it first when needed.
        if (itemAction == 0) {
            LOGGER.info("execute scene directly");
            sceneState.operation = itemAction;
            deployAndExecute();
        } else if (itemAction == 5) {
            sceneState.operation = itemAction;
            if (TextUtils.isEmpty(sceneState.actionId)) {
                return;
            }
            FGCUtils.INSTANCE.executeAction(sceneState.actionId);
        } else if (itemAction == 3 || itemAction == 4) {
            LOGGER.info("execute scene directly");
            sceneState.operation = itemAction;
            deployAndExecute();
        } else if (itemAction == 1) {
            // With save enabled, the operation becomes 2 and the page's scenarioDetail is compared
            // with the fragment's as JSON. Different JSON, such as after a renamed step, saves
            // through onConfirmClick. Equal JSON disables save and re-enters with status 0, which
            // passes the guard because onExecuteResult(false) left executeResult unchanged.
            if (saveButton.isEnabled()) {
                sceneState.operation = 2;
                sceneState.scenarioDetail = detailFragment.getScenarioDetail();
                boolean isSceneChange = scenarioDetail != null && sceneState.scenarioDetail != null
                        && !GsonUtils.toJson(scenarioDetail).equals(GsonUtils.toJson(sceneState.scenarioDetail));
                if (isSceneChange) {
                    LOGGER.info("save scenario first");
                    onConfirmClick(saveButton);
                } else {
                    LOGGER.info("no scenario to upDate,so execute scene directly");
                    saveButton.setEnabled(false);
                    executeOperation(0);
                }
            } else {
                // With save disabled, the scene runs directly with operation 1.
                sceneState.operation = itemAction;
                deployAndExecute();
            }
        }
    }

    @Override
    public void updateExecuteButton(int tag) {
        // Tags 1 and 2 only toggle whether the button is enabled; 3 and 4 also set the label and
        // the tag that the click listener reads; other values change nothing.
        if (tag == 1) {
            executeButton.setEnabled(true);
        } else if (tag == 2) {
            executeButton.setEnabled(false);
        } else if (tag == 3) {
            executeButton.setEnabled(true);
            executeButton.setText(getString(R.string.hiscenario_execute));
            executeButton.setTag("0");
            LOGGER.info("hwButtonExecuteScene 0");
        } else if (tag == 4) {
            executeButton.setEnabled(true);
            executeButton.setText(getString(R.string.hiscenario_stop_try_it));
            executeButton.setTag("1");
            LOGGER.info("hwButtonExecuteScene 1");
        }
    }

    @Override
    public void onDeviceStatusChanged(String jsonStringExec) {
        Message msg = Message.obtain();
        // The status JSON is handed to uiHandler as code 100 rather than applied here.
        msg.what = 100;
        msg.obj = jsonStringExec;
        uiHandler.sendMessage(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
        if (manualStateListener != null) {
            // Unregistering stops result intents from reaching handleManualStateIntent after the
            // page is gone.
            FGCDispatcher.getInstance().removeManualState(manualStateListener);
        }
        if (uiHandler != null) {
            // Also drops a pending restoreExecuteButton post from onExecuteResult, so it cannot
            // run after destruction.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
    }

    @Override
    public void setConfirmEnabled(boolean b) {
        // saveButton is null until initViews runs, so calls before then are ignored.
        if (saveButton != null) {
            saveButton.setEnabled(b);
        }
    }

    /**
     * true means a result arrived: executeResult returns to -1 so executeOperation accepts the
     * next request, a toast is shown, and after 2000 ms restoreExecuteButton re-enables the
     * button. false only disables the execute button.
     */
    public final void onExecuteResult(boolean executing) {
        if (executing) {
            sceneState.executeResult = -1;
            ToastHelper.showToast(getString(R.string.hiscenario_execute_success), 0);
            uiHandler.postDelayed(this::restoreExecuteButton, 2000L);
        } else {
            executeButton.setEnabled(false);
        }
    }

    private void restoreExecuteButton() {
        // Skipped when the buttons were never created.
        if (executeButton != null && saveButton != null) {
            executeButton.setEnabled(true);
            // Event 1005 lets the presenter put the button back into its resting state after a
            // run.
            presenter.handleEvent(1005);
        }
    }

    /**
     * Holds the activity weakly so that queued messages do not keep a finished page alive;
     * messages that arrive after it has been collected are dropped.
     */
    public static class UiHandler extends SafeHandlerEx {
        public WeakReference<DevicesSceneDetailActivity> activityRef;

        public UiHandler(DevicesSceneDetailActivity activity, LifecycleOwner owner) {
            super(owner);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessageSafely(@NonNull Message msg) {
            DevicesSceneDetailActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 100:
                    Object obj = msg.obj;
                    String jsonStringExec = FindBugs.cast(obj);
                    // Any status message re-enables the execute button, even if parsing below
                    // fails.
                    setExecuteEnabled(activity, true);
                    ScenarioDetail scene = activity.sceneState.scenarioDetail;
                    try {
                        DeviceStatusInfo deviceStatusInfo = GsonUtils.fromJson(jsonStringExec, DeviceStatusInfo.class);
                        DeviceStatusInfo.ServicesBean.CharacteristicBean characteristicBean = DeviceStatusHelper.findCharacteristic(deviceStatusInfo.getServices());
                        if (characteristicBean != null) {
                            String ts = DeviceStatusHelper.getTimestamp(scene);
                            // Timestamps are compared as strings: the device value is applied only
                            // when the scene has a timestamp that sorts before the
                            // characteristic's, for example "100" before "200", and equal ones are
                            // skipped. The changed scene is then pushed back to the detail
                            // fragment as JSON.
                            if (!TextUtils.isEmpty(ts) && (ts.compareTo(characteristicBean.getTs()) < 0)) {
                                DeviceStatusHelper.applyValue(characteristicBean.getValue(), scene);
                                activity.detailFragment.updateScenario(GsonUtils.toJson(scene));
                            }
                        }
                    } catch (DataParseException e) {
                        LOGGER.debug("DeviceStatusInfo parse fail");
                    }
                    return;
                // Codes -11, -200 and -201, and -7 through 0, all count as a finished run and call
                // onExecuteResult(true).
                case -11:
                case -200:
                case -201:
                    dispatchExecuteResult(activity, true);
                    return;
                case -7:
                case -6:
                case -5:
                case -4:
                case -3:
                case -2:
                case -1:
                case 0:
                    dispatchExecuteResult(activity, true);
                    return;
                // Code 101 comes from disableExecuteButton; any other code, such as the 200
                // default from a missing extra, falls to default and is ignored.
                case 101:
                    setExecuteEnabled(activity, false);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Static helpers let the handler act on the activity it got from the weak reference without
     * holding an instance reference itself.
     */
    public static void setExecuteEnabled(DevicesSceneDetailActivity activity, boolean enable) {
        activity.executeButton.setEnabled(enable);
    }

    public static void dispatchExecuteResult(DevicesSceneDetailActivity activity, boolean executing) {
        activity.onExecuteResult(executing);
    }
}
