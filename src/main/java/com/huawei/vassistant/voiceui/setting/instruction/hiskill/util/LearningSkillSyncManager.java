/*
 * Keeps locally learned skills in step with the server copy. loadLearningSkills reads the
 * instruction provider into the shared learningSkills list, and that must happen before
 * syncLearningSkills for the comparison to see local skills. The sync sends type 8, and its reply
 * goes to deleteConflictSkills. That method matches server skills to local ones by first skill
 * name, copies server ids onto matched beans, deletes server-only skills with type 10, and then
 * sends the unmatched local names with type 9. The type 9 reply goes to updateSkillIds, which
 * writes the returned ids onto local beans with the same first name.
 */
package com.huawei.vassistant.voiceui.setting.instruction.hiskill.util;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.EncryptUtil;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.instruction.entry.LearningSkillBean;
import com.huawei.vassistant.voiceui.setting.instruction.entry.MySkillBean;
import com.huawei.vassistant.voiceui.setting.instruction.hiskill.HiSkillService;
import com.huawei.vassistant.voiceui.setting.instruction.hiskill.callback.HiSkillCallback;
import com.huawei.vassistant.voiceui.setting.instruction.storage.VaAiConstants;
import com.huawei.ziri.params.SkillNameToDuola;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习技能同步管理类
 *
 */
public class LearningSkillSyncManager {
    private static final String TAG = LearningSkillSyncManager.class.getSimpleName();

    /**
     * Holder idiom: the instance is created when the holder class is first loaded, on the first
     * getInstance call, and class initialization makes that happen once.
     */
    private static class SingletonHolder {
        private static final LearningSkillSyncManager INSTANCE = new LearningSkillSyncManager();

        private static LearningSkillSyncManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 获取单例
     *
     * @return LearningSkillSyncManager
     */
    public static LearningSkillSyncManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * A single service shared by all sync requests and exposed through getHiSkillService.
     */
    private HiSkillService hiSkillService = new HiSkillService();

    /**
     * Shared state, filled by loadLearningSkills and both read and mutated (ids) by the sync
     * callbacks. The same list object is returned to callers, so they see those id updates.
     */
    private List<MySkillBean> learningSkills = new ArrayList<>(0);

    /**
     * Used when the server returned no skills: every local skill with an invoke list is queued for
     * upload under its first invoke name, with an empty id.
     */
    private static void collectSkillInvoke(Map<String, String> skillInvoke, MySkillBean mySkillBean) {
        if (mySkillBean.getSkillInvoke() != null) {
            skillInvoke.put(mySkillBean.getSkillInvoke().get(0), "");
        }
    }

    /**
     * Example: the server map holds {"open door": "s1"} and a local bean's first invoke is "open
     * door" with id s0. The bean gets hiSkillId and skillId s1, and the entry is removed so s1 is
     * not deleted. A local "close door" has no entry and is queued in skillInfo with an empty id.
     */
    private static void resolveConflict(Map<String, String> conflictSkillInfo, Map<String, String> skillInfo,
                                        MySkillBean mySkillBean) {
        String skillInvoke = mySkillBean.getSkillInvoke().get(0);
        VaLog.debug(TAG, "createConflictEvent: {}", skillInvoke);
        if (conflictSkillInfo.containsKey(skillInvoke)) {
            String skillId = conflictSkillInfo.get(skillInvoke);
            mySkillBean.setHiSkillId(skillId);
            String oldSkillId = mySkillBean.getSkillId();
            VaLog.debug(TAG, "createConflictEvent SkillId: {}", skillId);
            // An empty server id is still written to hiSkillId but never overwrites the local
            // skillId.
            if (!TextUtils.isEmpty(skillId) && !skillId.equals(oldSkillId)) {
                mySkillBean.setSkillId(skillId);
            }
            conflictSkillInfo.remove(skillInvoke);
        } else {
            skillInfo.put(skillInvoke, "");
        }
    }

    /**
     * Both ids are overwritten whenever the first invoke name equals the returned name, including
     * when several local beans share that name.
     */
    private static void updateSkillIdIfMatch(String skillName, String iSkillId, MySkillBean learningSkill) {
        if (learningSkill.getSkillInvoke().get(0).equals(skillName)) {
            learningSkill.setHiSkillId(iSkillId);
            learningSkill.setSkillId(iSkillId);
        }
    }

    private static JSONObject getFirstObject(JSONArray directiveArray) {
        return directiveArray.optJSONObject(0);
    }

    private static JSONObject getPayload(JSONObject directiveObject) {
        return directiveObject.optJSONObject("payload");
    }

    private static JSONArray getSkillList(JSONObject payloadObj) {
        return payloadObj.optJSONArray("skillList");
    }

    /**
     * Walks directives[0].payload.skillList; any missing level ends the Optional chain and gives
     * an empty array, so callers can loop without null checks.
     */
    private static JSONArray extractSkillList(JSONArray directivesArray) {
        return Optional.of(directivesArray)
                .map(LearningSkillSyncManager::getFirstObject)
                .map(LearningSkillSyncManager::getPayload)
                .map(LearningSkillSyncManager::getSkillList)
                .orElse(new JSONArray());
    }

    private LearningSkillSyncManager() {

    }

    /**
     * Sends type 9 only for a non-empty map, after dropping a blank name key. The values are empty
     * ids, so each skill goes up as a name without an id.
     */
    private void modifyLearningSkills(Map<String, String> skillInfo) {
        if (!skillInfo.isEmpty()) {
            skillInfo.remove("");
            hiSkillService.requestWithParams(new LearningSkillCallback(9), 9, skillInfo);
        }
    }

    /**
     * Returns server skills with no local match (name to id) and fills skillInfo with local names
     * missing on the server. A null or empty server list returns an empty map and queues all local
     * names.
     */
    private Map<String, String> filterConflictSkills(Map<String, String> skillInfo, JSONArray skillList) {
        if (skillList == null || skillList.length() == 0) {
            learningSkills.forEach(mySkillBean -> collectSkillInvoke(skillInfo, mySkillBean));
            return new ArrayMap<>(0);
        }
        Map<String, String> conflictSkillInfo = new ArrayMap<>(30);
        for (int i = 0; i < skillList.length(); i++) {
            // Non-object entries leave this object empty, so optString yields an empty id and the
            // entry is skipped instead of failing.
            JSONObject skillObject = new JSONObject();
            try {
                Object obj = skillList.get(i);
                if (obj instanceof JSONObject) {
                    skillObject = (JSONObject) obj;
                }
                String skillId = skillObject.optString("skillId");
                JSONArray skillNameArray = skillObject.optJSONArray("skillName");
                // Only the first name of a server skill is compared; entries lacking a name or id
                // never count as conflicts and so are never deleted.
                if (skillNameArray != null && 0 != skillNameArray.length()) {
                    String skillName = skillNameArray.getString(0);
                    if (!TextUtils.isEmpty(skillId) && !TextUtils.isEmpty(skillName)) {
                        conflictSkillInfo.put(skillName, skillId);
                    }
                }
            } catch (JSONException jsonException) {
                VaLog.d(TAG, "filterConflictSkill JSONException");
                // Aborts the whole match: an empty map is returned before any local bean is
                // examined, so skillInfo is still empty and the caller sends neither a delete nor
                // a modify.
                return new ArrayMap<>(0);
            }
        }
        // Runs after the server map is complete; each match removes its entry, so what remains is
        // server-only. If learningSkills was never loaded, every server skill remains and is
        // deleted.
        learningSkills.forEach(mySkillBean -> resolveConflict(conflictSkillInfo, skillInfo, mySkillBean));
        return conflictSkillInfo;
    }

    /**
     * 获取HiSkillService
     *
     * @return HiSkillService
     */
    public HiSkillService getHiSkillService() {
        return hiSkillService;
    }

    /**
     * 读取用户本地已经存在的授信词
     *
     */
    public SkillNameToDuola loadLearningSkillNames() {
        // Reads only the command column, newest time first with _id descending as tie-break;
        // unlike loadLearningSkills it leaves learningSkills untouched. A null or empty cursor
        // yields an empty name list.
        List<String> learningSkillNames = new ArrayList<>();
        final Context context = AppConfig.getAppContext();
        String[] projection = {"_id", "command", "instruction", "time"};
        String orderByTime = "time" + " " + "DESC" + ", " + "_id" + " " + "DESC";
        try (Cursor cursor =
                     context.getContentResolver().query(VaAiConstants.INSTRUCTIONS_URI, projection, null, null,
                             orderByTime)) {
            if (cursor != null && cursor.getCount() > 0) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    String skillName = cursor.getString(cursor.getColumnIndex("command"));
                    learningSkillNames.add(skillName);
                }
                VaLog.debug(TAG, "loadLearningSkills size: {}", learningSkillNames.size());
            }
        }
        SkillNameToDuola skillNameToDuola = new SkillNameToDuola();
        skillNameToDuola.setSkillNames(learningSkillNames);
        return skillNameToDuola;
    }

    /**
     * 读取用户本地已经存在的授信词
     *
     */
    public List<MySkillBean> loadLearningSkills() {
        final Context context = AppConfig.getAppContext();
        String[] projection = {"_id", "command", "instruction", "time", "encrypt"};
        String orderByTime = "time" + " " + "DESC" + ", " + "_id" + " " + "DESC";
        try (Cursor cursor =
                     context.getContentResolver().query(VaAiConstants.INSTRUCTIONS_URI, projection, null, null,
                             orderByTime)) {
            // The list is cleared only after the query returns, so a null or empty cursor leaves
            // it empty, while an exception from the query keeps the previous contents.
            learningSkills.clear();
            if (cursor != null && cursor.getCount() > 0) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    LearningSkillBean bean = new LearningSkillBean();
                    bean.setCommand(cursor.getString(cursor.getColumnIndex("command")));
                    bean.setId(cursor.getString(cursor.getColumnIndex("_id")));
                    // Each row stores its instruction under an encrypt mode, and the instruction
                    // is decoded with that row's mode before the bean is built.
                    bean.setInstructions(EncryptUtil.decodeByMode(cursor.getInt(cursor.getColumnIndex("encrypt")),
                            cursor.getString(cursor.getColumnIndex("instruction"))));
                    bean.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                    learningSkills.add(MySkillBean.getInstanceFromLearning(bean, context.getString(
                            R.string.skill_create_btn_learning)));
                }
                VaLog.debug(TAG, "loadLearningSkills size: {}", learningSkills.size());
            }
        }
        // Returns the shared field itself, not a copy.
        return learningSkills;
    }

    /**
     * Handles the type 8 reply; a null reply, a non-zero errorCode or no directives ends the sync
     * with no further request.
     */
    private void deleteConflictSkills(JSONObject response) {
        if (response == null) {
            return;
        }
        int errorCode = response.optInt("errorCode");
        if (errorCode != 0) {
            return;
        }
        JSONArray directiveArray = response.optJSONArray("directives");
        if (directiveArray == null || 0 == directiveArray.length()) {
            return;
        }
        JSONArray skillList = extractSkillList(directiveArray);

        Map<String, String> skillInfo = new ArrayMap<>(30);
        // skillInfo is filled as a side effect of filterConflictSkills, so it must be read only
        // after that call returns.
        Map<String, String> conflictSkills = filterConflictSkills(skillInfo, skillList);
        if (conflictSkills.isEmpty()) {
            modifyLearningSkills(skillInfo);
            return;
        }
        // The modify step runs after the delete on both the success and the error path, so a
        // failed delete still uploads the unmatched local skills.
        hiSkillService.requestWithParams(new HiSkillCallback() {
            @Override
            public void onError(int code, String errorMessage) {
                VaLog.error(TAG, "remove skill error: {}", code);
                modifyLearningSkills(skillInfo);
            }

            @Override
            public void onSuccess(int requestType, JSONObject data) {
                VaLog.debug(TAG, "remove skill success");
                modifyLearningSkills(skillInfo);
            }
        }, 10, conflictSkills);
    }

    /**
     * Handles the type 9 reply: for each returned {skillName, skillId} pair, local beans whose
     * first invoke equals the name get both ids set to the server id.
     */
    private void updateSkillIds(JSONObject response) {
        if (response == null) {
            return;
        }
        int errorCode = response.optInt("errorCode");
        if (errorCode != 0) {
            return;
        }
        JSONArray directiveArray = response.optJSONArray("directives");
        if (directiveArray == null || 0 == directiveArray.length()) {
            return;
        }
        JSONArray skillList = extractSkillList(directiveArray);
        Map<String, String> skillInfo = new ArrayMap<>(30);

        for (int i = 0; i < skillList.length(); i++) {
            String skillName = skillList.optJSONObject(i).optString("skillName");
            String iSkillId = skillList.optJSONObject(i).optString("skillId");
            skillInfo.put(skillName, iSkillId);
            learningSkills.forEach(
                    learningSkill -> updateSkillIdIfMatch(skillName, iSkillId, learningSkill));
        }
    }

    /**
     * sync learning skill
     */
    public void syncLearningSkills() {
        VaLog.d(TAG, "sync learning skill");
        // Starts the chain with null params, since type 8 needs none.
        hiSkillService.requestWithParams(new LearningSkillCallback(8), 8, null);
    }

    /**
     * Routes replies by the type the service passes to onSuccess, not by the stored field, which
     * only labels the error log. Types other than 8 and 9 are ignored, so the type 9 reply ends
     * the chain.
     */
    private class LearningSkillCallback implements HiSkillCallback {
        private int requestType;

        LearningSkillCallback(int requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onError(int code, String errorMessage) {
            VaLog.error(TAG, String.format(Locale.ENGLISH, "sync error, code=%d, requestType=%d", code, requestType));
        }

        @Override
        public void onSuccess(int requestType, JSONObject data) {
            VaLog.d(TAG, "syncSkill onSuccess, requestType={}", requestType);
            switch (requestType) {
                case 8:
                    LearningSkillSyncManager.this.deleteConflictSkills(data);
                    break;
                case 9:
                    LearningSkillSyncManager.this.updateSkillIds(data);
                    break;
                default:
                    return;
            }
        }
    }
}
