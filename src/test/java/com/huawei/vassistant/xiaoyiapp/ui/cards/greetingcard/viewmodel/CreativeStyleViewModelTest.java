package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.vassistant.xiaoyiapp.bean.creative.CreativeStyleCategory;
import com.huawei.vassistant.xiaoyiapp.bean.creative.StyleItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Picking a creative style: the cloud's page answer becomes the style categories the template page
 * shows, each style with its preview image and the prompt it sends.
 */
@RunWith(RobolectricTestRunner.class)
public class CreativeStyleViewModelTest {
    private static List<CreativeStyleCategory> answer(String operationResult) throws Exception {
        JsonObject response = new JsonObject();
        response.addProperty("operationResult", operationResult);
        Bundle content = new Bundle();
        content.putString("operationResponse", response.toString());
        CompletableFuture<List<CreativeStyleCategory>> future = new CompletableFuture<>();
        new CreativeStyleViewModel().onHagResult(future, new VoicekitCallbackInfo(0, content));
        return future.get();
    }

    @Test
    public void cloudPageBecomesCategoriesOfStylesWithImageAndPrompt() throws Exception {
        String style = "{\"panelParam\":{\"dialogContent\":\"draw in ink\"},"
            + "\"extbackgroundImages\":[{\"small\":{\"url\":\"https://img/ink\"}},{\"small\":{\"url\":\"https://img/2\"}}]}";
        String noImage = "{\"panelParam\":{\"dialogContent\":\"no image\"}}";
        String page = "{\"columns\":[{\"columnName\":\"Ink\",\"contents\":[" + style + "," + noImage + "]},"
            + "{\"columnName\":\"\",\"contents\":[" + style + "]},{\"columnName\":\"Empty\",\"contents\":[]}]}";
        List<CreativeStyleCategory> categories = answer("{\"contents\":[{\"pages\":[" + page + "]}]}");

        assertEquals(1, categories.size());
        assertEquals("Ink", categories.get(0).getName());
        List<StyleItem> styles = categories.get(0).getStyleItems();
        assertEquals(1, styles.size());
        assertEquals("https://img/ink", styles.get(0).getName());
        assertEquals("draw in ink", styles.get(0).getValue());
    }

    @Test
    public void answerWithoutPagesGivesNoCategories() throws Exception {
        assertTrue(answer("{\"contents\":[]}").isEmpty());
        assertTrue(answer("{\"contents\":[{\"pages\":[]}]}").isEmpty());
        assertTrue(answer("").isEmpty());
    }

    @Test
    public void failedQueryWithoutCallbackInfoStillAnswersWithNoCategories() {
        CompletableFuture<List<CreativeStyleCategory>> future = new CompletableFuture<>();
        new CreativeStyleViewModel().onHagResult(future, null);
        assertTrue(future.isDone());
        assertTrue(future.getNow(null).isEmpty());
    }
}
