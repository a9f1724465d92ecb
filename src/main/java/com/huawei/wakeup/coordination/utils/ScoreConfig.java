/*
 * Holds the scoring configuration as a list of per-scene entries, each with a score value, a scene
 * key, name and description, and two int flags. Both classes are plain holders with getters and
 * setters and check nothing.
 */
package com.huawei.wakeup.coordination.utils;

import java.util.List;

/**
 * 打分参数配置对象
 */
public class ScoreConfig {
    /**
     * 设备特征的打分信息
     */
    private List<DeviceParameterBean> deviceParameter;

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public List<DeviceParameterBean> getDeviceParameter() {
        return deviceParameter;
    }

    public void setDeviceParameter(List<DeviceParameterBean> deviceParameter) {
        this.deviceParameter = deviceParameter;
    }

    /**
     * One scene entry; int fields default to 0 and strings to null when not set.
     */
    public static class DeviceParameterBean {
        /**
         * 打分的值
         */
        private int value;

        /**
         * 场景描述
         */
        private String description;

        /**
         * 场景的key值
         */
        private String sceneValue;

        /**
         * 移动标志
         */
        private int move;

        /**
         * 场景的名称
         */
        private String sceneName;

        /**
         * 检查标志
         */
        private int check;

        public int getCheck() {
            return check;
        }

        public String getDescription() {
            return description;
        }

        public int getMove() {
            return move;
        }

        public String getSceneName() {
            return sceneName;
        }

        public String getSceneValue() {
            return sceneValue;
        }

        /**
         * The score assigned to this scene.
         */
        public int getValue() {
            return value;
        }

        public void setCheck(int check) {
            this.check = check;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setMove(int move) {
            this.move = move;
        }

        public void setSceneName(String sceneName) {
            this.sceneName = sceneName;
        }

        public void setSceneValue(String sceneValue) {
            this.sceneValue = sceneValue;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
