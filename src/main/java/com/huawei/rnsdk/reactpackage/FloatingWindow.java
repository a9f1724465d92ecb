/*
 * Shows one full-screen overlay view through the system WindowManager and removes it again.
 * showFloatingWindow adds the view and then registers a FloatReceiver; dismissFloatingWindow,
 * called directly or by that receiver, removes the view, calls the callback's close and
 * unregisters the receiver. The isWindowShowing flag guards both, so a second show is ignored and
 * a dismiss without a prior show does nothing. The application context is used both for the window
 * service and for receiver registration.
 */
package com.huawei.rnsdk.reactpackage;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.huawei.rnsdk.util.Logger;

public class FloatingWindow {

    private final String TAG = "FloatingWindow";

    private View mView;

    private WindowManager windowManager;

    /**
     * Holds the application context derived from the constructor argument, not the argument
     * itself.
     */
    private final Context mContent;

    /**
     * True only between a returned addView and the next dismiss.
     */
    private boolean isWindowShowing = false;

    /**
     * Overwritten on every show call, even one that returns early because a window is already
     * showing.
     */
    private IWindowManagerCallback mCallback;

    private boolean isFloatReceiverRegistered = false;

    /**
     * receiver that dismisses the window on screen off, home or recent apps
     */
    private FloatReceiver floatReceiver;

    public FloatingWindow(Context mContext) {
        mContent = mContext.getApplicationContext();
    }

    private void registerReceiver() {
        Logger.i(TAG, "registerReceiver");
        // A new receiver is built only when none exists; unRegisterReceiver resets it to null so
        // the next show registers again.
        if (floatReceiver == null) {
            floatReceiver = new FloatReceiver(this);
            IntentFilter filterUserPresent = new IntentFilter();
            // The maximum priority is set on the user-present filter only; the other two filters
            // keep the default priority.
            filterUserPresent.setPriority(Integer.MAX_VALUE);
            filterUserPresent.addAction(Intent.ACTION_USER_PRESENT);
            IntentFilter filterCloseDialogs = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            IntentFilter filterCloseScreenOff = new IntentFilter(Intent.ACTION_SCREEN_OFF);

            mContent.registerReceiver(floatReceiver, filterUserPresent);
            // Close-system-dialogs broadcasts are delivered only from senders that hold the
            // INJECT_EVENTS permission.
            mContent.registerReceiver(floatReceiver, filterCloseDialogs,
                    "android.permission.INJECT_EVENTS", null);
            mContent.registerReceiver(floatReceiver, filterCloseScreenOff);
            Logger.i(TAG, "Registered mFloatReceiver");
            isFloatReceiverRegistered = true;
        }
    }

    private void unRegisterReceiver() {
        Logger.i(TAG, "unRegisterReceiver");
        if (floatReceiver != null && isFloatReceiverRegistered) {
            try {
                // A single unregister call removes the receiver from all three filters;
                // IllegalArgumentException, thrown if it is not registered, is logged and ignored.
                mContent.unregisterReceiver(floatReceiver);
            } catch (IllegalArgumentException e) {
                Logger.e(TAG, "unregisterReceiver exception");
            }
            Logger.i(TAG, "unRegister mFloatReceiver");
        }
        // Cleared even when unregistration was skipped or failed, so no stale receiver is reused.
        floatReceiver = null;
    }

    public void dismissFloatingWindow() {
        Logger.i(TAG, "dismissFloatingWindow isWindowShowing:" + isWindowShowing);

        // windowManager and mView are non-null whenever this flag is true, because show sets them
        // before raising it.
        if (isWindowShowing) {
            windowManager.removeView(mView);
            // The callback runs after the view is removed; it is the one passed to the most recent
            // show call.
            mCallback.close();
            windowManager = null;
            isWindowShowing = false;
            unRegisterReceiver();
        }

    }

    public boolean isShowing() {
        return isWindowShowing;
    }

    public void showFloatingWindow(View view, IWindowManagerCallback callback) {
        // Stored before the showing check, so a repeated show replaces the callback that a later
        // dismiss will call.
        mCallback = callback;

        if (isWindowShowing) {
            return;
        }

        mView = view;

        windowManager = (WindowManager) mContent.getSystemService(Context.WINDOW_SERVICE);
        // The layout is full screen on an application-overlay window, which needs the overlay
        // permission. It is not focusable, so key input stays with the window beneath, and it is
        // translucent, so transparent areas of the view show through.
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
                LayoutParams.TYPE_APPLICATION_OVERLAY,
                LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                    | LayoutParams.FLAG_LAYOUT_INSET_DECOR
                    | LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        windowManager.addView(mView, params);
        // Raised only after addView returns; if addView throws, the flag stays false and no
        // receiver is registered.
        isWindowShowing = true;

        // The receiver is registered after the window is shown, so a dismiss broadcast can only
        // arrive while there is a window to remove.
        registerReceiver();
    }
}
