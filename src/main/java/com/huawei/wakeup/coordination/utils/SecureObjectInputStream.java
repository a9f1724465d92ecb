/*
 * An ObjectInputStream that resolves a class only when its exact name is in a fixed list; any
 * other class makes readObject fail with ClassNotFoundException.
 */
package com.huawei.wakeup.coordination.utils;

import com.huawei.wakeup.coordination.database.LimiteQueue;
import com.huawei.wakeup.coordination.database.LruCache;
import com.huawei.wakeup.coordination.entity.DeviceReceiveStatus;
import com.huawei.wakeup.coordination.entity.LocalCacheHistoryDeviceInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.LinkedHashMap;

/**
 * 只允许反序列化白名单中的类的对象输入流
 *
 */
public class SecureObjectInputStream extends ObjectInputStream {

    public SecureObjectInputStream() throws SecurityException, IOException {
        super();
    }

    public SecureObjectInputStream(InputStream in) throws IOException {
        super(in);
    }

    /**
     * Any new type written to these streams must be added here; array classes such as Integer[]
     * and subclasses of listed types have different names and are rejected.
     */
    private static final Class[] SECURE_OBJECTS =
            {LruCache.class,
                    LinkedHashMap.class,
                    DeviceReceiveStatus.class,
                    Integer.class,
                    LocalCacheHistoryDeviceInfo.class,
                    LimiteQueue.class,
                    Long.class};

    @Override
    public Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException{
        String name = desc.getName();

        // The name is checked against each entry in turn, and the normal lookup runs only on a
        // match.
        for(Class clazz : SECURE_OBJECTS){
            if(clazz .getName().equals(name)){
                return super.resolveClass(desc);
            }
        }
        // Throwing here stops deserialization of the whole object graph, not just this one object.
        throw new ClassNotFoundException(desc.getName() + " not find");
    }
}
