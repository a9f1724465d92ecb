/*
 * Turns a user's taps, long presses, flings and pinches on a learning overlay into device
 * commands, runs them, and reports what was learned to a LearningResultListener. The gesture
 * detectors feed executeGesture or executeCmd, which move the overlay from INTERCEPTING to
 * EXECUTORING, remove it and post a command on the message bus. Results come back through
 * onCommandResult: GetRect results go through handleGetRectResult and may become a click command
 * via applyClickCommand, and other results go through handleCommandResult and saveCmd.
 * optAfterCmdExecute re-adds the overlay and restores INTERCEPTING after each step. The listener,
 * command config, screen width and last gesture are static, so all instances share them.
 */
package com.huawei.vassistant.voiceui.skilllearn.customize;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.sdkframe.IntentionActionContent;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.ScreenUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.contentsensor.FrameworkRegistry;
import com.huawei.vassistant.phonebase.report.SkillReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.platform.ui.common.util.CmdConfigParser;
import com.huawei.vassistant.voiceui.skilllearn.customize.error.BaseSimulationException;
import com.huawei.vassistant.voiceui.skilllearn.customize.error.PerformClickExecuteException;
import com.huawei.vassistant.voiceui.skilllearn.customize.error.WebViewNotSupportException;
import com.huawei.vassistant.voiceui.skilllearn.customize.service.SimulationService;
import com.huawei.vassistant.voiceui.skilllearn.customize.ui.CustomizeFloatWindowManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimulationLearn implements FrameworkRegistry.ActivityListener {
    private static final String DEFAULT_CONFIG_PATH = "skill/simulation_learn.json";

    private static final String TAG = "SimulationLearn";

    /**
     * Starts at 1080 and is overwritten by the constructor from the display metrics, then
     * refreshed on non-launcher activity resumes; every command builder receives it as the width
     * the raw coordinates were measured on.
     */
    public static int screenWidth = 1080;

    /**
     * Static and shared by every instance; both setLearningResultListener and setLearningListener
     * write it, and most static paths check it for null before use.
     */
    public static LearningResultListener learningListener;

    public ScaleGestureDetector scaleGestureDetector;

    public GestureDetector gestureDetector;

    /**
     * Scale factor captured in onScaleBegin and compared against the factor at onScaleEnd to
     * choose zoom in or zoom out.
     */
    public float lastScaleFactor;

    /**
     * Cached answer of isMainActEntered; it is only recomputed while mainActCheckPending is true.
     */
    public boolean mainActEntered = false;

    /**
     * True means the next isMainActEntered call must query the package manager; resetState sets it
     * back to true.
     */
    public boolean mainActCheckPending = true;

    /**
     * Gesture stored by executeGesture so handleGetRectResult can build the click command from its
     * raw coordinates when the GetRect result arrives.
     */
    public static MotionEvent lastGestureEvent;

    public static String lastActionType;

    /**
     * Loaded from DEFAULT_CONFIG_PATH by each constructor call and used by every CommandFactory
     * call here, so commands depend on an instance having been built first.
     */
    public static JSONObject commandConfig;

    public FrameworkRegistry frameworkRegistry;

    public SimulationLearn() {
        // The registry is created before anything else, but this object is only registered for
        // activity callbacks as the last constructor step, after the config and screen width are
        // ready.
        frameworkRegistry = new FrameworkRegistry();
        scaleGestureDetector = new ScaleGestureDetector(AppConfig.getAppContext(),
                new ScaleGestureDetector.OnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        VaLog.debug(TAG, "onScale detector is {}", detector.getScaleFactor());
                        // Returning false keeps the detector measuring from the last accepted
                        // event, so the factor keeps accumulating until it reaches 2.0 and only
                        // then is the baseline reset.
                        return detector.getScaleFactor() >= 2.0f;
                    }

                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector detector) {
                        setLastScaleFactor(detector.getScaleFactor());
                        VaLog.debug(TAG, "onScaleBegin");
                        return true;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector) {
                        String cmd;
                        float currentScale = detector.getScaleFactor();
                        // Compares the factor at the end with the factor at the start, for example
                        // 1.0 at begin and 0.6 at end gives a zoom-out command; equal values fall
                        // to zoom in.
                        if (getLastScaleFactor() > currentScale) {
                            cmd = CommandFactory.createZoomOutCmd(getCommandConfig());
                            VaLog.debug(TAG, "_ScaleGestureDetector", "onPinch");
                        } else {
                            cmd = CommandFactory.createZoomInCmd(getCommandConfig());
                            VaLog.debug(TAG, "_ScaleGestureDetector", "onZoom");
                        }
                        executeCmd(cmd);
                    }
                });
        gestureDetector = new GestureDetector(AppConfig.getAppContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                VaLog.debug(TAG, "onSingleTapUp");
                // A completed tap does not act directly; executeGesture first asks for the element
                // under the point, and the click is built once that GetRect result arrives.
                executeGesture(e, "Click");
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
                VaLog.debug(TAG, "onShowPress");
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                VaLog.debug(TAG, "onLongPress");
                // Long presses follow the same GetRect path as taps, with the type kept so the
                // result becomes a LongClick command.
                executeGesture(e, "LongClick");
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling counts as a slide only if, on some axis, speed exceeds 10 and travel
                // exceeds 100 pixels; for example x from 200 to 50 at velocity -800 passes (150 >
                // 100).
                boolean isRapidHorizontalMoved =
                        Math.abs(velocityX) > 10 && Math.abs(e1.getX() - e2.getX()) > 100;
                boolean isRapidVerticalMoved =
                        Math.abs(velocityY) > 10 && Math.abs(e1.getY() - e2.getY()) > 100;
                if (isRapidHorizontalMoved || isRapidVerticalMoved) {
                    VaLog.debug(TAG, "onFling from: {} to {}", e1.getEventTime(), e2.getEventTime());
                    Bundle bundle = new Bundle();
                    // Raw screen coordinates are truncated to int and sent together with the
                    // screen width, so the slide command carries the size it was recorded on.
                    bundle.putInt("para[origin_screen_width]", getScreenWidth());
                    bundle.putInt("para[start_point_x]", (int) e1.getRawX());
                    bundle.putInt("para[end_point_x]", (int) e2.getRawX());
                    bundle.putInt("para[start_point_y]", (int) e1.getRawY());
                    bundle.putInt("para[end_point_y]", (int) e2.getRawY());
                    String cmd = CommandFactory.createSlideCmd(SimulationLearn.getCommandConfig(), bundle);
                    executeCmd(cmd);
                } else {
                    VaLog.debug(TAG, "onFling ignore");
                    // A fling too short or slow to be a slide is replayed as a Click at its end
                    // point.
                    executeGesture(e2, "Click");
                }
                return false;
            }
        });
        // Replaces the 1080 default with the real display width before any command can be built.
        screenWidth = ScreenUtil.getDisplayMetrics(AppConfig.getAppContext()).widthPixels;
        commandConfig = CmdConfigParser.getJson(DEFAULT_CONFIG_PATH, new Bundle());
        frameworkRegistry.registerAms(this);
    }

    // Escapes a trailing ")" so it does not close the "(Text:" part early.
    public static String escapeTrailingParen(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (text.endsWith(")")) {
                // Only one trailing parenthesis is escaped; for example Save) becomes Save\\)
                // while inner parentheses stay as they are. Null or empty text is returned
                // unchanged.
                return text.substring(0, text.length() - 1) + "\\\\)";
            }
        }
        return text;
    }

    /**
     * Wraps the command and a perform tag in Intent extras and posts them to the ACTION unit;
     * perform is GetRect for point lookups and empty for commands that act on the screen, and
     * onCommandResult routes results on that tag.
     */
    public static void sendCommandMessage(String cmd, String perform) {
        Intent intent = new Intent();
        intent.putExtra("cmd", cmd);
        intent.putExtra("perform", perform);
        VaMessageBus.post(VaUnitName.ACTION,
                new VaMessage(PhoneEvent.SIMULATION_LEARN_SKILL, intent));
    }

    public static void applyClickCommand(String s, String lastActionType, MotionEvent lastGestureEvent) {
        VaLog.debug(TAG, "applay s is {}", s);
        // The rect JSON is parsed again here even though validateRectInfo already parsed it; a
        // null parse is reported the same way as a web view, with error code 1.
        RectInfo rectInfo = GsonUtils.fromJson(s, RectInfo.class);
        if (rectInfo == null || RectInfo.isWebViewInfo(rectInfo)) {
            VaLog.debug(TAG, "click webview");
            if (learningListener == null) {
                return;
            }
            learningListener.onLearnError(1);
            return;
        }
        String viewPath = GsonUtils.toJson(rectInfo.getViewPath());
        String pointCmd;
        // The point command is always built first as the fallback used when the element has
        // neither text nor a view path; it reads lastGestureEvent, so executeGesture must have
        // stored a gesture before this runs.
        if ("LongClick".equals(lastActionType)) {
            pointCmd =
                CommandFactory.createPointCmd(commandConfig, "LongClickPoint",
                    (int) lastGestureEvent.getRawX(), (int) lastGestureEvent.getRawY(), screenWidth);
        } else {
            pointCmd =
                CommandFactory.createPointCmd(commandConfig, "ClickPoint", (int) lastGestureEvent.getRawX(),
                    (int) lastGestureEvent.getRawY(), screenWidth);
        }
        String cmd = "";
        if (!TextUtils.isEmpty(rectInfo.getText()) || !TextUtils.isEmpty(viewPath)) {
            String textPart = "";
            if (!TextUtils.isEmpty(rectInfo.getText())) {
                // The text selector comes first; with text OK and view path ["a","b"] the result
                // is (Text:OK)|(ViewPath:[\"a\",\"b\"]), the quotes being escaped so the JSON list
                // can sit inside the command string.
                textPart = "(Text:" +
                        escapeTrailingParen(rectInfo.getText()) +
                        ")";
            }
            if (!TextUtils.isEmpty(viewPath)) {
                String viewPathPart = "(ViewPath:" +
                        viewPath.replace("\"", "\\\"") +
                        ")";
                if (TextUtils.isEmpty(textPart)) {
                    textPart =  viewPathPart;
                } else {
                    textPart +=  "|" + viewPathPart;
                }

            }
            
            // The rect array is ratio x, ratio y, then the raw x and y of the gesture, in that
            // order.
            cmd = buildRectCommand(lastActionType, textPart, new float[] {rectInfo.getRatioX(),
                            rectInfo.getRatioY(),
                            lastGestureEvent.getRawX(),
                            lastGestureEvent.getRawY()});

        }
        // An empty cmd means no text or view path was found, so the raw point command is sent
        // instead.
        if (TextUtils.isEmpty(cmd)) {
            sendCommandMessage(pointCmd, "");
        } else {
            sendCommandMessage(cmd, "");
        }
        return;
    }

    public static void handleCommandResult(Bundle bundle) {
        // A missing bundle, a nonzero code or an empty returned command all go to handleError,
        // which re-arms the overlay.
        if (bundle == null) {
            handleError(new PerformClickExecuteException("execute error"));
            return;
        }
        int resultCode = SecureIntentUtil.getSecureBundleInt(bundle, "code", -1);
        String cmdtobj = SecureIntentUtil.getSecureBundleString(bundle, "cmd");
        if (resultCode != 0 || TextUtils.isEmpty(cmdtobj)) {
            handleError(new PerformClickExecuteException("execute error"));
            return;
        }
        VaLog.debug(TAG, "save cmd:{}", cmdtobj);
        // saveCmd reports the learned command before optAfterCmdExecute re-arms the overlay, so
        // the listener hears the result first.
        saveCmd(cmdtobj);
        VaLog.debug(TAG, "opt after cmd execute");
        optAfterCmdExecute();
        return;
    }

    /**
     * Order matters. A null or unparseable rect stops silently, and a web view throws and goes to
     * handleError. A launcher tap consumed by openAppFromRect stops next. Only code 11 builds a
     * click command; any other code just re-arms the overlay.
     */
    public static void handleGetRectResult(Bundle bundle) {
        try {
            if (!validateRectInfo(bundle)) {
                return;
            }
            // openAppFromRect returns true when the tap is not on a launcher item or has no label,
            // letting processing continue; after it handles an app-open attempt it returns false
            // and the rect is not used further.
            if (!isAppInLaunch(bundle)) {
                return;
            }
            // Any code other than 11, including a missing one defaulting to -1, skips the click
            // and only restores the overlay.
            int resultCode = bundle.getInt("code", -1);
            VaLog.d(TAG, "resultcode={}", resultCode);
            if (resultCode == 11) {
                applyClickCommand(bundle.getString("msg"), lastActionType,
                        lastGestureEvent);
                return;
            }
            optAfterCmdExecute();
        } catch (WebViewNotSupportException e) {
            VaLog.error(TAG, "filterGetRec WebViewNotSupportException");
            handleError(e);
        }
    }

    /**
     * Only LongClick selects LongClickRect; Click, null and any other type build a ClickRect
     * command.
     */
    public static String buildRectCommand(String lastActionType, String rectPart, float[] rect) {
        if ("LongClick".equals(lastActionType)) {
            return CommandFactory.createRectCmd(commandConfig,
                    "LongClickRect", rectPart, rect, screenWidth);
        }
        return CommandFactory.createRectCmd(commandConfig,
                "ClickRect", rectPart, rect, screenWidth);
    }

    /**
     * The overlay is re-armed first, so it is restored even when no listener is set. A web view
     * error is reported as code 1, any other BaseSimulationException as code 4, and other
     * throwables are only logged.
     */
    public static void handleError(Throwable throwable) {
        VaLog.error(TAG, "opt error={}", throwable.getClass());
        optAfterCmdExecute();
        if (learningListener == null) {
            VaLog.error(TAG, "mListener={}", learningListener);
            return;
        }
        if (throwable instanceof BaseSimulationException) {
            if (throwable instanceof WebViewNotSupportException) {
                learningListener.onLearnError(1);
            } else {
                learningListener.onLearnError(4);
            }
        }
    }

    /**
     * The name is inverted from its use: true means keep processing the rect, false means stop,
     * including on a null bundle.
     */
    public static boolean isAppInLaunch(Bundle bundle) {
        if (bundle == null) {
            VaLog.i(TAG, "null bundle");
            return false;
        }
        String s = SecureIntentUtil.getSecureBundleString(bundle, "msg");
        boolean isAppInLaunch = openAppFromRect(s);
        VaLog.d(TAG, "isAppInLaunch={}", isAppInLaunch);
        return isAppInLaunch;
    }

    /**
     * Throws instead of returning false for a web view, so handleGetRectResult can report code 1
     * through handleError while a null bundle or unparseable rect stays silent.
     */
    public static boolean validateRectInfo(Bundle bundle) throws WebViewNotSupportException {
        if (bundle == null) {
            VaLog.i(TAG, "null bundle");
            return false;
        }
        String s = bundle.getString("msg");
        RectInfo rectInfo = GsonUtils.fromJson(s, RectInfo.class);
        if (rectInfo == null) {
            VaLog.i(TAG, "rectInfo is null");
            return false;
        }
        if (rectInfo.isWebView()) {
            throw new WebViewNotSupportException("not support web view");
        }
        return true;
    }

    public void setLearningResultListener(LearningResultListener listener) {
        learningListener = listener;
    }

    /**
     * Calls the listener without a null check, so callers must check it first, as
     * postCommandResult does before scheduling.
     */
    public static void notifySuccess(String command) {
        learningListener.onLearnSuccess(command);
    }

    /**
     * Undoes what executeGesture and executeCmd do before posting: the limited float view comes
     * back and the status returns to INTERCEPTING, which is the only status in which those methods
     * accept a new gesture.
     */
    public static void optAfterCmdExecute() {
        VaLog.debug(TAG, "optAfterCmdExecute ");
        CustomizeFloatWindowManager.getInstance().addFloatViewInterfaceLimited();
        CustomizeFloatWindowManager.getInstance().setStatus(CustomizeFloatWindowManager.InterceptStatus.INTERCEPTING);
    }

    @NonNull
    public static String pointCommandOf(String lastActionType) {
        if (TextUtils.equals(lastActionType, "Click")) {
            return "ClickPoint";
        }
        if (TextUtils.equals(lastActionType, "LongClick")) {
            return "LongClickPoint";
        }
        return "ClickPoint";
    }

    public static void saveCmd(String cmd) {
        try {
            // A JSON object with no keys counts as a failure and reports code 4; invalid JSON is
            // only logged, and the listener hears nothing.
            JSONObject cmdJson = new JSONObject(cmd);
            JSONArray names = cmdJson.names();
            if (names == null || names.length() == 0) {
                VaLog.i(TAG, "save cmd failed:");
                if (learningListener != null) {
                    learningListener.onLearnError(4);
                }
            } else {
                // For example {"a":1,"in_learning_mode":true} is reported with a, a delay of 100
                // and no in_learning_mode key.
                cmdJson.put("delay", 100);
                cmdJson.remove("in_learning_mode");
                if (SimulationLearn.learningListener != null) {
                    learningListener.onLearnSuccess(cmdJson.toString());
                }
            }
        } catch (JSONException jsonExp) {
            VaLog.error(TAG, "saveCmd JSONException");
        }
    }

    private static JSONObject getCommandConfig() {
        return commandConfig;
    }

    public static boolean openAppFromRect(String s) {
        RectInfo rectInfo = GsonUtils.fromJson(s, RectInfo.class);
        if (rectInfo == null) {
            VaLog.i(TAG, "rectInfo null");
            return false;
        }
        // Taps outside the launcher package are not app launches, so returning true hands them
        // back for normal click learning.
        if (!DmVaUtils.isLaunchPackageName(rectInfo.getPackageName())) {
            return true;
        }

        if (TextUtils.isEmpty(rectInfo.getText()) && TextUtils.isEmpty(rectInfo.getDesc())) {
            return true;
        }
        String subject = "";
        // The visible text is preferred over the description as the label used to look up the
        // package.
        if (!TextUtils.isEmpty(rectInfo.getText())) {
            subject = rectInfo.getText();
        } else if (!TextUtils.isEmpty(rectInfo.getDesc())) {
            subject = rectInfo.getDesc();
        } else {
            VaLog.debug(TAG, "recinfo and des both null");
        }

        // The label is resolved to a package name, which is also recorded for skill reporting even
        // when it is empty.
        String packageName = DmVaUtils.getPackageName(AppConfig.getAppContext(), subject);
        SkillReportUtils.setApkName(packageName);
        if (TextUtils.isEmpty(packageName) && learningListener != null) {
            learningListener.onLearnError(4);
        } else {
            // If instructions have already been recorded, a second app open is reported as
            // onLearnDoubleOpenApp rather than launching the app.
            if (CustomizeFloatWindowManager.getInstance().getInstructionSize() > 0 && learningListener != null) {
                learningListener.onLearnDoubleOpenApp();
            } else {
                Payload openPayLoad = new Payload();
                JsonObject jsonObj = new JsonObject();
                jsonObj.addProperty("packageName", packageName);
                jsonObj.addProperty("appName", packageName);
                openPayLoad.setJsonObject(jsonObj);
                // Launches the app through an OpenApp intention and reports the label and package
                // as the learned step.
                AppManager.SDK.submitIntentionAction(
                        new IntentionActionContent("OpenApp",
                                "Command", openPayLoad));
                if (SimulationLearn.learningListener != null) {
                    learningListener.onLearnSuccess("{\"subject\":\"" + subject + "\","
                            + "\"packageName\":\"" + packageName + "\"}");
                }
            }
        }
        // Every path that reaches here re-arms the overlay and returns false, so
        // handleGetRectResult stops without building a click.
        CustomizeFloatWindowManager.getInstance().addFloatViewInterfaceLimited();
        CustomizeFloatWindowManager.getInstance().setStatus(CustomizeFloatWindowManager.InterceptStatus.INTERCEPTING);
        return false;
    }

    public static void onCommandResult(Bundle bundle) {
        // The code and msg are only logged here; each handler reads its own fields from the bundle
        // again.
        int resultCode = SecureIntentUtil.safeGetInt(bundle, "code");
        String msg = SecureIntentUtil.getSecureBundleString(bundle, "msg");
        VaLog.debug(TAG, "cmd result code={}, msg={}", resultCode, msg);
        // Results tagged GetRect are point lookups from executeGesture; anything else is treated
        // as an executed command.
        if ("GetRect".equals(SecureIntentUtil.getSecureBundleString(bundle, "perform"))) {
            handleGetRectResult(bundle);
        } else {
            handleCommandResult(bundle);
        }
    }

    /**
     * release function.
     */
    public void release() {
        // Clears the main-activity cache before unregistering, so a later instance starts with a
        // fresh check.
        resetState();
        frameworkRegistry.unRegisterAms(this);
    }

    public final void resetState() {
        // The next isMainActEntered call will query the package manager again instead of returning
        // the cached value.
        mainActEntered = false;
        mainActCheckPending = true;
    }

    /**
     * set learning functiion.
     *
     * @param listener mListener set Function
     */
    public void setLearningListener(LearningResultListener listener) {
        learningListener = listener;
    }

    @Override
    public void activityPaused(ComponentName componentName) {
        VaLog.debug(TAG, "activityPaused");
    }

    @Override
    public void activityResumed(ComponentName componentName, int processId) {
        VaLog.d(TAG, "activityResumed:{}", componentName);
        if (learningListener == null) {
            VaLog.debug(TAG, "mListener is null");
            return;
        }
        if (CustomizeFloatWindowManager.isCustomizeShowing()) {
            String startPackageName = componentName.getPackageName();
            // Resumes of the launcher itself are not treated as the app being learned.
            if (startPackageName.contentEquals(PackageNameConst.LAUNCHER_PACKAGE)) {
                if (CustomizeFloatWindowManager.getInstance().getInstructionSize() > 0) {
                    learningListener.onLearnDoubleOpenApp();
                }
            } else {
                SkillReportUtils.setApkName(startPackageName);
                if (TextUtils.isEmpty(startPackageName)) {
                    learningListener.onLearnError(4);
                    CustomizeFloatWindowManager.getInstance().refreshInstructionView();
                } else if (!isMainActEntered(startPackageName, componentName.getClassName())) {
                    learningListener.onLearnError(3);
                } else {
                    String appName = PackageUtil.getAppName(AppConfig.getAppContext(),
                            startPackageName);
                    // The package name is used as both subject and packageName, with the display
                    // name added as appName.
                    learningListener.onLearnSuccess("{\"subject\":\"" +
                            startPackageName + "\"," +
                            "\"packageName\":\"" + startPackageName + "\"," +
                            "\"appName\":\"" + appName + "\"}");
                    SimulationService.setLearningPackageName(startPackageName);
                    CustomizeFloatWindowManager.getInstance().refreshInstructionView();
                }
                // The width is refreshed on each non-launcher resume so later commands use the
                // current display width.
                screenWidth = ScreenUtil.getDisplayMetrics(AppConfig.getAppContext()).widthPixels;
            }
        }
    }

    public final void executeCmd(String cmd) {
        VaLog.d(TAG, "execute cmd");
        // A command arriving while a previous one is still executing is dropped and the overlay
        // re-armed; otherwise the status moves to EXECUTORING so further gestures are rejected
        // until optAfterCmdExecute runs.
        if (CustomizeFloatWindowManager.getInstance().getStatus()
                != CustomizeFloatWindowManager.InterceptStatus.INTERCEPTING) {
            optAfterCmdExecute();
            return;
        } else {
            CustomizeFloatWindowManager.getInstance().setStatus(
                    CustomizeFloatWindowManager.InterceptStatus.EXECUTORING);
        }
        // The overlay is removed before the command is posted, so it is not in place while the
        // command runs.
        CustomizeFloatWindowManager.getInstance().removeFloatViewInterfaceLimited();
        sendCommandMessage(cmd, "");
    }

    /**
     * executegesture Function
     *
     * @param ev event
     * @param actionType actionType
     */
    public void executeGesture(MotionEvent ev, String actionType) {
        VaLog.d(TAG, "execute type: {}", actionType);
        // The same guard as executeCmd, so only one gesture or command is in flight at a time.
        if (CustomizeFloatWindowManager.getInstance().getStatus()
                != CustomizeFloatWindowManager.InterceptStatus.INTERCEPTING) {
            optAfterCmdExecute();
            return;
        } else {
            CustomizeFloatWindowManager.getInstance().setStatus(
                    CustomizeFloatWindowManager.InterceptStatus.EXECUTORING);
        }
        CustomizeFloatWindowManager.getInstance().removeFloatViewInterfaceLimited();
        // Instead of clicking, this asks for the element at the raw point; the answer comes back
        // through onCommandResult as a GetRect result.
        String getRectCmd =
                CommandFactory.createPointCmd(commandConfig, "GetRect",
                        (int) ev.getRawX(), (int) ev.getRawY(), screenWidth);
        VaLog.debug(TAG, "observable->{};command={}", "GetRect", getRectCmd);
        sendCommandMessage(getRectCmd, "GetRect");
        // The gesture and its type are stored after the message is posted and are read later by
        // handleGetRectResult to build the click.
        lastGestureEvent = ev;
        lastActionType = actionType;
    }

    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    public ScaleGestureDetector getScaleGestureDetector() {
        return scaleGestureDetector;
    }

    private float getLastScaleFactor() {
        return lastScaleFactor;
    }

    private void setLastScaleFactor(float factor) {
        lastScaleFactor = factor;
    }

    private static int getScreenWidth() {
        return screenWidth;
    }

    /**
     * post command result.
     * @param wrapedCommand wrapedCommand
     */
    public void postCommandResult(String wrapedCommand) {
        // The wrapped command is unwrapped using the shared config, and notifySuccess is scheduled
        // on the main thread 50 milliseconds later; nothing is posted when no listener is set.
        String command = CommandFactory.unwrapCommand(commandConfig, wrapedCommand);
        if (learningListener != null) {
            AppExecutors.getMainHandler().postDelayed(() -> notifySuccess(command), 50L);
        }
    }

    public final boolean isMainActEntered(String packageName, String className) {
        VaLog.d(TAG, "isMainActEntered");
        // After the first check the cached result is returned until resetState sets the pending
        // flag again.
        if (!mainActCheckPending) {
            return mainActEntered;
        }

        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager packageManager = AppConfig.getAppContext().getPackageManager();
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
        // Only the first launcher activity of the package is compared; for example, if com.x
        // resumes with its launcher class the result becomes true, and a resume of any other class
        // leaves it false.
        for (ResolveInfo resolveInfo : resolveInfoList) {
            if (!packageName.equals(resolveInfo.activityInfo.packageName)) {
                continue;
            }
            if (!TextUtils.isEmpty(className) && className.equals(resolveInfo.activityInfo.name)) {
                // This only ever sets true; a false result comes from the value cleared by
                // resetState.
                mainActEntered = true;
            }
            break;
        }
        // The flag is cleared even when no launcher activity matched, so a false result is also
        // cached.
        mainActCheckPending = false;
        VaLog.d(TAG, "isMainActEntered:{}", mainActEntered);
        return mainActEntered;
    }

    /**
     * RectInfo
     */
    public static class RectInfo {
        /**
         * Field names map to the JSON keys of the GetRect result message through Gson, which can
         * use the private no-argument constructor below.
         */
        @SerializedName("Id") private String id;

        @SerializedName("Text") private String text;

        @SerializedName("Desc") private String desc;

        @SerializedName("PackageName") private String packageName;

        /**
         * The two ratios become the first two values of the rect array passed to the rect command
         * builder.
         */
        @SerializedName("ratio_x") private float ratioX;

        @SerializedName("ratio_y") private float ratioY;

        /**
         * Drives both web-view checks: validateRectInfo throws on it, and applyClickCommand
         * reports code 1.
         */
        @SerializedName("isWebView") private boolean webView;

        /**
         * Kept as an untyped list and serialized back to JSON when the view-path selector is
         * built.
         */
        @SerializedName("ViewPath") private List viewPath;

        private RectInfo() {
        }

        /**
         * Expects a non-null argument; applyClickCommand checks for null before calling it.
         */
        public static boolean isWebViewInfo(RectInfo rectInfo) {
            if (rectInfo.webView) {
                return true;
            }
            return false;
        }

        /**
         * get desc
         *
         * @return desc
         */
        public String getDesc() {
            return desc;
        }

        /**
         * get packageName
         *
         * @return packageName
         */
        public String getPackageName() {
            return packageName;
        }

        /**
         * get ratioX
         *
         * @return ratioX
         */
        public float getRatioX() {
            return ratioX;
        }

        /**
         * get ratioY
         *
         * @return ratioY
         */
        public float getRatioY() {
            return ratioY;
        }

        /**
         * get text
         *
         * @return text
         */
        public String getText() {
            return text;
        }

        /**
         * get viewPath
         *
         * @return viewPath
         */
        public List getViewPath() {
            return viewPath;
        }

        /**
         * get is webview
         *
         * @return webview is
         */
        public boolean isWebView() {
            return webView;
        }
    }
}
