/*
 * Declares the REST endpoints for light modes, light effects and card record data, used through
 * the HMS restclient. Each method only describes a request, and the returned Submit is what the
 * caller executes to get the response. @Path values replace the {scenarioId} and {lightDataId}
 * placeholders, and @Query values are sent as query parameters. The three queries return raw
 * String bodies, effect generation and mode add return a JsonObject, and mode edit and delete
 * return Void. An instance comes either from the NETWORK_MANAGER_NOT_INIT constant built by
 * RestProxyFactory or from proxy().
 */
package com.huawei.wisescenario.musiclight.http;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.RestProxyFactory;
import com.huawei.hiscenario.common.network.NetworkManager;
import com.huawei.hms.framework.network.restclient.Submit;
import com.huawei.hms.framework.network.restclient.annotate.Body;
import com.huawei.hms.framework.network.restclient.annotate.DELETE;
import com.huawei.hms.framework.network.restclient.annotate.GET;
import com.huawei.hms.framework.network.restclient.annotate.POST;
import com.huawei.hms.framework.network.restclient.annotate.PUT;
import com.huawei.hms.framework.network.restclient.annotate.Path;
import com.huawei.hms.framework.network.restclient.annotate.Query;
import com.huawei.wisescenario.musiclight.bean.ModeInfo;

/**
 * 三色灯模式请求接口
 *
 */
public interface MusicLightService {
    /**
     * 网络管理未初始化时使用的服务实例
     */
    MusicLightService NETWORK_MANAGER_NOT_INIT = RestProxyFactory.create(MusicLightService.class);

    /**
     * proxy.
     *
     * @return MusicLightService
     */
    static MusicLightService proxy() {
        // Builds a new proxy on every call rather than caching one, using whatever rest client
        // NetworkManager.getInstance() holds at that moment. A caller that keeps the result keeps
        // that client.
        return NetworkManager.getInstance().getRestClient().create(MusicLightService.class);
    }

    /**
     * 查询灯的模式、位置及是否正在使用音乐律动的信息
     *
     * @param scenarioId 卡片id
     * @param devTypes   设备类型
     * @param music      是否绑定音乐
     * @return 灯列表及灯模式详情
     */
    @GET("/scenario-manager/v1/lightdata?")
    Submit<String> queryLightAndMode(@Query("scenarioId") String scenarioId, @Query("devTypes") String devTypes,
                                     @Query("music") String music);

    /**
     * 查询灯效
     *
     * @param musicLightId 卡片id
     * @return 灯效
     */
    @GET("/scenario-manager/v1/lightdata/lightcommand/{scenarioId}")
    Submit<String> queryRhythmConf(@Path(value = "scenarioId") String musicLightId);

    /**
     * 生成灯效
     *
     * @param body 灯效
     * @return 灯效
     */
    @POST("/scenario-manager/v1/lightdata/lightcommand")
    Submit<JsonObject> generateRhythmConf(@Body JsonObject body);


    /**
     * 新建三色灯(自定义)模式
     *
     * @param scenarioId 卡片id
     * @param modeInfo   灯模式详情
     */
    @POST("/*add_scenario_lamp_pattern*/scenario-manager/v1/lightdata/{scenarioId}")
    Submit<JsonObject> addLightMode(@Path(value = "scenarioId") String scenarioId, @Body ModeInfo modeInfo);


    /**
     * 编辑三色灯模式
     *
     * @param scenarioId 卡片id
     * @param modeInfo   灯模式详情
     */
    @PUT("/*update_scenario_lamp_pattern_info*/scenario-manager/v1/lightdata/{scenarioId}")
    Submit<Void> modifyLightMode(@Path(value = "scenarioId") String scenarioId, @Body ModeInfo modeInfo);

    /**
     * 删除三色灯模式(自定义)
     *
     * @param scenarioId  卡片id
     * @param lightDataId 模式id
     */
    @DELETE("/*delete_scenario_lamp_pattern*/scenario-manager/v1/lightdata/{scenarioId}/{lightDataId}")
    Submit<Void> deleteLightMode(@Path(value = "scenarioId") String scenarioId,
                                 @Path(value = "lightDataId") String lightDataId);

    /**
     * 查询卡片的录制数据
     *
     * @param scenarioId 卡片id
     * @param resourceId 资源id
     * @return 录制数据
     */
    @GET("/*query_scenario_card_record_info*/scenario-manager/v1/scenarios/{scenarioId}/resource/url?")
    Submit<String> queryCloudRecord(@Path(value = "scenarioId") String scenarioId, @Query("resourceId") String resourceId);
}
