/*
 * Builds the transcript of one assisted call in the static recordList from streamed text beans,
 * then saves it with call metadata and shows an end notification. handleText routes each bean by
 * speaker type to addTextBean. A partial bean (state other than 2) is appended once and then
 * overwritten in the same slot while that speaker's pending flag is set. A final bean (state 2)
 * gets its offset and duration in prepareTextBean and clears the flag, using working time
 * accumulated by updateRecordTime. saveRecord keeps only finished beans, re-inserts network-error
 * notices, stores the record through CallRecordRepository and resets all state for the next call.
 */
package com.huawei.vassistant.callassistant.util;

import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callassistant.CallAssistantState;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.bean.CallAssistantTextBean;
import com.huawei.vassistant.callassistant.bean.CallRecordBean;
import com.huawei.vassistant.callassistant.bean.RecordDetailBean;
import com.huawei.vassistant.callassistant.callmanager.CallStateManager;
import com.huawei.vassistant.callassistant.constants.CallAssistantConstants;
import com.huawei.vassistant.callassistant.db.CallRecordRepository;
import com.huawei.vassistant.callassistant.setting.main.CallAssistantSettingUtils;
import com.huawei.vassistant.platform.ui.common.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class CallAssistantRecordHelper {
    private static final String TAG = "CallAssistantRecordHelper";
    /**
     * Static, so every instance shares it, while the pending flags, indexes and timers below
     * belong to each instance; getInstance hands out one shared instance, but the constructor is
     * public.
     */
    public static final List<CallAssistantTextBean> recordList = new ArrayList<>();
    /**
     * Positions in recordList of type-4 (network error) beans added by the non-pending path of
     * prepareTextBean; insertErrorNotices maps them into the saved list.
     */
    public static final List<Integer> errorNoticeIndexes = new ArrayList<>();
    /**
     * Pending means a partial bean for that speaker sits at its LastIndex slot, and that speaker's
     * next bean replaces it. The self fields track type 1 and the other fields every other type.
     */
    public boolean otherSpeakerPending = false;
    public boolean selfSpeakerPending = false;
    public int otherLastIndex = 0;
    public int selfLastIndex = 0;
    /**
     * Timestamp of the first partial bean of the current utterance, used as the offset base when
     * the final bean arrives; reset to 0 once that final bean is stored.
     */
    public long otherLastTime = 0;
    public long selfLastTime = 0;
    public boolean recordEnabled = false;
    /**
     * workStartTime is the wall-clock start of the current working span, and totalWorkTime sums
     * earlier spans; both feed the offsets computed in prepareTextBean.
     */
    public long workStartTime = 0L;
    public long totalWorkTime = 0L;
    /**
     * Delayed end-notification task, kept so a later call can remove it from the handler before
     * posting a new one.
     */
    public Runnable delayNotificationTask;
    public boolean recordSaved = false;

    /**
     * 构造方法
     */
    public CallAssistantRecordHelper() {
    }

    /**
     * 获取CallAssistantRecordHelper单例对象
     *
     * @return CallAssistantRecordHelper
     */
    public static CallAssistantRecordHelper getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 设置通话记录是否可以保存
     *
     * @param recordEnabled 是否可以保存
     */
    public void setRecordEnabled(boolean recordEnabled) {
        this.recordEnabled = recordEnabled;
    }

    /**
     * lastPending, lastIndex and lastSpeakerTime are the speaker's state as read by handleText,
     * and this method updates the matching self or other fields after using them. For a final bean
     * the punctuation split runs first, so moved leading punctuation reaches an earlier entry
     * before this bean is stored.
     */
    public final void addTextBean(CallAssistantTextBean textBean, boolean lastPending, int lastIndex,
                                  long lastSpeakerTime) {
        boolean isNeedReplace = textBean.getType() == 1;
        if (textBean.getState() == 2) {
            splitPunctuation(textBean);
            prepareTextBean(textBean, lastPending, lastIndex, lastSpeakerTime);
            if (VaLog.isDebug()) {
                VaLog.debug(TAG, "setRecordData {}", GsonUtils.toJson(textBean));
            }
            if (isNeedReplace) {
                selfSpeakerPending = false;
                selfLastTime = 0;
            } else {
                otherSpeakerPending = false;
                otherLastTime = 0;
            }
        } else {
            // First partial of an utterance: append it and remember its slot and timestamp. Later
            // partials overwrite that slot, and the timestamp stays at the first partial's time.
            if (!lastPending) {
                recordList.add(textBean);
                if (isNeedReplace) {
                    selfLastIndex = recordList.size() - 1;
                    selfSpeakerPending = true;
                    selfLastTime = textBean.getTime();
                } else {
                    otherLastIndex = recordList.size() - 1;
                    otherSpeakerPending = true;
                    otherLastTime = textBean.getTime();
                }
            } else {
                replaceOrAddText(lastIndex, textBean);
            }
        }
    }

    public final void splitPunctuation(CallAssistantTextBean textBean) {
        String currentText = textBean.getText();
        if (TextUtils.isEmpty(currentText)) {
            return;
        }
        // Keyboard input keeps its text. For other text starting with a mark, the second part of
        // the split becomes the text and the first part goes to the previous entry of the same
        // type; if nothing is left after the mark, the bean stays unchanged.
        if (StringUtils.isFirstLetterMark(currentText)) {
            if (!textBean.isFromKeyBoard()) {
                String[] rs = StringUtils.splitLeadingPunctuation(currentText);
                if (TextUtils.isEmpty(rs[1])) {
                    return;
                }
                VaLog.info(TAG, "finalText:{}", rs[1]);
                textBean.setText(rs[1]);
                appendPunctuationToLast(rs[0], textBean.getType());
            }
        }
    }

    public final void appendPunctuationToLast(String punctuation, int textBeanType) {
        VaLog.info(TAG, "punctuation:{}", punctuation);
        if (TextUtils.isEmpty(punctuation)) {
            return;
        }
        boolean isSelf = textBeanType == 1;
        // When the speaker is pending, the search starts just before its pending slot, so the
        // entry about to be replaced is skipped; otherwise it starts at the list end. With a
        // pending slot at 0 the start is -1, so nothing is changed.
        int lastSize = isSelf ? (selfSpeakerPending ? (selfLastIndex) : recordList.size())
                : (otherSpeakerPending ? otherLastIndex : recordList.size());
        // Only entries of the same type as textBeanType are matched.
        int lastIndex = findLastIndexOfType(lastSize - 1, textBeanType);
        VaLog.info(TAG, "lastIndex:{}", lastIndex);
        if (lastIndex != -1 && recordList.size() > lastIndex) {
            CallAssistantTextBean lastTextBean = recordList.get(lastIndex);
            String lastText = lastTextBean.getText();
            VaLog.info(TAG, "last currentText:{}", lastText);
            if (TextUtils.isEmpty(lastText)) {
                return;
            }
            // An entry that already ends in a mark is left alone; otherwise replaceEndPunctuation
            // merges the moved punctuation into its end.
            if (StringUtils.isLastLetterMark(lastText)) {
                return;
            }
            String finalText = StringUtils.replaceEndPunctuation(lastText, punctuation);
            VaLog.info(TAG, "last finalText:{}", finalText);
            lastTextBean.setText(finalText);
            recordList.set(lastIndex, lastTextBean);
        }
    }

    /**
     * oldState 2 starts a working span now. oldState 3 adds the elapsed span: a start of 10000
     * with a current time of 13000 adds 3000 to totalWorkTime. workStartTime is not cleared there,
     * and with no span started (0) nothing is added.
     */
    public void updateRecordTime(int oldState) {
        if (oldState == 2) {
            workStartTime = System.currentTimeMillis();
        } else if (oldState == 3) {
            totalWorkTime += workStartTime > 0 ? System.currentTimeMillis() - workStartTime : 0;
        } else {
            VaLog.info(TAG, "no detail");
        }
        VaLog.debug(TAG, "updateRecordTime workTime {},totalTime {}",
                workStartTime, totalWorkTime);
    }

    /**
     * 处理文本消息
     *
     * @param textBean 文本消息
     */
    public void handleText(CallAssistantTextBean textBean) {
        if (textBean.getType() == 1) {
            addTextBean(textBean, selfSpeakerPending, selfLastIndex, selfLastTime);
        } else {
            addTextBean(textBean, otherSpeakerPending, otherLastIndex, otherLastTime);
        }
    }

    /**
     * 清除记录
     */
    public void clearRecords() {
        // Speaker pending state is left as it is; saveRecord calls resetRecordState alongside
        // this.
        recordList.clear();
        errorNoticeIndexes.clear();
    }

    /**
     * Built only for the saved list. State 2 marks it finished, and type 4 is what
     * insertErrorNotices checks to avoid inserting twice.
     */
    public final CallAssistantTextBean createNetErrorBean() {
        CallAssistantTextBean errorBean = new CallAssistantTextBean();
        errorBean.setText(AppConfig.getAppContext().getString(R.string.record_net_error_notice));
        errorBean.setType(4);
        errorBean.setState(2);
        return errorBean;
    }

    /**
     * 展示结束的通知
     *
     * @param recordIsWorking 通话中
     * @param callRecord 通话记录
     */
    public final void showEndNotification(boolean recordIsWorking, CallRecordBean callRecord) {
        // In the starting brief state with no active recording, the notification is deferred by
        // 3000 ms, and any earlier deferred task is removed first; otherwise it is shown now. The
        // has_notification_created flag in MemoryCache then keeps createDelayNotification from
        // showing a second one.
        if (CallAssistantUtil.isStartingState(CallAssistantState.getBriefState()) && !recordIsWorking) {
            if (delayNotificationTask != null) {
                cancelDelayNotification();
            }
            delayNotificationTask = () -> createDelayNotification(callRecord);
            AppExecutors.getAsyncHandler().postDelayed(delayNotificationTask, 3000L);
        } else {
            MemoryCache.put("has_notification_created", true);
            CallAssistantUtil.showCallRecordNotification(callRecord, callRecord.getName(),
                    CallAssistantSettingUtils.getStringWithChinaTitle(R.string.call_end_notification_content),
                    false);
        }
    }

    @NonNull
    public final CallRecordBean buildCallRecord(long callId, Intent intent) {
        CallRecordBean callRecord = new CallRecordBean();
        callRecord.setCallId(callId);
        String phoneNumber = CallStateManager.getInstance().getPhoneNumber();
        String numberLocation = SecureIntentUtil.safeGetStringExtraOrNull(intent, "numberLocation");
        // The location falls back to the phone number when the intent carries none.
        String showLocation = TextUtils.isEmpty(numberLocation) ? phoneNumber : numberLocation;
        String callType = SecureIntentUtil.safeGetStringExtra(intent, "callType", "0");
        if (!TextUtils.isEmpty(callType)) {
            Resources resources = AppConfig.getAppContext().getResources();
            String[] types = resources.getStringArray(R.array.auto_answer_type);
            String[] autoAnswerTypes = resources.getStringArray(R.array.auto_answer_type_cn);
            // types and autoAnswerTypes are read as parallel arrays: a callType equal to types[i]
            // prefixes the location with autoAnswerTypes[i] and " | ". Without a match the
            // location stays unprefixed.
            for (int i = 0; i < types.length; i++) {
                if (TextUtils.equals(types[i], callType)) {
                    showLocation = autoAnswerTypes[i] + " | "
                            + (TextUtils.isEmpty(numberLocation) ? phoneNumber : numberLocation);
                    break;
                }
            }
        }
        callRecord.setLocation(showLocation);
        callRecord.setPhoneNumber(phoneNumber);
        callRecord.setContactLookupUri(
                SecureIntentUtil.safeGetStringExtraOrNull(intent, "contactLookupUri"));

        String contactName =
                SecureIntentUtil.safeGetStringExtraOrNull(intent, "name");
        callRecord.setName(TextUtils.isEmpty(contactName) ? phoneNumber : contactName);
        callRecord.setType(CallStateManager.getInstance().getCallDirection());
        // The audio file is named after the call id; callId 42 gives callAssistantDir/42.aac.
        callRecord.setAudioPath(CallAssistantConstants.Setting.callAssistantDir + File.separator
                + callRecord.getCallId() + ".aac");
        return callRecord;
    }

    /**
     * 判断记录是否保存
     *
     * @return boolean
     */
    public boolean isRecordSaved() {
        return recordSaved;
    }

    /**
     * Scans backward from startIndex for the nearest type-1 entry; a startIndex at or past the
     * list size, or below 0, yields -1.
     */
    public final int findLastSpeakerIndex(int startIndex) {
        int index = -1;
        if (recordList.size() <= startIndex) {
            return index;
        }
        for (int i = startIndex; i >= 0; i--) {
            CallAssistantTextBean textBean = recordList.get(i);
            if (textBean.getType() == 1) {
                index = i;
                break;
            }
        }
        return index;
    }

    private int findLastIndexOfType(int startIndex, int type) {
        if (recordList.size() <= startIndex) {
            return -1;
        }
        for (int i = startIndex; i >= 0; i--) {
            if (recordList.get(i).getType() == type) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Converts a recordList index to the position the same entry has among finished beans by
     * counting finished entries before it. For [final, partial, final, notice] the notice at 3
     * maps to 2.
     */
    private static int toFilteredIndex(int recordIndex) {
        int count = 0;
        for (int j = 0; j < recordIndex && j < recordList.size(); j++) {
            if (isFinished(recordList.get(j))) {
                count++;
            }
        }
        return count;
    }

    public final Optional<CallAssistantTextBean> findLastSelfBean() {
        if (recordList == null || recordList.size() == 0) {
            return Optional.empty();
        }
        for (int i = recordList.size() - 1; i >= 0; i--) {
            CallAssistantTextBean textBean = recordList.get(i);
            if (textBean.getType() == 1) {
                return Optional.of(textBean);
            }
        }
        return Optional.empty();
    }

    /**
     * 获取列表
     *
     * @return List<CallAssistantTextBean>
     */
    public List<CallAssistantTextBean> getRecordList() {
        return recordList;
    }

    /**
     * 获取当前工作时间
     *
     * @return 工作时间
     */
    public long getWorkTime() {
        // Returns the start timestamp of the current span, not the accumulated totalWorkTime.
        return workStartTime;
    }

    /**
     * Walks the notice indexes from last to first, so the positions computed for earlier notices
     * stay valid after each insertion. An index past the end appends a notice. A position that
     * already holds a type-4 entry, as when the original notice is still in the list, gets none.
     */
    public final void insertErrorNotices(List<CallAssistantTextBean> filtered) {
        for (int i = errorNoticeIndexes.size() - 1; i >= 0; i--) {
            int index = toFilteredIndex(errorNoticeIndexes.get(i));
            if (index >= filtered.size()) {
                filtered.add(createNetErrorBean());
            } else {
                if (filtered.get(index).getType() != 4) {
                    filtered.add(index, createNetErrorBean());
                }
            }
        }
    }

    /**
     * 保存记录
     *
     * @param callId 通话id
     * @param intent 通话intent
     * @param recordIsWorking 会话是否进行中
     */
    public void saveRecord(long callId, Intent intent, boolean recordIsWorking) {
        // Nothing is saved or reset unless recording was enabled and the intent has extras.
        if (!recordEnabled) {
            VaLog.warn(TAG, "not save record");
            return;
        }
        if (intent == null || intent.getExtras() == null) {
            VaLog.warn(TAG, "intent is null");
            return;
        }
        if (callId > 0) {
            // The last type-1 bean may still be partial; marking it finished keeps its text in the
            // saved list.
            markLastSelfFinished();
            CallRecordBean callRecord = buildCallRecord(callId, intent);
            HashMap<String, String> others = new HashMap<>();
            int callState = CallAssistantState.getBriefState();
            others.put("aiCallState", String.valueOf(callState));
            callRecord.setAdditions(others);

            if (VaLog.isDebug()) {
                VaLog.debug(TAG, "CallRecordBean {}", GsonUtils.toJson(callRecord));
            }

            RecordDetailBean recordDetail = new RecordDetailBean();
            recordDetail.setCallId(callRecord.getCallId());
            // Partial beans are dropped here; only state-2 beans are stored.
            List<CallAssistantTextBean> filtered = recordList.stream().filter(CallAssistantRecordHelper::isFinished)
                    .collect(Collectors.toList());
            insertErrorNotices(filtered);
            if (VaLog.isDebug()) {
                VaLog.debug(TAG, "recordDetailBean {}", GsonUtils.toJson(filtered));
            }

            recordDetail.setList(
                    new ArrayList<>(filtered));
            CallRecordRepository.getInstance().insertAsync(callRecord, recordDetail);

            showEndNotification(recordIsWorking, callRecord);
        } else {
            VaLog.warn(TAG, "create time is 0");
        }
        // Reached whenever the guards above pass, even with a non-positive callId, so the next
        // call starts with empty lists, zeroed timers and recording disabled.
        resetRecordState();
        workStartTime = 0;
        totalWorkTime = 0;
        setRecordEnabled(false);
        clearRecords();
        recordSaved = true;

        VaLog.info(TAG, "saveRecord end");
    }

    public final void prepareTextBean(CallAssistantTextBean textBean, boolean lastPending, int lastIndex,
                                      long lastSpeakerTime) {
        if (!lastPending) {
            String currentText = textBean.getText();
            if (!TextUtils.isEmpty(currentText)) {
                // 按每个字200毫秒估算时长
                long duration = currentText.length() * 200L;
                // Offset is the time since the span started plus earlier work: time 15000,
                // workStartTime 10000 and totalWorkTime 4000 give 9000. The 200 ms rule gives 2000
                // ms for 10 characters.
                long offset = textBean.getTime() - workStartTime + totalWorkTime;
                textBean.setOffset(offset);
                textBean.setDuration(duration);
            }
            recordList.add(textBean);
            // Only this path indexes error notices; a type-4 bean that finishes a pending slot is
            // not recorded there.
            if (textBean.getType() == 4) {
                errorNoticeIndexes.add(recordList.size() - 1);
            }
        } else {
            // For a pending utterance the offset comes from the first partial's time, moved back
            // 1950 ms and clamped at 0: raw 1500 gives 0 and raw 5000 gives 3050. A positive
            // duration already on the bean is lengthened by 300 ms, and no duration is derived
            // from text length.
            long rawOffset = lastSpeakerTime - workStartTime + totalWorkTime;

            long adjustedOffset = Math.max(rawOffset - 1950L, 0L);

            if (textBean.getDuration() > 0) {
                textBean.setDuration(textBean.getDuration() + 300L);
            }

            textBean.setOffset(adjustedOffset);
            replaceOrAddText(lastIndex, textBean);
        }
    }

    public final void replaceOrAddText(int targetIndex, CallAssistantTextBean textBean) {
        // An index outside the list, such as after clearRecords or the -1 set by resetSelfIndex,
        // appends instead of replacing.
        if (targetIndex < 0 || targetIndex >= recordList.size()) {
            recordList.add(textBean);
        } else {
            recordList.set(targetIndex, textBean);
        }
    }

    /**
     * 设置通话记录保存状态
     *
     * @param recordSaved 是否保存
     */
    public void setRecordSaved(boolean recordSaved) {
        this.recordSaved = recordSaved;
    }

    public static boolean isFinished(CallAssistantTextBean bean) {
        return bean.getState() == 2;
    }

    /**
     * Returns early once the flag is set, so a late delayed task cannot repeat a notification
     * already shown.
     */
    public static void createDelayNotification(CallRecordBean callRecord) {
        if (MemoryCache.get("has_notification_created", false)) {
            return;
        }
        VaLog.debug(TAG, "create delay default notification");
        MemoryCache.put("has_notification_created", true);
        CallAssistantUtil.showCallRecordNotification(callRecord, callRecord.getName(),
                CallAssistantSettingUtils.getStringWithChinaTitle(R.string.call_end_notification_content),
                false);
    }

    public static void markFinished(CallAssistantTextBean textBean) {
        textBean.setState(2);
    }

    /**
     * 标记一个文本消息结束说话
     */
    public void markLastSelfFinished() {
        if (recordList == null || recordList.size() == 0) {
            return;
        }
        findLastSelfBean().ifPresent(CallAssistantRecordHelper::markFinished);
    }

    /**
     *标记自己结束说话
     */
    public void resetSelfIndex() {
        // With -1 and pending false, the speaker's next partial is appended as a new entry.
        selfSpeakerPending = false;
        selfLastIndex = -1;
    }


    /**
     * 取消延迟通知
     */
    public void cancelDelayNotification() {
        VaLog.debug(TAG, "removeDelayNotification");
        // Clearing the field tells showEndNotification that nothing is scheduled.
        AppExecutors.getAsyncHandler().removeCallbacks(delayNotificationTask);
        delayNotificationTask = null;
    }

    /**
     * 重置通话状态
     */
    public void resetRecordState() {
        // Indexes return to 0, not -1; with pending false they are not read until a new partial
        // sets them.
        selfSpeakerPending = false;
        otherSpeakerPending = false;
        selfLastTime = 0L;
        otherLastTime = 0L;
        selfLastIndex = 0;
        otherLastIndex = 0;
    }

    /**
     * INSTANCE is created when this holder class is first initialized, such as by the first
     * getInstance call.
     */
    public static class SingletonHolder {
        public static final CallAssistantRecordHelper INSTANCE = new CallAssistantRecordHelper();

        public static CallAssistantRecordHelper getInstance() {
            return INSTANCE;
        }
    }
}
