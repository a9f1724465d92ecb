/*
 * Fluent helper for reflective calls. Builder.create loads a class by name, selectMethod looks up
 * a method declared on it and makes it accessible, createInstance builds and caches one instance,
 * and invoke calls the selected method on that instance. selectMethod must run before invoke. For
 * a non-static method, createInstance must also run first, because invoke passes the cached
 * instance, which is null until then.
 */
package com.huawei.intelligent.tunebase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class Reflect {

    public Class clazz;
    public Constructor constructor;
    public Method method;
    public Object instance;

    private Reflect(String clazzName) throws ReflectiveOperationException {
        // The class is resolved through the loader of the name string's own class; clazz is set
        // only when that loader is not null.
        ClassLoader classLoader = clazzName.getClass().getClassLoader();
        if (classLoader != null) {
            clazz = classLoader.loadClass(clazzName);
        }
    }

    public static class Builder {
        public static Reflect create(String clazzName) throws ReflectiveOperationException {
            return new Reflect(clazzName);
        }
    }

    /**
     * 查找指定的方法
     *
     * @param methodName 方法名
     * @param parameterTypes 方法类型列表
     * @return Method
     * @throws ReflectiveOperationException ReflectiveOperationException
     */
    public final Method findMethod(String methodName, Class<?> ... parameterTypes) throws ReflectiveOperationException,
        SecurityException {
        // getDeclaredMethod finds methods of any visibility declared by clazz itself, not
        // inherited ones.
        Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
        return method;
    }

    /**
     * 查找指定的方法
     *
     * @param methodName 方法名
     * @param parameterTypes 方法类型列表
     * @return Reflect
     * @throws ReflectiveOperationException ReflectiveOperationException
     */
    public Reflect selectMethod(String methodName, Class<?> ... parameterTypes) throws ReflectiveOperationException,
        SecurityException {
        method = findMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return this;
    }

    /**
     * 创建实例
     *
     * @param args constructor parameter
     * @return value
     * @throws ReflectiveOperationException 构造方法的反射异常
     * @throws SecurityException SecurityException
     */
    public Reflect createInstance(Object... args) throws ReflectiveOperationException, SecurityException {
        // The instance is created once; later calls return this unchanged and ignore their
        // arguments.
        if (instance == null) {
            if (args.length == 0) {
                constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            } else {
                // Parameter types come from the arguments' runtime classes, so each argument must
                // be non-null and match the declared type exactly: an Integer argument matches an
                // Integer parameter but not int.
                Class<?>[] parameterTypes = new Class<?>[args.length];
                for (int i = 0; i < args.length; i++) {
                    parameterTypes[i] = args[i].getClass();
                }
                constructor = clazz.getDeclaredConstructor(parameterTypes);
                constructor.setAccessible(true);
                instance = constructor.newInstance(args);
            }
        }
        return this;
    }

    /**
     * 反射方法并调用
     *
     * @param args method parameter
     * @return value
     * @throws ReflectiveOperationException 方法的反射异常
     */
    public Object invoke(Object... args) throws ReflectiveOperationException {
        // Calls the last method chosen by selectMethod; with a null instance, only a static method
        // can be called.
        Object value = method.invoke(instance, args);
        return value;
    }
}
