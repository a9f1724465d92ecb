package com.huawei.vassistant.phoneaction.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The deep link the music card opens the media center with: scheme, host, path and the params as
 * a query string; without params (or another required part) there is no link at all.
 */
@RunWith(RobolectricTestRunner.class)
public class DeeplinkBuilderTest {
    @Test
    public void buildsTheQueryUrlAndNothingWhenAPartIsMissing() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("songId", "42");
        params.put("autoPlay", true);
        DeeplinkBuilder.Builder builder = new DeeplinkBuilder.Builder()
            .setScheme("hwmediacenter").setHost("com.android.mediacenter").setPath("playMusicEx");

        assertEquals("hwmediacenter://com.android.mediacenter/playMusicEx?songId=42&autoPlay=true",
            builder.setParams(params).build().buildUrl());
        assertEquals("", builder.setParams(Collections.emptyMap()).build().buildUrl());
        assertEquals("", builder.setParams(params).setHost("").build().buildUrl());
    }
}
