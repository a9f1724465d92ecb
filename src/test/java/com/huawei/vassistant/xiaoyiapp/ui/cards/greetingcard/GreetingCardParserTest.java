package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.huawei.vassistant.xiaoyiapp.bean.greetingcard.GreetingCardParamsBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A grid image card from the cloud: each image is keyed by its file id (the risk-control key) and
 * previewed from its url; only images whose risk-control result is ACCEPT stay selected.
 */
@RunWith(RobolectricTestRunner.class)
public class GreetingCardParserTest {
    @Test
    public void gridImagesAreKeyedByFileIdAndOnlyAcceptedOnesAreSelected() throws Exception {
        String json = "{\"cardParams\":{\"templateAttrs\":{\"dataMap\":{\"fileIdGroups\":["
            + "{\"result\":{\"key\":\"f1\",\"url\":\"https://img/1\"}},"
            + "{\"result\":{\"key\":\"f2\",\"url\":\"https://img/2\"}}]}}}}";
        GreetingCardParamsBean params = new Gson().fromJson(json, GreetingCardParamsBean.class);
        GreetingCardInfoBean card = new GreetingCardInfoBean(null);

        GreetingCardParser.setImageCount(params.cardParams.templateAttrs.dataMap, card);
        GreetingCardParser.parseTemplateByType(params.cardParams.templateAttrs.dataMap, card,
            CardTypeEnum.GRID_IMAGE_CARD);
        assertEquals(2, card.getImages().size());
        assertEquals("f2", card.getImages().get(1).getThumbnailPath());
        assertEquals("https://img/2", card.getImages().get(1).getPreviewPath());

        GreetingCardParser.parseRiskControlResults(new JSONObject("{\"f1\":\"ACCEPT\",\"f2\":\"REJECT\"}"), card);
        assertTrue(card.getImages().get(0).isSelected());
        assertFalse(card.getImages().get(1).isSelected());
    }
}
