/*
 * Copies one recognition session's options from an Intent into public fields. Each value is read
 * under a key from RecognizerIntent, and defaults are filled in so later code doesn't have to
 * check for absent extras.
 */
package com.huawei.ziri.speech;

import android.content.Intent;

import java.text.SimpleDateFormat;

public class SessionParams {
    public boolean needSemantic;

    public String params;

    public String latitude;

    public String longitude;

    public String city;

    public String address;

    public boolean isNeedPunc;

    public int engineType;

    private SimpleDateFormat mYMDFormatter = new SimpleDateFormat("yyyy-MM-dd");

    private SimpleDateFormat mHMSFormatter = new SimpleDateFormat("HH:mm:ss");
    
    /**
     * Missing extras give needSemantic and isNeedPunc true, engineType 7 (ENGINE_TYPE_ASR_16K) and
     * "" for every string field, so an Intent with no extras yields exactly those values. The
     * intent itself must be non-null because it is dereferenced at once.
     */
    public SessionParams(Intent intent) {
        needSemantic = intent.getBooleanExtra(RecognizerIntent.KEY_PARAM_NEED_SEMANTIC, true);
        isNeedPunc = intent.getBooleanExtra(RecognizerIntent.KEY_PARAM_NEED_PUNCTUATION, true);
        params = intent.getStringExtra(RecognizerIntent.KEY_PARAM_PARAMS);
        latitude = intent.getStringExtra(RecognizerIntent.KEY_PARAM_LATITUDE);
        longitude = intent.getStringExtra(RecognizerIntent.KEY_PARAM_LONGITUDE);
        city = intent.getStringExtra(RecognizerIntent.KEY_PARAM_CITY);
        address = intent.getStringExtra(RecognizerIntent.KEY_PARAM_ADDRESS);
        engineType = intent.getIntExtra(RecognizerIntent.KEY_PARAM_WITH_8K_16K_ENGINE,
                RecognizerIntent.ENGINE_TYPE_ASR_16K);
        // getStringExtra returns null for an absent key, so each string field is normalized to ""
        // here.
        if (null == params) {
            params = "";
        }
        if (null == latitude) {
            latitude = "";
        }
        if (null == longitude) {
            longitude = "";
        }
        if (null == city) {
            city = "";
        }
        if (null == address) {
            address = "";
        }
    }
}
