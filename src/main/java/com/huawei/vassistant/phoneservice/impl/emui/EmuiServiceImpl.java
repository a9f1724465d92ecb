/*
 * Wraps EMUI and Android platform calls behind the EmuiService interface so callers need not check
 * the device themselves. Most methods first compare a required EMUI API level with
 * BuildEx.VERSION.EMUI_SDK_INT through isBelowEmuiSdk. They then either call the platform
 * extension, or log through logUnavailable and return an empty, false or zero result. Some calls
 * also catch NoSuchMethodError and NoClassDefFoundError and fall back to the stock Android result
 * when the extension cannot be linked at run time. The device identifier is cached in the static
 * udid field after its first lookup, and on older Android releases isDarkTheme relies on
 * resolveColor.
 */
package com.huawei.vassistant.phoneservice.impl.emui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.telephony.HwTelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.huawei.android.app.LocaleHelperEx;
import com.huawei.android.immersion.ImmersionStyle;
import com.huawei.android.os.BuildEx;
import com.huawei.android.util.JlogEx;
import com.huawei.android.view.DisplaySideRegionEx;
import com.huawei.android.view.ViewEx;
import com.huawei.android.view.WindowManagerEx;
import com.huawei.android.view.inputmethod.InputMethodManagerEx;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.rom.SysPropUtil;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.emui.DisplaySideMode;
import com.huawei.vassistant.service.api.emui.EmuiService;

import huawei.android.widget.ActionBarEx;
import huawei.android.widget.HwToolbar;

import java.util.Locale;
import java.util.Optional;

/**
 * 华为EMUI功能实现类
 *
 */
@Router(isLazy = false, target = EmuiService.class)
public class EmuiServiceImpl implements EmuiService {
    private static final String TAG = "EmuiServiceImpl";

    /**
     * Filled in by getUdidCompatible. Once it is non-null, even as an empty string, it is returned
     * without a new lookup. Being public and static, it is shared by every instance.
     */
    public static String udid;

    @Override
    public boolean doHwVibrator(String name) {
        return HwVibrateHelper.setHwVibrator(name);
    }

    @Override
    public String getDisplayName(@NonNull Locale locale, @Nullable Locale inLocale,
                                 boolean sentenceCase) {
        // A null display locale means the device default; for example, Locale.FRENCH shown under
        // an English default gives an English-language name.
        if (inLocale == null) {
            inLocale = Locale.getDefault();
        }

        // EMUI levels below 15 use the stock Java name, which ignores sentenceCase.
        if (isBelowEmuiSdk(15)) {
            return locale.getDisplayName(inLocale);
        }

        try {
            return LocaleHelperEx.getDisplayName(locale, inLocale, sentenceCase);
        } catch (NoSuchMethodError | NoClassDefFoundError noMethodException) {
            VaLog.error(TAG, "getDisplayName error");
        }
        // Reached only when the extension class or method could not be linked; the stock name is
        // returned instead.
        return locale.getDisplayName(inLocale);
    }

    @Override
    public Optional<Rect> getDisplaySafeInsets(WindowInsets insets) {
        // Needs EMUI API 21; on older levels the caller gets an empty Optional rather than a null
        // Rect.
        if (isBelowEmuiSdk(21)) {
            logUnavailable("getDisplaySafeInsets", 21);
            return Optional.empty();
        }
        // ofNullable turns a null from the extension into an empty Optional.
        return Optional.ofNullable(WindowManagerEx.LayoutParamsEx.getDisplaySafeInsets(insets));
    }

    @Override
    public Optional<Rect> getDisplaySideRegion(WindowInsets windowInsets) {
        if (isBelowEmuiSdk(21)) {
            logUnavailable("getDisplaySideRegion", 21);
            return Optional.empty();
        }
        DisplaySideRegionEx displaySideRegionEx = WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(
                windowInsets);
        // A missing side region yields empty; otherwise only its safe insets are returned, and
        // those may also be null.
        if (displaySideRegionEx != null) {
            return Optional.ofNullable(displaySideRegionEx.getSafeInsets());
        }
        return Optional.empty();
    }

    @Override
    public int getInputMethodWindowVisibleHeight(InputMethodManager inputMethodManager) {
        // Zero is returned both for a missing manager and for EMUI levels below 15, the same value
        // as a keyboard with no visible height.
        if (inputMethodManager == null || isBelowEmuiSdk(15)) {
            return 0;
        }
        return InputMethodManagerEx.getInputMethodWindowVisibleHeight(inputMethodManager);
    }

    @Override
    public boolean isAboveAndroidSdk(int param) {
        // Inclusive test: with SDK_INT 29, isAboveAndroidSdk(29) is true and isAboveAndroidSdk(30)
        // is false.
        return param <= Build.VERSION.SDK_INT;
    }

    @Override
    public boolean isAboveEmuiSdk(int param) {
        // Also inclusive, and the exact negation of isBelowEmuiSdk for the same argument.
        return param <= BuildEx.VERSION.EMUI_SDK_INT;
    }

    @Override
    public boolean isDarkTheme(Context context) {
        if (context == null) {
            VaLog.i(TAG, "isDarkTheme context is null");
            return false;
        }
        boolean isDark = false;
        // Masks uiMode down to its night bits so only the night-mode state is compared.
        int level = context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        // Before Android Q the theme background colour is also checked, and a suggestion of 1 from
        // ImmersionStyle counts as dark even without night mode. The background is passed with no
        // fallback id, so resolveColor gives 0 when the attribute cannot be resolved.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            int suggestColor = ImmersionStyle.getSuggestionForgroundColorStyle(resolveColor(
                    context, android.R.attr.colorBackground, 0));
            isDark = suggestColor == 1
                    || level == Configuration.UI_MODE_NIGHT_YES;
        } else {
            // From Q on, only the configuration's night flag decides.
            isDark = level == Configuration.UI_MODE_NIGHT_YES;
        }
        return isDark;
    }

    /**
     * True when the device's EMUI API level is lower than param; at level 21, isBelowEmuiSdk(22)
     * is true and isBelowEmuiSdk(21) is false.
     */
    public final boolean isBelowEmuiSdk(int param) {
        return param > BuildEx.VERSION.EMUI_SDK_INT;
    }

    @Override
    public boolean isHarmonyOs() {
        return SysPropUtil.isHarmonyOs();
    }

    @Override
    public boolean isTopFullscreen() {
        // Below EMUI 15 this reports not fullscreen, after logging the warning.
        if (isBelowEmuiSdk(15)) {
            logUnavailable("isTopFullscreen", 15);
            return false;
        }
        return com.huawei.android.app.WindowManagerEx.isTopFullscreen();
    }

    @Override
    public void jlogHide() {
        // Both jlog methods need EMUI API 27 or higher and write the same event id with a
        // pid|uid|flag payload; here the flag is 0.
        if (isAboveEmuiSdk(27)) {
            VaLog.d(TAG, "JlogEx:app hide");
            JlogEx.d(490, android.os.Process.myPid() + "|" + android.os.Process.myUid() + "|" + 0);
        }
    }

    @Override
    public void jlogShow() {
        if (isAboveEmuiSdk(27)) {
            VaLog.d(TAG, "JlogEx:app show");
            // Same payload as jlogHide but with flag 1.
            JlogEx.d(490, android.os.Process.myPid() + "|" + android.os.Process.myUid() + "|" + 1);
        }
    }

    @Override
    public void lockNow(Bundle options) {
        // Below EMUI 17 the call is skipped and the device is not locked; otherwise options go
        // straight to the extension.
        if (isBelowEmuiSdk(17)) {
            logUnavailable("lockNow", 17);
            return;
        }
        com.huawei.android.app.WindowManagerEx.lockNow(options);
    }

    @SuppressLint("MissingPermission")
    public final String getSerialNumber(Context context) {
        if (context == null) {
            VaLog.error(TAG, "getSerialNumber context is null");
            return "";
        }

        // Either phone-state permission is enough. Only when both are denied is an empty string
        // returned, so Build.getSerial is reached only with one of them granted.
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED && context.checkSelfPermission(
                "android.permission.READ_PRIVILEGED_PHONE_STATE")
                != PackageManager.PERMISSION_GRANTED) {
            VaLog.error(TAG, "getSerialNumber should requires permission!");
            return "";
        }

        return Build.getSerial();
    }

    @Override
    public String getNativeNumber(int param) {
        // Only READ_PHONE_STATE is checked here. Without it an empty string comes back; otherwise
        // param goes straight to the telephony lookup.
        return AppConfig.getAppContext().checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED ? "" : HwTelephonyManager.getDefault().
                getLine1NumberFromImpu(param);
    }

    /**
     * Each call builds a new wrapper around the given context rather than reusing one.
     */
    @NonNull
    @Override
    public ContextThemeWrapper getThemeEmui(@NonNull Context context) {
        // EMUI framework theme resource id
        return new ContextThemeWrapper(context, 33947656);
    }

    @Override
    public String getUdidCompatible() {
        // A cached empty string also returns here, so a failed lookup is not retried for the life
        // of the process.
        if (udid != null) {
            return udid;
        }
        try {
            udid = BuildEx.getUDID();

            // An empty or null UDID falls back to the serial number, which is itself empty without
            // a phone-state permission.
            if (TextUtils.isEmpty(udid)) {
                VaLog.warn(TAG, "udid is null, try to use SerialNumber");
                udid = getSerialNumber(AppConfig.getAppContext());
            }
        } catch (SecurityException se) {
            // A SecurityException keeps whatever udid held at that moment, possibly null, and the
            // check below turns null into an empty string.
            VaLog.error(TAG, "getUdidCompatible SecurityException:{}", se);
        }

        // Guarantees a non-null result and makes the empty value the cached one.
        if (udid == null) {
            VaLog.error(TAG, "udidCompatible set to empty string");
            udid = "";
        }
        return udid;
    }

    @Override
    public boolean getBlurFeatureEnabled() {
        // Two gates apply: EMUI API 25 or higher, then the platform's own flag. A link error from
        // an older framework counts as disabled.
        if (isBelowEmuiSdk(25)) {
            logUnavailable("getBlurFeatureEnabled", 25);
            return false;
        }
        try {
            return WindowManagerEx.getBlurFeatureEnabled();
        } catch (NoSuchMethodError | NoClassDefFoundError error) {
            VaLog.error(TAG, "getBlurFeatureEnabled error");
        }
        return false;
    }

    @Override
    public void setBlurEnabled(View target, boolean enabled) {
        if (target == null) {
            VaLog.i(TAG, "setBlurEnabled view null");
            return;
        }

        // getBlurFeatureEnabled repeats the version check, so on older EMUI this logs a warning
        // and leaves the view unchanged.
        if (getBlurFeatureEnabled()) {
            ViewEx.setBlurEnabled(target, enabled);
        }
    }

    @Override
    public void setDisplaySideMode(Activity activity) {
        if (activity != null) {
            // Routes to the LayoutParams overload with the ALWAYS mode, so the EMUI 21 check
            // applies there; a null activity does nothing.
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            setDisplaySideMode(lp, DisplaySideMode.LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS);
        }
    }

    @Override
    public void setRingSideWidth(Activity activity) {
        if (activity != null) {
            // Delegates the inset work to ActivityUtil; a null activity is ignored.
            ActivityUtil.applyActivityInsets(activity);
        }
    }

    @Override
    public void setDisplaySideMode(WindowManager.LayoutParams params, int mode) {
        // Needs EMUI API 21; below that the params are left as they are.
        if (isBelowEmuiSdk(21)) {
            logUnavailable("setDisplaySideMode", 21);
            return;
        }
        WindowManagerEx.LayoutParamsEx lpEx = new WindowManagerEx
                .LayoutParamsEx(params);
        lpEx.setDisplaySideMode(mode);
    }

    @Override
    public void setActionBarColumnEnabled(HwToolbar toolbar, boolean enabled) {
        // Needs EMUI API 22, one level above the side-mode and split-background calls.
        if (isBelowEmuiSdk(22)) {
            logUnavailable("setActionBarColumnEnabled", 22);
            return;
        }
        ActionBarEx.setColumnEnabled(toolbar, enabled);
    }

    @Override
    public void setActionBarEndIcon(ActionBar mActionBar, HwToolbar toolbar, boolean enable,
                                    Drawable endIcon, View.OnClickListener listener) {
        // A null action bar returns silently before the version check, so no warning is logged in
        // that case.
        if (mActionBar == null) {
            return;
        }
        // The start-icon and end-icon setters share the EMUI 7 minimum.
        if (isBelowEmuiSdk(7)) {
            logUnavailable("setActionBarEndIcon", 7);
            return;
        }
        ActionBarEx.setEndIcon(mActionBar, toolbar, enable, endIcon, listener);
    }

    @Override
    public void setActionBarSplitBackgroundDrawable(HwToolbar toolbar, Drawable drawable) {
        // Needs EMUI API 21.
        if (isBelowEmuiSdk(21)) {
            logUnavailable("setActionBarSplitBackgroundDrawable", 21);
            return;
        }
        ActionBarEx.setSplitBackgroundDrawable(toolbar, drawable);
    }

    @Override
    public void setActionBarStartIcon(ActionBar mActionBar, HwToolbar toolbar, boolean enable,
                                      Drawable drawable, View.OnClickListener listener) {
        if (mActionBar == null) {
            return;
        }
        if (isBelowEmuiSdk(7)) {
            logUnavailable("setActionBarStartIcon", 7);
            return;
        }
        ActionBarEx.setStartIcon(mActionBar, toolbar, enable, drawable, listener);
    }

    @Override
    public int resolveColor(Context context, int resId, int defaultId) {
        // Resources.ID_NULL is 0, so a null context yields the colour value 0, which is fully
        // transparent black.
        if (context == null) {
            return Resources.ID_NULL;
        }
        try {
            Resources.Theme theme = context.getTheme();
            TypedValue value = new TypedValue();
            // If the attribute is absent, resourceId stays 0 and getColor throws
            // NotFoundException, which leads to the fallback below.
            theme.resolveAttribute(resId, value, true);
            return context.getResources().getColor(value.resourceId, theme);
        } catch (Resources.NotFoundException e) {
            // A defaultId of 0 means no fallback. Otherwise that colour resource is read directly,
            // and 0 is returned if it is also missing.
            if (defaultId == 0) {
                return Resources.ID_NULL;
            }
            try {
                return ContextCompat.getColor(context, defaultId);
            } catch (Resources.NotFoundException ex) {
                VaLog.error(TAG, "resolveDimension error");
                return Resources.ID_NULL;
            }
        }
    }

    @Override
    public float resolveDimension(Context context, int dimenResId, int defaultId) {
        if (context == null) {
            // Returned as 0f, the same value the failure paths give, so a real zero dimension and
            // a failure look alike.
            return Resources.ID_NULL;
        }
        try {
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = context.getTheme();
            theme.resolveAttribute(dimenResId, typedValue, true);
            // getDimension converts the resolved resource to pixels for the current display
            // metrics; for example, 16dp at density 2.0 gives 32.0.
            return context.getResources().getDimension(typedValue.resourceId);
        } catch (Resources.NotFoundException e) {
            // Same fallback order as resolveColor: the theme attribute first, then the defaultId
            // dimension resource when it is non-zero.
            if (defaultId == 0) {
                return Resources.ID_NULL;
            }
            try {
                return context.getResources().getDimension(defaultId);
            } catch (Resources.NotFoundException ex) {
                VaLog.error(TAG, "resolveDimension error");
                return Resources.ID_NULL;
            }
        }
    }

    public final void logUnavailable(String methodName, int emuiMinVersion) {
        // Shared by the version-gated methods; logs at warning level with the method name and the
        // minimum EMUI API it needs.
        VaLog.warn(TAG, "{}() is not available below EMUI api {}", methodName, emuiMinVersion);
    }
}
