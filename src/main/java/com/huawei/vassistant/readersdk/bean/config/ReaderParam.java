/*
 * Initialization parameters passed to ReaderAbility.init. ParamChecker checks them before any
 * service is registered, and the data service then receives the same object in its own init.
 * Fields are public. showFloatBall defaults to true and maxRetryCount to 3; other primitives start
 * at 0 or false and references at null.
 */
package com.huawei.vassistant.readersdk.bean.config;

import com.huawei.vassistant.readersdk.bean.content.Person;

import java.util.List;

/**
 * 新闻sdk初始化参数
 *
 */
public class ReaderParam {
    // 业务ID
    public String productId;
    // 应用ID
    public String appId;
    // 用户ID
    public String userId;
    // 设备ID
    public String deviceId;
    // 是否自动播报；true,是；false,否；
    public boolean autoPlay;
    // 是否显示悬浮球；
    public boolean showFloatBall = true;
    /**
     * Has a getter but no setter, so it is written directly.
     */
    public String token;
    // 品牌展示相关
    public BusinessBrandInfo brandInfo;
    // 浮球播放相关
    public FloatBallParam floatBallParam;
    // 默认音色
    public Person defaultPerson;
    // 可选播放音色列表
    public List<Person> persons;
    // 场景值
    public int sceneType;
    // 超时时间
    public long timeoutMillis;
    // 最大重试次数
    public int maxRetryCount = 3;

    public String getUserId() {
        return userId;
    }

    public String getProductId() {
        return productId;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public FloatBallParam getFloatBallParam() {
        return floatBallParam;
    }

    public BusinessBrandInfo getBrandInfo() {
        return brandInfo;
    }

    public String getToken() {
        return token;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Person getDefaultPerson() {
        return defaultPerson;
    }

    public List<Person> getPersons() {
        return persons;
    }

    public int getSceneType() {
        return sceneType;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public int getMaxRetryCount() {
        return maxRetryCount;
    }

    public boolean isShowFloatBall() {
        return showFloatBall;
    }

    /**
     * Setters exist only for the four ids and the voice fields; every other field is assigned
     * directly.
     */
    public void setUserId(String p) {
        this.userId = p;
    }

    public void setProductId(String p) {
        this.productId = p;
    }

    public void setAppId(String p) {
        this.appId = p;
    }

    public void setDeviceId(String p) {
        this.deviceId = p;
    }

    public void setDefaultPerson(Person p) {
        this.defaultPerson = p;
    }

    public void setPersons(List<Person> p) {
        this.persons = p;
    }
}
