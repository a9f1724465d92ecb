package io.noties.markwon.ext.fencecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.platform.ui.R;

import io.noties.markwon.ext.markdown.MarkWonAdapterWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A finished code block in a markdown answer is laid out on screen with its code shown.
 */
@RunWith(RobolectricTestRunner.class)
public class FencedCodeBlockEntryTest {
    private static final String ANSWER = "```java\nint a = 1;\n```";

    @Test
    public void finishedCodeBlockWithoutStreamEntryIsLaidOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        MarkWonAdapterWrapper chat = new MarkWonAdapterWrapper(1);
        chat.setText(ANSWER);
        assertCodeShown(activity, chat);

        com.huawei.vassistant.platform.ui.markdown.MarkWonAdapterWrapper robot =
                new com.huawei.vassistant.platform.ui.markdown.MarkWonAdapterWrapper(1);
        robot.setText(ANSWER);
        assertCodeShown(activity, robot);
    }

    private static void assertCodeShown(Activity activity, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Lays the list out, binds the block and runs the measuring posted by the bind.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, list.getChildCount());
        TextView code = list.getChildAt(0).findViewById(R.id.markdown_tv);
        assertTrue(code.getText().toString().contains("int a = 1;"));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.loading).getVisibility());
    }
}
