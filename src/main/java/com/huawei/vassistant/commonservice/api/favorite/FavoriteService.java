package com.huawei.vassistant.commonservice.api.favorite;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public interface FavoriteService {

    /**
     * IDS_READ
     */
    String IDS_READ = "read";

    /**
     * IDS_WRITE
     */
    String IDS_WRITE = "write";

    /**
     * 将 FavoriteBean 加入收藏
     *
     * @param favoriteBean 数据结构
     * @param operation    操作
     * @return 处理的结果
     */
    boolean collect(FavoriteBean favoriteBean, String operation);

    /**
     * 将 FavoriteBean 取消收藏
     *
     * @param favoriteBean 数据结构
     * @param operation    操作
     * @return 处理的结果
     */
    boolean unCollect(FavoriteBean favoriteBean, String operation);

    /**
     * 查询收藏列表
     *
     * @param type 类型 skill
     * @return 处理的结果
     */
    @NonNull
    List<FavoriteBean> queryList(String type);

    /**
     * 查询收藏列表
     *
     * @param type 类型 skill
     * @param excludeBean 在返回列表时排除的FavoriteBean
     * @return 处理的结果
     */
    @NonNull
    List<FavoriteBean> queryList(String type, @Nullable FavoriteBean excludeBean);

    /**
     * sync data
     * @param hmsAccount hms账号
     */
    void syncData(String hmsAccount);
}
