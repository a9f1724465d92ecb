package com.huawei.vassistant.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Optional;

/**
 * The touch-through insets listener of a window's view: what is registered can be taken off again.
 */
@RunWith(RobolectricTestRunner.class)
public class TouchUtilTest {
    private static boolean hasInsetsListeners(View view) throws Exception {
        ViewTreeObserver observer = view.getViewTreeObserver();
        Method has = ViewTreeObserver.class.getDeclaredMethod("hasComputeInternalInsetsListeners");
        has.setAccessible(true);
        return (Boolean) has.invoke(observer);
    }

    @Test
    public void theRegisteredInsetsListenerIsRemovedByUnregister() throws Exception {
        View view = new View(ApplicationProvider.getApplicationContext());
        Optional<Object> listener = TouchUtil.registerInsetsListener(view, () -> new Rect(0, 0, 10, 10));
        assertTrue(listener.isPresent());
        assertEquals(true, hasInsetsListeners(view));

        TouchUtil.unregisterInsetsListener(view, listener.get());

        assertEquals(false, hasInsetsListeners(view));
    }
}
