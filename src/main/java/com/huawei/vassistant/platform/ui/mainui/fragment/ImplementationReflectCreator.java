/*
 * Creates the top-bar presenter and the top toolbar manager by loading fixed class names at
 * runtime and calling their public constructor with a matching parameter list. Each method returns
 * an empty Optional if the class or constructor cannot be found, the constructor throws, or the
 * new object does not implement the expected interface. Callers must therefore handle a missing
 * implementation.
 */
package com.huawei.vassistant.platform.ui.mainui.fragment;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.mainui.activity.main.IassistantFsActivity;
import com.huawei.vassistant.platform.ui.mainui.presenter.top.TopContract;

import huawei.android.widget.HwToolbar;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Optional;

/**
 * 类的反射工具类
 *
 */
public class ImplementationReflectCreator {
    private static final String TAG = "ImplementationReflectCreator";

    /**
     * Only static methods, so no instances are created.
     */
    private ImplementationReflectCreator() {
    }

    /**
     * 反射创建对应presenter
     *
     * @param view 参数
     * @return 对应presenter
     */
    public static Optional<TopContract.Presenter> createTopPresenter(TopContract.View view) {
        try {
            Class<?> fragmentClass = Class.forName("com.huawei.vassistant." +
                    "voiceui.mainui.fragment.top.TopPresenter");
            // getConstructor only finds a public constructor whose single parameter type is
            // exactly TopContract.View.
            Constructor<?> constructor = fragmentClass.getConstructor(TopContract.View.class);
            Object fragment = constructor.newInstance(view);
            // The instance is checked against the interface instead of cast directly, so a wrong
            // type gives an empty result and not a ClassCastException.
            if (fragment instanceof TopContract.Presenter) {
                return Optional.of((TopContract.Presenter) fragment);
            }
        } catch (ClassNotFoundException | InvocationTargetException | IllegalAccessException | InstantiationException
                | NoSuchMethodException e) {
            // Only a fixed message is logged; the exception and its cause are dropped.
            VaLog.i(TAG, "Error occurred while creating TopPresenter");
        }

        return Optional.empty();
    }

    /**
     * 反射创建对应ToolbarFragment
     *
     * @param topToolBar  参数
     * @param launchActivity 参数
     * @return 对应ToolbarFragment
     */
    public static Optional<TopToolBarInterface> createTopToolBarFragment(HwToolbar topToolBar, IassistantFsActivity launchActivity) {
        try {
            Class<?> fragmentClass = Class.forName("com.huawei.vassistant.voiceui.mainui.fragment.top." +
                    "TopToolBarManager");
            // The arguments must match the HwToolbar and IassistantFsActivity parameter types
            // exactly, in that order.
            Constructor<?> constructor = fragmentClass.getConstructor(HwToolbar.class, IassistantFsActivity.class);
            Object fragment = constructor.newInstance(topToolBar, launchActivity);
            if (fragment instanceof TopToolBarInterface) {
                return Optional.of((TopToolBarInterface) fragment);
            }
        } catch (ClassNotFoundException | InvocationTargetException | IllegalAccessException | InstantiationException
                | NoSuchMethodException e) {
            VaLog.i(TAG, "Error occurred while creating TopToolBarFragment");
        }

        return Optional.empty();
    }
}
