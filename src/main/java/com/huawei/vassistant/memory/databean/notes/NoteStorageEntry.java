/*
 * Room entity for the xiaoyi_notes table that also serves as the item shown in the notes list.
 * Rows are keyed by sessionId plus uidHash, so each user holds one row per session. The with*
 * methods set a field and return the same instance, which allows chained construction. The
 * expandable and expandState fields are marked Ignore, so they live only in memory and start as
 * false and INIT on every new or loaded entry.
 */
package com.huawei.vassistant.memory.databean.notes;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;

/**
 * UI 层展示数据Bean
 *
 */
@Entity(tableName = "xiaoyi_notes", primaryKeys = {"sessionId", "uidHash"})
public class NoteStorageEntry {
    public String noteTitle;
    public String noteContent;
    // Not persisted; a row read back from the database starts with this value false again.
    @Ignore
    public boolean expandable = false;
    // Not persisted; every entry starts at INIT until its state is set.
    @Ignore
    public ExpandState expandState = ExpandState.INIT;
    // Part of the composite key together with uidHash; both must be non-null for Room to store the
    // row.
    @NonNull
    public String sessionId;
    public long timestamp;
    @NonNull
    public String uidHash;

    public ExpandState getExpandState() {
        return expandState;
    }

    public String getNoteContent() {
        return noteContent;
    }

    public String getNoteTitle() {
        return noteTitle;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isExpandable() {
        return expandable;
    }

    public void setExpandState(ExpandState expandState) {
        this.expandState = expandState;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public void setNoteContent(String noteContent) {
        this.noteContent = noteContent;
    }

    // Mutates this instance and returns it rather than a copy, so a chain like
    // withSessionId(s).withTimestamp(t) fills one object.
    public NoteStorageEntry withNoteContent(String noteContent) {
        setNoteContent(noteContent);
        return this;
    }

    public void setNoteTitle(String noteTitle) {
        this.noteTitle = noteTitle;
    }

    public NoteStorageEntry withNoteTitle(String title) {
        setNoteTitle(title);
        return this;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public NoteStorageEntry withSessionId(String sessionId) {
        setSessionId(sessionId);
        return this;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public NoteStorageEntry withTimestamp(long timestamp) {
        setTimestamp(timestamp);
        return this;
    }

    public void setUidHash(String uidHash) {
        this.uidHash = uidHash;
    }

    public NoteStorageEntry withUidHash(String uidHash) {
        setUidHash(uidHash);
        return this;
    }

    // Three-way display state kept apart from the boolean expandable; nothing in this class keeps
    // the two in step.
    public enum ExpandState {
        INIT, NO_EXPANDABLE, EXPANDABLE
    }
}
