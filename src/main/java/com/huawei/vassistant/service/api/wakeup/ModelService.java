package com.huawei.vassistant.service.api.wakeup;

import android.content.Context;

import com.huawei.vassistant.service.api.wakeup.listener.OnModelListener;

import java.io.FileDescriptor;
import java.util.Optional;

/**
 * 提供的能力包含：模型订阅,模型删除,模型查询
 */
public interface ModelService {
    /**
     * 初始化ModelService与引擎侧交互的远程服务对象
     *
     * @param context      绑定服务的上下文
     * @param modelListener 模型查询结果回调
     */
    void initModelService(Context context, OnModelListener modelListener);

    /**
     * 取消绑定SDK的服务
     *
     * @param context 绑定服务的上下文
     */
    void unbindModelService(Context context);

    /**
     * 销毁ModelService与引擎侧交互的远程服务对象
     *
     * @param context      绑定服务的上下文
     */
    void destroyModelService(Context context);

    /**
     * 订阅语音唤醒的模型,唤醒词
     *
     * @param keyword 待订阅的关键词
     * @return 返回true表示订阅成功
     */
    boolean subscribeModel(String keyword);

    /**
     * 删除语音唤醒的模型,唤醒词
     *
     * @param keyword 需要删除的关键词
     * @return 返回true表示删除成功
     */
    boolean unSubscribeModel(String keyword);

    /**
     * 删除对应Url的模型
     *
     * @param context 调用方上下文
     * @param url   需要删除的模型Url
     * @return 删除结果
     */
    int deleteModelByUrl(Context context, String url);

    /**
     * 查询语音唤醒的模型,唤醒词
     *
     * @return 模型查询结果
     */
    Optional<ModelResult> queryModel(String keyword);

    /**
     * 获取语音唤醒的模型FD
     *
     * @return 模型文件描述符
     */
    Optional<FileDescriptor> getModelFileDescriptor(Context context, String keyword);

    /**
     * Android matches permission and action strings exactly, so any change here must be mirrored
     * wherever they are declared or sent.
     */
    String MODEL_UPDATE_PERMISSION = "com.huawei.wakeup.permission.VOICE_WAKEUP_MODEL_UPDATE";
    String MODEL_UPDATE_ACTION = "com.huawei.hiai.ACTION_VOICE_WAKEUP_MODEL_UPDATE";
    /**
     * This is a package and class name pair. The class name lives inside this package, so change
     * both together.
     */
    String HIAI_PKGNAME = "com.huawei.hiai";
    String HIAI_CLSNAME = "com.huawei.hiai.plugin.PluginService";
}
