package com.huawei.vassistant.platform.ui.floatview;

import static org.junit.Assert.assertTrue;

import com.huawei.hiassistant.platform.base.bean.ui.ChipsPayload;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.phonebase.bean.tips.TipsInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * Tip chips: cached tips with only the first chip list still take the chips payload when the payload
 * asks for the second list.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatContentPresenterTest {
    @Test
    public void tipsWithOnlyFirstChipsListHandleSecondListTarget() {
        TipsInfoBean tipsInfoBean = new TipsInfoBean();
        tipsInfoBean.setChips1(Collections.singletonList("Weather"));
        MemoryCache.put("tipInfo", tipsInfoBean);
        ChipsPayload chipsPayload = new ChipsPayload();
        chipsPayload.setTarget("Chips2");

        assertTrue(new FloatContentPresenter(null).tryShowTipsChips(chipsPayload));
    }
}
