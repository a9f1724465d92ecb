/*
 * Gathers static reflection helpers and two routines that substitute placeholders in display text.
 * getClass, getMethod and getFieldValue return null on bad input or a failed lookup. Both invoke
 * overloads throw UnsupportedOperationException instead, which the property wrappers in this
 * package catch so they can fall back to defaults. replaceResource resolves $$name## tokens to
 * string resources by finding the field in R.string, and replaceWeekStr turns $$weekIndexN&&
 * tokens into day names through CalendarUtil. Neither routine keeps state between calls.
 */
package com.huawei.hiscenario.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.Normalizer;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReflectionUtils<T> {
    private ReflectionUtils() {
    }

    /**
     * A null name returns null at once; an unknown class is logged and also gives null, which
     * getMethod accepts and turns into a null Method.
     */
    public static Class<?> getClass(String className) {
        if (className == null) {
            return null;
        }
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            FastLogger.error("getClass failure");
            return null;
        }
    }

    /**
     * Reads a public field, declared or inherited, from target. A null argument, a missing field,
     * a wrong target type, denied access or a failed cast each end in null, and all but the null
     * argument are logged.
     */
    public static <T> T getFieldValue(Class<?> clazz, String fieldName, Object target) {
        if (clazz == null || fieldName == null || target == null) {
            return null;
        }
        try {
            Field field = clazz.getField(fieldName);
            return FindBugs.cast(field.get(target));
        } catch (NoSuchFieldException e) {
            FastLogger.error("NoSuchFieldException");
        } catch (IllegalArgumentException e) {
            FastLogger.error("IllegalArgumentException");
        } catch (IllegalAccessException e) {
            FastLogger.error("IllegalAccessException");
        } catch (ClassCastException e) {
            FastLogger.error("getFieldValue");
        }
        return null;
    }

    /**
     * Finds only public methods, inherited ones included, that match the exact parameter types. An
     * absent method is logged and gives null, which invoke later turns into
     * UnsupportedOperationException.
     */
    public static Method getMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        if (clazz == null || TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            return clazz.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            FastLogger.error("NoSuchMethodException");
        }
        return null;
    }

    /**
     * Calls a method that takes no arguments; pass a null instance for a static method. A null
     * method or any reflective failure ends in UnsupportedOperationException, so a null return
     * only means the method itself returned null or is void.
     */
    public static Object invoke(Object instance, Method method) {
        if (method == null) {
            throw new UnsupportedOperationException();
        }
        try {
            Object obj = method.invoke(instance);
            return obj;
        } catch (InvocationTargetException | IllegalAccessException | IllegalArgumentException e) {
            FastLogger.error("invoke exception");
        }
        throw new UnsupportedOperationException();
    }

    public static Object newInstance(Class<?> clazz) throws InstantiationException, IllegalAccessException {
        if (clazz == null) {
            return null;
        }
        // A null class gives null. Class.newInstance needs an accessible no-argument constructor
        // and passes on its checked exceptions to the caller.
        return clazz.newInstance();
    }

    /**
     * NFKC folds compatibility characters, for example fullwidth letters to plain ASCII, before
     * the result is used as a field name; null becomes an empty string.
     */
    public static String normalize(String rawStr) {
        if (rawStr == null) {
            return "";
        }
        return Normalizer.normalize(rawStr, Normalizer.Form.NFKC);
    }

    // Replaces "$$name##" placeholders with the string resource of that name.
    public static String replaceResource(String areaName, Context context) {
        // An empty text or a null context returns areaName unchanged.
        if (!TextUtils.isEmpty(areaName) && context != null) {
            // Example: in "Go $$foo## now" the matcher finds "$$foo##", and group 0 is the whole
            // token.
            Matcher matcher1 = Pattern.compile("\\$\\$(\\w*)##").matcher(areaName);
            StringBuffer stringBuffer = new StringBuffer();

            // Each appendReplacement copies the text since the previous append plus the
            // replacement, and appendTail after the loop adds the rest. A token whose lookup
            // throws is never appended on its own, so it stays in the output word for word.
            while (matcher1.find()) {
                String sceneTitle = matcher1.group(0);
                if (sceneTitle == null) {
                    continue;
                }

                try {
                    Class<R.string> stringsClass = R.string.class;
                    // Strips the trailing "##" and then the leading "$$", so "$$foo##" gives
                    // "foo".
                    String resName = sceneTitle.substring(0, sceneTitle.length() - 2).substring(2);
                    // The name is NFKC-normalized before the lookup; an absent field throws
                    // NoSuchFieldException, which is caught below and skips only this token.
                    Field field = stringsClass.getDeclaredField(normalize(resName));
                    if (resName.startsWith("weekIndex")) {
                        int lastChat = Integer.parseInt(resName.substring(resName.length() - 1));
                        String today = CalendarUtil.getDayOfWeek(lastChat);
                        matcher1.appendReplacement(stringBuffer, today);
                    }
                    String replaceText;
                    if (TextUtils.equals(resName, "hiscenario_send_notification_message")) {
                        // Field.getInt ignores its argument for a static field and returns the
                        // resource id. This one resource is formatted with the two arguments 1 and
                        // 1.
                        replaceText = context.getString(field.getInt(field), 1, 1);
                    } else {
                        replaceText = context.getString(field.getInt(field));
                    }

                    // A result equal to the hiscenario_json_click_skill_card string is lower-cased
                    // with the ENGLISH locale, which keeps the case mapping independent of the
                    // device locale.
                    if (TextUtils.equals(replaceText, context.getString(R.string.hiscenario_json_click_skill_card))) {
                        replaceText = replaceText.toLowerCase(Locale.ENGLISH);
                    }

                    // The replacement text is quoted, so a "$" or "\" inside the resource string
                    // is taken literally.
                    matcher1.appendReplacement(stringBuffer, Matcher.quoteReplacement(replaceText));
                } catch (IllegalAccessException | NoSuchFieldException e) {
                    FastLogger.error("replace resource failed");
                }
            }

            matcher1.appendTail(stringBuffer);
            areaName = stringBuffer.toString();
        }

        return areaName;
    }

    // Replaces "$$weekIndexN&&" placeholders with the name of the day of week.
    public static String replaceWeekStr(String areaName, Context context) {
        // Only tokens whose name starts with weekIndex are replaced. Any other $$name&& token is
        // never appended on its own, so it passes through unchanged with the next appended segment
        // or with appendTail.
        if (!TextUtils.isEmpty(areaName) && context != null) {
            Matcher matcher = Pattern.compile("\\$\\$(\\w*)&&").matcher(areaName);

            StringBuffer stringBuffer = new StringBuffer();
            while (matcher.find()) {
                String sceneTitle = matcher.group(0);
                if (sceneTitle == null) {
                    continue;
                }

                // Strips "&&" and "$$": "$$weekIndex5&&" gives "weekIndex5", and only its last
                // character, 5, is parsed and passed to CalendarUtil.getDayOfWeek.
                String resName = sceneTitle.substring(0, sceneTitle.length() - 2).substring(2);
                if (resName.startsWith("weekIndex")) {
                    int lastChat = Integer.parseInt(resName.substring(resName.length() - 1));
                    String today = CalendarUtil.getDayOfWeek(lastChat);
                    matcher.appendReplacement(stringBuffer, today);
                }
            }

            matcher.appendTail(stringBuffer);
            areaName = stringBuffer.toString();
        }

        return areaName;
    }

    /**
     * Same contract as the overload with no arguments, but args are passed on as the method's
     * parameters; primitive arguments such as a boolean default are boxed by the varargs call.
     */
    public static Object invoke(Object instance, Method method, Object... args) {
        if (method == null) {
            throw new UnsupportedOperationException();
        }
        try {
            Object obj = method.invoke(instance, args);
            return obj;
        } catch (InvocationTargetException | IllegalAccessException | IllegalArgumentException e) {
            FastLogger.error("invoke exception");
        }
        throw new UnsupportedOperationException();
    }
}
