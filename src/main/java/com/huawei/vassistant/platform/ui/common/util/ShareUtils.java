/*
 * Launches shares of web links, text and files to chat apps, SMS and the system chooser, and
 * builds the thumbnail bytes that a WeChat link card carries. The WeChat and QQ SDK handles live
 * in static fields shared by every instance. Each handle is created lazily, only after the privacy
 * check passes, and the share methods trigger that creation themselves. For a WeChat link, the
 * thumbnail is loaded on a worker pool with a three-second wait, falls back to a bundled icon, and
 * is re-encoded until it fits 32 KB. Text and file shares build explicit or chooser intents and
 * pass them to AmsUtil.startActivitySafely.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.mainui.model.ShareInfo;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IllegalFormatConversionException;
import java.util.List;
import java.util.Locale;
import java.util.MissingFormatArgumentException;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ShareUtils {
    /**
     * Seconds that loadBitmapWithGlide waits for the background load before giving up and
     * returning null.
     */
    private static final long THREE_SECONDS = 3L;
    /**
     * Upper bound in bytes (32 x 1024 = 32768) for the encoded thumbnail placed in a WeChat
     * message.
     */
    private static final int SHARE_IMAGE_MAX_BYTE = 32 * 1024;
    private static final int FULL_QUALITY = 100;
    /**
     * Amount the JPEG quality drops per retry in compressThumbnail; reaching this value also ends
     * the retry loop.
     */
    private static final int QUALITY_STEP = 10;
    /**
     * Share-type codes used by the share methods: 1 and 5 pick QQ targets, 2 picks the WeChat chat
     * scene and 3 picks SMS. shareToWeChat treats any value other than 2 as the timeline scene.
     */
    private static final int SHARE_TYPE_QQ_TALK = 1;
    private static final int SHARE_TYPE_WECHAT = 2;
    private static final int SHARE_TYPE_SMS = 3;
    private static final int SHARE_TYPE_QZONE = 5;
    /**
     * Package whose handlers shareTextExcludingWeChat drops, and the explicit package for WeChat
     * text shares in shareText.
     */
    private static final String WE_PACKAGE = "com.tencent.mm";
    private static final String APP_ID = "YOUR_QQ_APP_ID";
    private static final String SHARE_LOG_TAG = "ShareUtils";
    private static final String WE_CHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Static, so one SDK handle is shared by all ShareUtils instances; it stays null until
     * initQQSdk succeeds.
     */
    public static Tencent qqApi;
    /**
     * Static WeChat handle that stays null until initWeChatSdk succeeds; callers must allow for
     * null, because a refused privacy check or an init exception leaves it unset.
     */
    public static IWXAPI wxApi;

    /**
     * This method is used to get instance.
     *
     * @return ShareUtils
     */
    public static ShareUtils getInstance() {
        return ShareUtilsHolder.get();
    }

    /**
     * This method is used to get the weChat api, initializing the sdk if needed.
     *
     * @return the weChat api, or null if it could not be initialized
     */
    public IWXAPI getWxApi() {
        // Lazy init on first use; the return value is still null when the privacy check fails or
        // initialization throws.
        if (wxApi == null) {
            initWeChatSdk();
        }
        return wxApi;
    }

    /**
     * This method is used to init weChat sdk.
     */
    public void initWeChatSdk() {
        // Checked before anything else, so no SDK object is created until privacy has been agreed.
        if (!PrivacyHelper.isPrivacyAgreed()) {
            VaLog.error(SHARE_LOG_TAG, "init weChat sdk error Privacy is not agreed.");
            return;
        }
        try {
            if (wxApi != null) {
                VaLog.d(SHARE_LOG_TAG, "weChat initialized");
                return;
            }
            // Built from the application context rather than a caller's context, so the static
            // handle holds no Activity.
            wxApi = WXAPIFactory.createWXAPI(AppConfig.getAppContext(), WE_CHAT_APP_ID, false);
            wxApi.registerApp(WE_CHAT_APP_ID);
            VaLog.d(SHARE_LOG_TAG, "weChat init success");
        } catch (IllegalStateException e) {
            VaLog.error(SHARE_LOG_TAG, "weChat init exception");
        }
    }

    /**
     * This method is used to init QQ sdk.
     */
    public void initQQSdk() {
        if (!PrivacyHelper.isPrivacyAgreed()) {
            VaLog.error(SHARE_LOG_TAG, "initQQSdk error Privacy is not agreed.");
            return;
        }
        try {
            if (qqApi != null) {
                VaLog.d(SHARE_LOG_TAG, "initQQSdk initialized");
                return;
            }
            // Marks permission as granted for the QQ SDK before the instance is created; this runs
            // only after the privacy check above has passed.
            Tencent.setIsPermissionGranted(true);
            qqApi = Tencent.createInstance(APP_ID, AppConfig.getAppContext());
            VaLog.d(SHARE_LOG_TAG, "initQQSdk init success");
        } catch (IllegalStateException e) {
            VaLog.error(SHARE_LOG_TAG, "initQQSdk init exception");
        }
    }

    /**
     * This method is used to share to wechat.
     *
     * @param context the context
     * @param shareInfo the weChat share info
     * @param type the share type
     */
    public void shareToWeChat(Context context, ShareInfo shareInfo, int type) {
        // A missing handle does not stop the share here; the request is still built and is skipped
        // only at send time if the handle is still null.
        if (wxApi == null) {
            initWeChatSdk();
        }
        if (shareInfo == null || context == null) {
            VaLog.error(SHARE_LOG_TAG, "context or attrs is null!");
            return;
        }
        WXWebpageObject webpageObject = new WXWebpageObject();
        // A link is required because WXWebpageObject carries only the URL; without one, nothing is
        // shared.
        if (TextUtils.isEmpty(shareInfo.getSharedH5LinkUrl())) {
            VaLog.error(SHARE_LOG_TAG, "shared h5 linkUrl is null");
            return;
        }
        webpageObject.webpageUrl = shareInfo.getSharedH5LinkUrl();
        WXMediaMessage message = new WXMediaMessage(webpageObject);
        message.title = shareInfo.getSharedTitle();
        message.description = shareInfo.getSharedContent();
        // Bundled icon picked by PropertyUtil.isHonor(). It is the fallback thumbnail, and it is
        // what compressThumbnail encodes when the picture cannot be brought under 32 KB.
        Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
                PropertyUtil.isHonor() ? R.drawable.ic_desktop_assistant_yoyo : R.drawable.ic_desktop_assistant);
        // The default icon is used when getSharedPic is empty or when loadShareBitmap returns
        // null, because map then yields an empty Optional. Loading can block this thread for up to
        // three seconds.
        Bitmap thumbIcon = shareInfo.getSharedPic()
                .map(pic -> loadShareBitmap(context, pic))
                .orElse(defaultBitmap);
        message.thumbData = compressThumbnail(thumbIcon, defaultBitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id for this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        // Type 2 sends to a chat session; every other type goes to the timeline scene.
        if (type == SHARE_TYPE_WECHAT) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        try {
            if (wxApi != null) {
                wxApi.sendReq(req);
            }
        } catch (IllegalStateException e) {
            VaLog.error(SHARE_LOG_TAG, "share wechat Moments Exception");
        } catch (MissingFormatArgumentException | IllegalFormatConversionException e) {
            VaLog.error(SHARE_LOG_TAG, "share wechat Title Format Exception");
        } finally {
            // Runs whether or not sending threw. compressThumbnail has already copied the pixels
            // into thumbData, so both bitmaps can be released.
            thumbIcon.recycle();
            defaultBitmap.recycle();
        }
    }

    /**
     * This method is used to share to tencent.
     *
     * @param context the context
     * @param type the type
     * @param qqParam the share param
     */
    public void shareToTencent(Context context, int type, Bundle qqParam) {
        // Handle creation is attempted here, and the share stops without logging if it still
        // fails.
        if (qqApi == null) {
            initQQSdk();
        }
        if (qqApi == null) {
            return;
        }
        // The QQ SDK calls need an Activity, so a context that does not resolve to one ends the
        // share.
        Optional<Activity> optionalActivity = ActivityUtil.findActivity(context);
        if (optionalActivity.isEmpty()) {
            return;
        }
        Activity activity = optionalActivity.get();
        // Only types 1 and 5 do anything; other values fall through with no share and no log.
        if (type == SHARE_TYPE_QQ_TALK) {
            qqApi.shareToQQ(activity, qqParam, new DefaultUiListener());
        } else if (type == SHARE_TYPE_QZONE) {
            qqApi.shareToQzone(activity, qqParam, new DefaultUiListener());
        }
    }

    /**
     * This method is used to share text to QQ, WeChat or sms.
     *
     * @param context the context
     * @param shareType the share type
     * @param shareText the text
     */
    public void shareText(Context context, int shareType, String shareText) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        // The QQ and WeChat cases keep the ACTION_SEND text intent and only pin an explicit
        // component; the SMS case replaces the intent entirely.
        switch (shareType) {
            case SHARE_TYPE_QQ_TALK:
                intent.setComponent(
                    new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
                break;
            case SHARE_TYPE_WECHAT:
                intent.setComponent(
                    new ComponentName(WE_PACKAGE, "com.tencent.mm.ui.tools.ShareImgUI"));
                break;
            case SHARE_TYPE_SMS:
                Uri smsUri = Uri.parse("smsto:");
                // The new SENDTO intent drops the EXTRA_TEXT set above, so the text is passed
                // again under sms_body. Only this branch adds FLAG_ACTIVITY_NEW_TASK.
                intent = new Intent(Intent.ACTION_SENDTO, smsUri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage(PackageNameConst.MMS_PACKAGE);
                intent.putExtra("sms_body", shareText);
                break;
            default:
                // Unknown types return before any activity is started.
                VaLog.error(SHARE_LOG_TAG, "not support share type");
                return;
        }
        AmsUtil.startActivitySafely(context, intent);
    }

    /**
     * This method is used to share text ignore wechat.
     *
     * @param context the context
     * @param shareText the text
     */
    public void shareTextExcludingWeChat(Context context, String shareText) {
        VaLog.d(SHARE_LOG_TAG, "shareToHuaweiShare");
        Intent intentFilter = new Intent();
        intentFilter.setAction(Intent.ACTION_SEND);
        intentFilter.setType("text/plain");
        // Lists every activity that accepts a plain-text ACTION_SEND, so that one explicit intent
        // can be built per handler.
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> infos = packageManager.queryIntentActivities(
            intentFilter, PackageManager.MATCH_DEFAULT_ONLY);
        if (infos.isEmpty()) {
            return;
        }
        List<Intent> shareIntents = new ArrayList<>(infos.size());
        for (ResolveInfo info : infos) {
            ActivityInfo activityInfo = info.activityInfo;
            // Handlers from the WeChat package are dropped, so they never appear in the chooser.
            if (WE_PACKAGE.equals(activityInfo.packageName)) {
                continue;
            }
            Intent innerIntent = new Intent(Intent.ACTION_SEND);
            innerIntent.setType("text/plain");
            innerIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            innerIntent.setPackage(activityInfo.packageName);
            // Each intent names the exact activity and carries the text, so each resolved handler
            // gets its own chooser entry.
            innerIntent.setClassName(activityInfo.packageName, info.activityInfo.name);
            shareIntents.add(innerIntent);
        }
        if (shareIntents.isEmpty()) {
            return;
        }
        // After reversing, the first intent becomes the chooser's main target and the rest become
        // initial intents. Example: resolved A, WeChat, B, C gives [A, B, C], reversed to [C, B,
        // A]; C is the target, and B and A are extra entries.
        Collections.reverse(shareIntents);
        Intent dstIntent = shareIntents.remove(0);
        Optional.ofNullable(Intent.createChooser(dstIntent, "share"))
                .ifPresent(chooser -> startChooserWithIntents(shareIntents, context, chooser));
    }

    /**
     * This method is used to share a file and text, excluding this app from the chooser.
     *
     * @param context the context
     * @param shareText the text
     * @param filePath the share file path
     * @param shareFileType the share file type
     * @param fileProviderAuthority the provider
     */
    public void shareFile(Context context, String shareText, String filePath, String shareFileType,
            String fileProviderAuthority) {
        VaLog.d(SHARE_LOG_TAG, "shareToHuaweiShare");
        // 判断参数是否合法。
        if (context == null) {
            VaLog.error(SHARE_LOG_TAG, "share context empty");
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            VaLog.error(SHARE_LOG_TAG, "share filePath empty");
            return;
        }
        if (TextUtils.isEmpty(shareFileType)) {
            VaLog.error(SHARE_LOG_TAG, "share fileType empty");
            return;
        }
        if (TextUtils.isEmpty(fileProviderAuthority)) {
            VaLog.error(SHARE_LOG_TAG, "share authority empty");
            return;
        }
        // 获取文件Uri。
        Uri fileUri = FileUtil.getFileUri(context, filePath, fileProviderAuthority);
        // The parent intent drives the chooser and also the package query below that finds this
        // app's own handlers. It carries the stream Uri and the read-permission grant.
        Intent parentIntent = new Intent();
        parentIntent.setAction(Intent.ACTION_SEND);
        parentIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        parentIntent.setType(shareFileType);
        parentIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        parentIntent.putExtra("shareType", 0);
        List<Intent> shareIntents = new ArrayList<>();
        // 分享文件
        Intent fileShare = new Intent();
        fileShare.setAction(Intent.ACTION_SEND);
        fileShare.putExtra(Intent.EXTRA_STREAM, fileUri);
        fileShare.putExtra(Intent.EXTRA_TITLE, context.getString(R.string.share_image));
        // setDataAndType places the Uri in the intent data as well as in EXTRA_STREAM.
        fileShare.setDataAndType(fileUri, shareFileType);
        shareIntents.add(fileShare);
        // 分享文本
        if (!TextUtils.isEmpty(shareText)) {
            Intent textShare = new Intent();
            textShare.setAction(Intent.ACTION_SEND);
            textShare.putExtra(Intent.EXTRA_TEXT, shareText);
            textShare.putExtra(Intent.EXTRA_TITLE, context.getString(R.string.share_text));
            textShare.setType("text/plain");
            shareIntents.add(textShare);
        }
        // 发起分享，并排除小艺。
        Intent chooserIntent = Intent.createChooser(parentIntent, context.getString(R.string.skill_share));
        // The file intent and the optional text intent appear as extra chooser entries alongside
        // the parent's targets.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, shareIntents.toArray(new Parcelable[0]));
        List<ComponentName> excludedComponentName = new ArrayList<>();
        List<ResolveInfo> resolveInfoList =
                context.getPackageManager().queryIntentActivities(parentIntent, 0);
        for (ResolveInfo info : resolveInfoList) {
            String packageName = info.activityInfo.packageName;
            // Handlers whose lower-cased package name equals this app's package name are excluded,
            // so the app is not offered as its own share target.
            if (packageName.toLowerCase(Locale.ROOT).equals(context.getPackageName())) {
                excludedComponentName.add(new ComponentName(packageName, info.activityInfo.name));
            }
        }
        ComponentName[] excluded = excludedComponentName.toArray(new ComponentName[0]);
        chooserIntent.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, excluded);
        // CLEAR_TASK together with NEW_TASK starts the chooser in a fresh task. The read-URI grant
        // is set on the chooser as well as on the parent.
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        AmsUtil.startActivitySafely(context, chooserIntent);
    }

    /**
     * Encodes thumbIcon for the WeChat thumbnail. It tries full-quality PNG first; if that exceeds
     * 32768 bytes, it re-encodes as JPEG at quality 100, 90 and so on down to 20, stopping at the
     * first result that fits. The loop ends when quality reaches 10, without encoding at that
     * value. If the result is still too large, it returns defaultBitmap as full-quality PNG, whose
     * size is not checked. A null or recycled input, an IOException or an IllegalStateException
     * gives an empty array.
     */
    public final byte[] compressThumbnail(Bitmap thumbIcon, Bitmap defaultBitmap) {
        if (thumbIcon == null || thumbIcon.isRecycled()) {
            return new byte[0];
        }
        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            // 最高质量压一遍图
            thumbIcon.compress(Bitmap.CompressFormat.PNG, FULL_QUALITY, output);
            // 如果大于32KB则逐步压缩
            for (int quality = FULL_QUALITY;
                 output.toByteArray().length > SHARE_IMAGE_MAX_BYTE && quality != QUALITY_STEP;) {
                // 清除之前的数据
                output.reset();
                thumbIcon.compress(Bitmap.CompressFormat.JPEG, quality, output);
                quality -= QUALITY_STEP;
            }
            // 压缩完后不足32KB返回，超标则读取默认图，质量100重新压缩
            if (output.toByteArray().length > SHARE_IMAGE_MAX_BYTE) {
                output.reset();
                VaLog.error(SHARE_LOG_TAG, "thumb exceeds size limit");
                defaultBitmap.compress(Bitmap.CompressFormat.PNG, FULL_QUALITY, output);
            }
            return output.toByteArray();
        } catch (IOException | IllegalStateException e) {
            VaLog.error(SHARE_LOG_TAG, "bmpToByteArray Exception");
            return new byte[0];
        }
    }

    /**
     * Delegates to loadBitmapWithGlide, so it can block the caller for up to three seconds and
     * returns null on failure.
     */
    public final Bitmap loadShareBitmap(Context context, String pic) {
        return loadBitmapWithGlide(context, pic);
    }

    /**
     * Runs the load on AppExecutors.multiPool and waits at most three seconds. An
     * ExecutionException, an interruption or a timeout is logged and yields null, and so does an
     * empty Optional from the task.
     */
    public final Bitmap loadBitmapWithGlide(Context context, String pic) {
        Future<Optional<Bitmap>> future = AppExecutors.multiPool.submit(() -> loadGlideBitmapOptional(context, pic),
                "getBitmapWithGlide");
        Optional<Bitmap> optionalBitmap = Optional.empty();
        try {
            optionalBitmap = future.get(THREE_SECONDS, TimeUnit.SECONDS);
        } catch (ExecutionException exp) {
            VaLog.error(SHARE_LOG_TAG, "ExecutionException");
        } catch (InterruptedException exp) {
            VaLog.error(SHARE_LOG_TAG, "InterruptedException");
        } catch (TimeoutException exp) {
            VaLog.error(SHARE_LOG_TAG, "getBitmap timeout");
        }
        return optionalBitmap.orElse(null);
    }

    /**
     * Task body for the pooled load. Any exception it throws reaches the waiting caller wrapped in
     * an ExecutionException from Future.get.
     */
    public static Optional<Bitmap> loadGlideBitmapOptional(Context context, String pic) throws Exception {
        return GlideUtils.getBitmap(context, pic);
    }

    /**
     * Attaches the intents as EXTRA_INITIAL_INTENTS and launches the chooser. toArray copies the
     * list, so later changes to the list do not affect the intent.
     */
    public static void startChooserWithIntents(List<Intent> intents, Context context, Intent chooser) {
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[0]));
        AmsUtil.startActivitySafely(context, chooser);
    }

    /**
     *  This class is used to get share instance.
     */
    public static class ShareUtilsHolder {
        /**
         * Created when the JVM initializes the holder class, which it does once under its own
         * lock; the first getInstance call therefore gets the instance without explicit
         * synchronization.
         */
        public static final ShareUtils INSTANCE = new ShareUtils();

        public static ShareUtils get() {
            return INSTANCE;
        }
    }
}
