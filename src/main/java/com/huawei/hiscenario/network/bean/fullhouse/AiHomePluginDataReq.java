package com.huawei.hiscenario.network.bean.fullhouse;

/**
 * Body of the request for the plug-in data of the home's hub; no caller fills it yet.
 */
public class AiHomePluginDataReq {
}
