/*
 * Extends the scene detail page for device linkage scenes with execute and save buttons, and
 * routes page events through a DeviceScenePresenter whose strategy is chosen from the intent extra
 * devicesSceneDetailType. onDetailReady creates the UiHandler, the DeviceRepository and the
 * presenter before calling initViews. The click handlers and data callbacks that use repository or
 * presenter therefore depend on onDetailReady having run. Execution goes through executeByType,
 * which disables the execute button and then runs the scenario through FGCUtils, saves first, or
 * runs the stored try actions. Manual-state intents from FGCDispatcher store a result code in the
 * repository and forward it as a Message to UiHandler, which shows success or applies device
 * status updates.
 */
package com.huawei.hiscenario.devices.scenedetail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.fgc.dispatch.FGCDispatcher;
import com.huawei.fgc.dispatch.IFGCDispatcher;
import com.huawei.hiscenario.DetailLogic;
import com.huawei.hiscenario.common.file.SecurityUtils;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.safehandler.SafeHandlerEx;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.ShowData;
import com.huawei.hiscenario.detail.DetailShowFragment;
import com.huawei.hiscenario.detail.SceneDetailActivity;
import com.huawei.hiscenario.detail.bean.DeviceStatusInfo;
import com.huawei.hiscenario.devices.scenedetail.repositoty.DeviceRepository;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioInfo;
import com.huawei.hiscenario.service.common.util.ScenarioOperUtil;
import com.huawei.hiscenario.service.fgc.ExecType;
import com.huawei.hiscenario.service.fgc.FgcModel;
import com.huawei.hiscenario.util.FGCUtils;
import com.huawei.hiscenario.util.MultiClickUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;

/**
 * Linkage scene details page
 *
 */
public class DevicesSceneDetailActivity extends SceneDetailActivity implements DeviceSceneDetailView, DeviceRepository.StatusCallback {
    public static final int SUCCESS_RESULT = 0;
    public HwButton executeButton;
    public HwButton saveButton;
    public FrameLayout containerLayout;
    public DeviceRepository repository;
    public DeviceScenePresenter presenter;
    /**
     * Created in onDetailReady and set back to null in onDestroy, so it is null before the detail
     * is ready and after destruction.
     */
    public UiHandler uiHandler;
    /**
     * Kept in a field so that the object given to addManualState is the same one later passed to
     * removeManualState in onDestroy.
     */
    public IFGCDispatcher.OnManualState manualStateListener2;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
    }

    public void initViews() {
        containerLayout = findViewById(R.id.fl_container);
        // The container uses the column layout's card side margin on the left and right, and 24dp
        // at the top and bottom.
        int columnLRMargin = mAutoScreenColumn.getCardLRMargin();
        containerLayout.setPadding(columnLRMargin, SizeUtils.dp2px(24.0F), columnLRMargin, SizeUtils.dp2px(24.0F));
        View view = LayoutInflater.from(this).inflate(R.layout.hiscenario_item_scenedetail_execute_scene, null);
        executeButton = view.findViewById(R.id.button_execute);
        executeButton.setTag("0"); // executeButton tag, "0": a click executes the scene; "1": a click stops the try
        saveButton = view.findViewById(R.id.button_save);
        // Both branches send event 1004 to the strategy. They differ only in the execute type
        // stored first: 5 when the tag is "1", and 0 otherwise.
        executeButton.setOnClickListener(new MultiClickUtils.AntiShakeListener() {
            @Override
            public void onEffectiveClick(View view) {
                if ("1".equals(FindBugs.cast(executeButton.getTag()))) {
                    FastLogger.info("hwButtonExecuteScene click is 1");
                    repository.setExecuteType(5);
                    presenter.strategy.handle(1004, presenter.repository, presenter.view);
                } else {
                    FastLogger.info("hwButtonExecuteScene click is 0");
                    repository.setExecuteType(0);
                    presenter.strategy.handle(1004, presenter.repository, presenter.view);
                }
            }
        });
        saveButton.setOnClickListener(this::saveConfirm);
        containerLayout.addView(view);
        titleView.setRightDrawable(-1);
        titleView.getRightImageButtonSecondToLast().setVisibility(View.GONE);
        // The base page's bottom button area is hidden because this page adds its own buttons to
        // the container.
        LinearLayout linearLayout = findViewById(R.id.bottom_button_area);
        linearLayout.setVisibility(View.GONE);
        // Registered only after the views exist, because handleManualStateIntent relies on
        // repository, and the messages it sends lead to use of executeButton.
        registerManualStateListener();
    }

    /**
     * Runs 2000 ms after a success through uiHandler. It returns early if the buttons have not
     * been built; otherwise it re-enables execution and sends event 1005 to the strategy.
     */
    public void enableExecuteButton() {
        if (executeButton == null || saveButton == null) {
            return;
        }
        executeButton.setEnabled(true);
        presenter.strategy.handle(1005, presenter.repository, presenter.view);
    }

    public void registerManualStateListener() {
        manualStateListener2 = this::handleManualStateIntent;
        FGCDispatcher.getInstance().addManualState(manualStateListener2);
    }

    @Override
    public void onShowDataChanged(List<ShowData> showDataList) {
        // Stores the new list in the repository first so the strategy sees it when it handles
        // event 1002.
        repository.setDataList(showDataList);
        presenter.strategy.handle(1002, presenter.repository, presenter.view);
    }

    @Override
    public void onDetailReady() {
        // The handler, repository and presenter must exist before initViews, because the listeners
        // set there and in registerManualStateListener dereference them.
        uiHandler = new UiHandler(this, this);
        repository = new DeviceRepository();
        repository.setScenarioDetail(detailFragment.getScenarioDetail());
        // A missing or empty extra becomes "", which falls through to DefaultSceneStrategy.
        String detailType = new SafeIntent(getIntent()).getStringExtra("devicesSceneDetailType");
        repository.setSceneDetailType(TextUtils.isEmpty(detailType) ? "" : detailType);

        DeviceScenePresenter.Builder builder = new DeviceScenePresenter.Builder();
        builder.repository = repository;
        builder.view = this;
        // The scene detail type selects how the presenter handles the page events
        switch (repository.getSceneDetailType()) {
            case "jadeCall":
                builder.strategy = new JadeCallSceneStrategy();
                break;
            case "flamingoStartSleep":
                builder.strategy = new FlamingoSleepSceneStrategy();
                break;
            case "jadeLight":
                builder.strategy = new JadeLightSceneStrategy();
                break;
            default:
                builder.strategy = new DefaultSceneStrategy();
                break;
        }
        presenter = new DeviceScenePresenter(builder);

        initViews();
    }

    @Override
    public void updateCurrentScene() {
        FastLogger.info("update current scene");
        // Takes a fresh ScenarioDetail from the fragment before event 1003, so the strategy works
        // on the current edit.
        repository.setScenarioDetail(detailFragment.getScenarioDetail());
        presenter.strategy.handle(1003, presenter.repository, presenter.view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null to removeCallbacksAndMessages drops every pending message and post,
        // including a queued enableExecuteButton.
        if (containerLayout != null) {
            containerLayout.removeAllViews();
            containerLayout = null;
        }
        if (manualStateListener2 != null) {
            FGCDispatcher.getInstance().removeManualState(manualStateListener2);
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
    }

    @Override
    public void onBackPressed() {
        // If the buttons were never built or there is nothing enabled to save, the page closes at
        // once; otherwise the base class handles back.
        if (saveButton == null || !saveButton.isEnabled()) {
            finish();
            return;
        }
        super.onBackPressed();
    }

    public void executeByType(int type) {
        // Any stored result other than -1 makes this call do nothing. showExecuteResult(true) is
        // what resets the result to -1, and handleManualStateIntent overwrites it with each
        // incoming result.
        if (repository.getExecuteResult() != -1) {
            return;
        }
        showExecuteResult(false);

        // Types 0, 3 and 4 execute directly, 1 goes through wrapAuto, and 5 goes through
        // wrapStopped. Any other value only leaves the button disabled.
        switch (type) {
            case 0:
            case 3:
            case 4:
                FastLogger.info("execute scene directly");
                repository.setExecuteType(type);
                executeScene();
                break;
            case 1:
                wrapAuto(type);
                break;
            case 5:
                wrapStopped(type);
                break;
            default:
                break;
        }
    }

    @Override
    public void onShowDataLoaded(List<ShowData> showDataList) {
        repository.setDataList(showDataList);
        presenter.strategy.handle(1001, presenter.repository, presenter.view);
    }

    @Override
    public void setConfirmEnabled(boolean enabled) {
        if (saveButton != null) {
            saveButton.setEnabled(enabled);
        }
    }

    private void wrapAuto(int type) {
        // An enabled save button means the scene may have unsaved edits. The repository copy is
        // refreshed and compared, as JSON, with the base page's scenarioDetail. If they differ,
        // the scene is saved with type 2 recorded; if not, save is disabled and executeByType(0)
        // re-enters to run directly, which is still allowed because the result was not changed.
        if (saveButton.isEnabled()) {
            repository.setExecuteType(2);
            repository.setScenarioDetail(detailFragment.getScenarioDetail());
            if (scenarioDetail != null && repository.getScenarioDetail() != null
                    && !GsonUtils.toJson(scenarioDetail).equals(GsonUtils.toJson(repository.getScenarioDetail()))) {
                FastLogger.info("save scenario first");
                saveConfirm(saveButton);
            } else {
                FastLogger.info("no scenario to upDate,so execute scene directly");
                saveButton.setEnabled(false);
                executeByType(0);
            }
        } else {
            repository.setExecuteType(type);
            executeScene();
        }
    }

    private void wrapStopped(int type) {
        repository.setExecuteType(type);
        FastLogger.info("flash shell ring execute stop");
        // Stopping a try works by running the stored try actions. If none are stored, only the
        // execute type is recorded.
        if (TextUtils.isEmpty(repository.getTryActions())) {
            FastLogger.info("flash shell ring execute stop tryActions is null");
            return;
        }
        FGCUtils.INSTANCE.executeAction(repository.getTryActions());
    }

    /**
     * On success the result resets to -1, so executeByType accepts the next run, and the button
     * comes back after 2000 ms. On failure the button is only disabled.
     */
    public void showExecuteResult(boolean hasSuccess) {
        if (hasSuccess) {
            repository.setExecuteResult(-1);
            ToastHelper.showToast(getString(R.string.hiscenario_execute_success));
            uiHandler.postDelayed(this::enableExecuteButton, 2000L);
        } else {
            executeButton.setEnabled(false);
        }
    }

    public void executeScene() {
        ScenarioDetail scenarioDetail = repository.getScenarioDetail();
        if (scenarioDetail == null) {
            return;
        }
        String cardId = scenarioDetail.getScenarioCard().getScenarioCardId();
        // Scenario-model cards run by card id alone; other cards also need the id of a flow with a
        // manual trigger.
        if (FgcModel.isScenarioModel(scenarioDetail.getCardVersion())) {
            FGCUtils.INSTANCE.deployAndExecuteScenario(cardId);
        } else {
            String realScenarioId = "";
            List<ScenarioInfo> scenarioInfoList = scenarioDetail.getFlow();
            if (!CollectionUtils.isEmpty(scenarioInfoList)) {
                // The first flow with a manual event wins, even if its id is null, in which case
                // realScenarioId stays "". For example, flows [A auto, B manual id "b", C manual
                // id "c"] give "b".
                for (ScenarioInfo scenarioInfo : scenarioInfoList) {
                    if (ScenarioOperUtil.hasManualEvent(scenarioInfo.getTrigger())) {
                        String infoId = scenarioInfo.getId();
                        if (infoId != null) {
                            realScenarioId = infoId;
                        }
                        break;
                    }
                }
            }
            FGCUtils.INSTANCE.deployAndExecuteScenario(cardId, realScenarioId, ExecType.MANUAL);
        }
    }

    public void handleManualStateIntent(Intent intent) {
        SafeIntent safeIntent = new SafeIntent(intent);
        String action = safeIntent.getAction();
        if (action == null) {
            return;
        }
        // Only the manual_state action continues; every other action is logged and dropped.
        switch (action) {
            case "com.huawei.fgc.action.manual_state":
                break;
            default:
                FastLogger.error("Ignore. Cannot show the progress of a pure auto scenario.");
                return;
        }
        String newScenarioId = safeIntent.getStringExtra("scenarioCardId");
        ScenarioDetail saveDetail = scenarioDetail;
        // Intents for other cards are ignored. With no detail loaded, the comparison is against
        // "", so only an intent carrying "" as its card id gets through.
        if (!Objects.equals(newScenarioId,
                saveDetail == null ? "" : saveDetail.getScenarioCard().getScenarioCardId())) {
            return;
        }
        // A missing extra defaults to 200. That value is stored, and executeByType stays blocked
        // until a success resets it to -1.
        repository.setExecuteResult(safeIntent.getIntExtra("executeResult", 200));
        FastLogger.debug("scenarioId = {}, current executeResult={}", SecurityUtils.fuzzyData(newScenarioId),
                        repository.getExecuteResult());
        int code = repository.getExecuteResult();
        if (uiHandler != null) {
            Message message = new Message();
            // The result code itself becomes message.what, so UiHandler decides what to do from
            // the code alone.
            message.what = code;
            uiHandler.sendMessage(message);
        }
    }

    public void updateExecuteButton(int status) {
        // Status 4 turns the button into a stop-try button with tag "1", and 3 restores execute
        // with tag "0". Statuses 1 and 2 only enable or disable it, keeping the current text and
        // tag.
        switch (status) {
            case 4:
                executeButton.setEnabled(true);
                executeButton.setText(getString(R.string.hiscenario_stop_try_it));
                executeButton.setTag("1");
                FastLogger.info("hwButtonExecuteScene 1");
                break;
            case 3:
                executeButton.setEnabled(true);
                executeButton.setText(getString(R.string.hiscenario_execute));
                executeButton.setTag("0");
                FastLogger.info("hwButtonExecuteScene 0");
                break;
            case 1:
                executeButton.setEnabled(true);
                break;
            case 2:
                executeButton.setEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * A safe message queue that handles the success callback of scene execution and status refresh message callback
     *
     */
    public static class UiHandler extends SafeHandlerEx {
        /**
         * A weak reference, so queued messages do not keep a finished activity alive; messages
         * that arrive after it is collected are dropped.
         */
        public final WeakReference<DevicesSceneDetailActivity> activityRef;

        public UiHandler(DevicesSceneDetailActivity activity, LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessageSafely(@NonNull Message message) {
            DevicesSceneDetailActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Each of these result codes takes the same success path: a toast, a reset of the
            // stored result, and the button re-enabled after 2000 ms.
            switch (message.what) {
                case -201:
                case -200:
                case -11:
                case -7:
                case -6:
                case -5:
                case -4:
                case -3:
                case -2:
                case -1:
                case 0:
                    activity.showExecuteResult(true);
                    break;
                case 100:
                    String message2 = (String) FindBugs.cast(message.obj);
                    // message.obj is read as DeviceStatusInfo JSON. The button is re-enabled
                    // before parsing, so it stays enabled even if parsing fails or there is no
                    // matching characteristic.
                    activity.executeButton.setEnabled(true);
                    ScenarioDetail currentDetail = activity.repository.getScenarioDetail();
                    try {
                        DeviceStatusInfo deviceInfo = GsonUtils.fromJson(message2, DeviceStatusInfo.class);
                        final DeviceStatusInfo.ServicesBean.CharacteristicBean characteristic =
                                DeviceStatusHelper.findCharacteristic(deviceInfo.getServices());
                        if (characteristic == null) {
                            return;
                        }

                        String servicesTs = DeviceStatusHelper.getStatusTs(currentDetail);
                        String characteristicTs = characteristic.getTs();
                        // The timestamps are compared as strings, lexicographically. The update
                        // applies only when the current detail has a timestamp that sorts strictly
                        // before the characteristic's. For example, "0005" against "0007" applies,
                        // while "0007" against "0007" is skipped.
                        if (TextUtils.isEmpty(servicesTs) || servicesTs.compareTo(characteristicTs) >= 0) {
                            return;
                        }

                        // The value is written into the repository's detail, which then becomes
                        // detailLogic's detail. The host activity is told if it implements
                        // ScenarioDetailChangeListener, and then the fragment reloads and redraws.
                        DeviceStatusHelper.applyStatusValue(characteristic.getValue(), currentDetail);
                        DetailShowFragment detailFragment = activity.detailFragment;
                        DetailLogic detailLogic = detailFragment.detailLogic;
                        detailLogic.scenarioDetail = currentDetail;
                        Fragment fragment = detailLogic.fragment;
                        if (fragment != null) {
                            FragmentActivity hostActivity = fragment.getActivity();
                            if (hostActivity instanceof ScenarioDetailChangeListener) {
                                ((ScenarioDetailChangeListener) hostActivity).onScenarioDetailChanged();
                            }
                        }
                        detailFragment.detailLogic.refreshData();
                        detailFragment.notifyDataSetChanged();
                    } catch (GsonUtilException e) {
                        // A parse failure is only logged; no detail is changed.
                        FastLogger.debug("DeviceStatusInfo parse fail");
                    }
                    break;
                case 101:
                    // Message 101 only disables the execute button; its text and tag stay as they
                    // are.
                    activity.executeButton.setEnabled(false);
                    break;
                default:
                    break;
            }
        }
    }
}
