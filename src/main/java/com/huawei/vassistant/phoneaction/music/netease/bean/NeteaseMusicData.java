/*
 * Mutable bean for the data part of a provider's response message. It holds an action, its target,
 * a nested NeteaseMusicParam and a play mode, each read and written through plain getters and
 * setters with no validation.
 */
package com.huawei.vassistant.phoneaction.music.netease.bean;

/**
 * 服务提供端响应消息携带的信息中的data信息
 *
 */
public class NeteaseMusicData {
    private String action;
    private String actionTarget;
    /**
     * Holds the nested parameters; it stays null until setParam is called.
     */
    private NeteaseMusicParam param;
    private String playMode;

    public String getAction() {
        return action;
    }

    public String getActionTarget() {
        return actionTarget;
    }

    public NeteaseMusicParam getParam() {
        return param;
    }

    public String getPlayMode() {
        return playMode;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setActionTarget(String actionTarget) {
        this.actionTarget = actionTarget;
    }

    public void setParam(NeteaseMusicParam param) {
        this.param = param;
    }

    public void setPlayMode(String playMode) {
        this.playMode = playMode;
    }
}
