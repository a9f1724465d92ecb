/*
 * Wraps a host activity's action bar and an HwToolbar so a settings screen can set its title and
 * end icon, enable or disable the toolbar's start and end image views, and route end-icon clicks
 * to one listener. The end icon is installed through the EmuiService obtained from VoiceRouter,
 * with a MyClickListener tagged ONEND. That listener reads the shared endIconSet and startEnabled
 * flags before calling the ActionBarListener. Title and icon calls return early when no toolbar
 * was given, and the start and end views are found in the decor view by android.R.id.icon1 and
 * icon2 on first use and then cached.
 */
package com.huawei.vassistant.voiceui.setting.profile.map.activity;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.service.api.emui.EmuiService;

import huawei.android.widget.HwToolbar;

/**
 * ActionBar UI
 *
 */
public class ActionBarUi  {
    public static final String TAG = ActionBarUi.class.getSimpleName();

    public Activity activity;
    /**
     * Becomes true after any setEndIcon call that passes the toolbar check, including one that
     * clears the icon; MyClickListener reads it to allow ONEND clicks.
     */
    public boolean endIconSet;
    public ActionBarListener actionListener;
    public ImageView endView;
    public ImageView startView;
    /**
     * Mirrors the last value passed to setStartViewEnabled and gates ONSTART clicks in
     * MyClickListener.
     */
    public boolean startEnabled;
    public HwToolbar toolbar;

    public enum Action {
        ONSTART,
        ONEND
    }

    public interface ActionBarListener {
        void onAction(Action action);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ActionBarUi(Activity activity, HwToolbar hwToolbar) {
        this.activity = activity;
        toolbar = hwToolbar;
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    /**
     * Resolves against the application context from AppConfig rather than the held activity, so it
     * is static and usable without an instance.
     */
    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(AppConfig.getAppContext(), resId);
    }

    public final ActionBar getActionBar() {
        return activity != null ? activity.getActionBar() : null;
    }


    /**
     * isActionBarAvailable
     *
     * @return boolean
     * */
    public final boolean isActionBarAvailable() {
        // Availability depends only on the toolbar passed to the constructor, not on whether the
        // activity has an ActionBar.
        return toolbar != null;
    }

    /**
     * setEndViewEnabled
     *
     * @param tempActivity activity
     * @param enabled boolean
     *
     */
    public void setEndViewEnabled(Activity tempActivity, boolean enabled) {
        // The view is looked up once and cached in endView; later calls reuse it even if a
        // different activity is passed.
        if (endView == null) {
            View decorView = tempActivity.getWindow().getDecorView();
            if (decorView == null) {
                VaLog.debug(TAG, "decorView = = null");
                return;
            }
            endView = (ImageView) decorView.findViewById(android.R.id.icon2);
        }
        if (endView == null) {
            VaLog.debug(TAG, "mEndView = = null");
            return;
        }
        endView.setEnabled(enabled);
    }

    /**
     * setStartIcon
     *
     * @param resId int
     */
    public void setStartIcon(int resId) {
        // A zero id clears the icon. Any other id is resolved and passed to setEndIcon, and a
        // missing resource is logged and leaves the bar unchanged.
        if (resId == 0) {
            setEndIcon(null);
            return;
        }
        final Drawable startDrawable;
        try {
            startDrawable = getDrawable(resId);
        } catch (Resources.NotFoundException error) {
            VaLog.error(TAG, "setStartIcon error ");
            return;
        }
        setEndIcon(startDrawable);
    }

    /**
     * setEndIcon
     *
     * @param endIcon Drawable
     */
    public void setEndIcon(Drawable endIcon) {
        if (!isActionBarAvailable()) {
            VaLog.error(TAG, "setEndIcon error : !isActionBarAvailable()");
            return;
        }
        EmuiService emuiService = VoiceRouter.getService(EmuiService.class);
        // A null drawable hides the icon and installs no click listener; a non-null one is shown
        // with an ONEND listener.
        if (endIcon == null) {
            emuiService.setActionBarEndIcon(getActionBar(), toolbar, false, null, null);
        } else {
            emuiService.setActionBarEndIcon(getActionBar(), toolbar, true, endIcon, new MyClickListener(Action.ONEND));
        }
        endIconSet = true;
    }

    /**
     * setActionListener
     *
     * @param tempActionListener ActionBarListener
     *
     */
    public void setActionListener(ActionBarListener tempActionListener) {
        this.actionListener = tempActionListener;
    }

    /**
     * setStartViewEnabled
     *
     * @param tempActivity activity
     * @param enabled boolean
     *
     */
    public void setStartViewEnabled(Activity tempActivity, boolean enabled) {
        if (startView == null) {
            View decorView = tempActivity.getWindow().getDecorView();
            if (decorView == null) {
                VaLog.debug(TAG, "decorView = = null");
                return;
            }
            startView = (ImageView) decorView.findViewById(android.R.id.icon1);
        }
        if (startView == null) {
            VaLog.debug(TAG, "mStartView = = null");
            return;
        }
        // The flag is stored before the view is touched, so click gating follows the requested
        // state. Disabled views are dimmed to a quarter opacity.
        this.startEnabled = enabled;
        startView.setEnabled(enabled);
        if (enabled) {
            startView.setAlpha(1.0F);
        } else {
            startView.setAlpha(0.25F);
        }
    }

    /**
     * setTitle
     *
     * @param title String
     *
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setTitle(String title) {
        // Both the toolbar and the framework ActionBar must exist; a missing ActionBar is ignored
        // silently, unlike a missing toolbar, which is logged.
        if (!isActionBarAvailable()) {
            VaLog.error(TAG, "setTitle error : !isActionBarAvailable()");
            return;
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public class MyClickListener implements View.OnClickListener {
        public Action action;

        public MyClickListener(Action tempAction) {
            this.action = tempAction;
        }

        /**
         * Values other than ONSTART and ONEND fall to default and report disabled.
         */
        public final boolean isActionEnabled() {
            boolean isAvaliable = false;
            switch (action) {
                case ONSTART:
                    isAvaliable = startEnabled;
                    break;
                case ONEND:
                    isAvaliable = endIconSet;
                    break;
                default:
                    break;
            }
            return isAvaliable;
        }

        @Override
        public void onClick(View view) {
            // Clicks are dropped while no listener is registered or the action's flag is false.
            if (actionListener != null && isActionEnabled()) {
                actionListener.onAction(action);
            }
        }
    }
}
