package com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu;

import com.google.gson.JsonArray;

/**
 * 端侧NLU识别参数，以json序列化
 */
public class NluRecognizeParam {
    /**
     * 场景参数：场景名与其参数
     */
    public static class SceneParams {
        private String name;
        private Params params;

        public void setName(String name) {
            this.name = name;
        }

        public void setParams(Params params) {
            this.params = params;
        }
    }

    /**
     * 场景参数内容：可见应用信息
     */
    public static class Params {
        private JsonArray appVisible;

        public void setAppVisible(JsonArray appVisible) {
            this.appVisible = appVisible;
        }
    }
}
