// Stand-in for the AutoNavi (Amap) app data service SDK class com.autonavi.data.service.model.VoiceQueryModel:
// the service is not available here; calls do nothing and report nothing.
package com.autonavi.data.service.model;

public class VoiceQueryModel {
    public int keyword;
}
