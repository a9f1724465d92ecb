/*
 * Describes one image-translation job: the Bitmap to translate, a uuid string and an
 * experience-plan flag, on top of the languages and request id from ImageReqBase.
 * PluginAITranslationEngineStub.translateBitmap passes it on to its delegate as given.
 */
package com.huawei.sdkhiai.translate2;

import android.graphics.Bitmap;

public class ImageRequest extends ImageReqBase {

    private Bitmap mImageContent;

    private String mUuid;

    /**
     * False unless setExperiencePlan(true) is called.
     */
    private boolean isExperiencePlan;

    public Bitmap getImageContent() {
        return mImageContent;
    }

    public String getUuid() {
        return mUuid;
    }

    public boolean isExperiencePlan(){
        return isExperiencePlan;

    }

    public void setExperiencePlan(boolean experiencePlan){
        this.isExperiencePlan = experiencePlan;
    }

    public void setImageContent(Bitmap imageContent) {
        mImageContent = imageContent;
    }

    public void setUuid(String uuid) {
        mUuid = uuid;
    }
}
