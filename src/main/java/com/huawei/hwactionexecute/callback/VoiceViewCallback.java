/*
 * Carries out a parsed voice command against the current activity's views. executeVoiceOperate
 * parses the match flow, maps its action to an order type and routes it to clicking, text input,
 * play control, back presses, scrolling or focus paging, returning an integer status. The activity
 * and its root views are held only through weak references set by setActivity and setRootViews, so
 * each path rechecks them before use. TV clicks and searches post follow-up work to a main-looper
 * Handler, created on demand, whose messages handleMessage hands to ViewClickHelper.
 */
package com.huawei.hwactionexecute.callback;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.huawei.hwactionexecute.helper.PlayControlHelper;
import com.huawei.hwactionexecute.helper.ViewClickHelper;
import com.huawei.hwactionexecute.manager.SpecialSceneManager;
import com.huawei.hwactionexecute.scroll.ScrollHelper;
import com.huawei.hwactionexecute.util.Action;
import com.huawei.hwactionexecute.util.ViewHelper;
import com.huawei.hwcontentmatch.bean.VisibleOperateResultBean;
import com.huawei.hwcontentmatch.match.MatchResultInfoMgr;
import com.huawei.hwcontentmatch.util.StringUtil;
import com.huawei.hwviewfetch.util.ViewAttributesUtil;
import com.huawei.tools.FuncRunStatistic;
import com.huawei.voice.cs.viewclick.NodeUtil;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 语音点击回调
 *
 */
public class VoiceViewCallback {
    public static final String TAG = "VoiceViewCallback";

    /**
     * The list may be collected at any time, so every reader checks both the reference and its
     * referent before iterating.
     */
    public WeakReference<ArrayList<View>> rootViewsRef;

    public WeakReference<Activity> activityRef;

    /**
     * Kept as a plain string so per-page rules can still be chosen after the activity is gone; a
     * null activity leaves the previous name in place.
     */
    public String activityClassName;

    /**
     * Null until ensureHandler runs; once created it is reused for the lifetime of this callback.
     */
    public Handler mHandler;

    /**
     * 根据目标View与当前View的位置发送上下方向键
     *
     * @param view 当前View
     * @param targetView 目标View
     * @return 发送按键后的焦点View
     */
    public static View moveFocusToward(View view, View targetView) {
        // Compares vertical ranges only. With the target's bottom at 100 and the view's top at 300
        // the target lies wholly above, so DPAD_UP is sent; if the ranges overlap, no key is sent
        // and the current focus is returned.
        Rect targetRect = NodeUtil.getLocationOnScreen(targetView);
        Rect viewRect = NodeUtil.getLocationOnScreen(view);
        if (targetRect.bottom < viewRect.top) {
            Action.dispatchRemoteKey(view.getRootView(), KeyEvent.KEYCODE_DPAD_UP,
                    "handleRemoteController KEYCODE_DPAD_UP!");
        }
        if (targetRect.top > viewRect.bottom) {
            Action.dispatchRemoteKey(view.getRootView(), KeyEvent.KEYCODE_DPAD_DOWN,
                    "handleRemoteController KEYCODE_DPAD_DOWN!");
        }
        return view.getRootView().findFocus();
    }

    /**
     * 设置当前Activity
     *
     * @param activity 当前Activity
     */
    public void setActivity(Activity activity) {
        // The reference is replaced even for a null activity, while the class name is only
        // refreshed for a real one.
        activityRef = new WeakReference<>(activity);
        if (activity != null) {
            activityClassName = activity.getClass().getName();
        }
    }

    /**
     * 设置根节点集合
     *
     * @param rootViewsRef 根节点集合
     */
    public void setRootViews(WeakReference<ArrayList<View>> rootViewsRef) {
        this.rootViewsRef = rootViewsRef;
    }

    /**
     * 语音滚动
     *
     * @param orderType 控制指令
     * @return 操作状态
     */
    public int performScroll(boolean isOOBE, int orderType) {
        if (activityRef == null) {
            return 0;
        }
        // No current view is given, so the scroller picks its own target; a cleared reference
        // passes null through as the activity.
        ScrollHelper.MyScrollInterface scroller = ScrollHelper.createViewScroller(isOOBE, activityRef.get(), null);
        // Order types 6, 7, 4 and 5 mean up, down, left and right; any other value does nothing,
        // and the method returns 0 in every case that gets past the null check.
        switch (orderType) {
            case 6:
                scroller.scrollUp();
                break;
            case 7:
                scroller.scrollDown();
                break;
            case 4:
                scroller.scrollLeft();
                break;
            case 5:
                scroller.scrollRight();
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * 根据Match结果执行点击操作
     *
     * @param flow 匹配结果
     * @return 操作状态
     */
    public int clickMatchView(String flow) {
        // Status values here: 101 for a null flow, 102 for unparseable input or missing roots, 201
        // when nothing matches, otherwise whatever performClickView returns.
        if (flow == null) {
            return 101;
        }
        try {
            VisibleOperateResultBean result = MatchResultInfoMgr.parseVisibleOperate(flow);
            if (result == null) {
                return 102;
            }
            String focusId = result.getFocusId();
            if (rootViewsRef == null || rootViewsRef.get() == null || focusId == null) {
                VoiceLogUtil.logWarning(TAG, "clickMatchView : root == null");
                return 102;
            }
            // Only the first entry's value is clicked; which entry comes first depends on the map
            // returned by getMatchViews.
            Map<View, View> viewMap = ViewAttributesUtil.getMatchViews(rootViewsRef.get(), focusId);
            if (viewMap.isEmpty()) {
                VoiceLogUtil.logInfo(TAG, "clickMatchView can't find the match view");
                return 201;
            }
            Iterator<Map.Entry<View, View>> iterator = viewMap.entrySet().iterator();
            if (iterator.hasNext()) {
                Map.Entry<View, View> next = iterator.next();
                View clickView = next.getValue();
                return Action.performClickView(clickView);
            }
        } catch (JsonSyntaxException exception) {
            // Malformed JSON in the flow falls through to the final 102.
            VoiceLogUtil.logError(TAG, "clickMatchView FATAL JsonSyntaxException!");
        }
        return 102;
    }

    /**
     * 语音指令分发
     *
     * @param result 匹配结果
     * @return 操作状态
     */
    public final int dispatchVoiceControl(boolean isTV, String result, String focusId, List<String> focusIds,
                                          boolean isVideoPlayer) {
        // Search and input intents are checked first on both device types; only after that does
        // the TV branch choose between play control and a plain focus-driven click.
        if (StringUtil.isSearchOrInputIntent(result)) {
            if (isTV) {
                return inputTvSearch(result, focusId, focusIds);
            }
            return inputPhoneSearch(result, focusId);
        }
        if (isTV) {
            if (isVideoPlayer) {
                return performPlayControl(result, focusId, focusIds);
            }
            return performClickTv(focusId);
        }
        return performClick2(focusId);
    }


    /**
     * 处理播放控制指令
     *
     * @param result 匹配结果
     * @return 操作状态
     */
    public final int performPlayControl(String result, String focusId, List<String> focusIds) {
        // A fresh helper is built per command and given the same weak references, so it sees the
        // same window state as this callback.
        PlayControlHelper playControlHelper = new PlayControlHelper();
        playControlHelper.setActivity(activityRef);
        playControlHelper.setRootViews(rootViewsRef);
        // The first two commands are matched with contains, so they also fire when the text holds
        // more words; they select mode 1 and mode 0.
        if (result.contains("\u5feb\u9000")) {
            return playControlHelper.executePlayControl(result, focusId, focusIds, 1);
        } else if (result.contains("\u5feb\u8fdb")) {
            return playControlHelper.executePlayControl(result, focusId, focusIds, 0);
        } else if ("\u6682\u505c".equals(result) || "\u64ad\u653e".equals(result)) {
            // For this one player activity the pause and play commands are not handled here and
            // end in 201.
            if (!"com.tencent.qqmusictv.player.ui.MediaPlayerActivity".equals(activityClassName)) {
                return playControlHelper.executePlayControl(result, focusId, focusIds,
                        "\u6682\u505c".equals(result) ? 2 : 3);
            }
        } else if ("\u9000\u51fa\u5168\u5c4f".equals(result)) {
            return playControlHelper.executePlayControl(result, focusId, focusIds, 4);
        } else if ("\u5168\u5c4f".equals(result)) {
            return playControlHelper.executePlayControl(result, focusId, focusIds, 5);
        } else {
            VoiceLogUtil.debugLongMessage(TAG, "VoiceControl : result " + result);
        }
        return 201;
    }

    /**
     * 页面动作跳转
     *
     * @param orderType 控制指令
     * @return 操作状态
     */
    public final int dispatchPageAction(boolean isTV, int orderType) {
        FuncRunStatistic funcRunStatistic = new FuncRunStatistic("MODULE_EXECUTE", "EXECUTE_PAGE");
        funcRunStatistic.start();
        // Phone builds return 601 before the root views are inspected.
        if (!isTV) {
            return 601;
        }

        if (rootViewsRef == null || rootViewsRef.get() == null || rootViewsRef.get().isEmpty()) {
            return 102;
        }
        // The focus step is sent to every root window; order type 9 moves focus up and 10 moves it
        // down, anything else is only logged.
        for (View rootView : rootViewsRef.get()) {
            if (orderType == 9) {
                ViewHelper.postHandleFocus(rootView, View.FOCUS_UP, KeyEvent.KEYCODE_DPAD_UP, 1);
            } else if (orderType == 10) {
                ViewHelper.postHandleFocus(rootView, View.FOCUS_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, 1);
            } else {
                VoiceLogUtil.debugLongMessage(TAG, "dispatchPageAction : orderType " + orderType);
            }
        }
        funcRunStatistic.reportElapsed();
        return 0;
    }

    /**
     * 滚动指令
     *
     * @param orderType 指令
     * @param curViewId 当前View
     */
    public final void dispatchScrollAction(boolean isOOBE, int orderType, String curViewId) {
        VoiceLogUtil.logInfo(TAG, "dispatchScrollAction enter");
        FuncRunStatistic funcRunStatistic = new FuncRunStatistic("MODULE_EXECUTE", "EXECUTE_SCROLL");
        funcRunStatistic.start();
        Optional<View> curView = Optional.empty();
        // The scroll anchor is looked up only when both an id and the root list exist; otherwise
        // the scroller gets null.
        if (curViewId != null && rootViewsRef != null) {
            curView = ViewAttributesUtil.findViewById(rootViewsRef.get(), curViewId);
        }
        if (activityRef == null) {
            return;
        }
        // executeVoiceOperate supplies its isTV flag as isOOBE here.
        ScrollHelper.MyScrollInterface scroller =
                ScrollHelper.createViewScroller(isOOBE, activityRef.get(), curView.orElse(null));
        switch (orderType) {
            case 6:
                scroller.scrollUp();
                break;
            case 7:
                scroller.scrollDown();
                break;
            case 4:
                scroller.scrollLeft();
                break;
            case 5:
                scroller.scrollRight();
                break;
            default:
                break;
        }
        funcRunStatistic.reportElapsed();
    }

    /**
     * 手机返回逻辑
     */
    public final void executeBackPress() {
        if (rootViewsRef == null || rootViewsRef.get() == null || rootViewsRef.get().isEmpty()) {
            VoiceLogUtil.logWarning(TAG, "executeBackPress : root == null");
            return;
        }
        if (activityRef == null || activityRef.get() == null) {
            VoiceLogUtil.logWarning(TAG, "executeBackPress : mActivity == null");
            return;
        }
        View decorView = activityRef.get().getWindow().getDecorView();
        VoiceLogUtil.debugLongMessage(TAG, "VoiceControl : executeBackPress decorView: " + decorView.toString());
        // A back key goes to each root in turn; once the decor view is reached on a page that
        // needs a double back, a second key is sent and the loop stops, so later roots get none.
        for (View rootView : rootViewsRef.get()) {
            Action.postBackKeyToView(rootView);
            if (rootView == decorView && NodeUtil.isNeedDoubleClick(activityClassName)) {
                VoiceLogUtil.logInfo(TAG, "VoiceControl : executeBackPress : need double click");
                Action.postBackKeyToView(decorView);
                break;
            }
        }
    }

    /**
     * Tv返回逻辑
     */
    public final void handleTvBackPress() {
        if (rootViewsRef != null && rootViewsRef.get() != null) {
            rootViewsRef.get().forEach(rootView -> Action.postBackKeyToView(rootView));
        }
        VoiceLogUtil.debugLongMessage(TAG, "VoiceControl : onSuccessTV TYPE_BACK_PRESS: " + activityClassName);
        // 需要二次返回的页面，延时再执行一次返回
        if (NodeUtil.isNeedDoubleClick(activityClassName)) {
            // The second back is always posted through the handler; only the named activity waits
            // 200 ms, every other page gets a zero delay.
            int delay = 0;
            if ("com.douyu.xl.douyutv.activity.MainActivity".equals(activityClassName)) {
                delay = 200;
            }
            ensureHandler();
            mHandler.postDelayed(() -> {
                performDoubleBack();
            }, delay);
        }
    }

    /**
     * Creates the handler once, on the main looper, with a callback that routes every message to
     * handleMessage; later calls return early.
     */
    public final void ensureHandler() {
        if (mHandler != null) {
            return;
        }
        mHandler = new Handler(Looper.getMainLooper(), message -> {
            return handleMessage(message);
        });
    }

    public final void performDoubleBack() {
        VoiceLogUtil.logInfo(TAG, "DOUBLE BACK: ");
        // The decor view is read when the delayed task runs, so it targets whichever activity is
        // current at that moment.
        if (activityRef != null && activityRef.get() != null) {
            Action.postBackKeyToView(activityRef.get().getWindow().getDecorView());
        }
    }

    /**
     * 执行语音操作
     *
     * @param isTV tv or phone
     * @param flow 需要点击命令
     * @return 操作状态
     */
    public int executeVoiceOperate(boolean isTV, String flow) {
        FuncRunStatistic funcRunStatistic = new FuncRunStatistic("MODULE_EXECUTE", "EXECUTE_CALL_BACK_EXECUTE");
        funcRunStatistic.start();
        VoiceLogUtil.debugLongMessage(TAG, "execute " + (isTV ? "tv" : "phone") + " onSuccess flow =  " + flow);
        VisibleOperateResultBean result = MatchResultInfoMgr.parseVisibleOperate(flow);
        // A null bean and a bean without params are treated alike and report 101.
        VisibleOperateResultBean.OperateParams params = result != null ? result.getParams() : null;
        if (params == null) {
            funcRunStatistic.reportElapsed();
            return 101;
        }

        // Created before dispatch so that the TV click and search paths below can post to the
        // handler.
        ensureHandler();

        String focusId = result.getFocusId();

        String action = params.getAction();
        int orderType = MatchResultInfoMgr.getOrderType(action);
        VoiceLogUtil.logInfo(TAG, "VoiceControl : orderType = " + orderType + " action = " + action);
        // Order type 1 is a control command, 2 is back, 4 to 7 scroll and 9 or 10 page; the
        // branches that return directly skip the elapsed report below.
        switch (orderType) {
            case 1:
                // The params name is passed on as the command text that the search and
                // play-control checks inspect.
                return dispatchVoiceControl(isTV, params.getName(), focusId, result.getFocusIds(), result.isPlayer());

            case 2:
                if (isTV) {
                    handleTvBackPress();
                } else {
                    executeBackPress();
                }
                break;

            case 6:
            case 7:
            case 4:
            case 5:
                dispatchScrollAction(isTV, orderType, focusId);
                break;

            case 9:
            case 10:
                return dispatchPageAction(isTV, orderType);

            default:
                VoiceLogUtil.debugLongMessage(TAG, "dispatchPageAction : orderType " + orderType);
        }
        funcRunStatistic.reportElapsed();
        return 0;
    }

    /**
     * 点击手机匹配的节点
     *
     * @param viewId 需要点击View的Id
     * @return 操作状态
     */
    public final int performClick2(String viewId) {
        VoiceLogUtil.debugLongMessage(TAG, "VoiceControl : performClick viewId = " + viewId);
        if (viewId == null) {
            return 101;
        }
        // Coordinate ids are tapped at the rectangle's center: left 100, top 200, right 300,
        // bottom 400 gives (200, 300), and division by 2.0f keeps half pixels, so a 0 to 5 span
        // gives 2.5.
        if (viewId.startsWith("Rect(")) {
            Optional<Rect> rectOp = ViewHelper.parseRect(viewId);
            if (!rectOp.isPresent()) {
                return 102;
            }
            Rect rect = rectOp.get();
            float pointX = (rect.left + rect.right) / 2.0f;
            float pointY = (rect.top + rect.bottom) / 2.0f;
            if (activityRef == null) {
                return 102;
            }
            // Only the reference is checked above; a cleared referent is still passed to
            // clickAtPointInActivity.
            Action.clickAtPointInActivity(activityRef.get(), pointX, pointY);
            return 0;
        }
        if (rootViewsRef == null || rootViewsRef.get() == null) {
            VoiceLogUtil.logWarning(TAG, "performClick : root == null");
            return 102;
        }
        Map<View, View> viewMap = ViewAttributesUtil.getMatchViews(rootViewsRef.get(), viewId);
        if (viewMap.isEmpty()) {
            VoiceLogUtil.logInfo(TAG, "performClick can't find the match view");
            return 201;
        }
        Iterator<Map.Entry<View, View>> iterator = viewMap.entrySet().iterator();
        if (iterator.hasNext()) {
            Map.Entry<View, View> next = iterator.next();
            View clickView = next.getValue();
            VoiceLogUtil.logInfo(TAG, "performClick find clickView");
            // The package name may be null when the activity has been collected, and 0 is returned
            // whatever the click does.
            Activity activity = activityRef != null ? activityRef.get() : null;
            String packageName = activity != null ? activity.getPackageName() : null;
            Action.performClickInPackage(packageName, clickView);
            return 0;
        }
        return 201;
    }

    /**
     * 点击Tv匹配的节点
     *
     * @param viewId 需要点击View的Id
     * @return 操作状态
     */
    public final int performClickTv(String viewId) {
        VoiceLogUtil.logInfo(TAG, "performClickTvCurThread enter!");
        VoiceLogUtil.debugLongMessage(TAG, "performClickTvCurThread viewId = (" + viewId + ")");

        // A null id or reference gives 101; a cleared root list is still passed on to
        // getMatchViews.
        if (viewId == null || rootViewsRef == null) {
            return 101;
        }
        Map<View, View> viewMap = ViewAttributesUtil.getMatchViews(rootViewsRef.get(), viewId);
        if (viewMap.isEmpty()) {
            VoiceLogUtil.logWarning(TAG, "performClickTvCurThread no the match view was found!");
            return 201;
        }
        Iterator<Map.Entry<View, View>> iterator = viewMap.entrySet().iterator();
        if (!iterator.hasNext()) {
            return 201;
        }

        Map.Entry<View, View> next = iterator.next();
        View clickView = next.getValue();
        // The key is the view expected to hold focus; findFocus returning null means neither it
        // nor any descendant has focus now.
        View curFocusView = next.getKey();
        if (curFocusView.findFocus() == null) {
            VoiceLogUtil.logWarning(TAG, "performClickTvCurThread: lost curFocusView");
            // 该页面的按钮未获焦时，主动请求焦点后再点击
            if ("com.hpplay.happyplay.runtime.PluginDefaultProxyActivity".equals(activityClassName)
                    && "android.widget.Button".equals(clickView.getClass().getName())) {
                // For this page the focus request is posted and the method goes straight on to the
                // click without waiting for it.
                curFocusView.post(() -> {
                    curFocusView.requestFocus();
                });

            } else {
                // 视图未获焦时的特殊处理
                if (SpecialSceneManager.handleNotClickableView(curFocusView, clickView)) {
                    return 0;
                }
                return 701;
            }
        }
        ensureHandler();
        // The handler is passed so ViewClickHelper can post messages that come back through
        // handleMessage.
        return ViewClickHelper.handleTvClick(clickView, activityClassName, curFocusView, mHandler);
    }

    /**
     * Every message is consumed, since true is always returned; 259 and 260 are fanned out to each
     * root view, the other known codes go to one ViewClickHelper handler each.
     */
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 258:
                ViewClickHelper.handleRequestFocusMessage(msg);
                break;
            case 257:
                Object object = msg.obj;
                if (object instanceof View) {
                    ViewClickHelper.tvPerformClick((View) object, mHandler);
                }
                break;
            case 256:
                ViewClickHelper.handlePerformClickMessage(msg, mHandler);
                break;
            case 263:
                ViewClickHelper.handleInvokeMessage(msg);
                break;
            case 264:
                ViewClickHelper.handleClearSiblingMessage(msg);
                break;
            case 265:
                ViewClickHelper.handleFocusableMessage(msg);
                break;
            case 261:
                ViewClickHelper.toggleCheckable(msg.obj);
                break;
            case 262:
                ViewClickHelper.handleScrollByMessage(msg);
                break;
            case 259:
                if (rootViewsRef != null && rootViewsRef.get() != null) {
                    rootViewsRef.get().forEach(rootView -> processViewMessage(msg, rootView));
                }
                break;
            case 260:
                if (rootViewsRef != null && rootViewsRef.get() != null) {
                    rootViewsRef.get().forEach(rootView -> sendViewMessage(msg, rootView));
                }
                break;
            default:
                break;
        }
        return true;
    }

    public static void processViewMessage(Message msg, View view) {
        ViewClickHelper.handleClearFocusMessage(msg, view);
    }

    public static void sendViewMessage(Message msg, View rootView) {
        ViewClickHelper.handleKeyEventMessage(rootView, msg);
    }

    /**
     * Clicks the field first and ignores that status, then blocks the calling thread for 100 ms
     * before looking the same id up again to fill it in.
     */
    public final int inputPhoneSearch(String result, String viewId) {
        VoiceLogUtil.debugLongMessage(TAG, "phoneSearchEdit enter" + result);
        // 先点击搜索框
        performClick2(viewId);
        try {
            // 等待100ms后执行
            Thread.sleep(100);
        } catch (InterruptedException exception) {
            VoiceLogUtil.logError(TAG, "sleep 100 exception" + exception.getMessage());
        }
        VoiceLogUtil.debugLongMessage(TAG, "searchEdit viewId = " + viewId);
        if (viewId == null) {
            return 101;
        }
        if (rootViewsRef == null || rootViewsRef.get() == null) {
            return 102;
        }
        Map<View, View> viewMap = ViewAttributesUtil.getMatchViews(rootViewsRef.get(), viewId);
        if (viewMap.isEmpty()) {
            VoiceLogUtil.logInfo(TAG, "searchEdit no the match view was found!");
            return 201;
        }
        Iterator<Map.Entry<View, View>> iterator = viewMap.entrySet().iterator();
        if (!iterator.hasNext()) {
            return 201;
        }
        Map.Entry<View, View> entry = iterator.next();
        View tvView = entry.getValue();

        // Only an EditText receives text; for any other match the method still returns 0.
        if (tvView instanceof EditText) {
            //搜索框 去除前两个字的搜索控制词，保留搜索内容
            String searchContent = result.substring(2);
            VoiceLogUtil.debugLongMessage(TAG, "searchEdit EditText text " + searchContent);
            // View需要在UI线程刷新
            EditText editText = (EditText) tvView;
            editText.post(() -> setTextAndSubmit(editText, searchContent));
        }
        VoiceLogUtil.logInfo(TAG, "phoneSearchEdit exit");
        return 0;
    }

    /**
     * Sets the text, moves the cursor to the end, clicks the field and then fires an editor action
     * using the field's imeOptions value as the action code.
     */
    public static void setTextAndSubmit(EditText editText, String contents) {
        editText.setText(contents);
        editText.setSelection(contents.length());
        editText.callOnClick();
        int imeOptions = editText.getImeOptions();
        editText.onEditorAction(imeOptions);
    }

    /**
     * A focusable match gets the text and is then clicked through performClickTv with the same id;
     * a non-focusable one falls back to clicking each id in turn.
     */
    public final int inputTvSearch(String result, String viewId, List<String> ids) {
        VoiceLogUtil.debugLongMessage(TAG, "searchEdit viewId = (" + viewId + ")");
        // 在搜索框内输入文本，并触发搜索
        if (viewId == null || rootViewsRef == null) {
            return 101;
        }
        Map<View, View> viewMap = ViewAttributesUtil.getMatchViews(rootViewsRef.get(), viewId);
        if (viewMap.isEmpty()) {
            VoiceLogUtil.logInfo(TAG, "searchEdit no the match view was found!");
            return 201;
        }
        //搜索框 剔除前两个字的搜索控制词，保留搜索内容
        String tvSearchContent = result.substring(2);
        VoiceLogUtil.debugLongMessage(TAG, "searchEdit search " + tvSearchContent);
        Iterator<Map.Entry<View, View>> iterator = viewMap.entrySet().iterator();
        if (!iterator.hasNext()) {
            return 201;
        }
        Map.Entry<View, View> entry = iterator.next();
        View tvView = entry.getValue();
        if (tvView.isFocusable()) { //能够搜索框获取焦点
            if (tvView instanceof EditText) {
                VoiceLogUtil.debugLongMessage(TAG, "searchEdit EditText text " + tvSearchContent);
                VoiceLogUtil.logInfo(TAG, "searchEdit the match view is EditText!");
                ((EditText) tvView).clearComposingText();
                ((EditText) tvView).setText(tvSearchContent);
            } else if (tvView instanceof TextView) {
                VoiceLogUtil.debugLongMessage(TAG, "searchEdit TextView text " + tvSearchContent);
                VoiceLogUtil.logInfo(TAG, "searchEdit the match view is EditText!");
                ((TextView) tvView).setText(tvSearchContent);
            } else {
                VoiceLogUtil.logInfo(TAG, "searchEdit search not TextView or EditText");
            }
            //点击触发搜索
            return performClickTv(viewId);
        } else { //不能获取焦点点击按钮
            return searchAndClickTv(ids, 0);
        }
    }

    /**
     * Handles ids[index] and posts one performSearchClick per matched view; those tasks schedule
     * the next index, so the ids are worked through one at a time.
     */
    public final int searchAndClickTv(List<String> ids, int index) {
        if (ids == null || index >= ids.size()) {
            VoiceLogUtil.logInfo(TAG, "searchPerformClickTv ids is null");
            return 102;
        }
        String curViewId = ids.get(index);
        Map<View, View> viewMap = ViewAttributesUtil.getMatchViews(rootViewsRef.get(), curViewId);
        if (viewMap.isEmpty()) {
            VoiceLogUtil.logInfo(TAG, "searchPerformClickTv no the match view was found!");
            return 201;
        }

        ensureHandler();
        Iterator<Map.Entry<View, View>> iterator = viewMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<View, View> next = iterator.next();
            View tvView = next.getValue();
            final Optional<View> clickView = ViewHelper.getClickableView(tvView);
            final Optional<View> focusView = ViewHelper.findFocusableView(tvView);
            // The lookups run now, while the focus and click themselves run later on the main
            // looper.
            mHandler.post(() -> performSearchClick(focusView, clickView, tvView, index, ids));
        }
        return 0;
    }

    /**
     * Moves the chain on by one id; its status is dropped, so a gap in the chain ends it silently.
     */
    public final void continueSearchClick(List ids, int index) {
        searchAndClickTv(ids, index + 1);
    }

    /**
     * 获焦并点击匹配的节点，之后继续处理下一个节点
     *
     * @param focusView 可获焦的View
     * @param clickView 可点击的View
     * @param tvView 匹配的View
     * @param index 当前节点序号
     * @param ids 节点Id集合
     */
    public final void performSearchClick(Optional<View> focusView, Optional<View> clickView, View tvView, int index,
                                         List<String> ids) {
        VoiceLogUtil.logInfo(TAG, "searchPerformClickTv focusable class name ");
        focusView.ifPresent(view -> {
            view.requestFocus();
        });
        if (!clickView.isPresent()) {
            Action.postKeyEventToView(tvView, KeyEvent.KEYCODE_DPAD_CENTER, "searchPerformClickTv");
            VoiceLogUtil.logInfo(TAG, "searchPerformClickTv not find the focusable and clickable view");
        } else {
            boolean clickResult = clickView.get().performClick();
            VoiceLogUtil.logInfo(TAG, "searchPerformClickTv not found Focusable View; " + clickResult);
        }
        // The last id schedules nothing, so for three ids the chain runs for index 0, 1 and 2 and
        // then stops.
        if (index < ids.size() - 1) {
            // 间隔200ms后点击下一个节点
            mHandler.removeCallbacksAndMessages(ids);
            mHandler.postAtTime(() -> {
                continueSearchClick(ids, index);
            }, ids, SystemClock.uptimeMillis() + 200);
        }
    }
}
