package com.huawei.vassistant.platform.ui.mainui.view.adapter.viewholder.helptips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.vassistant.commonservice.bean.workflow.OperateChips;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.HelpTipsEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The help tips card: the cloud's chips take their positions among the local ones, each shown once,
 * and a vision intention chip goes right after a pinned (top) chip, the list kept to three.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpTipsUtilTest {
    @Test
    public void cloudChipsReplaceTheirPositionsOnce() {
        HelpTipsEntry entry = new HelpTipsEntry();
        entry.setNeedShowString(new ArrayList<>(Arrays.asList(chip("a", null), chip("b", null), chip("c", null))));
        OperateChips cloud = chip("cloud", null);
        Map<String, List<OperateChips>> map = new HashMap<>();
        map.put("2", new ArrayList<>(Collections.singletonList(cloud)));

        HelpTipsUtil.compositeCloudData(entry, map);
        assertEquals(Arrays.asList("a", "cloud", "c"), contents(entry));
        assertTrue(cloud.isHasShow());

        entry.getNeedShowString().set(1, chip("b", null));
        HelpTipsUtil.compositeCloudData(entry, map);
        assertEquals(Arrays.asList("a", "b", "c"), contents(entry));
    }

    @Test
    public void intentionChipFollowsTheTopChipAndTheListStaysAtThree() {
        Map<String, List<OperateChips>> map = new HashMap<>();
        OperateChips intention = chip("intent", null);
        intention.setType("CvIntention");
        map.put("11", Collections.singletonList(intention));

        HelpTipsEntry pinned = new HelpTipsEntry();
        pinned.setNeedShowString(new ArrayList<>(Arrays.asList(chip("top", "1"), chip("a", null), chip("b", null))));
        HelpTipsUtil.compositeIntentionsData(pinned, map);
        assertEquals(Arrays.asList("top", "intent", "a"), contents(pinned));

        HelpTipsEntry single = new HelpTipsEntry();
        single.setNeedShowString(new ArrayList<>(Collections.singletonList(chip("a", null))));
        HelpTipsUtil.compositeIntentionsData(single, map);
        assertEquals(Arrays.asList("intent", "a"), contents(single));
    }

    private static OperateChips chip(String content, String top) {
        OperateChips chips = new OperateChips();
        chips.setContent(content);
        chips.setTop(top);
        return chips;
    }

    private static List<String> contents(HelpTipsEntry entry) {
        List<String> out = new ArrayList<>();
        for (OperateChips chips : entry.getNeedShowString()) {
            out.add(chips.getContent());
        }
        return out;
    }
}
