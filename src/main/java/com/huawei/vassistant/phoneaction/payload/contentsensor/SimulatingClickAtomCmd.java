package com.huawei.vassistant.phoneaction.payload.contentsensor;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 模拟点击原子命令: 目标页面(packageName/className)、点击命令列表、参数与执行策略
 */
public class SimulatingClickAtomCmd extends Payload {
    private String id;
    private String description;
    private String packageName;
    private String className;
    private ArrayList<JSONObject> cmd;
    private ArrayList<JSONObject> params = new ArrayList<>();
    private ArrayList<Strategy> strategy = new ArrayList<>();
    private boolean complete;

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    public ArrayList<JSONObject> getCmd() {
        return cmd;
    }

    public void setCmd(ArrayList<JSONObject> cmd) {
        this.cmd = cmd;
    }

    public ArrayList<JSONObject> getParams() {
        return params;
    }

    public ArrayList<Strategy> getStrategy() {
        return strategy;
    }

    public boolean isComplete() {
        return complete;
    }
}
