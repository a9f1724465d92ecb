package com.huawei.hwviewfetch.fetchadapter;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.huawei.hwviewfetch.info.ViewNodeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TvFetchAdapterTest {
    private static ViewNodeInfo node(String className) {
        ViewNodeInfo node = new ViewNodeInfo((Parcel) null);
        node.setViewClassName(className);
        node.setVisible(true);
        node.setAlpha(1f);
        return node;
    }

    @Test
    public void detailScreenWithEpisodeListFinishes() {
        ViewNodeInfo root = node("android.widget.FrameLayout");
        // Stops a walk that keeps coming back to the first child instead of letting it run forever.
        ViewNodeInfo title = new ViewNodeInfo((Parcel) null) {
            private int visits;

            @Override
            public String getViewClassName() {
                if (++visits > 1000) {
                    throw new IllegalStateException("the walk keeps revisiting the first child");
                }
                return "android.widget.TextView";
            }
        };
        title.setVisible(true);
        title.setAlpha(1f);
        ViewNodeInfo panel = node("android.widget.LinearLayout");
        panel.addChildView(node("com.bestv.EpisodeSelectionView"));
        root.addChildView(title);
        root.addChildView(panel);
        new TvFetchAdapter().process("com.bestv.ott", "com.bestv.online.activity.VideoDetailActivity", root);
        // The episode panel and the title before it stay, and the walk ends.
        assertEquals(2, root.getChildCount());
    }
}
