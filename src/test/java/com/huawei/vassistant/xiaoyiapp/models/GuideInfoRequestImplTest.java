package com.huawei.vassistant.xiaoyiapp.models;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.xiaoyiapp.bean.guide.GuideColumnInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The new-user guide banner: each answer of the cloud shows one content of the guide column, the
 * next one each time, in rotation.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideInfoRequestImplTest {
    private final List<String> shown = new ArrayList<>();

    private final GuideInfoRequestInterface.Callback callback = new GuideInfoRequestInterface.Callback() {
        @Override
        public void onSuccess(GuideColumnInfo column) {
            shown.add(column.getPageId() + " " + column.getContents().size() + " "
                + column.getContents().get(0).getTitle());
        }

        @Override
        public void onFail(String errorInfo) {
            shown.add("fail");
        }
    };

    private static VoicekitCallbackInfo answer(String contents) {
        String result = "{\"pages\":[{\"pageId\":\"p1\",\"columns\":[{\"columnId\":\"c1\",\"contents\":["
            + contents + "]}]}]}";
        JsonObject response = new JsonObject();
        response.addProperty("errorCode", "0");
        response.addProperty("operationResult", result);
        Bundle content = new Bundle();
        content.putString("operationResponse", response.toString());
        return new VoicekitCallbackInfo(0, content);
    }

    @Test
    public void eachAnswerShowsTheNextContentOfTheColumn() {
        // Five contents of column c1 were shown before, so the rotation goes on from the second one.
        AppManager.BaseStorage.APP_SHARE_PREFS_KV.set("guide_content_limit_info", "c1##5");
        GuideInfoRequestImpl.RequestKitCallback kitCallback = new GuideInfoRequestImpl.RequestKitCallback(callback);
        for (int i = 0; i < 3; i++) {
            kitCallback.onCallback(answer("{\"title\":\"Ask\"},{\"title\":\"Draw\"}"));
        }
        assertEquals(Arrays.asList("p1 1 Draw", "p1 1 Ask", "p1 1 Draw"), shown);
    }

    @Test
    public void missingOrEmptyAnswerFails() {
        GuideInfoRequestImpl.RequestKitCallback kitCallback = new GuideInfoRequestImpl.RequestKitCallback(callback);
        kitCallback.onCallback(null);
        kitCallback.onCallback(new VoicekitCallbackInfo(0, null));
        kitCallback.onCallback(answer(""));
        assertEquals(Arrays.asList("fail", "fail", "fail"), shown);
    }

    @Test
    public void answerWithoutPagesFails() {
        JsonObject response = new JsonObject();
        response.addProperty("operationResult", "{\"pages\":[]}");
        Bundle content = new Bundle();
        content.putString("operationResponse", response.toString());
        new GuideInfoRequestImpl.RequestKitCallback(callback).onCallback(new VoicekitCallbackInfo(0, content));
        assertEquals(Arrays.asList("fail"), shown);
    }
}
