package com.huawei.hwviewfetch.contentsensorfetch;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.huawei.hwviewfetch.info.FetchImageParams;
import com.huawei.hwviewfetch.info.SharedImageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class IconFetcherTest {
    @Test
    public void listenerIsCalledWhenNoRequestedViewIsOnScreen() {
        AtomicReference<List<SharedImageInfo>> delivered = new AtomicReference<>();
        FetchImageParams params = new FetchImageParams(null, Collections.singletonList("icon_id"), 2);
        new IconFetcher().asyncFetchIcon(new ArrayList<View>(), params, delivered::set);
        assertNotNull("listener was never called", delivered.get());
        assertTrue(delivered.get().isEmpty());
    }
}
