/*
 * Holds one int describing the avatar state for the whole process, shared through a single
 * instance that SmartAvatarStateProvider reads and other code sets.
 */
package com.huawei.vassistant.xiaoyiapp.avatar;

/**
 * smartAvatar的状态记录器
 *
 */
public class SmartAvatarStateRecorder {
    /**
     * Starts at 0 and keeps that value until setState is called.
     */
    public int state = 0;

    /**
     * 获取单例实例
     *
     * @return 类实例
     */
    public static SmartAvatarStateRecorder getInstance() {
        return SingleHolder.getInstance();
    }

    /**
     * 获取smartAvatar状态值
     *
     * @return smartAvatar状态值
     */
    public int getState() {
        return state;
    }

    /**
     * 设置smartAvatar状态值
     *
     * @param state 状态值
     */
    public void setState(int state) {
        this.state = state;
    }


    /**
     * INSTANCE is created when SingleHolder is first initialised, and class initialisation in Java
     * runs just once even when several threads get there together.
     */
    public static class SingleHolder {
        public static final SmartAvatarStateRecorder INSTANCE = new SmartAvatarStateRecorder();

        public static SmartAvatarStateRecorder getInstance() {
            return SingleHolder.INSTANCE;
        }
    }
}
