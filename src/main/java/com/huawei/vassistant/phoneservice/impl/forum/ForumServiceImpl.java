/*
 * Loads forum settings from another component, stores them locally, fetches the first page of
 * forum posts over HTTPS and turns those posts into display card entries. For settings,
 * requestForumProfile sends the intent from buildConfigIntent, and handleCallbackInfo parses the
 * reply string and passes its data to the profile callback. saveForumProfile and
 * getSavedForumProfile keep the six setting strings in the app key-value store. For posts,
 * requestForumPostList builds a POST to the new interface host, and parseResponse turns
 * data.threadBeanList into ForumPostInfo objects for notifyDataCallback. The two callbacks live in
 * shared volatile fields, so a newer request replaces the callback of one still in flight.
 */
package com.huawei.vassistant.phoneservice.impl.forum;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.util.WhiteboxCipher;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.SecuritySslUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.forum.ForumService;
import com.huawei.vassistant.service.api.forum.RequestDataCallback;
import com.huawei.vassistant.service.api.forum.RequestProfileCallback;
import com.huawei.vassistant.service.bean.forum.ForumAttachImg;
import com.huawei.vassistant.service.bean.forum.ForumAttachVideo;
import com.huawei.vassistant.service.bean.forum.ForumEntry;
import com.huawei.vassistant.service.bean.forum.ForumPostCardEntry;
import com.huawei.vassistant.service.bean.forum.ForumPostInfo;
import com.huawei.vassistant.service.bean.forum.ForumProfile;
import com.huawei.vassistant.service.bean.forum.ForumProfileResponse;
import com.huawei.vassistant.service.util.HuaFenRequestResultCode;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Router(target = ForumService.class)
public class ForumServiceImpl implements ForumService {
    /**
     * Applied as the OkHttp call timeout, which limits the whole call, from connecting through
     * reading the body, to this many seconds.
     */
    private static final int TIME_OUT_SECOND = 3;
    private static final String INTERFACE_URL_SUFFIX = "/forward/club/content/circleThreadsByToppingUpdateTime/1";
    /**
     * Keys in the app key-value store for the older settings; the NEW_ keys below hold the newer
     * set, and getSavedForumProfile needs all six to be non-empty.
     */
    private static final String FORUM_ID = "forumId";
    private static final String FORUM_LINK = "forumLink";
    private static final String FORUM_INTERFACE_HOST = "forumInterfaceHost";
    private static final String NEW_FORUM_ID = "newForumId";
    private static final String NEW_FORUM_LINK = "newForumLink";
    private static final String NEW_FORUM_INTERFACE_HOST = "newForumInterfaceHost";
    /**
     * The extras from OPERATION_MSG to RECEIVER_NAME make up the settings-request intent; the
     * reply comes back as a bundle string under RESPONSE.
     */
    private static final String OPERATION_MSG = "OperationMsg";
    private static final String MESSAGE_NAME = "messageName";
    private static final String GET_HUAFEN_CONFIG_CMD = "getHuaFenConfig";
    private static final String SENDER = "sender";
    private static final String SENDER_NAME = "hiVoiceApp";
    private static final String RECEIVER = "receiver";
    private static final String RECEIVER_NAME = "HIADMIN";
    private static final String RESPONSE = "operationResponse";
    /**
     * Kept encrypted and decrypted with WhiteboxCipher.decrypt4Aes each time a request is built;
     * the result goes in the SGW-APP-ID header.
     */
    private static final String ONLINE_APP_ID =
            "iKxx5TOwCIv5WJKmzz0AYA==l7tgCqaFkOr1KZf0wMmEnYz4lxh3sCo3ImlPTvv1w2VNQ8mbETylQmdwuCd-KBaQ";
    private static final String REQUEST_SOURCE = "request-source";
    private static final String REQUEST_SOURCE_VALUE = "H5";
    private static final String APP_ID = "SGW-APP-ID";
    private static final String STRING_EMPTY = "";
    /**
     * Response fields errcode, errmsg, startTime and cursor are only logged; the outcome depends
     * on data and threadBeanList alone.
     */
    private static final String FIELD_ERRCODE = "errcode";
    private static final String FIELD_ERRMSG = "errmsg";
    private static final String FIELD_STARTTIME = "startTime";
    private static final String FIELD_CURSOR = "cursor";
    private static final String FIELD_DATA = "data";
    private static final String FIELD_THREADBEANLIST = "threadBeanList";
    private static final String FIELD_CIRCLEID = "circleId";
    /**
     * Fallback circle id when newForumId does not parse as a long.
     */
    private static final long CIRCLE_ID_DEFAULT = 0;
    private static final String CONTENT_TYPE = "application/json; charset=UTF-8";
    private static final String PAGE_INDEX = "pageIndex";
    private static final String PAGE_SIZE = "pageSize";
    /**
     * Only page index 1 is ever requested, so at most this many posts are asked for.
     */
    private static final int PAGE_SIZE_VALUE = 20;
    private static final String LOG_TAG = "ForumServiceImpl";

    /**
     * Weak references mean a pending request does not keep its caller alive; if the caller is
     * collected before the reply, the result is dropped silently.
     */
    public volatile WeakReference<RequestProfileCallback> profileCallbackRef;
    public volatile WeakReference<RequestDataCallback> dataCallbackRef;

    /**
     * Turns the epoch milliseconds in a post's dateLine into a local date and time accurate to the
     * minute.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    public Optional<ForumProfile> getSavedForumProfile() {
        String forumId =
                AppManager.BaseStorage.appSharePrefsKv.getString(FORUM_ID, STRING_EMPTY);
        String forumLink =
                AppManager.BaseStorage.appSharePrefsKv.getString(FORUM_LINK, STRING_EMPTY);
        String forumInterfaceHost =
                AppManager.BaseStorage.appSharePrefsKv.getString(FORUM_INTERFACE_HOST, STRING_EMPTY);
        VaLog.logFormatted(LOG_TAG, "SavedForumProfile: {}, {}, {}", forumId, forumLink, forumInterfaceHost);
        // Example: forumId and forumLink are stored but the host is empty, so the method returns
        // empty and the newer keys are never read.
        if (TextUtils.isEmpty(forumId) || TextUtils.isEmpty(forumLink) || TextUtils.isEmpty(forumInterfaceHost)) {
            VaLog.error(LOG_TAG, "SavedForumProfile null");
            return Optional.empty();
        }
        String newForumId =
                AppManager.BaseStorage.appSharePrefsKv.getString(NEW_FORUM_ID, STRING_EMPTY);
        String newForumLink =
                AppManager.BaseStorage.appSharePrefsKv.getString(NEW_FORUM_LINK, STRING_EMPTY);
        String newForumInterfaceHost =
                AppManager.BaseStorage.appSharePrefsKv.getString(NEW_FORUM_INTERFACE_HOST, STRING_EMPTY);
        VaLog.logFormatted(LOG_TAG, "SavedForumProfile new: {}, {}, {}", newForumId, newForumLink,
                newForumInterfaceHost);
        if (TextUtils.isEmpty(newForumId) || TextUtils.isEmpty(newForumLink)
                || TextUtils.isEmpty(newForumInterfaceHost)) {
            VaLog.error(LOG_TAG, "SavedForumProfile new null");
            return Optional.empty();
        }
        ForumProfile forumProfile = new ForumProfile();
        forumProfile.setForumId(forumId);
        forumProfile.setForumLink(forumLink);
        forumProfile.setForumInterfaceHost(forumInterfaceHost);
        forumProfile.setNewForumId(newForumId);
        forumProfile.setNewForumLink(newForumLink);
        forumProfile.setNewForumInterfaceHost(newForumInterfaceHost);
        return Optional.of(forumProfile);
    }

    @Override
    public void saveForumProfile(ForumProfile forumProfile) {
        if (forumProfile == null) {
            VaLog.error(LOG_TAG, "saveForumProfile, forumProfile is null");
            return;
        }

        AppManager.BaseStorage.appSharePrefsKv.set(FORUM_ID, forumProfile.getForumId());
        AppManager.BaseStorage.appSharePrefsKv.set(FORUM_LINK, forumProfile.getForumLink());
        AppManager.BaseStorage.appSharePrefsKv.set(FORUM_INTERFACE_HOST, forumProfile.getForumInterfaceHost());
        AppManager.BaseStorage.appSharePrefsKv.set(NEW_FORUM_ID, forumProfile.getNewForumId());
        AppManager.BaseStorage.appSharePrefsKv.set(NEW_FORUM_LINK, forumProfile.getNewForumLink());
        AppManager.BaseStorage.appSharePrefsKv.set(NEW_FORUM_INTERFACE_HOST,
                forumProfile.getNewForumInterfaceHost());
    }

    @Override
    public void requestForumProfile(RequestProfileCallback requestProfileCallback) {
        VaLog.d(LOG_TAG, "requestForumProfile");
        if (requestProfileCallback == null) {
            VaLog.error(LOG_TAG, "requestForumProfile, callback is null");
            return;
        }

        // A later call replaces this reference, so a reply to an earlier request is delivered to
        // the latest caller.
        profileCallbackRef = new WeakReference<>(requestProfileCallback);
        // The reply comes back through the lambda and goes to handleCallbackInfo; there is no
        // timeout, so the callback may never run.
        AppManager.SDK.postCrossComponent(buildConfigIntent(),
            (voiceKitCallbackInfo)->{ handleCallbackInfo(voiceKitCallbackInfo); });
    }

    /**
     * Sends an empty JSON object, "{}", as the operation message; the request is identified by the
     * message name alone.
     */
    public static Intent buildConfigIntent() {
        Intent intent = new Intent();
        intent.putExtra(MESSAGE_NAME, GET_HUAFEN_CONFIG_CMD);
        intent.putExtra(SENDER, SENDER_NAME);
        intent.putExtra(RECEIVER, RECEIVER_NAME);
        JsonObject jsonObject = new JsonObject();
        intent.putExtra(OPERATION_MSG, jsonObject.toString());
        return intent;
    }

    /**
     * Both outcomes pass null as the first argument, so callers tell success from failure by
     * whether the second argument is null. The reply is parsed before the callback is checked, so
     * that work is done even when no one is listening.
     */
    public final void handleCallbackInfo(VoicekitCallbackInfo voicekitCallbackInfo) {
        VaLog.d(LOG_TAG, "onCallback");
        if (voicekitCallbackInfo == null) {
            VaLog.error(LOG_TAG, "voiceKitCallbackInfo is null");
            return;
        }
        // Gives an empty string when the bundle is null or has no operationResponse entry.
        String operationResponse = extractOperationResponse(voicekitCallbackInfo.getContent());
        VaLog.logFormatted(LOG_TAG, "operationResponse: {}", operationResponse);
        ForumProfileResponse forumProfileResponse =
                GsonUtils.fromJson(operationResponse, ForumProfileResponse.class);
        if (profileCallbackRef == null) {
            return;
        }
        RequestProfileCallback callback = profileCallbackRef.get();
        if (callback == null) {
            return;
        }
        if (forumProfileResponse == null || forumProfileResponse.getData() == null) {
            callback.onResponseData(null, null);
            return;
        }
        // 成功结果
        callback.onResponseData(null, forumProfileResponse.getData());
    }

    /**
     * Optional.map turns a null from getOperationResponse into an empty Optional, so a missing key
     * also gives the empty string instead of null.
     */
    public static String extractOperationResponse(Bundle content) {
        return Optional.ofNullable(content).map(ForumServiceImpl::getOperationResponse).orElse(STRING_EMPTY);
    }

    /**
     * Only called with a bundle that is not null; extractOperationResponse ensures this.
     */
    public static String getOperationResponse(Bundle content) {
        return content.getString(RESPONSE);
    }

    @Override
    public void requestForumPostList(ForumProfile forumProfile,
            RequestDataCallback callback) {
        VaLog.d(LOG_TAG, "requestForumPostList");
        if (forumProfile == null || TextUtils.isEmpty(forumProfile.getNewForumId())
                || TextUtils.isEmpty(forumProfile.getNewForumInterfaceHost())) {
            VaLog.error(LOG_TAG, "requestForumPostList, profile is null");
            return;
        }

        // A null callback is allowed and wrapped as-is; notifyDataCallback then sees null and
        // skips delivery.
        dataCallbackRef = new WeakReference<>(callback);
        requestData(forumProfile);
    }

    /**
     * When no HTTP client can be built, nothing is reported to the data callback.
     */
    public final void requestData(ForumProfile profile) {
        VaLog.logFormatted(LOG_TAG, "requestData, profile: {}", profile);
        createHttpClient().ifPresent(okHttpClient -> enqueueRequest(profile, okHttpClient));
    }

    /**
     * Derives from the shared client through newBuilder, so its SSL settings carry over, and adds
     * only the call timeout.
     */
    public final Optional<OkHttpClient> createHttpClient() {
        Optional<OkHttpClient> httpClient = SecuritySslUtils.getOkHttpClient();
        if (!httpClient.isPresent()) {
            VaLog.i(LOG_TAG, "create okhttp error");
            return Optional.empty();
        }

        return Optional.of(httpClient.get()
                .newBuilder()
                .callTimeout(TIME_OUT_SECOND, TimeUnit.SECONDS)
                .build());
    }

    /**
     * buildRequest runs inside the try, so an invalid host, which makes Request.Builder.url throw
     * IllegalArgumentException, is reported as no data. IllegalStateException covers an enqueue
     * the client rejects.
     */
    public final void enqueueRequest(ForumProfile profile, OkHttpClient okHttpClient) {
        try {
            okHttpClient.newCall(buildRequest(profile)).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException exception) {
                    VaLog.error(LOG_TAG, "onFailure");
                    VaLog.logFormatted(LOG_TAG, "onFailure : {}", exception);
                    // Network errors, cancellations and the 3-second timeout all arrive here and
                    // are reported the same way, as no data with an empty list.
                    notifyDataCallback(HuaFenRequestResultCode.RESULT_CODE_NO_DATA_FOUND, new ArrayList<>());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    VaLog.d(LOG_TAG, "onResponse");
                    parseResponse(response);
                }
            });
        } catch (IllegalStateException | IllegalArgumentException exception) {
            VaLog.error(LOG_TAG, "newCall, IllegalStateException or IllegalArgumentException");
            VaLog.logFormatted(LOG_TAG, "newCall, exception Host: {}", profile.getNewForumInterfaceHost());
            notifyDataCallback(HuaFenRequestResultCode.RESULT_CODE_NO_DATA_FOUND, new ArrayList<>());
        }
    }

    /**
     * The HTTP status is logged but not checked, so an error page is parsed like any other body.
     * SUCCESS is reported only when threadBeanList has at least one entry, but the list may still
     * end up empty if no entry parses. Example: two entries, one not a JSON object, give SUCCESS
     * with one post.
     */
    public final void parseResponse(Response response) {
        List<ForumPostInfo> forumPostInfoList = new ArrayList<>();
        if (response == null || response.body() == null) {
            VaLog.i(LOG_TAG, "response is empty");
            notifyDataCallback(HuaFenRequestResultCode.RESULT_CODE_NO_DATA_FOUND, forumPostInfoList);
            return;
        }

        VaLog.logFormatted(LOG_TAG, "onResponse, response code: {}, message: {}", response.code(),
            response.message());
        JSONObject jsonObject;
        try {
            // ResponseBody.string() reads and closes the body, so it can be read only once.
            jsonObject = new JSONObject(response.body().string());
            VaLog.logFormatted(LOG_TAG, "errcode: {}, errmsg: {}, startTime: {}, cursor: {}",
                jsonObject.optString(FIELD_ERRCODE),
                jsonObject.optString(FIELD_ERRMSG), jsonObject.optLong(FIELD_STARTTIME),
                jsonObject.optLong(FIELD_CURSOR));
        } catch (JSONException | IOException exception) {
            VaLog.error(LOG_TAG, "onResponse, JSONException or IOException");
            VaLog.logFormatted(LOG_TAG, "onResponse, JSONException or IOException :{}", exception);
            notifyDataCallback(HuaFenRequestResultCode.RESULT_CODE_NO_DATA_FOUND, forumPostInfoList);
            return;
        }

        JSONObject dataObject = jsonObject.optJSONObject(FIELD_DATA);
        if (dataObject == null) {
            VaLog.i(LOG_TAG, "dataObject is empty");
            notifyDataCallback(HuaFenRequestResultCode.RESULT_CODE_NO_DATA_FOUND, forumPostInfoList);
            return;
        }

        JSONArray threadArray = dataObject.optJSONArray(FIELD_THREADBEANLIST);
        if (threadArray == null || threadArray.length() < 1) {
            VaLog.i(LOG_TAG, "threadBeanList is empty");
            notifyDataCallback(HuaFenRequestResultCode.RESULT_CODE_NO_DATA_FOUND, forumPostInfoList);
            return;
        }

        forumPostInfoList = parsePostInfoList(threadArray);
        notifyDataCallback(HuaFenRequestResultCode.RESULT_CODE_SUCCESS, forumPostInfoList);
    }

    public final void notifyDataCallback(HuaFenRequestResultCode resultCode, List<ForumPostInfo> forumPostInfoList) {
        // Copies the volatile field into a local so that the null check and get() act on the same
        // reference, even if a new request replaces it meanwhile.
        WeakReference<RequestDataCallback> ref = dataCallbackRef;
        RequestDataCallback callback = ref == null ? null : ref.get();
        if (callback == null) {
            return;
        }

        callback.onResponseData(resultCode, forumPostInfoList);
    }

    /**
     * Entries that are not JSON objects, or that Gson cannot map to ForumPostInfo, are skipped, so
     * the output can be shorter than the array.
     */
    public final List<ForumPostInfo> parsePostInfoList(JSONArray threadArray) {
        List<ForumPostInfo> forumPostInfoList = new ArrayList<>();
        for (int i = 0; i < threadArray.length(); i++) {
            JSONObject childJsonObject = threadArray.optJSONObject(i);
            if (childJsonObject == null) {
                VaLog.i(LOG_TAG, "parseForumPostInfo, jsonObject is null");
                continue;
            }

            ForumPostInfo forumPostInfo = GsonUtils.fromJson(childJsonObject.toString(), ForumPostInfo.class);
            if (forumPostInfo != null) {
                forumPostInfoList.add(forumPostInfo);
            }
        }

        return forumPostInfoList;
    }

    @Override
    public List<ForumEntry> parseForumPostCardData(List<ForumPostInfo> forumCardEntries) {
        List<ForumEntry> forumEntries = new ArrayList<>();
        if (forumCardEntries == null) {
            VaLog.error(LOG_TAG, "parseForumPostCardData, forumCardEntries is null");
            return forumEntries;
        }

        for (ForumPostInfo postInfo : forumCardEntries) {
            if (postInfo == null) {
                VaLog.i(LOG_TAG, "parseForumPostCardData, postInfo is null");
                continue;
            }

            ForumPostCardEntry forumPostCardEntry = new ForumPostCardEntry();
            forumPostCardEntry.setUrl(postInfo.getThreadShareUrl());
            forumPostCardEntry.setHeadImg(postInfo.getHeadImg());
            forumPostCardEntry.setAuthor(postInfo.getAuthor());
            forumPostCardEntry.setTitle(postInfo.getTitle());
            try {
                // NumberFormatException extends IllegalArgumentException, so a dateLine that
                // cannot be converted or formatted leaves the date unset but keeps the post.
                forumPostCardEntry.setDateTime(dateFormat.format(Long.valueOf(postInfo.getDateLine())));
            } catch (IllegalArgumentException exception) {
                VaLog.i(LOG_TAG, "parseForumPostCardData, format catch IllegalArgumentException");
            }
            forumPostCardEntry.setViewTimes(postInfo.getViews());
            forumPostCardEntry.setReplyTimes(postInfo.getAllReplies());
            forumPostCardEntry.setLikeTimes(postInfo.getLikes());
            forumPostCardEntry.setThreadType(postInfo.getThreadType());
            forumPostCardEntry.setLocation(postInfo.getLocation());
            forumPostCardEntry.setSource(postInfo.getSource());
            forumPostCardEntry.setShareTimes(postInfo.getShareTimes());
            List<ForumAttachImg> imgList = postInfo.getAttachImg();
            List<ForumAttachVideo> videoList = postInfo.getAttachVideo();
            forumPostCardEntry.setAttaches(parseAttaches(imgList, videoList));
            forumEntries.add(forumPostCardEntry);
        }

        return forumEntries;
    }

    /**
     * Video cover paths come first, then image paths. Each image gives its thumbnail path, or its
     * full path when the thumbnail path is empty. Example: one video with cover v, an image with
     * empty thumbnail and path p, and an image with both empty give [v, p].
     */
    public final List<String> parseAttaches(List<ForumAttachImg> imgList,
            List<ForumAttachVideo> videoList) {
        List<String> attaches = new ArrayList<>();
        if (videoList != null && !videoList.isEmpty()) {
            // 视频要放在图片前面
            for (ForumAttachVideo forumAttachVideo : videoList) {
                if (forumAttachVideo == null) {
                    VaLog.i(LOG_TAG, "parseAttaches, forumAttachVideo is null");
                    continue;
                }
                String coverPath = forumAttachVideo.getCoverPath();
                if (!TextUtils.isEmpty(coverPath)) {
                    attaches.add(coverPath);
                }
            }
        }

        if (imgList != null && !imgList.isEmpty()) {
            for (ForumAttachImg forumAttachImg : imgList) {
                if (forumAttachImg == null) {
                    VaLog.i(LOG_TAG, "parseAttaches, forumAttachImg is null");
                    continue;
                }
                String imgPath = forumAttachImg.getThumbPath();
                if (TextUtils.isEmpty(imgPath)) {
                    imgPath = forumAttachImg.getPath();
                }
                if (!TextUtils.isEmpty(imgPath)) {
                    attaches.add(imgPath);
                }
            }
        }

        return attaches;
    }

    /**
     * A POST carrying the decrypted app id and request-source H5 headers; the body is built from
     * newForumId and the URL from newForumInterfaceHost.
     */
    public final Request buildRequest(ForumProfile profile) {
        String url = buildRequestUrl(profile.getNewForumInterfaceHost());
        RequestBody body = buildRequestBody(profile.getNewForumId());
        String appId = WhiteboxCipher.decrypt4Aes(ONLINE_APP_ID);
        VaLog.logFormatted(LOG_TAG, "requestData, url: {}", url);
        Headers.Builder builder = new Headers.Builder();
        builder.add(APP_ID, appId);
        builder.add(REQUEST_SOURCE, REQUEST_SOURCE_VALUE);
        return new Request.Builder().url(url).headers(builder.build()).post(body).build();
    }

    /**
     * Plain concatenation of host and suffix, with no check or encoding.
     */
    public final String buildRequestUrl(String host) {
        StringBuilder builder = new StringBuilder();
        builder.append(host);
        builder.append(INTERFACE_URL_SUFFIX);
        VaLog.logFormatted(LOG_TAG, "buildRequestUrl, urlPrefix: {}", builder.toString());
        return builder.toString();
    }

    /**
     * Example: circleId "123" gives fields circleId 123, pageIndex 1 and pageSize 20; a
     * non-numeric id gives circleId 0. The catch only logs, so the body still goes out with
     * whatever fields were put before the failure.
     */
    public final RequestBody buildRequestBody(String circleId) {
        JSONObject body = new JSONObject();
        try {
            body.put(FIELD_CIRCLEID, NumberUtil.parseLongOrDefault(circleId, CIRCLE_ID_DEFAULT));
            body.put(PAGE_INDEX, 1L);
            body.put(PAGE_SIZE, PAGE_SIZE_VALUE);
        } catch (JSONException exception) {
            VaLog.error(LOG_TAG, "buildRequestBody, JSONException");
        }
        VaLog.logFormatted(LOG_TAG, "bodyParams: {}", body.toString());
        // The charset in the media type makes OkHttp encode the JSON text as UTF-8.
        return RequestBody.create(MediaType.parse(CONTENT_TYPE), body.toString());
    }
}
