/*
 * Shares text or a web link from the app context through three paths. The first posts a link card
 * to the WeChat Timeline scene through a lazily created SDK client. The second opens a chooser
 * over every app that accepts plain-text ACTION_SEND except WeChat. The third sends text to one
 * fixed component or SMS target picked by a numeric type. The WeChat client is kept in the static
 * wxApi field shared by all instances, and shareWebpage calls initWeChat itself when that field is
 * still null.
 */
package com.huawei.vassistant.voiceui.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;

import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.platform.ui.common.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;
import com.huawei.vassistant.voiceui.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IllegalFormatConversionException;
import java.util.List;
import java.util.MissingFormatArgumentException;
import java.util.Optional;

public class ShareUtils {
    private static final String TAG = "ShareUtils";
    /**
     * The same id is passed both when the client is created and when it is registered.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WEB_PAGE_TYPE = "text/plain";
    /**
     * These three codes are the only values shareByType acts on; any other value is logged and
     * nothing is started.
     */
    private static final int SHARE_QQ = 1;
    private static final int SHARE_WE_CHAT = 2;
    private static final int SHARE_MESSAGE = 3;
    private static final String SCHEME = "smsto:";
    /**
     * Stays null until initWeChat gets past its privacy check and creation does not throw, so
     * callers must allow for a null client.
     */
    public static IWXAPI wxApi;

    private ShareUtils() {

    }

    /**
     * The holder class is initialized on the first call only, so every call returns the same
     * single instance.
     */
    public static ShareUtils getInstance() {
        return ShareUtilsHolder.getInstance();
    }

    /**
     * 初始化微信sdk
     */
    public void initWeChat() {
        // Returns before wxApi is touched when PrivacyUtil.k() is false, so no client is created
        // or registered.
        if (!PrivacyUtil.k()) {
            VaLog.error(TAG, "init weChat sdk error Privacy is not agreed.");
            return;
        }
        try {
            // Repeat calls after a successful init leave the existing client in place.
            if (wxApi != null) {
                VaLog.info(TAG, "weChat initialized");
                return;
            }
            wxApi = WXAPIFactory.createWXAPI(VassistantConfig.getAppContext(), APP_ID, false);
            // 将应用的appId注册到微信
            wxApi.registerApp(APP_ID);
            VaLog.info(TAG, "weChat init success");
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "weChat init exception");
        }
    }

    public void shareWebpage(String webpageUrl, String title) {
        if (wxApi == null) {
            initWeChat();
        }
        Context context = VassistantConfig.getAppContext();
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        // Picks one of two drawables for the thumbnail depending on PropertyUtil.k().
        Bitmap moments = BitmapFactory.decodeResource(context.getResources(),
                PropertyUtil.k() ? R.drawable.icon_voice_circle_honor : R.drawable.icon_voice_circle);
        // bitmapToBytes recycles this bitmap, and a null decode yields empty thumbnail bytes.
        msg.thumbData = bitmapToBytes(moments);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each request its own transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        try {
            // If initialization was skipped or failed, the request is dropped silently.
            if (wxApi != null) {
                wxApi.sendReq(req);
            }
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "share wechat Moments Exception");
        } catch (MissingFormatArgumentException | IllegalFormatConversionException e) {
            VaLog.error(TAG, "share wechat Title Format Exception");
        }
    }

    // 将位图中的像素以字节数组的形式写入字节数组输出流
    public final byte[] bitmapToBytes(Bitmap moments) {
        // Null input gives an empty array rather than null, so thumbData is never null.
        if (moments == null) {
            return new byte[0];
        }
        byte[] bytes;
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            moments.compress(Bitmap.CompressFormat.PNG, 100, bos);
            // Recycles the caller's bitmap, so the caller must not draw or reuse it after this
            // call.
            moments.recycle();
            bytes = bos.toByteArray();
        } catch (IOException e) {
            VaLog.error(TAG, "close Exception");
            bytes = new byte[0];
        }
        return bytes;
    }

    public void shareToHuaweiShare(Context context, String webpageContent) {
        VaLog.info(TAG, "shareToHuaweiShare");
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType(WEB_PAGE_TYPE);
        // Finds the activities that accept a plain-text ACTION_SEND, and the method returns early
        // if there are none.
        List<ResolveInfo> resolveInfos = context.getPackageManager()
                .queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfos.isEmpty()) {
            return;
        }
        List<Intent> targetIntents = new ArrayList<>(resolveInfos.size());
        for (ResolveInfo current : resolveInfos) {
            ActivityInfo activityInfo = current.activityInfo;
            // 过滤微信
            if ("com.tencent.mm".equals(activityInfo.packageName)) {
                continue;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(WEB_PAGE_TYPE);
            intent.putExtra(Intent.EXTRA_TEXT, webpageContent);
            intent.setPackage(activityInfo.packageName);
            // An explicit class makes each chooser entry open exactly that activity.
            intent.setClassName(activityInfo.packageName, current.activityInfo.name);
            targetIntents.add(intent);
        }
        if (targetIntents.isEmpty()) {
            return;
        }
        // Reversal sets which target becomes the chooser's main intent. For example, targets [A,
        // B, C] become [C, B, A], so C is the main intent and B and A go into
        // EXTRA_INITIAL_INTENTS.
        Collections.reverse(targetIntents);
        Optional.ofNullable(Intent.createChooser(targetIntents.remove(0), "share")).ifPresent(chooser -> {
            // This runs after remove(0), so the main intent is not listed twice.
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new Parcelable[0]));
            ActivityUtil.a(context, chooser);
        });
    }

    public void shareByType(Context context, int shareType, String content) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType(WEB_PAGE_TYPE);
        shareIntent.putExtra(Intent.EXTRA_TEXT, content);
        switch (shareType) {
            case SHARE_QQ:
                shareIntent.setComponent(new ComponentName("com.tencent.mobileqq",
                        "com.tencent.mobileqq.activity.JumpActivity"));
                break;
            case SHARE_WE_CHAT:
                shareIntent.setComponent(new ComponentName("com.tencent.mm",
                        "com.tencent.mm.ui.tools.ShareImgUI"));
                break;
            // The SMS branch replaces the intent built above, so the type and EXTRA_TEXT are
            // dropped. The text travels as sms_body instead, with the new-task flag set.
            case SHARE_MESSAGE:
                Uri uri = Uri.parse(SCHEME);
                shareIntent = new Intent(Intent.ACTION_SENDTO, uri);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.setPackage(PackageNameConst.f);
                shareIntent.putExtra("sms_body", content);
                break;
            // Unknown types return before any activity is started.
            default:
                VaLog.error(TAG, "not support share type");
                return;
        }
        ActivityUtil.a(context, shareIntent);
    }

    private static class ShareUtilsHolder {
        private static final ShareUtils INSTANCE = new ShareUtils();

        public static ShareUtils getInstance() {
            return INSTANCE;
        }
    }
}
