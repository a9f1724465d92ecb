package com.huawei.rnsdk.nativemodel;

import com.huawei.rnsdk.nativemodel.model.JumpParam;

/**
 * 本地模块
 */
public interface INativeModule {

    /**
     * 播放语音
     *
     * @param callBack  注册回调函数
     * @param status    状态
     * @param voiceUrl  语音网址
     * @param voiceId   语音id
     */
    void playVoice(int callBack, String status, String voiceUrl, String voiceId);

    /**
     * 复制文本
     *
     * @param text 文本
     */
    void copyText(String text);

    /**
     * 弹出页
     *
     * @param parameters 参数
     * @param url        路径url
     */
    void pop(String parameters, boolean url);

    /**
     * 共享应用程序
     *
     * @param parameters 参数
     */
    void share(String parameters);

    /**
     * 开始应用程序
     *
     * @param PackageName 报名
     */
    void startAbility(String PackageName);

    /**
     * 开始任务模式
     *
     * @param KitName 套件名字
     */
    void startKitModel(String KitName);

    /**
     * 获取原生值
     *
     * @param key key
     * @return String   原生值
     */
    String getNativeValue(String key);

    /**
     * 跳转
     *
     * @param jumpType 转跳向量
     * @param url      url地址
     * @return 跳转参数
     */
    JumpParam jump(int jumpType, String url);

    /**
     * 汇报
     *
     * @param type       类型
     * @param parameters 参数
     */
    void report(int type, String parameters);

    /**
     * 汇报卡内容
     *
     * @param instanceName  实例名称
     * @param parameters    参数
     */
    void reportCardContent(String instanceName, String parameters);

    /**
     * 新增app存储表值
     *
     * @param key       关键
     * @param value     值
     */
    void saveAppStorageValue(String key, int value);

    /**
     * 新增app存储表值
     *
     * @param key       关键
     * @param value     值
     */
    void saveAppStorageValue(String key, String value);

    /**
     * 新增app存储表值
     *
     * @param key       关键
     * @param value     值
     */
    void saveAppStorageValue(String key, boolean value);

    /**
     * 点击卡
     *
     * @param type      类型
     * @param id        卡的id
     * @param bundleId  bundleId号
     */
    void cardClick(int type, String id, String bundleId);
}
