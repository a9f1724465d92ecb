package com.huawei.vassistant.simultaneous.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * 当前同传模块的详细信息数据库操作入口
 *
 */
@Dao
public interface SimultaneousItemDao {

    /**
     * 插入
     * @param item 详细信息
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SimultaneousItem item);

    /**
     * 根据外键Id获取详细数据
     * @param foreignKey 简要信息对应的外键Id
     * @return 详细数据对象
     */
    @Query("SELECT * FROM simultaneous_detail WHERE foreign_key = :foreignKey LIMIT 1")
    LiveData<SimultaneousItem> getAllItems(int foreignKey);

    /**
     * 立即返回数据，用于 非主 线程查询依赖翻译实体类的时候使用！
     * @param foreignKey 简要信息对应的外键Id
     * @return  详细数据对象
     */
    @Query("SELECT * FROM simultaneous_detail WHERE foreign_key = :foreignKey LIMIT 1")
    SimultaneousItem getAllItemsImmediately(int foreignKey);

    /**
     * 删除指定范围的详细信息
     *
     * @param foreignKeys 指定范围的ID
     */
    @Query("DELETE FROM simultaneous_detail WHERE foreign_key IN (:foreignKeys)")
    void deleteItemWithId(List<Integer> foreignKeys);

    /**
     * 删除指定范围外的详细信息
     *
     * @param foreignKeys 指定范围外的ID
     */
    @Query("DELETE FROM simultaneous_detail WHERE foreign_key NOT IN (:foreignKeys)")
    void deleteItemExceptId(List<Integer> foreignKeys);

    /**
     * 分页查询，按Id升序取外键匹配且Id大于startId的记录，offset 为单次取的条目数
     *
     * @param foreignKey 简要信息对应的外键Id
     * @param startId 从大于该Id的记录开始
     * @param offset 每次取的数量
     * @return 范围内的详细信息
     */
    @Query("SELECT * FROM simultaneous_detail WHERE foreign_key =:foreignKey AND id>:startId ORDER BY id LIMIT :offset")
    List<SimultaneousItem> queryOffsetItems(int foreignKey, int startId, int offset);
}
