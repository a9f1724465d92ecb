package com.huawei.vassistant.voiceui.preview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.PdfRenderer;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.preview.adapter.PdfPageAdapter;
import com.huawei.vassistant.voiceui.preview.bean.DocPreviewData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.time.Duration;

/**
 * Job: the document preview renders a PDF's pages to the screen's width. The phone's PDF renderer
 * stands in for one document of one landscape page, 2160 x 1080.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DocPreviewActivityTest.WidePdf.class, DocPreviewActivityTest.WidePage.class})
public class DocPreviewActivityTest {
    @Test
    public void aPageWiderThanTheScreenKeepsItsProportions() throws Exception {
        File pdf = File.createTempFile("docPreviewWide", ".pdf");
        DocPreviewData data = new DocPreviewData();
        data.setFileType("pdf");
        data.setSourceTitle("Wide page");
        data.setSourceFilePath(pdf.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocPreviewActivity.class)
            .putExtra("DocPreviewData", data);

        DocPreviewActivity activity = Robolectric.buildActivity(DocPreviewActivity.class, intent).setup().get();
        PdfPageAdapter adapter = (PdfPageAdapter) ((RecyclerView) activity.findViewById(R.id.rv_single)).getAdapter();
        long end = System.currentTimeMillis() + 10_000L;
        while (adapter.getItemCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50L);
        }

        Bitmap page = adapter.pages.get(0);
        assertEquals(page.getWidth() / 2, page.getHeight());
    }

    /**
     * The phone's renderer of a one-page document.
     */
    @Implements(PdfRenderer.class)
    public static class WidePdf {
        @RealObject
        private PdfRenderer renderer;

        @Implementation
        protected void __constructor__(ParcelFileDescriptor input) {
        }

        @Implementation
        protected void __constructor__(ParcelFileDescriptor input, LoadParams params) {
        }

        @Implementation
        protected int getPageCount() {
            return 1;
        }

        @Implementation
        protected PdfRenderer.Page openPage(int index) {
            return Shadow.newInstance(PdfRenderer.Page.class, new Class<?>[] {PdfRenderer.class, int.class},
                new Object[] {renderer, index});
        }

        @Implementation
        protected void close() {
        }

        @Implementation
        protected void finalize() {
        }
    }

    /**
     * Its page, 2160 x 1080 points.
     */
    @Implements(PdfRenderer.Page.class)
    public static class WidePage {
        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
        }

        @Implementation
        protected int getWidth() {
            return 2160;
        }

        @Implementation
        protected int getHeight() {
            return 1080;
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        }

        @Implementation
        protected void close() {
        }

        @Implementation
        protected void finalize() {
        }
    }
}
