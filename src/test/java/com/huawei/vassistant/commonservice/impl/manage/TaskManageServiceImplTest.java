package com.huawei.vassistant.commonservice.impl.manage;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskManageServiceImplTest {
    @Test
    public void callbackRegisteredWhileTaskIsDispatchedFiresOnNextArrival() {
        TaskManageServiceImpl service = new TaskManageServiceImpl();
        List<String> fired = new ArrayList<>();
        service.registerTask("file1", first -> {
            fired.add("first");
            service.registerTask("file1", second -> fired.add("second"));
        });

        service.onTaskReceive("file1", new Bundle());
        service.onTaskReceive("file1", new Bundle());

        assertEquals(2, fired.size());
        assertEquals("second", fired.get(1));
    }
}
