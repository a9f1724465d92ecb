/*
 * Turns content shared into the app by a send intent into work for the image presenter or the
 * document summary service. processIntent routes on the MIME type. Each branch takes the shared
 * URI or text out of MemoryCache with getAndRemove, which consumes it, so a second read finds
 * nothing. URIs are accepted only from the fixed file-search share authority or from a content
 * provider owned by another package. The actual processing waits in runWhenLoggedIn until the
 * account has a uid.
 */
package com.huawei.vassistant.xiaoyiapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountBean;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountListener;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.ToastUtils;
import com.huawei.vassistant.service.api.summary.DocSummaryService;
import com.huawei.vassistant.voiceui.mainui.floatmic.FloatWindowCountDownUtil;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.presenter.ImageProcessPresenter;

import java.util.Collections;
import java.util.Optional;

/**
 * for ShareReceiverActivity and ImageUnderStandService, etc.
 */
public class ShareReceiverUtil {

    public static Optional<Uri> getStreamUri() {
        // The stream URI is stored as a string under Intent.EXTRA_STREAM and is removed by this
        // read. An empty or rejected value gives an empty Optional.
        String sharedUriString = MemoryCache.getAndRemove(Intent.EXTRA_STREAM, "");
        if (TextUtils.isEmpty(sharedUriString)) {
            return Optional.empty();
        }
        VaLog.debug("ShareReceiverUtil", "process stream uri:{}", sharedUriString);
        Uri sharedUri = Uri.parse(sharedUriString);
        if (!isValidUri(sharedUri)) {
            VaLog.error("ShareReceiverUtil", "invalid uri");
            return Optional.empty();
        } else {
            return Optional.of(sharedUri);
        }
    }

    public static boolean isValidUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        String authority = uri.getAuthority();
        // The fixed file-search share authority is accepted without resolving its provider.
        if (TextUtils.equals(authority, "com.huawei.vassistant.filesearchshare.provider")) {
            return true;
        }

        Context context = AppConfig.getAppContext();
        // Any other authority must resolve to a provider owned by a different package. A null
        // authority, or a provider that does not resolve, ends as false.
        return Optional.ofNullable(authority)
            .map(auth -> resolveProvider(context, auth))
            .map(ShareReceiverUtil::isExternalProvider)
            .orElse(false);
    }

    public static ProviderInfo resolveProvider(Context context, String auth) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return new ProviderInfo();
        }
        // resolveContentProvider returns null when no provider matches, and the Optional chain in
        // isValidUri turns that into false.
        return packageManager.resolveContentProvider(auth, 131200);
    }

    public static Boolean isExternalProvider(ProviderInfo providerInfo) {
        return !TextUtils
            .equals(AppConfig.getAppContext().getPackageName(), providerInfo.packageName);
    }

    /**
     * Process file uri
     */
    public static void processFileUri(Optional<Uri> optionalUri, String now, String sourceTag) {
        // The float window removal timer is cancelled before any checks, so it stays cancelled
        // even when the same-file case returns early.
        FloatWindowCountDownUtil.getInstance().cancelRemoveFloatWindowTimer();
        int refQaModeStatus = VoiceSession.getRefQaMode();
        String refQaModeUri = MemoryCache.get("REF_QA_MODE_URI", "");
        // optionalUri must hold a value. The callers here get it from getStreamUri and check
        // isPresent first.
        Uri uri = optionalUri.get();
        String uriPath = DocAccessUtil.getPathFromUri(AppConfig.getAppContext(), uri);
        boolean isSameUri = TextUtils.equals(uriPath, refQaModeUri);
        VaLog.info("ShareReceiverUtil","refQaModeStatus {} isSameUri {}", refQaModeStatus, isSameUri);
        // In ref QA mode (any non-zero status), sharing the file whose path equals the cached
        // REF_QA_MODE_URI shows a toast and stops without reprocessing the file.
        if (refQaModeStatus != 0 && isSameUri){
            VaLog.error("ShareReceiverUtil","is same file in RefQaMode return;");
            ToastUtils.showOverlayToast(AppConfig.getAppContext().getString(R.string.ref_qa_mode_same_file_exit));
            return;
        }

        VoiceRouter.createService(DocSummaryService.class)
            .processUri(now, optionalUri.get(), sourceTag);
    }

    public static void updatePresenterImage(Optional<Uri> optionalUri, String sourceTag,
        ImageProcessPresenter imageProcessPresenter) {
        imageProcessPresenter.updateLocalData(optionalUri.get(), 1, sourceTag);
    }

    public static void updateImageWhenPresent(ImageProcessPresenter imageProcessPresenter,
        Optional<Uri> optionalUri, String sourceTag) {
        // A null presenter is skipped, so nothing is updated.
        Optional.ofNullable(imageProcessPresenter).ifPresent(presenter -> {
            updatePresenterImage(optionalUri, sourceTag, presenter);
        });
    }

    public static void processSharedText(String sharedText, String now) {
        // The float window timer is cancelled only when DocSummaryService accepts the text.
        // Otherwise a link-invalid toast is shown.
        if (VoiceRouter.createService(DocSummaryService.class)
            .processText(sharedText, false, now)) {
            FloatWindowCountDownUtil.getInstance().cancelRemoveFloatWindowTimer();
        } else {
            ToastUtil.showEmuiToastByResId(R.string.toast_summary_link_invalid, 0);
        }
    }

    public static void runWhenLoggedIn(Runnable action) {
        HmsService hmsService = VoiceRouter.createService(HmsService.class);
        // A non-empty uid counts as logged in, and the action runs at once on the caller's thread.
        if (!TextUtils.isEmpty(hmsService.getAccount().getUid())) {
            if (action != null) {
                action.run();
            }
            return;
        }
        // Otherwise the action waits for an account refresh that carries both an access token and
        // a uid. A refresh missing either one returns early and leaves the listener registered.
        hmsService.registerAccountListenerSimple(new HmsAccountListener() {
            @Override
            public void onAccountRefresh(@NonNull HmsAccountBean hmsAccountBean) {
                if (TextUtils.isEmpty(hmsAccountBean.getAccessToken()) || TextUtils.isEmpty(hmsAccountBean.getUid())) {
                    return;
                }
                String hiVoiceActivity = "com.huawei.vassistant.xiaoyiapp.ui.activity.XiaoYiAppMainActivity";
                // The action runs only if the main activity is on top at that moment. The listener
                // is removed after the first complete refresh whether or not the action ran.
                if (action != null && AmsUtil
                    .isTopActivityInList(Collections.singletonList(hiVoiceActivity), true)) {
                    action.run();
                }
                hmsService.unregisterAccountListener(this);
            }
        });
    }

    /**
     * process {@link Intent}
     * @param activity activity
     * @param realIntent realIntent
     * @param imageProcessPresenter imageProcessPresenter
     * @param sourceTag sourceTag
     * @return true if process, else false
     */
    public static boolean processIntent(Activity activity, Intent realIntent,
        ImageProcessPresenter imageProcessPresenter, String sourceTag) {
        if (realIntent == null) {
            // A null intent is replaced by an empty one so getAction and getType can be called. It
            // then falls through to false.
            realIntent = new Intent();
        }
        String action = realIntent.getAction();
        String type = realIntent.getType();

        // Only ACTION_SEND with a non-empty type is handled. image/ types go to the presenter,
        // text/ types to text sharing, and any other type to file sharing.
        if (Intent.ACTION_SEND.equals(action) && !TextUtils.isEmpty(type)) {
            VaLog.info("ShareReceiverUtil", "processIntent type:{}", type);
            if (type.startsWith("image/")) {
                return processImageShare(imageProcessPresenter, sourceTag);
            } else if (type.startsWith("text/")) {
                return processTextShare(activity, type, sourceTag);
            } else {
                return processFileShare(activity, type, sourceTag);
            }
        }

        return false;
    }

    public static boolean processFileShare(Activity activity, String type, String now) {
        Optional<Uri> optionalUri = getStreamUri();
        if (!optionalUri.isPresent()) {
            return false;
        }
        // Returns true once a URI is found, even when the storage permission check fails and
        // nothing is run.
        if (PermissionAdapter.checkStoragePermission(26000, activity)) {
            runWhenLoggedIn(() -> processFileUri(optionalUri, type, now));
        }
        return true;
    }

    public static boolean processImageShare(ImageProcessPresenter imageProcessPresenter,
        String now) {
        Optional<Uri> optionalUri = getStreamUri();
        if (!optionalUri.isPresent()) {
            return false;
        }
        // The presenter is checked for null only when the deferred action runs, inside
        // updateImageWhenPresent.
        runWhenLoggedIn(() -> updateImageWhenPresent(imageProcessPresenter, optionalUri, now));
        return true;
    }

    public static boolean processTextShare(Activity activity, String type, String now) {
        String sharedText = MemoryCache.getAndRemove(Intent.EXTRA_TEXT, "");
        // A text share without EXTRA_TEXT falls back to file handling. For example, a text/plain
        // share that carries only a stream URI is treated as a file.
        if (TextUtils.isEmpty(sharedText)) {
            return processFileShare(activity, type, now);
        }
        VaLog.debug("ShareReceiverUtil", "share text:{}", sharedText);
        runWhenLoggedIn(() -> processSharedText(sharedText, now));
        return true;
    }
}
