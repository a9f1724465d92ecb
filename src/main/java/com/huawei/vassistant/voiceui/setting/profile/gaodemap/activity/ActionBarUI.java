/*
 * Wraps an activity's action bar and a HwToolbar to set the title, set or clear an end icon whose
 * clicks reach a registered ActionBarListener, and enable or dim the start and end icon views.
 * Clicks go through an inner listener that checks a flag per action before it calls the registered
 * listener. The constructor needs an activity that has an action bar. Title and icon calls log an
 * error and do nothing unless a toolbar was passed in.
 */
package com.huawei.vassistant.voiceui.setting.profile.gaodemap.activity;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import huawei.android.widget.ActionBarEx;
import huawei.android.widget.HwToolbar;

public class ActionBarUI {
    public static final String TAG = "ActionBarUI";

    /**
     * action type
     */
    public enum Action {
        ONSTART,
        ONEND,
    }

    /**
     * action listener
     */
    public interface ActionBarListener {
        void onAction(Action action);
    }

    public Activity activity;
    public HwToolbar toolbar;
    public ImageView startView;
    public ImageView endView;
    public ActionBarListener listener;
    /**
     * Set to true by any setEndIcon call that gets past the toolbar check, even one that clears
     * the icon, and never reset. After that, end clicks always pass the gate.
     */
    public boolean endIconSet;
    /**
     * Starts false; only setStartViewEnabled changes it, and only when the start view is found.
     */
    public boolean startEnabled;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ActionBarUI(Activity activity, HwToolbar toolbar) {
        this.activity = activity;
        this.toolbar = toolbar;
        // getActionBar is used without a null check, so the activity must have an action bar.
        // Turning off home-as-up keeps the up arrow from showing.
        ActionBar actionBar = activity.getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    public ActionBar getActionBar() {
        if (activity != null) {
            return activity.getActionBar();
        } else {
            return null;
        }
    }

    /**
     * Depends only on the toolbar; the activity's action bar is not checked.
     */
    public final boolean isActionBarAvailable() {
        if (toolbar != null) {
            return true;
        }

        return false;
    }

    /**
     * 设置标题
      * @param title 参数为标题
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setTitle(String title) {
        if (!isActionBarAvailable()) {
            VaLog.error(TAG, "setTitle error : !isActionBarAvailable()");
            return;
        }

        getActionBar().setTitle(title);
    }

    /**
     * 设置结束侧图标
     * @param icon 图标资源id，为0时清除图标
     */
    public void setStartIcon(int icon) {
        // Whatever the name says, each path ends in setEndIcon. Passing 0 clears the end icon, a
        // missing resource logs an error and leaves the icon unchanged, and a null result from
        // loadDrawable also clears it.
        if (icon == 0) {
            setEndIcon((Drawable) null);
            return;
        }

        Drawable d;
        try {
            d = loadDrawable(icon);
        } catch (Resources.NotFoundException e) {
            VaLog.error(TAG, "setStartIcon error ");
            return;
        }

        setEndIcon(d);
    }

    public static Drawable loadDrawable(int icon) {
        Context context = VassistantConfig.getAppContext();
        // Without an application context there is nothing to load from, so null is returned and
        // callers treat it as clearing the icon.
        if (context == null) {
            return null;
        }
        return ContextCompat.getDrawable(context, icon);
    }

    public void setEndIcon(Drawable d) {
        if (!isActionBarAvailable()) {
            VaLog.error(TAG, "setEndIcon error : !isActionBarAvailable()");
            return;
        }

        if (d == null) {
            // A null drawable hides the end icon and leaves it with no click listener.
            ActionBarEx.setEndIcon(getActionBar(), toolbar, false, null, null);
        } else {
            // Each call makes a new listener bound to ONEND, so its clicks are gated by
            // endIconSet.
            MyClickListener listener2 = new MyClickListener(Action.ONEND);

            ActionBarEx.setEndIcon(getActionBar(), toolbar, true, d, listener2);
        }

        endIconSet = true;
    }

    public void setEndViewEnabled(Activity activity, boolean enable) {
        // The end view is looked up once in the decor view and cached. Later calls reuse it even
        // if they pass a different activity.
        if (endView == null) {
            final Window win = activity.getWindow();
            final View decorView = win.getDecorView();
            if (decorView == null) {
                VaLog.debug(TAG, "decorView = = null", new Object[0]);
                return;
            }
            // findViewById gives null when the window has no such view, which the check below
            // catches.
            endView = (ImageView) decorView.findViewById(android.R.id.icon2);
        }
        if (endView == null) {
            VaLog.debug(TAG, "mEndView = = null", new Object[0]);
            return;
        }
        endView.setEnabled(enable);
    }

    public void setStartViewEnabled(Activity activity, boolean enable) {
        if (startView == null) {
            final Window win = activity.getWindow();
            final View decorView = win.getDecorView();
            if (decorView == null) {
                VaLog.debug(TAG, "decorView = = null", new Object[0]);
                return;
            }
            startView = (ImageView) decorView.findViewById(android.R.id.icon1);
        }
        if (startView == null) {
            VaLog.debug(TAG, "mStartView = = null", new Object[0]);
            return;
        }

        // The flag is stored before the view changes so that ONSTART clicks follow the same
        // enabled state.
        startEnabled = enable;
        startView.setEnabled(enable);
        // A disabled start view is drawn at 25% opacity and an enabled one fully opaque, so the
        // change is visible as well as functional.
        if (enable) {
            startView.setAlpha(1f);
        } else {
            startView.setAlpha(0.25f);
        }
    }

    public void setListener(ActionBarListener listener) {
        this.listener = listener;
    }

    private class MyClickListener implements View.OnClickListener {
        public Action action;

        public MyClickListener(Action action) {
            super();
            this.action = action;
        }

        @Override
        public void onClick(View v) {
            // Clicks that arrive before setListener are dropped rather than queued.
            if (listener == null) {
                return;
            }

            if (isActionEnabled()) {
                listener.onAction(action);
            }
        }

        public final boolean isActionEnabled() {
            // ONSTART follows the stored start-view state and ONEND follows whether an end icon
            // was ever set. Any other value is refused.
            switch (action) {
                case ONSTART:
                    return startEnabled;
                case ONEND:
                    return endIconSet;
                default:
                    return false;
            }
        }
    }
}
