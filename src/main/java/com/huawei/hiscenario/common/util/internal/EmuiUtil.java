/*
 * Reads the EMUI SDK level once, when the class loads, and answers whether it is at least the EMUI
 * 10.0 level. It also offers reflective static field reads and static method calls. Every
 * reflective path goes through allow-lists: only BuildEx$VERSION and ImmersionStyle can be loaded,
 * only the EMUI_SDK_INT field can be read, and only getPrimaryColor and
 * getSuggestionForgroundColorStyle can be resolved. Any other name, or any reflective failure,
 * yields null.
 */
package com.huawei.hiscenario.common.util.internal;

import android.text.TextUtils;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * EMUI版本号对应的工具类
 */
class EmuiUtil {
    public static final String BUILDEX_VERSION = "com.huawei.android.os.BuildEx$VERSION";

    public static final String GET_SUGGESTION_FOR_GROUND_COLOR_STYLE = "getSuggestionForgroundColorStyle";

    public static final String GET_PRIMARY_COLOR = "getPrimaryColor";

    public static final String EMUI_SDK_INT = "EMUI_SDK_INT";

    public static final String IMMERSION_STYLE = "com.huawei.android.immersion.ImmersionStyle";

    private static final int EMUI_10_0 = 21;

    /**
     * Set only by the static initializer; 0 when the field cannot be read or is not an Integer.
     */
    private static int emuiVersionCode;

    static {
        initEmuiType();
    }

    public EmuiUtil() {
    }

    /**
     * Only the two allow-listed class names are loaded. Any other name returns null without
     * logging.
     */
    public static Class<?> getClass(final String aClassName) {
        if (TextUtils.isEmpty(aClassName)) {
            return FindBugs.nullRef();
        }

        if (BUILDEX_VERSION.equals(aClassName) || IMMERSION_STYLE.equals(aClassName)) {
            try {
                return Class.forName(aClassName);
            } catch (ClassNotFoundException e) {
                FastLogger.warn("getClass failure");
            }
        }

        return FindBugs.nullRef();
    }

    /**
     * Defaults to 0 when the field is missing or not an Integer, so isAboveEMUI100 then reports
     * false.
     */
    private static int getEMUIVersionCode() {
        Object value = getStaticFieldObj(BUILDEX_VERSION, EMUI_SDK_INT);

        int emuiCode = 0;
        if (null != value) {
            try {
                emuiCode = (Integer) FindBugs.cast(value);
            } catch (ClassCastException e) {
                FastLogger.error("getEMUIVersionCode is not a number");
            }
        }

        FastLogger.debug("the emui version code is::" + emuiCode);
        return emuiCode;
    }

    /**
     * Names outside the two allow-listed methods return null silently. Only a null class or name,
     * or a failed lookup, is logged.
     */
    private static Method getMethod(final Class<?> aTargetClass, final String aName,
                                    Class<?>... params) {

        String message;
        if (null == aTargetClass || null == aName) {
            message = "targetClass is  null pr name is null:";
        } else if (GET_PRIMARY_COLOR.equals(aName) || GET_SUGGESTION_FOR_GROUND_COLOR_STYLE.equals(
                aName)) {
            try {
                return aTargetClass.getDeclaredMethod(aName, params);
            } catch (SecurityException | NoSuchMethodException ignored) {
                message = "not such function.";
            }
        } else {
            return FindBugs.nullRef();
        }
        FastLogger.warn(message);
        return FindBugs.nullRef();
    }

    /**
     * Succeeds only for BuildEx$VERSION.EMUI_SDK_INT. Every other class and field pair, or any
     * reflective failure, returns null.
     */
    public static Object getStaticFieldObj(String aClassName, String aTargetFieldName) {
        final Class<?> localTarget = getClass(aClassName);
        if (null == localTarget) {
            return FindBugs.nullRef();
        }
        if (TextUtils.isEmpty(aTargetFieldName)) {
            return FindBugs.nullRef();
        }

        if (BUILDEX_VERSION.equals(aClassName) && EMUI_SDK_INT.equals(aTargetFieldName)) {
            String message = "Exception in getFieldObj :: NoSuchFieldException";
            try {
                final Field f = localTarget.getDeclaredField(aTargetFieldName);
                // The field is made accessible first, so a non-public declaration can still be
                // read.
                AccessibleObject.setAccessible(new Field[] {f}, true);
                return f.get(localTarget);
            } catch (final IllegalAccessException e) {
                message = "Exception in getFieldObj :: IllegalAccessException";
            } catch (final IllegalArgumentException e) {
                message = "Exception in getFieldObj :: IllegalArgumentException";
            } catch (final NoSuchFieldException ignored) {
                // Ignored
            } catch (SecurityException e) {
                FastLogger.info("not security int method getStaticFieldObj");
                return FindBugs.nullRef();
            }
            FastLogger.warn(message);
        }

        return FindBugs.nullRef();
    }

    private static void initEmuiType() {
        emuiVersionCode = getEMUIVersionCode();
        FastLogger.debug("getEmuiType emuiVersionCode=" + emuiVersionCode);
    }

    /**
     * Runtime exceptions are logged with their class name. Checked ones, such as
     * InvocationTargetException, are logged only with the generic message. Either way the result
     * is null.
     */
    private static Object invoke(Object target, Method method, Object... params) {
        if (null == method) {
            return FindBugs.nullRef();
        }
        String message = "Exception in invoke";
        try {
            return method.invoke(target, params);
        } catch (final RuntimeException e) {
            message = "Exception in invoke: " + e.getClass().getSimpleName();
        } catch (final Exception checkedException) {
            // Ignored
        }
        FastLogger.warn(message);
        return FindBugs.nullRef();
    }

    /**
     * Uses the caller's explicit parameter types, so it can match methods whose declared types
     * differ from the arguments' runtime classes.
     */
    public static Object invokeStaticMethod(final String aClassName, final String aMethodName,
                                            Class<?>[] params, Object... aParams) {
        final Method m = getMethod(getClass(aClassName), aMethodName, params);
        if (null == m) {
            return FindBugs.nullRef();
        }

        return invoke(null, m, aParams);
    }

    /**
     * 按参数的运行时类型推断方法签名，反射调用静态方法
     *
     * @param aClassName  aClassName
     * @param aMethodName aMethodName
     * @param para        para
     * @return reflection result
     */
    public static Object invokeStaticMethod(final String aClassName, final String aMethodName,
                                            Object... para) {
        // Parameter types are inferred from each argument. For example, (Integer 3, "x") gives
        // {int.class, String.class}, so a boxed argument matches a method declared with a
        // primitive parameter but not one declared with the wrapper type.
        Class<?>[] param = null;
        if (null != para) {
            int length = para.length;
            param = new Class[length];
            for (int i = 0; i < length; i++) {
                setClassType(param, para[i], i);
            }
        }

        final Method m = getMethod(getClass(aClassName), aMethodName, param);
        if (null == m) {
            return FindBugs.nullRef();
        }
        return invoke(null, m, para);
    }

    /**
     * itself is above emui 10.0
     *
     * @return 是否为EMUI 10.0及以上
     */
    public static boolean isAboveEMUI100() {
        // True when the code read at load time is at least EMUI_10_0 (21); the 0 fallback gives
        // false.
        return emuiVersionCode >= EMUI_10_0;
    }

    /**
     * Boxed primitives map to their primitive class, and any other argument maps to its runtime
     * class. An out-of-range index leaves the array untouched.
     */
    private static void setClassType(Class<?>[] param, Object object, int index) {
        if (index < 0 || index >= param.length) {
            return;
        }
        if (object instanceof Integer) {
            param[index] = int.class;
        } else if (object instanceof Long) {
            param[index] = long.class;
        } else if (object instanceof Double) {
            param[index] = double.class;
        } else if (object instanceof Float) {
            param[index] = float.class;
        } else if (object instanceof Boolean) {
            param[index] = boolean.class;
        } else if (object instanceof Character) {
            param[index] = char.class;
        } else if (object instanceof Byte) {
            param[index] = byte.class;
        } else if (object instanceof Void) {
            param[index] = void.class;
        } else if (object instanceof Short) {
            param[index] = short.class;
        } else {
            param[index] = object.getClass();
        }
    }
}
