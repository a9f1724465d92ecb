/*
 * Deserializes objects while letting only listed classes be resolved. resolveClass checks the
 * class name against an optional SecureFilter, then against the classes from
 * SecureObject.getClasses, then against a fixed name list. Any other name throws
 * ClassNotFoundException, which makes the read fail. Set the filter before reading if extra
 * classes are needed.
 */
package com.huawei.vassistant.phonebase.bean.common;

import com.huawei.vassistant.phonebase.SecureObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * 白名单ObjectInputStream
 *
 */
public final class SecureObjectInputStream extends ObjectInputStream {
    private static final Class[] SECURE_OBJECTS = SecureObject.getClasses();

    /**
     * Matched by exact binary name; this is the nested class form used for lists returned by
     * Arrays.asList.
     */
    private static final String[] SECURE_STRS = {"java.util.Arrays$ArrayList"};

    private SecureFilter secureFilter;

    public SecureObjectInputStream() throws SecurityException, IOException {
        super();
    }

    public SecureObjectInputStream(InputStream inputStream) throws IOException {
        super(inputStream);
    }

    @Override
    public Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        String className = desc.getName();
        if (secureFilter != null && secureFilter.containClass(className)) {
            return super.resolveClass(desc);
        }
        for (Class clazz : SECURE_OBJECTS) {
            if (clazz.getName().equals(className)) {
                return super.resolveClass(desc);
            }
        }
        for (String str : SECURE_STRS) {
            if (str.equals(className)) {
                return super.resolveClass(desc);
            }
        }

        throw new ClassNotFoundException(desc.getName() + " not find");
    }

    public void setSecureFilter(SecureFilter secureFilter) {
        this.secureFilter = secureFilter;
    }
}
