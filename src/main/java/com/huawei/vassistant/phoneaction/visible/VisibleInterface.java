package com.huawei.vassistant.phoneaction.visible;

import com.google.gson.JsonObject;
import com.huawei.vassistant.phoneaction.visible.contentsensor.bean.VisibleInfoBean;

import java.util.Optional;

/**
 * visible 能力接口以及
 */
public interface VisibleInterface {

    /**
     * 初始化以及注册
     */
    void init();

    /**
     * 支持查询
     *
     * @param pkgName 包名
     * @param versionCode 版本号
     * @return 是否支持查询
     */
    boolean isSupport(String pkgName, long versionCode);

    /**
     * 查询visible信息
     *
     * @param pkgName 包名
     * @param skillId 技能id
     * @return visible信息
     */
    Optional<VisibleInfoBean> request(String pkgName, String skillId);

    /**
     * 执行指令
     *
     * @param callParams 请求参数
     * @return 执行结果码
     */
    int execute(JsonObject callParams);

    /**
     * 释放资源
     */
    void release();
}
