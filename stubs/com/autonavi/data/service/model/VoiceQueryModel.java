// Stand-in for the AutoNavi (Gaode maps) data service SDK model VoiceQueryModel: a spoken map query (keyword).
package com.autonavi.data.service.model;

public class VoiceQueryModel {
    public String keyword;
}
