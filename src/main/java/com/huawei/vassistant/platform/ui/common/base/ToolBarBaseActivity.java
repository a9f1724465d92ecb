/*
 * Activity base that looks up the toolbar with id hwtoolbar each time a content view is set, then
 * applies the subclass's title id and transparency choice and adjusts title colors on older ROM
 * versions. It also offers window helpers: setting or clearing the not-focusable flag, ORing extra
 * bits into the window's systemUiVisibility, keeping a dialog's navigation bar hidden, and
 * tracking whether the activity was opened over the lock screen. isActivityShowOnKeyguard can
 * return true only after updateStateAndShowWhenLocked has run.
 */
package com.huawei.vassistant.platform.ui.common.base;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.ActionBarUtil;

import huawei.android.widget.HwToolbar;

import java.util.Optional;

/**
 * Toolbar activity
 *
 */
public class ToolBarBaseActivity extends BaseActivity {
    private static final String TAG = "ToolBarBaseActivity";
    /**
     * Written only by updateStateAndShowWhenLocked, which copies the keyguard state at the moment
     * it is called.
     */
    protected boolean isStartFormKeyLock = false;
    protected HwToolbar toolbar;
    private static final int DEFAULT_IMMERSIVE_FLAGS = 0x00001002;
    private static final int STATUS_BAR_DISABLE_BACK = 0x00400000;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On the startup page the back button and system bars are hidden right after the base
        // class has created the activity.
        if (PrivacyBaseUtil.isOnStartupPage(this)) {
            hideNaviBackButton(getWindow());
            hideSystemBars(getWindow());
        }
    }

    /**
     * Title string id passed to ActionBarUtil.setupToolbar; subclasses override it, and 0 is
     * passed on when they don't.
     */
    public int getTitleId() {
        return 0;
    }

    public boolean toolbarTransparent() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void setContentView(View view) {
        // The toolbar can only be found once the layout is in place, so both overloads look it up
        // after the super call.
        super.setContentView(view);
        handleToolbar();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        handleToolbar();
    }

    public void setWindowAttributes() {
        ActivityUtil.setAttributesWithoutNavigationBar(this);
    }

    private void handleToolbar() {
        try {
            // If the view with this id is not the toolbar type, the cast fails and toolbar keeps
            // its earlier value, which is null unless an earlier setContentView found one.
            toolbar = findViewById(R.id.hwtoolbar);
        } catch (ClassCastException e) {
            VaLog.error(TAG, "ClassCastException:{}", e);
        }

        if (toolbar == null) {
            return;
        }
        ActionBarUtil.setupToolbar(this, getTitleId(), toolbar);
        if (toolbarTransparent()) {
            toolbar.setBackgroundResource(R.color.transparent);
        }
        setTitleTextColor();
    }

    private void setTitleTextColor() {
        // On new ROM versions the colors are left as the theme sets them. Otherwise the system
        // action bar title, found by looking up the framework id action_bar_title, and the
        // toolbar's title and subtitle all get the same app bar title color.
        if (RomVersionUtil.isNewVersion()) {
            return;
        }
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("action_bar_title", "id", "android");
        View view = findViewById(id);
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextColor(getColor(R.color.emui_appbar_title));
        } else {
            VaLog.warn(TAG, "view not instanceof TextView");
        }

        if (toolbar == null) {
            VaLog.warn(TAG, "setTitleTextColor() toolbar is null");
            return;
        }
        toolbar.setTitleTextColor(getColor(R.color.emui_appbar_title));
        toolbar.setSubtitleTextColor(getColor(R.color.emui_appbar_title));
    }

    public void addNotFocusFlag(Window window) {
        if (window == null) {
            VaLog.warn(TAG, "addNotFocusFlag window is null");
            return;
        }
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public void clearNotFocusFlag(Window window) {
        if (window == null) {
            VaLog.warn(TAG, "clearNotFocusFlag window is null");
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * 获取标题栏
     *
     * @return 标题栏的Optional
     */
    public Optional<HwToolbar> getHwToolBar() {
        return Optional.ofNullable(toolbar);
    }

    private void addVisibilityFlag(Window window, int flag) {
        // Reads the current attributes and ORs the flag in, so bits set earlier stay set; the
        // attributes must be written back for the change to take effect.
        final WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.systemUiVisibility |= flag;
        window.setAttributes(attrs);
    }

    /**
     * 是否当前Activity显示在锁频上
     *
     * @return boolean
     */
    public boolean isActivityShowOnKeyguard() {
        // Both conditions are needed: the activity was started while locked, and the keyguard is
        // still locked now.
        return isStartFormKeyLock && KeyguardUtil.checkKeyguardLocked();
    }

    /**
     * 更新锁屏状态，和拉起Activity所需的锁屏状态
     */
    public void updateStateAndShowWhenLocked() {
        if (VaLog.isDebug()) {
            VaLog.debug(TAG, "onCreate: isKeyguardLocked? {}", KeyguardUtil.checkKeyguardLocked());
        }
        // The lock state is recorded whether it is true or false, but turn-screen-on and
        // show-when-locked are only switched on here, never off.
        boolean isKeyguardLocked = KeyguardUtil.checkKeyguardLocked();
        isStartFormKeyLock = isKeyguardLocked;
        if (isKeyguardLocked) {
            setTurnScreenOn(true);
            setShowWhenLocked(true);
        }
    }

    /**
     * hideNaviBackButton
     *
     * @param window window
     */
    public void hideNaviBackButton(Window window) {
        if (window == null) {
            return;
        }
        addVisibilityFlag(window, STATUS_BAR_DISABLE_BACK);
    }

    public void hideSystemBars(Window window) {
        if (window == null) {
            return;
        }
        addVisibilityFlag(window, DEFAULT_IMMERSIVE_FLAGS);
    }

    /**
     * 隐藏导航栏
     */
    public void hideNavigationBar(AlertDialog alertDialog) {
        if (alertDialog == null) {
            VaLog.warn(TAG, "hideNavigationBar dialog is null");
            return;
        }
        final Window window = alertDialog.getWindow();
        if (window == null) {
            VaLog.warn(TAG, "hideNavigationBar window is null");
            return;
        }
        final View decorView = window.getDecorView();
        if (decorView == null) {
            VaLog.warn(TAG, "hideNavigationBar decorView is null");
            return;
        }
        // The navigation bar is hidden once now. The listener then applies the hide,
        // layout-behind-navigation and sticky immersive flags on every visibility change, so the
        // bar is hidden again after the system shows it.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        decorView.setOnSystemUiVisibilityChangeListener(
            new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            });
    }
}
