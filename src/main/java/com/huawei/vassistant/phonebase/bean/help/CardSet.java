/*
 * Payload for one column of cards, with type, column id, name and visible-name strings, a list of
 * CardContent and a more-info flag. PageData holds a list of these, and each CardContent in turn
 * holds CommandContent entries.
 */
package com.huawei.vassistant.phonebase.bean.help;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级页对象
 * <br/>
 */
public class CardSet extends Payload {
    private String type;
    private String columnId;
    private String columnName;
    private String columnNameVisible;
    private List<CardContent> contents;
    /**
     * 二级页是否展示查看更多标识
     */
    @SerializedName("moreInfoFlag")
    private boolean isMoreInfoFlag;

    /**
     * @return {@link #columnId}
     */
    public String getColumnId() {
        return columnId;
    }

    /**
     * @return {@link #columnName}
     */
    public String getColumnName() {
        return columnName;
    }

    /**
     * @return {@link #columnNameVisible}
     */
    public String getColumnNameVisible() {
        return columnNameVisible;
    }

    /**
     * @return {@link #contents}，为空时返回空列表
     */
    public List<CardContent> getContents() {
        // While the field is null, each call builds a fresh empty list. Anything added to that
        // returned list is lost, so callers must store a list through setContents instead.
        return contents == null ? new ArrayList<CardContent>(0) : contents;
    }

    /**
     * @return {@link #type}
     */
    public String getType() {
        return this.type;
    }

    /**
     * 是否展示查看更多标签
     * @return {@link #isMoreInfoFlag}
     */
    public boolean isMoreInfoFlag() {
        return this.isMoreInfoFlag;
    }

    // <editor-fold desc="Set方法列表">
    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public void setColumnNameVisible(String columnNameVisible) {
        this.columnNameVisible = columnNameVisible;
    }

    public void setContents(List<CardContent> contents) {
        this.contents = contents;
    }

    /**
     * The JSON key is moreInfoFlag, bound through SerializedName, while the field and this setter
     * keep the is prefix. It is the only renamed field here; the other fields bind by their own
     * names under Gson's default naming.
     */
    public void setIsMoreInfoFlag(boolean moreInfoFlag) {
        this.isMoreInfoFlag = moreInfoFlag;
    }

    public void setType(String type) {
        this.type = type;
    }
    // </editor-fold>
}
