package com.huawei.hwactionexecute.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.huawei.hwactionexecute.helper.MessageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class VoiceViewCallbackTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private final VoiceViewCallback callback = new VoiceViewCallback();

    @Test
    public void voiceClickFindsViewByMatchIdAndClicksIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View button = new View(activity);
        boolean[] clicked = {false};
        button.setOnClickListener(v -> clicked[0] = true);
        root.addView(button);
        activity.setContentView(root);
        callback.setRootViews(new WeakReference<>(new ArrayList<>(Collections.singletonList(root))));
        // The match result names a view by the hex of its identity hash code.
        String focusId = Integer.toHexString(System.identityHashCode(button));

        assertEquals(0, callback.dispatchVoiceControl(false, "确定", focusId, null, false));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clicked[0]);
        assertEquals(201, callback.dispatchVoiceControl(false, "确定", "0", null, false));
        assertEquals(101, callback.dispatchVoiceControl(false, "确定", null, null, false));
    }

    @Test
    public void checkMessageTogglesCheckBox() {
        CheckBox checkBox = new CheckBox(context);
        Message msg = Message.obtain();
        msg.what = 261;
        msg.obj = checkBox;
        assertTrue(callback.handleMessage(msg));
        assertTrue(checkBox.isChecked());
        msg = Message.obtain();
        msg.what = 261;
        msg.obj = checkBox;
        callback.handleMessage(msg);
        assertFalse(checkBox.isChecked());
    }

    @Test
    public void focusableMessageSetsFocusableAndReleasesSender() {
        View view = new View(context);
        view.setFocusable(false);
        CountDownLatch latch = new CountDownLatch(1);
        Message msg = Message.obtain();
        msg.what = 265;
        msg.arg1 = 1;
        msg.obj = new MessageInfo(latch, view);
        callback.handleMessage(msg);
        assertTrue(view.isFocusable());
        assertEquals(0, latch.getCount());
    }
}
