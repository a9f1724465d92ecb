package com.huawei.vassistant.phoneservice.impl.navigation;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.huawei.vassistant.commonservice.bean.navigation.PoiInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Tencent Map route links: place names reach the map as given, and the parameters after them
 * stay intact.
 */
@RunWith(RobolectricTestRunner.class)
public class TencentMapServiceImplTest {
    private static PoiInfoBean poi(String name, String latitude, String longitude) {
        PoiInfoBean poi = new PoiInfoBean();
        poi.setName(name);
        poi.setLatitude(latitude);
        poi.setLongitude(longitude);
        return poi;
    }

    @Test
    public void routeLinkKeepsNamesWithHashAndTheCoordinatesAfterThem() {
        String params = new TencentMapServiceImpl().buildFromToParams(
            poi("3#楼", "39.9", "116.4"), poi("A&B广场", "31.2", "121.5"));
        Uri uri = Uri.parse("qqmap://map/routeplan?type=drive" + params + "&referer=key");

        assertEquals("3#楼", uri.getQueryParameter("from"));
        assertEquals("39.9,116.4", uri.getQueryParameter("fromcoord"));
        assertEquals("A&B广场", uri.getQueryParameter("to"));
        assertEquals("31.2,121.5", uri.getQueryParameter("tocoord"));
    }
}
