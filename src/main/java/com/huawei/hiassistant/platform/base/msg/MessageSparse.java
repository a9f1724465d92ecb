package com.huawei.hiassistant.platform.base.msg;

import android.util.SparseArray;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 平台消息码到常量名的映射，用于日志
 */
public final class MessageSparse {
    private static final SparseArray<String> NAMES = new SparseArray<>();

    static {
        for (Class<?> clazz : PlatformMsg.class.getDeclaredClasses()) {
            for (Field field : clazz.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && field.getType() == int.class) {
                    try {
                        NAMES.put(field.getInt(null), clazz.getSimpleName() + "." + field.getName());
                    } catch (IllegalAccessException e) {
                        continue;
                    }
                }
            }
        }
    }

    private MessageSparse() {
    }

    /**
     * 消息码对应的名称
     *
     * @param messageType 消息码
     * @return 名称，未知时为消息码本身
     */
    public static String getName(int messageType) {
        String name = NAMES.get(messageType);
        return name == null ? String.valueOf(messageType) : name;
    }
}
