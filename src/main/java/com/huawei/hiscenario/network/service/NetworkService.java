/*
 * Declares the client's REST endpoints on the scenario manager, scenario market, smart-life and
 * community (ugc) services, plus two calls to an external map site service, for a REST client that
 * builds the implementation from the annotations. Each method only describes one request: the HTTP
 * verb and path come from the annotation, @Path values fill the braces, @Query values become URL
 * parameters and @Body is serialized as the payload, and the returned Submit is what the caller
 * runs. Several methods bind the same path and request shape and differ only in the declared
 * response type, which decides how the reply is parsed. Implementations come from proxy(), which
 * reads NetworkManager's rest client at call time, or from the constant built once by
 * RestProxyFactory.
 */
package com.huawei.hiscenario.network.service;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.RestProxyFactory;
import com.huawei.hiscenario.service.bean.scene.CatalogInfo;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.service.bean.scene.InquiryReq;
import com.huawei.hiscenario.service.bean.scene.ControlModeLabel;
import com.huawei.hiscenario.service.bean.MoveSpaceReq;
import com.huawei.hiscenario.service.bean.discovery.allskills.SkillHomeResp;
import com.huawei.hiscenario.service.bean.discovery.allskills.SkillTabInfo;
import com.huawei.hiscenario.service.bean.recommend.RecommendPreferenceInfo;
import com.huawei.hiscenario.service.bean.scene.RoomLabel;
import com.huawei.hiscenario.service.bean.CreateCapabilityBean;
import com.huawei.hiscenario.service.bean.HomeBean;
import com.huawei.hiscenario.service.bean.scene.AnalyseResp;
import com.huawei.hiscenario.service.bean.scene.EnabledReq;
import com.huawei.hiscenario.service.bean.scene.EnabledResp;
import com.huawei.hiscenario.service.bean.scene.LcdScenarioBriefResp;
import com.huawei.hiscenario.service.bean.scene.ScenarioCard;
import com.huawei.hiscenario.service.bean.scene.SceneCard;
import com.huawei.hiscenario.service.bean.scene.spacetheme.HmosScenario;
import com.huawei.hiscenario.bean.scene.RecommendCardInfo;
import com.huawei.hiscenario.bean.scene.ScenarioBatchReq;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.bean.scene.ScenarioCreateResp;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.common.audio.bean.ScenarioDeviceResp;
import com.huawei.hiscenario.bean.scene.ScenarioLogResp;
import com.huawei.hiscenario.service.bean.scene.ScenarioOrderReq;
import com.huawei.hiscenario.service.bean.scene.ScenarioUpdateResp;
import com.huawei.hiscenario.common.network.NetworkManager;
import com.huawei.hiscenario.service.bean.message.ScenarioShortInfoList;
import com.huawei.hiscenario.service.bean.message.ScenesAndCount;
import com.huawei.fgc.virtual.bean.EdgeRequest;
import com.huawei.hiscenario.service.bean.BatchCardReq;
import com.huawei.hiscenario.service.bean.va.VoiceCreateResp;
import com.huawei.hiscenario.service.bean.VoiceItemReq;
import com.huawei.hiscenario.service.bean.discovery.CardsInfo;
import com.huawei.hiscenario.service.bean.discovery.DiscoveryInfo;
import com.huawei.hiscenario.service.bean.discovery.SceneRecommendationCards;
import com.huawei.hiscenario.network.bean.discovery.WhetherToDisplayRecommendTips;
import com.huawei.hiscenario.service.bean.AppDataGrantInfo;
import com.huawei.hiscenario.service.bean.discovery.WhetherToDisplaySceneDataSyncTips;
import com.huawei.hiscenario.network.bean.fullhouse.AiHomePluginConfigReq;
import com.huawei.hiscenario.network.bean.fullhouse.AiHomePluginConfigResp;
import com.huawei.hiscenario.network.bean.fullhouse.AiHomePluginDataReq;
import com.huawei.hiscenario.network.bean.fullhouse.AiHomePluginStatusResp;
import com.huawei.hiscenario.network.bean.fullhouse.AiHomePluginUpdateReq;
import com.huawei.hiscenario.network.bean.login.LoginReqV3;
import com.huawei.hiscenario.network.bean.login.LoginResV3;
import com.huawei.hiscenario.network.bean.logout.LogoutReq;
import com.huawei.hiscenario.network.bean.logout.LogoutRes;
import com.huawei.hiscenario.network.bean.topic.TopicCards;
import com.huawei.hiscenario.service.bean.AuthorCardBean;
import com.huawei.hiscenario.service.bean.PresetCardResponse;
import com.huawei.hiscenario.service.bean.ScenarioIdListBean;
import com.huawei.hiscenario.service.bean.device.DeviceEntity;
import com.huawei.hiscenario.ui.bean.discovery.LayoutInfo;
import com.huawei.hiscenario.ui.bean.discovery.RecommendSearchInfo;
import com.huawei.hiscenario.service.bean.permission.PermissionDescriptionInfo;
import com.huawei.hiscenario.service.bean.permission.PermissionRequest;
import com.huawei.hiscenario.common.audio.bean.GenericResponse;
import com.huawei.hiscenario.service.bean.SceneAuthorInfo;
import com.huawei.hiscenario.service.bean.scene.BriefDeviceInfo;
import com.huawei.hiscenario.service.bean.scene.GetAbilityInfoReqBean;
import com.huawei.hiscenario.ui.fragment.discovery.share.ShareInfo;
import com.huawei.hms.framework.network.restclient.Submit;
import com.huawei.hms.framework.network.restclient.annotate.Body;
import com.huawei.hms.framework.network.restclient.annotate.DELETE;
import com.huawei.hms.framework.network.restclient.annotate.GET;
import com.huawei.hms.framework.network.restclient.annotate.POST;
import com.huawei.hms.framework.network.restclient.annotate.PUT;
import com.huawei.hms.framework.network.restclient.annotate.Path;
import com.huawei.hms.framework.network.restclient.annotate.Query;
import com.huawei.wisescenario.bean.SceneCreateIconImgBean;
import com.huawei.wisescenario.bean.SystemCapabilityDetailInfo;
import com.huawei.wisescenario.bean.SystemCapabilityInfo;
import com.huawei.hiscenario.service.bean.dialog.AppInfo;
import com.huawei.hiscenario.service.bean.dialog.DeviceCapabilityData;
import com.huawei.wisescenario.dialog.time.TimeBody;
import com.huawei.hiscenario.service.bean.ugc.ReportPostReason;
import com.huawei.wisescenario.ugc.bean.CommonResp;
import com.huawei.wisescenario.ugc.bean.PostLikeReq;
import com.huawei.wisescenario.ugc.bean.PostQueryReq;
import com.huawei.wisescenario.ugc.bean.ScenarioPostReq;
import com.huawei.wisescenario.ugc.bean.ScenarioQueryPostListResp;

import java.util.List;

/**
 * Northbound server API
 */
public interface NetworkService {
    /**
     * Holds the same literal as the ability/query annotations below, but those annotations repeat
     * the string instead of referencing this constant, so editing it does not move any endpoint
     * declared here.
     */
    String URL_QUERY_ACTION_V3 = "/scenario-manager/v3/ability/query";

    /**
     * Matches the path of every cloud-inquiry method below; as with the ability constant, the
     * annotations carry their own copy, so the two must be kept equal by hand.
     */
    String URL_CLOUD_INQUIRY_V1 = "/scenario-manager/v1/scenarios/cloud-inquiry";

    /**
     * Interface fields are implicitly static and final, so this proxy is built once, when the
     * interface is first initialized, by RestProxyFactory and without going through
     * NetworkManager; it therefore does not pick up a rest client configured later.
     */
    NetworkService NETWORK_MANAGER_NOT_INIT = RestProxyFactory.create(NetworkService.class);

    /**
     * Builds a new proxy on every call from whatever rest client the NetworkManager singleton
     * holds at that moment, so settings changed on that client show up in later calls; callers
     * that keep the result miss those changes.
     */
    static NetworkService proxy() {
        return NetworkManager.getInstance().getRestClient().create(NetworkService.class);
    }

    /**
     * Plain v1 create that posts the scenario detail alone; the overload further down with a
     * boolean sends the same body plus a publish query flag, and Java picks between them by the
     * argument list.
     */
    @POST("/scenario-manager/v1/scenarios")
    Submit<ScenarioCreateResp> create(@Body ScenarioDetail body);

    /**
     * from library add recommendScene
     *
     * @param body ScenarioDetail
     * @param scenarioId scenarioId
     * @return ScenarioCreateResp
     */
    @POST("/*add_my_scenario_from_discover*/scenario-manager/v1/scenarios/{scenarioId}")
    Submit<ScenarioCreateResp> create(@Body ScenarioDetail body, @Path("scenarioId") String scenarioId,
                                      @Query(value = "themeId") String themeId, @Query(value = "from") String from, @Query(value = "tabId")String tabId);

    /**
     * from library add recommendScene
     *
     * @param body ScenarioDetail
     * @param scenarioId scenarioId
     * @return ScenarioCreateResp
     */
    @POST("/*add_my_scenario_from_discover*/scenario-manager/v1/scenarios/ai-home/{scenarioId}")
    Submit<ScenarioCreateResp> createAiHome(
        @Body ScenarioDetail body, @Path("scenarioId") String scenarioId,
        @Query(value = "themeId") String themeId, @Query(value = "from") String from, @Query(value = "tabId")String tabId);

    /**
     * Updating Scenario Information
     *
     * @param body ScenarioDetail
     * @param scenarioId scenarioId
     */
    @PUT("/*update_scenario_info*/scenario-manager/v1/scenarios/{scenarioId}")
    Submit<ScenarioUpdateResp> update(@Body ScenarioDetail body, @Path("scenarioId") String scenarioId);

    /**
     * Updating Scenario Information about AI-Home
     *
     * @param body ScenarioDetail
     * @param scenarioId scenarioId
     */
    @PUT("/*update_scenario_info*/scenario-manager/v1/scenarios/ai-home/{scenarioId}")
    Submit<ScenarioUpdateResp> updateAiHome(@Body ScenarioDetail body, @Path("scenarioId") String scenarioId);

    /**
     * Querying Scenario Author Information
     */
    @GET("/*get_scenario_author_info*/scenario-manager/v1/author/{authorId}")
    Submit<SceneAuthorInfo> getAuthorInfo(@Path("authorId") String authorId);

    /**
     * Creating a scenario (v2)
     */
    @POST("/scenario-manager/v2/scenarios")
    Submit<ScenarioCreateResp> createV2(@Body ScenarioDetail body);

    /**
     * from library add recommendScene
     *
     * @param body ScenarioDetail
     * @param scenarioId scenarioId
     * @return ScenarioCreateResp
     */
    @POST("/*add_my_scenario_from_discover*/scenario-manager/v2/scenarios/{scenarioId}")
    Submit<ScenarioCreateResp> createV2(@Body ScenarioDetail body, @Path("scenarioId") String scenarioId,
                                        @Query(value = "themeId") String themeId, @Query(value = "from") String from, @Query(value = "tabId")String tabId);

    /**
     * Replaces the v2 scenario named in the path with the posted detail; the later overloads hit
     * the same path and add a from parameter and optionally a publish flag.
     */
    @PUT("/*update_scenario_info*/scenario-manager/v2/scenarios/{scenarioId}")
    Submit<ScenarioUpdateResp> updateV2(@Body ScenarioDetail body, @Path("scenarioId") String scenarioId);

    /**
     * Declared as Submit<Void>, so the reply body is not parsed and the caller can judge the
     * outcome only from the call's status.
     */
    @DELETE("/*delete_scenario_card*/scenario-manager/v1/scenarios/{scenarioId}")
    Submit<Void> delete(@Path("scenarioId") String scenarioId);

    /**
     * Same as delete but on the ai-home branch of the scenarios path; the two are separate routes,
     * so the caller must pick the one matching where the scenario was created.
     */
    @DELETE("/*delete_scenario_card*/scenario-manager/v1/scenarios/ai-home/{scenarioId}")
    Submit<Void> deleteAiHome(@Path("scenarioId") String scenarioId);

    /**
     * Deletes a scene of a device panel; a 202 answer means the deletion is still running.
     */
    @POST("/scenario-manager/v1/scenarios/{scenarioId}/panel-delete")
    Submit<Void> deleteABScene(@Path("scenarioId") String scenarioId, @Query("type") String type,
        @Query("deviceId") String deviceId, @Body JsonObject body);

    /**
     * Fetches one scenario's full detail from the v1 route; searchDetailV2 returns the same type
     * from the v2 route.
     */
    @GET("/*query_my_scenario_detail_data*/scenario-manager/v1/scenarios/{scenarioId}")
    Submit<ScenarioDetail> searchDetail(@Path("scenarioId") String scenarioId);

    /**
     * Same response type as searchDetail, so callers can switch between v1 and v2 without changing
     * how they read the result.
     */
    @GET("/*query_my_scenario_detail_data*/scenario-manager/v2/scenarios/{scenarioId}")
    Submit<ScenarioDetail> searchDetailV2(@Path("scenarioId") String scenarioId);

    /**
     * Service area query.
     *
     * @param discoveryInfo discoveryInfo
     * @return LayoutInfo.
     */
    @POST("/scenario-market/v2/layout/query")
    Submit<LayoutInfo> queryLayout(@Body DiscoveryInfo discoveryInfo);

    /**
     * Service area query nullUserInfo.
     *
     * @param discoveryInfo discoveryInfo
     * @return LayoutInfo.
     */
    @POST("/scenario-market/v0/layout/query")
    Submit<LayoutInfo> queryLayoutNullUserInfo(@Body DiscoveryInfo discoveryInfo);

    /**
     * Querying Tab Information
     */
    @GET("/*scenario_discovery_tab_remain_card*/scenario-market/v2/layout/{layoutId}/tab/{tabId}?")
    Submit<CardsInfo> queryTabCards(@Path("layoutId") long layoutId, @Path("tabId") long tabId, @Query("cursor") int cursor, @Query("size") int size);

    /**
     * Same query, telling the cloud whether the user allows recommendations from usage habits.
     */
    @GET("/*scenario_discovery_tab_remain_card*/scenario-market/v2/layout/{layoutId}/tab/{tabId}?")
    Submit<CardsInfo> queryTabCards(@Path("layoutId") long layoutId, @Path("tabId") long tabId, @Query("cursor") int cursor, @Query("size") int size, @Query("recommendSwitch") boolean recommendSwitch);

    /**
     * Takes the same layout, tab, cursor and size as queryTabCards but calls the v0 market route,
     * which, like queryLayoutNullUserInfo, serves callers without user information.
     */
    @GET("/*unlogin_scenario_discovery_tab_remain_card*/scenario-market/v0/layout/{layoutId}/tab/{tabId}?")
    Submit<CardsInfo> queryTabCardsNullUser(@Path("layoutId") long layoutId, @Path("tabId") long tabId, @Query("cursor") int cursor, @Query("size") int size);

    /**
     * Querying card details
     */
    @GET("/*query_scenario_discover_detail*/scenario-market/v2/resource/{resourceId}?")
    Submit<String> resourceWithTab(@Path("resourceId") long resourceId, @Query(value = "tabId") long tabId);

    /**
     * Querying card details nullUserInfo
     */
    @GET("/scenario-market/v0/resource/detail?")
    Submit<String> resourceWithoutAT(@Query("resourceId") long resourceId);

    /**
     * Querying card details without tabId
     */
    @GET("/*query_scenario_discover_detail*/scenario-market/v1/resource/{resourceId}")
    Submit<String> resource(@Path("resourceId") long resourceId);

    /**
     * Querying the scenario list (v3)
     */
    @GET("/scenario-manager/v3/scenarios")
    Submit<List<ScenarioBrief>> inquiryV3();

    /**
     * Sends no query parameters, so the server applies its defaults for option and type.
     */
    @GET("/scenario-manager/v2/scenarios")
    Submit<List<ScenarioBrief>> inquiry();

    /**
     * Same path as the other inquiry lists; typeTimer is a primitive int, so a type parameter is
     * always sent, including when it is zero.
     */
    @GET("/scenario-manager/v2/scenarios")
    Submit<List<ScenarioBrief>> inquiry(@Query(value = "option")String option, @Query(value = "type") int typeTimer);

    /**
     * Sends only option; type is left out of the URL entirely, unlike the overload above, where it
     * is always present.
     */
    @GET("/scenario-manager/v2/scenarios")
    Submit<List<ScenarioBrief>> inquiry(@Query(value = "option")String option);

    /**
     * Posts a batch request and gets one detail per scenario back as a list, instead of calling
     * searchDetailV2 once per scenario.
     */
    @POST("/scenario-manager/v2/details")
    Submit<List<ScenarioDetail>> getScenariosDetails(@Body ScenarioBatchReq body);

    /**
     * The cloud-inquiry endpoint is shared by many methods here; the serialized body says what is
     * asked, and this variant keeps the reply as a raw String for the caller to parse. Sending a
     * body whose reply doesn't fit the chosen method's return type makes parsing fail on the
     * client, not on the server.
     */
    @POST("/scenario-manager/v1/scenarios/cloud-inquiry")
    Submit<String> inquiry(@Body Object object);

    /**
     * Same endpoint as the other cloud-inquiry calls; the reply is parsed as a list of app
     * entries, so the body must ask for apps.
     */
    @POST("/scenario-manager/v1/scenarios/cloud-inquiry")
    Submit<List<AppInfo>> inquiryAppInfoList(@Body Object object);

    /**
     * Reply parsed into DeviceCapabilityData; the body must request device capabilities for that
     * parse to fit.
     */
    @POST("/scenario-manager/v1/scenarios/cloud-inquiry")
    Submit<DeviceCapabilityData> inquiryDeviceCapabilityData(@Body Object object);

    /**
     * Reply parsed into GenericResponse, for cloud-inquiry answers that fit that shared shape.
     */
    @POST("/scenario-manager/v1/scenarios/cloud-inquiry")
    Submit<GenericResponse> inquiryGenericResponse(@Body Object object);

    /**
     * Returns the reply as a Gson JsonObject, so the caller reads fields by name instead of
     * through a bean.
     */
    @POST("/scenario-manager/v1/scenarios/cloud-inquiry")
    Submit<JsonObject> inquiryJsonObject(@Body Object object);

    /**
     * Cloud-inquiry variant whose reply is parsed into PresetCardResponse.
     */
    @POST("/scenario-manager/v1/scenarios/cloud-inquiry")
    Submit<PresetCardResponse> inquiryPresetCard(@Body Object object);

    /**
     * Cloud-inquiry variant whose reply is parsed into ScenarioShortInfoList.
     */
    @POST("/scenario-manager/v1/scenarios/cloud-inquiry")
    Submit<ScenarioShortInfoList> inquiryScenarioShortInfoList(@Body Object object);

    /**
     * Cloud-inquiry variant whose reply is parsed into SceneCreateIconImgBean.
     */
    @POST("/scenario-manager/v1/scenarios/cloud-inquiry")
    Submit<SceneCreateIconImgBean> inquirySceneCreateIcon(@Body Object object);

    /**
     * Cloud-inquiry variant whose reply is parsed into ScenesAndCount.
     */
    @POST("/scenario-manager/v1/scenarios/cloud-inquiry")
    Submit<ScenesAndCount> inquiryScenesAndCount(@Body Object object);

    /**
     * Cloud-inquiry variant whose reply is parsed into TimeBody.
     */
    @POST("/scenario-manager/v1/scenarios/cloud-inquiry")
    Submit<TimeBody> inquiryTimeBody(@Body Object object);

    /**
     * Unlike delete, the identifier goes out as the SID query parameter on the collection path,
     * not as a path segment, and the reply body is not parsed.
     */
    @DELETE("/scenario-manager/v1/scenarios?")
    Submit<Void> batchDelete(@Query("SID") String scenarioId);

    /**
     * Posts the v3 login request and parses the reply into LoginResV3.
     */
    @POST("/scenario-manager/v3/user/login")
    Submit<LoginResV3> loginV3(@Body LoginReqV3 loginReq);

    /**
     * batchAddDeviceRecommendScene.
     *
     * @param req req.
     * @return ScenarioIdListBean.
     */
    @POST("/scenario-manager/v1/scenarios/batch/add")
    Submit<ScenarioIdListBean> batchAddDeviceRecommendScene(@Body BatchCardReq req);

    /**
     * 语音创建设备联动场景
     *
     * @param item voice item
     * @return result
     */
    @POST("/scenario-manager/v1/scenarios/voice/checkCommands")
    Submit<String> validateVoiceControl(@Body VoiceItemReq item);

    /**
     * Obtain the description of the sensitive permissions of a scene card.
     *
     * @param body PermissionRequest
     * @return PermissionDescriptionInfo
     */
    @POST("/scenario-manager/v1/scenarios/cloud-inquiry")
    Submit<PermissionDescriptionInfo> queryPermissionDescription(@Body PermissionRequest body);

    /**
     * Sends an untyped body to the scenario's logs route and returns the reply as raw text.
     */
    @PUT("/scenario-manager/v1/scenarios/{scenarioId}/logs")
    Submit<String> updateLogDate(@Path("scenarioId")String scenarioId, @Body Object object);

    /**
     * Posts the new card order to the orders route; getScenariosCardsOrderList reads the same
     * route with GET, and this call's reply body is not parsed.
     */
    @POST("/scenario-manager/v1/orders")
    Submit<Void> updateOrders(@Body ScenarioOrderReq req);

    /**
     * Query Recommended Cards (v0)
     *
     * @return RecommendCardInfo
     */
    @GET("/scenario-market/v0/assistant/recommend/cardInfo")
    Submit<RecommendCardInfo> queryRecommendCardsV0();

    /**
     * Query Recommended Cards
     *
     * @return RecommendCardInfo
     */
    @GET("/scenario-market/v1/assistant/recommend/cardInfo")
    Submit<RecommendCardInfo> queryRecommendCards();

    /**
     * Query the system capability list.
     */
    @POST("/scenario-manager/v3/ability/query")
    Submit<List<SystemCapabilityInfo>> queryActionList(@Body GetAbilityInfoReqBean getAbility);

    /**
     * Query system capability details.
     */
    @POST("/scenario-manager/v3/ability/query")
    Submit<SystemCapabilityDetailInfo> queryActionDetail(@Body GetAbilityInfoReqBean req);

    /**
     * Query system capability hmap.
     */
    @POST("/scenario-manager/v3/ability/query")
    Submit<String> queryAction(@Body GetAbilityInfoReqBean getAbility);

    /**
     * Query the hmap(v3)
     */
    @POST("/scenario-manager/v3/ability/query")
    Submit<String> queryActionV3(@Body GetAbilityInfoReqBean getAbility);

    /**
     * Same path, body type and response type as queryAbilitiesV3, so the two send identical
     * requests and can be swapped at the HTTP level.
     */
    @POST("/scenario-manager/v3/ability/query")
    Submit<String> queryAbilities(@Body CatalogInfo catalogInfo);

    /**
     * Identical request to queryAbilities; both post a CatalogInfo to ability/query and return the
     * raw text.
     */
    @POST("/scenario-manager/v3/ability/query")
    Submit<String> queryAbilitiesV3(@Body CatalogInfo catalogInfo);

    /**
     * Uses the smart-life service prefix instead of scenario-manager and parses the reply as a
     * list of DeviceEntity.
     */
    @GET("/smart-life/v3/devices")
    Submit<List<DeviceEntity>> getAllDevices();

    /**
     * Reads the ai-home plugin status with a bodiless GET.
     */
    @GET("/scenario-manager/v1/scenarios/ai-home/plugin/status")
    Submit<AiHomePluginStatusResp> queryPluginStatus();

    /**
     * Posts plugin configuration and parses the reply into AiHomePluginConfigResp.
     */
    @POST("/scenario-manager/v1/scenarios/ai-home/plugins/config")
    Submit<AiHomePluginConfigResp> setPluginConfig(@Body AiHomePluginConfigReq req);

    /**
     * Posts a plugin update and returns the reply as raw text.
     */
    @POST("/scenario-manager/v1/scenarios/ai-home/plugins/update")
    Submit<String> updateAiHomePlugin(@Body AiHomePluginUpdateReq req);

    /**
     * Declared with Submit<Object>, so the parsed reply has no fixed bean type and the caller must
     * check what the converter produced before using it.
     */
    @POST("/scenario-manager/v1/scenarios/ai-home/plugins/data")
    Submit<Object> getPluginData(@Body AiHomePluginDataReq req);

    /**
     * get Topic List for Market.
     */
    @GET("/scenario-market/v1/topics?")
    Submit<TopicCards> topics(@Query("pageSize") String pageSize);

    /**
     * Obtains the mapping between the FA id and the content.
     *
     * @param faId faId
     * @return String
     */
    @GET("/scenario-manager/v1/scenarios/queryFaScene/{faId}")
    Submit<String> queryFaContent(@Path("faId") String faId);

    /**
     * Scenario Logs
     * */
    @GET("/scenario-manager/v3/scenarios/logs?")
    Submit<ScenarioLogResp> inquiryLog(@Query("cursor") String cursor, @Query("pageSize") Integer pageSize,@Query("startTime") String startTime, @Query("endTime") String endTime);

    /**
     * 删除设备的语音播报场景
     * @param devId 设备id
     */
    @DELETE("/scenario-manager/v1/scenarios/homeDeviceScene")
    Submit<Void> deleteVoiceBriefingByDevIdAndType(@Query("deviceId") String devId);

    /**
     * Recommend
     */
    @GET("/scenario-market/v1/satisfiedRecommendationScene")
    Submit<WhetherToDisplayRecommendTips> satisfiedRecommendationScene();

    /**
     * 设置场景日志是否同步
     */
    @POST("/scenario-manager/v1/grant")
    Submit<Void> saveSceneDataSyncStatus(@Body WhetherToDisplaySceneDataSyncTips req);

    /**
     * 查询场景日志同步状态
     */
    @GET("/scenario-manager/v1/grant")
    Submit<WhetherToDisplaySceneDataSyncTips> getSceneDataSyncStatus();

    /**
     * Whether the user lets scenes be shared between the maker's apps (data fusion).
     */
    @GET("/scenario-manager/v1/user/data-fusion")
    Submit<AppDataGrantInfo> getUserDataFusionStatus();

    /**
     * Writes to the same path that getUserDataFusionStatus reads and uses the same
     * AppDataGrantInfo type, so a value read there can be changed and posted back; the reply comes
     * back as raw text.
     */
    @POST("/scenario-manager/v1/user/data-fusion")
    Submit<String> setUserDataFusionStatus(@Body AppDataGrantInfo grantInfo);

    /**
     * 设备智联设备缓存是否有变化
     */
    @GET("/scenario-manager/v1/scenarios/queryDeviceNowStatus")
    Submit<String> queryDeviceNowStatus(@Query("devId") String devId);

    /**
     * 设备智联主动请求设备数据上报
     */
    @POST("/scenario-manager/v1/scenarios/searchDevice")
    Submit<Void> queryDevices(@Body BriefDeviceInfo briefDeviceInfo);

    /**
     * Top bar search box query interface
     * @param q search keyword
     * @return matching templates
     */
    @GET("/scenario-market/v1/search")
    Submit<RecommendSearchInfo.HotTemplatesBean> querySearchKeyWord(@Query("q") String q, @Query("cursor") int cursor, @Query("size") int size);

    /**
     * Top bar search box home page
     */
    @GET("/scenario-market/v1/searchPage")
    Submit<RecommendSearchInfo> querySearchPage();

    /**
     * The LogoutReq body carries the device info, whether the user has revoked the privacy notice,
     * and the pushtmid value, all serialized as its public fields.
     */
    @POST("/scenario-manager/v1/user/logout")
    Submit<LogoutRes> logout(@Body LogoutReq logoutReq);

    /**
     * Looks up one scenario detail by device id and type passed as query parameters on a GET.
     */
    @GET("/scenario-manager/v1/scenarios/deviceGetScenario")
    Submit<ScenarioDetail> querySceneDetailByDevIdAndType(@Query("devId") String devId, @Query("type") String type);

    /**
     * Does a similar device-and-type lookup through a POST with an untyped body and returns raw
     * text, so the caller chooses the body format and parses the answer itself.
     */
    @POST("/scenario-manager/v1/scenarios/device/query")
    Submit<String> queryScenarioByDevIdAndType(@Body Object object);

    /**
     * Query suite recommendation cards
     * @return SceneRecommendationCards
     */
    @GET("/*query_scenario_suite_recommend_info*/scenario-market/v1/suitcard")
    Submit<SceneRecommendationCards> queryRecommendScene(@Query("cursor") int cursor, @Query("pageSize") int pageSize);

    /**
     * Posts an untyped body to the market's recommend cards route and parses the reply into
     * CardsInfo, the same type queryTabCards returns.
     */
    @POST("/scenario-market/v1/recommend/cards")
    Submit<CardsInfo> queryScene(@Body Object object);

    /**
     * Sends the share code as a query parameter and returns the shared scenario's detail as raw
     * text.
     */
    @GET("/scenario-manager/v1/scenarios/share/detail")
    Submit<String> getShareDetailInfo(@Query("shareCode") String shareCode);

    /**
     * Posts ShareInfo to the share route and returns the server's reply as raw text.
     */
    @POST("/scenario-manager/v1/scenarios/share")
    Submit<String> getShareCode(@Body ShareInfo info);

    /**
     * Posts to the ai-home router rule route with the same themeId, from and tabId parameters as
     * createAiHome and parses the same ScenarioCreateResp.
     */
    @POST("/*add_my_scenario_from_discover*/scenario-manager/v1/scenarios/ai-home/router/rule")
    Submit<ScenarioCreateResp> updateOldAiScene(@Body ScenarioDetail body, @Query(value = "themeId") String themeId,
                                      @Query(value = "from") String from, @Query(value = "tabId")String tabId);

    /**
     * Posts to the same path that getScenariosByDeviceId reads with GET; here the untyped body is
     * saved and the reply parsed into ScenarioDeviceResp.
     */
    @POST("/scenario-manager/v1/scenarios/device")
    Submit<ScenarioDeviceResp> saveConfig(@Body Object object);

    /**
     * Filters market resources by scenario and theme query values and returns the raw text.
     */
    @GET("/scenario-market/v1/resource?")
    Submit<String> searchCards(@Query("scenario") String scenario, @Query("theme") String theme);

    /**
     * Uses the same v1 resource path as resource(), but as a POST carrying tabId and the operation
     * type, and ignores the reply body.
     */
    @POST("/*scenario_coolplay_like_unlike*/scenario-market/v1/resource/{resourceId}?")
    Submit<Void> userOperation(@Path("resourceId") long resourceId, @Query(value = "tabId") long tabId,
        @Query("oprType") String type);

    /**
     * 查询是否显示推荐提示
     * @param prodId prodId
     * @param suiteId suiteId
     * @return WhetherToDisplayRecommendTips
     */
    @GET("/scenario-market/v1/satisfiedRecommendationScene")
    Submit<WhetherToDisplayRecommendTips> satisfiedRecommendationScene(@Query("prodId") String prodId,
        @Query("suiteId") String suiteId);

    /**
     * Reads author info from the market service, where getAuthorInfo uses the manager service; the
     * from argument is sent as the src parameter.
     */
    @GET("/*get_scenario_author_info*/scenario-market/v1/author/{authorId}")
    Submit<SceneAuthorInfo> queryAuthorById(@Path("authorId") String authorId, @Query("src") String from);

    /**
     * Pages through an author's cards by kind; the size argument goes out as pageSize.
     */
    @GET("/*get_scenario_author_info*/scenario-market/v1/author/{authorId}/cards")
    Submit<AuthorCardBean> queryAuthorCard(@Path("authorId") String authorId, @Query("kindId") int kindId,
        @Query("cursor") int cursor, @Query("pageSize") int size);

    /**
     * Posts a new community post and parses the reply into CommonResp.
     */
    @POST("/scenario-ugc/v1/posts")
    Submit<CommonResp> createPosts(@Body ScenarioPostReq req);

    /**
     * Reports a community post (path inferred, as the other ugc calls).
     */
    @POST("/scenario-ugc/v1/posts/report")
    Submit<Object> reportPost(@Body ReportPostReason reason);

    /**
     * Removes the post named in the path; the reply is parsed into CommonResp, so the caller can
     * read a result code instead of relying on status alone.
     */
    @DELETE("/scenario-ugc/v1/posts/{postId}")
    Submit<CommonResp> deletePosts(@Path("postId") String postId);

    /**
     * Combines paging in the query string (cursor as text, limit as an int) with a filter in the
     * POST body.
     */
    @POST("/scenario-ugc/v1/posts/user")
    Submit<ScenarioQueryPostListResp> queryUserPostList(@Query("cursor") String cursor, @Query("limit") int limit,
        @Body PostQueryReq req);

    /**
     * The cursor is a string token and not a number, so it must be passed back as received from
     * the previous page.
     */
    @GET("/scenario-ugc/v1/latest_posts")
    Submit<ScenarioQueryPostListResp> queryLatestPostList(@Query("cursor") String cursor, @Query("limit") int limit);

    /**
     * Pages top posts the same way queryLatestPostList pages the latest ones.
     */
    @GET("/scenario-ugc/v1/top_posts")
    Submit<ScenarioQueryPostListResp> queryTopPostList(@Query("cursor") String cursor, @Query("limit") int limit);

    /**
     * The cardId argument fills the postId segment of the path, and the post's content is returned
     * as a ScenarioDetail.
     */
    @GET("/scenario-ugc/v1/user/{userId}/posts/{postId}")
    Submit<ScenarioDetail> queryPostCardData(@Path("userId") String userId, @Path("postId") String cardId);

    /**
     * Posts a like request and parses the reply into CommonResp.
     */
    @POST("/scenario-ugc/v1/likes")
    Submit<CommonResp> likePost(@Body PostLikeReq req);

    // Calls of the scenario engine models (FgcModel). The cloud paths below follow the neighbouring
    // scenario-manager routes.

    @GET("/scenario-manager/v3/scenarios")
    Submit<List<ScenarioBrief>> inquiryV3(@Query("isTransfer") boolean isTransfer);

    /**
     * Differs from the one-argument create only by the publish query flag; being a primitive, it
     * is always sent, including when false.
     */
    @POST("/scenario-manager/v1/scenarios")
    Submit<ScenarioCreateResp> create(@Body ScenarioDetail body, @Query("publish") boolean shouldPublish);

    /**
     * v2 counterpart of the create with the publish flag.
     */
    @POST("/scenario-manager/v2/scenarios")
    Submit<ScenarioCreateResp> createV2(@Body ScenarioDetail body, @Query("publish") boolean shouldPublish);

    /**
     * Adds the isTransfer flag to the plain v1 update; the flag is always sent.
     */
    @PUT("/*update_scenario_info*/scenario-manager/v1/scenarios/{scenarioId}")
    Submit<ScenarioUpdateResp> update(@Body ScenarioDetail body, @Path("scenarioId") String scenarioId,
        @Query("isTransfer") boolean isTransfer);

    /**
     * Adds the from query value to the plain v2 update.
     */
    @PUT("/*update_scenario_info*/scenario-manager/v2/scenarios/{scenarioId}")
    Submit<ScenarioUpdateResp> updateV2(@Body ScenarioDetail body, @Path("scenarioId") String scenarioId,
        @Query("from") String from);

    /**
     * Adds both from and the publish flag to the v2 update on the same path.
     */
    @PUT("/*update_scenario_info*/scenario-manager/v2/scenarios/{scenarioId}")
    Submit<ScenarioUpdateResp> updateV2(@Body ScenarioDetail body, @Path("scenarioId") String scenarioId,
        @Query("from") String from, @Query("publish") boolean shouldPublish);

    /**
     * Another ability/query call; its reply is parsed into a list of CreateCapabilityBean.
     */
    @POST("/scenario-manager/v3/ability/query")
    Submit<List<CreateCapabilityBean>> queryCapabilityList(@Body GetAbilityInfoReqBean getAbility);

    /**
     * Ability/query call that keeps the reply as a Gson JsonObject.
     */
    @POST("/scenario-manager/v3/ability/query")
    Submit<JsonObject> queryShortCutApps(@Body GetAbilityInfoReqBean getAbility);

    /**
     * Posts a scenario to try-execute with discoveryId and serviceType query values; the overload
     * taking a long reads try-execute by task id with GET.
     */
    @POST("/scenario-manager/v1/scenarios/try-execute")
    Submit<ScenarioCreateResp> tryExecuteDiscovery(@Body ScenarioDetail body, @Query("discoveryId") String discoveryId,
        @Query("serviceType") String serviceType);

    /**
     * Overload of tryExecuteDiscovery chosen by its single long argument; it sends a GET with the
     * task id in the path and parses the same ScenarioCreateResp.
     */
    @GET("/scenario-manager/v1/scenarios/try-execute/{taskId}")
    Submit<ScenarioCreateResp> tryExecuteDiscovery(@Path("taskId") long taskId);

    /**
     * Sends an untyped Gson object to the device-switch route and parses the reply into
     * ScenarioUpdateResp.
     */
    @PUT("/scenario-manager/v1/scenarios/device-switch")
    Submit<ScenarioUpdateResp> switchDevice(@Body JsonObject body);

    /**
     * Posts a scenario detail to the analyse route and parses the reply into AnalyseResp.
     */
    @POST("/scenario-manager/v1/scenarios/analyse")
    Submit<AnalyseResp> analyse(@Body ScenarioDetail body);

    /**
     * Reads the dual form of a scenario's detail on the v2 route.
     */
    @GET("/scenario-manager/v2/scenarios/{scenarioId}/dual")
    Submit<ScenarioDetail> dualDetail(@Path("scenarioId") String scenarioId);

    /**
     * Looks up a processed scenario detail by transaction id in the query string.
     */
    @GET("/scenario-manager/v1/scenarios/process-result")
    Submit<ScenarioDetail> queryProcessResultByTransactionId(@Query("transactionId") String transactionId);

    /**
     * Sends an untyped body to the scenario's restore route and parses the reply into
     * ScenarioUpdateResp.
     */
    @PUT("/scenario-manager/v2/scenarios/{scenarioId}/restore")
    Submit<ScenarioUpdateResp> restoreEditScenarioCard(@Path("scenarioId") String scenarioId, @Body Object body);

    /**
     * Sends a ScenarioCard to the basic-info route; the scenario is identified by the body, not
     * the path.
     */
    @PUT("/scenario-manager/v2/scenarios/basic-info")
    Submit<ScenarioUpdateResp> updateBasicInfo(@Body ScenarioCard body);

    /**
     * Sends a SceneCard to the name route; the path carries no id, so the scenario is identified
     * by the body.
     */
    @PUT("/scenario-manager/v2/scenarios/name")
    Submit<ScenarioUpdateResp> updateName(@Body SceneCard body);

    /**
     * Sends EnabledReq and parses the reply into EnabledResp.
     */
    @PUT("/scenario-manager/v1/scenarios/enabled")
    Submit<EnabledResp> enabled(@Body EnabledReq body);

    /**
     * Reads the space themes for a local id and returns them as a list of HmosScenario.
     */
    @GET("/scenario-market/v1/space-theme")
    Submit<List<HmosScenario>> querySpaceTheme(@Query("localId") String localId);

    /**
     * Uses the smart-life prefix, like getAllDevices, and parses the homes into a list of
     * HomeBean.
     */
    @GET("/smart-life/v3/homes")
    Submit<List<HomeBean>> queryHomeList();

    /**
     * Lists scenarios from the lcd route as LcdScenarioBriefResp entries.
     */
    @GET("/scenario-manager/v2/scenarios/lcd")
    Submit<List<LcdScenarioBriefResp>> inquiryLcd();

    // Discovery "all skills", whole-house spaces, recommendations and product guides.

    @GET("/scenario-market/v1/layout/{layoutId}/skills")
    Submit<SkillHomeResp> queryAllSkillsCards(@Path("layoutId") long layoutId, @Query("tabId") long tabId);

    /**
     * Pages by pageIndex instead of the cursor used by the other card queries.
     */
    @GET("/scenario-market/v1/skills/tab/{tabId}")
    Submit<SkillTabInfo> queryAllSkillsTabCards(@Path("tabId") long tabId, @Query("pageIndex") int pageIndex);

    /**
     * Posts MoveSpaceReq to the move-space route and returns raw text.
     */
    @POST("/scenario-manager/v1/scenarios/move-space")
    Submit<String> moveSpace(@Body MoveSpaceReq req);

    /**
     * Fetches room labels for the home id in the query string.
     */
    @GET("/scenario-manager/v1/rooms/labels")
    Submit<List<RoomLabel>> inquiryRoomLabelInfoList(@Query("homeId") String homeId);

    /**
     * GET half of the preference pair; savePersonalizedRecommend posts to the same path, and this
     * half returns raw text.
     */
    @GET("/scenario-manager/v1/user/preference")
    Submit<String> queryPersonalizedRecommend(@Query("type") String type);

    /**
     * Writes preferences as RecommendPreferenceInfo to the path queryPersonalizedRecommend reads.
     */
    @POST("/scenario-manager/v1/user/preference")
    Submit<String> savePersonalizedRecommend(@Body RecommendPreferenceInfo info);

    /**
     * Posts a Gson body to the market service's products route and returns raw text.
     */
    @POST("/scenario-market/v1/vmall/products")
    Submit<String> queryVmallProd(@Body JsonObject body);

    // Lists of the mine page and the smart home host, service cards, and the map service.

    @GET("/scenario-manager/v2/scenarios/full-house")
    Submit<List<ScenarioBrief>> queryFullHouseBriefs(@Query("quickMenu") int quickMenu, @Query("homeId") String homeId,
        @Query("size") int size);

    /**
     * GET on the route that saveConfig posts to; the device id is sent as a query parameter.
     */
    @GET("/scenario-manager/v1/scenarios/device")
    Submit<String> getScenariosByDeviceId(@Query("deviceId") String deviceId);

    /**
     * Reads the card order from the orders route that updateOrders writes, filtered by rule.
     */
    @GET("/scenario-manager/v1/orders")
    Submit<String> getScenariosCardsOrderList(@Query("rule") String rule);

    /**
     * Cloud-inquiry call with a typed InquiryReq body whose reply is parsed into a list of
     * ControlModeLabel.
     */
    @POST("/scenario-manager/v1/scenarios/cloud-inquiry")
    Submit<List<ControlModeLabel>> inquiryControlModeLabel(@Body InquiryReq req);

    /**
     * Reads the fa list as raw text with a bodiless GET.
     */
    @GET("/scenario-manager/v1/scenarios/fa")
    Submit<String> queryFaIds();

    /**
     * Posts the same DiscoveryInfo as queryLayout, to the cards route, and returns the cards as a
     * list.
     */
    @POST("/scenario-market/v2/layout/cards")
    Submit<List<DiscoveryCardInfo>> queryAllDiscoveryCard(@Body DiscoveryInfo discoveryInfo);

    /**
     * Uses a full external URL instead of a service path; the caller supplies the map key as the
     * key query parameter and the search payload as a Gson body.
     */
    @POST("https://siteapi.cloud.huawei.com/mapApi/v1/siteService/searchByText")
    Submit<String> searchByText(@Query("key") String apiKey, @Body JsonObject body);

    /**
     * Same external site service and key handling as searchByText, on the reverse geocode route.
     */
    @POST("https://siteapi.cloud.huawei.com/mapApi/v1/siteService/reverseGeocode")
    Submit<String> reverseGeocode(@Query("key") String apiKey, @Body JsonObject body);

    // The ongoing notification's confirm answer to the engine (full-through) and the assistant's
    // voice-created scene; paths inferred from the neighbouring scenario-manager routes.

    @POST("/scenario-manager/v1/fgc/edge/full-through")
    Submit<String> fgcEdgefullThrough(@Body EdgeRequest body);

    /**
     * Posts a Gson body to the voice create route and parses the reply into VoiceCreateResp.
     */
    @POST("/scenario-manager/v1/scenarios/voice/create")
    Submit<VoiceCreateResp> createScenarioByPhoneVoice(@Body JsonObject body);
}
