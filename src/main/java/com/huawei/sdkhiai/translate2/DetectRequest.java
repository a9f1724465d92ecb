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
        // The null check runs before the field is assigned, so a rejected null keeps the
        // earlier text.
        if(text == null){
            throw new IllegalArgumentException("text can't be null");
        }
        mText = text;
    }
}
