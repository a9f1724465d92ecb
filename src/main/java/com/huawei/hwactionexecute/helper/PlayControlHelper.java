package com.huawei.hwactionexecute.helper;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.huawei.hwactionexecute.util.Action;
import com.huawei.hwviewfetch.util.ViewAttributesUtil;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Play control on a TV player page: mode 0 fast forward, 1 rewind, 2 pause, 3 play, 4 exit full
 * screen, 5 full screen. The key goes to the view named by focusId, else to the focused view.
 */
public class PlayControlHelper {
    private static final String TAG = "PlayControlHelper";

    private static final int[] MODE_KEYS = {KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT,
        KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_DPAD_CENTER};

    private WeakReference<Activity> activityRef;

    private WeakReference<ArrayList<View>> rootViewsRef;

    public void setActivity(WeakReference<Activity> activityRef) {
        this.activityRef = activityRef;
    }

    public void setRootViews(WeakReference<ArrayList<View>> rootViewsRef) {
        this.rootViewsRef = rootViewsRef;
    }

    public int executePlayControl(String result, String focusId, List<String> focusIds, int mode) {
        VoiceLogUtil.logInfo(TAG, "executePlayControl " + result + " mode = " + mode);
        if (mode < 0 || mode >= MODE_KEYS.length) {
            return 201;
        }
        List<View> rootViews = rootViewsRef == null ? null : rootViewsRef.get();
        if (rootViews == null || rootViews.isEmpty()) {
            return 102;
        }
        Optional<View> target = focusId == null ? Optional.empty() : ViewAttributesUtil.findViewById(rootViews, focusId);
        View view = target.orElse(null);
        if (view == null) {
            Activity activity = activityRef == null ? null : activityRef.get();
            view = activity != null ? activity.getWindow().getDecorView() : rootViews.get(0);
        }
        Action.postKeyEventToView(view, MODE_KEYS[mode], "executePlayControl");
        return 0;
    }
}
