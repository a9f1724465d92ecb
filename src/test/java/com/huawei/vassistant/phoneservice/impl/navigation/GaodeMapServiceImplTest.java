package com.huawei.vassistant.phoneservice.impl.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.vassistant.commonservice.api.navigation.CallBackContract;
import com.huawei.vassistant.commonservice.bean.navigation.PreResponseBean;
import com.huawei.vassistant.phonebase.storage.AppSharePrefsKvStorage;
import com.huawei.vassistant.phoneservice.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Amap's voice pre-response: the first time the assistant answers inside Amap it speaks its character tip
 * (status 100), afterwards status 0; a request that needs Amap to be the running navigation app is refused
 * when it is not.
 */
@RunWith(RobolectricTestRunner.class)
public class GaodeMapServiceImplTest {
    private final List<String> spoken = new ArrayList<>();

    @Before
    public void setUp() {
        AppSharePrefsKvStorage.getInstance().sharedPreferences = null;
    }

    private GaodeMapServiceImpl service() {
        GaodeMapServiceImpl service = new GaodeMapServiceImpl();
        service.setExecuteTtsCallBack(new CallBackContract.ExecuteTtsCallBack() {
            @Override
            public void executeStatus(int state, String result) {
                spoken.add(state + ":" + result);
            }

            @Override
            public void removeFloatWindow() {
            }
        });
        return service;
    }

    @Test
    public void firstAnswerInAmapSpeaksTheCharacterTipOnce() {
        GaodeMapServiceImpl service = service();
        PreResponseBean bean = new PreResponseBean();
        bean.setCondition(0);
        bean.setPackageName("com.autonavi.minimap");

        assertTrue(service.preResponse(bean));
        assertTrue(service.preResponse(bean));

        String tip = RuntimeEnvironment.getApplication().getString(R.string.navi_character_gaode);
        assertEquals(List.of("100:" + tip, "0:"), spoken);
    }

    @Test
    public void onlyTtsRequestIsRefusedWhenAmapIsNotTheRunningNavigationApp() {
        PreResponseBean bean = new PreResponseBean();
        bean.setCondition(1);
        bean.setPackageName("com.autonavi.minimap");

        assertFalse(service().preResponse(bean));
        assertTrue(spoken.isEmpty());
    }
}
