package com.huawei.intelligent.tunebase;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Job: Reflect creates an instance of the chosen class.
 */
public class ReflectTest {
    @Test
    public void createInstanceWithArgumentsUsesMatchingConstructor() throws Exception {
        Reflect reflect = Reflect.Builder.create("java.lang.StringBuilder");
        reflect.clazz = StringBuilder.class;
        assertEquals("ab", reflect.createInstance("ab").instance.toString());
    }
}
