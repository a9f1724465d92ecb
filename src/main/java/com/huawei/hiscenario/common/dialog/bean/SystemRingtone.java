/*
 * Ringtone entry that also serves as a row model for a multi-type list. uiType picks a title,
 * selectable item or container row, and for a container the data field holds the child entries.
 * getItemType returns uiType, so the list adapter can pick the matching layout. Equality and hash
 * code use only the title, so two entries with the same title but different uris are equal.
 * clickable defaults to true both in the no-argument constructor and in the builder when
 * clickable() is never called; the all-argument constructor takes whatever value it is given.
 */
package com.huawei.hiscenario.common.dialog.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;
import java.util.Objects;

/**
 * 系统铃声
 */
public class SystemRingtone implements MultiItemEntity {
    /**
     * Row type codes stored in uiType: 1 is a group title, 2 a selectable ringtone, 3 a row
     * holding a nested list built from data.
     */
    public static final int UI_TYPE_TITLE = 1;
    public static final int UI_TYPE_ITEM = 2;
    public static final int UI_TYPE_ALL_LIST = 3;
    private String ringType;
    private String title;
    private String uri;
    private boolean isCheck;
    private int uiType;

    private boolean clickable;
    /**
     * Child entries shown as a nested list when uiType is UI_TYPE_ALL_LIST.
     */
    private List<SystemRingtone> data;

    public static SystemRingtoneBuilder builder() {
        return new SystemRingtoneBuilder();
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final SystemRingtone ringtone = (SystemRingtone) o;
        // Compares titles only, so the receiver's title must be non-null or this throws
        // NullPointerException.
        return title.equals(ringtone.title);
    }

    public List<SystemRingtone> getData() {
        return this.data;
    }

    @Override
    public int getItemType() {
        return this.uiType;
    }

    public String getRingType() {
        return this.ringType;
    }

    public String getTitle() {
        return this.title;
    }

    public int getUiType() {
        return this.uiType;
    }

    public String getUri() {
        return this.uri;
    }

    @Override
    public int hashCode() {
        // Hashes only the title, matching equals.
        return Objects.hash(title);
    }

    public boolean isCheck() {
        return this.isCheck;
    }

    public boolean isClickable() {
        return this.clickable;
    }

    public void setCheck(boolean check) {
        this.isCheck = check;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setData(List<SystemRingtone> data) {
        this.data = data;
    }

    public void setRingType(String ringType) {
        this.ringType = ringType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String toString() {
        // Shows only title and uri, so two entries that differ in other fields can print alike.
        return "SystemRingtone{" + "title='" + this.title + '\'' + ", uri='" + this.uri + '\'' + '}';
    }

    /**
     * Single source of the clickable default, shared by the no-argument constructor and the
     * builder so the two always agree.
     */
    private static boolean defaultClickable() {
        return true;
    }

    public SystemRingtone() {
        this.clickable = defaultClickable();
    }

    public SystemRingtone(String ringType, String title, String uri, boolean isCheck, int uiType, boolean clickable,
            List<SystemRingtone> data) {
        this.ringType = ringType;
        this.title = title;
        this.uri = uri;
        this.isCheck = isCheck;
        this.uiType = uiType;
        this.clickable = clickable;
        this.data = data;
    }

    public static class SystemRingtoneBuilder {
        private String ringType;
        private String title;
        private String uri;
        private boolean isCheck;
        private int uiType;
        /**
         * The value and set pair lets build tell an unset flag from an explicit false. For
         * example, builder().clickable(false).build() gives false, while builder().build() gives
         * true.
         */
        private boolean clickable$value;
        private boolean clickable$set;
        private List<SystemRingtone> data;

        public SystemRingtone build() {
            boolean clickable$value = this.clickable$value;
            if (!this.clickable$set) {
                clickable$value = SystemRingtone.defaultClickable();
            }

            // The data list is stored by reference, so later changes to the caller's list show up
            // in the entry.
            return new SystemRingtone(this.ringType, this.title, this.uri, this.isCheck, this.uiType, clickable$value,
                    this.data);
        }

        public SystemRingtoneBuilder clickable(boolean clickable) {
            this.clickable$value = clickable;
            this.clickable$set = true;
            return this;
        }

        public SystemRingtoneBuilder data(List<SystemRingtone> data) {
            this.data = data;
            return this;
        }

        public SystemRingtoneBuilder isCheck(boolean isCheck) {
            this.isCheck = isCheck;
            return this;
        }

        public SystemRingtoneBuilder ringType(String ringType) {
            this.ringType = ringType;
            return this;
        }

        public SystemRingtoneBuilder title(String title) {
            this.title = title;
            return this;
        }

        public String toString() {
            return "SystemRingtone.SystemRingtoneBuilder(ringType=" + this.ringType + ", title=" + this.title
                    + ", uri=" + this.uri + ", isCheck=" + this.isCheck + ", uiType=" + this.uiType
                    + ", clickable$value=" + this.clickable$value + ", data=" + this.data + ")";
        }

        public SystemRingtoneBuilder uiType(int uiType) {
            this.uiType = uiType;
            return this;
        }

        public SystemRingtoneBuilder uri(String uri) {
            this.uri = uri;
            return this;
        }
    }
}
