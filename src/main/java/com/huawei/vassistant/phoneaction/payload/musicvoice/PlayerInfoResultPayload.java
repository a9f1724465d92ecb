package com.huawei.vassistant.phoneaction.payload.musicvoice;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放器信息查询结果: 可用播放器的能力列表及推荐的播放器
 */
public class PlayerInfoResultPayload extends Payload {
    private String mediaType;
    private List<PlayerCapability> playerCapabilityList = new ArrayList<>();
    private String playerDecision;

    public List<PlayerCapability> getPlayerCapabilityList() {
        return playerCapabilityList;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setPlayerDecision(String playerDecision) {
        this.playerDecision = playerDecision;
    }

    /**
     * 单个播放器应用的能力
     */
    public static class PlayerCapability {
        private String appName;
        private String version;
        private String packageName;
        private List<String> capabilities;
        private boolean appIsAuth;

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setCapabilities(List<String> capabilities) {
            this.capabilities = capabilities;
        }

        public void setAppIsAuth(boolean appIsAuth) {
            this.appIsAuth = appIsAuth;
        }
    }
}
