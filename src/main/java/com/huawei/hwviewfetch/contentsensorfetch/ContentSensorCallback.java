/*
 * Answers content-sensor requests inside the app process. It checks the incoming bundle, parses
 * the activity's root views into ViewNodeInfo lists, and sends them back through the bundle's
 * AttributesResultReceiver binder together with the screen size and a ThirdProcessCallback stub.
 * Each parse replaces mActivityViews, a weak reference whose list mActivityViewsHolder holds
 * strongly, and hands it to voiceViewCallback. The stub then serves later calls from the receiving
 * side: clicks, keys and scrolls go to Action or voiceViewCallback, and icon fetches look up view
 * ids among the roots stored by the last parse. The stub methods catch Exception and log it
 * instead of throwing.
 */
package com.huawei.hwviewfetch.contentsensorfetch;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;

import com.huawei.hwactionexecute.callback.VoiceViewCallback;
import com.huawei.hwactionexecute.util.Action;
import com.huawei.hwcommon.util.DisplayUtil;
import com.huawei.hwviewfetch.AttributesResultReceiver;
import com.huawei.hwviewfetch.ImageResultReceiver;
import com.huawei.hwviewfetch.ThirdProcessCallback;
import com.huawei.hwviewfetch.info.FetchImageParams;
import com.huawei.hwviewfetch.info.ViewNodeInfo;
import com.huawei.hwviewfetch.util.ViewAttributesUtil;
import com.huawei.tools.RuntimeStatistic;
import com.huawei.voice.cs.viewclick.NodeUtil;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class ContentSensorCallback {
    private static final String TAG = "ContentSensorCallback";

    private static final int NO_VALUE = -1;

    /**
     * Shared with the stub and kept current by contentSensorCallback, which gives it the activity
     * and the parsed roots.
     */
    private final VoiceViewCallback voiceViewCallback = new VoiceViewCallback();

    // 描述 third代理的回调
    private final ThirdProcessCallback mProcessCallback = new ThirdProcessCallback.Stub() {
        @Override
        public int click(float valueX, float valueY) throws RemoteException{
            VoiceLogUtil.debugLongMessage(TAG, "dispatch click action to third process,"
                    + "valueX = " + valueX + " valueY = " + valueY);
            try {
                // A failure in dispatching the click is logged, and the method still returns 0.
                Action.clickAtPointAsync(valueX, valueY);
            } catch (Exception e) {
                VoiceLogUtil.logError(TAG, "FATAL click Exception!");
            }
            return 0;
        }

        @Override
        public int clickMatchView(String matchStr) throws RemoteException {
            try {
                // Returns the delegate's code, or 501 only when the delegate throws.
                return voiceViewCallback.clickMatchView(matchStr);
            } catch (Exception e) {
                VoiceLogUtil.logError(TAG, "FATAL clickMatchView Exception!");
            }
            return 501;
        }

        @Override
        public void fetchImage(FetchImageParams params, ImageResultReceiver receiver) {
            if (params == null || receiver == null) {
                VoiceLogUtil.logWarning(TAG, "fetchImage params is null!");
                return;
            }
            try {
                int type = params.getType();
                // Type 2 captures icons. Type 3 is only logged, and any other value is logged as
                // unknown, so in both of those cases the receiver gets no reply.
                if (type == 2) {
                    captureIconView(params, receiver);
                } else if (type == 3) {
                    VoiceLogUtil.logInfo(TAG, "fetchImage FETCH_TYPE_PIC");
                } else {
                    VoiceLogUtil.logWarning(TAG, "fetchImage unknown img type!" + type);
                }
            } catch (Exception e) {
                VoiceLogUtil.logError(TAG, "FATAL fetchImage Exception!");
            }
        }

        @Override
        public int keyEvent(int keyCode) throws RemoteException {
            VoiceLogUtil.debugLongMessage(TAG, "dispatch keyCode action to third process,"
                + "keyCode = " + keyCode);
            try {
                // 部分页面需要两次返回键退出
                if (keyCode == KeyEvent.KEYCODE_BACK && NodeUtil.isNeedDoubleClick(mCurrentActivity)) {
                    Action.sendKeyByInstrumentation(keyCode);
                }

                // 用户需要一次返回键退出
                Action.sendKeyByInstrumentation(keyCode);
            } catch (Exception e) {
                VoiceLogUtil.logError(TAG, "FATAL keyEvent Exception!");
            }
            return 0;
        }

        @Override
        public int performClick(boolean isClick, String args) throws RemoteException {
            VoiceLogUtil.debugLongMessage(TAG, "VoiceControl : performClick args = " + args);
            try {
                return voiceViewCallback.executeVoiceOperate(isClick, args);
            } catch (Exception e) {
                VoiceLogUtil.logError(TAG, "FATAL performClick Exception!");
            }
            return 501;
        }

        @Override
        public int swipe(boolean isOpen, int type) throws RemoteException {
            VoiceLogUtil.debugLongMessage(TAG, "dispatch scroll action to third process, "
                    + "type = " + type);
            try {
                // Returns the scroll result from voiceViewCallback, or 501 when it throws.
                return voiceViewCallback.performScroll(isOpen, type);
            } catch (Exception e) {
                VoiceLogUtil.logError(TAG, "FATAL swipe Exception!");
            }
            return 501;
        }
    };

    /**
     * Class name of the activity from the latest contentSensorCallback. It is set before the
     * bundle is checked.
     */
    private String mCurrentActivity;
    /**
     * Root views kept by the last parse method. captureIconView looks up requested view ids among
     * them, and voiceViewCallback receives this same reference.
     */
    private WeakReference<ArrayList<View>> mActivityViews;

    /**
     * Keeps the list behind mActivityViews reachable until the next parse replaces it.
     */
    private ArrayList<View> mActivityViewsHolder;

    private void captureIconView(FetchImageParams params, ImageResultReceiver receiver) {
        // Without a prior parse there is nothing to search, so no reply is sent to the receiver.
        if (mActivityViews == null) {
            VoiceLogUtil.logWarning(TAG, "captureIconView mActivityViews is null!");
            return;
        }
        IconFetcher iconFetcher = new IconFetcher();

        // The icon fetcher's listener forwards the finished list over the binder. A
        // RemoteException there is only logged.
        iconFetcher.asyncFetchIcon(mActivityViews.get(), params, list -> {
            try {
                receiver.onFetchComplete(list);
            } catch (RemoteException e) {
                VoiceLogUtil.logError(TAG, "captureIconView RemoteException");
            }
        });
    }

    private void captureRootView(List<View> activityViews, AttributesResultReceiver receiver) {
        ImageFetcher fetcher = new ImageFetcher();
        // OCR results are forwarded to onOcrCaptureDone on the receiver. A RemoteException is only
        // logged.
        fetcher.asyncFetcherOcr(activityViews, list -> {
            try {
                receiver.onOcrCaptureDone(list);
            } catch (RemoteException e) {
                VoiceLogUtil.logError(TAG, "captureIconView RemoteException");
            }
        });
    }

    /**
     * Returns true to reject the bundle. For example, a bundle stamped at 5000 ms and checked at
     * 6200 ms has an interval of 1200 and is rejected, while an interval of exactly 1000 still
     * passes. Without the start-time key, no age check is made.
     */
    private boolean checkIllegalData(Activity activity, Bundle bundle, long currentTimeMillis) {
        if (activity == null || bundle == null) {
            VoiceLogUtil.logWarning(TAG, "VoiceControl : checkIllegalData Activity == null ");
            return true;
        }
        if (bundle.containsKey("Escape_trunk_start_time")) {
            long timeInterval = currentTimeMillis - bundle.getLong("Escape_trunk_start_time");
            VoiceLogUtil.logWarning(TAG, "VoiceControl : checkIllegalData callback intervalTime = "
                    + timeInterval);
            if (timeInterval > 1000L) {
                VoiceLogUtil.logWarning(TAG, "VoiceControl : checkIllegalData callback time out!");
                return true;
            }
        }
        return false;
    }

    /**
     * Walks a ViewGroup depth first and stores the group and each descendant under its hex
     * identity hash. A repeated key overwrites the earlier view in the map.
     */
    private void findViewById(ViewGroup view, Map<String, View> views) {
        if (view == null) {
            return;
        }
        views.put(Integer.toHexString(System.identityHashCode(view)), view);
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child instanceof ViewGroup) {
                findViewById((ViewGroup) child, views);
            } else {
                views.put(getIdentifyId(child), child);
            }
        }
    }

    /**
     * Builds an id-to-view map over the given roots, using the same id scheme as
     * BaseImageRunnable. It returns an empty map for null or empty input.
     */
    private Map<String, View> findViewInThirdProcess(List<View> activityViews) {
        Map<String, View> views = new HashMap<>();
        if (activityViews == null || activityViews.size() == 0) {
            VoiceLogUtil.logInfo(TAG, "macitivtyViews is null");
            return views;
        }

        for (View view : activityViews) {
            if (view instanceof ViewGroup) {
                findViewById((ViewGroup) view, views);
            } else {
                views.put(getIdentifyId(view), view);
            }
        }
        return views;
    }

    /**
     * Uses the same id format that BaseImageRunnable.run gives captured images, so the ids match
     * across both.
     */
    private String getIdentifyId(View view) {
        return Integer.toHexString(System.identityHashCode(view));
    }

    /**
     * 提供给 contentSensor 的回调方法
     *
     * @param activity 当前activity
     * @param bundle 容器
     */
    public void contentSensorCallback(Activity activity, Bundle bundle) {
        // Precondition: activity must be non-null, because it is used here before checkIllegalData
        // runs.
        VoiceLogUtil.debugLongMessage(TAG, "VoiceControl : current Activity = "
                + activity.getClass().getName());
        // The activity and its class name are recorded even when the bundle is then rejected.
        voiceViewCallback.setActivity(activity);
        mCurrentActivity = activity.getClass().getName();

        if (checkIllegalData(activity, bundle, System.currentTimeMillis())) {
            return;
        }

        try {
            IBinder binder = bundle.getBinder("Escape_trunk_binder");
            if (binder == null) {
                VoiceLogUtil.logWarning(TAG, "VoiceControl : contentSensorCallback: ESCAPE_TRUNK_BINDER Binder is null");
                return;
            }
            AttributesResultReceiver
                    resultReceiver = AttributesResultReceiver.Stub.asInterface(binder);
            if (resultReceiver == null) {
                VoiceLogUtil.logWarning(TAG, "VoiceControl : contentSensorCallback: resultReceiver is null");
                return;
            }

            // A missing display id reads as -1, which selects the top-view parse.
            int displayId = bundle.getInt("Escape_trunk_display_id", NO_VALUE);
            List<ViewNodeInfo> viewNodeInfos;
            // 未指定displayId时只解析顶层View，否则解析该display上的所有窗口
            if (displayId == NO_VALUE) {
                viewNodeInfos = parseTopView(activity);
                VoiceLogUtil.debugLongMessage(TAG, "VoiceControl : parseTopView list.size(): "
                        + viewNodeInfos.size());
            } else {
                viewNodeInfos = parseAllView(displayId);
                VoiceLogUtil.debugLongMessage(TAG, "VoiceControl : parseThirdProcessAllView list.size(): "
                        + viewNodeInfos.size());
            }
            // Must come after the parse, which has just replaced mActivityViews with a new
            // reference.
            voiceViewCallback.setRootViews(mActivityViews);
            // 获取屏幕分辨率
            Point point = DisplayUtil.getScreenSize(activity);
            // 将解析出的控件列表传回main进程
            resultReceiver.onFetchComplete(activity.getPackageName(),
                    activity.getClass().getName(),
                    viewNodeInfos,
                    point, mProcessCallback);

            // The main process is registered only when the bundle carries a pid. A missing pid
            // reads as -1 and skips this step.
            int pid = bundle.getInt("Escape_trunk_pid", -1);
            if (pid != -1) {
                // 将接收callback的main进程信息保存本地，以便后续使用
                RuntimeStatistic.getInstance().setMainProcess(pid, resultReceiver);
            }
        } catch (Exception e) {
            // Any failure, including a RemoteException from the receiver, ends the call with only
            // a log entry.
            VoiceLogUtil.logError(TAG, "VoiceControl : contentSensorCallback RemoteException");
        }
    }

    /**
     * 返回本地 process callback，后续使用
     *
     * @return 代理
     */
    public ThirdProcessCallback getProcessCallback() {
        return mProcessCallback;
    }

    /**
     * 解析该Activity所属的各个窗口View
     *
     * @param activity The target activity
     */
    public List<ViewNodeInfo> parseActivityView(Activity activity) {
        // Unlike the other parse methods, this one stores every activity view, including those
        // whose fetch yields nothing. So mActivityViews may hold more views than the returned list
        // has entries.
        List<View> viewRoots = ViewAttributesUtil.getViewRoots();
        if (viewRoots.isEmpty()) {
            VoiceLogUtil.logWarning(TAG, "can't parse root view because of no root view found!");
            return Collections.emptyList();
        }

        ArrayList<View> activityViews =
                ViewAttributesUtil.getActivityViews(viewRoots, activity.getWindow().getDecorView());
        mActivityViewsHolder = activityViews;
        mActivityViews = new WeakReference<>(activityViews);

        ViewAttributesFetcher fetcher = new ViewAttributesFetcher();
        List<ViewNodeInfo> list = new ArrayList<>();
        activityViews.forEach(view -> {
            // Each view is logged at error level before its attributes are fetched.
            VoiceLogUtil.logError(TAG, "parseActivityView: " + view.toString());
            fetcher.fetch(view).ifPresent(list::add);
        });

        return list;
    }

    public ArrayList<ViewNodeInfo> parseAllView() {
        // Roots with zero width or height are skipped, and so is the floating mic window. A root
        // is added to newActivityViews only when its fetch succeeds, so both lists keep the same
        // length and order.
        List<View> activityViews = ViewAttributesUtil.getViewRoots();
        ArrayList<ViewNodeInfo> list = new ArrayList<>();
        if (activityViews.isEmpty()) {
            VoiceLogUtil.logWarning(TAG, "parseCurrentProcessAllView no root view found!");
            return list;
        }

        ArrayList<View> newActivityViews = new ArrayList<>();
        ViewAttributesFetcher fetcher = new ViewAttributesFetcher();
        activityViews.forEach(view -> {
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                return;
            }

            // 该语音唤醒悬浮窗
            if ("com.huawei.vassistanthd.ui.floatmic.FloatWindowView".equals(view.getClass().getName())) {
                return;
            }

            fetcher.fetch(view).ifPresent(data -> {
                list.add(data);
                newActivityViews.add(view);
            });
        });
        // When there are no roots, the method returns early and the previously stored roots
        // remain.
        mActivityViewsHolder = newActivityViews;
        mActivityViews = new WeakReference<>(newActivityViews);
        return list;
    }

    /**
     * 找到本Activity对应的最顶层View
     *
     * @param activity activity
     * @return 该View的信息
     */
    public List<ViewNodeInfo> parseTopView(Activity activity) {
        VoiceLogUtil.logInfo(TAG, "VoiceControl : parseTopView");
        List<View> viewRoots = ViewAttributesUtil.getViewRoots();

        // Picks the root whose window token belongs to this activity.
        Optional<View> topView = ViewAttributesUtil.getTopViewByToken(viewRoots, activity);
        if (topView.isPresent()) {
            View view = topView.get();
            // The view is stored even if the fetch below yields nothing; in that case an empty
            // list is returned while mActivityViews holds this view. If no top view is found, the
            // previous roots are kept.
            ArrayList<View> newActivityViews = new ArrayList<>();
            newActivityViews.add(view);
            mActivityViewsHolder = newActivityViews;
            mActivityViews = new WeakReference<>(newActivityViews);

            ViewAttributesFetcher fetcher = new ViewAttributesFetcher();
            Optional<ViewNodeInfo> optional = fetcher.fetch(view);
            if (optional.isPresent()) {
                List<ViewNodeInfo> list = new ArrayList<>();
                list.add(optional.get());
                VoiceLogUtil.debugLongMessage(TAG, "VoiceControl : parseTopView ViewNodeInfo = "
                        + optional.get().getViewClassName());
                return list;
            }
        }

        // Collections.emptyList is immutable, so callers must not add to this result.
        return Collections.emptyList();
    }

    /**
     * Uses the node's hashCode, whereas the View variant uses the identity hash.
     */
    private String getIdentifyId(AccessibilityNodeInfo info) {
        return Integer.toHexString(info.hashCode());
    }

    /**
     * 按diaplayID遍历所有窗口控件
     *
     * @param displayId displayId
     */
    public ArrayList<ViewNodeInfo> parseAllView(int displayId) {
        // Applies the same filtering as parseAllView(), and also skips any root whose display is
        // null or has a different id. For example, with displayId 0, a root on display 1 is
        // dropped.
        List<View> activityViews = ViewAttributesUtil.getViewRoots();
        ArrayList<ViewNodeInfo> list = new ArrayList<>();
        if (activityViews.isEmpty()) {
            VoiceLogUtil.logWarning(TAG, "VoiceControl : can't parse root view because of no root view found!");
            return list;
        }

        ArrayList<View> newActivityViews = new ArrayList<>();
        ViewAttributesFetcher fetcher = new ViewAttributesFetcher();
        activityViews.forEach(view -> {
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                return;
            }

            // 该语音唤醒悬浮窗
            if ("com.huawei.vassistanthd.ui.floatmic.FloatWindowView".equals(view.getClass().getName())) {
                return;
            }

            Display display = view.getDisplay();
            if (display == null) {
                return;
            }
            if (display.getDisplayId() == displayId) {
                fetcher.fetch(view).ifPresent(data -> {
                    list.add(data);
                    newActivityViews.add(view);
                });
            }
        });
        mActivityViewsHolder = newActivityViews;
        mActivityViews = new WeakReference<>(newActivityViews);
        return list;
    }
}
