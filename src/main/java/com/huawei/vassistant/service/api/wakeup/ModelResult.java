package com.huawei.vassistant.service.api.wakeup;

import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 模型查询能力返回结果实例类
 *
 */
public class ModelResult {
    /**
     * modelName用来标识所查询的模型
     */
    public String modelName;
    /**
     * 查询所得的结果关键词
     */
    public String keyword;
    /**
     * 返回码
     */
    public int resultCode;
    /**
     * 已订阅模型的关键词列表
     */
    public List<String> keywords = new ArrayList<String>();

    /**
     * The no-arg constructor leaves keywords as an empty list, modelName and keyword null, and
     * resultCode 0.
     */
    public ModelResult() {
        VaLog.debug("ModelResult", "default constructor!");
    }

    /**
     * 构造ModelResult实例
     *
     * @param resultCode 返回码
     * @param keyword 查询结果
     * @param modelName 模型名
     * @param keywords 模型列表
     */
    public ModelResult(int resultCode, String keyword, String modelName, List<String> keywords) {
        this.resultCode = resultCode;
        this.keyword = keyword;
        this.modelName = modelName;
        // This stores the caller's list reference, so passing null replaces the default empty list
        // with null.
        this.keywords = keywords;
    }

    /**
     * 获取查询所得的结果关键词
     *
     * @return 查询结果关键词
     */
    public String getKeyword() {
        return keyword;
    }

    /**
     * 获取所有已订阅模型的关键词
     *
     * @return 返回订阅关键词全量
     */
    public List<String> getKeywords() {
        // This returns the stored list itself, so a caller that modifies it changes this result.
        return keywords;
    }

    /**
     * 获取查询结果返回码
     *
     * @return 返回码
     */
    public int getResultCode() {
        return resultCode;
    }
}
