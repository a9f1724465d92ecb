/*
 * Handles the outcome of one asynchronous report post and applies the retry rules. It changes the
 * shared ScheduleCycleManager backoff: a 200 response resets it, while a transport failure or any
 * other status increases it. On success it removes the reported cache file. On failure, data that
 * has no backing file is handed to ReportTaskManager.writeFile so that it is kept for a later
 * attempt.
 */
package com.huawei.intelligent.tunebase.callback;

import com.huawei.intelligent.tunebase.constants.Constants;
import com.huawei.intelligent.tunebase.manager.ReportTaskManager;
import com.huawei.intelligent.tunebase.manager.ScheduleCycleManager;
import com.huawei.intelligent.tunebase.util.LogUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data report server return code and file control rules
 *
 */
public class ReportCallBack implements Callback {
    private static final String TAG = "ReportCallBack";

    /**
     * Shared with the caller, so repeated failures across different reports step the same cycle
     * value up.
     */
    public ScheduleCycleManager modifyCycle;

    /**
     * Null when newData came straight from a real-time report. Otherwise newData was read from
     * this file, and the file itself stays on disk as the retry copy.
     */
    public File toReportFile;

    public JSONArray newData;

    public Constants constants;

    public String dirPath;

    public String fileName;

    /**
     * The constructor method of ReportCallBack
     *
     * @param toReportFile toReportFile
     * @param newData newData
     * @param constants configureConstants
     * @param modifyCycle modifyCycle
     */
    public ReportCallBack(File toReportFile, JSONArray newData, Constants constants, ScheduleCycleManager modifyCycle) {
        this.toReportFile = toReportFile;
        this.newData = newData;
        // The directory and name are copied when the callback is built, so a later setCacheDir or
        // setCacheFileName does not change where this callback writes.
        this.dirPath = constants.getCacheDir();
        this.fileName = constants.getCacheFileName();
        this.constants = constants;
        this.modifyCycle = modifyCycle;
    }

    /**
     * Server failed and no local cache, the data write local file
     */
    public final void reportFailDataToFile() {
        try {
            // Each element is queued as its own WriteFileTask. If a non-object element throws, the
            // earlier elements are already queued and the rest are dropped. With 3 items and a bad
            // second one, only the first is kept.
            int length = newData.length();
            for (int i = 0; i < length; i++) {
                JSONObject object = newData.getJSONObject(i);
                String jsonString = object.toString();

                ReportTaskManager.getInstance().writeFile(jsonString, dirPath, fileName, constants);
            }
        } catch (JSONException e) {
            LogUtil.logError(TAG, "reportFailDataWrite2File JSONException error");
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        modifyCycle.increaseCycle();
        LogUtil.logWarn(TAG, "send data to server failed");

        // Data that came from a file is not rewritten; the undeleted file still holds it.
        if (toReportFile == null) {
            //No local cache, need data write file to local
            reportFailDataToFile();
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A missing response or body is only logged and leaves the cycle unchanged.
        if (response == null || response.body() == null) {
            LogUtil.logInfo(TAG, "Response is null");
        } else {
            try {
                int status = response.code();
                LogUtil.logWarn(TAG, String.valueOf(response.code()));

                // Only exactly 200 counts as success. Any other status, 204 included, takes the
                // failure path.
                if (status == 200) {
                    // modification cycle
                    modifyCycle.resetCycle();

                    // Report success, delete the file or rename it if deletion fails
                    if (toReportFile != null && !toReportFile.delete()) {
                        File newName = new File(dirPath + "deleteFail_" + toReportFile.lastModified() + ".txt");
                        toReportFile.renameTo(newName);
                    }

                    ResponseBody body = response.body();
                    // The cycle is reset and the file is removed before the body is parsed. A
                    // non-JSON body, or one without "code" or "desc", only reaches the catch, and
                    // the report still counts as delivered.
                    JSONObject res = new JSONObject(body.string());
                    LogUtil.logWarn(TAG, res.get("code").toString() + res.get("desc").toString());
                } else {
                    response.close();
                    modifyCycle.increaseCycle();

                    if (toReportFile == null) {
                        // If the failure of the local storage of data
                        reportFailDataToFile();
                    }
                }
            } catch (JSONException e) {
                // An IOException from reading the body is not caught here and propagates out of
                // onResponse.
                LogUtil.logError(TAG, "Response JSONException error");
            }
        }
    }
}
