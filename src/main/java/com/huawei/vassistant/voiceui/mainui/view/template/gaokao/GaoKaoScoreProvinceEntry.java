/*
 * Holds the parsed gaokao card data that Gson fills from jsParameters. CardParams carries the row
 * list, province, type, year, query params, tabs and a province-year-type map.
 * GaoKaoScoreProvinceListItem holds one row's fields for all three gaokao tables. getShareData
 * wraps the template name and the serialized cardParams into a share payload.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.gaokao;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.voiceui.mainui.view.template.gaokao.beans.QueryParams;
import com.huawei.vassistant.voiceui.mainui.view.template.gaokao.beans.TabData;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 高考数据模型
 *
 */
public class GaoKaoScoreProvinceEntry extends BaseGaoKaoViewEntry {
    /**
     * Stays null until a creator copies it from a parsed object; the holders read through it
     * without a null check.
     */
    @SerializedName("cardParams")
    public CardParams cardParams = null;

    public GaoKaoScoreProvinceEntry(int templateId, String templateName) {
        super(templateId, templateName);
    }

    /**
     * Produces
     * {"data":{"cardId":name,"cardParams":...},"name":"UserInteraction.DisplayHWCard."+name}. For
     * template 227 the name becomes UserInteraction.DisplayHWCard.gaokaoScoreCollege. Any "-"
     * placeholders a holder has written into the items also appear here.
     */
    @Override
    public JsonObject getShareData() {
        JsonObject shareData = new JsonObject();
        JsonObject shareDataData = new JsonObject();
        shareDataData.addProperty("cardId", getTemplateName());
        shareDataData.add("cardParams", GsonUtils.toJsonElement(cardParams));
        shareData.add("data", shareDataData);
        shareData.addProperty("name", "UserInteraction.DisplayHWCard." + getTemplateName());
        return shareData;
    }

    /**
     * 卡片参数结构
     *
     */
    public static class CardParams {
        @SerializedName("list")
        public List<GaoKaoScoreProvinceListItem> list;

        @SerializedName("more_url")
        public String moreUrl;

        /*
         * 省份
         * */
        @SerializedName("province")
        public String province;

        /*
         * 考试类型
         * */
        @SerializedName("type")
        public String type;

        /*
         * 年份
         * */
        @SerializedName("year")
        public String year;

        /**
         * 查询参数
         */
        @SerializedName("queryParams")
        public QueryParams queryParams;

        /**
         * 标签项
         */
        @SerializedName("tabData")
        public List<TabData> tabData;

        /**
         * 卡片名称
         */
        @SerializedName("cardName")
        public String cardName;

        /**
         * 选中位置，默认 -1
         */
        public int selectedItemIndex = -1;
        public int selectedTabIndex = -1;
        public int selectedColumnIndex = -1;

        /**
         * 省份、年份、类型的 map
         */
        @SerializedName("province_year_type_map")
        public LinkedHashMap<String, LinkedHashMap<String, List<String>>> provinceYearTypeMap = null;
    }

    /**
     * One table row, from which each holder reads its own subset. The province holder uses batch,
     * score and rankPosition, and the major holder uses major, batchForOne, score and
     * rankPosition. The college holder uses batch, enrollmentType, groupName, electiveInfo,
     * lowScore and rankPosition. rankPosition maps the JSON key weici and is separate from rank.
     */
    public static class GaoKaoScoreProvinceListItem {
        /*
         * 批次
         * */
        @SerializedName("batch")
        public String batch;

        /*
         * 分数
         * */
        @SerializedName("score")
        public String score;

        /*
         * 位次
         * */
        @SerializedName("weici")
        public String rankPosition;

        /*
         * 省控线
         * */
        @SerializedName("shengkongxian")
        public String provinceControlLine;

        /*
         * 分差
         * */
        @SerializedName("fencha")
        public String scoreDiff;
        /*
         * 选科
         * */
        @SerializedName("group_name")
        public String groupName;

        /*
        * 类型
        *
         */
        @SerializedName("type")
        public String itemType;

        /*
         * 录取批次
         * */
        @SerializedName("luqupici")
        public String admissionBatch;

        /**
         * 专业
         */
        @SerializedName("major")
        public String major;
        /**
         * 投档批次
         */
        @SerializedName("batch_for_one")
        public String batchForOne;
        /**
         * 最低分
         */
        @SerializedName("low")
        public String lowScore;
        /**
         * 排名
         */
        @SerializedName("rank")
        public String rank;

        /**
         * 招生类型
         */
        @SerializedName("zslx")
        public String enrollmentType;

        /**
         * 选课要求
         */
        @SerializedName("elective_info")
        public String electiveInfo;
    }
}
