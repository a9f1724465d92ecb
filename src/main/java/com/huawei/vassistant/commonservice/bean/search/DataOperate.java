/*
 * Describes one change to a list of BaseBean items as a small command object made of a Type tag, a
 * start position, a count and an optional item list. Callers build it through the static
 * factories. Each factory picks the Type and decides which of the other fields carry meaning. The
 * private constructors send all outside construction through those factories, but the setters can
 * still change every field afterwards. toString sums up the command and counts a null list as size
 * 0.
 */
package com.huawei.vassistant.commonservice.bean.search;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * description 数据操作类
 */
public class DataOperate {
    /**
     * Null for DELETE and UPDATE_SECTION_INDEX commands. Otherwise it is the caller's list or a
     * fresh one-element list.
     */
    private List<BaseBean> mDataSource;

    /**
     * Position the change starts at, or, for UPDATE_SECTION_INDEX, the dataSize argument.
     */
    private int mStartIndex;

    /**
     * Every factory overwrites this default, so UNDEFINE appears only if setType puts it back.
     */
    private Type mType = Type.UNDEFINE;

    /**
     * Stays 0 for ADD, DELETE and UPDATE, and is 1 for UPDATE_SECTION_TAB.
     */
    private int mUpdateCount;

    private DataOperate(List<BaseBean> data) {
        this(data, 0, 0);
    }

    private DataOperate(List<BaseBean> data, int startIndex, int updateCount) {
        this.mDataSource = data;
        this.mStartIndex = startIndex;
        this.mUpdateCount = updateCount;
    }

    /**
     * 添加新一批数据的构造
     * @param data 新数据列表
     * @return 一批数据的构造
     */
    public static DataOperate add(List<BaseBean> data) {
        // Start index and update count stay 0 through the one-argument constructor.
        DataOperate dataChange = new DataOperate(data);
        dataChange.mType = Type.ADD;
        return dataChange;
    }

    /**
     * Same list as add(data), but the command also carries where the section starts and how many
     * items it covers. For example, add(list, 5, 2) gives ADD_SECTION with start 5 and count 2.
     */
    public static DataOperate add(List<BaseBean> data, int startIndex, int updateCount) {
        DataOperate dataChange = new DataOperate(data, startIndex, updateCount);
        dataChange.mType = Type.ADD_SECTION;
        return dataChange;
    }

    /**
     * Carries no list. Only the start index is set and the count stays 0, so getDataSource returns
     * null for DELETE.
     */
    public static DataOperate delete(int startIndex) {
        DataOperate dataChange = new DataOperate(null);
        dataChange.mStartIndex = startIndex;
        dataChange.mType = Type.DELETE;
        return dataChange;
    }

    /**
     * Wraps the item in a fresh one-element list so the payload can be read as a list. For
     * example, update(bean, 3) gives UPDATE with start 3, count 0 and one item.
     */
    public static DataOperate update(BaseBean data, int position) {
        List<BaseBean> single = new ArrayList<>();
        single.add(data);
        DataOperate dataChange = new DataOperate(single);
        dataChange.mStartIndex = position;
        dataChange.mType = Type.UPDATE;
        return dataChange;
    }

    /**
     * The arguments are stored crosswise: dataSize goes into the start index and position into the
     * update count. For example, updateIndex(10, 4) gives getStartIndex() 10 and getUpdateCount()
     * 4.
     */
    public static DataOperate updateIndex(int dataSize, int position) {
        DataOperate dataChange = new DataOperate(null, dataSize, position);
        dataChange.mType = Type.UPDATE_SECTION_INDEX;
        return dataChange;
    }

    /**
     * Same shape as update, but the count is fixed at 1 and the type is UPDATE_SECTION_TAB.
     */
    public static DataOperate updateTabSelect(BaseBean data, int position) {
        List<BaseBean> single = new ArrayList<>();
        single.add(data);
        DataOperate dataChange = new DataOperate(single);
        dataChange.mStartIndex = position;
        dataChange.mUpdateCount = 1;
        dataChange.mType = Type.UPDATE_SECTION_TAB;
        return dataChange;
    }

    public List<BaseBean> getDataSource() {
        return mDataSource;
    }

    public int getStartIndex() {
        return mStartIndex;
    }

    public Type getType() {
        return mType;
    }

    public int getUpdateCount() {
        return mUpdateCount;
    }

    public void setDataSource(List<BaseBean> dataSource) {
        this.mDataSource = dataSource;
    }

    public void setStartIndex(int startIndex) {
        this.mStartIndex = startIndex;
    }

    public void setType(Type type) {
        this.mType = type;
    }

    public void setUpdateCount(int updateCount) {
        this.mUpdateCount = updateCount;
    }

    @NonNull
    @Override
    public String toString() {
        // Uses Type.toString, so the text reads e.g. "Type = addSection, StartIndex = 5,
        // UpdateCount = 2, TotalSize = 3".
        return "Type = " + mType + ", StartIndex = " + mStartIndex + ", UpdateCount = "
                + mUpdateCount + ", TotalSize = " + (mDataSource == null ? 0 : mDataSource.size());
    }

    public enum Type {
        /**
         * 未定义
         */
        UNDEFINE("undefine"),

        /**
         * 新增加一批数据，直接添加到原来数据中
         */
        ADD("add"),

        /**
         * 在某一段中添加数据
         */
        ADD_SECTION("addSection"),

        /**
         * 更新一个已有数据
         */
        UPDATE("update"),

        /**
         * 频道选中操作
         */
        UPDATE_SECTION_TAB("updateSectionTab"),

        /**
         * 某一个频道的位置信息
         */
        UPDATE_SECTION_INDEX("updateSectionIndex"),

        /**
         * 删除某位置的数据
         */
        DELETE("delete");

        /**
         * Short name that toString returns in place of the constant name, e.g. addSection for
         * ADD_SECTION.
         */
        private String name;

        Type(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
