/*
 * Holds the state of one skill being created or edited, and drives its checks, server requests,
 * local storage and usage reports. The state is the trigger phrases in speakList, the reply
 * intents in intentList, and the learning fields instructions and hiSkillId. initSpeakAndResponse
 * fills the lists from skillBean, and initInstructionStorage must run before any path that touches
 * instructionStorage. The mark and check methods set and read per-phrase repeat flags before
 * sendSkillCreate or saveOrSendSkill is called. Answers arrive through HiSkillService callbacks,
 * which report stats and pass results to the UI as handler messages (what 0, 4, 12, 10409) or
 * CreateSkillCallback calls.
 */
package com.huawei.vassistant.voiceui.setting.instruction.presenter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ChineseUtil;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.SkillReportUtils;
import com.huawei.vassistant.phonebase.util.PhoneScreenUtil;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.instruction.CreateSkillActivity;
import com.huawei.vassistant.voiceui.setting.instruction.entry.BaseBean;
import com.huawei.vassistant.voiceui.setting.instruction.entry.LearningSkillBean;
import com.huawei.vassistant.voiceui.setting.instruction.entry.MySkillBean;
import com.huawei.vassistant.voiceui.setting.instruction.entry.MySpeakBean;
import com.huawei.vassistant.voiceui.setting.instruction.entry.ShareAsrTextsBean;
import com.huawei.vassistant.voiceui.setting.instruction.entry.SuccessPayloadBean;
import com.huawei.vassistant.voiceui.setting.instruction.hiskill.HiSkillService;
import com.huawei.vassistant.voiceui.setting.instruction.hiskill.callback.HiSkillCallback;
import com.huawei.vassistant.voiceui.setting.instruction.listener.OnDeleteListener;
import com.huawei.vassistant.voiceui.setting.instruction.listener.SaveListener;
import com.huawei.vassistant.voiceui.setting.instruction.storage.InstructionStorage;
import com.huawei.vassistant.voiceui.setting.instruction.util.MySkillUtil;
import com.huawei.vassistant.voiceui.setting.instruction.util.SkillInstorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Create or edit skill presenter
 */
public class CreateSkillPresenter {
    public static final String logTag = CreateSkillPresenter.class.getSimpleName();
    /**
     * Read in the constructor from the launching intent's "asrTexts" extra. It stays null when the
     * extra is absent or cannot be read, and initSpeakAndResponse treats null as "no phrase came
     * from ASR".
     */
    public List<String> asrTexts;
    public MySkillBean skillBean;
    /**
     * Deep copy of skillBean taken in initSpeakAndResponse before any edit. Its first invoke is
     * the phrase that markStorageRepeats exempts, and the command that onSendSuccess removes from
     * instruction storage.
     */
    public MySkillBean originalSkillBean;
    public boolean learning = false;
    /**
     * Stays 0 until initSpeakAndResponse runs. There it becomes 2 for a learning skill, 1 when the
     * public status is neither 3 nor 4, and 3 otherwise. sendSkillCreate reuses the existing bean
     * only in mode 1.
     */
    public int skillMode = 0;
    /**
     * Index 0 is the command for learning-instruction skills: saveOrSendSkill, saveSkill and
     * isFirstSpeakValid all read speakList.get(0) and assume the list is non-empty.
     */
    public List<MySpeakBean> speakList = new ArrayList<>(0);
    public List<MySkillBean.IntentListBean> intentList = new ArrayList<>(0);
    /**
     * reportUpdateSkillStatus switches on this string, so it must never be null. "NEW", "LOCAL"
     * and "SHARE" map to report types 1 to 3, and any other value is reported as is.
     */
    public String entryType = "";
    public String hiSkillId = "";
    /**
     * A non-empty value marks a learning-instruction skill. That changes speak validation, the
     * intent limit state, report counts, and whether sendLocalSkillInvoke reports at all.
     */
    public String instructions;
    public boolean ranked = false;
    /**
     * First phrase at load time. saveOrSendSkill compares the current first phrase with it to
     * decide whether the stored command was renamed.
     */
    public String firstInvoke = "";
    public String source;
    public boolean needsSync;
    public Activity activity;
    public CreateSkillCallback callback;
    public Handler handler;
    public InstructionStorage instructionStorage;
    /**
     * Per-index snapshot of intentList written by sendSkillCreate and read by onSendSuccess. It
     * must hold at least as many entries as intentList when onSendSuccess runs.
     */
    public List<MySkillBean.IntentListBean> originalIntents = new ArrayList<>(0);

    /**
     * Constructor of create skill presenter
     *
     * @param activity activity
     * @param callback callback
     */
    public CreateSkillPresenter(Activity activity, CreateSkillCallback callback, Handler handler) {
        this.activity = activity;
        this.callback = callback;
        this.handler = handler;

        // A malformed extra can throw a ClassCastException or an ArrayIndexOutOfBoundsException.
        // Both are logged and leave asrTexts null instead of failing construction.
        if (activity != null) {
            try {
                if (activity.getIntent() != null) {
                    asrTexts = SecureIntentUtil.getStringArrayListExtra(activity.getIntent(), "asrTexts");
                }
            } catch (ClassCastException ex) {
                VaLog.info(logTag, "get setting cast error");
            } catch (ArrayIndexOutOfBoundsException ex) {
                VaLog.info(logTag, "array index out of bound error");
            }
        }
    }

    /**
     * Delete empty speak item
     */
    public void removeEmptySpeaks() {
        VaLog.info(logTag, "delete empty speak");
        if (speakList == null || speakList.isEmpty()) {
            return;
        }

        // Removes entries whose text is null, empty or made only of ASCII spaces. Text with
        // content is not trimmed: "  " is removed but " lamp " is kept as " lamp ". Null entries
        // are not removed by this filter.
        speakList.removeIf(speakBean ->
                speakBean != null && (TextUtils.isEmpty(speakBean.getMySpeak())
                        || TextUtils.isEmpty(speakBean.getMySpeak().replaceAll(" ", ""))));
        // Mirrors the surviving phrases, in list order, into skillBean so the bean matches what
        // the screen shows.
        if (skillBean != null) {
            List<String> mySpeakList = new ArrayList<>(0);
            for (MySpeakBean mySpeakBean : speakList) {
                mySpeakList.add(mySpeakBean.getMySpeak());
            }
            skillBean.setSkillInvoke(mySpeakList);
        }
    }

    /**
     * Send app skill add request to hi skill
     */
    public void sendSkillCreate() {
        List<String> mySpeakList = new ArrayList<>(0);
        for (MySpeakBean mySpeakBean : speakList) {
            mySpeakList.add(mySpeakBean.getMySpeak());
        }
        MySkillBean createSkill;
        // A fresh bean with an empty id is built for a new skill, for skill-center entries, for
        // any mode other than 1, and for instruction skills, so the server treats the request as a
        // creation. Only an ordinary editable skill (mode 1) reuses skillBean and keeps its id for
        // an update.
        if (skillBean == null || "fromSkillCenterDetail".equals(source)
                || skillMode != 1 || !TextUtils.isEmpty(instructions)) {
            createSkill = new MySkillBean();
            createSkill.setSkillId("");
            createSkill.setSkillInvoke(mySpeakList);
        } else {
            createSkill = skillBean;
            createSkill.setSkillInvoke(mySpeakList);
        }
        createSkill.setIsCorpus(0);
        // A shared skill's id belongs to another owner, so it is cleared on skillBean. In this
        // case createSkill is always a new bean, because the condition above already holds.
        if ("SHARE".equals(entryType) && skillBean != null) {
            skillBean.setSkillId("");
        }
        // Each intent gets its sentence filled in before its copy is taken, so the snapshot in
        // originalIntents holds the sentence. The copies are taken before the sort below, so
        // onSendSuccess compares the sorted list with the unsorted snapshot, index by index. The
        // snapshot is cleared first, so a second call replaces the first call's copies.
        originalIntents.clear();
        for (MySkillBean.IntentListBean intentListBean : intentList) {
            Optional<String> slotCache = MySkillUtil.fillPatternWithSlots(intentListBean);
            slotCache.ifPresent(intentListBean::setSentence);
            MySkillBean.IntentListBean original = MySkillUtil.deepClone(intentListBean);
            originalIntents.add(original);
        }
        Collections.sort(intentList);
        createSkill.setIntentList(intentList);
        // Request type 1. SkillCreateCallback handles success only when the request id is 1, so
        // the two numbers must stay in step.
        new HiSkillService().requestWithBean(new SkillCreateCallback(), 1, createSkill);
    }

    /**
     * Send app skill delete request to hi skill
     */
    public void deleteSkillData(boolean isAdd, boolean isModify, boolean isSend) {
        VaLog.info(logTag, "doDeleteData: start.");
        // When sending, the server-side delete is skipped and the skill is saved as a new addition
        // (isAdd true). Otherwise the delete runs first, and requestDeleteSkill may chain into
        // saveOrSendSkill(isModify) when isAdd is set.
        if (isSend) {
            saveOrSendSkill(isSend);
        } else {
            ArrayMap<String, String> params = new ArrayMap<>(0);
            if (skillBean != null) {
                // With no skillBean the params map stays empty and the delete request is sent
                // without a skillId.
                params.put("skillId", skillBean.getHiSkillId());
            }
            requestDeleteSkill(isAdd, isModify, params);
        }
    }

    /**
     * Save or send skill.
     *
     * @param isAdd is add or modify
     */
    public void saveOrSendSkill(boolean isAdd) {
        // Offline saves stop here and touch no storage. The toast is posted to the main looper so
        // it is shown on the UI thread whatever thread this runs on, and the failure is reported
        // with result "2".
        if (!NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(CreateSkillPresenter::showNetworkUnavailableToast);

            // Report the failure operation message.
            reportUpdateSkillStatus("NULL", "2");
            return;
        }
        LearningSkillBean instructionsBean = new LearningSkillBean();
        instructionsBean.setInstructions(instructions);
        instructionsBean.setHiSkillId(hiSkillId);
        // The first phrase becomes the stored command. speakList must be non-empty with a non-null
        // first entry, and instructionStorage must already exist (see initInstructionStorage).
        String skillWord = speakList.get(0).getMySpeak();
        instructionsBean.setCommand(skillWord);
        instructionsBean.setId(skillBean == null ? "" : skillBean.getSkillId());

        // Edit path. If the command text changed and a server id exists, the server is updated
        // first and modifyLearningSkill rewrites storage on success. Otherwise the existing record
        // is updated in place.
        if (!isAdd) {
            if (!skillWord.equals(firstInvoke) && !TextUtils.isEmpty(hiSkillId)) {
                modifyLearningSkill(instructionsBean, firstInvoke);
            } else {
                instructionStorage.updateInstruction(instructionsBean, true);
            }
        } else {
            // Add path. Both ids are cleared so storage records the instruction as a new entry
            // even when this presenter was opened on an existing skill.
            instructionsBean.setId("");
            instructionsBean.setHiSkillId("");
            instructionStorage.updateInstruction(instructionsBean, true);
        }
    }

    /**
     * Check whether speak list is valid.
     *
     * @return is validate
     */
    public boolean isSpeakListValid() {
        if (speakList == null || speakList.isEmpty()) {
            return false;
        }

        // Instruction skills allow exactly one non-empty phrase. For example, ["turn on", ""]
        // fails on size alone. The remaining checks skip the respond-repeat flag, which only
        // ordinary skills check.
        if (!TextUtils.isEmpty(instructions)) {
            if (speakList.size() != 1
                    || speakList.get(0) == null
                    || TextUtils.isEmpty(speakList.get(0).getMySpeak())) {
                return false;
            }
            return isFirstSpeakValid();
        } else {
            // Ordinary skills need at least one non-empty phrase. Null entries are skipped, but
            // every other entry, empty ones included, must pass isSpeakInvalid.
            boolean flag = false;
            for (MySpeakBean mySpeakBean : speakList) {
                if (mySpeakBean != null && !TextUtils.isEmpty(mySpeakBean.getMySpeak())) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                return false;
            }
            for (MySpeakBean mySpeakBean : speakList) {
                if (mySpeakBean == null) {
                    continue;
                }

                if (isSpeakInvalid(mySpeakBean)) {
                    return false;
                }
            }
            return TextUtils.isEmpty(instructions) || speakList.size() <= 1;
        }
    }

    /**
     * Reads flags set beforehand by markLocalRepeats, markStorageRepeats and
     * isSpeakRepeatedInIntent, so those must run first for the result to be current.
     */
    public final boolean isFirstSpeakValid() {
        return !speakList.get(0).isRepeatedFromLocal()
            && !speakList.get(0).isRepeatedFromServer()
            && speakList.get(0).isHanzi()
            && speakList.get(0).isTwentyWords();
    }

    /**
     * A phrase fails when any repeat flag is set (local list, storage, server, or an intent's
     * filled reply), or when it fails the bean's Hanzi or twenty-words checks.
     */
    public final boolean isSpeakInvalid(MySpeakBean mySpeakBean) {
        return mySpeakBean.isRepeatedFromLocal()
            || mySpeakBean.isRepeatedFromServer()
            || mySpeakBean.isRepeatedFromRespond()
            || !mySpeakBean.isHanzi()
            || !mySpeakBean.isTwentyWords();
    }

    /**
     * Check whether the user inputs of all intent slots are valid.
     *
     * @return is valid
     */
    public boolean isSlotInputValid() {
        // An empty or null intent list is invalid, and so is any null intent. Intents without
        // slots pass without checks.
        if (intentList == null || intentList.isEmpty()) {
            return false;
        }
        for (MySkillBean.IntentListBean intentListBean : intentList) {
            if (intentListBean == null) {
                return false;
            }
            List<MySkillBean.SlotsBean> slotsList = intentListBean.getSlots();
            if (slotsList == null || slotsList.size() == 0) {
                continue;
            }
            for (MySkillBean.SlotsBean slot : slotsList) {
                if (slot == null) {
                    continue;
                }
                String userInput = slot.getUserInput();
                // A chosen slot needs a non-blank input
                boolean isMissing = "1".equals(slot.getIsChoose())
                        && (TextUtils.isEmpty(userInput) || TextUtils.isEmpty(userInput.trim()));
                // Intents with domain code "00000" cap each slot input at 70 characters, so a
                // 71-character input makes the whole check fail.
                boolean isTooLong = "00000".equals(intentListBean.getDomainCode())
                        && !TextUtils.isEmpty(userInput) && userInput.length() > 70;
                if (isMissing || isTooLong) {
                    return false;
                }
                if (TextUtils.isEmpty(userInput)) {
                    continue;
                }
                String filtered = ChineseUtil.removeInvalidCharsAt(userInput, 0, userInput.length());
                // Input is rejected if ChineseUtil.removeInvalidCharsAt would change it in any way.
                if (!TextUtils.isEmpty(userInput) && !userInput.equals(filtered)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Hide soft input method
     */
    public void hideSoftInput() {
        VaLog.info(logTag, "hide soft input");
        // ClassUtil.cast yields an empty Optional when the service is missing or of another type,
        // and then nothing is hidden.
        Object input = activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        ClassUtil.cast(input, InputMethodManager.class)
            .ifPresent(this::hideSoftInputFromManager);
    }

    public final void sendLocalSkillInvoke(String skillInvoke, String operation) {
        // Instruction skills send no per-intent action reports.
        if (isInstruction()) {
            return;
        }
        // One map is reused for every intent. Each qualifying intent sends one report with the
        // skill, the result, its app name when present, its intent name and its slot inputs.
        ArrayMap<String, String> params = new ArrayMap<>(0);
        params.put("skill", skillInvoke);
        params.put("result", operation);

        // Intents with domain code "00000" and null intents are left out of the action reports.
        for (MySkillBean.IntentListBean intent : intentList) {
            if (intent == null || "00000".equals(intent.getDomainCode())) {
                continue;
            }
            if (!TextUtils.isEmpty(intent.getAppName())) {
                params.put("apkname", intent.getAppName());
            }
            params.put("intent", intent.getIntentName());
            List<MySkillBean.SlotsBean> intentSlots = intent.getSlots();
            if (intentSlots == null || intentSlots.size() == 0) {
                SkillReportUtils.reportSkillActions(params);
                continue;
            }
            int num = intentSlots.size();
            // Slot keys are numbered by position starting at 1. With slots [a, null, c], the keys
            // written are slot1 and slot3, and no slot2 is written.
            for (int i = 0; i < num; i++) {
                MySkillBean.SlotsBean slot = intentSlots.get(i);
                if (slot != null) {
                    params.put("slot" + (i + 1), slot.getUserInput());
                }
            }
            SkillReportUtils.reportSkillActions(params);
        }
    }

    /**
     * Report the result of saving a learning skill.
     *
     * @param operation operation id
     */
    public final void reportLearningResult(LearningSkillBean instructionsBean, String operation) {
        Map<String, String> params = new ArrayMap<>();
        // A null bean is reported with skill "NULL".
        String skillId = instructionsBean == null ? "NULL" : instructionsBean.getId();
        params.put("skill", skillId);
        params.put("result", operation);
        SkillReportUtils.reportSkillStats(params);
    }

    public final void reportUpdateSkillStatus(String skillId, String operation) {
        Map<String, String> params = new ArrayMap<>();
        params.put("skill", skillId);
        // "old" is the id the bean held before this operation, or "NULL" when there is no bean.
        params.put("old", skillBean == null ? "NULL" : skillBean.getSkillId());
        params.put("parlance", String.valueOf(speakList.size()));
        params.put("replay", String.valueOf(intentList.size()));
        // The local counter named instructions hides the field of the same name, so the field is
        // read through getInstructions() inside the loop.
        int personCount = 0;
        int functionCount = 0;
        int instructions = 0;
        for (MySkillBean.IntentListBean intentListBean : intentList) {
            // For instruction skills every intent counts as custom, and personality and shortcuts
            // stay 0. Otherwise, with three intents of which two have domain "00000", the report
            // carries personality 2, shortcuts 1 and custom 0.
            if (!TextUtils.isEmpty(getInstructions())) {
                instructions++;
                continue;
            }
            String domainCode = intentListBean.getDomainCode();
            if ("00000".equals(domainCode)) {
                personCount++;
            } else {
                functionCount++;
            }
        }
        params.put("personality", String.valueOf(personCount));
        params.put("shortcuts", String.valueOf(functionCount));
        params.put("custom", String.valueOf(instructions));
        String rank = isRanked() ? "1" : "0";
        params.put("rank", rank);
        String startType = entryType;
        switch (startType) {
            case "NEW":
                params.put("type", "1");
                break;
            case "LOCAL":
                params.put("type", "2");
                break;
            case "SHARE":
                params.put("type", "3");
                break;
            default:
                params.put("type", startType);
                break;
        }
        params.put("result", operation);
        SkillReportUtils.reportSkillDetails(params);
    }

    /**
     * Do send success process
     */
    public void onSendSuccess(String skillId, int publicStatus) {
        VaLog.info(logTag, "do send success");
        boolean isMerged = false;
        // Compares each sent intent with the snapshot at the same index. The sent list was sorted
        // after the snapshot was taken, so a pure change of order can also set isMerged. Any pair
        // that differs under IntentListBean.equals stops the loop.
        for (int i = 0, intentNum = intentList.size(); i < intentNum; i++) {
            MySkillBean.IntentListBean originIntent = originalIntents.get(i);
            if (!intentList.get(i).equals(originIntent)) {
                isMerged = true;
                break;
            }
        }
        Intent fullSkillIntent = new Intent();
        if (skillBean != null) {
            skillBean.setSkillId(skillId);
            skillBean.setLearning(false);
            skillBean.setPublicStatus(publicStatus);
            // A learning skill (mode 2) sent as an ordinary skill leaves instruction storage: its
            // original command is removed there. This needs originalSkillBean with a non-empty
            // invoke list.
            if (skillMode == 2 && TextUtils.isEmpty(instructions)) {
                instructionStorage.removeByCommand(originalSkillBean.getSkillInvoke().get(0));
            }
        }
        fullSkillIntent.putExtra("mySkillBean", skillBean);
        // fromType is 2 by default and 3 for skill-center entries, the same rule that saveSkill
        // uses.
        int fromType = 2;
        if ("fromSkillCenterDetail".equals(source)) {
            fromType = 3;
        }
        callback.onSendAddSuccess(fromType, fullSkillIntent, isMerged);
    }

    private boolean isInstruction() {
        return !TextUtils.isEmpty(instructions);
    }

    public void initSpeakAndResponse() {
        VaLog.info(logTag, "init speak&response");
        if (skillBean != null) {
            // The deep copy is taken before any field changes, so it keeps the loaded state as the
            // baseline for later comparisons.
            originalSkillBean = MySkillUtil.deepClone(skillBean);
            learning = skillBean.isLearning();
            instructions = skillBean.getInstructions();

            if (!TextUtils.isEmpty(skillBean.getHiSkillId())) {
                hiSkillId = skillBean.getHiSkillId();
            }
            // For example, a bean with learning false and public status 3 gets mode 3, and one
            // with public status 0 gets mode 1. The learning flag takes precedence over status.
            if (learning) {
                skillMode = 2;
            } else if (skillBean.getPublicStatus() != 4
                    && skillBean.getPublicStatus() != 3) {
                skillMode = 1;
            } else {
                skillMode = 3;
            }
            // skillBean.getSkillInvoke() must be non-null here. An empty invoke list leaves
            // speakList and firstInvoke unchanged.
            if (skillBean != null && !skillBean.getSkillInvoke().isEmpty()) {
                List<String> mySpeakList = skillBean.getSkillInvoke();
                firstInvoke = mySpeakList.get(0);
                int mySpeakNum = mySpeakList.size();
                for (int i = 0; i < mySpeakNum; i++) {
                    // For shared skills the third constructor argument is true only when the
                    // phrase also appears in asrTexts. In every other case it is false.
                    if ("SHARE".equals(entryType)) {
                        boolean isAsr = asrTexts != null && asrTexts.contains(mySpeakList.get(i));
                        speakList.add(new MySpeakBean(mySpeakList.get(i), false, isAsr, true));
                    } else {
                        speakList.add(new MySpeakBean(mySpeakList.get(i), false, false, true));
                    }
                }
            }
            // Entries are appended, not replaced, so a second call would duplicate both lists.
            intentList.addAll(skillBean.getIntentList());
        } else {
            // A new skill starts with one empty phrase row.
            speakList.add(new MySpeakBean("", false, false, true));
        }
        callback.setActionBarIcon(skillBean, entryType);
    }

    /**
     * Find repeated intent slot input.
     *
     * @return List of string
     */
    public List<String> findRepeatedSpeaks() {
        // Each phrase is checked against each intent. A phrase equal to two intents' filled
        // replies is added twice. Flags are only ever set here, never cleared.
        List<String> repeatedSpeaks = new ArrayList<>(0);
        speakList.forEach(mySpeakBean -> collectIntentRepeats(repeatedSpeaks, mySpeakBean));
        return repeatedSpeaks;
    }

    private void collectIntentRepeats(List<String> list, MySpeakBean mySpeakBean) {
        intentList.forEach(intentListBean -> collectRespondRepeat(mySpeakBean, list, intentListBean));
    }

    private static void collectRespondRepeat(MySpeakBean mySpeakBean,
                                      List<String> list, MySkillBean.IntentListBean intentListBean) {
        if (mySpeakBean == null || TextUtils.isEmpty(mySpeakBean.getMySpeak())) {
            return;
        }
        String speakText = mySpeakBean.getMySpeak();
        Optional<String> slotCache = MySkillUtil.fillPatternWithSlots(intentListBean);
        // Intents whose pattern cannot be filled give an empty Optional and are never compared.
        slotCache.ifPresent(text -> collectIfEqual(speakText, list, mySpeakBean, text));
    }

    private static void collectIfEqual(String speakText,
                                List<String> list, MySpeakBean mySpeakBean, String it) {
        String respondText = it;
        if (TextUtils.equals(respondText, speakText)) {
            list.add(speakText);
            mySpeakBean.setRepeatedFromRespond(true);
        }
    }

    /**
     * Mark repeated speak if two or more speak are same
     */
    public void markLocalRepeats() {
        // Starts at index 1: a phrase is flagged when an earlier entry has the same non-empty
        // text, so in ["a", "b", "a"] only index 2 is flagged. The first entry's flag is never
        // changed here. Later flags are overwritten with false when no earlier match exists, so
        // calling this after markStorageRepeats would erase storage flags at index 1 and beyond.
        for (int peaIndex = 1, speakNum = speakList.size(); peaIndex < speakNum; peaIndex++) {
            String curMySpeak = speakList.get(peaIndex).getMySpeak();
            boolean isSame = false;
            for (int j = 0; j < peaIndex; j++) {
                String preMySpeak = speakList.get(j).getMySpeak();
                if (!TextUtils.isEmpty(curMySpeak) && curMySpeak.equals(preMySpeak)) {
                    isSame = true;
                    break;
                }
            }
            speakList.get(peaIndex).setRepeatedFromLocal(isSame);
        }
    }

    /**
     * Mark repeated speak if repeated in learning command or skill invoke.
     *
     * @return isRepeatedFromLocal speak or not.
     */
    public boolean markStorageRepeats() {
        boolean isRepeatedFromLocal = false;
        for (MySpeakBean mySpeakBean : speakList) {
            // The skill's own original command is exempt. Otherwise editing a learning skill would
            // always find its own stored command. This needs originalSkillBean's invoke list to be
            // non-empty when it is set.
            if (mySpeakBean != null && !TextUtils.isEmpty(mySpeakBean.getMySpeak())
                && originalSkillBean != null
                && mySpeakBean.getMySpeak().equals(originalSkillBean.getSkillInvoke().get(0))) {
                continue;
            }

            // Flags are only set to true here. The return value tells whether any phrase was found
            // in storage during this call.
            if (mySpeakBean != null && instructionStorage.isCommandExists(mySpeakBean.getMySpeak())) {
                isRepeatedFromLocal = true;
                mySpeakBean.setRepeatedFromLocal(true);
            }
        }
        return isRepeatedFromLocal;
    }

    /**
     * Mark repeated speak if repeated in skill center.
     *
     * @param intentListBean intent list
     * @return repeated in skill center or not.
     */
    public boolean isSpeakRepeatedInIntent(MySkillBean.IntentListBean intentListBean) {
        // An AtomicBoolean serves as a holder the lambda can change. The pattern is filled once
        // per intent and then compared with every phrase.
        AtomicBoolean isRepeatedFromServer = new AtomicBoolean(false);
        if (intentListBean != null) {
            Optional<String> slotCache = MySkillUtil.fillPatternWithSlots(intentListBean);
            speakList.forEach(mySpeakBean -> markRepeatedFromServer(slotCache, isRepeatedFromServer, mySpeakBean));
        }
        return isRepeatedFromServer.get();
    }

    /**
     * Trim the user inputs of the slots.
     */
    public void trimSlotInputs() {
        VaLog.info(logTag, "clear response space");
        if (intentList == null || intentList.isEmpty()) {
            return;
        }
        for (MySkillBean.IntentListBean intentListBean : intentList) {
            if (intentListBean == null) {
                continue;
            }
            List<MySkillBean.SlotsBean> slotsList = intentListBean.getSlots();
            if (slotsList == null || slotsList.size() == 0) {
                continue;
            }
            // Removes leading and trailing whitespace from each non-empty input. Null and empty
            // inputs are left as they are.
            for (MySkillBean.SlotsBean userInput : slotsList) {
                if (userInput != null && !TextUtils.isEmpty(userInput.getUserInput())) {
                    userInput.setUserInput(userInput.getUserInput().trim());
                }
            }
        }
    }

    public final void requestDeleteSkill(boolean isAdd, boolean isModify, ArrayMap<String, String> params) {
        // Request type 2, with skillId params and the current skillBean as body.
        new HiSkillService().requestWithParamsAndBean(new HiSkillCallback() {
            @Override
            public void onSuccess(int requestId, JSONObject results) {
                VaLog.info(logTag, "onSuccess");
                // Results that arrive after the create screen has left the foreground are dropped,
                // with no follow-up save or message.
                if (!CreateSkillActivity.isForeground()) {
                    return;
                }

                if (isAdd) {
                    saveOrSendSkill(isModify);
                } else {
                    if (handler == null) {
                        return;
                    }
                    BaseBean result = new BaseBean(results);
                    // Both "0" and "10414" count as a successful delete and post message 12. Any
                    // other code posts message 4 with the bad-server text.
                    String errCode = String.valueOf(10414);
                    if ("0".equals(result.getErrorCode()) || errCode.equals(result.getErrorCode())) {
                        handler.sendEmptyMessage(12);
                    } else {
                        VaLog.info("MainActivity", "onSuccess: results is null.");
                        Message msg = handler.obtainMessage();
                        msg.obj = activity.getString(R.string.skill_edit_bad_server);
                        msg.what = 4;
                        handler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onError(int requestId, String errMsg) {
                VaLog.error(logTag, "doDeleteData: onError, code = {}", requestId);
                Message msg = handler.obtainMessage();
                // Request id 801009 is the network-failure case: the network text is shown and a
                // learning failure "2" is reported. Other errors show the bad-server text.
                if (requestId == 801009) {
                    msg.obj = activity.getString(R.string.skill_network_unavailable);
                    reportLearningResult(null, "2");
                } else {
                    msg.obj = activity.getString(R.string.skill_edit_bad_server);
                }
                msg.what = 4;
                handler.sendMessage(msg);
            }
        }, 2, params, skillBean);
    }

    private static void showNetworkUnavailableToast() {
        ToastUtil.showToast(R.string.skill_network_unavailable, Toast.LENGTH_SHORT);
    }

    private static void markRepeatedFromServer(Optional<String> slotCache, AtomicBoolean isRepeatedFromServer,
                                        MySpeakBean mySpeakBean) {
        if (mySpeakBean == null || TextUtils.isEmpty(mySpeakBean.getMySpeak())) {
            return;
        }
        String speakText = mySpeakBean.getMySpeak();
        // Only an exact match with the intent's filled pattern flags the phrase. The shared
        // AtomicBoolean records that at least one phrase matched.
        if (slotCache.isPresent() && TextUtils.equals(slotCache.get(), speakText)) {
            mySpeakBean.setRepeatedFromServer(true);
            isRepeatedFromServer.set(true);
        }
    }

    public final void saveSkill(String modifySkillId) {
        LearningSkillBean instructionsBean = null;
        // For instruction skills the stored record is looked up by the first phrase. When one is
        // found, success is reported with its id, which also becomes skillBean's skill id.
        if (!TextUtils.isEmpty(instructions)) {
            List<LearningSkillBean> learningSkillBeans =
                instructionStorage.queryByCommand(speakList.get(0).getMySpeak());
            if (!learningSkillBeans.isEmpty() && learningSkillBeans.get(0) != null) {
                instructionsBean = learningSkillBeans.get(0);
                reportUpdateSkillStatus(instructionsBean.getId(), "1");
                reportLearningResult(instructionsBean, "1");
            }
        }
        // An empty id keeps the current hiSkillId field. skillBean.setHiSkillId still receives the
        // argument as given, even when it is empty.
        if (!TextUtils.isEmpty(modifySkillId)) {
            hiSkillId = modifySkillId;
        }
        if (skillBean != null) {
            skillBean.setLearning(true);
            skillBean.setHiSkillId(modifySkillId);
            skillBean.setInstructions(instructions);
            if (instructionsBean != null) {
                skillBean.setSkillId(instructionsBean.getId());
            }
        }
        Intent fullSkillIntent = new Intent();
        fullSkillIntent.putExtra("mySkillBean", skillBean);
        int fromType = 2;
        if ("fromSkillCenterDetail".equals(source)) {
            fromType = 3;
        }
        callback.onClickTeachSaveSuccessCallback(fromType, fullSkillIntent);
    }

    public final void modifyLearningSkill(final LearningSkillBean instructionsBean, final String oldInstruction) {
        final Context context = AppConfig.getAppContext();
        ArrayMap<String, String> modifyMap = new ArrayMap<>();
        // The map holds one entry: the new command mapped to the hi skill id it currently belongs
        // to. It is sent as request type 9.
        modifyMap.put(instructionsBean.getCommand(), instructionsBean.getHiSkillId());

        new HiSkillService().requestWithParams(new HiSkillCallback() {
            @Override
            public void onSuccess(int requestId, JSONObject result) {
                if (handler == null) {
                    return;
                }
                VaLog.d(logTag, "modifyLearningSkill: onSuccess");

                // Only errorCode 0 refreshes the ids from the response. Any other code posts
                // message 4 and leaves local storage untouched.
                if (result.optInt("errorCode") == 0) {
                    updateHiSkillIds(result, instructionsBean);
                } else {
                    Message msg = handler.obtainMessage();
                    msg.obj = context.getString(R.string.skill_edit_bad_server);
                    msg.what = 4;
                    handler.sendMessage(msg);
                    return;
                }
                // Local storage is rewritten only when the server returned errorCode 0. The
                // old command is cleared before the new command is written with the current
                // hiSkillId.
                if (instructionStorage != null) {
                    instructionStorage.deleteByCommand(oldInstruction);
                    instructionStorage.insertInstruction(instructionsBean.getCommand(),
                        instructionsBean.getInstructions(), hiSkillId);
                }
            }

            @Override
            public void onError(int requestId, String errMsg) {
                if (handler == null) {
                    return;
                }
                VaLog.error(logTag, "modifyLearningSkill: onError, code = {}", requestId);
                Message msg = handler.obtainMessage();
                // 801009 selects the network-unavailable text and every other id the bad-server
                // text, both posted as message 4.
                if (requestId == 801009) {
                    msg.obj = context.getString(R.string.skill_network_unavailable);
                } else {
                    msg.obj = context.getString(R.string.skill_edit_bad_server);
                }
                msg.what = 4;
                handler.sendMessage(msg);
            }
        }, 9, modifyMap);
    }

    public final void updateHiSkillIds(JSONObject result, LearningSkillBean instructionsBean) {
        // With no directives the ids keep their old values.
        JSONArray directives = result.optJSONArray("directives");
        if (directives == null || directives.length() == 0) {
            return;
        }

        JSONArray skillList = extractSkillList(directives);
        // Every skillList entry whose skillName equals the command updates both ids. When several
        // match, the last one wins, and when none match the ids keep their old values.
        for (int skillIndex = 0; skillIndex < skillList.length(); skillIndex++) {
            String name = skillList.optJSONObject(skillIndex).optString("skillName");
            String hiskillId = skillList.optJSONObject(skillIndex).optString("skillId");
            if (TextUtils.equals(instructionsBean.getCommand(), name)) {
                if (skillBean != null) {
                    skillBean.setHiSkillId(hiskillId);
                }
                hiSkillId = hiskillId;
            }
        }
    }

    public final JSONArray extractSkillList(JSONArray directives) {
        // The value is taken from directives[0].payload.skillList. Optional.map stops at the first
        // null step, so a missing object or array gives an empty JSONArray. Optional.of needs a
        // non-null argument, which the caller already ensures.
        return Optional.of(directives).map(CreateSkillPresenter::firstJsonObject)
               .map(CreateSkillPresenter::getPayloadObject).map(CreateSkillPresenter::getSkillListArray)
               .orElse(new JSONArray());
    }

    private static JSONObject firstJsonObject(JSONArray directives) {
        return directives.optJSONObject(0);
    }

    private static JSONObject getPayloadObject(JSONObject direct) {
        return direct.optJSONObject("payload");
    }

    private static JSONArray getSkillListArray(JSONObject payload) {
        return payload.optJSONArray("skillList");
    }

    /**
     * Callback of the skill create request
     */
    public class SkillCreateCallback implements HiSkillCallback {
        @Override
        public void onSuccess(int requestId, JSONObject results) {
            BaseBean result = new BaseBean(results);
            if (handler == null) {
                return;
            }
            VaLog.info(logTag, "doSendAdd: onSuccess code={}", result.getErrorCode());
            // Error code 10409 forwards ASR texts from the payload, 10116 means the skill limit
            // was reached, and 0 is success. Every other value, including an unparsable code, goes
            // to showBadServerError.
            switch (NumberUtil.parseInt(result.getErrorCode())) {
                case 10409:
                    reportUpdateSkillStatus("NULL", "2");
                    sendLocalSkillInvoke("NULL", "2");
                    ShareAsrTextsBean shareAsrText = new ShareAsrTextsBean(result.getPayLoad());
                    // When the payload holds no ASR texts, only the failure reports are sent and
                    // the UI gets no message.
                    if (shareAsrText.getAsrTexts() != null && shareAsrText.getAsrTexts().size() > 0) {
                        Message msg = handler.obtainMessage();
                        msg.obj = shareAsrText.getAsrTexts();
                        msg.what = 10409;
                        handler.sendMessage(msg);
                    }
                    break;
                case 10116:
                    // Report the operation message of limiting the skill creation or editing.
                    reportUpdateSkillStatus("NULL", "SKILL_LIMIT");
                    sendLocalSkillInvoke("NULL", "SKILL_LIMIT");
                    Message msg = handler.obtainMessage();
                    // Without an activity the message is still sent, with a null obj.
                    if (activity != null) {
                        msg.obj = activity.getString(R.string.skill_exceed_max);
                    }
                    msg.what = 4;
                    handler.sendMessage(msg);
                    break;
                case 0:
                    if (requestId == 1) {
                        // Get the data for successful create request
                        SuccessPayloadBean message = new SuccessPayloadBean(result.getPayLoad());
                        // Report message of successful creation or editing.
                        reportUpdateSkillStatus(message.getSkillId(), "1");
                        sendLocalSkillInvoke(message.getSkillId(), "1");
                        SkillInstorage skillInstorage = new SkillInstorage(activity);
                        // The corpus from the payload is stored with its version id before the UI
                        // is told of success.
                        skillInstorage.saveSkillCorpus(message.getVersionId(), message.getSkillCorpusList());
                        // Message 0 carries the new skill id in obj and the public status in arg1,
                        // matching the arguments of onSendSuccess.
                        Message message1 = handler.obtainMessage();
                        message1.obj = message.getSkillId();
                        message1.arg1 = message.getPublicStatus();
                        message1.what = 0;
                        handler.sendMessage(message1);
                    } else {
                        VaLog.d(logTag, "unkown request");
                    }
                    break;
                default:
                    showBadServerError();
                    break;
            }
        }

        public final void showBadServerError() {
            if (handler == null) {
                return;
            }
            // Report the message of failing or editing a skill.
            reportUpdateSkillStatus("NULL", "10");
            sendLocalSkillInvoke("NULL", "10");
            Message msg = handler.obtainMessage();
            if (activity != null) {
                msg.obj = activity.getString(R.string.skill_edit_bad_server);
            }
            msg.what = 4;
            handler.sendMessage(msg);
        }

        @Override
        public void onError(int requestId, String errMsg) {
            // A network error with a handler is shown to the user and reported as "2". Any other
            // error is only reported as "4". callback is told of the failure in both cases.
            if (requestId == 801009 && handler != null) {
                // Report the failure operation message.
                reportUpdateSkillStatus("NULL", "2");
                sendLocalSkillInvoke("NULL", "2");
                Message msg = handler.obtainMessage();
                msg.obj = activity.getString(R.string.skill_network_unavailable);
                msg.what = 4;
                handler.sendMessage(msg);
            } else {
                // Report the failure operation message.
                reportUpdateSkillStatus("NULL", "4");
                sendLocalSkillInvoke("NULL", "4");
            }
            if (callback != null) {
                callback.onSendAddRequestFail(requestId);
            }
        }
    }

    public MySkillBean getOriginalSkillBean() {
        return originalSkillBean;
    }

    public boolean isLearning() {
        return learning;
    }

    public int getSkillMode() {
        return skillMode;
    }

    public MySkillBean getSkillBean() {
        return skillBean;
    }

    public List<MySkillBean.IntentListBean> getIntentList() {
        return intentList;
    }

    public List<MySpeakBean> getSpeakList() {
        return speakList;
    }

    public String getEntryType() {
        return entryType;
    }

    public String getInstructions() {
        return instructions;
    }

    public final boolean isRanked() {
        return ranked;
    }

    public String getSource() {
        return source;
    }

    public void setHiSkillId(String hiSkillId) {
        this.hiSkillId = hiSkillId;
    }

    public void setEntryType(String entryType) {
        this.entryType = entryType;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public void setRanked(boolean ranked) {
        this.ranked = ranked;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setLearning(boolean learning) {
        this.learning = learning;
    }

    public void setSkillBean(MySkillBean skillBean) {
        this.skillBean = skillBean;
    }

    /**
     * Writes only into skillBean. The presenter's own intentList is not changed.
     */
    public void setSkillIntentList(List<MySkillBean.IntentListBean> list) {
        if (skillBean != null) {
            skillBean.setIntentList(list);
        }
    }

    public void initInstructionStorage() {
        VaLog.info(logTag, "init instruction util");
        // Storage and its listeners are created once. Later calls keep the first instance and its
        // listeners, which call back into this presenter.
        if (instructionStorage == null) {
            instructionStorage = new InstructionStorage(AppConfig.getAppContext());
            instructionStorage.setSaveListener(new SaveListener() {
                @Override
                public void onSaveSuccess(String skillId) {
                    // A successful save passes the returned id to saveSkill, which updates
                    // skillBean and notifies the callback.
                    saveSkill(skillId);
                }

                @Override
                public void onSaveError() {
                    // For save failer, tips to user
                    handler.post(CreateSkillPresenter::showSaveFailToast);
                    // Instruction skills report the failure with result "2". All other skills use
                    // "10".
                    if (skillBean != null && !TextUtils.isEmpty(instructions)) {
                        // For save failer, report save failer message.
                        reportUpdateSkillStatus("NULL", "2");
                        reportLearningResult(null, "2");
                    } else {
                        // For save failer, report save failer message.
                        reportUpdateSkillStatus("NULL", "10");
                        reportLearningResult(null, "10");
                    }
                    // For save failure, callback for frontend indication
                    callback.onClickTeachSaveFailCallback();
                }
            });

            instructionStorage.setDeleteListener(new OnDeleteListener() {
                @Override
                public void onDeleteSuccess() {
                    VaLog.error(logTag, "delete click teach skill success");
                }

                @Override
                public void onDeleteSaveError() {
                    if (handler == null) {
                        return;
                    }
                    // For delete failure, tips to user
                    Message msg = handler.obtainMessage();
                    msg.obj = activity.getString(R.string.skill_learning_delete_failer);
                    msg.what = 4;
                    handler.sendMessage(msg);
                }
            });
        }
    }

    private static void showSaveFailToast() {
        ToastUtil.showToast(R.string.skill_learning_save_failer, Toast.LENGTH_SHORT);
    }

    public void setNeedsSync(boolean needsSync) {
        this.needsSync = needsSync;
    }

    /**
     * Get skill limit status
     *
     * @return skill limit status
     */
    public int getIntentLimitState() {
        // With no intents, foldable devices not in display mode 2 get state 3 and all others get
        // 1.
        if (intentList == null || intentList.isEmpty()) {
            if (PhoneScreenUtil.isFoldableDevice()
                && PhoneScreenUtil.getDisplayMode() != 2) {
                return 3;
            }
            return 1;
        }
        // Instruction skills, and lists with exactly 10 intents, give 2. Fewer than 10 give 3 (for
        // example, 4 intents without instructions), and more than 10 give 0.
        if (isInstruction() || intentList.size() == 10) {
            return 2;
        }
        if (intentList.size() < 10) {
            return 3;
        }
        return 0;
    }

    /**
     * Get contact info
     *
     * @param contactData contact data
     * @return contact data
     */
    public String[] readContact(Uri contactData) {
        // Returns [name, number]. An entry stays null when it cannot be read, and an empty or
        // missing cursor gives [null, null].
        String[] contact = new String[2];
        ContentResolver resolver = activity.getContentResolver();
        String name = "display_name";
        String id = "_id";
        String contactId = "contact_id";
        String number = "data1";
        try {
            try (Cursor cursor = resolver.query(contactData, null, null, null, null)) {
                if (cursor == null) {
                    return contact;
                }
                // The boolean from moveToFirst is not used. The row count check below decides
                // whether a row exists.
                cursor.moveToFirst();
                VaLog.info(logTag, "getPhoneContacts cursor.getCount(): {}", cursor.getCount());
                if (cursor.getCount() == 0) {
                    return contact;
                }
                contact[0] = cursor.getString(cursor.getColumnIndex(name));
                String userId = cursor.getString(cursor.getColumnIndex(id));
                // The phone table is queried by the contact's _id, and only the first phone row is
                // used. Both cursors are closed by try-with-resources on every exit.
                try (Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null, contactId + "=?", new String[]{userId}, null, null)) {
                    if (phoneCursor != null && phoneCursor.moveToFirst()) {
                        contact[1] = phoneCursor.getString(phoneCursor.getColumnIndex(number));
                    }
                    return contact;
                }
            }
        } catch (SQLException ex) {
            VaLog.error(logTag, "getPhoneContacts SQLException");
        } catch (IllegalArgumentException ex) {
            VaLog.error(logTag, "getPhoneContacts illegal argument exception");
        } catch (SecurityException ex) {
            VaLog.error(logTag, "getPhoneContacts security exception");
        }
        return contact;
    }

    private void hideSoftInputFromManager(InputMethodManager inputMethodManager) {
        // Hides the keyboard only when the input method is active and the focused view has a
        // window token. Otherwise the call does nothing.
        if (inputMethodManager.isActive() && activity.getCurrentFocus() != null) {
            if (activity.getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }
}
