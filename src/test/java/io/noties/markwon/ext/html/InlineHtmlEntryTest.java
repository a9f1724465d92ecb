package io.noties.markwon.ext.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
 * An html block in a markdown answer is built into views styled by its inline CSS.
 */
@RunWith(RobolectricTestRunner.class)
public class InlineHtmlEntryTest {
    @Test
    public void styleWithSpacesAndAnEmptyDeclarationIsApplied() {
        ViewGroup box = showHtml("<html><div style=\"flex-direction: row;; padding: 4\">"
                + "<span>one</span><span>two</span></div></html>");

        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) box).getOrientation());
        assertEquals(2, box.getChildCount());
        assertEquals("two", ((TextView) ((ViewGroup) box.getChildAt(1)).getChildAt(0)).getText().toString());
    }

    @Test
    public void growingBoxInAColumnKeepsItsWidth() {
        ViewGroup box = showHtml("<html><div><div style=\"flex-grow: 1\"><span>grow</span></div></div></html>");

        assertEquals(1, box.getChildCount());
        assertTrue(box.getChildAt(0).getWidth() > 0);
    }

    /** Shows the answer in a chat list and returns the box built for its outer div. */
    private static ViewGroup showHtml(String answer) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MarkWonAdapterWrapper adapter = new MarkWonAdapterWrapper(1);
        adapter.setText(answer);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup container = list.getChildAt(0).findViewById(R.id.fl_container);
        assertEquals(1, container.getChildCount());
        return (ViewGroup) container.getChildAt(0);
    }
}
