/*
 * Models one column of the page and turns its raw JSON contents into typed Content beans, then
 * into display data. The type field selects one bean class for all contents through a static
 * lookup, so a set holds a single kind: scenes, commands or banners. getContentBeanList
 * deserializes lazily and caches the result, and getSubListCardData builds on it, sending banners
 * to BannerDataConverter and other content to its own operation card.
 */
package com.huawei.vassistant.platform.ui.mainui.model.bean;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.JsonObject;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.mainui.data.BannerDataConverter;
import com.huawei.vassistant.platform.ui.mainui.data.OperationCardData;
import com.huawei.vassistant.platform.ui.mainui.data.SubListCardData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CardSet {
    private static final String TAG = "CardSet";

    /**
     * Maps each type string to its bean class; the keys match the getContentType values of
     * CardContent, CommandContent and BannerContent. Filled once in the static block and only read
     * afterwards.
     */
    private static Map<String, Class> jsonToBeanMap = new ArrayMap<>();

    static {
        jsonToBeanMap.put("SCENE", CardContent.class);
        jsonToBeanMap.put("COMMAND", CommandContent.class);
        jsonToBeanMap.put("BANNER", BannerContent.class);
    }

    private String detailId;

    private String columnId;

    private String columnName;

    private String columnNameVisible;

    private int order;

    private BackgroundImage backgroundImage;

    private String type;

    private String style;

    private List<JsonObject> contents;

    /**
     * Transient so Gson neither reads nor writes it; it caches the beans built from contents.
     */
    private transient List<Content> contentBeanList;

    public BackgroundImage getBackgroundImage() {
        return backgroundImage;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getColumnNameVisible() {
        return columnNameVisible;
    }

    /**
     * 获取ContentBeanList
     *
     * @return 返回List
     */
    public List<Content> getContentBeanList() {
        // Once built, the cached list is returned, so later changes to contents or type are not
        // reflected.
        if (contentBeanList != null) {
            return contentBeanList;
        }

        // An empty type or empty contents return a fresh empty list without caching, so a later
        // call tries again.
        if (TextUtils.isEmpty(type)) {
            VaLog.error(TAG, "type error.");
            return new ArrayList<>(0);
        }

        if (contents == null || contents.isEmpty()) {
            VaLog.error(TAG, "contents error.");
            return new ArrayList<>(0);
        }

        // The cache is assigned before the class lookup, so an unknown type leaves an empty list
        // cached and later calls return it without logging again.
        contentBeanList = new ArrayList<>(this.contents.size());
        Class clazz = jsonToBeanMap.get(type);
        if (clazz == null) {
            VaLog.error(TAG, "invalid type: {}", type);
            return new ArrayList<>(0);
        }
        contents.forEach(content -> {
            // Each JsonObject is turned back into text and parsed as the chosen class; results
            // that are not Content, including null, are skipped, so the list can be shorter than
            // contents.
            Object contentBean = GsonUtils.fromJsonSanitizedWithType(content.toString(), clazz);
            if (clazz != null && contentBean instanceof Content) {
                contentBeanList.add((Content) contentBean);
            }
        });

        return contentBeanList;
    }

    public List<JsonObject> getContents() {
        return contents;
    }

    public String getDetailId() {
        return detailId;
    }

    public int getOrder() {
        return order;
    }

    public String getStyle() {
        return style;
    }

    /**
     * 获取SubListCardData
     *
     * @return 返回
     */
    public SubListCardData getSubListCardData() {
        SubListCardData subListCardData = new SubListCardData();
        // The title is set only for the exact string VISIBLE; null or any other value leaves it
        // unset.
        if ("VISIBLE".equals(getColumnNameVisible())) {
            subListCardData.setCardTitle(getColumnName());
        }
        subListCardData.setPosition(order);

        List bannerList = new ArrayList<>(1);
        List<OperationCardData> operationCardList = new ArrayList<>(1);
        // Since every bean in a set shares one class, one of the two lists stays empty: two BANNER
        // contents give two banners and no operation cards.
        getContentBeanList().forEach(content -> {
            if (content instanceof BannerContent) {
                bannerList.add(BannerDataConverter.convert((BannerContent) content));
            } else {
                operationCardList.add(content.getOperationCardData());
            }
        });

        subListCardData.setBanners(bannerList);
        subListCardData.setOperationCards(operationCardList);

        return subListCardData;
    }

    public String getType() {
        return type;
    }

    public void setBackgroundImage(BackgroundImage backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public void setColumnNameVisible(String columnNameVisible) {
        this.columnNameVisible = columnNameVisible;
    }

    public void setContents(List<JsonObject> contents) {
        this.contents = contents;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setType(String type) {
        this.type = type;
    }
}
