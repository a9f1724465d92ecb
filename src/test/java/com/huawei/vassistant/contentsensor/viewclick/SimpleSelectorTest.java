package com.huawei.vassistant.contentsensor.viewclick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SimpleSelectorTest {
    private static Button button(Context context, String text, LinearLayout root) {
        Button button = new Button(context);
        button.setText(text);
        root.addView(button);
        return button;
    }

    @Test
    public void findsTheOnScreenViewToClick() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout root = new LinearLayout(context);
        Button send = button(context, "Send message", root);
        Button ok = button(context, "ok", root);
        button(context, "OK", root).setVisibility(View.GONE);

        Map<View, String> exact = new SimpleSelector("(Text:OK)").exec(root);
        assertEquals(1, exact.size());
        assertTrue(exact.containsKey(ok));
        Map<View, String> fuzzy = new SimpleSelector("(FuzzyText:message)").exec(root);
        assertEquals(1, fuzzy.size());
        assertTrue(fuzzy.containsKey(send));
        assertTrue(new SimpleSelector("").exec(root).isEmpty());
    }
}
