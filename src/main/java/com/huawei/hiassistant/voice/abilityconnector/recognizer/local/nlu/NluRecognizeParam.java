package com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;

/**
 * 端侧NLU识别参数，以json序列化
 */
public class NluRecognizeParam {
    private Session session;

    private NluRecognizeBody body;

    public void setSession(Session session) {
        this.session = session;
    }

    public NluRecognizeBody getBody() {
        return body;
    }

    public void setBody(NluRecognizeBody body) {
        this.body = body;
    }

    /**
     * 识别请求体：文本、设备与用户信息、时间、语种与对话状态
     */
    public static class NluRecognizeBody {
        private DeviceInfo deviceInfo;
        private UserInfo userInfo;
        private String text;
        private String timestamp;
        private String timeZone;
        private String languageCode;
        private String speechAccent;
        private String messageId;
        private String requestId;
        private String requestType;
        private boolean isFullDuplexMode;
        private boolean isFirstDialog;
        private boolean isTtsSpeaking;
        private String rejectionMode;
        private String nluResult;
        private SceneParams sceneParams;
        private ActiveDialogue activeDialogue;
        private JsonObject idsContext;

        public String getText() {
            return text;
        }

        public NluRecognizeBody setDeviceInfo(DeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
            return this;
        }

        public NluRecognizeBody setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
            return this;
        }

        public NluRecognizeBody setText(String text) {
            this.text = text;
            return this;
        }

        public NluRecognizeBody setTimestamp(String timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public NluRecognizeBody setTimeZone(String timeZone) {
            this.timeZone = timeZone;
            return this;
        }

        public NluRecognizeBody setLanguageCode(String languageCode) {
            this.languageCode = languageCode;
            return this;
        }

        public NluRecognizeBody setSpeechAccent(String speechAccent) {
            this.speechAccent = speechAccent;
            return this;
        }

        public NluRecognizeBody setMessageId(String messageId) {
            this.messageId = messageId;
            return this;
        }

        public NluRecognizeBody setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public NluRecognizeBody setRequestType(String requestType) {
            this.requestType = requestType;
            return this;
        }

        public NluRecognizeBody setFullDuplexMode(boolean isFullDuplexMode) {
            this.isFullDuplexMode = isFullDuplexMode;
            return this;
        }

        public NluRecognizeBody setFirstDialog(boolean isFirstDialog) {
            this.isFirstDialog = isFirstDialog;
            return this;
        }

        public NluRecognizeBody setTtsSpeaking(boolean isTtsSpeaking) {
            this.isTtsSpeaking = isTtsSpeaking;
            return this;
        }

        public NluRecognizeBody setRejectionMode(String rejectionMode) {
            this.rejectionMode = rejectionMode;
            return this;
        }

        public NluRecognizeBody setNluResult(String nluResult) {
            this.nluResult = nluResult;
            return this;
        }

        public NluRecognizeBody setSceneParams(SceneParams sceneParams) {
            this.sceneParams = sceneParams;
            return this;
        }

        public NluRecognizeBody setActiveDialogue(ActiveDialogue activeDialogue) {
            this.activeDialogue = activeDialogue;
            return this;
        }

        public NluRecognizeBody setIdsContext(JsonObject idsContext) {
            this.idsContext = idsContext;
            return this;
        }
    }

    /**
     * 设备信息
     */
    public static class DeviceInfo {
        private String sysVersion;
        private String devF;
        private String deviceType;
        private String deviceBrand;

        public DeviceInfo setSysVersion(String sysVersion) {
            this.sysVersion = sysVersion;
            return this;
        }

        public DeviceInfo setDevF(String devF) {
            this.devF = devF;
            return this;
        }

        public DeviceInfo setDeviceType(String deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public DeviceInfo setDeviceBrand(String deviceBrand) {
            this.deviceBrand = deviceBrand;
            return this;
        }
    }

    /**
     * 用户信息
     */
    public static class UserInfo {
        private String homeCountry;
        private String uid;
        private String packageName;
        private String ownerId;
        private String roamingCountry;
        private JsonArray wakeUpWord;

        public UserInfo setHomeCountry(String homeCountry) {
            this.homeCountry = homeCountry;
            return this;
        }

        public UserInfo setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public UserInfo setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public UserInfo setOwnerId(String ownerId) {
            this.ownerId = ownerId;
            return this;
        }

        public UserInfo setRoamingCountry(String roamingCountry) {
            this.roamingCountry = roamingCountry;
            return this;
        }

        public UserInfo setWakeUpWord(JsonArray wakeUpWord) {
            this.wakeUpWord = wakeUpWord;
            return this;
        }
    }

    /**
     * 当前对话：期望意图与是否需要澄清
     */
    public static class ActiveDialogue {
        private String expectedIntent;
        private boolean isNeedClarify;

        public ActiveDialogue setExpectedIntent(String expectedIntent) {
            this.expectedIntent = expectedIntent;
            return this;
        }

        public ActiveDialogue setNeedClarify(boolean isNeedClarify) {
            this.isNeedClarify = isNeedClarify;
            return this;
        }
    }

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
