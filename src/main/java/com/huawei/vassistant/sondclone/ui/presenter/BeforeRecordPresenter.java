package com.huawei.vassistant.sondclone.ui.presenter;

import android.content.Intent;

import com.huawei.tts.voiceclone.bean.JsonRootBean;

import java.util.List;

/**
 * record presenter
 */
public interface BeforeRecordPresenter {
    /**
     * 获取语料
     * @param list 语料
     */
    void getCorpus(List<JsonRootBean> list);

    /**
     * 任务创建
     */
    void taskCreate(Intent intent);

    /**
     * 模型删除
     */
    void onModelDeleteSuccess();

    /**
     * getShareData
     * @param intent intent
     */
    void getShareData(Intent intent);
}
