package com.huawei.hiscenario.discovery;

import static org.junit.Assert.assertEquals;

import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.ui.bean.discovery.LayoutInfo;
import com.huawei.vassistant.phonebase.util.HiSceniroUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The discovery page's layout filter (filterTabs), on a layout as the market sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryFragmentTest {
    @Test
    public void aRowWhoseNoviceTabHasNoCardsIsLeftOut() {
        HiSceniroUtil.initHiScenario();
        LayoutInfo layout = GsonUtils.fromJson("{\"layoutId\":1,\"parallelTabs\":[{\"tabInfoList\":[{\"tabName\":\"Start here\","
            + "\"tabId\":5,\"tabType\":\"NOVICETAB_TABTYPE\",\"cardInfoList\":[]}]}]}", LayoutInfo.class);
        new DiscoveryFragment().filterTabs(new AutoScreenColumn(RuntimeEnvironment.getApplication()), layout);
        assertEquals(0, layout.getParallelTabs().size());
    }
}
