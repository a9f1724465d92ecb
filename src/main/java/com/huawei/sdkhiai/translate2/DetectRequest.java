package com.huawei.sdkhiai.translate2;

/**
 * detect request
 */
public class DetectRequest {
    private String mText;

    public String getText(){
        return mText;
    }

    public void setText(String text) {
        // The field is assigned before the null check, so a rejected null still overwrites the
        // earlier text.
        mText = text;
        if(mText == null){
            throw new IllegalArgumentException("text can't be null");
        }
    }
}
