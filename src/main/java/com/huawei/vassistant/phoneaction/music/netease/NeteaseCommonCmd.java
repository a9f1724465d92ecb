/*
 * Opens a music app by sending a view intent whose URI carries a URL-encoded JSON start command
 * naming the calling package. Returns 0 once startActivity has been called, and -1 for a null
 * context, an empty package name or any of the caught exceptions.
 */
package com.huawei.vassistant.phoneaction.music.netease;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Music commands supported by Cloud Music.
 *
 */
public class NeteaseCommonCmd {

    /**
     * Starts Netease Cloud Music.
     *
     * @param context           Context information
     * @return int
     */
    public static int startNeteaseCloudMusic(Context context) {
        try {
            if (context != null && !TextUtils.isEmpty(context.getPackageName())) {
                String dataString = "cmapi://music.163.com/aidl?p=%s";
                String packageName = context.getPackageName();
                JSONObject data = new JSONObject();
                data.put("cmd", "start");
                data.put("action", 0);
                data.put("packageName", packageName);
                // The JSON {"cmd":"start","action":0,"packageName":...} is URL-encoded as UTF-8 so
                // braces, quotes and colons survive as the p query value; for example "{" becomes
                // "%7B".
                String param = URLEncoder.encode(data.toString(), "utf-8");
                // Locale.ENGLISH keeps the formatting independent of the device locale; %s just
                // inserts the encoded text.
                String uri = String.format(Locale.ENGLISH, dataString, param);

                // Restrict the view intent to the Netease Cloud Music package.
                Intent intent = new Intent();
                // NEW_TASK is needed because the context passed in may not be an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(uri));
                intent.setPackage("com.netease.cloudmusic");
                context.startActivity(intent);
                return 0;
            }
        } catch (ActivityNotFoundException | SecurityException | JSONException |
                UnsupportedEncodingException e) {
            VaLog.e("NeteaseCommonCmd", "[startNetease] exception");
        }
        // Reached when the guard fails or after an exception has been logged.
        return -1;
    }
}
