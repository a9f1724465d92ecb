/*
 * Groups a voice uid with a list of SoundBean entries. Each entry pairs a model id with an integer
 * task state, and the inner class has a readable toString.
 */
package com.huawei.vassistant.phonebase.bean.common;

import java.util.List;

/**
 * 自定义音响实体类
 */
public class CustomSoundBean {
    /**
     * 音色id
     */
    private String uid;

    /**
     * Null until set. The getter returns this same list, not a copy.
     */
    private List<SoundBean> newToneBeans;

    public List<SoundBean> getNewToneBeans() {
        return newToneBeans;
    }

    public String getUid() {
        return uid;
    }

    public void setNewToneBeans(List<SoundBean> newToneBeans) {
        this.newToneBeans = newToneBeans;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public static class SoundBean {
        /**
         * 模型id
         */
        private String modelId;
        /**
         * 状态码
         */
        private int taskState;

        public String getModelId() {
            return modelId;
        }

        /**
         * The state code is an int that reads 0 when never set. No state values are defined here.
         */
        public int getTaskState() {
            return taskState;
        }

        public void setModelId(String modelId) {
            this.modelId = modelId;
        }

        public void setTaskState(int taskState) {
            this.taskState = taskState;
        }

        /**
         * For example, modelId m1 with taskState 2 prints SoundBean{modelId='m1', taskState=2}.
         */
        @Override
        public String toString() {
            return "SoundBean{" +
                    "modelId='" + modelId + '\'' +
                    ", taskState=" + taskState +
                    '}';
        }
    }
}
