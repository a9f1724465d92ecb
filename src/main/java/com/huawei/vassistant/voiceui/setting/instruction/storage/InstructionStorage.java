/*
 * Stores taught voice commands and their instruction text in a content provider table. Results go
 * to optional save and delete listeners, and add or remove requests are sent to HiSkillService. A
 * command with no stored row is inserted only after a type 9 request to the service returns, and
 * the insert runs whether that request succeeds or fails, so this save finishes asynchronously.
 * Instructions are written encrypted with AesGcmAlg under encrypt mode 2 and read back through
 * EncryptUtil according to each row's mode. Results from notifySaveResult and notifyDeleteResult
 * are also sent to SkillReportUtils, but only while the matching listener is set.
 */
package com.huawei.vassistant.voiceui.setting.instruction.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.AesGcmAlg;
import com.huawei.vassistant.phonebase.report.SkillReportUtils;
import com.huawei.vassistant.phonebase.util.EncryptUtil;
import com.huawei.vassistant.voiceui.setting.instruction.entry.BaseBean;
import com.huawei.vassistant.voiceui.setting.instruction.entry.LearningSkillBean;
import com.huawei.vassistant.voiceui.setting.instruction.entry.MySkillBean;
import com.huawei.vassistant.voiceui.setting.instruction.hiskill.HiSkillService;
import com.huawei.vassistant.voiceui.setting.instruction.hiskill.callback.HiSkillCallback;
import com.huawei.vassistant.voiceui.setting.instruction.listener.OnDeleteListener;
import com.huawei.vassistant.voiceui.setting.instruction.listener.SaveListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONObject;

public class InstructionStorage {
    public Context context;
    /**
     * Optional. When it is null, every delete result is silently dropped, reporting included.
     */
    public OnDeleteListener deleteListener;
    /**
     * Created on the first request that needs it and reused for later requests.
     */
    public HiSkillService hiSkillService;
    /**
     * Optional. When it is null, every save result is silently dropped, reporting included.
     */
    public SaveListener saveListener;

    public InstructionStorage(Context context) {
        this.context = context;
    }

    /**
     * Scans every entry and keeps the skillId of the last one whose first skillName equals the
     * command, or returns an empty string when none match. Example: with entries
     * {skillName:["lights"], skillId:"a"} and {skillName:["lights"], skillId:"b"} and command
     * "lights", the result is "b". Each entry is expected to be an object holding a skillName
     * array. An empty array, or a null first name, makes JSONArray.isNull(0) true, so that entry
     * is skipped.
     */
    public final String parseSkillId(JSONArray skillList, String command) {
        int length = skillList.length();
        String skillId = "";
        for (int i = 0; i < length; i++) {
            JSONObject skill = skillList.optJSONObject(i);
            JSONArray skillNames = skill.optJSONArray("skillName");
            if (!skillNames.isNull(0) && !TextUtils.isEmpty(skillNames.optString(0)) && skillNames.optString(0).equals(command)) {
                skillId = skill.optString("skillId");
                VaLog.debug("InstructionStorage", "getIdByCommand skillId: {}", skillId);
            }
        }
        return skillId;
    }

    public void setSaveListener(SaveListener saveListener) {
        this.saveListener = saveListener;
    }

    /**
     * With no id, the bean is saved by command through saveSkill. With an id, the save fails only
     * when command and instructions are both empty. Otherwise the row matched by command is
     * updated when byCommand is true, or the row matched by _id when it is false. Only non-empty
     * fields are written, so an update carrying just new instructions keeps the stored command.
     */
    public void updateInstruction(LearningSkillBean learningSkillBean, boolean byCommand) {
        if (learningSkillBean == null) {
            VaLog.warn("InstructionStorage", "null update instruction");
            return;
        }
        VaLog.debug("InstructionStorage", String.format(Locale.ROOT, "update instruction: id=%s, cmd=%s", learningSkillBean.getId(), learningSkillBean.getCommand()));
        if (TextUtils.isEmpty(learningSkillBean.getId())) {
            // An empty but non-null instructions string passes this check, and saveSkill then
            // reports the error itself.
            if (TextUtils.isEmpty(learningSkillBean.getCommand()) || learningSkillBean.getInstructions() == null) {
                VaLog.warn("InstructionStorage", "saveInstruction null");
                SaveListener listener = this.saveListener;
                if (listener != null) {
                    listener.onSaveError();
                    return;
                }
                return;
            }
            saveSkill(learningSkillBean.getCommand(), learningSkillBean.getInstructions());
            return;
        }
        VaLog.debug("InstructionStorage", "updateInstruction update instruction");
        // Unlike the insert path, one non-empty field is enough for an update to go ahead.
        if (TextUtils.isEmpty(learningSkillBean.getCommand()) && TextUtils.isEmpty(learningSkillBean.getInstructions())) {
            VaLog.error("InstructionStorage", "null instruction");
            if (this.saveListener != null) {
                this.saveListener.onSaveError();
            }
        } else {
            ContentValues buildContentValues = buildContentValues(learningSkillBean);
            if (byCommand) {
                updateByCommand(buildContentValues, learningSkillBean);
            } else {
                updateById(buildContentValues, learningSkillBean);
            }
        }
    }

    public void setDeleteListener(OnDeleteListener onDeleteListener) {
        this.deleteListener = onDeleteListener;
    }

    public void saveSkill(String command, String instructions) {
        VaLog.debug("InstructionStorage", "save skill: cmd={}", command);
        if (TextUtils.isEmpty(command) || TextUtils.isEmpty(instructions)) {
            VaLog.error("InstructionStorage", "null value");
            SaveListener listener = this.saveListener;
            if (listener != null) {
                listener.onSaveError();
                return;
            }
            return;
        }
        // Only the first row already stored for the command is reused, and it is matched below by
        // its _id; any other rows with the same command are left unchanged.
        List<LearningSkillBean> queryByCommand = queryByCommand(command);
        if (queryByCommand.isEmpty() || queryByCommand.get(0) == null) {
            // Reached when no row exists for the command. The table write is then left to the
            // asynchronous insert, and the listener hears nothing until it completes.
            deleteByCommand(command);
            insertWithSkillId(command, instructions);
            return;
        }
        LearningSkillBean learningSkillBean = queryByCommand.get(0);
        learningSkillBean.setInstructions(instructions);
        updateById(buildContentValues(learningSkillBean), learningSkillBean);
    }

    /**
     * The map holds the command with an empty value, and request type 9 asks the service about it.
     * When BaseBean reads errorCode "0", the skill id comes from payload.skillList through
     * parseSkillId. A missing payload or list, any other error code, or the error callback all
     * insert with an empty skill id, so a row is attempted in every case.
     */
    public final void insertWithSkillId(final String command, final String instructions) {
        Map<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put(command, "");
        if (this.hiSkillService == null) {
            this.hiSkillService = new HiSkillService();
        }
        this.hiSkillService.requestWithParams(new HiSkillCallback() {
            @Override
            public void onSuccess(int code, JSONObject result) {
                BaseBean baseBean = new BaseBean(result);
                if ("0".equals(baseBean.getErrorCode())) {
                    InstructionStorage.this.insertInstruction(command, instructions, Optional.ofNullable(baseBean.getPayLoad())
                            .map(payload -> payload.optJSONArray("skillList"))
                            .map(skillList -> InstructionStorage.this.parseSkillId(skillList, command)).orElse(""));
                    return;
                }
                InstructionStorage.this.insertInstruction(command, instructions, "");
            }

            @Override
            public void onError(int code, String message) {
                InstructionStorage.this.insertInstruction(command, instructions, "");
            }
        }, 9, arrayMap);
    }

    /**
     * An empty command or instructions value is left out of the row. time is the current epoch
     * milliseconds, and encrypt 2 marks the AesGcmAlg encryption used just above. The skillId is
     * not stored; it is only passed on to onSaveSuccess.
     */
    public void insertInstruction(String command, String instructions, @Nullable String skillId) {
        ContentValues contentValues = new ContentValues();
        if (!TextUtils.isEmpty(command)) {
            contentValues.put("command", command);
        }
        VaLog.debug("InstructionStorage", "command = {}", command);
        if (!TextUtils.isEmpty(instructions)) {
            contentValues.put("instruction", AesGcmAlg.encrypt(instructions));
        }
        contentValues.put("time", Long.valueOf(System.currentTimeMillis()));
        contentValues.put("encrypt", 2);
        VaLog.debug("InstructionStorage", "instruction = {}", instructions);
        // A null Uri from insert becomes -1 and any returned Uri becomes 1, so notifySaveResult
        // reads the result as failure or success respectively.
        notifySaveResult(this.context.getContentResolver().insert(VaAiConstants.INSTRUCTIONS_URI, contentValues) == null ? -1 : 1, skillId);
    }

    /**
     * Any count above zero counts as success, so an update that matched 3 rows and an insert coded
     * as 1 both succeed, while 0 or -1 fail. Every save report shares "1" as its first argument;
     * the second is "1" on success and "2" on failure.
     */
    public final void notifySaveResult(int resultCode, String skillId) {
        VaLog.info("InstructionStorage", "saved result code ={}", Integer.valueOf(resultCode));
        SaveListener listener = this.saveListener;
        if (listener != null) {
            if (resultCode <= 0) {
                listener.onSaveError();
                SkillReportUtils.reportSkillResult("1", "2");
                return;
            }
            listener.onSaveSuccess(skillId);
            SkillReportUtils.reportSkillResult("1", "1");
        }
    }

    /**
     * Returns every row whose command equals the argument exactly. Each bean takes _id as its id
     * and gets its instructions decoded, but no hiSkillId is read from the table. The finally
     * block closes the cursor on every path, including when a column lookup or decode throws.
     */
    public List<LearningSkillBean> queryByCommand(String command) {
        VaLog.debug("InstructionStorage", "query by command ={}", command);
        Cursor cursor = null;
        try {
            cursor = this.context.getContentResolver().query(VaAiConstants.INSTRUCTIONS_URI, new String[]{"_id", "command", "instruction", "time", "encrypt"}, "command=?", new String[]{command}, null);
            // A null cursor, a zero count or a failed move to the first row all return a new empty
            // list, never null.
            if (cursor == null || cursor.getCount() <= 0 || !cursor.moveToFirst()) {
                if (cursor != null) {
                    cursor.close();
                }
                return new ArrayList<>(0);
            }
            List<LearningSkillBean> arrayList = new ArrayList<>(0);
            do {
                LearningSkillBean learningSkillBean = new LearningSkillBean();
                learningSkillBean.setCommand(cursor.getString(cursor.getColumnIndex("command")));
                learningSkillBean.setId(cursor.getString(cursor.getColumnIndex("_id")));
                // Each row's own encrypt value goes to EncryptUtil.decodeByMode together with the
                // stored text, so decoding follows the mode that row was written with.
                learningSkillBean.setInstructions(EncryptUtil.decodeByMode(cursor.getInt(cursor.getColumnIndex("encrypt")), cursor.getString(cursor.getColumnIndex("instruction"))));
                learningSkillBean.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                VaLog.debug("InstructionStorage", "learningSkillBean={}", learningSkillBean);
                arrayList.add(learningSkillBean);
            } while (cursor.moveToNext());
            cursor.close();
            return arrayList;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Wraps the first matching row, or returns empty when the command has no row.
     */
    public Optional<LearningSkillBean> findByCommand(String command) {
        List<LearningSkillBean> queryByCommand = queryByCommand(command);
        return (queryByCommand.isEmpty() || queryByCommand.get(0) == null) ? Optional.empty() : Optional.of(queryByCommand.get(0));
    }

    /**
     * An empty command is reported as a delete error without touching the table. Otherwise every
     * row with that command is deleted, and a count of zero is also reported as an error. Unlike
     * the other remove methods, no service request is sent.
     */
    public void removeByCommand(String command) {
        VaLog.debug("InstructionStorage", "remove by cmd={}", command);
        if (TextUtils.isEmpty(command)) {
            OnDeleteListener onDeleteListener = this.deleteListener;
            if (onDeleteListener != null) {
                onDeleteListener.onDeleteSaveError();
                return;
            }
            return;
        }
        notifyDeleteResult(this.context.getContentResolver().delete(VaAiConstants.INSTRUCTIONS_URI, "command=?", new String[]{command}));
    }

    /**
     * Deletes locally by the skill's id when hiSkillId is empty, and otherwise by the first invoke
     * phrase, then reports the deleted count. An empty skillId is reported as an error, and
     * nothing is deleted or sent.
     */
    public void removeInstruction(MySkillBean mySkillBean, String hiSkillId) {
        VaLog.info("InstructionStorage", "remove instruction={}", hiSkillId);
        String skillId = mySkillBean.getSkillId();
        if (TextUtils.isEmpty(skillId)) {
            VaLog.debug("InstructionStorage", "delete null");
            OnDeleteListener onDeleteListener = this.deleteListener;
            if (onDeleteListener != null) {
                onDeleteListener.onDeleteSaveError();
                return;
            }
            return;
        }
        // The skill must have at least one invoke phrase, because the first one is read before any
        // delete happens.
        String command = mySkillBean.getSkillInvoke().get(0);
        notifyDeleteResult(TextUtils.isEmpty(hiSkillId) ? deleteById(skillId) : deleteByCommand(command));
        // The type 10 request maps the phrase to hiSkillId. It is sent even when the local delete
        // removed no rows, and both of its callbacks do nothing.
        Map<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put(command, hiSkillId);
        if (this.hiSkillService == null) {
            this.hiSkillService = new HiSkillService();
        }
        this.hiSkillService.requestWithParams(new HiSkillCallback() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onSuccess(int code, JSONObject result) {
            }
        }, 10, arrayMap);
    }

    /**
     * Returns how many rows were removed, covering every row whose command matches exactly; no
     * listener is notified.
     */
    public int deleteByCommand(String command) {
        return this.context.getContentResolver().delete(VaAiConstants.INSTRUCTIONS_URI, "command=?", new String[]{command});
    }

    /**
     * Returns how many rows matched the given _id and were removed; no listener is notified.
     */
    public final int deleteById(String id) {
        return this.context.getContentResolver().delete(VaAiConstants.INSTRUCTIONS_URI, "_id=?", new String[]{id});
    }

    /**
     * Reads the hiSkillId of the first row stored for the command before deleting, since those
     * rows are gone afterwards. It then deletes every row with that command, reports the count,
     * and sends the same type 10 request as removeInstruction, whose outcome is ignored. When no
     * row exists, the request carries an empty id and the deleted count of 0 is reported as an
     * error.
     */
    public void removeLearningInstruction(String command) {
        VaLog.info("InstructionStorage", "remove instruction={}", command);
        List<LearningSkillBean> queryByCommand = queryByCommand(command);
        String hiSkillId = "";
        if (!queryByCommand.isEmpty() && queryByCommand.get(0) != null) {
            hiSkillId = queryByCommand.get(0).getHiSkillId();
        }
        notifyDeleteResult(deleteByCommand(command));
        Map<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put(command, hiSkillId);
        if (this.hiSkillService == null) {
            this.hiSkillService = new HiSkillService();
        }
        this.hiSkillService.requestWithParams(new HiSkillCallback() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onSuccess(int code, JSONObject result) {
            }
        }, 10, arrayMap);
    }

    /**
     * Zero rows deleted counts as failure. Reports follow the save pattern, with "2" as the first
     * argument, "1" for success and "2" for failure.
     */
    public final void notifyDeleteResult(int deletedRows) {
        OnDeleteListener onDeleteListener = this.deleteListener;
        if (onDeleteListener != null) {
            if (deletedRows <= 0) {
                onDeleteListener.onDeleteSaveError();
                SkillReportUtils.reportSkillResult("2", "2");
                return;
            }
            onDeleteListener.onDeleteSuccess();
            SkillReportUtils.reportSkillResult("2", "1");
        }
    }

    /**
     * Always refreshes time and sets encrypt to 2. command and instructions are added only when
     * non-empty, so an update leaves that column's stored value as it was. Example: a bean with
     * command "lights" and empty instructions yields only time, encrypt and command.
     */
    public final ContentValues buildContentValues(LearningSkillBean learningSkillBean) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("time", Long.valueOf(System.currentTimeMillis()));
        contentValues.put("encrypt", 2);
        if (!TextUtils.isEmpty(learningSkillBean.getCommand())) {
            contentValues.put("command", learningSkillBean.getCommand());
        }
        if (!TextUtils.isEmpty(learningSkillBean.getInstructions())) {
            contentValues.put("instruction", AesGcmAlg.encrypt(learningSkillBean.getInstructions()));
        }
        return contentValues;
    }

    /**
     * Every row with the bean's command receives the values, and the number of updated rows
     * decides success. The bean's hiSkillId is what onSaveSuccess receives.
     */
    public final void updateByCommand(ContentValues contentValues, LearningSkillBean learningSkillBean) {
        notifySaveResult(this.context.getContentResolver().update(VaAiConstants.INSTRUCTIONS_URI, contentValues, "command=?", new String[]{learningSkillBean.getCommand()}), learningSkillBean.getHiSkillId());
    }

    /**
     * Matches the single row by the bean's id, so a different non-empty command in the bean
     * renames that row.
     */
    public final void updateById(ContentValues contentValues, LearningSkillBean learningSkillBean) {
        notifySaveResult(this.context.getContentResolver().update(VaAiConstants.INSTRUCTIONS_URI, contentValues, "_id=?", new String[]{learningSkillBean.getId()}), learningSkillBean.getHiSkillId());
    }

    /**
     * For a non-empty command, returns true when the provider finds at least one matching row, and
     * false when it finds none or returns a null cursor. Only the empty-command and null-cursor
     * paths reach the log line at the end.
     */
    public boolean isCommandExists(String command) {
        // An empty command counts as existing.
        boolean exists = true;
        if (!TextUtils.isEmpty(command)) {
            Cursor cursor = null;
            boolean hasRows;
            try {
                cursor = this.context.getContentResolver().query(VaAiConstants.INSTRUCTIONS_URI, new String[]{"command"}, "command=?", new String[]{command}, null);
                hasRows = cursor != null && cursor.getCount() > 0;
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
            if (cursor != null) {
                cursor.close();
                return hasRows;
            }
            exists = false;
        }
        VaLog.debug("InstructionStorage", "command exists ={}", Boolean.valueOf(exists));
        return exists;
    }
}
