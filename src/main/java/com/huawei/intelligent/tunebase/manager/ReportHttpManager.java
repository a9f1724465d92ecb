/*
 * Sends report data as a JSON POST through a single shared OkHttp client. init must run first: it
 * stores the target URL, picks an HTTPS client from HttpUtil or a plain OkHttpClient, and reads
 * the app version. sendReport turns a JSONArray into one request body and adds headers from
 * TuneBaseClient's ReportConfig through buildRequest. It then enqueues the call with a
 * ReportCallBack, which owns all handling of the result.
 */
package com.huawei.intelligent.tunebase.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.huawei.intelligent.tunebase.api.ReportConfig;
import com.huawei.intelligent.tunebase.api.TuneBaseClient;
import com.huawei.intelligent.tunebase.callback.ReportCallBack;
import com.huawei.intelligent.tunebase.constants.Constants;
import com.huawei.intelligent.tunebase.util.HttpUtil;
import com.huawei.intelligent.tunebase.util.LogUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;

/**
 * Report data over HTTP or HTTPS
 *
 */
public class ReportHttpManager {
    private static final String TAG = "ReportHttpManager";

    /**
     * Stays null until init parses the URL, and sendReport refuses to send while it is null.
     */
    public OkHttpClient httpClient;

    /**
     * Taken from ReportConfig.getServiceId and used as the full request URL.
     */
    public String reportUrl;

    /**
     * Stays null if the package lookup in init fails.
     */
    public String version;

    /**
     * The holder class creates the instance on the first getInstance call, and JVM class
     * initialisation makes that creation thread-safe.
     */
    public static class ReportHttpManagerHolder {
        public static final ReportHttpManager INSTANCE = new ReportHttpManager();
    }

    /**
     * get instance
     *
     * @return instance
     */
    public static ReportHttpManager getInstance() {
        return ReportHttpManagerHolder.INSTANCE;
    }

    private ReportHttpManager() {
    }

    /**
     * report http manager init
     *
     * @param reportConfig reportConfig
     * @param context context
     */
    public void init(ReportConfig reportConfig, Context context) {
        try {
            // The URL is stored before it is parsed. A malformed value therefore leaves reportUrl
            // set but httpClient and version unset, and sendReport then returns early.
            this.reportUrl = reportConfig.getServiceId();
            String protocol = new URL(this.reportUrl).getProtocol();
            if ("https".equals(protocol.toLowerCase(Locale.getDefault()))) {
                HttpUtil httpUtil = new HttpUtil(context);
                this.httpClient = httpUtil.getClient();
            } else {
                this.httpClient = new OkHttpClient();
            }

            // A NameNotFoundException here leaves the client already set and only version null.
            this.version = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (MalformedURLException e) {
            LogUtil.logError(TAG, "ReportHttpManagerInit MalformedURLException error");
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logError(TAG, "ReportHttpManagerInit PackageManager.NameNotFoundException error");
        }
    }

    /**
     * build Request
     *
     * @param requestBody requestBody
     * @return build request body
     */
    public final Request buildRequest(RequestBody requestBody) {
        // ReportConfig is read from the TuneBaseClient singleton on every call. The deviceId
        // header carries the channel value.
        return new Request.Builder().
                addHeader("model", Build.MODEL).
                addHeader("appName", TuneBaseClient.getInstance().getReportConfig().getAppName()).
                addHeader("deviceId", TuneBaseClient.getInstance().getReportConfig().getChannel()).
                addHeader("appVersion", version).
                addHeader("deviceCategory", TuneBaseClient.getInstance().getReportConfig().getDeviceType()).
                post(requestBody).url(this.reportUrl).build();
    }

    /**
     * send report
     *
     * @param newData new data received from app
     * @param toReportFile file need to report
     * @param constants general configuration
     * @param modifyCycle modify cycle handle object
     */
    public void sendReport(JSONArray newData, File toReportFile, Constants constants, ScheduleCycleManager modifyCycle) {
        // Check that the data is valid
        if (newData == null || constants == null) {
            // Nothing is sent and no callback is created, so the cycle is not changed and no data
            // is written to file.
            LogUtil.logWarn(TAG, "send data is null");
            return;
        }
        if (httpClient == null) {
            LogUtil.logWarn(TAG, "http client is not initialized");
            return;
        }

        // Send data to server
        // mediaType is the body type, application/json is the JSON data
        String content = newData.toString();
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"), content);
        Request request = this.buildRequest(requestBody);
        if (request != null) {
            // asynchronous post
            ReportCallBack callBack = new ReportCallBack(toReportFile, newData,
                    constants, modifyCycle);

            // enqueue returns at once. ReportCallBack later runs on an OkHttp dispatcher thread,
            // so cycle changes and file writes happen off the caller's thread.
            httpClient.newCall(request).enqueue(callBack);
        }
    }
}
