package com.huawei.propertycore;

import static org.junit.Assert.assertEquals;

import android.util.SparseArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Resource properties: a resource's properties are written as "id|params@id|params", several resources
 * joined by ";", and one property's parameters are read back by its id.
 */
@RunWith(RobolectricTestRunner.class)
public class PropertyProcessTest {
    @Test
    public void propertiesAreBuiltAndReadBackById() {
        SparseArray<String> properties = new SparseArray<>();
        properties.put(2, PropertyProcess.buildProperty("a", null, "c"));
        properties.put(0, "x");
        String built = PropertyProcess.buildProperties(properties);

        assertEquals("0|x@2|a,,c", built);
        assertEquals("a,,c", PropertyProcess.parsePropertyParameters(built, 2));
        String joined = PropertyProcess.subjoinPropertyAttributes(built, "1|y");
        assertEquals(List.of(built, "1|y"), PropertyProcess.parseAttributes(joined));
    }

    @Test
    public void malformedOrUnknownPropertiesGiveEmptyParameters() {
        // A segment without exactly one "|" is skipped; the next one is still read.
        assertEquals("ok", PropertyProcess.parsePropertyParameters("3|a|b@@3|ok", 3));
        assertEquals("", PropertyProcess.parsePropertyParameters("0|x", 1));
        assertEquals("", PropertyProcess.parsePropertyParameters("0|x", -1));
        assertEquals("", PropertyProcess.parsePropertyParameters("0|x", PropertyData.values().length));
        assertEquals("", PropertyProcess.buildProperties(new SparseArray<>()));
    }
}
