package com.huawei.vassistant.contentsensor.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class NodeUtilTest {
    @Test
    public void isWebViewReturnsForViewOutsideRoot() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout root = new LinearLayout(context);
        LinearLayout otherTree = new LinearLayout(context);
        View target = new View(context);
        otherTree.addView(target);

        AtomicBoolean returned = new AtomicBoolean(false);
        AtomicBoolean isWebView = new AtomicBoolean(true);
        Thread worker = new Thread(() -> {
            isWebView.set(NodeUtil.isWebView(root, target));
            returned.set(true);
        });
        worker.setDaemon(true);
        worker.start();
        worker.join(5000L);

        assertTrue(returned.get());
        assertFalse(isWebView.get());
    }
}
