/*
 * Builds a view intent for a fixed deep link with the caller's parameter appended as the extparam2
 * query value, tags it with "cmd" and "packageName" extras, and starts it in a new task inside the
 * one package set on it. Returns -1 when the context, package name or parameter is missing or no
 * activity handles the link, and 0 otherwise.
 */
package com.huawei.vassistant.phoneaction.music.kgmusic;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;

/**
 * Music commands supported by Kugou Music.
 *
 */
public class KgCommonCmd {

    /**
     * Dl startKugouDeepLink.
     *
     * @param mContext          mContext
     * @param packageName       packageName
     * @param extParam          extParam
     * @return int
     */
    public static int startKugouDeepLink(Context mContext, String packageName,
                                         String extParam) {
        try {
            if (mContext == null || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(extParam)) {
                return -1;
            }
            // extParam is appended as it stands, so for "abc" the link ends in "?extparam2=abc".
            String deepLink = "kugou://m.zaltatro.com/home?extparam2=" + extParam;
            Intent intent = new Intent();
            intent.putExtra("cmd", "start");
            intent.putExtra("packageName", packageName);
            // NEW_TASK lets the start succeed from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.zaltatro.android");
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(deepLink));
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            VaLog.e("CommonCmd", "ActivityNotFoundException !!!");
            return -1;
        } catch (SecurityException e) {
            VaLog.e("CommonCmd", "SecurityException !!!");
        }
        return 0;
    }
}
