package com.huawei.searchabilitymanager.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.huawei.searchabilitymanager.client.connect.AbilityConnectionListener;
import com.huawei.searchservice.service.IHOSPSearchServiceCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The search service client against a connected service that records its calls.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchServiceAbilityTest {
    @Test
    public void deleteByGroupIdClearsTheNamedGroupForTheNamedCaller() {
        List<List<Object>> clearCalls = new ArrayList<>();
        IHOSPSearchServiceCall service = (IHOSPSearchServiceCall) Proxy.newProxyInstance(
                IHOSPSearchServiceCall.class.getClassLoader(), new Class<?>[]{IHOSPSearchServiceCall.class},
                (proxy, method, args) -> {
                    if ("clearIndex".equals(method.getName())) {
                        clearCalls.add(Arrays.asList(args));
                        return 1;
                    }
                    Class<?> type = method.getReturnType();
                    return type == int.class ? 0 : type == boolean.class ? Boolean.FALSE : null;
                });
        SearchServiceAbility ability = new SearchServiceAbility(ApplicationProvider.getApplicationContext());
        ability.connectionListener = new AbilityConnectionListener() {
            @Override
            public IHOSPSearchServiceCall getSearchService() {
                return service;
            }
        };

        assertTrue(ability.deleteByGroupId("notes", "com.example.notes"));

        assertEquals(1, clearCalls.size());
        assertEquals("notes", clearCalls.get(0).get(0));
        assertEquals("com.example.notes", clearCalls.get(0).get(1));
    }
}
