package com.huawei.vassistant.xiaoyiapp.models;

import android.graphics.Bitmap;
import android.net.Uri;

import com.huawei.vassistant.xiaoyiapp.bean.file.DownloadCardInfoBean;
import com.huawei.vassistant.xiaoyiapp.bean.file.UploadCardInfoBean;

/**
 * 文件上传下载推理接口
 *
 */

public interface ImageProcessModel {

    /**
     * 文件下载
     *
     * @param cardInfoBean 用于记录下载文件信息
     * @param requestId    请求id
     */
    void downloadFileFromCloud(DownloadCardInfoBean cardInfoBean, String requestId);

    /**
     * 上传图片并推理
     *
     * @param uploadCardInfo 用于记录上传文件信息
     * @param requestId      请求id
     */
    void uploadBitmapToCloud(UploadCardInfoBean uploadCardInfo, String requestId);

    /**
     * 更新数据
     *
     * @param downLoadCardInfoBeans 下载数据
     */
    void updateDownloadCardInfoBean(DownloadCardInfoBean... downLoadCardInfoBeans);

    /**
     * 获取上传数据信息
     *
     * @param uri          用于读取下载文件数据的uri
     * @param requestId    请求id
     * @param imageContent 其他数据
     * @return 有效数据
     */
    UploadCardInfoBean getUploadCardInfoBean(Uri uri, String requestId, Bitmap imageContent);
}
