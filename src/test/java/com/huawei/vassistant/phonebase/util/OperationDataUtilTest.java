package com.huawei.vassistant.phonebase.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.vassistant.commonbean.agent.AiToolPageParam;
import com.huawei.vassistant.commonbean.agent.DiscoveryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Discovery page answers from the cloud: a banner without an image or click action is still
 * listed, and a search that found nothing gives an empty agent list.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationDataUtilTest {
    @Test
    public void bannerWithoutImageIsStillListed() {
        AiToolPageParam.ColumnContent banner = new AiToolPageParam.ColumnContent();
        banner.setTitle("Weather");
        AiToolPageParam.ToolPageColumn column = new AiToolPageParam.ToolPageColumn();
        column.setType("BANNER");
        column.setContents(new AiToolPageParam.ColumnContent[] {banner});
        AiToolPageParam.ToolPage page = new AiToolPageParam.ToolPage();
        page.setColumns(new AiToolPageParam.ToolPageColumn[] {column});

        DiscoveryInfo info = OperationDataUtil.buildDiscoveryInfo(page);

        assertEquals(1, info.getSkillInfos().size());
        assertEquals("Weather", info.getSkillInfos().get(0).getTitle());
    }

    @Test
    public void emptySearchGivesNoAgents() {
        assertTrue(OperationDataUtil.pickSearchAgentInfos(new AiToolPageParam.AgentSearchInfoResult[0]).isEmpty());
    }
}
