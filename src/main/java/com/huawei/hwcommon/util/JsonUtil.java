/*
 * Turns parsed screen content (ParseResultBean lists of text and index nodes) into the JSON
 * strings a voice client consumes. Every success payload has errorCode 0, errorMsg and a result
 * object with mode, hotwords and, depending on the builder, counts or focus and chips; failures
 * use the getFetchErrorResult shape. buildHotwordsFullInfoJson uses putControlCounts and
 * setHotwordDetailInfo to give one detailed entry per text node. buildNodeInfoListJsonStr uses
 * appendTextViewNodes to give one names-and-index entry per bean. nodeInfoListToJsonStr does the
 * same for a single node list. buildIndexJsonArray and buildViewTextJson are the shared leaf
 * builders.
 */
package com.huawei.hwcommon.util;

import android.text.TextUtils;

import com.huawei.hwcommon.bean.NodeInfo;
import com.huawei.hwcontentmatch.util.StringUtil;
import com.huawei.hwviewfetch.contentparse.bean.ParseResultBean;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.util.List;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    private static final String JSON_UTIL = "JsonUtil";

    /**
     * 获取错误的结果
     *
     * @param errorCode 错误码
     * @param errorMsg  错误消息
     * @return 组装错误消息的JSON
     */
    public static String getFetchErrorResult(int errorCode, String errorMsg) {
        // Produces {"errorCode":code,"errorMsg":msg,"result":{}} with an empty result object, so
        // consumers can read success and failure the same way. It returns an empty string only if
        // building the JSON fails.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("errorMsg", errorMsg);
            jsonObject.put("result", new JSONObject());
            return jsonObject.toString();
        } catch (JSONException e) {
            VoiceLogUtil.logError(JSON_UTIL, "getFetchErrorResult JSONException");
        }
        return "";
    }

    /**
     * 构建控制数JSON，标识控件的统计，包括总数、显示数量、文字内容数量
     *
     * @param parseResultBean 组装结果对象
     * @param resultObj       组装结果对象
     * @throws JSONException JSON异常
     */
    public static void putControlCounts(ParseResultBean parseResultBean, JSONObject resultObj) throws JSONException {
        // Writes counts for one bean. totalControlCount is always written; nameControlCount and
        // showMarkControlCount are written only for non-null lists. visibleControlCount is their
        // sum, with a missing list counted as 0. Keys already in resultObj are overwritten.
        resultObj.put("totalControlCount", parseResultBean.getTotalViewNodeCount());
        int showMarkControlCount = 0;
        int textControlCount = 0;
        List<NodeInfo> textViewNode = parseResultBean.getTextViewNode();
        List<NodeInfo> indexViewNode = parseResultBean.getIndexViewNode();
        if (textViewNode != null) {
            textControlCount = textViewNode.size();
            resultObj.put("nameControlCount", textControlCount);
        }
        if (indexViewNode != null) {
            showMarkControlCount = indexViewNode.size();
            resultObj.put("showMarkControlCount", showMarkControlCount);
        }
        resultObj.put("visibleControlCount", textControlCount + showMarkControlCount);
    }

    /**
     * 构建热词的完善信息Json
     *
     * @param parseResultBeans 组装结果对象
     * @return 热词的完善信息Json
     */
    public static Optional<String> buildHotwordsFullInfoJson(List<ParseResultBean> parseResultBeans) {
        // Null or empty input yields empty, while beans with no text or index nodes at all yield
        // the code-3 error JSON instead.
        if (parseResultBeans == null || parseResultBeans.isEmpty()) {
            return Optional.empty();
        }

        int size = 0;
        // Both node lists of every bean are read without null checks, so each must be non-null
        // here and in the loop below.
        for (ParseResultBean parseResultBean : parseResultBeans) {
            size += parseResultBean.getTextViewNode().size();
            size += parseResultBean.getIndexViewNode().size();
        }
        if (size == 0) {
            return Optional.of(getFetchErrorResult(3, "no text and index found"));
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("errorCode", 0);
            jsonObject.put("errorMsg", "Get success");
            JSONObject resultObj = new JSONObject();
            resultObj.put("responsePackageName", "com.huawei.voicecs");
            resultObj.put("mode", "contentSensor");

            JSONArray hotwordsObj = new JSONArray();
            int totalControlCount = 0;
            int textControlCount = 0;
            int showMarkControlCount = 0;
            for (ParseResultBean parseResultBean : parseResultBeans) {
                // putControlCounts writes per-bean values, and the totals written after the loop
                // replace them, so only the aggregate counts remain. For beans with 3 and 1 text
                // nodes and 2 and 0 index nodes, the result holds nameControlCount 4,
                // showMarkControlCount 2 and visibleControlCount 6.
                putControlCounts(parseResultBean, resultObj);
                totalControlCount += parseResultBean.getTotalViewNodeCount();
                textControlCount += parseResultBean.getTextViewNode().size();
                showMarkControlCount += parseResultBean.getIndexViewNode().size();
                // Hotword entries from all beans go into one array, in bean order and then node
                // order.
                setHotwordDetailInfo(hotwordsObj, parseResultBean);
            }
            resultObj.put("totalControlCount", totalControlCount);
            resultObj.put("nameControlCount", textControlCount);
            resultObj.put("showMarkControlCount", showMarkControlCount);
            resultObj.put("visibleControlCount", textControlCount + showMarkControlCount);
            resultObj.put("hotwords", hotwordsObj);
            jsonObject.put("result", resultObj);
            return Optional.of(jsonObject.toString());
        } catch (JSONException e) {
            VoiceLogUtil.logError(JSON_UTIL, "bulidHotwordsFullInfoJsonStr JSONException");
        }
        return Optional.empty();
    }

    /**
     * 为每个文字控件添加热词详细信息（名称、控件类型、位置）
     *
     * @param hotwordsObj     热词数组
     * @param parseResultBean 组装结果对象
     * @throws JSONException JSON异常
     */
    public static void setHotwordDetailInfo(JSONArray hotwordsObj, ParseResultBean parseResultBean)
            throws JSONException {
        // Adds one entry per text node, including nodes whose name is filtered away, in which case
        // names is an empty object. Nodes must be non-null because their class and position are
        // read directly. The selected value is the string "false", not a boolean, and index nodes
        // add nothing here.
        List<NodeInfo> textViewNodeList = parseResultBean.getTextViewNode();
        if (textViewNodeList != null) {
            for (NodeInfo nodeInfo : textViewNodeList) {
                JSONObject nameJsonObject = buildViewTextJson(nodeInfo);
                JSONObject mJsonObject = new JSONObject();
                mJsonObject.put("scenes", "common");
                mJsonObject.put("names", nameJsonObject);
                mJsonObject.put("selected", "false");
                JSONObject clickableJsonObject = new JSONObject();
                clickableJsonObject.put("class", nodeInfo.getViewClassName());
                clickableJsonObject.put("clickable", nodeInfo.isClickable());
                mJsonObject.put("control", clickableJsonObject);

                JSONObject positionJsonObject = new JSONObject();
                positionJsonObject.put("left", nodeInfo.getLeft());
                positionJsonObject.put("top", nodeInfo.getTop());
                positionJsonObject.put("height", nodeInfo.getHeight());
                positionJsonObject.put("width", nodeInfo.getWidth());
                mJsonObject.put("position", positionJsonObject);
                hotwordsObj.put(mJsonObject);
            }
        }
        // Logs the whole accumulated array, which grows with each bean.
        VoiceLogUtil.debugLongMessage(JSON_UTIL, "setHotwordDetailInfo " + hotwordsObj.toString());
    }

    /**
     * 构建索引数组Json
     *
     * @param items 组装结果对象
     * @return 索引数组Json
     * @throws JSONException JSON异常
     */
    public static JSONArray buildIndexJsonArray(List<NodeInfo> items) throws JSONException {
        JSONArray indexArray = new JSONArray();
        // Describes index nodes as one 1-based range instead of per-node entries: four items give
        // [{"from":1,"to":4}], while a null or empty list gives [].
        if (items != null && !items.isEmpty()) {
            JSONObject indexJson = new JSONObject();
            indexJson.put("from", 1);
            indexJson.put("to", items.size());
            indexArray.put(indexJson);
        }
        return indexArray;
    }

    /**
     * 构建文字Json串
     *
     * @param nodeInfo 控件信息
     * @return jsonObject 文字Json串
     * @throws JSONException json异常
     */
    public static JSONObject buildViewTextJson(NodeInfo nodeInfo) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (nodeInfo == null) {
            return jsonObject;
        }
        // Text that is empty or starts with the page-location prefix checked here gets no name.
        // Otherwise the text is filtered through StringUtil and kept only if something remains, so
        // the result is either {} or {"name":...}.
        String text = nodeInfo.getText();
        if (!TextUtils.isEmpty(text) && !text.startsWith("当前所在页面")) {
            String name = StringUtil.filterChineseNumberAlphabet(text);
            VoiceLogUtil.debugLongMessage(JSON_UTIL, "getViewText filterChineseNumberAlphabet " + name);
            if (TextUtils.isEmpty(name)) {
                return jsonObject;
            }
            jsonObject.put("name", name);
        }
        return jsonObject;
    }

    /**
     * 组装NodeInfoList为Json串
     *
     * @param nodeInfoList   控件信息
     * @param indexNodeInfos 控件索引
     * @return jsonObject json串
     */
    public static String nodeInfoListToJsonStr(List<NodeInfo> nodeInfoList, List<NodeInfo> indexNodeInfos) {
        // A null list returns an empty string, but an empty list still produces a success JSON
        // with empty names and chips and focusId "".
        if (nodeInfoList == null) {
            return "";
        }
        try {
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("errorCode", 0);
            mJsonObject.put("errorMsg", "Get success");
            JSONObject resultJsonObject = new JSONObject();
            resultJsonObject.put("mode", "contentSensor");

            JSONObject hotwordsJsonObject = new JSONObject();
            hotwordsJsonObject.put("scenes", "common");
            JSONArray nameArray = new JSONArray();
            JSONArray chipsArray = new JSONArray();
            for (NodeInfo nodeInfo : nodeInfoList) {
                // Names hold the raw text, unlike buildViewTextJson, which filters it. Null nodes,
                // empty text and text with the prefix are skipped.
                if (nodeInfo == null || TextUtils.isEmpty(nodeInfo.getText())
                        || nodeInfo.getText().startsWith("当前所在页面")) {
                    continue;
                }
                JSONObject buildViewJsonObject = new JSONObject();
                buildViewJsonObject.put("name", nodeInfo.getText());
                nameArray.put(buildViewJsonObject);
            }
            // The first node becomes the focus and the only chip even if its text was skipped
            // above, so a chip can hold empty or prefixed text. A null first node leaves chips
            // empty and focusId "".
            if (!nodeInfoList.isEmpty() && nodeInfoList.get(0) != null) {
                NodeInfo nodeInfo = nodeInfoList.get(0);
                resultJsonObject.put("focusId", nodeInfo.getViewId());
                chipsArray.put(nodeInfo.getText());
            } else {
                resultJsonObject.put("focusId", "");
            }
            resultJsonObject.put("chips", chipsArray);
            hotwordsJsonObject.put("names", nameArray);
            // All names go into a single hotwords entry, together with the index range built from
            // indexNodeInfos.
            hotwordsJsonObject.put("indexs", buildIndexJsonArray(indexNodeInfos));
            JSONArray hotwordsJsonArray = new JSONArray();
            hotwordsJsonArray.put(hotwordsJsonObject);
            resultJsonObject.put("hotwords", hotwordsJsonArray);

            mJsonObject.put("result", resultJsonObject);
            return mJsonObject.toString();
        } catch (JSONException e) {
            VoiceLogUtil.logError(JSON_UTIL, "nodeInfoList2JsonStr JSONException");
        }
        return "";
    }

    /**
     * 组装NodeInfoList为Json串
     *
     * @param parseResultBeans ocr识别和控件树解析结果
     * @return Json串
     */
    public static Optional<String> buildNodeInfoListJsonStr(List<ParseResultBean> parseResultBeans) {
        if (parseResultBeans == null || parseResultBeans.isEmpty()) {
            return Optional.empty();
        }

        // Uses the same guard as buildHotwordsFullInfoJson: null or empty input yields empty, zero
        // nodes yields the code-3 error, and every bean's lists must be non-null.
        int size = 0;
        for (ParseResultBean parseResultBean : parseResultBeans) {
            size += parseResultBean.getTextViewNode().size();
            size += parseResultBean.getIndexViewNode().size();
        }
        if (size == 0) {
            return Optional.of(getFetchErrorResult(3, "no text and index found"));
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("errorCode", 0);
            jsonObject.put("errorMsg", "Get success");
            JSONObject resultJsonObject = new JSONObject();

            resultJsonObject.put("responsePackageName", "com.huawei.voicecs");

            // focusId starts as "" and is overwritten by each bean whose first text node is
            // non-null, so the last such bean decides it.
            resultJsonObject.put("focusId", "");
            resultJsonObject.put("mode", "contentSensor");

            JSONArray hotwordsJsonArray = new JSONArray();
            JSONArray chipsArray = new JSONArray();

            // Each bean adds one hotwords entry and at most one chip, so two beans yield two
            // entries and up to two chips.
            for (ParseResultBean parseResultBean : parseResultBeans) {
                appendTextViewNodes(resultJsonObject, hotwordsJsonArray, chipsArray, parseResultBean);
            }
            resultJsonObject.put("hotwords", hotwordsJsonArray);
            resultJsonObject.put("chips", chipsArray);

            jsonObject.put("result", resultJsonObject);
            return Optional.of(jsonObject.toString());
        } catch (JSONException e) {
            VoiceLogUtil.logError(JSON_UTIL, "nodeInfoList2JsonStr JSONException");
        }
        return Optional.empty();
    }

    /**
     * 将文字控件的名称和索引添加到热词数组，第一个控件作为焦点和chips
     *
     * @param resultJsonObject  结果对象
     * @param hotwordsJsonArray 热词数组
     * @param chipsArray        chips数组
     * @param parseResultBean   组装结果对象
     * @throws JSONException JSON异常
     */
    public static void appendTextViewNodes(JSONObject resultJsonObject, JSONArray hotwordsJsonArray,
            JSONArray chipsArray, ParseResultBean parseResultBean) throws JSONException {
        // Changes the result object and chips array shared by the caller, and the text node list
        // must be non-null.
        JSONObject hotwordsJsonObject = new JSONObject();
        hotwordsJsonObject.put("scenes", "common");
        JSONArray nameArray = new JSONArray();
        List<NodeInfo> textViewNodeList = parseResultBean.getTextViewNode();
        for (NodeInfo nodeInfo : textViewNodeList) {
            if (nodeInfo == null || TextUtils.isEmpty(nodeInfo.getText())
                    || nodeInfo.getText().startsWith("当前所在页面")) {
                continue;
            }
            JSONObject buildViewJsonObject = new JSONObject();
            buildViewJsonObject.put("name", nodeInfo.getText());
            nameArray.put(buildViewJsonObject);
        }
        // The first text node supplies the chip and focusId even when its text was left out of
        // names, and a later call for another bean replaces focusId.
        if (!textViewNodeList.isEmpty() && textViewNodeList.get(0) != null) {
            NodeInfo nodeInfo = textViewNodeList.get(0);
            chipsArray.put(nodeInfo.getText());
            resultJsonObject.put("focusId", nodeInfo.getViewId());
        }

        hotwordsJsonObject.put("names", nameArray);
        hotwordsJsonObject.put("indexs", buildIndexJsonArray(parseResultBean.getIndexViewNode()));
        hotwordsJsonArray.put(hotwordsJsonObject);
    }
}
