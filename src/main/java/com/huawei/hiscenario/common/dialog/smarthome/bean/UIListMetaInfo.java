/*
 * Base bean for entries shown in a smart-home dialog list. It carries the display and protocol
 * attributes of an entry, a fixed set of integer view-type codes and the UIType kinds. It
 * implements MultiItemEntity from BaseRecyclerViewAdapterHelper, whose multi-type adapters call
 * getItemType to choose a layout. The base version throws, so an entry given to such an adapter
 * must be a subclass that overrides it, as UILampPullView (15) and UIMonthlyPicker (9) do. Binding
 * works the same way, since subclasses supply onUpdateUI, and onChildClick forwards to onClick.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.common.util.FindBugs;

public class UIListMetaInfo implements MultiItemEntity {
    /**
     * View-type codes for getItemType overrides. Each must stay unique, because a multi-type
     * adapter maps one layout per code. Subclasses return the literal number, so renumbering here
     * must be mirrored in them.
     */
    public static final int POPUP_ITEM = 0;

    public static final int RADIO_BUTTON = 1;

    public static final int CHECK_BOX = 2;

    public static final int TIME_PICKER = 3;

    public static final int COLOR_PICKER = 4;

    public static final int DURATION_PICKER = 5;

    public static final int TEMPERATURE_PICKER = 6;

    public static final int SEEK_BAR = 7;

    public static final int DATE_PICKER = 8;

    public static final int MONTHLY_PICKER = 9;

    public static final int YEARLY_PICKER = 10;

    public static final int SWITCH_BUTTON = 11;

    public static final int INNER_POPUP_ITEM = 12;

    public static final int COLOR_TEMPERATURE_PICKER = 13;

    public static final int ADD_MORE = 14;

    public static final int LAMP_PULL_VIEW = 15;

    public static final int TIME_POINT_VIEW = 16;

    public static final int DIVIDER_VIEW = 17;

    public static final int POPUP_ITEM_WITH_COLOR_DRAWABLE = 18;

    public static final int RADIO_BUTTON_WITH_IMG = 19;

    public static final int CHECK_BOX_WITH_IMG = 20;

    public static final int LOCK_EMPTY_USER = 21;

    public static final int COUNT_RANGE = 22;

    public static final int EMPTY_SNAPSHOT = 23;

    public static final int CHECK_BOX_GROUP = 24;

    public static final int TIME_SECOND_PICKER = 25;

    public static final int RADIO_BUTTON_WITH_HOUSE_TITTLE = 26;

    public static final int CALL_HI_VOICE_MORE_ITEM = 27;

    public static final int MULTI_TIME_RANGE_PICKER = 28;

    public static final int RANGE_DATE_PICKER = 29;

    public static final int COUNT_MINUTE_RANGE = 30;

    public static final int CUSTOM_SPORT_PARAMS_INPUT = 31;

    public static final int SUN_TIME_POINT_VIEW = 32;

    public static final int RANGE_MONTH_DATE_PICKER = 33;

    public static final int TIME_PICKER_FOR_HMS = 34;

    /**
     * Plain attribute fields set through the accessors below; none are validated, so any of them
     * may be null.
     */
    String protType;

    String showName;

    String desc;

    String next;

    boolean checked;

    String status;

    String imgUrl;

    String uiResultSeparator;

    String hint;

    String version;

    String id;

    String name;

    String packageName;

    String memberRole;

    /**
     * latestUiType and uiType are stored separately with independent setters, and nothing here
     * keeps them in step.
     */
    UIType latestUiType;

    UIType uiType;

    String aliasName;

    /**
     * Untyped payload, so readers must know the concrete type that was stored.
     */
    Object value;

    String conflictType;

    String room;

    String house;

    @Override
    public int getItemType() {
        // Throws so that an entry placed in a multi-type adapter without a subclass override fails
        // at once instead of binding an arbitrary layout.
        throw new UnsupportedOperationException();
    }

    public String getProtType() {
        return protType;
    }

    public void setProtType(String protType) {
        this.protType = protType;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getConflictType() {
        return conflictType;
    }

    public void setConflictType(String conflictType) {
        this.conflictType = conflictType;
    }

    public String getUiResultSeparator() {
        return uiResultSeparator;
    }

    public void setUiResultSeparator(String uiResultSeparator) {
        this.uiResultSeparator = uiResultSeparator;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getHouse() {
        return house;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMemberRole() {
        return memberRole;
    }

    public void setMemberRole(String memberRole) {
        this.memberRole = memberRole;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public UIType getLatestUiType() {
        return latestUiType;
    }

    public void setLatestUiType(UIType latestUiType) {
        this.latestUiType = latestUiType;
    }

    public UIType getUiType() {
        return uiType;
    }

    public void setUiType(UIType uiType) {
        this.uiType = uiType;
    }

    @Override
    @NonNull
    public String toString() {
        // The text form is the raw name field alone, with no other attributes.
        return name;
    }

    public void onUpdateUIWrapper(BaseViewHolder viewHolder) {
        // Both binding hooks throw in the base class, so a bound subclass must override the one
        // its adapter calls.
        throw new UnsupportedOperationException();
    }

    public void onUpdateUI(BaseViewHolder viewHolder) {
        throw new UnsupportedOperationException();
    }

    /**
     * Does nothing by default, so entries with no click behaviour ignore taps.
     */
    public void onClick() {
    }

    public void onChildClick(@NonNull View view) {
        // Every child-view click is routed to onClick whichever view was tapped; override this to
        // tell child views apart.
        onClick();
    }

    /**
     * Kinds of entry, spelled in lowerCamelCase. The constant names are what name() returns and
     * valueOf accepts, so renaming one changes any string matching based on it.
     */
    public enum UIType {
        more,
        radio,
        checkbox,
        seekBar,
        color,
        timePicker,
        timeLengthPicker,
        pm25,
        temperaturePicker,
        radioGroup,
        datePicker,
        monthlyPicker,
        yearlyPicker,
        conflictGroup,
        switchButton,
        startTimeMore,
        endTimeMore,
        timeMore,
        weeklyPickerMore,
        skipHolidaySwitchButton,
        innerMore,
        colorTemperaturePicker,
        editDialogMore,
        actionEnableCheckbox,
        eventRadioGroup,
        visitPositionMore,
        voiceMessageMore,
        userListMore,
        radioAddMore,
        setSceneIdMore,
        timePointView,
        allDayRadio,
        divider,
        partTimeRadio,
        timeRangeRadioGroup,
        lampPullView,
        recursiveFillMore,
        radioWithImg,
        checkboxWithImg,
        emptyDoorUser,
        groupTitle,
        countRangePicker,
        countRangeMore,
        emptySnapshot,
        radioExpand,
        hamburger,
        checkBoxGroup,
        radioBtnWithTittle,
        callHiVoice
    }

    public <T extends UIDlgItem> T toDlgItem() {
        // Casts this entry to the UIDlgItem subtype the caller's assignment expects; the caller
        // must make sure the entry really is that type.
        return FindBugs.cast(this);
    }
}
