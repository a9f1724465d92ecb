/*
 * Static helpers behind the file search UI. They convert SDK IndexData into FileBean objects,
 * check that a file exists and that storage permission is granted before opening or sharing it,
 * and turn paths into content URIs through the app's file-search FileProvider. Sharing uses
 * ACTION_SEND for one file and ACTION_SEND_MULTIPLE for several. Analysis finishes the view's
 * activity and leaves summarization to run when the lock-base activity next resumes. Click and
 * result-code analytics are sent with the account's uid hash, and a static currentEntry holds the
 * file view entry for callers through its accessors.
 */
package com.huawei.vassistant.xiaoyiapp.filesearch;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.filesdk.OutputParameter;
import com.huawei.nb.searchmanager.client.model.IndexData;
import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.platform.ui.common.base.AbstractLockBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.StringUtils;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.service.api.summary.DocSummaryService;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.filesearch.bean.FileBean;
import com.huawei.vassistant.xiaoyiapp.filesearch.bean.FileViewEntry;
import com.huawei.vassistant.xiaoyiapp.util.SummaryReportUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 文件搜索业务相关工具
 *
 */
public class FileSearchUtil {
    /**
     * A single mutable static shared by every caller, reached through setCurrentEntry and
     * getCurrentEntry.
     */
    public static FileViewEntry currentEntry;

    /**
     * The checks run in order: empty path, missing file, then WRITE_EXTERNAL_STORAGE permission.
     * Each failure shows its own toast and returns false.
     */
    public static boolean checkFileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            ToastUtil.showEmuiToastByResId(R.string.file_not_fount, 1);
            return false;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            ToastUtil.showEmuiToastByResId(R.string.file_not_fount, 1);
            return false;
        }
        Context context = AppConfig.getAppContext();
        if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ToastUtil.showEmuiToastByResId(R.string.file_open_no_permission, 1);
            return false;
        }
        return true;
    }

    /**
     * A null list gives a new empty list. Otherwise each IndexData becomes one bean, in input
     * order.
     */
    public static List<FileBean> convertToFileBeans(List<IndexData> indexDataList, boolean cloud) {
        if (indexDataList == null) {
            return new ArrayList<>();
        }
        List<FileBean> fileBeans = new ArrayList<>();
        for (IndexData data : indexDataList) {
            Map<String, Object> values = data.getValues();
            FileBean bean = new FileBean();
            // Cloud data uses bean type 0 and the suggest_* keys. Local data, in the else branch,
            // uses type 1 and the title, size and modifiedDate keys.
            if (cloud) {
                bean.setBeanType(0);
                bean.setFilePath(String.valueOf(values.getOrDefault("_data", "")));
                bean.setSource(OutputParameter.getFileSource(bean.getFilePath()));
                bean.setFileSize(NumberUtil.parseInt(String.valueOf(values.getOrDefault("suggest_text_2", "0"))));
                // A modify time that cannot be parsed falls back to 0.
                bean.setModifyTime(NumberUtil.parseLongOrDefault(
                    String.valueOf(values.getOrDefault("lastModifiedTime", "")), 0L));
                String content = String.valueOf(values.getOrDefault("content", ""));
                // Content is cut to its first 100 characters before trimming, so a 250-character
                // snippet is stored as at most 100 characters.
                if (content.length() > 100) {
                    content = content.substring(0, 100);
                }
                bean.setFileContent(StringUtils.trimToEmpty(content));
                String title = String.valueOf(values.getOrDefault("h_title", ""));
                // The name falls back from "h_title" to "suggest_text_1" when the first is empty.
                if (TextUtils.isEmpty(title)) {
                    title = String.valueOf(values.getOrDefault("suggest_text_1", ""));
                }
                bean.setFileName(title);
                bean.setMimeType(String.valueOf(values.getOrDefault("suggest_intent_extra_data", "")));
            } else {
                bean.setBeanType(1);
                String title = String.valueOf(values.getOrDefault("h_title", ""));
                if (TextUtils.isEmpty(title)) {
                    title = String.valueOf(values.getOrDefault("title", ""));
                }
                bean.setFileName(title);
                // For local data, the "title" value is the fallback name and also serves as the
                // file path.
                bean.setFilePath(String.valueOf(values.getOrDefault("title", "")));
                bean.setUniqueIdentifier(String.valueOf(values.getOrDefault("uniqueIdentifier", "")));
                bean.setModifyTime(NumberUtil.parseLongOrDefault(String.valueOf(values.getOrDefault("modifiedDate", "")),
                    0L));
                bean.setFileSize(NumberUtil.parseInt(String.valueOf(values.getOrDefault("size", "0"))));
            }
            fileBeans.add(bean);
            // The check avoids formatting the bean when debug logging is off.
            if (VaLog.isDebug()) {
                VaLog.debug("FileSearchUtil", "fileBeans {}", bean);
            }
        }
        return fileBeans;
    }

    public static FileViewEntry getCurrentEntry() {
        return currentEntry;
    }

    /**
     * 获取可以共享的地址
     *
     * @param filePath 文件路径
     * @return 共享Uri
     */
    @NonNull
    public static Uri getShareUri(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            // An empty path gives Uri.EMPTY, so this method never returns null.
            return Uri.EMPTY;
        }
        try {
            File sharePath = new File(filePath);
            // FileProvider throws IllegalArgumentException for a file outside its configured
            // roots; the catch below turns that into Uri.EMPTY.
            Uri uri = FileProvider.getUriForFile(AppConfig.getAppContext(),
                "com.huawei.vassistant.filesearchshare.provider", sharePath);
            // Only URIs under the xiaoyi_file_search_share path of this authority are returned;
            // anything else falls through to Uri.EMPTY.
            if (uri != null && uri.toString()
                .startsWith("content://com.huawei.vassistant.filesearchshare.provider/xiaoyi_file_search_share")) {
                return uri;
            }
        } catch (IllegalArgumentException e) {
            VaLog.error("FileSearchUtil", "IllegalArgumentException");
        }
        return Uri.EMPTY;
    }

    public static void addShareUri(ArrayList<Uri> uriArrayList, FileBean fileBean) {
        // A path that cannot be shared adds Uri.EMPTY, so the list has one entry for each bean
        // passed in.
        uriArrayList.add(FileSearchUtil.getShareUri(fileBean.getFilePath()));
    }

    public static void summarizeOnResume(FileBean fileBean, AbstractLockBaseActivity lockBaseActivity) {
        // The observer fires once. On the first ON_RESUME it starts a report session, sends the
        // mime type and share URI to the summary service, and then removes itself so later resumes
        // do nothing.
        lockBaseActivity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    SummaryReportUtils.startReportSession(5, "");
                    VoiceRouter.createService(DocSummaryService.class).processUri(fileBean.getMimeType(),
                        getShareUri(fileBean.getFilePath()), AgentInfo.XIAOYI_AGENT.getId());
                    source.getLifecycle().removeObserver(this);
                }
            }
        });
    }

    public static void openFile(FileBean fileBean) {
        VaLog.debug("FileSearchUtil", "openFile {}", fileBean);
        // A null bean or a failed existence or permission check opens nothing; the check has
        // already shown its toast.
        if (fileBean == null) {
            return;
        }
        if (!checkFileExists(fileBean.getFilePath())) {
            return;
        }
        Uri shareUri = getShareUri(fileBean.getFilePath());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed to start from the application context, and the read grant lets the
        // viewer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setData(shareUri);
        AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent);
    }

    public static void reportFileClick(String tabName, int docNumber, int docPosition, String selectMotion) {
        Map<String, String> params = new ArrayMap<>();
        params.put("uid", VoiceRouter.createService(HmsService.class).getAccount().getUidHash());
        params.put("tabname", tabName);
        params.put("docnumber", String.valueOf(docNumber));
        // A negative position leaves the "docposition" key out of the report.
        if (docPosition >= 0) {
            params.put("docposition", String.valueOf(docPosition));
        }
        params.put("select_motion", selectMotion);
        ReportUtils.reportWithMap(73561, params);
    }

    public static void reportResultCode(int resultCode) {
        Map<String, String> params = new ArrayMap<>();
        params.put("uid", VoiceRouter.createService(HmsService.class).getAccount().getUidHash());
        params.put("resultcode", String.valueOf(resultCode));
        ReportUtils.reportWithMap(73562, params);
    }

    public static void setCurrentEntry(FileViewEntry entry) {
        currentEntry = entry;
    }

    public static void shareFile(FileBean fileBean) {
        VaLog.debug("FileSearchUtil", "shareFile {}", fileBean);
        if (fileBean == null) {
            return;
        }
        // The same checks as openFile run first, and the read grant is set on the chooser that is
        // launched.
        if (!checkFileExists(fileBean.getFilePath())) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType(fileBean.getMimeType());
        intent.putExtra(Intent.EXTRA_STREAM, getShareUri(fileBean.getFilePath()));
        Intent chooser = Intent.createChooser(intent, AppConfig.getAppContext().getString(R.string.skill_share));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        AmsUtil.startActivitySafely(AppConfig.getAppContext(), chooser);
    }

    public static void shareFileList(List<FileBean> fileBeans) {
        Context context = AppConfig.getAppContext();
        // Permission is checked before the list is examined, so a missing permission shows its
        // toast even for an empty list.
        if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ToastUtil.showEmuiToastByResId(R.string.file_open_no_permission, 1);
            return;
        }
        if (CollectionUtil.isEmpty(fileBeans)) {
            return;
        }
        List<FileBean> selectedFileList =
            fileBeans.stream().filter(FileBean::isSelected).collect(Collectors.toList());
        VaLog.info("FileSearchUtil", "shareFileList size {}", selectedFileList.size());
        // Exactly one selected file goes through shareFile, which also checks that the file
        // exists. When none are selected, the code below still runs with an empty list.
        if (selectedFileList.size() == 1) {
            shareFile(selectedFileList.get(0));
            return;
        }
        StringBuilder mimeTypeBuilder = new StringBuilder();
        int fileTypeSize = selectedFileList.stream().map(FileBean::getFileType).collect(Collectors.toSet()).size();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        if (fileTypeSize == 1) {
            mimeTypeBuilder.append(selectedFileList.get(0).getMimeType());
        } else {
            mimeTypeBuilder.append("*/*");
        }
        intent.setType(mimeTypeBuilder.toString());
        ArrayList<Uri> uriArrayList = new ArrayList<>();
        // The URIs are built in selection order, one for each selected bean.
        selectedFileList.forEach(fileBean -> FileSearchUtil.addShareUri(uriArrayList, fileBean));
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriArrayList);
        Intent chooser = Intent.createChooser(intent, AppConfig.getAppContext().getString(R.string.skill_share));
        AmsUtil.startActivitySafely(AppConfig.getAppContext(), chooser);
    }

    /**
     * 分析文件：支持分析时在页面恢复后发起摘要并关闭当前页面，否则提示原因
     *
     * @param view 调用分析弹窗的View对象
     * @param fileBean 待分析的文件
     */
    public static void analyzeFile(View view, FileBean fileBean) {
        if (view == null || fileBean == null) {
            return;
        }
        // 0 means analysis is supported and 1 means the file is too large; any other value is
        // treated as an unsupported type.
        int supportAnalysis = fileBean.isSupportAnalysis();
        if (supportAnalysis == 0) {
            // The resume observer goes on the lock-base activity before the view's activity is
            // finished. Without a lock-base activity no summary is scheduled, but the view's
            // activity is still finished.
            IaActivityManager.getInstance().getLockBaseActivity()
                .ifPresent(activity -> FileSearchUtil.summarizeOnResume(fileBean, activity));
            ActivityUtil.findActivity(view.getContext()).ifPresent(Activity::finish);
        } else if (supportAnalysis == 1) {
            ToastUtil.showEmuiToastByResId(R.string.analysis_file_too_large, 2000);
        } else {
            ToastUtil.showEmuiToastByResId(R.string.analysis_file_type_error, 2000);
        }
    }
}
