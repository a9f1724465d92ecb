/*
 * Carries out a recognized voice command on screen and returns a JSON result string whose codes
 * come from ExecuteResultUtil. executeVisibleIntent validates and parses the command, lets an
 * optional adapter adjust it, and maps its action to an order type. It then tries a local handler
 * for that type: click, back, home, scroll, or brightness and volume. If the local handler returns
 * an empty Optional, the command goes to a registered third-process callback, and if that also
 * yields nothing the result is code 201. The single shared instance keeps screen size and
 * permission flags, which init fills and binds the OSD service used for brightness and volume.
 */
package com.huawei.hwactionexecute;

import android.content.Context;
import android.graphics.Rect;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.huawei.hwactionexecute.adapter.BaseExecuteAdapter;
import com.huawei.hwactionexecute.adapter.ExecuteAdapterFactory;
import com.huawei.hwactionexecute.osd.OsdServiceHelper;
import com.huawei.hwactionexecute.scroll.ScrollHelper;
import com.huawei.hwactionexecute.util.Action;
import com.huawei.hwactionexecute.util.ViewHelper;
import com.huawei.hwcommon.device.DeviceManager;
import com.huawei.hwcommon.manager.DataManager;
import com.huawei.hwcontentmatch.bean.VisibleOperateResultBean;
import com.huawei.hwcontentmatch.match.MatchResultInfoMgr;
import com.huawei.hwcontentmatch.util.StringUtil;
import com.huawei.hwviewfetch.ThirdProcessCallback;
import com.huawei.tools.FuncRunStatistic;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.text.Normalizer;
import java.util.Optional;

public class ActionExecuteManager {
    private static final String TAG = "ActionExecuteManager";
    /**
     * deviceWidth and deviceHeight come from DataManager in init and stay zero until init runs;
     * scroll dispatch only logs them.
     */
    public int deviceHeight;
    public int deviceWidth;
    public boolean hasContentSensorPermission;
    public boolean hasInjectEventsPermission;
    /**
     * Created with the singleton but bound only in init; brightness and volume dispatch works only
     * while this helper reports a non-null service.
     */
    public final OsdServiceHelper osdServiceHelper;
    /**
     * screenFlag and screenState are assigned DataManager's limit width and limit height in init.
     */
    public int screenFlag;
    public int screenState;

    private ActionExecuteManager() {
        this.osdServiceHelper = new OsdServiceHelper();
    }

    public static ActionExecuteManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * The instance is built when this holder class is first initialized, which happens at the
     * first getInstance call.
     */
    public static class SingletonHolder {
        public static final ActionExecuteManager INSTANCE = new ActionExecuteManager();

        public static ActionExecuteManager getInstance() {
            return INSTANCE;
        }
    }

    public void init(Context context) {
        this.osdServiceHelper.bindOsdService(context);
        DataManager instance = DataManager.getInstance();
        this.deviceWidth = instance.getScreenWidth();
        this.deviceHeight = instance.getScreenHeight();
        boolean granted = false;
        // checkSelfPermission returns 0 (PERMISSION_GRANTED) when the permission is held, so these
        // flags are true only for granted permissions.
        this.hasContentSensorPermission = ContextCompat.checkSelfPermission(context, "com.huawei.permission.CONTENT_SENSOR_PERMISSION") == 0;
        VoiceLogUtil.debugLongMessage(TAG, "is have com.huawei.permission.CONTENT_SENSOR_PERMISSION permission ？" + this.hasContentSensorPermission);
        if (ContextCompat.checkSelfPermission(context, "android.permission.INJECT_EVENTS") == 0) {
            granted = true;
        }
        this.hasInjectEventsPermission = granted;
        VoiceLogUtil.debugLongMessage(TAG, "is have android.permission.INJECT_EVENTS permission ？" + this.hasInjectEventsPermission);
        this.screenFlag = instance.getLimitWidth();
        this.screenState = instance.getLimitHeight();
    }

    public void release() {
    }

    public static String getResultJson(int resultCode) {
        return ExecuteResultUtil.getResultJson(resultCode);
    }

    /**
     * Every exit reports the elapsed-time statistic and returns a JSON string. A null input gives
     * 101, validation errors come from checkVisibleIntent, a missing bean or params gives 101, a
     * handled order type returns its own result, and otherwise the third-process result or 201 is
     * returned.
     */
    public String executeVisibleIntent(String visibleIntentInfo) {
        VoiceLogUtil.debugLongMessage(TAG, "executeVisibleIntent enter args = " + visibleIntentInfo);
        FuncRunStatistic statistic = new FuncRunStatistic("MODULE_EXECUTE", "EXECUTE");
        statistic.start();
        if (visibleIntentInfo == null) {
            statistic.reportElapsed();
            return getResultJson(101);
        }
        Optional<String> optional = checkVisibleIntent(visibleIntentInfo);
        // A present value is already a final error result; an empty one means the command is a
        // visible operate with params, so execution continues.
        if (optional.isPresent()) {
            statistic.reportElapsed();
            return logExecuteResult(optional.get());
        }
        // NFKC normalization folds compatibility characters, such as full-width letters and
        // digits, into their plain forms before parsing.
        VisibleOperateResultBean visibleOperateResultBean = MatchResultInfoMgr.parseVisibleOperate(Normalizer.normalize(visibleIntentInfo, Normalizer.Form.NFKC));
        Optional<BaseExecuteAdapter> adapter = ExecuteAdapterFactory.create();
        if (adapter.isPresent()) {
            // The adapter may replace the bean, including with null, which then leads to result
            // 101 below.
            visibleOperateResultBean = adapter.get().preProcess(visibleOperateResultBean);
        }
        VisibleOperateResultBean.OperateParams operateParams = null;
        if (visibleOperateResultBean != null) {
            operateParams = visibleOperateResultBean.getParams();
        }
        if (operateParams == null) {
            statistic.reportElapsed();
            return getResultJson(101);
        }
        int orderType = MatchResultInfoMgr.getOrderType(operateParams.getAction());
        // Local handlers run first; an empty result means the command was not handled locally.
        Optional<String> orderTypeResult = dispatchByOrderType(visibleOperateResultBean, orderType);
        if (orderTypeResult.isPresent()) {
            statistic.reportElapsed();
            return orderTypeResult.get();
        }
        Optional<String> thirdProcessResult = dispatchToThirdProcess(visibleIntentInfo, orderType);
        if (thirdProcessResult.isPresent()) {
            statistic.reportElapsed();
            return thirdProcessResult.get();
        }
        statistic.reportElapsed();
        return getResultJson(201);
    }

    /**
     * Returns empty only for a parsed command with error code 0, non-null params and one of the
     * two accepted command names. Empty input gives 101, an unparseable input gives 102, and a
     * missing command or params gives 102. A non-zero error code such as 5 yields toResultJson(5,
     * errorMsg) with the bean's own message; any other command gives 103.
     */
    public static Optional<String> checkVisibleIntent(String visibleIntentInfo) {
        String resultJson;
        if (TextUtils.isEmpty(visibleIntentInfo)) {
            VoiceLogUtil.logWarning(TAG, "executeVisibleIntent：visibleIntentInfo params is null");
            return Optional.of(getResultJson(101));
        }
        VisibleOperateResultBean visibleOperateResultBean = MatchResultInfoMgr.parseVisibleOperate(Normalizer.normalize(visibleIntentInfo, Normalizer.Form.NFKC));
        if (visibleOperateResultBean == null) {
            return Optional.of(getResultJson(102));
        }
        int errorCode = visibleOperateResultBean.getErrorCode();
        if (errorCode != 0) {
            VoiceLogUtil.logInfo(TAG, "executeVisibleIntent: can't find match view.");
            resultJson = ExecuteResultUtil.toResultJson(errorCode, visibleOperateResultBean.getErrorMsg());
        } else {
            String command = visibleOperateResultBean.getCommand();
            if (command == null || visibleOperateResultBean.getParams() == null) {
                VoiceLogUtil.logWarning(TAG, "executeVisibleIntent：visibleIntentInfo command or params is null");
                resultJson = getResultJson(102);
            } else if ("hivoice.visible.operate".equals(command) || "voicecs.visible.operate".equals(command)) {
                return Optional.empty();
            } else {
                VoiceLogUtil.logWarning(TAG, "executeVisibleIntent：visibleIntentInfo command is not visible operate");
                resultJson = getResultJson(103);
            }
        }
        return Optional.of(resultJson);
    }

    /**
     * Order types map as 1 click, 2 back, 3 home, 4 to 7 scroll, and 20 to 23 brightness and
     * volume; any other type returns empty. For clicks on HD or hicar packages, or a permission
     * popup on the vassistant package, this also returns empty so the third process performs the
     * click.
     */
    public final Optional<String> dispatchByOrderType(VisibleOperateResultBean visibleOperateResultBean, int orderType) {
        Optional<String> result = Optional.empty();
        if (orderType == 1) {
            if (DeviceManager.getInstance().isHdPackage()) {
                VoiceLogUtil.logInfo(TAG, "device type is tv, dispatch event to third process.");
                return Optional.empty();
            }
            VisibleOperateResultBean.OperateParams params = visibleOperateResultBean.getParams();
            if (DeviceManager.getInstance().isVassistantPackage() && params.isPermissionPopupWindow()) {
                return Optional.empty();
            }
            if (DeviceManager.getInstance().isHicarPackage()) {
                VoiceLogUtil.logInfo(TAG, "device type is hicar, dispatch event to third process.");
                return Optional.empty();
            }
            result = dispatchClick(visibleOperateResultBean.getFocusId(), params.getName(), visibleOperateResultBean.getParams().isClickable(), params.getRect());
        } else if (orderType == 2) {
            result = dispatchBackPress();
        } else if (orderType == 3) {
            result = dispatchHome();
        } else if (orderType == 6 || orderType == 7 || orderType == 4 || orderType == 5) {
            result = dispatchScroll(orderType);
        } else if (orderType == 20 || orderType == 21 || orderType == 22 || orderType == 23) {
            result = dispatchBrightnessAndVolume(orderType);
        } else {
            VoiceLogUtil.debugLongMessage(TAG, "executeVisibleIntent orderType = " + orderType);
        }
        return result;
    }

    /**
     * Returns empty when no callback is registered or the remote call throws, which makes the
     * caller return 201. Otherwise the callback's integer code is turned into JSON, and a code
     * missing from the message table is reported as "unKnow error".
     */
    public final Optional<String> dispatchToThirdProcess(String visibleIntentInfo, int orderType) {
        VoiceLogUtil.logInfo(TAG, "VoiceControl : dispatchToThirdProcessCallback enter");
        Optional<ThirdProcessCallback> callback = DataManager.getInstance().findThirdProcessCallback();
        if (!callback.isPresent()) {
            VoiceLogUtil.logError(TAG, "viewCallback is null");
            return Optional.empty();
        }
        try {
            // Clicks on service or hicar packages use clickMatchView; all other cases use
            // performClick with the HD flag.
            if (orderType == 1 && (DeviceManager.getInstance().isServicePackage() || DeviceManager.getInstance().isHicarPackage())) {
                return Optional.of(getResultJson(callback.get().clickMatchView(visibleIntentInfo)));
            }
            return Optional.of(getResultJson(callback.get().performClick(DeviceManager.getInstance().isHdPackage(), visibleIntentInfo)));
        } catch (RemoteException e) {
            VoiceLogUtil.logError(TAG, "execClick e.msg = " + e.toString());
            return Optional.empty();
        }
    }

    /**
     * Always returns a result, so home never reaches the third process. The vassistant package
     * sends key code 3 by instrumentation, hicar and non-HD packages get 601, and HD packages send
     * it through the callback or by instrumentation when no callback exists. A RemoteException
     * gives 501.
     */
    public final Optional<String> dispatchHome() {
        FuncRunStatistic statistic = new FuncRunStatistic("MODULE_EXECUTE", "EXECUTE_HOME");
        statistic.start();
        if (DeviceManager.getInstance().isVassistantPackage()) {
            Action.sendKeyByInstrumentation(3);
            statistic.reportElapsed();
            return Optional.of(getResultJson(0));
        } else if (DeviceManager.getInstance().isHicarPackage()) {
            VoiceLogUtil.logInfo(TAG, "hicar not support home action");
            statistic.reportElapsed();
            return Optional.of(getResultJson(601));
        } else if (!DeviceManager.getInstance().isHdPackage()) {
            VoiceLogUtil.logInfo(TAG, "!TV not support home action");
            statistic.reportElapsed();
            return Optional.of(getResultJson(601));
        } else if (DataManager.getInstance().findThirdProcessCallback().isPresent()) {
            try {
                DataManager.getInstance().findThirdProcessCallback().get().keyEvent(3);
            } catch (RemoteException e) {
                VoiceLogUtil.logError(TAG, e.toString());
                statistic.reportElapsed();
                return Optional.of(getResultJson(501));
            }
        } else {
            Action.sendKeyByInstrumentation(3);
        }
        statistic.reportElapsed();
        return Optional.of(getResultJson(0));
    }

    /**
     * Returns empty, leaving the click to the third process, for HD, service or demo packages, a
     * null focusId, an unparseable Rect string, a non-clickable view, or a search or input name. A
     * focusId beginning with "Rect(" is parsed and clicked instead of the given rect. Any click
     * that is sent reports 0 without waiting for the outcome.
     */
    public final Optional<String> dispatchClick(String focusId, String name, boolean isClickable, Rect rect) {
        VoiceLogUtil.logInfo(TAG, "dispatchActionClick enter");
        FuncRunStatistic statistic = new FuncRunStatistic("MODULE_EXECUTE", "EXECUTE_CLICK");
        statistic.start();
        if (DeviceManager.getInstance().isHdPackage() || DeviceManager.getInstance().isServicePackage() || DeviceManager.getInstance().isDemoPackage()) {
            VoiceLogUtil.logInfo(TAG, "device type is tv or smart cockpit or demo, dispatch event to third process.");
            statistic.reportElapsed();
            return Optional.empty();
        } else if (focusId == null) {
            VoiceLogUtil.logInfo(TAG, "focusId is null");
            statistic.reportElapsed();
            return Optional.empty();
        } else if (focusId.startsWith("Rect(")) {
            VoiceLogUtil.debugLongMessage(TAG, "VoiceControl : Action exclickRect run start " + focusId);
            Optional<Rect> parsedRect = ViewHelper.parseRect(focusId);
            if (!parsedRect.isPresent()) {
                return Optional.empty();
            }
            clickAtRect(parsedRect.get());
            statistic.reportElapsed();
            return Optional.of(getResultJson(0));
        } else if (!isClickable || StringUtil.isSearchOrInputIntent(name)) {
            statistic.reportElapsed();
            return Optional.empty();
        } else {
            VoiceLogUtil.debugLongMessage(TAG, "VoiceControl : TYPE_CLICK getRect: " + rect);
            clickAtRect(rect);
            statistic.reportElapsed();
            return Optional.of(getResultJson(0));
        }
    }

    /**
     * The click lands on the rect's center; for example, a rect from (0,0) to (100,200) is clicked
     * at (50,100). Without a callback on other packages nothing is clicked and only a warning is
     * logged, while the caller still reports success.
     */
    public final void clickAtRect(Rect rect) {
        int centerX = rect.centerX();
        int centerY = rect.centerY();
        if (DeviceManager.getInstance().isVassistantPackage() || DeviceManager.getInstance().isMtvPackage()) {
            Action.clickAtPointAsync(centerX, centerY);
        } else if (!DataManager.getInstance().findThirdProcessCallback().isPresent()) {
            VoiceLogUtil.logWarning(TAG, "not support");
        } else {
            try {
                DataManager.getInstance().findThirdProcessCallback().get().click(centerX, centerY);
            } catch (RemoteException e) {
                VoiceLogUtil.logError(TAG, e.toString());
            }
        }
    }

    public final Optional<String> dispatchBackPress() {
        VoiceLogUtil.logInfo(TAG, "dispatchActionBackPress enter");
        FuncRunStatistic statistic = new FuncRunStatistic("MODULE_EXECUTE", "EXECUTE_BACK");
        statistic.start();
        // Success is the default result; only the hicar permission check and a failing callback
        // replace it.
        Optional result = Optional.of(getResultJson(0));
        if (DeviceManager.getInstance().isVassistantPackage() || DeviceManager.getInstance().isMtvPackage()) {
            Action.sendKeyByInstrumentation(4);
            statistic.reportElapsed();
            return result;
        } else if (DeviceManager.getInstance().isHicarPackage()) {
            // Without inject permission on hicar no key is sent and 401 is returned.
            if (DataManager.getInstance().hasInjectPermission()) {
                Action.injectBackKeyEvents();
            } else {
                result = Optional.of(getResultJson(401));
            }
            statistic.reportElapsed();
            return result;
        } else if (DeviceManager.getInstance().isHdPackage()) {
            // HD packages return empty so the back press goes to the third process.
            return Optional.empty();
        } else {
            if (DataManager.getInstance().findThirdProcessCallback().isPresent()) {
                try {
                    DataManager.getInstance().findThirdProcessCallback().get().keyEvent(4);
                } catch (RemoteException e) {
                    VoiceLogUtil.logError(TAG, e.toString());
                    result = Optional.of(getResultJson(501));
                }
            } else {
                Action.sendKeyByInstrumentation(4);
            }
            statistic.reportElapsed();
            return result;
        }
    }

    /**
     * Order types 4, 5, 6 and 7 scroll left, right, up and down. The returned result is the
     * scroller's own, so it may be empty.
     */
    public final Optional<String> dispatchScroll(int orderType) {
        VoiceLogUtil.logInfo(TAG, "VoiceControl : dispatchScrollAction enter");
        VoiceLogUtil.debugLongMessage(TAG, "deviceWidth = " + this.deviceWidth + " deviceHeight = " + this.deviceHeight);
        FuncRunStatistic statistic = new FuncRunStatistic("MODULE_EXECUTE", "EXECUTE_SCROLL");
        statistic.start();
        ScrollHelper.MyScrollInterface scroller = ScrollHelper.createDefaultScroller();
        if (orderType == 4) {
            scroller.scrollLeft();
        } else if (orderType == 5) {
            scroller.scrollRight();
        } else if (orderType == 6) {
            scroller.scrollUp();
        } else if (orderType == 7) {
            scroller.scrollDown();
        }
        statistic.reportElapsed();
        return scroller.getResult();
    }

    /**
     * Returns empty, letting the third process handle the command, when the OSD service is
     * unavailable or the order type is not 20 to 23. Types 20 and 21 raise and lower brightness;
     * types 22 and 23 raise and lower volume.
     */
    public final Optional<String> dispatchBrightnessAndVolume(int orderType) {
        VoiceLogUtil.logInfo(TAG, "dispatchBrightnessAndVolumeAction enter");
        FuncRunStatistic statistic = new FuncRunStatistic("MODULE_EXECUTE", "EXECUTE_BRIGHTNESS_VOLUME_ACTION");
        statistic.start();
        // getInstance() returns this same singleton, so this reads this instance's helper.
        Optional<OsdServiceHelper> helper = getInstance().getOsdServiceHelper();
        if (helper.isPresent()) {
            Optional result = Optional.of(getResultJson(0));
            if (orderType == 20) {
                helper.get().increaseBrightness();
            } else if (orderType == 21) {
                helper.get().decreaseBrightness();
            } else if (orderType == 22) {
                helper.get().increaseVolume();
            } else if (orderType != 23) {
                result = Optional.empty();
            } else {
                helper.get().decreaseVolume();
            }
            if (result.isPresent()) {
                statistic.reportElapsed();
                return result;
            }
        }
        return Optional.empty();
    }

    public Optional<OsdServiceHelper> getOsdServiceHelper() {
        if (this.osdServiceHelper.getOsdService() != null) {
            return Optional.of(this.osdServiceHelper);
        }
        return Optional.empty();
    }

    /**
     * Logs the result and returns it unchanged, so it can wrap a return statement.
     */
    public final String logExecuteResult(String resultJson) {
        VoiceLogUtil.debugLongMessage(TAG, "executeVisibleIntent result = " + resultJson);
        return resultJson;
    }
}
