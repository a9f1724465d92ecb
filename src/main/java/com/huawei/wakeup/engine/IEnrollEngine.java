package com.huawei.wakeup.engine;

import com.ixnotec.engine.GenerateBlobAction;

import java.util.List;

/**
 * 人声注册相关接口
 *
 */
public interface IEnrollEngine {

    /**
     * 注册引擎初始化
     *
     * @param keyPhrase          keyPhrase
     * @param wakeupLanguage     wakeupLanguage
     */
    void create(String keyPhrase, int wakeupLanguage);

    /**
     * 本地校验唤醒词
     *
     * @param keyPhrase keyPhrase
     * @return 校验结果
     */
    int checkWakeupPhrase(String keyPhrase);

    /**
     * 停止注册引擎
     */
    void destroy();

    /**
     * 设置注册监听
     *
     * @param progressListener progressListener
     */
    void setProgressListener(EnrollProgressListener progressListener);

    /**
     * 提供前端音量更新接口
     *
     * @param volumeChangeListener volumeChangeListener
     */
    void setVolumeChangeListener(VolumeChangeListener volumeChangeListener);

    /**
     * 开始单次注册
     */
    void startEnroll();

    /**
     * 全部注册完成，提交数据
     */
    void commitEnroll();

    /**
     * 取消注册
     */
    void cancelEnroll();

    /**
     * 升级注册
     *
     * @param languageType                  languageType
     * @param reEnrollmentListener          reEnrollmentListener
     */
    void updateModel(int languageType, ReEnrollmentListener reEnrollmentListener);

    /**
     * generate blob for upgrading recognition model
     *
     * @param languageType   languageType
     * @param keyPhrases     keyPhrases
     * @param blobActionListener blobActionListener
     */
    void generateBlob(int languageType, List<String> keyPhrases,
                             GenerateBlobAction.GenerateBlobActionListener blobActionListener);

    /**
     * 获取注册引擎版本号
     *
     * @return String
     */
    String getVersion();

    /**
     * Update sensitivity parameter
     *
     * @param parameter parameter
     */
    void setSensitivityParameter(String parameter);
}
