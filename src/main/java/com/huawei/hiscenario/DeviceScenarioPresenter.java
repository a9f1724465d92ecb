/*
 * Loads the scenes linked to one device and hands them to a page through its handler, and opens
 * the scene editor for that device. The device info, and a flag that picks a query filtered by a
 * play alarm action, come from the fragment's arguments. queryShortcuts queries at most once until
 * canQuery is set again by openSceneEditor or a failed enableScenario. Results refill the shared
 * shortcuts list in place and are sent as message 10001, failures as 10002. release drops the
 * context and handler, after which the two static send methods only log an error.
 */
package com.huawei.hiscenario;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.huawei.hiscenario.callbacks.EnableScenarioCallback;
import com.huawei.hiscenario.callbacks.QueryScenarioListWithDeviceIdResult;
import com.huawei.hiscenario.service.bean.message.HiLinkDeviceInfo;
import com.huawei.hiscenario.common.message.dto.JumpSource;
import com.huawei.hiscenario.common.message.dto.JumperInfo;
import com.huawei.hiscenario.devices.scenelist.fragment.ScenarioShortcut;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Jump the presenter of the plm scene creation page hilink.
 */
public class DeviceScenarioPresenter extends BasePresenter implements ShortcutListener, ScenarioListCallback {
    public static final Logger sceneLogger = LoggerFactory.getLogger(DeviceScenarioPresenter.class);

    /**
     * Cleared at the end of every queryShortcuts call, whether or not a query started; set again
     * by openSceneEditor and by a failed enableScenario.
     */
    public boolean canQuery = true;
    /**
     * Cleared for 2000 ms after each jump in openSceneEditor, so repeated taps open only one page.
     */
    public boolean jumpEnabled = true;
    /**
     * Read from is_horn_play_alarm; switches both the query used and the request code chosen when
     * jumping.
     */
    public boolean hornPlayAlarm = false;
    public Bundle arguments;
    /**
     * The list passed by the caller; query results replace its contents in place, so that same
     * list object holds the new items.
     */
    public List<ScenarioShortcut> shortcuts;
    public HiLinkDeviceInfo mDeviceInfo;

    public DeviceScenarioPresenter(Fragment fragment, Handler handler, List<ScenarioShortcut> shortcut) {
        // The context is the fragment's activity, which is null if the fragment is not attached.
        super(fragment.getActivity(), handler);
        arguments = fragment.getArguments();
        new WeakReference<>(fragment);
        shortcuts = shortcut;
        if (arguments != null) {
            Serializable serializable = arguments.getSerializable("key_device_info");
            // Any other value under key_device_info leaves mDeviceInfo null; later calls then skip
            // the query and open the plain create page.
            if (serializable != null && serializable instanceof HiLinkDeviceInfo) {
                mDeviceInfo = (HiLinkDeviceInfo) serializable;
            }
            hornPlayAlarm = arguments.getBoolean("is_horn_play_alarm", false);
        }

    }

    /**
     * get the shortcut query result and send it to the page to display.
     *
     * @param presenter presenter
     */
    public static void sendShortcuts(DeviceScenarioPresenter presenter) {
        // Message 10001 carries the shortcuts list in obj.
        if (presenter.handler != null) {
            Message message = new Message();
            message.what = 10001;
            message.obj = presenter.shortcuts;
            presenter.handler.sendMessage(message);
        } else {
            sceneLogger.error("mHandler is null");
        }
    }

    /**
     * query shortcuts.
     */
    public void queryShortcuts() {
        if (canQuery) {
            // A missing device or empty id logs and queries nothing, yet canQuery is still cleared
            // below.
            if (mDeviceInfo != null && !TextUtils.isEmpty(mDeviceInfo.getDeviceId())) {
                List<String> listDevice = new ArrayList<>();
                listDevice.add(mDeviceInfo.getDeviceId());
                if (hornPlayAlarm) {
                    QueryScenarioListWithDeviceIdResult queryScenariosWithDeviceIdResult =
                            new QueryScenarioListWithDeviceIdResult() {
                                @Override
                                public void onSuccess(List<ScenarioShortcut> list) {
                                    shortcuts.clear();
                                    shortcuts.addAll(list);
                                    sendShortcuts(DeviceScenarioPresenter.this);
                                }

                                @Override
                                public void onFailure(int errorCode, String errorInfo) {
                                    sendQueryFailed(DeviceScenarioPresenter.this);
                                }
                            };
                    // Filtered query with arguments 1 and the play alarm action id, used when
                    // hornPlayAlarm is set.
                    HiScenario.INSTANCE.queryScenarioListWithDeviceIdV2(listDevice, 1,
                            "actions.huawei.cloud.playAlarm", queryScenariosWithDeviceIdResult);
                } else {
                    QueryScenarioListWithDeviceIdResult queryScenariosWithDeviceIdResult =
                            new QueryScenarioListWithDeviceIdResult() {
                                @Override
                                public void onSuccess(List<ScenarioShortcut> result) {
                                    shortcuts.clear();
                                    shortcuts.addAll(result);
                                    sendShortcuts(DeviceScenarioPresenter.this);
                                }

                                @Override
                                public void onFailure(int errorCode, String errorInfo) {
                                    sendQueryFailed(DeviceScenarioPresenter.this);
                                }
                            };
                    // Unfiltered query for the single device id.
                    HiScenario.INSTANCE.queryScenarioListWithDeviceId(listDevice, queryScenariosWithDeviceIdResult);
                }
            } else {
                sceneLogger.info("mDeviceInfo is null");
            }
        }
        canQuery = false;
    }

    /**
     * notify the page that the shortcut query failed.
     *
     * @param presenter presenter
     */
    public static void sendQueryFailed(DeviceScenarioPresenter presenter) {
        if (presenter.handler != null) {
            // Message 10002 carries no payload.
            presenter.handler.sendEmptyMessage(10002);
        } else {
            sceneLogger.error("mHandler is null");
        }
    }

    public void enableScenario(String sceneId, String enable, boolean state) {
        // Success leaves the list as it is; failure allows and runs a fresh queryShortcuts so the
        // shortcuts are loaded from the service again.
        EnableScenarioCallback enableScenariosResult = new EnableScenarioCallback() {
            @Override
            public void onSuccess(String scene, boolean state) {
                // nothing need to do.
            }

            @Override
            public void onFailure(int errorCode, String errorInfo) {
                canQuery = true;
                queryShortcuts();
            }
        };
        HiScenario.INSTANCE.enableScenario(sceneId, enable, state, enableScenariosResult);
    }

    public void editScene(String devId) {
        // An empty id does nothing; the string goes in as the jump parameters with a COMMON
        // source, and the context passed may be null once collected.
        if (!TextUtils.isEmpty(devId)) {
            JumperInfo<String> jumperInfo = new JumperInfo<>();
            jumperInfo.setJumpSource(JumpSource.COMMON);
            jumperInfo.setJumpParams(devId);
            HiScenario.INSTANCE.editSceneWithSceneInfo(contextRef.get(), jumperInfo);
        }
    }

    public void openSceneEditor() {
        if (jumpEnabled) {
            // Lets the next queryShortcuts call query again.
            canQuery = true;
            if (mDeviceInfo != null && !TextUtils.isEmpty(mDeviceInfo.getDeviceId())) {
                JumperInfo<HiLinkDeviceInfo> jumperInfo = new JumperInfo<>();
                jumperInfo.setJumpSource(JumpSource.COMMON);
                jumperInfo.setJumpParams(mDeviceInfo);
                Context context = contextRef.get();
                JumpDispatcher jumperManager;
                int requestCode;
                if (hornPlayAlarm) {
                    // Example: with hornPlayAlarm set, product id 113E gets request code 1009 and
                    // any other id gets 1008; without the flag the code is 1001. The same
                    // dispatcher is used in every case.
                    if (!jumperInfo.getJumpParams().getProductId().equals("113E")) {
                        jumperManager = JumpDispatcher.Holder.INSTANCE;
                        requestCode = 1008;
                    } else {
                        jumperManager = JumpDispatcher.Holder.INSTANCE;
                        requestCode = 1009;
                    }
                } else {
                    jumperManager = JumpDispatcher.Holder.INSTANCE;
                    requestCode = 1001;
                }
                jumperManager.jump(context, requestCode, jumperInfo);
            } else {
                // Without a device id the generic create page opens with an empty bundle.
                Bundle bundle = new Bundle();
                HiScenario.INSTANCE.startSceneCreateActivity(contextRef.get(), bundle);
            }
            // block repeated jumps for a short while
            jumpEnabled = false;
            // enableJump reopens jumps after 2000 ms.
            handler.postDelayed(this::enableJump, 2000L);
        }
    }

    private void enableJump() {
        jumpEnabled = true;
    }

    @Override
    public void onReset() {

    }

    public void release() {
        // After this, sendShortcuts and sendQueryFailed log an error instead of posting.
        contextRef = null;
        handler = null;

    }
}
