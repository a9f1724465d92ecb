/*
 * Looks up fields and methods by name through reflection and makes the result accessible. The
 * search tries public members first, then walks the declared members up the superclass chain. The
 * find functions do this search and throw with text from buildNotFoundMessage. The getAccessible
 * and getInstance functions wrap them and set accessibility; the instance forms start the search
 * at the object's runtime class. getFieldValue and setFieldValue sit on top and turn a missing
 * field or an access failure into a log line instead of an exception.
 */
package com.huawei.vassistant.fusion.basic.reflect

import android.text.TextUtils
import com.huawei.vassistant.base.util.VaLog
import java.lang.reflect.Field
import java.lang.reflect.Method

object ReflectionUtils {
    /**
     * 获取字段的访问对象。
     *
     * @param originClazz class对象
     * @param name 字段名
     * @return 字段的访问对象
     * @throws NoSuchFieldException 没有找到这个字段
     */
    @Throws(NoSuchFieldException::class)
    fun getAccessibleField(originClazz: Class<*>, name: String): Field {
        val field = findField(originClazz, name)
        // Non-public fields found by the superclass walk would otherwise fail on get or set with
        // IllegalAccessException.
        if (!field.isAccessible) {
            field.isAccessible = true
        }
        return field
    }

    /**
     * 获取实例的字段访问对象。
     *
     * @param instance 实例
     * @param name 字段名
     * @return 字段的访问对象
     * @throws NoSuchFieldException 没有找到这个字段
     */
    @Throws(NoSuchFieldException::class)
    fun getInstanceField(instance: Any, name: String): Field {
        // Uses the runtime class, so a field declared private in a parent of the object's concrete
        // type is still found through the superclass walk.
        return getAccessibleField(instance.javaClass, name)
    }

    /**
     * 获取方法的访问对象。
     *
     * @param originClazz class对象
     * @param name 方法名
     * @param parameterTypes 参数类型
     * @return 方法的访问对象
     * @throws NoSuchMethodException 没有找到这个方法
     */
    @Throws(NoSuchMethodException::class)
    fun getAccessibleMethod(originClazz: Class<*>, name: String, parameterTypes: Array<Class<*>>): Method {
        val method = findMethod(originClazz, name, parameterTypes)
        // Needed before invoking a non-public method that the declared-member walk found.
        if (!method.isAccessible) {
            method.isAccessible = true
        }
        return method
    }

    /**
     * 获取实例的方法的访问对象。
     *
     * @param instance 实例
     * @param name 方法名
     * @param parameterTypes 参数类型
     * @return 方法的访问对象
     * @throws NoSuchMethodException 没有找到这个方法
     */
    @Throws(NoSuchMethodException::class)
    fun getInstanceMethod(instance: Any, name: String, parameterTypes: Array<Class<*>>): Method {
        return getAccessibleMethod(instance.javaClass, name, parameterTypes)
    }

    /**
     * Builds the exception text. An empty name is left out, and the parameter part appears only
     * when there are parameter types. For example, method run taking int and String in class Foo
     * gives "Method run with parameters [int, class java.lang.String] not found in class Foo".
     */
    private fun buildNotFoundMessage(
        type: String,
        name: String,
        originClazz: Class<*>?,
        pts: Array<Class<*>>
    ): String {
        val sb = StringBuilder(128)
        sb.append(type)
        if (!TextUtils.isEmpty(name)) {
            sb.append(' ').append(name)
        }
        if (pts.isNotEmpty()) {
            sb.append(" with parameters ").append(pts.contentToString())
        }
        sb.append(" not found in ").append(originClazz)
        return sb.toString()
    }

    /**
     * 根据字段名获取字段
     *
     * @param originClazz class对象
     * @param name 字段名
     * @return 字段
     * @throws NoSuchFieldException 没找到这个字段
     */
    @Throws(NoSuchFieldException::class)
    fun findField(originClazz: Class<*>, name: String): Field {
        try {
            // getField only sees public fields, including inherited ones, so it is tried first;
            // non-public fields need the declared-field walk below.
            return originClazz.getField(name)
        } catch (ignored: NoSuchFieldException) {
            var clazz: Class<*>? = originClazz
            // Walks from the class itself up to Object. Each level's getDeclaredField covers that
            // level's private, protected and package fields, and the loop stops when superclass
            // returns null.
            while (clazz != null) {
                try {
                    return clazz.getDeclaredField(name)
                } catch (ignored: NoSuchFieldException) {
                    clazz = clazz.superclass
                }
            }
        }
        // Reached only when both searches fail; fields have no parameter types, so the empty array
        // keeps the parameter part out of the message.
        throw NoSuchFieldException(buildNotFoundMessage("Field", name, originClazz, arrayOf()))
    }

    fun getFieldValue(instance: Any?, name: String): Any? {
        // A null instance yields null, which callers cannot tell apart from a field whose value is
        // null or from a failed lookup.
        if (instance == null) {
            return null
        }
        return try {
            val field = getInstanceField(instance, name)
            field.get(instance)
        } catch (e: NoSuchFieldException) {
            VaLog.i("ReflectionUtils", "getFieldValue ex= {}", e.message)
            null
        } catch (e: IllegalAccessException) {
            VaLog.i("ReflectionUtils", "getFieldValue ex= {}", e.message)
            null
        }
    }

    /**
     * 根据方法名和参数类型获取方法
     *
     * @param originClazz class对象
     * @param name 方法名
     * @param parameterTypes 参数类型
     * @return 方法
     * @throws NoSuchMethodException 没找到这个方法
     */
    @Throws(NoSuchMethodException::class)
    fun findMethod(originClazz: Class<*>, name: String, parameterTypes: Array<Class<*>>): Method {
        try {
            // getMethod matches parameter types exactly and sees public methods, including
            // inherited and interface ones; otherwise each class up the chain is searched for a
            // declared method with the same signature.
            return originClazz.getMethod(name, *parameterTypes)
        } catch (ignored: NoSuchMethodException) {
            var clazz: Class<*>? = originClazz
            while (clazz != null) {
                try {
                    return clazz.getDeclaredMethod(name, *parameterTypes)
                } catch (ignored: NoSuchMethodException) {
                    clazz = clazz.superclass
                }
            }
        }
        // The parameter types go into the message so overloads with the same name can be told
        // apart.
        throw NoSuchMethodException(
                buildNotFoundMessage("Method", name, originClazz, parameterTypes))
    }

    fun setFieldValue(instance: Any?, name: String, value: Any?) {
        // A null instance makes the call a no-op.
        if (instance == null) {
            return
        }
        try {
            val field = getInstanceField(instance, name)
            field.set(instance, value)
        } catch (e: NoSuchFieldException) {
            VaLog.i("ReflectionUtils", "setFieldValue ex= {}", e.message)
        } catch (e: IllegalAccessException) {
            VaLog.i("ReflectionUtils", "setFieldValue ex= {}", e.message)
        }
    }
}
