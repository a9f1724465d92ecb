/*
 * Holds the toolbox page state for ToolBoxFragment: a request status and the parsed column list,
 * both as LiveData. refreshStatus picks the status from the current columns and network
 * availability. fetchData asks a VoiceKitDataFetcher for data. onDataFetched parses the reply,
 * stores a text key of the columns, and publishes the columns together with WITH_DATA.
 */
package com.huawei.vassistant.xiaoyiapp.ui.toolbox.ui.main;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.xiaoyiapp.ui.toolbox.data.bean.ToolBoxColumn;
import com.huawei.vassistant.xiaoyiapp.ui.toolbox.data.bean.ToolWidget;
import com.huawei.vassistant.xiaoyiapp.ui.toolbox.data.fetcher.VoiceKitDataFetcher;
import com.huawei.vassistant.xiaoyiapp.ui.toolbox.data.parser.ToolBoxPageDataParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具箱页面数据管理类
 *
 */
public class ToolBoxViewModel extends AndroidViewModel {
    private static final String TAG = "ToolBoxViewModel";
    /**
     * Null until the first fetch that yields non-empty columns; the fragment reads it when
     * reporting the show result.
     */
    public String columnsKey;

    public MutableLiveData<RequestDataStatus> statusLiveData;
    public MutableLiveData<List<ToolBoxColumn>> columnsLiveData;

    public ToolBoxViewModel(@NonNull Application application) {
        super(application);
        statusLiveData = new MutableLiveData<>(RequestDataStatus.INIT);
        columnsLiveData = new MutableLiveData<>(new ArrayList<>());
    }

    /**
     * 解析类目数据
     *
     * @param data voicekit 数据
     * @return 类目数据
     */
    public static List<ToolBoxColumn> parseColumns(JSONArray data) {
        VaLog.debug(TAG, "sessionId: {}", BusinessSession.getSessionId());
        try {
            // Returns the columns parsed from the first element whose pageType is TOOLBOX_PAGE.
            // For example, with [{"pageType":"A"},{"pageType":"TOOLBOX_PAGE",...}] only the second
            // element is parsed. It returns null when no element matches or a JSONException is
            // thrown.
            for (int i = 0; i < data.length(); i++) {
                JSONObject ecsContent = data.getJSONObject(i);
                String pageType = ecsContent.optString("pageType");
                if ("TOOLBOX_PAGE".equals(pageType)) {
                    return ToolBoxPageDataParser.parseColumns(ecsContent);
                }
            }
        } catch (JSONException e) {
            VaLog.error(TAG, "doVoiceKitRequest error: JSONException");
        }
        return null;
    }

    /**
     * Flattens the columns into one string: each category, a colon, each widget title followed by
     * a comma, then a semicolon. For example, column "A" with widgets "x" and "y" plus column "B"
     * with none gives "A:x,y,;B:;".
     */
    public static String buildColumnsKey(List<ToolBoxColumn> columns) {
        StringBuilder columnsKey = new StringBuilder();
        for (ToolBoxColumn column : columns) {
            columnsKey.append(column.getCategory()).append(":");
            for (ToolWidget widget : column.getWidgets()) {
                columnsKey.append(widget.getTitle()).append(",");
            }
            columnsKey.append(";");
        }
        return columnsKey.toString();
    }

    /**
     * 刷新状态
     */
    public void refreshStatus() {
        // Existing non-empty columns take priority over network state, so a page that has data
        // shows WITH_DATA even offline. setValue here must run on the main thread.
        List<ToolBoxColumn> columns = columnsLiveData.getValue();
        if (null != columns && !columns.isEmpty()) {
            statusLiveData.setValue(RequestDataStatus.WITH_DATA);
        } else if (!VaNetWorkUtil.queryNetworkAvailable()) {
            statusLiveData.setValue(RequestDataStatus.NO_NETWORK);
        } else {
            statusLiveData.setValue(RequestDataStatus.REQUESTING_DATA);
        }
    }

    /**
     * 拉取数据
     */
    public void fetchData() {
        // A new fetcher is created per call, and its result arrives through onDataFetched.
        VoiceKitDataFetcher fetcher = new VoiceKitDataFetcher();
        fetcher.fetchData(this::onDataFetched);
        VaLog.info(TAG, "init end");
    }

    public final void onDataFetched(JSONArray dataArray) {
        if (dataArray == null) {
            return;
        }
        // Null input, or a reply with no parsable columns, returns early and leaves both status
        // and columns unchanged, so the status stays what it was, such as REQUESTING_DATA.
        List<ToolBoxColumn> columns = parseColumns(dataArray);
        if (columns == null || columns.isEmpty()) {
            return;
        }
        // The key is stored before posting, so it matches the columns the fragment later reports.
        columnsKey = buildColumnsKey(columns);
        // postValue is used because LiveData accepts it from any thread, unlike setValue.
        columnsLiveData.postValue(columns);
        statusLiveData.postValue(RequestDataStatus.WITH_DATA);
    }
}
