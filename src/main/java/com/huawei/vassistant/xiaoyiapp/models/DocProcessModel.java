package com.huawei.vassistant.xiaoyiapp.models;

import com.huawei.vassistant.xiaoyiapp.bean.doc.DocBean;

/**
 * provide doc upload、download、cancel dispose capability
 *
 */
public interface DocProcessModel {
    /**
     * Upload the document to obtain the OBS path by identifying the file id
     * 1. Check the validity of documents
     * 2. Obtain obs link from CGS
     * 3. Upload the original file
     *
     * @param docAnalysisBean file bean
     */
    void uploadDoc(DocBean docAnalysisBean);

    /**
     * cancel the countdown for upload operation
     *
     */
    void cancelCountDownTimer();

    /**
     * download doc by docId
     *
     * @param docAnalysisBean doc file bean
     */
    void downloadDoc(DocBean docAnalysisBean);

    /**
     * cancel upload doc by docId
     *
     * @param docAnalysisBean doc file bean
     */
    void cancelUpload(DocBean docAnalysisBean);
}
