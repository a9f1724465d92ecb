package com.huawei.vassistant.voiceui.preview.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Job: the document preview lists a PDF's rendered pages (PdfPageAdapter.replacePages).
 */
@RunWith(RobolectricTestRunner.class)
public class PdfPageAdapterTest {
    @Test
    public void aDocumentWithFewerPagesReplacesTheShownOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        PdfPageAdapter adapter = new PdfPageAdapter(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);

        adapter.replacePages(pages(3));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        adapter.replacePages(pages(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals(1, list.getLayoutManager().getItemCount());
    }

    private static ArrayList<Bitmap> pages(int count) {
        return new ArrayList<>(Collections.nCopies(count,
            Bitmap.createBitmap(100, 140, Bitmap.Config.ARGB_8888)));
    }
}
