/*
 * Manages wakeup response sounds and their cached data. Response-sound beans are read from
 * secondary key-value storage and kept in a memory cache. Custom tone beans are parsed from shared
 * preferences and filtered by the current account uid. Cloned response words are stored as one
 * comma-joined string. Sound files live in a per-tone directory made of RESPONDSOUND_PATH_PREFIX
 * plus the tone id. Selection helpers return empty beans, files or strings instead of null when
 * nothing matches, and custom word generation is handed to ResponseGenerateService through an
 * intent.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.HwSfpPolicyUtil;
import com.huawei.vassistant.phonebase.bean.common.CustomSoundBean;
import com.huawei.vassistant.phonebase.bean.common.ResponseSoundBean;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.service.ResponseGenerateService;
import com.huawei.vassistant.phonebase.sound.ResponseProcessorManager;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 唤醒音工具
 */
public class ResponseSoundUtil {
    private static final String TAG = "ResponseSoundUtil";

    /**
     * Storage key for the comma-joined clone words. cacheCloneResponseWords writes it,
     * cleanCacheCloneResponseWords clears it, and getCacheCloneResponseWords reads it.
     */
    private static final String KEY_CACHE_CLONE_RESPONSE_WORDS_NAME = "cacheCloneResponseWords";

    /**
     * Used both to join and to split the cached words, so a word containing a comma comes back as
     * two: ["a,b", "c"] is stored as "a,b,c" and read as three words.
     */
    private static final String NUMBER_SEPARATOR = ",";

    /**
     * 保存克隆音响应语
     *
     * @param cloneResponseWords cloneResponseWords
     */
    public static void cacheCloneResponseWords(List<String> cloneResponseWords) {
        // A null or empty list leaves the previously cached value in place; only
        // cleanCacheCloneResponseWords clears it.
        if (CollectionUtil.isEmpty(cloneResponseWords)) {
            return;
        }
        String cacheData = String.join(NUMBER_SEPARATOR, cloneResponseWords);
        VaLog.verbose(TAG, "cacheCloneResponseWords:{}", cacheData);
        AppManager.BaseStorage.appShareKvSecondary.set(KEY_CACHE_CLONE_RESPONSE_WORDS_NAME, cacheData);
    }

    /**
     * 清空缓存克隆响应词
     *
     * @return boolean
     */
    public static boolean cleanCacheCloneResponseWords() {
        VaLog.d(TAG, "cleanCacheCloneResponseWords");
        // Clearing writes an empty string, which getCacheCloneResponseWords reads as no words; the
        // storage's set result is returned.
        return AppManager.BaseStorage.appShareKvSecondary.set(KEY_CACHE_CLONE_RESPONSE_WORDS_NAME, "");
    }

    /**
     * 格式化当前时间
     *
     * @return 格式化后的时间
     */
    public static String formatCurrentTime() {
        // A new formatter is built per call, since SimpleDateFormat is not thread-safe. The output
        // has 18 characters: eight date digits, a hyphen, then hours, minutes, seconds and
        // milliseconds.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd-HHmmssSSS", Locale.US);
        return dateFormatter.format(new Date());
    }

    /**
     * 获取唤醒音文件，不存在时创建新文件
     *
     * @param toneId 唤醒音id
     * @param fileName 文件名称
     * @return 唤醒音文件
     */
    public static File getOrCreateSoundFile(int toneId, String fileName) {
        // The parent directory is the prefix followed directly by the tone id; tone 3 gives
        // RESPONDSOUND_PATH_PREFIX + "3". The directory is not created here, and createNewFile
        // throws IOException when it is missing.
        File soundFile = new File(VassistantConfig.RESPONDSOUND_PATH_PREFIX + toneId, fileName);
        if (!soundFile.exists()) {
            try {
                // The security level is set only if createNewFile did not throw. On an IOException
                // the File is still returned, though nothing exists on disk.
                soundFile.createNewFile();
                HwSfpPolicyUtil.setSecurityLevelS2(soundFile.getPath());
            } catch (IOException createFileErr) {
                VaLog.error(TAG, "createFile IOException");
                VaLog.verbose(TAG, "createFile IOException :{}", createFileErr);
            }
        }
        return soundFile;
    }

    /**
     * 获取缓存克隆响应词
     *
     * @return 响应词集合
     */
    public static ArrayList<String> getCacheCloneResponseWords() {
        ArrayList<String> cloneResponseWords = new ArrayList<>();
        String cacheData = AppManager.BaseStorage.appShareKvSecondary.getString(KEY_CACHE_CLONE_RESPONSE_WORDS_NAME, "");
        if (TextUtils.isEmpty(cacheData)) {
            return cloneResponseWords;
        }

        // split drops trailing empty strings, so "a,b," yields [a, b]. The result is copied into
        // an ArrayList because Arrays.asList is fixed-size.
        String[] cacheWords = cacheData.split(NUMBER_SEPARATOR);
        return new ArrayList<>(Arrays.asList(cacheWords));
    }

    /**
     * 获取缓存数据
     *
     * @return 缓存数据
     */
    public static List<CustomSoundBean.SoundBean> getCachedSoundBeans() {
        // Every early exit below returns a fresh empty list, never null. The exits are: no stored
        // JSON, JSON that does not parse, no current uid, a stored uid that differs from the
        // current one, or no tone list in the bean.
        final String customToneListKey = "key_cache_custom_tone_list";
        String dbValue = AppManager.BaseStorage.appSharePrefsKv.getString(customToneListKey, "");
        if (TextUtils.isEmpty(dbValue)) {
            VaLog.d(TAG, "getCachedSoundBeans list sp null");
            return new ArrayList<>();
        }
        CustomSoundBean cacheCustomVoiceBean = GsonUtils.fromJsonSanitized(dbValue, CustomSoundBean.class);
        if (cacheCustomVoiceBean == null) {
            VaLog.d(TAG, "getCachedSoundBeans cacheCustomVoiceBean null");
            return new ArrayList<>();
        }
        String currentHwUid = ResponseProcessorManager.getInstance().getUid();
        VaLog.verbose(TAG, "current:{}", AnonymizeUtils.anonymizeByHalf(currentHwUid));
        if (TextUtils.isEmpty(currentHwUid)) {
            VaLog.d(TAG, "currentHwUid is empty!");
            return new ArrayList<>();
        }
        String soundHwUid = cacheCustomVoiceBean.getUid();
        // A bean with an empty stored uid is accepted for any current user; only a non-empty,
        // different uid rejects the cache.
        if (!TextUtils.isEmpty(soundHwUid) && !TextUtils.equals(soundHwUid, currentHwUid)) {
            VaLog.d(TAG, "getCachedSoundBeans uid not same");
            return new ArrayList<>();
        }
        List<CustomSoundBean.SoundBean> cacheSoundBeanList = cacheCustomVoiceBean.getNewToneBeans();
        VaLog.verbose(TAG, "soundBeanList:{}", cacheSoundBeanList);
        if (cacheSoundBeanList == null) {
            VaLog.d(TAG, "getCachedSoundBeans modelInfos null");
            return new ArrayList<>();
        }
        return cacheSoundBeanList;
    }

    /**
     * 根据索引获取当前声色
     * @param index 声色索引
     * @return 当前声色
     */
    public static int getCurrentToneByIndex(int index) {
        // Only the upper bound is checked, so callers must pass a non-negative index. An index
        // equal to or past the size gives -1; with three tones, index 3 returns -1.
        final List<Integer> tones = ToneUtils.toneColors;
        if (index < tones.size()) {
            return tones.get(index);
        }
        VaLog.d(TAG, "getCurrentToneByIndex:-1");
        return -1;
    }

    /**
     * 获取任务状态为2的自定义响应语声色
     *
     * @return 声色列表
     */
    public static List<Integer> getCustomResponseTones() {
        List<Integer> tones = new ArrayList<>();
        List<CustomSoundBean.SoundBean> cachedSoundBeans = ResponseSoundUtil.getCachedSoundBeans();
        for (CustomSoundBean.SoundBean soundBean : cachedSoundBeans) {
            // Only non-null beans whose task state equals 2 contribute, each adding its model id
            // parsed as an int.
            if (soundBean == null || soundBean.getTaskState() != 2) {
                continue;
            }
            tones.add(NumberUtil.parseInt(soundBean.getModelId()));
        }
        VaLog.verbose(TAG, "custom response tones:{}", tones);
        return tones;
    }

    /**
     * 获取除第一个以外的响应语资源
     *
     * @return list
     */
    public static List<ResponseSoundBean> getCustomResponseSounds() {
        List<ResponseSoundBean> responseSounds = getResponseSounds();
        if (CollectionUtil.isEmpty(responseSounds)) {
            return new ArrayList<>();
        }
        // subList returns a view backed by the list from getResponseSounds. With a single entry,
        // subList(1, 1) is empty, so the result holds everything except the default sound.
        return responseSounds.subList(1, responseSounds.size());
    }

    /**
     * 获取响应语默认资源（第一个）
     *
     * @return  list
     */
    public static List<ResponseSoundBean> getDefaultResponseSounds() {
        List<ResponseSoundBean> responseSounds = getResponseSounds();
        if (CollectionUtil.isEmpty(responseSounds)) {
            return new ArrayList<>();
        }
        // The default sound is index 0, returned as a one-element view of the loaded list.
        return responseSounds.subList(0, 1);
    }

    /**
     * 获取全部唤醒响应语
     *
     * @return list
     */
    public static List<ResponseSoundBean> getResponseSounds() {
        // A non-empty list in the memory cache is returned as is. Otherwise the JSON in secondary
        // storage is parsed, and an empty list replaces a missing or unparseable value. The result
        // is put back into the memory cache. An empty list is stored too, but the isNotEmpty check
        // makes the next call read storage again.
        List<ResponseSoundBean> soundBeans = MemoryCache.get("key_response_sound", new ArrayList<ResponseSoundBean>());
        if (CollectionUtil.isNotEmpty(soundBeans)) {
            return soundBeans;
        }
        // The current tone color is only logged here; it does not choose which beans are loaded.
        String actualToneKey = String.valueOf(ToneUtils.getCurrentToneColor("1"));
        soundBeans = GsonUtils.fromJsonSanitizedWithType(
                AppManager.BaseStorage.appShareKvSecondary.getString("key_response_sound"),
                new TypeToken<List<ResponseSoundBean>>(){}.getType());
        if (CollectionUtil.isEmpty(soundBeans)) {
            soundBeans = new ArrayList<>();
        }
        VaLog.verbose(TAG, "getResponseSounds:{} currentTone:{}", soundBeans.size(), actualToneKey);
        MemoryCache.put("key_response_sound", soundBeans);
        return soundBeans;
    }

    /**
     * 根据索引获取指定响应语音
     *
     * @param index 索引
     * @param responseSounds 预置音
     * @return 语音信息类
     */
    public static ResponseSoundBean getResponseSoundAt(int index, List<ResponseSoundBean> responseSounds) {
        // An empty bean replaces null for index -1, a null or empty list, or an index at or past
        // the end; with size 3, index 3 gives the empty bean.
        if (index == -1 || !CollectionUtil.isNotEmpty(responseSounds) || responseSounds.size() <= index) {
            return new ResponseSoundBean("", "");
        }
        return responseSounds.get(index);
    }

    /**
     * 根据index获取响应音文件
     *
     * @param responseSound 默认内置唤醒语
     * @param index toneId
     * @return 响应音文件
     */
    public static File getResponseSoundFile(ResponseSoundBean responseSound, int index) {
        // A null or empty bean maps to new File(""), whose path is empty. Otherwise the directory
        // is the prefix plus the given index, joined with the bean's file name.
        if (null == responseSound || responseSound.isEmpty()) {
            return new File("");
        }
        return new File(VassistantConfig.RESPONDSOUND_PATH_PREFIX + index, responseSound.getFileName());
    }

    /**
     * 获取当前声色下的响应音地址
     *
     * @param responseSound 响应音
     * @return 响应音地址
     */
    public static String getResponseSoundPath(ResponseSoundBean responseSound) {
        if (null == responseSound) {
            return "";
        }
        // The directory follows the current tone color: tone 2 gives RESPONDSOUND_PATH_PREFIX +
        // "2" joined with the bean's file name. The canonical path is returned only if that file
        // exists; otherwise the result is an empty string.
        String actualToneKey = String.valueOf(ToneUtils.getCurrentToneColor("1"));
        File exceptFile = new File(VassistantConfig.RESPONDSOUND_PATH_PREFIX + actualToneKey,
                responseSound.getFileName());
        VaLog.verbose(TAG, "except fileInfo:{}", exceptFile);
        String actualPath = "";
        try {
            if (exceptFile.exists()) {
                // getCanonicalPath may throw IOException, which leaves the result as an empty
                // string.
                actualPath = exceptFile.getCanonicalPath();
            }
        } catch (IOException e) {
            VaLog.error(TAG, "IOException");
        }
        VaLog.verbose(TAG, "sound file:{},{},{}", responseSound.getId(),
                responseSound.getText(),
                AnonymizeUtils.anonymize(actualPath));
        return actualPath;
    }

    /**
     * 根据index获取响应音
     *
     * @param index index
     * @param responseSounds 响应音集合
     * @return 响应音
     */
    public static String getResponseSoundText(int index, List<ResponseSoundBean> responseSounds) {
        ResponseSoundBean sound = getResponseSoundAt(index, responseSounds);
        // Because getResponseSoundAt never returns null, an out-of-range index yields the empty
        // bean's text.
        return sound.getText();
    }

    /**
     * 获取响应音文本集合
     *
     * @param responseSounds 响应音集合
     * @return 响应音文本集合
     */
    public static List<String> getResponseSoundTexts(List<ResponseSoundBean> responseSounds) {
        if (CollectionUtil.isNotEmpty(responseSounds)) {
            List<String> texts = new ArrayList<>();
            for (ResponseSoundBean r : responseSounds) {
                texts.add(r.getText());
            }
            return texts;
        }
        return new ArrayList<>();
    }

    /**
     * 返回声色列表中的随机唤醒语
     *
     * @return  responseSound
     */
    public static ResponseSoundBean getRandomResponseSound() {
        VaLog.verbose(TAG, "current tone={}, wakeupRes={}, isLoadCompleted={}",
                ToneUtils.getCurrentToneColor("1"));
        List<ResponseSoundBean> responseSounds = getResponseSounds();
        if (CollectionUtil.isEmpty(responseSounds)) {
            return new ResponseSoundBean("", "");
        }
        // SecureRandom picks a uniform index in [0, size), so the default sound at index 0 is
        // among the choices.
        return responseSounds.get(new SecureRandom().nextInt(responseSounds.size()));
    }

    /**
     * 启动自定义响应语生成服务
     *
     * @param context 启动service的context
     * @param customWords 需要生成自定义声色的文件列表
     * @param isWaitNetwork 检测无网络等待网络接口
     */
    public static void startResponseGenerateService(Context context, ArrayList<String> customWords,
        boolean isWaitNetwork) {
        VaLog.d(TAG, "startResponseGenerateService");
        // A null or empty word list starts nothing.
        if (CollectionUtil.isEmpty(customWords)) {
            return;
        }
        Intent serviceIntent = new Intent(context, ResponseGenerateService.class);
        // The explicit component plus the package name keep the intent inside this app.
        serviceIntent.setPackage(context.getPackageName());
        serviceIntent.putStringArrayListExtra("custom_words", customWords);
        // 是否等待网络连接
        serviceIntent.putExtra("is_wait_network", isWaitNetwork);
        // The word list travels as "custom_words" and the network flag as "is_wait_network". The
        // start goes through AmsUtil.startServiceSafely, which gets a label for its log.
        AmsUtil.startServiceSafely(context, serviceIntent, "start ResponseGenerateService");
    }
}
