/*
 * Keeps recorded wake-up and enrollment voice samples on disk, ages them, and periodically uploads
 * them as JSON with Base64 audio. Each sample is a folder named by a yyyyMMddHHmmss timestamp
 * under wakeupDir or enrollDir, holding PCM files and a JSON description. onReport enriches that
 * JSON and trims old folders; startUploadPcm later reads it, swaps each PCM file name for its
 * contents and sends it through the SDK. File work is posted to one HandlerThread and wrapped in
 * runWithFileLock, so initPath must have set the paths and getInstance must have started the
 * handler before any of it runs.
 */
package com.huawei.vassistant.wakeup.uploader;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.AppMgr;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.HwSfpPolicyUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.RomVersionUtil;
import com.huawei.vassistant.wakeup.engine.huawei.HuaweiEngineWrapper;
import com.huawei.vassistant.wakeup.util.Logger;
import com.huawei.vassistant.wakeup.util.RegionWakeupSettings;
import com.huawei.vassistant.wakeup.util.RegionWakeupUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;

/**
 * 上传语音管理, 主要功能如下
 * 1、上传时间间隔2天, 唤醒声音条数不超过10条;
 * 2、上报时老化PCM;
 * 3、pcm本地老化规则: 保留最近100次唤醒记录 + 最近2次注册, 其余老化掉;
 * 4、隐私协议开关UserExperiencePlan关闭时不上传;
 */
public class UploadManager {
    private static final String TAG = "UploadManager";
    /**
     * Shared empty results returned by the listing helpers so callers never get null and can test
     * length or size directly.
     */
    public static final File[] EMPTY_FILES = new File[0];
    public static final List<File> EMPTY_FILE_LIST = new ArrayList<>(0);
    private static final long ONE_MINUTE_MS = 60 * 1000L;
    /**
     * Minimum gap between upload rounds; isUploadDue requires strictly more than this much time to
     * have passed.
     */
    private static final long TWO_DAY_MS = 2 * 24 * 60 * 60 * 1000L;
    /**
     * Upper bound on wake-up folders sent in one round, chosen at random from the stable ones.
     */
    private static final int WIFI_SELECT_COUNT = 10;
    /**
     * Number of newest wake-up folders kept by ageWakeupPcm; older ones are deleted.
     */
    private static final int MAX_FILE_COUNT = 100;
    private static final String WAKEUP_JSON = "wakeup.json";
    /**
     * Character cap for a sample's JSON file; readJsonFile returns an empty string once the text
     * grows past it.
     */
    private static final int MAX_JSON_SIZE = 10 * 1024;
    /**
     * Number of newest enrollment folders kept by ageEnrollPcm.
     */
    private static final int MAX_ENROLL_FILE_COUNT = 2;
    private static final String ENROLL_JSON = "enroll.json";
    public static UploadManager INSTANCE = new UploadManager();
    public HandlerThread handlerThread;
    public Handler handler;
    public String baseDir;
    public String tmpDir; // 加锁文件
    public String wakeupDir; // 待上传唤醒pcm文件夹
    public String enrollDir; // 待上传注册pcm文件夹
    /**
     * Holds one random id per upload sent in the current round; onUploadResult removes one per
     * response, so it works only as a count of outstanding replies.
     */
    public List<String> pendingUploadIds = new ArrayList<>(12);

    /**
     * Calls initHandler on every access, so a worker thread that has died is replaced before the
     * caller posts work.
     */
    public static UploadManager getInstance() {
        INSTANCE.initHandler();
        return INSTANCE;
    }

    /**
     * 关闭PCM上传开关, 清除所有文件及文件夹
     */
    public void disable(Context context) {
        Logger.info(TAG, "disable");
        if (TextUtils.isEmpty(baseDir)) {
            initPath(context);
        }
        // Drops queued reports and uploads first so none of them can run after the switch is
        // turned off.
        handler.removeCallbacksAndMessages(null);
        // With the privacy switch still on, clearDir keeps wake-up folders younger than one
        // minute, because they may still be recording.
        handler.post(() -> runWithFileLock(this::clearPcmFiles));
    }

    /**
     * 开启PCM上传开关
     */
    public void enable(Context context) {
        Logger.info(TAG, "enable");
        if (TextUtils.isEmpty(baseDir)) {
            initPath(context);
        }
        // Creates only the base folder; the wakeup and enroll subfolders are not created here.
        RegionWakeupUtils.ensureDirExists(baseDir);
    }

    /**
     * 隐私开关打开时初始化路径
     */
    public void startIfPrivacyAllowed(Context context) {
        // Leaves the paths unset when the user experience plan is off, so later calls that need
        // them must initialise them on their own.
        if (!PrivacyHelper.isUserExperiencePlanEnabled()) {
            return;
        }
        initPath(context);
        RegionWakeupUtils.ensureDirExists(baseDir);
    }

    /**
     * Returns every enrollment folder, oldest first, as a fixed-size view of the listing; the cap
     * of two comes only from ageEnrollPcm.
     */
    public final List<File> getEnrollPcmFiles() {
        File[] pcmDirs = listPcmDirFiles(enrollDir);
        if (pcmDirs.length == 0) {
            Logger.warn(TAG, "no enroll pcm dir");
            return EMPTY_FILE_LIST;
        }

        return Arrays.asList(pcmDirs);
    }

    public final List<File> selectWakeupPcmFiles() {
        File[] pcmDirs = listPcmDirFiles(wakeupDir);
        if (pcmDirs.length == 0) {
            Logger.warn(TAG, "no wakeup pcm dir");
            return EMPTY_FILE_LIST;
        }
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size and would
        // reject the remove below.
        List<File> sortedPcmDirs = new ArrayList<>(Arrays.asList(pcmDirs));
        List<File> selectedPcmDirs = new ArrayList<>(WIFI_SELECT_COUNT);
        SecureRandom random = new SecureRandom();
        // Loops until min(count, 10) stable folders are picked or no candidates remain; each draw
        // is removed so none is picked twice.
        for (int i = 0, sums = Math.min(pcmDirs.length, WIFI_SELECT_COUNT);
             i < sums && sortedPcmDirs.size() != 0; i++) {
            int selected = random.nextInt(sortedPcmDirs.size());
            File pcmDir = sortedPcmDirs.get(selected);
            if (isPcmDirStable(pcmDir)) {
                Logger.info(TAG, "selectPcm:" + selected);
                selectedPcmDirs.add(pcmDir);
            } else {
                // PCM生成时间短则跳过
                i--;
            }
            sortedPcmDirs.remove(selected);
        }
        return selectedPcmDirs;
    }

    /**
     * 解析json文件，上传PCM, 可能会失败
     *
     * @param context 上下文
     */
    public void startUploadPcm(Context context) {
        Logger.info(TAG, "startUploadPcm");
        if (!PrivacyHelper.isUserExperiencePlanEnabled()) {
            // 隐私权限关闭则不再上传
            Logger.warn(TAG, "UserExperiencePlan off!");
            return;
        }
        // Ensures the paths are set before the posted task needs tmpDir for its lock.
        startIfPrivacyAllowed(context);
        handler.post(() -> runWithFileLock(() -> {
            // doUpload returns true once the privacy, timing and Wi-Fi checks pass, even if no
            // folder was sent, so the folders are cleared in that case too.
            boolean isUpload = doUpload(context);
            if (isUpload) {
                // 上传后清除PCM
                clearPcmFiles();
            }
        }));
    }

    /**
     * Must run before any listing, ageing or lock call, since those build File objects from these
     * strings.
     */
    public final void initPath(Context context) {
        Logger.info(TAG, "initPath");
        baseDir = RegionWakeupUtils.getWakeUpReportPath(context);
        // The base path is joined without a separator; getWakeUpReportPath ends in "/".
        tmpDir = baseDir + "tmp/";
        wakeupDir = baseDir + "wakeup/";
        enrollDir = baseDir + "enroll/";
    }

    /**
     * The last upload time comes from stored settings and is written by doUpload only when at
     * least one folder was sent.
     */
    public final boolean isUploadDue() {
        long current = System.currentTimeMillis();
        long lastUpDate = RegionWakeupSettings.getLastWakeupPcmUploadTime();
        Logger.info(TAG, "lastUploadTime is " + new Date(lastUpDate).toString());
        return current - lastUpDate > TWO_DAY_MS;
    }

    /**
     * A folder counts as stable when it is an existing directory whose name time is over a minute
     * old; a name that fails to parse gives 0 and is always stable.
     */
    public final boolean isPcmDirStable(File pcmDir) {
        // 检查文件夹创建时间是否在1分钟前
        return pcmDir != null && pcmDir.exists() && pcmDir.isDirectory()
                && System.currentTimeMillis() - parseTimestamp(pcmDir.getName()) > ONE_MINUTE_MS;
    }

    /**
     * 注册完成或上报结果后，补全上报信息并老化PCM
     */
    public void onReport(Context context, String dir) {
        Logger.info(TAG, "onReport");
        if (context == null) {
            Logger.warn(TAG, "context is null!");
            return;
        }
        if (TextUtils.isEmpty(dir)) {
            Logger.warn(TAG, "path is empty!");
            return;
        }

        if (TextUtils.isEmpty(baseDir)) {
            initPath(context);
        }

        // Enriching the JSON and then ageing both folder kinds happen in one locked task, so an
        // upload cannot read a folder half-way through.
        handler.post(() -> runWithFileLock(() -> {
            fillUploadInfo(context, dir);
            ageEnrollPcm();
            ageWakeupPcm();
        }));
    }

    /**
     * 上传结果回调
     *
     * @param resLen 上传结果
     */
    public void onUploadResult(int resLen) {
        Logger.info(TAG, "onUploadResult: " + resLen);
        if (pendingUploadIds.isEmpty()) {
            return;
        }
        pendingUploadIds.remove(0);
        if (pendingUploadIds.isEmpty()) {
            Logger.info(TAG, "all uploading has response");
        }
    }

    /**
     * Chooses the JSON name by a path substring; a path matching neither gives an empty name, so
     * the joined path then names the folder itself.
     */
    public final String getJsonFileName(String dir) {
        if (dir.contains("report/wakeup")) {
            return WAKEUP_JSON;
        } else if (dir.contains("report/enroll")) {
            return ENROLL_JSON;
        } else {
            return "";
        }
    }

    /**
     * Sorts by the timestamp parsed from each entry's name, oldest first, which the ageing loops
     * rely on to delete the oldest entries; unparsable names sort first as time 0.
     */
    public final File[] listPcmDirFiles(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            return EMPTY_FILES;
        }
        File[] files = file.listFiles();
        if (files == null || files.length == 0) {
            return EMPTY_FILES;
        }
        Arrays.sort(files, Comparator.comparingLong(o -> parseTimestamp(o.getName())));
        return files;
    }

    /**
     * Checks run in order privacy, due time, then Wi-Fi; any failing check returns false and
     * nothing is touched.
     */
    public final boolean doUpload(Context context) {
        if (!PrivacyHelper.isUserExperiencePlanEnabled()) {
            Logger.info(TAG, "userExperiencePlan switch is off");
            return false;
        }
        if (!isUploadDue()) {
            Logger.info(TAG, "not reach next upload time");
            return false;
        }
        if (!RegionWakeupUtils.isWifiNetwork(context)) {
            Logger.info(TAG, "wifi not connected");
            return false;
        }

        // Resets the response counter so only this round's uploads are tracked.
        pendingUploadIds.clear();
        Logger.info(TAG, "upload begin");
        boolean isUpload = false;
        // All enrollment folders go first, then the random wake-up selection; a folder that fails
        // inside uploadPcmDir still sets isUpload.
        List<File> enrollPcmFiles = getEnrollPcmFiles();
        for (File pcmDir : enrollPcmFiles) {
            if (pcmDir != null && pcmDir.exists()) {
                Logger.info(TAG, "upload enroll");
                isUpload = true;
                uploadPcmDir(context, pcmDir);
            }
        }

        List<File> wakeupPcmFiles = selectWakeupPcmFiles();
        for (File pcmDir : wakeupPcmFiles) {
            if (pcmDir != null && pcmDir.exists()) {
                Logger.info(TAG, "upload wakeup");
                isUpload = true;
                uploadPcmDir(context, pcmDir);
            }
        }

        if (!pendingUploadIds.isEmpty()) {
            // Reports a task start only when at least one SDK upload was issued.
            AppAdapter.getInstance().onTaskBegin("doStartUploadPcm");
        }
        Logger.info(TAG, "upload end");

        if (isUpload) {
            // 没有上传则不更新上传时间
            RegionWakeupSettings.setLastWakeupPcmUploadTime(System.currentTimeMillis());
        }
        return true;
    }

    public final void initHandler() {
        // Starts a new thread when none exists or the old one has exited, then rebinds the handler
        // if it points at another looper.
        if (handlerThread == null || !handlerThread.isAlive()) {
            handlerThread = new HandlerThread(TAG);
            handlerThread.start();
            Logger.info(TAG, "start handler thread: " + handlerThread.toString());
        }
        if (handler == null || handler.getLooper() != handlerThread.getLooper()) {
            handler = new Handler(handlerThread.getLooper());
        }
    }

    public final void clearPcmFiles() {
        Logger.info(TAG, "start clear enroll PCM");
        // Enrollment folders are deleted unconditionally; wake-up folders go through the stability
        // and privacy checks in clearDir.
        clearDir(enrollDir, true);
        Logger.info(TAG, "start clear wakeup PCM");
        clearDir(wakeupDir, false);
    }

    public final void clearDir(String dir, boolean clear) {
        File[] pcmDirs = listPcmDirFiles(dir);
        if (pcmDirs.length == 0) {
            return;
        }
        for (File pcmDir : pcmDirs) {
            // Deletes when forced, when the folder is over a minute old, or when the user
            // experience plan is off, in which case every folder goes regardless of age.
            if (clear || isPcmDirStable(pcmDir) || !PrivacyHelper.isUserExperiencePlanEnabled()) {
                // 已录制完成，强制清除
                deleteDirectory(pcmDir);
                Logger.info(TAG, "clear");
            }
        }
    }

    /**
     * Reads in 1024-char chunks and gives up past 10240 chars; for example eleven full chunks make
     * 11264 chars and return an empty string, as does any read error.
     */
    public final String readJsonFile(File jsonFile) {
        String json = "";
        try (InputStreamReader fis = new InputStreamReader(new FileInputStream(jsonFile), StandardCharsets.UTF_8)) {
            StringBuilder stringBuilder = new StringBuilder(MAX_JSON_SIZE);
            char[] buffer = new char[1024];
            int number = fis.read(buffer);
            while (number != -1) {
                stringBuilder.append(buffer, 0, number);
                number = fis.read(buffer);
                // 限制json大小
                if (stringBuilder.length() > MAX_JSON_SIZE) {
                    Logger.error(TAG, "readJson incorrect length:" + stringBuilder.length());
                    return "";
                }
            }
            json = stringBuilder.toString();
        } catch (IOException ioException) {
            Logger.error(TAG, "readJson IOException");
        }
        return json;
    }

    /**
     * Opens tmpDir for writing and blocks on an exclusive lock of its channel; a FileLock is held
     * for the whole JVM, so it guards against other processes, while this class's own tasks
     * already run one by one on the handler thread. Any open or lock error is logged and the
     * runnable is skipped.
     */
    public final void runWithFileLock(Runnable runnable) {
        try (FileOutputStream fos = new FileOutputStream(this.tmpDir);
             FileLock fileLock = fos.getChannel().lock()) {
            runnable.run();
        } catch (FileNotFoundException notFoundException) {
            Logger.error(TAG, "lock FileNotFoundException");
        } catch (IOException ioException) {
            Logger.error(TAG, "lock IOException");
        }
    }

    public final void ageWakeupPcm() {
        File[] pcmDirs = listPcmDirFiles(wakeupDir);
        if (pcmDirs.length == 0) {
            Logger.warn(TAG, "no wakeup pcm dir");
            return;
        }
        Logger.info(TAG, "start aging wakeup, count:" + pcmDirs.length);
        // How many of the oldest folders to remove; for example 103 folders give 3, so the first
        // three in the sorted list are deleted and 100 remain.
        long ageCount = pcmDirs.length - MAX_FILE_COUNT;
        for (File pcmFile : pcmDirs) {
            if (pcmFile != null && pcmFile.exists()) {
                if (ageCount <= 0) {
                    continue;
                }
                deleteDirectory(pcmFile);
            }
            // Decrements for missing entries too, so a vanished folder still counts toward the
            // number removed.
            ageCount--;
        }
    }

    /**
     * Parses a folder name as local time yyyyMMddHHmmss into epoch milliseconds; SimpleDateFormat
     * accepts a leading match, and a name that fails to parse yields 0.
     */
    public final long parseTimestamp(String uploadRequestId) {
        long timeStamp = 0L;
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        try {
            Date date = simpleDateFormat.parse(uploadRequestId);
            if (date != null) {
                timeStamp = date.getTime();
            }
        } catch (ParseException parseException) {
            Logger.error(TAG, "dataToTimeStamp ParseException");
        }
        return timeStamp;
    }

    public final void ageEnrollPcm() {
        File[] pcmDirs = listPcmDirFiles(enrollDir);
        if (pcmDirs.length == 0) {
            Logger.warn(TAG, "no enroll pcm dir");
            return;
        }
        Logger.info(TAG, "start aging enroll, count:" + pcmDirs.length);
        // Keeps the two newest enrollments; for example five folders give 3, removing the three
        // oldest.
        long ageCount = pcmDirs.length - MAX_ENROLL_FILE_COUNT;
        for (File pcmDir : pcmDirs) {
            if (pcmDir != null && pcmDir.exists()) {
                if (ageCount <= 0) {
                    continue;
                }
                deleteDirectory(pcmDir);
                Logger.info(TAG, "aging exceed");
            }
            ageCount--;
        }
    }

    /**
     * Deletes only regular files directly inside the folder; if a subfolder is present the final
     * delete fails and is only logged.
     */
    public final void deleteDirectory(File folder) {
        if (folder == null || !folder.exists() || !folder.isDirectory()) {
            return;
        }
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }

        for (File file : files) {
            if (file.isFile() && !file.delete()) {
                Logger.error(TAG, "delete file fail");
            }
        }
        if (!folder.delete()) {
            Logger.error(TAG, "delete dir fail");
        }
    }

    public final void uploadPcmDir(Context context, File pcmDir) {
        String dir;
        try {
            // The canonical path is joined with an explicit separator, unlike fillUploadInfo,
            // which expects dir to end with one.
            dir = pcmDir.getCanonicalPath();
        } catch (IOException ioException) {
            Logger.error(TAG, "getCanonicalPath IOException");
            return;
        }
        String jsonPath = dir + File.separator + getJsonFileName(dir);
        File jsonFile = new File(jsonPath);
        if (!jsonFile.exists()) {
            Logger.error(TAG, "json not exist");
            return;
        }

        String json = readJsonFile(jsonFile);
        if (TextUtils.isEmpty(json)) {
            Logger.error(TAG, "json has no content");
            return;
        }

        UploadInfo uploadInfo = GsonUtils.fromJson(json, UploadInfo.class);
        if (uploadInfo == null) {
            Logger.error(TAG, "serialize UploadInfo fail");
            return;
        }
        // Builds the audio array first so a folder with no matching PCM file is skipped before the
        // base info and upload id are produced.
        String wakeUpWords = buildWakeUpsJson(context, pcmDir, uploadInfo);
        if (TextUtils.isEmpty(wakeUpWords)) {
            Logger.warn(TAG, "wakeUps is empty");
            return;
        }

        String baseUploadInfo = buildBaseUploadInfo(pcmDir, uploadInfo);

        Logger.info(TAG, "uploadWakeupWords");
        // The id added after the call only counts the outstanding response for onUploadResult; it
        // is not passed to the SDK.
        AppManager.SDK.uploadWakeupWords(baseUploadInfo, wakeUpWords);
        pendingUploadIds.add(UUID.randomUUID().toString());
    }

    /**
     * Replaces any previous file; the S2 security level is applied only after the bytes are
     * written, and any write error is logged and swallowed.
     */
    public final void saveJsonFile(String json, File jsonFile) {
        if (jsonFile.exists()) {
            boolean isDelete = jsonFile.delete();
            if (isDelete) {
                Logger.info(TAG, "json delete success");
            }
        }
        try (FileOutputStream fos = new FileOutputStream(jsonFile)) {
            fos.write(json.getBytes(StandardCharsets.UTF_8));
            // pcm文件敏感，设置文件安全等级
            HwSfpPolicyUtil.setSecurityLevelS2(jsonFile.getPath());
        } catch (IOException ioException) {
            Logger.error(TAG, "saveJson IOException");
        }
    }

    public final void fillUploadInfo(Context context, String dir) {
        // dir is joined with no separator, so callers must pass a path ending in one.
        String jsonPath = dir + getJsonFileName(dir);
        File jsonFile = new File(jsonPath);
        if (!jsonFile.exists()) {
            Logger.error(TAG, "no pcm json file");
            return;
        }
        String json = readJsonFile(jsonFile);
        if (TextUtils.isEmpty(json)) {
            Logger.error(TAG, "json has no content");
            return;
        }

        UploadInfo uploadInfo = GsonUtils.fromJson(json, UploadInfo.class);
        if (uploadInfo == null) {
            Logger.error(TAG, "serialize UploadInfo fail");
            return;
        }
        // Fills in the device and app fields in the stored JSON so that uploadPcmDir later sends
        // them without rebuilding them.
        uploadInfo.setOsType("android");
        uploadInfo.setOsVer(Build.VERSION.RELEASE);
        uploadInfo.setDeviceName("phone");
        uploadInfo.setEmuiVer(RomVersionUtil.getEmuiVersion());
        uploadInfo.setRomVer(PropertyUtil.getBuildVersion());
        uploadInfo.setAppVer(AppUtil.getVassistantVersionName());
        uploadInfo.setAppName(context.getPackageName());
        uploadInfo.setDeviceType(RegionWakeupUtils.isTablet() ? "PAD" : "PHONE");

        List<WakeUpInfo> wakeUps = uploadInfo.getWakeups();
        // The top-level time and text are copied from the first wake-up entry only; an empty list
        // leaves them as read.
        if (wakeUps != null && !wakeUps.isEmpty()) {
            uploadInfo.setTime(wakeUps.get(0).getTime());
            uploadInfo.setText(wakeUps.get(0).getText());
        }

        String jsonStr = uploadInfo.toJsonObject().toString();
        if (TextUtils.isEmpty(jsonStr)) {
            Logger.error(TAG, "empty uploadInfo");
            return;
        }

        saveJsonFile(jsonStr, jsonFile);
    }

    public final String buildBaseUploadInfo(File pcmDir, UploadInfo uploadInfo) {
        String deviceId = IaUtils.getUdid();
        // The request id and device id are set only when the device id is longer than 48
        // characters; the id is then its first 48 characters plus "_" plus the folder name.
        if (!TextUtils.isEmpty(deviceId) && deviceId.length() > 48) {
            uploadInfo.setRequestId(deviceId.substring(0, 48) + "_" + pcmDir.getName());
            uploadInfo.setDeviceId(deviceId);
        }
        uploadInfo.setDeviceId3rd(IaUtils.getUserUuid());
        // The city is filled only when a location is already available; the province value is
        // stored in it.
        AppMgr.State.LOCATION.getLocationAsync().ifPresent(location -> {
            uploadInfo.setCity(location.getProvince());
        });
        return uploadInfo.getBaseUploadInfo();
    }

    public final String buildWakeUpsJson(Context context, File pcmDir, UploadInfo uploadInfo) {
        File[] pcmFiles = pcmDir.listFiles();
        if (pcmFiles == null || pcmFiles.length == 0) {
            Logger.error(TAG, "no pcm file");
            return "";
        }
        // 将wakeup中的pcm文件名替换为base64内容
        List<WakeUpInfo> wakeUps = uploadInfo.getWakeups();
        if (wakeUps == null || wakeUps.isEmpty()) {
            Logger.error(TAG, "json has no wakeup list");
            return "";
        }

        // Each entry takes the first file whose name equals its sound field and ends in "pcm"; the
        // sound field is then overwritten in place with the Base64 audio and marked ready.
        for (WakeUpInfo wakeup : wakeUps) {
            for (File pcmFile : pcmFiles) {
                String pcm = pcmFile.getName();
                if (!wakeup.getSound().equals(pcm) || !pcm.endsWith("pcm")) {
                    continue;
                }
                String base64 = pcmFileToBase64(context, pcmFile);
                Logger.info(TAG, "base64 length:" + base64.length());
                wakeup.setSound(base64);
                wakeup.setReady(true);
                break;
            }
        }

        JSONArray wakeUpArray = new JSONArray();
        // Entries with no matching file stay not ready and are left out; if none is ready the
        // result is empty and the folder is not uploaded.
        for (WakeUpInfo wakeup : wakeUps) {
            if (!wakeup.isReady()) {
                continue;
            }
            wakeUpArray.put(wakeup.toJsonObject());
        }
        return wakeUpArray.length() < 1 ? "" : wakeUpArray.toString();
    }

    public final String pcmFileToBase64(Context context, File pcmFile) {
        try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
             FileInputStream fileInputStream = new FileInputStream(pcmFile)) {
            // Tries the engine's decryption into the buffer first and copies the raw file bytes
            // only when that reports failure.
            if (!decryptPcmToStream(context, pcmFile, byteArrayOutputStream)) {
                // 解密失败，防止脏数据拼接
                byteArrayOutputStream.reset();
                byte[] buffer = new byte[1024];
                // 解密失败，直接读取该PCM文件
                int number = fileInputStream.read(buffer);
                while (number != -1) {
                    byteArrayOutputStream.write(buffer, 0, number);
                    number = fileInputStream.read(buffer);
                }
            }

            // Returns the whole sample as one Base64 string held in memory, or an empty string on
            // any read error.
            return Base64.getEncoder().encodeToString(byteArrayOutputStream.toByteArray());
        } catch (IOException ioException) {
            Logger.error(TAG, "toBase64 IOException");
            return "";
        }
    }

    public final boolean decryptPcmToStream(Context context, File inputFile,
                                            ByteArrayOutputStream byteArrayOutputStream) {
        String inputFileCanonicalPath;
        try {
            inputFileCanonicalPath = inputFile.getCanonicalPath();
        } catch (IOException e) {
            Logger.error(TAG, "getCanonicalPath IOException");
            return false;
        }
        Logger.info(TAG, "start decryptPcmFile");
        // The engine writes decrypted bytes into the given stream; a result above zero is taken as
        // success, while zero or a negative value sends the caller to the raw-file path.
        int result = HuaweiEngineWrapper.getInstance().decryptPcmFile(context, inputFileCanonicalPath,
                byteArrayOutputStream);
        Logger.info(TAG, "end decryptPcmFile, len: " + result + ", byteArray len:" + byteArrayOutputStream.size());
        return result > 0;
    }
}
