/*
 * Keeps the local list of skill phrases (corpus) in a content provider table, and that list's
 * version in the "localCorpusInfo" shared preferences. saveSkillCorpus compares the incoming
 * version with the stored one and replaces every row through replaceCorpus only when they differ.
 * It then records the version and update time via saveVersionInfo; getVersionId reads that version
 * back. removeSkillCorpus deletes one skill's phrases by phrase and skill id, using the
 * application context from AppConfig. The other instance methods use the Context given to the
 * constructor.
 */
package com.huawei.vassistant.voiceui.setting.instruction.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.voiceui.setting.instruction.entry.MyCorpusBean;
import com.huawei.vassistant.voiceui.setting.instruction.entry.MySkillBean;
import com.huawei.vassistant.voiceui.setting.instruction.storage.VaAiConstants;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * SkillInstorage
 *
 */
public class SkillInstorage {
    public static final String logTag = "SkillInstorage";

    public Context context;

    public SkillInstorage(Context context) {
        this.context = context;
    }

    /**
     * 读取版本号
     *
     * @param context 应用上下文
     * @return 版本号
     */
    public static String getVersionId(Context context) {
        // Returns an empty string when no version has been saved, which never equals a real
        // version. The next saveSkillCorpus with a non-empty version therefore replaces the rows.
        SharedPreferences pref = context.getSharedPreferences("localCorpusInfo", Context.MODE_PRIVATE);
        return pref.getString("versionId", "");
    }

    /**
     * 删除技能对应的本地语料
     *
     * @param myClodSkillBean 技能
     */
    public void removeSkillCorpus(MySkillBean myClodSkillBean) {
        // A null bean or a null phrase list does nothing.
        if (myClodSkillBean == null || myClodSkillBean.getSkillInvoke() == null) {
            VaLog.debug(logTag, "myClodSkillBean null");
            return;
        }
        // Deletes by phrase text and skill id, so only this skill's rows go.
        for (String cropus : myClodSkillBean.getSkillInvoke()) {
            AppConfig.getAppContext().getContentResolver().delete(VaAiConstants.MY_SKILLS_URI,
                    "corpus=? and skill_id=?", new String[]{cropus, myClodSkillBean.getSkillId()});
        }
        Map<String, String> inputParam = new ArrayMap<>(0);
        inputParam.put("skillId", myClodSkillBean.getSkillId());
    }

    /**
     * Clears the whole table, then inserts one row per phrase of each skill. Returns true when
     * every insert finishes, and false if the provider throws IllegalArgumentException or
     * SQLiteException. corpus and each skill's phrase list must be non-null, as they are not
     * checked here.
     */
    public final boolean replaceCorpus(List<MyCorpusBean> corpus) {
        try {
            int removed = context.getContentResolver().delete(VaAiConstants.MY_SKILLS_URI, null, null);
            for (MyCorpusBean skill : corpus) {
                String skillId = skill.getSkillId();
                for (String corpusItem : skill.getSkillInvoke()) {
                    ContentValues cv = new ContentValues();
                    cv.put("skill_id", skillId);
                    cv.put("corpus", corpusItem);
                    context.getContentResolver().insert(VaAiConstants.MY_SKILLS_URI, cv);
                }
            }
            // save counts skills, not inserted rows: two skills with three phrases each log
            // save=2. Locale.ENGLISH keeps the logged digits the same under any device locale.
            VaLog.d(logTag, String.format(
                    Locale.ENGLISH, "save corpus: remove=%d, save=%d ", removed, corpus.size()));
            return true;
        } catch (IllegalArgumentException | SQLiteException e) {
            // runtime error
            VaLog.error(logTag, "update corpus failed");
        }
        return false;
    }

    /**
     * 初始化语料信息，保存到本地文件中
     *
     * @param versionId 版本号
     * @param corpus 语料
     */
    public void saveSkillCorpus(String versionId, List<MyCorpusBean> corpus) {
        VaLog.d(logTag, String.format(Locale.ENGLISH, "save skill corpus, versionId=%s, skills=%d",
                versionId, (corpus == null ? 0 : corpus.size())));
        // An empty version or a null list leaves both the table and the stored version untouched.
        if (TextUtils.isEmpty(versionId) || corpus == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("localCorpusInfo", Context.MODE_PRIVATE);
        String prevVersionId = pref.getString("versionId", "");
        // With the same version the rows are kept and only the timestamp is refreshed below; with
        // a different version the rows are replaced first.
        if (!prevVersionId.equals(versionId)) {
            // A failed replace returns before the version is saved. The old version stays, so the
            // next call with this version tries the replace again.
            if (!replaceCorpus(corpus)) {
                VaLog.i(logTag, "corpus not change");
                return;
            }
        }
        saveVersionInfo(versionId);
    }

    /**
     * Always records the current time as lastUpdateTime, but writes versionId only when it is
     * non-empty, so an empty argument keeps the earlier version.
     */
    public final void saveVersionInfo(String versionId) {
        Date date = new Date(System.currentTimeMillis());
        SharedPreferences.Editor editor = context.getSharedPreferences("localCorpusInfo", Context.MODE_PRIVATE)
                .edit()
                .putLong("lastUpdateTime", date.getTime());
        if (!TextUtils.isEmpty(versionId)) {
            editor.putString("versionId", versionId);
        }
        // apply writes to disk in the background, but the in-memory preferences already hold the
        // new values, so getVersionId in the same process sees them at once.
        editor.apply();
    }
}
