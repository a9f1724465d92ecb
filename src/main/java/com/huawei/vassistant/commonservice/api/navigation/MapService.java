package com.huawei.vassistant.commonservice.api.navigation;

import androidx.annotation.Nullable;

import com.huawei.vassistant.commonservice.bean.navigation.NavigationToBean;
import com.huawei.vassistant.commonservice.bean.navigation.PreResponseBean;
import com.huawei.vassistant.commonservice.bean.navigation.RedirectQueryBean;
import com.huawei.vassistant.commonservice.bean.navigation.RouteQueryBean;

/**
 * 导航接口
 *
 */
public interface MapService {
    /**
     * 发起SDK初始化
     *
     * @param tip tip
     * @return result
     */
    MapService init(String tip);

    /**
     * 位置查询
     *
     * @param location  location
     * @param city  city
     */
    void locationQuery(String location, String city);

    /**
     * 交通方式查询
     *
     * @param to1 to1
     * @param to2 to2
     * @param type type
     */
    void transpotationQuery(String to1, String to2, int type);

    /**
     * 重定向查询
     *
     * @param type type
     */
    void redirectQuery(RedirectQueryBean type);

    /**
     * 停止导航接口
     */
    void exitNavigation();

    /**
     * 剩余距离意图解析和发起
     *
     * @param type type
     */
    void howFarQuery(int type);

    /**
     * 剩余时间意图解析和发起
     *
     * @param type type
     */
    void howLongQuery(int type);

    /**
     * 开启/关闭偏好设置意图解析和发起
     *
     * @param type type
     */
    void preferenceUpdate(int type);

    /**
     * 沿途搜索
     *
     * @param search search query
     */
    void alongWayQuery(int search);

    /**
     * 路况查询/打开关闭路况
     *
     * @param condition condition
     */
    void operateTrafficStatus(int condition);

    /**
     * 判断是否在地图应用内导航
     *
     * @return result
     */
    default boolean isInNavigationByProvider() {
        // Default for implementations that cannot query the map app; only an overriding
        // implementation can ever report navigation in progress.
        return false;
    }

    /**
     * 地图缩放操作
     *
     * @param enlarge enlarge
     */
    void operateMapZoom(int enlarge);

    /**
     * 静音/取消静音
     *
     * @param mute mute
     */
    void volumeMute(int mute);

    /**
     * 全览/退出全览
     *
     * @param view view
     */
    void operateFullRoute(int view);

    /**
     * 音量调节
     *
     * @param operation operation
     */
    void operateVolumeAdjust(int operation);

    /**
     * 开/关广播
     *
     * @param flag flag
     */
    void operateBroadCastMode(int flag);

    /**
     * 开启或者关闭雷达
     *
     * @param manner manner
     */
    void operateRadarDetector(int manner);

    /**
     * 路线查询
     *
     * @param address address
     */
    void routeQuery(RouteQueryBean address);

    /**
     * 路况信息以及当前道路详情接口
     *
     */
    void navigationRoadInfoQuery();

    /**
     * 预响应
     *
     * @param bean bean
     * @return result
     */
    boolean preResponse(PreResponseBean bean);

    /**
     * start Navi
     *
     * @param destination destination
     */
    void startNavi(NavigationToBean destination);

    /**
     * 资源销毁
     */
    void destroy();

    /**
     * set Execute Tts CallBack
     *
     * @param ttsCallBack tts
     */
    void setExecuteTtsCallBack(@Nullable CallBackContract.ExecuteTtsCallBack ttsCallBack);

}
