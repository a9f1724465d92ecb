/*
 * Answers calls from other apps and hands back a reply Bundle that carries a boolean "result" on
 * each path that returns. call() refuses requests without extras or without a context. It handles
 * "showDialog" before anything else, because that method carries no callId. Every other method
 * needs a positive long "callId" and goes to a helper that writes into the same reply Bundle.
 * openFile serves read-only descriptors for audio files in the call assistant directory whose
 * names are digits followed by ".aac".
 */
package com.huawei.vassistant.callassistant;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.huawei.vassistant.base.storage.VaProvider;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callassistant.bean.CallRecordBean;
import com.huawei.vassistant.callassistant.constants.CallAssistantConstants;
import com.huawei.vassistant.callassistant.db.CallRecordRepository;
import com.huawei.vassistant.callassistant.setting.recorddetail.CallRecordDetailActivity;
import com.huawei.vassistant.callassistant.ui.view.CallAssistantSwitchDialog;
import com.huawei.vassistant.callassistant.util.CallAssistantReportUtil;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;
import com.huawei.vassistant.phonebase.util.ActivityUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 外部应用的provider
 * 接受第三方应用调用
 */
public class CallAssistantProvider extends VaProvider {
    /**
     * Accepts only one or more ASCII digits followed by ".aac": "42.aac" matches, while "a42.aac",
     * "42.aac.bak" or "../42.aac" do not.
     */
    public static final Pattern audioFileNamePattern;

    static {
        audioFileNamePattern = Pattern.compile("^[0-9]+\\.aac$");
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        Bundle bundle = new Bundle();
        // A missing extras Bundle or context still gets a non-null reply, with result false,
        // rather than null.
        if (extras == null || getContext() == null) {
            VaLog.d("CallAssistantProvider", "bundle is null");
            bundle.putBoolean("result", false);
            return bundle;
        }

        // 先判断 method 是否是没有 callId 调用
        if (TextUtils.equals(method, "showDialog")) {
            postShowDialog(extras, bundle);
            return bundle;
        }

        long callId;
        try {
            // Bundle.getLong returns 0 when the key is absent, so a missing callId fails the check
            // below. The catch turns any RuntimeException raised while reading the extras into
            // result false.
            callId = extras.getLong("callId");
            if (callId <= 0) {
                bundle.putBoolean("result", false);
                return bundle;
            }
        } catch (RuntimeException e) {
            VaLog.error("CallAssistantProvider", "getBundleExtra is error");
            bundle.putBoolean("result", false);
            return bundle;
        }
        VaLog.d("CallAssistantProvider", "call method {} callId {}", method, callId);
        // Method names are matched exactly and case-sensitively; any other name gets result false.
        switch (method) {
            case "startRecordDetailActivity":
                startRecordDetail(bundle, callId);
                break;
            case "deleteRecord":
                deleteRecord(bundle, callId);
                break;
            case "getRecordById":
                writeAudioPath(bundle, callId);
                break;
            case "getAudio":
                writeAudioUri(bundle, callId);
                break;
            default:
                VaLog.error("CallAssistantProvider", "unknown method");
                bundle.putBoolean("result", false);
                break;
        }
        return bundle;
    }

    public final boolean isValidAudioFileName(String fileName) {
        // TextUtils.isEmpty treats both null and "" as empty, so neither reaches the matcher.
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }

        return audioFileNamePattern.matcher(fileName)
            .matches();
    }

    public final void startRecordDetail(Bundle bundle, long callId) {
        Intent intent = new Intent(getContext(), CallRecordDetailActivity.class);
        intent.putExtra("callId", callId);
        // With CLEAR_TOP, if a detail activity is already in the task, the activities above it are
        // cleared and that instance is brought forward instead of a second one being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ActivityUtil.startActivityWithAnimation(getContext(), intent);
        CallAssistantReportUtil.reportFromSource("2");
        // Here true only means the start was requested; it does not confirm that the screen is
        // shown.
        bundle.putBoolean("result", true);
    }

    public final void deleteRecord(Bundle bundle, long callId) {
        CallRecordBean callRecordBean = CallRecordRepository.getInstance().getRecord(callId);
        if (callRecordBean == null) {
            bundle.putBoolean("result", false);
            return;
        }

        // The lookup above is synchronous, but the delete runs asynchronously, so true means the
        // deletion was scheduled for an existing record, not that it has finished.
        CallAssistantUtil.deleteRecordsAsync(Collections.singletonList(callRecordBean));
        bundle.putBoolean("result", true);
    }

    public final void writeAudioPath(Bundle bundle, long callId) {
        CallRecordBean record = CallRecordRepository.getInstance().getRecord(callId);
        if (record == null) {
            bundle.putBoolean("result", false);
            return;
        }

        // Returns the stored path string as is, whereas getAudio puts a content URI string under
        // the same "audioPath" key.
        bundle.putString("audioPath", record.getAudioPath());
        bundle.putBoolean("result", true);
    }

    public final void writeAudioUri(Bundle bundle, long callId) {
        // The file name comes from the id, so callId 42 gives "<dir>/42.aac", the same name shape
        // that audioFileNamePattern accepts.
        File audioFile = new File(CallAssistantConstants.Setting.callAssistantDir
            + File.separator + callId + ".aac");
        if (audioFile.exists()) {
            Uri uri = FileProvider.getUriForFile(getContext(), "com.huawei.vassistant.voiceui.provider.callrecords",
                audioFile);
            bundle.putString("audioPath", uri.toString());
            bundle.putBoolean("result", true);
        } else {
            bundle.putBoolean("result", false);
        }
    }

    public final void showSwitchDialog() {
        new CallAssistantSwitchDialog(getContext()).showDialog();
    }

    public final void postShowDialog(@NonNull Bundle extras, Bundle bundle) {
        // Shows the dialog by posting to the main handler, since a provider call from another
        // process runs on a binder thread. Result true is set before the dialog appears.
        AppExecutors.getMainHandler().post(this::showSwitchDialog);
        bundle.putBoolean("result", true);
    }

    @Nullable
    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode)
        throws FileNotFoundException {
        VaLog.debug("CallAssistantProvider", "openFile {}", uri);
        List<String> pathSegments = uri.getPathSegments();
        // Needs exactly two path segments: "/dir/42.aac" gives ["dir", "42.aac"], and only the
        // second is used as the file name. The first segment is not checked.
        if (pathSegments == null || pathSegments.size() != 2) {
            return null;
        }
        String fileName = pathSegments.get(1);
        if (!isValidAudioFileName(fileName)) {
            return null;
        }

        File file = new File(CallAssistantConstants.Setting.callAssistantDir + File.separator + fileName);
        if (!file.exists()) {
            return null;
        }

        // Whatever mode is requested, the descriptor is opened read-only.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }
}
