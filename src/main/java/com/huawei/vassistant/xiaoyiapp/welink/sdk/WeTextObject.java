package com.huawei.vassistant.xiaoyiapp.welink.sdk;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.Nullable;

/**
 * WeTextObject
 *
 */
public class WeTextObject implements WeMediaMessage.IMediaObject {
    private static final String TAG = "WeTextObject";
    private static final int TEXT_MAX_LENGTH = 10240;
    private static final String WE_TEXTOBJECT_TEXT = "wetextobject_text";
    @Nullable
    public String text;

    /**
     * Constructor
     */
    public WeTextObject() {
        this(null);
    }

    @Override
    public String androidType() {
        return "text/*";
    }

    @Override
    public boolean checkArgs() {
        // Length counts UTF-16 chars: 10240 passes, while 10241, an empty string or null fails.
        if (text == null || text.length() == 0 || text.length() > TEXT_MAX_LENGTH) {
            Log.e(TAG, "checkArgs fail, text is invalid");
            return false;
        }
        return true;
    }

    @Override
    public void serialize(Intent intent, boolean isShare) {
        if (isShare) {
            intent.putExtra("android.intent.extra.TEXT", text);
        } else {
            intent.putExtra(WE_TEXTOBJECT_TEXT, text);
        }
    }

    @Override
    public int type() {
        return 1;
    }

    @Override
    public void unserialize(Intent intent) {
        // Reads only the custom key, so text written in share mode is not read back here.
        text = intent.getStringExtra(WE_TEXTOBJECT_TEXT);
    }

    /**
     * Constructor
     *
     * @param text text
     */
    public WeTextObject(@Nullable String text) {
        this.text = text;
    }
}
