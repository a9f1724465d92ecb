package com.huawei.vassistant.platform.ui.mainui.view.adapter.viewholder.helptips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.commonservice.bean.workflow.OperateChips;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.HelpTipsEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * A text tip row: its holder finds the row's views, and the tip shows without its quotes.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpTipsViewAdapterTest {
    @Test
    public void textTipRowShowsTheTip() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OperateChips tip = new OperateChips();
        tip.setContent("\"Help tip 156\"");
        HelpTipsEntry entry = new HelpTipsEntry();
        entry.setHelpType(2);
        entry.setNeedShowString(Collections.singletonList(tip));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        list.setAdapter(new HelpTipsViewAdapter(activity, entry));
        activity.setContentView(list);

        shadowOf(Looper.getMainLooper()).idle();

        TextView content = list.getChildAt(0).findViewById(R.id.help_tips_content);
        assertEquals("Help tip 156", content.getText().toString());
        assertTrue(content.isShown() && content.getWidth() > 0);
    }
}
