/*
 * Turns a tap on a bubble in a scenario card into the matching editor: a dialog built locally, a
 * dialog built from a cloud inquiry, an activity, or a permission request. bubbleClick runs the
 * gate checks in isBubbleClick, builds DialogParams with getDialogParams and hands them to
 * realClick. realClick handles special bubble names itself and sends every other name to
 * clickBubbleEvent, which picks a native dialog from the ability map or falls back to a cloud
 * inquiry. Dialogs built inside network callbacks are posted to UIHandler, which shows them on its
 * looper. The host fragment and the hasDialogAlreadyShown flag are static, so all instances share
 * them, and the static parseName helpers turn card text with ${name=description} markers into a
 * NameBean holding BubbleBeans.
 */
package com.huawei.hiscenario.util.bubble;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.MusicLightCommands;
import com.huawei.hiscenario.MusicLightQueryCallback;
import com.huawei.hiscenario.PermissionHelper;
import com.huawei.hiscenario.ToneInquiryCallback;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.common.constant.ScenarioConstants;
import com.huawei.hiscenario.common.dialog.AppointedDayRangeTimeDialog;
import com.huawei.hiscenario.common.dialog.AutoLocationCityDialog;
import com.huawei.hiscenario.common.dialog.BaseBottomSheetDialogFragment;
import com.huawei.hiscenario.common.dialog.BtDeviceDialog;
import com.huawei.hiscenario.common.dialog.CaBluetoothDialog;
import com.huawei.hiscenario.common.dialog.CityDialog;
import com.huawei.hiscenario.common.dialog.ConnectBtDeviceDialog;
import com.huawei.hiscenario.common.dialog.CustomTextBottomSheetDialogFragment;
import com.huawei.hiscenario.common.dialog.DelayTimeLengthDialog;
import com.huawei.hiscenario.common.dialog.DialogFragmentStateListener;
import com.huawei.hiscenario.common.dialog.FlashDelayTimeLengthDialog;
import com.huawei.hiscenario.common.dialog.GenericUIBaseDialog;
import com.huawei.hiscenario.common.dialog.HourTimePickerDialog;
import com.huawei.hiscenario.common.dialog.LocalAppDialog;
import com.huawei.hiscenario.common.dialog.MediaControlDialog;
import com.huawei.hiscenario.common.dialog.NoDeviceDialog;
import com.huawei.hiscenario.common.dialog.RangeMinHmDialog;
import com.huawei.hiscenario.common.dialog.RangeTimeDialog;
import com.huawei.hiscenario.common.dialog.RangeTimeHmDialog;
import com.huawei.hiscenario.common.dialog.RangeTimeTodayDurationDialog;
import com.huawei.hiscenario.common.dialog.RingtoneDialog;
import com.huawei.hiscenario.common.dialog.ScenarioChannelDialog;
import com.huawei.hiscenario.common.dialog.ScrollMinDialog;
import com.huawei.hiscenario.common.dialog.SortBottomSheetDialogFragment;
import com.huawei.hiscenario.common.dialog.WeChatTextDialog;
import com.huawei.hiscenario.common.dialog.WlanListDialog;
import com.huawei.hiscenario.common.dialog.lightstrip.LightStripDialog;
import com.huawei.hiscenario.common.dialog.map.fragment.AutoNavigationFenceMapDialog;
import com.huawei.hiscenario.common.dialog.map.fragment.AutoNavigationMapDialog;
import com.huawei.hiscenario.common.dialog.record.RecordDialog;
import com.huawei.hiscenario.common.dialog.smarthome.AddActionDialog;
import com.huawei.hiscenario.common.dialog.smarthome.AddConditionDialog;
import com.huawei.hiscenario.common.dialog.smarthome.AddEventDialog;
import com.huawei.hiscenario.common.dialog.smarthome.SelectAppTextDlg;
import com.huawei.hiscenario.common.dialog.smarthome.SmartHomeDialog;
import com.huawei.hiscenario.common.dialog.smarthome.SoundTextDlg;
import com.huawei.hiscenario.common.dialog.smarthome.UrlTextDlg;
import com.huawei.wisescenario.dialog.smarthome.YiSpecialTextDlg;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.file.SecurityUtils;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.Consumer;
import com.huawei.hiscenario.common.jdk8.IterableX;
import com.huawei.hiscenario.common.jdk8.MapX;
import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.jdk8.StreamX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.string.StringUtils;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.BluetoothUtils;
import com.huawei.hiscenario.common.util.DeviceInfoUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.WiFiUtil;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.SceneCreateFragment;
import com.huawei.hiscenario.create.basecapability.callhivoice.DeviceHiVoiceActivity;
import com.huawei.hiscenario.create.basecapability.selectapp.AppDialog;
import com.huawei.hiscenario.create.bean.BubbleBean;
import com.huawei.hiscenario.create.bean.DeviceInfo;
import com.huawei.hiscenario.create.bean.NameBean;
import com.huawei.hiscenario.create.bean.ShowData;
import com.huawei.hiscenario.create.helper.AddECAHelper;
import com.huawei.hiscenario.create.helper.ContactHelper;
import com.huawei.hiscenario.create.helper.DeviceInqueryHelper;
import com.huawei.hiscenario.create.helper.DevicePreQueryUtil;
import com.huawei.hiscenario.create.helper.MusicHostService;
import com.huawei.hiscenario.create.helper.SceneFragmentHelper;
import com.huawei.hiscenario.create.helper.VoiceSceneHelper;
import com.huawei.hiscenario.create.view.BubbleTextView;
import com.huawei.hiscenario.detail.DetailShowFragment;
import com.huawei.hiscenario.detail.SceneDetailActivity;
import com.huawei.hiscenario.features.doorlock.DoorLockCustomDialog;
import com.huawei.wisescenario.fragment.faq.FaqActivity;
import com.huawei.hiscenario.features.guide.GuideListActivity;
import com.huawei.hiscenario.features.musiclight.dialog.MusicSelDialog;
import com.huawei.hiscenario.features.musiclight.utils.MusicLightDataUtil;
import com.huawei.hiscenario.features.notifyremind.ToneSelectDialog;
import com.huawei.hiscenario.features.voicecontrol.VoiceControlDialog;
import com.huawei.hiscenario.mine.repository.ScenarioRepository;
import com.huawei.wisescenario.bean.SystemCapabilityInfo;
import com.huawei.hiscenario.service.bean.dialog.AppInfo;
import com.huawei.hiscenario.service.bean.dialog.DeviceCapabilityData;
import com.huawei.hiscenario.service.bean.dialog.DeviceCapabilityInfo;
import com.huawei.hiscenario.service.bean.dialog.JsonPath;
import com.huawei.hiscenario.service.bean.scene.CatalogInfo;
import com.huawei.hiscenario.service.bean.scene.ErrorBody;
import com.huawei.hiscenario.service.bean.scene.InquiryReq;
import com.huawei.hiscenario.service.bean.scene.InquirySlot;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioActionDelay;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerCondition;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;
import com.huawei.hiscenario.service.bean.scene.upload.UpLoadBundle;
import com.huawei.hiscenario.service.bean.scene.upload.UploadFile;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.service.fgc.FgcModel;
import com.huawei.wisescenario.musiclight.http.MusicLightService;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.DeviceUtil;
import com.huawei.hiscenario.util.GPSUtil;
import com.huawei.hiscenario.util.HWMusicUtil;
import com.huawei.hiscenario.util.ReflectionUtils;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ScenarioMappingUtils;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.secure.android.common.util.SafeString;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BubbleUtil is responsible for go to the corresponding activity or dialog according to the bubbleName
 *
 */
public class BubbleUtil {
    /**
     * Keys of the "instance" object in a cloud ability-query response. mergeActions, mergeEvent
     * and mergeEffectiveCondition each parse the array stored under one of these keys, rewrite it
     * and put it back in place.
     */
    private static final String STR_ACTIONS = "actions";
    private static final String STR_CONDITIONS = "conditions";
    private static final String STR_EVENTS = "events";
    /**
     * Intent substring that marks a device-ability inquiry. Both buildInquirySlot and
     * buildInquirySlots test for it to decide whether the slot must carry the selected device
     * instead of the bubble's category.
     */
    private static final String STR_SELECT_ABILITIES = "selectIoTDeviceAbilities";
    private static final String STR_INSTANCE = "instance";
    /**
     * Data type written into every InquirySlot this class builds, in the app-list, generic UI and
     * device-query inquiries alike.
     */
    private static final String STR_STRING = "String";
    /**
     * Static, so it is shared by every instance. showDialog and the text-dialog branches set it;
     * isBubbleClick ignores taps while it is set, and UIHandler drops late dialogs of its first
     * group. Failure paths clear it through setDialogAlreadyShown(false), and the public setter
     * lets callers outside this class clear it too.
     */
    private static boolean hasDialogAlreadyShown;
    /**
     * Dialog type names that obtainAppInfoFromCloud passes to AppDialog for the GAME_DIALOG and
     * CAMERA_DIALOG request types. Any other type has no name, and no request is made for it.
     */
    private static final String CAMERA_DIALOG_TYPE = "CameraDialog";
    private static final String GAME_DIALOG_TYPE = "GameDialog";

    /**
     * Capability flag used when the util is created without a scene fragment.
     */
    public static final String CAPABILITY = "SystemCapability";
    /**
     * VALUE_1 and VALUE_2 index the second and third parts of split strings in parseName and
     * clickBubbleEvent, and they also pick the count or seconds mode of the flash-light dialog.
     */
    private static final int VALUE_1 = 1;
    private static final int VALUE_2 = 2;
    private static final String COLON = ":";
    private static final String COMMA = ",";
    private static final String EQUAL_SIGN = "=";
    /**
     * Set only by the capability constructor. When capabilityFlag is CAPABILITY, UIHandler shows
     * dialogs on this manager instead of the host fragment's child manager.
     */
    private FragmentManager fragmentManager;
    /**
     * Taken from ShowData by the fragment constructor. delay seeds the delay dialog's starting
     * time, and input becomes the DialogParams input and the source of the vibration duration.
     */
    private ScenarioActionDelay delay;
    private ShowData showData;
    private List<JsonObject> input;
    /**
     * Message.what codes handled by UIHandler. GAME_DIALOG and CAMERA_DIALOG are also the type
     * argument of showAppDialog, and obtainAppInfoFromCloud reuses that type as the message code,
     * so the two sets of values must stay equal.
     */
    private static final int MEDIA_DIALOG = 0;
    private static final int GENERAL_DIALOG = 1;
    private static final int GAME_DIALOG = 2;
    /**
     * A CREATE_DIALOG message carries the DialogParams in obj and, in arg1, the
     * event/condition/action selector that handleCreateSceneFromZeroBubble computed.
     */
    private static final int CREATE_DIALOG = 3;
    private static final int CAMERA_DIALOG = 4;
    private static final int DEVICE_FILTER = 5;
    private static final int NO_DEVICE_DIALOG = 6;
    private static final int APP_DIALOG = 7;
    private static final int NO_ROOM_DIALOG = 8;
    private Activity activity;
    private Context context;
    /**
     * Starts as INIT. isNeedToGetPermission moves it to GRANTING when it starts a request. From
     * then on, permission checks return false at once and realClick stops showing the dialog that
     * clickBubbleEvent returns. Nothing in this class sets it back to INIT.
     */
    private ScenarioConstants.Permission permissionFlag = ScenarioConstants.Permission.INIT;
    private UIHandler mUIHandler;
    /**
     * Receives onDismiss(fragment) whenever a click ends without a dialog, and is attached to
     * every dialog this class shows.
     */
    DialogFragmentStateListener dialogFragmentStateListener;
    /**
     * Holds CAPABILITY when the instance comes from the FragmentManager constructor. It selects
     * the stored manager in UIHandler and the activity-based permission request in
     * isNeedToGetPermission.
     */
    private String capabilityFlag;
    /**
     * Static host fragment shared by every instance and replaced by each constructor call. UI
     * threading, progress bar, child fragment manager and BubbleRefreshCallback calls all go
     * through it.
     */
    private static Fragment fragment;
    private List<ScenarioAction> actions;
    private UpLoadBundle upLoadBundle;
    /**
     * Set through setCurrentClickView. getCurrentClickLocation reads this view's window position
     * to anchor each dialog next to the tapped bubble.
     */
    private View currentClickView;

    public BubbleUtil() {}

    /**
     * Constructor used from a scene fragment. The fragment becomes the shared static host, its
     * activity is kept, and input, actions and delay are copied from showData, which must not be
     * null.
     */
    public BubbleUtil(Fragment fragment, ShowData showData, DialogFragmentStateListener dialogFragmentStateListener,
            UpLoadBundle upLoadBundle, Context context) {
        this.context = context;
        setFragment(fragment);
        this.input = showData.getInput();
        this.actions = showData.getActions();
        this.delay = showData.getDelay();
        this.showData = showData;
        activity = fragment.getActivity();
        // Handler() binds to the looper of the constructing thread, so construct on the main
        // thread if posted dialogs are to be shown there.
        mUIHandler = new UIHandler(this);
        this.dialogFragmentStateListener = dialogFragmentStateListener;
        this.upLoadBundle = upLoadBundle;
    }

    /**
     * Constructor used outside a scene fragment. It stores no ShowData, so showData, input,
     * actions and delay stay null, and paths that read them cannot run on an instance built this
     * way.
     */
    public BubbleUtil(FragmentManager fragmentManager, String flag, Activity activity,
        DialogFragmentStateListener dialogFragmentStateListener) {
        this.fragmentManager = fragmentManager;
        this.context = activity.getBaseContext();
        this.activity = activity;
        mUIHandler = new UIHandler(this);
        this.dialogFragmentStateListener = dialogFragmentStateListener;
        capabilityFlag = flag;
        // A bare new Fragment() becomes the shared host so that null checks pass. It is not added
        // to any manager here, so setProgressBarVisible only releases the click flag and
        // runOnUiThread drops its work.
        setFragment(new Fragment());
    }

    /**
     * Shows dialogs that background callbacks built, on the looper the owner was constructed on.
     * It holds its owner weakly, so a pending message does not keep the BubbleUtil alive.
     */
    public static class UIHandler extends Handler {
        private WeakReference<BubbleUtil> mBubbleUtilWeakReference;

        public UIHandler(BubbleUtil bubbleUtil) {
            mBubbleUtilWeakReference = new WeakReference<>(bubbleUtil);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            BubbleUtil bubbleUtil = mBubbleUtilWeakReference.get();
            // Stops when the owner has been collected or no host fragment is set; the completion
            // log below is also skipped.
            if (bubbleUtil == null || fragment == null) {
                return;
            }
            GenericUIBaseDialog mediaControlDialog;
            switch (msg.what) {
                case MEDIA_DIALOG:
                case GENERAL_DIALOG:
                case GAME_DIALOG:
                case CAMERA_DIALOG:
                case DEVICE_FILTER:
                case APP_DIALOG:
                    // This first group is shown only if no other dialog is open; a late dialog is
                    // dropped. The remaining cases show their dialogs regardless of the flag.
                    if (!BubbleUtil.hasDialogAlreadyShown) {
                        BaseBottomSheetDialogFragment dialog = (BaseBottomSheetDialogFragment) FindBugs.cast(msg.obj);
                        // In capability mode the stored FragmentManager is used, and DialogParams
                        // are passed as null, so the edit-dialog redirect in the three-argument
                        // showDialog never applies here.
                        if (CAPABILITY.equals(bubbleUtil.capabilityFlag)) {
                            bubbleUtil.showDialog(dialog, bubbleUtil.fragmentManager, null);
                        } else {
                            bubbleUtil.showDialog(dialog);
                        }
                        bubbleUtil.setProgressBarVisible(View.GONE);
                    }
                    break;
                // Posted by showSpecificErrorToast for error code 5001. It reuses NoDeviceDialog
                // with the room tip text instead of the default device tip.
                case NO_ROOM_DIALOG:
                    NoDeviceDialog noRoomDialog = new NoDeviceDialog();
                    noRoomDialog.tipText = fragment.getContext().getString(R.string.hiscenario_no_room);
                    noRoomDialog.setDialogFragmentStateListener(bubbleUtil.dialogFragmentStateListener);
                    noRoomDialog.setBubbleLocationOnScreen(bubbleUtil.getCurrentClickLocation());
                    noRoomDialog.show(fragment.getChildFragmentManager());
                    bubbleUtil.setProgressBarVisible(View.GONE);
                    break;
                // arg1 comes from handleCreateSceneFromZeroBubble: 0 opens AddEventDialog, 1 opens
                // AddConditionDialog, and any other value opens AddActionDialog. Each dialog gets
                // the DialogParams whose params already hold the merged query body.
                case CREATE_DIALOG:
                    GenericUIBaseDialog dialog;
                    int type = msg.arg1;
                    DialogParams mDialogParams = (DialogParams) FindBugs.cast(msg.obj);
                    if (type == 0) {
                        dialog = new AddEventDialog(mDialogParams);
                        dialog.setDialogFragmentStateListener(bubbleUtil.dialogFragmentStateListener);
                        dialog.setBubbleLocationOnScreen(bubbleUtil.getCurrentClickLocation());
                        dialog.show(fragment.getChildFragmentManager());
                    } else if (type == 1) {
                        dialog = new AddConditionDialog(mDialogParams);
                        dialog.setDialogFragmentStateListener(bubbleUtil.dialogFragmentStateListener);
                        dialog.setBubbleLocationOnScreen(bubbleUtil.getCurrentClickLocation());
                        dialog.show(fragment.getChildFragmentManager());
                    } else {
                        dialog = new AddActionDialog(mDialogParams);
                        dialog.setDialogFragmentStateListener(bubbleUtil.dialogFragmentStateListener);
                        dialog.setBubbleLocationOnScreen(bubbleUtil.getCurrentClickLocation());
                        dialog.show(fragment.getChildFragmentManager());
                    }
                    bubbleUtil.setProgressBarVisible(View.GONE);
                    break;
                // Posted when handleDeviceQueryBubble gets no device UI JSON, and by
                // showSpecificErrorToast for error 404 on a device bubble.
                case NO_DEVICE_DIALOG:
                    mediaControlDialog = new NoDeviceDialog();
                    mediaControlDialog.setDialogFragmentStateListener(bubbleUtil.dialogFragmentStateListener);
                    mediaControlDialog.setBubbleLocationOnScreen(bubbleUtil.getCurrentClickLocation());
                    mediaControlDialog.show(fragment.getChildFragmentManager());
                    bubbleUtil.setProgressBarVisible(View.GONE);
                    break;
                default:
                    break;
            }
            FastLogger.debug("bubble click completed time: {}", System.currentTimeMillis());
        }
    }

    /**
     * Returns the marker "existFile" when the first pending upload has a file on disk, and null
     * for an empty list, a missing file object or an absent file. Only the first element is
     * checked, and showRecordDialog passes the result to RecordDialog as the record source.
     */
    @Nullable
    private static String judgeLocalFileExist(List<UploadFile> files) {
        if (CollectionUtils.isEmpty(files)) {
            return null;
        }
        if (files.get(0).getFile() == null) {
            return null;
        }

        if (files.get(0).getFile().exists()) {
            return "existFile";
        } else {
            return null;
        }
    }

    /**
     * Determine whether the input position is valid
     *
     * @param bubbleName the bubble name
     * @param index the index
     * @return true if the index is valid, else false
     */
    private static boolean isValid(String bubbleName, int index) {
        // Both bounds are exclusive. In "${a=b}" the '=' is at index 3 of 6 characters, so it is
        // valid; an index of -1 (not found) or 0 is rejected, and parseName then stops.
        return index > 0 && index < bubbleName.length();
    }

    /**
     * Linear search that compares with prodId.equals, so prodId must not be null; an empty list
     * gives false.
     */
    private static boolean containsProdId(String prodId, List<DeviceCapabilityInfo> capabilityInfoList) {
        for (DeviceCapabilityInfo capabilityInfo : capabilityInfoList) {
            if (prodId.equals(capabilityInfo.getProdId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keep only the devices whose product id appears in the capability list
     *
     * @param devices the devices
     * @param capabilityInfoList the capability data
     * @return the filtered devices
     */
    public static List<DeviceInfo> filterDevicesByCapability(List<DeviceInfo> devices,
        List<DeviceCapabilityInfo> capabilityInfoList) {
        // Keeps the input order and costs devices times capabilities comparisons. Example: devices
        // with prodIds A, B, A checked against capabilities [A] give both A devices in their
        // original order.
        List<DeviceInfo> filteredDevices = new ArrayList<>();
        for (DeviceInfo deviceInfo : devices) {
            if (containsProdId(deviceInfo.getProdId(), capabilityInfoList)) {
                filteredDevices.add(deviceInfo);
            }
        }
        return filteredDevices;
    }

    /**
     * Filter the devices whose type (and product id, if product ids are given) appear in the filter string
     *
     * @param showData the devices
     * @param deviceInfo the filter string
     * @return the filtered devices
     */
    public static List<DeviceInfo> getFilterDevice(List<DeviceInfo> showData, String deviceInfo) {
        // Matching is plain substring search in the filter string, and the HashSet drops
        // duplicates as DeviceInfo.equals defines them. The result therefore follows the set's
        // iteration order, not the order of showData.
        Set<DeviceInfo> deviceSet = new HashSet<>();
        // A null list logs and returns an empty list, never null.
        if (showData == null) {
            FastLogger.error("bubbleBean getFilterDevice is null!");
            return new ArrayList<>(deviceSet);
        }
        for (DeviceInfo deviceData : showData) {
            // Example: with filter "devTypes(T1)&prodIds(P1)", a T1 device with prodId P2 is
            // skipped because "prodIds" is present but P2 is not. With filter "devTypes(T1)",
            // every T1 device is kept whatever its prodId.
            boolean hasDevType = deviceInfo.contains(deviceData.getDeviceType());
            boolean hasProIds = deviceInfo.contains(deviceData.getProdId());
            boolean hasdevProdIds = deviceInfo.contains("prodIds");
            if (hasDevType) {
                if (!hasProIds && hasdevProdIds) {
                    continue;
                }
                FastLogger.info("bubbleBean add device id is = {}", SecurityUtils.fuzzyData(deviceData.getDeviceId()));
                FastLogger.info("bubbleBean add device deviceType is " + deviceData.getDeviceType() + ", proId is "
                    + deviceData.getProdId() + ", hasProIds is" + hasdevProdIds);
                deviceSet.add(deviceData);
            }
        }
        FastLogger.info("bubbleBean devices size is " + deviceSet.size());
        return new ArrayList<>(deviceSet);
    }

    /**
     * Determine whether the bubble selects an IoT device or a light strip
     *
     * @param showData the bubble
     * @return true if it is a device bubble
     */
    public static boolean isDeviceBubble(BubbleBean showData) {
        // Device bubbles are names containing iot-devices-list plus three exact names. The
        // light-strip name is the only one isIotDeviceBubble lacks; getDialogFromHiScenarioCloud,
        // needPurchaseGuide and showSpecificErrorToast use this wider test.
        String bubbleName = showData.getBubbleName();
        return (bubbleName.contains("iot-devices-list")
                || bubbleName.equals("ui.huawei.selectIoTDevice")
                || bubbleName.equals("ui.huawei.selectIoTDeviceList")
                || bubbleName.equals("ui.onelevel.multipleChoice.lightstrip"));
    }

    /**
     * Same check as isDeviceBubble but without the light-strip multiple-choice name.
     */
    public static boolean isIotDeviceBubble(BubbleBean showData) {
        String bubbleName = showData.getBubbleName();
        return ((bubbleName.contains("iot-devices-list"))
                || (bubbleName.equals("ui.huawei.selectIoTDevice"))
                || (bubbleName.equals("ui.huawei.selectIoTDeviceList")));
    }

    /**
     * Determine whether is lightRing
     *
     * @param showData the bubble
     * @return true if it is a light ring bubble
     */
    public static boolean isLightRing(BubbleBean showData) {
        // Substring match, so any bubble name containing the light-ring identifier counts.
        // isBubbleClick stops such taps, and needPurchaseGuide checks them only for action items.
        String bubbleName = showData.getBubbleName();
        return bubbleName.contains("ui.huawei.lightRing");
    }

    /**
     * clickBubbleEvent passes VALUE_1 for flash_light_frequency_dialog, which gets the count
     * title, and VALUE_2 for flash_light_time_dialog, which gets the seconds title. The title is
     * empty when neither activity nor fragment is set; otherwise it is read from the constructor's
     * context.
     */
    private BaseBottomSheetDialogFragment showFlashLightDialog(DialogParams mDialogParams, int type) {
        int res = type == VALUE_1 ? R.string.hiscenario_action_flash_nums_name : R.string.hiscenario_action_flash_seconds_name;
        Context context = null;
        if (activity != null) {
            context = activity;
        } else if (fragment != null) {
            context = fragment.requireContext();
        }
        String title = context == null ? "" : this.context.getString(res);
        return new FlashDelayTimeLengthDialog(title, mDialogParams, type);
    }

    /**
     * bubble click，show delayTimePicker
     *
     * @param mDialogParams the mDialogParams
     * @return the dialog
     */
    private BaseBottomSheetDialogFragment showDelayTimeDialog(DialogParams mDialogParams) {
        // The dialog starts from the item's current delay time, or from an empty string when
        // ShowData had no delay. Position, child position and index are copied from DialogParams
        // so the result can be written back to the right ECA.
        String time = "";
        if (delay != null) {
            time = delay.getTime();
        }
        String title = fragment == null
            ? "" : fragment.getString(R.string.hiscenario_create_item_action_delayTime_dialog_title);
        return new DelayTimeLengthDialog(mDialogParams.getPosition(), mDialogParams.getChildPosition(),
            mDialogParams.getIndex(),
            title,
            time);
    }

    /**
     * time is the duration clickBubbleEvent read from the first input object, "1000" by default.
     * The extra trailing 0 selects the six-argument DelayTimeLengthDialog constructor rather than
     * the one showDelayTimeDialog uses.
     */
    private BaseBottomSheetDialogFragment showVibrateTipDialog(DialogParams mDialogParams, String time) {
        String title = "";
        Context context = null;
        if (activity != null) {
            context = activity;
        } else if (fragment != null) {
            context = fragment.requireContext();
        }
        title = context == null ? "" : this.context.getString(R.string.hiscenario_vibration_tip);
        return new DelayTimeLengthDialog(mDialogParams.getPosition(), mDialogParams.getChildPosition(),
                mDialogParams.getIndex(), title, time, 0);
    }

    /**
     * bubble click，show cameraDialog
     *
     * @param mDialogParams the mDialogParams
     * @return the dialog, or null
     */
    private BaseBottomSheetDialogFragment showCameraDialog(DialogParams mDialogParams) {
        // Always returns null; the camera app list is fetched asynchronously and shown through
        // UIHandler with CAMERA_DIALOG.
        return showAppDialog(mDialogParams, CAMERA_DIALOG);
    }

    /**
     * Click bubble, show CaBluetoothDialog or BtListDialog
     *
     * @param extraInfo show extro info
     * @param mDialogParams the mDialogParams
     * @param dialogType bt dialog type
     * @return the dialog, or null
     */
    private BaseBottomSheetDialogFragment showBlueToothDialog(String extraInfo,
        DialogParams mDialogParams, String dialogType) {
        // The paired-device type with Bluetooth off opens CaBluetoothDialog in mode 1 without
        // trying to switch Bluetooth on. clickBubbleEvent passes the dialog type as both extraInfo
        // and dialogType.
        if ("BtPairedDeviceDialog".equals(dialogType) && !BluetoothUtils.isBluetoothOpened()) {
            return new CaBluetoothDialog(extraInfo, mDialogParams, 1);
        }
        // The other types try to switch Bluetooth on. If it is still off right after that call,
        // the click is dismissed and no dialog is returned.
        BluetoothUtils.tryOpenBluetooth(context);
        if (!BluetoothUtils.isBluetoothOpened()) {
            dialogFragmentStateListener.onDismiss(fragment);
            return null;
        }
        // With no paired devices, the paired type opens mode 2; the other two types show a toast
        // and dismiss.
        if (BluetoothUtils.getBluetoothPairedDevices().isEmpty()) {
            if ("BtPairedDeviceDialog".equals(dialogType)) {
                return new CaBluetoothDialog(extraInfo, mDialogParams, 2);
            } else {
                ToastHelper.showToast(context.getString(R.string.hiscenario_no_bt_device), Toast.LENGTH_SHORT);
                if (fragment != null) {
                    dialogFragmentStateListener.onDismiss(fragment);
                }
                return null;
            }
        }
        // With paired devices, BtDeviceDialog opens the device list, the paired type opens
        // CaBluetoothDialog in mode 0, and ConnectBtDeviceDialog, the remaining type routed here,
        // opens the connect dialog.
        if ("BtDeviceDialog".equals(dialogType)) {
            return new BtDeviceDialog(extraInfo, mDialogParams);
        } else if ("BtPairedDeviceDialog".equals(dialogType)) {
            return new CaBluetoothDialog(extraInfo, mDialogParams, 0);
        }
        return new ConnectBtDeviceDialog(extraInfo, mDialogParams);
    }

    /**
     * bubble click ，show gameDialog
     *
     * @param mDialogParams the mDialogParams
     * @return the dialog, or null
     */
    private BaseBottomSheetDialogFragment showGameDialog(DialogParams mDialogParams) {
        // Always returns null; the game list arrives later through UIHandler with GAME_DIALOG.
        return showAppDialog(mDialogParams, GAME_DIALOG);
    }

    /**
     * bubble click，show appDialog
     *
     * @param mDialogParams the mDialogParams
     * @return null, the dialog is shown when the app list arrives
     */
    private BaseBottomSheetDialogFragment showAppDialog(DialogParams mDialogParams, int type) {
        // Shows the progress bar, derives a V2 intent and slot from the bubble, and starts the
        // app-list request. Every path returns null: an empty bubble name dismisses at once, and
        // otherwise obtainAppInfoFromCloud posts the dialog later.
        setProgressBarVisible(View.VISIBLE);
        String intent = mDialogParams.getBubbleBean().getBubbleName();
        if (intent == null || intent.isEmpty()) {
            dialogFragmentStateListener.onDismiss(fragment);
            return null;
        }
        // Example: bubble name "ui.x" becomes "ui.xV2", and category "type(game)" becomes
        // "type(gameV2)". The last character is dropped and "V2)" appended, so the category must
        // be non-empty and end with the closing parenthesis.
        intent = intent.concat("V2");
        String value = mDialogParams.getBubbleBean().getOnlyTypeCategory();
        StringBuilder sb = new StringBuilder(value);
        sb.deleteCharAt(sb.length() - 1).append("V2").append(")");
        List<InquirySlot> slots = new ArrayList<>();
        slots.add(InquirySlot.builder().value(sb.toString()).dataType(BubbleUtil.STR_STRING).build());
        InquiryReq inquiryReq = InquiryReq.builder().intent(intent).slots(slots).build();
        FastLogger.debug("bubble click|showAppDialog|start to get app list: {}", System.currentTimeMillis());
        obtainAppInfoFromCloud(mDialogParams, inquiryReq, type);
        return null;
    }

    /**
     * Fill the slot with the selected device id; returns true when no device is selected.
     */
    private boolean buildInquirySlot(String intent, DialogParams mDialogParams, InquirySlot slot) {
        // Only device-ability and device-event intents are changed here. For every other intent
        // the slot keeps its category value and false is returned.
        if (intent.contains(STR_SELECT_ABILITIES) || intent.contains("selectIoTdeviceEvent")) {
            String deviceInfo = DeviceUtil.getDeviceForActions(mDialogParams).getDeviceId();
            String type = mDialogParams.getBubbleBean().getBubbleType();
            // The action device is used unless the bubble type is "events" or DialogParams already
            // carry params; then the selected event device is used.
            if ((type != null && type.equals("events"))
                || mDialogParams.getParams() != null) {
                deviceInfo = DeviceUtil.getDeviceForEvents(mDialogParams).getDeviceId();
            }
            // With no device chosen, the user is told to select one, the click flag is released
            // and bubbles are refreshed. Returning true makes both callers abort before any
            // request.
            if (deviceInfo.isEmpty()) {
                ToastHelper.showToast(fragment.getString(R.string.hiscenario_select_device_message));
                BubbleTextView.setClickFlag(false);
                setBubbleRefreshCallback();
                return true;
            }
            slot.setValue(deviceInfo);
            slot.setName("deviceId");
        }
        return false;
    }

    /**
     * Returns true when the caller must abort: no network, no selected device, or the device is
     * not in the smart-home list. Otherwise it fills the slots list in place and returns false.
     */
    private boolean buildInquirySlots(String intent, DialogParams mDialogParams, List<InquirySlot> slots) {
        if (!WiFiUtil.isNetworkConnected(context)) {
            ToastHelper.showToast(context.getString(R.string.hiscenario_network_no));
            BubbleTextView.setClickFlag(false);
            setBubbleRefreshCallback();
            return true;
        }
        // Default slot: an unnamed String slot holding the bubble's only-type category, for
        // example "type(x)".
        InquirySlot slot = InquirySlot.builder()
            .dataType(STR_STRING)
            .name("")
            .value(mDialogParams.getBubbleBean().getOnlyTypeCategory())
            .build();
        if (buildInquirySlot(intent, mDialogParams, slot)) {
            return true;
        }
        // The default slot is added only when the category is non-empty or the intent is a
        // device-ability one, so a plain intent with no category sends no slots.
        if (mDialogParams.getBubbleBean().getOnlyTypeCategory().length() != 0
            || intent.contains(STR_SELECT_ABILITIES)) {
            slots.add(slot);
        }
        // Device-related intents build one value describing the device and its capability, and it
        // replaces whatever default slot was added above.
        if (intent.contains(STR_SELECT_ABILITIES) || intent.contains("selectIoTdeviceEvent")
            || intent.contains("selectSpecialEventAbilities")
            || intent.contains("selectMusicHostRooms")) {
            String values;
            // capability extraction
            DeviceInfo deviceInfo = null;
            if (intent.contains("selectIoTdeviceEvent")
                || intent.contains("selectSpecialEventAbilities")) {
                String selectedDeviceId = DeviceUtil.getDeviceForEvents(mDialogParams).getDeviceId();
                deviceInfo = SceneFragmentHelper.getDeviceInfoInSmartHome(selectedDeviceId);
                String prodId = "";
                String deviceType = "";
                if (deviceInfo != null) {
                    prodId = deviceInfo.getProdId();
                    deviceType = deviceInfo.getDeviceType();
                }
                // Example value: prodId(P1)&devType(T1)&capabilityIds(type(x))&devId(D1).
                // &extParams(...) is appended only when the event filter yields pre-installer
                // capability info. An unknown device leaves prodId and devType empty.
                values = "prodId(" + prodId + ")&devType(" + deviceType + ")&capabilityIds("
                    + mDialogParams.getBubbleBean().getOnlyTypeCategory() + ")&devId("
                    + selectedDeviceId + ")";
                String extParams = "";
                if (showData.getEvent() != null) {
                    extParams = DeviceInqueryHelper.getPreInstallerCapabilityInfo(showData.getEvent().getFilter());
                }
                if (!TextUtils.isEmpty(extParams)) {
                    values = values + "&extParams(" + extParams + ")";
                }
            } else {
                // Each comma-separated paramsKey entry contributes the text between its first '|'
                // and its first ']'. "[a|on],[b|mode]" gives capabilityIds "on,mode", with the
                // trailing comma trimmed below. Entries whose indexes StringUtils.isInRange
                // rejects are skipped.
                String[] deviceParamsKey = mDialogParams.getBubbleBean().getParamsKey().split(COMMA);
                StringBuilder restmp = new StringBuilder();
                for (int i = 0; i < deviceParamsKey.length; i++) {
                    int f = deviceParamsKey[i].indexOf("|") + 1;
                    int l = deviceParamsKey[i].indexOf("]");
                    if (StringUtils.isInRange(deviceParamsKey[i], f) && StringUtils.isInRange(deviceParamsKey[i], l)) {
                        restmp.append(SafeString.substring(deviceParamsKey[i], f, l)).append(",");
                    }
                }
                String capabilityIds = restmp.length() != 0 ? restmp.subSequence(0, restmp.length() - 1).toString()
                    : "";
                String selectedDeviceId = DeviceUtil.getDeviceForActions(mDialogParams).getDeviceId();
                deviceInfo = SceneFragmentHelper.getDeviceInfoInSmartHome(selectedDeviceId);
                String prodId = "";
                String deviceType = "";
                if (deviceInfo != null) {
                    prodId = deviceInfo.getProdId();
                    deviceType = deviceInfo.getDeviceType();
                }
                values = "prodId(" + prodId + ")&devType(" + deviceType + ")&capabilityIds(" + capabilityIds
                    + ")&devId(" + selectedDeviceId + ")";
                String extParams = "";
                if (showData.getAction() != null) {
                    extParams = DeviceInqueryHelper.getPreInstallerCapabilityInfo(showData.getAction().getFilter());
                }
                if (!TextUtils.isEmpty(extParams)) {
                    values = values + "&extParams(" + extParams + ")";
                }
            }

            // A device missing from the smart-home list aborts with the add-device toast before
            // any request is sent, for event and action branches alike.
            if (deviceInfo == null) {
                ToastHelper.showToast(fragment.getString(R.string.hiscenario_device_to_add));
                BubbleTextView.setClickFlag(false);
                setBubbleRefreshCallback();

                return true;
            }
            // The device query replaces all previous slots.
            slot = InquirySlot.builder().dataType(STR_STRING).name("").value(values).build();
            slots.clear();
            slots.add(slot);
        }
        return false;
    }

    /**
     * start commonSmartDialog fragment,query things from server
     *
     * @param mDialogParams the mDialogParams
     * @return the dialog, or null
     */
    private BaseBottomSheetDialogFragment handleDeviceQueryBubble(DialogParams mDialogParams) {
        // Filters candidate devices by the bubble's type string. When both capability ids and
        // devices exist, the cloud narrows the list and null is returned while the dialog is built
        // asynchronously. Otherwise the device-picker JSON is built locally and a SmartHomeDialog
        // is returned.
        BubbleBean bubbleBean = mDialogParams.getBubbleBean();
        List<DeviceInfo> deviceInfoList;
        FastLogger.info("inquiry device start");
        // Action-condition bubbles draw from the action-condition device list, all others from the
        // item's regular filter list.
        if (bubbleBean.isActionCondition()) {
            deviceInfoList = getFilterDevice(showData.getActionConditionFilterDeviceInfoList(),
                bubbleBean.getTypeCategoryAndParams());
        } else {
            deviceInfoList = getFilterDevice(showData.getFilterDeviceInfoList(),
                bubbleBean.getTypeCategoryAndParams());
        }
        List<String> capabilitiesIds = DeviceInqueryHelper.getCapabilityIds(showData);
        if ((capabilitiesIds.size() > 0) && (deviceInfoList.size() > 0)) {
            // Use capabilityIds and DeviceList to query the cloud, filter the device and return.
            handleDeviceQueryFromCloud(mDialogParams, showData.itemType, capabilitiesIds, deviceInfoList);
            return null;
        }
        // No capability ids or no devices: build the device UI locally.
        String uiJsonString = DevicePreQueryUtil.getBubbleDeviceUIJSONString(mDialogParams, deviceInfoList, context);
        // An empty UI JSON means no matching device or capability. The no-device dialog is posted,
        // the progress bar hidden and the click dismissed.
        if (TextUtils.isEmpty(uiJsonString)) {
            FastLogger.warn("The device or capability does not exist.");
            mUIHandler.sendEmptyMessage(NO_DEVICE_DIALOG);
            setProgressBarVisible(View.GONE);
            dialogFragmentStateListener.onDismiss(fragment);
            return null;
        }
        JsonObject uiJson;
        try {
            uiJson = GsonUtils.fromJson(uiJsonString, JsonObject.class);
        } catch (GsonUtilException e) {
            // A UI JSON that fails to parse is not caught here; an IllegalStateException
            // propagates to the click caller.
            throw new IllegalStateException();
        }
        return SmartHomeDialog.create(uiJson, mDialogParams, mDialogParams.getBubbleBean().getParamsKey(), false);
    }

    /**
     * Runs the capability inquiry for the filtered devices. On success the device list is narrowed
     * to the returned prodIds, the dialog is rebuilt from that list and posted as DEVICE_FILTER;
     * on failure the UI is cleaned up through runOnUiThread.
     */
    private void handleDeviceQueryFromCloud(DialogParams mDialogParams, int itemType, List<String> capabilitiesIds,
        List<DeviceInfo> deviceInfoList) {
        // Inquiry Device Capabilities In order to filter out the devices with the available capabilities.
        boolean isEventType = showData.isEventType();
        InquiryReq inquiryReq = DeviceInqueryHelper.getDeviceInquiryReq(isEventType,
            itemType, capabilitiesIds, deviceInfoList);
        FastLogger.info("start use capabilities query and filter device");
        setProgressBarVisible(View.VISIBLE);
        FastLogger.info("inquiry device cloud start");
        NetworkService.proxy()
            .inquiryDeviceCapabilityData(inquiryReq)
            .enqueue(new NetResultCallback<DeviceCapabilityData>() {
                @Override
                public void onFailure(Throwable throwable) {
                    // Callbacks run off the UI thread, so view work goes through runOnUiThread,
                    // which drops it when the host is detached.
                    runOnUiThread(() -> {
                        setProgressBarVisible(View.INVISIBLE);
                        dialogFragmentStateListener.onDismiss(fragment);
                    });
                    FastLogger.error("Inquiry device capabilities failed.");
                }

                @Override
                public void onNetResponse(Response<DeviceCapabilityData> response) {
                    if (response.isOK()) {
                        FastLogger.info("inquiry device capabilities success.");
                        DeviceCapabilityData deviceCapabilityData = response.getBody();
                        List<DeviceCapabilityInfo> deviceCapabilityInfoList = deviceCapabilityData.getList();
                        // Traverse the deviceList to filter out devices with this capability.
                        List<DeviceInfo> filteredDevices = filterDevicesByCapability(deviceInfoList,
                            deviceCapabilityInfoList);
                        String uiJsonString = DevicePreQueryUtil.getBubbleDeviceUIJSONString(mDialogParams,
                            filteredDevices, context);
                        JsonObject uiJson;
                        try {
                            uiJson = GsonUtils.fromJson(uiJsonString, JsonObject.class);
                        } catch (GsonUtilException e) {
                            FastLogger.error("parse uiJsonString failed");
                            return;
                        }
                        // The raw capability response is stored in DialogParams before
                        // SmartHomeDialog.create receives them, so the dialog is built with both
                        // the UI JSON and the query result.
                        JsonObject queryJson = GsonUtils.toJsonTree(deviceCapabilityData).getAsJsonObject();
                        mDialogParams.setInQueryResponseBody(queryJson);
                        SmartHomeDialog dialog = SmartHomeDialog.create(uiJson, mDialogParams,
                            mDialogParams.getBubbleBean().getParamsKey(), false);
                        if (dialog != null) {
                            Message m = new Message();
                            m.what = DEVICE_FILTER;
                            m.obj = dialog;
                            mUIHandler.sendMessage(m);
                        }
                    } else {
                        FastLogger.error("inquiry device capabilities is not OK, responseCode = "
                                + response.getCode());
                        // Non-OK responses refresh the bubbles, let showSpecificErrorToast choose
                        // a toast or dialog from the error code, then hide progress and dismiss.
                        runOnUiThread(() -> {
                            setBubbleRefreshCallback();
                            showSpecificErrorToast(response, mDialogParams);
                            setProgressBarVisible(View.INVISIBLE);
                            dialogFragmentStateListener.onDismiss(fragment);
                        });
                    }
                }
            });
    }

    /**
     * whether need to filter the Package Name
     *
     * @param intent Inquiry parameters
     * @return boolean
     */
    private boolean needPackageFilter(String intent) {
        // Only the music-info and map intents ask SmartHomeDialog to filter by package name; a
        // null intent gives false.
        if (intent == null) {
            return false;
        }
        return intent.equals("ui.huawei.selectMusicInfo") || intent.equals("ui.huawei.selectMap");
    }

    /**
     * connection network，parsing the inquiry data returned by cloud and drawing the SmartHome  dialog
     *
     * @param intent Inquiry parameters
     * @param mDialogParams the mDialogParams
     * @return the dialog, or null when it is shown asynchronously
     */
    private BaseBottomSheetDialogFragment getDialogFromHiScenarioCloud(String intent, DialogParams mDialogParams) {
        // Generic cloud path: normalizes the intent, builds slots, routes device pickers to
        // handleDeviceQueryBubble, and otherwise sends a UI inquiry whose response
        // doDialogFromHiScenarioCloudSuccess turns into a posted dialog.
        List<InquirySlot> slots = new ArrayList<>();
        // "ui.x:type(a)" is cut to "ui.x" at the first colon, unless
        // getConditionForTemplateFromCloud reports a bar or time picker, whose suffix stays part
        // of the intent.
        if (intent.contains(COLON) && getConditionForTemplateFromCloud(intent)) {
            intent = SafeString.substring(intent, 0, intent.indexOf(COLON));
        }
        // Intents in the edit-dialog set get no cloud dialog here; the click is dismissed.
        if (ScenarioMappingUtils.getInstance().getEditDialogSet().contains(intent)) {
            dialogFragmentStateListener.onDismiss(fragment);
            return null;
        }
        // A true result means buildInquirySlots already showed its toast and refreshed the
        // bubbles; only the dismiss is left to do here.
        if (buildInquirySlots(intent, mDialogParams, slots)) {
            dialogFragmentStateListener.onDismiss(fragment);
            return null;
        }
        // The two device-picker intents go to the device query path. Intents containing
        // iot-devices-list stay on the generic inquiry below.
        if (isDeviceBubble(mDialogParams.getBubbleBean())
            && (intent.equals("ui.huawei.selectIoTDevice")
            || intent.equals("ui.huawei.selectIoTDeviceList"))) {
            return handleDeviceQueryBubble(mDialogParams);
        }
        // For a subsystem-ability inquiry of a saved scenario, &scenarioId(...) is appended to the
        // first slot's value.
        if ("ui.huawei.selectSubsystemAbility".equals(intent) && (upLoadBundle != null)
            && (upLoadBundle.getScenarioId() != null)) {
            if (CollectionUtils.isNotEmpty(slots)) {
                InquirySlot slot = slots.get(0);
                slot.setValue(slot.getValue() + "&scenarioId(" + upLoadBundle.getScenarioId() + ")");
            }
        }
        // Computed before the request because the callback needs the value; needPackageFilter is
        // true only for the music-info and map intents.
        boolean packageFilter = needPackageFilter(intent);
        InquiryReq inquiryReq = InquiryReq.builder().intent(intent).slots(slots).build();
        setProgressBarVisible(View.VISIBLE);
        FastLogger.debug("Inquiry UI Store inquiryReq.");
        FastLogger.debug("bubble click|getDialogFromHiScenarioCloud|start to inquiry: {}",
                System.currentTimeMillis());
        NetworkService.proxy()
            .inquiryJsonObject(inquiryReq)
            .enqueue(new NetResultCallback<JsonObject>() {
                @Override
                public void onFailure(Throwable throwable) {
                    FastLogger.error("Inquiry UI store failed.");
                    runOnUiThread(() -> {
                        setProgressBarVisible(View.INVISIBLE);
                        dialogFragmentStateListener.onDismiss(fragment);
                    });
                }

                @Override
                public void onNetResponse(Response<JsonObject> response) {
                    doDialogFromHiScenarioCloudSuccess(response, inquiryReq, mDialogParams, packageFilter);
                }
            });
        // On this path null is always returned; the dialog is posted later by the response
        // handler.
        return null;
    }

    /**
     * Whether the click has to open the purchase guide instead of the dialog
     *
     * @param bubbleBean the clicked bubble
     * @param showData the data
     * @return true if the purchase guide is needed
     */
    public static boolean needPurchaseGuide(BubbleBean bubbleBean, ShowData showData) {
        // Item types 2 and 12 read the promotion from the action item, and 1 and 11 from the
        // trigger item. All other item types skip both checks below, so they never need the guide.
        boolean isActionCase = (showData.itemType == 2
                || showData.itemType == 12);
        boolean isEventCase = (showData.itemType == 1
                || showData.itemType == 11);
        String promotion = "";
        if (isActionCase) {
            promotion = showData.getActionItem().getPromotion();
        } else if (isEventCase) {
            promotion = showData.getTriggerItem().getPromotion();
        } else {
            FastLogger.info("! action & event");
        }
        boolean needJumpForDevice = false;
        boolean needJumpForLightRing = false;
        boolean needPurchaseGuide = bubbleBean.isNeedPurchaseGuide();
        // A device bubble needs a non-empty promotion and the bubble's purchase-guide flag; for
        // example item type 11, promotion "p" and flag true give true.
        if ((isActionCase || isEventCase) && BubbleUtil.isDeviceBubble(bubbleBean)) {
            if ((!TextUtils.isEmpty(promotion)) && needPurchaseGuide) {
                needJumpForDevice = true;
            }
        }
        // Light-ring bubbles qualify only for action items; the same type 11 item with a
        // light-ring bubble gives false.
        if ((isActionCase)
                && (!TextUtils.isEmpty(promotion))
                && (BubbleUtil.isLightRing(bubbleBean))) {
            if (needPurchaseGuide) {
                needJumpForLightRing = true;
            }
        }
        FastLogger.debug("DeviceProm is {}, LightRingProm is {}", needJumpForDevice, needJumpForLightRing);
        return needJumpForDevice || needJumpForLightRing;
    }

    /**
     * Posts to the host activity's UI thread. When the host is null, detached or has no activity,
     * the runnable is dropped, so cleanup queued from a network callback after the user leaves
     * does not run.
     */
    private void runOnUiThread(Runnable ui) {
        if (fragment == null || (!fragment.isAdded()) || (fragment.getActivity() == null)) {
            return;
        }
        fragment.requireActivity().runOnUiThread(ui);
    }

    /**
     * Action item data wins when both items exist; ecaId is the action id or the event id
     * accordingly. With neither item, all values stay empty but the guide still opens.
     */
    private void handlePurchaseGuideJump(Context context, ShowData showData, BubbleBean bubbleBean) {
        String promotion = "";
        String cid = "";
        String templateId = "";
        String ecaId = "";
        if (showData.getActionItem() != null) {
            promotion = showData.getActionItem().getPromotion();
            cid = showData.getActionItem().getCid();
            templateId = showData.getActionItem().getTemplateId();
            ecaId = showData.getActionItem().getActionId();
        } else if (showData.getTriggerItem() != null) {
            promotion = showData.getTriggerItem().getPromotion();
            cid = showData.getTriggerItem().getCid();
            templateId = showData.getTriggerItem().getTemplateId();
            ecaId = showData.getTriggerItem().getEventId();
        } else {
            FastLogger.info("action & event are null");
        }
        FastLogger.debug("need purchase guide, promotion is {}, cid is {}", promotion, cid);
        BubbleTextView.setClickFlag(false);
        jumpToVmallV2(context, cid, promotion, bubbleBean, templateId, ecaId);
    }

    /**
     * Runs on the network callback thread. On success the body is stored in DialogParams and
     * setGenericDialog builds and posts the dialog from here; on failure the cleanup is queued on
     * the UI thread.
     */
    private void doDialogFromHiScenarioCloudSuccess(Response<JsonObject> response, InquiryReq inquiryReq,
        DialogParams dialogParams, boolean needPackageFilter) {
        if (response.isOK()) {
            FastLogger.info("inquiry UI Store success.");
            FastLogger.debug("bubble click|getDialogFromHiScenarioCloud|start to inquiry completed: {}",
                System.currentTimeMillis());
            // Keeps the progress bar visible while the dialog is built off the UI thread;
            // UIHandler hides it once it shows the dialog.
            runOnUiThread(() -> setProgressBarVisible(View.VISIBLE));
            JsonObject jsonObject = response.getBody();
            dialogParams.setInQueryResponseBody(jsonObject);
            setGenericDialog(jsonObject, inquiryReq, dialogParams, needPackageFilter);
        } else {
            FastLogger.error("Inquiry UI store is not OK, responseCode={}", response.getCode());
            runOnUiThread(() -> {
                setBubbleRefreshCallback();
                showSpecificErrorToast(response, dialogParams);
                setProgressBarVisible(View.INVISIBLE);
                dialogFragmentStateListener.onDismiss(fragment);
            });
        }
    }

    /**
     * Chooses the dialog class in this order: the special-event intent gives DoorLockCustomDialog,
     * the light-strip name LightStripDialog, the music category channel name
     * ScenarioChannelDialog, input.order SortBottomSheetDialogFragment with JSON arguments, and
     * anything else SmartHomeDialog.
     */
    private void setGenericDialog(JsonObject jsonObject, InquiryReq inquiryReq,
        DialogParams dialogParams, boolean needPackageFilter) {
        // Weekday text in the response is rewritten for the current context. If the rewritten text
        // fails to parse, null is passed on to the dialog constructors.
        JsonObject obdJsonObject = parsesWeekdays(jsonObject);

        BaseBottomSheetDialogFragment smartHomeDialog;
        if (Objects.equals(inquiryReq.getIntent(), "ui.huawei.selectSpecialEventAbilities")) {
            smartHomeDialog = new DoorLockCustomDialog(obdJsonObject, dialogParams);
        } else if (Objects.equals(dialogParams.getBubbleBean().getBubbleName(), "ui.onelevel.multipleChoice.lightstrip")) {
            smartHomeDialog = new LightStripDialog(obdJsonObject, dialogParams);
        } else if (Objects.equals(
                dialogParams.getBubbleBean().getBubbleName(), "ui.huawei.select.app.music.categoryChannel")) {
            smartHomeDialog = new ScenarioChannelDialog(obdJsonObject, dialogParams);
        } else {
            String bubbleName = dialogParams.getBubbleBean() == null ? "" : dialogParams.getBubbleBean().getBubbleName();
            if ("ui.huawei.input.order".equals(bubbleName)) {
                String dialogUiData = obdJsonObject == null ? "" : obdJsonObject.toString();
                Bundle args = new Bundle();
                args.putString("arg_dialog_ui_data", dialogUiData);
                args.putString("arg_dialog_params", GsonUtils.toJson(dialogParams));
                smartHomeDialog = new SortBottomSheetDialogFragment();
                smartHomeDialog.setArguments(args);
                smartHomeDialog.setDialogFragmentStateListener(dialogFragmentStateListener);
            } else {
                smartHomeDialog = SmartHomeDialog.create(obdJsonObject, dialogParams,
                        dialogParams.getBubbleBean().getParamsKey(), needPackageFilter);
            }
        }
        // SmartHomeDialog.create may return null; then nothing is posted and the progress bar
        // stays visible.
        if (smartHomeDialog != null) {
            Message m = new Message();
            m.what = GENERAL_DIALOG;
            m.obj = smartHomeDialog;
            mUIHandler.sendMessage(m);
        }
    }

    /**
     * Both arguments are JSON strings. Only a host that implements BubbleRefreshCallback opens the
     * events screen; with any other host the tap does nothing.
     */
    private void handleEventsBubble(String showData, String event) {
        if (fragment instanceof BubbleRefreshCallback) {
            ((BubbleRefreshCallback) fragment).startEventsActivity(showData, event);
        }
    }

    /**
     * Returning false keeps the colon suffix. For example "ui.huawei.selectTimeLength:type(a)" is
     * sent whole, while any intent with none of these prefixes is cut at its first colon.
     */
    private boolean getConditionForTemplateFromCloud(String intent) {
        // Bar and time pickers keep their type suffix in the inquiry intent.
        return  !(intent.startsWith("ui.huawei.selectHorizontalBar")
                || intent.startsWith("ui.huawei.selectVerticalBar")
                || intent.startsWith("ui.huawei.selectTimeRange")
                || intent.startsWith("ui.huawei.selectTimeLength")
                || intent.startsWith("ui.huawei.selectTimePoint")
                || intent.startsWith("ui.huawei.select.action.app.clock")
                || intent.startsWith("ui.huawei.selectNormalizedTimeRange")
                || intent.startsWith("ui.huawei.selectNormalizedTimeRangeHoliday")
                || intent.startsWith("ui.huawei.selectNormalizedTimePoint")
                || intent.startsWith("ui.huawei.selectNormalizedTimePointHoliday")
                || intent.startsWith("ui.huawei.selectNormalizedTimePointHolidayOffset"));
    }

    /**
     * Only non-empty fields are written. Promotion "p" and template id "t" give
     * {"promotion":"p","template_id":"t"}; a JSONException is logged and whatever was added so far
     * is returned.
     */
    private static String getContentJson(String promotion, String themeId, String themeName, String templateId,
        String templateName) {
        JSONObject contentJson = new JSONObject();
        try {
            if (!TextUtils.isEmpty(promotion)) {
                contentJson.put("promotion", promotion);
            }
            if (!TextUtils.isEmpty(themeId)) {
                contentJson.put("theme_id", themeId);
            }
            if (!TextUtils.isEmpty(themeName)) {
                contentJson.put("theme_name", themeName);
            }
            if (!TextUtils.isEmpty(templateId)) {
                contentJson.put("template_id", templateId);
            }
            if (!TextUtils.isEmpty(templateName)) {
                contentJson.put("template_name", templateName);
            }
        } catch (JSONException e) {
            FastLogger.error("JSONException");
        }
        return contentJson.toString();
    }

    /**
     * Without an attached host only the click flag is released. Otherwise the host view must
     * contain R.id.progress_bar, which is brought to the front so cards do not cover it.
     */
    public void setProgressBarVisible(int show) {
        if (fragment == null || (!fragment.isAdded())) {
            BubbleTextView.setClickFlag(false);
            return;
        }
        HwProgressBar progressBar = fragment.getView().findViewById(R.id.progress_bar);
        progressBar.bringToFront();
        progressBar.setVisibility(show);
    }

    private BaseBottomSheetDialogFragment showWlanListDialog(String intent, DialogParams mDialogParams) {
        return new WlanListDialog(intent, mDialogParams);
    }

    /**
     * According to the clicked bubble event, analyze the bubbletype and get the bubble name.
     *
     * @param mBubbleBean the clicked bubble
     * @param mDialogParams the mDialogParams
     * @return the dialog to show, or null
     */
    public BaseBottomSheetDialogFragment clickBubbleEvent(BubbleBean mBubbleBean, DialogParams mDialogParams) {
        // Resolves a bubble to a native dialog, a permission flow or a cloud inquiry. It returns
        // the dialog to show now, or null when nothing opens or the dialog will arrive
        // asynchronously.
        FastLogger.debug("bubble click start time: {}", System.currentTimeMillis());
        if ((mBubbleBean == null) || (TextUtils.isEmpty(mBubbleBean.getBubbleName()))) {
            return null;
        }
        String bubbleName = mBubbleBean.getBubbleName().trim();
        // verifyBubbleInfo may already have replaced a time-range category with type(countRange)
        // before the lookup key is built.
        String typeCategoryStr = verifyBubbleInfo(mBubbleBean);
        ArrayMap<String, String> typeCategoryAndParams = new ArrayMap<>();
        if (!typeCategoryStr.isEmpty()) {
            // Example: "type(x)&&pkg(y)" fills the map with type→x and pkg→y and makes the key
            // "name:type(x)", because only the first part is appended. Only LocalAppDialog
            // receives the map.
            if (typeCategoryStr.contains("&&")) {
                // Collect key(value) pairs joined by "&&"; the first one is appended to the bubble name.
                List<String> typeCategoryList = Arrays.asList(typeCategoryStr.split("&&"));
                for (String str : typeCategoryList) {
                    if (!TextUtils.isEmpty(str) && str.contains("(") && str.contains(")")) {
                        String[] strList = str.split("\\(");
                        if (strList.length >= VALUE_2) {
                            typeCategoryAndParams.put(strList[0].replace("(", "").replace(")", ""),
                                    strList[VALUE_1].replace("(", "").replace(")", ""));
                        }
                    }
                }
                String param = (typeCategoryList.size() > 0) ? typeCategoryList.get(0) : "";
                bubbleName = bubbleName + ":" + param;
            } else {
                // A single category such as "type(x)" gives the key "name:type(x)"; an empty
                // category leaves the bare name.
                bubbleName = bubbleName + ":" + typeCategoryStr;
            }
        }

        // Permission string for this key from the mapping table. Null means none is needed, and a
        // comma-separated value lists several.
        String perm = (String) ScenarioMappingUtils.getInstance().getBubblePermissionMap().get(bubbleName.trim());
        boolean isNeedToGetPermission = isNeedToGetPermission(perm, mBubbleBean, mDialogParams);
        // Contacts bubbles never return a dialog. When the permission is held, the phone picker
        // starts for result 1010 from the host (from the activity if the host is not a
        // BubbleRefreshCallback), ContactHelper records the ECA kind, and the bubble is refreshed.
        // Otherwise a request has just been started.
        if ("android.permission.READ_CONTACTS".equals(perm)) {
            if (!isNeedToGetPermission) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                if (fragment instanceof BubbleRefreshCallback) {
                    SafeIntentUtils.safeStartActivityForResult(fragment, intent, 1010);
                } else {
                    SafeIntentUtils.safeStartActivityForResult(activity, intent, 1010);
                }
                if (!TextUtils.isEmpty(mBubbleBean.getEcaType())) {
                    if ("event".equals(mBubbleBean.getEcaType())) {
                        ContactHelper.setEcaType("event");
                    } else if ("action".equals(mBubbleBean.getEcaType())) {
                        ContactHelper.setEcaType("action");
                    }
                }
                handleRefreshBubble(mBubbleBean, mDialogParams);
                dialogFragmentStateListener.onDismiss(fragment);
            }
            return null;
        }

        // Location bubbles only warn when location is switched off; the matching dialog still
        // opens.
        if ("android.permission.ACCESS_COARSE_LOCATION,android.permission.ACCESS_FINE_LOCATION".equals(perm)
            && !GPSUtil.isLocationEnable()) {
            ToastHelper.showToast(R.string.hiscenario_location_not_open);
        }
        // Get the native dialog view, and if the dialog is not matched, get from hiScenario cloud.
        String dialogType = MapX.getOrDefault(ScenarioMappingUtils.getInstance().getAbilityNativeDialogMap(),
            bubbleName, "");
        if (dialogType.isEmpty()) {
            // Holiday time ranges of action conditions use a dedicated intent.
            if (bubbleName.contains("ui.huawei.selectNormalizedTimeRangeHoliday") && mBubbleBean.isConditionFlag()
                && (mBubbleBean.isActionCondition())) {
                bubbleName = "ui.huawei.selectNormalizedTimeRangeHoliday:type(countRange)_action";
            }
            return getDialogFromHiScenarioCloud(bubbleName, mDialogParams);
        }
        // The first switch maps native dialog type names to case numbers for the second switch. A
        // name without a case stays -1, and the default of the second switch returns null.
        int dialogMap = -1;
        switch (dialogType) {
            case "GameDialog":
                dialogMap = 0;
                break;
            case "CityDialogAutoLocation":
                dialogMap = 1;
                break;
            case "MapDialog":
                dialogMap = 2;
                break;
            case "delayTimeDialog":
                dialogMap = 3;
                break;
            case "MediaControlModeDialog":
                dialogMap = 4;
                break;
            case "FenceMapDialog":
                dialogMap = 5;
                break;
            case "AppDialog":
                dialogMap = 6;
                break;
            case "CameraDialog":
                dialogMap = 7;
                break;
            case "WlanListDialog":
                dialogMap = 8;
                break;
            case "AppointedDayRangeTimeDialog":
                dialogMap = 9;
                break;
            case "BtDeviceDialog":
                dialogMap = 10;
                break;
            case "flash_light_frequency_dialog":
                dialogMap = 11;
                break;
            case "hourMinSecPickerDialog":
                dialogMap = 12;
                break;
            case "flash_light_time_dialog":
                dialogMap = 13;
                break;
            case "hourMinPickerDialog":
                dialogMap = 14;
                break;
            case "musicDialog":
                dialogMap = 15;
                break;
            case "voiceControlDialog":
                dialogMap = 16;
                break;
            case "vibrate_tip_dialog":
                dialogMap = 17;
                break;
            case "CityDialog":
                dialogMap = 18;
                break;
            case "minPickerDialog":
                dialogMap = 19;
                break;
            case "RingtoneDialog":
                dialogMap = 20;
                break;
            case "RecordDialog":
                dialogMap = 21;
                break;
            case "ConnectBtDeviceDialog":
                dialogMap = 22;
                break;
            case "hourMinTodayDurationPickerDialog":
                dialogMap = 23;
                break;
            case "BtPairedDeviceDialog":
                dialogMap = 24;
                break;
            default:
                break;
        }

        switch (dialogMap) {
            case 0:
                return showGameDialog(mDialogParams);
            case 1:
                return new AutoLocationCityDialog(dialogType, mDialogParams);
            case 2: {
                Bundle args = new Bundle();
                args.putString("arg_dialog_params", GsonUtils.toJson(mDialogParams));
                AutoNavigationMapDialog autoNavigationMapDialog = new AutoNavigationMapDialog();
                autoNavigationMapDialog.setArguments(args);
                return autoNavigationMapDialog;
            }
            case 3:
                return showDelayTimeDialog(mDialogParams);
            case 4:
                return new MediaControlDialog(mDialogParams);
            case 5: {
                // When location is off, an event bubble that is not a condition first gets the
                // location-service dialog and the click returns null. Confirming that dialog shows
                // the fence map through showDialog.
                if (!SceneFragmentHelper.getLocationSetting() && !TextUtils.isEmpty(mBubbleBean.getEcaType())
                        && "event".equals(mBubbleBean.getEcaType()) && !mBubbleBean.isConditionFlag()) {
                    Consumer<Void> onConfirm = new Consumer<Void>() {
                        @Override
                        public void accept(Void unused) {
                            Bundle args = new Bundle();
                            args.putString("arg_dialog_params", GsonUtils.toJson(mDialogParams));
                            AutoNavigationFenceMapDialog autoNavigationFenceMapDialog = new AutoNavigationFenceMapDialog();
                            autoNavigationFenceMapDialog.setArguments(args);
                            showDialog(autoNavigationFenceMapDialog);
                        }
                    };
                    SceneFragmentHelper.showLocationServiceDialog(activity, onConfirm);
                    dialogFragmentStateListener.onDismiss(fragment);
                    return null;
                }
                Bundle args = new Bundle();
                args.putString("arg_dialog_params", GsonUtils.toJson(mDialogParams));
                AutoNavigationFenceMapDialog autoNavigationFenceMapDialog = new AutoNavigationFenceMapDialog();
                autoNavigationFenceMapDialog.setArguments(args);
                return autoNavigationFenceMapDialog;
            }
            // The app dialog receives the parsed category map and whether the host was opened from
            // the discover tab.
            case 6:
                return new LocalAppDialog(context, mDialogParams, typeCategoryAndParams, isFromDiscoverPage());
            case 7:
                return showCameraDialog(mDialogParams);
            case 8:
                return showWlanListDialog(dialogType, mDialogParams);
            case 9:
                return new AppointedDayRangeTimeDialog(dialogType, mDialogParams);
            case 10:
            // The three Bluetooth dialog types share showBlueToothDialog, which branches on the
            // type string.
            case 22:
            case 24:
                return showBlueToothDialog(dialogType, mDialogParams, dialogType);
            case 11:
                BaseBottomSheetDialogFragment dialog = showFlashLightDialog(mDialogParams, VALUE_1);
                return dialog;
            case 12:
                return new RangeTimeDialog(dialogType, mDialogParams);
            case 13:
                return showFlashLightDialog(mDialogParams, VALUE_2);
            case 14:
                return new RangeTimeHmDialog(dialogType, mDialogParams);
            case 15:
                return new MusicSelDialog(mDialogParams);
            case 16:
                return new VoiceControlDialog(mDialogParams);
            case 17:
                // The duration comes from the first input object's "duration" field, so
                // {"duration":"500"} gives "500"; null input or a missing field gives "1000".
                String duration = OptionalX.ofNullable(input)
                        .map(data -> data.get(0))
                        .map(data -> data.get("duration"))
                        .map(JsonElement::getAsString)
                        .orElse("1000");
                return showVibrateTipDialog(mDialogParams, duration);
            case 18:
                return new CityDialog(dialogType, mDialogParams);
            case 19:
                return new RangeMinHmDialog(dialogType, mDialogParams);
            case 20:
                return new RingtoneDialog(mDialogParams);
            case 21:
                // The record dialog opens only when the permission is already held. Otherwise a
                // request has just started and the click is dismissed.
                if (!isNeedToGetPermission) {
                    return showRecordDialog(mDialogParams);
                } else {
                    dialogFragmentStateListener.onDismiss(fragment);
                    return null;
                }
            case 23:
                return new RangeTimeTodayDurationDialog(dialogType, mDialogParams);
            default:
                return null;
        }
    }

    /**
     * Builds the dialog parameters for a clicked bubble.
     *
     * @param mBubbleBean the clicked bubble
     * @param position ECA position
     * @param childPosition child ECA position
     * @param dialogTitle dialog title
     * @return the dialog parameters
     */
    private DialogParams getDialogParams(BubbleBean mBubbleBean, int position, int childPosition,
        String dialogTitle) {
        // The category is appended unless it holds devTypes, is empty, or the bubble is one of the
        // two event-ability names. The result is only compared with the clock bubble name, so the
        // clock branch needs an empty category.
        String bubbleName = mBubbleBean.getBubbleName().trim();
        if ((!mBubbleBean.getOnlyTypeCategory().contains("devTypes"))
                && (!mBubbleBean.getBubbleName().contains("ui.huawei.selectIoTdeviceEvent"))
                && (!mBubbleBean.getBubbleName().contains("ui.huawei.selectSpecialEventAbilities"))
                && (!mBubbleBean.getOnlyTypeCategory().isEmpty())) {
            bubbleName = bubbleName + ":" + mBubbleBean.getOnlyTypeCategory();
        }
        // Condition params come from SceneFragmentHelper, or from the item's default param when
        // none are found.
        JsonObject jsonObject = SceneFragmentHelper.getConditionParams(showData, mBubbleBean);
        if (jsonObject == null) {
            jsonObject = showData.getDefaultParam();
        }
        JsonObject data = null;
        // The clock bubble takes the second input object as params when there are at least two
        // inputs and the second is not null.
        if ("ui.huawei.select.action.app.clock".equals(bubbleName)) {
            List<JsonObject> inputList = showData.getInput();
            if ((inputList.size() > 1) && (inputList.get(VALUE_1) != null)) {
                data = this.input.get(VALUE_1);
            }
        } else {
            // Condition bubbles, and items without an action, use the condition JSON, with
            // JsonNull turned into null; action bubbles leave params null.
            if (mBubbleBean.isConditionFlag() || showData.getAction() == null) {
                data = getUiJsonObject(jsonObject);
            }
        }
        // bubbleClick passes its index into the childPosition parameter, so DialogParams.index
        // holds the ECA index. Action-condition bubbles get no input and an empty action list.
        return DialogParams.builder()
            .position(position)
            .index(childPosition)
            .paramsKey(mBubbleBean.getParamsKey())
            .params(data)
            .input((mBubbleBean.isActionCondition()) ? null : this.input)
            .actions((mBubbleBean.isActionCondition()) ? new ArrayList<>() : actions)
            .bubbleBean(mBubbleBean)
            .uploadBundle(upLoadBundle)
            .dialogTitle(dialogTitle)
            .flowParams(showData.getFlowParams())
            .deviceEventType(showData.getDeviceEventType())
            .build();
    }

    /**
     * Null or JsonNull params give null; any other object is returned as a JsonObject.
     */
    private JsonObject getUiJsonObject(JsonObject params) {
        return OptionalX.ofNullable(params)
            .filter(data -> !data.isJsonNull())
            .map(JsonElement::getAsJsonObject)
            .orElse(null);
    }

    /**
     * Creates the record dialog for the current scene.
     *
     * @param bubbleParams the dialog parameters
     * @return the record dialog, or null when there are no parameters
     */
    @TargetApi(26)
    public static BaseBottomSheetDialogFragment showRecordDialog(DialogParams bubbleParams) {
        // Static and reads the shared host. A detail host supplies its card id and tab id, and
        // uses the pending-upload check when the tab id is empty; a create host supplies its card
        // id and upload check; any other host gives an empty id and a null source.
        String scenarioId = "";
        String recordSource = null;
        if (fragment instanceof DetailShowFragment) {
            DetailShowFragment detailFragment = (DetailShowFragment) fragment;
            scenarioId = detailFragment.getScenarioDetail().getScenarioCard().getScenarioCardId();
            recordSource = detailFragment.detailLogic.tabId;
            if (TextUtils.isEmpty(recordSource)) {
                recordSource = judgeLocalFileExist(
                    new ArrayList<>(((DetailShowFragment) fragment).detailLogic.waitingUploadFiles.values()));
            }
        } else if (fragment instanceof SceneCreateFragment) {
            scenarioId = ((SceneCreateFragment) fragment).createState.getScenarioDetail().getScenarioCard()
                .getScenarioCardId();
            recordSource = judgeLocalFileExist(new ArrayList<>(((SceneCreateFragment) fragment).uploadFiles.values()));
        }
        if (bubbleParams != null) {
            return new RecordDialog(scenarioId, bubbleParams, recordSource);
        }
        return null;
    }

    /**
     * Processing bubble events
     *
     * @param bubbleBean the clicked bubble
     * @param dialogParams the dialogParams
     */
    public void realClick(BubbleBean bubbleBean, DialogParams dialogParams) {
        // Order matters: each explicit name check below returns, and only names matching none of
        // them reach clickBubbleEvent in the final branch.
        String bubbleName = bubbleBean.getBubbleName().trim();
        // A device-ability bubble whose params key mentions the music host's song ordering opens
        // the smart-home song search instead of a dialog.
        if ("ui.huawei.selectIoTDeviceAbilities".equals(bubbleName)
            && dialogParams.getParamsKey().contains("musicHostOrderSong")) {
            MusicHostService.getInstance().jumpSmartHomeSearchSongFromBubbleClick(activity, dialogParams);
            return;
        } else if (bubbleName.equals("ui.huawei.selectIoTAbilities")) {
            handleCreateSceneFromZeroBubble(dialogParams);
            return;
        } else if (ScenarioMappingUtils.getInstance().getEventsDialogSet().contains(bubbleName)) {
            handleEventsBubble(GsonUtils.toJson(dialogParams), GsonUtils.toJson(showData.getEvent()));
            return;
        } else if ("ui.huawei.getSceneDetail".equals(bubbleName)) {
            if (!WiFiUtil.isNetworkConnected(context)) {
                ToastHelper.showToast(R.string.hiscenario_network_no);
                return;
            }
            String scenarioId = "";
            int itemType = this.showData.itemType;
            if (itemType != 2 && itemType != 12 && itemType != 24 && itemType != 25) {
                if (itemType == 1 || itemType == 11) {
                    JsonObject params = dialogParams.getParams();
                    if (params.has("scenarioId")) {
                        scenarioId = GsonUtils.optString(
                            params.get("scenarioId").getAsJsonObject(), "defaultValue");
                    }
                }
            } else {
                JsonObject inputData = (JsonObject) dialogParams.getInput().get(0);
                if (inputData.toString().contains("body")) {
                    try {
                        JsonObject bodyJson = GsonUtils.getJsonObject(inputData, "body");
                        scenarioId = GsonUtils.getString(bodyJson, "scenarioId");
                    } catch (GsonUtilException e) {
                        FastLogger.error("GsonUtils failed.");
                    }
                } else {
                    try {
                        scenarioId = GsonUtils.getString(inputData, "scenarioId");
                    } catch (GsonUtilException e) {
                        FastLogger.error("GsonUtils failed.");
                    }
                }
            }
            // If the id is among the repository briefs and a card JSON is cached under
            // "<id>_card", the detail opens at once. Otherwise it is fetched, and a successful
            // fetch writes that same cache key.
            List<ScenarioBrief> briefs = ScenarioRepository.INSTANCE.getBriefs();
            if (CollectionUtils.isNotEmpty(briefs)) {
                for (ScenarioBrief scenarioBrief : briefs) {
                    if (!TextUtils.isEmpty(scenarioId) && scenarioId.equals(scenarioBrief.getScenarioCardId())) {
                        String sceneJsonString = DataStore.getInstance().getString(scenarioId.concat("_card"));
                        if (!TextUtils.isEmpty(sceneJsonString)) {
                            dialogFragmentStateListener.onDismiss(fragment);
                            Intent intent = new Intent(context, SceneDetailActivity.class);
                            intent.putExtra("needEnableEditMore", false);
                            intent.putExtra("sceneJsonString", sceneJsonString);
                            SafeIntentUtils.safeStartActivity(context, intent);
                            return;
                        }
                    }
                }
            }
            String finalScenarioId = scenarioId;
            FgcModel.instance().searchDetail(scenarioId).enqueue(new NetResultCallback<ScenarioDetail>() {
                @Override
                public void onFailure(Throwable throwable) {
                    FastLogger.warn("Fetch scene detail from fgc failed.");
                    HiScenario.INSTANCE.runOnUiThread(() -> {
                        ToastHelper.showToast(R.string.hiscenario_network_not_ready);
                        dialogFragmentStateListener.onDismiss(fragment);
                    });
                }

                @Override
                public void onNetResponse(Response<ScenarioDetail> response) {
                    ScenarioDetail scenarioDetail = response.getBody();
                    if (scenarioDetail == null) {
                        HiScenario.INSTANCE.runOnUiThread(() -> {
                            ToastHelper.showToast(R.string.hiscenario_scene_action_already_deleted_va);
                            dialogFragmentStateListener.onDismiss(fragment);
                        });
                    } else {
                        String data = GsonUtils.toJson(scenarioDetail);
                        if (!TextUtils.isEmpty(data)) {
                            HiScenario.INSTANCE.runOnUiThread(() -> {
                                dialogFragmentStateListener.onDismiss(fragment);
                            });
                            Intent intent = new Intent(context, SceneDetailActivity.class);
                            intent.putExtra("needEnableEditMore", false);
                            intent.putExtra("sceneJsonString", data);
                            // These flags open the detail as a separate task entry, even when one
                            // is already open.
                            intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                                    | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                            String scenarioIdSaveLocal = finalScenarioId + "_card";
                            DataStore.getInstance().putString(scenarioIdSaveLocal, data);
                            SafeIntentUtils.safeStartActivity(context, intent);
                        }
                    }
                }
            });
            return;
        } else if ("ui.onelevel.multipleChoice.lightstrip".equals(bubbleName)
            && ((fragment instanceof DetailShowFragment) || (fragment instanceof SceneCreateFragment))) {
            gotoMusicLight(dialogParams);
            BubbleTextView.setClickFlag(false);
            return;
        } else if ("ui.huawei.selectYiTextInput".equals(bubbleName)) {
            YiSpecialTextDlg textStrDlg = YiSpecialTextDlg.create(dialogParams);
            textStrDlg.stateListener = dialogFragmentStateListener;
            textStrDlg.show(fragment.getChildFragmentManager(), textStrDlg.getClass().getName());
            setDialogAlreadyShown(true);
            return;
        } else if ("ui.huawei.selectApp.weChat.textInput".equals(bubbleName)) {
            WeChatTextDialog weChatTextDlg = WeChatTextDialog.fromParams(dialogParams);
            weChatTextDlg.stateListener = dialogFragmentStateListener;
            weChatTextDlg.show(fragment.getChildFragmentManager(), weChatTextDlg.getClass().getName());
            setDialogAlreadyShown(true);
            return;
        } else if ("ui.huawei.selectApp.TextInput".equals(bubbleName)) {
            SelectAppTextDlg selectAppTextDlg = SelectAppTextDlg.createSelectAppText(dialogParams);
            selectAppTextDlg.stateListener = dialogFragmentStateListener;
            selectAppTextDlg.show(fragment.getChildFragmentManager(), selectAppTextDlg.getClass().getName());
            setDialogAlreadyShown(true);
            return;
        } else if ("ui.huawei.input.value".equals(bubbleName)) {
            Bundle args = new Bundle();
            args.putString("arg_dialog_params", GsonUtils.toJson(dialogParams));
            CustomTextBottomSheetDialogFragment fragment = new CustomTextBottomSheetDialogFragment();
            fragment.setArguments(args);
            fragment.stateListener = dialogFragmentStateListener;
            fragment.show(BubbleUtil.fragment.getChildFragmentManager(),
                CustomTextBottomSheetDialogFragment.class.getName());
            return;
        } else if ("ui.huawei.input.toneValue".equals(bubbleName)) {
            ToneSelectDialog toneSelectDialog = ToneSelectDialog.instance;
            toneSelectDialog.setDialogFragmentStateListener(dialogFragmentStateListener);
            FragmentManager childFragmentManager = fragment.getChildFragmentManager();
            toneSelectDialog.dialogParams = dialogParams;
            InquiryReq inquiryReq = InquiryReq.builder().intent("ui.huawei.tone.color").build();
            NetworkService.proxy().inquiry(inquiryReq).enqueue(
                new ToneInquiryCallback(toneSelectDialog, dialogParams, childFragmentManager));
            return;
        } else if (ScenarioMappingUtils.getInstance().getEditDialogSet().contains(bubbleName)) {
            SoundTextDlg soundTextDlg = SoundTextDlg.createSoundText(dialogParams);
            soundTextDlg.stateListener = dialogFragmentStateListener;
            soundTextDlg.show(fragment.getChildFragmentManager(), soundTextDlg.getClass().getName());
            setDialogAlreadyShown(true);
            return;
        } else if ("ui.huawei.browser.url".equals(bubbleName)) {
            UrlTextDlg urlTextDlg = UrlTextDlg.newInstance(dialogParams);
            urlTextDlg.stateListener = dialogFragmentStateListener;
            urlTextDlg.show(fragment.getChildFragmentManager(), urlTextDlg.getClass().getName());
            setDialogAlreadyShown(true);
            return;
        } else if ("ui.huawei.eca_not_support".equals(bubbleName)) {
            BubbleTextView.setClickFlag(false);
            Intent intent = new Intent(context, FaqActivity.class);
            SafeIntentUtils.safeStartActivity(context, intent);
            return;
        } else if ("ui.huawei.toggleMockClick".equals(bubbleName)) {
            BubbleTextView.setClickFlag(false);
            VoiceSceneHelper.startScreenRecording(
                ((SceneCreateFragment) FindBugs.cast(fragment)).createState.getScenarioDetail());
            return;
        } else if ("ui.huawei.selectVoiceBriefing".equals(bubbleName)) {
            StreamX.stream(dialogParams.getInput())
                .filter(data -> data.has("content"))
                .map(data -> data.get("content").getAsString())
                .findFirst()
                .ifPresent(content -> {
                    BubbleTextView.setClickFlag(false);
                    Intent intent = new Intent();
                    intent.setClassName("com.huawei.vassistant", "com.huawei.vassistant.voiceui."
                            + "setting.briefreport.BriefReportTypeSelectActivity");
                    intent.putExtra("briefreport_params", content);
                    DetailShowFragment fragment =  (DetailShowFragment) FindBugs.cast(BubbleUtil.fragment);
                    fragment.bubbleUtil = this;
                    fragment.bubbleBean = bubbleBean;
                    fragment.dialogParams = dialogParams;
                    SafeIntentUtils.safeStartActivityForResult(fragment, intent, 1011);
                });
            return;
        } else if ("ui.huawei.device.callHiVoice".equals(bubbleName)) {
            BubbleTextView.setClickFlag(false);
            Intent intent = new Intent(context, DeviceHiVoiceActivity.class);
            intent.putExtra("DialogParams", GsonUtils.toJson(dialogParams));
            SafeIntentUtils.safeStartActivityForResult(fragment, intent, 1012);
            return;
        } else if (bubbleName.equals("ui.huawei.selectSpecialEventAbilities")
                && bubbleBean.getTypeCategoryAndParams().equals("noBodyOut")) {
            customizeTimeDialog(bubbleName, dialogParams);
            return;
        } else if (bubbleName.equals("ui.huawei.playLocalHwMusic")) {
            AddECAHelper.getInstance().initCapabilityInfos(
                2, new AddECAHelper.InitCapabilityInfosCallback() {
                    @Override
                    public void onSuccess(List<SystemCapabilityInfo> systemCapabilityInfoList) {
                        FastLogger.info("local music bubble click");
                        doHwLocalMusicClick(systemCapabilityInfoList, dialogParams, bubbleBean);
                    }

                    @Override
                    public void onFailed() {
                        FastLogger.info("local music hw version get failed");
                    }
                });
            dialogFragmentStateListener.onDismiss(fragment);
            return;
        } else if (bubbleName.equals("ui.huawei.screenTime")) {
            showDialog(new ScrollMinDialog(dialogParams));
            return;
        } else {
            // clickBubbleEvent may itself start a permission request and move permissionFlag to
            // GRANTING; any dialog it returned is then not shown.
            BaseBottomSheetDialogFragment smHomeDialog = clickBubbleEvent(bubbleBean, dialogParams);
            if (permissionFlag == ScenarioConstants.Permission.INIT) {
                showDialog(smHomeDialog);
            }
        }
    }

    /**
     * Queries lights and modes for the host's card id. Create hosts pass a null tab id, and
     * MusicLightQueryCallback handles the response.
     */
    private void gotoMusicLight(DialogParams mDialogParams) {
        String ourCardId = "";
        String discoverTabId = null;
        if (fragment instanceof DetailShowFragment) {
            ourCardId = ((DetailShowFragment) fragment).getScenarioDetail().getScenarioCard().getScenarioCardId();
            discoverTabId = ((DetailShowFragment) fragment).detailLogic.tabId;
        } else if (fragment instanceof SceneCreateFragment) {
            ourCardId = ((SceneCreateFragment) fragment).createState.getScenarioDetail().getScenarioCard()
                .getScenarioCardId();
        }
        setProgressBarVisible(View.VISIBLE);
        MusicLightService.proxy().queryLightAndMode(ourCardId, MusicLightDataUtil.getDevTypes(mDialogParams),
            MusicLightCommands.getMusicId(mDialogParams)).enqueue(
            new MusicLightQueryCallback(fragment, mDialogParams, ourCardId, discoverTabId));
    }

    /**
     * Processing bubble ui event , star different Activity or dialog
     *
     * @param mBubbleBean the clicked bubble
     * @param index the ECA index
     * @param position the ECA position
     * @param childPosition the child position
     * @param isFullCard whether the card is shown in full
     */
    public void bubbleClick(BubbleBean mBubbleBean, int index, int position, int childPosition, boolean isFullCard) {
        // isBubbleClick returns true when the tap was rejected or already handled, for example by
        // the purchase guide.
        if (isBubbleClick(isFullCard, mBubbleBean)) {
            return;
        }
        DialogParams mDialogParams = getDialogParams(mBubbleBean, position, index, mBubbleBean.getDialogTitle());
        // Only this five-argument form records a child position; the four-argument form leaves it
        // unset.
        mDialogParams.setChildPosition(childPosition);
        realClick(mBubbleBean, mDialogParams);
    }

    /**
     * Same flow without a child position. DialogParams.index again receives the index argument.
     */
    public void bubbleClick(BubbleBean mBubbleBean, int index, int position, boolean isFullCard) {
        if (isBubbleClick(isFullCard, mBubbleBean)) {
            return;
        }
        DialogParams mDialogParams = getDialogParams(mBubbleBean, position, index,
                mBubbleBean.getDialogTitle());
        realClick(mBubbleBean, mDialogParams);
    }

    /**
     * update UI , only call from UiThread
     *
     * @param dialog dialog fragment
     */
    public void showDialog(BaseBottomSheetDialogFragment dialog) {
        // Must run on the UI thread. The flag is set before showing and cleared again, together
        // with the click flag, when the host is detached, so the failed attempt does not block
        // later taps.
        if (dialog == null) {
            FastLogger.warn("Do not need to show dialog.");
            return;
        }
        setDialogAlreadyShown(true);

        dialog.setDialogFragmentStateListener(dialogFragmentStateListener);
        dialog.setBubbleLocationOnScreen(getCurrentClickLocation());
        if (fragment.isAdded()) {
            dialog.show(fragment.getChildFragmentManager());
        } else {
            setDialogAlreadyShown(false);
            BubbleTextView.setClickFlag(false);
        }
    }

    /**
     * Shows the dialog with the given fragment manager; edit bubbles open the sound text dialog instead.
     *
     * @param dialog dialog fragment
     * @param manager fragmentManager
     * @param dialogParams dialogParams
     */
    public void showDialog(BaseBottomSheetDialogFragment dialog, FragmentManager manager, DialogParams dialogParams) {
        // An edit-set bubble always gets a new SoundTextDlg on the given manager, and the passed
        // dialog is ignored. Otherwise a non-null dialog is shown and the flag set afterwards.
        if (dialogParams != null && dialogParams.getBubbleBean() != null
                && !TextUtils.isEmpty(dialogParams.getBubbleBean().getBubbleName())) {
            String bubbleName = dialogParams.getBubbleBean().getBubbleName().trim();

            if (ScenarioMappingUtils.getInstance().getEditDialogSet().contains(bubbleName)) {
                SoundTextDlg soundTextDlg = SoundTextDlg.createSoundText(dialogParams);
                soundTextDlg.stateListener = dialogFragmentStateListener;
                soundTextDlg.show(manager, soundTextDlg.getClass().getName());
                setDialogAlreadyShown(true);
                return;
            }
        }
        if (dialog != null) {
            dialog.setDialogFragmentStateListener(dialogFragmentStateListener);
            dialog.setBubbleLocationOnScreen(getCurrentClickLocation());
            dialog.show(manager);
            setDialogAlreadyShown(true);
        }
    }

    /**
     * Update bubble name according to bubble.
     *
     * @param baseNameBean baseNameBean
     * @param nameBean nameBean
     */
    public static void mergeNameBean(NameBean baseNameBean, NameBean nameBean) {
        // Copies the description and UI indexes bubble by bubble up to the shorter list. Names,
        // params and colours of the base stay as they were; with 3 base bubbles and 2 new ones,
        // the third keeps its old values.
        baseNameBean.setNameDescription(nameBean.getNameDescription());
        List<BubbleBean> bubbleBeans = baseNameBean.getBubbleBeans();
        List<BubbleBean> beans = nameBean.getBubbleBeans();
        for (int i = 0, len = bubbleBeans.size(), olen = beans.size(); i < len; i++) {
            if (i < olen) {
                bubbleBeans.get(i).setBubbleDescription(beans.get(i).getBubbleDescription());
                bubbleBeans.get(i).setUIStartIndex(beans.get(i).getUIStartIndex());
                bubbleBeans.get(i).setUIEndIndex(beans.get(i).getUIEndIndex());
            }
        }
    }

    public static NameBean getNameBean(String text) {
        return getNameBean(text, false);
    }

    public static NameBean getNameBean(String text, boolean conditionFlag) {
        // Null or empty text gives null rather than an empty NameBean.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        return parseName(text, null, conditionFlag);
    }

    public static NameBean getNameBean(String text, String dialogTitle) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        return parseName(text, dialogTitle);
    }

    private static NameBean parseName(String text, String dialogTitle) {
        return parseName(text, dialogTitle, false);
    }

    /**
     * Split the bubble details into a singly linked list, one for the bubble name and one for the bubble decription.
     *
     * @param text text
     * @param dialogTitle dialogTitle
     * @param conditionFlag conditionFlag
     * @return the parsed name and bubbles
     */
    private static NameBean parseName(String text, String dialogTitle, boolean conditionFlag) {
        // Walks the text marker by marker. The text before each ${ and each description are
        // appended to nameDescription, so the result is the display text, and one BubbleBean is
        // built per ${name=description}.
        NameBean nameBean;
        List<BubbleBean> bubbleBeans = new ArrayList<>();
        String tempStr = text;
        String nameDescription = "";
        int start = 0;
        int uiStartIndex = 0;
        int uiEndIndex = 0;
        // Example: "Turn ${k:a.b:type(x)=on} now" yields nameDescription "Turn on now" and one
        // bubble with paramsKey "k", name "a.b", category "type(x)", description "on",
        // UIStartIndex 5 and UIEndIndex 7.
        while (tempStr.contains("${")) {
            start = tempStr.indexOf("${") + 2;
            nameDescription += SafeString.substring(tempStr, 0, tempStr.indexOf("${"));
            // The first '=' ends the name, so bubble names must not contain '='. A marker with no
            // '=' or no closing brace ends the loop, and the rest is handled after it.
            int end = tempStr.indexOf(EQUAL_SIGN);
            if (!isValid(tempStr, end)) {
                break;
            }
            String bubbleName = SafeString.substring(tempStr, start, end);
            start = tempStr.indexOf(EQUAL_SIGN) + 1;
            end = tempStr.indexOf("}");
            if (end == -1) {
                break;
            }
            String bubbleDescription = SafeString.substring(tempStr, start, end);
            nameDescription += bubbleDescription;
            // Indexes are relative to the end of the previous bubble.
            uiStartIndex = tempStr.indexOf("${") + uiEndIndex;
            // With a second marker in " and ${x=off}", ${ is at 5 and the previous end is 7,
            // giving start 12 and end 15 in "Turn on and off".
            uiEndIndex = uiStartIndex + bubbleDescription.length();
            int colorInt = ScreenUtils.getColorInt("BUBBLE_TEXT_COLOR");
            String paramsKey = "";
            String typeCategoryAndParams = "";
            // Names split on colons: "paramsKey:bubbleName[:typeCategoryAndParams]". A name
            // without colons keeps its whole text with an empty key and category, and a fourth
            // part is ignored.
            if (bubbleName.contains(COLON)) {
                String[] infos = bubbleName.split(COLON);
                if (infos.length > VALUE_1) {
                    paramsKey = infos[0];
                    bubbleName = infos[VALUE_1];
                    if (infos.length > VALUE_2) {
                        typeCategoryAndParams = infos[VALUE_2];
                    }
                }
            }
            BubbleBean mBubbleBean = BubbleBean.builder()
                .bubbleDescription(bubbleDescription)
                .bubbleName(bubbleName)
                .bubbleColorInt(colorInt)
                .hasNoBubbleBg(BubbleNoBgUtil.isBubbleHasBubble(bubbleName))
                .paramsKey(paramsKey.trim())
                .dialogTitle(dialogTitle)
                .UIEndIndex(uiEndIndex)
                .conditionFlag(conditionFlag)
                .UIStartIndex(uiStartIndex)
                .typeCategoryAndParams(typeCategoryAndParams)
                .build();
            bubbleBeans.add(mBubbleBean);
            tempStr = SafeString.substring(tempStr, end + 1);
        }
        nameDescription += tempStr;
        // When an unfinished marker without '=' remains, nameDescription is reset to the remaining
        // text before that marker: "Hi ${bad" gives "Hi ".
        if (tempStr.contains("${") && !tempStr.contains(EQUAL_SIGN)) {
            nameDescription = SafeString.substring(tempStr, 0, tempStr.indexOf("${"));
        }
        nameBean = new NameBean(nameDescription, bubbleBeans);
        return nameBean;
    }

    /**
     * Round-trips through a string so ReflectionUtils.replaceWeekStr can rewrite weekday text;
     * parse failure returns null.
     */
    private JsonObject parsesWeekdays(JsonObject jsonObject) {
        String optCaseBody = ReflectionUtils.replaceWeekStr(jsonObject.toString(), context);
        JsonObject obdJsonObject = null;
        try {
            obdJsonObject = GsonUtils.fromJson(optCaseBody, JsonObject.class);
        } catch (GsonUtilException e) {
            FastLogger.error("Parse Json failed");
        }
        return obdJsonObject;
    }

    private static void setFragment(Fragment parentFragment) {
        BubbleUtil.fragment = parentFragment;
    }

    /**
     * Tells a BubbleRefreshCallback host about each tap that passes the network and login checks;
     * other hosts are not told.
     */
    private void setBubbleClickCallback() {
        if (fragment instanceof BubbleRefreshCallback) {
            ((BubbleRefreshCallback) fragment).clickNotify();
        }
    }

    /**
     * Asks the host fragment to refresh its bubbles.
     */
    private void setBubbleRefreshCallback() {
        if (fragment instanceof BubbleRefreshCallback) {
            ((BubbleRefreshCallback) fragment).notifyDataSetChanged();
        }
    }

    /**
     * Lets a BubbleRefreshCallback host redraw the bubble after permission requests, contact
     * picking or local-music checks.
     */
    private void handleRefreshBubble(BubbleBean bubbleBean, DialogParams dialogParams) {
        if (fragment instanceof BubbleRefreshCallback) {
            ((BubbleRefreshCallback) fragment).refreshBubbleView(this, bubbleBean, dialogParams);
        }
    }

    public static boolean hasDialogAlreadyShown() {
        return hasDialogAlreadyShown;
    }

    public void setCurrentClickView(View currentClickView) {
        this.currentClickView = currentClickView;
    }

    /**
     * Returns an empty array when no view is set, otherwise the view's x and y in its window,
     * which dialogs use as the bubble anchor.
     */
    public int[] getCurrentClickLocation() {
        if (currentClickView == null) {
            return new int[0];
        }
        int[] location = new int[2];
        currentClickView.getLocationInWindow(location);
        return location;
    }

    public static void setDialogAlreadyShown(boolean dialogAlreadyShown) {
        BubbleUtil.hasDialogAlreadyShown = dialogAlreadyShown;
    }

    //bubble callback interface
    public interface BubbleRefreshCallback {
        /**
         * Host fragments implement these methods to receive click, refresh, bubble redraw and
         * events-screen calls. Every call here is guarded by instanceof, so a host that does not
         * implement it simply gets none of them.
         */
        void clickNotify();

        void notifyDataSetChanged();

        void refreshBubbleView(BubbleUtil bubbleUtil, BubbleBean bubbleBean, DialogParams dialogParams);

        void startEventsActivity(String showData, String event);
    }

    public interface BubbleBackPressCallback {
        void setScrollBackFromBubble(int position, int index);
    }

    /**
     * True only for a detail host whose tab id is non-empty.
     */
    private boolean isFromDiscoverPage() {
        if (fragment instanceof DetailShowFragment) {
            return !TextUtils.isEmpty(((DetailShowFragment) fragment).detailLogic.tabId);
        }
        return false;
    }

    /**
     * False when no minimum version is given or neither player package is installed. True when the
     * installed version compares at least equal to the minimum, or when its version name cannot be
     * read.
     */
    private boolean isHwLocalMusic(SystemCapabilityInfo capabilityInfo) {
        if (capabilityInfo == null || TextUtils.isEmpty(capabilityInfo.getVersion())) {
            return false;
        }
        String minVersion = capabilityInfo.getVersion();
        String packageName;
        if (AppUtils.isApkInstalled("com.huawei.music")) {
            packageName = "com.huawei.music";
        } else if (AppUtils.isApkInstalled("com.android.mediacenter")) {
            packageName = "com.android.mediacenter";
        } else {
            return false;
        }
        String appVersionName = AppUtils.getAppVersionName(context, packageName);
        return TextUtils.isEmpty(appVersionName) || AppUtils.compareVersion(appVersionName, minVersion) >= 0;
    }

    /**
     * Opens the guide list with the search key, ids, last-page id and category; single-top reuses
     * the instance already on top. Analytics log success before the start attempt and failure if
     * the start throws.
     */
    private void jumpToVmallV2(Context context, String cid, String promotion,
                               BubbleBean selectPromotionBean, String templateId, String ecaId) {
        Intent intent = new Intent(context, GuideListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("extra_vmall_search_key", promotion);
        intent.putExtra("cid", cid);
        intent.putExtra("templateId", templateId);
        intent.putExtra("ecaId", ecaId);
        intent.putExtra("guide_last_page_id", biOperLogClickLastPageId());
        intent.putExtra("only_type_category", selectPromotionBean.getTypeCategoryAndParams());
        intent.putExtra("searchFlag", "jumpFromDuola");
        try {
            biOperLogClick(promotion, "succ", "", templateId);
            FastLogger.info("start jump to vmall");
            SafeIntentUtils.safeStartActivity(context, intent);
        } catch (SecurityException | ActivityNotFoundException e) {
            biOperLogClick(promotion, "fail", "activity_not_find", templateId);
            FastLogger.info("jumpActivity not find");
        }
    }

    private void biOperLogVmallClick(String pageId, String showResult, String failReason, String contentJsonString,
                                     String scenarioId) {
        BiUtils.getHiScenarioClick("click_enter_vmall_scenario",
            pageId, "", contentJsonString, showResult, failReason, scenarioId);
    }

    /**
     * Nothing is logged without an upload bundle. The page id follows the source: built from zero,
     * discovery (article or plain) or card detail. Only the non-discovery pages send the scenario
     * id.
     */
    private void biOperLogClick(String promotion, String clickresult, String failReason, String templateId) {
        if (upLoadBundle == null) {
            return;
        }

        String contentJsonString;
        if (upLoadBundle.isSceneCreateFromZero()) {
            contentJsonString = BiUtils.getContentPromotionJson(promotion, templateId);
            biOperLogVmallClick("page_mine_carddetail_editmore_scenario", clickresult, failReason, contentJsonString,
                upLoadBundle.getScenarioId());
        } else if (upLoadBundle.isFromDiscovery()) {
            contentJsonString = getContentJson(promotion, upLoadBundle.getThemeId(), upLoadBundle.getThemeName(),
                    upLoadBundle.getTemplateId(), upLoadBundle.getTemplateName());
            if (upLoadBundle.isFromDiscoveryTheme() || upLoadBundle.isFromDiscoveryThemeListCard()) {
                biOperLogVmallClick("page_discover_see_article_scenario", clickresult, failReason, contentJsonString, "");
            } else {
                biOperLogVmallClick("page_discover_see_scenario", clickresult, failReason, contentJsonString, "");
            }
        } else {
            contentJsonString = BiUtils.getContentPromotionJson(promotion, templateId);
            biOperLogVmallClick("page_mine_carddetail_scenario", clickresult, failReason, contentJsonString,
                    upLoadBundle.getScenarioId());
        }
    }

    /**
     * Gives the same page choice that biOperLogClick reports, or an empty string without a bundle.
     */
    private String biOperLogClickLastPageId() {
        String contentJson = "";
        if (upLoadBundle == null) {
            return contentJson;
        }

        if (upLoadBundle.isSceneCreateFromZero()) {
            contentJson = "page_mine_carddetail_editmore_scenario";
        } else if (upLoadBundle.isFromDiscovery()) {
            return upLoadBundle.isFromDiscoveryTheme() || upLoadBundle.isFromDiscoveryThemeListCard() ?
                "page_discover_see_article_scenario" : "page_discover_see_scenario";
        } else {
            contentJson = "page_mine_carddetail_scenario";
        }
        return contentJson;
    }

    /**
     * Returns true only when a request has just been started. It returns false for a null
     * permission, a non-INIT flag, an install-apps permission already held, or all permissions
     * granted.
     */
    private boolean isNeedToGetPermission(String perm, BubbleBean bubbleBean, DialogParams dialogParams) {
        if (perm == null) {
            FastLogger.debug("perms is null");
            return false;
        }
        if (permissionFlag != ScenarioConstants.Permission.INIT) {
            FastLogger.debug("permissionFlag is not init");
            return false;
        }
        // The installed-apps permission is checked through PermissionHelper first; when it is held
        // no further check runs.
        if (TextUtils.equals("com.android.permission.GET_INSTALLED_APPS", perm)) {
            Context context = null;
            if (activity != null) {
                context = activity;
            } else if (fragment != null) {
                context = fragment.requireContext();
            }
            if (PermissionHelper.hasPermission(context)) {
                FastLogger.debug("has INSTALLED_APPS_PERM ");
                return false;
            }
        }
        // Capability mode requests through the activity and other modes through the fragment.
        // Either way the whole comma-separated list is requested: with "A,B" where only B is
        // missing, both are asked for, the bubble is refreshed and the flag becomes GRANTING.
        if (CAPABILITY.equals(capabilityFlag) && (activity != null)) {
            PermissionHelper permissionHelper = PermissionHelper.INSTANCE;
            String[] perms = perm.split(COMMA);
            Context context = this.activity;
            for (String permission : perms) {
                if (PermissionChecker.checkSelfPermission(context.getApplicationContext(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                    String[] permntf = perm.split(COMMA);
                    permissionHelper.requestPermissions(activity, permntf);
                    handleRefreshBubble(bubbleBean, dialogParams);
                    permissionFlag = ScenarioConstants.Permission.GRANTING;
                    return true;
                }
            }
        }
        if (!CAPABILITY.equals(capabilityFlag) && (fragment != null)) {
            String[] perms = perm.split(COMMA);
            Fragment fl = fragment;
            for (String permission : perms) {
                if (PermissionChecker.checkSelfPermission(fl.getContext(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                    String[] permntf = perm.split(COMMA);
                    PermissionHelper.INSTANCE.requestPermissions(permntf, fragment);
                    handleRefreshBubble(bubbleBean, dialogParams);
                    permissionFlag = ScenarioConstants.Permission.GRANTING;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only GAME_DIALOG and CAMERA_DIALOG have dialog names; any other type logs and returns
     * without a request.
     */
    private void obtainAppInfoFromCloud(DialogParams mDialogParams, InquiryReq inquiryReq, int type) {
        String dialogType = "";
        switch (type) {
            case GAME_DIALOG:
                dialogType = GAME_DIALOG_TYPE;
                break;
            case CAMERA_DIALOG:
                dialogType = CAMERA_DIALOG_TYPE;
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(dialogType)) {
            FastLogger.error("bad dialogType{}, type{}", dialogType, type);
            return;
        }
        final String finalDialogType = dialogType;
        final int finalType = type;
        NetworkService.proxy()
            .inquiryAppInfoList(inquiryReq)
            .enqueue(new NetResultCallback<List<AppInfo>>() {
                @Override
                public void onFailure(Throwable throwable) {
                    FastLogger.error("Show " + finalDialogType + " dialog failed.");
                    runOnUiThread(() -> {
                        ToastHelper.showToast(fragment.getString(R.string.hiscenario_retry_message));
                        setBubbleRefreshCallback();
                        setProgressBarVisible(View.INVISIBLE);
                        dialogFragmentStateListener.onDismiss(fragment);
                    });
                }

                @Override
                public void onNetResponse(Response<List<AppInfo>> response) {
                    if (response.isOK()) {
                        FastLogger.info("Get list successfully.");
                        List<AppInfo> appInfoList = response.getBody();
                        Message msg = Message.obtain();
                        // The message code equals the type, so UIHandler's GAME_DIALOG or
                        // CAMERA_DIALOG case shows the AppDialog, subject to the shown flag.
                        msg.what = finalType;
                        AppDialog appDialog = new AppDialog(finalDialogType, mDialogParams, appInfoList);
                        msg.obj = appDialog;
                        mUIHandler.sendMessage(msg);
                    } else {
                        FastLogger.error("Show {} dialog is not OK, responseCode = {} ", finalDialogType,
                                response.getCode());
                        ToastHelper.showToast(fragment.getString(R.string.hiscenario_network_not_ready));
                        runOnUiThread(() -> {
                            setBubbleRefreshCallback();
                            setProgressBarVisible(View.INVISIBLE);
                            dialogFragmentStateListener.onDismiss(fragment);
                        });
                    }
                }
            });
    }

    /**
     * Searches the video-entertainment group for the local-music capability and acts only on the
     * first match. If nothing matches, nothing happens, because the click was already dismissed in
     * realClick.
     */
    private void doHwLocalMusicClick(List<SystemCapabilityInfo> systemCapabilityInfoList, DialogParams dialogParams,
                                     BubbleBean bubbleBean) {
        for (SystemCapabilityInfo systemCapabilityInfo : systemCapabilityInfoList) {
            if (!"actionVideoEntertainment".equals(systemCapabilityInfo.getUiType())) {
                continue;
            }
            for (SystemCapabilityInfo capabilityInfo : systemCapabilityInfo.getBean()) {
                if (!"actionPlayLocalHwMusic".equals(capabilityInfo.getUiType())) {
                    continue;
                }
                runOnUiThread(() -> {
                    // Not supported: the click is released, the bubble refreshed, and the
                    // capability's disable text is shown when it has any.
                    if (!HWMusicUtil.isSupportHwLocalMusic(capabilityInfo, context)) {
                        BubbleTextView.setClickFlag(false);
                        handleRefreshBubble(bubbleBean, dialogParams);
                        if (!TextUtils.isEmpty(capabilityInfo.getDisableDesc())) {
                            ToastHelper.showToast(capabilityInfo.getDisableDesc());
                        }
                        return;
                    }
                    // Supported: the first input object with "id" supplies the song id for
                    // HWMusicUtil.jump2HWMusic. With no id nothing opens and the click flag stays
                    // set.
                    StreamX.stream(dialogParams.getInput())
                        .filter(data -> data.has("id"))
                        .map(data -> data.get("id").getAsString())
                        .findFirst()
                        .ifPresent(songId -> {
                            BubbleTextView.setClickFlag(false);
                            handleRefreshBubble(bubbleBean, dialogParams);
                            HWMusicUtil.jump2HWMusic(songId, fragment, null);
                        });
                });
                return;
            }
        }
    }

    /**
     * Queries the device's ability catalogue, merges the current ECA's actions, event and
     * condition into the response, and posts CREATE_DIALOG with arg1 choosing the add dialog.
     */
    private void handleCreateSceneFromZeroBubble(DialogParams mDialogParams) {
        if (!WiFiUtil.isNetworkConnected(context)) {
            ToastHelper.showToast(context.getString(R.string.hiscenario_network_no));
            setProgressBarVisible(View.INVISIBLE);
            BubbleTextView.setClickFlag(false);
            setBubbleRefreshCallback();
            return;
        }
        // The flag is set before the request so repeated taps are ignored while it runs. The
        // device-missing, empty-id, failure and non-OK branches below each clear it.
        setDialogAlreadyShown(true);
        // 0: event, 1: condition, 2: action
        int type = 0;
        // Type defaults to 0 with the event device. Item types 2 and 12 give 2 with the action
        // device. Types 3, 16 and 17, or any condition bubble, give 1 with the condition device,
        // so item type 12 with a condition bubble ends as 1.
        String selectedDeviceId = DeviceUtil.getDeviceForEvents(mDialogParams).getDeviceId();
        if (showData.itemType == 2 || showData.itemType == 12) {
            type = 2;
            selectedDeviceId = DeviceUtil.getDeviceForActions(mDialogParams).getDeviceId();
        }
        if (showData.itemType == 3 || showData.itemType == 16 || mDialogParams.getBubbleBean().isConditionFlag()
                || showData.itemType == 17) {
            type = 1;
            selectedDeviceId = DeviceUtil.getDeviceForConditions(mDialogParams).getDeviceId();
        }
        DeviceInfo deviceInfo = SceneFragmentHelper.getMultipleDeviceInfoInSmartHome(selectedDeviceId);
        if (deviceInfo == null) {
            FastLogger.error("deviceInfo is null");
            setDialogAlreadyShown(false);
            setBubbleRefreshCallback();
            ToastHelper.showToast(fragment.getString(R.string.hiscenario_device_to_add));
            setProgressBarVisible(View.INVISIBLE);
            BubbleTextView.setClickFlag(false);
            dialogFragmentStateListener.onDismiss(fragment);
            return;
        }
        String deviceName = deviceInfo.getDeviceName();
        String devType = deviceInfo.getDeviceType();
        String prodId = deviceInfo.getProdId();
        mDialogParams.setDevId(selectedDeviceId);
        mDialogParams.setDevName(deviceName);
        mDialogParams.setDevType(devType);
        mDialogParams.setProdId(prodId);
        // An empty device id stops with the select-device toast after DialogParams have been
        // filled; no dismiss is sent on this path.
        if (selectedDeviceId.isEmpty()) {
            ToastHelper.showToast(fragment.getString(R.string.hiscenario_select_device_message));
            setDialogAlreadyShown(false);
            BubbleTextView.setClickFlag(false);
            setBubbleRefreshCallback();
            return;
        }
        // Filter conditions for the chosen type become the extParams that the query sends with the
        // device id, type and prodId.
        String extParams = DeviceInqueryHelper.getPreInstallerCapabilityInfo(
            DeviceInqueryHelper.getFilterConditions(type, showData, mDialogParams.getBubbleBean()));
        CatalogInfo catalogInfo = CatalogInfo.builder()
            .id(selectedDeviceId)
            .devType(devType)
            .prodId(prodId)
            .subType(0)
            .extParams(extParams)
            .type(type)
            .build();
        setProgressBarVisible(View.VISIBLE);
        FastLogger.debug("bubble click|handleCreateSceneFromZeroBubble|start to query: {}",
            System.currentTimeMillis());
        int finalType = type;
        FgcModel.instance()
            .queryAbilities(catalogInfo)
            .enqueue(new NetResultCallback<String>() {
                @Override
                public void onFailure(Throwable throwable) {
                    FastLogger.info("the query error, and please try it again!");
                    setDialogAlreadyShown(false);
                    BubbleTextView.setClickFlag(false);
                    runOnUiThread(() -> {
                        setBubbleRefreshCallback();
                        setProgressBarVisible(View.INVISIBLE);
                    });
                }

                // Reads the error body once. errcode 2004 maps to the not-supported text; an empty
                // body, an unparsable body or any other code maps to the network text.
                private int getErrToastTxt(Response<String> response) {
                    String errorBody = null;
                    try {
                        errorBody = new String(response.getErrorBody().bytes(), StandardCharsets.UTF_8);
                    } catch (IOException e) {
                        FastLogger.error("error parse fail ", e.getMessage());
                    }
                    if (TextUtils.isEmpty(errorBody)) {
                        FastLogger.info("error body is null");
                        return R.string.hiscenario_network_not_ready;
                    }
                    try {
                        ErrorBody parsedErrorBody = GsonUtils.fromJson(errorBody, ErrorBody.class);
                        int errCode = parsedErrorBody.getErrcode();
                        FastLogger.info("error code in body is {}", errCode);
                        if (errCode == 2004) {
                            return R.string.hiscenario_soft_ware_not_support;
                        }
                    } catch (GsonUtilException e) {
                        FastLogger.error("error body json parsed failed");
                    }
                    return R.string.hiscenario_network_not_ready;
                }

                @Override
                public void onNetResponse(Response<String> response) {
                    if (response.isOK()) {
                        FastLogger.info("query response succeed!");
                        FastLogger.debug("bubble click|handleCreateSceneFromZeroBubble|start to query completed: {}",
                            System.currentTimeMillis());
                        String body = response.getBody();
                        List<ScenarioAction> actions = mDialogParams.getActions();
                        // Merge order: actions, then event, then effective condition. Each
                        // rewrites the instance object inside bodyJson, which then becomes the
                        // dialog params.
                        JsonObject bodyJson = JsonParser.parseString(body).getAsJsonObject();
                        mergeActions(actions, bodyJson);
                        mergeEvent(bodyJson, prodId);
                        mergeEffectiveCondition(bodyJson, mDialogParams);

                        mDialogParams.setParams(bodyJson);
                        Message m = new Message();
                        m.what = CREATE_DIALOG;
                        m.obj = mDialogParams;
                        m.arg1 = finalType;
                        mUIHandler.sendMessage(m);
                    } else {
                        FastLogger.error("queryBubbleAbility response faield!");
                        setDialogAlreadyShown(false);
                        BubbleTextView.setClickFlag(false);
                        int errId = getErrToastTxt(response);
                        runOnUiThread(() -> {
                            setBubbleRefreshCallback();
                            ToastHelper.showToast(fragment.getString(errId));
                            setProgressBarVisible(View.INVISIBLE);
                            dialogFragmentStateListener.onDismiss(fragment);
                        });
                    }
                }
            });
    }

    /**
     * Picks the condition being edited. Item type 17 takes the indexed effective condition and 16
     * the single one. Action-condition bubbles take the action's indexed condition, or the
     * effective condition for type 26, and the rest take the event's indexed condition. The
     * bubble's event-condition flag is updated along the way.
     */
    private void mergeEffectiveCondition(JsonObject bodyJson, DialogParams mDialogParams) {
        BubbleBean bubbleBean = mDialogParams.getBubbleBean();
        if (bubbleBean == null) {
            return;
        }
        boolean conditionFlag = bubbleBean.isConditionFlag();
        int conditionIndex = bubbleBean.getConditionIndex();
        ScenarioTriggerCondition effectiveCondition = null;
        if (conditionFlag) {
            if (showData.getItemType() == 17) {
                mDialogParams.getBubbleBean().setEventCondition(false);
                effectiveCondition = (ScenarioTriggerCondition) showData.getEffectiveConditions().get(conditionIndex);
            } else if (showData.getItemType() == 16) {
                mDialogParams.getBubbleBean().setEventCondition(false);
                effectiveCondition = showData.getEffectiveCondition();
            } else if (mDialogParams.getBubbleBean().isActionCondition()) {
                if (showData.getItemType() == 26) {
                    effectiveCondition = showData.getEffectiveCondition();
                } else {
                    effectiveCondition =
                        (ScenarioTriggerCondition) showData.getAction().getConditions().get(conditionIndex);
                }
            } else {
                mDialogParams.getBubbleBean().setEventCondition(true);
                effectiveCondition = (ScenarioTriggerCondition) showData.getEvent().getConditions().get(conditionIndex);
            }
        }
        if (effectiveCondition == null) {
            return;
        }

        // Without an instance object or a conditions array, the body stays unchanged.
        if (bodyJson.has(STR_INSTANCE)) {
            JsonObject instanceObj = bodyJson.getAsJsonObject(STR_INSTANCE);
            if (instanceObj.has(STR_CONDITIONS)) {
                JsonArray jsonArray = instanceObj.getAsJsonArray(STR_CONDITIONS);
                if (jsonArray == null) {
                    return;
                }
                List<ScenarioTriggerCondition> conditions = null;
                try {
                    conditions = GsonUtils.fromJson(jsonArray,
                        new TypeToken<List<ScenarioTriggerCondition>>() {
                        }.getType());
                } catch (GsonUtilException e) {
                    return;
                }
                // Every queried condition takes the edited condition's filter. The one with the
                // same capability id is replaced by the edited condition itself, and the others go
                // through setFlagForZG0F.
                for (int i = 0; i < conditions.size(); i++) {
                    ScenarioTriggerCondition triggerCondition = conditions.get(i);
                    triggerCondition.setFilter(effectiveCondition.getFilter());
                    if (triggerCondition.getCapabilityId().equals(effectiveCondition.getCapabilityId())) {
                        conditions.set(i, effectiveCondition);
                    } else {
                        setFlagForZG0F(mDialogParams.getProdId(), triggerCondition);
                    }
                }
                instanceObj.add(STR_CONDITIONS,
                    GsonUtils.toJsonTree(conditions, new TypeToken<List<ScenarioTriggerCondition>>() {
                    }.getType()).getAsJsonArray());
            }
        }
    }

    private void setFlagForZG0F(String proId, ScenarioTriggerCondition triggerCondition) {
        if ("ZG0F".equals(proId)) {
            // For product ZG0F, conditions other than the selected one are disabled.
            triggerCondition.setEnabled(false);
        }
    }

    private void setFlag(String proId, ScenarioTriggerEvent event) {
        if ("ZG0F".equals(proId)) {
            // For product ZG0F, events other than the selected one are disabled.
            event.setEnabled(false);
        }
    }

    /**
     * The selected event must not be null here. Every queried event takes its filter; the one with
     * the same capability id also takes its title and params and is enabled.
     */
    private void mergeEvent(JsonObject bodyJson, String prodId) {
        ScenarioTriggerEvent selectEvent = showData.getEvent();
        if (bodyJson.has(STR_INSTANCE)) {
            JsonObject instanceObj = bodyJson.getAsJsonObject(STR_INSTANCE);
            if (instanceObj.has(STR_EVENTS)) {
                JsonArray jsonArray = instanceObj.getAsJsonArray(STR_EVENTS);
                List<ScenarioTriggerEvent> events;
                try {
                    events = GsonUtils.fromJson(jsonArray, new TypeToken<List<ScenarioTriggerEvent>>() {
                    }.getType());
                } catch (GsonUtilException e) {
                    return;
                }
                for (int i = 0; i < events.size(); i++) {
                    ScenarioTriggerEvent event = events.get(i);
                    event.setFilter(selectEvent.getFilter());
                    if (event.getCapabilityId().equals(selectEvent.getCapabilityId())) {
                        event.setTitle(selectEvent.getTitle());
                        event.setParams(selectEvent.getParams());
                        event.setEnabled(true);
                    } else {
                        setFlag(prodId, event);
                    }
                }
                // After the loop, DeviceUtil.checkSelect gets the product id, the events and the
                // selected event before the list is written back.
                DeviceUtil.checkSelect(prodId, events, selectEvent);
                instanceObj.add(STR_EVENTS,
                    GsonUtils.toJsonTree(events, new TypeToken<List<ScenarioTriggerEvent>>() {
                    }.getType()).getAsJsonArray());
            }
        }
    }

    /**
     * Each queried action whose capability id matches a current action is replaced by that current
     * action (the first match), keeping the query's order and its other actions. Current [onOff]
     * against query [onOff, mode] gives [current onOff, queried mode].
     */
    private void mergeActions(List<ScenarioAction> shortCutSceneActions, JsonObject jsonObject) {
        if (jsonObject.has(STR_INSTANCE)) {
            JsonObject instanceObj = jsonObject.getAsJsonObject(STR_INSTANCE);
            if (instanceObj.has(STR_ACTIONS)) {
                JsonArray jsonArray = instanceObj.getAsJsonArray(STR_ACTIONS);
                List<ScenarioAction> newActions;
                try {
                    newActions = GsonUtils.fromJson(jsonArray, new TypeToken<List<ScenarioAction>>() {
                    }.getType());
                } catch (GsonUtilException e) {
                    // Unlike the event and condition merges, a parse failure here is not ignored;
                    // it throws IllegalStateException.
                    throw new IllegalStateException();
                }

                if (CollectionUtils.isEmpty(newActions)) {
                    return;
                }
                IterableX.forEachIndexed(newActions, (index, newAction) -> {
                    for (ScenarioAction shortCutSceneAction : shortCutSceneActions) {
                        if (newAction.getCapabilityId().equals(shortCutSceneAction.getCapabilityId())) {
                            newActions.set(index, shortCutSceneAction);
                            break;
                        }
                    }
                });
                enableCutOverSceneOnOffAction(shortCutSceneActions, newActions);
                JsonArray actionsJsonArray = GsonUtils.toJsonTree(newActions,
                    new TypeToken<List<ScenarioAction>>() {
                    }.getType()).getAsJsonArray();
                instanceObj.add(STR_ACTIONS, actionsJsonArray);
            }
        }
    }

    /**
     * Runs only when current actions exist and none of them is onOff. Then the first queried onOff
     * action is enabled, and commandParams.on is set through each of its input objects in turn
     * until one setValue call succeeds.
     */
    private void enableCutOverSceneOnOffAction(List<ScenarioAction> shortCutSceneActions,
        List<ScenarioAction> newActions) {
        if (shortCutSceneActions.isEmpty()) {
            return;
        }
        boolean notNeedCheck = StreamX.stream(shortCutSceneActions)
            .map(ScenarioAction::getCapabilityId)
            .anyMatch("onOff"::equals);
        if (notNeedCheck) {
            return;
        }
        StreamX.stream(newActions)
            .filter(data -> "onOff".equals(data.getCapabilityId()))
            .peek(data -> data.setEnabled(true))
            .findFirst()
            .map(ScenarioAction::getInput)
            .ifPresent(jsonObjects -> {
                JsonPath jsonPath = JsonPath.from("commandParams.on");
                for (JsonObject jsonObject : jsonObjects) {
                    boolean setOnSuccess = jsonPath.setValue(jsonObject, "1", "1");
                    if (setOnSuccess) {
                        break;
                    }
                }
            });
    }

    /**
     * Same slot building and UI inquiry as getDialogFromHiScenarioCloud, except that the intent is
     * always cut at the first colon and a successful response opens an HourTimePickerDialog posted
     * as GENERAL_DIALOG.
     */
    private void customizeTimeDialog(String intent, DialogParams dialogParams) {
        List<InquirySlot> slots = new ArrayList<>();
        if (intent.contains(COLON)) {
            intent = SafeString.substring(intent, 0, intent.indexOf(COLON));
        }
        // Both early returns send no dismiss. buildInquirySlots has already shown its toast and
        // refreshed the bubbles when it returns true.
        if (ScenarioMappingUtils.getInstance().getEditDialogSet().contains(intent)) {
            return;
        }
        if (buildInquirySlots(intent, dialogParams, slots)) {
            return;
        }
        InquiryReq inquiryReq = InquiryReq.builder().intent(intent).slots(slots).build();
        setProgressBarVisible(View.VISIBLE);

        NetworkService.proxy().inquiryJsonObject(inquiryReq).enqueue(new NetResultCallback<JsonObject>() {
            @Override
            public void onFailure(Throwable throwable) {
                // A failed request hides the progress bar and dismisses the listener.
                FastLogger.error("Inquiry UI store failed.");
                runOnUiThread(() -> {
                    setProgressBarVisible(View.GONE);
                    dialogFragmentStateListener.onDismiss(fragment);
                });
            }

            @Override
            public void onNetResponse(Response<JsonObject> response) {
                if (response.isOK()) {
                    JsonObject jsonObject = response.getBody();
                    HourTimePickerDialog timePickerDialog = new HourTimePickerDialog(jsonObject, dialogParams);
                    Message m = new Message();
                    m.what = GENERAL_DIALOG;
                    m.obj = timePickerDialog;
                    mUIHandler.sendMessage(m);
                } else {
                    runOnUiThread(() -> {
                        setBubbleRefreshCallback();
                        showSpecificErrorToast(response, dialogParams);
                        setProgressBarVisible(View.GONE);
                        dialogFragmentStateListener.onDismiss(fragment);
                    });
                }
            }
        });
    }

    /**
     * Maps the error body's errcode. 404 shows the no-device dialog for device bubbles and the
     * network toast otherwise, 5001 shows the no-room dialog, the listed codes show their own
     * toasts, and any other code, like a body that fails to parse, shows the network toast.
     */
    @UiThread
    private void showSpecificErrorToast(Response<?> response, DialogParams mDialogParams) {
        try {
            String errorBodyStr = null;
            try {
                errorBodyStr = new String(response.getErrorBody().bytes(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                FastLogger.error("error parse fail ", e.getMessage());
            }
            ErrorBody parsedErrorBody = GsonUtils.fromJson(errorBodyStr, ErrorBody.class);
            int errCode = parsedErrorBody.getErrcode();
            FastLogger.error("showSpecificErrorToast errorCode = {}", errCode);
            switch (errCode) {
                case 404:
                    if (BubbleUtil.isDeviceBubble(mDialogParams.getBubbleBean())) {
                        mUIHandler.sendEmptyMessage(NO_DEVICE_DIALOG);
                    } else {
                        ToastHelper.showToast(fragment.getString(R.string.hiscenario_network_not_ready));
                    }
                    FastLogger.warn("The device or capability does not exist.Show ErrorDialog");
                    break;
                case 3007:
                    ToastHelper.showToast(R.string.hiscenario_title_ugly);
                    break;
                case 1001:
                    ToastHelper.showToast(R.string.hiscenario_select_device_message);
                    break;
                case 4001:
                case 4002:
                    ToastHelper.showToast(R.string.hiscenario_aihome_template_duplicate);
                    break;
                case 4003:
                case 4004:
                    ToastHelper.showToast(R.string.hiscenario_aihome_plugins_install_fail);
                    break;
                case 2004:
                case 2005:
                    ToastHelper.showToast(R.string.hiscenario_soft_ware_not_support);
                    break;
                case 3009:
                    ToastHelper.showToast(R.string.hiscenario_title_invalid);
                    break;
                case 90128:
                    ToastHelper.showToast(R.string.hiscenario_create_event_count_limit);
                    break;
                case 5001:
                    mUIHandler.sendEmptyMessage(NO_ROOM_DIALOG);
                    break;
                default:
                    ToastHelper.showToast(fragment.getString(R.string.hiscenario_network_not_ready));
                    break;
            }
        } catch (GsonUtilException e) {
            FastLogger.error("The errorBody from cloud is invalid.");
            ToastHelper.showToast(fragment.getString(R.string.hiscenario_network_not_ready));
        }
    }

    /**
     * Returns true when the tap must not continue. The network and login checks dismiss; the later
     * checks for full cards, an open dialog, the purchase guide (skipped when the device
     * manufacturer check returns true) and light rings stop without a dismiss.
     */
    private boolean isBubbleClick(boolean isFullCard, BubbleBean bubbleBean) {
        if (!WiFiUtil.isNetworkConnected(context)) {
            ToastHelper.showToast(fragment.getString(R.string.hiscenario_network_no));
            dialogFragmentStateListener.onDismiss(fragment);
            return true;
        }
        if (!HiScenario.INSTANCE.isAccountLoggedIn()) {
            ToastHelper.showToast(fragment.getString(R.string.hiscenario_not_login_toast));
            dialogFragmentStateListener.onDismiss(fragment);
            return true;
        }
        // The host is told of the click only after the network and login checks pass, and before
        // the remaining gates.
        setBubbleClickCallback();
        if (isFullCard) {
            return true;
        }
        if (BubbleUtil.hasDialogAlreadyShown) {
            return true;
        }
        if (BubbleUtil.needPurchaseGuide(bubbleBean, showData) && !DeviceInfoUtils.isManufacturedByHonor()) {
            BubbleTextView.setClickFlag(false);
            handlePurchaseGuideJump(context, showData, bubbleBean);
            return true;
        }
        // Light ring bubbles open no dialog.
        if (isLightRing(bubbleBean)) {
            BubbleTextView.setClickFlag(false);
            return true;
        }
        return false;
    }

    /**
     * Returns type(countRange) when count ranges are supported, for the plain normalized time
     * range with any category and for the holiday range with type(timeRange). Every other case
     * returns the bubble's own category unchanged.
     */
    private String verifyBubbleInfo(BubbleBean bubbleBean) {
        if (bubbleBean.getBubbleName().trim().equals("ui.huawei.selectNormalizedTimeRange")
            || (bubbleBean.getBubbleName().trim().equals("ui.huawei.selectNormalizedTimeRangeHoliday")
                && bubbleBean.getTypeCategoryAndParams().equals("type(timeRange)"))) {
            if (SceneFragmentHelper.checkCountRangeSupport()) { // modify timeRange to countRange
                return "type(countRange)";
            }
        }
        return bubbleBean.getTypeCategoryAndParams();
    }
}
