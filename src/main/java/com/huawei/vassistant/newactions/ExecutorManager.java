/*
 * Singleton that routes incoming action JSON to annotated methods of executor classes. At
 * construction it indexes every @Action method of the three listed classes by nameSpace.name. It
 * then reads actionMapping.json, whose keys map to arrays of header keys, and stores each array
 * entry against the pair (config key, method). executeAction looks up the incoming actionName in
 * that map and takes the extras entry whose header key equals the config key. It converts that
 * entry's payload to the method's second parameter type and invokes the method on a cached
 * executor. Any failure sends a voice context with code -1.
 */
package com.huawei.vassistant.newactions;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.FileUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VoiceContextUtil;
import com.huawei.vassistant.newactions.alarm.ClockExecutor;
import com.huawei.vassistant.newactions.messenger.MessengerExecutor;
import com.huawei.vassistant.newactions.settings.SettingExecutor;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.CollectionUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 维护执行器并根据JsonObject被调起实际的执行器
 */
public enum ExecutorManager {
    /**
     * Instance
     */
    INSTANCE;

    private static final String TAG = "ExecutorManager";
    /**
     * Executor instances keyed by class name and reused across calls; a null creation result is
     * cached too, so that class keeps failing without a retry.
     */
    private final Map<String, BaseActionExecutor> runningExecutor = new HashMap<>();
    /**
     * Keyed by the entries of the config arrays, not by the config keys; when an entry repeats,
     * the last pair put wins.
     */
    private final Map<String, Pair<String, Method>> methodMap = new HashMap<>();

    /**
     * Runs once, when INSTANCE is first used, and reads the asset on that thread.
     */
    ExecutorManager() {
        long start = System.currentTimeMillis();
        initMethodMap();
        VaLog.verbose(TAG, "initMethodMap cost {}", System.currentTimeMillis() - start);
    }

    private List<Class<? extends BaseActionExecutor>> getExecutorList() {
        List<Class<? extends BaseActionExecutor>> result = new ArrayList<>();
        result.add(ClockExecutor.class);
        result.add(MessengerExecutor.class);
        result.add(SettingExecutor.class);
        return result;
    }

    private void initMethodMap() {
        Map<String, Method> allMethods = new HashMap<>();
        // putAll merging means a key declared in more than one class resolves to the class listed
        // later.
        getExecutorList().stream()
                .map(this::collectActions)
                .forEach(allMethods::putAll);
        String configFromAsset = FileUtil.readConfigFromAsset(AppConfig.getAppContext(), "actionMapping.json");
        try {
            // A malformed file is logged and leaves methodMap with whatever was added before the
            // error.
            JSONObject jsonObject = new JSONObject(configFromAsset);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String actionName = keys.next();
                JSONArray jsonArray = jsonObject.optJSONArray(actionName);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String headerKey = jsonArray.getString(i);
                    // allMethods.get yields null for a config key with no matching annotated
                    // method; the call then throws in actualExecuteAction, and executeAction
                    // reports -1.
                    methodMap.put(headerKey, new Pair<>(actionName, allMethods.get(actionName)));
                }
            }
        } catch (JSONException e) {
            VaLog.error(TAG, "JSONException");
        }
    }

    private Map<String, Method> collectActions(@NonNull Class<? extends BaseActionExecutor> clazz) {
        // Only methods declared in the class itself are scanned, not inherited ones; toMap throws
        // IllegalStateException if two of them share nameSpace and name.
        return Arrays.stream(clazz.getDeclaredMethods())
                .filter(m -> m.isAnnotationPresent(Action.class))
                .collect(Collectors.toMap(
                        m -> m.getAnnotation(Action.class).nameSpace() + "." + m.getAnnotation(Action.class).name(),
                        m -> m));
    }

    /**
     * 根据jsonObject选择实际的执行器
     *
     * @param jsonObject JsonObject
     */
    public void executeAction(JsonObject jsonObject) {
        VaLog.verbose(TAG, "executeAction {}", jsonObject);
        String actionName = JsonUtil.getString(jsonObject, "actionName");
        // Stays false when an exception is thrown, so the finally block reports failure for both
        // false returns and errors.
        boolean success = false;
        try {
            success = actualExecuteAction(actionName, jsonObject);
        } catch (Exception e) {
            // Only the exception class is logged.
            VaLog.error(TAG, "executeAction error {}", e.getClass());
        } finally {
            if (!success) {
                JsonObject resultJson = new JsonObject();
                resultJson.addProperty("actionName", actionName);
                // Unlike updateVoiceContext, the failure context carries no result field.
                resultJson.addProperty("code", String.valueOf(-1));
                AppManager.SDK.updateVoiceContext(VoiceContextUtil.buildVoiceContext("System", "Action", resultJson));
            }
        }
    }

    private boolean actualExecuteAction(String actionName, JsonObject jsonObject) throws Exception {
        // extras is read as a string holding a JSON list of HeaderPayload.
        List<HeaderPayload> extras = GsonUtils.toBean(JsonUtil.getString(jsonObject, "extras"),
                new TypeToken<List<HeaderPayload>>() {}.getType());
        Pair<String, Method> pair = methodMap.get(actionName);
        // A null or empty extras list fails before any executor is created.
        if (pair == null || CollectionUtil.isEmpty(extras)) {
            return false;
        }
        Method method = pair.second;
        Class<?> clazz = method.getDeclaringClass();
        BaseActionExecutor currentExecutor = null;
        if (runningExecutor.containsKey(clazz.getName())) {
            currentExecutor = runningExecutor.get(clazz.getName());
        } else {
            // clazz.newInstance needs an accessible no-argument constructor.
            currentExecutor = BaseUtils.getTargetInstance(clazz.newInstance(), BaseActionExecutor.class).orElse(null);
            runningExecutor.put(clazz.getName(), currentExecutor);
        }
        VaLog.debug(TAG, "current Executor {}", currentExecutor);
        if (currentExecutor == null) {
            return false;
        }
        // Annotated methods must take at least two parameters: the action name, then a bean type
        // for the payload.
        Class<?> arg2Class = method.getParameterTypes()[1];
        HeaderPayload curHeader = null;
        // Only the first header whose key equals the config key is used.
        for (HeaderPayload header : extras) {
            String headerKey = header.getHeaderKey();
            if (TextUtils.equals(pair.first, headerKey)) {
                curHeader = header;
                VaLog.debug(TAG, "current headerKey {}", headerKey);
                break;
            }
        }
        if (curHeader == null) {
            VaLog.error(TAG, "no match header {}", pair.first);
            return false;
        }

        // The payload JsonObject is serialized and parsed again into the parameter type.
        // Exceptions inside the method arrive wrapped in InvocationTargetException and are handled
        // by executeAction, and the method's return value is ignored.
        method.invoke(currentExecutor, actionName,
                GsonUtils.toBean(GsonUtils.toJson(curHeader.getPayload().getJsonObject()), arg2Class));
        return true;
    }
}
