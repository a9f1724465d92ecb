/*
 * Turns one page object from the VoiceKit reply into toolbox columns. parseColumns walks the
 * "columns" array, reads each column's "columnName", and uses parseWidgets to read and filter that
 * column's "contents". Columns left with no widgets are dropped. A JSON error anywhere discards
 * the whole page and returns null rather than a partial list.
 */
package com.huawei.vassistant.xiaoyiapp.ui.toolbox.data.parser;

import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.xiaoyiapp.ui.toolbox.data.bean.ToolBoxColumn;
import com.huawei.vassistant.xiaoyiapp.ui.toolbox.data.bean.ToolWidget;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务栏数据解析器
 *
 */
public class ToolBoxPageDataParser {
    /**
     * Keeps a widget only if Gson produced one, it has a title, and the installed version code of
     * its deeplink package is at least its minVersion. For example, of three entries where one
     * lacks a title and one needs a higher version, only one survives. A missing "contents" array
     * or a non-object entry throws instead of being skipped.
     */
    public static List<ToolWidget> parseWidgets(JSONObject columnJson) throws JSONException {
        JSONArray widgetsJson = columnJson.getJSONArray("contents");
        List<ToolWidget> widgets = new ArrayList<>();
        for (int j = 0; j < widgetsJson.length(); j++) {
            ToolWidget widget = GsonUtils.fromJsonSanitized(String.valueOf(widgetsJson.getJSONObject(j)),
                    ToolWidget.class);
            if (widget != null
                    && widget.getTitle() != null
                    && PackageUtil.getCachedAppLongVersionCode(widget.getDeeplinkPackageName())
                    >= widget.getMinVersion()) {
                widgets.add(widget);
            }
        }
        return widgets;
    }
    /**
     * 解析VoiceKit返回数据
     *
     * @param pageInfo VoiceKit返回数据
     * @return 解析后的数据
     */
    public static List<ToolBoxColumn> parseColumns(JSONObject pageInfo) {
        try {
            JSONArray columnsJson = pageInfo.getJSONArray("columns");
            List<ToolBoxColumn> columns = new ArrayList<>();
            for (int i = 0; i < columnsJson.length(); i++) {
                JSONObject columnJson = columnsJson.getJSONObject(i);
                String category = columnJson.getString("columnName");
                List<ToolWidget> widgets = parseWidgets(columnJson);
                if (!widgets.isEmpty()) {
                    columns.add(new ToolBoxColumn(category, widgets));
                }
            }
            return columns;
        } catch (JSONException e) {
            VaLog.error("ToolBoxPageDataParser", "fail to parse page info: JSONException");
            return null;
        }
    }
}
