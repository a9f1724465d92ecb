package com.huawei.hiassistant.platform.base.bean;

import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对话卡片：模板名、模板属性与模板数据
 */
public class UiConversationCard {
    private String id;
    private String templateName;
    private TemplateAttrs templateAttrs;
    private TemplateData templateData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public TemplateAttrs getTemplateAttrs() {
        return templateAttrs;
    }

    public void setTemplateAttrs(TemplateAttrs templateAttrs) {
        this.templateAttrs = templateAttrs;
    }

    public TemplateData getTemplateData() {
        return templateData;
    }

    public void setTemplateData(TemplateData templateData) {
        this.templateData = templateData;
    }

    /**
     * 卡片展示命令
     */
    public enum DisplayCommand {
        DISBALE
    }

    /**
     * 模板属性
     */
    public static class TemplateAttrs {
        private String cardTitleId;
        private String cardTitle;
        private String cardTitleImg;
        private String entryClickValue;
        private boolean isNeedShowIndex;
        private int selectPage;
        private DisplayCommand displayCommand;
        private Map<String, String> fields = new HashMap<>();
        private Map<String, String> images = new HashMap<>();
        private Map<String, String> imageClickValues = new HashMap<>();

        public String getCardTitleId() {
            return cardTitleId;
        }

        public void setCardTitleId(String cardTitleId) {
            this.cardTitleId = cardTitleId;
        }

        public String getCardTitle() {
            return cardTitle;
        }

        public void setCardTitle(String cardTitle) {
            this.cardTitle = cardTitle;
        }

        public String getCardTitleImg() {
            return cardTitleImg;
        }

        public void setCardTitleImg(String cardTitleImg) {
            this.cardTitleImg = cardTitleImg;
        }

        public String getEntryClickValue() {
            return entryClickValue;
        }

        public void setEntryClickValue(String entryClickValue) {
            this.entryClickValue = entryClickValue;
        }

        public boolean getIsNeedShowIndex() {
            return isNeedShowIndex;
        }

        public void setIsNeedShowIndex(boolean isNeedShowIndex) {
            this.isNeedShowIndex = isNeedShowIndex;
        }

        public int getSelectPage() {
            return selectPage;
        }

        public void setSelectPage(int selectPage) {
            this.selectPage = selectPage;
        }

        public DisplayCommand getDisplayCommand() {
            return displayCommand;
        }

        public void setDisplayCommand(DisplayCommand displayCommand) {
            this.displayCommand = displayCommand;
        }

        public Map<String, String> getFields() {
            return fields;
        }

        public void setFields(Map<String, String> fields) {
            this.fields = fields;
        }

        public String getImage(String key) {
            return images.get(key);
        }

        public void setImage(String key, String value) {
            images.put(key, value);
        }

        public String getImageClickValue(String key) {
            return imageClickValues.get(key);
        }

        public void setImageClickValue(String key, String value) {
            imageClickValues.put(key, value);
        }
    }

    /**
     * 模板数据
     */
    public static class TemplateData {
        private String text;
        private boolean isCorrectable;
        private boolean isShowEvaluation;
        private Map<String, String> dataMap = new HashMap<>();
        private List<Map<String, String>> dataList = new ArrayList<>();

        /**
         * 图片与视图只在本进程内使用，不参与序列化
         */
        private transient List<Bitmap> picList = new ArrayList<>();
        private transient View cardView;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public boolean isCorrectable() {
            return isCorrectable;
        }

        public void setCorrectable(boolean isCorrectable) {
            this.isCorrectable = isCorrectable;
        }

        public boolean isShowEvaluation() {
            return isShowEvaluation;
        }

        public void setShowEvaluation(boolean isShowEvaluation) {
            this.isShowEvaluation = isShowEvaluation;
        }

        /**
         * 键值数据
         *
         * @param key 键
         * @return 值，没有时为null
         */
        public String getValue(String key) {
            return dataMap == null ? null : dataMap.get(key);
        }

        public void setKeyValue(String key, String value) {
            if (dataMap == null) {
                dataMap = new HashMap<>();
            }
            dataMap.put(key, value);
        }

        public Map<String, String> getDataMap() {
            return dataMap;
        }

        public List<Map<String, String>> getDataList() {
            return dataList;
        }

        /**
         * 追加一条列表数据
         *
         * @param item 列表项
         */
        public void setDataList(Map<String, String> item) {
            if (dataList == null) {
                dataList = new ArrayList<>();
            }
            dataList.add(item);
        }

        public List<Bitmap> getPicList() {
            if (picList == null) {
                picList = new ArrayList<>();
            }
            return picList;
        }

        public void addPicList(Bitmap bitmap) {
            getPicList().add(bitmap);
        }

        public View getCardView() {
            return cardView;
        }

        public void setCardView(View cardView) {
            this.cardView = cardView;
        }
    }
}
