/*
 * Shared base for map services: init returns the service itself, destroy does nothing, and
 * subclasses pass TTS results to an optional callback through handleTts. howFarRoLongQueryVoice
 * builds the spoken answer to a distance or duration question from a travel-mode code and a
 * destination.
 */
package com.huawei.vassistant.phoneservice.impl.navigation;

import android.content.Context;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.navigation.CallBackContract;
import com.huawei.vassistant.commonservice.api.navigation.MapService;
import com.huawei.vassistant.commonservice.bean.navigation.PoiInfoBean;
import com.huawei.vassistant.phoneservice.R;

/**
 * 国内地图服务基类
 *
 */
public abstract class ChinaBaseMapServiceImpl implements MapService {
    private static final String TAG = "ChinaBaseMapServiceImpl";

    /**
     * May be null or replaced at any time through setExecuteTtsCallBack; handleTts checks it on
     * every call.
     */
    protected CallBackContract.ExecuteTtsCallBack executeTtsCallBack;

    @Override
    public MapService init(String appName) {
        return this;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void setExecuteTtsCallBack(@Nullable CallBackContract.ExecuteTtsCallBack executeTtsCallBack) {
        this.executeTtsCallBack = executeTtsCallBack;
    }

    /**
     * Does nothing when no callback is set, so results are dropped silently.
     */
    public void handleTts(int status, String text) {
        if (executeTtsCallBack != null) {
            executeTtsCallBack.executeStatus(status, text);
        }
    }

    /**
     * 导航距离和时间播报
     *
     * @param queryType queryType
     * @param type type
     * @param destinationBean destinationBean
     * @return String
     */
    public String howFarRoLongQueryVoice(int queryType, String type, PoiInfoBean destinationBean) {
        Context context = AppConfig.getAppContext();
        String modeName = "";
        // Mode codes: 0 drive, 1 walk, 2 ride, 3 and 4 both bus; any other code is logged and
        // leaves the mode name empty.
        switch (type) {
            case "0":
                modeName = context.getString(R.string.navi_drive_mode);
                break;
            case "1":
                modeName = context.getString(R.string.navi_walk_mode);
                break;
            case "2":
                modeName = context.getString(R.string.navi_ride_mode);
                break;
            case "3":
            case "4":
                modeName = context.getString(R.string.navi_bus_mode);
                break;
            default:
                VaLog.warn(TAG, "trafficType: {}", type);
                break;
        }
        // Parentheses are stripped before speaking, e.g. "Park (East Gate)" becomes "Park East
        // Gate".
        String endPoiName = destinationBean.getName().replace("(", "").replace(")", "");
        String voiceString = "";
        // queryType 2 uses navi_route_query_far and 3 uses navi_route_query_long, each filled with
        // the mode name and then the destination; any other value returns an empty string.
        if (queryType == 2) {
            voiceString = context.getString(R.string.navi_route_query_far, modeName, endPoiName);
        } else if (queryType == 3) {
            voiceString = context.getString(R.string.navi_route_query_long, modeName, endPoiName);
        } else {
            VaLog.debug(TAG, "routeQuery other");
        }
        VaLog.debug(TAG, "voiceString: {}", voiceString);
        return voiceString;
    }
}
