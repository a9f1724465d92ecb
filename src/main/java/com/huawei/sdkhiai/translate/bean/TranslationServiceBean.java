/*
 * A Gson-mapped description of one service: a name, a routeBy string, a list of
 * TranslationGrsAddressBean entries under "servings" and a list of
 * TranslationCountryOrAreaGroupBean entries under "countryOrAreaGroups". Each serving carries its
 * own address map and group string, so a full service entry is read as these nested objects.
 */
package com.huawei.sdkhiai.translate.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * HMS翻译服务信息.
 */
public class TranslationServiceBean {
    /**
     * 翻译服务所属大区与子区列表.
     */
    @SerializedName("countryOrAreaGroups")
    private List<TranslationCountryOrAreaGroupBean> mCountryOrAreaGroupsList;

    /**
     * 服务名.
     */
    @SerializedName("name")
    private String mName;

    /**
     * 服务路由类型.
     */
    @SerializedName("routeBy")
    private String mRouteBy;

    /**
     * 翻译服务的访问路径信息.
     */
    @SerializedName("servings")
    private List<TranslationGrsAddressBean> mServingsList;

    /**
     * 构造函数.
     */
    public TranslationServiceBean() {
        // Gson builds the object through this no-argument constructor, so keys missing from the
        // JSON keep these empty strings and empty lists instead of null.
        mName = "";
        mRouteBy = "";
        mServingsList = new ArrayList<TranslationGrsAddressBean>();
        mCountryOrAreaGroupsList = new ArrayList<TranslationCountryOrAreaGroupBean>();
    }

    /**
     * 获取翻译服务所属大区与子区列表.
     *
     * @return 翻译服务所属大区与子区列表
     */
    public List<TranslationCountryOrAreaGroupBean> getCountryOrAreaGroups() {
        // Returns the stored list itself, not a copy.
        return mCountryOrAreaGroupsList;
    }

    /**
     * 获取服务名称.
     *
     * @return 服务名称
     */
    public String getName() {
        return mName;
    }

    /**
     * 获取服务路由类型.
     *
     * @return 服务路由类型
     */
    public String getRouteBy() {
        return mRouteBy;
    }

    /**
     * 获取翻译服务的访问路径信息.
     *
     * @return 翻译服务的访问路径信息
     */
    public List<TranslationGrsAddressBean> getServings() {
        // Returns the stored list itself; adding to it changes this object's servings.
        return mServingsList;
    }

    /**
     * 设置翻译服务所属大区与子区列表.
     *
     * @param countryOrAreaGroups 翻译服务所属大区与子区列表
     */
    public void setCountryOrAreaGroups(List<TranslationCountryOrAreaGroupBean> countryOrAreaGroups) {
        // Stores the reference as given, so a null argument makes the getter return null.
        mCountryOrAreaGroupsList = countryOrAreaGroups;
    }

    /**
     * 设置服务名称.
     *
     * @param name 服务名称
     */
    public void setName(String name) {
        mName = name;
    }

    /**
     * 设置服务路由类型.
     *
     * @param routeBy 服务路由类型
     */
    public void setRouteBy(String routeBy) {
        mRouteBy = routeBy;
    }

    /**
     * 设置翻译服务的访问路径信息.
     *
     * @param servings 翻译服务的访问路径信息
     */
    public void setServings(List<TranslationGrsAddressBean> servings) {
        // Replaces the whole list, with no merge with earlier servings.
        mServingsList = servings;
    }
}
