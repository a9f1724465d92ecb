package com.huawei.vassistant.callassistant.bean;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ResponseBeanTest {
    @Test
    public void equalBeansWithOtherIdAreFoundInASet() {
        ResponseBean stored = new ResponseBean();
        stored.setQuery("Are you free tonight");
        stored.setId(1);
        ResponseBean edited = new ResponseBean();
        edited.setQuery("Are you free tonight");
        edited.setId(2);
        edited.setTitle("Evening");
        Set<ResponseBean> beans = new HashSet<>();
        beans.add(stored);
        assertTrue(beans.contains(edited));
    }
}
