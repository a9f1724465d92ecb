/*
 * Reads cloud operation data and builds and sends the requests that fetch it. One group of helpers
 * walks org.json trees from pages to columns to contents, matching on a type or key and falling
 * back to an empty object or "" when nothing matches. The other group builds an Intent with
 * createOperationIntent and a JSON body with buildRequestPayload, then posts them through
 * AppManager.SDK. A callback handler completes a CompletableFuture: it parses the response
 * envelope, then the operationResult JSON string nested inside it, and maps that into
 * DiscoveryInfo, AgentInfo lists or a typed result. Every failure path in those handlers completes
 * the future normally with an empty value or null, never exceptionally, so callers must check the
 * result rather than rely on exception handling.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonbean.agent.ActivitiesPayload;
import com.huawei.vassistant.commonbean.agent.AiToolPageParam;
import com.huawei.vassistant.commonbean.agent.DiscoveryInfo;
import com.huawei.vassistant.commonbean.agent.SkillInfo;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless static helpers; the only field is the log tag, so every method can be called from any
 * thread without ordering constraints.
 */
public class OperationDataUtil {
    private static final String TAG = "OperationDataUtil";

    /**
     * Parses a response that must carry errorCode, errorMsg and operationResult as strings.
     * getString throws JSONException when any of them is missing or when operationResult is not
     * valid JSON text, and that case gives an empty Optional. If "pages" is absent, the map step
     * gets null and the Optional becomes empty. If pages exist but none is a CONFIGURATION page,
     * the result holds an empty JSONObject rather than being empty. eventName is not read.
     */
    public static Optional<JSONObject> findConfigurationRoot(String configurationResult, @NonNull String eventName) {
        try {
            JSONObject operationInfo = new JSONObject(configurationResult);
            String errorCode = operationInfo.getString("errorCode");
            String errorMessage = operationInfo.getString("errorMsg");
            VaLog.d(TAG, "errorCode: {}, errorMsg: {}", errorCode, errorMessage);
            // operationResult is itself a JSON string, so it is parsed a second time before the
            // pages array is pulled out of it.
            return Optional.of(new JSONObject(operationInfo.getString("operationResult")))
                    .map(OperationDataUtil::extractPages)
                    .map(OperationDataUtil::findConfigurationPage);
        } catch (JSONException e) {
            VaLog.i(TAG, "getCloudResponse jsonExp");
            return Optional.empty();
        }
    }

    /**
     * Returns null when "pages" is missing or is not an array; Optional.map in
     * findConfigurationRoot relies on that null to turn into an empty Optional.
     */
    public static JSONArray extractPages(JSONObject object) {
        return object.optJSONArray("pages");
    }

    /**
     * Linear scan that returns the first element whose pageType is exactly CONFIGURATION;
     * non-object entries are skipped. When none matches, the result is a fresh empty JSONObject,
     * never null, so chained lookups keep working. pages itself must not be null.
     */
    public static JSONObject findConfigurationPage(JSONArray pages) {
        for (int i = 0; i < pages.length(); i++) {
            if (pages.optJSONObject(i) != null && "CONFIGURATION"
                .equals(pages.optJSONObject(i).optString("pageType"))) {
                return pages.optJSONObject(i);
            }
        }
        return new JSONObject();
    }

    /**
     * Null source, missing "columns" and no matching column all end in an empty JSONObject. The
     * orElse argument is built on every call, even when a match is found.
     */
    public static JSONObject findColumnOfType(JSONObject source, @NonNull String columnType) {
        return Optional.ofNullable(source)
                .map(OperationDataUtil::extractColumnsArray)
                .map(columns -> findColumnObjectByType(columnType, columns))
                .orElse(new JSONObject());
    }

    /**
     * Gives null when "columns" is missing or is not an array, which makes the Optional in
     * findColumnOfType empty.
     */
    public static JSONArray extractColumnsArray(JSONObject object) {
        return object.optJSONArray("columns");
    }

    /**
     * Returns the first column object whose "type" equals columnType exactly (case-sensitive), or
     * an empty JSONObject. optString gives "" for a missing type, so an empty columnType matches a
     * column without a type.
     */
    public static JSONObject findColumnObjectByType(String columnType, JSONArray columns) {
        for (int index = 0; index < columns.length(); index++) {
            if (columns.optJSONObject(index) != null
                    && columnType.equals(columns.optJSONObject(index).optString("type"))) {
                return columns.optJSONObject(index);
            }
        }
        return new JSONObject();
    }

    /**
     * Same pattern as findColumnOfType, one level deeper: a null source, a missing "contents"
     * array or an unmatched key all yield "".
     */
    public static String findItemValue(JSONObject source, @NonNull String itemKey) {
        return Optional.ofNullable(source)
                .map(OperationDataUtil::extractContentsArray)
                .map(contents -> findItemValueByKey(itemKey, contents))
                .orElse("");
    }

    /**
     * Returns null when "contents" is absent or is not an array.
     */
    public static JSONArray extractContentsArray(JSONObject object) {
        return object.optJSONArray("contents");
    }

    /**
     * The first entry whose itemKey matches wins, and later duplicates are ignored. A matching
     * entry with no itemValue also gives "", so callers cannot tell a missing key from an empty
     * value.
     */
    public static String findItemValueByKey(String itemKey, JSONArray contents) {
        for (int i = 0; i < contents.length(); i++) {
            if (contents.optJSONObject(i) != null && itemKey.equals(contents.optJSONObject(i)
                    .optString("itemKey"))) {
                return contents.optJSONObject(i).optString("itemValue");
            }
        }
        return "";
    }

    /**
     * Splits one tool page into agents (SCENE columns) and skill banners (BANNER columns), keeping
     * the column order. Columns of other types are passed over. tooPageInfo must not be null.
     */
    public static DiscoveryInfo buildDiscoveryInfo(AiToolPageParam.ToolPage tooPageInfo) {
        List<AgentInfo> agentInfoList = new ArrayList<>();
        List<SkillInfo> skillInfoList = new ArrayList<>();
        // A page without columns gives an empty DiscoveryInfo whose lists are never set here.
        if (tooPageInfo.getColumns() == null || tooPageInfo.getColumns().length == 0) {
            VaLog.error(TAG, "agent list is empty");
            return new DiscoveryInfo();
        }

        for (AiToolPageParam.ToolPageColumn column : tooPageInfo.getColumns()) {
            AiToolPageParam.ColumnContent[] contents = column.getContents();
            // A single column without contents aborts the whole page: agents and skills already
            // gathered from earlier columns are discarded and an empty DiscoveryInfo is returned.
            if (contents == null || contents.length == 0) {
                VaLog.error(TAG, "agent list is empty");
                return new DiscoveryInfo();
            }

            if ("SCENE".equals(column.getType())) {
                for (AiToolPageParam.ColumnContent agent : contents) {
                    AgentInfo agentInfo = new AgentInfo();
                    // An agent without an id or a name ends this column's loop with break, so it
                    // and every later agent in the same column are dropped. Earlier agents and
                    // later columns are still processed.
                    if (TextUtils.isEmpty(agent.getAgentId()) || TextUtils.isEmpty(agent.getAgentName())) {
                        VaLog.error(TAG, "agentId or agentName is empty");
                        break;
                    }
                    agentInfo.setId(agent.getAgentId());
                    agentInfo.setName(agent.getAgentName());
                    agentInfo.setVersion(agent.getAgentVersion());
                    agentInfo.setSummary(agent.getDescription());
                    agentInfo.setExtendInfo(agent.getExtendInfo());
                    agentInfo.setIcon(agent.getIcon());
                    agentInfo.setSupportInputModes(agent.getSupportPlusInputModes());
                    agentInfo.setLiveScreenEnable(agent.getLiveScreenEnable());
                    agentInfo.setCreatorId(agent.getDeveloperId());
                    agentInfo.setCreatorName(agent.getDeveloperName());
                    agentInfo.setAgentVerState(agent.getAgentVerState());
                    agentInfo.setAgentMainTitle(agent.getAgentMainTitle());
                    agentInfo.setAgentDisplayImage(agent.getAgentDisplayImage());
                    // Column name and id are copied onto each agent so the caller can group agents
                    // by the column they came from.
                    agentInfo.setColumnName(column.getColumnName());
                    agentInfo.setColumnId(column.getColumnId());

                    agentInfoList.add(agentInfo);
                }
            }

            // Not an else branch: a column whose type is SCENE cannot also equal BANNER, so at
            // most one of the two blocks runs per column.
            if ("BANNER".equals(column.getType())) {
                for (AiToolPageParam.ColumnContent skill : contents) {
                    SkillInfo skillInfo = new SkillInfo();
                    skillInfo.setTitle(skill.getTitle());
                    skillInfo.setSubTitle(skill.getSubTitle());
                    skillInfo.setContentId(skill.getContentId());
                    // Only the small variant of the banner image is used; a missing image or
                    // missing small size leaves the field null rather than "".
                    skillInfo.setBannerImage(skill.getBannerImage() == null || skill.getBannerImage().small == null
                            ? null : skill.getBannerImage().small.url);
                    // The command comes from clickAction.action.commandValue; a missing
                    // clickAction or action gives null.
                    skillInfo.setSkillCommand(skill.getClickAction() == null || skill.getClickAction().action == null
                            ? null : skill.getClickAction().action.commandValue);
                    skillInfo.setColumnName(column.getColumnName());
                    skillInfo.setColumnId(column.getColumnId());
                    skillInfoList.add(skillInfo);
                }
            }
        }

        // Reached only when every column had contents; both lists are always set here, even if no
        // SCENE or BANNER column existed, which leaves them empty.
        DiscoveryInfo discoveryInfo = new DiscoveryInfo();
        discoveryInfo.setAgentInfos(agentInfoList);
        discoveryInfo.setSkillInfos(skillInfoList);
        return discoveryInfo;
    }

    /**
     * Turns each column of the page into one Activity, in the same order. Null or empty columns
     * give an empty mutable list; null column entries are skipped by addActivityFromColumn.
     */
    public static List<ActivitiesPayload.Activity> buildActivities(AiToolPageParam.ToolPage tooPageInfo) {
        List<ActivitiesPayload.Activity> activities = new ArrayList<>();
        AiToolPageParam.ToolPageColumn[] columns = tooPageInfo.getColumns();

        if (columns == null || columns.length == 0) {
            return activities;
        }
        // The list is filled as a side effect inside forEach; this is sequential, so the order
        // matches the columns array.
        Arrays.stream(columns).forEach(column -> addActivityFromColumn(activities, column));
        return activities;
    }

    /**
     * Only the first search result group is read; an empty searchResults gives an empty list.
     * Unlike the SCENE path in buildDiscoveryInfo, column name/id, main title and display image
     * are not copied.
     */
    public static List<AgentInfo> pickSearchAgentInfos(AiToolPageParam.AgentSearchInfoResult[] searchResults) {
        List<AgentInfo> agentInfoSearchList = new ArrayList<>();
        // A null searchResults array would throw here; only an empty array is handled.
        AiToolPageParam.ColumnContent[] contents = searchResults.length == 0 ? null : searchResults[0].getContents();
        if (contents == null || contents.length == 0) {
            VaLog.debug(TAG, "searched agent list is empty");
            return new ArrayList<>();
        }

        for (AiToolPageParam.ColumnContent agent : contents) {
            AgentInfo agentInfo = new AgentInfo();
            // As in the SCENE branch of buildDiscoveryInfo, the first agent without an id or a
            // name stops the loop, so later results are dropped even if they are complete.
            if (TextUtils.isEmpty(agent.getAgentId()) || TextUtils.isEmpty(agent.getAgentName())) {
                VaLog.error(TAG, "agentId or agentName is empty");
                break;
            }
            agentInfo.setId(agent.getAgentId());
            agentInfo.setName(agent.getAgentName());
            agentInfo.setVersion(agent.getAgentVersion());
            agentInfo.setSummary(agent.getDescription());
            agentInfo.setExtendInfo(agent.getExtendInfo());
            agentInfo.setIcon(agent.getIcon());
            agentInfo.setSupportInputModes(agent.getSupportPlusInputModes());
            agentInfo.setLiveScreenEnable(agent.getLiveScreenEnable());
            agentInfo.setCreatorId(agent.getDeveloperId());
            agentInfo.setCreatorName(agent.getDeveloperName());
            agentInfo.setAgentVerState(agent.getAgentVerState());

            agentInfoSearchList.add(agentInfo);
        }
        VaLog.d(TAG, "pickAgentInfos size: {}", agentInfoSearchList.size());
        return agentInfoSearchList;
    }

    /**
     * Appends exactly one Activity for a non-null column, always with position BOTTOM. Columns
     * whose buttonType is SWITCH become toggles; all others become content lists built from the
     * column's contents.
     */
    public static void addActivityFromColumn(List<ActivitiesPayload.Activity> activities,
            AiToolPageParam.ToolPageColumn column) {
        if (column == null) {
            return;
        }

        ActivitiesPayload.Activity activity = new ActivitiesPayload.Activity();
        // The TextUtils.equals match is case-sensitive, so a buttonType of "switch" takes the else
        // branch.
        if (TextUtils.equals(column.getButtonType(), "SWITCH")) {
            // In this branch buttonType already equals SWITCH, so type is always set to SWITCH.
            activity.type = TextUtils.isEmpty(column.getButtonType()) ? "" : column.getButtonType();
            activity.content = column.getColumnName();
            activity.icon = resolveBackgroundImageUrl(column);

            activity.position = "BOTTOM";

            ActivitiesPayload.ActivityParameters parameters = new ActivitiesPayload.ActivityParameters();
            parameters.business = column.getColumnIdentifier() == null ? "" : column.getColumnIdentifier();
            // Selection is on only for the exact lowercase "on"; for example "ON" or null gives
            // false.
            parameters.isSelected = TextUtils.equals(column.getButtonStatus(), "on");
            parameters.columnIdentifier =
                    column.getColumnIdentifier() != null ? column.getColumnIdentifier() : "";
            activity.parameters = parameters;
        } else {
            // Non-switch activities take their type from the column type, or "" when it is null or
            // empty.
            activity.type = TextUtils.isEmpty(column.getType()) ? "" : column.getType();
            activity.content = column.getColumnName();
            activity.icon = resolveBackgroundImageUrl(column);
            activity.position = "BOTTOM";
            ActivitiesPayload.ActivityParameters parameters = new ActivitiesPayload.ActivityParameters();
            // When columnIdentifier is null, business is "", even if a column name exists.
            parameters.business = column.getColumnIdentifier() == null ? "" : column.getColumnName();

            parameters.columnIdentifier =
                    column.getColumnIdentifier() != null ? column.getColumnIdentifier() : "";
            // Each content entry is copied field by field into the payload type; a column without
            // contents leaves parameters.contents unset.
            if (column.getContents() != null && column.getContents().length > 0) {
                int contentCount = column.getContents().length;
                ActivitiesPayload.ColumnContent[] columnContents = new ActivitiesPayload.ColumnContent[contentCount];
                for (int index = 0; index < contentCount; index++) {
                    ActivitiesPayload.ColumnContent columnContent = new ActivitiesPayload.ColumnContent();
                    columnContent.clickAction = column.getContents()[index].getClickAction();
                    columnContent.contentId = column.getContents()[index].getContentId();
                    columnContent.title = column.getContents()[index].getTitle();
                    columnContent.pkgName = column.getContents()[index].getPkgName();
                    columnContent.columnId = column.getContents()[index].getColumnId();
                    columnContents[index] = columnContent;
                }
                parameters.contents = columnContents;
            }
            // The column's own clickAction is kept alongside the per-content actions.
            parameters.clickAction = column.getClickAction();
            activity.parameters = parameters;
        }

        activities.add(activity);
    }

    /**
     * Builds the routing Intent shared by all queries: eventName is used both as the event name
     * and as the message name, and the sender and receiver values are fixed. The request body is
     * added later as the OperationMsg extra by the post*Request methods.
     */
    @NonNull
    public static Intent createOperationIntent(String eventName) {
        Intent queryIntent = new Intent();
        queryIntent.putExtra("eventName", eventName);
        queryIntent.putExtra("messageName", eventName);
        queryIntent.putExtra("sender", "hiVoiceApp");
        queryIntent.putExtra("receiver", "hag");

        return queryIntent;
    }

    /**
     * Builds the common body: a terminalInfo object describing the device plus the page type and
     * recommendation flags. Location and city fields are sent as empty strings, and the timestamp
     * is taken at build time. Callers add query-specific fields such as agentId or keywords to the
     * returned object.
     */
    public static JsonObject buildRequestPayload(String pageType) {
        JsonObject jsonObject = new JsonObject();
        // The version is looked up for the assistant's own package, not for the calling app.
        String appVer = PackageUtil.getVersionName(AppConfig.getAppContext(), "com.huawei.vassistant");
        jsonObject.addProperty("prdVer", appVer);
        jsonObject.addProperty("brand", Build.BRAND);
        // language and locale carry the same value from RegionVassistantConfig.
        jsonObject.addProperty("language", RegionVassistantConfig.getCurrentVoiceLang());
        // Tablets are reported as PAD and all other devices as PHONE; queryAgentsByDeveloper
        // encodes the same check differently.
        jsonObject.addProperty("deviceType", (IaUtils.isTabletDevice()) ? "PAD" : "PHONE");
        jsonObject.addProperty("locale", RegionVassistantConfig.getCurrentVoiceLang());
        jsonObject.addProperty("sysVer", IaUtils.getRomVersionName());
        jsonObject.addProperty("manufacturer", Build.MANUFACTURER);
        String model = Build.MODEL;
        // Falls back to Build.PRODUCT when the model string is empty, so phoneType is filled on
        // devices that report no model.
        if (TextUtils.isEmpty(model)) {
            jsonObject.addProperty("phoneType", Build.PRODUCT);
        } else {
            jsonObject.addProperty("phoneType", model);
        }
        JsonObject locationInfo = new JsonObject();
        locationInfo.addProperty("latitude", "");
        locationInfo.addProperty("locationSystem", "");
        locationInfo.addProperty("longitude", "");
        jsonObject.add("locationInfo", locationInfo);

        JsonObject userRegion = new JsonObject();
        userRegion.addProperty("district", "");
        userRegion.addProperty("city", "");
        userRegion.addProperty("province", "");
        jsonObject.add("city", userRegion);

        // These country and roaming codes are constants, not read from the device.
        jsonObject.addProperty("roamingcountrycode", "86");
        jsonObject.addProperty("countryCode", "CN");
        jsonObject.addProperty("osType", "Android");
        jsonObject.addProperty("timestamp", System.currentTimeMillis());

        JsonObject jsonObjectReq = new JsonObject();
        jsonObjectReq.addProperty("pageType", pageType);
        jsonObjectReq.add("terminalInfo", jsonObject);
        jsonObjectReq.addProperty("recommendFlag", Boolean.TRUE);
        // recommendFlag is always true, while the ad flag follows the user's master switch when
        // the body is built.
        jsonObjectReq.addProperty("recommendAdFlag", MasterSwitchesUtil.isAdRecommendEnabled());
        return jsonObjectReq;
    }

    /**
     * Picks the small background image URL. The extended images are consulted only when
     * backgroundImage.small exists but has an empty url; a missing backgroundImage or a missing
     * small size returns "" without looking at them. Example: a small url of "" with
     * extbackgroundImages[0].small.url "x" gives "x". The result is never null.
     */
    public static String resolveBackgroundImageUrl(AiToolPageParam.ToolPageColumn column) {
        if (column.getBackgroundImage() == null) {
            return "";
        } else if (column.getBackgroundImage().small == null) {
            return "";
        } else if (TextUtils.isEmpty(column.getBackgroundImage().small.url)) {
            if (column.getExtbackgroundImages() == null || column.getExtbackgroundImages().length == 0) {
                return "";
            } else if (column.getExtbackgroundImages()[0].small == null) {
                return "";
            } else if (column.getExtbackgroundImages()[0].small.url == null) {
                return "";
            }
            return column.getExtbackgroundImages()[0].small.url;
        } else {
            return column.getBackgroundImage().small.url;
        }
    }

    @NotNull
    public static CompletableFuture<DiscoveryInfo> postDiscoveryRequest(Intent intent, JsonObject jsonObjectReq) {
        // The body is serialised once and travels as a string extra; the intent passed in is
        // changed in place.
        String requestBody = GsonUtils.toJson(jsonObjectReq);
        intent.putExtra("OperationMsg", requestBody);
        VaLog.debug(TAG, "do request queryAgentList: {}", requestBody);
        CompletableFuture<DiscoveryInfo> resolveOperations = new CompletableFuture<>();
        // The future is completed only from the SDK callback; if the callback never fires, the
        // future never completes, since no timeout is set.
        AppManager.SDK.postCrossComponent(intent, voiceKitInfo -> completeDiscoveryResponse(resolveOperations, voiceKitInfo));
        return resolveOperations;
    }

    /**
     * Generic form of postDiscoveryRequest: the callback deserialises the nested operationResult
     * into resultClass, and the future completes with null on any failure.
     */
    @NotNull
    public static <T> CompletableFuture<T> postOperationRequest(Intent intent, JsonObject jsonObjectReq, Class<T> resultClass) {
        String requestBody = GsonUtils.toJson(jsonObjectReq);
        intent.putExtra("OperationMsg", requestBody);
        VaLog.debug(TAG, "do request queryAgentList: {}", requestBody);
        CompletableFuture<T> resolveOperations = new CompletableFuture<>();
        AppManager.SDK.postCrossComponent(intent, voiceKitInfo -> completeTypedResponse(resolveOperations, resultClass, voiceKitInfo));
        return resolveOperations;
    }

    /**
     * Same transport as the other post methods; the future always completes with a non-null list,
     * empty on failure.
     */
    @NotNull
    public static CompletableFuture<List<AgentInfo>> postSearchRequest(Intent intent, JsonObject jsonObjectReq) {
        String requestBody = GsonUtils.toJson(jsonObjectReq);
        intent.putExtra("OperationMsg", requestBody);
        VaLog.debug(TAG, "do request for search queryAgentList: {}", requestBody);
        CompletableFuture<List<AgentInfo>> resolveOperations = new CompletableFuture<>();
        AppManager.SDK.postCrossComponent(intent, voiceKitInfo -> completeSearchResponse(resolveOperations, voiceKitInfo));
        return resolveOperations;
    }

    // 增量查询Agent更新信息
    public static CompletableFuture<List<AgentInfo>> queryAgentInfoUpdate(String eventName, String agentId) {
        Intent queryIntent = createOperationIntent(eventName);
        // An empty pageType is sent; agentId and queryMode UPDATE select the incremental update of
        // a single agent.
        JsonObject requestBodyJson = buildRequestPayload("");
        requestBodyJson.addProperty("agentId", agentId);
        requestBodyJson.addProperty("queryMode", "UPDATE");
        // Only the agent list of the DiscoveryInfo is kept; thenApplyAsync runs the mapping on the
        // common ForkJoinPool rather than on the callback thread.
        return postDiscoveryRequest(queryIntent, requestBodyJson).thenApplyAsync(OperationDataUtil::extractAgentInfos);
    }

    /**
     * The input is never null when reached through postDiscoveryRequest, whose handler always
     * completes with a DiscoveryInfo instance.
     */
    public static List<AgentInfo> extractAgentInfos(DiscoveryInfo discoveryInfo) {
        VaLog.debug(TAG, "AgentInfo: {}", discoveryInfo.getAgentInfos());
        return discoveryInfo.getAgentInfos();
    }

    /**
     * Fetches the whole page for pageType and maps its first page into agents and skills.
     */
    public static CompletableFuture<DiscoveryInfo> queryDiscoveryInfo(String eventName, String pageType) {
        Intent queryIntent = createOperationIntent(eventName);
        JsonObject requestBodyJson = buildRequestPayload(pageType);
        return postDiscoveryRequest(queryIntent, requestBodyJson);
    }

    /**
     * Returns the raw operation result without turning it into DiscoveryInfo, so columns such as
     * those used by buildActivities remain available.
     */
    public static CompletableFuture<AiToolPageParam.OperationResult> queryOperationResult(String eventName, String pageType) {
        Intent queryIntent = createOperationIntent(eventName);
        JsonObject requestBodyJson = buildRequestPayload(pageType);
        return postOperationRequest(queryIntent, requestBodyJson, AiToolPageParam.OperationResult.class);
    }

    /**
     * The request body matches queryAgentInfoUpdate, but the response is parsed as
     * AiToolAgentQueryResult and reduced to its first entry, which may be null.
     */
    public static CompletableFuture<AiToolPageParam.AgentQueryResult> queryAgentQueryResult(String eventName, String agentId) {
        Intent queryIntent = createOperationIntent(eventName);
        JsonObject requestBodyJson = buildRequestPayload("");
        requestBodyJson.addProperty("agentId", agentId);
        requestBodyJson.addProperty("queryMode", "UPDATE");
        // A null result from postOperationRequest flows into firstAgentQueryResult, which returns
        // null for it.
        return postOperationRequest(queryIntent, requestBodyJson, AiToolPageParam.AiToolAgentQueryResult.class)
                .thenApplyAsync(OperationDataUtil::firstAgentQueryResult);
    }

    /**
     * Returns the first element of the agent query results, or null when the wrapper, the array or
     * that element is missing; later elements are ignored.
     */
    public static AiToolPageParam.AgentQueryResult firstAgentQueryResult(AiToolPageParam.AiToolAgentQueryResult queryResult) {
        if (queryResult == null || queryResult.getAgentQueryResult() == null || queryResult.getAgentQueryResult().length == 0) {
            return null;
        }
        VaLog.debug(TAG, "AgentInfo: {}", queryResult.getAgentQueryResult());
        AiToolPageParam.AgentQueryResult agentInfoUpdateResponse = queryResult.getAgentQueryResult()[0];
        if (agentInfoUpdateResponse == null) {
            return null;
        }
        return agentInfoUpdateResponse;
    }

    /**
     * The same request carries two device type encodings. terminalInfo, from buildRequestPayload,
     * uses "PAD"/"PHONE", while agentTerminalInfo uses "2"/"0" for the same IaUtils.isTabletDevice() check.
     * queryMode repeats pageType, and start/limit go under paginationReq.
     */
    public static CompletableFuture<AiToolPageParam.AiToolAgentQueryResult> queryAgentsByDeveloper(
            String eventName, String pageType, String developerId, int start, int limit) {
        // pageType is used twice: as the page type in the common body and as queryMode.
        Intent queryIntent = createOperationIntent(eventName);
        JsonObject requestBodyJson = buildRequestPayload(pageType);
        requestBodyJson.addProperty("developerId", developerId);
        requestBodyJson.addProperty("queryMode", pageType);
        //add page info
        JsonObject jsonObjectReq = new JsonObject();
        // start and limit are passed through as given; no range check happens here.
        jsonObjectReq.addProperty("limit", limit);
        jsonObjectReq.addProperty("start", start);
        requestBodyJson.add("paginationReq", jsonObjectReq);
        //add agent terminal info
        JsonObject jsonObject = new JsonObject();
        String appVer = PackageUtil.getVersionName(AppConfig.getAppContext(), "com.huawei.vassistant");
        jsonObject.addProperty("prdVer", appVer);
        final String phoneType = Build.MODEL;
        jsonObject.addProperty("phoneType", (TextUtils.isEmpty(phoneType)) ? Build.PRODUCT : phoneType);
        // This block encodes the device type as 2 for tablets and 0 otherwise, alongside the PAD
        // or PHONE value already in terminalInfo.
        jsonObject.addProperty("deviceType", (IaUtils.isTabletDevice()) ? "2" : "0");
        // Unlike terminalInfo, this block also carries the device id from DeviceUtil.getUdid.
        jsonObject.addProperty("deviceId", DeviceUtil.getUdid());
        jsonObject.addProperty("sysVer", IaUtils.getRomVersionName());
        requestBodyJson.add("agentTerminalInfo", jsonObject);
        requestBodyJson.addProperty("packageName", "com.huawei.vassistant");
        return postOperationRequest(queryIntent, requestBodyJson, AiToolPageParam.AiToolAgentQueryResult.class);
    }

    /**
     * Keyword search restricted to agents; the response is read through the searchResults branch
     * of the operation result rather than through pages.
     */
    public static CompletableFuture<List<AgentInfo>> searchAgents(String eventName, String keyword) {
        Intent queryIntent = createOperationIntent(eventName);
        JsonObject requestBodyJson = buildRequestPayload("");
        requestBodyJson.addProperty("keywords", keyword);
        //add query control param
        JsonArray jsonObjectReq = new JsonArray(2);
        JsonObject queryControlParamObj = new JsonObject();
        queryControlParamObj.addProperty("type", "AGENT");
        // Asks for up to 1000 results in one response; pickSearchAgentInfos then reads only the
        // first result group.
        queryControlParamObj.addProperty("maxRnCount", 1000);
        jsonObjectReq.add(queryControlParamObj);
        requestBodyJson.add("queryControlParam", jsonObjectReq);
        // The mapping step only logs and passes the list through unchanged.
        return postSearchRequest(queryIntent, requestBodyJson).thenApplyAsync(OperationDataUtil::logAgentInfoList);
    }

    /**
     * Returns the same list instance; the raw List return type is what lets the method reference
     * fit thenApplyAsync for List<AgentInfo>.
     */
    public static List logAgentInfoList(List<AgentInfo> agentInfoList) {
        VaLog.debug(TAG, "agentInfoList: {}", agentInfoList);
        return agentInfoList;
    }

    /**
     * Checks the callback step by step: a non-null info, result code 0, content present, a
     * non-empty operationResponse, a parsable envelope with operationResult, and at least one
     * page. Any failed step completes with an empty DiscoveryInfo, never with null or an
     * exception.
     */
    public static void completeDiscoveryResponse(CompletableFuture<DiscoveryInfo> future, VoicekitCallbackInfo info) {
        if (null == info) {
            VaLog.i(TAG, "operationResponse fail:CallbackInfo is null");
            future.complete(new DiscoveryInfo());
            return;
        }

        // Any non-zero result code counts as failure; the code is logged but not passed to the
        // caller.
        if (info.getResultCode() != 0) {
            VaLog.i(TAG, "operationResponse fail:resultCode is {}", info.getResultCode());
            future.complete(new DiscoveryInfo());
            return;
        }

        if (null == info.getContent()) {
            VaLog.i(TAG, "operationResponse fail:content is null");
            future.complete(new DiscoveryInfo());
            return;
        }

        // The response JSON is read from the operationResponse key of the callback's content
        // bundle.
        String operationResponse = SecureIntentUtil.safeGetStringFromBundle(info.getContent(), "operationResponse");
        if (operationResponse.isEmpty()) {
            VaLog.i(TAG, "operationResponse fail:operationResponse is empty");
            future.complete(new DiscoveryInfo());
            return;
        }
        VaLog.debug(TAG, "operationResponse {}", operationResponse);
        // Two-level parse: the envelope gives operationResult as a string, which is parsed again
        // into OperationResult below.
        AiToolPageParam pageParams = GsonUtils.fromJsonSanitized(operationResponse, AiToolPageParam.class);
        VaLog.debug(TAG, "pageParams={}", pageParams);
        if (pageParams == null
                || TextUtils.isEmpty(pageParams.getOperationResult())) {
            VaLog.i(TAG, "pageParams is empty");
            future.complete(new DiscoveryInfo());
            return;
        }

        AiToolPageParam.OperationResult operationResult =
                GsonUtils.fromJsonSanitized(pageParams.getOperationResult(), AiToolPageParam.OperationResult.class);
        if ((operationResult == null || operationResult.getPages() == null
                || operationResult.getPages().length == 0)) {
            VaLog.i(TAG, "pageParams.pages is empty");
            future.complete(new DiscoveryInfo());
            return;
        }

        // Only the first page is turned into DiscoveryInfo; further pages are ignored.
        future.complete(buildDiscoveryInfo(operationResult.getPages()[0]));
    }

    /**
     * Uses the same checks as completeDiscoveryResponse up to the envelope, then parses
     * operationResult into clazz. Every failure completes with null, and so does a failed final
     * parse if fromJsonSanitized returns null, so callers must handle a null result.
     */
    public static <T> void completeTypedResponse(CompletableFuture<T> future, Class<T> clazz, VoicekitCallbackInfo info) {
        if (null == info) {
            VaLog.i(TAG, "operationResponse fail:CallbackInfo is null");
            future.complete(null);
            return;
        }

        if (info.getResultCode() != 0) {
            VaLog.i(TAG, "operationResponse fail:resultCode is {}", info.getResultCode());
            future.complete(null);
            return;
        }

        if (null == info.getContent()) {
            VaLog.i(TAG, "operationResponse fail:content is null");
            future.complete(null);
            return;
        }

        String operationResponse = SecureIntentUtil.safeGetStringFromBundle(info.getContent(), "operationResponse");
        if (operationResponse.isEmpty()) {
            VaLog.i(TAG, "operationResponse fail:operationResponse is empty");
            future.complete(null);
            return;
        }
        VaLog.debug(TAG, "operationResponse {}", operationResponse);
        AiToolPageParam pageParams = GsonUtils.fromJsonSanitized(operationResponse, AiToolPageParam.class);

        if (pageParams == null
                || TextUtils.isEmpty(pageParams.getOperationResult())) {
            VaLog.i(TAG, "pageParams is empty");
            future.complete(null);
            return;
        }

        // No check follows this parse; whatever fromJsonSanitized returns is handed to the caller.
        T res = GsonUtils.fromJsonSanitized(pageParams.getOperationResult(), clazz);
        future.complete(res);
    }

    /**
     * Same validation chain as the other handlers, but failures complete with a new empty list so
     * search callers always get a list.
     */
    public static void completeSearchResponse(CompletableFuture<List<AgentInfo>> future, VoicekitCallbackInfo info) {
        if (null == info) {
            VaLog.i(TAG, "operationResponse fail:CallbackInfo is null");
            future.complete(new ArrayList<>(0));
            return;
        }

        if (info.getResultCode() != 0) {
            VaLog.i(TAG, "operationResponse fail:resultCode is {}", info.getResultCode());
            future.complete(new ArrayList<>(0));
            return;
        }

        if (null == info.getContent()) {
            VaLog.i(TAG, "operationResponse fail:content is null");
            future.complete(new ArrayList<>(0));
            return;
        }

        String operationResponse = SecureIntentUtil.safeGetStringFromBundle(info.getContent(), "operationResponse");
        if (operationResponse.isEmpty()) {
            VaLog.i(TAG, "operationResponse fail:operationResponse is empty");
            future.complete(new ArrayList<>(0));
            return;
        }
        VaLog.debug(TAG, "operationResponse {}", operationResponse);
        AiToolPageParam pageParams = GsonUtils.fromJsonSanitized(operationResponse, AiToolPageParam.class);

        if (pageParams == null
                || TextUtils.isEmpty(pageParams.getOperationResult())) {
            VaLog.i(TAG, "pageParams is empty");
            future.complete(new ArrayList<>(0));
            return;
        }

        AiToolPageParam.OperationResult operationResult =
                GsonUtils.fromJsonSanitized(pageParams.getOperationResult(), AiToolPageParam.OperationResult.class);
        // An empty searchResults array passes this check; pickSearchAgentInfos then returns an
        // empty list for it.
        if (operationResult == null || operationResult.getSearchResults() == null) {
            VaLog.i(TAG, "pages.getSearchResults() is empty");
            future.complete(new ArrayList<>(0));
            return;
        }

        // Only the first search result group is turned into AgentInfo objects.
        future.complete(pickSearchAgentInfos(operationResult.getSearchResults()));
    }

}
