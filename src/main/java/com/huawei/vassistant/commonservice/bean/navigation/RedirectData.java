package com.huawei.vassistant.commonservice.bean.navigation;

/**
 * 重定向数据: 转交给地图应用的查询语句
 */
public class RedirectData {
    private String query;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
