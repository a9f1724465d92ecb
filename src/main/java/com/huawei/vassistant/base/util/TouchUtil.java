/*
 * Sets which part of a view's window takes touches by hooking the
 * ViewTreeObserver.OnComputeInternalInsetsListener interface through reflection.
 * registerInsetsListener builds a dynamic proxy backed by MyInvocationHandler and adds it to the
 * view's tree observer. Each time insets are computed, the handler asks the HandlerAdapter for the
 * touchable rectangle and writes it into the insets. The proxy returned by registration is the
 * object that unregisterInsetsListener must receive to remove it again.
 */
package com.huawei.vassistant.base.util;

import android.graphics.Rect;
import android.graphics.Region;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Optional;

/**
 * 设置非触摸区域的点击事件穿透
 */
public class TouchUtil {
    public static final String TAG = "TouchUtil";

    /**
     * 注册OnComputeInternalInsetsListener
     *
     * @param vg 注册对象
     * @param deal 事件处理
     * @return 返回注册listener
     */
    public static Optional<Object> registerInsetsListener(final View vg, HandlerAdapter deal) {
        try {
            VaLog.debug(TAG, "registerOnComputeInternalInsetsListener::");
            Class<?> insCls = Class.forName("android.view.ViewTreeObserver$OnComputeInternalInsetsListener");
            // The proxy implements the listener interface at runtime, because that interface is
            // only loaded by name; every call on the proxy goes to MyInvocationHandler.
            Object ins = Proxy.newProxyInstance(insCls.getClassLoader(), new Class<?>[]{insCls},
                    new MyInvocationHandler(deal));
            // With a null view, the proxy is still created and returned but is not registered
            // anywhere.
            if (vg != null) {
                ViewTreeObserver viewTreeObserver = vg.getViewTreeObserver();
                Method insMethod = viewTreeObserver.getClass()
                        .getMethod("addOnComputeInternalInsetsListener",
                                insCls);
                insMethod.invoke(viewTreeObserver, ins);
            }
            // Any reflection failure is logged and yields an empty Optional, so a caller that gets
            // empty has nothing to unregister later.
            return Optional.ofNullable(ins);
        } catch (ClassNotFoundException e) {
            VaLog.error(TAG, "registerOnComputeInternalInsetsListener classNotFoundException error");
        } catch (NoSuchMethodException e) {
            VaLog.error(TAG, "registerOnComputeInternalInsetsListener noSuchMethodException error");
        } catch (IllegalAccessException e) {
            VaLog.error(TAG, "registerOnComputeInternalInsetsListener illegalAccessException error");
        } catch (InvocationTargetException e) {
            VaLog.error(TAG, "registerOnComputeInternalInsetsListener invocationTargetException error");
        }
        return Optional.empty();
    }

    /**
     * 注销OnComputeInternalInsetsListener
     *
     * @param vg 注册对象
     * @param listener listener
     */
    public static void unregisterInsetsListener(View vg, Object listener) {
        VaLog.debug(TAG, "unRegisterOnComputeInternalInsetsListener::listener={}", listener);
        // Only a null view stops early; a null or foreign listener is passed to the remove call
        // unchanged.
        if (vg == null) {
            VaLog.error(TAG, "unRegisterOnComputeInternalInsetsListener , params is null");
            return;
        }
        try {
            Class<?> insCls = Class.forName("android.view.ViewTreeObserver$OnComputeInternalInsetsListener");
            ViewTreeObserver viewTreeObserver = vg.getViewTreeObserver();
            // The listener must be the same proxy object that registerInsetsListener returned.
            Method insMethod = viewTreeObserver.getClass()
                    .getDeclaredMethod("removeOnComputeInternalInsetsListener", insCls);
            insMethod.invoke(viewTreeObserver, listener);
        } catch (ClassNotFoundException e) {
            VaLog.error(TAG, "unRegisterOnComputeInternalInsetsListener classNotFoundException error");
        } catch (NoSuchMethodException e) {
            VaLog.error(TAG, "unRegisterOnComputeInternalInsetsListener noSuchMethodException error");
        } catch (IllegalAccessException e) {
            VaLog.error(TAG, "unRegisterOnComputeInternalInsetsListener illegalAccessException error");
        } catch (InvocationTargetException e) {
            VaLog.error(TAG, "unRegisterOnComputeInternalInsetsListener invocationTargetException error");
        }
    }

    /**
     * HandlerAdapter
     *
     */
    public interface HandlerAdapter {
        /**
         * 这个里头一定要返回一个非null的Rect!
         *
         * @return 返回一个Rect
         */
        Rect getTouchableRect();
    }

    /**
     * MyInvocationHandler
     *
     */
    public static class MyInvocationHandler implements InvocationHandler {
        /**
         * The int passed to setTouchableInsets on every computation, boxed as Object so it can go
         * straight into the reflective invoke.
         */
        public static final Object TOUCHABLE_INSETS_REGION = 3;
        /**
         * May be null, in which case the handler leaves the insets unchanged.
         */
        public HandlerAdapter adapter;

        /**
         * MyInvocationHandler
         *
         * @param adapter 动态代理执行者
         */
        public MyInvocationHandler(HandlerAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Every call on the proxy arrives here. Only onComputeInternalInsets with at least one
            // argument and a set adapter changes the insets; equals compares by identity, and all
            // other calls return "".
            if (method == null || args == null) {
                return "";
            }
            if (TextUtils.equals(method.getName(), "equals") && args.length == 1) {
                return proxy == args[0];
            }
            if (!TextUtils.equals(method.getName(), "onComputeInternalInsets") || args.length < 1
                    || adapter == null) {
                return "";
            }
            Object arg = args[0];
            // The insets argument is handled by reflection. Its public touchableRegion field is
            // set to the adapter's rectangle when it is a Region, and the touchable-insets mode is
            // set whether or not that field was a Region.
            Object touchableRegionObj = arg.getClass().getField("touchableRegion").get(arg);
            if (touchableRegionObj instanceof Region) {
                Region touchableRegion = (Region) touchableRegionObj;
                touchableRegion.set(adapter.getTouchableRect());
            }
            arg.getClass().getMethod("setTouchableInsets", int.class).invoke(arg, TOUCHABLE_INSETS_REGION);
            return "";
        }
    }
}
