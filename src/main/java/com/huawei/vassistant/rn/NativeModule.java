/*
 * Implements the INativeModule callbacks through which the script side reaches the app: it turns
 * event ids and JSON strings into analytics reports, starts or stops speech through the assistant
 * SDK, hands card links to JumpUtils, launches activities described by intent URIs, and closes the
 * top activity. The only instance state is the Application given at construction, which link jumps
 * and URI launches both check for null before use.
 */
package com.huawei.vassistant.rn;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.huawei.rnsdk.nativemodel.INativeModule;
import com.huawei.rnsdk.nativemodel.model.JumpParam;
import com.huawei.vassistant.base.report.Reporter;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.rn.bean.JumpType;
import com.huawei.vassistant.rn.bean.Link;
import com.huawei.vassistant.rn.constant.ReportConstant;
import com.huawei.vassistant.rn.utils.JumpUtils;
import com.huawei.vassistant.voiceui.mainui.view.template.dynamiccard.DynamicReportManager;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * RN侧发送消息后，由APP响应的主控类
 *
 */
public class NativeModule implements INativeModule {

    private static final String TAG = "NativeModule";
    /**
     * Application used to resolve and start targets in jump and startAbility.
     */
    private final Application context;

    public NativeModule(Application context) {
        this.context = context;
    }

    @Override
    public void saveAppStorageValue(String key, int value) {
    }

    @Override
    public void saveAppStorageValue(String key, String result) {
    }

    @Override
    public void saveAppStorageValue(String key, boolean show) {
    }

    /**
     * Ids strictly above ReportConstant.MAINTAIN_EVENT are sent with the caller's JSON as the
     * whole parameter map; every other id gets the fixed field set built below. For example,
     * 991645004 (CARD_EXPOSURE) yields tp "0" with loadType under "c", while 991645006
     * (CLICK_EVENT) yields tp "10" and merges the parsed click JSON.
     */
    @Override
    public void report(int eventType, String loadType) {
        VaLog.d(TAG, "start report eventId " + eventType);
        // An id equal to MAINTAIN_EVENT is not greater, so it takes the fixed-field path.
        if (eventType > ReportConstant.MAINTAIN_EVENT) {
            Map<String, Object> params;
            try {
                params = new Gson().fromJson(loadType, new TypeToken<Map<String, Object>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                // Malformed maintenance JSON is logged and the event is not reported at all.
                VaLog.e(TAG, "report params error. e:" + e.getMessage());
                return;
            }
            Reporter.reportWithMap(1, true, eventType, params);
            return;
        }
        Map<String, Object> reportParams = new HashMap<>();
        // Every id other than CARD_EXPOSURE, undefined ids included, is reported with tp "10".
        String tp = "10";
        if (eventType == ReportConstant.CARD_EXPOSURE) {
            tp = "0";
        }
        reportParams.put("p", "1");
        reportParams.put("fp", DynamicReportManager.getInstance().getReportType());
        reportParams.put("ps", DynamicReportManager.getInstance().getVoiceSessionReportType());
        reportParams.put("tp", tp);
        reportParams.put("flag", "ai");
        if (eventType == ReportConstant.CARD_EXPOSURE) {
            reportParams.put("c", loadType);
        } else if (eventType == ReportConstant.CLICK_EVENT) {
            // The click JSON is merged after p, fp, ps, tp and flag are set, so its keys can
            // override those, while fm_pkg, st, sid and screen_state are put afterwards and always
            // win.
            getClickContent(loadType, reportParams);
        } else {
            // Unknown ids are only logged; the report is still sent with the shared fields.
            VaLog.e(TAG, "eventId is undefined. ");
        }
        reportParams.put("fm_pkg", AmsUtil.getTopActivityPackageName());
        Integer defaultStartMode = 0;
        MemoryCache.get("startMode", defaultStartMode);
        reportParams.put("st", MemoryCache.get("startMode", defaultStartMode));
        reportParams.put("sid", BusinessSession.getSessionId());
        // screen_state is "2" in landscape and "1" for any other orientation, read from the global
        // app context rather than the stored Application.
        reportParams.put("screen_state", AppConfig.getAppContext().getResources().getConfiguration().orientation
            == Configuration.ORIENTATION_LANDSCAPE
            ? "2"
            : "1");
        Reporter.reportWithMap(0, true, eventType, reportParams);
    }

    @Override
    public void copyText(String text) {

    }

    @Override
    public void share(String text) {

    }

    /**
     * Type 0 speaks audioText with the language passed as an Intent extra; any other type stops
     * current speech and the text arguments go unused.
     */
    @Override
    public void playVoice(int type, String audioText, String language, String audioType) {
        if (type == 0) {
            Intent intent = new Intent();
            intent.putExtra("language", language);
            AppManager.SDK.textToSpeak(audioText, intent);
        } else {
            AppManager.SDK.stopSpeak();
        }
    }

    /**
     * Only type 0 is handled: url holds a JSON Link, which JumpUtils.jump tries target by target.
     * Other types, a null context, or JSON that yields no Link all return a FAILED JumpParam (code
     * -1).
     */
    @Override
    public JumpParam jump(int type, String url) {
        VaLog.d(TAG, "jump begin type:%s link:%s", type, url);
        if (type == 0) {
            if (context == null) {
                VaLog.d(TAG, "openH5Detail context is null");
                return JumpUtils.jumpParam(JumpType.FAILED, null);
            }
            Link link = GsonUtils.fromJsonSanitized(url, Link.class);
            if (link == null) {
                VaLog.e(TAG, "linkObject is null");
                return JumpUtils.jumpParam(JumpType.FAILED, null);
            }
            return JumpUtils.jump(context, link);
        }
        return JumpUtils.jumpParam(JumpType.FAILED, null);
    }

    /**
     * Parses uri as an intent: URI, strips it before launching, and refuses targets that resolve
     * to a non-exported activity of this app; a malformed URI is only logged.
     */
    @Override
    public void startAbility(String uri) {
        try {
            Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
            if (intent == null || context == null) {
                VaLog.e(TAG, "startAbility intent is null");
                return;
            }
            // Clearing the selector makes resolution use this intent's own component and data, so
            // the activity checked by isInternalActivity is the one that will start.
            intent.setSelector(null);
            // Removing all four grant flags keeps the launched intent from carrying this app's URI
            // read, write or persistable permissions to the target.
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            if (isInternalActivity(intent)) {
                VaLog.e(TAG, "startAbility target is not exported");
                return;
            }
            AmsUtil.startActivitySafely(context, intent);
        } catch (URISyntaxException e) {
            VaLog.e(TAG, "startAbility error. e:" + e.getMessage());
        }
    }

    @Override
    public String getNativeValue(String keyName) {
        return "";
    }

    @Override
    public void startKitModel(String url) {
        AppAdapter.getInstance().onCreateIfFeatureEnabled();
    }

    /**
     * Closes the topmost activity tracked by IaActivityManager by simulating a back press; nothing
     * happens when none is tracked or the referenced activity is gone.
     */
    @Override
    public void pop(String type, boolean isAnimated) {
        VaLog.d(TAG, "pop path " + type + ", animate: " + isAnimated);
        WeakReference<Activity> activityRef = IaActivityManager.getInstance().getTopActivity();
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        // onBackPressed must run on the main thread, so it is posted; the removal below runs at
        // once on the calling thread, before the posted back press.
        AppExecutors.getMainHandler().post(() -> {
            activityRef.get().onBackPressed();
        });
        IaActivityManager.getInstance().removeActivity(activityRef.get());
    }

    @Override
    public void cardClick(int type, String id, String content) {

    }

    @Override
    public void reportCardContent(String id, String content) {

    }

    /**
     * True only when the intent resolves to an activity in this app's own package that is not
     * exported; an intent that resolves to nothing returns false, so startAbility still attempts
     * the launch.
     */
    private boolean isInternalActivity(Intent intent) {
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo == null || resolveInfo.activityInfo == null) {
            return false;
        }
        ActivityInfo activityInfo = resolveInfo.activityInfo;
        return context.getPackageName().equals(activityInfo.packageName) && !activityInfo.exported;
    }

    /**
     * Parses clickContent as a JSON object and copies each entry into reportParams, overwriting
     * same-named keys. Null, empty or unparsable input adds nothing, and any exception is logged
     * so the report still goes out.
     */
    private void getClickContent(String clickContent, Map<String, Object> reportParams) {
        try {
            Map<String, Object> maps = new Gson().fromJson(clickContent, new TypeToken<Map<String, Object>>() {
                }.getType());
            if (maps == null || maps.isEmpty()) {
                return;
            }
            Set<String> keys = maps.keySet();
            for (String key : keys) {
                reportParams.put(key, maps.get(key));
            }
        } catch (Exception e) {
            VaLog.e(TAG, "getContentForReport error. e:" + e.getMessage());
        }
    }
}
