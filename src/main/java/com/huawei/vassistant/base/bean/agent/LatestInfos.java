/*
 * Keeps a list of LatestInfo records, each holding a uid, last message text, time, reminder count
 * and operation status. addLastWord replaces the record with the same uid or appends one, getByUid
 * and getLatestWord look a record up, and removeByUid drops the first match. Each method tolerates
 * a null list, and lookups return an Optional or a fresh default record rather than null.
 */
package com.huawei.vassistant.base.bean.agent;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * 最新消息Table
 *
 */
@Keep
public class LatestInfos {
    /**
     * operStatus codes; a new LatestInfo starts at 0, so records are normal unless marked deleted.
     */
    public static final int OPER_STATUS_NORMAL = 0;
    public static final int OPER_STATUS_DEL = 1;

    /**
     * last info list
     */
    private List<LatestInfo> lastWords = new ArrayList<>(1);

    /**
     * addLastWord
     *
     * @param info LatestInfo
     */
    public void addLastWord(LatestInfo info) {
        // With a null list the record is dropped silently.
        if (lastWords == null) {
            return;
        }
        for (int i = 0; i < lastWords.size(); i++) {
            // Uids are matched with null-safe TextUtils.equals; replacing in place keeps at most
            // one record per uid as long as every record is added here. info must be non-null.
            if (TextUtils.equals(lastWords.get(i).getUid(), info.getUid())) {
                lastWords.set(i, info);
                return;
            }
        }
        // No record for this uid yet, so the new one goes to the end and list order follows first
        // insertion.
        lastWords.add(info);
    }

    /**
     * getByUid
     *
     * @param uid uid
     * @return Optional
     */
    public Optional<LatestInfo> getByUid(String uid) {
        if (lastWords == null) {
            return Optional.empty();
        }
        // Returns the first record whose uid equals the given one, compared null-safely, or an
        // empty Optional.
        return lastWords.stream()
                .filter(last -> TextUtils.equals(uid, last.getUid()))
                .findFirst();
    }

    /**
     * getLatestWord
     *
     * @param uid uid
     * @return LatestInfo
     */
    public LatestInfo getLatestWord(String uid) {
        if (lastWords == null) {
            return new LatestInfo();
        }
        // Unlike getByUid, a miss returns a new default record with null uid and text, zero time,
        // reminder and status.
        return lastWords.stream()
                .filter(last -> TextUtils.equals(last.uid, uid))
                .findFirst()
                .orElse(new LatestInfo());
    }

    public boolean isEmpty() {
        // A null list returns false, so isEmpty does not report it as empty.
        return lastWords != null && lastWords.isEmpty();
    }

    /**
     * removeByUid
     *
     * @param uid uid
     */
    public void removeByUid(String uid) {
        if (lastWords == null) {
            return;
        }
        // Only the first matching record is removed; addLastWord keeps at most one per uid anyway.
        for (int i = 0; i < lastWords.size(); i++) {
            if (TextUtils.equals(lastWords.get(i).getUid(), uid)) {
                lastWords.remove(i);
                return;
            }
        }
    }

    /**
     * LatestInfo
     */
    @Keep
    public static class LatestInfo {
        /**
         * Package-private fields, which lets getLatestWord's filter read uid directly.
         */
        String uid;
        String lastWord;
        long lastTime;
        int reminder;
        int operStatus;

        /**
         * Compares uid, lastWord, reminder and lastTime but not operStatus, so records differing
         * only in deletion status are equal; hashCode uses the same four fields.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            LatestInfo that = (LatestInfo) o;
            return reminder == that.reminder
                    && lastTime == that.lastTime
                    && Objects.equals(uid, that.uid)
                    && Objects.equals(lastWord, that.lastWord);
        }

        public long getLastTime() {
            return lastTime;
        }

        public String getLastWord() {
            return lastWord;
        }

        public int getOperStatus() {
            return operStatus;
        }

        public int getReminder() {
            return reminder;
        }

        public String getUid() {
            return uid;
        }

        @Override
        public int hashCode() {
            return Objects.hash(uid, lastWord, reminder, lastTime);
        }

        /**
         * Like equals but also ignores lastTime; other must be non-null, or this throws
         * NullPointerException.
         */
        public boolean isSameInfo(LatestInfo other) {
            return reminder == other.reminder
                    && Objects.equals(uid, other.uid)
                    && Objects.equals(lastWord, other.lastWord);
        }

        /**
         * setLastTime
         *
         * @param lastTime long
         */
        public void setLastTime(long lastTime) {
            this.lastTime = lastTime;
        }

        /**
         * setLastWord
         *
         * @param lastWord String
         */
        public void setLastWord(String lastWord) {
            this.lastWord = lastWord;
        }

        /**
         * setOperStatus
         *
         * @param operStatus int
         */
        public void setOperStatus(int operStatus) {
            this.operStatus = operStatus;
        }

        /**
         * setReminder
         *
         * @param reminder int
         */
        public void setReminder(int reminder) {
            this.reminder = reminder;
        }

        /**
         * setUid
         *
         * @param uid String
         */
        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
