package com.huawei.hwactionexecute.scroll;

import android.app.Activity;
import android.graphics.Point;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;

import com.huawei.hwactionexecute.ExecuteResultUtil;
import com.huawei.hwactionexecute.util.Action;
import com.huawei.hwcommon.device.DeviceManager;
import com.huawei.hwcommon.manager.DataManager;
import com.huawei.hwcommon.util.DisplayUtil;
import com.huawei.hwviewfetch.ThirdProcessCallback;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * Each scroller stores the result JSON of its latest call in lastResult for getResult.
 */
public class ScrollHelper {
    public interface MyScrollInterface {
        Optional<String> getResult();

        void scrollUp();

        void scrollDown();

        void scrollLeft();

        void scrollRight();
    }

    /**
     * Precedence: key scrolling first, then the given view, then full-screen swipes sized from the
     * activity's screen.
     */
    public static MyScrollInterface createViewScroller(boolean useKeyScroll,
                                                       final Activity activity,
                                                       final View optionView) {
        // 按键方式滚动
        if (useKeyScroll) {
            return new TvScroller();
        }
        if (optionView != null) {
            return new ViewScroller(activity, optionView);
        }

        // 获取屏幕尺寸
        Point point = DisplayUtil.getScreenSize(activity);
        int screenWidth = point.x;
        int screenHeight = point.y;
        return new DeviceScroller(screenWidth, screenHeight, false);
    }

    /**
     * HiCar uses the limit height and width instead of the screen size. Vassistant always swipes
     * the device screen. Otherwise a registered third-process callback wins, else device swipes.
     */
    public static MyScrollInterface createDefaultScroller() {
        DataManager dataManager = DataManager.getInstance();
        if (DeviceManager.getInstance().isHicarPackage()) {
            int height = dataManager.getLimitHeight();
            int width = dataManager.getLimitWidth();
            return new HiCarScroller(height, width);
        }
        int screenWidth = dataManager.getScreenWidth();
        int screenHeight = dataManager.getScreenHeight();
        if (DeviceManager.getInstance().isVassistantPackage()) {
            return new DeviceScroller(screenWidth, screenHeight, false);
        }
        Optional<ThirdProcessCallback> thirdProcessCallback = dataManager.findThirdProcessCallback();
        if (thirdProcessCallback.isPresent()) {
            return new ThirdProcessScroller();
        }
        return new DeviceScroller(screenWidth, screenHeight, false);
    }

    /**
     * One D-pad key per direction. The result is always 0, since the key injection outcome is not
     * checked.
     */
    public static class TvScroller implements MyScrollInterface {
        public String lastResult;

        private TvScroller() {
        }

        @Override
        public Optional<String> getResult() {
            return Optional.of(lastResult);
        }

        @Override
        public void scrollUp() {
            Action.sendKeyByInstrumentation(KeyEvent.KEYCODE_DPAD_UP);
            lastResult = ExecuteResultUtil.getResultJson(0);
        }

        @Override
        public void scrollDown() {
            Action.sendKeyByInstrumentation(KeyEvent.KEYCODE_DPAD_DOWN);
            lastResult = ExecuteResultUtil.getResultJson(0);
        }

        @Override
        public void scrollLeft() {
            Action.sendKeyByInstrumentation(KeyEvent.KEYCODE_DPAD_LEFT);
            lastResult = ExecuteResultUtil.getResultJson(0);
        }

        @Override
        public void scrollRight() {
            Action.sendKeyByInstrumentation(KeyEvent.KEYCODE_DPAD_RIGHT);
            lastResult = ExecuteResultUtil.getResultJson(0);
        }
    }

    public static class ViewScroller implements MyScrollInterface {
        /**
         * Held weakly so the scroller does not keep the activity alive; get() may return null once
         * it is collected.
         */
        public final WeakReference<Activity> activityRef;
        public final View targetView;
        public String lastResult;

        @Override
        public Optional<String> getResult() {
            return Optional.of(lastResult);
        }

        private ViewScroller(Activity activity, View view) {
            activityRef = new WeakReference<>(activity);
            targetView = view;
        }

        @Override
        public void scrollUp() {
            Action.swipeUpPage(activityRef.get(), targetView);
            lastResult = ExecuteResultUtil.getResultJson(0);
        }

        @Override
        public void scrollDown() {
            Action.swipeDownPage(activityRef.get(), targetView);
            lastResult = ExecuteResultUtil.getResultJson(0);
        }

        @Override
        public void scrollLeft() {
            Action.swipeLeftByView(activityRef.get(), targetView);
            lastResult = ExecuteResultUtil.getResultJson(0);
        }

        @Override
        public void scrollRight() {
            Action.swipeRightByView(activityRef.get(), targetView);
            lastResult = ExecuteResultUtil.getResultJson(0);
        }
    }

    /**
     * Constructors here are private, so instances come only from the factory methods.
     */
    public static class DeviceScroller implements MyScrollInterface {
        public final int screenWidth;
        public final int screenHeight;
        public final boolean animated;
        public String lastResult;

        @Override
        public Optional<String> getResult() {
            return Optional.of(lastResult);
        }

        private DeviceScroller(int screenWidth, int screenHeight, boolean animated) {
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;
            this.animated = animated;
        }

        @Override
        public void scrollUp() {
            Action.swipeUpOnDeviceAsync(screenHeight, screenWidth, animated);
            lastResult = ExecuteResultUtil.getResultJson(0);
        }

        @Override
        public void scrollDown() {
            Action.swipeDownOnDeviceAsync(screenHeight, screenWidth, animated);
            lastResult = ExecuteResultUtil.getResultJson(0);
        }

        @Override
        public void scrollLeft() {
            Action.swipeLeftOnDeviceAsync(screenHeight, screenWidth, animated);
            lastResult = ExecuteResultUtil.getResultJson(0);
        }

        @Override
        public void scrollRight() {
            Action.swipeRightOnDeviceAsync(screenHeight, screenWidth, animated);
            lastResult = ExecuteResultUtil.getResultJson(0);
        }
    }

    /**
     * Every direction first checks inject permission. Without it the result is 401 and no swipe is
     * sent.
     */
    public static class HiCarScroller implements MyScrollInterface {
        public final int screenWidth;
        public final int screenHeight;
        public String lastResult;

        @Override
        public Optional<String> getResult() {
            return Optional.of(lastResult);
        }

        private HiCarScroller(int screenWidth, int screenHeight) {
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;
        }

        @Override
        public void scrollUp() {
            if (!DataManager.getInstance().hasInjectPermission()) {
                lastResult = ExecuteResultUtil.getResultJson(401);
                return;
            }
            Action.swipeUpOnScreenAsync(screenHeight, screenWidth);
            lastResult = ExecuteResultUtil.getResultJson(0);
        }

        @Override
        public void scrollDown() {
            if (!DataManager.getInstance().hasInjectPermission()) {
                lastResult = ExecuteResultUtil.getResultJson(401);
                return;
            }
            Action.swipeDownOnScreenAsync(screenHeight, screenWidth);
            lastResult = ExecuteResultUtil.getResultJson(0);
        }

        @Override
        public void scrollLeft() {
            if (!DataManager.getInstance().hasInjectPermission()) {
                lastResult = ExecuteResultUtil.getResultJson(401);
                return;
            }
            Action.swipeLeftOnScreenAsync(screenHeight, screenWidth);
            lastResult = ExecuteResultUtil.getResultJson(0);
        }

        @Override
        public void scrollRight() {
            if (!DataManager.getInstance().hasInjectPermission()) {
                lastResult = ExecuteResultUtil.getResultJson(401);
                return;
            }
            Action.swipeRightOnScreenAsync(screenHeight, screenWidth);
            lastResult = ExecuteResultUtil.getResultJson(0);
        }
    }

    /**
     * Looks the callback up again on each call, since it may be gone after creation; when absent
     * the result is 501. Direction codes passed to swipe: 6 up, 7 down, 4 left, 5 right.
     */
    public static class ThirdProcessScroller implements MyScrollInterface {
        public static final String TAG = ThirdProcessScroller.class.getSimpleName();
        public String lastResult;

        private ThirdProcessScroller() {
        }

        @Override
        public Optional<String> getResult() {
            return Optional.of(lastResult);
        }

        @Override
        public void scrollUp() {
            Optional<ThirdProcessCallback> thirdProcessCallback = DataManager.getInstance().findThirdProcessCallback();
            if (!thirdProcessCallback.isPresent()) {
                lastResult = ExecuteResultUtil.getResultJson(501);
                return;
            }

            try {
                thirdProcessCallback.get().swipe(DeviceManager.getInstance().isHdPackage(), 6);
                lastResult = ExecuteResultUtil.getResultJson(0);
            } catch (RemoteException e) {
                VoiceLogUtil.logError(TAG, e.toString());
                lastResult = ExecuteResultUtil.getResultJson(501);
            }
        }

        @Override
        public void scrollDown() {
            Optional<ThirdProcessCallback> thirdProcessCallback = DataManager.getInstance().findThirdProcessCallback();
            if (!thirdProcessCallback.isPresent()) {
                lastResult = ExecuteResultUtil.getResultJson(501);
                return;
            }

            try {
                thirdProcessCallback.get().swipe(DeviceManager.getInstance().isHdPackage(), 7);
                lastResult = ExecuteResultUtil.getResultJson(0);
            } catch (RemoteException e) {
                VoiceLogUtil.logError(TAG, e.toString());
                lastResult = ExecuteResultUtil.getResultJson(501);
            }
        }

        @Override
        public void scrollLeft() {
            Optional<ThirdProcessCallback> thirdProcessCallback = DataManager.getInstance().findThirdProcessCallback();
            if (!thirdProcessCallback.isPresent()) {
                lastResult = ExecuteResultUtil.getResultJson(501);
                return;
            }

            try {
                thirdProcessCallback.get().swipe(DeviceManager.getInstance().isHdPackage(), 4);
                lastResult = ExecuteResultUtil.getResultJson(0);
            } catch (RemoteException e) {
                VoiceLogUtil.logError(TAG, e.toString());
                lastResult = ExecuteResultUtil.getResultJson(501);
            }
        }

        @Override
        public void scrollRight() {
            Optional<ThirdProcessCallback> thirdProcessCallback = DataManager.getInstance().findThirdProcessCallback();
            if (!thirdProcessCallback.isPresent()) {
                lastResult = ExecuteResultUtil.getResultJson(501);
                return;
            }

            try {
                thirdProcessCallback.get().swipe(DeviceManager.getInstance().isHdPackage(), 5);
                lastResult = ExecuteResultUtil.getResultJson(0);
            } catch (RemoteException e) {
                VoiceLogUtil.logError(TAG, e.toString());
                lastResult = ExecuteResultUtil.getResultJson(302);
            }
        }
    }
}
