package io.noties.markwon.ext.markdown;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.platform.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Streamed markdown answer: each chunk reparses the whole text and updates the shown list in place.
 */
@RunWith(RobolectricTestRunner.class)
public class MarkWonAdapterWrapperTest {
    @Test
    public void chunkThatEndsTheParagraphAndStartsABlockKeepsTheParagraphText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        MarkWonAdapterWrapper adapter = new MarkWonAdapterWrapper(0);
        recycler.setAdapter(adapter);
        activity.setContentView(recycler);

        adapter.setStreaming(true);
        adapter.setText("Hello");
        shadowOf(Looper.getMainLooper()).idle();
        // The next chunk finishes the paragraph and opens a code block.
        adapter.setText("Hello world\n\n```\ncode\n```\n");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, adapter.getItemCount());
        TextView paragraph = recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.markdown_tv);
        assertEquals("Hello world", paragraph.getText().toString().trim());
    }
}
