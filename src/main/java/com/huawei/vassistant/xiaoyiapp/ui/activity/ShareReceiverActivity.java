/*
 * Receives ACTION_SEND shares from other apps and forwards them to XiaoYiAppMainActivity. The
 * activity has no UI, and every path through onCreate ends in finish(). An intent flagged by
 * SafeIntent as an oversized payload is dropped. So is any intent whose action or MIME type is
 * unsupported, or that fails the privacy and permission check. For an accepted share, the shared
 * text or stream URI is truncated and stored in MemoryCache under the extra's name. The main
 * activity is then started with only the action and type set, so it must read the payload back
 * from MemoryCache. A report session tagged with the caller's package is opened as well.
 */
package com.huawei.vassistant.xiaoyiapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.SignatureUtils;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.xiaoyiapp.util.ShareReceiverUtil;
import com.huawei.vassistant.xiaoyiapp.util.SummaryReportUtils;

/**
 * 进程分享入口
 */
public class ShareReceiverActivity extends Activity {
    private static final String TAG = "ShareReceiverActivity";

    /**
     * Serves as both the extra key read from the incoming intent and the MemoryCache key the main
     * activity reads back. EXTRA_STREAM below does the same for URIs.
     */
    private static final String EXTRA_TEXT = "android.intent.extra.TEXT";

    private static final String EXTRA_STREAM = Intent.EXTRA_STREAM;

    /**
     * The limit is counted in Java chars and applies to both shared text and URI strings.
     */
    private static final int MAX_TEXT_LENGTH = 2000;

    private static final String TEXT = "text/";

    private static final String IMAGE = "image/";

    private static final String PDF = "application/pdf";

    private static final String DOC = "application/msword";

    private static final String MOC_OPENXML =
        "application/vnd.openxmlformats-officedocument.wordprocessingml.document";

    /**
     * Empty or null types are rejected. Image and text types match by prefix and the three
     * document types by exact equality. For example, "image/png" and "text/plain" pass, while
     * "video/mp4" fails.
     */
    public final boolean isSupportedMimeType(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return false;
        }
        return mimeType.startsWith(IMAGE) || PDF.equals(mimeType) || DOC.equals(mimeType)
            || MOC_OPENXML.equals(mimeType) || mimeType.startsWith(TEXT);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Captured once and passed to the report session started after a successful forward.
        String callerPkg = SignatureUtils.getActivityCallerPackage(this);
        VaLog.verbose(TAG, "onCreate, callerPkg:{}", callerPkg);
        super.onCreate(savedInstanceState);
        // A missing launch intent is replaced with an empty Intent so SafeIntent always wraps a
        // non-null intent.
        SafeIntent safeIntent = new SafeIntent(getIntent() == null ? new Intent() : getIntent());
        if (safeIntent.hasIntentBomb()) {
            VaLog.i(TAG, "intent has oom-risk");
            // Replaces the stored intent so nothing that later calls getIntent() reads the flagged
            // payload.
            setIntent(new Intent());
            finish();
            return;
        }
        String action = safeIntent.getAction();
        String type = safeIntent.getType();

        if (Intent.ACTION_SEND.equals(action) && isSupportedMimeType(type)) {
            // Written into the wrapped intent before the privacy check so that the check sees it.
            safeIntent.putExtra("skip_wake_up_enroll_page", FeatureCustUtil.isXiaoyiApp);
            if (!ZiriUtil.isPassPrivacyAndPermissions(this, 37, safeIntent)) {
                finish();
                return;
            }

            // The payload is not copied into this intent. It travels through MemoryCache, filled
            // by the handlers below before the start call.
            Intent outIntent = new Intent(AppConfig.getAppContext(), XiaoYiAppMainActivity.class);
            outIntent.setAction(Intent.ACTION_SEND);
            outIntent.setType(type);

            // type cannot be null here because isSupportedMimeType already returned true for it.
            if (type.startsWith(TEXT)) {
                handleTextIntent(safeIntent);
            } else {
                handleStreamIntent(safeIntent);
            }

            // The main activity is started even when handleStreamIntent rejected the URI; in that
            // case this call has put nothing into the cache.
            AmsUtil.startActivity(AppConfig.getAppContext(), outIntent);
            SummaryReportUtils.startReportSession(1, callerPkg);
            finish();
        } else {
            VaLog.i(TAG, "invalid action:{}, type:{}", action, type);
            finish();
        }
    }

    /**
     * If a text share has no text extra, the URI in EXTRA_STREAM is tried instead, which covers
     * text files shared as streams. Non-empty text longer than 2000 chars keeps only its first
     * 2000; for example, 2500 chars become chars 0 to 1999.
     */
    public final void handleTextIntent(Intent safeIntent) {
        String sharedText =
            SecureIntentUtil.getStringExtraOrDefault(safeIntent, EXTRA_TEXT, "");
        if (TextUtils.isEmpty(sharedText)) {
            handleStreamIntent(safeIntent);
        } else {
            VaLog.verbose(TAG, "share text size:{}", sharedText.length());
            if (sharedText.length() > MAX_TEXT_LENGTH) {
                sharedText = sharedText.substring(0, MAX_TEXT_LENGTH);
            }
            MemoryCache.put(EXTRA_TEXT, sharedText);
        }
    }

    /**
     * The stream extra is turned into a string through toString(), and a missing extra becomes "".
     * The string is capped at 2000 chars before parsing, and it is cached only if
     * ShareReceiverUtil accepts the parsed Uri.
     */
    public final void handleStreamIntent(Intent safeIntent) {
        Parcelable intentParcelable =
            SecureIntentUtil.getParcelableExtra(safeIntent, EXTRA_STREAM);
        String imageUriStr = intentParcelable == null ? "" : intentParcelable.toString();
        VaLog.verbose(TAG, "share uri size:{}", imageUriStr.length());
        if (!TextUtils.isEmpty(imageUriStr)) {
            // Takes the smaller of the length and 2000. A 2500-char URI is cut to 2000, while a
            // 40-char one is left whole.
            int index = imageUriStr.length() > 2000 ? 2000 : imageUriStr.length();
            imageUriStr = imageUriStr.substring(0, index);
        }
        Uri contentUri = Uri.parse(imageUriStr);
        if (!ShareReceiverUtil.isValidUri(contentUri)) {
            VaLog.warn(TAG, "unsupported uri");
            return;
        }
        MemoryCache.put(EXTRA_STREAM, imageUriStr);
    }
}
