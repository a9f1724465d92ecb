/*
 * Holds one device capability's command data and derives a scene id and name from it.
 * generateSceneInfo reads the id from commandParams and cuts the name out of title. isValidDevice
 * checks that deviceId, capabilityId and commandParams are all set. title must be non-null before
 * generateSceneInfo runs, since it is read without a null check.
 */
package com.huawei.hiscenario.create.bean;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 智能体智能场景创建上报数据信息
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class HomeComputerInfo {
    //设备id
    private String deviceId;
    //智能场景实例id
    private Integer id;
    //智能场景名称
    private String name;
    //设备能力id
    private String capabilityId;
    /**
     * Must contain "-" for a scene to be derived; the dash separates the name from the rest of the
     * text.
     */
    private String title;
    //设备能力对应的命令参数
    private JsonObject commandParams;

    /**
     * 获取智能场景实例Id、Name
     */
    public void generateSceneInfo() {
        // 格式不对，不生成智能场景
        if (!title.contains("-")) {
            return;
        }
        try {
            // Both branches read "cmd", so a missing key stops here before any field is changed.
            if (commandParams == null || !commandParams.has("cmd")) {
                FastLogger.error("get cmd object failed in commandParams.");
                return;
            }
            // For this capability, cmd is an object holding sceneId. The name is everything before
            // the last dash, so "Home-Movie-1" gives "Home-Movie".
            if ("iot_common_central_control_autoScene_more".equals(capabilityId)) {
                JsonObject cmd = GsonUtils.getJsonObject(commandParams, "cmd");
                if (!cmd.has("sceneId")) {
                    FastLogger.error("get sceneId failed in commandParams.");
                    return;
                }
                this.id = cmd.get("sceneId").getAsInt();
                int index = title.lastIndexOf("-");
                // 取最后一个“-”之前的部分作为场景名称
                this.name = title.substring(0, index);
            } else {
                // Here cmd itself is the numeric id. The name is everything after the first dash,
                // so "Living-Scene-A" gives "Scene-A".
                this.id = commandParams.get("cmd").getAsInt();
                int index = title.indexOf("-");
                // 取第一个“-”之后的部分作为场景名称
                this.name = title.substring(index + 1);
            }
        } catch (GsonUtilException e) {
            FastLogger.error("get scene id|name failed in HomeComputerInfo.");
        }
    }

    /**
     * title is not checked here.
     */
    public boolean isValidDevice() {
        return this.deviceId != null && this.capabilityId != null && this.commandParams != null;
    }
}
