/*
 * Sends data and intent messages from the calling app to an awareness content provider through
 * ContentProviderClient.call, returning Bundles produced by Result helpers or by the provider.
 * Public entry points validate their input and then build one of two payloads: a Message, made of
 * a Session from buildSession and a Content of ContentData items, or a list of DataBean JSON
 * strings. Both kinds of payload end up in the private sendMessage or in callAccessProvider. Every
 * provider call is preceded by isAwarenessProvider, which requires the package owning the provider
 * authority to have signatures matching AWARENESS_PKG_NAME. Shared state is the privacy flag,
 * copied into each new Session, and the target uri, which reportDataCrossUser replaces with a
 * user-qualified URI that is not reset afterwards.
 */
package com.huawei.hiai.awareness.dataaccess;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.content.ContentProviderEx;
import com.huawei.hiai.awareness.dataaccess.message.Content;
import com.huawei.hiai.awareness.dataaccess.message.ContentData;
import com.huawei.hiai.awareness.dataaccess.message.InsightIntent;
import com.huawei.hiai.awareness.dataaccess.message.Message;
import com.huawei.hiai.awareness.dataaccess.message.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.JSONException;
import org.json.JSONObject;

public class AwarenessClient {

    private static final String TAG = "AwarenessClient";

    private static final String GET_SERVICE_OPEN_ID = "getServiceOpenId";

    private static final String SHARE_INTENT_MESSAGE_NAME = "shareIntent";

    private static final String DELETE_INTENT_MESSAGE_NAME = "deleteIntent";

    private static final String DELETE_ENTITY_MESSAGE_NAME = "deleteEntity";

    private static final String MESSAGE_ACCESS_METHOD = "sendMessage";

    private static final String MESSAGE_ACCESS_METHOD_V2 = "sendMessageV2";

    private static final String SHARE_INTENT_MESSAGE_VERSION = "3.1";

    private static final String SEND_MESSAGE_MESSAGE_VERSION = "1.1";

    /**
     * Shared upper limit for several checks: content key count in checkMessage when size checking
     * is on, DataBean content and header entry counts in reportData, and list length in the Celia
     * data methods. All comparisons use >, so exactly 100 passes and 101 fails.
     */
    private static final int MAX_SIZ = 100;

    private static final String KEY_SESSION = "session";

    private static final String KEY_CONTENT = "content";

    private static final String DATA_SOURCE = "source";

    private static final String DATA_ACCESS_METHOD = "reportData";

    private static final String DATA_CONTENT = "Content";

    private static final String SEND_CELIA_DATA_METHOD = "sendCeliaData";

    private static final String ARG_DELETE_SEND_CELIA_DATA_METHOD = "delete";

    private static final String ARG_UPDATE_SEND_CELIA_DATA_METHOD = "update";

    private static final String CELIA_BUNDLE_KEY_DATA_BEAN_LIST = "dataBeanList";

    private static final String DATA_BEAN_KEY_CONTENT = "content";

    private static final String DATA_BEAN_KEY_HEADER = "header";

    private static final String AWARENESS_PKG_NAME = "com.huawei.hiai";

    private static final Uri CONTENT_URI =
            Uri.parse("content://com.huawei.hiai.awareness.externalData");

    private final Context context;
    /**
     * Copied into each Session when buildSession runs, so setAgreePrivacy only affects messages
     * built after it is called.
     */
    private boolean isAgreePrivacy = false;
    /**
     * Its authority selects the provider client in callAccessProvider, while isAwarenessProvider
     * always resolves the fixed CONTENT_URI authority.
     */
    private Uri uri = CONTENT_URI;

    public AwarenessClient(Context context) {
        this.context = context;
    }

    /**
     * Serializes session and content to JSON strings under separate keys; the only caller runs
     * checkMessage first, so both parts are non-null here.
     */
    private Bundle buildDataBundle(Message message) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SESSION, message.getSession().toJsonString());
        bundle.putString(KEY_CONTENT, message.getContent().toJsonString());
        return bundle;
    }

    /**
     * Every session built here carries version 3.1 and source type "2"; the 1.1 override in public
     * sendMessage applies only to caller-supplied messages, not to these.
     */
    private Session buildSession(String messageName) {
        Session session = new Session();
        session.setMessageName(messageName);
        session.setMessageVersion(SHARE_INTENT_MESSAGE_VERSION);
        session.setSourceType("2");
        session.setAgreePrivacy(isAgreePrivacy);
        return session;
    }

    /**
     * Maps every failure to a Result bundle: no client or any exception gives connectServerError,
     * and a null reply gives notSupport for sendMessageV2 but serverReturnNull for any other
     * method.
     */
    private Bundle callAccessProvider(String method, String arg, Bundle extras) {
        LogUtil.info(TAG, "callAccessProvider: " + method);
        // try-with-resources closes the client even when call throws; requireNonNull makes a URI
        // without authority throw, which the catch turns into connectServerError.
        try (ContentProviderClient contentProviderClient =
                context.getContentResolver()
                        .acquireUnstableContentProviderClient(Objects.requireNonNull(uri.getAuthority()))) {
            if (contentProviderClient == null) {
                LogUtil.error(TAG, "contentProviderClient is null");
                return Result.connectServerError();
            }
            Bundle result = contentProviderClient.call(method, arg, extras);
            if (result == null) {
                if (MESSAGE_ACCESS_METHOD_V2.equals(method)) {
                    LogUtil.info(TAG, "server return null, means not support sendMessageV2");
                    return Result.notSupport();
                }
                LogUtil.error(TAG, "result is null");
                return Result.serverReturnNull();
            }
            return result;
        } catch (Exception e) {
            LogUtil.error(TAG, "call provider exception");
            return Result.connectServerError();
        }
    }


    /**
     * Rejects a null or empty list and stops at the first invalid intent, so one bad entry fails
     * the whole batch with paramError.
     */
    private Bundle checkIntents(List<InsightIntent> intents) {
        if (intents == null || intents.isEmpty()) {
            LogUtil.error(TAG, "intents is empty");
            return Result.paramError();
        }
        for (InsightIntent intent : intents) {
            if (!isValid(intent)) {
                LogUtil.error(TAG, "intent invalid");
                return Result.paramError();
            }
        }
        return Result.success();
    }


    /**
     * Besides validating, this changes the session: a missing or empty package name is filled with
     * the calling context's package. The JSON built afterwards therefore includes it.
     */
    private Bundle checkMessage(Message message, boolean checkSize) {
        if (message == null || message.getSession() == null || message.getContent() == null) {
            LogUtil.error(TAG, "Invalid message");
            return Result.paramError();
        }
        Session session = message.getSession();
        String packageName = session.getPackageName();
        if (packageName == null || packageName.isEmpty()) {
            session.setPackageName(context.getPackageName());
        }
        Content content = message.getContent();
        // Only the public sendMessage passes checkSize true, so the V2 and service-id paths skip
        // this limit.
        if (checkSize && content.getContentKeySize() > MAX_SIZ) {
            LogUtil.error(TAG, "Content is too big");
            return Result.paramSizeError();
        }
        // Serializing here catches sessions or contents whose toJsonString yields null or empty
        // before anything is sent.
        String sessionJson = session.toJsonString();
        String contentJson = content.toJsonString();
        if (sessionJson == null || sessionJson.isEmpty() ||
                contentJson == null || contentJson.isEmpty()) {
            LogUtil.error(TAG, "session or content invalid");
            return Result.paramError();
        }
        return Result.success();
    }

    private Content convertContent(List<InsightIntent> intents) {
        List<ContentData> contentDatas = new ArrayList<>();
        for (InsightIntent intent : intents) {
            contentDatas.add(toContentData(intent));
        }
        Content content = new Content();
        content.setContentDatas(contentDatas);
        return content;
    }

    /**
     * Each bean becomes one JSON string holding header, made of the String-valued bundle entries
     * only, and content, which is the bean's JSON text embedded as a string. A JSONException
     * leaves that bean's object partly filled instead of dropping it from the list.
     */
    private ArrayList<String> convertDataBeanList(List<DataBean> dataBeanList) {
        return dataBeanList.stream().map(dataBean -> {
            JSONObject jsonObjectContent = new JSONObject();
            try {
                jsonObjectContent.put(DATA_BEAN_KEY_HEADER, dataBean.getHeaderJsonFromBundle());
                jsonObjectContent.put(DATA_BEAN_KEY_CONTENT, dataBean.getContent());
            } catch (JSONException e) {
                LogUtil.error(TAG, "convertDataBeanList, JSONException occurs.");
            }
            return jsonObjectContent.toString();
        }).collect(Collectors.toCollection(ArrayList::new));
    }

    private Content convertDeleteEntityContent(String entityType, String[] entityIdList) {
        return convertContent(entityType, "entityIds", entityIdList);
    }

    private Message convertDeleteEntityMessage(String entityType, String[] entityIdList) {
        return convertMessage(DELETE_ENTITY_MESSAGE_NAME, convertDeleteEntityContent(entityType, entityIdList));
    }

    private Content convertDeleteIntentContent(String intentName, String[] identifiers) {
        return convertContent(intentName, "identifiers", identifiers);
    }

    private Message convertDeleteIntentMessage(String intentName, String[] identifiers) {
        return convertMessage(DELETE_INTENT_MESSAGE_NAME, convertDeleteIntentContent(intentName, identifiers));
    }

    private Message convertMessage(String messageName, Content content) {
        Message message = new Message();
        message.setSession(buildSession(messageName));
        message.setContent(content);
        return message;
    }

    private Message convertServiceIdMessage(boolean renew) {
        return convertMessage(GET_SERVICE_OPEN_ID, convertSidContent(renew));
    }

    private Message convertShareIntentMessage(List<InsightIntent> intents) {
        return convertMessage(SHARE_INTENT_MESSAGE_NAME, convertContent(intents));
    }

    /**
     * A single ContentData whose name header matches the session's message name, with the boolean
     * renew as its only payload field.
     */
    private Content convertSidContent(boolean renew) {
        LogUtil.info(TAG, "getServiceOpenId renew: " + renew);
        Content content = new Content();
        ContentData contentData = new ContentData()
                .setHeader("namespace", "intent")
                .setHeader("name", GET_SERVICE_OPEN_ID)
                .setPayload("renew", renew);
        content.setContentDatas(Collections.singletonList(contentData));
        return content;
    }


    /**
     * Accepts the provider only when PackageManager reports SIGNATURE_MATCH between
     * AWARENESS_PKG_NAME and the package that owns the authority. A missing PackageManager, an
     * unresolved provider or a mismatch all yield false.
     */
    private boolean isAwarenessProvider() {
        PackageManager pkgManager = context.getPackageManager();
        if (pkgManager == null) {
            LogUtil.error(TAG, "pkgManager == null");
            return false;
        }
        ProviderInfo info = pkgManager.resolveContentProvider(CONTENT_URI.getAuthority(), 0);
        boolean result = false;
        if (info != null && info.applicationInfo != null) {
            String pkgName = info.applicationInfo.packageName;
            LogUtil.info(TAG, "pkgName " + pkgName);
            if (pkgManager.checkSignatures(AWARENESS_PKG_NAME, pkgName) == PackageManager.SIGNATURE_MATCH) {
                result = true;
            }
        }
        LogUtil.info(TAG, "isAwarenessProvider " + result);
        return result;
    }

    /**
     * For example, info keys {intentActionInfo, intentServiceInfo} pass, while {intentActionInfo}
     * alone fails even with identifier, name and version set.
     */
    private static boolean isValid(InsightIntent insightIntent) {
        return insightIntent != null &&
                Stream.of(insightIntent.getIdentifier(),
                        insightIntent.getIntentName(),
                        insightIntent.getIntentVersion()).noneMatch(Objects::isNull) &&
                isValidIntentInfo(insightIntent.getIntentInfo());
    }

    private static boolean isValidIntentInfo(Map<String, JSONObject> intentInfo) {
        return intentInfo != null
                && intentInfo.containsKey("intentActionInfo")
                && (intentInfo.containsKey("intentEntityInfo") || intentInfo.containsKey("intentServiceInfo"));
    }


    /**
     * For a null intent only the namespace header is set. Otherwise name, version and identifier
     * come first, then each intent info entry becomes a payload field under its own key.
     */
    private static ContentData toContentData(InsightIntent insightIntent) {
        ContentData contentData = new ContentData()
                .setHeader("namespace", "intent");
        if (insightIntent != null) {
            contentData.setHeader("name", insightIntent.getIntentName())
                    .setPayload("intentVersion", insightIntent.getIntentVersion())
                    .setPayload("identifier", insightIntent.getIdentifier());
            for (Map.Entry<String, JSONObject> entry : insightIntent.getIntentInfo().entrySet()) {
                contentData.setPayload(entry.getKey(), entry.getValue());
            }
        }
        return contentData;
    }

    /**
     * Delete intent data.
     *
     * @param dataBeanList data for intent fusion.
     * @return  delete result information.
     */
    public Optional<Bundle> deleteCeliaData(List<DataBean> dataBeanList) {
        LogUtil.info(TAG, "deleteCeliaData starts.");
        Bundle extras = new Bundle();
        // The provider check runs before the null check, so a null list with no matching provider
        // returns connectServerError instead of paramError.
        if (!isAwarenessProvider()) {
            LogUtil.error(TAG, "deleteCeliaData, isAwarenessProvider check failed.");
            extras = Result.connectServerError();
            return Optional.of(extras);
        }
        if (dataBeanList == null) {
            LogUtil.error(TAG, "deleteCeliaData, dataBeanList is null.");
            extras = Result.paramError();
            return Optional.of(extras);
        }
        if (dataBeanList.size() > MAX_SIZ) {
            LogUtil.error(TAG, "deleteCeliaData, the size of dataBeanList exceeds the limit.");
            extras = Result.paramSizeError();
            return Optional.of(extras);
        }
        // Beans travel as a string list to sendCeliaData with argument delete; updateCeliaData
        // differs only in the argument.
        extras.putStringArrayList(CELIA_BUNDLE_KEY_DATA_BEAN_LIST, convertDataBeanList(dataBeanList));
        return Optional.ofNullable(callAccessProvider(SEND_CELIA_DATA_METHOD, ARG_DELETE_SEND_CELIA_DATA_METHOD,
                extras));
    }

    /**
     * Only entityType is checked; entityIds goes unchanged into the entityIds payload and is sent
     * through sendMessageV2 without the size limit.
     */
    public Bundle deleteEntity(String entityType, String[] entityIds) {
        LogUtil.info(TAG, "deleteEntity: " + entityType);
        if (entityType == null) {
            LogUtil.error(TAG, "entityName is null");
            return Result.paramError();
        }
        return sendMessage(MESSAGE_ACCESS_METHOD_V2, convertDeleteEntityMessage(entityType, entityIds));
    }

    /**
     * Sends an empty identifiers array as the payload.
     */
    public Bundle deleteIntent(String intentName) {
        return deleteIntent(intentName, new String[]{});
    }

    public Bundle deleteIntent(String intentName, String[] identifiers) {
        LogUtil.info(TAG, "deleteIntent: " + intentName);
        if (intentName == null) {
            LogUtil.error(TAG, "intentName is null");
            return Result.paramError();
        }
        return sendMessage(MESSAGE_ACCESS_METHOD_V2, convertDeleteIntentMessage(intentName, identifiers));
    }


    /**
     * The message name itself serves as the provider method, so a null reply maps to
     * serverReturnNull rather than notSupport.
     */
    public Bundle getServiceOpenId(boolean renew) {
        LogUtil.info(TAG, "renewServiceOpenId: " + renew);
        return sendMessage(GET_SERVICE_OPEN_ID, convertServiceIdMessage(renew));
    }

    public boolean reportData(DataBean dataBean) {
        if (dataBean == null || context == null) {
            LogUtil.error(TAG, "dataBean is null");
            return false;
        }
        if (!isAwarenessProvider()) {
            return false;
        }
        // A missing or non-String source gets the calling package. This runs before the size
        // check, so a bean with 100 content keys and no source grows to 101 and is rejected.
        if (TextUtils.isEmpty(dataBean.getStringContent(DATA_SOURCE))) {
            dataBean.setContent(DATA_SOURCE, context.getPackageName());
        }
        if (dataBean.getContentSize() > MAX_SIZ || dataBean.getHeaderSize() > MAX_SIZ) {
            LogUtil.error(TAG, "Bundle is too big");
            return false;
        }
        // Copies the content JSON into the header bundle so the provider receives both in one
        // Bundle. This happens after the header size check, so the added Content key is not
        // counted.
        dataBean.getBundle().putString(DATA_CONTENT, dataBean.getContent());
        return Result.isSuccess(callAccessProvider(DATA_ACCESS_METHOD, null, dataBean.getBundle()));
    }

    /**
     * Catching Throwable also covers errors such as NoClassDefFoundError from the platform
     * extension calls and returns false. The user-qualified uri stays set for every later call on
     * this client.
     */
    public boolean reportDataCrossUser(DataBean dataBean) {
        try {
            int userId = ActivityManagerEx.getCurrentUser();
            uri = ContentProviderEx.maybeAddUserId(CONTENT_URI, userId);
            LogUtil.info(TAG, "uerId is " + userId + " and uri is " + uri);
            return reportData(dataBean);
        } catch (Throwable e) {
            LogUtil.error(TAG, "reportDataCrossUser exception: " + e.getMessage());
            return false;
        }
    }

    /**
     * Forces version 1.1 on the caller's session when present, then sends with size checking. A
     * null message is rejected by checkMessage and returns false.
     */
    public boolean sendMessage(Message message) {
        LogUtil.info(TAG, "sendMessage");
        Optional.ofNullable(message).map(Message::getSession)
                .ifPresent(session -> session.setMessageVersion(SEND_MESSAGE_MESSAGE_VERSION));
        return Result.isSuccess(sendMessage(MESSAGE_ACCESS_METHOD, message, true));
    }

    /**
     * Returns this so the flag can be set while chaining off the constructor.
     */
    public AwarenessClient setAgreePrivacy(boolean agreePrivacy) {
        isAgreePrivacy = agreePrivacy;
        return this;
    }

    /**
     * Invalid input returns the checkIntents bundle directly; valid intents become one shareIntent
     * message whose content has one ContentData per intent.
     */
    public Bundle shareIntent(List<InsightIntent> intents) {
        LogUtil.info(TAG, "shareIntent: " + (intents == null ? "null" : intents.size()));
        Bundle result = checkIntents(intents);
        if (!Result.isSuccess(result)) {
            LogUtil.error(TAG, "missing param");
            return result;
        }
        return sendMessage(MESSAGE_ACCESS_METHOD_V2, convertShareIntentMessage(intents));
    }

    /**
     * Update intent data.
     *
     * @param dataBeanList data for intent fusion.
     * @return update result information.
     */
    public Optional<Bundle> updateCeliaData(List<DataBean> dataBeanList) {
        LogUtil.info(TAG, "updateCeliaData starts.");
        Bundle extras = new Bundle();
        if (!isAwarenessProvider()) {
            LogUtil.error(TAG, "updateCeliaData, isAwarenessProvider check failed.");
            extras = Result.connectServerError();
            return Optional.of(extras);
        }
        if (dataBeanList == null) {
            LogUtil.error(TAG, "updateCeliaData, dataBeanList is null.");
            extras = Result.paramError();
            return Optional.of(extras);
        }
        // Same 100-item limit and ordering of checks as deleteCeliaData.
        if (dataBeanList.size() > MAX_SIZ) {
            LogUtil.error(TAG, "updateCeliaData, the size of dataBeanList exceeds the limit.");
            extras = Result.paramSizeError();
            return Optional.of(extras);
        }
        extras.putStringArrayList(CELIA_BUNDLE_KEY_DATA_BEAN_LIST, convertDataBeanList(dataBeanList));
        return Optional.of(callAccessProvider(SEND_CELIA_DATA_METHOD, ARG_UPDATE_SEND_CELIA_DATA_METHOD, extras));
    }

    /**
     * The parameter named namespace fills the name header, while the namespace header is always
     * intent. The whole array is one payload value, so deleteIntent("alarm", {"a","b"}) yields
     * name alarm with identifiers [a, b].
     */
    private Content convertContent(String namespace, String keyIdentifies, String[] values) {
        List<ContentData> contentDatas = new ArrayList<>();
        contentDatas.add(new ContentData()
                .setHeader("namespace", "intent")
                .setHeader("name", namespace)
                .setPayload(keyIdentifies, values));
        Content content = new Content();
        content.setContentDatas(contentDatas);
        return content;
    }

    /**
     * Used by the V2 and service-id paths, which skip the content size limit.
     */
    private Bundle sendMessage(String method, Message message) {
        return sendMessage(method, message, false);
    }

    /**
     * The bundle is built last, so it serializes the session after checkMessage may have filled in
     * the package name.
     */
    private Bundle sendMessage(String method, Message message, boolean checkSize) {
        if (context == null) {
            LogUtil.error(TAG, "context is null");
            return Result.paramError();
        }
        if (!isAwarenessProvider()) {
            return Result.connectServerError();
        }
        Bundle result = checkMessage(message, checkSize);
        if (!Result.isSuccess(result)) {
            return result;
        }
        return callAccessProvider(method, null, buildDataBundle(message));
    }
}
