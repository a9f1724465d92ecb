/*
 * Base data carried by the rows of the smart-home dialog list: descriptive strings, a value and
 * checked flag, and the row's UI type. It also defines the numeric view types the multi-type
 * adapter switches on. Subclasses report one of the integer constants from getItemType and
 * override onUpdateUI or onUpdateUIWrapper to bind their layout. The base versions of these throw,
 * so a row reaching the adapter must override whichever one it is bound through. Clicks flow from
 * onChildClick to onClick, which is an empty hook.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.common.util.FindBugs;

public class UIListMetaInfo implements MultiItemEntity {
    // 内层嵌套小Dlg，内层Dlg自带弹窗
    public static final int POPUP_ITEM = 0;

    /**
     * Adapter view-type ids returned by getItemType. The constants run 0 through 26 with no
     * repeats, and a new row type needs a fresh value so the adapter can tell layouts apart.
     */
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

    // 内层嵌套小Dlg，内层Dlg不带弹窗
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

    public String aliasName;

    public String showName;

    public String id;

    public String name;

    public String desc;

    public String hint;

    public String version = null;

    public String next;

    public String protType;

    public String imgUrl;

    public String packageName;

    public String status;

    public String room;

    public String memberRole;

    public String conflictType = null;

    /**
     * Untyped row value. UIEventRadioGroup compares event data against it through getValue when
     * restoring a selection.
     */
    public Object value;

    public boolean checked;

    /**
     * These constants carry no explicit values, so ordinal() follows declaration order, and
     * reordering them changes ordinal-based results. Their names are lower camel case, so
     * Enum.valueOf lookups must match these spellings exactly.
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
    }

    /**
     * uiType and latestUiType are independent fields, and no method here keeps them in step.
     */
    public UIType uiType;

    public UIType latestUiType;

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public String getProtType() {
        return protType;
    }

    public void setProtType(String protType) {
        this.protType = protType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getHouse() {
        return house;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public String house;

    public String getMemberRole() {
        return memberRole;
    }

    public void setMemberRole(String memberRole) {
        this.memberRole = memberRole;
    }

    public String getConflictType() {
        return conflictType;
    }

    public void setConflictType(String conflictType) {
        this.conflictType = conflictType;
    }

    public Object getValue() {
        return value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public UIType getUiType() {
        return uiType;
    }

    public void setUiType(UIType uiType) {
        this.uiType = uiType;
    }

    public UIType getLatestUiType() {
        return latestUiType;
    }

    public void setLatestUiType(UIType latestUiType) {
        this.latestUiType = latestUiType;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    @NonNull
    @Override
    public String toString() {
        // Returns the raw name field, so any list or adapter that calls toString shows the name
        // exactly as set.
        return name;
    }

    /**
     * Throws, so any subclass the adapter binds must supply its own binding.
     */
    public void onUpdateUI(BaseViewHolder holder) {
        throw new UnsupportedOperationException();
    }

    public void onUpdateUIWrapper(BaseViewHolder holder) {
        throw new UnsupportedOperationException();
    }

    /**
     * Default click routing: a child-view click becomes onClick, which does nothing unless a
     * subclass overrides it.
     */
    public void onChildClick(@NonNull View view) {
        onClick();
    }

    public void onClick() {
    }


    @Override
    public int getItemType() {
        // No default view type exists here; each concrete row must return one of the constants
        // above.
        throw new UnsupportedOperationException();
    }

    @SuppressWarnings("unchecked")
    public <T extends UIDlgItem> T toDlgItem() {
        return (T) FindBugs.cast(this);
    }
}
