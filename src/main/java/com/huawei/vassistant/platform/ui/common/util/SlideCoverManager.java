/*
 * Tracks a slide cover through the hall-sensor API of CoverManagerEx and relays its events to one
 * SlideCoverListener held by a lazily created singleton. A static block looks up the cover classes
 * and the unRegisterHallCallback method by reflection. Only when every lookup succeeds is
 * isSupportSlide set; without it, registration fails and the cover reads as closed.
 * registerSlideCoverListener registers a hall callback and, on success, a Secure-settings
 * observer, then stores the listener. unRegisterSlideCoverListener tears both down and clears it.
 * Hall state changes reach onSlideStateChange, and changes to the quick-slide setting reach
 * onSlideSettingChange with the result of isSlideCoverForVassistant.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.android.cover.CoverManagerEx;
import com.huawei.android.cover.HallStateEx;
import com.huawei.android.cover.IHallCallbackEx;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 *
 * 滑盖管理类
 *
 */
public class SlideCoverManager {
    private static final String TAG = "SlideCoverManager";
    private static final String QUICK_SLIDE_APP_KEY = "quick_slide_app_db";
    private static final String QUICK_SLIDE_APP_HIVOICE_ACTION = "com.huawei.action.VOICE_ASSISTANT";
    public static final int SLIDE_HALL_CLOSE = 0;
    public static final int SLIDE_HALL_OPEN = 2;
    private static SlideCoverManager sSlideCoverManager;

    /**
     * Set once by the static block; while false, registration, the reflective unregister call and
     * the open check all do nothing.
     */
    private static boolean isSupportSlide = false;
    private IHallCallbackEx mHallCallback;
    private SlideCoverListener mSlideCoverListener;
    /**
     * Watches the quick-slide Secure setting; it is created only after a successful hall
     * registration and released in unRegisterCoverHallCallback.
     */
    private ContentObserver mSlideSettingObserver;

    private static Class<?> sCoverMgrClass;
    private static Class<?> sCallbackInterface;
    private CoverManagerEx mCoverManager = new CoverManagerEx();
    /**
     * Resolved by reflection and invoked in unRegisterCoverHallCallback with the int and the
     * callback instance.
     */
    private static Method sUnRegitsterMethod;
    static {
        // Each failure below only logs and leaves isSupportSlide false, so support means both
        // classes and the unregister method resolved.
        try {
            // 通过反射的方式拿到对应类型
            sCoverMgrClass = Class.forName("com.huawei.android.cover.CoverManagerEx");
            sCallbackInterface = Class.forName("com.huawei.android.cover.IHallCallbackEx");
            if (sCoverMgrClass != null) { // unRegisterHallCallback 通过反射调用
                sUnRegitsterMethod = sCoverMgrClass.getDeclaredMethod("unRegisterHallCallback", int.class,
                    sCallbackInterface);
            }
            // 反射获取到对应类型，就认为支持滑盖功能，否则不支持
            isSupportSlide = true;
        } catch (NoSuchMethodException noSuchMethodException) {
            VaLog.error(TAG, "NoSuchMethodException");
        } catch (ClassNotFoundException classNotFoundException) {
            VaLog.error(TAG, "ClassNotFoundException");
        } catch (SecurityException securityException) {
            VaLog.error(TAG, "SecurityException");
        } catch (Exception exception) {
            VaLog.error(TAG, "Exception");
        }
    }

    private SlideCoverManager() {
    }

    /**
     *
     * 获取对应的实例
     * 
     * @return SlideCoverManager
     */
    public static synchronized SlideCoverManager getInstance() {
        // Lazy creation under the class lock, so concurrent first calls still share one instance.
        if (sSlideCoverManager == null) {
            sSlideCoverManager = new SlideCoverManager();
        }
        return sSlideCoverManager;
    }

    /**
     * Returns true only when this call registered a new hall callback; it returns false when one
     * is already held or the platform lacks support.
     */
    private boolean registerCoverHallCallback() {
        boolean ret = false;   // 注册结果
        if (mHallCallback != null) {
            return ret;
        }
        if (isSupportSlide) {
            // Stored before registering so this same instance is later passed to unregister; it is
            // reset on failure so a retry can register again.
            mHallCallback = new MyHallCallback();
            ret = mCoverManager.registerHallCallback("associated", 1, mHallCallback);
            VaLog.info(TAG, "registerCoverHallCallback ret = {}", ret);

            if (!ret) {
                // register fail
                mHallCallback = null;
            }
            // The settings observer is registered only when the hall registration above succeeds.
            // It is created once and kept while the field is non-null, so later attempts do not
            // register it twice.
            if (ret && mSlideSettingObserver == null) {
                // Posts onChange to the main thread and reports the re-read setting, not the raw
                // value, to the current listener if one is set.
                mSlideSettingObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange) {
                        if (mSlideCoverListener != null) {
                            mSlideCoverListener.onSlideSettingChange(isSlideCoverForVassistant());
                        }
                    }
                };
                try {
                    // Only the exact quick-slide key is watched, with descendants off; a security
                    // or argument error is only logged and the hall registration still counts as
                    // success.
                    AppConfig.getAppContext()
                            .getContentResolver()
                            .registerContentObserver(Settings.Secure.getUriFor(QUICK_SLIDE_APP_KEY),
                                    false,
                                    mSlideSettingObserver);
                } catch (SecurityException securityException) {
                    VaLog.error(TAG, "registerCoverHallCallback Exception");
                } catch (IllegalArgumentException ignoreException) {
                    VaLog.error(TAG, "registerCoverHallCallback Exception");
                }
            }
        }
        return ret;
    }

    /**
     * The callback field is cleared even when the reflective call fails, so a later register
     * starts fresh.
     */
    private boolean unRegisterCoverHallCallback() {
        boolean ret = false;
        if (mHallCallback != null) {
            if (isSupportSlide) {
                try {
                    // Any reflective failure is logged and leaves ret false.
                    Object obj = sUnRegitsterMethod.invoke(mCoverManager, 1, mHallCallback);
                    if (obj instanceof Boolean) {
                        ret = (boolean) obj;
                    } else {
                        ret = false;
                    }
                } catch (IllegalAccessException illegalAccessException) {
                    VaLog.error(TAG, "IllegalAccessException");
                } catch (IllegalArgumentException illegalArgumentException) {
                    VaLog.error(TAG, "IllegalArgumentException");
                } catch (InvocationTargetException invocationTargetException) {
                    VaLog.error(TAG, "InvocationTargetException");
                } catch (Exception exception) {
                    VaLog.error(TAG, "Exception");
                }
            }

            VaLog.info(TAG, "unRegisterCoverHallCallback ret = {}", ret);
            mHallCallback = null;

            if (mSlideSettingObserver != null) {
                try {
                    AppConfig.getAppContext().getContentResolver().unregisterContentObserver(mSlideSettingObserver);
                    // Cleared only after unregistering succeeds, so registerCoverHallCallback
                    // builds a new observer next time.
                    mSlideSettingObserver = null;
                } catch (IllegalArgumentException ignoreException) {
                    VaLog.error(TAG, "unRegisterCoverHallCallback Exception");
                }
            }
        }
        return ret;
    }

    /**
     * Returns false when no app context is available; otherwise a null setting gives true, while a
     * non-empty value without the voice-assistant action gives false.
     */
    public boolean isSlideCoverForVassistant() {
        boolean ret = false;
        Context appContext = AppConfig.getAppContext();
        if (appContext == null) {
            return ret;
        }
        String settingValue = Settings.Secure.getString(appContext.getContentResolver(), QUICK_SLIDE_APP_KEY);
        VaLog.info(TAG, "isSlideCoverForVassistant settingValue = {}", settingValue);
        // 未配置或配置为语音助手时返回true
        if (TextUtils.isEmpty(settingValue) || settingValue.contains(QUICK_SLIDE_APP_HIVOICE_ACTION)) {
            ret = true;
        }
        return ret;
    }

    public boolean isSlideCoverOpen() {
        if (!isSupportSlide) {
            // 不支持滑盖功能，认为没有打开
            return false;
        }
        // Reads the hall state directly, so it works without a registered callback; only state 2
        // counts as open.
        return CoverManagerEx.getHallState(1) == 2;
    }

    /**
     * Holds one listener at a time: re-registering the same one returns true with no side effects,
     * while a different one while another is held, or a null argument, returns false.
     */
    public boolean registerSlideCoverListener(SlideCoverListener slideCoverListener) {
        boolean result = false;
        if (slideCoverListener != null) {
            if (mSlideCoverListener == slideCoverListener) {
                result = true;
                VaLog.d(TAG, "registerSlideCoverListener listener has registered. listener = {}", slideCoverListener);
            } else if (mSlideCoverListener == null && registerCoverHallCallback()) {
                // Stored only after the hall callback and observer are in place; events arriving
                // before this line find no listener and are dropped.
                mSlideCoverListener = slideCoverListener;
                result = true;
            }
        }

        if (!result) {
            VaLog.error(TAG, "registerSlideCoverListener failed.");
        }
        return result;
    }

    /**
     * The listener is cleared even when unregistration reports false; with no listener held,
     * nothing is unregistered and false is returned.
     */
    public boolean unRegisterSlideCoverListener() {
        boolean result = false;
        if (mSlideCoverListener != null) {
            result = unRegisterCoverHallCallback();
            mSlideCoverListener = null;
        }
        return result;
    }

    /**
     *
     * 滑盖监听类
     * 
     */
    public interface SlideCoverListener {
        /**
         *
         * 滑盖开关状态改变
         * 
         * @param state 状态
         */
        void onSlideStateChange(int state);

        /**
         *
         * 滑盖配置修改
         * 
         * @param isEnable 滑盖是否打开
         */
        void onSlideSettingChange(boolean isEnable);
    }

    /**
     * 
     * 霍尔状态回调
     * 
     */
    public class MyHallCallback extends IHallCallbackEx {
        /**
         * Forwards the raw hall state to whichever listener is set when the event arrives; with
         * none set, it is only logged.
         */
        @Override
        public void onStateChange(HallStateEx hallStateEx) {
            VaLog.info(TAG, "hallStateEx.state = {}", hallStateEx.state);
            if (mSlideCoverListener != null) {
                mSlideCoverListener.onSlideStateChange(hallStateEx.state);
            }
        }
    }
}
