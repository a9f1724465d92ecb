/*
 * Room entity for one row of the simultaneous_detail table, linking a whole list of SingleItem
 * entries to one brief record through foreignKey. The list is kept in a single item_list column
 * and converted to and from a string by the DAO when the row is written or read.
 */
package com.huawei.vassistant.simultaneous.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.List;

/**
 * 同传与当前翻译模块一一对应的简要信息Id， 便于根据简要信息的Id直接获取对应的翻译详情信息Id
 *
 */
@Entity(tableName = "simultaneous_detail")
public class SimultaneousItem implements IdEntry {
    /**
     * 本类主键Id
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    /**
     * 与简要信息{@link SimultaneousBrief}对应的外键Id
     */
    @ColumnInfo(name = "foreign_key")
    public long foreignKey;

    /**
     * 可以直接传递这个Bean的集合， 底层会转为相应的 SQLite 数据类型进行序列化和反序列化。
     */
    @ColumnInfo(name = "item_list")
    public List<SingleItem> itemList;

    public long getForeignKey() {
        return foreignKey;
    }

    @Override
    public int getId() {
        return id;
    }

    public List<SingleItem> getItemList() {
        return itemList;
    }

    public void setForeignKey(long foreignKey) {
        this.foreignKey = foreignKey;
    }

    /**
     * An id of 0, the default for a new object, lets the insert assign a fresh id; a nonzero id
     * replaces the row that has it.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setItemList(List<SingleItem> itemList) {
        this.itemList = itemList;
    }
}
