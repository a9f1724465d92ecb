package com.huawei.hiscenario.util;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.huawei.hiscenario.common.base.AppContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Whether the navigation bar is hidden (the system setting "navigationbar_is_min" is 1), its height,
 * and listeners told when it hides or shows up again.
 */
public final class NavigationUtils {
    private static final String NAVIGATION_BAR_IS_MIN = "navigationbar_is_min";

    private static final NavigationUtils INSTANCE = new NavigationUtils();

    private final List<NavigationShowUpListener> mListeners = new CopyOnWriteArrayList<>();

    private boolean mIsObserving;

    private NavigationUtils() {
    }

    public static NavigationUtils getInstance() {
        return INSTANCE;
    }

    public boolean isNavigationHide() {
        Context context = AppContext.getContext();
        return context != null
            && Settings.Global.getInt(context.getContentResolver(), NAVIGATION_BAR_IS_MIN, 0) == 1;
    }

    public int getNavigationBarHeight() {
        return ScreenUtils.getInstance().getNavigationBarHeight();
    }

    /**
     * The setting is observed from the first listener on.
     */
    public synchronized void addListener(NavigationShowUpListener listener) {
        if (listener == null || mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
        Context context = AppContext.getContext();
        if (!mIsObserving && context != null) {
            mIsObserving = true;
            context.getContentResolver().registerContentObserver(
                Settings.Global.getUriFor(NAVIGATION_BAR_IS_MIN), false,
                new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange) {
                        boolean isHide = isNavigationHide();
                        for (NavigationShowUpListener item : mListeners) {
                            if (isHide) {
                                item.onHide();
                            } else {
                                item.onShowUp();
                            }
                        }
                    }
                });
        }
    }

    public void removeListener(NavigationShowUpListener listener) {
        mListeners.remove(listener);
    }

    public interface NavigationShowUpListener {
        void onHide();

        void onShowUp();
    }
}
